/*
 * Abstract result type returned by SInventoryRequest.parseResponse, built on ColoredTextBase.
 */
package telbeVik.format.SInventory;

import telbeVik.ui.color.ColoredTextBase;

public abstract class SInventoryResponse extends ColoredTextBase {
}
