/*
 * Common abstract type for parsed transaction replies; it inherits its colored-text behavior from
 * ColoredTextBase.
 */
package telbeVik.format.STransaction;

import telbeVik.ui.color.ColoredTextBase;

public abstract class STransactionResponse extends ColoredTextBase {
}
