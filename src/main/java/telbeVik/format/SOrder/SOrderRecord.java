/*
 * Holds one row of an order-status reply as strings keyed by SOrderResDataEnumType_EvlaNex, and
 * turns any column into a NamedHexColor cell for display. Callers fill the row one column at a
 * time through setValue, then read it back through getCell. Most raw fields pass through in the
 * grey bill-data colour, while status, dates, times, stock names, units, prices and type names go
 * to DefineHelper builders. Derived display columns such as TQtyDisPlay or RifTypeTxt exist only
 * in getCell and are recomputed from the raw fields on each call, so those raw fields must be
 * stored first.
 */
package telbeVik.format.SOrder;

import numeric.NumberParser;
import telbeVik.kernel.EvlaNex.define.DefineHelper;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;
import telbeVik.ui.color.NamedHexColor;

public class SOrderRecord
{
    /**
     * Raw row values as setValue stored them; each starts as an empty string, so getCell's
     * pass-through cases give an empty cell rather than null before a value arrives.
     */
    private String bhno = "";
    private String mtype = "";
    private String account = "";
    private String chkNo = "";
    /**
     * status, statusTxt and qerRMsg feed the Status cells together with otype, rifType and the
     * three quantity fields; DefineHelper.buildStatusCell colours those cells, not this class.
     */
    private String status = "";
    private String qerRMsg = "";
    private String dSeq = "";
    private String netSeq = "";
    private String netNo = "";
    private String stock = "";

    // 商品 - 商品名稱
    private String stockName = "";

    // 市場別
    private String tType = "";
    // 產品別
    private String eType = "";
    // 買賣別
    private String bsType = "";

    // 委託口數
    private String tQtyData = "";
    // 委託價
    private String price = "";

    // 成交口數
    private String cQtyData = "";
    // 刪單口數
    private String mQtyData = "";
    // 刪單價
    private String mPrice = "";

    /**
     * iDate and tDate go to DefineHelper.buildDateCell unchanged. iTime is cut to its first six
     * characters for ITime, while tTime goes whole to buildTimeCell for TTimeName, so only iTime
     * must hold at least six characters.
     */
    private String iDate = "";
    private String iTime = "";
    private String tDate = "";
    private String tTime = "";
    private String pCond = "";
    private String statusTxt = "";
    private String wkqtyData = "";
    private String ispre = "";
    private String origin = "";
    private String otype = "";

    // 註記
    private String cdflag = "";

    // 類別(FOK/IOC/ROD)
    private String rifType = "";

    /**
     * True only for the exact text "Y"; "y", "N" and the empty default give false. A null stored
     * through setValue throws NullPointerException here because equals is called on the field.
     */
    public boolean isCdFlag()
    {
        if(cdflag.equals("Y"))
            return true;

        return false;
    }

    // 依欄位設定值
    public void setValue(SOrderResDataEnumType_EvlaNex columnName, String columnValue)
    {
        // Stores the value as given, with no trimming or parsing, and a later call for the same
        // column overwrites the earlier one. Display-only constants such as StatusInChildView,
        // TQtyDisPlay, Unit or RifTypeTxt have no case and are ignored without error.
        switch (columnName)
        {
            case Bhno:
                bhno = columnValue;
                break;

            case MType:
                mtype = columnValue;
                break;

            case Account:
                account = columnValue;
                break;

            case ChkNo:
                chkNo = columnValue;
                break;

            case Status:
                status = columnValue;
                break;

            case QerRMsg:
                qerRMsg = columnValue;
                break;

            case DSeq:
                dSeq = columnValue;
                break;

            case NetSeq:
                netSeq = columnValue;
                break;

            case NetNo:
                netNo = columnValue;
                break;

            case Stock:
                stock = columnValue;
                break;

            case Stocknm:
                stockName = columnValue;
                break;
            case TType:
                tType = columnValue;
                break;

            case EType:
                eType = columnValue;
                break;

            case BSType:
                bsType = columnValue;
                break;

            case TQtyData:
                tQtyData = columnValue;
                break;

            case Price:
                price = columnValue;
                break;

            case CQtyData:
                cQtyData = columnValue;
                break;

            case MQtyData:
                mQtyData = columnValue;
                break;

            case MPrice:
                mPrice = columnValue;
                break;

            case IDate:
                iDate = columnValue;
                break;

            case ITime:
                iTime = columnValue;
                break;

            case TDate:
                tDate = columnValue;
                break;

            case TTime:
                tTime = columnValue;
                break;

            case PCond:
                pCond = columnValue;
                break;

            case StatusTxt:
                statusTxt = columnValue;
                break;

            case wkqtyData:
                wkqtyData = columnValue;
                break;

            case ispre:
                ispre = columnValue;
                break;

            case otype:
                otype = columnValue;
                break;

            case origin:
                origin = columnValue;
                break;

            case cdflag:
                cdflag = columnValue;
                break;

            case RifType:
                rifType = columnValue;
                break;
        }
    }

    // 依欄位取得顯示資料
    public NamedHexColor getCell(SOrderResDataEnumType_EvlaNex columnType)
    {
        // Builds a fresh cell on every call from the current field values, so setValue changes
        // appear on the next read. Plain columns pair the raw text with the grey bill-data colour,
        // and derived ones call DefineHelper or NumberParser.
        switch (columnType)
        {
            case Bhno:
                return new NamedHexColor(bhno, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case MType:
                return new NamedHexColor(mtype, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case Account:
                return new NamedHexColor(account, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case ChkNo:
                return new NamedHexColor(chkNo, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case Status:
                // tQtyData, mQtyData and cQtyData must hold plain integer text such as "5", "0",
                // "5". With the empty default, or text like "1,000", Integer.parseInt throws
                // NumberFormatException before buildStatusCell runs.
                return DefineHelper.buildStatusCell(status, statusTxt, qerRMsg, Integer.parseInt(tQtyData), Integer.parseInt(mQtyData), Integer.parseInt(cQtyData), otype, rifType, false);

            // Takes the same inputs as Status and differs only in the last argument to
            // buildStatusCell, true here and false there.
            case StatusInChildView:
                return DefineHelper.buildStatusCell(status, statusTxt, qerRMsg, Integer.parseInt(tQtyData), Integer.parseInt(mQtyData), Integer.parseInt(cQtyData), otype, rifType, true);

            case QerRMsg:
                return new NamedHexColor(qerRMsg, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case DSeq:
                return new NamedHexColor(dSeq, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case NetSeq:
                return new NamedHexColor(netSeq, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case NetNo:
                return new NamedHexColor(netNo, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case Stock:
                return new NamedHexColor(stock, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case Stocknm:
                // Uses DefineHelper's name cell when its text is non-empty. Otherwise it shows the
                // stock code in that cell's colour, so an empty stockName with stock "ABC" gives a
                // cell reading "ABC".
                NamedHexColor stockNameCell = DefineHelper.buildStockNameCell(mtype, stockName);
                if(stockNameCell.getName() != null && !stockNameCell.getName().isEmpty())
                    return stockNameCell;

                // 無商品名稱時改顯示商品代碼
                return new NamedHexColor(stock, stockNameCell.getHex());

            case TType:
                return new NamedHexColor(tType, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case EType:
                return new NamedHexColor(eType, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case BSType:
                return new NamedHexColor(bsType, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case TQtyData:
                return new NamedHexColor(tQtyData, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case Price:
                return new NamedHexColor(price, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case CQtyData:
                return new NamedHexColor(cQtyData, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case MQtyData:
                return new NamedHexColor(mQtyData, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case MPrice:
                return new NamedHexColor(mPrice, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case IDate:
                // The date text goes to buildDateCell untrimmed, unlike ITime below.
                return DefineHelper.buildDateCell(iDate);

            case ITime:
                // Keeps the first six characters, so "093015123" becomes "093015". An iTime
                // shorter than six characters, including the empty default, throws
                // StringIndexOutOfBoundsException.
                return DefineHelper.buildTimeCell(iTime.substring(0, 6));

            case TDate:
                return new NamedHexColor(tDate, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case TTime:
                return new NamedHexColor(tTime, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case PCond:
                return new NamedHexColor(pCond, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case StatusTxt:
                return new NamedHexColor(statusTxt, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case wkqtyData:
                return new NamedHexColor(wkqtyData, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case ispre:
                return new NamedHexColor(ispre, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case otype:
                return new NamedHexColor(otype, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case origin:
                return new NamedHexColor(origin, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case Unit:
                // DefineHelper derives the unit from mtype and stock; the record keeps no unit
                // field.
                return DefineHelper.buildUnitCell(mtype, stock);

            case cdflag:
                return new NamedHexColor(cdflag, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case RifType:
                return new NamedHexColor(rifType, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case StocknmWithID:
                return DefineHelper.buildStockNameWithIdCell(mtype, stock, stockName);

            case StocknmWithOutNewLine:
                return DefineHelper.buildStockNameWithoutNewLineCell(mtype, stock, stockName);

            case ETypeName:
                return DefineHelper.buildETypeNameCell(eType);

            case BSTypeName:
                return DefineHelper.buildBsTypeNameCell(bsType, tType);

            case TQtyDisPlay:
                // formatNumeric reformats the raw quantity text for display, while TQtyData
                // returns the same field unformatted.
                return new NamedHexColor(NumberParser.formatNumeric(tQtyData), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case PriceName:
                // Needs price, pCond and eType together, so all three must be set before this
                // column is read.
                return DefineHelper.buildPriceNameCell(price, pCond, eType);

            case CQtyDisPlay:
                return new NamedHexColor(NumberParser.formatNumeric(cQtyData), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case MQtyDisPlay:
                return new NamedHexColor(NumberParser.formatNumeric(mQtyData), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case TDateName:
                return DefineHelper.buildDateCell(tDate);

            case TTimeName:
                // Passes tTime whole, unlike ITime, which is trimmed to six characters first.
                return DefineHelper.buildTimeCell(tTime);

            case wkqtyDisPlay:
                return new NamedHexColor(NumberParser.formatNumeric(wkqtyData), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case RifTypeTxt:
                // Maps "R" to ROD and "I" to IOC. Every other code, including the empty default,
                // falls through to FOK.
                if(rifType.equals("R"))
                    return new NamedHexColor("ROD", UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                else if(rifType.equals("I"))
                    return new NamedHexColor("IOC", UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                else
                    return new NamedHexColor("FOK", UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
        }

        // Every current constant has a case above, so null comes back only for a constant added
        // without one. A null columnType throws NullPointerException at the switch instead.
        return null;
    }
}
