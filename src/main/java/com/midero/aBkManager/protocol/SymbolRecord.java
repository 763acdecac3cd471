/*
 * Packet with a record index of -1 until set, and its own new OrderState.
 */
package com.midero.aBkManager.protocol;

import com.midero.aBkManager.dataobj.OrderState;

public class SymbolRecord extends BasePacket
    {
    public int recordIndex = -1;
    public OrderState detail = new OrderState ();

    public SymbolRecord (int type)
        {
        super (type);
        }
    }
