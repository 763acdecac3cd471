/*
 * Hosts the two-pane technical chart for the activity's symbol. The activity supplies the symbol,
 * the colours and the quote queue through TaHost and hears events through TaCallback, while the
 * screen drives period, indicator and parameter changes through the TaChangeListener returned
 * here. On resume, load registers the symbol with the queue and polls getHistory on the
 * main-thread handler until bars arrive. bindSeries then hands the series and the period's daily
 * data to both charts and lays them out over the last VISIBLE_BARS bars. ChartPane draws both
 * charts in layers and turns touches into a cursor slot or a picker request; pause and detach
 * cancel the polling.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.midero.aBkManager.symbol.BestQuoteCache;
import com.midero.aBkManager.symbol.PeriodSeries;

import java.util.HashMap;
import java.util.Vector;

import melreRen.base.QuoteRequestQueue;
import melreRen.fragment.TaTrackDetailTextViewHolder;
import melreRen.tools.WatermarkDrawer;

/**
 * The technical-analysis chart: K lines of one symbol and period in the main pane (K line or SAR
 * chart), one indicator in the second pane, both over the same bars. The K lines and the daily
 * figures of the indicators come from the host's quote request queue; the view reads them again
 * when the host hears they came, and asks again until the series has bars.
 */
public class TaFragment extends Fragment
{
	/** What the chart reads from its screen. */
	public interface TaHost
	{
		byte getMarketType();
		String getSymbolCode();
		String getSymbolName();
		SharedPreferences getPreferences();
		int getBackgroundColor();
		boolean isCriticalChart();
		IdctItem getFirstIdctItem();
		IdctItem getSecondIdctItem();
		int[] getOverlapColors();
		int[] getOverlapBoxColors();
		int[] getUnderlapBoxColors();
		int[] getUnderlapColors();
		WatermarkDrawer getWatermarkDrawer();
		boolean isPortraitMode();
		TaTrackDetailTextViewHolder getTrackDetailViewHolder();
		int getDefaultIdctIndex();
		boolean isDefaultFlagSet();
		int getCategoryNo();
		boolean isAutoRefresh();
		boolean isSymbolReady();
		/**
		 * Source of the K lines and the daily data; while it is null, load keeps polling every 500
		 * ms without registering.
		 */
		QuoteRequestQueue getQuoteQueue();
	}

	/** What the chart tells its screen. */
	public interface TaCallback
	{
		void notifyTaEvent();
		void notifyTaUpdate();
		void onIndicatorToggled(int type, boolean isAdd);
		/**
		 * Called after every load that found bars, including each auto-refresh reread.
		 */
		void onPeriodSeriesChanged(PeriodSeries periodSeries);
		void onTaStateChanged(int state);
		/**
		 * anchorRect is in window coordinates, built from the view's location in the window plus
		 * the chart's bounds.
		 */
		void requestPicker(int column, String key, Rect anchorRect);
		void resetVolumeMode();
	}

	/** What the screen tells the chart. */
	public interface TaChangeListener
	{
		void onTaskBarModeChanged(int periodType);
		void onIndicatorSelected(int column, String key);
		void setVolumeMode(int mode);
		void onParameterChange(int tabIndex, String chartKey);
		String[] getLayoutIds();
		/**
		 * Lets the screen trigger a read as soon as data arrives instead of waiting for the next
		 * poll.
		 */
		void onDataLoaded();
	}

	// Number of bars on screen
	private static final int VISIBLE_BARS = 60;

	/**
	 * Set in onAttach only when the activity implements the interface and cleared on detach; every
	 * use checks for null.
	 */
	private TaHost host = null;
	private TaCallback callback = null;
	private ChartPane view = null;
	/**
	 * Runs the load polls on the main thread; removeCallbacksAndMessages(null) in load, onPause
	 * and onDetach cancels all pending ones.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private int periodType = 0;
	/**
	 * Stays null until the first non-empty history arrives, and is set back to null when the
	 * period changes.
	 */
	private PeriodSeries series = null;
	private String mainKey = "TA_IDCT_K_CHART";
	private String secondKey = "TA_IDCT_VOL_CHART";
	private BaseChart mainChart = null;
	private BaseChart secondChart = null;
	private int volumeMode = 0;
	/**
	 * -1 while nothing is touched; otherwise a screen slot from 0 to bars - 1, counted from the
	 * left edge.
	 */
	private int cursor = -1;
	// The queue the symbol is registered with (its series exist only while it is registered)
	private QuoteRequestQueue registeredQueue = null;

	public TaChangeListener getTaChangeListener()
	{
		return changeListener;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof TaHost)
			host = (TaHost) context;
		if (context instanceof TaCallback)
			callback = (TaCallback) context;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Cancels any pending poll so that none fires after the fragment leaves its activity.
		handler.removeCallbacksAndMessages(null);
		host = null;
		callback = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view has no size yet, so the first layout happens when onSizeChanged calls
		// bindSeries.
		view = new ChartPane(getActivity());
		if (host != null)
		{
			// A background colour of 0 from the host counts as unset and gives black.
			view.setBackgroundColor(host.getBackgroundColor() == 0 ? Color.BLACK : host.getBackgroundColor());
			if (host.getFirstIdctItem() != null)
				mainKey = host.getFirstIdctItem().getKey();
			if (host.getSecondIdctItem() != null)
				secondKey = host.getSecondIdctItem().getKey();
		}
		// createChart returns null for an unknown key; bindSeries, onDraw and the touch handler
		// skip a null chart.
		mainChart = createChart(mainKey);
		secondChart = createChart(secondKey);
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Resuming restarts polling and registration, both stopped in onPause.
		load();
		if (callback != null)
			callback.notifyTaEvent();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		handler.removeCallbacksAndMessages(null);
		// Unregistering clears registeredQueue, so the next load registers the symbol again.
		if (registeredQueue != null && host != null)
			registeredQueue.unRegSymbol(host.getMarketType(), host.getSymbolCode());
		registeredQueue = null;
	}

	/**
	 * The chart of key, reading its parameters from the host's preferences; null for a key without
	 * a chart.
	 */
	BaseChart createChart(String key)
	{
		// Every chart shares chartSettings and reads the host's preferences once, at creation.
		Context context = getActivity();
		SharedPreferences prefs = (host == null) ? null : host.getPreferences();
		BaseChart chart;
		// Exact keys are tested before the suffix and prefix rules, so TA_IDCT_OFS_RATIO_CHART
		// also becomes a DayTradeChart; the last four kinds take the key or only the context
		// instead of the preferences.
		if (key.equals("TA_IDCT_K_CHART")) chart = new KLineChart(context, prefs);
		else if (key.equals("TA_IDCT_CRITICAL_K_CHART")) chart = new CriticalKChart(context, prefs);
		else if (key.equals("TA_IDCT_SAR_CHART")) chart = new SarChart(context, prefs);
		else if (key.equals("TA_IDCT_VOL_CHART")) chart = new VolumeChart(context, prefs);
		else if (key.equals("TA_IDCT_KD_CHART")) chart = new KdChart(context, prefs);
		else if (key.equals("TA_IDCT_RSI_CHART")) chart = new RsiChart(context, prefs);
		else if (key.equals("TA_IDCT_MACD_CHART")) chart = new MacdChart(context, prefs);
		else if (key.equals("TA_IDCT_WMSR_CHART")) chart = new WmsrChart(context, prefs);
		else if (key.equals("TA_IDCT_BIAS_CHART")) chart = new BiasChart(context, prefs);
		else if (key.equals("TA_IDCT_MTM_CHART")) chart = new MtmChart(context, prefs);
		else if (key.equals("TA_IDCT_PSY_CHART")) chart = new PsychologicalChart(context, prefs);
		else if (key.equals("TA_IDCT_OI_CHART")) chart = new OpenInterestChart(context, prefs);
		else if (key.equals("TA_IDCT_TRUST_RATIO_CHART")) chart = new TrustRatioChart(context);
		else if (key.endsWith("_BUY_SELL_CHART")) chart = new BuySellChart(context, key);
		else if (key.endsWith("_REMAIN_CHART")) chart = new RemainChart(context, key);
		else if (key.startsWith("TA_IDCT_OFS")) chart = new DayTradeChart(context, key);
		else return null;
		chart.setSettings(chartSettings);
		return chart;
	}

	// Asks for the K lines of the period until they arrive
	private void load()
	{
		// Pending polls are cleared first, so calls from resume, a period change and onDataLoaded
		// never leave two poll loops running.
		handler.removeCallbacksAndMessages(null);
		if (host == null)
			return;
		QuoteRequestQueue queue = host.getQuoteQueue();
		// Registers at most once per queue object, however often load repeats.
		if (queue != null && queue != registeredQueue)
		{
			queue.regSymbol(host.getMarketType(), host.getSymbolCode());
			registeredQueue = queue;
		}
		PeriodSeries loaded = (queue == null) ? null : queue.getHistory(host.getMarketType(), host.getSymbolCode(), periodType);
		// An empty or missing history leaves the previous series in place, so the charts keep
		// showing the old bars until new ones arrive.
		if (loaded != null && loaded.getCount() > 0)
		{
			series = loaded;
			bindSeries();
			if (callback != null)
			{
				callback.onPeriodSeriesChanged(series);
				callback.notifyTaUpdate();
			}
		}
		// the series keeps filling from live ticks, so it is read again while auto refresh is on
		if (series == null || host.isAutoRefresh())
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// Retries every 500 ms while there is no series, and every 3000 ms once there
					// is one and auto refresh is on; without auto refresh, polling stops after the
					// first success.
					load();
				}
			}, (series == null) ? 500 : 3000);
	}

	// Hands the series to both charts and lays out the visible range (the last VISIBLE_BARS bars)
	private void bindSeries()
	{
		if (series == null || view == null)
			return;
		// The visible range is the last VISIBLE_BARS bars: 250 bars give 190..249, and 40 bars
		// give 0..39.
		int count = series.getCount();
		int end = count - 1;
		int start = Math.max(0, count - VISIBLE_BARS);
		// the daily figures of the period (day, week or month) that the indicator panes read
		BestQuoteCache data = (host == null || host.getQuoteQueue() == null) ? null
				: host.getQuoteQueue().getSymbolCateByKeywordWithLimit(host.getMarketType(), host.getSymbolCode(), periodType);
		// Every chart reads DataRequest's single static cache, so this switches it to the current
		// symbol and period for all of them.
		DataRequest.setCache(data);
		for (BaseChart chart : new BaseChart[] { mainChart, secondChart })
		{
			if (chart == null)
				continue;
			// Both panes get the same series and daily data, so they always show the same bars.
			chart.setSymbol(series, data, null);
			layoutChart(chart, chart == mainChart, start, end);
			chart.setRangeWithOptions(start, end, end, true, false);
		}
		view.invalidate();
	}

	private void layoutChart(BaseChart chart, boolean main, int start, int end)
	{
		// Both sizes are 0 before the first layout; onSizeChanged lays the charts out again once
		// the real size is known.
		int width = view.getWidth();
		int height = view.getHeight();
		int mainRatio = (host != null && host.getFirstIdctItem() != null) ? host.getFirstIdctItem().getRatio() : 2;
		int secondRatio = (host != null && host.getSecondIdctItem() != null) ? host.getSecondIdctItem().getRatio() : 1;
		// The height is split by the two ratios: a height of 900 with ratios 2 and 1 gives 600 for
		// the main pane. The max guards against a zero sum when both ratios are 0.
		int split = height * mainRatio / Math.max(1, mainRatio + secondRatio);
		if (main)
			chart.setBounds(0, 0, width, split);
		else
			chart.setBounds(0, split, width, height);
		Vector<Float> xs = new Vector<Float>();
		int bars = end - start + 1;
		// The step always divides by VISIBLE_BARS, even when there are fewer bars, so a short
		// series fills only the left part. A width of 600 gives a step of 10 and centres at 5, 15,
		// 25 and so on.
		float step = (bars > 0) ? (float) width / VISIBLE_BARS : 0;
		for (int i = 0; i < bars; ++i)
			xs.add(step * i + step / 2);
		chart.setValues(xs, new HashMap<String, String>());
	}

	/**
	 * The colours are read from the host on each call, so they follow the host's changes and fall
	 * back to the band palette once detached.
	 */
	private final BaseChart.ChartSettings chartSettings = new BaseChart.ChartSettings()
	{
		@Override public boolean isTopAxisEnabled() { return true; }
		@Override public boolean isRightAxisEnabled() { return true; }
		@Override public boolean isGridVisible() { return true; }
		@Override public int getLabelMode() { return 0; }
		@Override public boolean isOnlineMode() { return false; }
		@Override public int[] getPrimaryColors() { return host == null ? TaColors.bandColors : host.getOverlapColors(); }
		@Override public int[] getSecondaryColors() { return host == null ? TaColors.bandColors : host.getOverlapBoxColors(); }
		@Override public int[] getTertiaryColors() { return host == null ? TaColors.bandColors : host.getUnderlapBoxColors(); }
		@Override public int[] getQuaternaryColors() { return host == null ? TaColors.bandColors : host.getUnderlapColors(); }
		@Override public int getDisplayMode() { return 0; }
	};

	private final TaChangeListener changeListener = new TaChangeListener()
	{
		@Override
		public void onTaskBarModeChanged(int type)
		{
			// Clearing series keeps bindSeries off the old period's bars and makes the next poll
			// come after 500 ms.
			periodType = type;
			series = null;
			load();
		}

		@Override
		public void onIndicatorSelected(int column, String key)
		{
			// An unknown key leaves both panes as they are.
			BaseChart chart = createChart(key);
			if (chart == null)
				return;
			if (column == 0)
			{
				mainKey = key;
				mainChart = chart;
			}
			else
			{
				secondKey = key;
				secondChart = chart;
			}
			bindSeries();
		}

		@Override
		public void setVolumeMode(int mode)
		{
			volumeMode = mode;
			if (view != null)
				view.invalidate();
		}

		@Override
		public void onParameterChange(int tabIndex, String chartKey)
		{
			// the settings were saved in the preferences; the charts read them again
			if (mainChart != null)
				mainChart.release();
			if (secondChart != null)
				secondChart.release();
			// After release, the charts are bound and laid out again, so they pick up the saved
			// settings.
			bindSeries();
		}

		@Override
		public String[] getLayoutIds()
		{
			// Always main pane first, then second, matching the column numbers of
			// onIndicatorSelected.
			return new String[] { mainKey, secondKey };
		}

		@Override
		public void onDataLoaded()
		{
			load();
		}
	};

	// Draws the two panes; a touch shows the values of the bar under the finger
	private class ChartPane extends View
	{
		ChartPane(Context context)
		{
			super(context);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			super.onSizeChanged(w, h, oldw, oldh);
			// Now that the size is known, the bounds and x positions are computed again.
			bindSeries();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// a tap on a pane's label strip asks the screen for that pane's indicator picker
			BaseChart[] charts = { mainChart, secondChart };
			for (int column = 0; column < 2; ++column)
			{
				BaseChart chart = charts[column];
				// Only an ACTION_DOWN between chart.top and chart.getTop() opens a picker; that
				// touch is consumed and does not move the cursor.
				if (chart != null && callback != null && event.getAction() == MotionEvent.ACTION_DOWN
						&& event.getY() >= chart.top && event.getY() < chart.getTop())
				{
					int[] at = new int[2];
					// The picker rect must be in window coordinates, so the view's own window
					// offset is added to the chart bounds.
					getLocationInWindow(at);
					callback.requestPicker(column, column == 0 ? mainKey : secondKey,
							new Rect(at[0] + chart.left, at[1] + chart.top, at[0] + chart.right, at[1] + chart.getTop()));
					return true;
				}
			}
			// Returning false without bars lets the touch pass to the parent.
			if (series == null || series.getCount() == 0)
				return false;
			int bars = Math.min(series.getCount(), VISIBLE_BARS);
			// The x position maps to a screen slot: at width 600, x 123 gives 123 * 60 / 600 = 12,
			// clamped to the last slot that has a bar.
			cursor = Math.max(0, Math.min(bars - 1, (int) (event.getX() * VISIBLE_BARS / Math.max(1, getWidth()))));
			// Lifting or cancelling the touch clears the cursor, so the value of the last bar
			// shows again.
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				cursor = -1;
			invalidate();
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			if (series == null || series.getCount() == 0)
				return;
			int bars = Math.min(series.getCount(), VISIBLE_BARS);
			// Without a touch, the values shown are those of the last visible slot.
			int index = (cursor >= 0) ? cursor : bars - 1;
			for (BaseChart chart : new BaseChart[] { mainChart, secondChart })
			{
				if (chart == null)
					continue;
				// Layers are drawn back to front; each chart draws all its layers before the next
				// chart starts.
				chart.drawChart(canvas, false);
				chart.drawMain(canvas);
				chart.drawOverlay(canvas);
				chart.drawForeground(canvas);
				chart.drawNoDataMessage(canvas);
				chart.drawValue(canvas, index);
				// The guide and the cursor value appear only while a finger is down.
				if (cursor >= 0)
				{
					chart.drawGuide(canvas, cursor);
					chart.drawCursorValue(canvas, cursor, 0);
				}
			}
		}
	}
}
