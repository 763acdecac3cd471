package telbeVik.format.SRealized;

/**
 * Field keys for one detail line under a record.
 */
public enum SSolmeFenResDetailDataEnumType_EvlaNex
{
	Ttype,	// 交易別
	Bstype,	// 買賣別
	Tdate,	// 交易日期
	Dseq,	// 明細項次
	Cqty,	// 股數
	Mprice,	// 交易價格
	Netamt	// 淨收付
}
