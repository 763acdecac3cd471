/*
 * Abstract result type for balance queries, taking its text, hint and default-text behaviour from
 * ColoredTextBase.
 */
package telbeVik.format.SBankBalance;

import telbeVik.ui.color.ColoredTextBase;

public abstract class SBankBalanceResBase extends ColoredTextBase {
    
}
