/*
 * Part of the STAND-IN for the quote server (stubs.quote.QuoteServerStub), not a product class:
 * one accepted loopback connection, either a name-manager query (NewDCDKey) or a push-server
 * session (10008, then data frames). The frame and payload layouts are described in
 * QuoteServerStub's header.
 */
package stubs.quote;

import app.relay.client.PacketCipher;
import app.relay.client.PacketCodec;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

class QuoteConnection extends Thread {
    private static final Charset BIG5 = Charset.forName("BIG5");
    private static final byte[] HTTP_RESPONSE = ("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\n"
            + "Connection: keep-alive\r\n\r\n").getBytes(Charset.forName("US-ASCII"));
    /** Bytes of file data per F3 87 chunk. */
    private static final int CHUNK = 16384;

    private final QuoteServerStub stub;
    private final Socket socket;
    private OutputStream out;
    private final PacketCipher cipher = new PacketCipher();
    /** Subscribed symbols as "service/id". */
    private final Set<String> subscribed = new LinkedHashSet<>();
    /** Set once the push-server init (10008) is answered; the clock goes to every such session. */
    private volatile boolean pushSession;
    private volatile boolean loggedIn;
    private volatile boolean open = true;
    private int sessionCode;

    QuoteConnection(QuoteServerStub stub, Socket socket) {
        super("quote-stub-conn-" + socket.getPort());
        setDaemon(true);
        this.stub = stub;
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            out = socket.getOutputStream();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            readHttpHeader(in);
            while (open) {
                byte[] header = new byte[8];
                in.readFully(header);
                int flags = header[1] & 0xFF;
                int len = (header[4] & 0xFF) | (header[5] & 0xFF) << 8 | (header[6] & 0xFF) << 16
                        | (header[7] & 0xFF) << 24;
                if ((header[0] & 0xFF) != 0x99 || len < 0 || len > 71680) {
                    stub.event("bad frame header");
                    break;
                }
                byte[] body = new byte[len];
                in.readFully(body);
                if (PacketCodec.checksum(body, 0, len) != ((header[2] & 0xFF) | (header[3] & 0xFF) << 8)) {
                    stub.event("bad frame checksum");
                    break;
                }
                handleFrame(body, flags);
            }
        } catch (IOException e) {
            // connection closed by the client
        } finally {
            close();
            stub.removeConnection(this);
        }
    }

    void close() {
        open = false;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private static void readHttpHeader(DataInputStream in) throws IOException {
        int matched = 0;
        byte[] end = {'\r', '\n', '\r', '\n'};
        for (int i = 0; i < 4096 && matched < 4; i++) {
            int b = in.readUnsignedByte();
            matched = b == end[matched] ? matched + 1 : (b == '\r' ? 1 : 0);
        }
    }

    private void handleFrame(byte[] body, int flags) throws IOException {
        int code = u16(body, 0);
        switch (code) {
            case 6:
                handleNameRequest(body);
                break;
            case 10008:
                handlePushInit(body);
                break;
            case 10001:
            case 10044:
                handleData(body, flags);
                break;
            case 10004:
            case 10006:
                handleSubscribe(body, code == 10004);
                break;
            default:
                stub.event("frame " + code + " ignored");
                break;
        }
    }

    // NM: u16 6, str8 "NewDCDKey", str8 group -> 1011 with the push server's address
    private void handleNameRequest(byte[] body) throws IOException {
        int[] pos = {2};
        String command = str8(body, pos);
        String group = str8(body, pos);
        stub.event("nm " + command + " group=" + group);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        PacketCodec.writeShort(b, 1011);
        b.write(1);
        // 127.0.0.1 with the first octet in the low byte (AddressUtil.toIpString)
        PacketCodec.writeLong(b, 0x0100007FL);
        PacketCodec.writeInt(b, 0);
        PacketCodec.writeInt(b, 0);
        b.write(0);
        send(b.toByteArray(), true);
    }

    // PS: u16 10008, str8 key, u32 ip, u8, u8 -> a frame with the real-ip bytes
    private void handlePushInit(byte[] body) throws IOException {
        int[] pos = {2};
        String key = str8(body, pos);
        stub.event("ps key=" + key);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        PacketCodec.writeShort(b, 10008);
        b.write(0x0C);
        byte[] ip = socket.getInetAddress().getHostAddress().getBytes(Charset.forName("US-ASCII"));
        b.write(ip, 0, ip.length);
        b.write(0x10);
        send(b.toByteArray(), true);
        pushSession = true;
    }

    // u16 10004|10006, u8 market, str8 symbol
    private void handleSubscribe(byte[] body, boolean subscribe) throws IOException {
        int service = body[2] & 0xFF;
        int[] pos = {3};
        String symbol = str8(body, pos);
        stub.event((subscribe ? "subscribe " : "unsubscribe ") + service + "/" + symbol);
        String key = service + "/" + symbol;
        synchronized (subscribed) {
            if (subscribe) {
                subscribed.add(key);
            } else {
                subscribed.remove(key);
            }
        }
        if (subscribe) {
            QuoteServerStub.SymbolRow row = stub.symbol(service, symbol);
            if (row != null) {
                sendData(quote(row, stub.step(System.currentTimeMillis()), true));
                sendData(minutes(row, stub.step(System.currentTimeMillis())));
            }
        }
    }

    // u16 10001|10044, u16 0, u8 dev, u8 dev, str8 name, u8 0, u32 len, payload
    private void handleData(byte[] body, int flags) throws IOException {
        int device = body[4] & 0xFF;
        int[] pos = {6};
        str8(body, pos);
        pos[0]++;
        int len = (int) u32(body, pos[0]);
        pos[0] += 4;
        if (len < 0 || pos[0] + len > body.length) {
            stub.event("data frame with a bad length");
            return;
        }
        byte[] data = new byte[len];
        System.arraycopy(body, pos[0], data, 0, len);
        if ((flags & 2) != 0) {
            cipher.process(data, len);
        }
        if (device == 0xA0 && len == 1) {
            stub.event("keepalive");
            return;
        }
        int b0 = data.length > 0 ? data[0] & 0xFF : -1;
        int b2 = data.length > 2 ? data[2] & 0xFF : -1;
        if (b0 == 0xEB && b2 == 0x13) {
            handleAuth(data);
        } else if (b0 == 0xEB && b2 == 0x0C) {
            int session = data.length > 5 ? u16(data, 4) : -1;
            stub.event("login session=" + session);
            sendData(clock());
        } else if (b0 == 0xF3 && b2 == 0x07) {
            handleFileRequest(data);
        } else if (b0 == 0xF3 && b2 == 0x02) {
            handleCategoryRequest(data);
        } else if (b0 == 0xB3) {
            stub.event("product info");
        } else {
            stub.event(String.format("request %02X %02X %02X ignored (device %02X)", b0,
                    data.length > 1 ? data[1] & 0xFF : 0, b2, device));
        }
    }

    /**
     * Category request F3 svc 02 | 16-byte session | keyword\0 | u8 n | u16 * n, answered from the
     * symbol table (column 1021 is the category code): a keyword ending in "_" + a code gets the list
     * F3 svc 82 81 keyword\0 01 | u8 0 fields | u8 groups (u8 service, u16 count, id\0 name\0 ...);
     * any other keyword gets the menu F3 svc 82 81 keyword\0 00 | u16 count | (keyword_code\0
     * name\0) per code. The rows of service svc are used, or those of the table's first service
     * (then also the answer's svc) when svc has none.
     */
    private void handleCategoryRequest(byte[] data) throws IOException {
        int service = data[1] & 0xFF;
        int[] pos = {19};
        String keyword = cstr(data, pos);
        java.util.List<QuoteServerStub.SymbolRow> rows = new java.util.ArrayList<>();
        for (QuoteServerStub.SymbolRow r : stub.symbols.values()) {
            if (r.service == service) {
                rows.add(r);
            }
        }
        if (rows.isEmpty()) {
            // no rows for this service (e.g. 0): answer with the first service of the table, so
            // the packet passes the client's permission check and its pages ask for that service
            for (QuoteServerStub.SymbolRow r : stub.symbols.values()) {
                if (rows.isEmpty() || r.service == rows.get(0).service) {
                    rows.add(r);
                }
            }
            service = rows.isEmpty() ? service : rows.get(0).service;
        }
        Set<String> codes = new LinkedHashSet<>();
        for (QuoteServerStub.SymbolRow r : rows) {
            if (r.columns.containsKey("1021")) {
                codes.add(r.columns.get("1021"));
            }
        }
        String code = keyword.substring(keyword.lastIndexOf('_') + 1);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0xF3);
        b.write(service);
        b.write(0x82);
        b.write(0x81);
        cstrOut(b, keyword);
        if (keyword.indexOf('_') >= 0 && codes.contains(code)) {
            java.util.Map<Integer, java.util.List<QuoteServerStub.SymbolRow>> groups = new java.util.LinkedHashMap<>();
            for (QuoteServerStub.SymbolRow r : rows) {
                if (code.equals(r.columns.get("1021"))) {
                    groups.computeIfAbsent(r.service, k -> new java.util.ArrayList<>()).add(r);
                }
            }
            b.write(1);
            b.write(0);
            b.write(groups.size());
            for (java.util.Map.Entry<Integer, java.util.List<QuoteServerStub.SymbolRow>> g : groups.entrySet()) {
                b.write(g.getKey());
                PacketCodec.writeShort(b, g.getValue().size());
                for (QuoteServerStub.SymbolRow r : g.getValue()) {
                    cstrOut(b, r.id);
                    String name = r.columns.containsKey("1007") ? r.columns.get("1007") : r.columns.get("1019");
                    cstrOut(b, name == null ? r.id : name);
                }
            }
            stub.event("category " + keyword + " list " + code);
        } else {
            b.write(0);
            PacketCodec.writeShort(b, codes.size());
            for (String c : codes) {
                cstrOut(b, keyword + "_" + c);
                cstrOut(b, "分類" + c);
            }
            stub.event("category " + keyword + " menu of " + codes.size());
        }
        sendData(b.toByteArray());
    }

    // EB E0 13 00 | 01 user\0 02 pass\0 "0000"\0 mac\0 00 | 00 u32   (or 03 user\0 user\0 02 pass\0 ...)
    private void handleAuth(byte[] data) throws IOException {
        int[] pos = {4};
        String user = "";
        String password = "";
        if (data.length > 4 && data[4] == 0x01) {
            pos[0] = 5;
            user = cstr(data, pos);
            if (pos[0] < data.length && data[pos[0]] == 0x02) {
                pos[0]++;
                password = cstr(data, pos);
            }
        } else if (data.length > 4 && data[4] == 0x03) {
            pos[0] = 5;
            user = cstr(data, pos);
            cstr(data, pos);
            if (pos[0] < data.length && data[pos[0]] == 0x02) {
                pos[0]++;
                password = cstr(data, pos);
            }
        }
        Object[] result = stub.authenticate(user, password);
        int status = (Integer) result[0];
        loggedIn = status <= 1;
        sessionCode = 0x1000 + (stub.step(System.currentTimeMillis()) & 0x0FFF);
        stub.event("auth " + (loggedIn ? "ok" : "refused") + " user=" + user + " password=" + password);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0xEB);
        b.write(0xE0);
        b.write(0x8B);
        b.write(0x00);
        b.write(0x80);
        PacketCodec.writeShort(b, loggedIn ? sessionCode : 0);
        b.write(status);
        cstrOut(b, (String) result[1]);
        cstrOut(b, "");
        b.write(0);
        for (int i = 0; i < 6; i++) {
            b.write(loggedIn ? 0x30 + ((sessionCode >> (i * 2)) & 0x0F) : 0);
        }
        cstrOut(b, loggedIn ? stub.authXml((String) result[2]) : "");
        sendData(b.toByteArray());
    }

    // F3 svc 07 00 01 session[16] mode listType section yearBE month day hour minute second
    private void handleFileRequest(byte[] data) throws IOException {
        int service = data[1] & 0xFF;
        int dataService = data.length > 22 ? data[22] & 0xFF : service;
        int section = data.length > 23 ? data[23] & 0xFF : -1;
        byte[] file = stub.sectionFile(section, service);
        stub.event("file section=" + section + " service=" + service + (file == null ? " missing" : " bytes=" + file.length));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(stub.startMillis);
        if (file == null) {
            sendData(fileChunk(service, dataService, section, c, 0x81, 1, new byte[0], 0, 0));
            return;
        }
        byte[] lzma = lzma(file);
        int chunks = Math.max(1, (lzma.length + CHUNK - 1) / CHUNK);
        for (int i = 0; i < chunks; i++) {
            int off = i * CHUNK;
            int n = Math.min(CHUNK, lzma.length - off);
            // sequence 1, 2, ... 127, 0, 1, ...; the last chunk has bit 0x80
            int seq = (i + 1) % 128;
            if (i == chunks - 1) {
                seq |= 0x80;
            }
            sendData(fileChunk(service, dataService, section, c, seq, 0, lzma, off, n));
        }
    }

    private static byte[] fileChunk(int service, int dataService, int section, Calendar c, int seq,
            int retCode, byte[] src, int off, int n) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0xF3);
        b.write(service);
        b.write(0x87);
        b.write(0x00);
        b.write(0x00);
        b.write(seq);
        b.write(retCode);
        b.write(dataService);
        b.write(section);
        int year = c.get(Calendar.YEAR);
        b.write(year >> 8);
        b.write(year & 0xFF);
        b.write(c.get(Calendar.MONTH) + 1);
        b.write(c.get(Calendar.DAY_OF_MONTH));
        b.write(c.get(Calendar.HOUR_OF_DAY));
        b.write(c.get(Calendar.MINUTE));
        b.write(c.get(Calendar.SECOND));
        PacketCodec.writeShort(b, n);
        b.write(src, off, n);
        return b.toByteArray();
    }

    /** 5 property bytes (props, dictionary size LE) then a raw LZMA stream with an end marker. */
    static byte[] lzma(byte[] data) throws IOException {
        LZMA2Options options = new LZMA2Options(6);
        options.setDictSize(1 << 20);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write((options.getPb() * 5 + options.getLp()) * 9 + options.getLc());
        PacketCodec.writeInt(b, options.getDictSize());
        LZMAOutputStream z = new LZMAOutputStream(b, options, true);
        z.write(data);
        z.finish();
        z.close();
        return b.toByteArray();
    }

    // ---------------------------------------------------------------- pushes

    void push(int step, boolean clock) {
        if (!open || !pushSession) {
            return;
        }
        try {
            if (clock) {
                sendData(clock());
            }
            if (!loggedIn) {
                return;
            }
            String[] keys;
            synchronized (subscribed) {
                keys = subscribed.toArray(new String[0]);
            }
            for (String key : keys) {
                int slash = key.indexOf('/');
                QuoteServerStub.SymbolRow row = stub.symbol(Integer.parseInt(key.substring(0, slash)),
                        key.substring(slash + 1));
                if (row != null) {
                    sendData(quote(row, step, false));
                }
            }
        } catch (IOException e) {
            close();
        }
    }

    /**
     * E0 svc 8E|11 symbol\0 count records; a record is 3 header bytes (flag<<6 | size<<3 | slot,
     * index, value code) and size value bytes, big-endian. Keys (PacketDecoder.mapFieldCodeWithFlags):
     * 125 price, 129 open, 132 high, 133 low, 130 reference, 101 bid, 113 ask (code 25: /100) and
     * 126 volume (code 21).
     */
    private static byte[] quote(QuoteServerStub.SymbolRow row, int step, boolean snapshot) {
        double[] q = row.at(step);
        double last = q[0];
        double open = q[1];
        double high = q[2];
        double low = q[3];
        long volume = (long) q[4];
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0xE0);
        b.write(row.service);
        b.write(snapshot ? 0x8E : 0x11);
        cstrOut(b, row.id);
        b.write(8);
        record(b, 125, 25, Math.round(last * 100));
        record(b, 129, 25, Math.round(open * 100));
        record(b, 132, 25, Math.round(high * 100));
        record(b, 133, 25, Math.round(low * 100));
        record(b, 130, 25, Math.round(row.refPrice * 100));
        record(b, 101, 25, Math.round((last - row.tick) * 100));
        record(b, 113, 25, Math.round((last + row.tick) * 100));
        record(b, 126, 21, volume);
        return b.toByteArray();
    }

    /**
     * The day's trend (PacketProcessor.processMinuteSummary, read by MinuteData): F1 svc 8E 00 00
     * sym\0 | year-1900 month day | 01 (new layout) u8 6 | (u16 key, u8 type) per field | rows.
     * Keys 143 minute of day (type 2 int), 126 127 130 131 the bar's prices (type 4 float: open,
     * high, low, close), 404 cumulative volume (type 2). One bar per walk step up to the current
     * step (at most 270), minute 540 + k for step k (09:00 on), so bar k closes at at(k)[0] and
     * opens at the close before it.
     */
    private static byte[] minutes(QuoteServerStub.SymbolRow row, int step) {
        Calendar c = Calendar.getInstance();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0xF1);
        b.write(row.service);
        b.write(0x8E);
        b.write(0);
        b.write(0);
        cstrOut(b, row.id);
        b.write(c.get(Calendar.YEAR) - 1900);
        b.write(c.get(Calendar.MONTH) + 1);
        b.write(c.get(Calendar.DAY_OF_MONTH));
        b.write(1);
        int[][] fields = {{143, 2}, {126, 4}, {127, 4}, {130, 4}, {131, 4}, {404, 2}};
        b.write(fields.length);
        for (int[] f : fields) {
            PacketCodec.writeShort(b, f[0]);
            b.write(f[1]);
        }
        int bars = Math.min(Math.max(step, 0), 269) + 1;
        for (int k = 0; k < bars; k++) {
            double[] q = row.at(k);
            double open = k == 0 ? row.refPrice : row.at(k - 1)[0];
            PacketCodec.writeInt(b, 540 + k);
            PacketCodec.writeInt(b, Float.floatToIntBits((float) open));
            PacketCodec.writeInt(b, Float.floatToIntBits((float) Math.max(open, q[0])));
            PacketCodec.writeInt(b, Float.floatToIntBits((float) Math.min(open, q[0])));
            PacketCodec.writeInt(b, Float.floatToIntBits((float) q[0]));
            PacketCodec.writeInt(b, (int) q[4]);
        }
        return b.toByteArray();
    }

    private static void record(ByteArrayOutputStream b, int key, int code, long value) {
        int size = 4;
        b.write(((key >> 11) & 3) << 6 | size << 3 | ((key >> 8) & 7));
        b.write(key & 0xFF);
        b.write(code);
        for (int i = size - 1; i >= 0; i--) {
            b.write((int) (value >> (8 * i)) & 0xFF);
        }
    }

    /** 90 00 9E 1A year-1900 month day 19 hour minute second millis(LE). */
    private static byte[] clock() {
        Calendar c = Calendar.getInstance();
        int ms = c.get(Calendar.MILLISECOND);
        return new byte[] {(byte) 0x90, 0x00, (byte) 0x9E, 26, (byte) (c.get(Calendar.YEAR) - 1900),
                (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH), 25,
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND), (byte) (ms & 0xFF), (byte) (ms >> 8)};
    }

    // ---------------------------------------------------------------- frames

    /** u16 10000, u8 0, u8 0, str8 "", u32 len, data; frame flags 0. */
    private void sendData(byte[] data) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        PacketCodec.writeShort(b, 10000);
        b.write(0);
        b.write(0);
        b.write(0);
        PacketCodec.writeLong(b, data.length);
        b.write(data, 0, data.length);
        send(b.toByteArray(), false);
    }

    private void send(byte[] body, boolean httpHeader) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        if (httpHeader) {
            f.write(HTTP_RESPONSE, 0, HTTP_RESPONSE.length);
        }
        f.write(0x99);
        f.write(0);
        PacketCodec.writeShort(f, (int) PacketCodec.checksum(body, 0, body.length));
        PacketCodec.writeLong(f, body.length);
        f.write(body, 0, body.length);
        byte[] bytes = f.toByteArray();
        synchronized (this) {
            out.write(bytes);
            out.flush();
        }
    }

    private static int u16(byte[] d, int off) {
        return (d[off] & 0xFF) | (d[off + 1] & 0xFF) << 8;
    }

    private static long u32(byte[] d, int off) {
        return (d[off] & 0xFFL) | (d[off + 1] & 0xFFL) << 8 | (d[off + 2] & 0xFFL) << 16 | (d[off + 3] & 0xFFL) << 24;
    }

    private static String str8(byte[] d, int[] pos) {
        int n = d[pos[0]++] & 0xFF;
        n = Math.min(n, d.length - pos[0]);
        String s = new String(d, pos[0], n, Charset.forName("UTF-8"));
        pos[0] += n;
        return s;
    }

    private static String cstr(byte[] d, int[] pos) {
        int start = pos[0];
        while (pos[0] < d.length && d[pos[0]] != 0) {
            pos[0]++;
        }
        String s = new String(d, start, pos[0] - start, BIG5);
        pos[0]++;
        return s;
    }

    private static void cstrOut(ByteArrayOutputStream b, String s) {
        byte[] bytes = s.getBytes(BIG5);
        b.write(bytes, 0, bytes.length);
        b.write(0);
    }
}
