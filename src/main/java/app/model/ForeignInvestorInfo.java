/*
 * Carries one day's buy and sell figures for each investor group as strings, with no parsing and
 * no totals.
 */
package app.model;

/**
 * Institutional buy and sell of one day from the GetInfo FRN3Stock query; a field the reply
 * lacks stays null.
 */
public class ForeignInvestorInfo {
	public String date;
	public String foreignBuy;
	public String foreignSell;
	public String trustBuy;
	public String trustSell;
	public String dealerBuy;
	public String dealerSell;
}
