/*
 * Packet wrapping a string array that is null until assigned.
 */
package com.midero.aBkManager.protocol;

public class StringListPacket extends BasePacket
    {
    public String[] values = null;
    
    public StringListPacket (int type)
        {
        super (type);
        }
    }
