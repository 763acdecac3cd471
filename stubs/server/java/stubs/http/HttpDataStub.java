/*
 * STAND-IN for the two HTTP data services the app reads (net.md C1 FDC, C2 GetInfo). It is not the
 * real service: it runs on loopback for tests and the start runner and answers from the data files
 * it ships under stubs/http/ (class path, from stubs/server/resources). The app's URLs name the
 * hosts fdc.datafeed.example and www.market-feed.com.tw.example without a port, so the JVM must
 * resolve both to 127.0.0.1 (-Djdk.net.hosts.file=<file>) and the stand-in must listen on port 80;
 * start(0) gives a free port for tests that call it directly. It serves the after-market feed
 * (FeedReports, hosts feed. and feedtest.market-feed.com.tw.example) the same way.
 *
 * A request is answered from the data file its query names; a query it cannot name, or a file that
 * does not exist, gets 404. Files (.json unless said):
 *   /p/?G=news2&act=srclist&sn=<n>&dir=<d>&tv=<t>  fdc/news2_<t>: the category's stories (a JSON
 *       array of d1 rows), newest (highest sn) first; dir < 0 gives up to -dir stories older than sn
 *       (sn 0: from the newest), dir > 0 up to dir stories newer than sn
 *   /p/?G=news2&act=srclistver&maxver=<v>&tv=<t>   fdc/news2_<t>: the stories whose ver is above v
 *   /p/?G=news1&act=twnewslist&symbol=<s>[&flag=R] fdc/news1_twnewslist_<s> / news1_related_<s>
 *   /p/?G=news1&act=content&ymd=<y>&src=<c>&sn=<n> fdc/news1_content_<c>_<n>.xml (article/story)
 *   /p/?G=fdcws2&P=<p>&S=<s>                       fdc/<p>_<s>      (stk004_wtw, bas001_etf, ...)
 *   /p/?G=fdcws2&pg=<p>&id=<s>                     fdc/<p>_<s>      (fic003_tw, etf001_wtw)
 *   /ipad/GetInfo.aspx?f=j&u=<u>&...&p1=<s>        getinfo/<u>_<s>  (CompanyBasic, FRN3Stock, ...)
 *   /feed/<page>?...                               the after-market feed, answered by FeedReports
 * Every request is recorded (getRequests) so tests can check what the app asked.
 */
package stubs.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDataStub {
    /** Class-path folder of the data files. */
    public static final String DATA_RESOURCE = "stubs/http/";

    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /**
     * Listens on port (0 = any free port) of the loopback address the data hosts resolve to (the
     * JVM hosts file maps them to 127.0.0.1; another 127.x address lets two runs share a machine).
     */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("fdc.datafeed.example"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    /** Host + path + query of every request received, oldest first. */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The data file a request names, or null when the query is not one the app sends. */
    static String fileFor(String path, Map<String, String> q) {
        if (path.startsWith("/p/") || path.equals("/p")) {
            String g = q.get("G");
            String act = q.get("act");
            if ("news2".equals(g) && ("srclistver".equals(act) || "srclist".equals(act)) && q.containsKey("tv"))
                return "fdc/news2_" + q.get("tv") + ".json";
            if ("news1".equals(g) && "twnewslist".equals(act) && q.containsKey("symbol"))
                return "fdc/news1_" + ("R".equals(q.get("flag")) ? "related_" : "twnewslist_") + q.get("symbol") + ".json";
            if ("news1".equals(g) && "content".equals(act) && q.containsKey("src") && q.containsKey("sn"))
                return "fdc/news1_content_" + q.get("src") + "_" + q.get("sn") + ".xml";
            if ("fdcws2".equals(g) && q.containsKey("P") && q.containsKey("S"))
                return "fdc/" + q.get("P") + "_" + q.get("S") + ".json";
            if ("fdcws2".equals(g) && q.containsKey("pg") && q.containsKey("id"))
                return "fdc/" + q.get("pg") + "_" + q.get("id") + ".json";
            return null;
        }
        if (path.startsWith("/ipad/GetInfo.") && q.containsKey("u") && q.containsKey("p1"))
            return "getinfo/" + q.get("u") + "_" + q.get("p1") + ".json";
        return null;
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null)
            return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0)
                continue;
            q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestHeaders().getFirst("Host") + path + (query == null ? "" : "?" + query));
        String file = "GET".equals(exchange.getRequestMethod()) ? fileFor(path, parseQuery(query)) : null;
        byte[] body = file == null ? null : load(file);
        if (path.startsWith("/feed/") && "GET".equals(exchange.getRequestMethod())) {
            file = path;
            body = FeedReports.answer(path.substring("/feed/".length()), parseQuery(query));
        }
        if (body != null && file.startsWith("fdc/news2_"))
            body = dailyNews(new String(body, StandardCharsets.UTF_8), parseQuery(query));
        if (body == null) {
            byte[] msg = ("no data for " + path + "?" + query).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, msg.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(msg); }
            return;
        }
        exchange.getResponseHeaders().set("Content-Type",
                (file.endsWith(".xml") ? "text/xml" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
    }

    /**
     * The daily-news reply for a news2 query from the category's stories: srclist pages by sn and
     * dir, srclistver gives the stories newer than maxver; newest first either way. null (404) when
     * a number in the query is not one.
     */
    static byte[] dailyNews(String stories, Map<String, String> q) {
        try {
            JSONArray all = new JSONArray(stories);
            List<JSONObject> rows = new ArrayList<>();
            for (int i = 0; i < all.length(); i++)
                rows.add(all.getJSONObject(i));
            rows.sort((a, b) -> Long.compare(b.optLong("sn"), a.optLong("sn")));
            JSONArray d1 = new JSONArray();
            if ("srclistver".equals(q.get("act"))) {
                long maxver = Long.parseLong(q.getOrDefault("maxver", "0"));
                for (JSONObject row : rows)
                    if (row.getLong("ver") > maxver)
                        d1.put(row);
            } else {
                long sn = Long.parseLong(q.getOrDefault("sn", "0"));
                int dir = Integer.parseInt(q.getOrDefault("dir", "0"));
                List<JSONObject> page = new ArrayList<>();
                for (JSONObject row : rows) {
                    long rowSn = row.getLong("sn");
                    if (dir < 0 ? (sn == 0 || rowSn < sn) : rowSn > sn)
                        page.add(row);
                }
                // newer stories are counted from sn upward, older ones from sn downward
                int count = Math.min(Math.abs(dir), page.size());
                List<JSONObject> kept = dir < 0 ? page.subList(0, count) : page.subList(page.size() - count, page.size());
                for (JSONObject row : kept)
                    d1.put(row);
            }
            JSONObject result = new JSONObject();
            result.put("P", "news2");
            result.put("S", q.get("act"));
            result.put("d1", d1);
            return new JSONObject().put("result", result).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | NumberFormatException e) {
            return null;
        }
    }

    static byte[] load(String file) throws IOException {
        try (InputStream in = HttpDataStub.class.getClassLoader().getResourceAsStream(DATA_RESOURCE + file)) {
            if (in == null)
                return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** Runs the stand-in until killed: args[0] = port (default 80). */
    public static void main(String[] args) throws IOException {
        HttpDataStub stub = new HttpDataStub();
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("HttpDataStub listening on 127.0.0.1:" + stub.getPort());
    }
}
