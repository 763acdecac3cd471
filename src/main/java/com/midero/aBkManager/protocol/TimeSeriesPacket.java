/*
 * Holds the requested names and the time records of a series reply; add appends, so the records
 * keep the order they arrive in.
 */
package com.midero.aBkManager.protocol;

import com.midero.aBkManager.symbol.TimeRecord;

import java.util.ArrayList;

/**
 * Type 31, the reply to a CodeListPacket (30): the names asked for, then timed values by day.
 */
public class TimeSeriesPacket extends BasePacket {
    public String[] names;
    public ArrayList<TimeRecord> records = new ArrayList<TimeRecord>();

    public TimeSeriesPacket(int type) {
        super(type);
    }

    public void add(TimeRecord record) {
        records.add(record);
    }
}
