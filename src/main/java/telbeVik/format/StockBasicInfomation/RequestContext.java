package telbeVik.format.StockBasicInfomation;

/**
 * @File Name		:RequestContext.java
 * @Description 	:股票資料
 * 
 */
public abstract class RequestContext {
	/**
	 * Fields are public and unchecked; a null sourceIp is passed straight into request building.
	 */
	public String sourceIp;
	public String sessionKey;
}
