/*
 * Builds PriceBook tables for one type on demand from symbol records and caches them by table
 * code. It also remembers codes that had no record, so later lookups fail fast without another
 * build. Single-table and whole-type loads both pass through tryLoad.
 */
package com.midero.aBkManager.dataobj.market;

import android.text.TextUtils;

import com.midero.aBkManager.dataobj.symbolcache.SymbolDatabaseManager;
import com.midero.aBkManager.dataobj.symbolcache.SymbolRecord;
import com.midero.aBkManager.protocol.PriceBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class TableCache {
    private final HashMap<String, PriceBook> tables;
    /**
     * Never cleared, so a record added to the database later is not picked up by this instance for
     * a code already marked missing.
     */
    private final HashSet<String> missing;
    private byte type = 0;

    public TableCache(byte type) {
        this.type = type;
        tables = new HashMap<>();
        missing = new HashSet<>();
    }

    /**
     * True when the table is cached or was just built; a record whose fields are null returns
     * false without being marked missing, so it is retried on every call.
     */
    private synchronized boolean tryLoad(String tableCode, SymbolRecord record) {
        if (missing.contains(tableCode)) return false;
        if (true == tables.containsKey(tableCode)) return true;
        if (null == record) {
            missing.add(tableCode);
            return false;
        }
        return putTable(tableCode, record.fields);
    }

    private boolean putTable(String tableCode, HashMap<String, String> records) {
        if (null == records) return false;
        PriceBook table = JsonParser.buildTable(type, tableCode, records);
        // Callers hold the lock through tryLoad, so the checks, build and put run together and
        // each table is built once.
        synchronized (this) {
            tables.put(tableCode, table);
        }
        return true;
    }

    /**
     * Returns the live map rather than a copy, and it is read outside the lock.
     */
    public HashMap<String, PriceBook> getTables() {
        loadAll();
        return tables;
    }

    public PriceBook getTable(String tableCode) {
        if (false == loadTable(tableCode)) return null;
        synchronized (this) {
            return tables.get(tableCode);
        }
    }

    /**
     * Keeps loading after a failure, so the result is true only when every record loaded; a null
     * record list gives false.
     */
    public boolean loadAll() {
        ArrayList<SymbolRecord> records = SymbolDatabaseManager.getInstance()
                                              .loadRecords(type);
        if (null == records) return false;
        boolean bRet = true;
        for (SymbolRecord record : records) {
            bRet &= tryLoad(record.id, record);
        }
        return bRet;
    }

    public boolean loadTable(String tableCode) {
        // A null or empty code is rejected before any database lookup and is never added to
        // missing.
        if (null == tableCode || TextUtils.isEmpty(tableCode)) return false;
        SymbolRecord record = SymbolDatabaseManager.getInstance().findRecord(type,
                                                                             tableCode);
        return tryLoad(tableCode, record);
    }
}
