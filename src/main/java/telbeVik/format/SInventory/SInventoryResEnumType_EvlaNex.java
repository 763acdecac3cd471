/*
 * Keys naming the top-level fields of an inventory response.
 */
package telbeVik.format.SInventory;

public enum SInventoryResEnumType_EvlaNex {
	Bhno, Account, ErrorCode, Errormsg, AddData, DetailData
}
