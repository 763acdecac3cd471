/*
 * Adds nothing to ColoredTextBase; concrete subclasses must still implement getDefaultText.
 */
package telbeVik.ui.tab;

import telbeVik.ui.color.ColoredTextBase;

public abstract class TabBase extends ColoredTextBase
{
}
