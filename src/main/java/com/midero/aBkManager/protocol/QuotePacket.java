/*
 * List of SymbolEntry quotes with a count; the protected constructor fixes the type at 0 and
 * leaves quotes null.
 */
package com.midero.aBkManager.protocol;

import java.util.ArrayList;

public class QuotePacket extends BasePacket
    {
    public ArrayList<SymbolEntry> quotes;
    public int quoteCount;
    
    protected QuotePacket ()
        {
        super (0);
        }
    }
