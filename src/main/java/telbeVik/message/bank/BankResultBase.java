/*
 * Empty abstract subclass of ColoredTextBase for bank results.
 */
package telbeVik.message.bank;

import telbeVik.ui.color.ColoredTextBase;

public abstract class BankResultBase extends ColoredTextBase {
}
