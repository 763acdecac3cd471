package telbeVik.format.SRealized;

/**
 * Field keys for one realized-gains record.
 */
public enum SSolmeFenResDataEnumType_EvlaNex
{
	Stock,		// 股票代號
	Stocknm,	// 股票名稱
	Ttype,		// 交易種類
	Tdate,		// 結算日期
	Cqty,		// 成交數量
	Profit,		// 賺/賠
	pl_ratio,	// 損益率
	Mtype,		// 市場別
	DetailData	// 細單
}
