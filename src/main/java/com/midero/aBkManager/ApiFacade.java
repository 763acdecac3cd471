/*
 * Exposes the quote client as static calls backed by one lazily created AbkManagerImpl held in a
 * static field. initialize builds that delegate and starts ServiceProxy only when none exists, and
 * shutdown undoes both and clears the field, so the pair can be repeated. Nearly every other
 * method forwards to the delegate; while the delegate is null it returns null, false, 0 or an
 * empty string, or does nothing. The validate methods go straight to ServiceProxy without checking
 * the delegate, getQuoteData reads the QuoteCache singleton, and formatPrice and isIndexCode work
 * on their arguments alone.
 */
package com.midero.aBkManager;

import android.content.Context;

import app.relay.ConnectionListener;
import app.relay.client.Transport;
import app.packet.RecordBatch;
import app.packet.ServiceProxy;
import com.midero.aBkManager.dataobj.OrderState;
import com.midero.aBkManager.dataobj.PriceLevel;
import com.midero.aBkManager.dataobj.SessionTimes;
import com.midero.aBkManager.dataobj.market.RdDataManager;
import com.midero.aBkManager.protocol.BasePacket;
import com.midero.aBkManager.subscription.ReadyTracker;
import com.midero.aBkManager.symbol.SymbolQuoteTable;
import com.midero.aBkManager.symbol.BestQuoteCache;
import com.midero.aBkManager.symbol.MinuteData;
import com.midero.aBkManager.symbol.PeriodSeries;
import com.midero.aBkManager.symbol.SymbolDetailCache;
import com.midero.aBkManager.symbol.SymbolInfo;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.midero.aBkManager.symbol.TickPriceVolumeData;
import com.midero.aBkManager.symbol.TimeRecord;
import com.midero.aBkManager.symbol.TimeStamp;

import java.util.ArrayList;
import java.util.Locale;

public class ApiFacade
{
	/**
	 * Null before initialize and after shutdown; every forwarding method checks it first, so calls
	 * made then are no-ops or return defaults.
	 */
	static private AbkManagerImpl delegate = null;
	
	/**
	 * Always returns true; a second call while a delegate exists ignores all its arguments, so new
	 * settings take effect only after shutdown and a fresh initialize.
	 */
	static public boolean initialize(Context context, String userIp, String userId0, int port0, int port1, String gUserId, boolean isProduction, String serverPrefix, String symbolSep, String statusSep )
	{
		if( null == delegate )
		{
			delegate = new AbkManagerImpl();
			delegate.init(context, userIp, userId0, port0, port1, gUserId, isProduction, serverPrefix, symbolSep, statusSep );
			
			ServiceProxy.initialize();
		}
		else
			;
		
		return true;
	}
	
	static public void shutdown()
	{
		if( null != delegate )
		{
			// The delegate is uninitialized and dropped before ServiceProxy stops, the reverse of
			// the order used in initialize.
			delegate.uninit();
			delegate = null;
			
			ServiceProxy.shutdown();
		}
		else
			;
	}
	
	/**
	 * Varargs: calling with no symbols hands the delegate an empty array.
	 */
	static public void subscribe(byte marketType, String... symbols)
	{
		if( null != delegate )
			delegate.subscribeSymbols(marketType, symbols);
	}
	
	/**
	 * Sends the delegate's main-contract request for marketType; the facade itself clears nothing.
	 */
	static public void clearMarket(byte marketType)
	{
		if( null != delegate )
			delegate.requestMainContract(marketType);
	}
	
	static public void updateStatus(int statusCode, int detailCode, String message)
	{
		if( null != delegate )
			delegate.sendRequest( statusCode, detailCode, message);
	}
	
	/**
	 * Same as updateStatus but passes null as the message.
	 */
	static public void updateStatusCode(int statusCode, int detailCode)
	{
		if( null != delegate )
			delegate.sendRequest( statusCode, detailCode, null);
	}
	
	static public void setEnabled( boolean enabled )
	{
		if( null != delegate )
			delegate.setPersistEnabled(enabled);
	}
	
	/**
	 * Connects to quote site nSite through name-manager port nPort and waits until the login is
	 * settled (done, refused, or 15 s without an answer), so isLoggedIn can be read right after.
	 */
	static public void updateCounter( int nSite, int nPort )
	{
		if( null != delegate )
		{
			delegate.connectQuoteServer( nSite, nPort );
			// The deadline is fixed before polling starts, so the wait lasts at most about 15 s
			// plus one 50 ms sleep.
			long deadline = System.currentTimeMillis() + 15000;
			// Polls every 50 ms and stops at the first of: a nonzero transport result, the
			// delegate reporting login, AuthManager in state 2 without a login, or the deadline.
			while( Transport.getResult() == 0 && !delegate.isLoggedIn() && !( AuthManager.getInstance().getState() == 2 && !AuthManager.getInstance().isLoggedIn() ) && System.currentTimeMillis() < deadline )
			{
				// An interrupt ends the wait at once instead of polling on.
				try { Thread.sleep( 50 ); } catch( InterruptedException e ) { break; }
			}
		}
	}
	static public void setListener( ConnectionListener investListener )
	{
		if( null != delegate )
			delegate.setListener( investListener );
	}

	/**
	 * Hands the symbol string, field bytes and server-format symbol list to the delegate's
	 * sendPacket58 unchanged.
	 */
	static public void loadItems( String symbolString, byte[] fieldInfo, ArrayList<String> symbolsInServerFormat )
	{
		if( null != delegate )
			delegate.sendPacket58( symbolString, fieldInfo, symbolsInServerFormat );
		else
			;
	}
	
	/**
	 * Forwards to the delegate's requestSymbol; the facade removes nothing itself.
	 */
	static public void removeItem( byte marketType, String symbolCode )
	{
		if( null != delegate )
			delegate.requestSymbol( marketType, symbolCode );
	}
	
	static public void setItemCount( byte requestType, String requestString, int activeCount )
	{
		if( null != delegate )
			delegate.requestSymbolWithCount( requestType, requestString, activeCount );
	}
	
	static public void requestSymbolsByIds( byte requestType, String requestString, ArrayList<Integer> symbolIndices )
	{
		if( null != delegate )
			delegate.requestSymbolsByIds( requestType, requestString, symbolIndices );
	}
	
	/**
	 * Sends symbolCode as the whole raw message.
	 */
	static public void clearKey( String symbolCode )
	{
		if( null != delegate )
			delegate.sendRawMessage( symbolCode );
	}
	
	
	static public void storeData(String requestString, byte[] symbolIndices )
	{
		if( null != delegate )
			delegate.sendRawMessageWithData( requestString, symbolIndices );
	}
	
	
	/**
	 * price must be non-null. The text flag is tested before the date flag, so a value with both
	 * bits set comes back as text. With no flag and type 0 or less the value is cast to int, so
	 * 12.9 shows as "12".
	 */
	static public String formatPrice(PriceLevel price)
	{
		if( price.valid )
		{
			// 0x100: text value, 0x40: date value (yyyymmdd)
			if( 0 != (0x100 & price.orderCount) )
				return price.text;
			if( 0 != (0x40 & price.orderCount) )
			{
				// The integer part of price is split into year (divided by 10000), month ((divided
				// by 100) mod 100) and day (mod 100), each zero-padded.
				int yearMonthDay = (int)price.price;
				return String.format(Locale.TAIWAN, "%04d/%02d/%02d", 
						yearMonthDay / 10000, (yearMonthDay / 100)%100, yearMonthDay%100);				
			}
			else if( price.type > 0 )
			{
				// type becomes the decimal count, e.g. type 2 builds "%.02f", so 12.5 prints as
				// "12.50".
				String format = String.format( Locale.TAIWAN, "%%.0%df", price.type );
				return String.format(format, price.price);
			}
			else
				return String.format(Locale.TAIWAN, "%d", (int)price.price );
		}
		else
			return "-";
	}
	
	/**
	 * Returns the delegate's isReady result, or false with no delegate.
	 */
	static public boolean isLoggedIn()
	{
		if( null != delegate )
			return delegate.isReady();
		else
			return false;
	}
	
	static public boolean isConnected()
	{
		if( null != delegate )
			return delegate.isConnected();
		else
			return false;
	}
	
	/**
	 * Performs the same check as isConnected.
	 */
	static public boolean isRunning()
	{
		if( null != delegate )
			return delegate.isConnected();
		else
			return false;
	}

	/**
	 * Returns the delegate's getVersion value, or 0 with no delegate.
	 */
	static public int getConnectionState()
	{
		if( null != delegate )
			return delegate.getVersion();
		else
			return 0;
	}

	/**
	 * Returns the delegate's getSymbolCount for this symbol, or 0 with no delegate.
	 */
	static public int getPriceDigits(byte marketType, String symbolCode)
	{
		if( null != delegate )
			return delegate.getSymbolCount(marketType, symbolCode);
		else
			return 0;
	}
	static public MinuteData getSymbolMeta( byte marketType, String tradeCode )
	{
		if( null != delegate )
			return delegate.getSymbolQuote(marketType, tradeCode);
		else
			return null;
	}

	static public TickPriceVolumeData getTickData( byte marketType, String tradeCode )
	{
		if( null != delegate )
			return delegate.getTickPriceVolume(marketType, tradeCode);
		else
			return null;
	}
	
	/**
	 * Returns the delegate's getRawUserId, or an empty string with no delegate.
	 */
	static public String getServerName()
	{
		if( null != delegate )
			return delegate.getRawUserId();
		else
			return "";
	}
	
	// 國際指數 market, or a symbol code starting with '#'
	static public boolean isIndexCode(byte marketType, String symbolCode)
	{
		// Compares reverseAlias(marketType) with 101; only when that fails does a leading '#' on
		// symbolCode count, and a null code then gives false.
		boolean isIndex = ( 101 == RdDataManager.getInstance().reverseAlias(marketType) );
		if( false == isIndex )
		{
			if( null != symbolCode )
				isIndex = symbolCode.startsWith("#");
			else
				;
		}
		else
			;
		return isIndex;
	}
	
	/**
	 * Returns the delegate's getNodeCode, or an empty string with no delegate.
	 */
	static public String getVersion()
	{
		if( null != delegate )
			return delegate.getNodeCode();
		else
			return "";
	}
	
	static public ArrayList<Byte> getAllCodes()
	{
		if( null != delegate )
			return delegate.getMarketTypes();
		else
			return null;
	}
	
	static public ArrayList<String> getCodesByType(byte marketType)
	{
		if( null != delegate )
			return delegate.getSymbolList( marketType );
		else
			return null;
	}
	
	/**
	 * Passes treeBuilder to the delegate's onPacket; the facade stores nothing.
	 */
	static public void registerListener( BasePacket treeBuilder )
	{
		if( null != delegate )
			delegate.onPacket( treeBuilder );
		else
			;
	}
	
	/**
	 * Works without the delegate: the symbol is reduced to its trade code and QuoteCache returns
	 * the shared entry, creating an empty one on first request.
	 */
	static public SessionTimes getQuoteData( byte marketType, String symbolCode )
	{
		if( null == symbolCode )
			return null;
		String tradeCode = SymbolInfo.stripContractSuffix(marketType, symbolCode);

		QuoteCache quotes = QuoteCache.getInstance();
		// QuoteCache is null until its own initialize runs, which this method does not call.
		if( null == quotes )
			return null;
		return quotes.getOrCreateQuote( marketType, tradeCode, symbolCode );
	}
	
	/**
	 * bestCount is passed to getSymbolData unchanged.
	 */
	static public BestQuoteCache getSymbolDetail( byte marketType, String symbolCode, int bestCount )
	{
		if( null != delegate )
			return delegate.getSymbolData( marketType, symbolCode, bestCount );
		else
			return null;
	}

	
	static public SymbolQuote getSymbolStatus( byte marketType, String symbolCode )
	{
		if( null != delegate )
			return delegate.getSymbolInfo( marketType, symbolCode );
		else
			return null;
	}
	
	static public SymbolDetailCache getSymbolQuote( byte marketType, String symbolCode )
	{
		if( null != delegate )
			return delegate.getSymbolDetail( marketType, symbolCode );
		else
			return null;
	}
	
	/**
	 * count is passed to the delegate's getSymbolStatus unchanged.
	 */
	static public PeriodSeries getSymbolSeries( byte marketType, String symbolCode, int count )
	{
		if( null != delegate )
			return delegate.getSymbolStatus( marketType, symbolCode, count );
		else
			return null;
	}

	/**
	 * Returns the delegate's getSessionInfo result for this symbol.
	 */
	static public ReadyTracker getReportTable( byte marketType, String symbolCode )
	{
		if( null != delegate )
			return delegate.getSessionInfo( marketType, symbolCode );
		else
			return null;
	}
	
	static public void updateSymbolGroups( ArrayList<TimeRecord> atomicList )
	{
		if( null != delegate )
			delegate.sendSymbolList(atomicList);
		else
			;
	}
	
	static public void registerSymbol(String marketCode)
	{
		if( null != delegate )
			delegate.sendSymbolQuery( marketCode );
	}
	
	static public void setSymbolFilter( TimeStamp filter )
	{
		if( null != delegate )
			delegate.sendSymbolRequest( filter );
		else
			;
	}

	
	static public void pauseUpdates()
	{
		if( null != delegate )
			delegate.stopStreams();
		else
			;
	}
	
	static public void sendPacket(String topicName, byte[] tcpPacket, int shortFieldInfo)
	{
		if( null != delegate )
			delegate.sendPacket54(topicName, tcpPacket, shortFieldInfo);
		else
			;
	}
	
	static public BasePacket getListener()
	{
		if( null != delegate )
			return delegate.getLastPacket();
		else
			return null;
	}
	
	static public SymbolQuoteTable getStockSnapshot( byte marketType, String symbolCode )
	{
		if( null != delegate )
			return delegate.getSymbolObj( marketType, symbolCode );
		else
			return null;
	}
	
	static public OrderState getDataRecord(byte marketType, String symbolCode)
	{
		if( null != delegate )
			return delegate.getDataObj( marketType, symbolCode );
		else
			return null;
	}
	
	/**
	 * Calls the delegate's cancelSubscription and returns its result, or false with no delegate.
	 */
	static public boolean isRegistered(byte requestType, String requestString)
	{
		if( null != delegate )
			return delegate.cancelSubscription( requestType, requestString );
		else
			return false;
	}

	/**
	 * Calls the delegate's unsubscribeQuote and returns its result, or false with no delegate.
	 */
	static public boolean hasFlag(byte requestType, String requestString)
	{
		if( null != delegate )
			return delegate.unsubscribeQuote( requestType, requestString );
		else
			return false;
	}
	
	/**
	 * The validate methods from here on pass their arguments straight to ServiceProxy and return
	 * its result; none of them reads delegate.
	 */
	static public boolean validateRange(RecordBatch statsProcessor, byte marketType, String requestString, long timeMinutes, long quantity)
	{
		return ServiceProxy.requestByRange( statsProcessor, marketType, requestString, timeMinutes, quantity );
	}
	static public boolean validateAmount(RecordBatch statsProcessor, byte marketType, String requestString, long timeMinutes)
	{
		return ServiceProxy.requestByKey( statsProcessor, marketType, requestString, timeMinutes );
	}
	static public boolean validateQuantity(RecordBatch statsProcessor, byte marketType, String requestString, long timeMinutes)
	{
		return ServiceProxy.requestByCode( statsProcessor, marketType, requestString, timeMinutes );
	}
	static public boolean validateFee(RecordBatch parser, byte marketType, String futureCode, long mainContract)
	{
		return ServiceProxy.requestByName( parser, marketType, futureCode, mainContract );
	}
	static public boolean validateMargin(RecordBatch parser, byte marketType, String symbolName, long symbolMonth)
	{
		return ServiceProxy.requestByIndex( parser, marketType, symbolName, symbolMonth );
	}
	static public boolean validateTiered(RecordBatch parser, byte marketType, String dataRequestString, byte viewStartDate, long viewDate)
	{
		return ServiceProxy.requestWithFlag( parser, marketType, dataRequestString, viewStartDate, viewDate );
	}
	/**
	 * The only ServiceProxy request in this class that takes no market type.
	 */
	static public boolean validateSpread(RecordBatch parser, long symbolMonth, long marginId)
	{
		return ServiceProxy.requestPair( parser, symbolMonth, marginId );
	}
	static public boolean validateWindow(RecordBatch parser, byte marketId, String symbolName, long statusId, long marketDate)
	{
		return ServiceProxy.requestWithRange( parser, marketId, symbolName, statusId, marketDate );
	}
	static public boolean validateTick(RecordBatch parser, byte marketType, String requestString, long lastTickId)
	{
		return ServiceProxy.requestByTag( parser, marketType, requestString, lastTickId );
	}

}
