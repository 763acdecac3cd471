/*
 * Holds mutable per-order flags and counters, starting with side -1 and every other field zero or
 * false; index is left at the default 0.
 */
package com.midero.aBkManager.dataobj;

public class OrderState {
    public boolean cancelled;
    public byte phase;
    public boolean active;
    public int pendingB;
    public int index;
    public boolean filled;
    public int quantity;
    public int pendingA;
    public byte side;

    public OrderState() {
        this.side = -1;
        this.pendingA = 0;
        this.pendingB = 0;
        this.active = false;
        this.phase = 0;
        this.quantity = 0;
        this.filled = false;
        this.cancelled = false;
    }

    /**
     * Resets pendingA only when it is exactly 1, so a value such as 2 stays as it is;
     * clearPendingB treats pendingB the same way.
     */
    public void clearPendingA() {
        if (this.pendingA == 1) {
            this.pendingA = 0;
        }
    }

    public void clearPendingB() {
        if (this.pendingB == 1) {
            this.pendingB = 0;
        }
    }
}
