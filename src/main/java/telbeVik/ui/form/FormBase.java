/*
 * Adds nothing to ColoredTextBase; concrete subclasses must still implement getDefaultText.
 */
package telbeVik.ui.form;

import telbeVik.ui.color.ColoredTextBase;

public abstract class FormBase extends ColoredTextBase
{
}
