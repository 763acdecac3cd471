/*
 * Remembers which channel and subject pairs are registered, so store sends a registration only
 * once per pair and removeAll can undo them all. Each pair is kept as one string in a Vector: the
 * channel number, a space and the subject. The session does the actual sending.
 */
package app.net.tcp;

import java.util.Vector;

/**
 * The reply subjects this client has asked the server to route back, as channel and subject
 * pairs. Channels count within group 0x6b, the group TradeGateway sends its requests on. Every
 * method locks on the instance.
 */
class RequestCache {
    private static final int GROUP = 0x6b;

    public RequestCache(DspSession session) {
        this.session = session;
        entries = new Vector<String>();
    }

    /**
     * Registers the subject with the server once; storing a pair already held returns 0 at once.
     * Returns the session's code when the registration fails.
     */
    public synchronized int store(int channel, String subject) {
        // Example: channel 3 and subject A B give 3 A B. The first space always ends the channel,
        // since an int has none.
        String entry = channel + " " + subject;
        if (entries.contains(entry))
            return 0;
        int result = session.writeString(GROUP, channel, subject);
        // Only a 0 result is recorded, so a failed registration is tried again on the next store.
        if (0 == result)
            entries.add(entry);
        return result;
    }

    /**
     * Unregisters the subject with the server. The pair stays held when that fails.
     */
    public synchronized int remove(int channel, String subject) {
        int result = session.sendCommand(GROUP, channel, subject);
        if (0 == result)
            entries.remove(channel + " " + subject);
        return result;
    }

    /**
     * Unregisters every pair held, then forgets them.
     */
    public synchronized void removeAll() {
        for (String entry : entries) {
            int pos = entry.indexOf(' ');
            // Results are ignored here, and every pair is forgotten even when its unregistration
            // fails.
            session.sendCommand(GROUP, Integer.parseInt(entry.substring(0, pos)), entry.substring(pos + 1));
        }
        entries.clear();
    }

    /**
     * Forgets every pair without telling the server, for a connection that is already closed.
     */
    public synchronized void clear() {
        entries.clear();
    }

    private DspSession session = null;
    private Vector<String> entries = null;
}
