/*
 * Packet carrying an index, which is 0 unless the second constructor sets it, and a list of
 * integers that can be replaced.
 */
package com.midero.aBkManager.protocol;

import java.util.ArrayList;

/**
 * Request object for int list-related commands.
 */
public class IntListRequest extends BasePacket {
    private ArrayList<Integer> values = null;
    private int index = 0;

    public IntListRequest(int _packetType) {
        super(_packetType);
    }

    public IntListRequest(int _packetType, int index) {
        super(_packetType);
        this.index = index;
    }

    public ArrayList<Integer> getValues() {
        return values;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Null is ignored and the current list is kept; any other list is stored by reference, so
     * later changes the caller makes to it show through getValues.
     */
    public void setValues(ArrayList<Integer> values) {
        if (values == null) {
            return;
        }
        this.values = new ArrayList<Integer>();
        this.values.clear();
        this.values = values;
    }
}
