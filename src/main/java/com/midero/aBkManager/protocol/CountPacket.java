/*
 * Packet with a total and a count; count starts at zero.
 */
package com.midero.aBkManager.protocol;

public class CountPacket extends BasePacket
    {
    public int total;
    public int count = 0;

    public CountPacket (int type)
        {
        super (type);
        }
    }
