package com.midero.aBkManager.subscription;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.Hashtable;

/**
 * Adds a name table keyed by the symbol id minus its first six characters.
 */
public class SymbolNameCache extends SymbolManager {

    private Hashtable<String, String> symbolNames = null;

    public SymbolNameCache(byte flag) {
        super(flag);
        symbolNames = new Hashtable<>();
        return;
    }

    /**
     * Keeps the names of the given symbols, keyed by the symbol id after its first 6 characters.
     * @param symbolSet register symbol object table
     */
    @Override
    public void setSymbols(SymbolObj[] symbolSet) {
        // clear symbol code set
        if (symbolNames != null)
            symbolNames.clear();

        // Ids of six characters or fewer are skipped; a null array throws.
        for (int i = 0; i < symbolSet.length; i++) {
            SymbolObj myTs = symbolSet[i];
            String tmpStr = myTs.getSymbolId();
            if (tmpStr.length() > 6) {
                tmpStr = tmpStr.substring(6);
                symbolNames.put(tmpStr, myTs.getSymbolName());
            }
        }
        return;
    }

    @Override
    protected void setFlag( String releaseCode, boolean param, Listener listener) {
        super.setFlag(releaseCode, param, listener);

        // Closing with param true also discards every cached name.
        if ( param )
            symbolNames.clear();


    }
}
