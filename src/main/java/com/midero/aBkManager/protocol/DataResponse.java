/*
 * Holds a table reply as flat PriceLevel entries; a full reply of 3 rows by 4 columns carries 12
 * values.
 */
package com.midero.aBkManager.protocol;

import com.midero.aBkManager.dataobj.PriceLevel;

import java.util.ArrayList;

/**
 * Reply to a type 14 request (IntListPacket, keyed by total): count rows of columns values each,
 * flattened into values.
 */
public class DataResponse extends BasePacket {
    public int total;
    public int count;
    public int columns;
    public ArrayList<PriceLevel> values = new ArrayList<PriceLevel>();

    public DataResponse(int type) {
        super(type);
    }
}
