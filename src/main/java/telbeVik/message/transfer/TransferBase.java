/*
 * Empty abstract subclass of ColoredTextBase in the transfer package.
 */
package telbeVik.message.transfer;

import telbeVik.ui.color.ColoredTextBase;

public abstract class TransferBase extends ColoredTextBase {
}
