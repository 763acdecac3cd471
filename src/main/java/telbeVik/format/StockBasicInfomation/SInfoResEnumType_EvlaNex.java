package telbeVik.format.StockBasicInfomation;

/**
 * 
 * @File Name	:SInfoResEnumType_EvlaNex.java
 * @Description :股票資料傳回欄位
 * 
 */
public enum SInfoResEnumType_EvlaNex {
	/**
	 * Keys for stock info display; the Name entries marked 自行add are derived labels, not wire
	 * fields.
	 */
	StockdTrade, // 可當沖
	StockdTradeName, // 可當沖 -- 自行add
	StockName, // 股票名稱
	StockId, // 股票代號
	Share, // 股票股數
	Creditratio, // 融資成數
	Debitratio, // 融券成數
	CreditBalance, // 融資餘額
	DebitBalance, // 融券餘額
	CandebitSell, // 可現當賣
	CandebitSellName, // 可現當賣 -- 自行add
	Warnning, // 當股最新訊息

	TMark, // 注意股票訊息
	WMark, // 警戒股票代號
	RMark, // 處置股票代號
	UMark, // 未預收股款

	TPrice, // 跌停參考價
	BPrice, // 漲停參考價
	CPrice, // 參考價
	FPrice, // 基準均價

	DTrade, // 當沖狀態
	DTradeName, // 當沖狀態 -- 自行add
	MType, // 營業別
}
