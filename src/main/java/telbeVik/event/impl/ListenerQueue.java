/*
 * An EventBase subtype, so it can be passed to OrderEventHandler listener methods.
 */
package telbeVik.event.impl;

import java.util.ArrayList;
import telbeVik.event.base.EventBase;

/**
 * ListenerQueue之類別 <br>
 */
public class ListenerQueue extends EventBase{
	
	public ListenerQueue() {
		new ArrayList<>();
	}
}
