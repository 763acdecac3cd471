/*
 * Holds one company's basic profile as plain text fields that the parser writes directly. No field
 * is converted or checked, so dates, capital and numbers keep the reply's string form.
 */
package app.model;

/**
 * Company basics from the GetInfo CompanyBasic query (one item, keys X_…); fields stay null until
 * the parser sets them.
 */
public class CbData {
	public String counts;
	public String nameEnShort;
	public String groupName;
	public String nameC;
	public String market;
	public String presidentName;
	public String tel;
	public String gmName;
	public String fax;
	public String spokeName;
	public String spokeTel;
	public String spoke;
	public String spoke1Name;
	public String corpId;
	public String createYmd;
	public String email;
	public String accCapital;
	public String corpUrl;
	public String listYmd;
	public String zip;
	public String addressFull;
	public String agentName;
	public String officeName;
	public String oprName;
}
