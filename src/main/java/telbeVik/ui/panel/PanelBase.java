/*
 * Adds nothing to ColoredTextBase; concrete subclasses must still implement getDefaultText.
 */
package telbeVik.ui.panel;

import telbeVik.ui.color.ColoredTextBase;

public abstract class PanelBase extends ColoredTextBase
{
}
