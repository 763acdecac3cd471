/*
 * Adds nothing to ColoredTextBase; concrete subclasses must still implement getDefaultText.
 */
package telbeVik.ui.paint;

import telbeVik.ui.color.ColoredTextBase;

public abstract class PaintBase extends ColoredTextBase
{
}
