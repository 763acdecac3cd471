/*
 * Adds nothing to ColoredTextBase; concrete subclasses must still implement getDefaultText.
 */
package telbeVik.ui.toolbar;

import telbeVik.ui.color.ColoredTextBase;

public abstract class ToolbarBase extends ColoredTextBase
{
}
