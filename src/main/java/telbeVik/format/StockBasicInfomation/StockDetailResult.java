package telbeVik.format.StockBasicInfomation;

/**
 * 
 * @File Name		:StockDetailResult.java
 * @Description 	:股票資料 abstract
 */
public abstract class StockDetailResult {}
