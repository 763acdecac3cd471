/*
 * STAND-IN for the after-market feed that net.feed.FeedManager reads (hosts feed. and
 * feedtest.market-feed.com.tw.example, path /feed/). It is not the real feed: HttpDataStub hands it
 * the requests under /feed/ and it answers them from the tables under stubs/http/feed/ (class path):
 *   InstitutionalNetAmount.xml?market=TSE|OTC  institutional.tsv: the market's days, newest first, each
 *       with the foreign (qfiiNetAmount), trust (itNetAmount) and dealer (brkNetAmount) net amounts
 *   CapitalStock.xml?market=TSE|OTC  margin.tsv: every day of the market but its first, newest first,
 *       with the margin and short balances (capTodayAmount, stkTodayAmount) and their change from the
 *       day before (capYestAmount, stkYestAmount)
 *   BrokerNetAmount.xml?investor=QFII|IT|BRK  netbuy.tsv: the investor's 30 largest net buys (bsType B)
 *       and 30 largest net sells (bsType S), largest first
 *   FinancialRatio.xml?symbol=<s>  ratios.tsv: the symbol's row, one element per column
 *   Dividend.json?symbol=<s>  dividends.tsv: the symbol's dividends, newest first, in the FDC reply
 *       shape (result P, S, titleN, title, titleS, d1 rows v1On..v12: v2On the ex-dividend date in
 *       seconds, v6 the cash dividend, v8 and v9 the stock dividends from earnings and from capital
 *       reserve, v10 their sum; the other fields are empty)
 * An unknown symbol gets a reply with no rows; an unknown report or market is null (404).
 */
package stubs.http;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedReports {

    private static final int TOP = 30;

    /** The reply to the feed page page (the path after /feed/) with its query q, or null. */
    static byte[] answer(String page, Map<String, String> q) throws IOException {
        String xml;
        switch (page) {
            case "InstitutionalNetAmount.xml":
                xml = institutional(rows("institutional.tsv", q.get("market")));
                break;
            case "CapitalStock.xml":
                xml = margin(rows("margin.tsv", q.get("market")));
                break;
            case "BrokerNetAmount.xml":
                xml = netAmounts(rows("netbuy.tsv", q.get("investor")));
                break;
            case "FinancialRatio.xml":
                xml = ratios(q.get("symbol"));
                break;
            case "Dividend.json":
                return dividends(q.get("symbol"));
            default:
                return null;
        }
        return xml == null ? null : ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
    }

    /** The rows of a table whose first column is key, without that column; null when none is. */
    private static List<String[]> rows(String table, String key) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String[] row : table(table))
            if (row[0].equals(key))
                rows.add(Arrays.copyOfRange(row, 1, row.length));
        return rows.isEmpty() ? null : rows;
    }

    private static List<String[]> table(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : new String(HttpDataStub.load("feed/" + name), StandardCharsets.UTF_8).split("\n"))
            if (!line.isBlank() && !line.startsWith("#"))
                rows.add(line.split("\t"));
        return rows;
    }

    private static String symbols(String rootTag, List<String> symbols) {
        return "<" + rootTag + "><Symbols>" + String.join("", symbols) + "</Symbols></" + rootTag + ">";
    }

    private static String symbol(String... tagsAndValues) {
        StringBuilder s = new StringBuilder("<Symbol>");
        for (int i = 0; i < tagsAndValues.length; i += 2)
            s.append('<').append(tagsAndValues[i]).append('>').append(escape(tagsAndValues[i + 1]))
                    .append("</").append(tagsAndValues[i]).append('>');
        return s.append("</Symbol>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String institutional(List<String[]> days) {
        if (days == null)
            return null;
        List<String> symbols = new ArrayList<>();
        for (String[] d : days)
            symbols.add(0, symbol("date", d[0], "qfiiNetAmount", d[1], "itNetAmount", d[2], "brkNetAmount", d[3]));
        return symbols("InstitutionalNetAmount", symbols);
    }

    private static String margin(List<String[]> days) {
        if (days == null)
            return null;
        List<String> symbols = new ArrayList<>();
        for (int i = 1; i < days.size(); i++) {
            String[] d = days.get(i);
            String[] before = days.get(i - 1);
            symbols.add(0, symbol("date", d[0],
                    "capTodayAmount", d[1], "capYestAmount", change(d[1], before[1]),
                    "stkTodayAmount", d[2], "stkYestAmount", change(d[2], before[2])));
        }
        return symbols("CapitalStock", symbols);
    }

    private static String change(String today, String before) {
        return new BigDecimal(today).subtract(new BigDecimal(before)).toPlainString();
    }

    private static String netAmounts(List<String[]> stocks) {
        if (stocks == null)
            return null;
        List<String[]> buys = new ArrayList<>();
        List<String[]> sells = new ArrayList<>();
        for (String[] s : stocks)
            (Long.parseLong(s[1]) >= 0 ? buys : sells).add(s);
        Comparator<String[]> bySize = Comparator.comparingLong(s -> Math.abs(Long.parseLong(s[1])));
        buys.sort(Collections.reverseOrder(bySize));
        sells.sort(Collections.reverseOrder(bySize));
        List<String> symbols = new ArrayList<>();
        for (String[] s : buys.subList(0, Math.min(TOP, buys.size())))
            symbols.add(symbol("name", s[0], "netAmount", s[1], "bsType", "B"));
        for (String[] s : sells.subList(0, Math.min(TOP, sells.size())))
            symbols.add(symbol("name", s[0], "netAmount", s[1], "bsType", "S"));
        return symbols("BrokerNetAmount", symbols);
    }

    /** The ratio elements sit in the root's first child, with no text between them. */
    private static String ratios(String symbol) throws IOException {
        List<String[]> table = table("ratios.tsv");
        String[] columns = table.get(0);
        StringBuilder s = new StringBuilder("<FactRatios>");
        for (String[] row : table.subList(1, table.size())) {
            if (!row[0].equals(symbol))
                continue;
            s.append("<FactRatio>");
            for (int i = 1; i < columns.length; i++)
                s.append('<').append(columns[i]).append('>').append(escape(row[i])).append("</").append(columns[i]).append('>');
            s.append("</FactRatio>");
        }
        return s.append("</FactRatios>").toString();
    }

    private static byte[] dividends(String symbol) throws IOException {
        try {
            List<JSONObject> d1 = new ArrayList<>();
            for (String[] row : table("dividends.tsv")) {
                if (!row[0].equals(symbol))
                    continue;
                long seconds = LocalDate.parse(row[1], DateTimeFormatter.ofPattern("yyyy/MM/dd"))
                        .atStartOfDay(ZoneId.of("Asia/Taipei")).toEpochSecond();
                JSONObject d = new JSONObject();
                for (String key : new String[] {"v1On", "v3On", "v4", "v5", "v7On", "v11", "v12"})
                    d.put(key, "");
                d.put("v2On", String.valueOf(seconds));
                d.put("v6", row[2]);
                d.put("v8", row[3]);
                d.put("v9", row[4]);
                d.put("v10", new BigDecimal(row[3]).add(new BigDecimal(row[4])).toPlainString());
                d1.add(0, d);
            }
            JSONObject result = new JSONObject().put("P", "Dividend").put("S", symbol == null ? "" : symbol)
                    .put("titleN", "").put("title", "").put("titleS", "").put("d1", new JSONArray(d1));
            return new JSONObject().put("result", result).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
