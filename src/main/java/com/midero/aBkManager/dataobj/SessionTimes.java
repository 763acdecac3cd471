/*
 * Stores the session minutes and offsets as parallel arrays with their count. The constructor, set
 * and copyFrom each allocate fresh arrays of the stated size and copy element by element, so later
 * changes to the source arrays do not carry over.
 */
package com.midero.aBkManager.dataobj;

public class SessionTimes {
    public int size = 0;
    public int[] minutes = null;
    public int[] offsets = null;
    public boolean flag;

    public SessionTimes() {
    }

    /**
     * size must not exceed the length of either input array, or the copy throws
     * ArrayIndexOutOfBoundsException; set reads its arguments the same way but leaves flag
     * unchanged.
     */
    public SessionTimes(int size, int[] minutes, int[] offsets) {
        this.size = size;
        this.minutes = new int[size];
        this.offsets = new int[size];
        this.flag = false;
        int i = 0;
        while (i < this.size) {
            this.minutes[i] = minutes[i];
            this.offsets[i] = offsets[i];
            ++i;
        }
    }

    /**
     * Counts as empty when size is zero or either array is missing.
     */
    public boolean isEmpty() {
        return this.size == 0 || this.minutes == null || this.offsets == null;
    }

    public void set(int size, int[] minutes, int[] offsets) {
        this.size = size;
        this.minutes = new int[size];
        this.offsets = new int[size];
        int i = 0;
        while (i < this.size) {
            this.minutes[i] = minutes[i];
            this.offsets[i] = offsets[i];
            ++i;
        }
    }

    /**
     * A null source leaves this object unchanged; otherwise flag is copied too.
     */
    public void copyFrom(SessionTimes source) {
        if (source != null) {
            this.size = source.size;
            this.flag = source.flag;
            this.minutes = new int[this.size];
            this.offsets = new int[this.size];
            int i = 0;
            while (i < this.size) {
                this.minutes[i] = source.minutes[i];
                this.offsets[i] = source.offsets[i];
                ++i;
            }
        }
    }
}
