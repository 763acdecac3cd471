/*
 * Holds packets under the store's own lock. store adds a fresh Packet built from the given one.
 * takeMatching finds the first entry whose code, flags and text all match, copies its bytes into
 * the caller's packet and removes it.
 */
package app.net.tcp;

import java.util.ArrayList;
import java.util.List;

class PacketStore {
    
    public PacketStore() {
		packets = new ArrayList<Packet>();
	}
    
    public int takeMatching(int type, int tag, String src, Packet packet) {
        synchronized (this) {
            for (int idx = 0; idx < packets.size(); idx++) {
                if (type == packets.get(idx).info.code &&
                        tag == packets.get(idx).info.flags &&
                        src.equals(packets.get(idx).info.text)) {
                    // The caller's packet.data must hold the stored length, and src must be
                    // non-null once the list has entries.
                    System.arraycopy(packets.get(idx).data, 0, packet.data, 0, packets.get(idx).length);
                    packet.length = packets.get(idx).length;
                    packets.remove(idx);
                    return packet.length;
                }
            }
        }
        // 0 means no match, which is the same value a matched zero-length packet returns.
        return 0;
    }
    
    public void store(Packet packet) {
        synchronized (this) {
            Packet  entry = new Packet(packet.info.code, packet.info.flags, packet.info.text, packet.data, packet.length);

            packets.add(entry);
        }
    }
    
    private List<Packet> packets = null;
}
