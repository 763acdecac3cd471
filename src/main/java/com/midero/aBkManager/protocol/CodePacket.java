/*
 * Carries a symbol search reply: the matched symbols, plus the keyword and query strings tied to
 * them.
 */
package com.midero.aBkManager.protocol;

import com.midero.aBkManager.dataobj.SymbolObj;

/**
 * A symbol search result: the symbols found for keyword, which the search views filter by
 * query.
 */
public class CodePacket extends BasePacket {
    public String keyword;
    public String query;
    public SymbolObj[] symbols;

    public CodePacket(int type) {
        super(type);
    }
}
