/*
 * Holds one bill detail line as raw strings keyed by SBillTableResDetailDataEnumType_EvlaNex and
 * turns a requested column into display text with a hex color. setValue stores each incoming field
 * as given. getCell later reads those fields. It passes counts and amounts through
 * NumberParser.formatNumeric, sends some columns through DefineHelper, and shows the rest as raw
 * text in the grey bill color. Derived columns read several fields at once, so every field they
 * use should be set before getCell is called for them.
 */
package telbeVik.format.SBillTable;

import telbeVik.kernel.EvlaNex.define.DefineHelper;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;
import telbeVik.ui.color.NamedHexColor;
import numeric.NumberParser;

public class BillDetailRow {
    /**
     * Every field starts as an empty string, so getCell reads "" rather than null for any column
     * never set through setValue.
     */
    private String stockCode = "", stockName = "", tradeDate = "", seqNo = "", ttypeCode = "", bstypeCode = "", mtypeCode = "";
    private String price = "", qty = "", amount = "", taxAmt = "", feeAmt = "", interest = "", rvInterest = "";
    private String crAmt = "", dbAmt = "", dnAmt = "", gtAmt = "", dbFee = "", income = "", cost = "", dlFee = "", netAmt = "", principalAmt = "";
    private String interestTax = "", memo = "";

    /** 依欄位類型回傳對應的顯示文字與顏色 */
    public NamedHexColor getCell(SBillTableResDetailDataEnumType_EvlaNex type) {
        // Plain fields get HEX_BILL_DATA_GREY_COLOR. mdate, ttypename, bstypename, netamt, cost,
        // income and the stock-name columns take their color from DefineHelper.
        switch (type) {
            case stock: return new NamedHexColor(stockCode, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case stocknm:
                NamedHexColor r = DefineHelper.formatStockName(this.mtypeCode, this.stockName);
                // If DefineHelper returns a null or empty name, the stock code is shown instead
                // but the helper's color is kept; e.g. code "1234" with no formatted name displays
                // "1234".
                return (r.getName() == null || r.getName().isEmpty()) ? new NamedHexColor(this.stockCode, r.getHex()) : r;
            // Uses mtype, stock and stocknm together. setValue has no case for stocknmWidthID, so
            // this column exists only as a derived view.
            case stocknmWidthID: return DefineHelper.formatStockNameWithId(this.mtypeCode, this.stockCode, this.stockName);
            case mdate: return DefineHelper.formatDate(this.tradeDate);
            // Only the text of formatMonthDay is kept and its color is replaced by the grey color,
            // unlike mdate, which keeps DefineHelper's color.
            case mdateOnlyMontyAndDay: return new NamedHexColor(DefineHelper.formatMonthDay(this.tradeDate).getName(), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case dseq: return new NamedHexColor(this.seqNo, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case ttype: return new NamedHexColor(this.ttypeCode, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case ttypename: return DefineHelper.formatTTypeName(this.ttypeCode);
            case bstype: return new NamedHexColor(this.bstypeCode, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            // The buy/sell label depends on both the bstype and ttype codes, so both must be set
            // before this column is read.
            case bstypename: return DefineHelper.formatBsTypeName(this.bstypeCode, this.ttypeCode);
            case mqty: return new NamedHexColor(NumberParser.formatNumeric(this.qty), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            // price, pamt, dseq, memo and the code columns are shown exactly as stored, without
            // formatNumeric.
            case mprice: return new NamedHexColor(this.price, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case mamt: return new NamedHexColor(NumberParser.formatNumeric(this.amount), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case tax: return new NamedHexColor(NumberParser.formatNumeric(this.taxAmt), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case fee: return new NamedHexColor(NumberParser.formatNumeric(this.feeAmt), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case memo: return new NamedHexColor(this.memo, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case intax: return new NamedHexColor(NumberParser.formatNumeric(this.interestTax), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case pamt: return new NamedHexColor(this.principalAmt, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            // Signed amounts take both their text and their color from formatSignedAmount.
            case netamt: return DefineHelper.formatSignedAmount(this.netAmt);
            case dlfee: return new NamedHexColor(NumberParser.formatNumeric(this.dlFee), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case cost: return DefineHelper.formatSignedAmount(this.cost);
            case income: return DefineHelper.formatSignedAmount(this.income);
            case dbfee: return new NamedHexColor(NumberParser.formatNumeric(this.dbFee), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case gtamt: return new NamedHexColor(NumberParser.formatNumeric(this.gtAmt), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case dnamt_d: return new NamedHexColor(NumberParser.formatNumeric(this.dnAmt), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case cramt: return new NamedHexColor(NumberParser.formatNumeric(this.crAmt), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case dbamt: return new NamedHexColor(NumberParser.formatNumeric(this.dbAmt), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case rvint: return new NamedHexColor(NumberParser.formatNumeric(this.rvInterest), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case interest: return new NamedHexColor(NumberParser.formatNumeric(this.interest), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case mtype: return new NamedHexColor(this.mtypeCode, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            // Reached only for etype, the one enum constant with no case here, so callers receive
            // null for it.
            default: return null;
        }
    }

    /**
     * Stores the value unchanged, null included, and a repeated key overwrites the earlier value.
     * Keys with no case (stocknmWidthID, mdateOnlyMontyAndDay, ttypename, bstypename, etype) leave
     * the row unchanged.
     */
    public void setValue(SBillTableResDetailDataEnumType_EvlaNex key, String value) {
        switch (key) {
            case stock: stockCode = value; break;
            case stocknm: stockName = value; break;
            case mdate: tradeDate = value; break;
            case dseq: seqNo = value; break;
            case ttype: ttypeCode = value; break;
            case bstype: bstypeCode = value; break;
            case mqty: qty = value; break;
            case mprice: price = value; break;
            case mamt: amount = value; break;
            case tax: taxAmt = value; break;
            case fee: feeAmt = value; break;
            case memo: memo = value; break;
            case intax: interestTax = value; break;
            case pamt: principalAmt = value; break;
            case netamt: netAmt = value; break;
            case dlfee: dlFee = value; break;
            case cost: cost = value; break;
            case income: income = value; break;
            case dbfee: dbFee = value; break;
            case gtamt: gtAmt = value; break;
            case dnamt_d: dnAmt = value; break;
            case cramt: crAmt = value; break;
            case dbamt: dbAmt = value; break;
            case rvint: rvInterest = value; break;
            case interest: interest = value; break;
            case mtype: mtypeCode = value; break;
        }
    }
}
