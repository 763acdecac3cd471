/*
 * Gives read-only access to per-type symbol SQLite files in the app's database directory and turns
 * their rows into SymbolRecord objects. A singleton keeps a static Android context, set by
 * initialize, and a map of open handles keyed by the data type byte. openDatabase opens an
 * existing file lazily and caches the handle. loadRecords and findRecord build a SELECT of the ID
 * column plus a fixed per-type column list from a per-type table, then read each row into a record
 * whose fields map column name to string value. initialize must run before any file can open, and
 * closeAll closes and forgets every cached handle.
 */
package com.midero.aBkManager.dataobj.symbolcache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SymbolDatabaseManager {

    /**
     * Per-type column lists shared by every instance; only non-empty lists are stored, so an
     * unknown type rebuilds an empty list on each call.
     */
    private static final HashMap<Byte, ArrayList<String>> columnCache = new HashMap<>();

    /**
     * Stays null until initialize runs; while it is null, openDatabase and getDatabasePath return
     * null.
     */
    private static Context context;

    private static SymbolDatabaseManager instance;

    /**
     * Creates the singleton only if absent but always replaces the context, so a second call
     * changes where later files are looked up while already cached handles stay open.
     */
    public static void initialize(Context ctx) {
        if(instance == null)
            instance = new SymbolDatabaseManager();
        context = ctx;
    }

    /**
     * Double quotes make SQL read the text as an identifier, so a numeric column name such as 177
     * selects that column instead of the number literal 177.
     */
    private void appendQuoted(StringBuilder sb, String name, boolean appendComma) {
        if(sb == null || name == null)
            return;
        sb.append("\"");
        sb.append(name);
        sb.append("\"");
        if(appendComma)
            sb.append(",");
    }

    /**
     * The comma choice goes by index: every entry but the one at the last index gets a comma, and
     * null or empty entries write nothing, for example ["a","b"] gives "a","b".
     */
    private void appendQuotedList(StringBuilder sb, ArrayList<String> names) {
        if(sb == null || names == null)
            return;
        for(int i=0;i<names.size();i++) {
            String name = names.get(i);
            if(name == null || TextUtils.isEmpty(name))
                continue;
            appendQuoted(sb, name, i != names.size() - 1);
        }
    }

    private void appendSingleQuoted(StringBuilder sb, String name, boolean appendComma) {
        if(sb == null || name == null)
            return;
        sb.append("'");
        // Double embedded quotes so the value stays a single SQL string literal
        sb.append(name.replace("'", "''"));
        sb.append("'");
        if(appendComma)
            sb.append(",");
    }

    /**
     * Same layout as appendQuotedList, but it writes single-quoted literals for the ID IN list.
     */
    private void appendSingleQuotedList(StringBuilder sb, ArrayList<String> names) {
        if(sb == null || names == null)
            return;
        for(int i=0;i<names.size();i++) {
            String name = names.get(i);
            if(name == null || TextUtils.isEmpty(name))
                continue;
            appendSingleQuoted(sb, name, i != names.size() - 1);
        }
    }

    /**
     * Returns the cached list object itself, so callers must not change it. On a miss the list is
     * built from the switch, and types that share case labels get lists with equal content.
     */
    private ArrayList<String> getColumns(byte dataType) {
        ArrayList<String> cached = columnCache.get(dataType);
        if(cached != null)
            return cached;
        ArrayList<String> columns = new ArrayList<>();
        switch(dataType) {
            // 0x01 and 0x6A fall through and share the 0x6D column list.
            case 0x01:

            case 0x6A:

            case 0x6D: {
                columns.add("177");
                columns.add("235");
                columns.add("290");
                columns.add("632");
                columns.add("1000");
                columns.add("1002");
                columns.add("1003");
                columns.add("1005");
                columns.add("1007");
                columns.add("1008");
                columns.add("1021");
                columns.add("1040");
                columns.add("1057");
                columns.add("20061");
                break;
            }
            case 0x06: {
                columns.add("177");
                columns.add("235");
                columns.add("290");
                columns.add("632");
                columns.add("1000");
                columns.add("1002");
                columns.add("1003");
                columns.add("1005");
                columns.add("1007");
                columns.add("1008");
                columns.add("1021");
                columns.add("1040");
                columns.add("1057");
                break;
            }
            // 0x09 falls through to 0x64 and shares its list.
            case 0x09:

            case 0x64: {
                columns.add("235");
                columns.add("290");
                columns.add("632");
                columns.add("1000");
                columns.add("1002");
                columns.add("1003");
                columns.add("1005");
                columns.add("1007");
                columns.add("1008");
                columns.add("1021");
                columns.add("1040");
                columns.add("1057");
                break;
            }
            case 0x65: {
                columns.add("235");
                columns.add("1000");
                columns.add("1002");
                columns.add("1003");
                columns.add("1005");
                columns.add("1007");
                columns.add("1008");
                columns.add("1021");
                columns.add("1040");
                columns.add("1057");
                break;
            }
            case 0x10: {
                columns.add("177");
                columns.add("275");
                columns.add("290");
                columns.add("309");
                columns.add("632");
                columns.add("1019");
                columns.add("1020");
                columns.add("1021");
                columns.add("1057");
                columns.add("20066");
                break;
            }
            case 0x7A: {
                columns.add("177");
                columns.add("275");
                columns.add("290");
                columns.add("632");
                columns.add("1019");
                columns.add("1020");
                columns.add("1021");
                columns.add("1057");
                break;
            }
            case 0x41: {
                columns.add("1019");
                columns.add("1020");
                columns.add("1021");
                columns.add("1057");
                break;
            }
            // These four types fall through to one shared list.
            case 0x15:

            case 0x1A:

            case 0x1B:

            case 0x6B: {
                columns.add("275");
                columns.add("290");
                columns.add("632");
                columns.add("1019");
                columns.add("1020");
                columns.add("1021");
                columns.add("1040");
                columns.add("1057");
                break;
            }
            case 0x16: {
                columns.add("177");
                columns.add("275");
                columns.add("290");
                columns.add("340");
                columns.add("428");
                columns.add("632");
                columns.add("1019");
                columns.add("1020");
                columns.add("1021");
                columns.add("1040");
                columns.add("1057");
                break;
            }
            default: {
                break;
            }
        }
        // An unknown type gives an empty list, which queryByIds still accepts; readRecords then
        // closes the cursor and returns null.
        if(!columns.isEmpty())
            columnCache.put(dataType, columns);
        return columns;
    }

    /**
     * A null id returns null before any query; a single id is wrapped in a one-element list.
     */
    private Cursor queryById(SQLiteDatabase db, byte dataType, String id) {
        ArrayList<String> ids = new ArrayList<>();
        if(id == null)
            return null;
        ids.add(id);
        return queryByIds(db, dataType, ids);
    }

    /**
     * Builds SELECT "ID",<columns> FROM table, plus WHERE ID IN (...) only when ids is non-empty,
     * and returns the open cursor for readRecords to close. For example, type 0x41 with id X gives
     * SELECT "ID","1019","1020","1021","1057" FROM F1_41_S2_U8 WHERE ID IN ('X'). It returns null
     * when db is null or the type has no table.
     */
    @SuppressLint("Recycle")
    private Cursor queryByIds(SQLiteDatabase db, byte dataType, ArrayList<String> ids) {
        if(db == null)
            return null;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        ArrayList<String> columns = getColumns(dataType);
        String tableName = getTableName(dataType);
        if(columns == null || tableName == null)
            return null;
        // ID goes first and takes a trailing comma because the column list follows it.
        appendQuoted(sb, "ID", true);
        appendQuotedList(sb, columns);
        sb.append(" FROM ");
        sb.append(tableName);
        if (!ids.isEmpty()) {
            sb.append(" WHERE ID IN (");
            appendSingleQuotedList(sb, ids);
            sb.append(")");
        }
        return db.rawQuery(sb.toString(), null);
    }

    /**
     * An empty id list leaves out the WHERE clause, so every row is selected.
     */
    private Cursor queryAll(SQLiteDatabase db, byte dataType) {
        return queryByIds(db, dataType, new ArrayList<>());
    }

    /**
     * Does not set the context, so initialize is still needed before any database can be opened.
     */
    public static SymbolDatabaseManager getInstance() {
        if(instance == null)
            instance = new SymbolDatabaseManager();
        return instance;
    }

    /**
     * Read-only handles keyed by data type; openDatabase fills it and closeAll empties it.
     */
    private final HashMap<Byte, SQLiteDatabase> databases = new HashMap<>();

    /**
     * Returns null for any type not listed, which makes queryByIds return null.
     */
    private String getTableName(byte dataType) {
        switch(dataType) {
            case 0x01: return "F1_01_S2_U8";
            case 0x06: return "F1_06_S2_U8";
            case 0x09: return "F1_09_S2_U8";
            case 0x10: return "F1_10_S2_U8";
            case 0x15: return "F1_15_S2_U8";
            case 0x16: return "F1_16_S2_U8";
            case 0x1A: return "F1_1A_S2_U8";
            case 0x1B: return "F1_1B_S2_U8";
            case 0x41: return "F1_41_S2_U8";
            case 0x64: return "F1_64_S2_U8";
            case 0x65: return "F1_65_S2_U8";
            case 0x6A: return "F1_6A_S2_U8";
            case 0x6D: return "F1_6D_S2_U8";
            case 0x7A: return "F1_7A_S2_U8";
            case 0x6B: return "F1_6B_S2_U8";
            default: return null;
        }
    }

    /**
     * Turns every row into a record and closes the cursor on every path where it is not null. Rows
     * with no ID column or a null ID are skipped. A listed column that is absent from the result
     * makes getColumnIndexOrThrow throw IllegalArgumentException, which is caught, so that field
     * is left unset and the record may hold fewer fields than the list.
     */
    private ArrayList<SymbolRecord> readRecords(byte dataType, Cursor cursor) {
        ArrayList<String> columns = getColumns(dataType);

        if(cursor == null)
            return null;
        if(columns == null || columns.isEmpty()) {
            cursor.close();
            return null;
        }
        ArrayList<SymbolRecord> records = new ArrayList<>();
        while(cursor.moveToNext()) {
            int idIndex = cursor.getColumnIndex("ID");
            if(-1 == idIndex)
                continue;
            String id = cursor.getString(idIndex);
            if(id == null)
                continue;
            SymbolRecord rec = new SymbolRecord(id);

            for(String column : columns) {
                if(column == null)
                    continue;
                try {
                    int index = cursor.getColumnIndexOrThrow(column);
                    String value = cursor.getString(index);
                    rec.setField(column, value);
                } catch (
                        IllegalArgumentException ignored) {
                }
            }
            records.add(rec);
        }
        cursor.close();
        return records;
    }

    /**
     * After this the map is empty, so the next openDatabase for any type opens its file again.
     */
    public void closeAll() {
        if(databases == null)
            return;

        for(Map.Entry<Byte, SQLiteDatabase> entry : databases.entrySet()) {
            SQLiteDatabase database = entry.getValue();
            if(database != null && database.isOpen())
                database.close();
        }
        databases.clear();
    }

    /**
     * Returns every row of the type's table, or null when the context is unset, the file does not
     * exist or the type is unknown.
     */
    public ArrayList<SymbolRecord> loadRecords(byte dataType) {
        SQLiteDatabase db = openDatabase(dataType);
        if(db == null)
            return null;
        Cursor res = queryAll(db, dataType);
        if(res == null)
            return null;
        return readRecords(dataType, res);
    }

    /**
     * Formats the type as two uppercase hex digits, for example 0x1A gives SymbolFiles_1A.db.
     */
    @SuppressLint("DefaultLocale")
    public String getDbFileName(byte dataType) {
        String fileName = String.format("%s%02X%s", "SymbolFiles_", dataType, ".db");
        return fileName;
    }

    /**
     * Resolves the name inside the app's database directory through Context.getDatabasePath.
     */
    public String getDatabasePath(String fileName) {
        if(context == null || fileName == null)
            return null;

        return context.getDatabasePath(fileName).getAbsolutePath();
    }

    /**
     * A cached handle is returned first. Otherwise only an existing file is opened, read-only, and
     * then cached. A missing file is not cached, so each later call checks the disk again.
     */
    @SuppressLint("DefaultLocale")
    public SQLiteDatabase openDatabase(byte dataType) {
        if(context == null)
            return null;
        SQLiteDatabase db = databases.get(dataType);
        if(db != null)
            return db;
        String fileName = getDatabasePath(getDbFileName(dataType));
        File file = new File(fileName);
        if(!file.exists())
            return null;
        db = SQLiteDatabase.openDatabase(fileName, null, SQLiteDatabase.OPEN_READONLY);
        databases.put(dataType, db);
        return db;
    }

    /**
     * Runs an ID IN query for the one id and returns the first record whose id equals it exactly,
     * or null. A null or empty id returns null before any database work.
     */
    public SymbolRecord findRecord(byte dataType, String id) {
        if(id == null || TextUtils.isEmpty(id))
            return null;
        SQLiteDatabase db = openDatabase(dataType);
        if(db == null)
            return null;
        Cursor res = queryById(db, dataType, id);
        if(res == null)
            return null;
        ArrayList<SymbolRecord> records = readRecords(dataType, res);
        if(records == null)
            return null;

        for(SymbolRecord record : records) {
            if(record.id.equals(id))
                return record;
        }
        return null;
    }
}
