/*
 * Abstract response base adding nothing beyond ColoredTextBase.
 */
package telbeVik.protocol.pstnB;

import telbeVik.ui.color.ColoredTextBase;

public abstract class Response2 extends ColoredTextBase {

	
}
