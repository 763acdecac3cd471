/*
 * Abstract stock-order base type that adds nothing to ColoredTextBase.
 */
package telbeVik.d.stockorder;

import telbeVik.ui.color.ColoredTextBase;

public abstract class StockOrderBase extends ColoredTextBase {
}
