/*
 * Abstract response base that adds nothing beyond ColoredTextBase.
 */
package telbeVik.protocol.mobile;

import telbeVik.ui.color.ColoredTextBase;

public abstract class Response2 extends ColoredTextBase
{

}
