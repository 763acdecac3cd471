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
                sendData(minutes(service, symbol, row, stub.step(System.currentTimeMillis())));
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
        // Only incoming data flagged 2 is decrypted; sendData always frames its replies with flags
        // 0, so nothing this connection sends is ever encrypted.
        if ((flags & 2) != 0) {
            cipher.process(data, len);
        }
        if (device == 0xA0 && len == 1) {
            stub.event("keepalive");
            return;
        }
        int kind = data.length > 0 ? data[0] & 0xFF : -1;
        int type = data.length > 2 ? data[2] & 0xFF : -1;
        if (kind == 0xEB && type == 0x13) {
            handleAuth(data);
        } else if (kind == 0xEB && type == 0x0C) {
            int session = data.length > 5 ? u16(data, 4) : -1;
            stub.event("login session=" + session);
            sendData(clock());
        } else if (kind == 0xF3 && type == 0x07) {
            handleFileRequest(data);
        } else if (kind == 0xF3 && type == 0x02) {
            handleCategoryRequest(data);
        } else if (kind == 0xF3 && type == 0x06) {
            handleSymbolSearch(data);
        } else if (kind == 0xF1 && type == 0x15) {
            handleRankRequest(data);
        } else if (kind == 0xF3 && type == 0x05) {
            handleUnderlyingSearch(data);
        } else if (kind == 0xE4 && type == 0x03) {
            handleTableQuery(data);
        } else if (kind == 0xF1 && type == 0x17) {
            handleKlineRequest(data);
        } else if (kind == 0xF1 && type == 0x08) {
            handleDailyFiguresRequest(data);
        } else if (kind == 0xE2 && type == 0x05) {
            handleMarketStateRequest(data);
        } else if (kind == 0xE2 && type == 0x16) {
            handleSessionTimesRequest(data);
        } else if (kind == 0xF1 && type == 0x0E) {
            handleMinutesRequest(data);
        } else if (kind == 0xF2 && type == 0x0E) {
            handleTickRequest(data);
        } else if (kind == 0xF2 && type == 0x05) {
            handleStatusQuery(data);
        } else if (kind == 0xF1 && type == 0x16) {
            handlePriceVolumeRequest(data);
        } else if (kind == 0xB3 && type == 0x01) {
            // the product login (PacketSender.sendProductInfo), answered B3 39 81 00 flag: usage
            // records are taken while the session is logged in (PacketProcessor.processFlagStatus)
            stub.event("product info");
            sendData(new byte[] {(byte) 0xB3, 0x39, (byte) 0x81, 0, (byte) (loggedIn ? 1 : 0)});
        } else if (kind == 0xB3 && type == 0x02) {
            stub.event("usage record" + usageRecord(data));
        } else {
            stub.event(String.format("request %02X %02X %02X ignored (device %02X)", kind,
                    data.length > 1 ? data[1] & 0xFF : 0, type, device));
        }
    }

    /**
     * Keyword search F3 svc 06 00 01 | 16-byte session | mode | keyword\0 | u8 n | per market: u8
     * market, u8 tag (0, or 2/3 with u8 count and count strings\0), answered from the symbol table
     * with the rows of those markets whose id or name holds the keyword (ignoring case, at most
     * 255): F3 svc 86 81 mode 00 keyword\0 | u8 count | (u8 service, id\0 name\0) per row
     * (PacketProcessor.processSymbolNamesV2).
     */
    private void handleSymbolSearch(byte[] data) throws IOException {
        int service = data[1] & 0xFF;
        int mode = data.length > 21 ? data[21] & 0xFF : 1;
        int[] pos = {22};
        String keyword = cstr(data, pos);
        Set<Integer> markets = new LinkedHashSet<>();
        int n = pos[0] < data.length ? data[pos[0]++] & 0xFF : 0;
        for (int i = 0; i < n && pos[0] < data.length; i++) {
            markets.add(data[pos[0]++] & 0xFF);
            int tag = pos[0] < data.length ? data[pos[0]++] & 0xFF : 0;
            if (tag != 0 && pos[0] < data.length) {
                int count = data[pos[0]++] & 0xFF;
                for (int k = 0; k < count; k++) {
                    cstr(data, pos);
                }
            }
        }
        String key = keyword.toLowerCase();
        java.util.List<QuoteServerStub.SymbolRow> found = new java.util.ArrayList<>();
        for (QuoteServerStub.SymbolRow r : stub.symbols.values()) {
            if (found.size() < 255 && (markets.isEmpty() || markets.contains(r.service))
                    && (r.id.toLowerCase().contains(key) || QuoteServerStub.name(r).toLowerCase().contains(key))) {
                found.add(r);
            }
        }
        ByteArrayOutputStream b = reply(0xF3, service, 0x86, 0x81, mode, 0);
        cstrOut(b, keyword);
        symbolRows(b, found);
        stub.event("search " + keyword + " found " + found.size());
        sendData(b.toByteArray());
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
        String[] def = stub.category(keyword);
        if (def != null) {
            java.util.List<Integer> fields = new java.util.ArrayList<>();
            int n = pos[0] < data.length ? data[pos[0]++] & 0xFF : 0;
            for (int i = 0; i < n && pos[0] + 1 < data.length; i++, pos[0] += 2) {
                fields.add(u16(data, pos[0]));
            }
            sendData(categoryAnswer(service, keyword, def, fields));
            return;
        }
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
        ByteArrayOutputStream b = reply(0xF3, service, 0x82, 0x81);
        cstrOut(b, keyword);
        if (keyword.indexOf('_') >= 0 && codes.contains(code)) {
            rows.removeIf(r -> !code.equals(r.columns.get("1021")));
            listRows(b, rows, new java.util.ArrayList<Integer>());
            stub.event("category " + keyword + " list " + code);
        } else {
            b.write(0);
            PacketCodec.writeShort(b, codes.size());
            for (String c : codes) {
                cstrOut(b, keyword + "_" + c);
                // The menu names here are made up as 分類 plus the code, not names taken from the
                // symbol table or categories.tsv.
                cstrOut(b, "分類" + c);
            }
            stub.event("category " + keyword + " menu of " + codes.size());
        }
        sendData(b.toByteArray());
    }

    /**
     * Table query (PacketSender.sendIndexRequest, app/packet/QueryClient): E4 svc 03 00 01 |
     * 16-byte session | u8 table type | u8 level | 00 | u32 request id | text\0 | u32 n | n x (u32,
     * option\0) | 00. Answered from table-<type>.tsv (none: no rows); for the IPO lotteries (78,
     * options "78", first date, last date as yyyymmdd) the rows whose first column falls in the
     * range; for a stock's calendar (70, options market, symbol, first and last date) the symbol's
     * rows (first column) whose date falls in the range, without the symbol column, and so for the
     * monthly revenue (80, the same options, the range in yyyymm); for an event's detail (73-77, 79,
     * options market, symbol[, kind], date) the rows whose first columns are those options. Reply as
     * QueryClient.parsePacket and app/packet/PacketCodec.handleResponse read it:
     * E4 svc 83 00 81 type 00 | u32 request id | u32 1 block | 00 keys | u16 fields | u16 rows |
     * the fields (FB text\0, FD year-1900 month day, or a number: u8 (decimals*2*4 + 2) u32).
     */
    private void handleTableQuery(byte[] data) throws IOException {
        int service = data[1] & 0xFF;
        int type = data[21] & 0xFF;
        int[] pos = {24};
        long id = u32(data, pos[0]);
        pos[0] += 4;
        cstr(data, pos);
        java.util.List<String> options = new java.util.ArrayList<>();
        long n = u32(data, pos[0]);
        pos[0] += 4;
        for (long i = 0; i < n && pos[0] + 4 < data.length; i++) {
            pos[0] += 4;
            options.add(cstr(data, pos));
        }
        java.util.List<String[]> rows = new java.util.ArrayList<>();
        Calendar today = Calendar.getInstance();
        for (String[] row : stub.tableRows(type)) {
            if (type == 78 && options.size() >= 3) {
                int date = Integer.parseInt(tableValue(row[0], today));
                if (date < Integer.parseInt(options.get(1)) || date > Integer.parseInt(options.get(2))) {
                    continue;
                }
            }
            if (type > 72 && type < 80 && type != 78 && !java.util.Arrays.stream(row).limit(options.size())
                    .map(v -> tableValue(v, today)).collect(java.util.stream.Collectors.toList()).equals(options)) {
                continue;
            }
            if ((type == 70 || type == 80) && options.size() >= 4) {
                int date = Integer.parseInt(tableValue(row[1], today));
                if (!tableValue(row[0], today).equals(options.get(1)) || date < Integer.parseInt(options.get(2))
                        || date > Integer.parseInt(options.get(3))) {
                    continue;
                }
                row = java.util.Arrays.copyOfRange(row, 1, row.length);
            }
            rows.add(row);
        }
        int fields = rows.isEmpty() ? 0 : rows.get(0).length;
        ByteArrayOutputStream b = reply(0xE4, service, 0x83, 0, 0x81, type, 0);
        PacketCodec.writeInt(b, (int) id);
        PacketCodec.writeInt(b, 1);
        b.write(0);
        PacketCodec.writeShort(b, fields);
        PacketCodec.writeShort(b, rows.size());
        StringBuilder codes = new StringBuilder();
        for (String[] row : rows) {
            for (String v : row) {
                String value = tableValue(v, today);
                if (v.startsWith("d:")) {
                    int date = Integer.parseInt(value);
                    b.write(0xFD);
                    b.write(date / 10000 - 1900);
                    b.write(date / 100 % 100);
                    b.write(date % 100);
                } else if (v.startsWith("n:") || v.startsWith("m:")) {
                    int decimals = value.indexOf('.') < 0 ? 0 : value.length() - value.indexOf('.') - 1;
                    b.write(decimals * 2 * 4 + 2);
                    PacketCodec.writeInt(b, (int) Math.round(Double.parseDouble(value) * Math.pow(10, decimals)));
                } else {
                    b.write(0xFB);
                    cstrOut(b, value);
                }
            }
            codes.append(codes.length() == 0 ? "" : ",").append(tableValue(row[Math.min(1, row.length - 1)], today));
        }
        stub.event("table " + type + " " + options + " rows " + codes);
        sendData(b.toByteArray());
    }

    /**
     * A table-<type>.tsv value without its kind: d:+n is today plus n days as yyyymmdd, m:+n the
     * month before that day as yyyymm (the month a revenue report of that day covers).
     */
    private static String tableValue(String v, Calendar today) {
        String value = v.substring(v.indexOf(':') + 1);
        if (v.startsWith("d:") || v.startsWith("m:")) {
            Calendar c = (Calendar) today.clone();
            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(value.replace("+", "")));
            if (v.startsWith("m:")) {
                c.add(Calendar.MONTH, -1);
                return String.valueOf(c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1);
            }
            return String.valueOf(c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH));
        }
        return value;
    }

    /**
     * Warrant underlying search (PacketSender.sendListTypes, the warrant screens' search): F3 svc 05
     * 01 | 16-byte session | 01 | keyword\0 | u8 n | per market: u8 market, u8 tag (0, or 2 with u8
     * count and count category strings\0). Answered with the symbols of those markets that are the
     * underlying of a warrant of the table (column underlying) and whose id or name holds the
     * keyword: F3 svc 85 81 01 keyword\0 | u8 count | (u8 service, id\0 name\0) per symbol
     * (PacketProcessor.processSymbolStocks).
     */
    private void handleUnderlyingSearch(byte[] data) throws IOException {
        int service = data[1] & 0xFF;
        int[] pos = {21};
        String keyword = cstr(data, pos);
        Set<Integer> markets = new LinkedHashSet<>();
        int n = pos[0] < data.length ? data[pos[0]++] & 0xFF : 0;
        for (int i = 0; i < n && pos[0] < data.length; i++) {
            markets.add(data[pos[0]++] & 0xFF);
            int tag = pos[0] < data.length ? data[pos[0]++] & 0xFF : 0;
            if (tag != 0 && pos[0] < data.length) {
                int count = data[pos[0]++] & 0xFF;
                for (int k = 0; k < count; k++) {
                    cstr(data, pos);
                }
            }
        }
        Set<String> underlyings = new LinkedHashSet<>();
        for (QuoteServerStub.SymbolRow r : stub.symbols.values()) {
            if (r.columns.containsKey("underlying")) {
                underlyings.add(r.service + "/" + r.columns.get("underlying"));
            }
        }
        String key = keyword.toLowerCase();
        java.util.List<QuoteServerStub.SymbolRow> found = new java.util.ArrayList<>();
        for (QuoteServerStub.SymbolRow r : stub.symbols.values()) {
            if (found.size() < 255 && (markets.isEmpty() || markets.contains(r.service))
                    && underlyings.contains(r.service + "/" + r.id)
                    && (r.id.toLowerCase().contains(key) || QuoteServerStub.name(r).toLowerCase().contains(key))) {
                found.add(r);
            }
        }
        ByteArrayOutputStream b = reply(0xF3, service, 0x85, 0x81, 0x01);
        cstrOut(b, keyword);
        symbolRows(b, found);
        StringBuilder ids = new StringBuilder();
        for (QuoteServerStub.SymbolRow r : found) {
            ids.append(ids.length() == 0 ? "" : ",").append(r.id);
        }
        stub.event("underlying search " + keyword + " found " + ids);
        sendData(b.toByteArray());
    }

    /** The record keys (PacketDecoder's key table) of the fields a category request may name. */
    private static final java.util.Map<Integer, Integer> FIELD_KEYS = new java.util.HashMap<>();
    static {
        FIELD_KEYS.put(50, 1021);   // category (a warrant's kind: 34 call, 35 put, 36 bull, 37 bear)
        FIELD_KEYS.put(88, 229);    // days to expiry
        FIELD_KEYS.put(89, 822);    // in (+) or out of (-) the money, %
    }

    /**
     * One field of a list row as a quote record, from the row's column named by the field's key (a
     * number with its decimals; none gives 0): code 21/22 for whole numbers, 25/26 for two
     * decimals, + and -.
     */
    private static void fieldRecord(ByteArrayOutputStream b, int field, QuoteServerStub.SymbolRow r) {
        int key = FIELD_KEYS.containsKey(field) ? FIELD_KEYS.get(field) : field;
        String text = r.columns.get(String.valueOf(key));
        double value = text == null ? 0 : Double.parseDouble(text);
        boolean whole = text == null || text.indexOf('.') < 0;
        int code = (whole ? 21 : 25) + (value < 0 ? 1 : 0);
        record(b, key, code, Math.round(Math.abs(value) * (whole ? 1 : 100)));
    }

    /**
     * Ranking request (PacketSender.sendTypedRequest): F1 svc 15 00 01 session[16] str8 name 00 u8
     * type u32 count. The ranking is categories.tsv's name;n (type 1-4 is n, 5 is ;7), answered with the
     * rank snapshot PacketProcessor.processRkSnapshot reads: F1 svc 95 81 u8 nameLength name\0 u8
     * type 00 u8 count 00 00 00 00 then (id\0 00) per row; a ranking not listed is empty.
     */
    private void handleRankRequest(byte[] data) throws IOException {
        int service = data[1] & 0xFF;
        int[] pos = {21};
        String name = str8(data, pos);
        int type = data[pos[0] + 1] & 0xFF;
        String keyword = name + ";" + (type == 5 ? 7 : type);
        String[] def = stub.category(keyword);
        java.util.List<QuoteServerStub.SymbolRow> rows = new java.util.ArrayList<>();
        if (def != null && "rank".equals(def[0])) {
            String[] f = def[1].split(" ");
            rows = stub.rank(f[0], Integer.parseInt(f[1]), f[2], def[2]);
        } else if (def != null && "list".equals(def[0])) {
            rows = stub.select(def[1], def[2]);
        }
        ByteArrayOutputStream b = reply(0xF1, service, 0x95, 0x81);
        byte[] n = name.getBytes(BIG5);
        b.write(n.length);
        b.write(n, 0, n.length);
        b.write(0);
        b.write(type);
        b.write(0);
        b.write(rows.size());
        b.write(new byte[4], 0, 4);
        StringBuilder ids = new StringBuilder();
        for (QuoteServerStub.SymbolRow r : rows) {
            cstrOut(b, r.id);
            b.write(0);
            ids.append(ids.length() == 0 ? "" : ",").append(r.id).append(':').append(QuoteServerStub.name(r));
        }
        stub.event("category " + keyword + " rank " + ids);
        sendData(b.toByteArray());
    }

    /**
     * The answer to a category keyword of categories.tsv ({kind, spec, rest}, see its header):
     * "menu" gives F3 svc 82 81 keyword\0 00 | u16 count | (id\0 name\0)*, where an entry
     * without "=name" is a symbol of the table (svc is then its service); "list" and "rank" give
     * the list form of handleCategoryRequest with the selected rows grouped by service, each row
     * followed by the fields the request names (fieldRecord). svc is the
     * service of the first row or symbol, else the request's if the table has it, else the table's
     * first. The event names the entries in order ("id:name" for list rows).
     */
    private byte[] categoryAnswer(int service, String keyword, String[] def, java.util.List<Integer> fields) {
        java.util.List<String[]> entries = new java.util.ArrayList<>();
        java.util.List<QuoteServerStub.SymbolRow> rows = new java.util.ArrayList<>();
        int answerService = -1;
        if ("menu".equals(def[0])) {
            for (String e : def[1].split("\\|")) {
                int eq = e.indexOf('=');
                if (eq > 0) {
                    entries.add(new String[] {e.substring(0, eq), e.substring(eq + 1)});
                    continue;
                }
                for (QuoteServerStub.SymbolRow r : stub.symbols.values()) {
                    if (r.id.equals(e)) {
                        entries.add(new String[] {r.id, QuoteServerStub.name(r)});
                        answerService = answerService < 0 ? r.service : answerService;
                        break;
                    }
                }
            }
        } else if ("rank".equals(def[0])) {
            String[] f = def[1].split(" ");
            rows = stub.rank(f[0], Integer.parseInt(f[1]), f[2], def[2]);
        } else {
            rows = stub.select(def[1], def[2]);
        }
        if (!rows.isEmpty()) {
            answerService = rows.get(0).service;
        }
        if (answerService < 0) {
            for (QuoteServerStub.SymbolRow r : stub.symbols.values()) {
                if (answerService < 0 || r.service == service) {
                    answerService = r.service;
                }
            }
        }
        ByteArrayOutputStream b = reply(0xF3, answerService < 0 ? service : answerService, 0x82, 0x81);
        cstrOut(b, keyword);
        StringBuilder ids = new StringBuilder();
        if ("menu".equals(def[0])) {
            b.write(0);
            PacketCodec.writeShort(b, entries.size());
            for (String[] e : entries) {
                cstrOut(b, e[0]);
                cstrOut(b, e[1]);
                ids.append(ids.length() == 0 ? "" : ",").append(e[0]);
            }
        } else {
            for (QuoteServerStub.SymbolRow r : rows) {
                ids.append(ids.length() == 0 ? "" : ",").append(r.id).append(':').append(QuoteServerStub.name(r));
            }
            listRows(b, rows, fields);
        }
        stub.event("category " + keyword + " " + def[0] + " " + ids);
        return b.toByteArray();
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
        // The session code here is 0x1000 plus the low 12 bits of the walk step, not a token the
        // session keeps; e.g. step 300 gives 0x1000 + 0x12C = 0x112C.
        sessionCode = 0x1000 + (stub.step(System.currentTimeMillis()) & 0x0FFF);
        stub.event("auth " + (loggedIn ? "ok" : "refused") + " user=" + user + " password=" + password);
        ByteArrayOutputStream b = reply(0xEB, 0xE0, 0x8B, 0x00, 0x80);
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
        ByteArrayOutputStream b = reply(0xF3, service, 0x87, 0x00, 0x00, seq, retCode, dataService, section);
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

    /**
     * K-line history request (PacketSender.sendSymbolRequest): F1 svc 17 00 01 session[16] symbol\0
     * 00 signature u16 rowBytes 52 u32 limit 00*15 period u8 n u16 code*n. Answered with one F1 svc 97
     * packet (PacketProcessor.recoverHistory): 00 81 81 symbol\0 signature u16-BE rowBytes period
     * u32 size u32 0, then one row of rowBytes (16 per code) per bar: a record per requested code in
     * the requested order (3-byte key header, 4 or 6 value bytes, big-endian; code 21 integer, 25
     * hundredths), zero-padded. Codes: 144 date yyyyMMdd, 143 time HHmm00, 126 open, 127 close,
     * 130 high, 131 low, 404 volume, 206 and 423 amount. Periods 0 day, 1 week, 2 month: 120 trading
     * days walked back from the reference price (yesterday's close) plus today from the quote walk,
     * weeks and months merged from those days; 3..7 (30, 5, 15, 60, 1 minutes): today's one-minute
     * bars of the quote walk (as in minutes()), which the client merges into its period.
     */
    private void handleKlineRequest(byte[] data) throws IOException {
        int service = data[1] & 0xFF;
        int[] pos = {21};
        String symbol = cstr(data, pos);
        int signature = data[pos[0]++] & 0xFF;
        pos[0] += 2 + 1;
        long limit = u32(data, pos[0]);
        pos[0] += 4 + 15;
        int period = data[pos[0]++] & 0xFF;
        int n = data[pos[0]++] & 0xFF;
        int[] codes = new int[n];
        for (int i = 0; i < n && pos[0] + 1 < data.length; i++, pos[0] += 2) {
            codes[i] = u16(data, pos[0]);
        }
        QuoteServerStub.SymbolRow row = stub.symbol(service, symbol);
        java.util.List<double[]> bars = row == null ? new java.util.ArrayList<double[]>()
                : klineBars(row, period, stub.step(System.currentTimeMillis()));
        int rowBytes = 16 * n;
        int max = (int) Math.min(Math.max(limit, 1), 60000 / Math.max(rowBytes, 1));
        if (bars.size() > max) {
            bars = bars.subList(bars.size() - max, bars.size());
        }
        stub.event("kline " + service + "/" + symbol + " period=" + period + " bars=" + bars.size());
        ByteArrayOutputStream b = reply(0xF1, service, 0x97, 0, 0x81, 0x81);
        cstrOut(b, symbol);
        b.write(signature);
        b.write(rowBytes >> 8);
        b.write(rowBytes & 0xFF);
        b.write(period);
        PacketCodec.writeInt(b, bars.size() * rowBytes);
        PacketCodec.writeInt(b, 0);
        for (double[] bar : bars) {
            ByteArrayOutputStream r = new ByteArrayOutputStream();
            for (int code : codes) {
                switch (code) {
                    case 144: record(r, code, 21, (long) bar[0]); break;
                    case 143: record(r, code, 21, (long) bar[1]); break;
                    case 126: record(r, code, 25, Math.round(bar[2] * 100)); break;
                    case 127: record(r, code, 25, Math.round(bar[3] * 100)); break;
                    case 130: record(r, code, 25, Math.round(bar[4] * 100)); break;
                    case 131: record(r, code, 25, Math.round(bar[5] * 100)); break;
                    case 404: record(r, code, 21, (long) bar[6]); break;
                    default: record(r, code, 21, 6, Math.round(bar[6] * (bar[3] + bar[2]) / 2 * 1000)); break;
                }
            }
            byte[] bytes = r.toByteArray();
            b.write(bytes, 0, Math.min(bytes.length, rowBytes));
            for (int i = bytes.length; i < rowBytes; i++) {
                b.write(0);
            }
        }
        sendData(b.toByteArray());
    }

    /**
     * Bars {date, time HHmm00, open, close, high, low, volume} of a period, oldest first. Days step
     * back from the reference price by a fixed hash of the symbol and the day (-2..2 ticks, within
     * 30 % of the reference price); volumes are in lots.
     */
    static java.util.List<double[]> klineBars(QuoteServerStub.SymbolRow row, int period, int step) {
        java.util.List<double[]> bars = new java.util.ArrayList<>();
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        int now = Math.min(Math.max(step, 0), 269);
        if (period >= 3) {
            for (int k = 0; k <= now; k++) {
                double[] q = row.at(k);
                double open = k == 0 ? row.refPrice : row.at(k - 1)[0];
                double volume = q[4] - (k == 0 ? 0 : row.at(k - 1)[4]);
                int minute = 540 + k;
                bars.add(new double[] {today, minute / 60 * 10000 + minute % 60 * 100, open, q[0],
                        Math.max(open, q[0]), Math.min(open, q[0]), volume});
            }
            return bars;
        }
        // Past days here come from a hash of the symbol and the day, stepped back from the
        // reference price, not from recorded trades, so a symbol gets the same history on every
        // run of the same day.
        int seed = row.id.hashCode() & 0x7FFF;
        double limit = Math.floor(row.refPrice * 0.3 / row.tick);
        double[] q = row.at(now);
        java.util.LinkedList<double[]> days = new java.util.LinkedList<>();
        days.add(new double[] {today, 0, q[1], q[0], q[2], q[3], q[4]});
        double close = row.refPrice;
        Calendar d = (Calendar) c.clone();
        for (int i = 1; i <= 120; i++) {
            do {
                d.add(Calendar.DAY_OF_MONTH, -1);
            } while (d.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || d.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
            int h = (seed * 31 + i * 7919) * 1103515245 + 12345;
            int move = ((h >>> 16) % 5) - 2;
            int offset = (int) Math.max(-limit, Math.min(limit, Math.round((close - row.refPrice) / row.tick) - move));
            double open = Math.round((row.refPrice + offset * row.tick) * 100) / 100.0;
            double high = Math.round((Math.max(open, close) + ((h >>> 8) & 1) * row.tick) * 100) / 100.0;
            double low = Math.round((Math.min(open, close) - ((h >>> 9) & 1) * row.tick) * 100) / 100.0;
            days.addFirst(new double[] {d.get(Calendar.YEAR) * 10000 + (d.get(Calendar.MONTH) + 1) * 100
                    + d.get(Calendar.DAY_OF_MONTH), 0, open, close, high, low, 500 + ((h >>> 4) & 0x3FF)});
            // the day before closes where this one opened
            close = open;
        }
        for (double[] day : days) {
            Calendar dc = Calendar.getInstance();
            dc.set((int) day[0] / 10000, (int) day[0] / 100 % 100 - 1, (int) day[0] % 100);
            double[] last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
            boolean same = false;
            if (last != null && period > 0) {
                Calendar lc = Calendar.getInstance();
                lc.set((int) last[0] / 10000, (int) last[0] / 100 % 100 - 1, (int) last[0] % 100);
                same = period == 1
                        ? dc.getTimeInMillis() - lc.getTimeInMillis() < 7L * 86400000L
                                && dc.get(Calendar.DAY_OF_WEEK) > lc.get(Calendar.DAY_OF_WEEK)
                        : dc.get(Calendar.YEAR) == lc.get(Calendar.YEAR) && dc.get(Calendar.MONTH) == lc.get(Calendar.MONTH);
            }
            if (same) {
                last[0] = day[0];
                last[3] = day[3];
                last[4] = Math.max(last[4], day[4]);
                last[5] = Math.min(last[5], day[5]);
                last[6] += day[6];
            } else {
                bars.add(day.clone());
            }
        }
        return bars;
    }

    /**
     * Daily figures of a data type (PacketSender.sendQuote, the single-stock view's 外資/投信/自營商/
     * 融資/融券 pages): F1 svc 08 00 01 | session[16] | symbol\0 | u32 type | signature (D W M) | ...
     * Answered with one F1 svc 88 packet (PacketProcessor.processKline; update flags 00, so the
     * client merges it as the answer and marks the type ready): 00 80 symbol\0 | u32 type |
     * signature | 00 00 | u32 size | u32 0 | per bar of klineBars before today (the figures come
     * after the close): u32 yyyymmdd, f64 (LE) lots. A buy or sell type (1769/1770 foreign, 1784/1785
     * trust, 1780/1781 dealer, 1728/1729 margin, 1733/1734 short) is 5..34 % of the bar's volume,
     * fixed by a hash of the symbol, date and type; a net (1730 margin, 1735 short: the pages sum
     * their last 20 days) is that day's buys less its sells, and a balance (the TA panes' margin and
     * short balances 1736, 1741 and the index's margin balance 1790) adds those up on a quarter of
     * the bars' volume.
     */
    private void handleDailyFiguresRequest(byte[] data) throws IOException {
        int service = data[1] & 0xFF;
        int[] pos = {21};
        String symbol = cstr(data, pos);
        int type = (int) u32(data, pos[0]);
        int signature = data[pos[0] + 4] & 0xFF;
        QuoteServerStub.SymbolRow row = stub.symbol(service, symbol);
        java.util.List<double[]> bars = row == null ? new java.util.ArrayList<double[]>()
                : klineBars(row, Math.max(0, "DWM".indexOf(signature)), stub.step(System.currentTimeMillis()));
        bars = bars.subList(0, Math.max(0, bars.size() - 1));
        double balance = 0;
        for (double[] bar : bars) {
            balance += bar[6] / 4;
        }
        ByteArrayOutputStream b = reply(0xF1, service, 0x88, 0, 0x80);
        cstrOut(b, symbol);
        PacketCodec.writeInt(b, type);
        b.write(signature);
        b.write(0);
        b.write(0);
        PacketCodec.writeInt(b, bars.size() * 12);
        PacketCodec.writeInt(b, 0);
        for (double[] bar : bars) {
            double value = dailyFigure(row, bar, type);
            if (type == 1730 || type == 1735 || type == 1736 || type == 1741 || type == 1790) {
                double net = dailyFigure(row, bar, type - 2) - dailyFigure(row, bar, type - 1);
                balance += net;
                value = type == 1730 || type == 1735 ? net : balance;
            }
            PacketCodec.writeInt(b, (int) bar[0]);
            long bits = Double.doubleToLongBits(value);
            for (int i = 0; i < 8; i++) {
                b.write((int) (bits >> (8 * i)) & 0xFF);
            }
        }
        stub.event("daily figures " + service + "/" + symbol + " type=" + type + " days=" + bars.size());
        sendData(b.toByteArray());
    }

    private static double dailyFigure(QuoteServerStub.SymbolRow row, double[] bar, int type) {
        // A figure here is a hash-fixed share of the bar's volume, 5 to 34 %, not a reported
        // total; e.g. volume 1000 with (h >>> 16) % 30 = 10 gives floor(1000 * 15 / 100) = 150.
        int h = ((row.id.hashCode() & 0x7FFF) * 31 + (int) bar[0] * 7 + type) * 1103515245 + 12345;
        return Math.floor(bar[6] * (5 + (h >>> 16) % 30) / 100);
    }

    /**
     * Market state of a symbol's base code (PacketSender.sendCancelRequest E2 svc 05 00 01
     * session[16] code\0), read by PacketProcessor.processSymbolMarketStates: E2 svc 85 00 01 code\0
     * | u8 1 | side 1 (domestic), year (u16 big-endian), month, day of the trading day. The client
     * takes the date as the day its tick table asks for.
     */
    private void handleMarketStateRequest(byte[] data) throws IOException {
        int service = data[1] & 0xFF;
        int[] pos = {21};
        String code = cstr(data, pos);
        stub.event("market state " + service + "/" + code);
        Calendar c = Calendar.getInstance();
        ByteArrayOutputStream b = reply(0xE2, service, 0x85, 0, 1);
        cstrOut(b, code);
        b.write(1);
        b.write(1);
        b.write(c.get(Calendar.YEAR) >> 8);
        b.write(c.get(Calendar.YEAR) & 0xFF);
        b.write(c.get(Calendar.MONTH) + 1);
        b.write(c.get(Calendar.DAY_OF_MONTH));
        sendData(b.toByteArray());
    }

    /**
     * The day's minute bars of a symbol (PacketSender.sendDateQuery F1 svc 0E 00 01 session[16]
     * symbol\0 year-1900 month day 00 00 00 layout-wanted), answered with minutes() as on subscribe;
     * a symbol without data gets the layout and no bars, which ends the client's request.
     */
    private void handleMinutesRequest(byte[] data) throws IOException {
        int service = data[1] & 0xFF;
        int[] pos = {21};
        String symbol = cstr(data, pos);
        QuoteServerStub.SymbolRow row = stub.symbol(service, symbol);
        stub.event("minutes " + service + "/" + symbol + (row == null ? " unknown" : ""));
        sendData(minutes(service, symbol, row, stub.step(System.currentTimeMillis())));
    }

    /**
     * A symbol's quote (PacketSender.sendStatusQuery F2 svc 05 00 01 session[16] 01 str8 symbol 00, sent by
     * SymbolQuote.requestLoad when a screen takes the quote), read by
     * PacketProcessor.processSymbolResponse (packet 6, the screens' onRankingUpdate): F2 svc 85 00 01
     * 00 symbol\0 | u32 0 | u8 count | the records of quote()'s snapshot; none for a symbol without data.
     */
    private void handleStatusQuery(byte[] data) throws IOException {
        int service = data[1] & 0xFF;
        int[] pos = {22};
        String symbol = str8(data, pos);
        QuoteServerStub.SymbolRow row = stub.symbol(service, symbol);
        stub.event("quote " + service + "/" + symbol + (row == null ? " unknown" : ""));
        byte[] q = row == null ? new byte[] {0} : quote(row, stub.step(System.currentTimeMillis()), true);
        int records = row == null ? 0 : 3 + symbol.getBytes(BIG5).length + 1;
        ByteArrayOutputStream b = reply(0xF2, service, 0x85, 0, 1, 0);
        cstrOut(b, symbol);
        PacketCodec.writeInt(b, 0);
        b.write(q, records, q.length - records);
        sendData(b.toByteArray());
    }

    /**
     * Trading sessions of a market (PacketSender.sendMultiQuery E2 svc 16 00 01 session[16] "MULTI"\0
     * 00*6), read by PacketProcessor.processSessionTimes into the session table the trend and the
     * minute K lines are laid on: E2 svc 96 00 01 | u16 count | per code: code\0, flags, status
     * (bit 0: trading), side 1, start and end date (year-1900, month, day: today), u8 ranges, per
     * range start hour, minute, end hour, minute. One code, "" (the whole market, the key of a
     * symbol without a contract month), with the one session 09:00-13:30 the quote walk runs in
     * (a minute per step from 09:00, at most 270).
     */
    private void handleSessionTimesRequest(byte[] data) throws IOException {
        int service = data[1] & 0xFF;
        stub.event("session times " + service);
        Calendar c = Calendar.getInstance();
        ByteArrayOutputStream b = reply(0xE2, service, 0x96, 0, 1);
        PacketCodec.writeShort(b, 1);
        cstrOut(b, "");
        b.write(0x80);
        b.write(1);
        b.write(1);
        // Every service gets this one 09:00-13:30 session, starting and ending today, whatever
        // market the request names.
        for (int i = 0; i < 2; i++) {
            b.write(c.get(Calendar.YEAR) - 1900);
            b.write(c.get(Calendar.MONTH) + 1);
            b.write(c.get(Calendar.DAY_OF_MONTH));
        }
        b.write(1);
        b.write(9);
        b.write(0);
        b.write(13);
        b.write(30);
        sendData(b.toByteArray());
    }

    /**
     * The day's ticks (PacketSender.sendRangeRequest F2 svc 0E 00 01 session[16] 01 symbol\0 year
     * (u16 big-endian) month day 99 99 99 | u8 n | u16 big-endian code * n), read by
     * PacketProcessor.processTickResponse: F2 svc 8E 00 01 symbol\0 | the asked date | 0 | 0 (plain)
     * | u16 16 * n | u16 ticks | u16 0 | per tick n records in the asked order and 2 pad bytes. One
     * tick per walk step from 09:00 (a minute each, as minutes()); the newest 35, the most the
     * client reads from one answer. Codes: 143 time HHmmss, 125 price (505 an index's value), 413 (410 odd lots)
     * volume, 423 an index's cumulative amount (as quote()'s 423), 101 / 102 bid / ask, 392 1 when the price rose,
     * else 2; any other code 0.
     */
    private void handleTickRequest(byte[] data) throws IOException {
        int service = data[1] & 0xFF;
        int[] pos = {22};
        String symbol = cstr(data, pos);
        byte[] date = {data[pos[0]], data[pos[0] + 1], data[pos[0] + 2], data[pos[0] + 3]};
        pos[0] += 7;
        int n = data[pos[0]++] & 0xFF;
        int[] codes = new int[n];
        for (int i = 0; i < n && pos[0] + 1 < data.length; i++, pos[0] += 2) {
            codes[i] = (data[pos[0]] & 0xFF) << 8 | (data[pos[0] + 1] & 0xFF);
        }
        QuoteServerStub.SymbolRow row = stub.symbol(service, symbol);
        int last = row == null ? -1 : Math.min(Math.max(stub.step(System.currentTimeMillis()), 0), 269);
        int first = Math.max(0, last - 34);
        stub.event("ticks " + service + "/" + symbol + " count=" + (last - first + 1));
        ByteArrayOutputStream b = reply(0xF2, service, 0x8E, 0, 1);
        cstrOut(b, symbol);
        b.write(date, 0, 4);
        b.write(0);
        b.write(0);
        PacketCodec.writeShort(b, 16 * n);
        PacketCodec.writeShort(b, last - first + 1);
        PacketCodec.writeShort(b, 0);
        for (int k = first; k <= last; k++) {
            double[] q = row.at(k);
            double before = k == 0 ? row.refPrice : row.at(k - 1)[0];
            for (int code : codes) {
                switch (code) {
                    case 143: record(b, code, 21, (9 + k / 60) * 10000 + (k % 60) * 100); break;
                    case 125:
                    case 505: record(b, code, 25, Math.round(q[0] * 100)); break;
                    case 423: record(b, code, 21, (long) q[4]); break;
                    case 413:
                    case 410: record(b, code, 21, (long) (k == 0 ? q[4] : q[4] - row.at(k - 1)[4])); break;
                    case 101: record(b, code, 25, Math.round((q[0] - row.tick) * 100)); break;
                    case 102: record(b, code, 25, Math.round((q[0] + row.tick) * 100)); break;
                    case 392: record(b, code, 21, q[0] > before ? 1 : 2); break;
                    default: record(b, code, 21, 0); break;
                }
            }
            b.write(0);
            b.write(0);
        }
        sendData(b.toByteArray());
    }

    /**
     * The price-volume table (PacketSender.sendCommandWithCode F1 svc 16 00 01 session[16]
     * str8 symbol 0), read by PacketProcessor.processPriceVolume: F1 svc 96 00 | u8 symbol length |
     * symbol\0 | u16 count | per price a price record (code 25) and its volume (code 21), highest
     * price first: each walk step's volume at the step's price up to the current step.
     */
    private void handlePriceVolumeRequest(byte[] data) throws IOException {
        int service = data[1] & 0xFF;
        int[] pos = {21};
        String symbol = str8(data, pos);
        QuoteServerStub.SymbolRow row = stub.symbol(service, symbol);
        java.util.TreeMap<Long, Long> volumes = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
        if (row != null) {
            int step = Math.max(stub.step(System.currentTimeMillis()), 0);
            for (int k = 0; k <= step; k++) {
                double[] q = row.at(k);
                long v = (long) (k == 0 ? q[4] : q[4] - row.at(k - 1)[4]);
                volumes.merge(Math.round(q[0] * 100), v, Long::sum);
            }
        }
        stub.event("price volume " + service + "/" + symbol + " prices=" + volumes.size());
        ByteArrayOutputStream b = reply(0xF1, service, 0x96, 0);
        byte[] name = symbol.getBytes(BIG5);
        b.write(name.length);
        cstrOut(b, symbol);
        PacketCodec.writeShort(b, volumes.size());
        for (java.util.Map.Entry<Long, Long> e : volumes.entrySet()) {
            record(b, 125, 25, e.getKey());
            record(b, 404, 21, e.getValue());
        }
        sendData(b.toByteArray());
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
     * index, value code) and size value bytes, big-endian. Keys as PacketDecoder.mapFieldCodeWithFlags
     * maps them to the quote's fields: 125 last (field 0), 126 open (9), 130 high (10), 131 low (11),
     * 129 reference (3), 132 / 133 limit up / down (4 / 5) and the five best levels, 101 + 2k bid
     * and 102 + 2k ask prices (12 + 4k, 14 + 4k) (code 25: /100); 404 total volume (1), 413 the
     * last trade's volume (2) (401 / 410, fields 147 / 148, for odd lots, service 17) and 113 + 2k / 114 + 2k the levels' volumes (code 21); for an
     * index (a '#' id) also 423 its cumulative amount (field 33, the index headers' 成交金額, in millions: the walk's volume, as its
     * trend's 423), 215 the day's estimate of it (field 159, 試算量: the amount over the minutes of 09:00-13:30 gone) and, for
     * one with a market, its stocks' totals (marketTotals); 143 the time of
     * the step's tick (field 32, as handleTickRequest; code 57: hour, minute, second bytes). Level k bids k + 1 ticks under the last
     * price and asks k + 1 ticks over it. A snapshot also carries the table's name (1007 or 1019
     * column) as 1007 (field 47, code 54: u8 length, Big5 text).
     */
    private byte[] quote(QuoteServerStub.SymbolRow row, int step, boolean snapshot) {
        double[] q = row.at(step);
        double last = q[0];
        long volume = (long) q[4];
        long single = step > 0 ? volume - (long) row.at(step - 1)[4] : volume;
        double limit = limitMove(row);
        int minute = Math.min(Math.max(step, 0), 269);
        long[] totals = marketTotals(row.id.startsWith("#") ? row.columns.get("market") : null, step);
        ByteArrayOutputStream b = reply(0xE0, row.service, snapshot ? 0x8E : 0x11);
        cstrOut(b, row.id);
        String name = row.columns.containsKey("1007") ? row.columns.get("1007") : row.columns.get("1019");
        boolean withName = snapshot && name != null;
        b.write(11 + 20 + (row.id.startsWith("#") ? 2 : 0) + totals.length + (withName ? 1 : 0) + (snapshot ? 5 : 0));
        if (withName) {
            byte[] text = name.getBytes(BIG5);
            b.write(((1007 >> 11) & 3) << 6 | ((1007 >> 8) & 7));
            b.write(1007 & 0xFF);
            b.write(54);
            b.write(text.length);
            b.write(text, 0, text.length);
        }
        record(b, 125, 25, Math.round(last * 100));
        record(b, 126, 25, Math.round(q[1] * 100));
        record(b, 130, 25, Math.round(q[2] * 100));
        record(b, 131, 25, Math.round(q[3] * 100));
        record(b, 129, 25, Math.round(row.refPrice * 100));
        record(b, 132, 25, Math.round((row.refPrice + limit) * 100));
        record(b, 133, 25, Math.round((row.refPrice - limit) * 100));
        record(b, row.service == 17 ? 401 : 404, 21, volume);
        record(b, row.service == 17 ? 410 : 413, 21, single);
        if (row.id.startsWith("#")) {
            record(b, 423, 21, volume);
            record(b, 215, 21, volume * 270 / (minute + 1));
        }
        for (int k = 0; k < totals.length; k++) {
            record(b, TOTAL_CODES[k], 21, totals[k]);
        }
        // the display code of the prices (field 36): code 25, as they are sent
        record(b, 1057, 21, 25);
        if (snapshot) {
            // the last after-hours odd-lot match (fields 71-75), the day before's at 14:30 at its
            // close, the reference price, between bid and ask a tick apart
            record(b, 656, 57, 3, 14 << 16 | 30 << 8);
            record(b, 657, 25, Math.round(row.refPrice * 100));
            record(b, 658, 25, Math.round((row.refPrice - row.tick) * 100));
            record(b, 659, 25, Math.round((row.refPrice + row.tick) * 100));
            record(b, 660, 21, (long) row.at(0)[4]);
        }
        record(b, 143, 57, 3, (9 + minute / 60) << 16 | (minute % 60) << 8);
        for (int k = 0; k < 5; k++) {
            record(b, 101 + 2 * k, 25, Math.round((last - (k + 1) * row.tick) * 100));
            record(b, 102 + 2 * k, 25, Math.round((last + (k + 1) * row.tick) * 100));
            record(b, 113 + 2 * k, 21, depth(row, step, k, true));
            record(b, 114 + 2 * k, 21, depth(row, step, k, false));
        }
        return b.toByteArray();
    }

    /** How far a row's price may move from its reference price: 10%, down to a whole number of ticks. */
    private static double limitMove(QuoteServerStub.SymbolRow row) {
        return Math.floor(row.refPrice * 0.1 / row.tick) * row.tick;
    }

    /** The volume of level k of a step's book: the bids (113 + 2k) or the asks (114 + 2k). */
    private static long depth(QuoteServerStub.SymbolRow row, int step, int k, boolean bid) {
        // Book volumes here are 1 to 64, taken from a hash of the id, the step, the level and the
        // side, not from resting orders.
        return 1 + ((row.id.hashCode() + step * (bid ? 7 : 11) + k * (bid ? 13 : 17)) & 0x3F);
    }

    /** The record keys of marketTotals' figures, the asks before the bids (SymbolQuote derives 176 from both). */
    private static final int[] TOTAL_CODES = {530, 531, 532, 533, 534, 535, 506, 507, 501, 509, 508};

    /**
     * The figures an index of a market (TSE, OTC) quotes, summed over that market's stocks (its rows
     * but indices and warrants) at a step: how many are up (530), down (531), unchanged (532), at the
     * limit up (533) or down (534) from their reference prices, or not yet traded (535); their orders
     * bid and asked (506, 507: each walk step's trade took one of each, and the book's five levels
     * rest on either side), trades (501, one per walk step) and volumes asked and bid (509, 508: the
     * volume traded and the book's). None without a market.
     */
    private long[] marketTotals(String market, int step) {
        long[] t = new long[market == null ? 0 : TOTAL_CODES.length];
        for (QuoteServerStub.SymbolRow r : stub.symbols.values()) {
            if (market == null || !market.equals(r.columns.get("market")) || r.id.startsWith("#") || r.columns.containsKey("kind")) {
                continue;
            }
            double[] q = r.at(step);
            long last = Math.round(q[0] * 100);
            long ref = Math.round(r.refPrice * 100);
            long limit = Math.round(limitMove(r) * 100);
            t[q[4] == 0 ? 5 : last > ref ? 0 : last < ref ? 1 : 2]++;
            t[3] += last >= ref + limit ? 1 : 0;
            t[4] += last <= ref - limit ? 1 : 0;
            long trades = Math.max(step, 0) + 1;
            t[6] += trades + 5;
            t[7] += trades + 5;
            t[8] += trades;
            for (int k = 0; k < 5; k++) {
                t[9] += depth(r, step, k, false);
                t[10] += depth(r, step, k, true);
            }
            t[9] += (long) q[4];
            t[10] += (long) q[4];
        }
        return t;
    }

    /**
     * The day's trend (PacketProcessor.processMinuteSummary, read by MinuteData): F1 svc 8E 00 00
     * sym\0 | year-1900 month day | 01 (new layout) u8 6 | (u16 key, u8 type) per field | rows.
     * Keys 143 minute of day (type 2 int), 126 127 130 131 the bar's prices (type 4 float: open,
     * close, high, low: MinuteData's levels 1..4), 404 (401 for odd lots, service 17; 423, the
     * amount, for an index) cumulative volume (type 2). One bar per walk step up to the current
     * step (at most 270), minute 540 + k for step k (09:00 on), so bar k closes at at(k)[0] and
     * opens at the close before it. No row: the layout and no bars.
     */
    private static byte[] minutes(int service, String id, QuoteServerStub.SymbolRow row, int step) {
        Calendar c = Calendar.getInstance();
        ByteArrayOutputStream b = reply(0xF1, service, 0x8E, 0, 0);
        cstrOut(b, id);
        b.write(c.get(Calendar.YEAR) - 1900);
        b.write(c.get(Calendar.MONTH) + 1);
        b.write(c.get(Calendar.DAY_OF_MONTH));
        b.write(1);
        int[][] fields = {{143, 2}, {126, 4}, {127, 4}, {130, 4}, {131, 4}, {service == 17 ? 401 : id.startsWith("#") ? 423 : 404, 2}};
        b.write(fields.length);
        for (int[] f : fields) {
            PacketCodec.writeShort(b, f[0]);
            b.write(f[1]);
        }
        int bars = row == null ? 0 : Math.min(Math.max(step, 0), 269) + 1;
        for (int k = 0; k < bars; k++) {
            double[] q = row.at(k);
            double open = k == 0 ? row.refPrice : row.at(k - 1)[0];
            PacketCodec.writeInt(b, 540 + k);
            PacketCodec.writeInt(b, Float.floatToIntBits((float) open));
            PacketCodec.writeInt(b, Float.floatToIntBits((float) q[0]));
            PacketCodec.writeInt(b, Float.floatToIntBits((float) Math.max(open, q[0])));
            PacketCodec.writeInt(b, Float.floatToIntBits((float) Math.min(open, q[0])));
            PacketCodec.writeInt(b, (int) q[4]);
        }
        return b.toByteArray();
    }

    /** u8 count | (u8 service, id\0 name\0) per row: the symbols a search found. */
    private static void symbolRows(ByteArrayOutputStream b, java.util.List<QuoteServerStub.SymbolRow> rows) {
        b.write(rows.size());
        for (QuoteServerStub.SymbolRow r : rows) {
            b.write(r.service);
            cstrOut(b, r.id);
            cstrOut(b, QuoteServerStub.name(r));
        }
    }

    /**
     * The list form of a category answer: 01 | u8 fields | u8 groups (u8 service, u16 count, per row
     * id\0 name\0 and the fields' records), the rows grouped by service in their order.
     */
    private static void listRows(ByteArrayOutputStream b, java.util.List<QuoteServerStub.SymbolRow> rows,
            java.util.List<Integer> fields) {
        java.util.Map<Integer, java.util.List<QuoteServerStub.SymbolRow>> groups = new java.util.LinkedHashMap<>();
        for (QuoteServerStub.SymbolRow r : rows) {
            groups.computeIfAbsent(r.service, k -> new java.util.ArrayList<>()).add(r);
        }
        b.write(1);
        b.write(fields.size());
        b.write(groups.size());
        for (java.util.Map.Entry<Integer, java.util.List<QuoteServerStub.SymbolRow>> g : groups.entrySet()) {
            b.write(g.getKey());
            PacketCodec.writeShort(b, g.getValue().size());
            for (QuoteServerStub.SymbolRow r : g.getValue()) {
                cstrOut(b, r.id);
                cstrOut(b, QuoteServerStub.name(r));
                for (int field : fields) {
                    fieldRecord(b, field, r);
                }
            }
        }
    }

    /** A reply buffer that starts with the given bytes (the packet header: kind, service, type ...). */
    private static ByteArrayOutputStream reply(int... head) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int v : head) {
            b.write(v);
        }
        return b;
    }

    private static void record(ByteArrayOutputStream b, int key, int code, long value) {
        record(b, key, code, 4, value);
    }

    private static void record(ByteArrayOutputStream b, int key, int code, int size, long value) {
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

    /**
     * A usage packet B3 39 02 (app.report.BigDataCollector): record groups of items (key byte, UTF-8
     * value\0), each closed by a 0 key; the item keys, with the product (61), ";" after each group.
     */
    private static String usageRecord(byte[] d) {
        StringBuilder s = new StringBuilder();
        int p = 3;
        while (p < d.length) {
            int key = d[p++] & 0xFF;
            if (key == 0) {
                s.append(';');
                continue;
            }
            int end = p;
            while (end < d.length && d[end] != 0) {
                end++;
            }
            s.append(' ').append(key);
            if (key == 61) {
                s.append('=').append(new String(d, p, end - p, java.nio.charset.StandardCharsets.UTF_8));
            }
            p = end + 1;
        }
        return s.toString();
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
