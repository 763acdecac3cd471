/*
 * Carries one suggestion row into and out of a MatrixCursor: toRow writes the fields in COLUMNS
 * order and the cursor constructor reads them back by the same indices, so the three must stay
 * aligned.
 */
package melreRen.ui.searchView.symbol;

import android.database.Cursor;

public class SymbolSuggestion {

	/**
	 * CursorAdapter needs the "_id" column, and "suggest_intent_query" is the SearchManager column
	 * for a suggestion's query.
	 */
	public static final String COLUMNS[] = {
        "_id",
        "IsSymbol",
        "IsRecord",
        "ServiceID",
        "SymbolID",
        "SymbolName",
        "suggest_intent_query"
	};

    public boolean isSymbol;
    public boolean isRecord;
    public byte serviceType;
    public String symbolId;
    public String symbolName;
    private String suggestQuery;

    public SymbolSuggestion(Cursor cursor) {
        // Flags are stored as 1 or 0, so any other value reads as false.
        isSymbol = (1 == cursor.getInt(1) ? true : false);
        isRecord = (1 == cursor.getInt(2) ? true : false);
        serviceType = (byte) cursor.getInt(3);
        symbolId = cursor.getString(4);
        symbolName = cursor.getString(5);
        suggestQuery = cursor.getString(6);
	}

    public SymbolSuggestion(boolean _isRecord, byte _serviceType, String _symbolId, String _symbolName) {
        isSymbol = true;
        isRecord = _isRecord;
        serviceType = _serviceType;
        symbolId = _symbolId;
        symbolName = _symbolName;
        // A symbol row's query is its ID.
        suggestQuery = _symbolId;
    }

    /**
     * A non-symbol row shows and queries the same text, with service type 0 and an empty ID.
     */
    public SymbolSuggestion(boolean _isRecord, String _suggestQuery) {
        isSymbol = false;
        isRecord = _isRecord;
        serviceType = 0;
        symbolId = "";
        symbolName = _suggestQuery;
        suggestQuery = _suggestQuery;
    }

    public Object[] toRow(int _id) {
        return new Object[] { _id, (true == isSymbol ? 1 : 0), (true == isRecord ? 1 : 0), serviceType, symbolId, symbolName, suggestQuery };
    }
}
