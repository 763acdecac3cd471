/*
 * Keys for SInventoryDetailData.setValue and getDetail; StocknmWithID is read-only, and TradeType
 * and Share make getDetail return null.
 */
package telbeVik.format.SInventory;

public enum SInventoryResDetailDataEnumType_EvlaNex {
	Stock, Stocknm, StocknmWithID, Share_y, Share_n, TradeType, Share, mtype,
	obcnqty, obcrqty, obdbqty, obodqty, oscnqty, oscrqty, osdbqty, osodqty, osdtqty,
	mbcnqty, mbodqty, mbcrqty, mbdbqty, mscnqty, mscrqty, msdbqty, msodqty,
	cnqty, crqty, dbqty,
	ycnqty, ycrqty, ydbqty, yodqty,
	rcnqty, rcrqty, rdbqty, rodqty,
	currcnqty, currcrqty, currdbqty, currodqty 
}
