/*
 * Adds nothing to ColoredTextBase; concrete subclasses must still implement getDefaultText.
 */
package telbeVik.ui.list;

import telbeVik.ui.color.ColoredTextBase;

public abstract class ListBase extends ColoredTextBase
{
}
