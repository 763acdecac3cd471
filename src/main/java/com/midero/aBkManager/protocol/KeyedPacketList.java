/*
 * Collects KeyedList entries under group names, plus a separate list of distinct keys that can be
 * sorted by numeric value. addEntry files each entry under its group and records each group in
 * first-seen order, but drops entries whose key ends in a skip suffix. addKey and sortKeys build
 * and order the key list. Sorting compares values as BigDecimal numbers, so "9" comes before "10",
 * which a plain string sort would reverse.
 */
package com.midero.aBkManager.protocol;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import app.log.RdLog;

public class KeyedPacketList extends BasePacket
    {
    public HashMap<String, ArrayList<KeyedList>> entriesByKey = new HashMap<String, ArrayList<KeyedList>> ();
    public ArrayList<String> keys = new ArrayList<String> ();
    public ArrayList<String> order = new ArrayList<String> ();

    public KeyedPacketList (int type)
        {
        super (type);
        }
    
    /**
     * Holds one key with its tags; addTag ignores empty values and repeats, so each tag appears
     * once, in first-insertion order.
     */
    public static class KeyedList
        {
        private String key;
        private ArrayList<String> tags = new ArrayList<String> ();
        
        public KeyedList (String key)
            {
            this.key = key;
            }
        
        public void addTag (String value)
            {
            if (TextUtils.isEmpty (value))
                return;
            
            if (!tags.contains (value))
                tags.add (value);
            }
        }
    
//---------------------------------------------------------------------------------------------------------------------------

    private boolean isSkippableKey (String key)
        {
        // Empty or null keys are not skipped, so addEntry still stores entries whose key is empty.
        if (true == TextUtils.isEmpty (key))
            return false;
        
        if (key.endsWith ("@"))
            return true;

        if (key.endsWith ("&"))
            return true;
        
        // For example, "1200" and "00" match here, while "1201" does not.
        if (key.endsWith ("00"))
            return true;
                
        return false;
        }
    
    
    private int compareNumeric (String x, String y)
        {
        try  // 無法轉為數值時, 視為相等
            {
            // BigDecimal compares by value and ignores scale, so "1.50" and "1.5" give 0, while
            // "abc" or "" throws NumberFormatException.
            BigDecimal nX = new BigDecimal (x);
            BigDecimal nY = new BigDecimal (y);
            
            return nX.compareTo (nY);
            }
        catch (NumberFormatException e)
            {
            // The failure is logged, and control falls through to return 0.
            RdLog.logException ("RDLog", e);
            }

        return 0;
        }
    
    private Comparator<String> numericComparator = new Comparator<String> ()
        {
        @Override
        public int compare (String x, String y)
            {
            return compareNumeric (x, y);
            }
        };

//---------------------------------------------------------------------------------------------------------------------------

    public void addEntry (String group, KeyedList value)
        {
        if (TextUtils.isEmpty (group))
            return;
        
        if (null == value)
            return;
        
        if (isSkippableKey(value.key))
            return;
        
        // On the first use of a group a new list is created, so the put below is what stores it;
        // for an existing group the put stores the same list again.
        ArrayList<KeyedList> list = entriesByKey.get (group);
        if (null == list)
            list = new ArrayList<KeyedList> ();
        
        list.add (value);
        
        entriesByKey.put (group, list);
        
        // A group is recorded here only when one of its entries passes the checks above, so a
        // group whose entries were all rejected never appears in order.
        if (!order.contains (group))
            order.add (group);
        
        }
    
    public void addKey (String group, String value)
        {
        if (TextUtils.isEmpty (group))
            return;
        
        if (TextUtils.isEmpty (value))
            return;
        
        // group is only checked for emptiness; the value goes into the one shared keys list, once,
        // and stays in arrival order until sortKeys runs.
        if (!keys.contains (value))
            keys.add (value);
        }

    public void sortList (ArrayList<String> list)
        {
        // Sorts the given list in place using the numeric order; Collections.sort is stable, so
        // values that compare equal keep their relative order.
        Collections.sort (list, numericComparator);
        }
    
    public void sortKeys ()
        {
        Collections.sort (keys, numericComparator);
        }
    }
