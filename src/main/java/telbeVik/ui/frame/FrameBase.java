/*
 * Adds nothing to ColoredTextBase; concrete subclasses must still implement getDefaultText.
 */
package telbeVik.ui.frame;

import telbeVik.ui.color.ColoredTextBase;

public abstract class FrameBase extends ColoredTextBase
{
}
