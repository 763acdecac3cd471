/*
 * Abstract legacy-order base type that adds nothing to ColoredTextBase.
 */
package telbeVik.d.legacyorder;

import telbeVik.ui.color.ColoredTextBase;

public abstract class LegacyOrderBase extends ColoredTextBase {
}
