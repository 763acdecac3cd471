/*
 * Reads and writes one ColumnConfig as JSON text in a file whose path the caller passes on each
 * call. load replaces the held config. getConfig falls back to a fresh empty ColumnConfig when
 * nothing was loaded, so callers get a usable object even after a failed load. save writes
 * whatever config is held.
 */
package app.store.column;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.RdLog;

public class ColumnFileStore  {

    private ColumnConfig config = null;

    private void reset() {
        config = new ColumnConfig();
    }

    public ColumnConfig getConfig() {
        if (config == null) {
            reset();
        }
        return config;
    }

    // Returns true only when the file was parsed and closed without error.
    public boolean load(String filePath) {
        FileInputStream fis = null;
        boolean loadResult = false;

        // Dropping the old config first makes a failed load leave getConfig to build a default
        // instead of returning the previous data.
        config = null;

        try {
            fis = new FileInputStream(filePath);
            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer);
            String json = new String(buffer);

            JSONObject jObj = new JSONObject(json);
            // ColumnConfig logs its own JSON errors, so a file that is valid JSON but lacks
            // ColType still counts as loaded, with type 0 and no items.
            config = new ColumnConfig(jObj);

            loadResult = true;
        } catch (FileNotFoundException e) {
            RdLog.printLevel(Log.WARN, "RDLog:", e);
        } catch (IOException e) {
            RdLog.printLevel(Log.WARN, "RDLog:", e);
        } catch (JSONException e) {
            RdLog.printLevel(Log.WARN, "RDLog:", e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                loadResult = false;
                RdLog.printLevel(Log.WARN, "RDLog:", e);
            }
        }

        return loadResult;
    }

    /**
     * Expects config to be set by load or getConfig beforehand; errors are only logged, not
     * reported to the caller.
     */
    public void save(String filePath) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            fos.write(config.toJson().toString().getBytes());
            fos.flush();
        } catch (FileNotFoundException e) {
            RdLog.printLevel(Log.WARN, "RDLog:", e);
        } catch (IOException e) {
            RdLog.printLevel(Log.WARN, "RDLog:", e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                RdLog.printLevel(Log.WARN, "RDLog:", e);
            }
        }
    }
}
