/*
 * Holds one date's margin and short balances and their changes as strings, exactly as parsed.
 */
package app.stock.model;

/**
 * Margin (資) and short (券) figures of one date; fields stay null until their tags are parsed.
 */
public class CapitalStockAmount {

	public String marginRemain = null;
	public String marginChange = null;
	public String deficitRemain = null;
	public String deficitChange = null;
	public String date = null;
}
