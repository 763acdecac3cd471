/*
 * Keeps the in-memory symbol reference data for market table types and answers lookups and
 * permission checks against it, as a singleton created by getInstance or start. Packets reach
 * handlePacket, and cached files reach loadAndParse or ensureLoaded; section 130 goes through the
 * SQLite path to parseDb and every other section through the JSON path to parseJson, which fill
 * the per-type maps. Type codes pass through a byte alias map and, when auth data exists, the
 * login auth data, so a caller's type is converted by toInternalCode before most per-type maps are
 * read. start points SymbolFileCache at the user token's directory and then clears every map, so
 * anything parsed earlier is dropped.
 */
package com.midero.aBkManager.dataobj.market;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.midero.aBkManager.AuthManager;
import com.midero.aBkManager.dataobj.PriceLevel;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.protocol.PriceBook;
import com.midero.aBkManager.protocol.ResponsePacket;
import com.midero.aBkManager.request.LoginAuth.LoginInfoAuthData;
import com.midero.aBkManager.subscription.BandMap;
import com.midero.aBkManager.symbol.SymbolInfo;

import app.log.RdLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class RdDataManager {
    /**
     * Shared by every instance; each constructor clears it and refills it with the same nineteen
     * type codes, and isSupportedType reads it.
     */
    private static ArrayList<Byte>	supportedTypes;

    private static RdDataManager	instance;
    /**
     * Maps a base type code to its alias code, for example 101 to 102; reverseAlias reads it
     * backwards and getAliasTarget forwards. Type 17 JSON adds or overwrites pairs.
     */
    private ConcurrentHashMap<Byte, Byte>								aliasMap;
    /**
     * Cache of lookupCode results, keyed by category, a colon and the code.
     */
    private ConcurrentHashMap<String, Byte>								codeCache;
    /**
     * Field index lists from type 18 JSON responses, as returned by JsonParser.parseIndexMap.
     */
    private ConcurrentHashMap<String, ArrayList<Integer>>					fieldIndexes;
    /**
     * One TableCache per table type, created on demand by getOrCreateTypeCache or by parseDb for
     * section 130.
     */
    private ConcurrentHashMap<Byte, TableCache>							typeCaches;
    /**
     * Entries from type 99 JSON keyed by name, read through getNamedEntry.
     */
    private ConcurrentHashMap<String, LocalNameInfo>				namedEntries;
    /**
     * Range sets from type 3 JSON, keyed by the band id of the response.
     */
    private ConcurrentHashMap<Byte, BandMap>								parsedTables;
    /**
     * Built catalogs keyed by internal type code; only fillSubscription stores into it.
     */
    private ConcurrentHashMap<Byte, ExchangeCatalog>					subscriptions;

    /**
     * Flag owned by callers through setReady; nothing else here changes it.
     */
    private boolean ready;
    /**
     * When true, getOrCreateTypeCache stops creating missing table caches and returns null for
     * them; set through setPersistEnabled.
     */
    private boolean cacheDisabled;
    /**
     * Set once type 17 alias pairs have been parsed, and cleared when the aliases are reset.
     */
    private boolean extraAliasesLoaded;

    /**
     * Leaves every map null and lets initCaches at the end create them, so the instance is usable
     * once construction returns.
     */
    public RdDataManager() {
        this.typeCaches = null;
        this.aliasMap = null;
        fieldIndexes = null;
        this.parsedTables = null;
        this.namedEntries = null;
        this.codeCache = null;
        this.ready = false;
        this.cacheDisabled = false;
        this.subscriptions = null;
        new Handler();
        if(null == supportedTypes){
            supportedTypes = new ArrayList<Byte>();
        }else{
            supportedTypes.clear();
        }
        supportedTypes.add((byte) 1);
        supportedTypes.add((byte) 6);
        supportedTypes.add((byte) 9);
        supportedTypes.add((byte) 16);
        supportedTypes.add((byte) 22);
        supportedTypes.add((byte) 26);
        supportedTypes.add((byte) 27);
        supportedTypes.add((byte) 21);
        supportedTypes.add((byte) 31);
        supportedTypes.add((byte) 29);
        supportedTypes.add((byte) 30);
        supportedTypes.add((byte) 65);
        supportedTypes.add((byte) 101);
        supportedTypes.add((byte) 100);
        supportedTypes.add((byte) 106);
        supportedTypes.add((byte) 107);
        supportedTypes.add((byte) 109);
        supportedTypes.add((byte) 122);
        supportedTypes.add((byte) 17);
        this.initCaches();
    }

    /**
     * Prefers the auth data of the current session and falls back to AuthManager.loadAuthData when
     * there is no session; callers here treat a null result as no login.
     */
    private LoginInfoAuthData currentAuth() {
        if (null == AuthManager.getInstance().getCurrentSession()) {
            return AuthManager.getInstance().loadAuthData();
        } else {
            return AuthManager.getInstance().getCurrentSession().getAuthData();
        }
    }

    /**
     * Converts an alias back to its base type before asking the auth data for the level, so under
     * the default pairs 102 and 101 are checked alike.
     */
    private byte resolveCode(byte tableType, String code, String category, String tradingTime) {
        return currentAuth().getAuthLevel(reverseAlias(tableType), code, category, tradingTime);
    }

    private TableCache getOrCreateTypeCache(byte tableType) {
        // With caching disabled a missing type yields null here, which callers treat as no table.
        if (false == this.typeCaches.containsKey(tableType) && false == this.cacheDisabled) {
            this.typeCaches.put(tableType, new TableCache(tableType));
        }
        return this.typeCaches.get(tableType);
    }

    /**
     * Resets to the five built-in pairs and clears the type 17 flag, so the next ensureLoaded call
     * parses the type 17 pairs again.
     */
    private void initAliases() {

        if (null == this.aliasMap) {
            this.aliasMap = new ConcurrentHashMap<Byte, Byte>();
        } else {
            this.aliasMap.clear();
        }
        this.extraAliasesLoaded = false;
        this.aliasMap.put((byte) 101, (byte) 102);
        this.aliasMap.put((byte) 107, (byte) 18);
        this.aliasMap.put((byte) 22, (byte) 24);
        this.aliasMap.put((byte) 1, (byte) 2);
        this.aliasMap.put((byte) 21, (byte) 31);

    }

    /**
     * Only section 130 with a database creates an empty TableCache for the band, and only when
     * none exists, so an existing cache is kept. A null database is logged only for other
     * sections, so a missing section 130 file is not logged.
     */
    private void parseDb(int rpType, byte bandId, SQLiteDatabase db) {

        if (null != db) {
            RdLog.debug("RDLog", String.format("parse data start, [%s/%02d]", rpType, bandId));

            // Synchronized so the check and insert on typeCaches do not interleave with parseJson
            // or fillSubscription running on this instance.
            synchronized (this) {
                if (130 == rpType
                        && false == this.typeCaches.containsKey(bandId)) {

                    this.typeCaches.put(bandId, new TableCache(bandId));
                }
            }
        } else if (130 != rpType) {
            RdLog.info("RDLog", String.format("parse data failed, [%s/%02d]", rpType, bandId));
        }
    }

    private void parseJson(int rpType, byte bandId, JSONObject jsonObject) {

        if (null != jsonObject) {
            RdLog.debug("RDLog", String.format("parse data start, [%s/%02d]", rpType, bandId));
            synchronized (this) {
                // Sections other than 18, 3, 17 and 99 are ignored without parsing anything.
                switch (rpType) {
                    case 18:
                        fieldIndexes.putAll(JsonParser.parseIndexMap(bandId, jsonObject));
                        break;
                    case 3:
                    {
                        BandMap ranges = JsonParser.parseRangeSet(bandId, jsonObject);
                        // A null range set leaves any earlier set for this band in place.
                        if (null != ranges) {
                            this.parsedTables.put(bandId, ranges);
                        }
                    }
                    break;
                    case 17:
                        this.aliasMap.putAll(JsonParser.parseByteMap(jsonObject));
                        // Marks the aliases as complete so ensureLoaded does not reset and reload
                        // them on its next call.
                        this.extraAliasesLoaded = true;
                        break;
                    case 99:
                        this.namedEntries.putAll(JsonParser.parseLocalNames(jsonObject));
                        break;
                }
            }
        } else if (130 != rpType) {
            RdLog.info("RDLog", String.format("parse data failed, [%s/%02d]", rpType, bandId));
        }
    }

    private void setUserToken(String userToken) {
        SymbolFileCache.getInstance().setBaseDir(userToken);
    }

    /**
     * Reuses an existing singleton, points SymbolFileCache at the token's directory, loads its
     * cache, then clears all parsed maps so data from an earlier user is not kept.
     */
    public static void start(String userToken) {
        if (null == instance) {
            instance = new RdDataManager();
        }
        instance.setUserToken(userToken);
        SymbolFileCache.getInstance().loadCache();
        instance.initCaches();
    }

    /**
     * Creates each map on first call and clears it on later calls, so the same map objects are
     * reused; aliases return to the built-in pairs.
     */
    private void initCaches() {
        if (null == this.typeCaches) {
            this.typeCaches = new ConcurrentHashMap<Byte, TableCache>();
        } else {
            this.typeCaches.clear();
        }
        this.initAliases();
        if (null == fieldIndexes) {
            fieldIndexes = new ConcurrentHashMap<String, ArrayList<Integer>>();
        } else {
            fieldIndexes.clear();
        }
        if (null == this.parsedTables) {
            this.parsedTables = new ConcurrentHashMap<Byte, BandMap>();
        } else {
            this.parsedTables.clear();
        }
        if (null == this.namedEntries) {
            this.namedEntries = new ConcurrentHashMap<String, LocalNameInfo>();
        } else {
            this.namedEntries.clear();
        }
        if (null == this.subscriptions) {
            this.subscriptions = new ConcurrentHashMap<Byte, ExchangeCatalog>();
        } else {
            this.subscriptions.clear();
        }
        if (null == this.codeCache) {
            this.codeCache = new ConcurrentHashMap<String, Byte>();
        } else {
            this.codeCache.clear();
        }
    }

    /**
     * Rebuilds target for one type: loads the whole table, clears the catalog, then adds names.
     * When logged in, exchanges come from auth list 05 and commodities from auth list 04; with a
     * table map, collectNames adds exchanges and collectFlaggedNames adds commodities. The catalog
     * is then marked inited and stored under the internal code, so later getSubscription calls
     * reuse it.
     */
    private void fillSubscription(byte cate, ExchangeCatalog target) {
        byte rightCate = 0;
        ArrayList<String> requestedList;
        TableCache table;
        HashMap<String, PriceBook> tableMap;

        rightCate = this.toInternalCode(cate);
        table = this.getOrCreateTypeCache(this.toInternalCode(rightCate));
        // With caching disabled and no table yet, the catalog stays uninited and is not stored.
        if (null == table) {
            return;
        }
        table.loadAll();
        tableMap = table.getTables();
        target.clear();
        target.setState(rightCate);
        if (true == this.isLoggedIn()) {
            requestedList = this.getAuthList(rightCate, "05");
            target.addExchanges(requestedList);
            requestedList = this.getAuthList(rightCate, "04");
            target.addCommodities(requestedList);
        }
        if (null != tableMap) {
            requestedList = this.collectNames(rightCate, tableMap);
            target.addExchanges(requestedList);
            requestedList = this.collectFlaggedNames(rightCate, tableMap);
            target.addCommodities(requestedList);
        }
        target.setInited(true);
        this.subscriptions.put(rightCate, target);
        target.dump();
    }

    private boolean isLoggedIn() {
        return null != AuthManager.getInstance() && AuthManager.getInstance().isLoggedIn();
    }

    /**
     * Without auth data, an alias value maps back to its base type, for example 24 to 22, and any
     * other code passes through; with auth data the auth's resolveType decides.
     */
    private byte toInternalCode(byte cate) {
        LoginInfoAuthData auth;

        auth = this.currentAuth();
        return (null == auth) ? ((true == this.isAliasValue(cate)) ? this.reverseAlias(cate)
                : cate) : auth.resolveType(cate);
    }

    /**
     * Returns the table keys whose field 118 integer value appears in auth list 05; without a
     * login or a list the result is empty. For example, with list 05 holding "7", a book whose
     * field 118 price is 7.0 adds its key.
     */
    private ArrayList<String> collectFlaggedNames(byte cate,
                                                  HashMap<String, PriceBook> tableMap) {

        ArrayList<String> result;
        ArrayList<String> rangeList;

        result = new ArrayList<String>();
        rangeList = null;
        if (this.isLoggedIn()) {
            rangeList = this.getAuthList(cate, "05");
        }
        for (String alias : tableMap.keySet()) {

            if (null == alias || 0 == alias.length()) {
                continue;
            }
            if (true == result.contains(alias)){
                continue;
            }
            PriceBook table;
            table = tableMap.get(alias);
            if(null == table){
                continue;
            }
            PriceLevel category;
            String range;
            category = table.getPrice(118);
            range = null;
            // The cast truncates, so a price of 7.9 is compared as "7".
            if (null != category && true == category.valid) {
                range = String.valueOf((int)category.price);
            }
            if (null != rangeList && null != range
                    && true == rangeList.contains(range)) {
                result.add(alias);
            }
        }
        return result;
    }

    /**
     * Walks table keys that appear in auth list 04 and collects the distinct integer field 118
     * values of their books; each matched key is removed from the list and the walk stops once the
     * list is empty. Without a login or a list the result is empty.
     */
    private ArrayList<String> collectNames(byte cate, HashMap<String, PriceBook> tableMap) {
        ArrayList<String> result;
        ArrayList<String> couple;

        result = new ArrayList<String>();
        couple = null;
        if (this.isLoggedIn()) {
            couple = this.getAuthList(cate, "04");
        }
        if (null != couple) {

            for (String key : tableMap.keySet()) {

                if (true == couple.contains(key)) {
                    PriceBook table;

                    table = tableMap.get(key);
                    if (null == table) {
                        continue;
                    }

                    PriceLevel category;
                    category = table.getPrice(118);
                    if (null != category && true == category.valid) {
                        String name;
                        name = String.valueOf((int)category.price);
                        // A key whose value was already collected stays in the list, so the list
                        // never empties and the walk runs to the end.
                        if (false == result.contains(name)) {
                            result.add(name);
                            couple.remove(key);
                        }
                    }
                }
                if (0 == couple.size()) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns null when there is no auth data, otherwise the auth's name list for this type and
     * group code.
     */
    private ArrayList<String> getAuthList(byte cate, String code) {

        ArrayList<String> result;
        LoginInfoAuthData sd;

        result = null;
        sd = this.currentAuth();
        if (null != sd) {
            result = sd.getAuthNames(cate, code);
        }
        return result;
    }

    /**
     * Builds the display name for internal types 1, 106 and 109; every other type gets name back
     * unchanged and untrimmed. For type 1, a category ending in 00 gets 現貨 appended, one ending in
     * & or @ is decorated from field 146, and any other gets the expiry short name.
     */
    private String formatValueName(byte tableType, String name, String category) {
        String result;
        byte rightType;
        String cateName;

        rightType = this.toInternalCode(tableType);
        cateName = this.shortName(rightType, category);
        result = name;
        if (1 == rightType) {
            String addon;
            addon = "";
            if (category.endsWith("00")) {
                result = String.format("%s%s", name, "現貨");
            } else if (category.endsWith("&") || category.endsWith("@")) {
                String range;
                range = addon;
                PriceLevel info;
                info = this.getField(rightType, category, 146);
                if (null != info && true == info.valid) {
                    if (2 == info.price) {
                        range = "近";
                    } else if (3 == info.price) {
                        range = "遠";
                    }
                    addon = (true == category.endsWith("&")) ? "一" : "二";
                }
                result = String.format("%s%s%s", name, range, addon);
            } else {
                result = String.format("%s%s", name, cateName);
            }
        } else if (106 == rightType || 109 == rightType) {
            int pos;
            String add;

            add = "";
            // Everything from the first semicolon on, semicolon included, is appended; for example
            // category "AB;X" adds ";X".
            pos = category.indexOf(";");
            if (-1 != pos) {
                add = category.substring(pos);
            }
            result = String.format("%s%s%s", name, cateName, add);
        } else {
            return name;
        }

        return result.trim();
    }


    /**
     * Creates the singleton on first use without setting a user token; start is the path that also
     * points SymbolFileCache at a user directory.
     */
    public static RdDataManager getInstance() {
        if (null == instance) {
            instance = new RdDataManager();
        }
        return instance;
    }

    /**
     * Formats one field as text: 118 as an integer, 47 through the name fallback and
     * formatValueName, and others by the flag bits in orderCount, tested in the order 256 raw
     * text, 64 date, 4 time, 8 decimal, otherwise integer. Date and time split the digits by
     * /10000, /100 % 100 and % 100, so time 93005 becomes 09:30:05. Returns null when the field is
     * missing or invalid.
     */
    private String formatFieldValue(byte cate, String alias, int fieldID, PriceBook book) {
        String result;
        PriceLevel level;

        result = null;
        level = findLevel(fieldID, book);
        if (null == level) {
            return result;
        }
        if (118 == fieldID) {
            result = String.valueOf((int)level.price);
        } else if (47 == fieldID) {
            // The table key is passed as the category, so its ending drives the suffix rules in
            // formatValueName.
            result = this.formatValueName(cate, level.text, alias);
        } else if (0 != (level.orderCount & 256)) {
            result = level.text;
        } else if (0 != (level.orderCount & 64)) {
            int temp;

            temp = (int)level.price;
            result = String.format("%04d/%02d/%02d",
                    temp / (100 * 100), temp / 100 % 100, temp % 100);
        } else if (0 != (level.orderCount & 4)) {
            int temp;

            temp = (int)level.price;
            result = String.format("%02d:%02d:%02d",
                    temp / (100 * 100), temp / 100 % 100, temp % 100);
        } else if (0 != (level.orderCount & 8)) {
            result = String.valueOf(level.price);
        } else {
            result = String.valueOf((int)level.price);
        }
        return result;
    }

    /**
     * Any level that is null or not marked valid comes back as null, so callers only need a null
     * check.
     */
    private PriceLevel findLevel(int fieldID, PriceBook book) {
        PriceLevel result;
        result = null;
        if (null == book) {
            return result;
        }

        if (47 == fieldID) {
            result = selectPriceLevel(book);
        } else {
            result = book.getPrice(fieldID);
        }
        if (null == result || false == result.valid) {
            result = null;
        }
        return result;
    }

    // Field 47 falls back through the alternative name fields 154, 155, 47 and 156
    private PriceLevel selectPriceLevel(PriceBook book) {

        if (true == book.hasPrice(154)) {
            return book.getPrice(154);
        } else if (true == book.hasPrice(155)) {
            return book.getPrice(155);
        } else if (true == book.hasPrice(47)) {
            return book.getPrice(47);
        } else {
            // Field 156 is returned without a presence check; findLevel turns a missing or invalid
            // result into null.
            return book.getPrice(156);
        }
    }

    /**
     * A six-character result loses its first two characters, for example ABCDEF becomes CDEF;
     * other lengths are kept.
     */
    private String shortName(byte tableType, String name) {

        String result;
        result = SymbolInfo.parseExpiryMonth(this.toInternalCode(tableType), name);
        if (6 == result.length()) {
            result = result.substring(2);
        }
        return result;
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * The result is cached per category and code. A result of 0 is cached as well.
     */
    public byte lookupCode(byte cate, String code) {
        byte result;

        if (null == code) {
            return 0;
        }
        result = 0;
        // The byte is written in decimal, so category 101 and code X give the key 101:X; negative
        // bytes keep their sign.
        String cacheKey = cate + ":" + code;
        Byte cached = this.codeCache.get(cacheKey);
        if (null != cached) {
            result = cached;
        } else {
            String type02, type03;

            // The level is resolved from the code's field 118 and field 50 texts, which are null
            // when the table or field is missing.
            type02 = this.getFieldText(cate, code, 118);
            type03 = this.getFieldText(cate, code, 50);
            result = this.resolveCode(cate, code, type02, type03);
            this.codeCache.put(cacheKey, result);
        }
        return result;
    }

    /**
     * Searches aliasMap for the key whose alias equals cate, for example 102 gives 101; a code
     * that is not an alias value is returned unchanged. If two keys share an alias, the first one
     * the map iterates wins.
     */
    public byte reverseAlias(byte cate) {

        byte result;

        result = cate;
        if (true == this.isAliasValue(cate)) {
            Set<Byte> cats;
            cats = this.aliasMap.keySet();
            for (byte k : cats) {
                if (this.aliasMap.get(k) == cate) {
                    result = k;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * A lookup result of 0 maps to -1, a result of 2 maps cate to its alias target (101 gives
     * 102), and any other nonzero result returns cate unchanged.
     */
    public byte getPriorityCode(byte cate, String code) {

        byte rightCate;

        rightCate = this.lookupCode(cate, code);
        if (0 != rightCate) {
            switch (rightCate) {
                case 2:
                    rightCate = this.getAliasTarget(cate);
                    break;
                default:
                    rightCate = cate;
                    break;
            }
        } else {
            rightCate = -1;
        }
        return rightCate;
    }

    /**
     * For types 1, 106, 109 and 6 the code is reduced by SymbolInfo.stripContractSuffix before
     * lookup. Returns null without a table cache, and logs when the cache has no book for the key.
     */
    public PriceBook getStockTable(byte cate, String code) {

        byte rightCate;
        TableCache table;

        rightCate = this.toInternalCode(cate);
        table = this.getOrCreateTypeCache(rightCate);
        if (null == table) {
            return null;
        }
        String tableKey;
        tableKey = code;
        if ((1 == rightCate)
                || (109 == rightCate)
                || (106 == rightCate)
                || (6 == rightCate)) {

            tableKey = SymbolInfo.stripContractSuffix(rightCate, code);
        }
        PriceBook result;
        result = table.getTable(tableKey);
        if (null == result) {
            RdLog.info("RDLog", String.format("取得%X股名表時異常, %s無資料",
                    rightCate, code));
        }
        return result;

    }

    /**
     * Starts from the base type. If any service on it is valid but the auth lacks access to it,
     * the alias target is returned; base type 31 and missing auth data keep cateID. When the base
     * type has no valid service, 21 becomes 31 and 99 becomes 101 if those services are valid;
     * otherwise cateID comes back.
     */
    public byte normalizeCode(byte cateID) {

        byte result = cateID;
        byte rightCate = this.reverseAlias(cateID);
        if (true == this.hasAnyAuth(rightCate)) {
            if(31 == rightCate) {
                return cateID;
            }
            LoginInfoAuthData info;

            info = this.currentAuth();
            if (null == info) {
                return cateID;
            }
            if (false == info.hasAccess(rightCate)) {
                result = this.getAliasTarget(rightCate);
            }
        }
        else if(21 == rightCate) {
            if(true == this.hasAnyAuth((byte) 31)) {
                result = 31;
            }
        }
        else if(99 == rightCate) {
            if(true == this.hasAnyAuth((byte) 101)) {
                result = 101;
            }
        }
        return result;

    }

    /**
     * 31 maps to 21 even when no alias pair holds 31 as a value; other codes go through
     * reverseAlias.
     */
    public byte toDisplayCode(byte cate) {
        if(false == this.isAliasValue(cate) && 31 == cate) {
            return 21;
        }
        return this.reverseAlias(cate);
    }

    /**
     * The packet's flags byte serves as the band or type id and its section id picks the parser;
     * for section 130 SymbolFileCache yields a database, for others a JSON object.
     */
    public void handlePacket(ResponsePacket rp) {
        byte type;
        int rpType;

        type = rp.flags;
        rpType = rp.sectionId;
        if (130 == rpType) {
            SQLiteDatabase db;

            db = SymbolFileCache.getInstance().handleDatabaseResponse(rp);
            this.parseDb(rpType, type, db);
        } else {
            JSONObject json;

            json = SymbolFileCache.getInstance().handleJsonResponse(rp);
            this.parseJson(rpType, type, json);
        }
    }

    /**
     * Reads from the file cache instead of a packet; returns false when nothing was cached, yet
     * still calls the parser, which logs the failure for sections other than 130.
     */
    public boolean loadAndParse(int operation, byte type) {
        boolean result = true;
        if (130 == operation) {
            SQLiteDatabase db;
            db = SymbolFileCache.getInstance().getDatabaseByType(operation, type);
            if (null == db) {
                result = false;
            }
            this.parseDb(operation, type, db);
        } else {
            JSONObject json;
            json = SymbolFileCache.getInstance().getJsonByType(operation, type);
            if (null == json) {
                result = false;
            }
            this.parseJson(operation, type, json);
        }
        return result;
    }

    /**
     * Only getOrCreateTypeCache reads this flag; parseDb still creates caches for section 130.
     */
    public void setPersistEnabled(boolean enabled) {
        this.cacheDisabled = !enabled;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Succeeds only when logged in and the auth's 05 list for cate holds value; category is then
     * added as a commodity to the type's catalog, which getSubscription builds first if needed.
     */
    public boolean updateSubscription(byte cate, String value, String category) {
        if (this.isLoggedIn()) {
            if (true == this.currentAuth().hasAuthValue(cate, "05", value)) {
                ExchangeCatalog code;

                code = this.getSubscription(cate);
                code.addCommodity(category);
                return true;
            }
        }
        return false;
    }

    /**
     * Reloads aliases when no type 17 pairs have been parsed since the last reset, and named
     * entries only when they are empty. Then, for each enabled type, it
     * fills in any missing field indexes, table cache or range set. No session means nothing per
     * type gets loaded.
     */
    public void ensureLoaded() {

        // The reset comes before the parse, so pairs from an earlier type 17 parse are replaced
        // rather than merged.
        if (0 == this.aliasMap.size() || false == this.extraAliasesLoaded) {
            this.initAliases();
            this.parseJson(17, (byte) 0,
                    SymbolFileCache.getInstance().getJsonByType(17, (byte) 0));
        }
        if (0 == this.namedEntries.size()) {
            this.parseJson(99, (byte) 0,
                    SymbolFileCache.getInstance().getJsonByType(99, (byte) 0));
        }
        LoginInfoAuthData sd;

        sd = this.currentAuth();
        if (null == sd) {
            return;
        }
        Collection<Byte> enabledCates;

        enabledCates = sd.getEnabledTypes();
        // Each piece missing for a type is read from SymbolFileCache; when that returns null the
        // gap stays until a later call.
        for (byte bandCate : enabledCates) {
            if (false == this.fieldIndexes.containsKey(bandCate)) {
                this.parseJson(18, bandCate,
                        SymbolFileCache.getInstance().getJsonByType(18, bandCate));
            }
            if (false == this.typeCaches.containsKey(bandCate)) {
                this.parseDb(130, bandCate,
                        SymbolFileCache.getInstance().getDatabaseByType(130, bandCate));
            }
            if (false == this.parsedTables.containsKey(bandCate)) {
                this.parseJson(3, bandCate,
                        SymbolFileCache.getInstance().getJsonByType(3, bandCate));
            }
        }
    }

    public boolean isSupportedType(byte type) {
        return supportedTypes.contains(type);
    }

    /**
     * True for the alias side of a pair, such as 102 under the default pairs, and false for base
     * types.
     */
    public boolean isAliasValue(byte key) {
        return this.aliasMap.containsValue(key);
    }

    /**
     * Dispatches on the group code: 01 always uses the auth value list; for other groups a type
     * with hasCode02 grants access outright; otherwise 03 needs a nonzero code level, 05 and 04
     * check the type's catalog exchanges and commodities, and any other group uses the auth value
     * list. Without auth data the answer is false.
     */
    public boolean checkPermission(byte type, String cateID, String code) {

        LoginInfoAuthData info;
        boolean result;

        result = false;
        info = this.currentAuth();
        if (null == info) {
            return result;
        }
        byte rightCate;

        rightCate = this.toInternalCode(type);
        if ("01".equals(cateID)) {
            result = info.hasAuthValue(rightCate, cateID, code);
        } else if (true == info.hasCode02(rightCate)) {
            result = true;
        } else if ("03".equals(cateID)) {
            result = (0 != this.lookupCode(rightCate, code));
        } else if ("05".equals(cateID)) {
            result = this.getSubscription(rightCate).hasExchange(code);
        } else if ("04".equals(cateID)) {
            result = this.getSubscription(rightCate).hasCommodity(code);
        } else {
            result = info.hasAuthValue(rightCate, cateID, code);
        }
        return result;
    }

    public boolean hasPermission(byte type, String name) {
        return this.checkPermission(type, "03", name);
    }

    /**
     * True as soon as one type has a valid service; an empty argument list or missing auth data
     * gives false.
     */
    public boolean hasAnyAuth(byte...types) {
        LoginInfoAuthData info;
        boolean result;

        result = false;
        info = this.currentAuth();
        if (null == info) {
            return result;
        }
        for (int i = 0; i < types.length; i++) {
            if (true == info.isServiceValid(types[i])) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Lists only books whose access level, resolved from their field 118 and 50 texts, is nonzero.
     * The display name falls back to the table key when field 47 has nothing, and each SymbolObj
     * keeps the caller's type rather than the converted one.
     */
    public ArrayList<SymbolObj> getSymbols(byte type) {
        ArrayList<SymbolObj> result;
        result = new ArrayList<SymbolObj>();
        if (false == this.hasAnyAuth(type)) {
            return result;
        }
        byte rightCate;
        TableCache table;

        rightCate = this.toInternalCode(type);
        table = this.getOrCreateTypeCache(rightCate);
        if (null != table) {
            PriceBook book;
            String code, cate02, cate03, shortName;
            HashMap<String, PriceBook> mapping;

            mapping = table.getTables();
            for (String alias : mapping.keySet()) {
                code = alias;
                book = mapping.get(alias);
                cate02 = this.formatFieldValue(rightCate, code, 118, book);
                cate03 = this.formatFieldValue(rightCate, code, 50, book);
                if (0 != this.resolveCode(rightCate, code, cate02, cate03)) {
                    shortName = this.formatFieldValue(rightCate, code, 47, book);
                    if (null == shortName) {
                        shortName = code;
                    }
                    result.add(new SymbolObj(code, shortName, type));
                }
            }
        }
        return result;

    }

    /**
     * A catalog that is not yet inited is filled under the instance lock; a new one enters
     * subscriptions only through fillSubscription and stays out when no table cache is available.
     */
    public ExchangeCatalog getSubscription(byte cate) {
        ExchangeCatalog result;

        result = this.subscriptions.get(this.toInternalCode(cate));
        if (null == result) {
            result = new ExchangeCatalog();
        }
        if (false == result.isInited()) {
            synchronized (this) {
                this.fillSubscription(cate, result);
            }
        }
        return result;
    }

    /**
     * Returns the alias for a base type, for example 101 gives 102; alias values and unmapped
     * codes come back unchanged.
     */
    public byte getAliasTarget(byte type) {
        return (false == this.isAliasValue(type) && true == this.aliasMap.containsKey(type)) ? this.aliasMap.get(type)
                : type;
    }

    public LocalNameInfo getNamedEntry(String name) {
        return this.namedEntries.get(name);
    }

    /**
     * Null when the book or the field is missing or invalid.
     */
    public String getFieldText(byte tableType, String code, int fieldID) {
        String result;

        result = this.formatFieldValue(tableType, code, fieldID, this.getStockTable(tableType, code));

        return result;

    }

    public PriceLevel getField(byte tableType, String code, int fieldId) {
        return this.findLevel(fieldId, this.getStockTable(tableType, code));
    }

    /**
     * Range sets are stored under the response band id, so a set is found only when that id equals
     * the converted type.
     */
    public BandMap getParsedTable(byte type) {
        byte rightCate;

        rightCate = this.toInternalCode(type);

        return this.parsedTables.get(rightCate);
    }

    /**
     * A missing cached value is returned as an empty string, never as null.
     */
    public String getStringValue(int operation, byte type) {
        String result = SymbolFileCache.getInstance().getCachedValue(operation, type);
        return (null == result) ? "" : result;
    }
}
