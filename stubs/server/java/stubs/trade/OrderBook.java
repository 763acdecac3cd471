/*
 * STAND-IN for the broker's stock order desk, part of TradeGatewayStub. It is not the real desk: it
 * was written from what the client sends (telbeVik.d.dsorder.DsOrderBuilder: function 1, <root>
 * <fcode>1</fcode> ... <stockorder> bhno idno cseq ... otype ttype etype stock tqty price bs pcond
 * [netseq dseq] ... cano plaintext ciphertext </stockorder></root>) and what it parses from the
 * order pushes (telbeVik.format.PushSOrder.PushSOrderResponseParser: fcode errorcode netseq stock
 * stocknm etype otype bs tqty price pcond statustext).
 *
 * Checks (first failure wins, errorcode / errormsg of the reply push):
 *  - 6001 the bhno/cseq is no account of the stand-in, or that account is not logged in;
 *  - 6005 no certificate signature (empty cano or ciphertext), the code the client shows as
 *    signature failure;
 *  - 7001 bad quantity (tqty is in shares, as StockOrderFragment.getQuantityText sends it): board
 *    lots (etype 0, 3) 1..499 lots of 1000 shares, odd lots (etype 1, 5) 1..999 shares;
 *  - 7002 bad price: a limit order (pcond 0 or empty) needs a price above 0, except on the
 *    fixed-price board (etype 3), which trades at the day's closing price and is sent with price 0;
 *  - 7003 a cash sell (ttype 0, bs S) above the account's inventory;
 *  - 7004 a modify (otype C reduce by tqty shares, D delete the rest, P new price/pcond) of an
 *    unknown netseq or of an order with nothing left; C needs 0 < tqty <= the quantity left.
 * A new order (otype I) gets the next order number (netseq, "00001"...) and is answered with
 * errorcode 0000. Every answer goes to the RT subject the request names, so the client takes it as
 * a push (event 5600).
 *
 * Fills: an order still open fills completely when the price of its stock crosses it (buy: price
 * <= limit, sell: price >= limit; a market order (pcond 4) and a fixed-price order (etype 3) at any
 * price, which is the fill price). Prices come from the
 * PriceSource set with setPriceSource (tests may point it at the quote stand-in's current price),
 * else from the own table setPrice fills. checkFills() runs the check (TradeGatewayStub also runs
 * it every FILL_INTERVAL_MS while started) and pushes a fill report: fcode 2 (the client's 成交回報,
 * PushSOrderRes_EvlaNex.getReplyTitle; order reports are fcode 1), errorcode 0000,
 * statustext F, tqty the filled quantity, price the fill price, to the RT subject of the order.
 */
package stubs.trade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.quote.QuoteServerStub;

import static stubs.trade.TradeGatewayStub.element;
import static stubs.trade.TradeGatewayStub.orEmpty;
import static stubs.trade.TradeGatewayStub.tag;

public class OrderBook {
    /** The current price of a stock, or null if unknown. */
    public interface PriceSource {
        Double priceOf(String stock);
    }

    /** Sends one XML message to the client on a reply channel and subject. */
    interface Pusher {
        void push(int channel, String subject, String xml);
    }

    /** One order of the book. */
    public static final class Order {
        public String netseq, bhno, cseq, stock, stockName, etype, ttype, bs, pcond, ordknd;
        public double price;
        /** Shares ordered, cancelled (by C and D) and filled. */
        public int qty, cancelled, filled;
        /** Where its reports go. */
        int channel;
        String subject;

        public int left() {
            return qty - cancelled - filled;
        }

        /** "open", "filled" or "cancelled". */
        public String state() {
            return left() > 0 ? "open" : filled > 0 ? "filled" : "cancelled";
        }
    }

    /** One fill. */
    public static final class Fill {
        public String netseq, bhno, cseq, stock, bs, etype;
        public int qty;
        public double price;
    }

    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Fill> fills = new ArrayList<>();
    private final Map<String, Double> prices = new HashMap<>();
    private volatile PriceSource priceSource;
    private Pusher pusher;
    private int nextNumber = 1;

    public void setPriceSource(PriceSource source) {
        priceSource = source;
    }

    /** Sets the own price of a stock (used when no PriceSource is set). */
    public synchronized void setPrice(String stock, double price) {
        prices.put(stock, price);
    }

    void setPusher(Pusher p) {
        pusher = p;
    }

    /** The orders of an account (bhno + cseq), oldest first. */
    public synchronized List<Order> getOrders(String bhno, String cseq) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values())
            if (o.bhno.equals(bhno) && o.cseq.equals(cseq))
                list.add(o);
        return list;
    }

    /** All orders, oldest first. */
    public synchronized List<Order> getOrders() {
        return new ArrayList<>(orders.values());
    }

    /** An order by its number, or null. */
    public synchronized Order getOrder(String netseq) {
        return orders.get(netseq);
    }

    /** The fills of an account, oldest first. */
    public synchronized List<Fill> getFills(String bhno, String cseq) {
        List<Fill> list = new ArrayList<>();
        for (Fill f : fills)
            if (f.bhno.equals(bhno) && f.cseq.equals(cseq))
                list.add(f);
        return list;
    }

    public synchronized List<Fill> getFills() {
        return Collections.unmodifiableList(new ArrayList<>(fills));
    }

    /**
     * Handles one order request of account a (null: no logged-in account of that bhno/cseq). Returns
     * {errorcode, errormsg, fields}. A new order accepted is in the book before this returns.
     */
    synchronized String[] handle(String xml, TradeGatewayStub.Account a, int channel, String subject) {
        String otype = orEmpty(tag(xml, "otype"));
        String etype = orEmpty(tag(xml, "etype"));
        String bs = orEmpty(tag(xml, "bs"));
        String pcond = orEmpty(tag(xml, "pcond"));
        String stock = orEmpty(tag(xml, "stock"));
        int qty = parseInt(tag(xml, "tqty"));
        double price = parseDouble(tag(xml, "price"));
        Order o = null;
        String code = "0000", error = "";
        if (a == null) {
            code = "6001";
            error = "查無此帳號或尚未登入";
        } else if (orEmpty(tag(xml, "cano")).isEmpty() || orEmpty(tag(xml, "ciphertext")).isEmpty()) {
            code = "6005";
            error = "驗簽失敗";
        } else if (otype.equals("I") || otype.isEmpty()) {
            boolean odd = etype.equals("1") || etype.equals("5");
            if (odd ? qty < 1 || qty > 999 : qty < 1000 || qty > 499000 || qty % 1000 != 0) {
                code = "7001";
                error = "委託數量錯誤";
            } else if ((pcond.isEmpty() || pcond.equals("0")) && !(price > 0) && !etype.equals("3")) {
                code = "7002";
                error = "委託價格錯誤";
            } else if (orEmpty(tag(xml, "ttype")).equals("0") && bs.equals("S") && qty > shares(a, stock)) {
                code = "7003";
                error = "庫存不足";
            } else {
                o = new Order();
                o.netseq = String.format("%05d", nextNumber++);
                o.bhno = a.bhno;
                o.cseq = a.cseq;
                o.stock = stock;
                o.stockName = QuoteServerStub.stockName(stock);
                o.etype = etype;
                o.ttype = orEmpty(tag(xml, "ttype"));
                o.bs = bs;
                o.pcond = pcond;
                o.ordknd = orEmpty(tag(xml, "ordknd"));
                o.price = price;
                o.qty = qty;
                o.channel = channel;
                o.subject = subject;
                orders.put(o.netseq, o);
                TradeGatewayStub.log("order " + o.netseq + " " + bs + " " + stock + " " + qty + " @ " + price);
            }
        } else {
            o = orders.get(orEmpty(tag(xml, "netseq")));
            if (o == null || !o.bhno.equals(a.bhno) || !o.cseq.equals(a.cseq) || o.left() <= 0
                    || (otype.equals("C") && (qty <= 0 || qty > o.left()))
                    || (otype.equals("P") && !(price > 0) && (pcond.isEmpty() || pcond.equals("0")))) {
                code = "7004";
                error = "無可異動之委託";
                o = null;
            } else if (otype.equals("C")) {
                // C: tqty shares fewer (DsCancelOrderRequest, StockOrderModifyDialog's reduce).
                o.cancelled += qty;
            } else if (otype.equals("D")) {
                o.cancelled += o.left();
            } else if (otype.equals("P")) {
                o.price = price;
                o.pcond = pcond;
            } else {
                code = "7004";
                error = "不支援的委託類別 " + otype;
                o = null;
            }
            if (o != null)
                TradeGatewayStub.log("order " + o.netseq + " " + otype + ": left " + o.left() + " @ " + o.price);
        }
        StringBuilder f = new StringBuilder();
        f.append(element("netseq", o != null ? o.netseq : orEmpty(tag(xml, "netseq")))).append(element("stock", stock))
                .append(element("stocknm", o != null ? o.stockName : stock)).append(element("etype", etype))
                .append(element("otype", otype)).append(element("bs", bs))
                .append(element("tqty", o != null ? String.valueOf(o.left()) : String.valueOf(qty)))
                .append(element("price", o != null ? format(o.price) : orEmpty(tag(xml, "price"))))
                .append(element("pcond", pcond)).append(element("statustext", code.equals("0000") ? "" : error));
        return new String[] { code, error, f.toString() };
    }

    /**
     * Puts an accepted ROD order of account bhno/cseq in the book as if it came over the wire
     * (tests seed the book with it); no client gets its reports, the app sees it in its queries.
     */
    public synchronized Order place(String bhno, String cseq, String stock, String bs, String etype,
                                    String ttype, String pcond, int qty, double price) {
        Order o = new Order();
        o.netseq = String.format("%05d", nextNumber++);
        o.bhno = bhno;
        o.cseq = cseq;
        o.stock = stock;
        o.stockName = QuoteServerStub.stockName(stock);
        o.etype = etype;
        o.ttype = ttype;
        o.bs = bs;
        o.pcond = pcond;
        o.ordknd = "R";
        o.price = price;
        o.qty = qty;
        orders.put(o.netseq, o);
        TradeGatewayStub.log("order " + o.netseq + " " + bs + " " + stock + " " + qty + " @ " + price + " (placed by the stand-in)");
        return o;
    }

    /** Fills the open orders the current prices cross and pushes their reports; returns the new fills. */
    public List<Fill> checkFills() {
        List<Fill> done = new ArrayList<>();
        List<String[]> reports = new ArrayList<>();
        synchronized (this) {
            for (Order o : orders.values()) {
                if (o.left() <= 0)
                    continue;
                Double now = currentPrice(o.stock);
                if (now == null || !(now > 0))
                    continue;
                boolean market = o.pcond.equals("4") || o.etype.equals("3");
                if (!market && (o.bs.equals("B") ? now > o.price : now < o.price))
                    continue;
                Fill f = new Fill();
                f.netseq = o.netseq;
                f.bhno = o.bhno;
                f.cseq = o.cseq;
                f.stock = o.stock;
                f.bs = o.bs;
                f.etype = o.etype;
                f.qty = o.left();
                f.price = market ? now : o.price;
                o.filled += f.qty;
                fills.add(f);
                done.add(f);
                TradeGatewayStub.log("fill " + o.netseq + " " + f.qty + " @ " + f.price);
                if (o.subject != null)
                    reports.add(new String[] { String.valueOf(o.channel), o.subject,
                            "<root>" + element("fcode", "2") + element("errorcode", "0000") + element("errormsg", "")
                                    + element("netseq", o.netseq) + element("stock", o.stock) + element("stocknm", o.stockName)
                                    + element("etype", o.etype) + element("otype", "I") + element("bs", o.bs)
                                    + element("tqty", String.valueOf(f.qty)) + element("price", format(f.price))
                                    + element("pcond", o.pcond) + element("statustext", "F") + "</root>" });
            }
        }
        Pusher p = pusher;
        if (p != null)
            for (String[] r : reports)
                p.push(Integer.parseInt(r[0]), r[1], r[2]);
        return done;
    }

    private synchronized Double currentPrice(String stock) {
        PriceSource source = priceSource;
        if (source != null) {
            Double p = source.priceOf(stock);
            if (p != null)
                return p;
        }
        return prices.get(stock);
    }

    private static int shares(TradeGatewayStub.Account a, String stock) {
        for (String[] s : a.inventory)
            if (s[0].equals(stock))
                return parseInt(s[1]);
        return 0;
    }

    private static String format(double price) {
        return price == Math.rint(price) ? String.valueOf((long) price) : String.valueOf(price);
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double parseDouble(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
