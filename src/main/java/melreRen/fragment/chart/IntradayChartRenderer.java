/*
 * Draws an intraday price-and-volume chart on an Android Canvas and fills quote text views from
 * the same data. setData supplies the quote, minute bars, order state and session times, and
 * setViewSize and setPadding fix the chart rectangle. setRange then rebuilds the points from the
 * bars when the data is dirty, recomputes the price range and scales, and turns every in-range
 * point into screen y values. The draw methods read those cached values, so setRange has to run
 * after any data, size or padding change and before drawing. Most draw methods reset and reuse the
 * one shared Paint.
 */
package melreRen.fragment.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import app.res.ColorRes;
import app.event.base.ScaleAdapter;
import numeric.NumberParser;

import com.midero.aBkManager.dataobj.OrderState;
import com.midero.aBkManager.dataobj.PriceDisplay;
import com.midero.aBkManager.dataobj.SessionTimes;
import com.midero.aBkManager.parser.PriceFormatter;
import com.midero.aBkManager.symbol.MinuteData;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import melreRen.tools.DateConverter;
import melreRen.tools.MarketCoolingHelper;
import melreRen.tools.SymbolFlagChecker;
import melreRen.tools.TradeStatusHelper;
import melreRen.ui.component.NewPriceView;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;
import renvaTra.e.TradeColors;


public class IntradayChartRenderer {

    // Settings
    public interface ChartSettings {
        /**
         * Display options are read on each call; setSettings must come before setPulseStyle or any
         * text drawing, and refreshRange returns early while no settings are set.
         */
        public boolean isDarkTheme();
        /**
         * Divides both the pulse duration and the pulse frame count, so a value of 0 makes
         * setPulseStyle throw ArithmeticException.
         */
        public int getFrameInterval();
        /**
         * When true, refreshRange takes fields 4 and 5 as the vertical range whenever either of
         * them is nonzero.
         */
        public boolean isFullRange();
        /**
         * When true, a lower bound mirrored from the maximum may fall below field 5.
         */
        public boolean isIgnoreLowLimit();
        /**
         * When true, a mirrored lower bound below 0.01 is raised to 0.01.
         */
        public boolean isMinPriceClamped();
        public boolean isPriceTextVisible();
        public boolean isPercentVisible();
        public boolean isMidVisible();
        /**
         * When false, drawPriceCurve moves the maximum label above the middle line and the minimum
         * label below it.
         */
        public boolean isAnchoredLabels();
        /**
         * When true the curve joins only closing prices; otherwise each point also adds vertical
         * strokes to its prev, open and next prices.
         */
        public boolean isLineOnly();
        public boolean showExtremeLabels();
        public double getTickTextSize();
        public double getPriceTextSize();
    }
    
    // Style
    public static class PulseStyle {
        /**
         * Style 1 draws a white dot only, style 2 a colored dot with a ring that grows and fades
         * through advancePulse, and any other value a white dot with a fixed ring at maxRadius.
         */
        private int style = 0;
        private int minRadius = 12;
        private int maxRadius = 24;
        private int alpha = 114;
        /**
         * With these defaults and a frame interval of 50, advancePulse grows the ring by 0.4 and
         * lowers alpha by 3.8 per call (1500 / 50 = 30 steps), and the wait between pulses is 400
         * / 50 = 8 calls.
         */
        private int totalFrames = 1500;
        private int duration = 400;
    }

    // Line and fill colors for the regions above, below and at the reference price
    int[] upLineColors = new int[]{ Color.argb(150,235, 0, 0)};
    /**
     * Only element 0 of each color array is read.
     */
    int[] upFillColors = new int[]{ Color.argb(80, 235, 0, 0)};
    int[] downLineColors = new int[]{ Color.argb(150,0, 235, 0)};
    int[] downFillColors = new int[]{ Color.argb(80, 0, 235, 0)};
    int[] neutralLineColors = new int[]{ Color.argb(150,255,255,255)};

    static {
        Color.argb(170, 100, 100, 120);
        Color.argb(170, 60, 60, 70);
        Color.argb(170, 20, 20, 30);
    }

    // Associated colors
    protected int upColor;
    /**
     * Both are loaded from resources in setData and fill the boxes behind the top and bottom range
     * labels in drawPriceLabels.
     */
    protected int downColor;
    
    // Geometry
    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * updateLayout subtracts these paddings from the view size to get the chart rectangle.
     */
    private float leftPadding = 0;
    private float topPadding = 0;
    private float rightPadding = 0;
    private float bottomPadding = 0;
    protected float chartLeft = 0;
    protected float chartTop = 0;
    protected float chartRight = 0;
    protected float chartBottom = 0;
    /**
     * Height of each half of the price area, 3/8 of the chart height, so the two halves take 3/4
     * of it and the middle line at chartTop + bandHeight stands for refPrice.
     */
    protected float bandHeight = 0;
    /**
     * Height of the volume strip at the bottom, 1/4 of the chart height; chartBottom - labelOffset
     * is the lower edge of the price area.
     */
    protected float labelOffset = 0;
    
    // Deps
    protected Context context = null;
    protected ChartSettings settings = null;
    /**
     * Only tested for null: a null source makes setRange skip range and layout work and makes
     * several draw methods return early, while drawLoading draws only then.
     */
    private TickBucketList source = null;
    /**
     * Per-minute points sorted by pointIndex; buildPoints swaps in a new list, so a caller of
     * getPoints can be left holding an older one.
     */
    private ArrayList<TickPriceStats> points = new ArrayList<>();
    
    // Data
    protected SymbolQuote  stock = null;
    protected MinuteData   quoteData = null;
    private OrderState  marketInfo = null;
    private SessionTimes   sessions = null;
    protected TradeStatusHelper  stockInfo = null;
    
    // Range
    private int startIndex = 0;
    /**
     * Inclusive window of point indices that get laid out and drawn; points outside it keep
     * whatever y values they had before.
     */
    private int endIndex = 0;
    /**
     * Horizontal distance between consecutive point indices, used by indexToX.
     */
    protected float barSpacing = 0;
    
    // Metrics
    private double upperScale = 0;
    /**
     * Price drawn on the middle line; higher prices map into the top half and lower ones into the
     * bottom half.
     */
    private double refPrice = 0;
    /**
     * upperPrice maps to chartTop and lowerPrice to chartTop + 2 * bandHeight; upperScale and
     * lowerScale give pixels per price unit in each half.
     */
    private double upperPrice = 0;
    private byte upperDecimals = 0;
    private PriceDisplay upperLabel = null;
    private double lowerPrice = 0;
    private byte lowerDecimals = 0;
    private PriceDisplay lowerLabel = null;
    private double lowerScale;
    /**
     * Largest field 2 value among the points in the window; volumeToY divides by its square root.
     */
    private double maxVolume = 0;
    /**
     * True when the range comes from fields 4 and 5; it then selects the colored label boxes and
     * order-book colors.
     */
    private boolean limitFlag = false;
    protected Paint paint = new Paint();
    private Path linePath = new Path();
    /**
     * Dashes of 2 on and 3 off for the vertical guides.
     */
    private PathEffect dashEffect = new DashPathEffect(new float[]{2,3,2,3},1);
    /**
     * Holds the paint's own path effect during drawDashedLine so it can be put back afterwards.
     */
    private PathEffect savedEffect = null;
    
    // Pulse
    private int frameInterval = 50;
    private PulseStyle pulseStyle = null;
    /**
     * Current ring radius and alpha for style 2; setPulseStyle seeds them and advancePulse changes
     * them on each frame.
     */
    private float pulseRadius = 12;
    private int pulseAlpha = 114;
    /**
     * Number of calls the faded ring waits at maxRadius before the next pulse starts.
     */
    private int pulseStep = 0;

    public IntradayChartRenderer(Context context) {
        // The context supplies colors in setData and text scaling; scaleDp returns 0 without it.
        this.context = context;
    }

    // ==================== Layout ====================

    private float priceToY(double price) {
        // Maps a price by the scale of its own half: with chartTop 0, bandHeight 150, refPrice
        // 100, upperPrice 110 and lowerPrice 90, upperScale is 15, so 105 gives 75 and 110 gives
        // 0.
        if (price > refPrice) {
            return (float)(chartTop + (upperPrice - price) * upperScale);
        } else if (price != refPrice && upperPrice - lowerPrice != 0) {
            // Measured up from the bottom of the price area: 95 gives 300 - 5 * 15 = 225, and
            // lowerPrice itself lands on chartTop + 2 * bandHeight.
            return (float)(chartTop + bandHeight * 2 - (price - lowerPrice) * lowerScale);
        } else {
            // refPrice, and any lower price once the range has collapsed to one value, sits on the
            // middle line.
            return chartTop + bandHeight;
        }
    }

    private PriceDisplay quoteAt(int mdFieldId) {
        // Returns the quote's display object for a field, or null when no quote is set.
        return stock != null ? stock.getFieldObject(mdFieldId) : null;
    }

    private float volumeToY(double volume) {
        // Square-root scaling keeps small volumes visible: with maxVolume 400, a volume of 100
        // reaches 10 / 20, half of labelOffset, above chartBottom.
        double v = Math.pow(volume, 0.5);
        double peak = Math.pow(maxVolume, 0.5);
        return (float)(chartBottom - labelOffset * v / peak);
    }

    /**
     * Turns a minute of the day into a point index by walking each session's minutes in order; the
     * last minute of one session and the first of the next share an index, so sessions 540-545 and
     * 600-605 give 545 and 600 both index 5. A minute found in no session returns the last index
     * reached, 10 in that example.
     */
    private int minuteToIndex(int minuteValue) {
        int idx = 0;
        int i;
        int low;
        int high;
        // the adjusted minute carries over from one session to the next
        int check = minuteValue;
        for (i = 0; i < sessions.size; i++) {
            low = sessions.minutes[i];
            high = sessions.offsets[i];
            // For a session that wraps past midnight, a minute before its start and not after its
            // end belongs to the next day and is moved up by 1440, so session 1320-60 turns minute
            // 30 into 1470.
            if (check <= high && check < low) {
                check += 1440;
            }
            // A wrapping session is walked on the same extended scale; for a non-wrapping session,
            // a minute moved up for an earlier session is brought back into 0-1439.
            if (high < low) {
                high += 1440;
            } else if (check >= 1440) {
                check -= 1440;
            }
            // Each minute advances idx except the session's end, so the next session starts on the
            // same index.
            for (int current = low; current <= high; current++) {
                if (current == check) return idx;
                if (current != high) idx++;
            }
        }
        return idx;
    }

    private void updateLayout() {
        chartLeft = leftPadding;
        chartRight = viewWidth - rightPadding;
        chartTop = this.topPadding;
        chartBottom = viewHeight - this.bottomPadding;
        // With a chart height of 400, bandHeight is 400 / 4 * 3 / 2 = 150 and labelOffset is 100,
        // giving a price area from 0 to 300 and a volume strip from 300 to 400.
        this.bandHeight = (chartBottom - chartTop)/4*3/2;
        this.labelOffset = (chartBottom - chartTop)/4;
    }

    // ==================== Calculate ====================

    private void refreshRange() {
        // Without settings or a source, the previous range, scales and labels stay in use.
        if (settings == null) return;
        if (source == null) return;
        
        double vol = 0;
        // Fields 10 and 11 give the starting maximum and minimum, which stand when no point falls
        // in the window; they also feed the limitFlag test before the loop replaces them.
        double maxPrice = doubleAt(10);
        double minPrice = doubleAt(11);
        // Field 3 supplies refPrice and the decimals; when it is below 0.001, field 9 is used
        // instead.
        refPrice = doubleAt(3);
        quoteAt(3);
        upperDecimals = decimalsAt(3);
        lowerDecimals = decimalsAt(3);
        if ( refPrice < 0.001) {
            refPrice = doubleAt(9);
            quoteAt(9);
            upperDecimals = decimalsAt(9);
            lowerDecimals = decimalsAt(9);
        }

        if (this.stock != null) {
            // some markets take their decimals from field 36
            if (stock.getMarketType() == 1) {
                String strSymbol = stock.getSymbol();

                // Matching is by substring, so any symbol that contains one of these codes takes
                // its decimals from field 36.
                if (strSymbol.contains("WTX") ||
                        strSymbol.contains("WMT") ||
                        strSymbol.contains("WXI") ||
                        strSymbol.contains("WT5") ||
                        strSymbol.contains("WTF")) {
                    upperDecimals = decimalsAt(36);
                    lowerDecimals = decimalsAt(36);
                }
            } else if (stock.getMarketType() == 16 || stock.getMarketType() == 122 || stock.getMarketType() == 17) {
                upperDecimals = decimalsAt(36);
                lowerDecimals = decimalsAt(36);
            }
        }

        double limitUp = doubleAt(4);
        double limitDown = doubleAt(5);
        // The limit range is chosen when the setting asks for it or when the starting maximum or
        // minimum already equals field 4 or field 5.
        this.limitFlag = this.settings.isFullRange() || (limitUp == maxPrice) || (minPrice == limitDown);
        boolean first = true;
        // Only points inside the window count, so the range follows the visible part of the chart;
        // the largest field 2 value among them becomes maxVolume.
        for ( TickPriceStats point : points ) {
            if ( point.pointIndex < this.startIndex || point.pointIndex > this.endIndex) {
                continue;
            }
            double max = point.maxPrice();
            double min = point.minPrice();
            double v = point.priceRef;
            if (true == first) {
                first = false;
                vol = v;
                maxPrice = max;
                minPrice = min;
            } else {
                if (max > maxPrice) maxPrice = max;
                if (min < minPrice) minPrice = min;
                if (v > vol) vol = v;
            }
        }
        this.maxVolume = vol;
        // Limits are used only if at least one of them is nonzero; otherwise limitFlag is cleared
        // and the range is mirrored around refPrice.
        if ( true == this.limitFlag && (limitUp != 0 || limitDown != 0)) {
            this.upperPrice = limitUp;
            this.lowerPrice = limitDown;
            this.upperLabel = quoteAt(4);
            this.lowerLabel = quoteAt(5);
        } else {
            this.limitFlag = false;
            float diffMax = (float)(maxPrice - refPrice);
            float diffMin = (float)(refPrice - minPrice);
            // The range is made symmetric about refPrice using the larger distance: refPrice 100,
            // maximum 106 and minimum 97 give upper 106 and lower 94.
            if (diffMax == 0 && diffMin == 0) {
                this.upperPrice = refPrice;
                this.lowerPrice = refPrice; 
            } else if (diffMax > diffMin) {
                this.upperPrice = maxPrice;
                this.lowerPrice = (refPrice - diffMax); 
                // Only a bound mirrored from the maximum can drop below field 5 or 0.01, so both
                // clamps apply only in this branch; in the other branch lowerPrice is a real
                // minimum.
                if (this.lowerPrice < limitDown && true != this.settings.isIgnoreLowLimit()) {
                    this.lowerPrice = limitDown;
                }
                if (true == this.settings.isMinPriceClamped()) {
                    if (lowerPrice < 0.01) { //依據漲幅計算結果若<=0.01則以0.01顯示。
                        lowerPrice = 0.01;
                    }
                }
            } else {
                // Equal distances also land here: maximum 103 and minimum 97 around 100 give 103
                // and 97.
                this.upperPrice = (refPrice + diffMin);
                this.lowerPrice = minPrice;
            }
            this.upperLabel = PriceFormatter.toDisplay(this.upperPrice, (short) this.upperDecimals);
            this.lowerLabel = PriceFormatter.toDisplay(this.lowerPrice, (short) this.lowerDecimals);
        }

        // bandHeight must already be set by setViewSize or setPadding; a range collapsed to one
        // price gets scales of 0.
        if (this.upperPrice != this.lowerPrice) {
            this.upperScale = bandHeight / (upperPrice - refPrice);
            this.lowerScale = bandHeight / (refPrice - lowerPrice);
        } else {
            this.upperScale = 0;
            this.lowerScale = 0;
        }
    }

    private void buildPoints() {
        MinuteData quoteData = this.quoteData;
        if ( quoteData == null) {
            return;
        }
        int pointCount = quoteData.getBarCount();
        // Keyed by point index, so the values come out sorted and a later bar with the same index
        // replaces an earlier one.
        TreeMap<Integer,TickPriceStats> stats = new TreeMap<>();
        // Clearing empties the list that getPoints handed out earlier; the field itself gets a
        // fresh list at the end.
        if ( this.sessions.size > 0) {
            this.points.clear();
        }
        
        // Use session info to fill
        for ( int i=0; i<this.sessions.size; i++) {
            for ( int j=0; j<pointCount; j++) {
                // Field 32 holds the bar time as HHMMSS: 93015 becomes 9 * 60 + 30 = 570 minutes.
                int num = (int)this.quoteData.getValue(j, 32);
                int time = num / 10000 * 60 + num % 10000 / 100;
                int sessionBegin  = this.sessions.minutes[i];
                int sessionEnd = this.sessions.offsets[i];
                int current = time;
                // Same midnight handling as minuteToIndex, recomputed for each bar and session, to
                // test whether the bar falls inside session i.
                if (time <= sessionEnd && time < sessionBegin) {
                    current += 1440;
                }
                int end = sessionEnd;
                if (end < sessionBegin) {
                    end += 1440;
                } else if (current >= 1440) {
                    current -= 1440;
                }
                if (current < sessionBegin || current > end) {
                    continue;
                }
                TickPriceStats s = new TickPriceStats();
                s.tickIndex = j;
                s.pointIndex = this.minuteToIndex(time);
                // Fields 9, 10, 11 and 3 become the four prices the curve draws, and field 2 the
                // value drawn as a volume bar.
                s.pricePrev = this.quoteData.getValue(j, 9);
                s.priceNext = this.quoteData.getValue(j, 10);
                s.priceOpen = this.quoteData.getValue(j, 11);
                s.priceClose = this.quoteData.getValue(j, 3);
                s.priceRef = this.quoteData.getValue(j, 2);
                stats.put(s.pointIndex, s);
            }
        }
        
        // Load
        this.points = new ArrayList<>(stats.values());
    }

    private void layoutPoints() {
        if (source == null) return;
        // Only this block synchronizes on the renderer; it converts each in-range point with the
        // scales refreshRange has just set.
        synchronized ( this) {
            if (this.points.isEmpty() ) return;
            for ( int i=0;i<this.points.size(); i++) {
                TickPriceStats point = points.get(i);
                boolean flag =  point.pointIndex >= this.startIndex && point.pointIndex <= endIndex;
                if (true != flag) {
                    continue;
                }
                point.ratioPrev = priceToY(point.pricePrev);
                point.ratioNext = priceToY(point.priceNext);
                point.ratioOpen = priceToY(point.priceOpen);
                point.ratioClose = priceToY(point.priceClose);
                // ratioRef is the top of the point's volume bar, not a price position.
                point.ratioRef = volumeToY(point.priceRef);
            }
        }
    }

    private String formatPrice(double value, byte decimals) {
        // Returns an empty string when no minute data is set.
        return this.quoteData != null ? this.quoteData.formatPrice(value, decimals) : "";
    }

    private void drawIndexGuide(Canvas canvas, int pointIndex) {
        // Draws a dashed white vertical guide across the whole chart at a point's x.
        float x = indexToX(pointIndex);
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        int color = Color.rgb(255,255,255);
        paint.setColor( color);
        drawDashedLine(x, chartBottom,
                x, chartTop,
                canvas, paint);
    }

    private byte decimalsAt(int mdFieldId) {
        // Decimals code for a field, or 0 without a quote.
        return this.stock != null ? this.stock.getFieldCode(mdFieldId) : 0;
    }

    protected String formatPercent(String number) {
        // Turns a signed change text into a percent of refPrice with one decimal: "2.5" with
        // refPrice 100 gives "+2.5%"; "-" passes through unchanged.
        if (!number.equals("-")) {
            Double t = NumberParser.parseDouble(number)/refPrice;
            DecimalFormat op = new DecimalFormat("+##.#%;-##.#%");
            op.setMaximumFractionDigits(1);
            op.setMinimumFractionDigits(1);
            return op.format(t);
        }
        return "-";
    }

    protected String changeTextAt(int barIndex) {
        // Change of the bar's field 3 against refPrice with upperDecimals, or "-" for an unloaded
        // or out-of-range bar.
        return (quoteData != null && quoteData.isLoaded() && barIndex >= 0 && barIndex < quoteData.getBarCount())
                ? formatPrice(valueAt(barIndex, 3) - this.refPrice, this.upperDecimals)
                : "-";
    }

    protected String changeText(double value) {
        return formatPrice(value - this.refPrice, this.upperDecimals);
    }

    protected Double roundMidPrice(Double upper, Double lower, byte decimals) {
        // Averages the two prices and rounds half away from zero to the given decimals: 106 and
        // 100 with 1 decimal give 103.0, and 102.5 and 100 with 0 decimals give floor(101.25 +
        // 0.5) = 101.
        Double power = Math.pow(10.0D, decimals);
        Double sum = (upper + lower) / 2;
        power = sum * power;
        // Non-positive sums round the other way, so -2.5 becomes -3 rather than -2.
        if ( power > 0) {
            power = Math.floor(power + 0.5);
        } else {
            power = Math.ceil(power - 0.5);
        }
        return power / Math.pow(10.0D, decimals);
    }

    protected double valueAt(int barIndex, int mdFieldId) {
        // Returns 0 instead of reading an unloaded bar or one outside 0 to getBarCount() - 1.
        return (this.quoteData != null && this.quoteData.isLoaded() && barIndex >= 0 && barIndex < this.quoteData.getBarCount())
                ? this.quoteData.getValue(barIndex, mdFieldId) : 0;
    }

    // ==================== Public Api ====================

    public float indexToX(int pointIndex) {
        // x grows by barSpacing per index from chartLeft: startIndex 0, spacing 2 and chartLeft 10
        // put index 50 at 110.
        float x = this.chartLeft + (float)(pointIndex - this.startIndex) * this.barSpacing;
        // After updateLayout, chartRight + rightPadding equals viewWidth, so x is capped at
        // viewWidth - 1.
        return x >= this.chartRight + this.rightPadding ? this.chartRight + this.rightPadding - 1 : x;
    }

    public void setData(SymbolQuote Quote, MinuteData candleBean, OrderState ControlBean, SessionTimes sessionTimes) {
        // Stores the references as given and reloads the up and down colors; nothing is rebuilt
        // until the next setRange.
        this.stock = Quote;
        this.quoteData = candleBean;
        this.marketInfo = ControlBean;
        this.sessions = sessionTimes;
        this.upColor = context.getResources().getColor(ColorRes.mbkui_color_PriceUpBKRed);
        this.downColor = context.getResources().getColor(ColorRes.mbkui_color_PriceDownBKGreen);
        // stockInfo is rebuilt only when both the quote and the order state are present; otherwise
        // the earlier helper, possibly null, is kept.
        if ( this.stock != null && this.marketInfo != null) {
            this.stockInfo = new TradeStatusHelper( this.stock, this.marketInfo);
        }
    }

    public void setRange(TickBucketList source,
                        int startIndex, int endIndex, float barSpacing,
                        boolean isDirty) {
        this.source = source;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.barSpacing = barSpacing;
        // Points are rebuilt only for dirty data, while the range and y values are recomputed on
        // every call because the window or spacing may have changed.
        if (true == isDirty) {
            buildPoints();
        }
        // refreshRange must come before layoutPoints, which needs the new scales.
        refreshRange();
        layoutPoints();
    }

    public void setPulseStyle( PulseStyle style) {
        // Needs settings first; the frame interval is captured here and advancePulse keeps using
        // it, so a duration of 400 with an interval of 50 sets a wait of 8 calls.
        this.frameInterval = settings.getFrameInterval();
        this.pulseStyle = style;
        this.pulseRadius = style.minRadius;
        this.pulseAlpha = style.alpha;
        this.pulseStep = style.duration / this.frameInterval;
    }

    public void setPadding(float left, float top, float right, float bottom) {
        // The chart rectangle is recomputed at once, but the points keep their old y values until
        // setRange runs again.
        this.leftPadding = left;
        this.topPadding = top;
        this.rightPadding = right;
        this.bottomPadding = bottom;
        this.updateLayout();
    }
    
    public void bindQuoteViews( int barIndex, TextView timeView, TextView priceView,
                                TextView changeView, TextView percentView, TextView volumeView) {
        // Skips all work if any view is missing; a quote must be set, because its market type and
        // field 40 are read.
        if (timeView == null ||
                priceView == null ||
                changeView == null ||
                percentView == null ||
                volumeView == null) {
            return;
        }

        // Market type 17 reads its volume from field 148, others from field 2.
        int mdFieldId = this.stock.getMarketType() != 17 ? 2 : 148;
        String time = this.valueText(barIndex, 32);
        String value = this.valueText(barIndex, mdFieldId);
        String price = this.valueText(barIndex, 3);

        priceView.setBackgroundColor(Color.TRANSPARENT);
        priceView.setText(price);
        volumeView.setTextColor(TradeColors.colorForLevel((int) this.stock.getValue(40)));

        String change = this.changeTextAt(barIndex);
        if ( !change.equals( "-")) {
            Double value1 = NumberParser.parseDouble(change);
            // The indicator size follows screen height at 12 px per 480 px, so a 1920 px tall
            // screen gives 48.
            PriceTextView.applyChangeIndicator(
                    changeView,
                    value1,
                    change,
                    context,
        (int)(ScaleAdapter.getInstance(context).getDisplayMetrics().heightPixels*12.0/480.0),
                    0,
                    false);
            changeView.setVisibility(View.VISIBLE);
            percentView.setText( " " + this.formatAbsPercent(change));
            percentView.setVisibility(View.VISIBLE);
            // Price and percent colors follow the sign of the change; a zero change is gray.
            if (value1 > 0) {
                priceView.setTextColor(TradeColors.RED);
                percentView.setTextColor(TradeColors.RED);
            } else if (value1 < 0) {
                priceView.setTextColor(TradeColors.GREEN);
                percentView.setTextColor(TradeColors.GREEN);
            } else {
                priceView.setTextColor(TradeColors.LIGHT_GRAY);
                percentView.setTextColor(TradeColors.LIGHT_GRAY);
            }
        }

        // Non-futures use the shared volume formatter; futures volume is shown without its
        // fraction, so "1234.00" becomes "1234".
        if ( true != this.stock.isFutures()) {
            VolumeTextFormatter.setVolumeText(volumeView, value);
        } else {
            if ( !value.contains(".") ) {
                volumeView.setText( value);
            } else {
                String value2 = value.substring(0, value.indexOf( '.'));
                volumeView.setText( value2);
            }
        }
        timeView.setText(time);
    }

    public void bindPriceViews( int barIndex, TextView timeView, NewPriceView priceView, NewPriceView valueView,
                                TextView percentView,
                                boolean dayBlinkUpdate) {
        // Returns without changes if a view is missing; stockInfo is dereferenced, so setData must
        // have had a quote and an order state.
        if (timeView == null ||
                priceView == null ||
                valueView == null ||
                percentView == null) {
            return;
        }

        boolean forceBlack = this.settings.isDarkTheme();
        String s1;
        int mdFieldId;
        // While highlighted with a nonzero field 84 outside a blink update, field 84 is shown in
        // cyan and later gets a "#" prefix; otherwise the bar's volume field is shown in the field
        // 40 color.
        if (this.stockInfo.isHighlighted() && 0.0d != this.stock.getValue(84) && !dayBlinkUpdate) {
            percentView.setTextColor(TradeColors.CYAN);
            s1 = this.stringAt(84);
            mdFieldId = 84;
        } else {
            mdFieldId = this.stock.getMarketType() == 17 ? 148 : 2;
            s1 = this.valueText(barIndex, mdFieldId);
            percentView.setTextColor(TradeColors.colorForLevel((int) this.stock.getValue(40)));
        }

        // The bar time from field 32 is reformatted from HH:mm:ss to HH:mm.
        String s2 = DateConverter.formatDate(valueText(barIndex, 32), "HH:mm:ss", "HH:mm");
        // A blink update shows the bar's own price and hides valueView; otherwise the views show
        // the live quote and s1 is replaced by the quote's own formatted field.
        if (dayBlinkUpdate) {
            PriceDisplay quote = quoteData.getPriceValue(barIndex, 3);
            priceView.setTextColorAll(Color.WHITE);
            priceView.setBackgroundColor(Color.TRANSPARENT);
            priceView.setQuoteData( quote, forceBlack);
            valueView.setVisibility(View.INVISIBLE);
            percentView.setTextColor(Color.WHITE);
        } else {
            priceView.refreshPrice(this.stock, 0);
            valueView.setVisibility(View.VISIBLE);
            valueView.bindQuoteSimple(this.stock, 6, this.context, (int)(ScaleAdapter.getInstance(this.context).getDisplayMetrics().heightPixels*12.0/480.0));
            s1 = this.stock.formatField(mdFieldId);
        }

        // When highlighted with a nonzero field 83, the price view switches to that field,
        // replacing what was set above.
        if ( this.stockInfo.isHighlighted() && 0.0 != this.stock.getValue(83)) {
            priceView.refreshPrice(this.stock, 83);
        }

        if ( true != this.stock.isFutures()) {
            VolumeTextFormatter.setVolumeText(percentView, s1);
        } else {
            if ( !s1.contains(".") ) {
                percentView.setText( s1);
            } else {
                String s = s1.substring(0, s1.indexOf( '.'));
                percentView.setText( s);
            }
        }

        // The prefix is added after formatting so it leads the final text, and only when a value
        // is shown.
        if (this.stockInfo.isHighlighted() && !percentView.getText().toString().equals("-") && 0.0 != this.stock.getValue(84) && !dayBlinkUpdate) {
            percentView.setText( "#" + percentView.getText().toString());
        }

        timeView.setText( s2);
    }
    
    public void setViewSize(int viewWidth, int viewHeight) {
        // Like setPadding, recomputes the chart rectangle at once.
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.updateLayout();
    }
    
    public void bindOrderBook(NewPriceView limitUpQuote, NewPriceView bestBid, NewPriceView bestAsk) {
        // Needs settings; limitUpQuote shows field 3, or field 9 when field 3 is absent or reads
        // "-".
        if (limitUpQuote == null ||
                bestBid == null ||
                bestAsk == null) {
            return;
        }
        if (this.settings == null) {
            return;
        }
        boolean forcedBlack = this.settings.isDarkTheme();
        PriceDisplay limitDown = this.quoteAt(3);
        if ( limitDown == null || limitDown.value.equals( "-")) {
            limitDown = this.quoteAt(9);
        }
        limitUpQuote.setQuoteData( limitDown, forcedBlack);
        // Range labels are bound only when price text is shown, and each side only when the range
        // reaches past refPrice.
        if (true != this.settings.isPriceTextVisible()) {
            return;
        }
        if (this.upperPrice>this.refPrice) {
            bestBid.setQuoteData(this.upperLabel, forcedBlack);
            int focusColor;
            int bgColor;
            // A limit range gets the up-color background with flag-2 text color; a mirrored range
            // gets no background and flag-0 text color.
            if (this.limitFlag) {
                bgColor = this.context.getResources().getColor(ColorRes.mbkui_color_PriceUpBKRed);
                focusColor = TradeColors.colorForFlag(2);
            } else {
                focusColor = TradeColors.colorForFlag(0);
                bgColor = 0;
            }
            bestBid.setBackgroundColor(bgColor);
            bestBid.setTextColorAll(focusColor);
        }
        if (this.lowerPrice<this.refPrice) {
            bestAsk.setQuoteData(this.lowerLabel, forcedBlack);
            int bgColor;
            int focusColor;
            if (this.limitFlag) {
                bgColor = this.context.getResources().getColor(ColorRes.mbkui_color_PriceDownBKGreen);
                focusColor = TradeColors.colorForFlag(2);
            } else {
                bgColor = 0;
                focusColor = TradeColors.colorForFlag(1);
            }
            bestAsk.setBackgroundColor(bgColor);
            bestAsk.setTextColorAll(focusColor);
        }
    }

    public ArrayList<TickPriceStats>getPoints() {
        // Returns the live list, not a copy; a dirty setRange can empty it and swap in another.
        return this.points;
    }

    public void setSettings(ChartSettings settings) {
        this.settings = settings;
    }

    protected void advancePulse() {
        // Flow
        double count = this.pulseStyle.totalFrames;
        double interval = this.frameInterval;
        // dts is the number of calls one growth pass takes: 1500 / 50 = 30, so the radius grows by
        // 12 / 30 = 0.4 and alpha drops by 114 / 30 = 3.8 per call.
        double dts = count/interval;
        double radiusStep = this.pulseRadius + (this.pulseStyle.maxRadius-this.pulseStyle.minRadius) / dts;
        double alphaStep = this.pulseAlpha - this.pulseStyle.alpha / dts;
        this.pulseRadius = (float)(radiusStep);
        // The int cast truncates each time, so alpha goes 114, 110, 106 and so on, reaching 0 or
        // below on the 29th call.
        this.pulseAlpha = (int)(alphaStep);
        
        // Back Step
        if (this.pulseAlpha > 0) {
            return;
        }
        
        // Reset
        this.pulseRadius = this.pulseStyle.maxRadius;
        this.pulseAlpha = 0;
        if (this.pulseStep > 0) {
            this.pulseStep--;
            return;
        } 

        // Restart
        this.pulseRadius = this.pulseStyle.minRadius;
        this.pulseAlpha = this.pulseStyle.alpha;
        this.pulseStep = this.pulseStyle.duration / this.frameInterval;
    }

    public int scaleDp(double textSize) {
        // Returns 0 without a context.
        return this.context != null ? ScaleAdapter.getInstance(this.context).scaleText( textSize) : 0;
    }

    protected boolean isPaused() {
        // True only when the low two bits of the order state's side equal 2; drawLastPoint draws
        // only then.
        return (this.marketInfo != null) && ((byte)(this.marketInfo.side & 3) == 2);
    }

    public void drawLoading(Canvas canvas) {
        // Drawn only while no source has been set.
        if (source != null) {
            return;
        }
        float rw = chartRight - chartLeft;
        float rh = chartBottom - chartTop;
        String str = "資料處理中，請稍候。";
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize( scaleDp(11));
        paint.setColor(Color.WHITE);
        float x = chartLeft + rw / 2 - paint.measureText(str) / 2;
        // Adding half the text size to the centre y lowers the baseline so the text sits roughly
        // centered.
        float y = chartTop + rh / 2 + scaleDp(11) / 2;
        canvas.drawText(str, x, y, paint);
    }

    public void drawAuctionLabel(Canvas canvas) {
        SymbolFlagChecker checker = new SymbolFlagChecker(this.stock, this.marketInfo);
        if (true != checker.isEligible()) {
            return;
        }
        String label = "收市競價";
        paint.reset();
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize( scaleDp( this.settings.getPriceTextSize()));
        paint.setShader(null);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        float x = chartLeft + (chartRight-chartLeft)/2 - paint.measureText(label) / 2;
        // chartBottom - labelOffset / 2 is the vertical middle of the volume strip.
        float y = chartBottom - labelOffset/2;
        canvas.drawText(label, x, y, paint);
    }
    /**
     * Builds one path through all in-range points and strokes it three times under different
     * clips, so the parts above, below and on the middle line get their own colors without
     * splitting the path; then it labels the highest and lowest close.
     */
    public void drawPriceCurve(Canvas canvas) {
        if (this.settings == null) return;
        if (source == null) {
            return;
        }
        if (this.points.isEmpty()) {
            return;
        }
        Path path = new Path();
        TickPriceStats maxPt = points.get(0);
        TickPriceStats minPt = points.get(0);
        Set<TickPriceStats> extremePts = new HashSet<>();
        float refY = chartTop + bandHeight;
        boolean first = true;
        for ( TickPriceStats point : points) {
            int current = point.pointIndex;
            if (current < startIndex || current > endIndex) continue;
            float x = indexToX(current);
            if (true == first) {
                first = false;
                maxPt = point;
                minPt = point;
                // The path starts at the left edge at the first point's prev price, so the curve
                // begins flush with the chart edge.
                path.moveTo(chartLeft, point.ratioPrev);
                path.lineTo(x, point.ratioClose);
                // Unless line-only, each point adds vertical strokes from its close to its prev,
                // open and next prices at the same x, and the next close is joined from there.
                if (true != this.settings.isLineOnly()) {
                    path.lineTo(x, point.ratioPrev);
                    path.lineTo(x, point.ratioOpen);
                    path.lineTo(x, point.ratioNext);
                }
            } else {
                path.lineTo(x, point.ratioClose);
                if (true != this.settings.isLineOnly()) {
                    path.lineTo(x, point.ratioPrev);
                    path.lineTo(x, point.ratioOpen);
                    path.lineTo(x, point.ratioNext);
                }
            }
            // Track the highest and lowest closing prices
            if ( point.priceClose > maxPt.priceClose) {
                maxPt = point;
            }
            if ( point.priceClose < minPt.priceClose) {
                minPt = point;
            }
        }
        if (false == first) {
            // ------ Reference line: Red region (above refPrice) ------
            canvas.save();
            // This clip stops 0.5 px above the middle line so that the neutral band drawn last
            // owns the line itself.
            canvas.clipRect(chartLeft, 0, viewWidth, refY - 0.5f);
            paint.reset();
            int color = upLineColors[0];
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            canvas.drawPath(path, paint);
            canvas.restore();

            // ------ Reference line: Green region (below refPrice) ------
            canvas.save();
            canvas.clipRect(chartLeft, refY + 0.5f, viewWidth, viewHeight);
            paint.reset();
            int color1 = downLineColors[0];
            paint.setColor(color1);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            canvas.drawPath(path, paint);
            canvas.restore();
            
            // ------ Reference line: White boundary band (at refPrice, +/-0.5px) ------
            canvas.save();
            canvas.clipRect(chartLeft, refY - 0.5f, viewWidth, refY + 0.5f);
            paint.reset();
            int color2 = neutralLineColors[0];
            paint.setColor(color2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            canvas.drawPath(path, paint);
            canvas.restore();

            // Label the highest and lowest points
            if (true != this.settings.showExtremeLabels()) {
                return;
            }
            // A set, so a single point that is both highest and lowest gets one label.
            extremePts.add(maxPt);
            extremePts.add(minPt);
            int textSize = ScaleAdapter.getInstance(this.context).scaleText(this.settings.getPriceTextSize());
            Iterator<TickPriceStats> it = extremePts.iterator();
            while (it.hasNext()) {
                TickPriceStats point = it.next();
                String text = formatPrice(point.priceClose, this.upperDecimals);
                Rect bounds = new Rect();
                paint.reset();
                paint.setColor(TradeColors.LIGHT_GRAY);
                paint.setTextSize(textSize);
                paint.getTextBounds(text, 0, text.length(), bounds);
                // Labels are centered on the point's x, then pushed 3 px inside the left edge or 6
                // px inside the right edge when they would stick out.
                float x = indexToX(point.pointIndex) - bounds.width()/2f;
                float x1 = chartLeft;
                if (x < x1) {
                    x = x1 + 3;
                } else if (x + bounds.width() > chartRight) {
                    x = chartRight - bounds.width() - 6;
                }
                // y is the text baseline: kept at least one text size below chartTop and moved up
                // to the bottom of the price area when it would fall lower.
                float y = point.ratioClose;
                float y1= chartTop + textSize;
                if (y < y1) {
                    y = y1;
                } else if (y - bounds.height() > chartBottom - labelOffset) {
                    y = chartBottom - labelOffset;
                }
                // Keep the max/min labels on their side of the reference line unless anchored
                if (true != this.settings.isAnchoredLabels()) {
                    if (point == maxPt && y > chartTop + bandHeight) {
                        y = chartTop + bandHeight  - bounds.height();
                    } else if (point == minPt && y - bounds.height() < chartTop + bandHeight) {
                        y = chartTop + bandHeight + bounds.height();
                    }
                }
                canvas.drawText(text, x, y, paint);
                canvas.save();
                canvas.restore();
            }
        }
    }

    /**
     * Draws with the given paint at alpha 125 using the dash effect, then restores the paint's
     * previous effect but not its alpha; linePath is reset so the next call starts empty.
     */
    protected void drawDashedLine(float startX, float startY, float endX, float endY, android.graphics.Canvas canvas, android.graphics.Paint paint) {
        this.linePath.moveTo(startX, startY);
        this.linePath.lineTo(endX, endY);
        this.savedEffect = paint.getPathEffect();
        paint.setPathEffect(this.dashEffect);
        paint.setAlpha(125);
        canvas.drawPath(this.linePath, paint);
        paint.setPathEffect(this.savedEffect);
        this.linePath.reset();

    }

    // Fills the area between the price line and the reference line:
    // green below the reference price, red above it
    public void drawRangeFill(Canvas canvas) {
        if (this.settings == null) return;
        if (source == null) {
            return;
        }
        if (this.points.isEmpty()) {
            return;
        }
        Path pathClose = new Path();
        boolean first = true;
        float x = 0;
        float refY = chartTop + bandHeight;
        float topY = refY;
        float bootY = refY;
        for ( TickPriceStats point : points) {
            int current = point.pointIndex;
            if (current < startIndex || current > endIndex) continue;
            x = indexToX(current);
            if ( true == first) {
                first = false;
                // The polygon starts on the middle line at the left edge, rises to the first prev
                // price, runs along the closes, and is closed back to the middle line under the
                // last point.
                pathClose.moveTo(chartLeft, refY);
                pathClose.lineTo(chartLeft, point.ratioPrev);
                pathClose.lineTo(x, point.ratioPrev);
                pathClose.lineTo( x, point.ratioClose);
            } else {
                pathClose.lineTo( x, point.ratioClose);
            }
            // bootY ends as the highest close on screen and topY as the lowest; both start at the
            // middle line, so a side the curve never reaches gets an empty rectangle.
            if (bootY > point.ratioClose) {
                bootY = point.ratioClose;
            }
            if (topY < point.ratioClose) {
                topY = point.ratioClose;
            }
        }
        if ( first == false) {
            pathClose.lineTo( x, refY);
            pathClose.close();
            canvas.save();
            // Clipping to the polygon lets two plain rectangles color only the area between curve
            // and middle line, one color below it and one above.
            canvas.clipPath(pathClose);
            paint.reset();
            int color = this.downFillColors[0];
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            float rt = refY;          //highlight region bottom
            canvas.drawRect(0, topY, viewWidth, rt, paint);
            paint.reset();
            int color2 = this.upFillColors[0];
            paint.setColor(color2);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, bootY, viewWidth, rt, paint);
            canvas.restore();
        }
    }

    public void drawLastPoint(Canvas canvas) {
        // Draws only while isPaused holds, and setPulseStyle must have been called; the marker
        // goes on the last point in the list, which has the highest index whether or not it lies
        // in the window.
        if (true != isPaused()) return;
        if (this.points.isEmpty()) {
            return;
        }
        paint.reset();
        paint.setShader(null);
        TickPriceStats point = this.points.get(this.points.size() - 1);
        int pointX = point.pointIndex;
        if (pulseStyle.style == 1) {
            paint.setColor(Color.rgb(255,255,255));
            canvas.drawCircle( indexToX(pointX), point.ratioClose, pulseStyle.minRadius, paint); //dot
        } else if (pulseStyle.style == 2) {
            float yMin = point.ratioClose;
            // Larger y means below the middle line, so the dot takes the down color there, the up
            // color above, and white on the line.
            if (yMin > this.chartTop + this.bandHeight) {
                paint.setColor(downLineColors[0]);
            } else if (yMin < this.chartTop + this.bandHeight) {
                paint.setColor(upLineColors[0]);
            } else {
                paint.setColor(Color.rgb(255,255,255));
            }
            paint.setAlpha(255);
            canvas.drawCircle( indexToX(pointX), point.ratioClose, pulseStyle.minRadius, paint); //dot
            paint.setAlpha(pulseAlpha);
            canvas.drawCircle( indexToX(pointX), point.ratioClose, pulseRadius, paint);              // circle
            // The ring only changes when this is drawn again, one pulse step per call.
            advancePulse();
        } else {
            paint.setColor(Color.rgb(255,255,255));
            canvas.drawCircle( indexToX(pointX), point.ratioClose, pulseStyle.minRadius, paint); //dot
            paint.setAlpha(pulseAlpha);
            canvas.drawCircle( indexToX(pointX), point.ratioClose, pulseStyle.maxRadius, paint);     // circle
        }
    }

    public void drawInfoText(Canvas canvas) {
        // Builds a fresh helper on each call and draws its status text centered in the volume
        // strip; nothing is drawn when the text is null.
        TradeStatusHelper infoHelper = new TradeStatusHelper( this.stock, this.marketInfo);
        String statusText = infoHelper.getStatusText();
        if (statusText != null) {
            float x = this.chartLeft + (this.chartRight-this.chartLeft)/2 - paint.measureText(statusText) / 2;
            float y = this.chartBottom - this.labelOffset/2 ;
            paint.reset();
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize( this.scaleDp( this.settings.getPriceTextSize()));
            paint.setShader(null);
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            canvas.drawText(statusText, x, y, paint);
        }
    }

    public boolean drawStatusText(Canvas canvas) {
        // Returns whether text was drawn; false means no quote or an empty no-trade text.
        if ( this.stock == null) {
            return false;
        }
        String noTradeText = this.stock.getNoTradeText();
        if (noTradeText.isEmpty()) {
            return false;
        }
        float x = this.chartLeft + (this.chartRight-this.chartLeft)/2 - paint.measureText(noTradeText) / 2;
        float y = this.chartBottom - this.labelOffset/2 ;
        paint.reset();
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize( this.scaleDp( this.settings.getPriceTextSize()));
        paint.setShader(null);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawText(noTradeText, x, y , paint);
        return true;
    }

    public void drawCrosshair(Canvas canvas, int obcury, int barIndex, float x) {
        if (this.settings == null) return;
        // obcury indexes the points list while barIndex indexes the minute bars.
        if (obcury < 0 || obcury >= points.size()) return;
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize( this.scaleDp(9));
        String time = this.valueText(barIndex, 32);
        String price = this.valueText(barIndex, 3);
        String value = this.valueText(barIndex, 2);
        float time1 = paint.measureText(time);
        float price1 = paint.measureText(price);
        float value1 = paint.measureText(value);
        float max = time1 < price1 ? price1 : time1;
        max = max < value1 ? value1 : max;
        paint.getTextSize();
        float half = max / 2;
        if (!(x + half + 6 > chartRight)) {
            float labelLeft = x - half - 6;
            int side = labelLeft < chartLeft ? -1 : labelLeft == chartLeft ? 0 : 1;
        }
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0,255,255));
        // A cyan vertical line at x, then a 5 px gold dot at that point's close y.
        canvas.drawLine( x, chartBottom, x, chartTop, paint);
        paint.setColor(Color.rgb(255, 215, 0));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(5);
        float y = points.get(obcury).ratioClose;
        canvas.drawPoint( x, y ,paint);
    }

    public void drawReferenceLines(Canvas canvas) {
        // Recomputes the range first so priceToY uses scales for the current quote; nothing more
        // is drawn unless the cooling helper returns text.
        refreshRange();
        if (this.stock == null) return;
        MarketCoolingHelper coolingHelper = new MarketCoolingHelper( this.stock);
        String stopText = coolingHelper.describeCooling();
        if (stopText == null) {
            return;
        }
        paint.reset();
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize( scaleDp(this.settings.getPriceTextSize()));
        paint.setShader(null);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        float x = chartLeft + (chartRight- chartLeft)/2 - paint.measureText(stopText) / 2;
        float y = chartBottom - labelOffset/2 ;
        canvas.drawText(stopText, x, y, paint);
        // Fields 114 and 115 are mapped to y like any price and drawn as yellow lines with their
        // text 5 px above.
        float ylupboud = this.priceToY( this.stock.getValue(114));
        float ydwnboud = this.priceToY( this.stock.getValue(115));
        paint.setColor(Color.YELLOW);
        canvas.drawText(this.stock.formatField(114), this.chartLeft, ylupboud-5,paint);
        canvas.drawLine(this.chartLeft, ylupboud, this.chartRight, ylupboud, paint);
        canvas.drawText(this.stock.formatField(115), this.chartLeft, ydwnboud-5,paint);
        canvas.drawLine(this.chartLeft, ydwnboud, this.chartRight, ydwnboud, paint);
    }

    public void drawGrid(Canvas canvas) {
        // zeroPos is the bottom of the price area; the horizontal lines fall at the top, quarter,
        // middle, three quarters and bottom of the price area, which is 0, 75, 150, 225 and 300
        // for a 400 px chart.
        float zeroPos = this.chartBottom - this.labelOffset;
        paint.reset();
        // Canvas Bound lines
        paint.setColor(Color.rgb(43,43,43));
        paint.setStrokeWidth( 3);
        canvas.drawLine( this.chartLeft -3, this.chartBottom, this.chartRight +3, this.chartBottom, paint);
        canvas.drawLine( this.chartLeft -3, this.chartBottom, this.chartLeft -3, this.chartTop, paint);
        canvas.drawLine( this.chartLeft -3, this.chartTop, this.chartRight +1, this.chartTop, paint);
        canvas.drawLine( this.chartRight -3, this.chartBottom, this.chartRight+3, this.chartTop, paint);
        // Canvas Price Grid
        paint.setColor(Color.rgb(43,43,43));
        paint.setStrokeWidth( 3);
        canvas.drawLine( this.chartLeft -3,this.chartTop+this.bandHeight, this.chartRight +1, this.chartTop+this.bandHeight, paint);
        paint.setColor(Color.rgb(43,43,43));
        paint.setStrokeWidth( 3);
        canvas.drawLine( this.chartLeft -3, this.chartTop, this.chartRight +1, this.chartTop, paint);
        canvas.drawLine( this.chartLeft -3, zeroPos, this.chartRight +1, zeroPos, paint);
        canvas.drawLine( this.chartLeft -3, zeroPos-this.bandHeight/2, this.chartRight +1, zeroPos-this.bandHeight/2, paint);
        canvas.drawLine( this.chartLeft -3, this.chartTop+this.bandHeight/2, this.chartRight +1, this.chartTop+this.bandHeight/2, paint);
    }

    public void drawVolumeBars(Canvas canvas) {
        if (source == null) {
            return;
        }
        if (this.points.isEmpty()) {
            return;
        }
        paint.reset();
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setShadowLayer(4, 2, 3, Color.BLACK);
        paint.setColor(Color.rgb(255,255,85));
        for ( TickPriceStats point : this.points ) {
            int obcury = point.pointIndex;
            if (obcury<this.startIndex || obcury>this.endIndex) {
                continue;
            }
            // A bar whose top would rise above the volume strip is skipped rather than drawn into
            // the price area.
            if (point.ratioRef < this.chartBottom - this.labelOffset) {
                continue;
            }
            float x = indexToX( obcury);
            canvas.drawLine(x, this.chartBottom, x, point.ratioRef, paint);
        }
    }

    public void drawTimeLabels(Canvas canvas) {
        if (this.source == null) {
            return;
        }
        ArrayList<TickBucket> dataList = this.source.getBuckets();
        if (dataList.isEmpty()) {
            return;
        }
        ArrayList<Float> renderX = new ArrayList<>();
        boolean drawStartOnly = false;
        float yLabels;
        boolean drawEndOnly = false;
        // Buckets are walked from last to first so each label is checked against the one drawn
        // just to its right.
        for ( int i = dataList.size()-1; i >= 0 ; i--) {
            TickBucket item = dataList.get(i);
            int obcury = item.column;
            boolean active = true;
            if (obcury < this.startIndex) {
                continue;
            }
            if (obcury > this.endIndex) {
                continue;
            }
            if (obcury == this.startIndex) {
                drawStartOnly = true;
            }
            if (obcury == this.endIndex) {
                drawEndOnly = true;
            }
            paint.reset();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setTextSize(this.scaleDp(this.settings.getTickTextSize()));	 //時間文字大小
            float xCenter = indexToX( obcury);
            String label = item.label;
            float width = paint.measureText(label);
            // The label at startIndex is left-aligned on its x and others are centered; one that
            // would pass viewWidth is right-aligned instead.
            float xLabel = obcury == this.startIndex ? xCenter : xCenter - width / 2;
            if (xLabel + width >= this.viewWidth) {
                xLabel = xCenter - width;
            }
            // Skips the text, but not the guide, when it would overlap the previous label: a
            // previous x of 200 and this x of 170 with width 40 leave 30 < 40.
            if (renderX.size() > 0 && renderX.get(renderX.size() - 1) - xLabel < width) {
                active = false;
            }
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float step = fontMetrics.bottom;
            // Half the font height minus its descent shifts the baseline so the text is vertically
            // centered on yLabels.
            float lineSpacing = (step - fontMetrics.top) / 2 - fontMetrics.bottom;
            yLabels = this.chartBottom + this.bottomPadding / 2;
            if (active) {
                canvas.drawText(label, xLabel, yLabels + lineSpacing, paint);
                renderX.add(xLabel);
            }
            this.drawIndexGuide(canvas, obcury);
            // Highlighted buckets get an extra solid line on top of the dashed guide.
            if ( item.highlighted) {
                float lineDims = ScaleAdapter.getInstance(this.context).scaleHorizontal(1);
                paint.setColor( Color.rgb(255, 255, 255));
                paint.setStrokeWidth( lineDims);
                canvas.drawLine( xCenter, this.chartBottom, xCenter, this.chartTop, paint);
            }
        }
        // The window edges get a guide even when no bucket lies exactly on them.
        if (!drawStartOnly) {
            this.drawIndexGuide( canvas, this.startIndex);
        }
        if (!drawEndOnly) {
            this.drawIndexGuide(canvas, this.endIndex);
        }
    }

    public void drawPriceLabels(Canvas canvas) {
        int kc = 3;
        if (this.settings == null) return;
        this.settings.isDarkTheme();
        paint.reset();
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize( this.scaleDp( this.settings.getPriceTextSize()));
        paint.setColor( Color.rgb(192,192,192));
        paint.setShader(null);
        paint.setAntiAlias(true);
        // The middle line is labelled with field 3, or field 9 when field 3 reads "-", placed a
        // third of a text height below the line.
        String priceText = this.stringAt(3);
        if (priceText.equals("-")) {
            priceText = stringAt(9);
        }
        float textDist = ScaleAdapter.getInstance(this.context).scaleVerticalClamped(this.settings.getPriceTextSize(), 1);
        float x = this.chartLeft;
        float y = this.chartTop + this.bandHeight + textDist/kc ;
        canvas.drawText(priceText, x, y, paint);
        if (true != this.settings.isPriceTextVisible()) {
            return;
        }
        paint.setColor( Color.rgb(192,192,192));
        String refMaxLabel = null;
        String refMinLabel = null;
        if (this.upperPrice > this.refPrice) {
            refMaxLabel = this.formatPrice(this.upperPrice, this.upperDecimals);
            String maxPriceText = this.formatPrice(this.doubleAt(4), this.upperDecimals);
            // The top label gets a box in upColor when the range comes from limits or the label
            // matches field 4 as formatted.
            if (this.limitFlag || refMaxLabel.equals(maxPriceText)) {
                paint.setColor(this.upColor);
                Rect bounds = new Rect();
                paint.getTextBounds(refMaxLabel, 0, refMaxLabel.length(), bounds);
                canvas.drawRect( this.chartLeft, this.chartTop, bounds.right+8, this.chartTop + textDist, paint);
                paint.setColor(Color.WHITE);
            }
            canvas.drawText(refMaxLabel, this.chartLeft, this.chartTop + textDist, paint);
        }
        if (this.lowerPrice < this.refPrice) {
            refMinLabel = this.formatPrice(this.lowerPrice, this.lowerDecimals);
            String minPriceText = this.formatPrice( this.doubleAt(5), this.lowerDecimals);
            // The lower box sits just above the bottom of the price area, which is also the
            // label's baseline.
            if (this.limitFlag || refMinLabel.equals(minPriceText)) {
                paint.setColor( this.downColor);
                Rect bounds = new Rect();
                paint.getTextBounds(refMinLabel, 0, refMinLabel.length(), bounds);
                int labelHeight = bounds.bottom - bounds.top;
                canvas.drawRect(this.chartLeft, this.chartBottom - this.labelOffset - labelHeight - 8, bounds.right+8, this.chartBottom - this.labelOffset, paint);
                paint.setColor(Color.WHITE);
            }
            canvas.drawText(refMinLabel, this.chartLeft, this.chartBottom - this.labelOffset, paint);
        }
        Double upperMid = null;
        Double lowerMid = null;
        String str = null;
        float y6 = this.chartBottom - this.labelOffset;
        // The quote type of fields 10 and 11 sets the decimals for rounding the two mid prices.
        byte upmin = this.stock != null ? this.stock.getQuote(10).type : 0;
        byte dwnmin = this.stock != null ? this.stock.getQuote(11).type : 0;
        paint.setColor( Color.rgb(192,192,192));
        if ( true == this.settings.isMidVisible()) {
            if (refMaxLabel != null) {
                // The mid price is parsed back from the label text, so it uses the rounded value
                // shown, not upperPrice itself.
                upperMid = roundMidPrice(NumberParser.parseDouble(refMaxLabel), refPrice, upmin);
                y = this.chartTop + this.bandHeight/2 + textDist/kc;
                canvas.drawText(formatPrice(upperMid.doubleValue(), this.lowerDecimals), this.chartLeft, y, paint);
            }
            if (refMinLabel != null) {
                lowerMid = roundMidPrice(NumberParser.parseDouble(refMinLabel), refPrice, dwnmin);
                y = y6 - this.bandHeight/2 + textDist/kc;
                canvas.drawText(formatPrice(lowerMid.doubleValue(), this.lowerDecimals), this.chartLeft, y, paint);
            }
        }
        if ( true == this.settings.isPercentVisible()) {
            if (this.upperPrice > this.refPrice) {
                str = this.formatPercent(this.changeText( this.upperPrice));
                // Percents are right-aligned two bar spacings in from chartRight, on the same rows
                // as the price labels.
                canvas.drawText(str, this.chartRight -paint.measureText(str) -this.barSpacing*2, this.chartTop+textDist, paint);
            }
            if (this.lowerPrice < this.refPrice) {
                str = this.formatPercent(this.changeText( this.lowerPrice));
                canvas.drawText(str, this.chartRight -paint.measureText(str) -this.barSpacing*2, this.chartBottom-this.labelOffset, paint);
            }
            if ( true == this.settings.isMidVisible()) {
                // The middle row is refPrice, so its percent is shown as "0".
                str = "0";
                canvas.drawText(str, this.chartRight -paint.measureText(str) -this.barSpacing*2, this.chartTop+this.bandHeight+textDist/kc, paint);
                if (upperMid != null) {
                    str = this.formatPercent(this.changeText(upperMid));
                    canvas.drawText(str, this.chartRight -paint.measureText(str) -this.barSpacing*2, this.chartTop+this.bandHeight/2+textDist/kc, paint);
                }
                if (lowerMid != null) {
                    str = this.formatPercent(this.changeText(lowerMid));
                    canvas.drawText(str, this.chartRight -paint.measureText(str) -this.barSpacing*2, y6-this.bandHeight/2+textDist/kc, paint);
                }
            }
        }
    }

    protected String valueText(int barIndex, int mdFieldId) {
        // Returns an empty string for an unloaded or out-of-range bar, unlike changeTextAt which
        // returns "-".
        return (this.quoteData != null && this.quoteData.isLoaded() && barIndex >= 0 && barIndex < this.quoteData.getBarCount())
                ? this.quoteData.formatValue(barIndex, mdFieldId) : "";
    }

    protected String stringAt(int mdFieldId) {
        return this.stock != null ? this.stock.formatField(mdFieldId) : "";
    }

    protected double doubleAt(int mdFieldId) {
        return this.stock != null ? this.stock.getValue(mdFieldId) : 0;
    }

    protected String formatAbsPercent(String number) {
        // Unsigned percent of refPrice with up to two decimals: "-1.5" with refPrice 100 gives
        // "1.5%"; "-" passes through.
        if (!number.equals("-")) {
            Double t = NumberParser.parseDouble(number)/refPrice;
            DecimalFormat op = new DecimalFormat("##.##%");
            return op.format( Math.abs( t));
        }
        return "-";
    }
}
