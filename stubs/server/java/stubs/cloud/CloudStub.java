/*
 * STAND-IN for the portfolio cloud ("USS", net.md C3) that app.portfolio.cloud.CloudClient talks
 * to. It is not the real service: it runs on loopback (com.sun.net.httpserver) for tests and the
 * start runner and was written from what the client sends and parses (ApiUrls, CloudClient,
 * PortfolioStore), never from a product. Point the app at it with the system property
 *   portfolio.cloud.baseUrl = getBaseUrl()   (http://127.0.0.1:<port>/userStock/broker/)
 *
 * Every request carries uuid=<device>&code=<c>&product=<p>, c = md5(uuid + "YOUR_MD5_PREFIX_KEY" +
 * yyyyMMddHH (UTC) + "YOUR_MD5_SUFFIX_KEY") in lower-case hex, p = "YOUR_PRODUCT_ID" (the
 * placeholders the app keeps; the current or the previous hour is taken, so a request signed just
 * before the hour turns still passes). A request that fails the check gets {"respCode":n}:
 * 1 no uuid, 2 wrong product, 3 wrong code; a save whose body is not a JSON array of groups gets 4.
 *   GET/POST <base>getGroupListWithSymbols?... -> the device's groups as last saved (JSON array,
 *                                                 [] when it never saved)
 *   POST     <base>save?...  body [ {grpID, groupName, listStock:[{systexService, systexSymbolid}],
 *                                    modifyTime "yyyy-MM-dd HH:mm:ss"}, ... ]
 *                                              -> kept as sent for that uuid, {"respCode":0}
 * Other paths get 404. Every request line is recorded (getRequests); tests may read and preload a
 * device's groups (getGroups / putGroups).
 */
package stubs.cloud;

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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudStub {

    public static final String PREFIX_KEY = "YOUR_MD5_PREFIX_KEY";
    public static final String SUFFIX_KEY = "YOUR_MD5_SUFFIX_KEY";
    public static final String PRODUCT = "YOUR_PRODUCT_ID";
    private static final String BASE_PATH = "/userStock/broker/";

    private HttpServer server;
    private final Map<String, String> groupsByUuid = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** Starts on a free loopback port. */
    public void start() throws IOException {
        start(0);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app's portfolio.cloud.baseUrl system property. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + BASE_PATH;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** "METHOD path?query" of every request so far. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The device's groups as last saved (JSON array text), or null. */
    public String getGroups(String uuid) {
        return groupsByUuid.get(uuid);
    }

    /** Stores groups for a device as if it had saved them. */
    public void putGroups(String uuid, String jsonArray) {
        groupsByUuid.put(uuid, jsonArray);
    }

    /** The code the app sends for uuid in the given hour (yyyyMMddHH, UTC). */
    public static String signature(String uuid, String hourStamp) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // ApiUrls takes the low byte of each char.
            String mixed = uuid + PREFIX_KEY + hourStamp + SUFFIX_KEY;
            byte[] bytes = new byte[mixed.length()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) mixed.charAt(i);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hourStamp(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** 0 when the query is signed right, else the respCode to answer. */
    private static int checkQuery(Map<String, String> query) {
        String uuid = query.get("uuid");
        if (uuid == null || uuid.isEmpty()) {
            return 1;
        }
        if (!PRODUCT.equals(query.get("product"))) {
            return 2;
        }
        String code = query.get("code");
        long now = System.currentTimeMillis();
        if (signature(uuid, hourStamp(now)).equals(code)
                || signature(uuid, hourStamp(now - 3600_000L)).equals(code)) {
            return 0;
        }
        return 3;
    }

    private static boolean isGroupArray(String body) {
        try {
            JSONArray groups = new JSONArray(body);
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.getJSONObject(i);
                if (!group.has("grpID") || !group.has("groupName")) {
                    return false;
                }
                JSONArray stocks = group.optJSONArray("listStock");
                if (stocks == null) {
                    return false;
                }
                for (int j = 0; j < stocks.length(); j++) {
                    JSONObject stock = stocks.getJSONObject(j);
                    if (!stock.has("systexService") || !stock.has("systexSymbolid")) {
                        return false;
                    }
                }
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestMethod() + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
            String body = readBody(exchange.getRequestBody());
            Map<String, String> query = parseQuery(rawQuery);

            if (path.equals(BASE_PATH + "getGroupListWithSymbols")) {
                int result = checkQuery(query);
                if (result != 0) {
                    reply(exchange, 200, "{\"respCode\":" + result + "}");
                    return;
                }
                String groups = groupsByUuid.get(query.get("uuid"));
                reply(exchange, 200, groups == null ? "[]" : groups);
            } else if (path.equals(BASE_PATH + "save")) {
                int result = checkQuery(query);
                if (result == 0 && !isGroupArray(body)) {
                    result = 4;
                }
                if (result == 0) {
                    groupsByUuid.put(query.get("uuid"), body);
                }
                reply(exchange, 200, "{\"respCode\":" + result + "}");
            } else {
                reply(exchange, 404, "");
            }
        } finally {
            exchange.close();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Runs the stand-in until the process ends; the first argument is the port (default 0). */
    public static void main(String[] args) throws IOException {
        CloudStub stub = new CloudStub();
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("CloudStub listening on " + stub.getBaseUrl());
    }
}
