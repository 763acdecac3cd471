/*
 * STAND-IN for the broker's trade gateway (the "MOB" DSP bus carrying XML services). It is not the
 * real gateway: it runs on loopback for tests and the start runner, speaks the frame format of
 * app.net.tcp.TcpClient, and answers from its own state. Written from what the client sends
 * (DspSession, ProtocolClient, TradeGateway, the telbeVik request builders) and what it parses
 * (the telbeVik reply parsers).
 *
 * Served: DSP authentication on _CMD_ACC, service lookup on _DSP_00000, channel/subject
 * registrations, and the XML functions 118 (version check: vs_limt = currentVersion) and 122
 * (announcements from the data file BULLETINS_RESOURCE). Any other function gets a reply of the
 * same shape with errorcode -1. Replies are flat: <root><fcode>..</fcode><errorcode>..</errorcode>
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
    /** Base of channel group 0x6b, where TradeGateway sends its requests and expects replies. */
    static final int SERVICE_GROUP_BASE = 0x8800;

    private final int requestedPort;
    private volatile String currentVersion = "1.0.0";
    private final List<String[]> bulletins = new ArrayList<>();
    private final Map<String, Integer> serviceChannels = new HashMap<>();
    private final List<GatewayConnection> connections = new CopyOnWriteArrayList<>();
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

    private static String tag(String xml, String name) {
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
        if (fcode.equals("118")) {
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
        log("fcode " + fcode + (error == null ? " answered" : " refused"));
        return "<root>" + element("fcode", fcode) + element("errorcode", error == null ? "0" : "-1")
                + element("errormsg", error == null ? "" : error) + fields + "</root>";
    }

    private static String element(String name, String text) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + escaped + "</" + name + ">";
    }

    static void log(String message) {
        System.out.println("[trade-stub] " + message);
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
