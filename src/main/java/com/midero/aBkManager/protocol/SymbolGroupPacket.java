/*
 * Group name, size and SymbolObj items; the protected constructor fixes the type at 0 and leaves
 * items null.
 */
package com.midero.aBkManager.protocol;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

public class SymbolGroupPacket extends BasePacket
    {
    public String groupName;
    public int groupSize;
    public ArrayList<SymbolObj> items;
    
    protected SymbolGroupPacket ()
        {
        super (0);
        }
    }
