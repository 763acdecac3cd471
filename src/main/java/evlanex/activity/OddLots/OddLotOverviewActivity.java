/*
 * Hosts the odd-lot overview screen. It reads the symbol and service id from the launching intent,
 * hides the inventory frame, and fills four frames with an info fragment, an intraday tendency
 * chart, a five-level bid/ask book and a recent-ticks list. The activity itself is the host and
 * listener for the chart, bid/ask and tick fragments. It answers their configuration queries with
 * mostly fixed values and turns their order callbacks into OrderChecker calls on the current
 * symbol. symbolId, symbolName and serviceId are the shared state every host method reads, so
 * loadIntentExtras has to run before setupFragments hands serviceId to the info fragment. The
 * chart's lock toggle is stored through AppSettings, and isRealtime reads the same flag back.
 */
package evlanex.activity.OddLots;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.evlanex.securities.mBroker.R;

import jaltaNo.OrderServiceClient;
import jaltaNo.TradeSession;

import torbeVex.object.BaseOrderChecker;

import melreRen.base.QuoteRequestQueue;
import melreRen.fragment.NewsTextViews;
import melreRen.fragment.chart.IntradayChartRenderer;
import melreRen.fragment.chart.QuoteTendencyFragment;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.fragment.stocktick.StockTickFragment2;

import app.stockinfo.OddLotInfoFragment;
import app.quote.bidask.BidAskFragment2;
import app.event.base.ScaleAdapter;
import torbeVex.object.AppSettings;
import app.order.check.OrderChecker;

import evlanex.activity.BaseActivity;

/**
 * 零股總覽畫面
 */
public class OddLotOverviewActivity extends BaseActivity
        implements
            QuoteTendencyFragment.TendencyHost,
            QuoteTendencyFragment.TendencyListener,
            BidAskFragment2.SymbolHost,
            BidAskFragment2.OrderCallback,
            StockTickFragment2.TickHost,
            StockTickFragment2.OnPriceClickListener {

    // ========== Views ==========
    private FrameLayout infoFrame = null;
    /**
     * Kept as a field even though it is hidden, so bindSkinViews can still apply scaling to it.
     */
    private FrameLayout inventoryFrame = null;        // 庫存區（隱藏）
    private FrameLayout tendencyFrame = null;          // 走勢圖
    private FrameLayout bidAskFrame = null;             // 買賣五檔
    private FrameLayout lastTickFrame = null;           // 最近成交

    // ========== Fragments ==========
    private OddLotInfoFragment infoFragment = null;
    private QuoteTendencyFragment tendencyFragment = null;
    private BidAskFragment2 bidAskFragment = null;
    private StockTickFragment2 lastTickFragment = null;

    // ========== 資料 ==========
    private byte serviceId = 16;
    /**
     * These defaults stay in place when the intent has no extras or lacks a key; every host method
     * and order call reads these three fields.
     */
    private String symbolId = "";
    private String symbolName = "";

    // ========== 初始化 ==========

    @Override
    protected int getLayoutResId() {
        return R.layout.mbkapp_layout_activity_odd_lot_overview;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText("\u96f6\u80a1");

        // All five frames are looked up first. The inventory frame is then hidden and the intent
        // extras are parsed last, which sets serviceId and the symbol fields that setupFragments
        // and the host methods read afterwards.
        infoFrame = findViewById(R.id.frameLayout_oddlot_info);
        inventoryFrame = findViewById(R.id.frameLayout_oddlot_inventory);
        tendencyFrame = findViewById(R.id.frameLayout_tendency);
        bidAskFrame = findViewById(R.id.frameLayout_bidAsk);
        lastTickFrame = findViewById(R.id.frameLayout_lastTick);

        // 庫存區不顯示
        inventoryFrame.setVisibility(View.GONE);

        // 解析 Intent
        loadIntentExtras();
    }

    @Override
    protected void setupFragments(FragmentManager fm) {
        // Built with the serviceId already loaded from the intent; the info fragment's host
        // captures that value, so a later change to the field does not reach it.
        infoFragment = createInfoFragment(serviceId);

        // 走勢圖
        tendencyFragment = new QuoteTendencyFragment();

        // 買賣五檔
        bidAskFragment = new BidAskFragment2();

        // 最近成交
        lastTickFragment = new StockTickFragment2();

        // Commit transaction
        FragmentTransaction ft = fm.beginTransaction();
        // One transaction replaces each container's content, and each fragment is tagged with its
        // own toString. Because replace drops any fragment already in that frame, running this
        // again does not stack duplicates.
        ft.replace(R.id.frameLayout_oddlot_info, (Fragment) infoFragment, infoFragment.toString());
        ft.replace(R.id.frameLayout_tendency, (Fragment) tendencyFragment, tendencyFragment.toString());
        ft.replace(R.id.frameLayout_bidAsk, (Fragment) bidAskFragment, bidAskFragment.toString());
        ft.replace(R.id.frameLayout_lastTick, (Fragment) lastTickFragment, lastTickFragment.toString());
        // commit schedules the transaction instead of running it at once, so the fragments are not
        // yet attached when this method returns.
        ft.commit();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setupFunctionButtons() {
    }

    // ========== SkinViewBinder ==========
    @Override
    protected void bindSkinViews(ScaleAdapter adapter) {
        super.bindSkinViews(adapter);

        // Scaling covers every frame, the hidden inventory one included, plus the two section
        // title rows and their text views, which are looked up by id on each call.
        adapter.applyScale(infoFrame);
        adapter.applyScale(inventoryFrame);
        adapter.applyScale(tendencyFrame);
        adapter.applyScale(bidAskFrame);
        adapter.applyScale(lastTickFrame);
        // Five-level order books title
        adapter.applyScale(findViewById(R.id.ll_bidAsk_title));
        adapter.applyScale(findViewById(R.id.tv_bidAsk_title));
        // Recent transactions title
        adapter.applyScale(findViewById(R.id.ll_lastTick_title));
        adapter.applyScale(findViewById(R.id.tv_lastTick_title));
    }

    // ========== SymbolHost ==========
    @Override
    public SymbolObj getSymbol() {
        // Builds a fresh SymbolObj on each call from the current symbol fields, with the same
        // quote type 17 that getQuoteType returns.
        return new SymbolObj(symbolId, symbolName, (byte) 17);
    }

    @Override
    public OrderServiceClient getOrderService() {
        // Hands the bid/ask fragment the orderManager field, which is not declared in this class.
        return orderManager;
    }

    // ========== 介面回呼 ==========
    @Override
    public boolean isLandscapeAllowed() {
        // The host queries from here on return fixed answers, with three exceptions: isRealtime
        // and getChartMode read AppSettings on every call, and getSymbolCode returns the current
        // symbolId.
        return true;
    }

    @Override
    public boolean isDepthAvailable() {
        return false;
    }

    @Override
    public boolean isTouchEnabled() {
        return true;
    }

    @Override
    public boolean isAutoScale() {
        return true;
    }

    @Override
    public boolean isZoomEnabled() {
        return false;
    }

    @Override
    public boolean isScrollEnabled() {
        return false;
    }

    @Override
    public boolean isCrosshairEnabled() {
        return false;
    }

    @Override
    public boolean isGridVisible() {
        return false;
    }

    @Override
    public boolean isAxisVisible() {
        return false;
    }

    @Override
    public boolean isLabelVisible() {
        return true;
    }

    @Override
    public boolean isPriceLineVisible() {
        return false;
    }

    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }

    @Override
    public boolean isMarketOpen() {
        return false;
    }

    @Override
    public boolean isRealtime() {
        // Reads the same flag that onLockChanged writes, so toggling the chart lock changes what
        // this returns on the next query.
        return AppSettings.getInstance2(this).isTypeLimit();
    }

    @Override
    public int getMaxRows() {
        return 5;
    }

    @Override
    public String getSymbolCode() {
        return symbolId;
    }

    @Override
    public byte getQuoteType() {
        return 17;
    }

    @Override
    public int getChartMode() {
        return AppSettings.getInstance2(this).getSectionMode();
    }

    @Override
    public QuoteTendencyFragment.TendencyConfig getStyleConfig() {
        // A new config is made on each call, with the large and small sizes both set to 12.0.
        QuoteTendencyFragment.TendencyConfig config = new QuoteTendencyFragment.TendencyConfig();
        config.largeSize = 12.0;
        config.smallSize = 12.0;
        return config;
    }

    @Override
    public IntradayChartRenderer.PulseStyle getPagerAdapter() {
        return new IntradayChartRenderer.PulseStyle();
    }

    // ========== BidAskFragment2.OrderCallback ==========
    @Override
    public void placeOrder(int row, int price, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType type,
            QuoteRequestQueue rq, TradeSession session) {
        // A new OrderChecker is created for each order from the queue and session the fragment
        // passes in; the order uses this screen's serviceId and symbol fields with the tapped
        // price.
        new OrderChecker(this, rq, session).placeOrder(serviceId, symbolId, symbolName, price, type);
    }

    @Override
    public void placeOrderForSymbol(SymbolObj aSymbolObj, int row,
            T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType type,
            QuoteRequestQueue queue, TradeSession tradeSession, String ACCNO) {
        // Forwards the tapped row and the account number to placeOrderByPrice, with the symbol
        // taken from the activity's own fields.
        new OrderChecker(this, queue, tradeSession).placeOrderByPrice(serviceId, symbolId, symbolName, row, ACCNO, type);
    }

    // ========== TickHost ==========
    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public NewsTextViews getChart(boolean isFullscreen) {
        // No chart is supplied to the tick fragment; callers get null.
        return null;
    }

    @Override
    public void setPrice(double price) {
    }

    @Override
    public void onRefresh() {
        // Both refresh callbacks do nothing until setupFragments has created the chart fragment.
        if (tendencyFragment != null) {
            // Stored settings are reloaded first so the redrawn chart sees the section mode and
            // lock flag that getChartMode and isRealtime read; onReload below skips the reload and
            // only redraws.
            AppSettings.getInstance2(this).loadSettings();
            tendencyFragment.refreshAll();
        }
    }

    @Override
    public void onReload() {
        if (tendencyFragment != null) {
            tendencyFragment.refreshAll();
        }
    }

    @Override
    public void onLockChanged(boolean isLock) {
        AppSettings.getInstance2(this).setTypeLimit(isLock);
    }

    @Override
    public void onPageChanged(int pageIndex) {
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }

    public void onStateChanged() {
    }

    @Override
    public void onTap() {
    }

    // ========== OnPriceClickListener ==========
    @Override
    public void onPriceSelected(int position, String symbolId, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType type, QuoteRequestQueue rq) {
    }

    @Override
    public void onTextChanged(String s) {
    }

    @Override
    public int getPeriodType() {
        return 0;
    }

    @Override
    protected boolean handleMessage(Message msg) {
        return false;
    }

    // ========== Helpers ==========
    private void loadIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // Without extras every field keeps its default: service 16 and an empty symbol id and
        // name.
        if (extras == null) return;

        // Each getter falls back to its default when the key is missing, so a partial bundle still
        // leaves none of the fields null.
        serviceId = extras.getByte("ServiceID", (byte) 16);
        symbolId = extras.getString("SymbolID", "");
        symbolName = extras.getString("SymbolName", "");
    }

    private OddLotInfoFragment createInfoFragment(byte serviceId) {
        OddLotInfoFragment f = new OddLotInfoFragment();
        // The anonymous host reads symbolId and symbolName at call time, so it sees later changes
        // to those fields. serviceId, by contrast, is the parameter captured at creation, and it
        // shadows the field.
        f.setHost(new OddLotInfoFragment.Host() {
            @Override
            public SymbolObj getSymbolObj() {
                return new SymbolObj(symbolId, symbolName, serviceId);
            }

            @Override
            public OrderServiceClient getOrderService() {
                return getOrderClient();
            }

            @Override
            public boolean isReady() {
                // Reports ready on every call, with no condition.
                return true;
            }

            @Override
            public BaseOrderChecker createOrderChecker(QuoteRequestQueue rq, TradeSession session) {
                // The rq and session arguments are not used; the checker is built from the
                // activity's own tradeController and tradeSession fields.
                return new OrderChecker(OddLotOverviewActivity.this, tradeController, orderService);
            }
        });
        return f;
    }
}
