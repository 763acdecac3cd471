/*
 * Draws a small intraday price line on a SurfaceView from a background thread that wakes every 100
 * ms. Each cycle rebuilds the points from the minute data, maps session minutes to x and prices to
 * y, and renders a base line, a coloured curve with gradient fill and a dashed marker into an
 * off-screen bitmap. That bitmap is then copied onto the surface. The surface callbacks size the
 * bitmap and start or stop the thread, and drawing is serialised by locking on the buffer.
 */
package melreRen.ui.MiniTendency;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.midero.aBkManager.dataobj.SessionTimes;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.midero.aBkManager.symbol.MinuteData;

import java.util.ArrayList;

import melreRen.fragment.values.QuoteValues;

import app.log.RdLog;

/**
 * Prices above the base price are drawn in red and those below in green.
 */
public class MiniTendencyView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	// 架構
		// 進行多執行緒處理，每隔一定毫秒時間，從繪圖緩衝區中的繪圖結果輸出至實際繪圖區域
		
		// 算法
		// refreshData 會產生時間對應的index
	
	int[] redColors = new int[]{
			Color.argb(255, 220, 0, 0),
			Color.argb(150, 220, 0, 0),
			Color.argb(50, 235, 0, 0)
	};
	int[] greenColors = new int[]{
			Color.argb(255, 0, 220, 0),
			Color.argb(180, 0, 220, 0),
			Color.argb(30, 0, 235, 0)
	};
	int[] yellowColors = new int[]{
			Color.argb(255, 255, 255, 0)
	};
	
	private SurfaceHolder holder = null; 
	private Thread thread = null;
	private SessionTimes tickSeries = new SessionTimes();
	private Paint paint = new Paint();
	private MinuteData tickData;
	private SymbolQuote symbol;
	private int viewWidth = 250;
	private int viewHeight = 150;
	/**
	 * Starts at 250×150 to match the default viewWidth and viewHeight; updateSize replaces it when
	 * the real size differs.
	 */
	private Bitmap buffer
				 = Bitmap.createBitmap(250, 150, Bitmap.Config.ARGB_8888);

	// 時間
	private int minTime = 0,maxTime = 0;	//Chart's the starting & ending minutes

	// 交易資訊資料區
	private int tickCount = 0;
	/**
	 * Kept in (0,1] by setMaxDisplayTickRatio, so getTickGap never divides by zero and the stride
	 * is at least 1.
	 */
	private double displayTickRatio = 1; // 0~1
	private int backgroundColor = 0;
	// 繪圖資訊
	// 繪圖區域
	private float leftX = 0, rightX = 0;

		
	private float timeScale = 1f;
	private float priceScale = 1f;

	private double basePrice = 0d;
	private double maxPrice = 0d;
	private double minPrice = 0d;
	// 存放點的尺寸
	private final ArrayList<QuoteValues> points = new ArrayList<QuoteValues>();
	// 是否連續畫圖的flag
	private boolean running = true;
	/**
	 * Forces one frame even before any points exist; after that, frames are drawn only while
	 * points exist.
	 */
	private boolean needsRedraw = true;

	public MiniTendencyView(Context c, AttributeSet attrs) {
		super(c, attrs);
		initSurface();
	}

	
	/**
	 * Caches each visible point's screen y in weight so that drawTendencyCurve can use it without
	 * recomputing. It must run after buildPoints has settled maxPrice and priceScale.
	 */
	private void updatePointPositions() {
		// 先把資料中的所有bar都搜尋一次
		for (int index = 0; index < points.size(); index++) {
			final QuoteValues point = points.get(index);
			final int shares = point.shares;
			
			if (shares >= minTime && shares <= maxTime) {
				point.weight = priceToY(point.ratio);
			}
		}
	
		
	}
	
	/**
	 * Widens minPrice and maxPrice to cover this price. Because both start at basePrice, the base
	 * line always stays inside the vertical range.
	 */
	private void expandPriceRange(QuoteValues point) {
		if (minPrice > point.ratio) {
			minPrice = point.ratio;
		}
		if (maxPrice < point.ratio) {
			maxPrice = point.ratio;
		}
	}
	
	/**
	 * A null canvas (surface not ready) skips the frame. The canvas is posted in finally only when
	 * it was actually locked, so a drawing exception still releases it.
	 */
	private void drawToSurface() {
		synchronized (buffer) {
			Canvas c = null;
			try {
				c = holder.lockCanvas(null);
				if (c == null) {
					return;
				}
				c.drawColor(0, PorterDuff.Mode.CLEAR);
				buffer.eraseColor(backgroundColor);
				// 準備繪圖
				renderToBuffer();					
				// 下筆
				paint.reset();
				// 繪圖到SurfaceView上
				c.drawBitmap(buffer, 0,0,paint);
			} catch (final Exception error) {
				RdLog.logException("RDLog", error);
			} finally {
				if (c != null) {
					holder.unlockCanvasAndPost(c);
				}
			}
		}
	}
	
	/**
	 * 畫上顏色的走勢圖
	 * @param c 繪圖用的Canvas
	 */
	private void drawTendencyCurve(Canvas c) {
		// k1 walks the points and k3 is the stride. k1TempIndex stays 1 until the first visible
		// point has been met.
		int k1, k3, timeIndex;
		float dayPriceBottom = 0f, dayPriceMax	 = 0f;
		float k1Index_X = 0f;
		
		
		if (points.isEmpty())
			return;
		
		Path path = null;
		double priceDiff = maxPrice - basePrice;
		float priceDiffValue = (float) (priceDiff * priceScale);
		
		// Both extremes start at the base-line y, so the fill rectangles always reach the base
		// line.
		dayPriceBottom = dayPriceMax = priceDiffValue;
	
		Path backgroundPath;
		int k1TempIndex = 1;
		path = backgroundPath = new Path();
		
		
		k3 = 1;
		for (k1 = 0; k1 < points.size(); k1 += k3) {
			
			timeIndex = points.get(k1).shares;
			
			if(timeIndex >= minTime && timeIndex <= maxTime){						
				k1Index_X = minuteToX(timeIndex);
				// The first visible point is joined from the base line at leftX, which gives the
				// fill area a closed left edge. After it, the stride becomes getTickGap.
				if (1 == k1TempIndex) {// 第一次
					path.moveTo(leftX, priceDiffValue);
					path.lineTo(k1Index_X, points.get(k1).weight);
					
					// 取得間格
					k3 = getTickGap();
					k1TempIndex = 0;
				} else {					
					path.lineTo(k1Index_X, points.get(k1).weight);					
					
					// Shortens the last stride so it lands exactly on the final point. For
					// example, with 10 points, k1 = 7 and gap 4, k3 becomes 2 and point 9 is
					// drawn.
					if (k1!=points.size()-1 && k1 + k3 >= points.size()) {
						k3 = points.size() - 1 - k1;
					}
					
				}
			}
			if(dayPriceBottom > points.get(k1).weight)
				dayPriceBottom = points.get(k1).weight;
			if (dayPriceMax < points.get(k1).weight)
				dayPriceMax = points.get(k1).weight;
		}
				
		if(k1TempIndex == 0){
			
			// 畫上漲的部份
			c.save();
			// Smaller y means a higher price, so this band holds the part of the curve above the
			// base price.
			c.clipRect(leftX, 0, viewWidth, priceDiffValue);
			
			paint.reset();
			paint.setColor(redColors[0]);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			c.drawPath(path, paint);
			
			
			c.restore();
			
			// 下跌的走勢
			c.save();
			c.clipRect(leftX, priceDiffValue, viewWidth, viewHeight);
			
			paint.reset();
			paint.setColor(greenColors[0]);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			c.drawPath(path, paint);

			
			c.restore();
			
			// 平盤
			c.save();
			c.clipRect(leftX, priceDiffValue, viewWidth, priceDiffValue);
	
			paint.reset();
			paint.setColor(yellowColors[0]);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			
					
			c.drawPath(path, paint);
			
			c.restore();
			
			// 畫背景陰影
			backgroundPath.lineTo(k1Index_X, priceDiffValue);
			backgroundPath.close();
			
			c.save();
			c.clipPath(backgroundPath);
			
			paint.reset();
			
			final LinearGradient shader = new LinearGradient(0, viewHeight, 0, priceDiffValue, greenColors, null, Shader.TileMode.CLAMP);
			paint.setColor(greenColors[0]);
			paint.setShader(shader);
			paint.setStyle(Paint.Style.FILL);
			c.drawRect(0, dayPriceMax, viewWidth, priceDiffValue, paint);
			
			paint.reset();
			
			final LinearGradient shader2 = new LinearGradient(0, 0, 0, priceDiffValue, redColors, null, Shader.TileMode.CLAMP);
			paint.setColor(redColors[0]);
			paint.setShader(shader2);
			paint.setStyle(Paint.Style.FILL);
			c.drawRect(0, dayPriceBottom, viewWidth, priceDiffValue, paint);
			
			c.restore();
		}
			
		
	}
	
	/**
	 * Draw order sets layering: base line first, then curve and fill, then the marker on top.
	 */
	private synchronized void renderToBuffer() {
		final Canvas c = new Canvas(buffer);
		drawBaseLine(c);
		drawTendencyCurve(c); // 繪圖
		drawMarkerLine(c);
	}
	

	private void drawMarkerLine(Canvas c){
		int k;
		float w;
		// The marker position comes from the second session, so at least two sessions are needed.
		if(tickSeries.size < 2){
			return;
		}
		c.save();
		Path path;
		paint.reset();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setShader(null);
		paint.setColor(Color.WHITE);
		DashPathEffect effect = new DashPathEffect(new float[]{1, 2}, 0);
		paint.setPathEffect(effect);
		
		
		
		
			
				// The x is taken like minuteToX, from the absolute value of the second session's
				// offsets entry. The 1-on 2-off dash pattern makes it a dotted white line.
				k =Math.abs(tickSeries.offsets[1]);
				w = leftX + k * timeScale;
				path = new Path();
				path.moveTo(w,0);
				path.lineTo(w,viewHeight);
		c.restore();
		c.drawPath(path, paint);
	}
	
	private int getMaxTimeViewIndex()  // this function calculates the time span from starting to ending. 
	{
		// Sums each session's length offsets−minutes and adds 1 once at the end. Sessions 540–690
		// and 780–810 give 150+30+1 = 181. A session that crosses midnight, 1410–305, counts
		// 305−1410+1440 = 335.
		int nView = 0;
		for(int n = 0; n < tickSeries.size; n++)
		{
			int d = tickSeries.offsets[n] - tickSeries.minutes[n];
			
			if(d < 0) d += 1440; // one day
				
			nView += d;
		}
		
		return ++nView;
	}
	
	private void drawBaseLine(Canvas c) {
		paint.reset();
		paint.setStrokeWidth(5);
		paint.setColor(Color.rgb(200, 200, 200));
		paint.setAlpha(125);
		double priceDiff = (maxPrice - basePrice);
		// Same value as priceToY(basePrice).
		float priceDiffValue = (float) (priceDiff * priceScale);                     // here means : to aquire the target y-value.
		c.drawLine(leftX, priceDiffValue, rightX, priceDiffValue, paint); 	// draw the base line
	}
	
	private int getTickGap() {
		// Truncates: a ratio of 0.25 gives a gap of 4, and 0.3 gives 3.
		return (int) (1 / displayTickRatio);
	}
	
	/**
	 * The top of the view is maxPrice. With prices 95–105 and height 150, priceScale is 15, so a
	 * price of 100 maps to y = 75.
	 */
	private float priceToY(double price) {
		final double maxDiff = maxPrice - price;
		return (float) (maxDiff * priceScale);
	}
	
	private float minuteToX(int minute) {
		return leftX + minute * timeScale;
	}

	private int timeToIndex(int minute)
	{
		// Converts a minute of the day into a position counted across the sessions in order. For
		// sessions 540–690 and 780–810, minute 800 gives 151 + 20 = 171. A minute outside every
		// session returns the total of all session lengths.
		int time = minute, index = 0;

		for(int n = 0; n < tickSeries.size; n++)
		{
			int o = tickSeries.minutes[n];
			int end = tickSeries.offsets[n];
			
			// For an overnight session 1410–305, minute 60 becomes 1500 and end becomes 1745, so
			// the index is 1500 − 1410 = 90.
			time = (time <= end && time < o) ? time + 1440 : time;	//if a session spans 23:30 - 5:05, times after midnight are shifted by 1440
			
			if (end < o) {
				end += 1440;
			} else if (time >= 1440) {
				time -= 1440;
			}
			
			if( (time >= o) && (time <= end) )
			{
				index += time - o;
				return index;
			}
	
			index += end - o + 1;
		}
		
		return index;
	}
	
	private void updateSize() {
		final int width = getWidth();
		final int height = getHeight();
		boolean changed = false;
		
		// A zero size means the view is not laid out yet, so the old size and buffer are kept.
		if (width == 0 || height == 0) {
			return;
		}
		// 比較這次的長寬與上次計算出來的長寬之間有異同，
		// 一旦有因長或寬產生了變化，需要重新計算元件重繪後的大小
		if (viewWidth != width ||  viewHeight != height) {
			viewWidth = width;
			viewHeight = height;
			changed = true;
		}
	
	
		// Only a real size change rescales the time axis and reallocates the bitmap.
		if (changed) {
			if (tickCount != 0) {
				this.timeScale = (float) width / tickCount;
			}
			
			synchronized (buffer) {
				buffer = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
			}
		}
		
		// 指定繪圖的邊界
		rightX = width;
	}
	
	private void initSurface() {
		holder = getHolder();
		holder.addCallback(this);
		setFocusable(true);
	}
	
	private boolean hasData() {
		// Needs at least one bar, otherwise refreshData would rebuild an empty chart.
		return tickData != null && tickSeries != null && symbol != null && tickData.getBarCount() != 0;
	}
	
	private boolean hasPoints() {
		return !points.isEmpty();
	}
	
	private void buildPoints() {

		if (tickData == null)
			return;
			
		for (int index = 0; index < tickData.getBarCount(); index++) {
			final QuoteValues point = new QuoteValues();
			
			// The value is read as HHMMSS. For example, 93015 gives 9×60 + 30 = 570 minutes.
			int shares = (int) tickData.getValue(index, 32);
			int timeSer = shares / 10000 * 60 + (shares % 10000) / 100;
			point.shares = timeToIndex(timeSer);
			
			point.ratio = tickData.getValue(index, 3);
			expandPriceRange(point);
			points.add(point);
		}
		
		// Fits the price range to the view height. If every price equals the base, the range is 0
		// and the previous scale is kept.
		if (maxPrice > minPrice) {
			priceScale = (float) (viewHeight / (maxPrice - minPrice));
		}
	}
	
	private void resetPriceRange() {
		// Points are cleared only when sessions exist; otherwise the new points are appended to
		// the old ones.
		if(tickSeries.size > 0) points.clear();
		
		basePrice = symbol.getValue(3);
		// A base below 0.001 counts as missing, and symbol value 9 is used instead.
		if (basePrice < 0.001) {
			basePrice = symbol.getValue(9);
		}
		minPrice = maxPrice = basePrice;
	}
	
	private void startThread() {
		stopThread();
		// 該執行緒代表用來繪圖的動作正在進行中，在動作完成由前都只會有一個繪圖的執行緒在跑
		if (thread == null) {
			running = true;
			thread = new Thread(this);
			thread.start();
		}
	}
	
	private void stopThread() {
		// 設定執行序的running變數為false，之後會跳出指定繪圖的迴圈
		if (thread != null) {
			running = false;
			// The interrupt wakes the 100 ms sleep in run, whose catch then leaves the loop at
			// once.
			thread.interrupt();
		}
	}
	
	private void refreshData() {
		resetPriceRange();
		buildPoints();
		// The order matters: priceScale must be set in buildPoints before updatePointPositions,
		// and timeScale must follow tickCount.
		tickCount = getMaxTimeViewIndex();
		minTime = 0;
		maxTime = tickCount - 1;
		if (tickCount != 0) {
			this.timeScale = (float) viewWidth / tickCount;
		}
		// 更新data要來轉換doublt轉成float，所以特別呼叫該方法來更新畫面上的點的座標
		updatePointPositions();
	}
	// 此為implement Runnable的方法
	// 此為繪圖迴圈的部份，透過該方法開始啟動繪圖動作
	@Override
	public void run() {
		while (running) {
			try {
				// 同步 buffer
				synchronized (buffer) {
					// drawToSurface locks the same buffer again. Java monitors are reentrant, so
					// this thread does not block itself.
					if (buffer != null) {
						// 更新走勢資料
						if (hasData()) {
							refreshData();
						}
						// 如果有資料的話開始執行繪圖
						if (needsRedraw || hasPoints()) {
							drawToSurface();
							needsRedraw = false;
						}
					}
				}
				
				// 休息0.1秒
				Thread.sleep(100);
			} catch (final Exception e) {
				RdLog.logException("RDLog:", e);
				break;
			}
		}
		thread.interrupt();
		thread = null;
	}
	
	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}
	
	public void setMaxDisplayTickRatio(double ratio) {
		if (ratio > 1 || ratio <= 0) {
			// Values outside (0,1] fall back to 1, which draws every point.
			displayTickRatio = 1;
		} else {
			displayTickRatio = ratio;
		}
	}
	
	// 此為implement SurfaceHolder.Callback的方法，此為SurfaceView生命週期的事件
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		updateSize();
	}
	
	// 此為implement SurfaceHolder.Callback的方法，此為SurfaceView生命週期的事件
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		updateSize();
		startThread();
	}
	
	// 此為implement SurfaceHolder.Callback的方法，此為SurfaceView生命週期的事件
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopThread();
		// Drops the chart points along with the thread.
		points.clear();
	}
	
}
