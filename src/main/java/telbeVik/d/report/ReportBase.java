/*
 * Abstract colored-text type for reports that adds no members of its own.
 */
package telbeVik.d.report;

import telbeVik.ui.color.ColoredTextBase;

public abstract class ReportBase 
extends ColoredTextBase
{

}
