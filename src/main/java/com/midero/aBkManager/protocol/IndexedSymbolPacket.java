/*
 * Extends the index list with symbol names, a map from name to SymbolQuote, and a limit that
 * defaults to 1000.
 */
package com.midero.aBkManager.protocol;

import com.midero.aBkManager.parser.PacketDecoder;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;
import java.util.HashMap;

public class IndexedSymbolPacket extends IndexListPacket
    {
    public ArrayList<String> names = new ArrayList<String> ();
    public HashMap<String, SymbolQuote> symbolsByName = new HashMap<String, SymbolQuote> ();
    
    public int limit = 1000;

    public IndexedSymbolPacket (int type)
        {
        super (type);
        }
    
    /**
     * Converts each stored index through PacketDecoder.resolveFieldCode, using this packet's
     * flags, and keeps the same order and length; it returns null only if indexes was set to null.
     */
    int[] toIndexArray ()
        {
        if (null == indexes)
            return null;
        
        int[] codes = new int[indexes.size ()];
        for (int index = 0; index < indexes.size (); index++)
            codes[index] = PacketDecoder.resolveFieldCode (indexes.get (index), flags);
        
        return codes;        
        }
    }
