/*
 * Tracks outstanding requests by a string key, resends them when they time out, and drops them
 * after repeated resends. addRequest stores an entry keyed from the request type and its
 * identifying fields. When a response arrives, remove and touch map its type through codeMap to
 * the request type and rebuild the key from the response's own fields, so both sides must produce
 * identical strings. checkTimeouts, gated by enabled, collects due requests into pending; callers
 * read them with getPending and reset the list with clearPending. The cache and pending are
 * guarded by synchronizing on the instance.
 */
package com.midero.aBkManager.protocol;

import com.midero.aBkManager.RequestManager;
import com.midero.aBkManager.subscription.RecordCache;
import com.midero.aBkManager.subscription.SymbolManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RequestCache 
{
	public boolean enabled = false; 
	/**
	 * Used only for type 27. It starts at 5 seconds and stays at 60 seconds once any type-27
	 * request has been resent.
	 */
	private long timeoutMillis = 5000L;
	/**
	 * Entry limit read by getRemainingCapacity; addRequest never checks it.
	 */
	private int capacity = 200;

	private static RequestCache instance = null; 
	/**
	 * Outstanding requests keyed by the strings built in addRequest.
	 */
	public Hashtable<String, CacheEntry> cache;
	/**
	 * Requests due for resending, filled by checkTimeouts and emptied only by clearPending.
	 */
	public ArrayList<BasePacket> pending;
	
	/**
	 * Indexed by response packet type; each slot holds the matching request type, or -1 when the
	 * response is not tracked.
	 */
	public int[] codeMap;
	private int toCode(int actualType)
	{
		// A type outside 0 to 70 throws ArrayIndexOutOfBoundsException instead of returning -1.
		return this.codeMap[actualType];
	}

	public RequestCache() 
	{
		pending = new ArrayList<BasePacket>();
		cache = new Hashtable<String, CacheEntry>();
	    
	    // Every slot starts at -1, so remove and touch ignore responses without a listed pairing.
	    this.codeMap = new int[71];
	    for( int i=0; i<71; ++i)
	    {
	    	this.codeMap[i] = -1;
	    }

	    // Response packet type -> request packet type
	    codeMap[6] = 5;
	    codeMap[65] = 64;
	    codeMap[4] = 3;
	    codeMap[51] = 50;
	    codeMap[9] = 8;
	    codeMap[15] = 14;
	    codeMap[37] = 36;
	    codeMap[13] = 12;
	    codeMap[25] = 24;
	    codeMap[53] = 52;
	    codeMap[11] = 10;
	    codeMap[17] = 16;
	    codeMap[41] = 40;
	    codeMap[59] = 58;
	    codeMap[55] = 54;
	    codeMap[21] = 20;
	    codeMap[19] = 18;
	    codeMap[49] = 48;
	    codeMap[35] = 34;
	    codeMap[47] = 46;
	    codeMap[62] = 61;
	    codeMap[67] = 66;
	    codeMap[70] = 69;
	}

	/**
	 * Creates the shared instance lazily. After release, the next getInstance builds a fresh,
	 * empty cache.
	 */
	public static void ensureInstance() 
	{
		if(instance == null) 
		{
			instance = new RequestCache();
		}
	}

	public static void release()
	{
		if( null != instance ) 
		{
			instance = null;
		}
	}

	public static RequestCache getInstance() 
	{
		ensureInstance();		
		return instance;
	}

	public void addRequest(BasePacket request) 
	{
		// The cache key is built from the packet type and the fields identifying the request
		String key = "";
		
		String base = "";
		if( null != request.text) 
		{
			base = request.text; 
		}
		
		// Fields are joined without separators: type 14, flags 2, text AB and total 5 give the key
		// 142AB5.
		switch(request.packetType) 
		{
			case 14:
			{
				IntListPacket msg = (IntListPacket)request;
				key = "" + request.packetType + request.flags + base + msg.total;
				break;
			}
			case 36:
			{
				SequencedPacket msg = (SequencedPacket)request;
				key = "" + request.packetType + request.flags + base + msg.dataServiceId + msg.sequence;
				break;
			}
			case 24:
			{
				RawDataRequest msg = (RawDataRequest)request;
				key = "" + request.packetType + msg.key;
				break;
			}
			case 20:
			{
				SymbolGroupPacket msg = (SymbolGroupPacket)request;
				key = "" + request.packetType + msg.groupName;
				break;
			}
			case 16:
			case 48:
			case 18:
			case 10:
			case 58:
			case 54:
			case 66:
			{
				key = "" + request.packetType + base;
				break;
			}
			case 34:
			{
				SymbolRequest msg = (SymbolRequest)request;
				key = "" + request.packetType + msg.symbol.value;
				break;
			}
			case 61:
			{
				DateTimePacket msg = (DateTimePacket)request;
				key = "" + request.packetType + msg.statusCode + request.flags;
				break;
			}
			case 69:
			{
				StringListPacket msg = (StringListPacket)request;
				String names = "";
				if( null != msg.values )
				{
					for( int i=0; i<msg.values.length; ++i)
					{
						names += msg.values[i];
						names += ",";
					}
				}
				// The leading int still makes this a string concatenation, so the key has the same
				// form as in the other cases.
				key = request.packetType + names;
				break;
			}
			case 64:
			{
				IndexedSymbolPacket msg = (IndexedSymbolPacket)request;
				key = "" + request.packetType + request.flags + msg.limit;
				break;
			}
			default:
			{
				key = "" + request.packetType + request.flags + base;
				break;
			}
		}

		// An existing key is left untouched, so re-adding a request resets neither its timer nor
		// its retry count.
		synchronized(this)
		{
			if( false == this.cache.containsKey(key) ) 
			{
				CacheEntry entry = new CacheEntry();
				entry.request = request;
				entry.timestamp = System.currentTimeMillis();
				entry.retryCount = 0;
				this.cache.put(key, entry);
			}
		}
	}

	public boolean checkTimeouts() 
	{
		// While disabled, nothing is resent or dropped, and false is returned even if pending
		// still holds earlier requests.
		if( false == this.enabled)
		{
			return false;
		}
		
		boolean before = false;
		synchronized(this)
		{	
			Enumeration<CacheEntry> enumeration = this.cache.elements();
			long timestamp = System.currentTimeMillis();
			while( true == enumeration.hasMoreElements())
			{
				CacheEntry entry = enumeration.nextElement();
				
				// Resent too often: drop the request and report the timeout
				if(entry.retryCount >= 3)
				{	
					// Removes the entry by the request's own key. The timeout is then reported to
					// RequestManager, and also to the symbol manager for the request's flags when
					// one exists and the request has text.
					this.removeEntry(entry.request, true);
					
					RecordCache recordCache = RecordCache.getInstance();
					if( null != recordCache)
					{
						SymbolManager recordList = recordCache.getRecord(entry.request.flags);
					
						if( null != recordList && 
							null != entry.request.text)
						{
							recordList.handleResponse(entry.request.text, entry.request.packetType);
						} 
					}
					
					RequestManager.getInstance().onTimeout(entry.request);
									
					continue;
				}
				
				// Timeouts are 10 s for type 61, 15 s for type 29, the shared timeoutMillis for
				// type 27, and 6 s for every other type.
				long timeoutMillis;
				if( entry.request.packetType == 61 )
				{
					timeoutMillis = 10000L;
				}
				else if( entry.request.packetType != 27 && entry.request.packetType != 29 )
				{
					timeoutMillis = 6000L;
				}
				else if( entry.request.packetType == 27 )
				{
					timeoutMillis = this.timeoutMillis;
					// Resetting the count means type-27 requests never reach the three-resend drop
					// and are resent indefinitely.
					entry.retryCount = 0;
				}
				else
				{
					timeoutMillis = 15000L;
				}
				
				// Example: a type-3 request added at 0 ms is queued at 6000, 12000 and 18000 ms,
				// reaching retryCount 3, and the next check drops it.
				if(timestamp - entry.timestamp >= timeoutMillis )
				{
		 			// Restarting the clock spaces resends one timeout apart instead of queuing the
		 			// request again on every check.
		 			entry.timestamp = timestamp;
					this.pending.add(entry.request);
		
				 	if( 27 == entry.request.packetType )
		 		    {
		 		    	this.timeoutMillis = 60000L;
		 		    }
		 			entry.retryCount ++;
		 		}
			}
			// True whenever pending is non-empty, including requests left over from earlier checks
			// that were not cleared.
			before = ( this.pending.size() != 0);
		}
		
		return before;
	}
	
	public void clearPending()
	{
		synchronized(this)
		{
			this.pending.clear();
		}		
		return;
	}
	
	public void remove(BasePacket response) 
	{
		removeEntry(response, false);
	}

	/**
	 * With lookingForRequest true, the source is the original request and its key is rebuilt as in
	 * addRequest. With false, it is a response whose key comes from response-side fields. Unmapped
	 * responses and missing keys have no effect.
	 */
	public void removeEntry(BasePacket source, boolean lookingForRequest) 
	{
		String key = "";
		String base = "";
		
		int type = source.packetType;

		// A response is mapped to the packet type of its request
		if( true != lookingForRequest)
		{
			type = this.toCode(source.packetType);
		}
		
		if( -1 == type )
		{
			return;
		}
		
		if( null != source.text )
		{
			base = source.text;
		}

		switch(type) 
		{
		case 14:
		{
			if( true == lookingForRequest )
			{
				IntListPacket msg = (IntListPacket)source;
				key = "" + source.packetType + source.flags + base + msg.total;
			}
			else
			{
				DataListRequest msg = (DataListRequest)source;
				// Matches only when the response count equals the total carried by the original
				// request.
				key = "" + type + source.flags + base + msg.count;
			}
			break;
		}
		case 36:
		{
			if( true == lookingForRequest )
			{
				SequencedPacket msg = (SequencedPacket)source;
				key = "" + source.packetType + source.flags + base + msg.dataServiceId + msg.sequence;
			}
			else
			{
				SequencedPacket msg = (SequencedPacket)source;
				key = "" + type + source.flags + base + msg.dataServiceId + msg.sequence;
			}
			break;
		}
		case 24:
		{
			if( true == lookingForRequest )
			{
				RawDataRequest msg = (RawDataRequest)source;
				key = "" + source.packetType + msg.key;
			}
			else
			{
				RawDataPacket msg = (RawDataPacket)source;
				key = "" + type + msg.key;
			}
			break;
		}
		case 20:
		{
			if( true == lookingForRequest )
			{
				SymbolGroupPacket msg = (SymbolGroupPacket)source;
				// For requests no mapping is applied, so type equals packetType here.
				key = "" + type + msg.groupName;
			}
			else
			{
				SymbolPacket msg = (SymbolPacket)source;
				key = "" + type + msg.code;
			}
			break;
		}
		case 16:
		case 48:
		case 18:
		{
			if( true == lookingForRequest )
			{
				key = "" + type + base;
			}
			else
			{
				// The response side uses the packet's code where the request used its text, so
				// both must hold the same string to match.
				SymbolPacket msg = (SymbolPacket)source;
				key = "" + type + msg.code;
			}
			break;
		}
		case 10:
		case 58:
		case 54:
		{
			if( true == lookingForRequest )
			{
				key = "" + type + base;
			}
			else
			{
		    	SymbolPacket msg = (SymbolPacket)source;
				key = "" + type + msg.code;
			}
			break;
		}
		case 34:
		{
			if( true == lookingForRequest )
			{
				SymbolRequest msg = (SymbolRequest)source;
				key = "" + type + msg.symbol.value;
			}
			else
			{
		    	TimePacket msg = (TimePacket)source;
				key = "" + type + msg.key;
			}
			break;
		}
		case 61:
		{
			if( true == lookingForRequest )
			{
		    	DateTimePacket msg = (DateTimePacket)source;
				key = "" + type + msg.statusCode + source.flags;
			}
			else
			{
				ResponsePacket msg = (ResponsePacket)source;
				key = "" + type + msg.sectionId + msg.flags;
			}
			break;
		}
		case 66:
		{
			if( true == lookingForRequest )
			{
				key = "" + type + base;
			}
			else
			{
				SymbolObjRequest msg = (SymbolObjRequest)source;
				key = "" + type + msg.name;
			}
			break;
		}
		case 69:
		{
			String names = "";
			if( true == lookingForRequest)
			{
				StringListPacket msg = (StringListPacket)source;
				if( null != msg.values )
				{
					for( int i=0; i<msg.values.length; ++i)
					{
						names += msg.values[i];
						names += ",";
					}
				}
			}
			else
			{
				KeyedPacketList msg = (KeyedPacketList)source;
				for( int i=0; i<msg.order.size(); ++i)
				{
					names += msg.order.get(i);
					names += ",";
				}
			}
			key = "" + type + names;
			break;
		}
		case 64:
		{				
			// Both requests and responses of this type are read as IndexedSymbolPacket.
			IndexedSymbolPacket msg = (IndexedSymbolPacket)source;
			key = "" + type + source.flags + msg.limit;
			break;
		}
		default:
		{
			key = "" + type + source.flags + base;
			break;
		}
		}

		synchronized(this)
		{
			if( true == this.cache.containsKey(key) ) 
			{
				this.cache.remove(key);
			}
		}
	}

	public BasePacket[] getPending() 
	{
		synchronized(this)
		{
			// Returns a new array, so callers can iterate it while checkTimeouts adds further
			// requests.
			BasePacket[] pendingRequests = new BasePacket[this.pending.size()];
			this.pending.toArray(pendingRequests);
		
			return pendingRequests;
		}
	}

	@Override
	public void finalize() 
	{
		cache.clear();
		cache = null;
		pending.clear();
		pending = null;
	}

	/**
	 * Equals 200 minus the entry count, and goes negative past 200 entries because adding never
	 * checks the limit.
	 */
	public int getRemainingCapacity() 
	{
		synchronized(this)
		{
			return this.capacity - this.cache.size();
		}
	}

	/**
	 * Restarts the timeout clock of the request that matches a response, without removing it. Keys
	 * are built as on the response side of removeEntry, and unmapped types or unknown keys are
	 * ignored.
	 */
	public void touch(BasePacket response) 
	{
		int type = this.toCode(response.packetType);
		if( -1 == type )
		{
			return;
		}
		
		String key = "";
		String base = "";
		
		if( null != response.text )
		{
			base = response.text;
		}

		switch(type) 
		{
			case 14:
			{
				DataListRequest msg = (DataListRequest)response;
				key = "" + type + response.flags + base + msg.count;
				break;
			}
			case 36:
			{
				SequencedPacket msg = (SequencedPacket)response;
				key = "" + type + response.flags + base + msg.dataServiceId + msg.sequence;
				break;
			}
			case 24:
			{
				RawDataPacket msg = (RawDataPacket)response;
				key = "" + type + msg.key;
				break;
			}
			case 20:
			{
				SymbolPacket msg = (SymbolPacket)response;
				key = "" + type + msg.code;
				break;
			}
			case 16:
			case 48:
			case 18:
			{
				SymbolPacket msg = (SymbolPacket)response;
				key = "" + type + msg.code;
				break;
			}
			case 10:
			case 58:
			case 54:
			{
				SymbolPacket msg = (SymbolPacket)response;
				key = "" + type + msg.code;
				break;
			}
			case 34:
			{
				TimePacket msg = (TimePacket)response;
				key = "" + type + msg.key;
				break;
			}
			case 61:
			{
				ResponsePacket msg = (ResponsePacket)response;
				key = "" + type + msg.sectionId + msg.flags;
				break;
			}
			case 66:
			{
				SymbolObjRequest msg = (SymbolObjRequest)response;
				key = "" + type + msg.name;
				break;
			}
			case 69:
			{
				KeyedPacketList msg = (KeyedPacketList)response;
				String names = "";
				for( int i=0; i<msg.order.size(); ++i)
				{
					names += msg.order.get(i);
					names += ",";
				}
				key = type + names;
				break;
			}
			default:
			{
				key = "" + type + response.flags + base;
				break;
			}
		}

		synchronized(this)
		{
			if( true == this.cache.containsKey(key)) 
			{
				CacheEntry entry = cache.get(key);
				entry.timestamp = System.currentTimeMillis();
				this.cache.put(key, entry);
			}
		} 
	}

	/**
	 * enabled starts false, so checkTimeouts does nothing until this is called with true.
	 */
	public void setEnabled(boolean b)
	{
		this.enabled = b; 
	}
}
