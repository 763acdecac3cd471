/*
 * Draws an intraday minute chart onto an Android SurfaceView or into an offscreen bitmap: price
 * paths, square-root-scaled volume lines, a reference-price label, range labels and status text.
 * Each render fetches the order state from the quote request queue and rebuilds the point list
 * from the minute bars that fall in the linked time view's sessions. It then recomputes the price
 * range around a reference price and maps every point to pixel coordinates before drawing. The
 * geometry fields, price scale and point list are shared by the render loop, hit-testing and the
 * frozen toggle, so most methods lock the view or the point list. A loop in run repaints the
 * bitmap whenever a redraw is flagged, and clearData stops that loop and waits for it before
 * resetting state.
 */
package melreRen.fragment.tendencyview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.midero.aBkManager.ApiFacade;
import com.midero.aBkManager.dataobj.OrderState;
import com.midero.aBkManager.dataobj.SessionTimes;
import com.midero.aBkManager.symbol.MinuteData;
import com.midero.aBkManager.symbol.SymbolQuote;

import app.event.base.ScaleAdapter;
import app.log.RdLog;
import app.res.ColorRes;
import melreRen.base.QuoteRequestQueue;
import melreRen.tools.MarketCoolingHelper;
import melreRen.tools.SymbolFlagChecker;
import melreRen.tools.TradeStatusHelper;
import renvaTra.e.TradeColors;

import java.util.ArrayList;

/**
 * Implements Runnable so that a separate thread can drive the bitmap redraw loop in run; of the
 * surface callbacks, only destruction does any work.
 */
public class TendencyViewTendency extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private SurfaceHolder holder;
    /**
     * running and finished form a handshake: run sets finished false on entry and true on exit,
     * and clearData clears running and then polls finished.
     */
    private boolean running = false;
    private boolean finished = true;
    /**
     * Set by toggleFrozen and consumed by run, which resets it before rendering, so one flag
     * produces one redraw.
     */
    private boolean redrawPending = false;
    /**
     * Horizontal pixels per session minute: the plot width divided by the summed length of all
     * sessions. For sessions 570–690 and 780–960 over 600 pixels, the 300 minutes give 2 pixels
     * per minute.
     */
    private float pixelsPerMinute;
    /**
     * Serves as the top of the volume area in volumeToY, and as the lower edge of the filled price
     * path and of its gradient in render.
     */
    private float minY;
    private float topY;
    private float leftX;
    private float rightX;
    /**
     * Bottom of the volume lines; a volume of zero maps exactly here.
     */
    private float baseY;
    private int totalMinutes;
    private int width;
    private int height;
    /**
     * When true, updateScale takes the range straight from quote fields 4 and 5 instead of
     * deriving a symmetric range from the bar data.
     */
    private boolean frozen = false;
    private SymbolQuote quote;
    /**
     * Price drawn at the vertical middle of the price area, topY plus chartHeight. It is read from
     * quote field 3, or from field 9 when field 3 is below 0.001.
     */
    private double refPrice;
    /**
     * Pixels per price unit above and below refPrice. updateScale recomputes both and sets both to
     * zero when the range is flat.
     */
    private double upScale;
    private double downScale;
    byte market;
    private MinuteData minuteData;
    private OrderState orderState;
    /**
     * One instance is reused by findPointAt, so each call overwrites the object returned by the
     * previous call.
     */
    private QuoteItem hitResult;
    String symbolCode;

    private SessionTimes sections = null;
    /**
     * Smallest and largest bar price values found by rebuildPoints, before updateScale widens them
     * to the limit fields or makes the range symmetric.
     */
    private double dataMin;
    private double dataMax;
    private double minPrice;
    private double maxPrice;
    /**
     * Largest value of bar field 2 across the session bars; volumeToY divides by its square root.
     */
    private double maxVolume;
    private TendencyViewTime timeView;
    /**
     * Last seen order state quantity; when it changes, render clears the point list.
     */
    private int lastVersion;
    private byte lastState;
    private String statusText;
    /**
     * Guarded by its own monitor in render and remapPoints, in addition to the view lock.
     */
    private ArrayList<TimeStats> points;
    private boolean useAltColors;
    /**
     * Half the height of the price area. Prices above refPrice map into the chartHeight below
     * topY, and prices below it into the next chartHeight.
     */
    private float chartHeight;
    private QuoteRequestQueue quoteRepo;
    private int textSize;
    /**
     * Offscreen bitmap that run passes to render, which clears and repaints it on each pass.
     */
    private Bitmap buffer;
    private TendencyViewTendency.ColorScheme colors;
    private TendencyViewTendency.DrawListener drawListener;
    private MarketCoolingHelper coolingHelper;

    /**
     * Starts with an empty point list and a reusable hit result; the surface holder is set up
     * last, through initHolder.
     */
    public TendencyViewTendency(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.totalMinutes = 0;
        this.lastVersion = 0;
        this.lastState = 0;
        this.statusText = "";
        this.points = new ArrayList();
        this.useAltColors = false;
        this.quoteRepo = null;
        this.textSize = 0;
        this.buffer = null;
        new Path();
        new DashPathEffect(new float[]{2.0F, 3.0F, 2.0F, 3.0F}, 1.0F);
        this.colors = null;
        this.drawListener = null;
        this.coolingHelper = null;
        this.hitResult = new QuoteItem();
        this.initHolder(context);
    }

    // Volume bars are scaled by the square root of the volume.
    private float volumeToY(double volume) {
        synchronized (this) {
            // Example: baseY 300, minY 200 and maxVolume 100 give a 100-pixel span. Volume 25
            // gives the ratio 5/10, so its line top is at 250; volume 100 reaches minY.
            float currentY = this.baseY - this.minY;
            double scaled = Math.pow(volume, 0.5D);
            double maxScaled = Math.pow(this.maxVolume, 0.5D);
            return (float) ((double) this.baseY - (double) currentY * scaled / maxScaled);
        }
    }

    /**
     * Rebuilds the points from the minute bars and derives the price extremes and the maximum
     * volume. A bar is kept only when its time falls in a session. Because the outer loop runs
     * over sessions, points are grouped session by session, in bar order within each session.
     */
    private void rebuildPoints() {
        this.computeSections();
        if (this.points != null && this.minuteData != null) {
            this.points.clear();
            int dataSize = this.minuteData.getBarCount();
            double prevClose = this.quote.getValue(10);
            double open = this.quote.getValue(11);
            double close = 0.0D;
            int cnt = 0;

            for (int j = 0; j < this.sections.size; ++j) {
                for (int i = 0; i < dataSize; ++i) {
                    int time = (int) this.minuteData.getValue(i, 32);
                    // Bar field 32 is read as hours times 10000 plus minutes times 100 plus
                    // seconds, and turned into minutes since midnight. For example, 93000 gives
                    // 9*60+30 = 570; seconds are dropped.
                    int minute = time / 10000 * 60 + time % 10000 / 100;
                    int beginTime = this.sections.minutes[j];
                    int endTime = this.sections.offsets[j];
                    int curTime = minute;
                    // Sessions that cross midnight are shifted by one day (1440 minutes).
                    if (minute <= this.sections.offsets[j] && minute < beginTime) {
                        curTime = minute + 1440;
                    }

                    // For a session from 1260 to 150, endMins becomes 1590, and a bar at minute 60
                    // was already shifted to 1500, so it falls inside the range. For a same-day
                    // session, a shifted minute is brought back below 1440 so it cannot match.
                    int endMins = endTime;
                    if (endTime < beginTime) {
                        endMins = endTime + 1440;
                    } else if (curTime >= 1440) {
                        curTime -= 1440;
                    }

                    if (curTime >= beginTime && curTime <= endMins) {
                        TimeStats stats = new TimeStats();
                        // The point stores the raw minute since midnight, not the shifted value,
                        // so mapPointsToPixels repeats the session test to place it.
                        stats.count = minute;
                        stats.value1 = this.minuteData.getValue(i, 9);
                        stats.value2 = this.minuteData.getValue(i, 10);
                        stats.value3 = this.minuteData.getValue(i, 11);
                        stats.value4 = this.minuteData.getValue(i, 3);
                        stats.value5 = this.minuteData.getValue(i, 2);
                        this.points.add(stats);
                        // The first matching bar seeds the running values. The bar's second and
                        // third values replace quote fields 10 and 11 when the quote lacks them,
                        // and the volume maximum starts at the bar's fifth value.
                        if (cnt == 0) {
                            if (!this.quote.hasValue(10)) {
                                prevClose = stats.value2;
                            }

                            if (!this.quote.hasValue(11)) {
                                open = stats.value3;
                            }

                            close = stats.value5;
                        } else if (stats.value5 > close) {
                            close = stats.value5;
                        }

                        // lowestOf returns the largest of its five arguments and highestOf the
                        // smallest. So prevClose tracks the running maximum and open the running
                        // minimum over all four price values.
                        prevClose = this.lowestOf(stats.value1, stats.value2, stats.value3, stats.value4, prevClose);
                        open = this.highestOf(stats.value1, stats.value2, stats.value3, stats.value4, open);
                        ++cnt;
                    }
                }
            }

            // dataMax ends as the largest price value seen, including the seeded field 10 value,
            // and dataMin as the smallest, including the seeded field 11 value. With no bars in
            // any session they keep the quote fields, and maxVolume stays zero.
            this.dataMax = prevClose;
            this.dataMin = open;
            this.maxVolume = close;
            this.checkVolumeSign();
            this.updateScale();
        }
    }

    /**
     * Chooses maxPrice and minPrice, then the per-side pixel scales that priceToY uses; does
     * nothing while quote is null.
     */
    private void updateScale() {
        synchronized (this) {
            if (this.quote != null) {
                double dMax = this.quote.getValue(4);
                double dMin = this.quote.getValue(5);
                this.refPrice = this.quote.getValue(3);
                if (this.refPrice < 0.001D) {
                    this.refPrice = this.quote.getValue(9);
                }

                double dataMax = this.dataMax;
                double dataMin = this.dataMin;
                if (this.frozen) {
                    // When frozen with fields 4 and 5 both zero, it clears the flag and recurses
                    // once to use the unfrozen calculation. The lock is reentrant, so the nested
                    // call does not block.
                    if (dMax == 0.0D && dMin == 0.0D) {
                        this.frozen = false;
                        this.updateScale();
                    } else {
                        this.maxPrice = dMax;
                        this.minPrice = dMin;
                    }
                } else {
                    if (this.quote == null) {
                        return;
                    }

                    // While the helper reports market cooling, the range is widened to include
                    // quote fields 114 and 115, so the lines render draws at those prices stay
                    // inside the chart.
                    if (this.coolingHelper != null && true == this.coolingHelper.isMarketCooling()) {
                        double upperLimit = this.quote.getValue(114);
                        double lowerLimit = this.quote.getValue(115);
                        if (upperLimit > dataMax) {
                            dataMax = upperLimit;
                        }

                        if (lowerLimit < dataMin) {
                            dataMin = lowerLimit;
                        }
                    }

                    float maxToRef = (float) (dataMax - this.refPrice);
                    float refToMin = (float) (this.refPrice - dataMin);
                    // The range is made symmetric around refPrice using the larger distance. With
                    // refPrice 10, dataMax 12 and dataMin 9, the distances are 2 and 1, so
                    // maxPrice is 12 and minPrice is 8, raised to field 5 if that is higher. With
                    // dataMax 10.5 and dataMin 9, maxPrice becomes 11 and minPrice 9. Equal
                    // distances take the second branch.
                    if (maxToRef != 0.0F || refToMin != 0.0F) {
                        if (maxToRef > refToMin) {
                            this.maxPrice = dataMax;
                            this.minPrice = this.refPrice - maxToRef;
                            if (this.minPrice < dMin) {
                                this.minPrice = dMin;
                            }

                            if (122 == this.market && this.minPrice < 0.01D) {
                                this.minPrice = 0.01D;
                            }
                        } else {
                            this.maxPrice = this.refPrice + refToMin;
                            this.minPrice = dataMin;
                        }
                    } else {
                        // Reached when dataMax and dataMin both equal refPrice, so the range
                        // collapses to a single value.
                        this.maxPrice = this.refPrice;
                        this.minPrice = this.refPrice;
                    }
                }

                // Example: chartHeight 100, maxPrice 12, refPrice 10 and minPrice 8 give 50 pixels
                // per unit on each side. With both scales zero, priceToY maps any price above
                // refPrice to topY and any price below it to topY plus twice chartHeight.
                if (this.maxPrice != this.minPrice) {
                    this.upScale = (double) this.chartHeight / (this.maxPrice - this.refPrice);
                    this.downScale = (double) this.chartHeight / (this.refPrice - this.minPrice);
                } else {
                    this.downScale = this.upScale = 0.0D;
                }
            }

        }
    }

    /**
     * Reloads the session table from the time view and sums session lengths, adding 1440 to an end
     * earlier than its start, so 1260 to 150 counts 330 minutes. With no time view linked,
     * sections and pixelsPerMinute keep their previous values.
     */
    private synchronized void computeSections() {
        if (this.timeView == null) {
            return;
        }

        this.sections = this.timeView.getSectionTime();
        this.totalMinutes = 0;

        int beginTime;
        for (int i = 0; i < this.sections.size; ++i) {
            beginTime = this.sections.minutes[i];
            int endTime = this.sections.offsets[i];
            if (endTime < beginTime) {
                endTime += 1440;
            }

            this.totalMinutes += endTime - beginTime;
        }

        this.pixelsPerMinute = (this.rightX - this.leftX) / this.totalMinutes;
    }

    private synchronized void checkVolumeSign() {
        if (this.maxVolume > 0.0D) {
            ;
        }

    }

    /**
     * Starts from e and keeps whichever argument is larger, so it returns the maximum of the five;
     * ties keep the earlier value.
     */
    private double lowestOf(double a, double b, double c, double d, double e) {
        double current = e;
        if (a > e) {
            current = a;
        }

        if (b > current) {
            current = b;
        }

        if (c > current) {
            current = c;
        }

        if (d > current) {
            current = d;
        }

        return current;
    }

    /**
     * Starts from e and keeps whichever argument is smaller, so it returns the minimum of the
     * five; ties keep the earlier value.
     */
    private double highestOf(double a, double b, double c, double d, double e) {
        double current = e;
        if (a < e) {
            current = a;
        }

        if (b < current) {
            current = b;
        }

        if (c < current) {
            current = c;
        }

        if (d < current) {
            current = d;
        }

        return current;
    }

    /**
     * Fills each point's pixel fields: x2 to x5 from its four price values, x6 from its volume and
     * x1 from its minute. beginTime accumulates the lengths of the sessions already passed, so x1
     * is leftX plus the offset within the point's session plus the earlier sessions' minutes,
     * times pixelsPerMinute.
     */
    private void mapPointsToPixels() {
        if (this.points != null) {
            for (TimeStats entry : this.points) {
                entry.x2 = this.priceToY(entry.value1);
                entry.x3 = this.priceToY(entry.value2);
                entry.x4 = this.priceToY(entry.value3);
                entry.x5 = this.priceToY(entry.value4);
                entry.x6 = this.volumeToY(entry.value5);
                float beginTime = 0.0F;

                for (int j = 0; j < this.sections.size; ++j) {
                    int minute = entry.count;
                    int sessionStart = this.sections.minutes[j];
                    int endTime = this.sections.offsets[j];
                    int curTime = minute;
                    if (minute <= this.sections.offsets[j] && minute < sessionStart) {
                        curTime = minute + 1440;
                    }

                    int endMins = endTime;
                    if (endTime < sessionStart) {
                        endMins = endTime + 1440;
                    } else if (curTime >= 1440) {
                        curTime -= 1440;
                    }

                    if (curTime >= sessionStart && curTime <= endMins) {
                        // Example: sessions 570–690 and 780–960 at 2 pixels per minute. Minute 800
                        // misses the first session, so beginTime becomes 120, and x1 = leftX + (20
                        // + 120) * 2 = leftX + 280.
                        entry.x1 = this.leftX + ((float) (curTime - sessionStart) + beginTime) * this.pixelsPerMinute;
                        break;
                    }

                    // A point outside every session is logged. If it is later than the last
                    // session's end, x1 is clamped to that end; otherwise x1 is left unchanged.
                    if (j == this.sections.size - 1) {
                        RdLog.error("RDLog", "兩盤都找不到" + "[時間]" + curTime + "[開盤]" + sessionStart + "[收盤]" + endMins);
                        if (curTime > endMins) {
                            entry.x1 = this.leftX + ((float) (endMins - sessionStart) + beginTime) * this.pixelsPerMinute;
                        }
                    }

                    beginTime += (float) (endMins - sessionStart);
                }
            }
        }

    }

    /**
     * maxPrice maps to topY, refPrice to topY plus chartHeight and minPrice to topY plus twice
     * chartHeight. With topY 10, chartHeight 100, maxPrice 12, refPrice 10, minPrice 8 and both
     * scales 50, price 11 gives 60 and price 9 gives 160.
     */
    private float priceToY(double price) {
        synchronized (this) {
            float mapped;
            if (price > this.refPrice) {
                mapped = (float) ((double) this.topY + (this.maxPrice - price) * this.upScale);
            } else if (price == this.refPrice) {
                mapped = this.topY + this.chartHeight;
            } else {
                mapped = (float) ((double) (this.topY + this.chartHeight * 2.0F) - (price - this.minPrice) * this.downScale);
            }

            return mapped;
        }
    }

    /**
     * Recomputes only the price y coordinates of the first epoches points after a scale change; x1
     * and the volume y keep their values. The count must not exceed the list size.
     */
    private void remapPoints(int epoches) {
        synchronized (this.points) {
            for (int i = 0; i < epoches; ++i) {
                this.points.get(i).x2 = this.priceToY(this.points.get(i).value1);
                this.points.get(i).x3 = this.priceToY(this.points.get(i).value2);
                this.points.get(i).x4 = this.priceToY(this.points.get(i).value3);
                this.points.get(i).x5 = this.priceToY(this.points.get(i).value4);
            }

        }
    }

    /**
     * Frozen mode toggles only for symbols that are neither index codes nor in HK warrant markets.
     * All others are forced unfrozen.
     */
    public void toggleFrozen() {
        if (this.quote == null) {
            return;
        }

        if (!ApiFacade.isIndexCode(this.market, this.symbolCode) && !SymbolQuote.isWarrantMarket(this.market)) {
            if (!this.frozen) {
                this.frozen = true;
            } else {
                this.frozen = false;
            }

            // Flagging a redraw makes the run loop repaint the bitmap with the new scale on its
            // next pass.
            this.redrawPending = true;
            this.updateScale();
            this.remapPoints(this.points.size());
        } else {
            this.frozen = false;
        }
    }

    /**
     * Draws into the given bitmap when useBuffer is true, otherwise into the locked surface
     * canvas. The early return on a null symbolCode still unlocks and posts the surface canvas.
     */
    public synchronized void render(boolean useBuffer, Bitmap buffer) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas ctx;
        if (useBuffer) {
            // The bitmap is cleared with CLEAR mode first, so nothing from the previous frame
            // shows through the translucent chart.
            ctx = new Canvas();
            ctx.setBitmap(buffer);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            ctx.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            ctx.drawColor(0);
        } else {
            // Format -2 is the translucent pixel format, and the locked canvas is cleared to
            // transparent before each frame.
            this.holder.setFormat(-2);
            ctx = this.holder.lockCanvas(null);
            if (ctx == null) {
                return;
            }

            ctx.drawColor(0, PorterDuff.Mode.CLEAR);
        }

        if (this.symbolCode == null) {
            if (!useBuffer) {
                this.holder.unlockCanvasAndPost(ctx);
            }
            return;
        } else {
            synchronized (this.points) {
                // The order state is fetched on every render. Its quantity acts as a version
                // number, and its phase is copied to lastState further down.
                this.orderState = this.quoteRepo.getMarketStatus(this.market, this.symbolCode);
                if (this.lastVersion != this.orderState.quantity) {
                    this.points.clear();
                    this.lastVersion = this.orderState.quantity;
                }

                // Order matters here: rebuildPoints refreshes the sections, extremes and scale,
                // and mapPointsToPixels needs that scale and pixelsPerMinute before any path is
                // built.
                this.rebuildPoints();
                this.mapPointsToPixels();
                Path pathChart = new Path();
                Path pathStick = new Path();
                // maxY ends as the smallest y of the points' second price value, never below minY,
                // and marks the top of the fill gradient.
                float maxY = this.minY;
                float minY = this.minY;

                for (int i = 0; i < this.points.size(); ++i) {
                    if (this.points.get(i).x3 < maxY) {
                        maxY = this.points.get(i).x3;
                    }

                    // pathChart traces the first and fourth price values at each x, then closes
                    // down to minY and back along leftX to form the filled area. pathStick is an
                    // open stroke that visits all four price values at each point.
                    if (i == 0) {
                        pathChart.moveTo(this.leftX, this.points.get(i).x2);
                        pathChart.lineTo(this.points.get(i).x1, this.points.get(i).x2);
                        pathChart.lineTo(this.points.get(i).x1, this.points.get(i).x5);
                        pathStick.moveTo(this.leftX, this.points.get(i).x2);
                        pathStick.lineTo(this.points.get(i).x1, this.points.get(i).x2);
                        pathStick.lineTo(this.points.get(i).x1, this.points.get(i).x4);
                        pathStick.lineTo(this.points.get(i).x1, this.points.get(i).x3);
                        pathStick.lineTo(this.points.get(i).x1, this.points.get(i).x5);
                    } else {
                        pathChart.lineTo(this.points.get(i).x1, this.points.get(i).x2);
                        pathChart.lineTo(this.points.get(i).x1, this.points.get(i).x5);
                        pathStick.lineTo(this.points.get(i).x1, this.points.get(i).x2);
                        pathStick.lineTo(this.points.get(i).x1, this.points.get(i).x4);
                        pathStick.lineTo(this.points.get(i).x1, this.points.get(i).x3);
                        pathStick.lineTo(this.points.get(i).x1, this.points.get(i).x5);
                    }

                    if (i == this.points.size() - 1) {
                        pathChart.lineTo(this.points.get(i).x1, minY);
                        pathChart.lineTo(this.leftX, minY);
                        pathChart.lineTo(this.leftX, this.points.get(0).x5);
                    }
                }

                paint.setColor(-65536);
                LinearGradient shader;
                int slabColor;
                // Gradient colours depend on the market code. Market 16 picks the fall or rise set
                // according to useAltColors, and the first colour of the chosen set also becomes
                // the paint colour.
                if (this.market == 16) {
                    int[] colorSlab;
                    if (this.useAltColors) {
                        colorSlab = this.colors.getFallColors();
                    } else {
                        colorSlab = this.colors.getRiseColors();
                    }

                    shader = new LinearGradient(0.0F, maxY, 0.0F, minY, colorSlab, null, Shader.TileMode.CLAMP);
                    slabColor = colorSlab[0];
                } else if (this.market == 122) {
                    shader = new LinearGradient(0.0F, maxY, 0.0F, minY, this.colors.getTrendColors(), null, Shader.TileMode.CLAMP);
                    slabColor = this.colors.getTrendColors()[0];
                } else if (this.market == 22) {
                    shader = new LinearGradient(0.0F, maxY, 0.0F, minY, this.colors.getAltColors(), null, Shader.TileMode.CLAMP);
                    slabColor = this.colors.getAltColors()[0];
                } else {
                    shader = new LinearGradient(0.0F, maxY, 0.0F, minY, this.colors.getDefaultColors(), null, Shader.TileMode.CLAMP);
                    slabColor = this.colors.getDefaultColors()[0];
                }

                paint.setColor(slabColor);
                paint.setShader(shader);
                paint.setStyle(Paint.Style.FILL);
                ctx.drawPath(pathChart, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(5.0F);
                paint.setShader(null);
                ctx.drawPath(pathStick, paint);
                // Volume lines are drawn with a shadowed pale-yellow stroke from baseY up to each
                // point's x6.
                paint.reset();
                paint.setShader(null);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4.0F);
                paint.setShadowLayer(4.0F, 2.0F, 3.0F, -16777216);
                paint.setColor(Color.rgb(255, 255, 85));

                for (int i = 0; i < this.points.size(); ++i) {
                    ctx.drawLine(this.points.get(i).x1, this.baseY, this.points.get(i).x1, this.points.get(i).x6, paint);
                }

                paint.reset();
                paint.setStrokeWidth(1.0F);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize((float) this.textSize);
                paint.setColor(Color.rgb(192, 192, 192));
                paint.setShader(null);
                paint.setAntiAlias(true);
                // All status texts share one anchor, centred horizontally and half chartHeight
                // above baseY, so later texts are painted over earlier ones.
                boolean statusDrawn = false;
                float uTextWidth;
                float x;
                if (this.quote != null) {
                    this.quote.getValue(43);
                    this.statusText = this.quote.getNoTradeText();
                    if (!this.statusText.isEmpty()) {
                        uTextWidth = paint.measureText(this.statusText);
                        x = this.leftX + (this.rightX - this.leftX) / 2.0F - uTextWidth / 2.0F;
                        paint.setColor(-1);
                        ctx.drawText(this.statusText, x, this.baseY - this.chartHeight / 2.0F, paint);
                        statusDrawn = true;
                    }
                }

                // The helper's text is drawn only when the quote supplied no no-trade text. The
                // fixed label below is drawn whenever the checker reports eligible, on top of
                // either text.
                String statusTextBallsy = (new TradeStatusHelper(this.quote, this.orderState)).getStatusText();
                if (statusTextBallsy != null && !statusDrawn) {
                    uTextWidth = paint.measureText(statusTextBallsy);
                    x = this.leftX + (this.rightX - this.leftX) / 2.0F - uTextWidth / 2.0F;
                    paint.setColor(-1);
                    ctx.drawText(statusTextBallsy, x, this.baseY - this.chartHeight / 2.0F, paint);
                }

                SymbolFlagChecker checker = new SymbolFlagChecker(this.quote, this.orderState);
                if (true == checker.isEligible()) {
                    statusTextBallsy = "收市競價";
                    uTextWidth = paint.measureText(statusTextBallsy);
                    x = this.leftX + (this.rightX - this.leftX) / 2.0F - uTextWidth / 2.0F;
                    paint.setColor(-1);
                    ctx.drawText(statusTextBallsy, x, this.baseY - this.chartHeight / 2.0F, paint);
                }

                if (this.lastState != this.orderState.phase) {
                    this.lastState = this.orderState.phase;
                }

                // The scale is recomputed here so the limit lines mapped below use the current
                // quote values.
                this.updateScale();
                float y;
                if (this.quote != null && this.coolingHelper != null) {
                    this.quote.getValue(43);
                    String coolingText = this.coolingHelper.describeCooling();
                    // The limit prices from fields 114 and 115 are labelled and drawn as
                    // full-width lines in colour -256, opaque yellow.
                    if (coolingText != null) {
                        float uTextWidth1 = paint.measureText(coolingText);
                        float x1 = this.leftX + (this.rightX - this.leftX) / 2.0F - uTextWidth1 / 2.0F;
                        paint.setColor(-1);
                        ctx.drawText(coolingText, x1, this.baseY - this.chartHeight / 2.0F, paint);
                        float upperY = this.priceToY(this.quote.getValue(114));
                        float lowerY = this.priceToY(this.quote.getValue(115));
                        paint.setColor(-256);
                        ctx.drawText(this.quote.formatField(114), this.leftX, upperY - 5.0F, paint);
                        ctx.drawLine(this.leftX, upperY, this.rightX, upperY, paint);
                        ctx.drawText(this.quote.formatField(115), this.leftX, lowerY - 5.0F, paint);
                        ctx.drawLine(this.leftX, lowerY, this.rightX, lowerY, paint);
                    }
                }

                float textX;
                if (this.quote != null) {
                    // Uses field 9 when field 3 formats as "-", matching the refPrice fallback in
                    // updateScale; the label sits right-aligned just above the refPrice line.
                    String textPrice = this.quote.formatField(3);
                    if (textPrice.equals("-")) {
                        textPrice = this.quote.formatField(9);
                    }

                    textX = paint.measureText(textPrice);
                    y = this.topY + this.chartHeight - 5.0F;
                    ctx.drawText(textPrice, this.rightX - textX, y, paint);
                }

                float i;
                String label;
                Rect bound;
                int height;
                this.updateScale();
                // Range labels appear only when minute bars exist and the range extends past
                // refPrice on that side. In frozen mode a coloured box is drawn behind white text;
                // otherwise the text takes a flag colour.
                if (this.minuteData != null && this.minuteData != null && this.minuteData.getBarCount() > 0) {
                    if (this.maxPrice > this.refPrice) {
                        label = this.minuteData.formatPrice(this.maxPrice, this.quote.getFieldCode(3));
                        i = paint.measureText(label);
                        x = this.rightX - i;
                        if (this.frozen) {
                            paint.setColor(this.getResources().getColor(ColorRes.mbkui_color_PriceUpBKRed));
                            bound = new Rect();
                            paint.getTextBounds(label, 0, label.length(), bound);
                            height = bound.bottom - bound.top;
                            // The box covers the label's text height plus 8 pixels above topY, and
                            // extends 6 pixels beyond each side of the text.
                            ctx.drawRect(x - 6.0F, this.topY - (float) height - 8.0F, this.rightX + 6.0F, this.topY, paint);
                            paint.setColor(-1);
                        } else {
                            paint.setColor(TradeColors.colorForFlag(0));
                        }

                        ctx.drawText(label, x, this.topY - 5.0F, paint);
                    }

                    if (this.minPrice < this.refPrice) {
                        label = this.minuteData.formatPrice(this.minPrice, this.quote.getFieldCode(3));
                        i = paint.measureText(label);
                        x = this.rightX - i;
                        if (this.frozen) {
                            paint.setColor(this.getResources().getColor(ColorRes.mbkui_color_PriceDownBKGreen));
                            bound = new Rect();
                            paint.getTextBounds(label, 0, label.length(), bound);
                            height = bound.bottom - bound.top;
                            ctx.drawRect(x - 6.0F, this.baseY - this.chartHeight - (float) height - 8.0F, this.rightX + 6.0F, this.baseY - this.chartHeight, paint);
                            paint.setColor(-1);
                        } else {
                            paint.setColor(TradeColors.colorForFlag(1));
                        }

                        ctx.drawText(label, x, this.baseY - this.chartHeight - 5.0F, paint);
                    }

                }
            }

            paint.setAntiAlias(false);
            if (!useBuffer) {
                this.holder.unlockCanvasAndPost(ctx);
            }

        }
    }

    /**
     * Snaps x to the last point whose x1 does not exceed it, clamping to the first or last point.
     * It then finds the bar whose minute matches that point and fills the shared hitResult from
     * it. Returns null when there are no points, and uses bar 0 when no bar's minute matches.
     */
    public synchronized QuoteItem findPointAt(float x) {
        if (this.points != null && this.points.size() > 0) {
            int nearestIndex = 0;
            if (x <= this.points.get(0).x1) {
                nearestIndex = 0;
            } else if (x >= this.points.get(this.points.size() - 1).x1) {
                nearestIndex = this.points.size() - 1;
            } else {
                for (int i = 1; i < this.points.size(); ++i) {
                    if (x < this.points.get(i).x1) {
                        nearestIndex = i - 1;
                        break;
                    }
                }
            }

            int tickIndex = 0;
            int count = this.minuteData.getBarCount();

            for (int i = 0; i < count; ++i) {
                int time = (int) this.minuteData.getValue(i, 32);
                double minute = (double) (time / 10000 * 60 + time % 10000 / 100);
                if (this.points.get(nearestIndex).count == minute) {
                    tickIndex = i;
                    break;
                }
            }

            this.hitResult.value = this.points.get(nearestIndex).x1;
            this.hitResult.symbolKey = this.minuteData.formatValue(tickIndex, 3);
            this.hitResult.code = this.minuteData.formatValue(tickIndex, 32);
            // Drops the last three characters of the formatted time field.
            this.hitResult.code = this.hitResult.code.substring(0, this.hitResult.code.length() - 3);
            this.hitResult.name = this.minuteData.formatValue(tickIndex, 2);
            // change receives the pixel y of the fourth price value, not a price.
            this.hitResult.change = this.points.get(nearestIndex).x5;
            return this.hitResult;
        } else {
            return null;
        }
    }

    /**
     * Registers this view for surface callbacks and sets a translucent format. The context must be
     * an Activity, or the cast for the scale adapter fails.
     */
    public void initHolder(Context context) {
        SurfaceHolder surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
        this.holder = surfaceHolder;
        this.holder.setFormat(-2);
        this.setFocusable(true);
        ScaleAdapter scaleAdapter = ScaleAdapter.getInstance((Activity) this.getContext());
        DisplayMetrics dm = scaleAdapter.getDisplayMetrics();
        if (dm != null) {
            float density = dm.density;
        }

    }

    /**
     * Stops the run loop and waits up to 100 polls of 100 ms, about ten seconds, for it to report
     * finished; the reset goes ahead even if it does not. Unlinking timeView leaves
     * computeSections inactive until a time view is linked again. The points and the quote are
     * kept.
     */
    public void clearData() {
        this.running = false;

        for (int retries = 100; !this.finished && retries-- > 0; ) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ignored) {
            }
        }

        this.frozen = false;
        this.minuteData = null;
        this.timeView = null;
        this.maxPrice = 0.0D;
        this.minPrice = 0.0D;
        this.maxVolume = 0.0D;
        this.statusText = "";
    }

    @Override
    public void run() {
        this.finished = false;

        while (this.running) {
            // Redraws only into the offscreen bitmap, and only when a redraw is flagged and a
            // quote, a non-empty session table and a non-zero size are all present. Otherwise it
            // sleeps 500 ms for market 1 and 200 ms for other markets before checking again.
            if (this.redrawPending && this.quote != null && this.sections.size != 0 && this.width != 0 && this.height != 0) {
                this.redrawPending = false;
                this.render(true, this.buffer);
                if (this.drawListener != null) {
                    // The listener runs on this loop's thread, after each bitmap render.
                    this.drawListener.onDrawn();
                }
            } else {
                try {
                    if (this.market == 1) {
                        Thread.sleep(500L);
                    } else {
                        Thread.sleep(200L);
                    }
                } catch (InterruptedException e) {
                    RdLog.logException("RDLog:", e);
                }
            }
        }

        this.finished = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    /**
     * Destroying the surface stops the render loop and resets the chart data through clearData.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.clearData();
    }

    /**
     * Notified after run finishes each bitmap render.
     */
    public interface DrawListener {
        void onDrawn();
    }

    /**
     * Supplies gradient colour arrays for render. LinearGradient needs at least two colours, and
     * the first entry also becomes the paint colour.
     */
    public interface ColorScheme {
        int[] getDefaultColors();

        int[] getRiseColors();

        int[] getFallColors();

        int[] getTrendColors();

        int[] getAltColors();
    }
}
