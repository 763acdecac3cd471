/*
 * Adds nothing to ColoredTextBase; concrete subclasses must still implement getDefaultText.
 */
package telbeVik.ui.window;

import telbeVik.ui.color.ColoredTextBase;

public abstract class WindowBase extends ColoredTextBase
{
}
