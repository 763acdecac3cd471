/*
 * Holds a fixed id, port and payload, plus a deadline that stays unset (-1) until resetDeadline
 * arms it at the current time plus 30000 ms. isExpired is false while the deadline is unarmed and
 * true once the clock reaches it. Port 5500 is the default, and isCustomPort reports any other
 * port.
 */
package jaltaNo;

import java.util.Calendar;

/**
 * Queue entry holding an id, a port and a payload, with an optional deadline 30 seconds after it is armed.
 */
public class TimedEntry {

    private final int id, port;
    private final Object payload;
    private final long timeoutMillis;
    private long deadlineMillis;

    TimedEntry(int id, int port, Object payload) {
        this.id = id;
        this.port = port;
        this.payload = payload;
        this.timeoutMillis = 30000;
        this.deadlineMillis = -1;
    }

    TimedEntry(int id, Object payload) {
        this.id = id;
        this.port = 5500;
        this.payload = payload;
        this.timeoutMillis = 30000;
        this.deadlineMillis = -1;
    }

    int getId() {
        return id;
    }

    Object getPayload() {
        return payload;
    }

    int getPort() {
        return port;
    }

    boolean hasDeadline() {
        return -1 != this.deadlineMillis;
    }

    boolean isCustomPort() {
        return 5500 != port;
    }

    boolean isExpired() {
        if (!hasDeadline()) return false;
        // Uses wall-clock time from Calendar, so a change of the system clock moves the expiry.
        return deadlineMillis <= Calendar.getInstance().getTimeInMillis();
    }

    void resetDeadline() {
        this.deadlineMillis = Calendar.getInstance().getTimeInMillis() + timeoutMillis;
    }

}
