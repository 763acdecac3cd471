/*
 * Holds the same summary keys as SUnSolmeFenResEnumType_EvlaNex, in the same order, without
 * TotalMaintenance.
 */
package telbeVik.format.SUnrealized;

public enum SUnSolmeFenSumResEnumType_EvlaNex {
	Bhno,
	Account,
	Cost,
	Finance,
	Marketvalue,
	Profit,
	Ratio,
	Interest,
	ErrorCode,
	ErrorMsg,
	DetailData,
	AddData
}
