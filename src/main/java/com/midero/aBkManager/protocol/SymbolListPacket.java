/*
 * Packet holding a list of TimeRecord entries that starts empty for each instance.
 */
package com.midero.aBkManager.protocol;

import com.midero.aBkManager.symbol.TimeRecord;

import java.util.ArrayList;

public class SymbolListPacket extends BasePacket
    {
    public ArrayList<TimeRecord> symbols = new ArrayList<TimeRecord> ();

    public SymbolListPacket (int type)
        {
        super (type);
        }
    }
