package telbeVik.format.SUnrealized;

/**
 * Detail column keys for the summary reply. This set adds TradeDate and AQty and has no unit or
 * SingleMaintenance.
 */
public enum SUnSolmeFenSumResDetailDataEnumType_EvlaNex {
	Stock,//股票代碼
	Stocknm,//股票名稱
	StocknmWithID,
	TradeDate, //成交日期
	TradeType,//成交類別
	TradeTypeName,
	mType,	//市場別
	TradePrice,//成交均價
	TodayQty,//成交數量
	AQty, //可賣數量
	YesTodayQty,//昨日庫存
	LastPrice,//最後成交價
	Marketvalue,//市值
	Cost,//成本
	OrdNo,//委託書號
	Profit,//損益
	pl_ratio,//損益率
	Detail_Data,
	Cramt, //融資金額
	Fee, //費用
	CrInterest, //息費
	Amt,  //淨收付
	Deposit //保證金
	
}
