/*
 * Holds one symbol row: its ID plus a map from column name to string value, which setField fills
 * and recreates if it was set to null.
 */
package com.midero.aBkManager.dataobj.symbolcache;

import java.util.HashMap;

public class SymbolRecord {
    public String id;
    public HashMap<String, String> fields = new HashMap<>();

    public SymbolRecord(String recordId) {
        id = recordId;
    }

    public void setField(String name, String val) {
        if (fields == null) {
            fields = new HashMap<>();
        }
        fields.put(name, val);
    }
}
