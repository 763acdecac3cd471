/*
 * Abstract market-order base type that adds nothing to ColoredTextBase.
 */
package telbeVik.d.marketorder;

import telbeVik.ui.color.ColoredTextBase;

public abstract class MarketOrderBase extends ColoredTextBase {
}
