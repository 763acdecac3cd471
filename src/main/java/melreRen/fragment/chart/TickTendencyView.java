/*
 * Shows an intraday chart for one market and symbol: a ChartView drawn by a shared
 * IntradayChartRenderer, tick detail fields, high, close and low price views, and a section
 * button. attachSource supplies the TickViewSource that answers display queries and the
 * TickViewListener that receives events. bindData then pulls quote, minute, status and session
 * data from the QuoteRequestQueue, narrows sessions by the section mode, rebuilds the chart view
 * and its axis buckets, and starts a background draw loop. Trade, volume and depth events for the
 * bound symbol refresh cached values and redraw or reload the chart; stopRefreshThread ends the
 * loop. A Handler forwards message codes to the listener.
 */
package melreRen.fragment.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.midero.aBkManager.dataobj.OrderState;
import com.midero.aBkManager.dataobj.SessionTimes;
import com.midero.aBkManager.symbol.MinuteData;
import com.midero.aBkManager.symbol.SymbolQuote;

import app.event.base.ScaleAdapter;
import app.log.RdLog;
import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;

import melreRen.base.MBkUIView;
import melreRen.base.QuoteRequestQueue;
import melreRen.fragment.NewsTextViews;
import melreRen.ui.component.NewPriceView;

/**
 * MBkUI
 * 商品分時圖表
 *
 */

public class TickTendencyView extends MBkUIView implements View.OnClickListener {

    /**
     * Supplies the display switches, symbol identity, sizes and session data that the callbacks
     * below forward to. Several of those callbacks dereference it without a null check, so
     * attachSource must run before the chart queries them.
     */
    public interface TickViewSource {
        boolean isExpanded();
        int getTickCount();
        boolean isPriceVisible();
        boolean isTickVisible();
        boolean isSectionVisible();
        boolean isSectionSupported();
        int getSectionMode();
        boolean isAlertShown();
        boolean hasDepth();
        boolean isFuture();
        boolean isFloatingEnabled();
        boolean isAutoScale();
        boolean isCompact();
        boolean isTradable();
        boolean isReady();
        double getScale();
        double getAxisTextSize();
        double getLowerLimit();
        byte getMarketType();
        String getSymbolCode();
        IntradayChartRenderer.PulseStyle getChartStyle();
        boolean isBidVisible();
        SessionTimes getSectionInfo();
        NewsTextViews getTickSlot(boolean useStatus);
    }

    /**
     * Receives events from this view. The zoom, crosshair and redraw callbacks,
     * updateSectionButton and updateVisibility call it without a null check, so it must be
     * attached before they fire.
     */
    public interface TickViewListener {
        void onTickModeChanged(boolean useStatus);
        void onSectionModeChanged(boolean resetMode);
        void setSectionButtonVisibility(int mode);
        void showSectionText(String text);
        void onTickRefresh();
        void onQuoteRefresh();
        void onQuoteHidden();
    }

    /**
     * Both are set only by attachSource.
     */
    protected TickViewSource source = null;
    protected TickViewListener listener = null;

    private RelativeLayout tickInfoColumn = null;
    protected TextView tickTimeView = null;
    protected NewPriceView tickPriceView = null;
    protected NewPriceView tickFluctuationView = null;
    protected TextView tickVolView = null;

    private ConstraintLayout priceArea = null;
    protected NewPriceView highPriceView = null;
    protected NewPriceView closePriceView = null;
    protected NewPriceView lowPriceView = null;           // 最低
    private ImageButton sectionButton = null;
    private LinearLayout tendencyParent = null;
    private ChartView tendencyView = null;
    protected IntradayChartRenderer chartHelper = null;

    private Context context = null;
    private QuoteRequestQueue dataProvider = null;
    private SymbolQuote quoteInfo = null;
    private MinuteData tickList = null;
    private OrderState tickData = null;
    private SessionTimes sectionInfo;
    private SessionTimes sections = null;

    /**
     * Last seen reference price, last price, no-trade text and traded quantity. bindData seeds
     * them and onTradeEvent refreshes them under the view's lock.
     */
    private double referencePrice = 0f;
    private double lastPrice;
    private String statusText ="";
    private int lastVolume = 0;

    /**
     * Volatile because the refresh thread reads both on every loop pass. Clearing refreshing, or
     * replacing refreshThread, makes the running loop exit.
     */
    private volatile boolean refreshing = false;
    private volatile Thread refreshThread = null;

    /**
     * In updateSectionButton, 2 keeps all sections, while 0 and 1 narrow to section index 0 or 1
     * when allowed. bindData overwrites this value from the source.
     */
    private int sectionMode = 2;
    /**
     * Reused across binds; buildTickBuckets clears and refills it before it is handed to the chart
     * view.
     */
    private TickBucketList bucketList = new TickBucketList();

    /**
     * Last bitmap returned by getBitmap; it is recycled on the next call.
     */
    private Bitmap snapshot = null;

    /**
     * Built without a Looper argument, so messages run on the Looper of the thread that constructs
     * this view. Code 7000 is posted by the section button click, and stopRefreshThread clears
     * both codes.
     */
    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 7000:
                    if (listener != null) {listener.onTickRefresh();}
                    break;
                case 6005:
                    if (listener != null) {listener.onQuoteRefresh();}
                    break;
                default:
                    super.handleMessage(message);
                    break;
            }
        }
    };

    /**
     * Each answer forwards to one TickViewSource query without a null check; the pairing is fixed
     * here, e.g. getBackgroundColor returns source.getTickCount().
     */
    ChartView.ChartState tendencyCallbacks = new ChartView.ChartState() {
        @Override public boolean isVolumeVisible() { return source.isExpanded(); }

        @Override public boolean isLineHidden() { return source.isPriceVisible(); }

        @Override public boolean isSelectionEnabled() { return source.isTickVisible(); }

        @Override public boolean isFixedWidth() { return source.isFuture(); }

        @Override public boolean isZoomLocked() { return source.isSectionVisible(); }

        @Override public boolean isLongPressEnabled() { return source.isCompact(); }

        @Override public boolean isIndicatorVisible() { return source.isTradable(); }

        @Override public double getLabelSize() { return source.getScale();}

        @Override public IntradayChartRenderer.PulseStyle getChartStyle() { return source.getChartStyle(); }

        @Override public int getBackgroundColor() { return source.getTickCount(); }
    };

    /**
     * Handles ChartView events. Zoom and crosshair changes are passed straight to the listener as
     * section-mode and tick-mode changes.
     */
    protected ChartView.ChartListener tendencyListener = new ChartView.ChartListener() {
        @Override public void onZoomChanged(boolean resetMode)  {
            listener.onSectionModeChanged(resetMode);
        }

        @Override public void onCrosshairChanged(boolean useStatus) {
            listener.onTickModeChanged(useStatus);
        }

        // When sections are supported, the selected position fills this view's own tick time,
        // price, change and volume fields. Otherwise, and only when useStatus is set, it fills the
        // source's slot text views, passing secondText first, then firstText, thirdText,
        // fourthText and fifthText.
        @Override
        public void onItemSelected(int position, boolean useStatus) {
            if (source != null && true == source.isSectionSupported()) {
                if (chartHelper != null) {
                    setTickRawInfoVisible(View.VISIBLE);
                    chartHelper.bindPriceViews(position, tickTimeView, tickPriceView,
                            tickFluctuationView, tickVolView, useStatus);
                }
            }
            else if (source != null && useStatus) {
                NewsTextViews slot = source.getTickSlot(useStatus);
                if (chartHelper != null && slot != null) {
                    chartHelper.bindQuoteViews(position, slot.secondText, slot.firstText,
                            slot.thirdText, slot.fourthText, slot.fifthText);
                }
            }
        }

        // The renderer fills close, high and low only when the price area is shown;
        // updateVisibility hides that area otherwise.
        @Override public void onDataReady() {
            if (source != null && chartHelper != null && true == source.isPriceVisible()) {
                chartHelper.bindOrderBook(closePriceView, highPriceView, lowPriceView);
            }
        }

        // Calls onQuoteHidden first, then hides the tick detail fields again when the source has
        // tick display off.
        @Override public void onRedraw() {
            listener.onQuoteHidden();
            if (source != null && !source.isTickVisible()) { setTickRawInfoVisible(View.INVISIBLE); }
        }
    };

    /**
     * Settings the renderer reads while drawing; attachSource installs them. Entries that check
     * for a null source fall back to fixed defaults, such as 12 for tick text and 9 for price
     * text.
     */
    private IntradayChartRenderer.ChartSettings renderCallbacks = new IntradayChartRenderer.ChartSettings() {
        @Override public double getTickTextSize() { return source == null?12D:source.getAxisTextSize(); }

        // True only for market type 122; false when no source is attached.
        @Override public boolean isMinPriceClamped() { return source != null  && source.getMarketType() == 122; }

        @Override public int getFrameInterval() {
            return 33;
        }

        @Override public boolean showExtremeLabels() { return source.isBidVisible(); }

        // Market types 21, 22 and 31 ignore the low limit; any other type, or no source, keeps it.
        @Override public boolean isIgnoreLowLimit() {
            boolean ignoreLimit = false;

            if (source != null) {
                byte type = source.getMarketType();
                if (21 == type || 31 == type || 22 == type) {
                    ignoreLimit = true;
                }
            }

            return ignoreLimit;
        }

        @Override public boolean isPercentVisible() { return source.isAlertShown(); }

        @Override public boolean isMidVisible() { return source.hasDepth(); }

        @Override public boolean isFullRange() { return source == null? false:source.isSectionVisible(); }

        @Override public boolean isAnchoredLabels() { return source.isFloatingEnabled(); }

        @Override public boolean isLineOnly() { return source == null? false: source.isAutoScale(); }

        // Dark only for market types 1 or 106 when display value 118 is not "0" and the source is
        // ready; a null quoteInfo yields false.
        @Override public boolean isDarkTheme() {
            boolean isDark = false;
            if (source != null) {
                byte type = source.getMarketType();
                if ((type == 1 || type == 106)
                        && null != quoteInfo
                        && !quoteInfo.getDisplayValue(118).equals("0")
                        && true == source.isReady()) {

                    isDark = true;
                }
            }
            return isDark;
        }

        // Needs minute data: the text shows when tickList has at least one bar or
        // source.isSectionVisible() is true; a null tickList hides it.
        @Override public boolean isPriceTextVisible() { return null != tickList && (tickList.getBarCount() > 0 || source.isSectionVisible()); }

        @Override public double getPriceTextSize() { return source == null? 9D: source.getLowerLimit(); }
    };

    /**
     * The renderer is created once here and passed to each ChartView that updateVisibility builds
     * later; source and listener stay null until attachSource.
     */
    public TickTendencyView(Context context,
                            QuoteRequestQueue dataProvider) {
        super(context);
        this.context = context;
        this.dataProvider = dataProvider;

        chartHelper = new IntradayChartRenderer(this.context);

        initView();
    }

    /**
     * Rewrites sections in place from sectionInfo to match the mode. It shows the mode as the
     * section button icon when sections are supported, or otherwise as text through the listener.
     * Modes 0 and 1 narrow only for market types 1 or 109 with at least two sessions; any other
     * case keeps all sections. Nothing happens while sectionInfo is null, and sections must
     * already be set, which bindData ensures.
     */
    private void updateSectionButton(int mode) {
        if (null != sectionInfo) {
            // 依據全盤、左半盤、右半盤改變圖形按鈕顯示
            switch (mode) {
                case 2:
                    sections.copyFrom(sectionInfo);
                    if (true == source.isSectionSupported()) {
                        sectionButton.setBackgroundResource(DrawableRes.mbkui_icon_fragment_quote_tendency_view_section_all);   // 圖形按鈕顯示全盤
                    } else {
                        listener.showSectionText("全");
                    }
                    break;

                case 0:
                    if (null != source && (source.getMarketType() == 1 || source.getMarketType() == 109) && sectionInfo.size >= 2) {
                        int sizeArray[] = new int[1];
                        int offsetArray[] = new int[1];

                        // The chosen section's start (minutes) and end (offsets) become the only
                        // entry, e.g. mode 0 with minutes[0]=525 and offsets[0]=825 leaves the
                        // single section 525..825.
                        sizeArray[0] = sectionInfo.minutes[mode];
                        offsetArray[0] = sectionInfo.offsets[mode];
                        sections.set(1, sizeArray, offsetArray);

                        if (true == source.isSectionSupported()) {
                            sectionButton.setBackgroundResource(DrawableRes.mbkui_icon_fragment_quote_tendency_view_section_0);   // 圖形按鈕顯示左半盤
                        } else {
                            listener.showSectionText("下");
                        }
                    }
                    else {
                        sections.copyFrom(sectionInfo);
                        if (true == source.isSectionSupported()) {
                            sectionButton.setBackgroundResource(DrawableRes.mbkui_icon_fragment_quote_tendency_view_section_all);   // 圖形按鈕顯示全盤
                        } else {
                            listener.showSectionText("全");
                        }
                    }
                    break;

                case 1:
                    if (null != source && (source.getMarketType() == 1 || source.getMarketType() == 109) && sectionInfo.size >= 2) {
                        int sizeArray[] = new int[1];
                        int offsetArray[] = new int[1];

                        sizeArray[0] = sectionInfo.minutes[mode];
                        offsetArray[0] = sectionInfo.offsets[mode];
                        sections.set(1, sizeArray, offsetArray);

                        if (true == source.isSectionSupported()) {
                            sectionButton.setBackgroundResource(DrawableRes.mbkui_icon_fragment_quote_tendency_view_section_1);   // 圖形按鈕顯示右半盤
                        } else {
                            listener.showSectionText("上");
                        }
                    }
                    else {
                        sections.copyFrom(sectionInfo);
                        if (true == source.isSectionSupported()) {
                            sectionButton.setBackgroundResource(DrawableRes.mbkui_icon_fragment_quote_tendency_view_section_all);   // 圖形按鈕顯示全盤
                        } else {
                            listener.showSectionText("全");
                        }
                    }
                    break;

                // Unknown modes behave like mode 2.
                default:
                    sections.copyFrom(sectionInfo);
                    if (true == source.isSectionSupported()) {
                        sectionButton.setBackgroundResource(DrawableRes.mbkui_icon_fragment_quote_tendency_view_section_all);   // 圖形按鈕顯示全盤
                    } else {
                        listener.showSectionText("全");
                    }
                    break;
            }
        }
    }

    @Override protected int getLayoutResourceId() { return LayoutRes.mbkui_layout_quote_tendency_view; }

    @Override protected void onInflated(LayoutInflater inflater) {
        tickInfoColumn = (RelativeLayout) findViewById(IdResources.rl_tick_info_column);
        tickTimeView = (TextView) findViewById(IdResources.tv_tick_time);
        tickPriceView = (NewPriceView) findViewById(IdResources.tv_tick_price);
        tickFluctuationView = (NewPriceView) findViewById(IdResources.tv_tick_fluctuation);
        tickVolView = (TextView) findViewById(IdResources.tv_tick_vol);

        priceArea = (ConstraintLayout) findViewById(IdResources.cl_price_area);;
        highPriceView = (NewPriceView) findViewById(IdResources.tv_high_price);
        closePriceView = (NewPriceView) findViewById(IdResources.tv_close_price);
        lowPriceView = (NewPriceView) findViewById(IdResources.tv_low_price);

        sectionButton = (ImageButton) findViewById(IdResources.btn_section);;
        tendencyParent = (LinearLayout) findViewById(IdResources.ll_tendency_parent);
    }

    @Override protected void initEvents() { }

    /**
     * A tap on the section button becomes message 7000, which the handler delivers to
     * listener.onTickRefresh on the handler's thread.
     */
    @Override public void onClick(View view) {
        if (view.getId() == sectionButton.getId()) {
            Message msg = new Message();
            msg.what = 7000;
            messageHandler.sendMessage(msg);
        }
    }

    @Override protected void initData() { }

    /**
     * Ignored until a source is attached, and unless the market and symbol match it; symbol must
     * not be null. Expects bindData to have created tendencyView. Refreshes the cached quote
     * values, copies the status phase into the chart's draw mode, and redraws, telling the chart
     * whether the traded quantity changed.
     */
    public void onTradeEvent(byte market, String symbol) {
        if (null == source) { return; }

        if (market == source.getMarketType() && symbol.equals(source.getSymbolCode())) {
            boolean volumeChanged = false;

            // Locks on the view, the same monitor buildTickBuckets uses, so cache updates and the
            // redraw do not interleave with a bucket rebuild.
            synchronized (this) {
                // 更新參考價
                if (null != quoteInfo) {
                    double reference = quoteInfo.getValue(43);
                    if (referencePrice != reference) {
                        referencePrice = reference;
                    }

                    String status = quoteInfo.getNoTradeText();
                    if (false == statusText.equals(status)) { statusText = status; }

                    // A value-3 price below 0.001 counts as missing and value 9 is used instead,
                    // e.g. 0 falls back while 0.01 is kept.
                    double last = quoteInfo.getValue(3);
                    if (last < 0.001) { last = quoteInfo.getValue(9); }

                    if (lastPrice != last) { lastPrice = last; }
                }

                // 更新成交數量
                if (null != tickData) {
                    if (tendencyView.drawMode != tickData.phase) { tendencyView.drawMode = tickData.phase; }

                    // Only a change in quantity sets volumeChanged, so a repeat event with the
                    // same quantity redraws without the volume flag.
                    if (lastVolume != tickData.quantity) {
                        lastVolume = tickData.quantity;
                        volumeChanged = true;
                    }
                }

                // 畫新線
                tendencyView.updateView(volumeChanged);
            }
        }
    }

    /**
     * Volume and depth updates for the bound symbol both just reload the chart view; events for
     * other symbols are ignored.
     */
    @Override public void onVolumeUpdate(byte market, String symbol) {
        if (null != source && market == source.getMarketType() && symbol.equals(source.getSymbolCode())) {
            tendencyView.reload();}
    }

    @Override public void onDepthUpdate(byte market, String symbol) {
        if (null != source && market == source.getMarketType() && symbol.equals(source.getSymbolCode())) {
            tendencyView.reload();}
    }

    @Override protected void onNewsUpdated() { }

    @Override protected void onQuoteReloaded() { }

    @Override protected void onDisconnected2() { }

    /**
     * Sums each section's length in minutes, from sections.minutes (start) to sections.offsets
     * (end). An end earlier than its start is moved forward by 1440, e.g. 1380..60 becomes
     * 1380..1500 and adds 120. An empty sections list gives 0.
     */
    private int totalMinutes() {
        int total = 0;

        // 計算總分鐘數
        for (int i = 0; i < sections.size; i++) {
            int start = sections.minutes[i];
            int end = sections.offsets[i];
            if (end < start) { end += 1440; }
            total += (end - start);
        }

        return total;
    }

    /**
     * Rebuilds bucketList from sections under the view's lock. It returns early, leaving the list
     * as it was, when source or sections is null. Each minute becomes one column, and a bucket is
     * added at every whole hour and at each section's first and last minute.
     */
    private void buildTickBuckets() {
        synchronized (this) {
            if (null == source) { return; }
            if (null == sections) { return; }

            // Clearing first keeps buckets from piling up across binds; the range starts at 0.
            bucketList.clear();
            bucketList.setRange(0, totalMinutes());

            int count = 0;
            int moment = 0;

            for (int i = 0; i < sections.size; i++) {
                int begin = sections.minutes[i];
                int finish = sections.offsets[i];
                if (finish < begin) { finish += 1440; }

                // Both ends are included, so a 525..825 section takes columns 0..300 and the next
                // section starts at column 301.
                for (int minute = begin; minute <= finish; minute++) {
                    if (0 == minute % 60 || minute == begin
                            || minute == finish) {
                        String txt = "";
                        int start = sections.minutes[i];
                        // For market types 1 or 109 with two or more sections, an hour mark stays
                        // blank when the running bucket count is even. Otherwise an hour mark is
                        // labeled, unless it is the end of a section other than the last; marks
                        // off the hour stay blank. E.g. for a first section from 525, the 525
                        // bucket (count 0) is blank, 540 (count 1) reads "9", and 600 (count 2) is
                        // blank.
                        if (0 == minute % 60
                                && (source.getMarketType() == 1 || source.getMarketType() == 109)
                                    && sections.size >= 2 && count % 2 == 0) {
                            // 不顯示小時文字
                        } else if (0 == minute % 60 && (minute != sections.offsets[i] || i >= sections.size - 1)) {
                            // Minutes past 1440 come from a wrapped section end, so 1500 gives
                            // hour 25, shown as 1.
                            int hour = minute / 60;
                            if (hour >= 24) { hour -= 24; }
                            txt = Integer.toString(hour);
                        }
                        // Counted for every bucket on this path, labeled or not, but not for the
                        // highlighted copies.
                        ++count;

                        TickBucket tv = new TickBucket();
                        tv.column = moment;
                        tv.label = txt;
                        bucketList.addBucket(tv);

                        // 兩段交界處再加入標記
                        if ((source.getMarketType() == 1 || source.getMarketType() == 109)
                                && sections.size >= 2
                                && ((1 == i && minute == sections.minutes[i]) || (0 == i && minute == sections.offsets[i]))) {
                            // At the join of the first two sections (end of section 0, start of
                            // section 1), for market types 1 or 109, a highlighted copy with the
                            // same column and label follows the normal bucket.
                            TickBucket tv2 = new TickBucket();
                            tv2.column = moment;
                            tv2.label = txt;
                            tv2.highlighted = true;
                            bucketList.addBucket(tv2);
                        }
                    }
                    // Advances once per minute and carries over from one section to the next, so
                    // columns run on without gaps between sections.
                    moment += 1;
                }
            }
        }
    }

    /**
     * A null sectionInfo keeps the section button hidden. The chart view is rebuilt
     * each time, so earlier ChartView state is dropped.
     */
    private void updateVisibility() {
        // 設定分盤按鈕顯示
        if (null != source && true == source.isSectionSupported()) {
            // The section button is shown only for market types 1 or 109 with at least two
            // sessions. It belongs to this view when sections are supported; otherwise its
            // visibility is passed to the listener.
            sectionButton.setVisibility(View.GONE);
            if (null != source && (source.getMarketType() == 1 || source.getMarketType() == 109)
                    && null != sectionInfo && sectionInfo.size >= 2) { sectionButton.setVisibility(View.VISIBLE); }
        } else {
            listener.setSectionButtonVisibility(View.GONE);
            if (null != source && (source.getMarketType() == 1 ||source.getMarketType() == 109)
                    && null != sectionInfo && sectionInfo.size >= 2) { listener.setSectionButtonVisibility(View.VISIBLE); }
        }
        // Runs after bindData has set sections and sectionMode, because it rewrites sections for
        // the chart.
        updateSectionButton(sectionMode);

        // 創建圖形控制組件
        tendencyParent.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each new ChartView shares chartHelper and the data queue and gets the callbacks above;
        // bindData hands it data afterwards.
        tendencyView = new ChartView(context, chartHelper, dataProvider);
        tendencyView.setListeners(tendencyCallbacks, tendencyListener);
        tendencyParent.addView(tendencyView, params);

        // 未顯示分時時,分時資訊區塊隱藏
        if (null != source && true != source.isSectionSupported()) { tickInfoColumn.setVisibility(View.GONE); }
        // Tick detail fields are only made INVISIBLE and keep their space, while the tick column
        // and price area are removed from layout with GONE.
        if (null != source && true != source.isTickVisible()) { setTickRawInfoVisible(View.INVISIBLE); }
        if (null != source && true != source.isPriceVisible()) { priceArea.setVisibility(View.GONE); }
    }

    /**
     * Loads the symbol's data and rebuilds the chart; call it after attachSource. Order matters:
     * sections and mode are read before updateVisibility narrows sections and creates
     * tendencyView. Seeding drawMode needs that view, buckets need the narrowed sections, and the
     * refresh thread needs the data set on the chart.
     */
    public void bindData() {
        if (null == source && null == tendencyView) { return; }
        // Bottom padding is the source scale converted by ScaleAdapter's vertical scaling, plus 10
        // pixels.
        priceArea.setPadding(0, 0, 0, ScaleAdapter.getInstance(context).scaleVertical(source.getScale()) + 10);
        quoteInfo = dataProvider.getData(source.getMarketType(), source.getSymbolCode());
        tickList = dataProvider.getMin(source.getMarketType(), source.getSymbolCode());
        tickData = dataProvider.getMarketStatus(source.getMarketType(), source.getSymbolCode());
        sectionInfo = dataProvider.getSectionTime(source.getMarketType(), source.getSymbolCode());
        // sections comes from the source, while sectionInfo comes from the queue;
        // updateSectionButton copies from the second into the first.
        sections = source.getSectionInfo();
        sectionMode = source.getSectionMode();

        // 抓取現在最新狀況
        updateVisibility();
        if (null != quoteInfo) {
            referencePrice = quoteInfo.getValue(43);
            lastPrice = quoteInfo.getValue(3);
            statusText = quoteInfo.getNoTradeText();
        }
        if (null != tickData) {
            lastVolume = tickData.quantity;
            tendencyView.drawMode = tickData.phase;
        }

        buildTickBuckets();
        tendencyView.setData(quoteInfo, tickList, tickData, sections, bucketList);
        // Each bind starts a new refresh thread. Storing it in refreshThread makes any earlier
        // loop exit on its next check.
        startRefreshThread();
    }

    /**
     * Scales the tick column, titles and price views, then lets each price view auto-size against
     * 12.
     */
    @Override
    protected void setTextSizeAndLayoutParams(ScaleAdapter sizeAdapter) {
        sizeAdapter.applyScale(tickInfoColumn);
        sizeAdapter.scaleTextView((TextView) findViewById(IdResources.tv_tick_price_title));
        sizeAdapter.scaleTextView((TextView) findViewById(IdResources.tv_tick_vol_title));

        sizeAdapter.scaleTextView(tickTimeView);
        sizeAdapter.applyScale(tickPriceView);
        sizeAdapter.applyScale(tickFluctuationView);
        sizeAdapter.scaleTextView(tickVolView);

        sizeAdapter.applyScale(highPriceView);
        sizeAdapter.applyScale(closePriceView);
        sizeAdapter.applyScale(lowPriceView);

        tickPriceView.applyAutoSize(sizeAdapter, 12D);
        tickFluctuationView.applyAutoSize(sizeAdapter, 12D);
        highPriceView.applyAutoSize(sizeAdapter, 12D);
        closePriceView.applyAutoSize(sizeAdapter, 12D);
        lowPriceView.applyAutoSize(sizeAdapter, 12D);

        sizeAdapter.applyScale(sectionButton);
    }

    /**
     * Shows or hides the four tick value fields and their two title labels together.
     */
    protected void setTickRawInfoVisible(int visibility) {
        tickTimeView.setVisibility(visibility);
        tickPriceView.setVisibility(visibility);
        tickFluctuationView.setVisibility(visibility);
        tickVolView.setVisibility(visibility);
        findViewById(IdResources.tv_tick_price_title).setVisibility(visibility);
        findViewById(IdResources.tv_tick_vol_title).setVisibility(visibility);
    }

    /**
     * Lays out the chart bitmaps, then starts a loop that asks the chart to draw. After a
     * successful draw it waits 33 ms, the same value as renderCallbacks' frame interval; otherwise
     * it idles 500 ms for market type 1 or 200 ms for other types. Requires tendencyView, so
     * bindData must have run.
     */
    public void startRefreshThread() {
        refreshing = true;
        tendencyView.layoutBitmaps();

        refreshThread = new Thread() {
            @Override public void run() {
                // Inside the thread, this is the Thread itself, so a newer startRefreshThread that
                // replaces refreshThread ends this loop.
                while (true == refreshing && this == refreshThread) {
                    synchronized (this) {
                        try {
                            if(tendencyView.tryDraw()) { Thread.sleep(33); }
                            else if(null != source && 1 == source.getMarketType()) { Thread.sleep(500); }
                            else { Thread.sleep(200); }
                        } catch (InterruptedException error) {
                            // Interrupts and runtime errors are logged and the loop goes on, so
                            // only the two flags stop it.
                            RdLog.logException("RDLog:", error);
                        } catch (RuntimeException e) {
                            RdLog.logException("RDLog:", e);
                        }
                    }
                }
            }
        };
        refreshThread.start();
    }

    /**
     * Ends the loop on its next check, drops pending 6005 and 7000 messages, and releases the
     * chart view. The thread may still be inside a sleep when this returns.
     */
    public void stopRefreshThread() {
        refreshing = false;
        messageHandler.removeMessages(6005);
        messageHandler.removeMessages(7000);
        tendencyView.release();
    }

    /**
     * Draws the chart into a new ARGB_8888 bitmap the size of this view. The bitmap returned by
     * the previous call is recycled first, so callers must stop using it before calling again.
     */
    public Bitmap getBitmap() {
        if (null != snapshot) {
            snapshot.recycle();
        }

        try {
            snapshot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            RdLog.error("RDLOG", "e=" + e.toString());
        }

        tendencyView.draw(true, snapshot);
        return snapshot;
    }

    /**
     * Must come before bindData; source must not be null. Installs the renderer settings and, when
     * sections are supported, makes this view handle section button taps.
     */
    public void attachSource(TickViewSource source, TickViewListener listener) {
        this.source = source;
        this.listener = listener;

        chartHelper.setSettings(renderCallbacks);
        if (true == source.isSectionSupported()) { sectionButton.setOnClickListener(this); }
    }
}
