/*
 * Receives results; RequestManager delivers its type-63 completion packet through onPacket.
 */
package com.midero.aBkManager;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.protocol.BasePacket;

public interface SymbolListener {
    void onPacket(BasePacket basePacket);

    void onSymbols(SymbolObj[] symbolObjArr);
}
