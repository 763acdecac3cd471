/*
 * Keeps a map from group name to a last-modified timestamp string and mirrors it in a JSON file.
 * The constructor loads the file once. After that, every putModifyTime or refreshModifyTime
 * updates the map and rewrites the whole file, while getModifyTime reads only the map. The file
 * holds an array of objects with Group and ModifyTime keys. Read and write errors are logged and
 * swallowed, so a failed load leaves the map empty or partly filled.
 */
package app.event;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import app.log.RdLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyTimeCache {
    private String filePath;
    private HashMap<String, String> modifyTimes = new HashMap<>();


    /**
     * The file name is appended with no separator, so filePath must already end in one; a
     * directory path of "dir/" gives "dir/modifytime.data".
     */
    public ModifyTimeCache(String filePath) {
        this.filePath = filePath + "modifytime.data";
        load();
    }

    /**
     * Formats the current time in the GMT+8 zone as year:month:day hours:minutes:seconds, with
     * colons also between the date parts.
     */
    private String currentTimestamp() {
        Date date = new Date();
        DateFormat timestampFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        timestampFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return timestampFormat.format(date).toString();
    }

    private void load() {
        // Clearing first means a missing file yields an empty map; if parsing fails partway, the
        // groups read before the failure stay in the map.
        modifyTimes.clear();
        File modifyTimeFile = new File(filePath);
        if (!modifyTimeFile.exists()) return;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(modifyTimeFile);
            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer);
            String json = new String(buffer);

            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                modifyTimes.put(jsonObject.getString("Group"), jsonObject.getString("ModifyTime"));
            }

        } catch (FileNotFoundException e) {
            RdLog.logException("RDLog:", e);
        } catch (IOException e) {
            RdLog.logException("RDLog:", e);
        } catch (JSONException e) {
            RdLog.logException("RDLog:", e);
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                RdLog.logException("RDLog:", e);
            }
        }
    }

    private void save() {
        File modifyTimeFile = new File(filePath);
        FileOutputStream fos = null;
        try {
            JSONArray jsonArray = new JSONArray();
            for (String key : modifyTimes.keySet()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Group", key);
                jsonObject.put("ModifyTime", modifyTimes.get(key));
                jsonArray.put(jsonObject);
            }

            fos = new FileOutputStream(modifyTimeFile);
            fos.write(jsonArray.toString().getBytes());
            fos.flush();
        } catch (JSONException e) {
            RdLog.logException("RDLog:", e);
        } catch (FileNotFoundException e) {
            RdLog.logException("RDLog:", e);
        } catch (IOException e) {
            RdLog.logException("RDLog:", e);
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                RdLog.logException("RDLog:", e);
            }
        }
    }

    public void putModifyTime(String group, String modifyTime) {
        modifyTimes.put(group, modifyTime);
        save();
    }

    public String getModifyTime(String group) {
        // Returns null for a group that was never stored or loaded.
        return modifyTimes.get(group);
    }

    public void refreshModifyTime(String group) {
        modifyTimes.put(group, currentTimestamp());
        save();
    }
}
