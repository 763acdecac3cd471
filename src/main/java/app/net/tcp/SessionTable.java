/*
 * Wraps a synchronized Hashtable of SessionState keyed by string.
 */
package app.net.tcp;

import java.util.Hashtable;

class SessionTable {
    public  Hashtable<String, SessionState>		sessions = new Hashtable<String, SessionState>();
}
