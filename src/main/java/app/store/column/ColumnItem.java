/*
 * One column entry pairing a position index with a column number, convertible to and from JSON
 * under the keys ColIndex and ColNo1.
 */
package app.store.column;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.RdLog;

public class ColumnItem {

    protected int colNo;
    protected int colIndex;

    public ColumnItem(int colIndex, int colNo) {
        this.colIndex = colIndex;
        this.colNo = colNo;
    }

    public ColumnItem(JSONObject jObj) {
        try {
            this.colIndex = jObj.getInt("ColIndex");
            this.colNo = jObj.getInt("ColNo1");
        } catch (JSONException e) {
            this.colIndex = 0;
            this.colNo = -2;
            RdLog.logException("RDLog:", e);
        }
    }

    public JSONObject toJson() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("ColIndex", colIndex);
            jObj.put("ColNo1", colNo);
        } catch (JSONException e) {
            RdLog.logException("RDLog:", e);
        }
        return jObj;
    }

    public int getColNo() {
        return colNo;
    }

    @Override
    public boolean equals(Object object) {
        ColumnItem col = (ColumnItem) object;
        if (this.colNo == col.getColNo())
            return true;

        return super.equals(object);
    }
}
