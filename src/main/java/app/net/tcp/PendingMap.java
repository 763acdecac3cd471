/*
 * Stores code and tag results by key under the map's own lock. put inserts an entry or overwrites
 * it in place. takeResult copies the entry into info.flags and info.text and then removes it, so
 * each put can be taken once.
 */
package app.net.tcp;

import java.util.Map;
import java.util.TreeMap;

class PendingMap {     
    public PendingMap() {
		entries = new TreeMap<String, CallbackEntry>();
	}
    
    public boolean takeResult(String sKey, PacketInfo info) {
        synchronized (this) {
            // A null key throws, since a TreeMap with natural ordering rejects null keys.
            CallbackEntry  entry = entries.get(sKey);
            if (null == entry)
                return false;
            info.flags = entry.code;
            info.text = entry.tag;
            entries.remove(sKey);
        }
        return true;
    }
    
    public void put(String sKey, int nCode, String sTag) {
        synchronized (this) {
            CallbackEntry  entry = entries.get(sKey);
            if (null == entry) {
                entry = new CallbackEntry(nCode, sTag);
                entries.put(sKey, entry);
            }
            else {
                entry.code = nCode;
                entry.tag = sTag;
            }
        }
    }
    
    private Map<String, CallbackEntry> entries = null;
}
