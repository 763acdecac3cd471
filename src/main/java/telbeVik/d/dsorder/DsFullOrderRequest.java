/*
 * Input for a new order, built by DsOrderBuilder.buildFullOrder; each field is sent under its own
 * key in both the signed text and the XML. The kind and symbol checks pass tradeKind, symbol or
 * comKind to DefineHelper.
 */
package telbeVik.d.dsorder;

import telbeVik.kernel.EvlaNex.define.DefineHelper;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;

public class DsFullOrderRequest extends DsOrderBase {
    public String bsType = null;
    public String orderId;
    public String pCond = null;
    public String price = null;
    public String qty = null;
    public String stockNo = null;
    public String tradeKind = null;
    public String symbol = null;
    /**
     * These defaults are sent as they are unless the caller overwrites them, so an untouched
     * request carries comkind T, setl method 1 and otype I.
     */
    public String comKind = "T";
    public String recmdBroker = "";
    public String setlMethod = "1";
    public String orderType = "I";
    /**
     * Must be set before buildFullOrder runs, because that method calls toString on it and a null
     * would throw.
     */
    public UserDefine_EvlaNex.RifType rifType = null;

    /**
     * tradeKind starts as null, so it must be set before this is called or equals throws a
     * NullPointerException.
     */
    public boolean isSpecialKind() {
        return this.tradeKind.equals("5");
    }

    public boolean isUnitSymbol() {
        return DefineHelper.isUnitSymbol(this.symbol);
    }

    public boolean isZeroLot() {
        return DefineHelper.isZeroLot(this.symbol);
    }

    public boolean isBrokerKind() {
        return DefineHelper.isBrokerKind(this.tradeKind);
    }

    public boolean isEmbrKind() {
        return DefineHelper.isEmbrKind(this.tradeKind);
    }

    public boolean isOtcKind() {
        return DefineHelper.isOtcKind(this.tradeKind);
    }

    public boolean isStockSymbol() {
        return DefineHelper.isStockSymbol(this.symbol);
    }

    public boolean isIndexSymbol() {
        return DefineHelper.isIndexSymbol(this.symbol);
    }

    public boolean isCommKind() {
        return DefineHelper.isCommKind(this.comKind);
    }
}
