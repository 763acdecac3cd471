/*
 * Holds one order-push reply as thirteen string fields and turns them into display values.
 * setValue fills one field at a time, keyed by the nested enum. getReplyTitle reads fCode,
 * getStatusText reads errCode, status and oType, and getCell wraps any field as white text. Every
 * field starts as the empty string, so the equals checks in the text methods only meet null if
 * setValue was given null. copy gives a separate object holding the same string values.
 */
package telbeVik.format.PushSOrder;

import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;
import telbeVik.ui.color.NamedHexColor;

public class PushSOrderRes_EvlaNex extends PushSOrderResBase {
    
    public enum PushSOrderRes_EvlaNex_EnumType {
        FCode, ErrCode,
        NetNo,StockId, StockName,
        EType,OType,BSType,Qty,Price,
        PCond,AFQty,Status
    }
    
    private String fCode;
    private String errCode;
    private String netNo;
    private String stockId;
    private String stockName;
    private String eType;
    private String oType;
    private String bsType;
    private String qty;
    private String price;
    private String pCond;
    private String afQty;
    private String status;
    
    public PushSOrderRes_EvlaNex() {
        fCode = "";
        errCode = "";
        netNo = "";
        stockId = "";
        stockName = "";
        eType = "";
        oType = "";
        bsType = "";
        qty = "";
        price = "";
        pCond = "";
        afQty = "";
        status = "";
    }
    /**
     * Stores val in the field that matches the key, and any val, null included, is stored as
     * given. The parameter shadows the eType field, which is why that case writes this.eType. A
     * null key throws NullPointerException from the switch.
     */
    public void setValue(PushSOrderRes_EvlaNex_EnumType eType, String val) {
        switch(eType) {
        case FCode: { fCode = val; } break;
        case ErrCode: { errCode = val; } break;
        case NetNo: { netNo = val; } break;
        case StockId: { stockId = val; } break;
        case StockName: { stockName = val; } break;
        case EType: { this.eType = val; } break;
        case OType: { oType = val; } break;
        case BSType: { bsType = val; } break;
        case Qty: { qty = val; } break;
        case Price: { price = val; } break;
        case PCond: { this.pCond = val; } break;
        case AFQty: { afQty = val; } break;
        case Status: { status = val; } break;
        
        }
    }
    
    /**
     * An fCode of "1" or "8" gives the order-report title and "2" gives the fill-report title. Any
     * other code is put in front of the report suffix, so fCode "5" yields "5回報" and an empty
     * fCode yields the bare suffix.
     */
    public String getReplyTitle() {
        String ret = "";
        if( fCode.equals("8") || fCode.equals("1") ) {
            ret = "委託回報";
        }
        else if( fCode.equals("2") ) {
            ret = "成交回報";
        }
        else
            ret = fCode + "回報";
        return ret;
    }
    /**
     * Pairs the chosen field's text with the white hex color from UserDefine_EvlaNex, and every
     * case uses that same color.
     */
    public NamedHexColor getCell(PushSOrderRes_EvlaNex_EnumType cellType) {
        NamedHexColor ret;
        switch(cellType) {
        case FCode: ret = new NamedHexColor(fCode, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString()); break;
        case ErrCode: ret = new NamedHexColor(errCode, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString()); break;
        case NetNo: ret = new NamedHexColor(netNo, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString()); break;
        case StockId: ret = new NamedHexColor(stockId, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString()); break;
        case StockName: ret = new NamedHexColor(stockName, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString()); break;
        case EType: ret = new NamedHexColor(eType, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString()); break;
        case OType: ret = new NamedHexColor(oType, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString()); break;
        case BSType: ret = new NamedHexColor(bsType, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString()); break;
        case Qty: ret = new NamedHexColor(qty, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString()); break;
        case Price: ret = new NamedHexColor(price, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString()); break;
        case PCond: ret = new NamedHexColor(pCond, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString()); break;
        case AFQty: ret = new NamedHexColor(afQty, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString()); break;
        case Status: ret = new NamedHexColor(status, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString()); break;
        // The switch covers every enum constant, so this branch returns null only if a constant is
        // added without a case.
        default: ret = null; break;
        }
        return ret;
    }
    /**
     * The checks run in a fixed order and the first match wins: success code 0000, then the
     * pending codes 9998 and 9997, then the signature-failure codes, then any raw status text, and
     * last the generic failure text.
     */
    public String getStatusText() {
        String ret = "";
        if( errCode.equals("0000") ) {
            if( status.equals("F") ) {
                ret = "委託成交";
            }
            else {
                ret = "委託成功";
            }
            
            // An oType of C, D or P overrides the text set above. A reply with status F and oType
            // D therefore reports delete success, not a fill.
            if( oType.equals("C") ) {ret = "改量成功";}
            else if( oType.equals("D") ) {ret = "刪單成功";}
            else if( oType.equals("P") ) {ret = "改價成功";}
            
            return ret;
        }
        
        if( errCode.equals("9998")) {
            if( oType.equals("C") ) {return "改量處理";}
            else if( oType.equals("D") ) {return "刪單處理";}
            else if( oType.equals("P") ) {return "改價處理";}
            else
                return "委託處理";
        }
        
        // Same as 9998 except for the fallback when oType is not C, D or P, which is the
        // reservation-order text.
        if( errCode.equals("9997")) {
            if( oType.equals("C") ) {return "改量處理";}
            else if( oType.equals("D") ) {return "刪單處理";}
            else if( oType.equals("P") ) {return "改價處理";}
            else
                return "預約單委託";
        }
        
        if( errCode.equals("6005") || errCode.equals("2001")) {
            return "驗簽失敗";
        }
        
        // Error codes not matched above show the server's own status text when it is non-empty.
        // For example, errCode "1234" with status "X" returns "X", and with an empty status it
        // returns the generic failure text.
        if( status.length() > 0 )
            return status;
        
        return "委託失敗";
    }
    /**
     * Builds a fresh object and copies every field. Strings are immutable, so later setValue calls
     * on this object do not show up in the copy.
     */
    public PushSOrderRes_EvlaNex copy() {
        PushSOrderRes_EvlaNex another = new PushSOrderRes_EvlaNex();
        another.fCode = fCode;
        another.errCode = errCode;
        another.netNo = netNo;
        another.stockId = stockId;
        another.stockName = stockName;
        another.eType = eType;
        another.oType = oType;
        another.bsType = bsType;
        another.qty = qty;
        another.price = price;
        another.pCond = pCond;
        another.afQty = afQty;
        another.status = status;
        
        return another;
    }
}
