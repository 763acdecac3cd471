/*
 * Packet with a total and a list of int values; each instance's list starts empty.
 */
package com.midero.aBkManager.protocol;

import java.util.ArrayList;

public class IntListPacket extends BasePacket
    {
    public int total;
    public ArrayList<Integer> values = new ArrayList<Integer> ();

    public IntListPacket (int type)
        {
        super (type);
        }
    }
