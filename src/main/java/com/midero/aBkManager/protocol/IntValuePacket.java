/*
 * Packet carrying a single int value, which starts at zero.
 */
package com.midero.aBkManager.protocol;

public class IntValuePacket extends BasePacket
    {
    public int value   = 0;

    public IntValuePacket (int type)
        {
        super (type);
        }
    }
