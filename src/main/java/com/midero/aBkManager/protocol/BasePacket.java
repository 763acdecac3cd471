/*
 * Base for the packet types in this package: it stores the type code given at construction, plus
 * public flags, text, ready, payload and message fields that start empty.
 */
package com.midero.aBkManager.protocol;

public class BasePacket
    {
    public int packetType    = 0;
    public byte flags        = 0;
    public String text       = null;
    public boolean ready     = false;
    public byte[]  payload   = null;
    public String  message   = null;
    
    public BasePacket (int type)
        {
        packetType = type; 
        }
    
    }
