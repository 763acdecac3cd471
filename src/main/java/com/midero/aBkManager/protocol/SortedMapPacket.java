/*
 * TreeMap keyed by int, which keeps PriceLevel entries in ascending key order; it is null until
 * assigned.
 */
package com.midero.aBkManager.protocol;

import com.midero.aBkManager.dataobj.PriceLevel;

import java.util.TreeMap;

public class SortedMapPacket extends BasePacket
    {
    public TreeMap<Integer, PriceLevel> sortedItems = null;

    public SortedMapPacket (int type)
        {
        super (type);
        }
    }
