/*
 * Stores two periods side by side. The first* fields belong to firstPeriod and the second* fields
 * to secondPeriod, with the same ratio code after each prefix, so adding a code means adding one
 * field of each. Every value keeps the reply's text form.
 */
package app.model;

/**
 * Ratios of the two latest periods from the GetInfo SimpleSinRatQ query, keyed by ratio code; a
 * code missing for a period leaves its field null.
 */
public class RatioInfo {
	public String counts;
	public String firstPeriod;
	public String secondPeriod;
	public String firstSrf008;
	public String firstSrf010;
	public String firstAct009;
	public String firstAct010;
	public String firstAct014;
	public String firstYld001;
	public String firstYld002;
	public String firstYld008;
	public String firstYld011;
	public String firstYld015;
	public String firstYld016;
	public String firstMkt001;
	public String firstMkt009;
	public String secondSrf008;
	public String secondSrf010;
	public String secondAct009;
	public String secondAct010;
	public String secondAct014;
	public String secondYld001;
	public String secondYld002;
	public String secondYld008;
	public String secondYld011;
	public String secondYld015;
	public String secondYld016;
	public String secondMkt001;
	public String secondMkt009;
}
