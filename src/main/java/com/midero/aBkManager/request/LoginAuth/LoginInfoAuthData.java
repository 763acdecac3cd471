/*
 * Stores what AuthXmlParser extracts: named fields, news items and one ServiceBlock per service
 * type, and answers authorization queries by service type. Most queries first map the caller's
 * type through resolveType, which follows RdDataManager aliases and can redirect type 17 to 16.
 * They then delegate to the ServiceBlock for that type, or return false, 0 or an empty list when
 * there is none. The three collections are created lazily and stay null until their first add.
 */
package com.midero.aBkManager.request.LoginAuth;

import android.text.TextUtils;

import com.midero.aBkManager.dataobj.market.RdDataManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public class LoginInfoAuthData {
    private ConcurrentHashMap<LoginInfoAuthDataEnum, String> infoValues = null;
    /**
     * Keyed by the byte parsed from each block's service ID, so a later block with the same type
     * replaces the earlier one.
     */
    private ConcurrentHashMap<Byte, ServiceBlock> blocksByType = null;
    private ArrayList<String> newsList = null;

    void putInfo(LoginInfoAuthDataEnum type, String value) {
        if(null == type) {
            return;
        }
        if(null == infoValues) {
            infoValues = new ConcurrentHashMap<LoginInfoAuthDataEnum, String>();
        }
        infoValues.put(type, value);
    }

    void addBlock(ServiceBlock blk) {
        // The map is created before the ID check, so after any add it is non-null even if every
        // block was rejected.
        if(null == blocksByType) {
            blocksByType = new ConcurrentHashMap<Byte, ServiceBlock>();
        }
        // Blocks without a service ID are dropped; one whose ID is not a byte is stored under type
        // 0, the default service type of a new block.
        if(true == TextUtils.isEmpty(blk.getServiceId())) {
            return;
        }
        blocksByType.put(blk.getServiceType(), blk);
    }

    void addNews(String news) {
        if(null == newsList) {
            newsList = new ArrayList<String>();
        }
        newsList.add(news);
    }

    public boolean hasAuthKey(byte t, String sym) {
        t = resolveType(t);
        if(null == blocksByType) {
            return false;
        }
        ServiceBlock blk = blocksByType.get(t);
        if(null != blk) {
            return blk.hasKey(sym);
        }
        else {
            return false;
        }
    }

    public boolean hasAuthValue(byte t, String key, String value) {
        t = resolveType(t);
        if(null == blocksByType) {
            return false;
        }
        ServiceBlock blk = blocksByType.get(t);
        if(null != blk) {
            return blk.hasAuth(key, value);
        }
        else {
            return false;
        }
    }

    /**
     * Passing "03" asks whether the block has a "02" section, since for any section ID other than
     * "01" hasCode02 tests only for "02".
     */
    public boolean hasCode02(byte t) {
        t = resolveType(t);
        if(null == blocksByType) {
            return false;
        }
        ServiceBlock blk = blocksByType.get(t);
        if(null != blk) {
            return blk.hasCode02("03");
        }
        else {
            return false;
        }
    }

    /**
     * Whether a block is valid depends on its Data_Block_Setting code and the sections it holds,
     * as decided by ServiceBlock.isValid.
     */
    public boolean isServiceValid(byte t) {
        if(null == blocksByType) {
            return false;
        }
        t = resolveType(t);
        ServiceBlock blk = blocksByType.get(t);
        if(null == blk) {
            return false;
        }
        return blk.isValid();
    }

    /**
     * Returns the distinct non-empty values of section key in list order, never null; e.g. values
     * "A", "", "A", "B" give ["A", "B"].
     */
    public ArrayList<String> getAuthNames(byte t, String key) {
        t = resolveType(t);
        ArrayList<String> result = new ArrayList<String>();
        if(null == blocksByType) {
            return result;
        }
        ServiceBlock blk = blocksByType.get(t);
        if(null == blk) {
            return result;
        }
        ArrayList<AuthSettingBlock> settings = blk.getSettings(key);
        if(null == settings) {
            return result;
        }

        for(AuthSettingBlock aSetting : settings) {
            String v = aSetting.getValue();
            if(false == TextUtils.isEmpty(v) && false == result.contains(v)) {
                result.add(v);
            }
        }
        return result;
    }

    public boolean hasAccess(byte t) {
        t = resolveType(t);
        if(null == blocksByType) {
            return false;
        }
        ServiceBlock blk = blocksByType.get(t);
        if(null != blk) {
            return blk.hasAccessFlag();
        }
        else {
            return false;
        }
    }

    /**
     * The resolved type is passed on to resolveValue, which uses it when stripping the symbol for
     * the "04" lookup.
     */
    public byte getAuthLevel(byte t, String symbol, String category, String market) {
        byte defaultAuth = 0;
        t = resolveType(t);
        if(null == blocksByType) {
            return defaultAuth;
        }

        ServiceBlock blk = blocksByType.get(t);
        if(null != blk) {
            return blk.resolveValue(t, symbol, category, market);
        }
        else {
            return defaultAuth;
        }
    }

    // 讀取使用者的帳號所開放權限的服務
    public ArrayList<Byte> getEnabledTypes() {
        ArrayList<Byte> result = new ArrayList<Byte>();
        if(null == blocksByType) {
            return result;
        }

        // Order follows ConcurrentHashMap iteration, not the order in which blocks were added.
        Iterator<Entry<Byte, ServiceBlock>> iter = blocksByType.entrySet().iterator();
        while(iter.hasNext()) {
            ServiceBlock blk = iter.next().getValue();
            if(false == blk.isValid()) {
                continue;
            }
            // These are the types as stored in the blocks, without any alias mapping.
            result.add(blk.getServiceType());
        }

        return result;
    }

    /**
     * Every query except getEnabledTypes runs through here first; the 17-to-16 check itself calls
     * hasAuthValue, which resolves 16 again.
     */
    public byte resolveType(byte t) {
        if(true == RdDataManager.getInstance().isAliasValue(t)) {
            t = RdDataManager.getInstance().reverseAlias(t);
        }
        // type 17 is served as type 16 when type 16 grants value "21" in section "01"
        if(17 == t && true == hasAuthValue((byte) 16, "01", "21")) {
            return (byte) 16;
        }
        return t;
    }

    /**
     * Each constant's string equals its own name, and these are the element names parseRoot
     * matches.
     */
    public enum LoginInfoAuthDataEnum {
        ACTVersion("ACTVersion"),
        Generate_Date("Generate_Date"),
        Generate_Time("Generate_Time"),
        News_DateRange("News_DateRange"),
        Tick_Date("Tick_Date"),
        TARecordCount_D("TARecordCount_D"),
        TARecordCount_W("TARecordCount_W"),
        TARecordCount_M("TARecordCount_M"),
        Minute_File_Day_Count("Minute_File_Day_Count"),
        TA_Days_5m("TA_Days_5m"),
        InterActionFace("InterActionFace"),
        News_Count("News_Count"),
        Special_Function_Block_Count("Special_Function_Block_Count"),
        Market_Block_Count("Market_Block_Count"), 
        Screen_Count("Screen_Count"), 
        News_Data_List("News_Data_List");

        private String m_strValue = "";

        private LoginInfoAuthDataEnum(String strValue) {
            this.m_strValue = strValue;
        }
        @Override
        public String toString() {
            return m_strValue;
        }
        /**
         * Case-sensitive linear search over the constants; null for an unknown name, which
         * parseRoot treats as a field to ignore.
         */
        public static LoginInfoAuthDataEnum convertToType(String strSignal) {
            for(LoginInfoAuthDataEnum sign : values()) {
                if(sign.toString().equals(strSignal)) {
                    return sign;
                }
            }
            return null;
        }
    }
}
