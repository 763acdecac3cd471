package telbeVik.format.SUnrealized;

/**
 * Column keys for one unrealized-gains detail row; UnrealizedDetailRow reads and writes its fields
 * by these.
 */
public enum SUnSolmeFenResDetailDataEnumType_EvlaNex {
	Stock,//股票代碼
	Stocknm,//股票名稱
	StocknmWithID,
	TradeType,//成交類別
	TradeTypeName,
	mType,	//市場別
	TradePrice,//成交均價
	TodayQty,//成交數量
	YesTodayQty,//昨日庫存
	LastPrice,//最後成交價
	Marketvalue,//市值
	Cost,//成本
	OrdNo,//委託書號
	Profit,//損益
	pl_ratio,//損益率
	tdate,//交易日期
	unit,//計算單位
	Detail_Data,
	Cramt, //融資金額
	Fee, //費用
	CrInterest, //息費
	Amt,  //淨收付
	Deposit, //保證金
	SingleMaintenance //保證維持率
}
