/*
 * An EventBase subtype accepted by OrderEventHandler addListener and removeListener.
 */
package telbeVik.event.impl;

import java.util.ArrayList;
import telbeVik.event.base.EventBase;

/**
 * ListenerSet之類別 <br>
 */
public class ListenerSet extends EventBase {

	public ListenerSet() {
		new ArrayList<>();
	}
}
