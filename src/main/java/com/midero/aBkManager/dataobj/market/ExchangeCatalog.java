/*
 * Holds two ordered, duplicate-free string lists, one of exchanges and one of commodities, plus an
 * inited flag and a state byte that callers set. Adds ignore empty or repeated values and lookups
 * reject empty input. dump writes the flag, the state, both list sizes and the joined contents to
 * the debug log.
 */
package com.midero.aBkManager.dataobj.market;

import android.text.TextUtils;

import app.log.RdLog;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class ExchangeCatalog {
    private ArrayList<String> exchanges ;
    private ArrayList<String> commodities;
    private boolean inited = false;
    /**
     * Stays -1 until setState is called; dump prints it with %X, where a negative byte shows as
     * its unsigned hex, so -1 appears as FF.
     */
    private byte state = -1;
    public ExchangeCatalog() {
        exchanges = new ArrayList<String>();
        commodities = new ArrayList<String>();
    }
    /**
     * Appends ", " after every item, so the result keeps a trailing separator, e.g. [A, B] gives
     * "A, B, "; a null or empty list gives "".
     */
    private String join(ArrayList<String> strings) {
        String strReturn = "";
        if (null != strings && strings.size() > 0) {
            for (String str : strings) {
                strReturn += str;
                strReturn += ", ";
            }
        }
        return strReturn;
    }
    public boolean isInited() { return inited; }
    /**
     * Leaves state untouched, so a cleared catalog still reports the last state set.
     */
    public void clear() {
    	exchanges.clear();
    	commodities.clear();
    	inited = false;
    }
    public void addCommodity(String commodity) {
    	if (true == TextUtils.isEmpty(commodity)) return;
        if (false == commodities.contains(commodity)) {
        	commodities.add(commodity);
        }
    }
    public void addCommodities(ArrayList<String> commodities) {
    	if (null == commodities || commodities.size() <= 0) return;
    	// Merges by copying the current list, appending the new items and passing both through a
    	// LinkedHashSet, which drops later duplicates but keeps first-seen order: [A, B] plus [B,
    	// C, C] gives [A, B, C].
    	ArrayList<String> cache = new ArrayList<String>(this.commodities);
    	this.commodities = null;
    	cache.addAll(commodities);
    	LinkedHashSet<String> set = new LinkedHashSet<String>(cache);
    	this.commodities = new ArrayList<String>(set);
    }
    public void addExchanges(ArrayList<String> exchanges) {
    	if (null == exchanges || exchanges.size() <= 0) return;
    	ArrayList<String> cache = new ArrayList<String>(this.exchanges);
    	this.exchanges = null;
    	cache.addAll(exchanges);
    	LinkedHashSet<String> set = new LinkedHashSet<String>(cache);
    	this.exchanges = new ArrayList<String>(set);
    }
    public boolean hasCommodity(String commodity) {
        if (true == TextUtils.isEmpty(commodity)) return false;
        return commodities.contains(commodity);
    }
    public boolean hasExchange(String exchange) {
        if (true == TextUtils.isEmpty(exchange)) return false;
        return exchanges.contains(exchange);
    }
    /**
     * Returns the live list, not a copy, but addExchanges replaces the field, so a list fetched
     * earlier stops tracking later additions.
     */
    public ArrayList<String> getExchanges() { return exchanges; }
    public void dump() {
        RdLog.debug("RDLog",
                String.format("[%X]inited: %s, exchange size: %d, commodity size: %d ", state,
                      Boolean.valueOf(inited), exchanges.size(), commodities.size()));
        RdLog.debug("RDLog", "Exchanges : " + join(exchanges));
        RdLog.debug("RDLog", "Commodity : " + join(commodities));
    }
    public void setInited(boolean inited) { this.inited = inited; }
    public void setState(byte state) { this.state = state; }
}
