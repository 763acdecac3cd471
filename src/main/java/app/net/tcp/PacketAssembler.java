/*
 * Rebuilds whole messages from fragments. addPacket appends each fragment's payload to a Partial
 * kept per message key. When the last fragment arrives, it moves the joined bytes as a new Packet
 * onto the done queue, and pollPacket copies them out oldest first. The partial map and the done
 * queue are the shared state, both guarded by the instance lock.
 */
package app.net.tcp;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Joins the fragments ProtocolClient.sendFragmented makes. Each fragment starts with the 5-byte
 * header mac[0], mac[5], u16 request id, sequence byte; the sequence counts 1, 2, ... within 7 bits
 * and carries 0x80 on the last fragment (a lone packet is 0x81). Fragments of one message share
 * channel, subject and the first 4 header bytes. Every method locks on the instance.
 */
class PacketAssembler {
    private static class Partial {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int nextSeq = 1;
    }

    public PacketAssembler() {
        partial = new HashMap<String, Partial>();
        done = new LinkedList<Packet>();
    }

    /**
     * Takes one fragment. Returns 1 when it completed a message, which pollPacket then gives out,
     * and 0 otherwise. A fragment out of sequence drops the message it belongs to.
     */
    public synchronized int addPacket(Packet fragment) {
        // A fragment shorter than the header has no sequence byte, so it is ignored.
        if (fragment.length < 5)
            return 0;
        // Example key: code 0, flags 3, subject Q, header bytes 18 and 52 and request id 7 give
        // 0/3/Q/18/52/7, so fragments of different requests never mix.
        String key = fragment.info.code + "/" + fragment.info.flags + "/" + fragment.info.text + "/"
                + (fragment.data[0] & 0xff) + "/" + (fragment.data[1] & 0xff) + "/" + ByteUtil.readInt16(fragment.data, 2);
        int seq = fragment.data[4] & 0x7f;
        // Taking the entry out means a dropped or finished message leaves nothing behind; it goes
        // back only while more fragments are expected.
        Partial message = partial.remove(key);
        if (null == message || seq != message.nextSeq) {
            // A message starts at sequence 1; any other fragment out of order is dropped.
            if (1 != seq)
                return 0;
            message = new Partial();
        }
        message.data.write(fragment.data, 5, fragment.length - 5);
        if (0 == (fragment.data[4] & 0x80)) {
            // After sequence 127 the next expected value wraps to 0.
            message.nextSeq = (seq + 1) % 128;
            partial.put(key, message);
            return 0;
        }
        // Reaching here means the 0x80 bit is set: the joined payloads, without their headers,
        // become one Packet tagged like the last fragment.
        byte[] bytes = message.data.toByteArray();
        done.add(new Packet(fragment.info.code, fragment.info.flags, fragment.info.text, bytes, bytes.length));
        return 1;
    }

    /**
     * Copies the oldest complete message into packet and returns its length; 0 when there is none.
     * Returns -4 when packet.data is too small, and then the message stays queued.
     */
    public synchronized int pollPacket(Packet packet) {
        Packet message = done.peek();
        if (null == message)
            return 0;
        // Returning -4 before the remove lets the caller retry with a bigger packet.
        if (message.length > packet.data.length)
            return -4;
        done.remove();
        System.arraycopy(message.data, 0, packet.data, 0, message.length);
        packet.length = message.length;
        packet.info.code = message.info.code;
        packet.info.flags = message.info.flags;
        packet.info.text = message.info.text;
        return message.length;
    }

    /**
     * Same as pollPacket; used before reading anything new.
     */
    public int pollIfAny(Packet packet) {
        return pollPacket(packet);
    }

    private HashMap<String, Partial> partial = null;
    private LinkedList<Packet> done = null;
}
