/*
 * Carries one query's id, names and rows; id starts at -1, which no sequence id equals, so its
 * first sendRequest always sends.
 */
package app.packet;

import com.midero.aBkManager.dataobj.PriceLevelArray;

import java.util.ArrayList;

public class RecordBatch {
    public int id = -1;
    public ArrayList<String> names = null;
    public ArrayList<PriceLevelArray> rows = null;

    public RecordBatch() {
    }

    /**
     * ArrayList.clone is shallow, so the copy shares the row objects.
     */
    public RecordBatch copy() {
        RecordBatch instance = new RecordBatch();
        instance.id = this.id;
        if (this.names != null) {
            instance.names = (ArrayList)this.names.clone();
        }

        if (this.rows != null) {
            instance.rows = (ArrayList)this.rows.clone();
        }

        return instance;
    }
}
