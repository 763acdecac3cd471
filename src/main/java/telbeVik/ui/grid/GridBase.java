/*
 * Adds nothing to ColoredTextBase; concrete subclasses must still implement getDefaultText.
 */
package telbeVik.ui.grid;

import telbeVik.ui.color.ColoredTextBase;

public abstract class GridBase extends ColoredTextBase
{
}
