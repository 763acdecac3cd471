/*
 * Empty abstract subclass of ColoredTextBase in the bank package.
 */
package telbeVik.message.bank;

import telbeVik.ui.color.ColoredTextBase;

public abstract class BankBase extends ColoredTextBase {
}
