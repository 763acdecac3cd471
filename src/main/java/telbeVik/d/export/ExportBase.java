/*
 * Abstract colored-text type for exports that adds no members of its own.
 */
package telbeVik.d.export;

import telbeVik.ui.color.ColoredTextBase;

public abstract class ExportBase 
extends ColoredTextBase
{

}
