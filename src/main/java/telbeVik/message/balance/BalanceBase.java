/*
 * Empty abstract subclass of ColoredTextBase in the balance package.
 */
package telbeVik.message.balance;

import telbeVik.ui.color.ColoredTextBase;

public abstract class BalanceBase extends ColoredTextBase {
}
