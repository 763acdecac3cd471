/*
 * Shows a scrolling list of quote rows and keeps the visible rows current as quote updates arrive.
 * Update callbacks record the changed field numbers in pendingUpdates under a "type_symbolId" key.
 * A Handler loop runs every 100 ms and posts message 100, so uiHandler redraws only the visible
 * rows named in that map. While the data source reports active, the same loop moves items between
 * types 122 and 16 and registers or unregisters them with quoteController. loadData builds the
 * key-to-row map that both paths share, and refresh stops polling and unregisters old symbols
 * before it reloads. QuoteAdapter draws each row and turns taps into listener calls.
 */
package melreRen.fragment.quote;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.res.DimenRes;
import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;
import com.midero.aBkManager.MarketUtil;
import com.midero.aBkManager.dataobj.PriceDisplay;
import com.midero.aBkManager.request.LoginAuth.AuthStatus;
import com.midero.aBkManager.symbol.SymbolQuote;
import app.event.base.ScaleAdapter;
import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.tools.MarketCoolingHelper;
import melreRen.tools.SymbolPrefetcher;
import melreRen.tools.TextFitHelper;
import melreRen.tools.TradeStatusHelper;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.ThreeBarViewReverse;
import melreRen.ui.component.viewPager.VolumeTextFormatter;
import renvaTra.e.TradeColors;

/**
 * Gets its data source and listener from the parent fragment or the host activity in onAttach.
 * Many methods call them without a null check, so both must be set before views are built or
 * polling runs.
 */
public class LastPriceFragment extends BaseQuoteLayoutFragment implements View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach; initViews, loadData and the poll loop read it
     * directly.
     */
    private LastPriceDataSource dataSource = null;          // データソース
    private LastPriceListener listener = null;              // イベントリスナー
    /**
     * Rows in display order, replaced on each loadData and read by the adapter, the poll loop and
     * the click handler; the positions in indexByKey refer to this list.
     */
    private ArrayList<QuoteSymbol> items = null;            // 商品リスト
    private RecyclerView recyclerView = null;               // RecyclerView
    private QuoteAdapter adapter = null;                    // アダプタ
    private LinearLayoutManager layoutManager = null;       // レイアウトマネージャー
    private LinearLayout editBar = null;                    // 編集用バー
    private ImageButton editButton = null;                  // 編集ボタン

    /**
     * Maps a "type_symbolId" key to the field numbers changed since the last dispatch. A null
     * value asks for a full redraw of the row with no fade. All access goes through this
     * fragment's monitor.
     */
    private volatile HashMap<String, ArrayList<Integer>> pendingUpdates = new HashMap<>(); // 保留更新
    /**
     * Maps "type_symbolId" to a row position in items. It is rebuilt by loadData and re-keyed when
     * an item's type changes, so a lookup that uses the old type finds nothing.
     */
    private HashMap<String, Integer> indexByKey = new HashMap<>();          // キー　→ 行番号
    /**
     * Set true by loadData and false by stopPolling; pollRunnable posts itself again only while it
     * is true.
     */
    private boolean polling = false;                        // ポーリング状態
    /**
     * Replaced by refresh and onQuoteUpdated; stopPolling removes pending runs from the current
     * handler only.
     */
    private Handler handler = null;
    /**
     * Records which keys are registered with quoteController. It is created in onQuoteUpdated and
     * set to null by onQuoteRefresh, and the methods that use it assume it exists.
     */
    private SymbolPrefetcher quoteHelper = null; // 報價幫手

    //======================================================================================================
    //
    //private members
    //
    //======================================================================================================

    /**
     * 初期化
     */
    private void loadData() {
        // 商品リスト
        this.items = dataSource.getQuotes();
        // ポーリング状態
        polling = true;
        // キー　→ 行番号
        indexByKey.clear();
        // A null list leaves indexByKey empty, so every queued update is dropped until a list
        // arrives.
        if(items != null){
            int itemSize = items.size();
            for(int i=0; i<itemSize; ++i){
                QuoteSymbol item = items.get(i);
                // Uses the same key format as queueUpdate and the other key builders: type 122
                // with id "X" gives "122_X".
                String symbolKey = Integer.toString(item.type) + "_" + item.symbolId;
                indexByKey.put(symbolKey, i);
            }
        }

        // 編集状態？
        if(true == dataSource.isLoading()){
            // データーなし？
            if(items == null || items.size() == 0){
                // 編集バーを表示。リストを非表示
                editBar.setVisibility(View.VISIBLE);
                // In the loading state with no rows, the edit bar replaces the list.
                recyclerView.setVisibility(View.GONE);
                return;
            }
            // 表示状態にリセット
            editBar.setVisibility(View.GONE);
            // In the loading state with at least one row, the list is shown, the same as when not
            // loading.
            recyclerView.setVisibility(View.VISIBLE);
        }else{
            // 表示状態にリセット
            editBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Runs every 100 ms on handler while polling is true. It first requests a dispatch through
     * uiHandler. Then, if the data source is active, it applies type and flag changes. Each run
     * posts the next one itself, so clearing polling or removing the callback ends the loop.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // UIにguoteデータに更新通知
            Message message = new Message();
            // 100 is the dispatch message; 101 is sent by clearItemFlag.
            message.what = 100;
            uiHandler.sendMessage(message);

            // アクティブ
            if(true == dataSource.isActive()){
                // 保留中の更新を適用
                applyPendingFlags();
            }
            // ポーリング中
            if(true == polling){
                // 0.1秒ごとにチェック
                handler.postDelayed(pollRunnable, 100);
            }
        }
    };

    /**
     * Built with the no-argument Handler constructor, so it delivers on the looper of the thread
     * that creates the fragment. Message 100 merges pending updates, and 101 hands the item list
     * to the listener.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgId = msg.what;
            switch (msgId){
                // guoteデータに更新通知
                case 100: {
                    // 保留中の更新をマージ
                    dispatchPendingUpdates();
                    break;
                }
                // 商品リストに変化を通知する
                case 101: {
                    // Sent by clearItemFlag after an item's flag is cleared.
                    listener.onQuotesChanged(items);
                    break;
                }
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * 保留中の更新をマージ
     */
    synchronized public void dispatchPendingUpdates() {
        // Called from uiHandler. It holds the monitor while redrawing, so queueUpdate callers wait
        // until the map has been cleared.
        if(items == null){
            return;
        }

        // 保留中の番号に対し
        Iterator<Map.Entry<String, ArrayList<Integer>>> iterator = pendingUpdates.entrySet().iterator();
        // Entries for off-screen rows are removed by the clear below and are never drawn later; a
        // row that scrolls into view is drawn from items instead.
        while(iterator.hasNext()) {
            Map.Entry<String, ArrayList<Integer>> entry = iterator.next();
            // 行番号を取得
            String symbolKey = entry.getKey();
            // The value may be null when applyPendingFlags queued the key, and bindItem then
            // redraws the row without a fade.
            ArrayList<Integer> types = pendingUpdates.get(symbolKey);
            int position = -1;
            // A key with no row, such as an update for a symbol outside the current list, leaves
            // position at -1 and is discarded by the clear below.
            Integer index = indexByKey.get(symbolKey);
            if(null != index){
                position = index;
            }
            // 行番号はnot -1の場合
            if(position != -1){
                // 報價結果を更新
                rebindItem(position, types);
            }
        }
        // 保留中がクリア
        pendingUpdates.clear();
    }

    /**
     * guoteデータに更新通知。
     * @param type 商品種類
     * @param symbolId 商品ID
     * @param types 更新種類リスト
     */
    synchronized private void queueUpdate(byte type, String symbolId, ArrayList<Integer> types){
        // 関係無し？
        if(pendingUpdates == null){
            // A null map drops the update. Otherwise the first list for a key is stored as given,
            // and later lists for that key are appended to it: callbacks with [0] and then [6]
            // leave [0, 6]. A key that holds null is treated as empty, and the null is replaced.
            return;
        }
        // guoteデータを保留。
        // キーを取得
        String symbolKey = Integer.toString(type) + "_" + symbolId;
        // 保留データなし？
        if(pendingUpdates.get(symbolKey) == null){
            // 作成
            pendingUpdates.put(symbolKey, types);
        } else {
            // 取得する
            ArrayList<Integer> changes = pendingUpdates.get(symbolKey);
            // 新しい更新種類リストをマージ
            changes.addAll(types);
            // 保留中のguoteデータを保存
            pendingUpdates.put(symbolKey, changes);
        }
    }

    /**
     * ポーリングを停止する
     */
    private void stopPolling() {

        // チェック
        if(quoteController == null){
            // Without a controller nothing is stopped: polling keeps its value and the loop
            // continues.
            return;
        }
        // ポーリングを停止
        polling = false;
        // Removes runs that are already queued, so the loop stops now rather than at its next
        // check of polling.
        if(handler != null){
            handler.removeCallbacks(pollRunnable);
        }
        // Cleared under the monitor because queueUpdate and dispatchPendingUpdates use the same
        // map.
        synchronized (this) {
            pendingUpdates.clear();
        }
        // 報價データ
        if(items != null){
            int itemSize = items.size();
            for(int i=0; i<itemSize; ++i) {
                QuoteSymbol item = items.get(i);
                // Byte.toString and Integer.toString give the same digits, so this key matches the
                // one built in loadData.
                String symbolKey = Byte.toString(item.type) + "_" + item.symbolId;

                // Only keys the helper has recorded as registered are unregistered; rows that were
                // never prefetched need no call.
                if(true == quoteHelper.containsSymbol(symbolKey)) {
                    // 報價を停止
                    quoteController.unRegSymbol(item.type, item.symbolId);
                }
            }
        }
        // Forgets every registered key, so the next prefetch starts with none.
        quoteHelper.reset();
    }

    /**
     * 保留中の更新フラグを適用する
     */
    private void applyPendingFlags() {
        // Each item takes the first case that matches. If tryConsume succeeds, the flag is
        // cleared. Otherwise a quoted, flagged type-122 item moves to type 16, and a quoted,
        // flagged type-16 item goes back to 122.
        if(items == null){
            return;
        }
        // 商品リストに対し
        for(QuoteSymbol item : items){
            // フラグ解除の対象？
            if(item.tryConsume()){
                // フラグあり？
                if(item.flagged) {
                    // フラグを解除
                    clearItemFlag(item);
                    // Queuing null asks the next dispatch to redraw this row in full with no fade.
                    String symbolKey = Byte.toString(item.type) + "_" + item.symbolId;
                    synchronized (this) {
                        pendingUpdates.put(symbolKey, null);
                    }
                }
                // 次のループ
                continue;
            }

            // タイプ切替の対象？
            if (item.hasQuoteSymbol()) {
                // タイプ 122 でフラグあり？
                if (item.type == 122 && item.flagged) {
                    // タイプ 16 に切り替え
                    setItemFlag(item);
                    // Skips the type-16 check, so the item just switched to 16 is not switched
                    // back in the same pass.
                    continue;
                }

                // タイプ 16 でフラグあり？
                if (item.type == 16 && item.flagged) {
                    // タイプ 122 に戻す
                    resetItemType(item);
                }
            }
        }
    }

    /**
     * 状態更新
     */
    private void refresh() {
        // ポーリングを停止
        stopPolling();
        // 初期化
        loadData();
        // レコード更新
        if(adapter != null) {
            // データ更新を通知
            adapter.notifyDataSetChanged();
        }
        // ハンドラを作成
        handler = new Handler();
        // 定期実行
        handler.postDelayed(pollRunnable, 100);
    }

    /**
     * テキストフェードアウトアニメーションを開始する
     * @param view テキストフェードするView
     */
    private void fadeOut(View view) {
        // アニメーション無効？
        if(false == dataSource.isBuySellEnabled()){
            // No fade when the data source disables it; the layout keeps the alpha that bindItem
            // set.
            return;
        }
        // フェードアウトアニメ定義
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        // Goes from fully opaque to fully transparent over 500 ms.
        animation.setDuration(500);
        FadeAnimationListener listener = new FadeAnimationListener(view);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * アニメーションリスナー
     */
    public class FadeAnimationListener implements Animation.AnimationListener {
        /**
         * The view whose own alpha is set around the animation.
         */
        View view;
        public FadeAnimationListener(View view) {
            this.view = view;
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            // The animation does not change the view's alpha property, so it is set to 0 here to
            // keep the view hidden after the fade.
            view.setAlpha(0);                   // コントロールを非表示状態に
        }
        @Override
        public void onAnimationStart(Animation animation) {
            // bindItem sets the alpha to 0 before the fade, so it is raised to 1 here for the
            // animation to be seen.
            view.setAlpha(1);                   // コントロールを表示状態に
        }
    }

    /**
     * 商品タイプを 122 に戻す
     * @param item 商品
     */
    private void resetItemType(QuoteSymbol item) {
        // 報價状態から削除
        String symbolKey = quoteHelper.keyOf(item);
        // 商品のキーから、レコード番号を取得
        Integer index = indexByKey.get(symbolKey);
        // Only an item found under its current key is switched; otherwise its type and flag stay
        // unchanged.
        if (index != null) {
            if (true == quoteHelper.containsSymbol(symbolKey)) {
                // 報價を停止
                quoteController.unRegSymbol(item.type, item.symbolId);
                // Keeps the helper's record in step with the unregistration.
                quoteHelper.getSymbols().remove(symbolKey);
            }
            // unRegSymbol above is passed the old type 16, so this assignment must come after it.
            item.type = 122;
            item.flagged = false;
            // The row keeps the same position; only its key changes to the one for type 122.
            indexByKey.remove(symbolKey);
            // キーを取得
            symbolKey = Integer.toString(item.type) + "_" + item.symbolId;
            // リストに再登録
            indexByKey.put(symbolKey, index);
        }
    }

    /**
     * タイプ 122 の報價を停止し、フラグを解除する
     * @param item 商品
     */
    private void clearItemFlag(QuoteSymbol item) {
        // 報價状態から削除
        String symbolKey = Byte.toString((byte) 122)
                           + "_" + item.symbolId;
        // Always targets the type-122 key, whatever the item's current type.
        if(true == quoteHelper.containsSymbol(symbolKey)) {
            quoteController.unRegSymbol((byte) 122,
                                item.symbolId);
            quoteHelper.getSymbols().remove(symbolKey);
        }
        // フラグのリセット
        item.flagged = false;

        // チェック状態を変更して、UIに通知
        Message message = new Message();
        // Sent through uiHandler, so onQuotesChanged runs on uiHandler's looper.
        message.what = 101;
        uiHandler.sendMessage(message);
    }

    /**
     * 商品タイプを 16 に設定し、報價を開始する
     * @param item 商品
     */
    private void setItemFlag(QuoteSymbol item) {
        // 商品のキーから、レコード番号を取得
        String symbolKey = quoteHelper.keyOf(item);
        // The lookup uses the key for the current type, so it must run before the type is changed.
        Integer index = indexByKey.get(symbolKey);
        if (null != index) {
            item.type = 16;
            item.flagged = true;
            // The same row is re-keyed under type 16.
            indexByKey.remove(symbolKey);
            // キーを取得
            symbolKey = quoteHelper.keyOf(item);
            // リストに再登録
            indexByKey.put(symbolKey, index);

            // 報價状態から追加？
            if (false == quoteHelper.containsSymbol(symbolKey)) {
                // 報價を開始
                quoteController.regSymbol(item.type, item.symbolId);
                // フラグのリセット
                item.resetCount();
                // 商品データを取得
                item.setSymbol(quoteController.getData(item.type, item.symbolId));
                // The snapshot and market status for the new type are loaded right after
                // registering, so the next bind has data for it.
                item.setData(quoteController.getMarketStatus(item.type, item.symbolId));

                // Records the key, so later stops and prefetches treat it as registered.
                quoteHelper.getSymbols().add(symbolKey);
            }
        }
    }

    /**
     * 報價結果を更新
     * @param index 番号
     * @param types 表示の変更内容リスト
     */
    private void rebindItem(final int index, final ArrayList<Integer> types) {

        // 表示範囲内?
        int start = layoutManager.findFirstVisibleItemPosition();
        // Rows outside the visible range are skipped; they are drawn from items when they scroll
        // into view.
        int end = layoutManager.findLastVisibleItemPosition();
        if(index < start || index > end) {
            return;
        }

        //レコードを取得
        int child = index - start;
        // RecyclerView children are in layout order, so the row for index is child index minus the
        // first visible position: with first visible 5, index 7 is child 2.
        View row = recyclerView.getChildAt(child);
        if(row == null){
            return;
        }

        // 報價結果を更新
        QuoteSymbol symbol = items.get(index);
        // A new holder is built only to look up the subviews of the existing row view.
        QuoteViewHolder holder = new QuoteViewHolder(row);
        adapter.bindItem(holder, symbol, types);
    }

    //======================================================================================================
    //
    //public override
    //
    //======================================================================================================
    @Override
    public void onQuoteDataReady() {
        // 状態更新
        refresh();
    }

    /**
     * Reloads the rows, builds the prefetch helper once and starts the poll loop. Unlike refresh,
     * it does not stop an earlier loop first.
     */
    @Override
    protected void onQuoteUpdated() {
        // 初期化
        loadData();
        // 報價に必要な情報を初期化
        if (this.quoteHelper == null) {
            // The helper gets the key source and the filter defined at the end of the class. It is
            // kept across later updates until onQuoteRefresh clears it.
            this.quoteHelper = new SymbolPrefetcher(1, itemKeyProvider, itemToggleListener);
        }
        // 商品リストを更新
        if(adapter != null) {
            // データ更新を通知
            adapter.notifyDataSetChanged();
        }
        // ハンドラを作成
        handler = new Handler();
        // 定期実行
        handler.postDelayed(pollRunnable, 100);
        // 報價開始を通知
        listener.onQuotingStarted();
    }

    /**
     * Stops polling and unregisters symbols, then drops the helper so the next onQuoteUpdated
     * builds a new one.
     */
    @Override
    protected void onQuoteRefresh() {
        // 報價を停止
        stopPolling();
        // 報價に必要な情報をクリア
        this.quoteHelper = null;
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_last_price;
    }

    /**
     * Reads dataSource, so onAttach must have run first. The adapter is made here because its
     * constructor reads resources and the activity.
     */
    @Override
    protected void initViews(LayoutInflater inflater, View view) {
        // レコードリスト(RecyclerView)
        recyclerView = (RecyclerView) view.findViewById(IdResources.recyclerview);
        // アダプタ
        adapter = new QuoteAdapter();
        recyclerView.setAdapter(adapter);
        // レイアウトマネージャー
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // 編集用バー
        editBar = (LinearLayout) view.findViewById(IdResources.llEditBar);
        // Stays hidden until loadData chooses between the bar and the list.
        editBar.setVisibility(View.GONE);
        // 編集ボタン
        editButton = (ImageButton) view.findViewById(IdResources.btnEdit);
        int emptyImageResId = dataSource.getEmptyImageResId();
        // Both -1 and 0 mean no custom image, so the layout's default image stays.
        if(-1 != emptyImageResId && 0 != emptyImageResId) {
            editButton.setImageResource(emptyImageResId);
        }
    }

    @Override
    protected void initToolbar(androidx.fragment.app.FragmentManager fragmentManager, View view) {
    }

    @Override
    protected  void initListeners(View view){
        // 編集ボタンクリックイベント
        editButton.setOnClickListener(this);
    }

    @Override
    protected void bindData(View view, ScaleAdapter scaleAdapter){
        // 編集ボタンのサイズ調整
        scaleAdapter.applyScale(editButton);
    }

    /**
     * 商品の報價に変化が発生した場合のコールバック
     * @param mktType 商品種類
     * @param symbolId 商品ID
     * @param indices 変更された項目のリスト
     */
    @Override
    public void onCodesUpdate(byte mktType, String symbolId, ArrayList<Integer> indices) {
        // 報價更新
        queueUpdate(mktType, symbolId, indices);
    }

    /**
     * 商品の報價に変化が発生した場合のコールバック
     * @param mktType 商品種類
     * @param symbolId 商品ID
     * @param indices 変更された項目のリスト
     */
    @Override
    public void onRankingUpdate(byte mktType, String symbolId, ArrayList<Integer> indices) {
        // 報價更新
        queueUpdate(mktType, symbolId, indices);
    }

    /**
     * データソースへの参照を解除する
     */
    @Override
    public void onDetach() {
        // 親クラス処理
        super.onDetach();
        // データソース
        dataSource = null;
    }

    //======================================================================================================
    //
    //public override - View.OnClickListener
    //
    //======================================================================================================
    @Override
    public void onClick(View clickView) {

        // Only the edit button is handled here; row taps go through QuoteAdapter's
        // itemClickListener.
        if (clickView.getId() == editButton.getId()) {
            // 編集ボタンのクリックを通知
            listener.onEditClick();
            return;
        }
    }

    /**
     * Fragmentが「親」Activityに関連付けられた際に呼ばれる
     * 引数で親Activityへの参照を渡してくれる。
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 親があれば
        Fragment parent = getParentFragment();
        // The parent fragment is checked first and the context second, so when both implement an
        // interface, the context wins.
        if(parent instanceof LastPriceDataSource){
            dataSource =(LastPriceDataSource) parent;
        }
        if(parent instanceof LastPriceListener){
            listener =(LastPriceListener) parent;
        }
        // Activityからの設定
        if(context instanceof LastPriceDataSource){
            dataSource = (LastPriceDataSource) context;
        }
        if(context instanceof LastPriceListener){
            listener = (LastPriceListener) context;
        }
    }
    //======================================================================================================
    //
    //インターフェース
    //
    //======================================================================================================

    public interface LastPriceDataSource {
        /** 商品リストを取得する */
        ArrayList<QuoteSymbol> getQuotes();
        /** アクティブ状態かを取得する */
        boolean isActive();
        /** リストが編集状態かを取得する */
        boolean isLoading();
        /** ハイライト状態かを取得する */
        boolean isHighlightEnabled();
        /** 更新アニメーションが有効かを取得する */
        boolean isBuySellEnabled();
        /** 編集ボタン画像を取得する */
        int getEmptyImageResId();
    }

    /**
     * Found in onAttach the same way as the data source. onBsTypeClick and onRowClick are always
     * passed false for selected.
     */
    public interface LastPriceListener {
        /** 表示行がクリックされた時 */
        void onRowClick(QuoteSymbol item, boolean selected);
        /** 価格欄がクリックされた時 */
        void onBsTypeClick(QuoteSymbol item, boolean selected, int fieldCode, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType);
        /** 報價開始時に呼ばれる */
        void onQuotingStarted();
        /** 報價商品リストが変更された */
        void onQuotesChanged(ArrayList<QuoteSymbol> quotes);
        /** 編集ボタンがクリックされた */
        void onEditClick();
    }

    //======================================================================================================
    //
    //内部クラス
    //
    //======================================================================================================

    public class QuoteAdapter extends RecyclerView.Adapter<QuoteViewHolder>{

        private ScaleAdapter scaleAdapter = null;
        /**
         * Each size is scaled once from a dimension resource. By use: pricePacketWidth and
         * changePacketWidth bound the name cell, lastPricePacketWidth and changePacketHeight the
         * price cell, stockNamePacketWidth the change cell, volPacketWidth the rate cell,
         * columnVolWidth the volume cell, and buySellVolBarColumnWidth the buy and sell cells.
         */
        private int pricePacketWidth = 0;
        private int changePacketWidth = 0;
        private int lastPricePacketWidth = 0;
        private int changePacketHeight = 0;
        private int stockNamePacketWidth = 0;
        private int volPacketWidth = 0;
        private int columnVolWidth = 0;
        private int buySellVolBarColumnWidth = 0;

        /**
         * Calls getActivity and getResources, so it must be built while the fragment is attached.
         */
        public QuoteAdapter() {
            scaleAdapter = ScaleAdapter.getInstance(getActivity());
            // 商品名の幅
            pricePacketWidth = scaleAdapter.scaleHorizontal(getResources().getDimension(DimenRes.mbkui_dimen_layout_70u));
            // 商品名の高さ
            changePacketWidth = scaleAdapter.scaleVertical(getResources().getDimension(DimenRes.mbkui_dimen_layout_42u));
            // 現在値の幅
            lastPricePacketWidth = scaleAdapter.scaleHorizontal(getResources().getDimension(DimenRes.mbkui_dimen_layout_90u));
            // 現在値の高さ
            changePacketHeight = scaleAdapter.scaleVertical(getResources().getDimension(DimenRes.mbkui_dimen_layout_21u));
            // 前日比の幅
            stockNamePacketWidth = scaleAdapter.scaleHorizontal(getResources().getDimension(DimenRes.mbkui_dimen_layout_34u));
            // 騰落率の幅
            volPacketWidth = scaleAdapter.scaleHorizontal(getResources().getDimension(DimenRes.mbkui_dimen_layout_49u));
            // 出来高の幅
            columnVolWidth = scaleAdapter.scaleHorizontal(getResources().getDimension(DimenRes.mbkui_dimen_layout_92u));
            // 買い量・売り量の幅
            buySellVolBarColumnWidth = scaleAdapter.scaleHorizontal(getResources().getDimension(DimenRes.mbkui_dimen_layout_24u));
        }

        /**
         * 更新処理
         * @param quoteViewHolder レコード表示部
         * @param item 商品データ
         * @param indices 表示の変更内容リスト
         */
        public void bindItem(final QuoteViewHolder quoteViewHolder, QuoteSymbol item, ArrayList<Integer> indices) {

            // Redraws every cell of a row. indices only decides whether the price highlight fades;
            // null means no fade.
            if (item == null) {
                return;
            }
            // データーなし？
            if(quoteViewHolder == null){
                return;
            }

            // 商品
            SymbolQuote symbol = item.symbol;
            // 状態を取得
            TradeStatusHelper tradeStatusHelper = new TradeStatusHelper(symbol, item.data);
            // 取引停止ヘルパークラス
            MarketCoolingHelper coolingHelper = new MarketCoolingHelper(symbol);

            // 商品表示
            bindNameCell(quoteViewHolder.nameView, item);
            // signalは見た場合
            boolean isHighLight = tradeStatusHelper.isHighlighted();
            // 表示フィールド
            int priceF83 = 0;   // 価格
            // Fields 0, 6 and 7 are the defaults. A highlighted item with a non-zero field 83,
            // such as 12.5, switches to fields 83, 116 and 117.
            int changeF116 = 6; // 前日比
            int changeRateF117 = 7; // 騰落率
            // シグナルありの場合
            if (isHighLight == true && 0.0 != symbol.getValue(83)) {
                //   フィールド変更
                priceF83 = 83;
                changeF116 = 116;
                changeRateF117 = 117;
            }
            // 価格セルに値をセット
            setPriceCell(quoteViewHolder.lastPriceView, item, priceF83);
            // 取引停止の表示
            coolingHelper.markCooling(quoteViewHolder.lastPriceView);
            // 画面に入りきるようフォントサイズ変更
            TextFitHelper.shrinkTextToHeight(scaleAdapter, quoteViewHolder.lastPriceView, lastPricePacketWidth, changePacketHeight, 14, 10);
            /*
            动画设置
            */
            quoteViewHolder.updatePriceLayout.setAlpha(0);
            // Only a change to field 0 shows the highlight and fades it. The alpha was reset to 0
            // above, so a row without that change shows no highlight.
            if(indices != null && true == indices.contains(Integer.valueOf(0))){
                // 項目 0 が更新されたらフェードアウト
                fadeOut(quoteViewHolder.updatePriceLayout);
            }

            // ===============================ChangeView================================
            // SymbolQuote
            // データなし？
            if(symbol == null){
                // With no quote data, the change cell shows a grey dash.
                quoteViewHolder.changeView.setText("-");
                quoteViewHolder.changeView.setTextColor(TradeColors.LIGHT_GRAY);
            }else {
                PriceTextView.applyPriceDrawable(quoteViewHolder.changeView, symbol, changeF116, getActivity(), scaleAdapter.scaleText(12.0));
            }
            // テキストサイズ調整
            TextFitHelper.fitTextSize(scaleAdapter, quoteViewHolder.changeView, stockNamePacketWidth, 12, 8);


            // ===============================ChangePctView================================
            // データなし？
            if(symbol == null){
                quoteViewHolder.changePercentView.setText("-");
                quoteViewHolder.changePercentView.setTextColor(TradeColors.LIGHT_GRAY);
            }else{
                PriceTextView.applyPriceDrawable(quoteViewHolder.changePercentView, symbol, changeRateF117, getActivity(), 0);
            }
            // テキストサイズ調整
            TextFitHelper.fitTextSize(scaleAdapter, quoteViewHolder.changePercentView, volPacketWidth, 12, 8);


            // ===============================VolumeView================================
            // データなし？
            if(symbol == null){
                quoteViewHolder.volumeView.setText("-");
                quoteViewHolder.volumeView.setTextColor(TradeColors.CYAN);
            }else {
                // When isValidSymbol passes, type 122 shows field 1 in yellow and other types show
                // the average of field 100 in cyan. Any other symbol shows field 1 in cyan.
                if (TradeColors.isValidSymbol(item.type, item.symbolId)) {

                    quoteViewHolder.volumeView.setTextColor(TradeColors.YELLOW);
                    // タイプ 122 以外はフィールド 100 を表示
                    if (item.type != 122) {
                        quoteViewHolder.volumeView.setTextColor(TradeColors.CYAN);
                        quoteViewHolder.volumeView.setText(symbol.formatAverage(100, ""));
                    } else {
                        // タイプ 122 はフィールド 1 を表示
                        VolumeTextFormatter.setVolumeText(quoteViewHolder.volumeView, symbol.formatAverage(1, ""));
                    }
                } else {
                    quoteViewHolder.volumeView.setTextColor(TradeColors.CYAN);
                    VolumeTextFormatter.setVolumeText(quoteViewHolder.volumeView, symbol.formatField(1));
                }
            }
            // テキストサイズ調整
            TextFitHelper.fitTextSize(scaleAdapter, quoteViewHolder.volumeView, columnVolWidth, 12, 8);

            // ===============================VolumeBarView================================
            // 最終
            bindPriceColumns(quoteViewHolder, item);
        }

        @Override
        public void onBindViewHolder(QuoteViewHolder quoteViewHolder, int position) {

            // The prefetch runs before binding so the helper can register symbols near this
            // position. The tags set below store the position for itemClickListener.
            if(quoteHelper != null) {
                // プリフェッチ
                quoteHelper.prefetchAround(position);
            }
            QuoteSymbol item = items.get(position);
            bindItem(quoteViewHolder, item, null);

            // クリック時に行番号を取得するためのタグ
            quoteViewHolder.updatePriceLayout.setTag(position);
            quoteViewHolder.priceChangeLayout.setTag(position);
            quoteViewHolder.changeLayout.setTag(position);
            quoteViewHolder.changePercentView.setTag(position);
            quoteViewHolder.root.setTag(position);
        }

        @Override
        public QuoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Each holder is scaled once here and gets one click listener on five views; the
            // listener tells them apart by id.
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mbkui_layout_fragment_quote_last_price_chlid, parent, false);
            QuoteViewHolder holder = new QuoteViewHolder(view);
            // データセットサイズ調整
            holder.applyScale(scaleAdapter);

            //set click listener
            holder.updatePriceLayout.setOnClickListener(itemClickListener);
            holder.priceChangeLayout.setOnClickListener(itemClickListener);
            holder.changeLayout.setOnClickListener(itemClickListener);
            holder.changePercentView.setOnClickListener(itemClickListener);
            holder.root.setOnClickListener(itemClickListener);

            return holder;
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows.
            if(items == null){
                return 0;
            }
            return items.size();
        }

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The price, change and rate areas report a bsType click; the whole row reports a
                // row click.
                int id = view.getId();
                if (id == IdResources.llUpdatePrice
                        || id == IdResources.llChange
                        || id == IdResources.tvChangePercent
                        || id == IdResources.rl_PriceAndChange)
                {
                    // The tag holds the position from the last bind, which indexes items directly.
                    int i = (Integer) view.getTag();
                    QuoteSymbol item = items.get(i);

                    if(item != null)
                    {
                        // Same rule as bindItem: field 83 only for a highlighted item whose field
                        // 83 is non-zero, otherwise 0.
                        int priceField = 0;

                        TradeStatusHelper tradeBoxHelper = new TradeStatusHelper(item.symbol,  item.data);

                        // シグナルありでフィールド 83 に値があればフィールド 83 を使用
                        if(true == tradeBoxHelper.isHighlighted() && 0.0 != item.symbol.getValue(83)) {
                            priceField = 83;
                        }

                        listener.onBsTypeClick(item, false, priceField, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_NONE);
                    }

                }
                else if(id == IdResources.rlRoot)
                {
                    int i = (Integer) view.getTag();
                    QuoteSymbol item = items.get(i);

                    if(item != null)
                    {
                        listener.onRowClick(item, false);
                    }
                }
            }
        };

        /**
         * Names of 7 characters or more are split in the middle: "ABCDEFGH" becomes "ABCD" over
         * "EFGH".
         */
        private boolean wrapIfLong(StringBuffer sb) {
            if (sb.length() >= 7) {
                sb.insert(sb.length() / 2, "\n");
                return true;
            }
            return false;
        }

        /**
         * The break goes in the middle for 15 characters or more, two characters before a
         * semicolon at index 7 or later, or right at a semicolon at index 6. An earlier or absent
         * semicolon means no break. For "ABCDEFGH;IJ" the semicolon is at 8, so the break goes at
         * 6.
         */
        private boolean wrapAtSemicolon(StringBuffer sb) {
            int idx = sb.indexOf(";");
            if (sb.length() >= 15) {
                idx = sb.length() / 2;
            } else if (idx >= 7) {
                idx = idx - 2;
            } else if (idx < 6) {
                return false;
            }
            sb.insert(idx, "\n");
            return true;
        }

        /**
         * Splits in the middle only when TextFitHelper judges the text extra wide.
         */
        private boolean wrapAtMiddle(StringBuffer sb) {
            if (TextFitHelper.isExtraWideText(sb.toString())) {
                sb.insert(sb.length() / 2, "\n");
                return true;
            }
            return false;
        }

        /**
         * Flag 3 selects the up-limit background, 4 the down-limit one, and any other value the
         * even one. setPriceCell passes the same value it uses for the text colour.
         */
        private int getPriceBackground(int price_flag) {
            int back_id = DrawableRes.mbkui_price_bg_even;
            if (3 == price_flag) {
                back_id = DrawableRes.mbkui_price_bg_up_limit;
            } else if (4 == price_flag) {
                back_id = DrawableRes.mbkui_price_bg_down_limit;
            }
            return back_id;
        }

        /**
         * Under 2 characters, nothing changes. At 11 or more, the name is split in the middle and
         * true is returned. Shorter names break before the first digit, so "ABC123" becomes "ABC"
         * over "123". With no digit, the break goes 4 from the end for 9 or 10 characters and 2
         * from the end otherwise. These cases return false, so the larger font bounds apply.
         */
        private boolean wrapNumeric(StringBuffer sb) {
            if (sb.length() < 2) return false;
            if (sb.length() >= 11) {
                sb.insert(sb.length() / 2, "\n");
                return true;
            }

            Pattern pattern = Pattern.compile("[0-9]");
            Matcher matcher = pattern.matcher(sb);
            int pos = -1;
            if (matcher.find()) pos = matcher.start();
            if (-1 == pos) pos = (sb.length() - 2 >= 7) ? (sb.length() - 4) : (sb.length() - 2);
            sb.insert(pos, "\n");
            return false;
        }

        /**
         * For an id that starts with #, the status text from AuthStatus is appended first. The
         * result is then split in the middle at 7 characters or more.
         */
        private boolean wrapWithCode(StringBuffer sb, QuoteSymbol quoteRecord) {
            if (quoteRecord.symbolId.startsWith("#")) {
                String text = AuthStatus.getStatusText(quoteRecord.type, quoteRecord.symbolId,
                        quoteRecord.symbol);
                if (!TextUtils.isEmpty(text)) sb.append(text);
            }
            boolean wrapped = false;
            if (sb.length() >= 7) {
                sb.insert(sb.length() / 2, "\n");
                wrapped = true;
            }
            return wrapped;
        }

        /**
         * Buy volume comes from field 13 and sell volume from field 15; both fill the text cells
         * and set the bar ratios.
         */
        private void bindPriceColumns(QuoteViewHolder rowView, QuoteSymbol item) {
            // Buy volume
            if (item.symbol == null) {
                rowView.buyVolView.setText("-");
            } else {
                VolumeTextFormatter.setVolumeText(rowView.buyVolView,  item.symbol.formatField(13));
            }
            TextFitHelper.fitTextSize(scaleAdapter, rowView.buyVolView, buySellVolBarColumnWidth, 10, 8);

            // Sell volume
            if (item.symbol == null) {
                rowView.sellVolView.setText("-");
            } else {
                VolumeTextFormatter.setVolumeText(rowView.sellVolView, item.symbol.formatField(15));
            }
            TextFitHelper.fitTextSize(scaleAdapter, rowView.sellVolView, buySellVolBarColumnWidth, 10, 8);

            // バーを無効表示にするか
            if(TradeColors.isValidSymbol(item.type, item.symbolId)){
                // A symbol that passes isValidSymbol gets a disabled bar.
                rowView.threeBarView.setDisable(true);
            }else{
                rowView.threeBarView.setDisable(false);
            }

            if (item.symbol == null) {
                rowView.threeBarView.setRatios(0f, 0f);
            } else {
                // Calculate ratios for volume bars
                float buyRatio, sellRatio;
                double dblBuyVol, dblSellVol, sumVol;
                dblBuyVol = item.symbol.getValue(13);
                dblSellVol = item.symbol.getValue(15);
                sumVol = dblBuyVol + dblSellVol;
                // Each side is its share of the total: 300 buy and 100 sell give 0.75 and 0.25.
                buyRatio = (float) (dblBuyVol / sumVol);
                sellRatio = (float) (dblSellVol / sumVol);
                rowView.threeBarView.setRatios(buyRatio, sellRatio);
            }
            // Makes the bar redraw with the new ratios.
            rowView.threeBarView.invalidate();
        }

        /**
         * Only fields 0 and 83 fill the cell. Any other field, or missing data, shows "-" with
         * flag 2 for colour and background.
         */
        private void setPriceCell(TextView textView, QuoteSymbol quoteRecord, int priceField) {
            if (textView == null) {
                return;
            }

            // 価格状態
            int layoutID = 2;

            String price = "-";
            // 商品 あり？
            if(quoteRecord != null && quoteRecord.symbol != null) {
                // 価格表示データ
                PriceDisplay priceDisplay = quoteRecord.symbol.getFieldObject(priceField);
                // 価格状態を取得
                int status = quoteRecord.symbol.comparePriceTo(priceField);
                // 価格
                if (0 == priceField) {
                    // A PriceDisplay with a fraction overrides the plain formatted text.
                    price = quoteRecord.symbol.formatField(priceField);
                    // 商品
                    if(priceDisplay != null) {
                        // 少数位表示？
                        if(true == priceDisplay.hasFraction()) {
                            // 少数位表示
                            price = priceDisplay.getDisplayText();
                        }
                    }
                    // The result of comparePriceTo becomes the flag that picks the colour and
                    // background.
                    layoutID = status;
                }
                // Field 83 is formatted the same way and then prefixed with #, so "12.5" shows as
                // "#12.5".
                if (83 == priceField) {
                    // フィールド 83 は先頭に # を付ける
                    price = quoteRecord.symbol.formatField(priceField);
                    // 商品
                    if(priceDisplay != null) {
                        // 少数位表示？
                        if (true == priceDisplay.hasFraction()) {
                            // 少数位表示
                            price = priceDisplay.getDisplayText();
                        }
                    }
                    if (price != "-") {
                        price = "#" + price;
                    }
                    layoutID = status;
                }
            }
            // テキストを設定
            textView.setText(price);
            // テキスト文字色
            textView.setTextColor(TradeColors.colorForFlag(layoutID));
            // テキスト背景色
            textView.setBackgroundResource(getPriceBackground(layoutID));
        }

        /**
         * Clears the text and background first, so a reused holder does not keep the previous
         * item's name.
         */
        private void bindNameCell(TextView nameView, QuoteSymbol item) {

            // データ無し？
            if (nameView == null) {
                return;
            }
            // テキスト背景色
            nameView.setText("");
            nameView.setBackgroundResource(DrawableRes.mbkui_color_Transparent);
            // 商品
            if (item == null) {
                return;
            }

            // Used only for the type-16 background further down.
            TradeStatusHelper tradeStatusHelper = new TradeStatusHelper(item.symbol,  item.data);

            // 商品名を取得
            String nameText = item.symbolName;
            String symbolId = item.symbolId;
            // Field 47's display value replaces symbolName when it is not empty.
            if(item.symbol != null){
                String getDisplayValueResult = item.symbol.getDisplayValue(47);
                if (getDisplayValueResult != null && !getDisplayValueResult.isEmpty()) {
                    nameText = getDisplayValueResult;
                }
            }

            // Set by the wrap helpers; true picks the smaller font bounds at the end.
            boolean extendRowHeight = false;
            if (nameText != null && !nameText.isEmpty()) {
                StringBuffer sb = new StringBuffer(nameText);
                // The type picks the wrap rule: 1 breaks before digits, 21 and 31 add status text,
                // 106 and 109 break near a semicolon, 22 breaks long names, and others break only
                // extra-wide text.
                switch (item.type){
                    case 1: {
                        extendRowHeight = wrapNumeric(sb);
                        break;
                    }
                    case 21:
                    case 31: {
                        extendRowHeight = wrapWithCode(sb, item);
                        break;
                    }
                    case 106:
                    case 109: {
                        extendRowHeight = wrapAtSemicolon(sb);
                        break;
                    }
                    case 22: {
                        extendRowHeight = wrapIfLong(sb);
                        break;
                    }

                    default: {
                        extendRowHeight = wrapAtMiddle(sb);
                        break;
                    }
                }
                // テキスト文字色
                int srcTitle = item.type;
                // Name colour by type: 22 is off-white, 122 is cyan, all others are white.
                if (srcTitle == 22)
                {
                    nameView.setTextColor(TradeColors.OFF_WHITE);
                }
                else if(srcTitle == 122)
                {
                    nameView.setTextColor(TradeColors.CYAN);
                }
                else
                {
                    // -1 is the colour int 0xFFFFFFFF, opaque white.
                    nameView.setTextColor(-1);
                }

                // With highlighting on, a symbol whose isNoTradeVisible is true shows its name in
                // red, over the type colour.
                if(dataSource != null && true == dataSource.isHighlightEnabled()){
                    if(item.symbol != null && true == item.symbol.isNoTradeVisible()){
                        nameView.setTextColor(TradeColors.RED);
                    }
                }
                // 範囲外？
                if(true == MarketUtil.isSpecialType(item.type) && false == symbolId.startsWith("#")) {
                    // 範囲外商品情報の取得
                    String sMarketPrefix = AuthStatus.getStatusText(item.type, item.symbolId, item.symbol);
                    // Prefix付きで触る？
                    if(TextUtils.isEmpty(sMarketPrefix) || TextUtils.isEmpty(symbolId))
                    {
                        // 商品IDだけ
                        nameView.setText(symbolId);
                    }else {
                        // Prefix付きのテキスト
                        nameView.setText(String.format("%s%s", symbolId, sMarketPrefix));
                    }
                } else {
                    // 商品名
                    nameView.setText(sb);
                }
                // タイプ 16 の場合
                if (16 == item.type) {
                    // 状態に応じた背景を設定
                    tradeStatusHelper.applyBackground(nameView);
                }
            } else {
                // With no name, the cell shows the symbol id, followed by the status text when
                // there is one.
                nameView.setText("");
                if (item.symbolId != null) {
                    // 範囲外商品情報の取得
                    String sMarketPrefix = AuthStatus.getStatusText(item.type, item.symbolId, item.symbol);
                    if(TextUtils.isEmpty(sMarketPrefix) || TextUtils.isEmpty(symbolId)) {
                        // 商品IDだけ
                        nameView.setText(item.symbolId);
                    }else {
                        // Prefix付きのテキスト
                        nameView.setText(String.format("%s%s", item.symbolId, sMarketPrefix));
                    }
                }
            }

            // テキストサイズ調整
            if (extendRowHeight) {
                // Wrapped names get the bounds 14 and 8 instead of 16 and 9, within the name
                // cell's width and height.
                TextFitHelper.shrinkTextToHeight(scaleAdapter, nameView, pricePacketWidth, changePacketWidth, 14, 8);
            } else {
                TextFitHelper.shrinkTextToHeight(scaleAdapter, nameView, pricePacketWidth, changePacketWidth, 16, 9);
            }
        }

    }

    /**
     * 商品向けRecyclerViewのレコード表示部
     */
    public class QuoteViewHolder extends RecyclerView.ViewHolder {

        /** 商品レコードレイアウト */
        RelativeLayout root = null;
        TextView nameView = null; // 名前部

        /** 価格表示部 */
        RelativeLayout priceChangeLayout = null;
        TextView lastPriceView = null; // 現在値

        /** 前日比表示部 */
        LinearLayout changeLayout = null;
        TextView changeView = null; // 前日比
        TextView changePercentView = null; // 騰落率

        /** 出来高表示部 */
        LinearLayout volumeBarLayout = null;
        TextView volumeView = null; // 出来高
        TextView buyVolView = null; // 買い量
        ThreeBarViewReverse threeBarView = null; // 3つのバー
        TextView sellVolView = null; // 売り量
        /** 変更ハイライト表示部 */
        LinearLayout updatePriceLayout;

        /**
         * Looks up every subview by id; rebindItem also builds one around a row view that is
         * already bound.
         */
        public QuoteViewHolder(View recordView) {
            super(recordView);
            root = (RelativeLayout) recordView.findViewById(IdResources.rlRoot);
            nameView = (TextView) recordView.findViewById(IdResources.tvStockName);
            updatePriceLayout = (LinearLayout) recordView.findViewById(IdResources.llUpdatePrice);
            priceChangeLayout = (RelativeLayout) recordView.findViewById(IdResources.rl_PriceAndChange);
            lastPriceView = (TextView) recordView.findViewById(IdResources.tvLastPrice);
            changeLayout = (LinearLayout) recordView.findViewById(IdResources.llChange);
            changeView = (TextView) recordView.findViewById(IdResources.tvChange);
            changePercentView = (TextView) recordView.findViewById(IdResources.tvChangePercent);
            volumeBarLayout = (LinearLayout) recordView.findViewById(IdResources.llVolBar);
            volumeView = (TextView) recordView.findViewById(IdResources.tvVolume);
            buyVolView = (TextView) recordView.findViewById(IdResources.tvBuyVol);
            threeBarView = (ThreeBarViewReverse) recordView.findViewById(IdResources.threeBarView_bidaskfull);
            sellVolView = (TextView) recordView.findViewById(IdResources.tvSellVol);
        }

        /**
         * Layouts are scaled with applyScale and text cells with scaleTextView.
         */
        public void applyScale(ScaleAdapter scaleAdapter) {
            scaleAdapter.applyScale(root);
            scaleAdapter.applyScale(nameView);
            scaleAdapter.applyScale(priceChangeLayout);
            scaleAdapter.scaleTextView(lastPriceView);
            scaleAdapter.applyScale(changeLayout);
            scaleAdapter.scaleTextView(changeView);
            scaleAdapter.scaleTextView(changePercentView);
            scaleAdapter.applyScale(volumeBarLayout);
            scaleAdapter.scaleTextView(volumeView);
            scaleAdapter.scaleTextView(buyVolView);
            scaleAdapter.applyScale(threeBarView);
            scaleAdapter.scaleTextView(sellVolView);
        }
    }

    /** 商品報價幫手Keyの生成 */
    private SymbolPrefetcher.SymbolSource itemKeyProvider = new SymbolPrefetcher.SymbolSource() {
        // Key source for the prefetcher, in the same "type_symbolId" format as loadData. A null
        // list gives size 0, and a position past the end gives null.
        @Override
        public int size() {
            return items == null ? 0 : items.size();
        }

        @Override
        public String symbolAt(int position) {
            if (items == null || position >= items.size()) return null;
            QuoteSymbol item = items.get(position);
            if (item == null) return null;
            return (int) item.type + "_" + item.symbolId;
        }
    };

    /** 商品報價幫手向け */
    private SymbolPrefetcher.SymbolFilter itemToggleListener = new SymbolPrefetcher.SymbolFilter() {
        // When the helper does not yet hold the item's key and a controller exists, this registers
        // the item with quoteController, loads its snapshot and market status, and returns true.
        // It returns false for a null list, a position out of range, a key already held or a
        // missing controller.
        @Override
        public boolean accept(int position) {
            if (items == null) return false;
            if (position < 0 || position >= items.size()) return false;
            QuoteSymbol item = items.get(position);
            String key = quoteHelper.keyOf(item);
            if (!quoteHelper.containsSymbol(key) && quoteController != null) {
                quoteController.regSymbol(item.type, item.symbolId);
                item.setSymbol(quoteController.getData(item.type, item.symbolId));
                item.setData(quoteController.getMarketStatus(item.type, item.symbolId));
                return true;
            }
            return false;
        }
    };
}
