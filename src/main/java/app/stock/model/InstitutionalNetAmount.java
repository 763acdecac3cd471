/*
 * Holds one date's institutional net amounts as strings, keeping the parsed text unchanged with no
 * conversion to numbers.
 */
package app.stock.model;

/**
 * Net amounts of the three institutional investors (foreign, trust, dealer) and their total for
 * one date; fields stay null until their tags are parsed.
 */
public class InstitutionalNetAmount {

	public String foreign = null;
	public String trust = null;
	public String privateAmount = null;
	public String total = null;
	public String date = null;
}
