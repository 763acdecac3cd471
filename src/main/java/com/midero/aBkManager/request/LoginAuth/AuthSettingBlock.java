/*
 * Holds one authorization setting as text, a value and an optional QM attribute, each parsed to a
 * byte on demand with a fallback when the text is empty or not a byte.
 */
package com.midero.aBkManager.request.LoginAuth;

import android.text.TextUtils;

import app.log.RdLog;

// 資料群服務群集/商品目錄群集資料-
public class AuthSettingBlock {
    private String value = null;
    private String qm = null;

    public void setQm(String qmValue) {
        qm = qmValue;
    }

    /**
     * Returns 0 when qm is null, empty, non-numeric or outside -128 to 127; e.g. "7" gives 7,
     * while "300" is logged and gives 0.
     */
    public byte getQm() {
        byte defaultValue = 0;
        if(false == TextUtils.isEmpty(qm)) {
            try {
                defaultValue = Byte.valueOf(qm);
            } catch(NumberFormatException ex) {
                RdLog.logException("RDLog", ex);
            }
        }
        return defaultValue;
    }

    public void setValue(String v) {
        value = v;
    }

    /**
     * Never null; an unset value reads as the empty string.
     */
    public String getValue() {
        return (null != value ? value: "");
    }

    /**
     * Parses like getQm, but the fallback is 1 instead of 0.
     */
    public byte getValueAsByte() {
        byte defaultValue = 1;
        if (false == TextUtils.isEmpty(value)) {
            try {
                defaultValue = Byte.valueOf(value);
            } catch (NumberFormatException ex) {
                RdLog.logException("RDLog", ex);
            }
        }
        return defaultValue;
    }
}
