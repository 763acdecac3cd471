package telbeVik.format.StockBasicInfomation;

/**
 * 
 * @File Name		:StockInfoContext.java
 * @Description 	:取得股票資料
 * 
 */
public class StockInfoContext extends RequestContext {
	/**
	 * Sent as the stock tag in the request body.
	 */
	public String stockNo;		// 股票代號
}
