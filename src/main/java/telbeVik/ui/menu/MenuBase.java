/*
 * Adds nothing to ColoredTextBase; concrete subclasses must still implement getDefaultText.
 */
package telbeVik.ui.menu;

import telbeVik.ui.color.ColoredTextBase;

public abstract class MenuBase extends ColoredTextBase
{
}
