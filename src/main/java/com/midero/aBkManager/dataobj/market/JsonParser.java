/*
 * Static helpers that turn JSON objects, and one string map, into market data: local-name lookups,
 * index maps keyed by type, table and target, price-band maps, byte-to-byte maps and PriceBook
 * tables. Numeric text is read through lenient helpers that return 0 on bad input, so malformed
 * numbers become zeros rather than errors, while entries with missing parts are skipped. Field
 * codes go through PacketDecoder.mapFieldCodeWithFlags, where -1 means drop the entry and a
 * one-element array passed in is read back afterwards.
 */
package com.midero.aBkManager.dataobj.market;

import android.text.TextUtils;

import com.midero.aBkManager.dataobj.PriceLevel;
import com.midero.aBkManager.parser.PacketDecoder;
import com.midero.aBkManager.protocol.PriceBook;
import com.midero.aBkManager.subscription.BandMap;
import com.midero.aBkManager.subscription.PriceBands;
import com.midero.aBkManager.subscription.PriceRange;

import app.log.RdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class JsonParser {
    /**
     * Falls back to 0.0 on a format error without logging, unlike parseInt and parseHexByte, which
     * log the exception.
     */
    private static double parseDouble(String value) {
        double dbRet = 0.0;
        try {
            dbRet = Double.parseDouble(value);
        } catch (NumberFormatException ex) {
            return dbRet;
        }
        return dbRet;
    }

    private static int parseInt(String value) {
        int nRet = 0;
        try {
            nRet = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            RdLog.logException("RDLog", e);
        }
        return nRet;
    }

    /**
     * Parses base 16 into a signed byte, so only -80 to 7F fit: "1F" gives 31, while "FF" is out
     * of range and gives 0.
     */
    private static byte parseHexByte(String value) {
        byte bRet = 0;
        try {
            bRet = Byte.parseByte(value, 16);
        } catch (NumberFormatException e) {
            RdLog.logException("RDLog", e);
        }
        return bRet;
    }

    /**
     * Each key maps to a JSON array of which only the first object is used; keys with a missing or
     * empty array, or a non-object first element, are left out of the result.
     */
    public static HashMap<String, LocalNameInfo> parseLocalNames(JSONObject localnames) {
        HashMap<String, LocalNameInfo> retLocal = new HashMap<>();
        if (null == localnames) return retLocal;
        Iterator<String> nameItr = localnames.keys();
        while (nameItr.hasNext()) {
            String key = nameItr.next();
            JSONArray objValues = localnames.optJSONArray(key);
            if (null == objValues || 0 == objValues.length()) continue;
            LocalNameInfo retObj = parseLocalName(key, objValues.optJSONObject(0));
            if (null != retObj) retLocal.put(key, retObj);
        }
        return retLocal;
    }

    /**
     * Only LocalName is kept, defaulting to "" when absent.
     */
    private static LocalNameInfo parseLocalName(String key, JSONObject object) {
        if (null == object) return null;
        LocalNameInfo retObj = new LocalNameInfo();
        object.optString("FullName", ""); // read but not kept
        String localName = object.optString("LocalName", "");
        retObj.localName = localName;
        return retObj;
    }

    /**
     * Expects a two-level object, table code to target code to an array of integer codes; every
     * target becomes one map entry under buildKey, and non-object or non-array values are skipped.
     */
    public static HashMap<String, ArrayList<Integer>> parseIndexMap(byte type, JSONObject indexes) {
        HashMap<String, ArrayList<Integer>> objMap = new HashMap<>();
        if (null == indexes) return objMap;
        Iterator<String> tnameItr = indexes.keys();
        while (tnameItr.hasNext()) {
            String tableCode = tnameItr.next();
            JSONObject targets = indexes.optJSONObject(tableCode);
            if (null == targets) continue;
            Iterator<String> targetItr = targets.keys();
            while (targetItr.hasNext()) {
                String targetCode = targetItr.next();
                JSONArray codes = targets.optJSONArray(targetCode);
                if (null == codes) continue;
                objMap.put(buildKey(type, tableCode, targetCode), parseIntegers(type, codes));
            }
        }
        return objMap;
    }

    /**
     * The type is written as a zero-padded two-digit decimal and the target is upper-cased: type
     * 3, "T1", "ab" gives "03_T1_AB".
     */
    public static String buildKey(byte type, String tableCode, String targetCode) {
        return String.format("%02d_%s_%s", type, tableCode, targetCode.toUpperCase());
    }

    /**
     * Non-integer elements read as -1 through optInt and are skipped along with codes the decoder
     * maps to -1; the values written into pids are discarded.
     */
    private static ArrayList<Integer> parseIntegers(byte type, JSONArray array) {
        ArrayList<Integer> list = new ArrayList<>();
        short []pids = new short[1];
        for (int i = 0 ;i < array.length(); i++) {
            int code = array.optInt(i, -1);
            if (-1 == code) continue;
            int price = PacketDecoder.mapFieldCodeWithFlags(type, code, pids);
            if (-1 == price) continue;
            list.add(price);
        }
        return list;
    }
    
    /**
     * Returns null when the volume code or value is null or empty, when the mapped field code is
     * -1, or when the column code is not 0 to 5. A non-numeric volume code parses to 0 before
     * mapping.
     */
    private static PriceLevel buildCommodity(byte familyCode, String columnCode, String volumeCode, String value) {
        if (null == volumeCode || null == value) return null;
        short []pid = new short[1];
        int fieldCode = PacketDecoder.mapFieldCodeWithFlags(familyCode, parseInt(volumeCode), pid);
        if (-1 == fieldCode) return null;
        if (true == TextUtils.isEmpty(value)) return null;
        PriceLevel commodity = new PriceLevel();
        commodity.valid = true;
        commodity.volume = fieldCode;
        commodity.orderCount = pid[0]; //packetId
        // the column code selects how the value is stored and which field code it carries
        switch (parseHexByte(columnCode)) {
            case 0:
                commodity.price = parseDouble(value);
                break;
            case 1:
                int index = value.indexOf(".");
                commodity.price = parseDouble(value);
                // Counts the characters from the dot onward, so "12.345" gives 6 - 2 = 4; without
                // a dot the type keeps its default.
                if (-1 != index) commodity.type = (byte) (value.length() - index);
                commodity.extra = 21;
                break;
            // buildTable always passes "2", so every table entry keeps the raw text and a parsed
            // price, which is 0.0 for non-numeric text.
            case 2:
                commodity.text = value;
                commodity.extra = 54;
                commodity.price = parseDouble(value);
                break;
            // Text-only columns: the price keeps its default and only the extra code tells them
            // apart.
            case 3:
                commodity.text = value;
                commodity.extra = 55;
                break;
            case 4:
                commodity.text = value;
                commodity.extra = 56;
                break;
            case 5:
                commodity.text = value;
                commodity.extra = 57;
                break;
            default:
                return null;
        }
    
        return commodity;
    }
    
    /**
     * Returns null only when the array itself is null; if every element is skipped, an empty
     * PriceBands is returned.
     */
    private static PriceBands parseRangeList(byte tableCode, byte business, JSONArray codes) {
        if (null == codes) return null;
        PriceBands objItem = new PriceBands(tableCode, business);
        for (int i = 0 ; i < codes.length(); i++) {
            JSONObject object = codes.optJSONObject(i);
            PriceRange range = parsePriceRange(business, object);
            if (null == range) continue;
            objItem.addEntry(range);
        }
        return objItem;
    }

    private static PriceRange parsePriceRange(byte business, JSONObject object) {
        if (null == object) return null;
        String strMin = object.optString("MinPrice");
        String strMax = object.optString("MaxPrice");
        String strTick = object.optString("JumpPrice");
        // optString yields "" for absent keys, so a missing field is caught here the same way as
        // an empty one.
        if (TextUtils.isEmpty(strMin) || TextUtils.isEmpty(strMax) || TextUtils.isEmpty(strTick)) {
            RdLog.warn("RDLog", "Something is Empty/Null Min is: "+strMin+" Max is: "+strMax+" JumpPrice is: "+strTick);
            RdLog.warn("RDLog", "And the jsonObject is"+object.toString());
        	return null;
        }
        return new PriceRange(parseDouble(strMin), parseDouble(strMax), 
        					  parseDouble(strTick), business);
    } 

    /**
     * Keys are hex table codes, and an unparsable key becomes table code 0. Keys whose value is
     * not an array give a null list and are skipped, so a null input or an input with no usable
     * keys yields an empty BandMap.
     */
    public static BandMap parseRangeSet(byte business, JSONObject mapRangeTable) {
        BandMap objRange = new BandMap(business);
        if (null == mapRangeTable) return objRange;
        Iterator<String> keyItr = mapRangeTable.keys();
        while (keyItr.hasNext()) {
            String key = keyItr.next();
            JSONArray array = mapRangeTable.optJSONArray(key);
            PriceBands objItem = parseRangeList(parseHexByte(key), business, array);
            if (null == objItem) continue;
            objRange.addBand(objItem);
        }
        return objRange;
    }

    
    
    /**
     * Keys and values are both hex bytes, e.g. {"1A": "0B"} gives 26 to 11; a pair is dropped when
     * either side parses to 0, which includes unparsable text.
     */
    public static HashMap<Byte, Byte> parseByteMap(JSONObject object) {
        HashMap<Byte, Byte> map = new HashMap<>();
        if (null == object) return map;
        Iterator<String> objItor = object.keys();
        while (objItor.hasNext()) {
            String strKey = objItor.next();
            byte bKey = parseHexByte(strKey);
            byte bValue = parseHexByte(object.optString(strKey, ""));
            if (0 == bKey || 0 == bValue) continue;
            map.put(bKey, bValue);
        }
        return map;
    }
    /**
     * Entries are keyed by the mapped field code, so when two volume codes map to the same field,
     * the one iterated last wins. A null map gives null, while a map with no usable entries gives
     * an empty table.
     */
    public static PriceBook buildTable(byte type, String tableName, HashMap<String, String> records) {
    	 if (null == records) return null;
         PriceBook table = new PriceBook(tableName);
         Iterator<Map.Entry<String, String>> mapItor = records.entrySet().iterator();
         while (mapItor.hasNext()) {
             Map.Entry<String, String> pair = mapItor.next();
             String volumeCode = pair.getKey();
             String value = pair.getValue();
             
             PriceLevel commodity = buildCommodity(type,
                                                   String.valueOf(2),
                                                   volumeCode, value);
             if (null == commodity) continue;
             table.prices.put(commodity.volume, commodity);
         }
         return table;
    
    }
    
}
