/*
 * Holds the authorization data for one service: its ID and numeric type, a Data_Block_Setting
 * code, and a map from section IDs such as "01" to "07" to their setting lists. isValid decides
 * from the code and the sections present whether the service is open at all. hasAccessFlag and
 * resolveValue then derive an access bit and a level, taking the "02" path when that section
 * exists and otherwise searching sections "03" to "06". Through settingValue, the QM attribute of
 * a matching setting supplies the level.
 */
package com.midero.aBkManager.request.LoginAuth;

import android.text.TextUtils;

import com.midero.aBkManager.symbol.SymbolInfo;

import app.log.RdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

// 商品群集資料 -
public class ServiceBlock {
    /**
     * The two Data_Block_Setting codes isValid accepts; any other code makes the block invalid.
     */
    private static String CODE_10 = "10";
    private static String CODE_01 = "01";

    private String serviceId;
    private byte serviceType = 0;
    /**
     * Stays null until setDataBlocks is called; the queries other than findSetting treat null as
     * having no sections.
     */
    private HashMap<String, ArrayList<AuthSettingBlock>> dataBlocks = null;
    private String dataBlockSetting = null;

    void setDataBlocks(HashMap<String, ArrayList<AuthSettingBlock>> blocks) {
        // A null map is replaced by an empty one, so after this call dataBlocks is never null.
        dataBlocks = (null == blocks ? new HashMap<String, ArrayList<AuthSettingBlock>>(): blocks);
    }

    public void setServiceId(String serId) {
        serviceId = serId;
        try {
            // Byte.parseByte accepts only -128 to 127, so "200", "abc" or null is logged and
            // leaves serviceType unchanged, which is 0 for a new block.
            serviceType = Byte.parseByte(serviceId);
        }
        catch(NumberFormatException e) {
            RdLog.logException("RDLog", e);
        }
    }

    public String getServiceId() {
        return serviceId;
    }

    public byte getServiceType() {
        return serviceType;
    }

    /**
     * A "02" section grants every section except "01". Without dataBlocks this gives false.
     */
    public boolean hasAuth(String sectionId, String value) {
        if(true == hasCode02(sectionId)) {
            return true;
        }
        // Matching below is exact and case-sensitive, and null entries are skipped; an empty value
        // can pass only through the "02" rule above.
        if(true == TextUtils.isEmpty(value) || null == dataBlocks) {
            return false;
        }
        ArrayList<AuthSettingBlock> settings = dataBlocks.get(sectionId);
        if(null != settings) {
            Iterator<AuthSettingBlock> iter = settings.iterator();
            while(iter.hasNext()) {
                AuthSettingBlock aSetting = iter.next();
                if(null == aSetting) {
                    continue;
                }
                if(value.equals(aSetting.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null both when there are no sections and when this section is absent.
     */
    public ArrayList<AuthSettingBlock> getSettings(String sectionId) {
        if(null == dataBlocks) {
            return null;
        }
        return dataBlocks.get(sectionId);
    }

    public boolean hasCode02(String sectionId) {
        // Only "01" is excluded from the "02" rule; a null section ID passes whenever "02" exists.
        if("01".equals(sectionId)) {
            return false;
        }
        if(null != dataBlocks) {
            return dataBlocks.containsKey("02");
        }
        else {
            return false;
        }
    }

    /**
     * True when the "02" rule grants the key or a section with that ID exists.
     */
    public boolean hasKey(String key) {
        if(true == hasCode02(key)) {
            return true;
        }
        if(null != dataBlocks) {
            return dataBlocks.containsKey(key);
        }
        else {
            return false;
        }
    }

    public boolean hasAccessFlag() {
        if(null == dataBlocks) {
            return false;
        }
        // With "02" present, access is granted outright when there is no "07" section, and
        // otherwise comes from bit 1 of the first "07" value; an empty "07" list gives false.
        if(true == dataBlocks.containsKey("02")) {
            if(false == dataBlocks.containsKey("07")) {
                return true;
            }
            ArrayList<AuthSettingBlock> auths = dataBlocks.get("07");
            AuthSettingBlock auth = null;
            if(null != auths && 0 != auths.size()) {
                auth = auths.get(0);
            }
            if(null != auth) {
                return AuthStatus.isFlag1Set(auth.getValueAsByte());
            }
        } else {
            // Without "02", access is granted if any setting in sections "03" to "06" has bit 1
            // set in its settingValue; a setting without QM counts as 1 and grants access, QM "2"
            // does not, and QM "3" does.
            ArrayList<AuthSettingBlock> auths03 = dataBlocks.get("03");
            if(null != auths03) {
                Iterator<AuthSettingBlock> iter = auths03.iterator();
                while(iter.hasNext()) {
                    AuthSettingBlock aBlockSetting = iter.next();
                    if(true == AuthStatus.isFlag1Set(settingValue(aBlockSetting))) {
                        return true;
                    }
                }
            }
            ArrayList<AuthSettingBlock> auths04 = dataBlocks.get("04");
            if(null != auths04) {
                Iterator<AuthSettingBlock> iter = auths04.iterator();
                while(iter.hasNext()) {
                    AuthSettingBlock aBlockSetting = iter.next();
                    if(true == AuthStatus.isFlag1Set(settingValue(aBlockSetting))) {
                        return true;
                    }
                }
            }
            ArrayList<AuthSettingBlock> auths05 = dataBlocks.get("05");
            if(null != auths05) {
                Iterator<AuthSettingBlock> iter = auths05.iterator();
                while(iter.hasNext()) {
                    AuthSettingBlock aBlockSetting = iter.next();
                    if(true == AuthStatus.isFlag1Set(settingValue(aBlockSetting))) {
                        return true;
                    }
                }
            }
            ArrayList<AuthSettingBlock> auths06 = dataBlocks.get("06");
            if(null != auths06) {
                Iterator<AuthSettingBlock> iter = auths06.iterator();
                while(iter.hasNext()) {
                    AuthSettingBlock aBlockSetting = iter.next();
                    if(true == AuthStatus.isFlag1Set(settingValue(aBlockSetting))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setDataBlockSetting(String se) {
        dataBlockSetting = se;
    }

    /**
     * Examples: code "10" with only section "07" is invalid, code "01" with section "03" is valid,
     * and code "01" together with "02" is invalid.
     */
    boolean isValid() {
        if(true == TextUtils.isEmpty(dataBlockSetting)) {
            return false;
        }
        if(null == dataBlocks) {
            return false;
        }
        if(dataBlockSetting.equals(CODE_10)) {
            if(true == dataBlocks.containsKey("02") || true == dataBlocks.containsKey("01")
                    || true == dataBlocks.containsKey("03")
                    || true == dataBlocks.containsKey("04")
                    || true == dataBlocks.containsKey("05")
                    || true == dataBlocks.containsKey("06")) {
                return true;
            }
        }
        else if(dataBlockSetting.equals(CODE_01)) {
            if(true == dataBlocks.containsKey("02")) {
                return false;// 若有開啟02黑名單，則代表此服務不再有權限
            }
            return true;
        }
        return false;
    }

    public byte resolveValue(byte sessionId, String symbol, String category, String market) {
        if(false == this.isValid()) {
            return 0;
        }
        // Because code "01" together with "02" is invalid, this branch is reached only when the
        // code is "10".
        if(true == dataBlocks.containsKey("02")) {
            ArrayList<AuthSettingBlock> auths = dataBlocks.get("07");
            AuthSettingBlock auth = null;
            if(null != auths && 0 != auths.size()) {
                auth = auths.get(0);
            }
            if(null != auth) {
                // getValueAsByte falls back to 1, so an empty or unparsable "07" value also gives
                // level 1.
                return auth.getValueAsByte();
            }
            else {
                return (byte)1;
            }
        } else {
            // 商品
            AuthSettingBlock auth = findSetting(symbol, "03");
            if(null != auth) {
                return settingValue(auth);
            }
            // 商品
            auth = findSetting(SymbolInfo.stripContractSuffix(sessionId, symbol), "04");
            if(null != auth) {
                return settingValue(auth);
            }
            // 分類 - 代號
            if(null != category) {
                auth = findSetting(category, "05");
                if(null != auth) {
                    return settingValue(auth);
                }
            }
            // 市場 - 代號
            if(null != market) {
                auth = findSetting(market, "06");
                if(null != auth) {
                    return settingValue(auth);
                }
            }
            return 0;
        }
    }

    /**
     * dataBlocks must be non-null, which resolveValue ensures through isValid. When several
     * settings share the value the last one is returned, and a null code returns null.
     */
    public AuthSettingBlock findSetting(String code, String type) {
        ArrayList<AuthSettingBlock> auths = dataBlocks.get(type);
        AuthSettingBlock result = null;
        if(null != auths && null != code) {
            Iterator<AuthSettingBlock> iter = auths.iterator();
            while(iter.hasNext()) {
                AuthSettingBlock aBlockSetting = iter.next();
                if(code.equals(aBlockSetting.getValue())) {
                    result = aBlockSetting;
                }
            }
        }
        return result;
    }

    /**
     * Gives QM when it is non-zero and 1 otherwise, so QM "5" gives 5 while a missing, "0" or
     * unparsable QM gives 1.
     */
    private byte settingValue(AuthSettingBlock aBlockSetting) {
        if(0 != aBlockSetting.getQm()) {
            return aBlockSetting.getQm();
        }
        else {
            return (byte)1;
        }
    }
}
