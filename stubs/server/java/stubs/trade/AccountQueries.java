/*
 * STAND-IN for the broker's account-query services, part of TradeGatewayStub. It is not the real
 * back office: it answers from the logged-in account's inventory (accounts.txt) and from the orders
 * and fills the OrderBook keeps, in the XML the app's parsers read (telbeVik.format: SOrder
 * OrderXmlParser, STransaction TransactionXmlParser, SUnrealized UnrealizedXmlParser /
 * UnSolmeFenSumParser, SRealized SRealizedProfitLossParser, SBillTable BillTableParser).
 *
 * Served (the fields go into TradeGatewayStub's flat <root> reply; success is errorcode 0000):
 *  - 128 order results: one <dealinfo> per order of the account (cdflag Y while something is left
 *    to change or delete); filters stock, status (0 all,
 *    1 waiting, 2 filled, 3 cancelled, 4 failed, 5 pre-order), ckind (etype; * or empty all),
 *    wora (0 only orders that can still be changed, 1 all of the day);
 *  - 129 fills: one <dealinfo> per fill; filters stock, ckind;
 *  - 230 / 233 unrealized gains (single / total view, same answer): <errcode>0000</errcode>, totals
 *    in <all>, one <unreal_detail> per held stock; filters stock_symbol, etype (A or empty all,
 *    0 cash; everything held here is cash, so 1 and 2 give an empty list);
 *  - 140 realized gains: the day's sells against the average cost, one <profit_sum> per stock with
 *    a <profit_detail> per sell, totals at the root; filters stock_symbol, etype (A / 0 cash),
 *    period (1 today, else bdate..edate);
 *  - 133 stock inventory (asked by TradeGatewayStub): one <inv_qtype_sum> per stock with its
 *    yesterday's, ordered, filled and current quantities;
 *  - 86 bill table: one <row> per fill with its amount (buy negative, sell positive net amount),
 *    totals income / cost / netamt at the root; filters stock, bs (0 all, 1 buy, 2 sell),
 *    ttype (empty or 0), dutp (T today, else bdate..edate);
 *  - 81 stock credit info (StockBasicInfomation CreditDebitInfoParser): one <crdbinfo> for the
 *    stock asked, from the terms of the data file CREDIT_RESOURCE: stock, stocknm (the quote
 *    stand-in's name, QuoteServerStub.stockName, as for every stock here), crratio, dbratio,
 *    crqty / dbqty (the day's quota in lots less the lots of the book's margin buys, ttype 1 or 3,
 *    and short sells, ttype 2 or 4, of every account, cancelled shares not counted), cryn / dbyn
 *    (Y while the ratio is above 0 and lots are left), dtflg; a stock not in the file: 6010.
 * Gains: holdings start from the account's inventory at the cost set with setCost (else the last
 * price), the day's fills are applied in order (a buy adds shares and cost, a sell takes shares at
 * the average cost and realizes price - average cost per share). Fees and taxes are 0. The last
 * price is the one set with setLastPrice, else the last fill price of the stock, else the cost.
 * All orders and fills of the book are of the day (getToday, settable with setToday); a date
 * range that does not hold the day gives an empty list with errorcode 0000.
 */
package stubs.trade;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.quote.QuoteServerStub;

import static stubs.trade.TradeGatewayStub.element;
import static stubs.trade.TradeGatewayStub.orEmpty;

public class AccountQueries {
    /** Classpath resource with the stocks' credit terms (tab-separated, see the file). */
    public static final String CREDIT_RESOURCE = "/stubs/trade/credit.txt";
    private final OrderBook book;
    /** stock, margin ratio, short ratio, margin quota, short quota, day trade; by stock. */
    private final Map<String, String[]> credit = new HashMap<>();
    private final Map<String, Double> costs = new HashMap<>();
    private final Map<String, Double> lastPrices = new HashMap<>();
    private volatile String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);

    public AccountQueries(OrderBook book) {
        this.book = book;
        java.io.InputStream in = AccountQueries.class.getResourceAsStream(CREDIT_RESOURCE);
        if (in == null)
            TradeGatewayStub.log("no " + CREDIT_RESOURCE + " on the classpath: no credit info");
        else
            try (java.io.BufferedReader r = new java.io.BufferedReader(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) {
                    String[] c = line.split("\t", -1);
                    if (!line.trim().isEmpty() && !line.startsWith("#") && c.length == 6)
                        credit.put(c[0], c);
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException("cannot read the credit terms", e);
            }
    }

    /** Cost per share of a stock held in the account's inventory (accounts.txt). */
    public synchronized void setCost(String stock, double price) {
        costs.put(stock, price);
    }

    /** Current price used to value the holdings. */
    public synchronized void setLastPrice(String stock, double price) {
        lastPrices.put(stock, price);
    }

    /** The date (yyyyMMdd) of every order and fill of the book. */
    public void setToday(String yyyyMMdd) {
        today = yyyyMMdd;
    }

    public String getToday() {
        return today;
    }

    static boolean serves(String fcode) {
        return fcode.equals("128") || fcode.equals("129") || fcode.equals("230") || fcode.equals("233")
                || fcode.equals("140") || fcode.equals("86") || fcode.equals("81");
    }

    /** errorcode, errormsg, fields. */
    synchronized String[] answer(String fcode, String xml, TradeGatewayStub.Account a) {
        if (a == null)
            return new String[] {"6001", "查無此帳號", ""};
        StringBuilder f = new StringBuilder();
        f.append(element("bhno", a.bhno));
        switch (fcode) {
            case "128": f.append(element("cseq", a.cseq)).append(element("xmltype", "dstk_todordrtn")); orders(xml, a, f); break;
            case "129": f.append(element("account", a.cseq)).append(element("xmltype", "dstk_toddelrtn")); fills(xml, a, f); break;
            case "230": case "233": f.append(element("cseq", a.cseq)); unrealized(xml, a, f); break;
            case "140": f.append(element("cseq", a.cseq)); realized(xml, a, f); break;
            case "81":
                if (!credit.containsKey(opt(xml, "stock")))
                    return new String[] {"6010", "查無此股票信用資料", ""};
                f.append(element("cseq", a.cseq)); credit(opt(xml, "stock"), f); break;
            default: f.append(element("account", a.cseq)); billTable(xml, a, f); break;
        }
        return new String[] {"0000", "", f.toString()};
    }

    // ===== 128, 129

    private void orders(String xml, TradeGatewayStub.Account a, StringBuilder f) {
        String stock = opt(xml, "stock"), status = opt(xml, "status"), ckind = opt(xml, "ckind"), wora = opt(xml, "wora");
        String time = LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
        for (OrderBook.Order o : book.getOrders(a.bhno, a.cseq)) {
            String st = o.left() > 0 ? "1" : o.filled > 0 ? "2" : "3";
            if (!stock.isEmpty() && !stock.equals(o.stock)) continue;
            if (!status.isEmpty() && !status.equals("0") && !status.equals(st)) continue;
            if (!ckind.isEmpty() && !ckind.equals("*") && !ckind.equals(o.etype)) continue;
            if (wora.equals("0") && o.left() <= 0) continue;
            String text = st.equals("1") ? (o.filled > 0 ? "部分成交" : "委託成功") : st.equals("2") ? "全部成交" : "刪單成功";
            f.append("<dealinfo>").append(element("bs", o.bs)).append(element("price", num(o.price))).append(element("tqty", "" + o.qty))
                    .append(element("stock", o.stock)).append(element("stocknm", orEmpty(o.stockName))).append(element("netseq", o.netseq))
                    .append(element("netno", o.netseq)).append(element("dseq", o.netseq)).append(element("idate", today)).append(element("itime", time))
                    .append(element("tdate", today)).append(element("ttime", time)).append(element("mqty", "" + o.filled))
                    .append(element("mprice", num(fillPrice(o.netseq)))).append(element("cqty", "" + o.cancelled))
                    .append(element("wkqty", "" + o.left())).append(element("ttype", orEmpty(o.ttype))).append(element("etype", orEmpty(o.etype)))
                    .append(element("status", st)).append(element("statustext", text)).append(element("pcond", orEmpty(o.pcond)))
                    .append(element("mtype", "0")).append(element("otype", "I")).append(element("ordknd", orEmpty(o.ordknd)))
                    .append(element("bhno", o.bhno)).append(element("cdflag", o.left() > 0 ? "Y" : "N"))
                    .append("</dealinfo>");
        }
    }

    private void fills(String xml, TradeGatewayStub.Account a, StringBuilder f) {
        String stock = opt(xml, "stock"), ckind = opt(xml, "ckind");
        String time = LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
        for (OrderBook.Fill x : book.getFills(a.bhno, a.cseq)) {
            if (!stock.isEmpty() && !stock.equals(x.stock)) continue;
            if (!ckind.isEmpty() && !ckind.equals("*") && !ckind.equals(x.etype)) continue;
            OrderBook.Order o = book.getOrder(x.netseq);
            f.append("<dealinfo>").append(element("bs", x.bs)).append(element("price", num(o == null ? x.price : o.price)))
                    .append(element("tqty", "" + (o == null ? x.qty : o.qty))).append(element("stock", x.stock))
                    .append(element("stocknm", o == null ? "" : orEmpty(o.stockName))).append(element("netseq", x.netseq))
                    .append(element("dseq", x.netseq)).append(element("idate", today)).append(element("itime", time)).append(element("tdate", today))
                    .append(element("ttime", time)).append(element("mdate", today)).append(element("mtime", time)).append(element("mqty", "" + x.qty))
                    .append(element("mprice", num(x.price))).append(element("ttype", o == null ? "0" : orEmpty(o.ttype)))
                    .append(element("etype", orEmpty(x.etype))).append(element("status", "2")).append(element("statustext", "成交"))
                    .append(element("mtype", "0")).append("</dealinfo>");
        }
    }

    // ===== 81

    private void credit(String stock, StringBuilder f) {
        String[] c = credit.get(stock);
        int crLeft = Integer.parseInt(c[3]), dbLeft = Integer.parseInt(c[4]);
        for (OrderBook.Order o : book.getOrders()) {
            if (!o.stock.equals(stock)) continue;
            if (o.bs.equals("B") && ("1".equals(o.ttype) || "3".equals(o.ttype))) crLeft -= (o.qty - o.cancelled) / 1000;
            if (o.bs.equals("S") && ("2".equals(o.ttype) || "4".equals(o.ttype))) dbLeft -= (o.qty - o.cancelled) / 1000;
        }
        crLeft = Math.max(crLeft, 0);
        dbLeft = Math.max(dbLeft, 0);
        f.append("<crdbinfo>").append(element("stock", stock)).append(element("stocknm", QuoteServerStub.stockName(stock))).append(element("crratio", c[1]))
                .append(element("dbratio", c[2])).append(element("crqty", "" + crLeft)).append(element("dbqty", "" + dbLeft))
                .append(element("cryn", !c[1].equals("0") && crLeft > 0 ? "Y" : "N"))
                .append(element("dbyn", !c[2].equals("0") && dbLeft > 0 ? "Y" : "N")).append(element("dtflg", c[5])).append("</crdbinfo>");
    }

    // ===== holdings: 230 / 233, 140

    /** One stock of the account: shares and their total cost after the day's fills, and the day's sells. */
    static final class Holding {
        String stock, name;
        int shares, yesterdayShares;
        double cost;
        final List<double[]> sells = new ArrayList<>(); // qty, price, average cost, fill index
        final List<String> sellSeq = new ArrayList<>();
    }

    private Map<String, Holding> holdings(TradeGatewayStub.Account a) {
        Map<String, Holding> m = new LinkedHashMap<>();
        for (String[] s : a.inventory) {
            Holding h = holding(m, s[0], QuoteServerStub.stockName(s[0]));
            int shares = Integer.parseInt(s[1].trim());
            h.shares += shares;
            h.yesterdayShares += shares;
            h.cost += shares * costOf(s[0]);
        }
        for (OrderBook.Fill x : book.getFills(a.bhno, a.cseq)) {
            OrderBook.Order o = book.getOrder(x.netseq);
            Holding h = holding(m, x.stock, o == null ? "" : orEmpty(o.stockName));
            if ("B".equals(x.bs)) {
                h.shares += x.qty;
                h.cost += x.qty * x.price;
            } else {
                double avg = h.shares > 0 ? h.cost / h.shares : x.price;
                h.sells.add(new double[] {x.qty, x.price, avg});
                h.sellSeq.add(x.netseq);
                h.cost -= avg * Math.min(x.qty, Math.max(h.shares, 0));
                h.shares -= x.qty;
            }
        }
        return m;
    }

    private static Holding holding(Map<String, Holding> m, String stock, String name) {
        Holding h = m.get(stock);
        if (h == null) {
            h = new Holding();
            h.stock = stock;
            h.name = name;
            m.put(stock, h);
        } else if (h.name.isEmpty()) {
            h.name = name;
        }
        return h;
    }

    private double costOf(String stock) {
        Double c = costs.get(stock);
        return c != null ? c : lastPrice(stock, 0);
    }

    private double lastPrice(String stock, double fallback) {
        Double p = lastPrices.get(stock);
        if (p != null) return p;
        double last = -1;
        for (OrderBook.Fill x : book.getFills())
            if (x.stock.equals(stock)) last = x.price;
        if (last >= 0) return last;
        Double c = costs.get(stock);
        return c != null ? c : fallback;
    }

    private void unrealized(String xml, TradeGatewayStub.Account a, StringBuilder f) {
        String stock = opt(xml, "stock_symbol"), etype = opt(xml, "etype");
        boolean cash = etype.isEmpty() || etype.equals("A") || etype.equals("0");
        f.append(element("errcode", "0000")).append(element("msg", ""));
        double totalValue = 0, totalCost = 0;
        StringBuilder rows = new StringBuilder();
        for (Holding h : holdings(a).values()) {
            if (h.shares <= 0 || !cash) continue;
            if (!stock.isEmpty() && !stock.equals(h.stock)) continue;
            double last = lastPrice(h.stock, h.cost / h.shares);
            double value = Math.round(last * h.shares), cost = Math.round(h.cost), profit = value - cost;
            totalValue += value;
            totalCost += cost;
            rows.append("<unreal_detail>").append(element("stk_no", h.stock)).append(element("stk_name", h.name)).append(element("ttype", "現股"))
                    .append(element("mtype", "0")).append(element("tqty", "" + h.shares)).append(element("aqty", "" + h.shares))
                    .append(element("yqty", "" + h.yesterdayShares)).append(element("price", num(h.cost / h.shares)))
                    .append(element("lastprice", num(last))).append(element("nval", num(value))).append(element("cost", num(cost)))
                    .append(element("prolos", num(profit))).append(element("ratio", ratio(profit, cost))).append(element("dseq", ""))
                    .append(element("tdate", today)).append(element("cramt", "0")).append(element("fee", "0")).append(element("cr_interest", "0"))
                    .append(element("amt", "0")).append(element("deposit", "0")).append(element("singleratio", "0"))
                    .append("</unreal_detail>");
        }
        double totalProfit = totalValue - totalCost;
        f.append("<all>").append(element("al_prolos", num(totalProfit))).append(element("al_val", num(totalValue)))
                .append(element("al_cdamt", "0")).append(element("al_cost", num(totalCost))).append(element("al_int", "0"))
                .append(element("al_ratio", ratio(totalProfit, totalCost))).append(element("stmratio", "0")).append("</all>");
        f.append(rows);
    }

    private boolean inRange(String xml, String todayTag, String todayValue) {
        if (todayValue.equals(opt(xml, todayTag))) return true;
        String b = opt(xml, "bdate"), e = opt(xml, "edate");
        return (b.isEmpty() || b.compareTo(today) <= 0) && (e.isEmpty() || e.compareTo(today) >= 0);
    }

    private void realized(String xml, TradeGatewayStub.Account a, StringBuilder f) {
        String stock = opt(xml, "stock_symbol"), etype = opt(xml, "etype");
        boolean cash = etype.isEmpty() || etype.equals("A") || etype.equals("0");
        boolean day = inRange(xml, "period", "1");
        int totalQty = 0;
        double income = 0, cost = 0;
        StringBuilder rows = new StringBuilder();
        for (Holding h : holdings(a).values()) {
            if (h.sells.isEmpty() || !cash || !day) continue;
            if (!stock.isEmpty() && !stock.equals(h.stock)) continue;
            int qty = 0;
            double in = 0, out = 0;
            StringBuilder details = new StringBuilder();
            for (int i = 0; i < h.sells.size(); i++) {
                double[] s = h.sells.get(i);
                qty += (int) s[0];
                in += Math.round(s[0] * s[1]);
                out += Math.round(s[0] * s[2]);
                details.append("<profit_detail>").append(element("ttype", "0")).append(element("bstype", "S")).append(element("tdate", today))
                        .append(element("dseq", h.sellSeq.get(i))).append(element("cqty", "" + (int) s[0])).append(element("mprice", num(s[1])))
                        .append(element("netamt", num(Math.round(s[0] * s[1])))).append("</profit_detail>");
            }
            totalQty += qty;
            income += in;
            cost += out;
            rows.append("<profit_sum>").append(element("stock", h.stock)).append(element("stocknm", h.name)).append(element("mtype", "0"))
                    .append(element("ttype", "0")).append(element("tdate", today)).append(element("cqty", "" + qty))
                    .append(element("profit", num(in - out))).append(element("pl_ratio", ratio(in - out, out))).append(details)
                    .append("</profit_sum>");
        }
        f.append(element("cqty", "" + totalQty)).append(element("income", num(income))).append(element("cost", num(cost)))
                .append(element("profit", num(income - cost))).append(element("pl_ratio", ratio(income - cost, cost))).append(rows);
    }

    // ===== 133

    /**
     * 133 stock inventory: one <inv_qtype_sum> per stock held yesterday or traded today, all of it
     * cash (cn): board lots under *cnqty, the odd shares under *odqty; y yesterday's balance (the
     * inventory of accounts.txt), ob / os the shares of today's open buy / sell orders, mb / ms
     * today's bought / sold fills, curr the balance now.
     */
    synchronized void inventory(TradeGatewayStub.Account a, StringBuilder f) {
        Map<String, Holding> held = holdings(a);
        for (OrderBook.Order o : book.getOrders(a.bhno, a.cseq))
            holding(held, o.stock, orEmpty(o.stockName));
        for (Holding h : held.values()) {
            int ob = 0, os = 0, mb = 0, ms = 0;
            for (OrderBook.Order o : book.getOrders(a.bhno, a.cseq))
                if (o.stock.equals(h.stock)) {
                    if ("B".equals(o.bs)) ob += o.left(); else os += o.left();
                }
            for (OrderBook.Fill x : book.getFills(a.bhno, a.cseq))
                if (x.stock.equals(h.stock)) {
                    if ("B".equals(x.bs)) mb += x.qty; else ms += x.qty;
                }
            f.append("<inv_qtype_sum>").append(element("stock", h.stock)).append(element("stocknm", h.name))
                    .append(element("share", "" + h.shares)).append(element("mtype", "0")).append(element("cnqty", "" + h.shares));
            String[] kinds = {"y", "ob", "os", "mb", "ms", "curr"};
            int[] qty = {h.yesterdayShares, ob, os, mb, ms, h.shares};
            for (int i = 0; i < kinds.length; i++)
                f.append(element(kinds[i] + "cnqty", "" + (qty[i] - qty[i] % 1000))).append(element(kinds[i] + "odqty", "" + qty[i] % 1000));
            f.append("</inv_qtype_sum>");
        }
    }

    // ===== 86

    private void billTable(String xml, TradeGatewayStub.Account a, StringBuilder f) {
        String stock = opt(xml, "stock"), bs = opt(xml, "bs"), ttype = opt(xml, "ttype");
        boolean day = inRange(xml, "dutp", "T");
        double income = 0, cost = 0;
        StringBuilder rows = new StringBuilder();
        for (OrderBook.Fill x : book.getFills(a.bhno, a.cseq)) {
            if (!day) break;
            if (!stock.isEmpty() && !stock.equals(x.stock)) continue;
            if (bs.equals("1") && !"B".equals(x.bs) || bs.equals("2") && !"S".equals(x.bs)) continue;
            if (!ttype.isEmpty() && !ttype.equals("0")) continue;
            OrderBook.Order o = book.getOrder(x.netseq);
            double amount = Math.round(x.qty * x.price);
            boolean buy = "B".equals(x.bs);
            if (buy) cost += amount; else income += amount;
            rows.append("<row>").append(element("stock", x.stock)).append(element("stocknm", o == null ? "" : orEmpty(o.stockName)))
                    .append(element("mdate", today)).append(element("mqty", "" + x.qty)).append(element("mprice", num(x.price)))
                    .append(element("mamt", num(amount))).append(element("mtype", "0")).append(element("dseq", x.netseq))
                    .append(element("ttype", "0")).append(element("ttypename", "現股")).append(element("bstype", x.bs))
                    .append(element("bstypename", buy ? "買進" : "賣出")).append(element("fee", "0")).append(element("tax", "0"))
                    .append(element("netamt", num(buy ? -amount : amount))).append(element("income", num(buy ? 0 : amount)))
                    .append(element("cost", num(buy ? amount : 0))).append(element("etype", orEmpty(x.etype))).append(element("memo", ""))
                    .append("</row>");
        }
        f.append(element("income", num(income))).append(element("cost", num(cost))).append(element("netamt", num(income - cost)))
                .append(element("fee", "0")).append(element("tax", "0")).append(rows);
    }

    // ===== helpers

    private double fillPrice(String netseq) {
        double p = 0;
        for (OrderBook.Fill x : book.getFills())
            if (x.netseq.equals(netseq)) p = x.price;
        return p;
    }

    private static String opt(String xml, String name) {
        return orEmpty(TradeGatewayStub.tag(xml, name));
    }

    /** A number as the gateway writes it: no decimals when whole, else up to two. */
    static String num(double v) {
        if (v == Math.rint(v)) return String.valueOf((long) v);
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** profit / cost in percent with two decimals, 0 without a cost. */
    static String ratio(double profit, double cost) {
        return cost == 0 ? "0.00" : String.format(Locale.ROOT, "%.2f", profit * 100 / cost);
    }
}
