/*
 * Converts raw reply codes and strings into display cells (text plus a hex colour) and yes/no
 * tests for the account and order screens. Almost every public method is a one-line alias of a
 * base method such as getStockName, getDateCell, getBsTypeCell or signedValueCell, so a change to
 * a base changes all its aliases. Code tests go through the private is(), which compares the input
 * with each constant's toString() code. Null strings are read as empty through nz(). No state is
 * held besides the GREY colour.
 */
package telbeVik.kernel.EvlaNex.define;

import numeric.NumberParser;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.BSTypes;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.Colors;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.ETypes;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.MTypes;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.PCond;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.TTypes;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.TTypesSolmeFen;
import telbeVik.ui.color.HexColor;
import telbeVik.ui.color.NamedHexColor;

/**
 * Static helpers shared by the account-query formats and the order screens: display cells
 * (text + colour) for stock names, dates, times, trade types and signed amounts, and tests on the
 * codes of UserDefine_EvlaNex. The same helper is reached under several names (one per caller).
 */
public final class DefineHelper
{
    /**
     * Colour of plain cells: dates, times, session and trade-type names, prices and units.
     */
    private static final String GREY = Colors.HEX_BILL_DATA_GREY_COLOR.toString();

    /**
     * The class has no instances; every member is static.
     */
    private DefineHelper() {}

    /**
     * Every text helper runs its input through this, so a null name, date or code gives an empty
     * text rather than an exception or the word "null".
     */
    private static String nz(String s) { return s == null ? "" : s; }

    // ---- stock names ----

    /** Name cell coloured by market: EMBR cyan, OTC and TWSE their own colours. */
    public static NamedHexColor getStockName(String mtype, String name)
    {
        // Any market code other than EMBR and OTC, including null and HONGKONG, falls to the TWSE
        // colour.
        String hex;
        if(MTypes.EMBR.toString().equals(mtype))
            hex = Colors.HEX_EMBR_StockName_COLOR.toString();
        else if(MTypes.OTC.toString().equals(mtype))
            hex = Colors.HEX_OTC_StockName_COLOR.toString();
        else
            hex = Colors.HEX_TWSE_StockName_COLOR.toString();
        return new NamedHexColor(nz(name), hex);
    }

    /** Name and code on two lines ("name\ncode"), in the market colour; only the code without a name. */
    public static NamedHexColor getStockNameWithId(String mtype, String code, String name)
    {
        NamedHexColor n = getStockName(mtype, name);
        // Example: name "X" and code "1234" give "X\n1234"; a null or empty name gives just
        // "1234", and both empty give "".
        String text = n.getName().isEmpty() ? nz(code) : n.getName() + "\n" + nz(code);
        return new NamedHexColor(text, n.getHex());
    }

    /** Name and code on one line ("name code"), in the market colour. */
    public static NamedHexColor getStockNameWithoutNewLineCell(String mtype, String code, String name)
    {
        NamedHexColor n = getStockName(mtype, name);
        String text = n.getName().isEmpty() ? nz(code) : n.getName() + " " + nz(code);
        return new NamedHexColor(text, n.getHex());
    }

    /**
     * Aliases of getStockName; getStockColor returns the same cell typed as HexColor.
     */
    public static NamedHexColor getStockNameCell(String mtype, String name) { return getStockName(mtype, name); }
    public static NamedHexColor buildStockNameCell(String mtype, String name) { return getStockName(mtype, name); }
    public static NamedHexColor stockNameCell(String mtype, String name) { return getStockName(mtype, name); }
    public static NamedHexColor createStockName(String mtype, String name) { return getStockName(mtype, name); }
    public static NamedHexColor formatStockName(String mtype, String name) { return getStockName(mtype, name); }
    public static HexColor getStockColor(String mtype, String name) { return getStockName(mtype, name); }

    /**
     * Aliases of the two name-and-code cells.
     */
    public static NamedHexColor getStockNameWithIdCell(String mtype, String code, String name) { return getStockNameWithId(mtype, code, name); }
    public static NamedHexColor buildStockNameWithIdCell(String mtype, String code, String name) { return getStockNameWithId(mtype, code, name); }
    public static NamedHexColor stockNameWithIdCell(String mtype, String code, String name) { return getStockNameWithId(mtype, code, name); }
    public static NamedHexColor createStockNameWithId(String mtype, String code, String name) { return getStockNameWithId(mtype, code, name); }
    public static NamedHexColor formatStockNameWithId(String mtype, String code, String name) { return getStockNameWithId(mtype, code, name); }
    public static NamedHexColor buildStockNameWithoutNewLineCell(String mtype, String code, String name) { return getStockNameWithoutNewLineCell(mtype, code, name); }

    // ---- dates and times ----

    /** "yyyyMMdd" (or longer) shown as "yyyy/MM/dd"; other text is shown as it is. Grey. */
    public static NamedHexColor getDateCell(String date)
    {
        String d = nz(date).trim();
        // Only a prefix of exactly eight digits is rewritten, and characters after the eighth are
        // dropped; shorter or non-digit text such as "-" is shown trimmed but otherwise unchanged.
        if(d.length() >= 8 && d.substring(0, 8).matches("\\d{8}"))
            d = d.substring(0, 4) + "/" + d.substring(4, 6) + "/" + d.substring(6, 8);
        return new NamedHexColor(d, GREY);
    }

    /** "yyyyMMdd" shown as "MM/dd"; other text as it is. Grey. */
    public static NamedHexColor formatMonthDay(String date)
    {
        String d = nz(date).trim();
        // Same eight-digit test as getDateCell, keeping only the month and day parts (characters
        // five to eight).
        if(d.length() >= 8 && d.substring(0, 8).matches("\\d{8}"))
            d = d.substring(4, 6) + "/" + d.substring(6, 8);
        return new NamedHexColor(d, GREY);
    }

    /** "HHmmss" (or longer) shown as "HH:mm:ss"; other text as it is. Grey. */
    public static NamedHexColor getTimeCell(String time)
    {
        String t = nz(time).trim();
        // Example: "093015" and "09301500" both become "09:30:15"; "9:30" is shown as it is.
        if(t.length() >= 6 && t.substring(0, 6).matches("\\d{6}"))
            t = t.substring(0, 2) + ":" + t.substring(2, 4) + ":" + t.substring(4, 6);
        return new NamedHexColor(t, GREY);
    }

    /**
     * These aliases all give the full yyyy/MM/dd form of getDateCell, not the month-day form;
     * buildTimeCell is the alias of getTimeCell.
     */
    public static NamedHexColor buildDateCell(String date) { return getDateCell(date); }
    public static NamedHexColor formatDate(String date) { return getDateCell(date); }
    public static NamedHexColor createDate(String date) { return getDateCell(date); }
    public static NamedHexColor tradeDateCell(String date) { return getDateCell(date); }
    public static NamedHexColor formatDetailDate(String date) { return getDateCell(date); }
    public static NamedHexColor parseDate(String date) { return getDateCell(date); }
    public static NamedHexColor buildTimeCell(String time) { return getTimeCell(time); }

    // ---- signed amounts ----

    private static int sign(String value)
    {
        // Commas and percent signs are removed before parsing, so "1,234" is read as 1234 and
        // "-3.5%" as -3.5.
        String v = nz(value).replace(",", "").replace("%", "").trim();
        // Null, empty and blank values count as zero.
        if(v.isEmpty()) return 0;
        try {
            double d = Double.parseDouble(v);
            // "NaN" parses but is neither above nor below zero, so it counts as zero.
            return d > 0 ? 1 : (d < 0 ? -1 : 0);
        } catch(NumberFormatException e) {
            // Text that is not a number counts as negative when it starts with a minus sign, and
            // as zero otherwise.
            return v.startsWith("-") ? -1 : 0;
        }
    }

    /** Profit / loss cell: the number with thousands separators, red above zero, green below, white at zero. */
    public static NamedHexColor signedValueCell(String value)
    {
        int s = sign(value);
        String hex = s > 0 ? Colors.HEX_POSITIVE_MONEY_COLOR.toString()
                : (s < 0 ? Colors.HEX_NEGATIVE_MONEY_COLOR.toString() : Colors.HEX_ZERO_MONEY_COLOR.toString());
        // Only the colour depends on the sign; NumberParser.formatNumeric gets the raw value, not
        // the cleaned one that sign() parsed.
        return new NamedHexColor(NumberParser.formatNumeric(value), hex);
    }

    /**
     * Aliases of signedValueCell.
     */
    public static NamedHexColor createProfitValue(String value) { return signedValueCell(value); }
    public static NamedHexColor formatProfit(String value) { return signedValueCell(value); }

    /** Bill-table amount: thousands separators, bill red above zero, bill green below, bill white at zero. */
    public static NamedHexColor formatSignedAmount(String value)
    {
        // Same sign rule as signedValueCell, but with the bill colours; BillTableData uses it for
        // Netamt, Cost and Income.
        int s = sign(value);
        String hex = s > 0 ? Colors.HEX_BILL_RED_COLOR.toString()
                : (s < 0 ? Colors.HEX_BILL_GREEN_COLOR.toString() : Colors.HEX_BILL_WHITE_COLOR.toString());
        return new NamedHexColor(NumberParser.formatNumeric(value), hex);
    }

    // ---- colours ----

    /** Six-digit hex (optionally "0x") to an opaque colour int, as HexColor does. */
    public static int parseColor(String hex) { return HexColor.parseHexColor(hex); }

    // ---- trade types (TTypes codes) ----

    private static boolean is(String code, Object... types)
    {
        // A null code never matches, since the test is t.toString().equals(code); is("1",
        // TTypes.nonself_financing) is true because that constant's code is "1".
        for(Object t : types)
            if(t.toString().equals(code)) return true;
        return false;
    }

    /** TTypes code to its label: 現股, 融資, 融券, 借券, 現沖. */
    private static String tTypeLabel(String ttype)
    {
        // The groups are checked in this order and the first hit wins; a code in no group, e.g.
        // "99", is returned as its own label.
        if(is(ttype, TTypes.self_financing, TTypes.nonself_financing)) return "融資";
        if(is(ttype, TTypes.self_financingbill, TTypes.nonself_financingbill)) return "融券";
        if(is(ttype, TTypes.brorrow_financingbill, TTypes.business_brorrow_financingbill)) return "借券";
        if(is(ttype, TTypes.dtrade_financing, TTypes.dtrade_financingbill, TTypes.auto_dtrade, TTypes.dtrade_buy, TTypes.dtrade_sell)) return "現沖";
        if(is(ttype, TTypes.normal)) return "現股";
        return nz(ttype);
    }

    /** Trade-type name cell (grey) from a TTypes code. */
    public static NamedHexColor formatTTypeName(String ttype) { return new NamedHexColor(tTypeLabel(ttype), GREY); }

    /**
     * Buy/sell cell: the trade-type label followed by 買 or 賣 (e.g. 現買, 資賣); buy red, sell green.
     * Null when the side is neither B nor S.
     */
    public static NamedHexColor getBsTypeCell(String bsType, String ttype)
    {
        // one-character prefix of the label: 現, 資, 券, 沖 (借券 kept whole)
        String label = tTypeLabel(ttype);
        // Example: code "1" gives 融資, cut to 資, so a buy shows 資買; 借券 and unknown codes keep their
        // whole label, e.g. 借券賣.
        if(label.equals("現股")) label = "現";
        else if(label.equals("融資") || label.equals("融券")) label = label.substring(1);
        else if(label.equals("現沖")) label = "沖";
        // The side must equal the code exactly: "B" for buy, "S" for sell.
        if(BSTypes.Buy.toString().equals(bsType))
            return new NamedHexColor(label + "買", Colors.HEX_RED_COLOR.toString());
        if(BSTypes.Sell.toString().equals(bsType))
            return new NamedHexColor(label + "賣", Colors.HEX_GREEN_COLOR.toString());
        // Callers must handle null here, e.g. for an empty or lower-case side.
        return null;
    }

    public static NamedHexColor buildBsTypeNameCell(String bsType, String ttype) { return getBsTypeCell(bsType, ttype); }
    public static NamedHexColor formatBsTypeName(String bsType, String ttype) { return getBsTypeCell(bsType, ttype); }
    public static NamedHexColor resolveTradeType(String bsType, String ttype) { return getBsTypeCell(bsType, ttype); }

    /** Trade-type text of the unrealized reply (現股 / 融資 / 融券) to TTypes; anything else is normal. */
    public static TTypes toTradeType(String text)
    {
        // 融資 is checked first, so a text holding both 融資 and 融券 resolves to nonself_financing; the
        // codes "1" and "2" are accepted as well as the Chinese text.
        String t = nz(text).trim();
        if(t.contains("融資") || is(t, TTypes.nonself_financing)) return TTypes.nonself_financing;
        if(t.contains("融券") || is(t, TTypes.nonself_financingbill)) return TTypes.nonself_financingbill;
        return TTypes.normal;
    }

    /**
     * Alias of toTradeType.
     */
    public static TTypes parseTradeType(String text) { return toTradeType(text); }

    /** Trade-type text cell: 融資 red, 融券 green, others grey. */
    public static NamedHexColor tradeTypeCell(String text)
    {
        TTypes t = toTradeType(text);
        // The colour follows the resolved type, but the text is the input as given, with null
        // shown as empty.
        String hex = t == TTypes.nonself_financing ? Colors.HEX_RED_COLOR.toString()
                : (t == TTypes.nonself_financingbill ? Colors.HEX_GREEN_COLOR.toString() : GREY);
        return new NamedHexColor(nz(text), hex);
    }

    public static NamedHexColor createTradeType(String text) { return tradeTypeCell(text); }

    /** Holdings of these types are closed by buying: the short (融券) types. */
    public static boolean isBuyTrade(TTypes type) { return type == TTypes.self_financingbill || type == TTypes.nonself_financingbill; }

    /** Day-trade buy legs (現股當沖買進, 智動當沖買進). */
    public static boolean isBuySide(TTypes type) { return type == TTypes.dtrade_financingbill || type == TTypes.dtrade_buy; }

    /** TTypes code tests used by the order screen (cash / margin / short) and the bill table (credit = 融資, debit = 融券). */
    public static boolean isCashTrade(String ttype) { return is(ttype, TTypes.normal); }
    /**
     * Margin covers codes "3" and "1", short covers "4" and "2"; the credit and debit tests are
     * the same checks under other names.
     */
    public static boolean isMarginTrade(String ttype) { return is(ttype, TTypes.self_financing, TTypes.nonself_financing); }
    public static boolean isShortTrade(String ttype) { return is(ttype, TTypes.self_financingbill, TTypes.nonself_financingbill); }
    public static boolean isCreditType(String ttype) { return isMarginTrade(ttype); }
    public static boolean isDebitType(String ttype) { return isShortTrade(ttype); }

    /** TTypesSolmeFen code tests of the realized-gains list. */
    public static boolean isCurrent(String ttype) { return is(ttype, TTypesSolmeFen.normal_1, TTypesSolmeFen.normal_2); }
    /**
     * These test TTypesSolmeFen codes, not TTypes, so one string can mean different things: "3"
     * passes isMarginTrade and also isDbCr.
     */
    public static boolean isFinancing(String ttype) { return is(ttype, TTypesSolmeFen.financing); }
    public static boolean isFinancingBill(String ttype) { return is(ttype, TTypesSolmeFen.financingbill); }
    public static boolean isDbCr(String ttype) { return is(ttype, TTypesSolmeFen.financing_financingbill_dtrade); }
    public static boolean isDayTrade(String ttype) { return is(ttype, TTypesSolmeFen.dtrade); }

    // ---- sessions (ETypes codes) ----

    /** Odd lots: the after-close odd-lot and the intraday odd-lot sessions. */
    public static boolean isOddLot(String etype) { return is(etype, ETypes.oddlot_trade, ETypes.intraday_oddlot_trade); }
    /**
     * Only code "0" is a regular lot; odd lots are "1" and "5", and the fixed-price session is
     * "3".
     */
    public static boolean isRegularLot(String etype) { return is(etype, ETypes.full_trade); }
    /** The after-close session trades at the closing price. */
    public static boolean isFixedPriceLot(String etype) { return is(etype, ETypes.afterclose_trade); }

    /** Session name cell (grey): 整股, 零股, 盤後, 盤中零股. */
    public static NamedHexColor getETypeCell(String etype)
    {
        String text = nz(etype);
        // An unknown code is shown as the raw code, and null as empty.
        if(is(etype, ETypes.full_trade)) text = "整股";
        else if(is(etype, ETypes.oddlot_trade)) text = "零股";
        else if(is(etype, ETypes.afterclose_trade)) text = "盤後";
        else if(is(etype, ETypes.intraday_oddlot_trade)) text = "盤中零股";
        return new NamedHexColor(text, GREY);
    }

    public static NamedHexColor buildETypeNameCell(String etype) { return getETypeCell(etype); }

    // ---- price ----

    /** Price cell (grey): the price for a limit order, else the condition's text (市價, 漲停, 跌停, 平盤). */
    public static NamedHexColor getPriceCell(String price, String pCond, String etype)
    {
        // Either the condition's code or its display text is accepted. An unknown or missing
        // condition shows the price, as a limit order does. Example: pCond "4" shows 市價 whatever
        // the price, while "0" shows the price.
        PCond cond = PCond.covertType(pCond);
        String text = (cond == null || cond == PCond.normal) ? nz(price) : cond.getShowTxt();
        return new NamedHexColor(text, GREY);
    }

    public static NamedHexColor buildPriceNameCell(String price, String pCond, String etype) { return getPriceCell(price, pCond, etype); }

    // ---- order status ----

    /**
     * Order status cell. The text is the gateway's status text (with its error message appended
     * in the child view). Colour: an error message pink; filled (all that was not cancelled) red;
     * partly filled yellow; nothing left and nothing filled (cancelled) grey; otherwise white.
     */
    public static NamedHexColor getStatusCell(String status, String statusTxt, String errMsg, int tQty, int mQty, int cQty,
                                              String otype, String rifType, boolean inChildView)
    {
        // The gateway text is preferred; the raw status code is used only when statusTxt is null
        // or empty.
        String text = nz(statusTxt).isEmpty() ? nz(status) : statusTxt;
        if(inChildView && !nz(errMsg).isEmpty())
            text = text + "\n" + errMsg;
        // Shares still open are ordered minus matched minus cancelled; e.g. 10, 4 and 6 leave 0.
        int remain = tQty - mQty - cQty;
        String hex;
        // The branches are tried in this order, so an error message outranks every quantity rule.
        // With no error, quantities 10, 4, 6 give red, 10, 4, 3 give yellow, 10, 10, 0 give grey
        // and 10, 0, 0 give white.
        if(!nz(errMsg).isEmpty()) hex = Colors.HEX_PINK_COLOR.toString();
        else if(cQty > 0 && remain <= 0) hex = Colors.HEX_RED_COLOR.toString();
        else if(cQty > 0) hex = Colors.HEX_YELLOW_COLOR.toString();
        else if(remain <= 0) hex = Colors.HEX_GREY_COLOR.toString();
        else hex = Colors.HEX_WHITE_COLOR.toString();
        return new NamedHexColor(text, hex);
    }

    /**
     * Alias of getStatusCell.
     */
    public static NamedHexColor buildStatusCell(String status, String statusTxt, String errMsg, int tQty, int mQty, int cQty,
                                                String otype, String rifType, boolean inChildView)
    {
        return getStatusCell(status, statusTxt, errMsg, tQty, mQty, cQty, otype, rifType, inChildView);
    }

    // ---- trading unit ----

    /** Shares per lot: 1000 for emerging stocks or when the quote gives none, else the quote's unit. */
    public static int resolveUnit(String mtype, int unit, String productionKind)
    {
        // Example: an OTC quote with unit 100 keeps 100; the same quote with unit 0, or any EMBR
        // stock, gives 1000.
        if(MTypes.EMBR.toString().equals(mtype) || unit <= 0)
            return 1000;
        return unit;
    }

    /** Unit cell (grey): the shares per lot of the market. */
    public static NamedHexColor buildUnitCell(String mtype, String stock)
    {
        // The unit passed is always 1000, so the cell reads "1000" for every market and stock.
        return new NamedHexColor(String.valueOf(resolveUnit(mtype, 1000, "")), GREY);
    }

    public static NamedHexColor createUnit(String mtype, String stock) { return buildUnitCell(mtype, stock); }

    // ---- full-order request fields (DsFullOrderRequest) ----

    /** symbol holds the TTypes code of the order: a cash (unit-share) order. */
    public static boolean isUnitSymbol(String ttype) { return isCashTrade(ttype); }
    /** A day-trade sell (現沖賣) order. */
    public static boolean isZeroLot(String ttype) { return is(ttype, TTypes.dtrade_sell); }
    /**
     * Stock symbols take the cash, margin and short codes 0, 3, 1, 4 and 2; the borrowed-share
     * sells 5 and 6 are the separate index test.
     */
    public static boolean isStockSymbol(String ttype) { return isCashTrade(ttype) || isMarginTrade(ttype) || isShortTrade(ttype); }
    public static boolean isIndexSymbol(String ttype) { return is(ttype, TTypes.brorrow_financingbill, TTypes.business_brorrow_financingbill); }
    /** tradeKind holds the ETypes code: board lot, odd lot, after close. */
    public static boolean isBrokerKind(String etype) { return isRegularLot(etype); }
    /**
     * These reuse the session tests: kind "1" or "5" counts as emerging and "3" as OTC, while "0"
     * is the broker kind.
     */
    public static boolean isEmbrKind(String etype) { return isOddLot(etype); }
    public static boolean isOtcKind(String etype) { return isFixedPriceLot(etype); }
    /** comKind: "T" ordinary market, "S" emerging market (comkind tag). */
    public static boolean isCommKind(String comKind) { return MTypes.EMBR.toString().equals(comKind); }
}
