/*
 * reset returns every field to its starting value except name, which identifies the service, so
 * the same object can be looked up again. items is a Vector, so single adds and removes on it are
 * synchronized.
 */
package app.net.tcp;

import java.util.Vector;

/**
 * One service under a function code: the request channel (count) and subject (name) found by the
 * lookup, the reply subject (text) and every reply subject used with it (items). ready stays true
 * until a lookup has been done for it.
 */
class SessionState {
    public SessionState(String svcName) {
        name = svcName;
    }

    /**
     * Forgets the lookup, so the next send looks the service up again.
     */
    public void reset() {
        ready = true;
        count = 0;
        text = "";
        items.clear();
    }

    public  boolean         ready = true;
    public  int             count = 0;
    public  String          name = "";
    public  String          text = "";
    public  Vector<String>  items = new Vector<String>();
}
