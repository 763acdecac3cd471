/*
 * Selects the summary field that UnrealizedResult.getFieldValue and setFieldValue read or write.
 */
package telbeVik.format.SUnrealized;

public enum SUnSolmeFenResEnumType_EvlaNex {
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
	AddData,
	TotalMaintenance
}
