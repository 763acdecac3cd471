/*
 * Packet with an array of names and two code bytes; names is null until assigned.
 */
package com.midero.aBkManager.protocol;

public class CodeListPacket extends BasePacket
    {
    public String[] names = null;
    public byte firstCode;
    public byte secondCode;
    
    public CodeListPacket (int type)
        {
        super (type);
        }
    }
