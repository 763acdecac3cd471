package telbeVik.format.StockBasicInfomation;

/**
 * 
 * @File Name		:DetailRequestContext.java
 * @Description 	:股票詳細資料
 */
public abstract class DetailRequestContext {
	/**
	 * Public fields with no defaults, so they are null until the caller sets them.
	 */
	public String sessionKey;	
	public String sourceIp;
}
