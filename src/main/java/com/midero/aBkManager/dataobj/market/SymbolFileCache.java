/*
 * Keeps the locally stored copies of symbol-related data that arrive in ResponsePackets, and maps
 * each section ID and type byte to a file path under baseDir. JSON sections are written to files
 * on a background thread; the section-130 database payload is written synchronously through
 * SymbolDatabaseManager's path. Readers get the stored file, or a built-in default when the file
 * is missing or unparsable. dataCache maps a "section_type" key to the packet's lastUpdateTime,
 * and is persisted to LastUpdateTime_v3.data whenever an entry changes. loadCache reloads that map
 * from the file, and setBaseDir has to come before any path is built.
 */
package com.midero.aBkManager.dataobj.market;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.midero.aBkManager.dataobj.symbolcache.SymbolDatabaseManager;
import com.midero.aBkManager.protocol.ResponsePacket;

import app.log.RdLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SymbolFileCache {
    
    /**
     * Shared instance, created on the first getInstance call; the constructor is public, so other
     * instances with their own map and baseDir can also exist.
     */
    private static SymbolFileCache instance = null;
    
    /**
     * Lazily creates the shared instance with an empty dataCache and a null baseDir.
     */
    public static SymbolFileCache getInstance() {
        if(null == instance) {
            instance = new SymbolFileCache();
        }
        return instance;
    }
    
    /**
     * Prefix for every path; it is joined with no separator added, so it must end with one (e.g.
     * "/data/app/" gives "/data/app/SymbolFile/").
     */
    private String baseDir = null;
    /**
     * Key from buildKey to the last update time string from the server, filled by loadCache and
     * putCache.
     */
    private ConcurrentHashMap<String, String> dataCache = null;
    
    public SymbolFileCache() {
        dataCache = new ConcurrentHashMap<String, String>();
    }
    
    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    /**
     * Returns the update time stored for the section and type, or null when no save or loadCache
     * has recorded one.
     */
    public String getCachedValue(int sectionID, byte type) {
        String key = buildKey(sectionID, type);
        String value = dataCache.get(key);
        RdLog.debug("RDLog", "Last Key:"+key+" | "+value);
        return value;
    }
    
    /**
     * Maps a section ID to its storage path; sections 3, 2 and 18 get a per-type subdirectory,
     * while 17 and 99 share one file for all types.
     */
    @SuppressLint("DefaultLocale")
    public String getFilePath(int sectionID, byte type) {
        switch (sectionID) {
            // The database path comes from SymbolDatabaseManager, using its file name for this
            // type rather than the SymbolFile directory.
            case 130: 
                return SymbolDatabaseManager.getInstance().getDatabasePath(SymbolDatabaseManager.getInstance().getDbFileName(type));
            case 18:
                return String.format("%s%s", getTypeDir(type), "ExctendSection.data");
            case 17:
                return String.format("%s%s", getSymbolDir(), "ServiceComparison.data");
            case 99:
                return String.format("%s%s", getSymbolDir(), "Exchange.data");
            case 3:
                return String.format("%s%s", getTypeDir(type), "JumpPrice.data");
            case 2:
                return String.format("%s%s", getTypeDir(type), "SymbolFiles.data");
            // An unknown section gets the SymbolFile directory itself, not a file inside it.
            default:
                return getSymbolDir();
        }
    }
    /**
     * Builds baseDir + "SymbolFile/" and creates it if absent, so every caller that builds a path
     * also makes sure the folder exists.
     */
    public String getSymbolDir() {
        String dir = String.format("%s%s/", baseDir, "SymbolFile");
        File subDir = new File(dir);
        if(!subDir.exists()) {
            subDir.mkdirs();
        }
        return dir;
    }
    /**
     * Reads Exchange.data, a single file for all types, and falls back to the built-in exchange
     * table when reading or parsing yields null.
     */
    public JSONObject getExchangeList() {
        JSONObject result = null;
        String fPath = getFilePath(99, (byte)0);
        result = parseJson(readFile(fPath));
        if(result==null)
            result = getDefaultExchanges();
        return result;
    }
    /**
     * Returns null when the per-type file is missing or unparsable, because its default is null.
     */
    public JSONObject getExtendSection(byte type) {
        JSONObject result = null;
        String fPath = getFilePath(18, type);
        result = parseJson(readFile(fPath));
        if(result==null)
            result = getDefaultExtendSection(type);
        return result;
    }
    /**
     * Same flow as getExtendSection, using JumpPrice.data in the type directory; it also has a
     * null default.
     */
    public JSONObject getJumpPrice(byte type) {
        JSONObject result = null;
        String fPath = getFilePath(3, type);
        result = parseJson(readFile(fPath));
        if(result==null)
            result = getDefaultJumpPrice(type);
        return result;
    }
    /**
     * Replaces the update-time map with the contents of LastUpdateTime_v3.data; with no file or
     * bad JSON the map ends up empty.
     */
    public void loadCache() {
        // Cleared first, so keys absent from the file do not survive the reload.
        dataCache.clear();
        JSONObject json = null;
        String data = readFile(getLastUpdateTimePath());

        json = parseJson(data);
        if(null != json) {
            Iterator<String> keys = json.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                // Any value, numbers included, is stored as its string form.
                String val = json.optString(key);
                dataCache.put(key, val);
            }
        }
    }
    public JSONObject getServiceComparison() {
        JSONObject result = null;
        String fPath = getFilePath(17, (byte)0);
        result = parseJson(readFile(fPath));
        if(result==null) {
            result = getDefaultServiceComparison();
        }
        return result;
    }

    /**
     * Dispatches to the reader for a JSON section; 130 and unknown IDs return null, since they
     * have no JSON reader.
     */
    public JSONObject getJsonByType(int sectionID, byte type) {
        switch(sectionID) {
            case 17: return getServiceComparison();
            case 18: return getExtendSection(type);
            case 3: return getJumpPrice(type);
            case 99: return getExchangeList();
        }
        return null;
    }
    
    /**
     * Only section 130 has a database; every other ID yields null.
     */
    public SQLiteDatabase getDatabaseByType(int sectionID, byte type) {
        switch(sectionID) {
            case 130:
                return SymbolDatabaseManager.getInstance().openDatabase(type);
        }
        return null;
    }
    
    /**
     * Parses the JSON payload of the response; a valid payload is cached,
     * otherwise the locally stored copy (or the default) is returned.
     */
    public JSONObject handleJsonResponse(ResponsePacket response) {
        response.logResponse("RDLog");
        
        JSONObject result = null;
        result = parseJson(response.jsonData);
        // A nonzero retCode or a payload that does not parse falls back to the stored file or
        // default, and in that case nothing is written or cached.
        if(0 != response.retCode || result == null)
            result = getJsonByType(response.sectionId, response.flags);
        else
            cacheResponse(response);
        return result;
    }
    
    /**
     * Returns null for any section but 130; otherwise it returns the opened database, even when
     * this response carried no usable data.
     */
    public SQLiteDatabase handleDatabaseResponse(ResponsePacket response) {
        response.logResponse("RDLog");
        if(130 != response.sectionId)
            return null;
        
        SQLiteDatabase result = null;
        // New bytes replace the database file only on success with a payload; otherwise the
        // existing database is opened as is.
        if(0==response.retCode&&response.data!=null) {
            saveResponseData(response);
            // Runs after the database write, whether or not it succeeded, and removes the per-type
            // SymbolFiles.data file.
            deleteOldSymbolFile(response);
        }
        // Opened through SymbolDatabaseManager, which reads the file saveResponseData just wrote.
        result = getDatabaseByType(response.sectionId, response.flags);
        return result;
    }
    
    /**
     * Deletes section 2's file for the response's type and logs the outcome; a missing file is
     * silently skipped.
     */
    private void deleteOldSymbolFile(ResponsePacket response) {
        String fPath = getFilePath(2, response.flags);
        if(null == fPath)
            return;
        
        File f = new File(fPath);
        if(f.exists()) {
            if(f.delete()) {
                RdLog.debug("RDLog", "Old Symbol File Deleted："+fPath);
            } else {
                RdLog.debug("RDLog", "Old Symbol File Delete failed："+fPath);
            }
        }
    }
    
    /**
     * Zero-pads both parts, e.g. section 18 and type 3 give "18_03", and section 130 and type 0
     * give "130_00".
     */
    private String buildKey(int sectionID, byte type) {
        return String.format("%02d_%02d", sectionID, type);
    }
    
    /**
     * Writes the whole update-time map to LastUpdateTime_v3.data on a new thread.
     */
    private void saveCache() {
        String val = toJsonString();
        String filePath = getLastUpdateTimePath();
        // A null key makes putCache skip the map update, so saving the map does not trigger
        // another save.
        writeInBackground(null, filePath, val, null);
    }
    
    /**
     * Per-type folder under SymbolFile, e.g. type 3 gives baseDir + "SymbolFile/03/", created if
     * missing.
     */
    private String getTypeDir(byte type) {
        String dir = String.format("%s%02d/", getSymbolDir(), type);
        File subDir = new File(dir);
        if(!subDir.exists()) {
            subDir.mkdirs();
        }
        return dir;
    }
    
    /**
     * The file that loadCache reads and saveCache writes.
     */
    private String getLastUpdateTimePath() {
        return String.format("%s%s", getSymbolDir(), "LastUpdateTime_v3.data");
    }
    
    /**
     * Returns null for null or empty input, and also when both parse attempts fail.
     */
    private JSONObject parseJson(String val) {
        JSONObject json = null;
        if(!TextUtils.isEmpty(val)) {
            JSONException ex = null;
            try {
                json = new JSONObject(val);
            } catch (JSONException e) {
                ex = e;
                RdLog.logException("RDLog", e);
            }
            if(null != ex) {
                // retry after stripping line breaks, tabs and backslashes
                val = val.replace("\r\n", "");
                val = val.replace("\n", "");
                val = val.replace("\t", "");
                val = val.replace("\\", "");
                // The second attempt's failure is logged only, so json stays null.
                try {
                    json = new JSONObject(val);
                } catch (JSONException e) {
                    RdLog.logException("RDLog", e);
                }
            }
        }
        
        return json;
    }
    
    /**
     * Serializes the map to a flat JSON object of strings; a key whose value reads as null during
     * the loop is left out.
     */
    private String toJsonString() {
        if(null == dataCache) {
            return null;
        }
        
        JSONObject json = new JSONObject();
        for(String k: ((AbstractMap<String, String>) dataCache).keySet()) {
            String v = dataCache.get(k);
            if(null != v) {
                try {
                    json.put(k, v);
                } catch (JSONException e) {
                    RdLog.logException("RDLog", e);
                }
            }
        }
        return json.toString();
    }
    /**
     * Stores the raw jsonData text, not the parsed object, together with the packet's update time.
     */
    private void cacheResponse(ResponsePacket response) {
        saveInBackground(response.sectionId, response.flags, response.jsonData, response.lastUpdateTime);
    }
    
    /**
     * Resolves the path and key for the section and type, then hands off to the background writer.
     */
    private void saveInBackground(int sectionID, byte type, String val, String updateTime) {
        String filePath = getFilePath(sectionID, type);
        String key = buildKey(sectionID, type);
        writeInBackground(key, filePath, val, updateTime);
    }

    /**
     * Synchronous save of the binary payload; the result is ignored by handleDatabaseResponse.
     */
    private boolean saveResponseData(ResponsePacket response) {
        boolean result = saveBytes(response.sectionId, response.flags, response.data, response.lastUpdateTime);
        return result;
    }
    
    private boolean saveBytes(int sectionID, byte type, byte[]data, String updateTime) {
        String filePath = getFilePath(sectionID, type);
        String key = buildKey(sectionID, type);
        boolean result =  saveBytesToFile(key, filePath, data, updateTime);
        return result;
    }

    /**
     * Skips empty or null data with a warning; otherwise the write and the cache update run on a
     * new thread, so the method returns before the file exists.
     */
    private void writeInBackground(final String key, final String filePath, final String data, final String updateTime) {
        if(TextUtils.isEmpty(data)) {
            RdLog.warn("RDLog", "The Data is empty/null, the FilePath is "+filePath);
        } else {
            new Thread(){
                public void run() {
                    if(writeString(filePath, data)) {
                        // The update time is recorded only after the file write succeeds, so a
                        // failed write keeps the older time.
                        putCache(key, filePath, updateTime);
                    }else {
                        logSaveFailure(key, filePath, updateTime);
                    }
                };
            }.start();
        }
    }
    
    /**
     * Synchronous counterpart of writeInBackground; it returns false for null or zero-length data
     * or a failed write, and true only once the file is written.
     */
    private boolean saveBytesToFile(String key, String filePath, byte[]data, String updateTime) {
        if(null==data || data.length==0) {
            RdLog.warn("RDLog", "The Data is empty/null, the FilePath is "+filePath);
            return false;
        }
        if(writeBytes(filePath, data)) {
            putCache(key, filePath, updateTime);
            return true;
        }else {
            logSaveFailure(key, filePath, updateTime);
            return false;
        }
    }

    /**
     * Logs the path, then records the time and persists the map, but only when both key and
     * updateTime are non-empty.
     */
    private void putCache(String key, String filePath, String updateTime) {
        RdLog.info("RDLog", "[存]"+filePath);
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(updateTime)) {
            dataCache.put(key, updateTime);
            saveCache();
        }
    }
    
    /**
     * Logs only the path; the key and update time are not used.
     */
    private void logSaveFailure(String key, String filePath, String updateTime) {
        RdLog.warn("RDLog", "[存失敗]"+filePath);
    }
    
    /**
     * Encodes with the platform default charset, the same one readFile decodes with; it returns
     * true only after write and flush both succeed.
     */
    private boolean writeString(String filePath, final String data) {
        boolean bSuccess = false;
        FileOutputStream out = null;
        try {
            // Opening the stream truncates any existing file, so a failed write can leave it empty
            // or partial.
            out = new FileOutputStream(filePath);
            out.write(data.getBytes());
            out.flush();
            bSuccess = true;
        } catch (FileNotFoundException e) {
            RdLog.warn("RDLog", e.toString());
        } catch (IOException e) {
            RdLog.logException("RDLog", e);
        } finally {
            try {
                if(out != null) out.close();
            } catch (IOException e) {
                RdLog.logException("RDLog", e);
            }
        }
        return bSuccess;
    }
    
    /**
     * Returns false for null data before any file is opened, so an existing file is left
     * untouched.
     */
    private boolean writeBytes(String filePath, final byte[] data) {
        boolean bSuccess = false;
        FileOutputStream out = null;
        try {
            if(data == null)
                return bSuccess;
            out = new FileOutputStream(filePath);
            out.write(data);
            bSuccess = true;
        } catch (FileNotFoundException e) {
            RdLog.warn("RDLog", e.toString());
        } catch (IOException e) {
            RdLog.logException("RDLog", e);
        } finally {
            try {
                if(out != null) out.close();
            } catch (IOException e) {
                RdLog.logException("RDLog", e);
            }    
        }
        return bSuccess;
    }
    
    // read file content from local storage, null on failure
    public String readFile(String filePath) {
        String result = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            // The buffer is sized from available() and filled by a single read call.
            byte[]data = new byte[in.available()];
            in.read(data);
            // Decodes with the platform default charset.
            result = new String(data);
        } catch (FileNotFoundException e) {
            RdLog.warn("RDLog", e.toString());
        } catch (IOException e) {
            RdLog.logException("RDLog", e);
        } finally {
            try {
                if(in != null) in.close();
            } catch (IOException e) {
                RdLog.logException("RDLog", e);
            }    
        }
        return result;
    }
    
    /**
     * Built-in JSON object keyed by number, each key holding a one-element array of an object with
     * FullName and LocalName; getExchangeList uses it when Exchange.data yields nothing.
     */
    private JSONObject getDefaultExchanges() {
        String data = "{\"0\":[{\"FullName\":\"臺灣期貨交易所\",\"LocalName\":\"TAIFEX\"}],\"1\":[{\"FullName\":\"新加坡期貨交易所\",\"LocalName\":\"SGX\"}],\"2\":[{\"FullName\":\"香港期貨交易所\",\"LocalName\":\"HKFE\"}],\"3\":[{\"FullName\":\"倫敦金屬交易所\",\"LocalName\":\"LME\"}],\"4\":[{\"FullName\":\"台灣交易所\",\"LocalName\":\"TWI\"}],\"5\":[{\"FullName\":\"恒生指數有限公司\",\"LocalName\":\"HSI\"}],\"6\":[{\"FullName\":\"日本東京工業品交易所\",\"LocalName\":\"TOCOM\"}],\"7\":[{\"FullName\":\"日本交易所\",\"LocalName\":\"JPX\"}],\"9\":[{\"FullName\":\"美國商品交易所\",\"LocalName\":\"COMEX\"}],\"10\":[{\"FullName\":\"美國紐約棉花交易所\",\"LocalName\":\"NYCE\"}],\"11\":[{\"FullName\":\"美國紐約商業交易所\",\"LocalName\":\"NYMEX\"}],\"12\":[{\"FullName\":\"美國咖啡,糖及可可交易所\",\"LocalName\":\"CSCE\"}],\"13\":[{\"FullName\":\"美國芝加哥商業交易所\",\"LocalName\":\"CME\"}],\"15\":[{\"FullName\":\"日本關西商品交易所\",\"LocalName\":\"KANEX\"}],\"16\":[{\"FullName\":\"美國芝加哥期貨交易所\",\"LocalName\":\"CBOT\"}],\"17\":[{\"FullName\":\"日本中部交易所\",\"LocalName\":\"CCOM\"}],\"18\":[{\"FullName\":\"日本東京穀物交易所\",\"LocalName\":\"TGE\"}],\"19\":[{\"FullName\":\"芝加哥期權交易所\",\"LocalName\":\"CBOE\"}],\"20\":[{\"FullName\":\"日經指數公司\",\"LocalName\":\"NIKKEI\"}],\"22\":[{\"FullName\":\"歐洲衍生商品交易所\",\"LocalName\":\"XEUREX\"}],\"23\":[{\"FullName\":\"法比荷交易所\",\"LocalName\":\"EURONEXT\"}],\"25\":[{\"FullName\":\"英國洲際歐洲期貨交易所\",\"LocalName\":\"ICE-EU\"}],\"27\":[{\"FullName\":\"美國洲際交易所\",\"LocalName\":\"ICE-US\"}],\"28\":[{\"FullName\":\"美國洲際SG交易所\",\"LocalName\":\"ICE-SG\"}],\"31\":[{\"FullName\":\"上海期貨交易所\",\"LocalName\":\"SHFE\"}],\"32\":[{\"FullName\":\"中國金融期貨交易所\",\"LocalName\":\"CFFE\"}],\"33\":[{\"FullName\":\"大連商品交易所\",\"LocalName\":\"DCE\"}],\"34\":[{\"FullName\":\"鄭州商品交易所\",\"LocalName\":\"CZCE\"}],\"35\":[{\"FullName\":\"上海證券交易所\",\"LocalName\":\"SSE\"}],\"36\":[{\"FullName\":\"深圳証券交易所\",\"LocalName\":\"SZSE\"}],\"37\":[{\"FullName\":\"韓國交易所\",\"LocalName\":\"KRX\"}],\"38\":[{\"FullName\":\"摩根史丹利資本國際公司\",\"LocalName\":\"MSCI\"}],\"39\":[{\"FullName\":\"雅加達證券公司\",\"LocalName\":\"BEI\"}],\"40\":[{\"FullName\":\"馬來西亞交易所\",\"LocalName\":\"KLSE\"}],\"41\":[{\"FullName\":\"菲律賓證券交易所\",\"LocalName\":\"PSE\"}],\"42\":[{\"FullName\":\"印度證券交易所\",\"LocalName\":\"BSE\"}],\"43\":[{\"FullName\":\"泰國證券交易所\",\"LocalName\":\"SET\"}],\"44\":[{\"FullName\":\"胡志明市證券交易所\",\"LocalName\":\"HOSE\"}],\"45\":[{\"FullName\":\"河內證券交易所\",\"LocalName\":\"HSTC\"}],\"46\":[{\"FullName\":\"紐約證券交易所\",\"LocalName\":\"NYSE\"}],\"47\":[{\"FullName\":\"那斯達克證券交易所\",\"LocalName\":\"NASDAQ\"}],\"48\":[{\"FullName\":\"費城股票交易所\",\"LocalName\":\"PHLX\"}],\"49\":[{\"FullName\":\"美國證券交易所\",\"LocalName\":\"AMEX\"}],\"50\":[{\"FullName\":\"道瓊指數有限公司\",\"LocalName\":\"DJ\"}],\"51\":[{\"FullName\":\"紐約電子證券交易所\",\"LocalName\":\"NYSE ARCA\"}],\"52\":[{\"FullName\":\"巴茲全球市場\",\"LocalName\":\"BATS\"}],\"53\":[{\"FullName\":\"未分類\",\"LocalName\":\"OTHER\"}],\"54\":[{\"FullName\":\"富時指數有限公司\",\"LocalName\":\"FTSE\"}],\"55\":[{\"FullName\":\"富時指數公司推廣\",\"LocalName\":\"FTSE PI\"}],\"56\":[{\"FullName\":\"富時指數公司-海峽\",\"LocalName\":\"FTSE ST\"}],\"57\":[{\"FullName\":\"巴黎證券交易所\",\"LocalName\":\"PSE\"}],\"58\":[{\"FullName\":\"倫敦證券交易所\",\"LocalName\":\"LSE\"}],\"60\":[{\"FullName\":\"荷蘭阿姆斯特丹證券交易所\",\"LocalName\":\"AEX\"}],\"61\":[{\"FullName\":\"富時指數公司-南非\",\"LocalName\":\"FTSE JSE\"}],\"62\":[{\"FullName\":\"SP道瓊指數有限公司\",\"LocalName\":\"SPDowJones\"}],\"66\":[{\"FullName\":\"法蘭克福證券交易所\",\"LocalName\":\"FWB\"}],\"99\":[{\"FullName\":\"指數\",\"LocalName\":\"INDEX\"}],\"999\":[{\"FullName\":\"範例公司預設值專用\",\"LocalName\":\"範例預設\"}],\"9999\":[{\"FullName\":\"範例公司專用\",\"LocalName\":\"範例專用\"}]}";
        return parseJson(data);
    }
    
    /**
     * Built-in default for section 17, used when ServiceComparison.data is missing or unparsable.
     */
    private JSONObject getDefaultServiceComparison() {
        String data = "{\"65\" : 66,\"6B\" : 12,\"16\" : 18,\"01\" : 02}";
        return parseJson(data);
    }
    
    /**
     * No built-in data, so getExtendSection returns null without a stored file;
     * getDefaultJumpPrice below does the same for jump prices.
     */
    private JSONObject getDefaultExtendSection(byte type) {
        return null;
    }
    private JSONObject getDefaultJumpPrice(byte type) {
        return null;
    }
}
