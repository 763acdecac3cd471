/*
 * Shows a list of quoted symbols where each row holds a name, a last price, and buy and sell
 * prices with volumes, and keeps the rows current as quote updates arrive. The host, either the
 * parent fragment or the context, supplies the list and display flags through BuySellDataSource
 * and receives taps and change notices through BuySellActionListener; both are bound in onAttach.
 * A load runs cancelSubscriptions, then refreshQuotes, which rebuilds rowIndexMap from
 * "type_symbolId" keys, then an adapter notify, then refreshRunnable on the handler, which repeats
 * refreshRows until every row reports done. Quote callbacks find the row through rowIndexMap and
 * rebind it only if it is visible, so that map must be re-keyed whenever a row's type changes.
 */
package melreRen.fragment.quote;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.event.base.ScaleAdapter;
import app.res.AnimRes;
import app.res.DimenRes;
import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;
import com.midero.aBkManager.MarketUtil;
import com.midero.aBkManager.request.LoginAuth.AuthStatus;
import com.midero.aBkManager.symbol.SymbolQuote;
import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.tools.MarketCoolingHelper;
import melreRen.tools.SymbolPrefetcher;
import melreRen.tools.TextFitHelper;
import melreRen.tools.TradeStatusHelper;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;
import renvaTra.e.TradeColors;

/**
 * Fragment whose rows are indexed by position in quotes; that same index is the adapter position,
 * the rowIndexMap value and the tag stored on each row's clickable views.
 */
public class BuySellQuoteFragment extends BaseQuoteLayoutFragment {

    /**
     * Attached to the edit button in initViews, and it forwards only clicks whose view id is
     * btnEdit. It relies on actionListener having been bound by onAttach.
     */
    View.OnClickListener editClickListener = new View.OnClickListener() {   //報價中，編輯群組
        @Override
        public void onClick(View v) {
            if (v.getId() == IdResources.btnEdit) {
                actionListener.onEditClick();
            }
        }
    };

    /**
     * Set in onAttach and cleared in onDetach; refreshRunnable stops rescheduling itself once this
     * is null.
     */
    private BuySellDataSource dataSource;
    /**
     * Host callback for taps and list changes; onAttach checks the context after the parent
     * fragment, so when both implement the interface the context wins.
     */
    private BuySellActionListener actionListener;

    private Context context = null;
    /**
     * -1 means no icon was supplied; refreshQuotes ignores both -1 and 0 and leaves the edit
     * button image unchanged.
     */
    private int emptyImageResId = -1;
    private RecyclerView recyclerView = null;
    private BuySellAdapter adapter = null;
    private LinearLayoutManager layoutManager = null;
    private ImageButton editButton = null;
    private LinearLayout editBar = null;
    /**
     * Current rows as returned by dataSource.getQuotes(); it is null before the first load and
     * after cancelSubscriptions, and the adapter then reports zero items.
     */
    private ArrayList<QuoteSymbol> quotes = null;
    /**
     * Maps "type_symbolId" to row index, e.g. a row of type 1 with id "2330" at position 4 is
     * stored as "1_2330" -> 4. Quote callbacks locate their row only through this map, so a row
     * whose type changes must be re-keyed here.
     */
    private HashMap<String, Integer> rowIndexMap = new HashMap<>();
    /**
     * Tracks which symbol keys are currently registered with quoteController; it is created lazily
     * in onQuoteUpdated and dropped in onQuoteRefresh.
     */
    private SymbolPrefetcher quoteSubscriber = null;

    /**
     * Exposes the rows to the prefetcher as a count and a per-row key in the same "type_symbolId"
     * form that rowIndexMap uses.
     */
    private SymbolPrefetcher.SymbolSource quoteListSource = new SymbolPrefetcher.SymbolSource() {
        @Override
        public int size() {
            return quotes == null ? 0 : quotes.size();
        }

        @Override
        public String symbolAt(int row) {
            // No list, an index past the end, or a null entry all yield null instead of a key.
            if (quotes == null)
                return null;
            else if (row >= quotes.size())
                return null;

            QuoteSymbol quote = quotes.get(row);
            if (quote == null) {
                return null;
            }
            return quote.type + "_" + quote.symbolId;
        }
    };

    /**
     * Called by the prefetcher for rows near the one being bound; it returns true only when it has
     * just registered the row's symbol with quoteController.
     */
    private SymbolPrefetcher.SymbolFilter quoteRowListener = new SymbolPrefetcher.SymbolFilter() {
        // 當前行的股票符號
        QuoteSymbol current = null;

        @Override
        public boolean accept(int row) {
            // Rows outside the list, or any row while no controller is present, are rejected
            // without touching the subscription.
            if (row < 0 || row >= quotes.size())
                return false;
            else if (quoteController == null) {
                return false;
            }
            current = quotes.get(row);
            final String key = quoteSubscriber.keyOf(current);
            // Only keys the prefetcher does not yet hold are registered; the row then receives its
            // quote object and market status straight away, so bindRow has data to draw on the
            // next bind.
            if (false == quoteSubscriber.containsSymbol(key)) {
                quoteController.regSymbol(current.type, current.symbolId);
                current.setSymbol(quoteController.getData(current.type, current.symbolId));
                current.setData(quoteController.getMarketStatus(current.type, current.symbolId));
                return true;
            }
            return false;
        }
    };

    /**
     * AutoBreakLine
     */
    private boolean breakLineIfMatched(StringBuffer input) {
        boolean matched = TextFitHelper.isExtraWideText(input.toString());
        if (true == matched) {
            input.insert(input.length() / 2, "\n");
        }
        return matched;
    }

    /**
     * Names of 11 or more characters break at the middle and return true. Shorter names break
     * before their first digit ("ABC123" -> "ABC\n123"), or with no digit near the end: length 9
     * breaks at index 5, length 5 at index 3. The short cases still insert a break but return
     * false, so the font limits stay at 16/9; a name shorter than 2 is left alone.
     */
    private boolean breakLineForDigits(StringBuffer input) {
        if (input.length() < 2)
            return false;

        if (11 <= input.length()) {
            input.insert(input.length() / 2, "\n");
            return true;
        } else {
            Matcher matched = Pattern.compile("[0-9]").matcher(input); // matches a set of characters
            int place = (matched.find()) ? matched.start() : -1; // find the index of a numerical value
            if (-1 == place) {
                // 沒有數字時, 從尾端往前斷行
                place = (input.length() - 2 >= 7) ? input.length() - 4 : input.length() - 2;
            }
            input.insert(place, "\n");
        }
        return false;   // do not adjust font size
    }

    /**
     * Breaks at the midpoint only from 7 characters on, e.g. length 7 gives the newline at index
     * 3; shorter names are returned unchanged with false.
     */
    private boolean breakLineAtHalf(StringBuffer input) {
        boolean autoBreak = false; // auto break line flag
        if (7 <= input.length()) {
            input.insert(input.length() / 2, "\n"); // insert the separator at half
            autoBreak = true; // auto break line flag
        }
        return autoBreak;
    }

    /**
     * Names of 15 or more characters break at the middle whatever their content. Shorter names
     * break only when a ';' sits at index 6 or later: at index 6 the newline goes just before it,
     * from index 7 two characters before it, so "ABCDEFG;HI" breaks at index 5. A missing ';'
     * gives -1, which falls under the "< 6" case and returns false.
     */
    private boolean breakLineAtSemicolon(StringBuffer input) {
        boolean autoBreak = false; // auto break line flag
        int place = input.indexOf(";"); // find the index of a separator
        if (15 <= input.length()) {
            place = input.length() / 2; // insert the separator at half
        } else if (place < 6) {
            return false;
        } else if (place >= 7) {
            place = place - 2;
        }
        input.insert(place, "\n"); // insert the separator before the index of the separator
        return autoBreak = true; // auto break line flag
    }

    /**
     * For ids starting with "#", the status text from AuthStatus is appended before the length
     * test, so it counts toward the 7-character threshold for the midpoint break.
     */
    private boolean appendAuthAndBreak(StringBuffer input, QuoteSymbol quote) {
        String msg;
        if (true == quote.symbolId.startsWith("#")) {
            msg = AuthStatus.getStatusText(quote.type, quote.symbolId, quote.symbol);
            if (false == TextUtils.isEmpty(msg)) { // not empty string
                input.append(msg); // append auth status to the name
            }
        }
        boolean autoBreak = false; // auto break line flag
        if (input.length() >= 7) {
            input.insert(input.length() / 2, "\n"); // breaks the input string at the center and inserts the separator
            autoBreak = true; // auto break line flag
        }
        return autoBreak;
    }

    /**
     * 讀表清單的內容
     */
    private void refreshQuotes() {
        // 取得最新清單
        quotes = dataSource.getQuotes();
        if (quotes == null) {
            return;
        }
        // 調整報價盤訊息
        if (true == dataSource.isLoading() && 0 == quotes.size()) {
            // The edit bar is shown only while the host is still loading and the list is empty; in
            // every other case it is hidden, whatever initViews set earlier.
            editBar.setVisibility(View.VISIBLE);
            if (-1 != emptyImageResId && 0 != emptyImageResId)
                editButton.setImageResource(emptyImageResId);
        } else {
            editBar.setVisibility(View.GONE);
        }

        // 重新建立索引表
        rowIndexMap.clear();
        // If two rows share a key, the later put overwrites the earlier one, so callbacks for that
        // key reach only the last such row.
        if (null != quotes) {
            final int limit = quotes.size();
            for (int i = 0; i < limit; ++i) {
                QuoteSymbol quote = quotes.get(i);
                String key = quote.type + "_" + quote.symbolId;
                rowIndexMap.put(key, i);
            }
        }
    }

    /**
     * 當有新的報價要求，重刷界面資訊
     */
    private synchronized void onQuoteChanged(byte type, String symbolId, ArrayList<Integer> changes) {
        final String key = type + "_" + symbolId;
        if (changes.size() > 0) {
            Integer integer = rowIndexMap.get(key);
            if (null != integer) {
                int row = integer.intValue();
                QuoteSymbol quote = quotes.get(row);
                if (true == quote.flagged) {
                    scheduleRowUpdate(quote);
                }
            }
        }

        if (null != rowIndexMap) {
            if (null != rowIndexMap.get(key)) {
                updateRowBuySell(rowIndexMap.get(key), changes);
            }
        }
    }

    /**
     * Must run while quotes still holds the old list, because it walks that list to unregister
     * each key the prefetcher holds. With no controller it returns at once and leaves quotes as it
     * was.
     */
    private void cancelSubscriptions() {
        if (null == quoteController) {
            return;
        }

        // unregister old symbols【關閉舊自選股】
        if (null != quotes) {
            final int SIZE = quotes.size();
            for (int i = 0; i < SIZE; ++i) {
                QuoteSymbol aSymbol = quotes.get(i);
                String key = Byte.toString(aSymbol.type) + "_" + aSymbol.symbolId;
                if (null != quoteSubscriber && true == quoteSubscriber.containsSymbol(key)) {
                    quoteController.unRegSymbol(aSymbol.type, aSymbol.symbolId);
                }
            }
        }
        // quoteSubscriber may be null here, because startRefresh can reach here before
        // onQuoteUpdated has created it.
        if (null != quoteSubscriber) {
            quoteSubscriber.reset();
        }
        // Clearing the list makes getItemCount report 0 until refreshQuotes loads the next one.
        quotes = null;
    }

    /**
     * 更新當前面板中的表格
     * 全部項目都處理完成時回傳 true
     */
    private boolean refreshRows() {
        if (null == quotes) {
            return true;        // 沒有目標, 就算成功了
        }

        boolean done = true;
        for (QuoteSymbol quote : quotes) {
            if (true == quote.hasQuoteSymbol()) {
                if (true == quote.flagged) {
                    // This path and subscribeRow call quoteSubscriber.keyOf, so they assume
                    // onQuoteUpdated has already created the prefetcher.
                    scheduleRowUpdate(quote);
                    final String key = quoteSubscriber.keyOf(quote);
                    final int row = rowIndexMap.get(key);
                    refreshRowView(row);
                }
            } else if (true == quote.tryConsume()) {
                // Example cycle for id "X": a type-122 row with no data becomes "16_X" and is
                // registered; once data arrives, the next pass finds it flagged, clears the flag
                // and rebinds it. If it is still empty when tryConsume() next returns true, it is
                // reset to "122_X".
                if ((byte) 122 == quote.type) {
                    subscribeRow(quote);
                } else if (16 == quote.type) {
                    if (true == quote.flagged) {
                        resetRowToDefault(quote);
                    }
                }
            } else {
                done = false;
            }
        }
        return done;
    }

    /**
     * 按下買賣案件,讀取清單中。指定的股票資訊
     * (1) Goto : Entrust
     */
    private void onBuySellClicked(int type, QuoteSymbol aSymbol) {
        if (null == aSymbol) {
            return;
        }
        TradeStatusHelper anAuthObj = new TradeStatusHelper(aSymbol.symbol, aSymbol.data);

        // 按下買進或賣出, 以對應的買賣別通知
        if (12 == type) {
            actionListener.onBuySellAction(aSymbol, 12, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY);
            return;
        }
        if (14 == type) {
            actionListener.onBuySellAction(aSymbol, 14, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL);
            return;
        }

        int focus_column = 0;
        // This uses the same rule bindRow uses to choose which price field the price box shows, so
        // the reported column matches what was on screen.
        if (anAuthObj.isHighlighted() && 0.0 != aSymbol.symbol.getValue(83)) {
            focus_column = 83;
        }

        actionListener.onBuySellAction(aSymbol, focus_column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_NONE);
    }

    /**
     * 重新載入清單並開始訂閱報價
     */
    @Override
    public void onQuoteDataReady() {
        // populate quotes on grid(table view)
        startRefresh();
    }

    /**
     * 載入清單並開始訂閱報價
     */
    @Override
    protected void onQuoteUpdated() {
        // Old subscriptions are not cancelled here, and the prefetcher is built only once and then
        // reused on later calls.
        refreshQuotes();
        if (null == quoteSubscriber) {
            quoteSubscriber = new SymbolPrefetcher(1
                    , quoteListSource
                    , quoteRowListener);
        }
        // load quotes
        if (null != adapter) {
            // The adapter exists only after initViews; without it the list is still loaded and the
            // refresh passes still run.
            adapter.notifyDataSetChanged();
        }
        // start refresh thread
        handler.post(refreshRunnable);
        // The host hears onQuotingStarted on every call, not only the first.
        actionListener.onQuotingStarted();
    }

    /**
     * 解除報價訂閱
     */
    @Override
    protected void onQuoteRefresh() {
        // Subscriptions are released while the prefetcher still exists; it is then stopped and
        // discarded, so the next onQuoteUpdated builds a fresh one. This calls stop() without a
        // null check, so a prefetcher must exist.
        cancelSubscriptions();

        quoteSubscriber.stop();
        quoteSubscriber = null;
    }

    /**
     * 設定內容區
     */
    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_quote_buysell;
    }

    @Override
    protected void initToolbar(androidx.fragment.app.FragmentManager fragmentManager, View rootView) {
    }

    /**
     * 設定UI與資料,即時對應關係
     */
    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {
        // The adapter built below reads dimensions and the activity in its constructor, so this
        // must run while the fragment is attached.
        context = getActivity();
        /** 報價盤【編輯】 **/
        editButton = (ImageButton) rootView.findViewById(IdResources.btnEdit);
        editButton.setOnClickListener(editClickListener);
        editBar = (LinearLayout) rootView.findViewById(IdResources.llEditBar);
        recyclerView = (RecyclerView) rootView.findViewById(IdResources.recyclerview);
        adapter = new BuySellAdapter();
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // This only hides the bar at setup; refreshQuotes later sets its visibility from the
        // loading state alone.
        if (null != dataSource && false == dataSource.isEditBarVisible()) {
            editBar.setVisibility(View.GONE);
        }
    }

    /**
     * 取得空清單時的圖示
     */
    @Override
    protected void initListeners(View view) {
        // Without a data source the id stays -1, and refreshQuotes then never changes the edit
        // button image.
        if (null != dataSource) {
            emptyImageResId = dataSource.getEmptyImageResId();
        }
    }

    @Override
    protected void bindData(View rootView, ScaleAdapter actScale) {
        // Only the edit button is scaled here; row views are scaled per holder in
        // onCreateViewHolder.
        actScale.applyScale(editButton);
    }

    /**
     * 報價通知
     */
    @Override
    public void onCodesUpdate(byte type, String symbolId, ArrayList<Integer> changes) {
        // Code updates and ranking updates share one path, so both re-flag and rebind rows the
        // same way.
        onQuoteChanged(type, symbolId, changes);
    }

    /**
     * 報價通知
     */
    @Override
    public void onRankingUpdate(byte type, String symbolId, ArrayList<Integer> changes) {
        onQuoteChanged(type, symbolId, changes);
    }

    @Override
    public void onDetach() {
        // After this, list-changed messages are dropped by the null check in the handler, and
        // refreshRunnable stops at its next pass.
        super.onDetach();
        dataSource = null;
        actionListener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Binding happens from both the parent fragment and the context; either may supply one or
        // both interfaces, and a missing one stays null.
        Fragment fragment = getParentFragment();
        if (null != fragment) {
            if (fragment instanceof BuySellDataSource) {
                dataSource = (BuySellDataSource) fragment;
            }
            if (fragment instanceof BuySellActionListener) {
                actionListener = (BuySellActionListener) fragment;
            }
        }
        if (null != context) {
            if (context instanceof BuySellDataSource) {
                dataSource = (BuySellDataSource) context;
            }
            if (context instanceof BuySellActionListener) {
                actionListener = (BuySellActionListener) context;
            }
        }
    }

    /**
     * The adapter declares its own priceWidth, and that is the field its binding code reads.
     */
    private Integer priceWidth = null;

    /**
     * The first pass is posted to the handler from startRefresh or onQuoteUpdated, and each retry
     * goes through handler.postDelayed, so every pass runs on the handler's thread. Passes repeat
     * every 500 ms until refreshRows reports every row done, or the data source goes inactive or
     * null.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        // 每 500ms 重試, 直到全部項目都處理完成
        public void run() {
            // When the host is inactive or detached, the pass ends without rescheduling; a later
            // startRefresh or onQuoteUpdated posts it again.
            if (dataSource != null && dataSource.isActive()) {
                // removeCallbacks also drops any other pending copy of this runnable, e.g. when
                // startRefresh and onQuoteUpdated have both posted it.
                if (refreshRows()) {
                    // 移除排程
                    handler.removeCallbacks(this);
                } else {
                    // some new data to retrieve, try again later
                    handler.postDelayed(this, 500);
                }
            }
        }
    };

    /**
     * Handler
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    if (null != actionListener) {
                        actionListener.onQuotesChanged(quotes);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * The order matters: cancelSubscriptions must see the old list to unregister it, and
     * refreshQuotes then replaces that list and rebuilds the index that the posted refresh pass
     * relies on.
     */
    private void startRefresh() {
        cancelSubscriptions();
        refreshQuotes();
        // 初始化畫面
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        // 啟動監聽模式
        handler.post(refreshRunnable);
    }

    /**
     * 將 quote 切回預設類別
     * (1) 取消訂閱並移除快取
     * (2) 設置到預設值
     * (3) 重新命名【key】
     * 利用舊的 key 刪除索引
     * 利用新的 key + 原位置 值，加到索引
     */
    private void resetRowToDefault(QuoteSymbol quote) {
        final String key = quoteSubscriber.keyOf(quote);
        final Integer index = rowIndexMap.get(key);
        if (null != index) {
            if (true == quoteSubscriber.containsSymbol(key)) {
                quoteController.unRegSymbol(quote.type, quote.symbolId);
                quoteSubscriber.getSymbols().remove(key);
            }
            quote.type = (byte) 122;
            quote.flagged = false;
            rowIndexMap.remove(key);
            String keyNew = quote.type + "_" + quote.symbolId;
            rowIndexMap.put(keyNew, index);
        }
    }

    /**
     * 調度 quote 作內容替換處理
     * (1) 如果快取名單中有原來的 key，移除快取
     * (2) 對 quote 設定旗標 false
     */
    private void scheduleRowUpdate(QuoteSymbol quote) {
        String oldKey = Byte.toString((byte) 122) + "_" + quote.symbolId;
        if (true == quoteSubscriber.containsSymbol(oldKey)) {
            quoteController.unRegSymbol((byte) 122, quote.symbolId);
            quoteSubscriber.getSymbols().remove(oldKey);
        }
        quote.flagged = false;
        // notify the listener on the handler's thread
        Message message = new Message();
        message.what = 101;
        handler.sendMessage(message);
    }

    /**
     * 將 quote 內容替換掉
     * (1) 改為類別 16 並更新索引
     * (2) 尚未訂閱時訂閱並放入快取清單
     */
    private void subscribeRow(QuoteSymbol quote) {
        final String key = quoteSubscriber.keyOf(quote);
        final Integer index = rowIndexMap.get(key);
        if (null != index) {
            quote.type = (byte) 16;
            quote.flagged = true;
            rowIndexMap.remove(key);
            String newKey = quoteSubscriber.keyOf(quote);
            rowIndexMap.put(newKey, index);
            if (false == quoteSubscriber.containsSymbol(newKey)) {
                // 建立對特定商品的訂閱連接
                quoteController.regSymbol(quote.type, quote.symbolId);
                quote.resetCount();
                quote.setSymbol(quoteController.getData(quote.type, quote.symbolId));
                quote.setData(quoteController.getMarketStatus(quote.type, quote.symbolId));
                quoteSubscriber.getSymbols().add(newKey);
            }
        }
    }

    /**
     * 刷新指定的 row 界面
     */
    private void refreshRowView(int row) {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // 當 row 不在其中，直接離開
        if (row < first || row > last) {
            return;
        }

        // 取得相對應的位置
        View view = recyclerView.getChildAt(row - (first - 0));
        if (null == view) {
            return;
        }

        // 取得 row 資料內容
        QuoteSymbol quote = quotes.get(row);
        BuySellViewHolder viewHolder = (BuySellViewHolder) recyclerView.findContainingViewHolder(view);
        adapter.bindRow(viewHolder, quote, 0);
    }

    /**
     * 只刷新指定的 row 中的 buy 和 sell 資料
     */
    private void updateRowBuySell(int row, ArrayList<Integer> changes) {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // 當 row 不在其中，直接離開
        if (row < first || row > last) {
            return;
        }

        // 取得相對應的位置
        View view = recyclerView.getChildAt(row - (first - 0));
        if (null == view) {
            return;
        }

        // 取得 row 資料內容
        QuoteSymbol quote = quotes.get(row);
        BuySellViewHolder viewHolder = (BuySellViewHolder) recyclerView.findContainingViewHolder(view);
        int focus_column = 0;

        if (true == changes.contains(Integer.valueOf(0)) ||
                true == changes.contains(Integer.valueOf(12)) ||
                true == changes.contains(Integer.valueOf(14)) ||
                true == changes.contains(Integer.valueOf(13)) ||
                true == changes.contains(Integer.valueOf(15)) ||
                true == changes.contains(Integer.valueOf(83)) ||
                true == changes.contains(Integer.valueOf(47))
                ) {
            final boolean hasBuy = changes.contains(Integer.valueOf(12));
            final boolean hasSell = changes.contains(Integer.valueOf(14));
            if (hasBuy && hasSell) {
                focus_column = 3;
            } else if (true == hasBuy) {
                focus_column = 1;
            } else if (true == hasSell) {
                focus_column = 2;
            }
            adapter.bindRow(viewHolder, quote, focus_column);  // 只更新報價和買賣資訊
        }
    }

    /**
     * F. RecyclerView Adapter
     * G. RecyclerView ViewHolder
     */
    public class BuySellAdapter extends RecyclerView.Adapter<BuySellViewHolder> {
        private ScaleAdapter autoSizer = null;
        private int textWidth = 0;
        private int textHeight = 0;
        private int priceWidth = 0;
        private int priceHeight = 0;

        /**
         * Box sizes are scaled once here and reused for every row: name and price widths both come
         * from the 70u dimension, and the heights come from 42u for the name and 30u for prices.
         */
        public BuySellAdapter() {
            super();
            autoSizer = ScaleAdapter.getInstance(getActivity());
            textWidth = autoSizer.scaleHorizontal(getResources().getDimension(DimenRes.mbkui_dimen_layout_70u));
            textHeight = autoSizer.scaleVertical(getResources().getDimension(DimenRes.mbkui_dimen_layout_42u));
            priceWidth = autoSizer.scaleHorizontal(getResources().getDimension(DimenRes.mbkui_dimen_layout_70u));
            priceHeight = autoSizer.scaleVertical(getResources().getDimension(DimenRes.mbkui_dimen_layout_30u));
        }

        /**
         * Colors one box per call, chosen by field: 12 the buy box, 14 the sell box, 0 and 83 the
         * price box; any other field changes nothing. A comparePriceTo result of 3 selects the
         * up-limit look and 4 the down-limit look; other results restore the normal background. A
         * null quote resets all three boxes at once.
         */
        private void updatePriceColors(SymbolQuote quoteSymbol, int type, BuySellViewHolder viewHolder) { // set price backgrounds by limit state
            if (null == quoteSymbol) { // invalid symbol
                viewHolder.priceView.setBackgroundResource( // set as default colors
                        DrawableRes.mbkui_symbol_buysellview_item_lastprice);
                // Alpha 176 of 255 leaves the normal price background partly transparent.
                viewHolder.priceView.getBackground().setAlpha(176);
                viewHolder.buyLayout.setBackgroundResource( // set as default colors
                        DrawableRes.mbkui_symbol_buysellview_item_line_red);
                viewHolder.sellLayout.setBackgroundResource( // set as default colors
                        DrawableRes.mbkui_symbol_buysellview_item_line_green);
            } else { // valid symbol
                int limit = quoteSymbol.comparePriceTo(type);
                switch (type) { // check field ID
                    case 12: // check buy price
                        switch (limit) { // check limit value
                            case 3: // up limit
                                viewHolder.buyLayout.setBackgroundResource( // set as price up limit bkgnd
                                        DrawableRes.mbkui_symbol_buysellview_item_lastprice_uplimit_background);
                                break;
                            case 4: // down limit
                                viewHolder.buyLayout.setBackgroundResource( // set as price down limit bkgnd
                                        DrawableRes.mbkui_symbol_buysellview_item_lastprice_downlimit_background);
                                break;
                            default: // normal
                                viewHolder.buyLayout.setBackgroundResource( // set as price red color bkgnd
                                        DrawableRes.mbkui_symbol_buysellview_item_line_red);
                                break;
                        }
                        break;
                    case 14: // check sell price
                        switch (limit) { // check limit value
                            case 3: // up limit
                                viewHolder.sellLayout.setBackgroundResource( // set as price up limit bkgnd
                                        DrawableRes.mbkui_symbol_buysellview_item_lastprice_uplimit_background);
                                break;
                            case 4: // down limit
                                viewHolder.sellLayout.setBackgroundResource( // set as price down limit bkgnd
                                        DrawableRes.mbkui_symbol_buysellview_item_lastprice_downlimit_background);
                                break;
                            default: // normal
                                viewHolder.sellLayout.setBackgroundResource(
                                        DrawableRes.mbkui_symbol_buysellview_item_line_green);
                                break;
                        }
                        break;
                    case 0:
                    case 83: { // check last price
                        switch (limit) { // check limit value
                            case 3: // up limit (漲停)
                                viewHolder.priceView.setBackgroundResource( // set as price up limit bkgnd
                                        DrawableRes.mbkui_symbol_buysellview_item_lastprice_uplimit);
                                viewHolder.priceView.setTextColor(Color.WHITE);
                                break;
                            case 4: // down limit (跌停)
                                viewHolder.priceView.setBackgroundResource( // set as price down limit bkgnd
                                        DrawableRes.mbkui_symbol_buysellview_item_lastprice_downlimit);
                                viewHolder.priceView.setTextColor(Color.WHITE);
                                break;
                            default: // normal
                                viewHolder.priceView.setBackgroundResource(
                                        DrawableRes.mbkui_symbol_buysellview_item_lastprice);
                                viewHolder.priceView.getBackground().setAlpha(176);
                                break;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * 設定名稱欄位
         */
        private void bindNameText(BuySellViewHolder viewHolder, QuoteSymbol aSymbol) {
            // 重置內容
            viewHolder.nameView.setText(""); // reset as empty string
            // 篩選訊息, 沒有資料直接跳開
            if (null == aSymbol) {
                return;
            }
            if (null == aSymbol) {
                return;
            }
            // Name text is chosen in this order: a fixed label for type -15; otherwise the
            // field-47 display value if it is non-empty, else symbolName; and if both are empty,
            // the id followed by any AuthStatus text.
            TradeStatusHelper anAuthObj = new TradeStatusHelper(aSymbol.symbol, aSymbol.data);

            SymbolQuote symbol;
            boolean autoBreak = false; // auto break line flag
            final String symbolName;
            final String symbolID;

            // 判斷群組的資料
            if ((byte) -15 == aSymbol.type) {
                viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                viewHolder.nameView.setText("群組");
            } else {
                // 切換欄位顯示, 選點 symbolId 或 symbolName
                final String defName = aSymbol.symbolName;
                symbolID = aSymbol.symbolId;
                final String displayName = (null != aSymbol.symbol) ? aSymbol.symbol.getDisplayValue(47) : null;
                // 有顯示名稱時優先使用
                symbolName = (null != displayName && false == displayName.isEmpty()) ? displayName : defName;

                if (null == symbolName || true == symbolName.isEmpty()) {
                    viewHolder.nameView.setText(""); // reset as empty string
                    // show the title with the correct symbolId
                    if (null != aSymbol.symbolId) {
                        String msg = AuthStatus.getStatusText(aSymbol.type, aSymbol.symbolId, aSymbol.symbol);
                        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(symbolID)) {
                            msg = aSymbol.symbolId;
                        } else {
                            msg = String.format("%s%s", aSymbol.symbolId, msg);
                        }
                        viewHolder.nameView.setText(msg);
                    }
                } else {
                    // The break rule depends on the row type; the flag it returns later selects
                    // the font limits, 14/8 with a break and 16/9 without.
                    final StringBuffer nameBuf = new StringBuffer(symbolName);
                    // 切出分界符號
                    switch (aSymbol.type) {
                        case 1:
                            autoBreak = breakLineForDigits(nameBuf);
                            break;
                        case 106:
                        case 109:
                            autoBreak = breakLineAtSemicolon(nameBuf); // 在分號處換行
                            break;
                        case 31:
                            autoBreak = appendAuthAndBreak(nameBuf, aSymbol);   // 附加授權狀態
                            break;
                        case 22:
                            autoBreak = breakLineAtHalf(nameBuf); // 在一半處換行
                            break;
                        case 21:
                            autoBreak = appendAuthAndBreak(nameBuf, aSymbol);   // 附加授權狀態
                            break;
                        default:
                            autoBreak = breakLineIfMatched(nameBuf); // 名稱過寬時在一半處換行
                    }

                    // The base color comes from the type, then turns red when the quote reports it
                    // is not trading and the host has enabled highlighting.
                    int color;
                    switch (aSymbol.type) {
                        case 22:
                            color = TradeColors.OFF_WHITE;
                            break;
                        case 122:
                            color = TradeColors.CYAN;
                            break;
                        default:
                            color = Color.WHITE;
                    }
                    viewHolder.nameView.setTextColor(color);

                    // check if transaction halted
                    symbol = aSymbol.symbol;
                    if (null != symbol && true == symbol.isNoTradeVisible()) {
                        if (null != dataSource && true == dataSource.isHighlightEnabled()) {
                            // show in red color
                            viewHolder.nameView.setTextColor(TradeColors.RED);
                        }
                    }

                    // 在商品名稱設定授權狀態
                    if (true == MarketUtil.isSpecialType(aSymbol.type)
                            && false == symbolID.startsWith("#")) {
                        // For special types whose id does not start with "#", the id plus status
                        // text replaces the name buffer, so any line break added above is not
                        // shown.
                        String msg = AuthStatus.getStatusText(aSymbol.type, aSymbol.symbolId, aSymbol.symbol);
                        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(symbolID)) {
                            msg = symbolID;
                        } else {
                            msg = String.format("%s%s", symbolID, msg);
                        }
                        viewHolder.nameView.setText(msg);
                    } else {
                        viewHolder.nameView.setText(nameBuf);
                    }

                    if ((short) 16 == aSymbol.type) {
                        anAuthObj.applyBackground(viewHolder.nameView);
                    }

                }

            }

            // 調整字型大小
            TextFitHelper.shrinkTextToHeight(autoSizer, viewHolder.nameView, textWidth, textHeight, ((autoBreak) ? 14 : 16), ((autoBreak) ? 8 : 9));
        }

        /**
         * When the view already carries an animation, that same object and its listener are
         * restarted, so the background restored at the end is the drawable given when the
         * animation was first created.
         */
        void startFocusAnimation(View view, Drawable focusDraw) {
            Animation animation = view.getAnimation();
            if (null == animation) {
                animation = createFocusAnimation(view, focusDraw);
            }
            view.startAnimation(animation);
        }

        @Override
        public int getItemCount() {
            // Zero while no list is loaded, which keeps the view empty between cancelSubscriptions
            // and refreshQuotes.
            if (null == quotes) {
                return 0;
            }
            return quotes.size();
        }

        /**
         * bind row content to view holder
         * (1) 設定背景顏色
         * (2) 設定最後成交價資訊
         * (3) 設定買進資訊
         * (4) 設定賣出資訊
         */
        public void bindRow(BuySellViewHolder viewHolder, QuoteSymbol symbol, int focus_column) {
            if (symbol == null) {
                return;
            } else if (null == viewHolder) {
                return;
            } else if (null == symbol.symbol) {
                return;
            }

            if (null != dataSource && dataSource.isBuySellEnabled()) {
                switch (focus_column) {
                    case 1: // buy price
                        int compare = symbol.symbol.comparePriceTo(12);
                        if (compare == 3) {
                            startFocusAnimation(viewHolder.buyLayout, context.getResources().
                                    getDrawable(DrawableRes.mbkui_symbol_buysellview_item_lastprice_uplimit_background));
                        } else if (compare == 4) {
                            startFocusAnimation(viewHolder.buyLayout, context.getResources().
                                    getDrawable(DrawableRes.mbkui_symbol_buysellview_item_lastprice_downlimit_background));
                        } else {
                            startFocusAnimation(viewHolder.buyLayout, context.getResources().
                                    getDrawable(DrawableRes.mbkui_symbol_buysellview_item_line_red));
                        }
                        break;
                    case 2: // sell price
                        compare = symbol.symbol.comparePriceTo(14);
                        if (compare == 3) {

                            startFocusAnimation(viewHolder.sellLayout, context.getResources().
                                    getDrawable(DrawableRes.mbkui_symbol_buysellview_item_lastprice_uplimit_background));
                        } else if (compare == 4) {

                            startFocusAnimation(viewHolder.sellLayout, context.getResources().
                                    getDrawable(DrawableRes.mbkui_symbol_buysellview_item_lastprice_downlimit_background));
                        } else {

                            startFocusAnimation(viewHolder.sellLayout, context.getResources().
                                    getDrawable(DrawableRes.mbkui_symbol_buysellview_item_line_green));
                        }
                        break;
                    case 3: // two place
                    {
                        int buyCompare = symbol.symbol.comparePriceTo(12);
                        if (buyCompare == 3) {

                            startFocusAnimation(viewHolder.buyLayout, context.getResources().
                                    getDrawable(DrawableRes.mbkui_symbol_buysellview_item_lastprice_uplimit_background));
                        } else if (buyCompare == 4) {

                            startFocusAnimation(viewHolder.buyLayout, context.getResources().
                                    getDrawable(DrawableRes.mbkui_symbol_buysellview_item_lastprice_downlimit_background));
                        } else {

                            startFocusAnimation(viewHolder.buyLayout, context.getResources().
                                    getDrawable(DrawableRes.mbkui_symbol_buysellview_item_line_red));
                        }

                        int sellCompare = symbol.symbol.comparePriceTo(14);
                        if (sellCompare == 3) {

                            startFocusAnimation(viewHolder.sellLayout, context.getResources().
                                    getDrawable(DrawableRes.mbkui_symbol_buysellview_item_lastprice_uplimit_background));
                        } else if (sellCompare == 4) {

                            startFocusAnimation(viewHolder.sellLayout, context.getResources().
                                    getDrawable(DrawableRes.mbkui_symbol_buysellview_item_lastprice_downlimit_background));
                        } else {

                            startFocusAnimation(viewHolder.sellLayout, context.getResources().
                                    getDrawable(DrawableRes.mbkui_symbol_buysellview_item_line_green));
                        }

                        break;
                    }
                }
            }


            // The price box shows field 83 when the helper marks the symbol highlighted and that
            // field is non-zero, otherwise field 0; a highlighted symbol with 83 equal to 0.0
            // therefore shows field 0.
            TradeStatusHelper anAuthObj = new TradeStatusHelper(symbol.symbol, symbol.data);

            // 更新名稱
            bindNameText(viewHolder, symbol);
            // set the M/D list last-trade price
            int i = (anAuthObj.isHighlighted() && 0.0 != symbol.symbol.getValue(83)) ? 83 : 0;

            PriceTextView.setQuoteText(viewHolder.priceView, symbol.symbol, i);

            // 更新成交價背景
            updatePriceColors(symbol.symbol, i, viewHolder);
            // The cooling mark is applied after the background is set, so whatever it changes on
            // the price view sits on top of that background.
            new MarketCoolingHelper(symbol.symbol).markCooling(viewHolder.priceView);

            // The price box uses the adapter's priceWidth field and the view's current height,
            // which is 0 before layout.
            TextFitHelper.shrinkTextToHeight(autoSizer, viewHolder.priceView, priceWidth, viewHolder.priceView.getHeight(), 12, 8);   // price box size

            updatePriceColors(symbol.symbol, i, viewHolder);

            // Buy and sell prices use fields 12 and 14 in the 30u-high box, and their backgrounds
            // are set right after each value.
            PriceTextView.setQuoteText(viewHolder.buyPriceView, symbol.symbol, 12);
            TextFitHelper.shrinkTextToHeight(autoSizer, viewHolder.buyPriceView, priceWidth, priceHeight, 14, 8);   // price box size

            updatePriceColors(symbol.symbol, 12, viewHolder);
            PriceTextView.setQuoteText(viewHolder.sellPriceView, symbol.symbol, 14);
            TextFitHelper.shrinkTextToHeight(autoSizer, viewHolder.sellPriceView, priceWidth, priceHeight, 14, 8);

            updatePriceColors(symbol.symbol, 14, viewHolder);
            // 買賣量
            final TextView minus = viewHolder.buyVolView;
            final SymbolQuote theStock = symbol.symbol;
            if (null == theStock) {
                minus.setText("-");
                viewHolder.sellVolView.setText("-");
            } else {
                // Volumes come from fields 13 and 15 through the formatter, and both volume texts
                // are then always colored cyan.
                VolumeTextFormatter.setVolumeText(minus, theStock.formatField(13));
                VolumeTextFormatter.setVolumeText(viewHolder.sellVolView, theStock.formatField(15));
            }
            do {
                viewHolder.buyVolView.setTextColor(TradeColors.CYAN);
                viewHolder.sellVolView.setTextColor(TradeColors.CYAN);
            } while (false);

        }

        /**
         * 調度動畫
         * (1) 取得 animation 相關的資訊
         * (2) 建立動畫
         * (3) 設定動畫監聽狀態
         */
        Animation createFocusAnimation(View view, Drawable focusDraw) {
            Animation animation = AnimationUtils.loadAnimation(
                    getActivity(),                                       // context
                    AnimRes.mbkui_anim_focus);                  // animation file with out suffix
            animation.setFillBefore(true);
            animation.setAnimationListener(new FocusAnimationListener(view, focusDraw));
            return animation;
        }

        /**
         * E. RecyclerView 提供 [資料維繫] 的手段
         */
        @Override
        public void onBindViewHolder(BuySellViewHolder viewHolder, int position) {
            // preloading symbols
            if (null != quoteSubscriber) {
                // Binding a position lets the prefetcher register symbols near it, which runs
                // through quoteRowListener above.
                quoteSubscriber.prefetchAround(position);
            }
            // The position is stored as a tag on every clickable view so rowClickListener can find
            // the row without a lookup.
            QuoteSymbol aSymbol = quotes.get(position);
            bindRow(viewHolder, aSymbol, 0);
            // set position to corresponding views
            viewHolder.nameLayout.setTag(position);
            viewHolder.priceView.setTag(position);
            viewHolder.buyLayout.setTag(position);
            viewHolder.sellLayout.setTag(position);
        }

        @Override
        public BuySellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.mbkui_layout_fragment_quote_buysell_chlid, parent, false);
            // Scaling and listeners are set once per holder here, not on every bind.
            BuySellViewHolder viewHolder = new BuySellViewHolder(view);
            // apply scaling
            viewHolder.applyTextSizing(autoSizer);
            // set listener
            viewHolder.nameLayout.setOnClickListener(rowClickListener);
            viewHolder.priceView.setOnClickListener(rowClickListener);
            viewHolder.buyLayout.setOnClickListener(rowClickListener);
            viewHolder.sellLayout.setOnClickListener(rowClickListener);
            return viewHolder;
        }

        /**
         * One listener serves all four tap areas. The view id chooses the action: the name opens
         * the row through onRowClick with notifyNews false, and the price, buy and sell areas go
         * to onBuySellClicked with 0, 12 and 14.
         */
        View.OnClickListener rowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int id = v.getId();
                if (id == IdResources.linearlayout_name
                        || id == IdResources.linearlayout_buy
                        || id == IdResources.linearlayout_sell
                        || id == IdResources.tv_priceview) {
                    // The tag is the position written in onBindViewHolder, so it names the row as
                    // it was at the last bind.
                    int pos = (Integer) v.getTag();     //取得點選的項目
                    QuoteSymbol info = quotes.get(pos);
                    if (null == info) {
                        return;
                    }

                    if (id == IdResources.linearlayout_name) {
                        // 按下標題,前往商品頁面
                        actionListener.onRowClick(info, false);
                    } else if (id == IdResources.tv_priceview) {
                        onBuySellClicked(0, info);
                    } else if (id == IdResources.linearlayout_buy) {
                        onBuySellClicked(12, info);
                    } else {
                        onBuySellClicked(14, info);
                    }
                }
            }
        };

    }

    /**
     * Looks up every child view once so binds avoid repeated findViewById calls.
     */
    public class BuySellViewHolder extends RecyclerView.ViewHolder {
        LinearLayout buySellLayout = null;
        TextView nameView = null;
        TextView buyVolView = null;
        TextView sellVolView = null;
        TextView priceView = null;
        TextView buyTitleView = null;
        TextView sellTitleView = null;
        TextView buyPriceView = null;
        TextView sellPriceView = null;
        LinearLayout nameLayout = null;
        LinearLayout buyLayout = null;
        LinearLayout sellLayout = null;

        public BuySellViewHolder(View itemView) {
            super(itemView);
            buySellLayout = (LinearLayout) itemView.findViewById(IdResources.linearlayout_buysell);
            nameLayout = (LinearLayout) itemView.findViewById(IdResources.linearlayout_name);
            buyLayout = (LinearLayout) itemView.findViewById(IdResources.linearlayout_buy);
            sellLayout = (LinearLayout) itemView.findViewById(IdResources.linearlayout_sell);
            nameView = (TextView) itemView.findViewById(IdResources.tv_name);
            buyVolView = (TextView) itemView.findViewById(IdResources.tv_buyvol);
            sellVolView = (TextView) itemView.findViewById(IdResources.tv_sellvol);
            priceView = (TextView) itemView.findViewById(IdResources.tv_priceview);
            buyPriceView = (TextView) itemView.findViewById(IdResources.tv_buyprice);
            sellPriceView = (TextView) itemView.findViewById(IdResources.tv_sellprice);
            buyTitleView = (TextView) itemView.findViewById(IdResources.tv_buytitle);
            sellTitleView = (TextView) itemView.findViewById(IdResources.tv_selltitle);
        }

        /**
         * Called once per holder from onCreateViewHolder; it scales the row container and all
         * eight text views with the adapter's scaler.
         */
        public void applyTextSizing(ScaleAdapter activeScale) {
            activeScale.applyScale(buySellLayout);
            activeScale.scaleTextView(nameView);
            activeScale.scaleTextView(priceView);
            activeScale.scaleTextView(buyPriceView);
            activeScale.scaleTextView(sellPriceView);
            activeScale.scaleTextView(buyVolView);
            activeScale.scaleTextView(sellVolView);
            activeScale.scaleTextView(buyTitleView);
            activeScale.scaleTextView(sellTitleView);
        }

    }

    /*************************
     * 動畫啟動回報
     * <p>
     * (1) 透過傳入的 view 作動畫
     * (2) 回復 view 預設背景顏色
     */
    class FocusAnimationListener implements Animation.AnimationListener {
        /**
         * 提供[動畫]的標的資料
         */
        View view = null;
        /**
         * 預設畫面
         */
        Drawable drawable = null;

        /**
         * The drawable passed here is what the view gets back when the animation ends, replacing
         * the 50-alpha white fill set when it starts.
         */
        public FocusAnimationListener(View view, Drawable focusDraw) {
            this.view = view;
            this.drawable = focusDraw;
        }

        /**
         * 動畫開始
         */
        @Override
        public void onAnimationStart(Animation animation) {

            // make a semi-trans background effect
            this.view.setBackgroundColor(Color.argb(50, 255, 255, 255));
        }

        /**
         * 動畫結束
         */
        @TargetApi(16)
        @Override
        public void onAnimationEnd(Animation animation) {
            // View.setBackground exists from API 16, hence the TargetApi annotation; with no
            // drawable the view is left transparent.
            if (null != this.drawable) {
                this.view.setBackground(drawable);
            } else {
                this.view.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        /**
         * 動畫重複
         */
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    // 由上層 Fragment 或 Context 實作
    public interface BuySellActionListener {
        /**
         * Sent for taps on the name area, always with notifyNews false.
         */
        void onRowClick(QuoteSymbol info, boolean notifyNews);

        void onEditClick();

        /**
         * Called at the end of every onQuoteUpdated.
         */
        void onQuotingStarted();

        /**
         * Delivered through the handler after scheduleRowUpdate, with the fragment's live list
         * rather than a separate one.
         */
        void onQuotesChanged(ArrayList<QuoteSymbol> quotes);

        /**
         * focus_column is 12 or 14 for buy and sell taps, and 83 or 0 for price taps.
         */
        void onBuySellAction(QuoteSymbol info, int focus_column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType buysell);
    }


    // 由上層 Fragment 或 Context 實作
    public interface BuySellDataSource {
        /**
         * Gates the buy/sell flash animations in bindRow.
         */
        boolean isBuySellEnabled();
        /**
         * Gates the red name color for symbols whose quote reports them as not trading.
         */
        boolean isHighlightEnabled();

        /**
         * A null return makes refreshQuotes stop early and leave the previous index in place.
         */
        ArrayList<QuoteSymbol> getQuotes();

        /**
         * Checked on each refresh pass; false stops the 500 ms retries.
         */
        boolean isActive();

        /**
         * Read once in initListeners; -1 and 0 are ignored.
         */
        int getEmptyImageResId();

        /**
         * Together with an empty list, this shows the edit bar.
         */
        boolean isLoading();

        /**
         * Consulted only in initViews, where false hides the edit bar.
         */
        boolean isEditBarVisible();
    }
}
