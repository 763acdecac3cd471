/*
 * STAND-IN for the broker's trade gateway: one client connection of TradeGatewayStub. It reads and
 * writes the frames of app.net.tcp.TcpClient (all numbers little-endian):
 *   u32 length of the rest | u8 op | u16 channel | u8 subject length | subject | data
 * op 1 data, op 2 register channel+subject, op 3 unregister. Data goes back to the client only on a
 * channel and subject it registered, as the real bus routes by subscription.
 */
package stubs.trade;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class GatewayConnection extends Thread {
    static final int OP_DATA = 1;
    static final int OP_REGISTER = 2;
    static final int OP_UNREGISTER = 3;
    /** DspSession's command channel (group 0x65 + 80) and the subject its login goes to. */
    static final int CMD_CHANNEL = 0x450;
    static final String CMD_ACC = "_CMD_ACC";
    /** DspSession's service directory channel and subject. */
    static final int DSP_CHANNEL = 0x401;
    static final String DSP_DIRECTORY = "_DSP_00000";
    /** ProtocolClient's packet limit and fragment header size. */
    static final int PACKET_MAX = 1200;
    static final int HEADER = 5;

    private final TradeGatewayStub gateway;
    private final Socket socket;
    private final OutputStream out;
    private final Set<String> registered = new HashSet<>();
    private final Map<String, ByteArrayOutputStream> partial = new HashMap<>();
    private int replyId = 0;

    GatewayConnection(TradeGatewayStub gateway, Socket socket) throws IOException {
        super("trade-stub " + socket.getRemoteSocketAddress());
        setDaemon(true);
        this.gateway = gateway;
        this.socket = socket;
        this.out = socket.getOutputStream();
        socket.setTcpNoDelay(true);
    }

    void close() {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    @Override
    public void run() {
        TradeGatewayStub.log("client connected from " + socket.getRemoteSocketAddress());
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] head = new byte[4];
            while (true) {
                in.readFully(head);
                int size = u16(head, 0) | (u16(head, 2) << 16);
                if (size < 4 || size > 0x800000)
                    throw new IOException("bad frame length " + size);
                byte[] body = new byte[size];
                in.readFully(body);
                int channel = u16(body, 1);
                int subjectLength = body[3] & 0xff;
                String subject = new String(body, 4, subjectLength, StandardCharsets.ISO_8859_1);
                int offset = 4 + subjectLength;
                byte[] data = new byte[size - offset];
                System.arraycopy(body, offset, data, 0, data.length);
                switch (body[0]) {
                    case OP_REGISTER:
                        synchronized (registered) {
                            registered.add(channel + " " + subject);
                        }
                        break;
                    case OP_UNREGISTER:
                        synchronized (registered) {
                            registered.remove(channel + " " + subject);
                        }
                        break;
                    case OP_DATA:
                        onData(channel, subject, data);
                        break;
                    default:
                        throw new IOException("unknown op " + body[0]);
                }
            }
        } catch (IOException e) {
            TradeGatewayStub.log("client gone: " + e.getMessage());
        } finally {
            close();
            gateway.removed(this);
        }
    }

    private void onData(int channel, String subject, byte[] data) throws IOException {
        if (channel == CMD_CHANNEL && subject.equals(CMD_ACC))
            onCommand(data);
        else if (channel == DSP_CHANNEL && subject.equals(DSP_DIRECTORY))
            onLookup(data);
        else if (channel >= TradeGatewayStub.SERVICE_GROUP_BASE && channel < 0xa800)
            onFragment(channel, subject, data);
        else
            TradeGatewayStub.log("ignored data on " + channel + " " + subject);
    }

    /**
     * 21 00 | len account | len device | len password | len command subject: login, answered A1 00
     * on the command subject. 22 00 ...: the client leaves; nothing to answer.
     */
    private void onCommand(byte[] data) throws IOException {
        if (data.length < 2 || data[0] != 0x21)
            return;
        int pos = 2;
        String[] fields = new String[4];
        for (int i = 0; i < 4; i++) {
            int n = data[pos++] & 0xff;
            fields[i] = new String(data, pos, n, StandardCharsets.ISO_8859_1);
            pos += n;
        }
        TradeGatewayStub.log("login " + fields[0] + "/" + fields[1] + " command subject " + fields[3]);
        send(CMD_CHANNEL, fields[3], new byte[] { (byte) 0xa1, 0 });
    }

    /**
     * len reply subject | 02 01 | u16 0 | service name | 00: answered on 0x401 to the reply subject
     * with u16 channel (absolute) at 3, the name (17 bytes, zero-padded) at 5, the subject length at
     * 0x16 and the subject from 0x17.
     */
    private void onLookup(byte[] data) throws IOException {
        int n = data[0] & 0xff;
        String replyTo = new String(data, 1, n, StandardCharsets.ISO_8859_1);
        int pos = 1 + n + 4;
        int end = pos;
        while (end < data.length && data[end] != 0)
            end++;
        String name = new String(data, pos, end - pos, StandardCharsets.ISO_8859_1);
        int channel = TradeGatewayStub.SERVICE_GROUP_BASE + gateway.serviceChannel(name);
        byte[] subject = TradeGatewayStub.serviceSubject(name).getBytes(StandardCharsets.ISO_8859_1);
        byte[] reply = new byte[0x17 + subject.length];
        reply[0] = 0x02;
        reply[1] = 0x01;
        reply[3] = (byte) channel;
        reply[4] = (byte) (channel >> 8);
        byte[] nameBytes = name.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(nameBytes, 0, reply, 5, Math.min(nameBytes.length, 17));
        reply[0x16] = (byte) subject.length;
        System.arraycopy(subject, 0, reply, 0x17, subject.length);
        TradeGatewayStub.log("lookup " + name + " -> " + channel + " " + TradeGatewayStub.serviceSubject(name));
        send(DSP_CHANNEL, replyTo, reply);
    }

    /** One fragment of an XML request (see app.net.tcp.ProtocolClient.sendFragmented). */
    private void onFragment(int channel, String subject, byte[] data) throws IOException {
        if (data.length < HEADER)
            return;
        String key = channel + " " + subject + " " + (data[0] & 0xff) + " " + (data[1] & 0xff) + " " + u16(data, 2);
        ByteArrayOutputStream message = partial.remove(key);
        if ((data[4] & 0x7f) == 1 || message == null)
            message = new ByteArrayOutputStream();
        message.write(data, HEADER, data.length - HEADER);
        if ((data[4] & 0x80) == 0) {
            partial.put(key, message);
            return;
        }
        String xml = new String(message.toByteArray(), StandardCharsets.UTF_8);
        int replyChannel = TradeGatewayStub.replyChannel(xml);
        String replySubject = TradeGatewayStub.replySubject(xml);
        if (replyChannel < 0 || replySubject == null) {
            TradeGatewayStub.log("request without <channel>/<subject> dropped: " + xml);
            return;
        }
        sendFragmented(replyChannel, replySubject, data[0], data[1],
                gateway.answer(xml).getBytes(StandardCharsets.UTF_8));
    }

    /** Pushes a message nobody asked for (an order report) to a channel and subject; dropped if not registered. */
    void push(int channel, String subject, byte[] message) {
        try {
            sendFragmented(channel, subject, (byte) 0, (byte) 0, message);
        } catch (IOException e) {
            TradeGatewayStub.log("push failed: " + e.getMessage());
        }
    }

    /**
     * Sends a message in packets of at most 1200 bytes, each with the 5-byte fragment header.
     * Synchronized: replies (reader thread) and order pushes (fill thread) share replyId.
     */
    private synchronized void sendFragmented(int channel, String subject, byte mac0, byte mac5, byte[] message) throws IOException {
        replyId = (replyId + 1) & 0xffff;
        int room = PACKET_MAX - HEADER;
        int seq = 1;
        for (int offset = 0; offset < message.length || offset == 0; offset += room, seq = (seq + 1) % 128) {
            int n = Math.min(room, message.length - offset);
            byte[] packet = new byte[HEADER + n];
            packet[0] = mac0;
            packet[1] = mac5;
            packet[2] = (byte) replyId;
            packet[3] = (byte) (replyId >> 8);
            packet[4] = (byte) (offset + n >= message.length ? seq | 0x80 : seq);
            System.arraycopy(message, offset, packet, HEADER, n);
            send(channel, subject, packet);
            if (offset + n >= message.length)
                break;
        }
    }

    /**
     * Sends data to a channel and subject, if the client registered them. On a service channel any
     * registration of the channel will do: TradeGateway.sendServiceRequest registers
     * REQ.<prefix>.<bhno>.<cseq>.<broker> but may name IWOW.<prefix>.<broker> as reply subject.
     */
    private void send(int channel, String subject, byte[] data) throws IOException {
        synchronized (registered) {
            boolean ok = registered.contains(channel + " " + subject);
            for (String r : registered)
                ok |= channel >= TradeGatewayStub.SERVICE_GROUP_BASE && r.startsWith(channel + " ");
            if (!ok) {
                TradeGatewayStub.log("not registered, dropped: " + channel + " " + subject);
                return;
            }
        }
        byte[] subjectBytes = subject.getBytes(StandardCharsets.ISO_8859_1);
        int size = 4 + subjectBytes.length + data.length;
        byte[] frame = new byte[4 + size];
        frame[0] = (byte) size;
        frame[1] = (byte) (size >> 8);
        frame[2] = (byte) (size >> 16);
        frame[3] = (byte) (size >> 24);
        frame[4] = OP_DATA;
        frame[5] = (byte) channel;
        frame[6] = (byte) (channel >> 8);
        frame[7] = (byte) subjectBytes.length;
        System.arraycopy(subjectBytes, 0, frame, 8, subjectBytes.length);
        System.arraycopy(data, 0, frame, 8 + subjectBytes.length, data.length);
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }

    private static int u16(byte[] b, int i) {
        return (b[i] & 0xff) | ((b[i + 1] & 0xff) << 8);
    }
}
