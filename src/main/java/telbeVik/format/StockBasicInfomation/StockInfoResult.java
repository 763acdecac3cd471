package telbeVik.format.StockBasicInfomation;

/**
 * 
 * @File Name	:StockInfoResult.java
 * @Description :股票 結果 abstract
 */
public abstract class StockInfoResult {}
