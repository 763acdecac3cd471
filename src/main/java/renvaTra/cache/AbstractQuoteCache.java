/*
 * Caches quote packets by code, routing each incoming SymbolPacket by service id into one of six
 * maps and merging packets that share a code. onPacket derives the service id, and putByType
 * merges the packet into the matching map and marks that map's slot in slotEmpty as filled.
 * clearType and resetAll empty maps and mark their slots empty again, so getItem skips them. Codes
 * present in expireTimes bypass routing: their packets go to expiredMap with a short deadline, and
 * getItem reads only there. When permissionFilter is on, getItem strips symbols that RdDataManager
 * denies before returning the packet.
 */
package renvaTra.cache;

import android.text.TextUtils;
import android.text.format.Time;

import app.log.RdLog;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.dataobj.market.RdDataManager;
import com.midero.aBkManager.protocol.BasePacket;
import com.midero.aBkManager.protocol.SymbolPacket;
import com.midero.aBkManager.protocol.SymbolRecord;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public abstract class AbstractQuoteCache
{
	/**
	 * getItem consults this map first for codes not in expireTimes; this class only reads and
	 * clears it.
	 */
	protected HashMap<String, SymbolPacket> primaryMap = new HashMap<String, SymbolPacket>();
	protected HashMap<String, SymbolPacket> expiredMap = new HashMap<String, SymbolPacket>();
	/**
	 * Maps a code to an absolute deadline in epoch milliseconds. The mere presence of a key sends
	 * both onPacket and getItem to expiredMap, and only resetAll removes keys here.
	 */
	protected HashMap<String, Long> expireTimes = new HashMap<String, Long>();

	/**
	 * slotEmpty indexes these maps as 0 group16Map (id 16), 1 type1Map (id 1), 2 group109Map
	 * (109), 3 group122Map (122), 4 group106Map (106) and 5 otherMap (every other id).
	 */
	protected HashMap<String, SymbolPacket> group16Map = new HashMap<String, SymbolPacket>(),
			type1Map = new HashMap<String, SymbolPacket>(),
			group109Map = new HashMap<String, SymbolPacket>(),
			group122Map = new HashMap<String, SymbolPacket>(),
			otherMap = new HashMap<String, SymbolPacket>(),
			group106Map = new HashMap<String, SymbolPacket>();
	
	// map选择规则,如成功包含了其中一个就不再搜索其他map
	boolean[] slotEmpty = new boolean[6];
	
	protected boolean permissionFilter = false;
	/**
	 * Stays -1 unless the one-argument constructor sets it; nothing else in this class reads it.
	 */
	public int market = -1;
	
	public AbstractQuoteCache()
	{
		// Sets the process-wide default locale, which affects later locale-dependent calls such as
		// String.format and toUpperCase.
		Locale.setDefault(Locale.TAIWAN);
		// resetAll runs before the abstract hooks so they see empty maps with every slot marked
		// empty; the hooks run before any subclass field initializers.
		resetAll();
		initDefaults();
		initLoaders();
	}
	
	protected abstract void initDefaults();
	protected abstract void initLoaders();
	
	public AbstractQuoteCache(int market)
	{
		this.market = market;
		Locale.setDefault(Locale.TAIWAN);
		resetAll();
		initDefaults();
		initLoaders();
	}
	
	/**
	 * Futures month letters in order from January to December.
	 */
	private static final char MONTH_CODES[] = { 'F', 'G', 'H', 'J', 'K', 'M', 'N', 'Q', 'U', 'V', 'X', 'Z' };

	/**
	 * Returns 1 to 12, so 'H' gives 3 and 'Z' gives 12; any other char, including lowercase, gives
	 * -1.
	 */
	private int monthIndex(char m)
	{
		for (int i = 0; i < MONTH_CODES.length; i++)
		{
			if (m == MONTH_CODES[i])
				return i + 1;
		}
		return -1;
	}
	
	/**
	 * Requires that map already holds w1.code. Returns true, meaning skip the merge, when either
	 * packet has no symbols or when the stored packet already contains the incoming packet's first
	 * or last symbol id; symbols in between are never compared.
	 */
	private boolean hasOverlap(HashMap<String, SymbolPacket> map, SymbolPacket w1)
	{
		if(w1.symbols.size() == 0 || map.get(w1.code).symbols.size() == 0)
			return true;
		
		for(SymbolObj obj : map.get(w1.code).symbols)
		{
			if((w1.symbols.get(w1.symbols.size()-1).getSymbolId().equals(obj.getSymbolId())) ||
			   w1.symbols.get(0).getSymbolId().equals(obj.getSymbolId()))
				return true;
		}
		return false;
	}
	
	/**
	 * For a new code this stores w1 itself. For a known code it appends w1's symbols and price
	 * books to the stored packet, unless hasOverlap reports a repeat, in which case w1 is dropped.
	 */
	private void mergeInto(HashMap<String, SymbolPacket> map, SymbolPacket w1)
	{
		if(map.containsKey(w1.code))
		{
			if(false == hasOverlap(map, w1))
			{
				map.get(w1.code).symbols.addAll(w1.symbols);
				map.get(w1.code).priceBooks.putAll(w1.priceBooks);
			}
		}
		else
			map.put(w1.code, w1);
	}
	
	/**
	 * An id without '_', with an R-prefixed or non-hex first token, or with two or fewer tokens
	 * falls back to hasAnyAuth(cc). Root E checks "04" against the last token when there are four
	 * tokens and "05" when there are three. Root C tries updateSubscription first, then checks
	 * "04" on the third token. Root S with more than three tokens checks "04" on the last token.
	 */
	private boolean checkPermission(byte cc, String mapID, String mainContract)
	{
		boolean checkResult = true;
		
		if(true == TextUtils.isEmpty(mapID))
			return false;

		String[] tokens = splitId(mapID);
		
		if(tokens == null)
			return RdDataManager.getInstance().hasAnyAuth(cc);
		
		byte type = parseTypeByte(tokens[0]);
		if(-1 == type)
			return RdDataManager.getInstance().hasAnyAuth(cc);
		
		int last_idx = tokens.length-1;
		if(2 >= tokens.length)
			return RdDataManager.getInstance().hasAnyAuth(cc);

		
		String root = tokens[1].toUpperCase();
		
		if (root.startsWith("E"))
		{
			if (4 == tokens.length)
			{
				// For example, "6D_E1_A_B" checks "04" with "B", while "6D_E1_B" checks "05" with
				// "B".
				return RdDataManager.getInstance().checkPermission(cc, "04", tokens[last_idx]);
			}
			else if (3 == tokens.length)
			{
				return RdDataManager.getInstance().checkPermission(cc, "05", tokens[last_idx]);
			}
		}
		else if (root.startsWith("C"))
		{
			// tokens[2] exists because ids with two or fewer tokens already returned above.
			if(true != TextUtils.isEmpty(mainContract) && true == RdDataManager.getInstance().updateSubscription(cc, mainContract, tokens[2]))
				return true;
			else 
				return RdDataManager.getInstance().checkPermission(cc, "04", tokens[2]);
		}
		else if (root.startsWith("S"))
		{
			if(3 < tokens.length)
				return RdDataManager.getInstance().checkPermission(cc, "04", tokens[last_idx]);

		}

		
		// This is reached for roots other than E, C or S, and for E or S ids with other token
		// counts; checkResult is still true, so access is allowed.
		RdLog.error("RDLog", "the ID is " + mapID);

		return checkResult;
	}
	
	/**
	 * Keeps the low 8 bits of the hex value, so "6D" gives 109 and "01" gives 1. R-prefixed or
	 * unparsable input gives -1, and so does "FF", because 255 truncates to -1.
	 */
	private byte parseTypeByte(String str)
	{
		byte res = -1;
		
		if(true == str.startsWith("R") || true == str.startsWith("RK"))
			return res;
		
		try
		{
			res = Integer.valueOf(str, 16).byteValue();
		}
		catch(NumberFormatException e)
		{
			RdLog.logException("RDLog", e);
		}
		return res;
	}
	/**
	 * Only applies to codes starting with 6D or 6A, and the code must have at least two
	 * characters.
	 */
	private void fixYearCodes(SymbolPacket w1)
	{
		if(w1.code.substring(0, 2).equals("6D") || w1.code.substring(0,2).equals("6A"))
		{
			String yearStr = "";
	        for (int i = 0; i < w1.symbols.size(); i++)
	        {
	        	final String name = w1.symbols.get(i).getSymbolName();
	        	
	        	if(name != null && name.length() > 2)
	        	{
	        	
		            // For a name such as "ABH5", the year code is "5" and the month letter is 'H'.
		            final String yearCode = name.substring(name.length()-1);
		            final char monthCode = name.charAt(name.length()-2);
		            
		            final Time t = new Time();
		            t.setToNow();
		            try {
		            // The decade prefix is the current year without its last digit. In a year
		            // ending in 9, a year code of 0 means the next decade, so the prefix is raised
		            // by one.
		            if(String.valueOf(t.year).endsWith("9") && yearCode.equals("0"))
		                yearStr = String.valueOf(t.year/10+1);
		            else
		            	yearStr = String.valueOf(t.year/10);
		            } catch(Exception e) {
		            	RdLog.logException("RDLog", e);
		            }
		            
		            int monthInt = monthIndex(monthCode);

		            // An unknown month letter leaves the name unchanged. A name that was already
		            // converted ends in a digit and 月, so running this again does nothing.
		            if(monthInt != -1)
		            {
		                // "ABH5" becomes "AB" + decade + "5年3月".
		                w1.symbols.get(i).setSymbolName(name.substring(0, name.length()-2) + yearStr + yearCode + "年" + monthInt + "月");
		            }
	        	}
	        }
		}
	}
	
	/**
	 * Returns null for a non-empty id that has no '_'; an empty id yields one empty token.
	 */
	private String[] splitId(String id)
	{
		if(TextUtils.isEmpty(id) || id.contains("_"))
		{
			return id.split("_");
		}
		else
			return null;
	}

	private void resetAll()
	{
		if(primaryMap != null)
			primaryMap.clear();
		
		if(expiredMap != null)
			expiredMap.clear();;
		
		if(expireTimes != null)
			expireTimes.clear();
			
		if(group16Map != null)
			group16Map.clear();
		
		if(type1Map != null)
			type1Map.clear();
		
		if(group109Map != null)
			group109Map.clear();
			
		if(group122Map != null)
			group122Map.clear();

		if(otherMap != null)
			otherMap.clear();
		
        if(group106Map != null)
            group106Map.clear();
		
		for(int i = 0; i < slotEmpty.length; ++i)
			slotEmpty[i] = true;
	}
	
	/**
	 * Unlisted ids fall to otherMap, including negative ones from hex prefixes above 7F. Each
	 * branch marks its slot filled even when mergeInto drops the packet.
	 */
	private void putByType(byte cc, SymbolPacket w1)
	{
        if(16 == cc && group16Map != null)
        {
            mergeInto(group16Map, w1);
            slotEmpty[0] = false;
            return;
        }
		
        if(1 == cc && type1Map != null)
        {
        	mergeInto(type1Map, w1);
        	slotEmpty[1] = false;
        	return;
        }
			
        if(109 == cc && group109Map != null)
        {
        	mergeInto(group109Map, w1);
        	slotEmpty[2] = false;
        	return;
        }
			
        if(122 == cc && group122Map != null)
        {
        	mergeInto(group122Map, w1);
        	slotEmpty[3] = false;
        	return;
        }

        if(106 == cc && group106Map != null)
        {
            mergeInto(group106Map, w1);
            slotEmpty[4] = false;
            return;
        }
		
        if(otherMap != null)
        {
            mergeInto(otherMap, w1);
            slotEmpty[5] = false;
            return;
        }
	}
	
	/**
	 * Searches primaryMap, then the service maps in slot order 0 to 5, with 106 checked after 122.
	 * The first map holding the code wins, and maps whose slot is marked empty are skipped.
	 */
	public SymbolPacket getItem(String code)
	{
		SymbolPacket w1 = null;
		
		if(!expireTimes.containsKey(code))
		{
			// primary map first
			if(primaryMap.containsKey(code))
				w1 = primaryMap.get(code);
			
			// then the service maps in a fixed order
			else 
			if(!slotEmpty[0] && group16Map.containsKey(code))
				w1 = group16Map.get(code);
			
			else 
			if(!slotEmpty[1] && type1Map.containsKey(code))
				w1 = type1Map.get(code);
			
			else 
			if(!slotEmpty[2] && group109Map.containsKey(code))
				w1 = group109Map.get(code);
			
			else 
			if(!slotEmpty[3] && group122Map.containsKey(code))
				w1 = group122Map.get(code);
			
			else 
            if(!slotEmpty[4] && group106Map.containsKey(code))
                w1 = group106Map.get(code);
            
            else 
			if(!slotEmpty[5] && otherMap.containsKey(code))
				w1 = otherMap.get(code);
		}
		// get from expired records, but will expire at an early time
		else
		{
			if(expiredMap.containsKey(code))
			{
				// The record is still returned on the call that finds its deadline passed. After
				// that, null is returned while the code remains in expireTimes.
				w1 = expiredMap.get(code);
				// drop the record once its retention time has passed
				if(expireTimes.get(code) <= Calendar.getInstance().getTimeInMillis())
					expiredMap.remove(code);
			}
		}
		
		// filterSymbols removes entries from the cached packet itself, so later lookups see the
		// reduced symbol list.
		if(true == permissionFilter && w1 != null)
			filterSymbols(w1);
		
		return w1;
	}
	
	/**
	 * Uses the same routing as putByType. Removing a map's last entry leaves its slot marked
	 * filled, which getItem tolerates because it still checks containsKey.
	 */
	public void removeItem(byte cc, String code)
	{
        if(16 == cc && group16Map != null)
        {
        	if(!group16Map.containsKey(code))
        		return;
        	group16Map.remove(code);
        }
        else 
        if(1 == cc && type1Map != null)
        {
        	if(!type1Map.containsKey(code))
        		return;
			type1Map.remove(code);
        }
        else 
        if(109 == cc && group109Map != null)
        {
        	if(!group109Map.containsKey(code))
        		return;
			group109Map.remove(code);
        }
        else 
        if(122 == cc && group122Map != null)
        {
        	if(!group122Map.containsKey(code))
        		return;
			group122Map.remove(code);
        }
        else 
        if(106 == cc && group106Map != null)
        {
            if(!group106Map.containsKey(code))
                return;
            group106Map.remove(code);
        }
        else 
        if(otherMap != null)
        {
        	if(!otherMap.containsKey(code))
        		return;
			otherMap.remove(code);
        }
	}
	
	/**
	 * Only service id 1 is handled. It tries "01_S1_1_" + ctName through S1_5, then S1_7, then
	 * "Main_Contract_" + ctName, and removes only the first key found; with ctName "X",
	 * "01_S1_2_X" survives whenever "01_S1_1_X" exists.
	 */
	public void removeContract(byte cc, String ctName)
	{
		if(1 != cc)
			return;
		
        String mapId = String.format("%s_%s", "01_S1_1", ctName);
        if (type1Map.containsKey(mapId))
        {
            removeItem(cc, mapId);
            return;
        }
        mapId = String.format("%s_%s", "01_S1_2", ctName);
        if (type1Map.containsKey(mapId))
        {
            removeItem(cc, mapId);
            return;
        }
        mapId = String.format("%s_%s", "01_S1_3", ctName);
        if (type1Map.containsKey(mapId))
        {
            removeItem(cc, mapId);
            return;
        }
        mapId = String.format("%s_%s", "01_S1_4", ctName);
        if (type1Map.containsKey(mapId))
        {
            removeItem(cc, mapId);
            return;
        }
        mapId = String.format("%s_%s", "01_S1_5", ctName);
        if (type1Map.containsKey(mapId))
        {
            removeItem(cc, mapId);
            return;
        }
        mapId = String.format("%s_%s", "01_S1_7", ctName);
        if (type1Map.containsKey(mapId))
        {
            removeItem(cc, mapId);
            return;
        }
        mapId = String.format("%s_%s", "Main_Contract", ctName);
        if (type1Map.containsKey(mapId))
        {
            removeItem(cc, mapId);
            return;
        }
	}
	
	protected void filterSymbols(SymbolPacket w1)
	{
		// Locking on this keeps two filterSymbols calls on this cache from removing entries from
		// the same symbol list at once.
		synchronized (this)
		{
			// type 1, check individual symbols
			if(1 == w1.mode)
			{
				Iterator<SymbolObj> iter = w1.symbols.iterator();
				while(iter.hasNext())
				{
					SymbolObj obj = iter.next();
					if(!RdDataManager.getInstance().hasPermission(obj.getServiceId(), obj.getSymbolId()))
						iter.remove();
				}
			}
			else
			{
				// Set only for codes that are absent from primaryMap, have three or more tokens, a
				// type prefix and an E root; "6D_E1_X" gives "X". checkPermission uses it only for
				// C-root ids.
				String mainContract = "";
				if(!primaryMap.containsKey(w1.code))
				{
					final String[] tokens = splitId(w1.code);
					if(tokens != null && 0 < tokens.length)
					{
						final byte type = parseTypeByte(tokens[0]);
						if(-1 != type)
						{
							if(3 <= tokens.length && tokens[1].toUpperCase().startsWith("E"))
							{
								mainContract = tokens[2];
							}
						}
					}
				}
				
				Iterator<SymbolObj> iter = w1.symbols.iterator();
				while(iter.hasNext())
				{
					SymbolObj obj = iter.next();
					
					if(!checkPermission(obj.getServiceId(), obj.getSymbolId(), mainContract))
						iter.remove();
				}
			}
		}
	}
	
	/**
	 * 将incoming数据包按serviceid存入对应的map
	 * 
	 */
    public void onPacket(BasePacket packet)
    {
    	// Any other packet type throws ClassCastException here.
    	SymbolPacket w1 = (SymbolPacket)packet;
    	
        // expand the year and month codes in the contract names
        fixYearCodes(w1);

    	// While a code is under expiry, each new packet replaces the stored one and pushes the
    	// deadline back.
    	if(expireTimes.containsKey(w1.code))
    	{
    		// keep expired contracts for another 10 seconds
    		expireTimes.put(w1.code, Calendar.getInstance().getTimeInMillis() + 10000L);
    		expiredMap.put(w1.code, w1);
    		return;
    	}
        
        // Service id used for routing. In mode 1 it is the first symbol's service id, or 16 if
        // there are no symbols. Otherwise it is the hex prefix before the first '_', used only
        // when that prefix has at least two characters and parses as hex: "6D_..." gives 0x6D = 109, "7A_..." gives
        // 122, "6A_..." gives 106 and "10_..." gives 16.
        byte cc = 16;
    	if(1 == w1.mode)
    	{
    		if(w1.getSymbols().length > 0)
    			cc = w1.getSymbols()[0].getServiceId();
    	}
    	else
    	{
			int idx = w1.code.indexOf('_');
			if(idx >= 2)
			{
				try
				{
					cc = (byte)Integer.parseInt(w1.code.substring(0, idx), 16);
				}
				catch(NumberFormatException e)
				{
					// When parsing fails, cc stays 16 and the packet goes to group16Map.
					RdLog.logException("RDLog", e);
				}
			}
    	}

		putByType(cc, w1);
    }
	
	/**
	 * Clears only when the low two bits of the record's status byte equal 1, for example status 5
	 * but not 3. The record's flags carry its service id.
	 */
	public void onClearNotice(SymbolRecord record)
	{
		if(1 == (record.detail.side & 3))
			clearType(record.flags);
	}
	
	/**
	 * 清空该serviceid下的所有数据
	 * @param cc serviceid
	 */
	public void clearType(byte cc)
	{
		// Uses the same routing as putByType, so any unlisted id, such as 5, empties otherMap for
		// all unlisted ids at once; primaryMap and expiredMap are not touched.
		if(16 == cc && group16Map != null)
		{
			group16Map.clear();
			slotEmpty[0] = true;
			return;
		}
		if(1 == cc && type1Map != null)
		{
			type1Map.clear();
			slotEmpty[1] = true;
			return;
		}
		if(109 == cc && group109Map != null)
		{
			group109Map.clear();
			slotEmpty[2] = true;
			return;
		}
		if(122 == cc && group122Map != null)
		{
			group122Map.clear();
			slotEmpty[3] = true;
			return;
		}
		if(106 == cc && group106Map != null)
        {
            group106Map.clear();
            slotEmpty[4] = true;
            return;
        }
		if(otherMap != null)
		{
			otherMap.clear();
			slotEmpty[5] = true;
			return;
		}
	}
}
