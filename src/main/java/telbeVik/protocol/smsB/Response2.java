/*
 * Abstract response base adding nothing beyond ColoredTextBase.
 */
package telbeVik.protocol.smsB;

import telbeVik.ui.color.ColoredTextBase;

public abstract class Response2 extends ColoredTextBase {

	
}
