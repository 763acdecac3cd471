package app.order.stock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;

import com.evlanex.securities.mBroker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import evlanex.activity.Main.MainActivity;
import evlanex.activity.OrderOperate.BaseOrderActivity;
import evlanex.activity.OrderRequest.StockOrderRequestActivity;
import stubs.trade.OrderBook;
import testsupport.AppSession;
import torbeVex.object.AppSettings;

import static testsupport.AppSession.tapMenu;
import static testsupport.AppSession.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Placing a stock order: the main search's "order" → OrderChecker, drawer 1793 →
 * BaseOrderActivity with StockOrderFragment and its symbol search, the stock's credit info
 * (function 81) → confirmation → function 1 to the trade stand-in, its reply and the fill push in
 * the order-push popup (NotifyPopupManager).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StockOrderFragmentTest {
    private AppSession session;

    @Before
    public void setUp() throws Exception {
        session = new AppSession().start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** A text of the order-push popup if it is the popup last shown and still on show, or "". */
    private static String popupText(int id) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView v = p == null || !p.isShowing() ? null : p.getContentView().findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    /** Opens the action bar's symbol search on query and returns its suggestion list. */
    private static SearchView search(MainActivity main, String query) throws InterruptedException {
        AppSession.waitFor(() -> false, 300);
        ActionMenuView bar = find(main.getWindow().getDecorView(), ActionMenuView.class);
        bar.getMenu().getItem(0).expandActionView();
        AppSession.waitFor(() -> false, 300);
        SearchView box = bar.getMenu().getItem(0).getActionView().findViewById(app.res.IdResources.service_select_searchview);
        box.setIconified(false);
        box.setQuery(query, false);
        AppSession.waitFor(() -> box.getSuggestionsAdapter() != null && box.getSuggestionsAdapter().getCount() > 0, 10000);
        return box;
    }

    /** Types query into the order screen's symbol search and picks its first suggestion once that names it. */
    private static void pickSymbol(BaseOrderActivity order, String query) throws InterruptedException {
        android.widget.SearchView symbolSearch = order.findViewById(R.id.stock_order_activity_symbol_searchview);
        symbolSearch.setQuery(query, false);
        AppSession.waitFor(() -> symbolSearch.getSuggestionsAdapter().getCount() > 0 && AppSession.texts(
                symbolSearch.getSuggestionsAdapter().getView(0, null, symbolSearch)).toString().contains(query), 10000);
        android.widget.AutoCompleteTextView input = symbolSearch.findViewById(
                symbolSearch.getResources().getIdentifier("android:id/search_src_text", null, null));
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    @Test
    public void ordersFromTheOrderScreenAndShowsReplyAndFill() throws Exception {
        OrderBook book = session.trade.getOrderBook();
        MainActivity main = session.loginAndOpenMain();
        // The fills page (drawer 1026) is open behind the order screen: nothing filled yet today.
        tapMenu(main, 1026);
        Intent fillsIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(1, fillsIntent.getIntExtra("啟始顯示頁", -1));
        StockOrderRequestActivity fillsPage = session.launch(StockOrderRequestActivity.class, fillsIntent);
        AppSession.waitFor(() -> false, 300);
        View fills = fillsPage.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.jaldator.TransResFragment).findFirst().get().getView();
        AppSession.waitFor(() -> fills.findViewById(R.id.textView_NoData).isShown(), 10000);
        assertTrue(fills.findViewById(R.id.textView_NoData).isShown());

        // A futures-service symbol's (1/WTX&) "order" is refused before the gateway: a toast, no
        // order screen.
        SearchView box = search(main, "WTX");
        assertEquals(1, box.getSuggestionsAdapter().getCount());
        shadowOf(session.app).clearNextStartedActivities();
        box.getSuggestionsAdapter().getView(0, null, box).findViewById(R.id.imageButton_Order).performClick();
        AppSession.waitFor(() -> false, 300);
        assertEquals("尚未開放期權下單！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(session.app).getNextStartedActivity());

        // The listed stock's "order" opens the order screen on that symbol.
        box = search(main, "2330");
        box.getSuggestionsAdapter().getView(0, null, box).findViewById(R.id.imageButton_Order).performClick();
        AppSession.waitFor(() -> false, 300);
        Intent fromSearch = shadowOf(session.app).getNextStartedActivity();
        assertEquals(BaseOrderActivity.class.getName(), fromSearch.getComponent().getClassName());
        assertEquals("2330", fromSearch.getStringExtra("商品SymbolID"));
        assertEquals(16, fromSearch.getByteExtra("商品ServiceID", (byte) 0));

        // Drawer 1793 opens the order screen on its symbol search; picking 2330 binds the form.
        tapMenu(main, 1793);
        BaseOrderActivity order = session.launch(BaseOrderActivity.class, shadowOf(main).getNextStartedActivity());
        AppSession.waitFor(() -> false, 1000);
        assertFalse(order.findViewById(R.id.llSymbol).isShown());
        pickSymbol(order, "2330");
        TextView symbol = order.findViewById(R.id.stock_order_activity_symbol_value_textview);
        AppSession.waitFor(() -> symbol.isShown() && symbol.getText().toString().contains("2330"), 10000);
        assertEquals("2330　範例半導體", symbol.getText().toString());
        // The stock's credit info (function 81): ratios and lots left from the stand-in's terms.
        TextView credit = order.findViewById(R.id.stock_order_frag_tvStock);
        AppSession.waitFor(() -> credit.getText().toString().startsWith("資：500"), 10000);
        assertEquals("資：500(60%)　券：300(90%)　現股當沖", credit.getText().toString());

        // Board lot, buy, cash, 1 lot at 500, then the confirmation.
        order.findViewById(R.id.full_share).performClick();
        order.findViewById(R.id.stock_order_activity_btype_mode1_imagebtn).performClick();
        order.findViewById(R.id.rb_ttype_1_cash).performClick();
        ((EditText) order.findViewById(R.id.stock_order_frg_price_et)).setText("500");
        AppSession.waitFor(() -> false, 300);
        order.findViewById(R.id.stock_order_activity_order_btn).performClick();
        AppSession.waitFor(() -> false, 300);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        String summary = ((TextView) confirm.findViewById(android.R.id.message)).getText().toString();
        assertTrue(summary, summary.contains("9A00-0012345") && summary.contains("2330") && summary.contains("買進")
                && summary.contains("1000 股") && summary.contains("500") && summary.contains("條件：ROD"));
        assertTrue(book.getOrders().isEmpty());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The gateway keeps the order and its reply is shown in the order-push popup.
        AppSession.waitFor(() -> "委託回報".equals(popupText(R.id.tv_notification_view_title)), 10000);
        assertEquals(1, book.getOrders("9A00", "0012345").size());
        OrderBook.Order placed = book.getOrders("9A00", "0012345").get(0);
        assertEquals("B", placed.bs);
        assertEquals("2330", placed.stock);
        assertEquals(1000, placed.qty);
        assertEquals(500.0, placed.price, 0.001);
        assertEquals("0", placed.etype);
        assertEquals("0", placed.ttype);
        assertTrue(popupText(R.id.tv_notification_view_content).startsWith("委託成功"));

        // The price falls through the limit: the fill push reaches the fills page and the order
        // screen's popup, shown for the order-push time of the settings (here 1 second).
        AppSettings.getInstance2(session.app).setPushOrderRes(1);
        book.setPrice("2330", 498);
        AppSession.waitFor(() -> "成交回報".equals(popupText(R.id.tv_notification_view_title)), 10000);
        assertEquals("2330 範例半導體", popupText(R.id.tv_notification_view_subtitle));
        assertTrue(popupText(R.id.tv_notification_view_content).startsWith("委託成交"));
        AppSession.waitFor(() -> popupText(R.id.tv_notification_view_title).isEmpty(), 3000);
        assertEquals("", popupText(R.id.tv_notification_view_title));
        assertEquals("filled", placed.state());
        ExpandableListView fillList = fills.findViewById(R.id.expandableListView);
        AppSession.waitFor(() -> fillList.getExpandableListAdapter() != null && fillList.getExpandableListAdapter().getGroupCount() == 1, 10000);
        View row = fillList.getExpandableListAdapter().getGroupView(0, false, null, fillList);
        assertEquals("範例\n半導體", ((TextView) row.findViewById(R.id.stransaction_res_activity_expandableListView_group_Stocknm_textView)).getText().toString());
        assertEquals("1,000", ((TextView) row.findViewById(R.id.stransaction_res_activity_expandableListView_group_tradevol_textView)).getText().toString());
        assertTrue(fillList.isShown());

        // A second symbol picked from the order screen's search (a tap on the symbol opens it)
        // takes the first one's place in the form, whose views are made anew.
        symbol.performClick();
        pickSymbol(order, "2317");
        AppSession.waitFor(() -> ((TextView) order.findViewById(R.id.stock_order_activity_symbol_value_textview)).getText().toString().contains("2317"), 10000);
        assertEquals("2317　範例精密", ((TextView) order.findViewById(R.id.stock_order_activity_symbol_value_textview)).getText().toString());
    }

    /** The order screen (drawer 1793) with the symbol picked and its price taken from the quote. */
    private BaseOrderActivity orderScreenWithQuotedPrice(String code) throws Exception {
        MainActivity main = session.loginAndOpenMain();
        tapMenu(main, 1793);
        BaseOrderActivity order = session.launch(BaseOrderActivity.class, shadowOf(main).getNextStartedActivity());
        AppSession.waitFor(() -> false, 1000);
        pickSymbol(order, code);
        EditText price = order.findViewById(R.id.stock_order_frg_price_et);
        AppSession.waitFor(() -> price.getText().toString().matches("\\d+\\.\\d\\d"), 10000);
        return order;
    }

    /**
     * 整股 after 盤中零股 (2330, whose odd-lot quote has another price) quotes from the whole-lot
     * symbol: the price it shows is the one 整股 shows after 定盤 just before or just after (the
     * stand-in's quote may move a tick between the readings).
     */
    @Test
    public void quotesTheWholeLotBoardAfterTheIntradayOddBoard() throws Exception {
        BaseOrderActivity order = orderScreenWithQuotedPrice("2330");
        EditText price = order.findViewById(R.id.stock_order_frg_price_et);
        order.findViewById(R.id.fix_share).performClick();
        order.findViewById(R.id.full_share).performClick();
        String before = price.getText().toString();
        order.findViewById(R.id.odd_share).performClick();
        order.findViewById(R.id.intraday_odd).performClick();
        order.findViewById(R.id.full_share).performClick();
        String afterOdd = price.getText().toString();
        order.findViewById(R.id.fix_share).performClick();
        order.findViewById(R.id.full_share).performClick();
        assertTrue(before + " " + afterOdd, afterOdd.equals(before) || afterOdd.equals(price.getText().toString()));
    }

    /**
     * A symbol with no quote cached when the form binds it (2303 on a fresh order screen) gets its
     * price from the quote update (ListenerHub.onCodesUpdate); 定盤 then locks the field on 定價,
     * and the quote updates that follow leave it so.
     */
    @Test
    public void takesThePriceFromAQuoteUpdateAndLocksTheFixedPrice() throws Exception {
        BaseOrderActivity order = orderScreenWithQuotedPrice("2303");
        EditText price = order.findViewById(R.id.stock_order_frg_price_et);
        assertTrue(price.getText().toString(), price.getText().toString().matches("\\d+\\.\\d\\d"));

        order.findViewById(R.id.stock_order_activity_btype_mode1_imagebtn).performClick();
        order.findViewById(R.id.fix_share).performClick();
        AppSession.waitFor(() -> false, 1000);
        assertEquals("定價", price.getText().toString());
        assertFalse(price.isEnabled());
    }

    /**
     * A price typed on a board whose quote has no price (盤中零股 of 2303: the quote stand-in holds
     * no odd lots of it) stays through the quote updates, and 下單 books the order at it.
     */
    @Test
    public void keepsATypedPriceOnABoardWithoutAQuotePrice() throws Exception {
        BaseOrderActivity order = orderScreenWithQuotedPrice("2303");
        EditText price = order.findViewById(R.id.stock_order_frg_price_et);
        order.findViewById(R.id.stock_order_activity_btype_mode1_imagebtn).performClick();
        order.findViewById(R.id.odd_share).performClick();
        order.findViewById(R.id.intraday_odd).performClick();
        AppSession.waitFor(() -> false, 300);
        assertEquals("─", price.getText().toString());
        price.setText("50");
        AppSession.waitFor(() -> !"50".equals(price.getText().toString()), 2000);
        assertEquals("50", price.getText().toString());

        order.findViewById(R.id.stock_order_activity_order_btn).performClick();
        AppSession.waitFor(() -> false, 300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OrderBook book = session.trade.getOrderBook();
        AppSession.waitFor(() -> book.getOrders("9A00", "0012345").size() == 1, 10000);
        OrderBook.Order placed = book.getOrders("9A00", "0012345").get(0);
        assertEquals("2303", placed.stock);
        assertEquals(50.0, placed.price, 0.001);
        assertEquals("5", placed.etype);
    }

    /** An order confirmed after the trade gateway went away is reported failed in the order-push popup. */
    @Test
    public void reportsAnOrderThatCouldNotBeSent() throws Exception {
        BaseOrderActivity order = orderScreenWithQuotedPrice("2330");
        order.findViewById(R.id.stock_order_activity_btype_mode1_imagebtn).performClick();
        order.findViewById(R.id.stock_order_activity_order_btn).performClick();
        AppSession.waitFor(() -> false, 300);
        session.trade.stop();
        AppSession.waitFor(() -> false, 100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppSession.waitFor(() -> "委託回報".equals(popupText(R.id.tv_notification_view_title)), 5000);
        assertTrue(popupText(R.id.tv_notification_view_content).startsWith("委託失敗"));
    }

    /** A board-lot sell of 2330, whose credit info allows day-trade selling, offers 現沖賣. */
    @Test
    public void offersDayTradeForABoardLotSellThatAllowsIt() throws Exception {
        BaseOrderActivity order = orderScreenWithQuotedPrice("2330");
        TextView credit = order.findViewById(R.id.stock_order_frag_tvStock);
        AppSession.waitFor(() -> credit.getText().toString().endsWith("現股當沖"), 10000);
        order.findViewById(R.id.full_share).performClick();
        order.findViewById(R.id.stock_order_activity_btype_mode2_imagebtn).performClick();
        AppSession.waitFor(() -> false, 300);
        assertTrue(order.findViewById(R.id.rb_ttype_2_dayTrade).isEnabled());
    }
}
