/*
 * Empty abstract subclass of ColoredTextBase in the sign package.
 */
package telbeVik.message.sign;

import telbeVik.ui.color.ColoredTextBase;

public abstract class SignBase extends ColoredTextBase {
}
