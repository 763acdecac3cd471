/*
 * Abstract lot-order base type that adds nothing to ColoredTextBase.
 */
package telbeVik.d.lotorder;

import telbeVik.ui.color.ColoredTextBase;

public abstract class LotOrderBase extends ColoredTextBase {
}
