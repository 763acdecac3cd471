/*
 * STAND-IN for the broker's trade gateway (the "MOB" DSP bus carrying XML services). It is not the
 * real gateway: it runs on loopback for tests and the start runner, speaks the frame format of
 * app.net.tcp.TcpClient, and answers from its own state. Written from what the client sends
 * (DspSession, ProtocolClient, TradeGateway, the telbeVik request builders) and what it parses
 * (the telbeVik reply parsers).
 *
 * Served: DSP authentication on _CMD_ACC, service lookup on _DSP_00000, channel/subject
 * registrations, and the XML functions 118 (version check: vs_limt = currentVersion), 122
 * (announcements from the data file BULLETINS_RESOURCE), and, against the accounts of the data file
 * ACCOUNTS_RESOURCE: 38 (login: errorcode 0000 with the account, 6001 unknown ID, 6020 wrong
 * password), 39 (change password; the new one is kept and clears the first-login flag), 237
 * (password reissue: ID, phone and birthday must match; the password becomes the temporary one
 * "R" + birthday and the next login must change it), 133 (stock inventory of the account) and 1/21
 * (stock orders: new, reduce, delete, new price; checked and kept by the OrderBook, see there; its
 * fills are checked every FILL_INTERVAL_MS while started and pushed to the order's RT subject),
 * 128, 129, 230/233, 140 and 86 (order results, fills, unrealized and realized gains, bill table of
 * the account: see AccountQueries), 81 (a stock's credit info: see AccountQueries), 239 (sends a
 * six-digit OTP by "SMS" when ctel is the account's phone; the message is logged and kept, see lastSms), 240 (checks that OTP and its verifycnt),
 * 224-228 (certificates: see CertAuthority). Any
 * other function gets a reply of the same shape with errorcode -1. Replies are flat: <root><fcode>..</fcode><errorcode>..</errorcode>
 * <errormsg>..</errormsg>fields</root>, UTF-8, sent to the <channel>/<subject> the request carries.
 */
package stubs.trade;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TradeGatewayStub {
    /** Classpath resource with the announcements (tab-separated, see the file). */
    public static final String BULLETINS_RESOURCE = "/stubs/trade/bulletins.txt";
    /** Classpath resource with the accounts (tab-separated, see the file). */
    public static final String ACCOUNTS_RESOURCE = "/stubs/trade/accounts.txt";

    /** One account of the stand-in: a login ID with its stock account and inventory. */
    static final class Account {
        String idno, password, name, bhno, cseq, phone, birthday;
        boolean firstLogin;
        /** The OTP last sent by 239 and its send count; cleared once 240 checks it. */
        String otp;
        int otpCount;
        /** stock, name, shares. */
        final List<String[]> inventory = new ArrayList<>();
    }
    /** Base of channel group 0x6b, where TradeGateway sends its requests and expects replies. */
    static final int SERVICE_GROUP_BASE = 0x8800;

    private final int requestedPort;
    private volatile String currentVersion = "1.0.0";
    private final List<String[]> bulletins = new ArrayList<>();
    private final Map<String, Account> accounts = new HashMap<>();
    /** The SMS messages 239 sent, by phone number (the last one each). */
    private final Map<String, String> smsOutbox = new HashMap<>();
    private final java.util.Random random = new java.util.Random();
    /** The certificate functions 224-228 (see CertAuthority). */
    private final CertAuthority certAuthority = new CertAuthority();
    /** Session keys handed out by logins, to their account. */
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, Integer> serviceChannels = new HashMap<>();
    private final List<GatewayConnection> connections = new CopyOnWriteArrayList<>();
    /** Announcements (function 121) pushed to the apps on PUBLIC (see SystemPushes). */
    public final SystemPushes systemPushes = new SystemPushes(connections);
    /** Milliseconds between two fill checks of the order book while started. */
    public static final long FILL_INTERVAL_MS = 500;
    private final OrderBook orderBook = new OrderBook();
    /** Order results, fills, gains, bill table, credit info (128, 129, 230/233, 140, 86, 81) from the account and the book. */
    private final AccountQueries accountQueries = new AccountQueries(orderBook);
    private Thread fillThread;
    private ServerSocket server;
    private Thread acceptThread;

    /** A stand-in on a free loopback port (see getPort after start). */
    public TradeGatewayStub() {
        this(0);
    }

    /** A stand-in on the given loopback port; 0 picks a free one. */
    public TradeGatewayStub(int port) {
        requestedPort = port;
        InputStream in = TradeGatewayStub.class.getResourceAsStream(BULLETINS_RESOURCE);
        if (in == null)
            log("no " + BULLETINS_RESOURCE + " on the classpath: no announcements");
        else
            loadBulletins(in);
        in = TradeGatewayStub.class.getResourceAsStream(ACCOUNTS_RESOURCE);
        if (in == null)
            log("no " + ACCOUNTS_RESOURCE + " on the classpath: no accounts");
        else
            loadAccounts(in);
    }

    /**
     * Replaces the accounts with the lines of in (UTF-8): idno, password, first login (Y/N), name,
     * bhno, cseq, phone, birthday, inventory (stock:shares entries separated by ','),
     * separated by tabs; blank lines and lines starting with '#' are skipped.
     */
    public synchronized void loadAccounts(InputStream in) {
        accounts.clear();
        sessions.clear();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#"))
                    continue;
                String[] f = line.split("\t", -1);
                if (f.length != 9)
                    throw new IOException("account line needs 9 tab-separated fields: " + line);
                Account a = new Account();
                a.idno = f[0];
                a.password = f[1];
                a.firstLogin = f[2].equals("Y");
                a.name = f[3];
                a.bhno = f[4];
                a.cseq = f[5];
                a.phone = f[6];
                a.birthday = f[7];
                for (String item : f[8].split(",")) {
                    String[] stock = item.split(":", -1);
                    if (stock.length == 2)
                        a.inventory.add(stock);
                }
                accounts.put(a.idno, a);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the accounts", e);
        }
    }

    /** The current password of an account, or null for an unknown ID. */
    public synchronized String getPassword(String idno) {
        Account a = accounts.get(idno);
        return a == null ? null : a.password;
    }

    /** Whether the next login of an account must change its password. */
    public synchronized boolean isFirstLogin(String idno) {
        Account a = accounts.get(idno);
        return a != null && a.firstLogin;
    }

    /** The version the gateway calls current (vs_limt of function 118). An app older than it must update. */
    public void setCurrentVersion(String version) {
        currentVersion = version;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    /**
     * Replaces the announcements with the lines of in (UTF-8): msgno, msgtype (1 emergency, else
     * general), sdate, edate, url, content, separated by tabs; blank lines and lines starting with
     * '#' are skipped.
     */
    public synchronized void loadBulletins(InputStream in) {
        bulletins.clear();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#"))
                    continue;
                String[] f = line.split("\t", -1);
                if (f.length != 6)
                    throw new IOException("bulletin line needs 6 tab-separated fields: " + line);
                bulletins.add(f);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the announcements", e);
        }
    }

    /** Binds 127.0.0.1 and starts accepting connections. */
    public synchronized void start() throws IOException {
        if (server != null)
            return;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort));
        final ServerSocket s = server;
        acceptThread = new Thread("trade-stub accept") {
            @Override
            public void run() {
                while (!s.isClosed()) {
                    try {
                        Socket socket = s.accept();
                        GatewayConnection c = new GatewayConnection(TradeGatewayStub.this, socket);
                        connections.add(c);
                        c.start();
                    } catch (IOException e) {
                        if (!s.isClosed())
                            log("accept failed: " + e);
                    }
                }
            }
        };
        acceptThread.setDaemon(true);
        acceptThread.start();
        orderBook.setPusher(new OrderBook.Pusher() {
            @Override
            public void push(int channel, String subject, String xml) {
                for (GatewayConnection c : connections)
                    c.push(channel, subject, xml.getBytes(StandardCharsets.UTF_8));
            }
        });
        fillThread = new Thread("trade-stub fills") {
            @Override
            public void run() {
                while (!s.isClosed()) {
                    try {
                        Thread.sleep(FILL_INTERVAL_MS);
                        orderBook.checkFills();
                    } catch (InterruptedException e) {
                        return;
                    } catch (RuntimeException e) {
                        log("fill check failed: " + e);
                    }
                }
            }
        };
        fillThread.setDaemon(true);
        fillThread.start();
        log("listening on 127.0.0.1:" + getPort() + ", current version " + currentVersion);
    }

    /** Closes the listener and every connection. */
    public synchronized void stop() {
        if (server == null)
            return;
        try {
            server.close();
        } catch (IOException e) {
        }
        for (GatewayConnection c : connections)
            c.close();
        connections.clear();
        try {
            acceptThread.join(2000);
            fillThread.interrupt();
            fillThread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = null;
        log("stopped");
    }

    /** The bound port once started, else the port asked for. */
    public synchronized int getPort() {
        return server != null ? server.getLocalPort() : requestedPort;
    }

    /** The stock order book (orders and fills per account, price source). */
    public OrderBook getOrderBook() {
        return orderBook;
    }

    /** The account queries (costs, last prices and the day of the records). */
    public AccountQueries getAccountQueries() {
        return accountQueries;
    }

    void removed(GatewayConnection c) {
        connections.remove(c);
    }

    /** The channel of a service within group 0x6b; each name gets the next free one on first lookup. */
    synchronized int serviceChannel(String name) {
        Integer ch = serviceChannels.get(name);
        if (ch == null) {
            ch = 10 + serviceChannels.size();
            serviceChannels.put(name, ch);
        }
        return ch;
    }

    /** The request subject of a service; the part before the '.' is the prefix the client uses. */
    static String serviceSubject(String name) {
        return "GW." + name;
    }

    /** The trimmed text of the first <name> element of xml, or null. */
    static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : null;
    }

    /** The reply channel (absolute) the request asks for, or -1. */
    static int replyChannel(String xml) {
        String ch = tag(xml, "channel");
        try {
            return ch == null ? -1 : SERVICE_GROUP_BASE + Integer.parseInt(ch);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The reply subject the request asks for, or null. */
    static String replySubject(String xml) {
        return tag(xml, "subject");
    }

    /** The reply to one XML request. */
    synchronized String answer(String xml) {
        String fcode = tag(xml, "fcode");
        if (fcode == null)
            fcode = tag(xml, "functioncode");
        if (fcode == null)
            fcode = "";
        StringBuilder fields = new StringBuilder();
        String error = null;
        // The login family (38, 39, 237) and the inventory (133) report success as 0000.
        String code = null;
        if (fcode.equals("38")) {
            Account a = accounts.get(orEmpty(tag(xml, "idno")));
            if (a == null) {
                code = "6001";
                error = "查無此身分證字號";
            } else if (!a.password.equals(tag(xml, "password"))) {
                code = "6020";
                error = "密碼錯誤，請重新輸入";
            } else {
                code = "0000";
                String sessionKey = "SK" + Integer.toHexString(a.idno.hashCode()) + System.nanoTime();
                sessions.put(sessionKey, a);
                fields.append(element("idno", a.idno)).append(element("sessionkey", sessionKey))
                        .append(element("id_expirydate", "20991231")).append(element("id_first", a.firstLogin ? "Y" : "N"))
                        .append(element("aeno", "001")).append("<account_detail>").append(element("type", "0"))
                        .append(element("bhno", a.bhno)).append(element("idno", a.idno)).append(element("cseq", a.cseq))
                        .append(element("name", a.name)).append(element("aeno", "001")).append(element("cusdtrade", "N"))
                        .append("</account_detail>");
            }
        } else if (fcode.equals("39")) {
            Account a = findAccount(xml);
            if (a == null) {
                code = "6001";
                error = "查無此帳號";
            } else if (!a.password.equals(tag(xml, "password"))) {
                code = "6020";
                error = "原網路密碼錯誤";
            } else {
                code = "0000";
                a.password = orEmpty(tag(xml, "newpassword"));
                a.firstLogin = false;
                fields.append(element("idno", a.idno));
            }
        } else if (fcode.equals("237")) {
            Account a = accounts.get(orEmpty(tag(xml, "idno")));
            if (a == null || !a.phone.equals(tag(xml, "ctel")) || !a.birthday.equals(tag(xml, "birthday"))) {
                code = "6001";
                error = "身分資料不符，無法補發密碼";
            } else {
                code = "0000";
                a.password = "R" + a.birthday;
                a.firstLogin = true;
                error = "密碼已補發，請以簡訊收到的密碼登入";
                fields.append(element("verifycnt", "0"));
                log("reissued the password of " + a.idno + ": " + a.password);
            }
        } else if (fcode.equals("239")) {
            Account a = findAccount(xml);
            if (a == null || !a.phone.equals(tag(xml, "ctel"))) {
                code = "6001";
                error = "手機號碼與留存資料不符";
            } else {
                code = "0000";
                a.otp = String.format("%06d", random.nextInt(1000000));
                a.otpCount++;
                smsOutbox.put(a.phone, a.otp);
                fields.append(element("verifycnt", String.valueOf(a.otpCount)));
                log("SMS to " + a.phone + ": " + a.otp);
            }
        } else if (fcode.equals("240")) {
            Account a = findAccount(xml);
            if (a == null || a.otp == null || !a.otp.equals(tag(xml, "verifypassword"))
                    || !String.valueOf(a.otpCount).equals(tag(xml, "verifycnt"))) {
                code = "6030";
                error = "驗證碼錯誤";
            } else {
                code = "0000";
                a.otp = null;
            }
        } else if (fcode.equals("133")) {
            Account a = findAccount(xml);
            if (a == null) {
                code = "6001";
                error = "查無此帳號";
            } else {
                code = "0000";
                fields.append(element("bhno", a.bhno)).append(element("cseq", a.cseq));
                accountQueries.inventory(a, fields);
            }
        } else if (fcode.equals("1") || fcode.equals("21")) {
            Account a = null;
            for (Account candidate : accounts.values()) {
                if (candidate.bhno.equals(tag(xml, "bhno")) && candidate.cseq.equals(tag(xml, "cseq")) && sessions.containsValue(candidate))
                    a = candidate;
            }
            String[] r = orderBook.handle(xml, a, replyChannel(xml), replySubject(xml));
            code = r[0];
            error = r[1].isEmpty() ? null : r[1];
            fields.append(r[2]);
        } else if (AccountQueries.serves(fcode)) {
            String[] r = accountQueries.answer(fcode, xml, findAccount(xml));
            code = r[0];
            error = r[1].isEmpty() ? null : r[1];
            fields.append(r[2]);
        } else if (CertAuthority.serves(fcode)) {
            Account a = findAccount(xml);
            String[] r = certAuthority.answer(fcode, tag(xml, "csr"), a == null || !sessions.containsValue(a) ? null : a.idno);
            code = r[0];
            error = r[1].isEmpty() ? null : r[1];
            fields.append(r[2]);
        } else if (fcode.equals("118")) {
            fields.append(element("vs_limt", currentVersion));
        } else if (fcode.equals("122")) {
            for (String[] b : bulletins) {
                fields.append("<pubmsg>").append(element("msgno", b[0])).append(element("msgcontent", b[5]))
                        .append(element("msgtype", b[1])).append(element("sdate", b[2]))
                        .append(element("edate", b[3])).append(element("url", b[4])).append("</pubmsg>");
            }
        } else {
            error = "function " + fcode + " is not served by the trade gateway stand-in";
        }
        if (code == null)
            code = error == null ? "0" : "-1";
        log("fcode " + fcode + " answered " + code);
        return "<root>" + element("fcode", fcode) + element("errorcode", code)
                + element("errormsg", error == null ? "" : error) + fields + "</root>";
    }

    /** The account a request names: by its session key (sent as idno), its idno, or its bhno and cseq. */
    private Account findAccount(String xml) {
        String idno = orEmpty(tag(xml, "idno"));
        Account a = sessions.containsKey(idno) ? sessions.get(idno) : accounts.get(idno);
        if (a != null)
            return a;
        for (Account candidate : accounts.values()) {
            if (candidate.bhno.equals(tag(xml, "bhno")) && candidate.cseq.equals(tag(xml, "cseq")))
                return candidate;
        }
        return null;
    }

    static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** <name>text</name>, the text escaped. */
    static String element(String name, String text) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + escaped + "</" + name + ">";
    }

    static void log(String message) {
        System.out.println("[trade-stub] " + message);
    }

    /** The last SMS (the OTP) sent to a phone number, or null: the test's phone. */
    public synchronized String lastSms(String phone) {
        return smsOutbox.get(phone);
    }

    public CertAuthority getCertAuthority() {
        return certAuthority;
    }

    /** Runs the stand-in alone: [port [currentVersion]]; port 0 or none picks a free one. */
    public static void main(String[] args) throws Exception {
        TradeGatewayStub stub = new TradeGatewayStub(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1)
            stub.setCurrentVersion(args[1]);
        stub.start();
        System.out.println("trade gateway stand-in on 127.0.0.1:" + stub.getPort());
        Thread.currentThread().join();
    }
}
