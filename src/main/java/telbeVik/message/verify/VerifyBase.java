/*
 * Empty abstract subclass of ColoredTextBase in the verify package.
 */
package telbeVik.message.verify;

import telbeVik.ui.color.ColoredTextBase;

public abstract class VerifyBase extends ColoredTextBase {
}
