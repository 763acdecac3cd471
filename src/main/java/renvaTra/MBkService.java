/*
 * Runs an Android foreground service that owns one background quote thread, keeps received quote
 * packets in a cache, and serves broker, feed, chart and news requests to bound clients through
 * BrokerBinder. onCreate builds the notification, binder, cache and three requesters.
 * startQuoteService initializes ApiFacade and starts QuoteThread, which connects and then, every
 * 100 ms, drains packets into the cache and on to the binder, expires queued symbol requests and
 * reconnects after a loss. Requester results and connection events all reach clients as binder
 * posts. The thread stops through release, onDestroy or a ten-minute idle timer, and
 * resumeQuoteService starts a new one.
 */
package renvaTra;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import app.log.RdLog;
import app.relay.ConnectionListener;
import app.relay.client.Transport;
import app.packet.RecordBatch;
import app.res.ids.DrawableIds;
import app.res.ids.StringIds;
import device.DeviceIds;
import httpRequester.FDC.RequestManager;
import renvaTra.cache.AbstractQuoteCache;
import renvaTra.category.CategoryItem;
import renvaTra.category.CategoryRegistry;
import renvaTra.trade.BrokerFacade;
import app.chart.ChartLoaderManager;
import net.feed.FeedManager;
import com.midero.aBkManager.AuthManager;
import com.midero.aBkManager.ApiFacade;
import com.midero.aBkManager.MarketUtil;
import com.midero.aBkManager.dataobj.OrderState;
import com.midero.aBkManager.dataobj.SessionTimes;
import com.midero.aBkManager.protocol.BasePacket;
import com.midero.aBkManager.protocol.SymbolPacket;
import com.midero.aBkManager.protocol.SymbolRecord;
import com.midero.aBkManager.subscription.ReadyTracker;
import com.midero.aBkManager.symbol.BestQuoteCache;
import com.midero.aBkManager.symbol.MinuteData;
import com.midero.aBkManager.symbol.PeriodSeries;
import com.midero.aBkManager.symbol.SymbolDetailCache;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.midero.aBkManager.symbol.SymbolQuoteTable;
import com.midero.aBkManager.symbol.TickPriceVolumeData;
import com.midero.aBkManager.symbol.TimeRecord;
import com.midero.aBkManager.symbol.TimeStamp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Implements BrokerFacade mostly by forwarding each call to ApiFacade, FeedManager,
 * ChartLoaderManager or the news RequestManager; only a few calls touch local state, through
 * dataStore, registry or the quote thread.
 */
public class MBkService extends Service implements BrokerFacade
{
	/**
	 * 閒置後停止報價服務的計時器
	 */
	private Timer idleTimer = null;	

	/**
	 * 商品代碼對應
	 */
	private CategoryRegistry registry = new CategoryRegistry();
	
	/**
	 * 儲存已收到的報價
	 */
	private AbstractQuoteCache dataStore = null;	
	
	/**
	 * Created in onCreate before the requesters, because every callback below posts through it; it
	 * also holds queued messages that stopQuoteService clears.
	 */
	private BrokerBinder binder = null;
	
	/**
	 * 背景連線工作物件
	 */
	private QuoteThread quoteThread;	
	
	/**
	 * Feed requests are forwarded here, and their results come back through quoteCallback.
	 */
	private FeedManager quoteRequester;
	
	/**
	 * Chart requests go here, and their results come back through stockCallback.
	 */
	private ChartLoaderManager stockRequester;

	/**
	 * News, ETF, tick and asset requests go here, and their results come back through fdcCallback.
	 */
	private httpRequester.FDC.RequestManager fdcRequester;
	
	/**
	 * 是否處於接收報價狀態
	 */
	private boolean dataPending = false;
	
	/**
	 * 連線起始時間
	 */
	private long startTime = -1;

	/**
	 * 收到訊息最後時間
	 */
	private long lastUpdateTime = -1;

	/**
	 * 將連線期間格式化為 日/時/分/秒 毫秒
	 */
	private String formatElapsedTime()
	{
		// These are products of int literals; the largest, 86,400,000, still fits in an int before
		// it widens to long.
		final long THE_DAY_MILLISECONDS = (1000*60*60*24);
		final long THE_HOUR_MILLISECONDS = (1000*60*60);
		final long THE_MINUTE_MILLISECONDS = (1000*60);
		final long THE_SECOND_MILLISECONDS = (1000);

		// Reading the elapsed time also moves lastUpdateTime to now while data is arriving, so the
		// figure grows live during reception and freezes after it stops.
		long gesTime = getElapsedTime();

		// Each unit is peeled off in turn; for example, 90,061,005 ms gives 1 day, 1 hour, 1
		// minute, 1 second and 5 ms, which renders as " 1日 1時 1分 1秒 5".
		long day = gesTime / THE_DAY_MILLISECONDS;
		long remain = gesTime % THE_DAY_MILLISECONDS;	
		long hour =  remain / THE_HOUR_MILLISECONDS;
		remain = remain % THE_HOUR_MILLISECONDS;
		long minute = remain / THE_MINUTE_MILLISECONDS;		
		remain = remain % THE_MINUTE_MILLISECONDS;
		long second = remain / THE_SECOND_MILLISECONDS;		
		remain = remain % THE_SECOND_MILLISECONDS;
		long ms = remain ;	
		
		String szText = "";
		// A unit is shown once it or any larger unit is nonzero, so a zero hour still appears
		// after a nonzero day; seconds and milliseconds always appear, and 5,250 ms gives " 5秒
		// 250".
		if ( day > 0 ) szText = szText + String.format(Locale.TAIWAN," %d日", day);
		if ( day > 0 || hour > 0 ) szText = szText + String.format(Locale.TAIWAN," %d時", hour);				
		if ( day > 0 || hour > 0 || minute > 0 ) szText = szText + String.format(Locale.TAIWAN," %d分", minute);
		szText = szText + String.format(Locale.TAIWAN," %d秒 %d", second, ms);
		return szText;
	}

	
	/**
	 * 建立前景服務的 Notification 並啟動前景服務
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void startForegroundNotification()
	{
		// Every API level uses the same tap target, which opens this package's launcher activity.
		Context context = getApplicationContext();
		String packageName = getPackageName();
		PendingIntent contentIntent = buildLaunchIntent(context, packageName);
		
		// Below API 16 the builder has no build(), so the older getNotification() is used.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN )
		{
			notification = new Notification.Builder(getApplicationContext())
				.setContentTitle(getString(StringIds.mbroker_app_name))
				.setContentText("報價服務持續運作中…")
				.setSmallIcon(DrawableIds.mbroker_app_icon)			
				.setWhen(System.currentTimeMillis())
				.setContentIntent(contentIntent)
				.setOngoing(true)
				.getNotification();
		}
		else
		{
			Notification.Builder builder = null;
			// Before Android 8 a notification needs no channel.
			if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.O )
			{
				builder = new Notification.Builder(getApplicationContext())
						.setContentTitle(getString(StringIds.mbroker_app_name))
						.setContentText("報價服務持續運作中…")
						.setContentIntent(contentIntent);
			}
			else
			{
				// From Android 8 a notification must name a channel; creating a channel that
				// already exists with this id does not add a duplicate, so it is repeated on each
				// call.
				String channelId = packageName + "_MBkService";
				// The channel uses IMPORTANCE_NONE, the lowest importance level.
				NotificationChannel chan = new NotificationChannel(channelId,
						"Background Quote Service",
						NotificationManager.IMPORTANCE_NONE);
				chan.setLightColor(Color.BLUE);
				chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
				NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// getSystemService may return null; the builder still gets the channel id in that
				// case.
				if (manager != null)
					manager.createNotificationChannel(chan);
				builder = new Notification.Builder(getApplicationContext())
						.setContentTitle(getString(StringIds.mbroker_app_name))
						.setContentText("報價服務持續運作中…")
						.setContentIntent(contentIntent)
						.setChannelId(channelId);
			}
			// Both newer branches share the icon and timestamp; these use the notification
			// drawable, not the app icon used below API 16.
			notification = builder
				.setSmallIcon(DrawableIds.mbroker_app_notification)
				.setWhen(System.currentTimeMillis())
				.build();			
		}				
		// The flags are assigned rather than combined, so a clear-all does not remove this
		// notification.
		notification.flags = Notification.FLAG_NO_CLEAR;
		// The id 6214 is also used by onStart and matched as SERVICE_KEY in onStartCommand;
		// calling startForeground again with the same id updates the shown notification.
		startForeground(6214, notification);
	}

	/**
	 * 停止前景服務並移除通知
	 */
	private void stopForegroundNotification()
	{
		// Passing true also removes the notification.
		stopForeground( true );
	}	

	/**
	 * 檢查背景連線執行緒，若沒啟動或已經停止則重新啟動
	 */
	private void checkAndStartQuoteThread()
	{
		// A null reference means the thread was never started or was dropped by stopQuoteService;
		// a dead thread means run() returned, for example after too many failed connects or an
		// exception.
		boolean isStart = false;
		if( quoteThread == null )
		{
			RdLog.debug("RDLog","checkAndStartQuoteBKThread() m_quoteBKThread is null");
			isStart = true;
		}
		else if( !quoteThread.isAlive() )
		{
			RdLog.debug("RDLog","checkAndStartQuoteBKThread() m_quoteBKThread is not Alive" );
			isStart = true;
		}
		if( isStart )
		{
			// A restart reinitializes ApiFacade before the new thread starts.
			startQuoteService();
		}
	}

	/**
	 * 取消閒置計時並確認報價執行緒運作中
	 */
	synchronized void resumeQuoteService()
	{
		// The pending ten-minute shutdown is cancelled first so it cannot stop the thread being
		// confirmed; the method is synchronized like stopQuoteService, so a stop and a restart do
		// not interleave.
		cancelIdleTimer();
		checkAndStartQuoteThread();
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();

		// The notification must exist before onStart, which on Android 8+ reuses this field.
		startForegroundNotification();
		// The binder is created before the requesters because their callbacks post through it.
		binder = new BrokerBinder(this);
		// SettingsStore chooses the cache implementation.
		dataStore = SettingsStore.getInstance(this).createBrokerFunction();
		quoteRequester = new FeedManager(quoteCallback);
		stockRequester = new ChartLoaderManager(stockCallback);
		fdcRequester = new httpRequester.FDC.RequestManager(fdcCallback);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Every client gets the same binder instance.
		return binder;
	}
	
	@Override
	public boolean onUnbind(Intent intent)
	{
		// Returning true makes the system call onRebind when a client binds again after all
		// clients have unbound.
		return true;
	}
	
	@Override
	public void onRebind(Intent intent)
	{
		super.onRebind(intent);
	}	
	
	@Override
	public void onDestroy()
	{
		// This is the same teardown as release, except that the auth state is left unchanged.
		cancelIdleTimer();
		SettingsStore.getInstance(this).setStartRecycleTimer(false);
		// Forwards false to ApiFacade.setEnabled; the dataPending field is reset only by the quote
		// thread.
		setDataPending(false);
		stopQuoteService();
		
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		// The default onStartCommand calls onStart, so for any start without the 6214 key, Android
		// 8+ repeats startForeground with the notification built in onCreate.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
		{
			startForeground(6214, notification);
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null intent, as when the system restarts a sticky service, answers that the service
		// should not be restarted again.
		if(intent==null)
		{
			return Service.START_NOT_STICKY;
		}
		// Only the extra value 6214, the same as the notification id, rebuilds the notification
		// and asks to be restarted after being killed; any other value goes to the default
		// handling.
		int key=intent.getIntExtra("SERVICE_KEY", -1);

		if(key== 6214)
		{
			startForegroundNotification();
			return Service.START_STICKY;
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 前景任務的Notification	
	 */
	Notification notification;
	
	/**
	 * 停止報價的Thread
	 */
	private synchronized void stopQuoteService()
	{
		// The interrupt ends the run loop during its sleep or at its next isInterrupted check;
		// nulling the field lets checkAndStartQuoteThread start a new thread.
		if( quoteThread != null )
		{
			quoteThread.interrupt();
			quoteThread = null;
		}

		// ApiFacade is shut down whether or not a thread existed.
		ApiFacade.shutdown();

		if( binder!=null )
		{
			// Messages that were queued for clients before the stop are dropped.
			binder.clearPendingMessages();
		}
		
		stopForegroundNotification();
	}
	
	/**
	 * 啟動 QuoteBKThread
	 */
	private void startQuoteService()
	{
		// Settings are read again on each start, so changed user, path or retry settings take
		// effect on a restart.
		String deviceId = DeviceIds.getAndroidId(this);
		SettingsStore settings = SettingsStore.getInstance(this);
		
		ApiFacade.initialize(
			getApplicationContext(),
			deviceId,
			settings.getEncryptedUserId(), 
			settings.getBrokerFunctionId(),
			settings.getRetryLimit(),
			settings.getApVersion(),
			settings.isAuthService(),
			settings.getUserDir(),
			settings.getBasePath(),
			settings.getAuthDataFile()
		);
		// The listener is set before the thread starts, so events from the first connect reach the
		// binder.
		ApiFacade.setListener(priceCallback);
		
		quoteThread = new QuoteThread();
		quoteThread.start();
		
		// Clears any pending idle request so the new thread does not arm the timer on its first
		// pass.
		settings.setStartRecycleTimer(false);
		
		startForegroundNotification();
	}
	
	/**
	 * 取消閒置計時器
	 */
	private void cancelIdleTimer()
	{
		// Does nothing when no shutdown is scheduled.
		if( idleTimer==null ) return;
		idleTimer.cancel();
		idleTimer = null;				
	}

	/**
	 * 10 分鐘後停止報價服務
	 */
	private void scheduleIdleShutdown()
	{
		// The quote loop calls this whenever the flag is set, so clearing the flag first arms the
		// timer only once for each request.
		SettingsStore.getInstance(this).setStartRecycleTimer(false);
		
		// Any earlier timer is replaced, so the ten minutes count from now.
		cancelIdleTimer();		

		idleTimer = new Timer();
		idleTimer.schedule( new TimerTask()
		{
			@Override
			public void run()
			{
				// Runs on the Timer's own thread after 600,000 ms (10 minutes); resumeQuoteService
				// cancels it before then if the service is in use again.
				stopQuoteService();
				idleTimer = null ;
			}
		}, 600000L);
	}
	
	/**
	 * 定義 Feed 的 callback:將 Feed 情況通知 binder
	 */
	private FeedManager.ResultCallback quoteCallback = new FeedManager.ResultCallback()
	{
		@Override
		public void onResult(int code, Object data)
		{
			// Each result is passed on unchanged with its code; the chart and news callbacks below
			// do the same.
			binder.postWithObject(code, data);			
		}
	};

	/**
	 * 定義 chartLoader 的callback : 將chartLoader 情況通知 binder
	 */
	private ChartLoaderManager.ChartCallback stockCallback = new ChartLoaderManager.ChartCallback()
	{
		@Override
		public void onChartData(int requestCode, Object result)
		{
			binder.postWithObject(requestCode, result);			
		}
	};
	
	private httpRequester.FDC.RequestManager.ResultListener fdcCallback = 
		new RequestManager.ResultListener()
	{
		@Override
		public void onResult(int cmd, Object item)
		{
			binder.postWithObject(cmd, item);
		}
	};
	
	/**
	 * 定義broker 的callback : 將broker情況通知 binder
	 */
	private ConnectionListener priceCallback = new ConnectionListener()
	{
		@Override
		public void onConnectionEvent( int mode, int connectType )
		{
			// Connection events are posted as 5450 with the mode and connect type as two integers;
			// progress events are posted as 5451 in the next method.
			binder.postWithArgs( 5450, mode, connectType);
		}

		@Override
		public void onProgress( int mode, int reconTime )
		{
			binder.postWithArgs( 5451, mode, reconTime );
		}
	};	

	/**
	 * 報價連接物件
	 * 透過 binder 物件傳資料給 MBkBroker
	 */
	private class QuoteThread extends Thread
	{
		/**
		 * 等待中的報價請求
		 */
		private class PendingRequest
		{
			/**
			 * equals uses type and symbol as the identity; timestamp decides expiry.
			 */
			byte type;
			String symbol;
			long timestamp;
			
			/**
			 * 建立時記錄時間戳記
			 */
			public PendingRequest(byte type, String symbol)
			{
				this.type = type;
				this.symbol = symbol;
				// expireOldRequests compares this creation time with a timeout that depends on the
				// backlog.
				this.timestamp = Calendar.getInstance().getTimeInMillis();
			}

			/**
			 * 確認類型與代碼一致
			 */
			@Override
			public boolean equals(Object o)
			{
				// Matches on type and symbol only and ignores timestamp.
				return ( (PendingRequest)o).type==this.type && ( (PendingRequest)o).symbol.equals(this.symbol);
			}
		}
		
		/**
		 * Counts the connect attempts in the current round and resets to 0 on success; connect
		 * uses it to choose the site and port.
		 */
		private int counter = 0;
		/**
		 * Client threads add to it through enqueueRequest and the quote thread reads it;
		 * LinkedBlockingQueue is thread-safe and, created without a capacity, offer never fails
		 * for lack of room.
		 */
		private Queue<PendingRequest> pending = new LinkedBlockingQueue<PendingRequest>();
		
		/**
		 * 確認系統日期是否改變
		 */
		private boolean isDateChanged()
		{
			String szPrevious = SettingsStore.getInstance(MBkService.this).getLastConnectDate();
			// The dates are compared as yyyyMMdd strings, so any change of calendar day, or no
			// stored date, counts as changed.
			String szCurrent = new SimpleDateFormat("yyyyMMdd",Locale.TAIWAN).format(new Date());
			return !szCurrent.equals(szPrevious);
		}
		
		/**
		 * 每 500ms 檢查連線，連上後通知 UI 端
		 */
		private void startDataPoller()
		{
			// Each call creates its own Timer, which polls every 500 ms starting now and cancels
			// itself after posting 5002 once ApiFacade reports connected.
			Timer timer = new Timer();
			timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					if ( ApiFacade.isConnected() )
					{
						binder.postWithObject(5002, null);
						timer.cancel();
						timer.purge();
					}
				}
			}, 0L, 500L);
		}		
	
		/**
		 * 依等待中的請求數量決定逾時毫秒數
		 */
		private int getPendingInterval(int count)
		{
			// A bigger backlog expires sooner: 12,000 queued gives 500 ms, 4,000 gives 3,000 ms,
			// 1,500 gives 5,000 ms and fewer than 1,000 gives 10,000 ms.
			if (count >= 10000) return 500;
			if (count >= 5000) return 1000;
			if (count >= 3000) return 3000;
			if (count >= 1000) return 5000;
			return 10000;
		}

		/**
		 * 依設定選擇站台與埠號進行連線
		 */
		private boolean connect()
		{
			// A round allows four attempts; the fifth call posts 5003 and sets the interrupt flag,
			// so run() leaves its loop.
			if( MAX_RETRY_HOST<=counter )
			{
				RdLog.debug("RDLog","QuoteBKThread "+ "重連次數過多 " + counter );
				binder.postWithObject(5003, null);
				interrupt();
				return false;
			}
			//-- 通知開始連接
			binder.postWithObject(5001, null);
			
			boolean bToBack = false;
			
			SettingsStore settings = SettingsStore.getInstance(MBkService.this);
			
			// Only the first attempt of a round picks the starting site. After a day change, or
			// when the last successful site is neither site, the ports are reset and the first
			// site is used. If the last site was site 2, site 2 is used. Otherwise the first site
			// is used.
			if( 0 == counter )
			{
				if( true==isDateChanged() )
				{
					RdLog.info("RDLog", "Date Changed, Reset Connection"); 
					bToBack = true;

					settings.resetPorts();
				}
				else
				{
					int nLastSite = settings.getLastConnectSite();
					if( nLastSite==settings.getConnectSite2() )
					{
						bToBack = false;
					}
					else
					{
						bToBack = true;
						
						if( nLastSite!=settings.getConnectSite() )  //-- 上次連線 1/2都不是,重置.
						{
							settings.resetPorts();
						}
					}
				}
			}
			else
			{
				// Later attempts always start from the first site; the odd-attempt switch below
				// alternates between the two sites.
				bToBack = true;				
			}
			
			int nSite;
			int nOtherSite;
			int nMyPort;
			
			if( true == bToBack )
			{
				nSite      = settings.getConnectSite();
				nOtherSite = settings.getConnectSite2();
			}
			else		
			{
				nSite      = settings.getConnectSite2();
				nOtherSite = settings.getConnectSite();
			}
			
			//-- 奇數次改連另一站
			if( counter%2 != 0 )
			{
				nSite = nOtherSite;
			}
			
			// With MAX_RETRY_HOST at 4, attempt 0 uses the chosen site on the main port, attempt 1
			// uses site 2 on the main port, attempt 2 uses the first site on the backup port and
			// attempt 3 uses site 2 on the backup port.
			if( counter<(MAX_RETRY_HOST/2) )
			{
				nMyPort = settings.getMainPort();
			}
			else
			{
				nMyPort = settings.getBackUpPort();
			}
		    
			// The site and port go to ApiFacade before the login check, and counter advances
			// whether or not the attempt succeeds.
			ApiFacade.updateCounter(nSite, nMyPort);
			counter++;
			
			// Success ends the round and saves the winning site and today's date for the next
			// first attempt.
			if( ApiFacade.isLoggedIn() )
			{
				counter = 0;
				// If the working connection used the backup port, the two ports are swapped so it
				// becomes the main port next time.
				if ( settings.getBackUpPort() == Transport.getNmPort() ) settings.swapPorts();
				settings.setLastConnectSite(nSite);
				settings.saveLastConnectDate();
				RdLog.debug("RDLog",String.format("Connection Success, Save Data as %s/%s Date : %s ",settings.getLastConnectSite(),settings.getMainPort(),settings.getLastConnectDate()));

				// Clients learn that the connection is ready from the poller's 5002 post, not from
				// this return value.
				startDataPoller();
			}
			else
			{
				RdLog.debug("RDLog","QuoteBKThread "+ "連線失敗 " + counter );
				// In the loop, false leaves disconnectTime unchanged, so the next tick tries again
				// with the advanced counter.
				return false;
			}
			return true;
		}
		
		/**
		 * 取出已收到的封包存入快取並轉給 binder，每次最多 200 筆
		 */
		private void drainMessages()
		{
			// Limits the work per 100 ms tick so that expiry and interrupt checks still run under
			// heavy traffic; leftover packets wait for the next tick.
			final int MAX_MESSAGES_PER_TICK = 200;
			for (int i = 0; i < MAX_MESSAGES_PER_TICK; ++i)
			{
				BasePacket obj = ApiFacade.getListener();
				if (null == obj)
				{
					break;
				}

				int objType = obj.packetType;
				// Types 4 and 51 are SymbolRecord updates; they go to the cache's onClearNotice
				// and are forwarded as received.
				if (4 == objType || 51 == objType)
				{
					SymbolRecord rec = (SymbolRecord) obj;
					dataStore.onClearNotice(rec);
				}
				else if( 17 == objType || 19 == objType || 21 == objType || 49 == objType )
				{
					SymbolPacket spObj = (SymbolPacket) obj;
					// For these types the cache merges the packet, and the cached object for that
					// code is forwarded instead of the raw packet; codes ending in A0 skip the
					// cache and are forwarded raw.
					String szCode = spObj.code;
					//-- 代碼結尾為 A0 者不存入快取
					if( !szCode.endsWith("A0") )
					{
						dataStore.onPacket( obj );
						obj = dataStore.getItem(spObj.code);
					}
				}
				else if ( 60 == objType )
				{
					// Type 60 removes a contract from the cache using the packet's flags and
					// message, and the packet is still forwarded.
					dataStore.removeContract( obj.flags, obj.message );
				}
	
				// Every drained packet reaches the binder, whichever branch handled it.
				binder.postPacket(obj);
			}
		}
		
		/**
		 * 逾時抓取資料
		 */
		private void expireOldRequests()
		{
			while ( true )
			{
				// The queue is first in, first out, so the head is the oldest request and the loop
				// can stop at the first one still within its limit.
				PendingRequest pendingRequest = pending.peek();
				if (null == pendingRequest)
				{
					break;
				}
				
				//-- 最早的請求尚未逾時則停止
				if ( Calendar.getInstance().getTimeInMillis() - pendingRequest.timestamp <= getPendingInterval (pending.size()) )
				{
					// The limit is recomputed from the current size on each pass, so it lengthens
					// as the queue shrinks: at 1,000 queued it is 5,000 ms, and once 999 remain it
					// becomes 10,000 ms.
					break;
				}

				pendingRequest = pending.poll();
				// Each expired request is passed to ApiFacade.isRegistered with its market type
				// and symbol.
				ApiFacade.isRegistered(pendingRequest.type, pendingRequest.symbol);
			}			
		}
		
		/**
		 * 將報價請求加入等待佇列
		 */
		public boolean enqueueRequest(byte bytMaket, String BstrSymbol)
		{
			try
			{
				// The request is timestamped now and waits until expireOldRequests finds it past
				// its limit.
				PendingRequest request = new PendingRequest(bytMaket, BstrSymbol);
				pending.offer(request);
				return true;
			}
			catch (Exception ex)
			{
				return false;
			}
		}
				
		/**
		 * 連線後持續讀取報價；斷線時依設定間隔重連，逾時則通知並結束
		 */
		@Override
		public void run()
		{			
			// Start and last-update times are equal before the first connect, so the displayed
			// connection time reads 0 until data arrives.
			startTime = System.currentTimeMillis();
			setLastUpdateTime (startTime);
			
			// The result of this first attempt is not checked; the reconnect branch in the loop
			// handles any later retries.
			connect();
						
			// A value of 0 means no disconnect is being timed.
			long disconnectTime = 0;
			while ( false == isInterrupted() )
			{
				// Checked on every tick; scheduleIdleShutdown clears the flag, so one request arms
				// the timer only once.
				boolean isStartTimer = SettingsStore.getInstance(MBkService.this).isStartRecycleTimer();
				if( true == isStartTimer )
				{
					scheduleIdleShutdown();
				}

				try
				{
					// Paces the loop at 100 ms; an interrupt during the sleep throws and ends
					// run().
					Thread.sleep(100);
					int nStat = ApiFacade.getConnectionState();
					// State 1 only waits and state 0 is handled as disconnected; any other value
					// is treated as connected and receiving.
					if (0 != nStat && 1 != nStat)
					{
						// Marks reception, so getElapsedTime keeps advancing lastUpdateTime.
						dataPending = true;
						drainMessages();
						expireOldRequests();						
					}
					else if (1 == nStat)
					{
						continue;
					}
					else
					{
						// The disconnect clock starts on the first tick after reception stops, or
						// on the first disconnected tick at all, and failed retries do not reset
						// it, so reConnectTime limits the total retry time.
						if ( true == dataPending || 0 == disconnectTime)
						{
							disconnectTime = System.currentTimeMillis();						
						}
						dataPending = false;
						long timeCur = System.currentTimeMillis();										
						int reConnectTime = SettingsStore.getInstance(MBkService.this).getReConnectInterval();
						// A value of -1 means retry forever. Otherwise retries continue only while
						// fewer than reConnectTime ms have passed since disconnectTime; with
						// 60,000, a loss at time t is retried until t plus 60 s, after which the
						// thread posts 5003 and ends.
						if( -1 == reConnectTime )
						{
							if ( true == connect() )
							{
								// After a reconnect, the displayed connection time restarts from
								// now.
								resetTiming (timeCur);
								disconnectTime = 0;
							}
						}
						else if( (timeCur - disconnectTime) < reConnectTime )
						{
							if ( true == connect() )
							{
								resetTiming (timeCur);
								disconnectTime = 0;
							}
						}
						else
						{
							// Giving up ends the thread; resumeQuoteService can start a new one
							// later.
							binder.postWithObject(5003, null);
							interrupt();
							return;
						}						
					}
				}
				catch (InterruptedException ex)
				{
					// Any exception, including an interruption, ends the thread after it is
					// logged.
					RdLog.logException("RDLog", ex); 
					return;
				}
				catch (Exception ex)
				{
					RdLog.logException("RDLog", ex); 
					return;
				}
			}
		}
	}
	
	/**
	 * 格式化 IP
	 */
	private String maskIpAddress( String szIpAddr )
	{
		if ( null == szIpAddr )
			szIpAddr = "";
		else
		{
			String[] arrIpSet = szIpAddr.split("\\.");
			if ( 4 == arrIpSet.length )
				szIpAddr = String.format("XXX.XXX.%s.%s", arrIpSet[2], arrIpSet[3]);
		}
		return szIpAddr;
	}
	
	/**
	 * 收到訊息最後時間
	 */
	private void setLastUpdateTime( long lastTime )
	{
		lastUpdateTime = lastTime;
	}

	/**
	 * 重置連線計時
	 */
	private void resetTiming(long timeNow)
	{
		// Called after a reconnect, so the displayed connection time starts again at zero.
		startTime = timeNow;
		lastUpdateTime = startTime;
	}
	
	/**
	 * 確認計算期間收到訊息最後時間
	 */
	private long getElapsedTime()
	{
		// While receiving, the end point is now; otherwise it is the value from the last call made
		// while receiving, or the connect or reset time.
		if(dataPending)
		{
			setLastUpdateTime (System.currentTimeMillis());
		}
		return (lastUpdateTime - startTime);
	}	

	/**
	 * 再檢連線係數
	 */
	private final int MAX_RETRY_HOST = 4;
	
	private PendingIntent buildLaunchIntent(Context context, String packageName)
	{
		// Starts from a generic launcher intent, which is used as it is if no launcher activity of
		// this package is found.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
		for( ResolveInfo info : activities )
		{
			// Only the first launcher activity that belongs to this package is used.
			if( !info.activityInfo.packageName.equalsIgnoreCase(packageName) ) continue;

			intent = new Intent(Intent.ACTION_MAIN);
			ComponentName componentName = new ComponentName(packageName, info.activityInfo.name);
			intent.setComponent(componentName);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// setFlags replaces the earlier flags; NEW_TASK lets the activity start from a
			// notification, outside any task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;
		}

		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
		{
			// Android 12 and later require a mutability flag on a PendingIntent; the immutable
			// flag is set from API 23, where it exists.
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.getActivity(context, 0, intent, flags); 
	}


	//========================================================================
	//-- implements BrokerInfc here.







	

	

	
	@Override
	public TickPriceVolumeData getTickPriceVolume(byte BytCode, String BstrSymbol)
	{
		// Reads such as this one come straight from ApiFacade, and nothing is cached in the
		// service.
		return ApiFacade.getTickData(BytCode, BstrSymbol);
	}




	
	@Override
	public void sendBigDataLogin( int mode, int count, String mturl )
	{
		ApiFacade.updateStatus( mode, count, mturl );
	}
	
	

	
	
	
	
	
	@Override
	public void requestListedInstitutionalData()
	{
		// Feed results arrive later through quoteCallback as binder posts.
		quoteRequester.requestListedInstitutionalData();
	}

	@Override
	public boolean queryDataByDate(RecordBatch orderMap, byte bytMarket, String bstrSymbol, long Quantity)
	{
		// Each query method that takes a RecordBatch returns whether its matching ApiFacade
		// validate call passes.
		boolean bPermitted = ApiFacade.validateFee(orderMap, bytMarket, bstrSymbol, Quantity);
		return bPermitted;
	}

	/**
	 * 列出已註冊的商品
	 */
	@Override
	public String getServerInfo()
	{
		// Builds one section per registered market code; if every section is empty, the text reads
		// 無註冊商品.
		Iterator<Byte> j = ApiFacade.getAllCodes().iterator();
		String szList = "";
		while ( j.hasNext() )
		{
			szList += formatRegisteredSymbols(j.next());
		}
		return "\n\n【F1Net Reg】" + ( ( szList.length() == 0 ) ? "無註冊商品" : szList ) + "\n";		
	}	
	
	@Override
	public void symbolKeywordSearchByBuffer(String bstrInfc, byte[] bytPtr)
	{
		ApiFacade.storeData(bstrInfc, bytPtr);
	}

	@Override
	public void sortSymbolKeywordSearch(String bstrInfc, byte[] bytPtr, ArrayList<String> list)
	{
		ApiFacade.loadItems(bstrInfc, bytPtr, list);
	}

	
	


	@Override
	public void symbolKeywordSearch(String bstrSymbol)
	{
		ApiFacade.registerSymbol(bstrSymbol);
	}
	
	@Override
	public boolean regSymbol(byte mktCode, String szCodeKey)
	{
		return ApiFacade.hasFlag(mktCode, szCodeKey);
	}
	
	
	@Override
	public void getCommodityStrikePriceList(byte bytMarket, String... bstrSymbol)
	{
		ApiFacade.subscribe( bytMarket,bstrSymbol );
	}	
	
	
	
	@Override
	public boolean queryKLine(RecordBatch orderMap, byte bytMarket, String bstrSymbol, long nQuantity)
	{
		boolean bPermitted = ApiFacade.validateQuantity(orderMap, bytMarket, bstrSymbol, nQuantity);
		return bPermitted;
	}
	
	@Override
	public boolean queryPeriodSpan(RecordBatch orderMap, byte bytMarket, String bstrSymbol, long Quantity, long TradeAmount)
	{
		boolean bPermitted = ApiFacade.validateWindow(orderMap, bytMarket, bstrSymbol, Quantity, TradeAmount);
		return bPermitted;
	}	

	@Override
	public boolean queryTimeSpan(RecordBatch orderMap, byte bytMarket, String bstrSymbol, long Quantity, long TradeAmount)
	{
		boolean bPermitted = ApiFacade.validateRange(orderMap, bytMarket, bstrSymbol, Quantity, TradeAmount);
		return bPermitted;
	}
	
	public void setDataPending(boolean enabled)
	{
		ApiFacade.setEnabled(enabled);
	}
	
	@Override
	public boolean queryCount(RecordBatch orderMap, byte bytMarket, String bstrSymbol, long nQuantity)
	{
		boolean bPermitted = ApiFacade.validateTick(orderMap, bytMarket, bstrSymbol, nQuantity);
		return bPermitted;
	}	
	
	@Override
	public boolean queryMinuteBars(RecordBatch orderMap, byte bytMarket, String bstrSymbol, long Price)
	{
		boolean bPermitted = ApiFacade.validateMargin(orderMap, bytMarket, bstrSymbol, Price);
		return bPermitted;
	}	
	


	
	@Override
	public boolean queryTickRange(RecordBatch orderMap, byte bytMarket, String bstrSymbol, long Price)
	{
		boolean bPermitted = ApiFacade.validateAmount(orderMap, bytMarket, bstrSymbol, Price);
		return bPermitted;
	}	
		
	@Override
	public boolean queryByRange(RecordBatch orderMap, long Quantity, long Price)
	{
		boolean bPermitted = ApiFacade.validateSpread(orderMap, Quantity, Price);
		return bPermitted;
	}
	
	@Override
	public void getHeadlineTableSearch( String bstrSymbol )
	{
		ApiFacade.clearKey( bstrSymbol );
	}
	
	synchronized void noOp(){
	}
	
	
	@Override
	public void requestOtcInstitutionalData()
	{
		quoteRequester.requestOtcInstitutionalData();
	}
	
	@Override
	public boolean queryWithFlag(RecordBatch orderMap, byte bytMarket, String bstrSymbol, byte nType, long Qty)
	{
		boolean bPermitted = ApiFacade.validateTiered(orderMap, bytMarket, bstrSymbol, nType, Qty);
		return bPermitted;
	}	
	
	
	/**
	 * 快取中沒有時向伺服器要求
	 */
	@Override
	public SymbolPacket getBasicAN(byte mktCode, String bstrSymbol, int value)
	{
		// A cache hit returns the cached packet; a miss returns null, and only a miss calls
		// ApiFacade.setItemCount with the value.
		SymbolPacket sPacket = dataStore.getItem( bstrSymbol );
		if( sPacket == null )
		{
			ApiFacade.setItemCount(mktCode, bstrSymbol, value);
		}
		return sPacket;
	}
	
	/**
	 * 商品基本資料
	 */
	@Override
	public MinuteData getMin(byte mktCode, String bstrSymbol)
	{
		return ApiFacade.getSymbolMeta(mktCode, bstrSymbol);
	}

	/**
	 * 停止報價服務並清除狀態
	 */
	@Override
	public void release()
	{
		cancelIdleTimer();
		// Unlike onDestroy, release also sets the auth state to 0.
		AuthManager.getInstance().setState(0);
		SettingsStore.getInstance(this).setStartRecycleTimer(false);
		setDataPending(false);
		stopQuoteService();
	}
	
	@Override
	public void getMainContractList(byte bytMarket)
	{
		ApiFacade.clearMarket(bytMarket);	
	}

	@Override
	public void getStory(TimeStamp stamp)
	{
		ApiFacade.setSymbolFilter(stamp);
	}
	
	@Override
	public void stopFinancialRatios()
	{
		quoteRequester.stopFinancialRatios();
	}

	@Override
	public void requestListedMarginData()
	{
		quoteRequester.requestListedMarginData();
	}

	@Override
	public void requestOtcMarginData()
	{
		quoteRequester.requestOtcMarginData();
	}

	@Override
	public void requestSummary()
	{
		quoteRequester.requestSummary();
	}

	@Override
	public void requestPartialReports()
	{
		quoteRequester.requestPartialReports();
	}

	@Override
	public void requestFinancialRatios(byte mktCode, String bstrSymbol)
	{
		quoteRequester.requestFinancialRatios(mktCode, bstrSymbol);
	}

	@Override
	public void requestDividend(android.content.Context ctx, String bstrSymbol)
	{
		quoteRequester.requestDividend(bstrSymbol);
	}

	@Override
	public void cancelRequest()
	{
		quoteRequester.cancelRequest();
	}
	
	
	/**
	 * 將報價請求交給報價執行緒
	 */ 	
	@Override
	public boolean unRegSymbol(byte mktCode, String bstrSymbol)
	{
		// The field is read once into a local, so a concurrent stopQuoteService that nulls it
		// cannot cause a null dereference between the check and the use; the method returns false
		// when no thread is running.
		QuoteThread thread = quoteThread;
		if(thread==null)
		{
			return false;
		}		
		return thread.enqueueRequest(mktCode, bstrSymbol);
	}	
	
	@Override
	public OrderState getMarketStatus(byte mktCode, String bstrSymbol )
	{
		OrderState nfn = ApiFacade.getDataRecord(mktCode, bstrSymbol);
		return nfn;
	}
	
	@Override
	public ReadyTracker getJPriceData(byte mktCode, String bstrSymbol)
	{
		return ApiFacade.getReportTable(mktCode, bstrSymbol);
	}

	@Override
	public SessionTimes getSectionTime(byte mktCode, String bstrSymbol)
	{
		SessionTimes ofn = ApiFacade.getQuoteData(mktCode, bstrSymbol);		
		return ofn;
	}
	

	@Override
	public CategoryItem getNewsItem(int categoryId)
	{		
		return registry.findById(categoryId);
	}

	@Override
	public void sendSymCateByKeyWithMemItems(byte mktCode, String bstrScope, ArrayList<Integer> listCategorys)
	{
		// The cached entry is removed before the new request is sent.
		dataStore.removeItem(mktCode, bstrScope);
		ApiFacade.requestSymbolsByIds(mktCode, bstrScope, listCategorys);
	}
	

	/**
	 * 連線資訊
	 */
	@Override
	public String getServerAddress()
	{
		String szText = "";
		szText += "";
		szText += "\n\n【F1Net】";
		// Calling formatElapsedTime also advances lastUpdateTime while data is arriving.
		szText += "\n【連線時間】" + formatElapsedTime();	
		szText += "\n【使用者代碼】" + ApiFacade.getServerName();
		szText += "\n【券商代碼】" + ApiFacade.getVersion();
		szText += "\n【NM主機】\n" + Transport.getNmHost() + ":" + Transport.getNmPort() + "(" + Transport.getNmLabel() + ")";
		// Only the PS host is masked; the NM host is shown in full.
		szText += "\n【PS主機】\n" + maskIpAddress(Transport.getPsHost()) + ":" + Transport.getPsPort();
		szText += "\n";
		return szText;
	}
	
	
	@Override
	public String convertSymbol(String bstrSymbol)
	{
		String asc2_code = registry.mapCode(bstrSymbol);
		return asc2_code;
	}
	
	@Override
	public SymbolQuote getData(byte bytMarket, String bstrSymbol)
	{		
		SymbolQuote record = ApiFacade.getSymbolStatus(bytMarket, bstrSymbol);
		return record;
	}
	
	@Override
	public BestQuoteCache getSymbolCateByKeywordWithLimit(byte mktCode, String bstrSymbol, int occurTime)
	{		
		BestQuoteCache detail = ApiFacade.getSymbolDetail(mktCode, bstrSymbol, occurTime);
		return detail;
	}
	
	@Override
	public SymbolQuoteTable getTick(byte mktCode, String bstrSymbol)
	{		
		SymbolQuoteTable table = ApiFacade.getStockSnapshot(mktCode, bstrSymbol);
		return table;
	}
	
	/**
	 * 快取中沒有時向伺服器要求
	 */
	@Override
	public SymbolPacket getSymbolCateByKeyword(byte mktCode, String bstrSymbol )
	{		
		// Follows the same cache-first rule as getBasicAN, except that a miss calls
		// ApiFacade.removeItem.
		SymbolPacket sPacket = dataStore.getItem(bstrSymbol);
		if ( sPacket == null )
		{
			ApiFacade.removeItem(mktCode, bstrSymbol);
		}
		return sPacket;
	}
	
	@Override
	public int getRegCount(byte mktCode, String bbsSymbol )
	{		
		int type = ApiFacade.getPriceDigits(mktCode,bbsSymbol);
		return type;
	}	

	@Override
	public SymbolDetailCache getDividend(byte mktCode, String bstrSymbol )
	{		
		SymbolDetailCache cache = ApiFacade.getSymbolQuote(mktCode, bstrSymbol);
		return cache;
	}

	@Override
	public PeriodSeries getHistory( byte mktCode, String bstrSymbol, int periodCode )
	{		
		PeriodSeries series = ApiFacade.getSymbolSeries(mktCode, bstrSymbol, periodCode);
		return series;
	}	
	
	@Override
	public void authCateKeywordSearch(String bstrSymbol, byte[] bytData, int length )
	{		
		ApiFacade.sendPacket(bstrSymbol, bytData, length);
	}
	
	@Override
	public boolean isLoggedIn()
	{
		if( ApiFacade.isLoggedIn() )
		{
			return true;
		}
		return false;
	}
	
	@Override
	public void requestReports()
	{
		quoteRequester.requestReports();
	}

	
	@Override
	public void getHeadline( ArrayList<TimeRecord> obj )
	{
		ApiFacade.updateSymbolGroups(obj);
	}
	
	@Override
	public void refreshEtf()
	{
		// News, ETF, tick and asset results come back through fdcCallback.
		fdcRequester.refreshEtf();
	}

	@Override
	public void requestRelatedNews(Context context, String symbol)
	{
		fdcRequester.requestRelatedNews(context, symbol);
	}

	@Override
	public void requestNewsList(Context context, String symbol)
	{
		fdcRequester.requestNewsList(context, symbol);
	}

	@Override
	public void requestNewsContent(Context context, String ymd, String src, String sn)
	{
		fdcRequester.requestNewsContent(context, ymd, src, sn);
	}

	@Override
	public void cancelEtfAssetRequest()
	{
		fdcRequester.cancelEtfAssetRequest();
	}

	@Override
	public void cancelAssetRequest()
	{
		fdcRequester.cancelAssetRequest();
	}

	@Override
	public void cancelTickRequest()
	{
		fdcRequester.cancelTickRequest();
	}

	@Override
	public void cancelIdQuoteRequest()
	{
		fdcRequester.cancelIdQuoteRequest();
	}

	@Override
	public void cancelRelatedNewsRequest()
	{
		fdcRequester.cancelRelatedNewsRequest();
	}

	@Override
	public void cancelNewsListRequest()
	{
		fdcRequester.cancelNewsListRequest();
	}

	@Override
	public void cancelNewsContentRequest()
	{
		fdcRequester.cancelNewsContentRequest();
	}

	@Override
	public void requestTickData(Context context, String strSymbol, int nCmd)
	{
		fdcRequester.requestTickData(context, strSymbol, nCmd);
	}

	@Override
	public void requestChipsNewsVersion(Context context, String strSymbol, int chips, int size)
	{
		fdcRequester.requestChipsNewsVersion(context, strSymbol, chips, size);
	}

	@Override
	public void requestFinancialNewsVersion(Context context, String strSymbol, int chips, int size)
	{
		fdcRequester.requestFinancialNewsVersion(context, strSymbol, chips, size);
	}

	@Override
	public void requestGlobalNewsVersion(Context context, String strSymbol, int chips, int size)
	{
		fdcRequester.requestGlobalNewsVersion(context, strSymbol, chips, size);
	}

	@Override
	public void requestMarketNewsVersion(Context context, String strSymbol, int chips, int size)
	{
		fdcRequester.requestMarketNewsVersion(context, strSymbol, chips, size);
	}

	@Override
	public void requestOptionNewsVersion(Context context, String strSymbol, int chips, int size)
	{
		fdcRequester.requestOptionNewsVersion(context, strSymbol, chips, size);
	}

	@Override
	public void requestOtherNewsVersion(Context context, String strSymbol, int chips, int size)
	{
		fdcRequester.requestOtherNewsVersion(context, strSymbol, chips, size);
	}

	@Override
	public void requestStockNewsVersion(Context context, String strSymbol, int chips, int size)
	{
		fdcRequester.requestStockNewsVersion(context, strSymbol, chips, size);
	}

	@Override
	public void requestChipsNewsPage(Context context, String strSymbol, int chips, int size, int dir)
	{
		fdcRequester.requestChipsNewsPage(context, strSymbol, chips, size, dir);
	}

	@Override
	public void requestFinancialNewsPage(Context context, String strSymbol, int financialNews, int size, int dir)
	{
		fdcRequester.requestFinancialNewsPage(context, strSymbol, financialNews, size, dir);
	}

	@Override
	public void requestGlobalNewsPage(Context context, String strSymbol, int globalNews, int size, int dir)
	{
		fdcRequester.requestGlobalNewsPage(context, strSymbol, globalNews, size, dir);
	}

	@Override
	public void requestMarketNewsPage(Context context, String strSymbol, int marketNews, int size, int dir)
	{
		fdcRequester.requestMarketNewsPage(context, strSymbol, marketNews, size, dir);
	}

	@Override
	public void requestOptionNewsPage(Context context, String strSymbol, int optionNews, int size, int dir)
	{
		fdcRequester.requestOptionNewsPage(context, strSymbol, optionNews, size, dir);
	}

	@Override
	public void requestOtherNewsPage(Context context, String strSymbol, int otherNews, int size, int dir)
	{
		fdcRequester.requestOtherNewsPage(context, strSymbol, otherNews, size, dir);
	}

	@Override
	public void requestStockNewsPage(Context context, String strSymbol, int stockNews, int size, int dir)
	{
		fdcRequester.requestStockNewsPage(context, strSymbol, stockNews, size, dir);
	}

	@Override
	public void requestIdQuote(Context context, String strSymbol)
	{
		fdcRequester.requestIdQuote(context, strSymbol);
	}

	@Override
	public void requestEtfAsset(String strSymbol)
	{
		fdcRequester.requestEtfAsset(strSymbol);
	}

	@Override
	public void requestAsset(byte byServId, String strSymbol)
	{
		fdcRequester.requestAsset(byServId, strSymbol);
	}

	@Override
	public void requestTfDetail(String strSymbol)
	{
		fdcRequester.requestTfDetail(strSymbol);
	}

	@Override
	public void cancelTfDetailRequest()
	{
		fdcRequester.cancelTfDetailRequest();
	}

	@Override
	public void releaseMinuteLoader()
	{
		// Chart results come back through stockCallback.
		stockRequester.releaseMinuteLoader();
	}

	@Override
	public void releaseDailyLoader()
	{
		stockRequester.releaseDailyLoader();
	}

	@Override
	public void releaseWeeklyLoader()
	{
		stockRequester.releaseWeeklyLoader();
	}

	@Override
	public void loadMinuteChart(String symbol)
	{
		stockRequester.loadMinuteChart(symbol);
	}

	@Override
	public void loadDailyChart(String symbol)
	{
		stockRequester.loadDailyChart(symbol);
	}

	@Override
	public void loadIntradayChart(String symbol)
	{
		stockRequester.loadIntradayChart(symbol);
	}

	@Override
	public void loadWeeklyChart(String symbol)
	{
		stockRequester.loadWeeklyChart(symbol);
	}

	private String formatRegisteredSymbols(byte typeCode)
	{
		// The returned list is sorted in place; a null or empty list yields an empty string, so
		// that market adds nothing.
		ArrayList<String> dbList = ApiFacade.getCodesByType(typeCode);
		String szText = "";
		if ( dbList != null && dbList.size() > 0)
		{
			Collections.sort(dbList);			
			// Integer.toHexString widens the byte with its sign, so 18 gives 12 but -1 gives
			// ffffffff.
			szText = "\n【" + MarketUtil.getMarketName(typeCode) + "(" + Integer.toHexString(typeCode) + ") " + dbList.size() + "支】";			
			for( String code : dbList )
			{
				szText = szText + "\n" + code;
			}
		}
		return szText;
	}

}
