package telbeVik.format.StockBasicInfomation;

/**
 * 
 * @File Name:SCreditDebitInfoResEnumType_EvlaNex.java
 * @Description :融資融券Enum宣告
 * 
 */
public enum SCreditDebitInfoResEnumType_EvlaNex {
	StockName, // 股票名稱
	StockId, // 股票代號
	Creditratio, // 融資成數
	Debitratio, // 融券成數
	crqty, // 融資張數
	dbqty, // 融券張數
	offsetable, // 庫存是否可與融資融券相抵
	/**
	 * Entries marked 自行add are not filled by CreditDebitInfoParser; they hold display names
	 * derived elsewhere.
	 */
	offsetableName, // 庫存是否可與融資融券相抵名稱 -- 自行add
	/**
	 * crsedt, dbsedt, dtflgsell, dtflgbuy and the unitdtflg sell and buy flags are also never set
	 * by that parser.
	 */
	crsdt, // 融資評估日
	credt, // 信用停止買進
	crsedt, // 融資停止買進
	dbsdt, // 融券評估日
	dbedt, // 信用停止賣出
	dbsedt, // 融券停止賣出
	cryn, // 可融資
	crynName, // 可融資名稱 -- 自行add
	dbyn, // 可融券
	dbynName, // 可融券名稱 -- 自行add
	dbStatus, // 融券狀態
	crStatus, // 融資狀態
	itype, // 投資類股
	itypeName, // 投資類股名稱 -- 自行add
	dtflg, // 當沖
	dtflgsell, // 可先賣 X
	dtflgsellName, // 可先賣 X -- 自行add
	dtflgbuy, // 可先買 Y
	dtflgbuyName, // 可先買 Y -- 自行add
	dtqty, // 當沖限制張數
	unitdtflg, // 零股當沖 n
	unitdtflgsell, // 零股先賣 XA
	unitdtflgsellName, // 零股先賣 XA -- 自行add
	unitdtflgbuy, // 零股先買 YA
	unitdtflgbuyName // 零股先買 YA -- 自行add
}
