/*
 * Packet holding a label, two type bytes that default to 0x01 and 0x02, and a growing list of int
 * indexes.
 */
package com.midero.aBkManager.protocol;

import java.util.ArrayList;

public class IndexListPacket extends BasePacket
    {
    public String label;
    public byte typeA = 0x01;
    public byte typeB = 0x02;
    public ArrayList<Integer> indexes = new ArrayList<Integer> ();
    public int count = 0;

    public IndexListPacket (int type)
        {
        super (type);
        }

    /**
     * Appends in call order and keeps duplicates; count is not changed here.
     */
    public void addIndex (int code)
        {
        indexes.add (code);
        }
    }
