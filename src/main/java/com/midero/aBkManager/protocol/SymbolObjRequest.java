/*
 * Packet carrying a name and two lists of SymbolObj items, symbols and extraSymbols, both created
 * empty so they can be filled without null checks.
 */
package com.midero.aBkManager.protocol;

public class SymbolObjRequest extends BasePacket {

    public String name = null;
    public java.util.ArrayList<com.midero.aBkManager.dataobj.SymbolObj> symbols = new java.util.ArrayList<com.midero.aBkManager.dataobj.SymbolObj>();
    public java.util.ArrayList<com.midero.aBkManager.dataobj.SymbolObj> extraSymbols = new java.util.ArrayList<com.midero.aBkManager.dataobj.SymbolObj>();

    public SymbolObjRequest(int _packetType) {
        super(_packetType);
    }

    /**
     * Calls transSymbolIdToString on each item, symbols first and then extraSymbols; empty lists
     * do nothing.
     */
    public void transformSymbols() {
        for (com.midero.aBkManager.dataobj.SymbolObj sym : symbols) {
            sym.transSymbolIdToString();
        }

        for (com.midero.aBkManager.dataobj.SymbolObj sym : extraSymbols) {
            sym.transSymbolIdToString();
        }
    }
}
