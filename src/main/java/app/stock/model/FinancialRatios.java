/*
 * Holds one symbol's valuation, profitability and income-growth ratios as strings, identified by
 * the service id and symbol id given at construction.
 */
package app.stock.model;

/**
 * Financial ratios of one symbol; the values stay null until the parser fills them from the reply.
 */
public class FinancialRatios {

	public byte serviceId;
	public String symbolId;
	public String priceEarningRatio = null;
	public String sameTrendPriceEarningRatio = null;
	public String netValue = null;
	public String priceBookRatio = null;
	public String eps = null;
	public String quarterlyProfitMargin = null;
	public String quarterlyProfitability = null;
	public String quarterlyProfitMarginRatio = null;
	public String returnOnEquity = null;
	public String quarterlyIncomeRatio = null;
	public String monthIncomeRatio = null;
	public String yearIncomeRatio = null;
	public String updateTime = null;

	/**
	 * Only the key is required at construction. Every ratio and updateTime stays null until set,
	 * so a reader must expect null.
	 */
	public FinancialRatios(byte serviceId, String symbolId) {
		this.serviceId = serviceId;
		this.symbolId = symbolId;
	}
}
