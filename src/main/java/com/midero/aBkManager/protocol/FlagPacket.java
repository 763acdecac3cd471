/*
 * Packet with an enabled switch and an int code, both false or zero by default.
 */
package com.midero.aBkManager.protocol;

public class FlagPacket extends BasePacket
    {
    public boolean enabled = false;
    public int code        = 0;

    public FlagPacket (int type)
        {
        super(type);
        }
    }
