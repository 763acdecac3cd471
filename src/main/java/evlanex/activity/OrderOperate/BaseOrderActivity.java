/*
 * Reads the opener's intent extras once into fields, puts a single StockOrderFragment in the
 * container, and then answers that fragment's callbacks from those fields. The fragment reads
 * symbol, side, trade type, board and price through the provider getters. It writes back through
 * selectSearchItem and refreshAfterOrder, which reset fields; selectSearchItem also rebuilds the
 * form. Order-report pushes are turned into a NotifyItem and shown as a timed popup. The activity
 * and the fragment each get their own OrderServiceConnection.
 */
package evlanex.activity.OrderOperate;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evlanex.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;

import app.event.base.ScaleAdapter;
import app.notify.popup.NotifyPopupManager;
import app.order.stock.StockOrderFragment;
import jaltaNo.OrderServiceClient;
import melreRen.ui.component.NotifyItem;
import ralveLio.OrderServiceConnection;
import telbeVik.format.PushSOrder.PushSOrderResBase;
import telbeVik.format.PushSOrder.PushSOrderRes_EvlaNex;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.ETypes;
import torbeVex.base.order.MBkOrderUIActivity;
import torbeVex.object.AppSettings;

/**
 * The stock order screen: hosts StockOrderFragment and hands it what the opener put in the intent
 * (OrderChecker, menu 1793): "商品ServiceID", "商品SymbolID", "商品SymbolName", and optionally
 * "商品買賣別" (B/S), "商品交易別" (trade type), "商品盤別" (board), "取價欄位" (price column),
 * "直接取價文字" (price text). Order and fill reports (event 5600) are shown in NotifyPopupManager's
 * popup for the seconds of the order-push setting (SystemSettingsFragment; 0: not shown).
 */
public class BaseOrderActivity extends MBkOrderUIActivity
        implements StockOrderFragment.OrderDataProvider, StockOrderFragment.SearchFragmentHost {

    /**
     * Null until an intent with a non-empty symbol id arrives or a search item is picked;
     * getTradeType returns the stored board, which may be null, when this is null.
     */
    private SymbolObj symbol = null;
    private String buySellType = null;
    private String tradeType = null;
    private String boardType = null;
    private String priceString = null;
    /**
     * Price column from the intent, 0 when the extra is absent, and set back to 0 whenever a new
     * symbol is picked from search.
     */
    private int priceIndex = 0;
    /** The fragment registers its own listener on the order service, so it gets a client of its own. */
    private OrderServiceClient fragmentOrderService = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.mbkapp_layout_activity_order_operate;
    }

    @Override
    protected void initViews() {
        // With no extras every field keeps its null or 0 default, so the fragment starts with no
        // symbol, side, board or price.
        Bundle data = getIntent().getExtras();
        if (data == null) {
            return;
        }
        String id = data.getString("商品SymbolID");
        // An empty symbol (menu 1793) opens the fragment's symbol search.
        if (id != null && !id.isEmpty()) {
            // The service id falls back to 16 when the extra is missing.
            this.symbol = new SymbolObj(id, data.getString("商品SymbolName"), data.getByte("商品ServiceID", (byte) 16));
        }
        this.buySellType = data.getString("商品買賣別");
        this.tradeType = data.getString("商品交易別");
        this.boardType = data.getString("商品盤別");
        this.priceIndex = data.getInt("取價欄位", 0);
        this.priceString = data.getString("直接取價文字");
    }

    @Override
    protected void setupFragments(FragmentManager fm) {
        // The fragment is added only when the container is empty, so a recreated activity keeps
        // the fragment the manager restored instead of stacking a second one on top.
        if (fm.findFragmentById(R.id.order_fragment_container) == null) {
            fm.beginTransaction().add(R.id.order_fragment_container, new StockOrderFragment()).commit();
        }
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initOrderHelper(ScaleAdapter account) {
    }

    @Override
    protected OrderServiceClient createOrderService() {
        // The activity's own client, separate from the one getOrderService builds for the
        // fragment.
        return new OrderServiceConnection();
    }

    @Override
    protected void onSessionReady() {
    }

    @Override
    protected void onSessionLost() {
    }

    /** 5600: an order or fill report of the logged-in account. */
    @Override
    public void onMessage5600(PushSOrderResBase report) {
        // The setting is read on every push, so a change made in settings applies to the next
        // report without reopening this screen.
        int seconds = AppSettings.getInstance2(this).getPushOrderRes();
        // Reports of any other subclass and pushes that arrive while the activity is finishing are
        // dropped as well.
        if (!(report instanceof PushSOrderRes_EvlaNex) || isFinishing() || seconds == 0) {
            return;
        }
        PushSOrderRes_EvlaNex res = (PushSOrderRes_EvlaNex) report;
        NotifyItem item = new NotifyItem();
        // A title starting with "成交" marks a fill report; any other title, including an empty one,
        // counts as an order report.
        item.m_nNotifyType = res.getReplyTitle().startsWith("成交") ? NotifyItem.NOTIFY_TYPE_TRANSACTION_REPORT : NotifyItem.NOTIFY_TYPE_ORDER_REPORT;
        // Only a BSType cell named exactly "B" gives the red status; every other value, including
        // an empty name, gives green.
        item.m_nStatus = "B".equals(res.getCell(PushSOrderRes_EvlaNex.PushSOrderRes_EvlaNex_EnumType.BSType).getName()) ? NotifyItem.STATUS_RED : NotifyItem.STATUS_GREEN;
        item.m_strTitle = res.getReplyTitle();
        item.m_strSubTitle = res.getCell(PushSOrderRes_EvlaNex.PushSOrderRes_EvlaNex_EnumType.StockId).getName() + " "
                + res.getCell(PushSOrderRes_EvlaNex.PushSOrderRes_EvlaNex_EnumType.StockName).getName();
        // Two lines: the status text, then quantity and price, for example a Qty of "1000" and a
        // Price of "25.5" give "1000 @ 25.5".
        item.m_strContent = res.getStatusText() + "\n"
                + res.getCell(PushSOrderRes_EvlaNex.PushSOrderRes_EvlaNex_EnumType.Qty).getName() + " @ "
                + res.getCell(PushSOrderRes_EvlaNex.PushSOrderRes_EvlaNex_EnumType.Price).getName();
        // The result callback is empty, so nothing further happens here when the popup is shown or
        // closed.
        NotifyPopupManager.getInstance(this, null).showTimed(item, seconds, null, shown -> { });
    }

    // StockOrderFragment.OrderDataProvider

    @Override
    public int getPriceIndex() {
        // 0 when the opener gave no price column, and again after a search pick.
        return priceIndex;
    }

    /** The trade type (cash, margin, short); the fragment picks its radio button from it. */
    @Override
    public String getPriceCondition() {
        return tradeType;
    }

    @Override
    public String getBuySellType() {
        // Null when the opener named no side; a search pick keeps whatever side was given.
        return buySellType;
    }

    @Override
    public boolean isSearchActive() {
        // Both search flags are fixed at true, whatever the intent carried.
        return true;
    }

    @Override
    public boolean isDefaultSearch() {
        return true;
    }

    @Override
    public SymbolObj getSymbol() {
        // Null before any symbol is known.
        return symbol;
    }

    @Override
    public OrderServiceClient getOrderService() {
        // Created on the first call and then reused, so every later call returns the same client.
        if (fragmentOrderService == null) {
            fragmentOrderService = new OrderServiceConnection();
        }
        return fragmentOrderService;
    }

    /**
     * The board (regular, odd lot, after close); the fragment picks its market mode from it. An
     * opener that names none (a quote row's buy or sell) means the board of the symbol's quotes:
     * the odd-lot board for service 17, the regular board otherwise.
     */
    @Override
    public String getTradeType() {
        // An explicit board takes precedence; with no board and no symbol the result is null. For
        // example, no board and service id 17 give intraday_oddlot_trade as text, while service id
        // 16 gives full_trade.
        if (boardType != null || symbol == null) {
            return boardType;
        }
        return (symbol.getServiceId() == 17 ? ETypes.intraday_oddlot_trade : ETypes.full_trade).toString();
    }

    @Override
    public String getPriceString() {
        // Null when the opener gave none, after a search pick and after every order.
        return priceString;
    }

    // StockOrderFragment.SearchFragmentHost

    /** Only the title: a re-attached form reports its previous symbol here before it reads getSymbol. */
    @Override
    public void setSymbolMode(boolean oddMode, SymbolObj symbol) {
        // A null symbol clears the title; oddMode true with a symbol name X gives "X 零股", oddMode
        // false gives "X".
        setTitle(symbol == null ? "" : symbol.getSymbolName() + (oddMode ? " 零股" : ""));
    }

    /** A symbol picked in the fragment's search: the form starts over with it. */
    @Override
    public void selectSearchItem(int serviceId, String symbolId, String symbolName) {
        // Side, trade type and board are left as the opener set them, so the new symbol opens with
        // the same side and board.
        this.symbol = new SymbolObj(symbolId, symbolName, (byte) serviceId);
        // The price column and price text belonged to the old symbol, so both are cleared.
        this.priceIndex = 0;
        this.priceString = null;
        // With no fragment in the container nothing is rebuilt here; the new fields are only read
        // when a fragment next asks for them.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.order_fragment_container);
        if (fragment != null) {
            // Two transactions: a detach and attach in one leave the fragment as it was.
            getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        }
    }

    @Override
    public void cancel() {
        // Cancelling the form closes the whole screen.
        finish();
    }

    /** After an order the form stays for the next one; the prefilled price is used once. */
    @Override
    public void refreshAfterOrder() {
        // Symbol, side, board and price column are kept, so the next order opens on the same
        // symbol.
        this.priceString = null;
    }
}
