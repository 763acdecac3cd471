/*
 * Draws an intraday chart on a SurfaceView by layering three off-screen bitmaps: a buffer the
 * renderer paints the chart into, an overlay holding the last point, and a selection layer holding
 * the crosshair. draw() stacks them onto the surface. Data comes in through setData, which also
 * passes it to the renderer. The surface callbacks call layoutBitmaps, which sizes the bitmaps and
 * padding, and recalcLayout, which derives the tick width and the visible tick range. Touches
 * switch among normal, crosshair and pinch-zoom modes; each range change goes through updateView,
 * which raises pendingRedraws, and the next draw repaints the buffer. Listener callbacks are
 * posted through a Handler, and setListeners has to run first because state is read without null
 * checks in layout, touch and drawing.
 */
package melreRen.fragment.chart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;

import app.event.base.ScaleAdapter;

import com.midero.aBkManager.dataobj.OrderState;
import com.midero.aBkManager.dataobj.SessionTimes;
import com.midero.aBkManager.symbol.MinuteData;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import melreRen.base.QuoteRequestQueue;

public class ChartView extends SurfaceView implements SurfaceHolder.Callback, GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener
{
	/**
	 * Hit-test entry for one visible point: index is its position in the renderer's full point
	 * list, tickIndex is what the listener receives, and x is its pixel column.
	 */
	class DrawItem
	{
		public int index = 0;
		public int tickIndex = 0;
		public float x = 0.0f;

		public DrawItem(int index, int pointIndex, int tickIndex, float x)
		{
			this.index = index;
			this.tickIndex = tickIndex;
			this.x = x;
		}
	}

	/**
	 * Settings are read on every layout, draw and touch. Only the background color is copied,
	 * once, by setListeners.
	 */
	public interface ChartState
	{
		public int getBackgroundColor(); // 背景色

		public double getLabelSize(); // 設定座標標示的尺寸大小

		public IntradayChartRenderer.PulseStyle getChartStyle();

		public boolean isVolumeVisible(); // 是否顯示成交量

		public boolean isIndicatorVisible(); // 是否顯示技術指標

		public boolean isZoomLocked(); // 是否不可放大縮小

		public boolean isLongPressEnabled(); // 是否可按住顯示十字線

		public boolean isLineHidden(); // 是否隱藏線型

		public boolean isSelectionEnabled(); // 是否可顯示盤後十字

		public boolean isFixedWidth(); // 是否固定以分鐘為單位

	}

	/**
	 * onRedraw, onDataReady and onItemSelected arrive through the handler. onCrosshairChanged and
	 * onZoomChanged are called directly on the caller's thread.
	 */
	public interface ChartListener
	{
		public void onCrosshairChanged(boolean longPressed); /* longPressed=true, 表示十字線顯示 */

		public void onZoomChanged(boolean zoomed);

		public void onItemSelected(int quoteIndex, boolean longPressed);

		public void onDataReady();

		public void onRedraw();
	}

	private MinuteData quote;
	private SymbolQuote symbol;
	private OrderState tickData;
	/**
	 * zoomIn caps tickWidth at baseTickWidth times this value, and zoomOut floors it at
	 * baseTickWidth, so zoom stays between 1x and 10x.
	 */
	private static final int MAX_ZOOM_IN = 10; // 最大放大倍數
	/**
	 * Pixel width per minute when the whole session fits the plot width; set by recalcLayout.
	 */
	private float baseTickWidth = 0.0f;
	private float tickWidth = 0.0f;
	private SessionTimes extraData = null;
	/**
	 * Refreshed from tickData.phase on every buffer repaint.
	 */
	public byte drawMode = 0;
	// 圖表邊界與價格標籤寬度
	float leftMargin = 0.0f;
	float topMargin = 0.0f;
	float rightMargin = 0.0f;
	float labelWidth = 0.0f;
	private Paint paint = new Paint();
	private Bitmap bufferBitmap = null;
	private Bitmap overlayBitmap = null;
	private Bitmap selectionBitmap = null;
	private int backgroundColor = Color.BLACK;

	private int width = 0;
	private int height = 0;
	boolean ready = true;
	private SurfaceHolder holder = null;
	/**
	 * Count of buffer repaints still owed. updateView and toggleCrosshair add one each, and each
	 * draw() call repaints once and subtracts one, so several increments spread over several
	 * draws.
	 */
	public int pendingRedraws = 0;
	public boolean showSelection = false;
	public boolean longPressed = false;
	// 可以放大縮小的
	private boolean zoomEnabled = false;
	/**
	 * startTick and endTick bound the visible range inclusively; the scroll methods shift both
	 * together so the window width stays constant.
	 */
	private int startTick = 0;
	private int endTick = 0;
	/**
	 * Equals the session's total minutes; scrollRight stops when endTick reaches it.
	 */
	private int maxTick = 0;

	// 觸控用變數
	private int pointerId = 0;
	/**
	 * Last x of the tracked finger; the crosshair is hit-tested against it and pan distances are
	 * measured from it.
	 */
	private float touchX = 0.0f;
	/**
	 * Finger spacing at the previous pinch step; each move compares the new spacing with it to
	 * choose zoom direction.
	 */
	private float pinchDistance = 0.0f;
	private int touchMode = 0; // 觸控模式, 預設 0=一般模式
	private static final int TOUCH_MODE_NORMAL = 0;
	private static final int TOUCH_MODE_CROSS = 1;
	private static final int TOUCH_MODE_ZOOM = 2;

	private Context context = null;
	private IntradayChartRenderer drawer = null;
	private TickBucketList chartData = new TickBucketList();
	private ArrayList<DrawItem> drawItems = new ArrayList<DrawItem>();
	private GestureDetector gestureDetector = new GestureDetector(this);
	private ChartState state = null;
	private ChartListener listener = null;

	/**
	 * Created without a Looper argument, so it runs on the Looper of the thread that constructed
	 * the view, and listener calls posted from drawing land there.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int tickIndex = 0;
			// postMessage puts the listener into obj, but sendEmptyMessage for a redraw leaves obj
			// null, which is why the redraw case reads the field instead.
			ChartListener listener = (ChartListener) msg.obj;

			switch (msg.what)
			{
			case 0:
				if (ChartView.this.listener != null) ChartView.this.listener.onRedraw();
				break;
			case 1:
				if (listener != null) listener.onDataReady();
				break;
			case 2:
				tickIndex = msg.arg1;
				if (listener != null) listener.onItemSelected(tickIndex, longPressed);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * init registers the surface callback, so surfaceCreated and surfaceChanged start the bitmap
	 * layout.
	 */
	public ChartView(Context context, IntradayChartRenderer drawer, QuoteRequestQueue requestQueue)
	{
		super(context);
		this.context = context;
		this.drawer = drawer;
		init();
	}

	/**
	 * Keeps endTick as the right anchor and recomputes startTick from how many ticks fit. Example:
	 * 150 ticks fit and endTick is 100, so startTick would be -49. It becomes 0, endTick becomes
	 * 149, and then endTick is capped at the session total, say 120.
	 */
	private void clampRange()
	{
		if (chartData == null) return;

		int count = getTickCnt();
		int totalCount = chartData.getTotalMinutes();
		startTick = endTick - count + 1;
		if (startTick < 0)
		{
			startTick = 0;
			endTick = startTick + count - 1;
			if (endTick > totalCount) endTick = totalCount;
		}
	}

	/**
	 * Keeps only the renderer points whose pointIndex lies in [startTick, endTick] and caches
	 * their x positions for findItemIndex.
	 */
	private void buildDrawItems()
	{
		drawItems.clear();
		if (drawer == null) return;

		ArrayList<TickPriceStats> mPrices = drawer.getPoints();
		if (mPrices.isEmpty()) return;

		int itemIndex = 0;
		for (TickPriceStats stats : mPrices)
		{
			int pointIndex = stats.pointIndex;
			if (pointIndex >= startTick && pointIndex <= endTick)
			{
				int tickIndex = stats.tickIndex;
				float xValue = drawer.indexToX(pointIndex);
				drawItems.add(new DrawItem(itemIndex, pointIndex, tickIndex, xValue));
			}
			// Counted for every point, including skipped ones, so DrawItem.index indexes the
			// renderer's full list rather than drawItems.
			itemIndex++;
		}
	}

	/**
	 * Euclidean distance between the first two pointers; returns 0 with fewer than two.
	 */
	private float pointerDistance(MotionEvent event)
	{
		if (event.getPointerCount() < 2) // 需要兩個觸控點
			return 0.0f;
		else
		{
			float dx = event.getX(0) - event.getX(1);
			float dy = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(dx * dx + dy * dy);
		}
	}

	/**
	 * Whole ticks that fit in the plot width, truncated. Example: a 305 px plot with 2 px ticks
	 * gives 152.
	 */
	private int getTickCnt()
	{
		return (int) ((width - leftMargin - rightMargin) / tickWidth);
	}

	/**
	 * Clears the overlay to transparent before each redraw so the previous last-point mark does
	 * not linger.
	 */
	private void drawOverlay()
	{
		if (state.isIndicatorVisible())
		{
			if (overlayBitmap.isRecycled()) return;

			overlayBitmap.eraseColor(Color.TRANSPARENT);
			Canvas canvas = new Canvas(overlayBitmap);
			drawer.drawLastPoint(canvas);
		}
	}

	/**
	 * Paint order sets layering: grid, optional range fill, curve, volume, axis labels, then the
	 * text layers on top of the chart.
	 */
	private void redrawBuffer()
	{
		if (bufferBitmap.isRecycled()) return;
		Canvas canvas = new Canvas(bufferBitmap);
		drawer.drawLoading(canvas);

		drawer.drawGrid(canvas);
		if (state.isVolumeVisible()) drawer.drawRangeFill(canvas);

		drawer.drawPriceCurve(canvas);
		drawer.drawVolumeBars(canvas);

		drawer.drawTimeLabels(canvas);
		if (!state.isLineHidden())
		{
			drawer.drawPriceLabels(canvas);
		}
		else
		{
			postMessage(MESSAGE_DATA_READY, 0); // Tell listener the data is ready.
		}
		// With selection enabled and no crosshair, the listener is told about the latest bar,
		// index getBarCount() - 1.
		if (true == state.isSelectionEnabled() && !longPressed) postMessage(MESSAGE_ITEM_SELECTED, quote.getBarCount() - 1);

		// drawStatusText returns true when it drew a status message; the info text is drawn only
		// when it returned false.
		boolean showInfoWindow = true;
		if (showInfoWindow) showInfoWindow = !drawer.drawStatusText(canvas); // Show message

		if (showInfoWindow) drawer.drawInfoText(canvas);
		drawer.drawAuctionLabel(canvas);

		// Mirrors the tick data's phase into the public drawMode field.
		byte quoteDrawMode = tickData.phase;
		if (drawMode != quoteDrawMode) drawMode = quoteDrawMode;
		drawer.drawReferenceLines(canvas);
	}

	/**
	 * Clears the selection layer, finds the item under touchX, draws the crosshair there and
	 * reports its tickIndex. Nothing is drawn when no item matches.
	 */
	private void drawSelection()
	{
		if (selectionBitmap.isRecycled()) return;
		selectionBitmap.eraseColor(Color.TRANSPARENT);
		Canvas canvas = new Canvas(selectionBitmap);

		int findex = findItemIndex(touchX);
		synchronized (this)
		{
			if (!drawItems.isEmpty() && findex >= 0 && findex < drawItems.size())
			{
				DrawItem drawItem = drawItems.get(findex);
				drawer.drawCrosshair(canvas, drawItem.index, drawItem.tickIndex, drawItem.x);

				// Send the selected index to the listener.
				postMessage(MESSAGE_ITEM_SELECTED, drawItem.tickIndex);
			}
		}
	}

	/**
	 * Each item i owns the strip from x_i - tickWidth/2 up to the next item's left edge. Example:
	 * items at 10, 20, 30 with tickWidth 10 give x=12 → 0, x=18 → 1, x=27 → 2. An x exactly on an
	 * inner edge, such as 15, matches no strip and gives -1.
	 */
	private int findItemIndex(float x)
	{
		int index;
		int findex = -1;
		if (drawItems.size() == 0) return -1;

		float halfWidth = tickWidth / 2.0f;
		// With a single item, that item is returned whatever x is.
		if (drawItems.size() > 1)
		{
			if (x < drawItems.get(1).x - halfWidth) { return 0; }

			index = drawItems.size() - 1;
			if (x > drawItems.get(index).x - halfWidth) { return index; }

			for (int i = 1; i < drawItems.size() - 1; i++)
			{
				float left = drawItems.get(i).x - halfWidth;
				float right = drawItems.get(i + 1).x - halfWidth;
				if (x > left && x < right)
				{
					findex = i;
					break;
				}
			}
		}
		else
			findex = 0;

		return findex;
	}

	/**
	 * The double-tap listener must be attached separately from the constructor's gesture listener
	 * for onDoubleTap to fire.
	 */
	private void init()
	{
		holder = getHolder();
		holder.addCallback(this);
		setFocusable(true);
		// 實作 OnGestureListener , 需要在這裡初始化
		gestureDetector.setOnDoubleTapListener(this);
	}

	/**
	 * Handle touch events.
	 * 
	 * @param event
	 */

	private void handleTouch(MotionEvent event)
	{
		// Two touch schemes. When the width is not fixed, a finger only moves the crosshair, and
		// holding for the system long-press timeout toggles crosshair mode. In fixed-width mode a
		// drag pans, two fingers can pinch-zoom, and no long-press timer is posted.
		int action = event.getAction();
		if (false == state.isFixedWidth()) // 盤外用此TOUCH方式.
		{
			switch (action & MotionEvent.ACTION_MASK)
			{
			case MotionEvent.ACTION_DOWN:
				float x = event.getX();
				event.getY();
				// The first finger becomes the tracked pointer; moves of other fingers are
				// ignored.
				pointerId = event.getPointerId(0);
				touchX = x;
				longPressed = false;
				showSelection = false;
				// 已經開啟十字線模式, 但現在沒有按住螢幕, 所以立刻顯示十字線
				if (touchMode == TOUCH_MODE_CROSS)
				{
					showSelection = true;
					longPressed = true;
				}
				// 如果使用者按住螢幕一段時間 (由系統判斷), 切換十字線模式
				// 放開就會取消
				handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
				break;
			case MotionEvent.ACTION_UP:
				// Lifting the finger or any move over 5 px (below) cancels the pending long-press
				// toggle.
				pointerId = -1;
				// 有事件就應該取消動作
				handler.removeCallbacks(longPressRunnable);
				break;
			// 一隻手指離開螢幕, 改用另一隻手指
			case MotionEvent.ACTION_POINTER_UP:
				// Extracts which pointer is leaving from the action's index bits.
				int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				if (event.getPointerId(pointerIndex) == pointerId)
				{
					// Tracking passes to index 0 or 1, whichever is not leaving, and touchX jumps
					// to that finger so the next move does not see a false drag.
					pointerIndex = pointerIndex == 0 ? 1 : 0;
					touchX = event.getX(pointerIndex);
					float upY = event.getY(pointerIndex);
					pointerId = event.getPointerId(pointerIndex);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// findPointerIndex returns -1 when the tracked id is not in this event, for
				// instance after an up reset pointerId to -1.
				pointerIndex = event.findPointerIndex(pointerId);
				if (pointerIndex <= -1)
				{
					Log.e("RDLog", "TaView MotionEvent.ACTION_MOVE there is no data available for that pointer identifier");
					break;
				}
				float moveX = event.getX(pointerIndex);
				float moveY = event.getY(pointerIndex);

				// 取消執行中的事件
				if (Math.abs(touchX - moveX) > 5)
				{
					// The long press counts only while the finger stays within 5 px horizontally
					// of touchX.
					handler.removeCallbacks(longPressRunnable);
				}

				// 各個模式判斷處理
				if (touchMode == TOUCH_MODE_NORMAL)
				{
					// In normal mode touchX follows the finger and long-press state is cleared.
					longPressed = false;
					touchX = moveX;
				}
				else if (touchMode == TOUCH_MODE_CROSS)
				{
					showSelection = true;
					longPressed = true;
					touchX = moveX;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				pointerId = -1;
				handler.removeCallbacks(longPressRunnable);
				break;
			// 其他不明觸控方式
			default:
				break;
			}
		}
		else
		{
			// Fixed-width scheme: panning and pinch zoom change startTick and endTick.
			switch (action & MotionEvent.ACTION_MASK)
			{
			case MotionEvent.ACTION_DOWN:
				float x = event.getX();
				event.getY();
				pointerId = event.getPointerId(0);
				touchX = x;
				longPressed = false;
				showSelection = false;

				// 已經開啟十字線模式, 但現在沒有按住螢幕, 所以立刻顯示十字線
				if (touchMode == TOUCH_MODE_CROSS)
				{
					showSelection = true;
					longPressed = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Lifting the last finger ends a pinch and returns to normal mode.
				if (touchMode == TOUCH_MODE_ZOOM) touchMode = TOUCH_MODE_NORMAL;
				pointerId = -1;
				break;
			// 一隻手指離開螢幕, 改用另一隻手指
			case MotionEvent.ACTION_POINTER_UP:
				// getPointerCount still includes the leaving finger here, so a count of 2 means
				// one finger remains when the mode switch below is applied.
				int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				if (event.getPointerId(pointerIndex) == pointerId)
				{
					pointerIndex = pointerIndex == 0 ? 1 : 0;
					touchX = event.getX(pointerIndex);
					float upY = event.getY(pointerIndex);
					pointerId = event.getPointerId(pointerIndex);
				}
				// 多點觸控
				if (event.getPointerCount() == 2 && zoomEnabled && !state.isZoomLocked()) touchMode = TOUCH_MODE_ZOOM;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// Exactly two pointers start a pinch measurement; a third finger does not reset
				// it.
				if (event.getPointerCount() == 2)
				{
					// 計算兩指距離
					pinchDistance = pointerDistance(event);
					// A second finger down starts a zoom only when the fingers are more than 10 px
					// apart, and only while zooming is enabled and not locked. This avoids a
					// division by a near-zero pinchDistance on the next move.
					if (pinchDistance > 10 && zoomEnabled && !state.isZoomLocked()) touchMode = TOUCH_MODE_ZOOM;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				pointerIndex = event.findPointerIndex(pointerId);
				if (pointerIndex <= -1)
				{
					Log.e("ystock", "TaView MotionEvent.ACTION_MOVE there is no data available for that pointer identifier");
					break;
				}
				// In normal mode, dragging more than 2 px left calls scrollRight toward later
				// ticks, dragging right calls scrollLeft toward earlier ones, and the moved pixels
				// become the scroll distance.
				float moveX = event.getX(pointerIndex);
				float moveY = event.getY(pointerIndex);
				// 各個模式判斷處理
				if (touchMode == TOUCH_MODE_ZOOM) // 缩放的ZOOM时touchMode = 2
				{
					// 目前距離
					float distance = pointerDistance(event);
					// Spacing of 10 px or less skips the zoom step but still becomes the new
					// reference.
					if (distance > 10)
					{
						// Only the direction of the ratio matters: each move event zooms by a
						// fixed 0.1 of the base width. Example: spacing going from 100 to 120 px
						// gives 1.2, so tickWidth grows by 0.1 * baseTickWidth.
						float delta = (distance / pinchDistance);
						if (delta > 1F)
							zoomIn(0.1f);
						else if (delta < 1F) zoomOut(0.1f);
					}
					// 儲存這一次的距離
					pinchDistance = distance;
					// Pinching clears the crosshair flag and posts a redraw to the listener.
					longPressed = false;
					handler.sendEmptyMessage(MESSAGE_REDRAW);
				}
				else if (touchMode == TOUCH_MODE_NORMAL)
				{
					// 左右拖曳 塞選要看的日期.
					if (moveX < (touchX - 2))
						scrollRight(touchX - moveX);
					else if (moveX > (touchX + 2)) scrollLeft(moveX - touchX);

					longPressed = false;
					touchX = moveX;
				}
				else if (touchMode == TOUCH_MODE_CROSS)
				{
					showSelection = true;
					longPressed = true;
					touchX = moveX;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				pointerId = -1;
				break;
			// 其他不明觸控方式
			default:
				break;
			}
		}
	}

	private void scrollLeft(float distance)
	{
		// Pixels are converted to whole ticks, at least one. Example: 7 px at 2 px per tick
		// scrolls 3 ticks.
		int scrolls = (int) (distance / tickWidth);
		if (scrolls <= 0) scrolls = 1;

		// Already at the left edge, so nothing moves and no redraw is queued.
		if (startTick == 0) return;

		synchronized (this)
		{
			for (int i = 0; i < scrolls; i++)
			{
				--startTick;
				--endTick;
				if (startTick == 0) break;
			}
			updateView(false);
		}
	}

	private void scrollRight(float distance)
	{
		// Same conversion as scrollLeft; the loop stops when endTick reaches maxTick.
		int scrolls = (int) (distance / tickWidth);
		if (scrolls <= 0) scrolls = 1;
		if (endTick == maxTick) return;

		synchronized (this)
		{
			for (int i = 0; i < scrolls; i++)
			{
				startTick++;
				endTick++;
				if (endTick == maxTick) break;
			}
			updateView(false);
		}
	}

	private void zoomIn(float scale)
	{
		synchronized (this)
		{
			// Adds scale times the base width per call. Example: base 2 px at 1x becomes 2.2 px,
			// and clampRange then keeps endTick as the right anchor.
			tickWidth += baseTickWidth * scale;
			if (tickWidth > baseTickWidth * MAX_ZOOM_IN) tickWidth = baseTickWidth * MAX_ZOOM_IN;
			clampRange();
			updateView(false);
		}
	}

	private void zoomOut(float scale)
	{
		synchronized (this)
		{
			// Shrinks by the same step and never goes below the base width, which fits the whole
			// session.
			tickWidth -= baseTickWidth * scale;
			if (tickWidth < baseTickWidth * 1) tickWidth = baseTickWidth * 1;
			clampRange();
			updateView(false);
		}
	}

	/**
	 * Post data message: ready or reselected.
	 * 
	 * @param msgId
	 *            MESSAGE event type.
	 * @param value
	 *            Index of selected quote. Or, no use.
	 */
	private void postMessage(int msgId, int value)
	{
		// obj captures the listener at post time, so a later setListeners does not redirect
		// messages already queued.
		Message msg = new Message();
		msg.what = msgId;
		if (msgId == MESSAGE_ITEM_SELECTED) msg.arg1 = value;
		msg.obj = listener;
		handler.sendMessage(msg);
	}

	/**
	 * Values of msg.what handled by the handler's switch.
	 */
	private static final int MESSAGE_REDRAW = 0;
	private static final int MESSAGE_DATA_READY = 1;
	private static final int MESSAGE_ITEM_SELECTED = 2;

	// 按下螢幕時, 由 UI 執行呼叫
	Runnable longPressRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Runs on the handler thread after the long-press timeout unless cancelled by up,
			// cancel or movement.
			if (true == state.isLongPressEnabled()) ChartView.this.toggleCrosshair();
		}
	};

	/**
	 * Toggle crosshair for selection of chart.
	 */
	public void toggleCrosshair()
	{
		// Crosshair mode ...
		pendingRedraws++;
		// Entering crosshair mode only sets flags and relies on the queued buffer repaint. Leaving
		// also posts a redraw message so the listener redraws without the crosshair.
		if (touchMode == TOUCH_MODE_NORMAL)
		{
			touchMode = TOUCH_MODE_CROSS;
			showSelection = true;
			longPressed = true;
		}
		else
		{ // Normal mode ...
			touchMode = TOUCH_MODE_NORMAL;
			showSelection = false;
			longPressed = false;
			handler.sendEmptyMessage(MESSAGE_REDRAW);
		}
		// listener is called directly here, so it must already be set.
		listener.onCrosshairChanged(longPressed);
	}

	/**
	 * Calc layout needed parameters.
	 */
	public void recalcLayout()
	{
		// Skips until settings, data and a measured width all exist.
		if (state == null) return;
		TickBucketList chartData = this.chartData;
		if (chartData == null) return;
		if (width == 0) return;

		// Divides the plot width by the session's minute count. Example: a 300 px plot with
		// minutes 0..299 gives 1 px per minute.
		baseTickWidth = (width - leftMargin - rightMargin) / (chartData.getTotalMinutes() - chartData.getStartValue() + 1);
		// When the width is not fixed, every call resets to the whole session at base width.
		if (!state.isFixedWidth())
		{
			tickWidth = baseTickWidth;
			endTick = chartData.getTotalMinutes();
			startTick = chartData.getStartValue();
		}
		else
		{// 固定的
			// In fixed-width mode the range is initialised only while both ends are 0, to the last
			// ticks that fit, ending at the session total. Later reloads keep the user's pan and
			// zoom.
			if ((endTick == 0) && (startTick == 0))
			{
				tickWidth = baseTickWidth;
				int cnt = this.getTickCnt();
				endTick = chartData.getTotalMinutes();
				startTick = endTick - (cnt - 1);
			}
		}
		// Refreshed every time so scrolling right stops at the current session end.
		maxTick = chartData.getTotalMinutes();
	}

	/**
	 * Try draw bitmaps if ready.
	 * 
	 * @return true if success.
	 */
	public boolean tryDraw()
	{
		// ready turns false after release(), so a released view never draws here.
		if (ready && bufferBitmap != null && selectionBitmap != null)
		{
			draw(false, null);
			return true;
		}
		else
			return false;
	}

	/**
	 * Recalc layout and update.
	 */
	public void reload()
	{
		// Recomputes layout and queues a full repaint. A crosshair that was active is shown again
		// afterwards.
		synchronized (this)
		{
			if (state == null) return;
			recalcLayout();
			updateView(true);
			// updateView does not touch showSelection, so the crosshair layer is switched back on
			// here when longPressed is set.
			if (longPressed) showSelection = true;
		}
	}

	/**
	 * Draw bitmaps and send to canvas.
	 * 
	 * @param external
	 *            Draw into the given bitmap instead of the surface.
	 * @param bitmap
	 *            The target Bitmap.
	 */
	public void draw(boolean external, Bitmap bitmap)
	{
		// Synchronized with the touch, scroll and zoom paths that change the range and drawItems,
		// so a frame never sees a half-updated range.
		synchronized (this)
		{
			if (bufferBitmap.isRecycled()) return;
			if (overlayBitmap.isRecycled()) return;
			Canvas canvas;
			// External targets get a black background and are not posted to the surface.
			if (external)
			{
				canvas = new Canvas();
				canvas.setBitmap(bitmap);
				canvas.drawColor(Color.BLACK);
			}
			else
			{
				// lockCanvas returns null while the surface is unavailable, and the frame is
				// skipped.
				canvas = holder.lockCanvas(null);

				if (canvas == null)
				{
					return;
				}
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			}

			// At most one buffer repaint per call; without a pending repaint the cached buffer is
			// reused and only the overlay and selection layers are refreshed.
			if (pendingRedraws > 0)
			{
				bufferBitmap.eraseColor(backgroundColor);
				redrawBuffer(); // In fact, Redraw graphics.
				pendingRedraws--;
			}
			if (showSelection) drawSelection();
			if (state.isIndicatorVisible()) drawOverlay();
			paint.reset();
			// Layer order is buffer, then overlay, then selection, so the crosshair stays on top.
			if (!bufferBitmap.isRecycled()) canvas.drawBitmap(bufferBitmap, 0, 0, paint);
			if (!overlayBitmap.isRecycled()) canvas.drawBitmap(overlayBitmap, 0, 0, paint);
			if (showSelection) canvas.drawBitmap(selectionBitmap, 0, 0, paint);
			if (!external) holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Calc layout, redraw and update data.
	 */
	public void layoutBitmaps()
	{
		// Reallocates only when the measured size is non-zero and differs from the last one.
		int width = getWidth();
		int height = getHeight();

		if (width > 0 && height > 0 && (this.width != width || this.height != height))
		{
			this.width = width;
			this.height = height;
			// All three layers match the view size so they can be stacked at 0,0.
			bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			overlayBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);

			// Selection buffer.
			selectionBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);

			// 根據螢幕的解析度來調整價格標籤的寬度
			ScaleAdapter mScaleAdapter = ScaleAdapter.getInstance((Activity) context);
			if (mScaleAdapter != null)
			{
				double labelSize = (state != null) ? state.getLabelSize() : 18.0;
				// Margins come from scaleVertical(0.0) plus fixed pixel offsets; the label width
				// scales the configured label size.
				leftMargin = mScaleAdapter.scaleVertical(0.0) + 3;
				topMargin = 0.0f;
				rightMargin = mScaleAdapter.scaleVertical(0.0) + 1;
				labelWidth = mScaleAdapter.scaleVertical(labelSize);
				drawer.setPadding(leftMargin, topMargin, rightMargin, labelWidth);
				drawer.setViewSize(this.width, this.height);
				drawer.setPulseStyle(state.getChartStyle());

				synchronized (this)
				{
					recalcLayout();
					this.updateView(true);
				}
			}
		}
	}

	/**
	 * Ignored during crosshair mode. Otherwise it enables pinch zoom unless zoom is locked and
	 * tells the listener.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		synchronized (this)
		{
			// 非十字線模式
			if (!longPressed)
			{
				clampRange();
				zoomEnabled = !state.isZoomLocked();
				listener.onZoomChanged(zoomEnabled);
				updateView(false);
			}
		}
		// Returning false leaves the event unconsumed by this listener; onTouchEvent already
		// returns true.
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{

	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{

		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	// 觸控事件
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		// In crosshair mode the parent is asked not to intercept, so horizontal drags move the
		// crosshair instead of scrolling a container.
		if (touchMode == TOUCH_MODE_CROSS)
		{
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// 手動呼叫 touch event ,判斷事件內容
		handleTouch(event);

		// 交給 GestureDetector 判斷雙擊
		gestureDetector.onTouchEvent(event);

		return true;
	}

	// 軌跡球事件
	@Override
	public boolean onTrackballEvent(MotionEvent event)
	{

		// Trackball events use the same handling but skip the gesture detector, so they cannot
		// trigger a double tap.
		if (touchMode == TOUCH_MODE_CROSS)
		{
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		handleTouch(event);
		return true;
	}

	/**
	 * Replaces the data and forwards it to the renderer but leaves the range and buffer alone;
	 * reload or a surface change recomputes them.
	 */
	public void setData(SymbolQuote symbol, MinuteData quote, OrderState mTickInfo, SessionTimes extraData,
			TickBucketList chart)
	{

		this.symbol = symbol;
		this.quote = quote;
		this.tickData = mTickInfo;
		this.extraData = extraData;
		// The visible range is later computed from this list's total minutes and start value.
		chartData = chart;
		// Pass into renderer.
		if (drawer != null) drawer.setData(symbol, quote, mTickInfo, extraData);
	}

	/**
	 * Stops future tryDraw calls and drops queued listener messages and any pending long-press
	 * toggle.
	 */
	public void release()
	{
		ready = false;
		pendingRedraws = 0;
		showSelection = false;
		handler.removeMessages(MESSAGE_REDRAW);
		handler.removeMessages(MESSAGE_DATA_READY);
		handler.removeMessages(MESSAGE_ITEM_SELECTED);
		handler.removeCallbacks(longPressRunnable);
	}

	// SurfaceHolder.Callback
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// A new canvas size came.
		layoutBitmaps();
		// Update bitmaps.
		reload();
	}

	/**
	 * Sizes the bitmaps as soon as the surface exists.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		layoutBitmaps();
	}

	/**
	 * Recycles the layers; draw and the helpers check isRecycled before touching them.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{

		if (bufferBitmap != null && !bufferBitmap.isRecycled()) bufferBitmap.recycle();
		if (selectionBitmap != null && !selectionBitmap.isRecycled()) selectionBitmap.recycle();
		if (overlayBitmap != null && !overlayBitmap.isRecycled()) overlayBitmap.recycle();
		if (handler != null) handler.removeCallbacks(longPressRunnable);
		// Zeroing the size makes the next layoutBitmaps see a change and allocate fresh bitmaps.
		this.width = 0;
		this.height = 0;
		System.gc();
	}

	/**
	 * Stores the settings and listener that the drawing and touch code read.
	 */
	public void setListeners(ChartState chartState, ChartListener listener)
	{
		state = chartState;
		this.listener = listener;
		// A color of 0 is treated as unset and keeps the black default.
		if (state != null && state.getBackgroundColor() != 0) backgroundColor = state.getBackgroundColor();
	}

	/**
	 * The always flag is passed through to the renderer's setRange; the buffer repaint itself
	 * waits for the next draw().
	 */
	public void updateView(boolean always)
	{
		// Pushes the range and tick width to the renderer before buildDrawItems, which needs the
		// renderer's indexToX for the new range.
		drawer.setRange(chartData, startTick, endTick, tickWidth, always);
		buildDrawItems();
		// Queues one buffer repaint for the next draw().
		pendingRedraws++;
	}
}
