/*
 * Holds one transaction row as strings, filled field by field through setValue and read back as
 * colored display cells through getCell. Every field starts as an empty string, so a field that is
 * never set reads back as empty text rather than null. Most keys return the raw text in the grey
 * data color. The others hand the work to DefineHelper for status, stock names, entry and buy/sell
 * types, prices, dates and times. StocknmWithID and StocknmWithOutNewLine have no setter case and
 * are built from mType, stock and stocknm.
 */
package telbeVik.format.STransaction;

import numeric.NumberParser;
import telbeVik.kernel.EvlaNex.define.DefineHelper;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;
import telbeVik.ui.color.NamedHexColor;

public class STransactionResData {
    private String bhno = "";
    private String mType = "";
    private String account = "";
    private String chkNo = "";
    private String status = "";
    private String qerRMsg = "";
    private String dSeq = "";
    private String netSeq = "";
    private String netNo = "";
    private String stock = "";
    private String stocknm = "";
    private String tType = "";
    private String eType = "";
    private String bsType = "";
    private String tQty = "";
    private String price = "";
    /**
     * tQty, cQty and mQty are parsed with Integer.parseInt for the Status cell, so each must hold
     * plain digits or be empty.
     */
    private String cQty = "";
    private String mQty = "";
    private String mPrice = "";
    private String tseNo = "";
    private String iDate = "";
    private String iTime = "";
    private String tDate = "";
    /**
     * getCell(TTime) needs this value to hold at least six characters.
     */
    private String tTime = "";
    private String pCond = "";
    private String statusTxt = "";
    private String mdate = "";
    private String mtime = "";
    private String origin = "";

    /**
     * A null key makes the switch throw NullPointerException. Every current enum constant has its
     * own case here.
     */
    public NamedHexColor getCell(STransactionResDataEnumType_EvlaNex key) {
        switch (key) {
            case Bhno: {
                return new NamedHexColor(bhno, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            }
            case MType: {
                return new NamedHexColor(mType, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            }
            case Account: {
                return new NamedHexColor(account, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            }
            case ChkNo: {
                return new NamedHexColor(chkNo, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            }
            // A quantity left unset or sent empty (a fill reply carries no cqty) counts as 0.
            case Status:{
                // For example, tQty "5", mQty "" and cQty "3" reach the helper as 5, 0 and 3.
                return DefineHelper.getStatusCell(status, statusTxt, qerRMsg,
                        Integer.parseInt(tQty.isEmpty() ? "0" : tQty), Integer.parseInt(mQty.isEmpty() ? "0" : mQty),
                        Integer.parseInt(cQty.isEmpty() ? "0" : cQty),
                        "", "", false);
            }
            case QerRMsg: {
                return new NamedHexColor(qerRMsg, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            }
            case DSeq: {
                return new NamedHexColor(dSeq, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            }
            case NetSeq: {
                return new NamedHexColor(netSeq, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            }
            case NetNo: {
                return new NamedHexColor(netNo, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            }
            case Stock: {
                return new NamedHexColor(stock, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            }
            case StocknmWithID:{
                return DefineHelper.getStockNameWithIdCell(mType, stock, stocknm);
            }
            case StocknmWithOutNewLine:{
                return DefineHelper.getStockNameWithoutNewLineCell(mType, stock, stocknm);
            }
            case Stocknm: {
                // If the helper gives a null or empty name, the stock code becomes the label and
                // the helper's color is kept. For example, an empty stocknm with stock "2330"
                // shows "2330".
                final NamedHexColor stockNM = DefineHelper.getStockNameCell(mType, stocknm);
                if (stockNM.getName() != null && !stockNM.getName().isEmpty()) {
                    return stockNM;
                }
                return new NamedHexColor(stock, stockNM.getHex());
            }
            case TType: {
                return new NamedHexColor(tType, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            }
            case EType: {
                return DefineHelper.getETypeCell(eType);
            }
            case BSType: {
                // The buy/sell cell also depends on tType, so both fields must be set for it to
                // show correctly.
                return DefineHelper.getBsTypeCell(bsType, tType);
            }
            case TQty: {
                return new NamedHexColor(tQty, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            }
            case Price: {
                // The price cell also takes pCond and eType, so those fields affect how price is
                // displayed.
                return DefineHelper.getPriceCell(price, pCond, eType);
            }
            case CQty: {
                return new NamedHexColor(cQty, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            }
            case MQty: {
                // Only MQty goes through NumberParser.formatNumeric; TQty and CQty are shown as
                // received.
                return new NamedHexColor(NumberParser.formatNumeric(mQty), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            }
            case MPrice: {
                // An empty mPrice is shown as "-". Both branches use the white color instead of
                // the grey used by most cells.
                return (!mPrice.equals("")) ? new NamedHexColor(mPrice, UserDefine_EvlaNex.Colors.HEX_BILL_WHITE_COLOR.toString()) : new NamedHexColor("-", UserDefine_EvlaNex.Colors.HEX_BILL_WHITE_COLOR.toString());
            }
            case TseNo: {
                return new NamedHexColor(tseNo, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            }
            case IDate:{
                return DefineHelper.getDateCell(iDate);
            }
            case ITime: {
                return DefineHelper.getTimeCell(iTime);
            }
            case TDate: {
                return DefineHelper.getDateCell(tDate);
            }
            case TTime: {
                // Only the first six characters reach the helper, so "093015123" becomes "093015".
                return DefineHelper.getTimeCell(tTime.substring(0, 6));
            }
            case PCond: {
                return new NamedHexColor(pCond, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            }
            case StatusTxt: {
                return new NamedHexColor(statusTxt, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            }
            case mtime: {
                return DefineHelper.getTimeCell(mtime);
            }
            case mdate: {
                return DefineHelper.getTimeCell(mdate);
            }
            case origin: {
                return new NamedHexColor(origin, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            }
        }
        // Reached only by an enum constant that has no case above; every current constant returns
        // earlier.
        return null;
    }

    /**
     * Stores the value exactly as given, with no trimming or check.
     */
    public void setValue(STransactionResDataEnumType_EvlaNex key, String value){
        switch (key)
        {
            case Bhno:{
                this.bhno = value;
                break;
            }
            case MType:{
                this.mType = value;
                break;
            }
            case Account:{
                this.account = value;
                break;
            }
            case ChkNo:{
                this.chkNo = value;
                break;
            }
            case Status:{
                this.status = value;
                break;
            }
            case QerRMsg:{
                this.qerRMsg = value;
                break;
            }
            case DSeq:{
                this.dSeq = value;
                break;
            }
            case NetSeq:{
                this.netSeq = value;
                break;
            }
            case NetNo:{
                this.netNo = value;
                break;
            }
            case Stock:{
                this.stock = value;
                break;
            }
            case Stocknm:{
                this.stocknm = value;
                break;
            }
            case TType:{
                this.tType = value;
                break;
            }
            case EType:{
                this.eType = value;
                break;
            }
            case BSType:{
                this.bsType = value;
                break;
            }
            case TQty:{
                this.tQty = value;
                break;
            }
            case Price:{
                this.price = value;
                break;
            }
            case CQty:{
                this.cQty = value;
                break;
            }
            case MQty:{
                this.mQty = value;
                break;
            }
            case MPrice:{
                this.mPrice = value;
                break;
            }
            case TseNo:{
                this.tseNo = value;
                break;
            }
            case IDate:{
                this.iDate = value;
                break;
            }
            case ITime:{
                this.iTime = value;
                break;
            }
            case TDate:{
                this.tDate = value;
                break;
            }
            case TTime:{
                this.tTime = value;
                break;
            }
            case PCond:{
                this.pCond = value;
                break;
            }
            case StatusTxt:{
                this.statusTxt = value;
                break;
            }
            case mtime:{
                this.mtime = value;
                break;
            }
            case mdate:{
                this.mdate = value;
                break;
            }
            case origin:{
                this.origin = value;
                break;
            }
            // The derived display keys StocknmWithID and StocknmWithOutNewLine land here and
            // change nothing.
            default:
        }
    }
}
