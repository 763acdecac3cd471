/*
 * Carries one int value; the protected constructor fixes the packet type at 0.
 */
package com.midero.aBkManager.protocol;

public class ValuePacket extends BasePacket
    {
    public int value;

    protected ValuePacket ()
        {
        super (0);
        }
    }
