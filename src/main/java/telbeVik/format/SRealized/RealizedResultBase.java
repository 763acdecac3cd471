/*
 * Empty abstract base linking realized-query results to ColoredTextBase;
 * SolmeFenRequest.createResult returns this type.
 */
package telbeVik.format.SRealized;

import telbeVik.ui.color.ColoredTextBase;

public abstract class RealizedResultBase extends ColoredTextBase
{
}
