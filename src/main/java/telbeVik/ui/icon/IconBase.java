/*
 * Adds nothing to ColoredTextBase; concrete subclasses must still implement getDefaultText.
 */
package telbeVik.ui.icon;

import telbeVik.ui.color.ColoredTextBase;

public abstract class IconBase extends ColoredTextBase
{
}
