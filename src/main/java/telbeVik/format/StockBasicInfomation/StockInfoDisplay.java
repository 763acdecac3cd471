/*
 * Holds the string fields of a stock's credit and debit details and turns them into display text.
 * setValue writes each field under a SCreditDebitInfoResEnumType_EvlaNex key, and getDisplay reads
 * them back under the same kind of key. Some keys return a field as stored. Others derive text:
 * date fields pass through DefineHelper.parseDate, the Name keys turn a Y flag into 可 or 不可, two
 * keys join a start and end date, and the flag keys pick one half of a slash-separated pair. Every
 * result carries the same white colour from UserDefine_EvlaNex.Colors.
 */
package telbeVik.format.StockBasicInfomation;

import telbeVik.kernel.EvlaNex.define.DefineHelper;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;
import telbeVik.ui.color.NamedHexColor;

public class StockInfoDisplay extends StockInfoResult {
    /**
     * Every field starts as an empty string and changes only through setValue. getDisplay calls
     * equals and split on these fields, so none of them may be set to null.
     */
    private String stockName = "";
    private String stockId = "";
    private String creditRatio = "";
    private String debitRatio = "";
    private String crQty = "";
    private String dbQty = "";
    private String offsetable = "";
    private String crStartDate = "";
    private String crEndDate = "";
    private String dbStartDate = "";
    private String dbEndDate = "";
    private String crYn = "";
    private String dbYn = "";
    private String dbStatus = "";
    private String crStatus = "";
    /**
     * Set by the dtflg and unitdtflg keys. getDisplay never returns these two fields whole, only
     * one half of each.
     */
    private String dtFlag = "";
    private String dtQty = "";
    private String unitDtFlag = "";
    private String iType = "";

    public StockInfoDisplay() {
    }

    /**
     * Returns null for any key without a case here, including dtflg and unitdtflg, which setValue
     * accepts. Derived keys call getDisplay on their source keys, so they show the same text those
     * keys would.
     */
    public NamedHexColor getDisplay(SCreditDebitInfoResEnumType_EvlaNex enumType) {
        // Prepended to 可 when a flag is not exactly "Y". For example, "Y" gives 可, while "N", "y"
        // or an empty string all give 不可.
        String prefix = "不";
        switch(enumType) {
            case StockName:
                return new NamedHexColor(this.stockName, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case StockId:
                return new NamedHexColor(this.stockId, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case Creditratio:
                return new NamedHexColor(this.creditRatio, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case Debitratio:
                return new NamedHexColor(this.debitRatio, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case crqty:
                return new NamedHexColor(this.crQty, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case dbqty:
                return new NamedHexColor(this.dbQty, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case offsetable:
                return new NamedHexColor(this.offsetable, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case crsdt:
                // The raw date string stays in the field, and only the name returned by
                // DefineHelper.parseDate is shown, so each read parses the date again.
                return new NamedHexColor(DefineHelper.parseDate(this.crStartDate).getName(), UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case credt:
                return new NamedHexColor(DefineHelper.parseDate(this.crEndDate).getName(), UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case dbsdt:
                return new NamedHexColor(DefineHelper.parseDate(this.dbStartDate).getName(), UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case dbedt:
                return new NamedHexColor(DefineHelper.parseDate(this.dbEndDate).getName(), UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case dbyn:
                return new NamedHexColor(this.dbYn, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case dbStatus:
                return new NamedHexColor(this.dbStatus, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case crStatus:
                return new NamedHexColor(this.crStatus, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case dtqty:
                return new NamedHexColor(this.dtQty, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case itype:
                return new NamedHexColor(this.iType, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case offsetableName:
                // With offsetable "Y" the format gets an empty prefix and yields 可. Any other
                // value, including the initial empty string, yields 不可.
                return new NamedHexColor(String.format("%s可", this.offsetable.equals("Y") ? "" : prefix), UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case crsedt:
                // Both dates are checked after formatting, so a raw value that parseDate turns
                // into an empty name also counts as missing. Only when both are empty is the
                // result a blank string.
                if (this.getDisplay(SCreditDebitInfoResEnumType_EvlaNex.crsdt).getName().length() == 0 && this.getDisplay(SCreditDebitInfoResEnumType_EvlaNex.credt).getName().length() == 0) {
                    return new NamedHexColor("", UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
                }

                // %n is the platform line separator, so the range spans three lines: the start
                // date, a tilde, then the end date.
                return new NamedHexColor(String.format("%s%n~%n%s", this.getDisplay(SCreditDebitInfoResEnumType_EvlaNex.crsdt).getName(), this.getDisplay(SCreditDebitInfoResEnumType_EvlaNex.credt).getName()), UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case dbsedt:
                // This key has no empty-date check, so with both dates empty the text is still a
                // tilde between two line breaks.
                return new NamedHexColor(String.format("%s%n~%n%s", this.getDisplay(SCreditDebitInfoResEnumType_EvlaNex.dbsdt).getName(), this.getDisplay(SCreditDebitInfoResEnumType_EvlaNex.dbedt).getName()), UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case crynName:
                return new NamedHexColor(String.format("%s可", this.crYn.equals("Y") ? "" : prefix), UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case dbynName:
                return new NamedHexColor(String.format("%s可", this.dbYn.equals("Y") ? "" : prefix), UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case cryn:
                return new NamedHexColor(this.crYn, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case itypeName:
                return new NamedHexColor(String.format("%s可", this.iType.equals("Y") ? "" : prefix), UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            // The flag fields hold "buy/sell"; a missing part counts as "N".
            case dtflgsell:
                // String.split drops trailing empty parts. "Y/N" gives ["Y","N"] and a sell value
                // of N. "Y/" gives only ["Y"], so both halves fall back to N. "/Y" gives ["","Y"],
                // so buy reads as an empty string.
                String[] dtflgs = this.dtFlag.split("/");
                if (dtflgs.length < 2) {
                    return new NamedHexColor("N", UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
                } else {
                    return new NamedHexColor(dtflgs[1], UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
                }
            case dtflgsellName:
                // Built from the dtflgsell text, so a missing sell half becomes N and shows as 不可.
                return new NamedHexColor(String.format("%s可", this.getDisplay(SCreditDebitInfoResEnumType_EvlaNex.dtflgsell).getName().equals("Y") ? "" : prefix), UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case dtflgbuy:
                String[] dtflgbuys = this.dtFlag.split("/");
                if (dtflgbuys.length < 2) {
                    return new NamedHexColor("N", UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
                } else {
                    return new NamedHexColor(dtflgbuys[0], UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
                }
            case dtflgbuyName:
                return new NamedHexColor(String.format("%s可", this.getDisplay(SCreditDebitInfoResEnumType_EvlaNex.dtflgbuy).getName().equals("Y") ? "" : prefix), UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case unitdtflgsell:
                // unitDtFlag has the same buy/sell layout and the same split rules as dtFlag.
                String[] unitdtflgs = this.unitDtFlag.split("/");
                if (unitdtflgs.length < 2) {
                    return new NamedHexColor("N", UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
                } else {
                    return new NamedHexColor(unitdtflgs[1], UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
                }
            case unitdtflgsellName:
                return new NamedHexColor(String.format("%s可", this.getDisplay(SCreditDebitInfoResEnumType_EvlaNex.unitdtflgsell).getName().equals("Y") ? "" : prefix), UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            case unitdtflgbuy:
                String[] unitdtflgbuys = this.unitDtFlag.split("/");
                if (unitdtflgbuys.length < 2) {
                    return new NamedHexColor("N", UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
                } else {
                    return new NamedHexColor(unitdtflgbuys[0], UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
                }
            case unitdtflgbuyName:
                return new NamedHexColor(String.format("%s可", this.getDisplay(SCreditDebitInfoResEnumType_EvlaNex.unitdtflgbuy).getName().equals("Y") ? "" : prefix), UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
            default:
                return null;
        }
    }

    /**
     * Stores the value exactly as given, with no trimming or checks. Keys without a case, such as
     * the Name keys and the joined date keys, are ignored, because those values exist only as
     * output of getDisplay.
     */
    public void setValue(SCreditDebitInfoResEnumType_EvlaNex enumType, String value) {
        switch(enumType) {
            case StockName:
                this.stockName = value;
                break;
            case StockId:
                this.stockId = value;
                break;
            case Creditratio:
                this.creditRatio = value;
                break;
            case Debitratio:
                this.debitRatio = value;
                break;
            case crqty:
                this.crQty = value;
                break;
            case dbqty:
                this.dbQty = value;
                break;
            case offsetable:
                this.offsetable = value;
                break;
            case crsdt:
                this.crStartDate = value;
                break;
            case credt:
                this.crEndDate = value;
                break;
            case dbsdt:
                this.dbStartDate = value;
                break;
            case dbedt:
                this.dbEndDate = value;
                break;
            case cryn:
                this.crYn = value;
                break;
            case dbyn:
                this.dbYn = value;
                break;
            case dbStatus:
                this.dbStatus = value;
                break;
            case crStatus:
                this.crStatus = value;
                break;
            case dtqty:
                this.dtQty = value;
                break;
            case itype:
                this.iType = value;
                break;
            // Stores the whole slash-separated pair. The buy and sell halves are split out only
            // when they are read.
            case dtflg:
                this.dtFlag = value;
                break;
            case unitdtflg:
                this.unitDtFlag = value;
        }

    }
}
