/*
 * Empty abstract subclass of ColoredTextBase for verify results.
 */
package telbeVik.message.verify;

import telbeVik.ui.color.ColoredTextBase;

public abstract class VerifyResult extends ColoredTextBase {
}
