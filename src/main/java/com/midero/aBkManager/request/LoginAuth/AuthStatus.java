/*
 * Turns the status flag byte that RdDataManager returns for a symbol, together with the symbol's
 * quote, into a numeric status and a short bracketed label. The isFlag helpers test bits 1, 2, 4
 * and 8 of the flag. calcStatus ranks those bits against quote value 143, and getStatusValue and
 * getStatusText each look up the flag and pass it through calcStatus.
 */
package com.midero.aBkManager.request.LoginAuth;

import android.text.TextUtils;

import com.midero.aBkManager.dataobj.market.RdDataManager;
import com.midero.aBkManager.symbol.SymbolQuote;

public class AuthStatus {

    /**
     * Each helper tests a single bit, so a negative byte such as -1 reports every bit as set.
     */
    public static boolean isFlag1Set(byte flag) {
        if(1 == (flag & 1)) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isFlag2Set(byte flag) {
        if(2 == (flag & 2)) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isFlag4Set(byte flag) {
        if(4 == (flag & 4)) {
            return true;
        }
        return false;
    }

    public static boolean isFlag8Set(byte flag) {
        if(8 == (flag & 8)) {
            return true;
        }
        else {
            return false;
        }
    }

    // 所有判斷開頭都是開收狀態flag
    // 回傳值: -1.0:no status, 0.0:非即時,1.0:即時但非開收,2.0:開收
    private static double calcStatus(byte flag, SymbolQuote quote) {
        // Checks run in priority order: zero flag, then bit 4, then quote value 143 equal to 2.0,
        // then bit 2, then bit 8; a flag that passes all of them yields 1.0.
        if(0 == flag) {
            return -1.0;
        }
        if(true == isFlag4Set(flag)) {
            return 2.0;
        }
        double quoteStatus = -1;
        if(null != quote && true == quote.hasValue(143)) {
            quoteStatus = quote.getValue(143);
            if(2.0 == quoteStatus) {
                return quoteStatus;
            }
        }
        if(true == isFlag2Set(flag)) {
            return 0.0;
        }
        if(true == isFlag8Set(flag)) {
            // With bit 8 set, the quote's own value is passed through unless it is absent or 1.0,
            // so values such as 3.0 can come back as well.
            if(-1.0 != quoteStatus && 1.0 != quoteStatus) {
                return quoteStatus;
            }
        }

        return 1.0;
    }

    public static double getStatusValue(byte t, String symbol, SymbolQuote quote) {
        return calcStatus(RdDataManager.getInstance().lookupCode(t, symbol), quote);
    }

    public static String getStatusText(byte t, String symbol, SymbolQuote quote) {
        String result = "";
        String strStatus = "";
        byte flag = RdDataManager.getInstance().lookupCode(t, symbol);
        double value = calcStatus(flag, quote);
        // A label appears in only two cases: 0.0 reached through bit 8 and a quote value of 0.0
        // without bit 2, and 2.0 reached through a quote value of 2.0 without bit 4; every other
        // result yields the empty string.
        if(-1.0 == value) {
            result = strStatus;
        } else if(0.0 == value) {
            if(false == isFlag2Set(flag)) {
                strStatus = "\u5ef6\u9072";
            }
        } else if(2.0 == value) {
            if(false == isFlag4Set(flag)) {
                strStatus = "\u6628\u6536";
            }
        }
        if(false == TextUtils.isEmpty(strStatus)) {
            // A label L comes back as "(L)".
            result = String.format("(%s)", strStatus);
        }

        return result;
    }

}
