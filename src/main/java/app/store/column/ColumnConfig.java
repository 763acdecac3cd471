/*
 * Holds a column layout: an integer column type plus an ordered list of ColumnItem entries. It is
 * built either empty or from a JSON object with ColType and ColItems keys, and toJson writes it
 * back under the same keys.
 */
package app.store.column;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.RdLog;

public class ColumnConfig {
    private int colType = 0;
    private ArrayList<ColumnItem> items = null;

    public ColumnConfig() {
        items = new ArrayList<ColumnItem>();
        colType = 0;
    }

    public ColumnConfig(JSONObject jObj) {
        items = new ArrayList<ColumnItem>();
        colType = 0;
        // A JSON error keeps whatever was set before it, so a missing ColType gives type 0 and no
        // items.
        try {
            colType = jObj.getInt("ColType");
            JSONArray jArray = new JSONArray(jObj.getString("ColItems"));

            items.clear();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jItem = jArray.getJSONObject(i);

                ColumnItem item = new ColumnItem(jItem);
                items.add(item);
            }
        } catch (JSONException e) {
            RdLog.logException("RDLog:", e);
        }
    }

    JSONObject toJson() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("ColType", colType);

            JSONArray jArray = new JSONArray();
            for (ColumnItem item : items) {
                jArray.put(item.toJson());

            }
            jObj.put("ColItems", jArray);
        } catch (JSONException e) {
            RdLog.logException("RDLog:", e);
        }
        return jObj;
    }

    public ArrayList<ColumnItem> getItems() {
        return items;
    }

    /**
     * Copies the given elements into the existing list rather than keeping the caller's list; null
     * leaves the list empty.
     */
    public void setItems(ArrayList<ColumnItem> items) {
        this.items.clear();
        if (items == null)
            return;

        this.items.addAll(items);
    }
}
