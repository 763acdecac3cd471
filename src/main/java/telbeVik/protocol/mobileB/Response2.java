/*
 * Abstract response base adding nothing to what ColoredTextBase provides.
 */
package telbeVik.protocol.mobileB;

import telbeVik.ui.color.ColoredTextBase;

public abstract class Response2 extends ColoredTextBase
{

	
}
