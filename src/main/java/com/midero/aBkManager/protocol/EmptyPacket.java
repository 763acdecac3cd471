/*
 * Packet that carries only its type code and the base fields.
 */
package com.midero.aBkManager.protocol;

public class EmptyPacket extends BasePacket
    {
    public EmptyPacket (int type)
        {
        super (type);
        }
    
    }
