/*
 * Filters warrants on one underlying symbol and shows the matches as a quote list. The host
 * (parent fragment or activity) supplies the selected underlying. The filter button shows the
 * loading view, sends four category requests and updates the filter labels. Each response arrives
 * through onAccountUpdate and is counted down in handleWarrantData. When the last one lands, the
 * four lists are merged and each symbol's price-book snapshot is tested against the three spinner
 * selections. A posted 6005 message then puts a fresh ModeQuoteFragment into the result frame, and
 * getQuotes serves it the filtered symbols. Four panels (settings, loading, status, results) are
 * switched in groups by showSettings, showLoading and showResults.
 */
package melreRen.fragment.Category;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.res.ColorRes;
import app.res.IdResources;
import app.res.LayoutRes;
import app.res.MenuRes;
import app.res.values.StringArrayRes;
import app.res.ids.StringIds;

import app.event.base.ScaleAdapter;
import app.event.MenuIconTinter;

import com.midero.aBkManager.dataobj.PriceLevel;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.protocol.PriceBook;
import com.midero.aBkManager.protocol.SymbolPacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.ModeQuoteFragment.E_QuoteMode;
import melreRen.fragment.quote.QuoteColumnSet;
import melreRen.fragment.quote.QuoteSymbol;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.ui.component.ObjectSpinnerAdapter;

/**
 * 權證篩選
 * <p>根據使用者選定之標的, 查出多筆符合其篩選條件之相關權證商品並顯示於列表。
 */
public class WarrantFilterFragment extends BaseQuoteLayoutFragment implements ModeQuoteFragment.QuoteDataSource, ModeQuoteFragment.QuoteListener {

    /**
     * Set in initViews from getActivity(); the toasts, resource lookups and spinner adapters all
     * read it, so they need initViews to have run first.
     */
    private Context context;

    /**
     * Actions passed up to the parent fragment or activity; resolved in onAttach and set to null
     * in onDetach.
     */
    public interface WarrantActionListener {

        /**
         * Called from the options menu with the title "權證篩選" and the current filteredSymbols list.
         */
        void addToPortfolio(String title, ArrayList<SymbolObj> arrSymbolInfo);
        void refreshQuoteMode();
        void requestSymbolInput();
        /**
         * Receives filteredSymbols as the symbol list, so the receiver sees the same list the grid
         * shows.
         */
        void onGridItemClick(WarrantFilterFragment fragment, byte btSymbolType, String strSymbolId, String strSymbolName, ArrayList<SymbolObj> arrSymbolInfo, boolean bSort, int iSortType, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType selectedType);

        void onGridBuySellClick(WarrantFilterFragment fragment, QuoteSymbol symbolData, int iPosition, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType selectedType);

        void openQuoteDetail(WarrantFilterFragment fragment, QuoteSymbol symbolObj, ArrayList<SymbolObj> arrSymbolObjs, boolean bSort);
    }

    /**
     * Handed out by getFilterListener so the host can drive the panel; the filter button's click
     * goes through the same startFilter.
     */
    public interface FilterPanelListener {

        /**
         * Returns to the settings panel and drops the merged warrants; the category lists and
         * snapshots stay until the next request overwrites them.
         */
        void reset();

        /** The filter button's action: asks for the selected underlying's warrants. */
        void startFilter();

        /**
         * The loading layout's visibility is the only loading flag: true from showLoading until
         * showSettings or showResults runs.
         */
        boolean isLoading();
    }

    /**
     * Supplies the selected underlying and the quote display settings. onAttach checks the parent
     * fragment first and the activity second, so the activity wins when both implement it.
     */
    public interface QuoteHost {

        int getPageCount();

        QuoteColumnSet getQuoteSettings();

        ModeQuoteFragment.E_QuoteMode getDefaultQuoteMode();

        ModeQuoteFragment.E_QuoteMode getQuoteMode();

        SymbolObj getSelectedSymbol();
        boolean isRealtime();

        boolean isPageLoaded();

        int getPageIndex();
    }

    private FilterPanelListener filterListener = new FilterPanelListener() {

        @Override
        public void reset() {
            // showSettings also clears filteredSymbols and refreshes the menu, so the portfolio
            // and mode items are hidden after a reset.
            showSettings();

            // warrantSymbols stays null until the first requestWarrants call creates it.
            if (warrantSymbols != null) {
                warrantSymbols.clear();
            }
        }

        @Override
        public boolean isLoading() {
            // handleWarrantData checks the same visibility before posting the result, so a reset
            // during loading stops the result list from appearing.
            return loadingLayout.getVisibility() == View.VISIBLE;
        }

        @Override
        public void startFilter() {
            // Without a host there is no selected symbol to search for, so nothing is asked.
            if (quoteHost == null) {
                return;
            }

            // With no underlying chosen, the user gets a toast and the host is asked for input; no
            // request is sent and the view does not change.
            SymbolObj symbol = quoteHost.getSelectedSymbol();
            if (null == symbol) {
                Toast.makeText(context, "請先輸入查詢標的", Toast.LENGTH_SHORT) .show();

                if (actionListener != null) {
                    actionListener.requestSymbolInput();
                }

                return;
            }
            // The loading view also makes the buttons and labels unclickable, so the spinners
            // cannot be changed from this screen while the four responses are pending.
            showLoading();
            requestWarrants(symbol);    // 收到回報後才會顯示下方結果列表
            // The labels are updated from the spinners at the time of the start. Filtering reads
            // the spinners again when the last response arrives, so a selection changed in
            // between would differ from these labels; the controls are disabled while loading,
            // which is meant to prevent that.
            updateFilterLabels();               // 根據設定更新篩選項目
        }
    };

    /**
     * statusLayout holds the underlined filter labels above the results, and settingsLayout holds
     * the spinners; only one of settings, loading and status/results is shown at a time.
     */
    private LinearLayout statusLayout = null;
    private LinearLayout settingsLayout = null;
    private FrameLayout resultContainer = null;

    /**
     * These labels show the active filters; clicking any of them, or the clear button, goes back
     * to the settings panel.
     */
    private TextView cateLabel = null;
    private TextView inOutMoneyLabel = null;
    private TextView expiryDateLabel = null;
    private Button clearButton = null;

    /**
     * Each spinner's selected position is turned into the matching enum by index (CATE,
     * INOUTMONEY, EXPIRYDATE), so the string-array order must match the enum positions.
     */
    private Spinner cateSpinner = null;
    private ObjectSpinnerAdapter cateAdapter = null;
    private TextView cateTitle = null;

    private TextView inOutMoneyTitle = null;
    private Spinner inOutMoneySpinner = null;
    private ObjectSpinnerAdapter inOutMoneyAdapter = null;

    private Spinner expiryDateSpinner = null;
    private ObjectSpinnerAdapter expiryDateAdapter = null;
    private TextView expiryDateTitle = null;

    private Button filterButton = null;

    /**
     * Its visibility doubles as the loading state that isLoading and handleWarrantData test.
     */
    private RelativeLayout loadingLayout = null;

    /**
     * Null outside the attached lifetime; the data-source getters fall back to defaults when it is
     * null.
     */
    private QuoteHost quoteHost;
    private WarrantActionListener actionListener;

    /**
     * Posting message 6005 here delays adding the result fragment until the handler processes the
     * message, instead of doing it inside the response callback.
     */
    private ResultHandler resultHandler = new ResultHandler();
    @SuppressLint("HandlerLeak")
    private class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // 6005 is the only message handled. handleWarrantData posts it after a completed
            // filter, and onOptionsItemSelected posts it after a mode change.
            switch (msg.what) {
                case 6005:
                    showResultFragment();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }

        /**
         * Each call builds a new ModeQuoteFragment with no arguments and replaces whatever is in
         * the result frame. This fragment implements the quote data-source interface, and its
         * getQuotes returns the filtered symbols.
         */
        private void showResultFragment() {

            // With an empty list nothing is committed, and any earlier child stays in place.
            if (!filteredSymbols.isEmpty() && filteredSymbols.size() != 0) {
                androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                Fragment quoteFragment = ModeQuoteFragment.newInstance();
                transaction.replace(IdResources.frameLayout, quoteFragment, quoteFragment.toString());
                transaction.commit();
            }
        }

        /**
         * Called from onQuoteRefresh to drop a rebuild that is still queued.
         */
        public void cancelPendingMessages() {
            removeMessages(6005);
        }
    }

    /**
     * Cleared at each request, then filled with all four categories only once the last response
     * has arrived.
     */
    private ArrayList<SymbolObj> warrantSymbols;    // 多商品權證
    /**
     * Each of the four category lists is replaced whole by the latest response whose code carries
     * its prefix.
     */
    private ArrayList<SymbolObj> callWarrants;      // 認購權證
    private ArrayList<SymbolObj> putWarrants;       // 認售權證
    private ArrayList<SymbolObj> bullWarrants;      // 多頭權證
    private ArrayList<SymbolObj> bearWarrants;      // 空頭權證
    /**
     * A new list is made each completed round, and showSettings empties it. getQuotes, the menu
     * and the click callbacks all read it.
     */
    private ArrayList<SymbolObj> filteredSymbols = new ArrayList<>();       // 符合篩選權證之商品

    /**
     * Keyed by symbol id and filled by putAll from every accepted response. Entries pile up across
     * searches, but lookups go only through ids in warrantSymbols.
     */
    private HashMap<String, PriceBook> quoteSnapshots = new HashMap<>();    // 權證商品之Snapshot
    /**
     * Counts down the four category responses. requestWarrants resets it to 4, and reaching 0
     * starts the merge and the filtering.
     */
    private int pendingResponses = 4; // 尚未回應之請求數

    /**
     * Set by requestWarrants. Response codes are matched against its id, and the message dialogs
     * show its id and name.
     */
    private SymbolObj selectedSymbol;           // 加選權證之選定商品(標的)
    /**
     * Controls the no-result dialogs. requestWarrants and the label or clear clicks set it to
     * true; the dialog's confirm button sets it to false.
     */
    private boolean shouldShowEmptyMessage = false; // true代表顯示

    /**
     * Cached from onPrepareOptionsMenu; while it is null, updateMenuItems does nothing.
     */
    private Menu optionsMenu;

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_warrant_filter;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View contentView) {

        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu would not be called for this
        // fragment.
        setHasOptionsMenu(true);
        context = getActivity();
        // The result frame's id is also the container id that showResultFragment replaces into.
        resultContainer = (FrameLayout) contentView.findViewById(IdResources.frameLayout);
        settingsLayout = (LinearLayout) contentView.findViewById(IdResources.ll_filtersettings);
        statusLayout = (LinearLayout) contentView.findViewById(IdResources.ll_filterstatus);
        cateLabel = (TextView) contentView.findViewById(IdResources.tv_filtercate);
        inOutMoneyLabel = (TextView) contentView.findViewById(IdResources.tv_filteinoutmoney);
        expiryDateLabel = (TextView) contentView.findViewById(IdResources.tv_filterexpirydate);
        clearButton = (Button) contentView.findViewById(IdResources.btn_clear_filter);
        cateSpinner = (Spinner) contentView.findViewById(IdResources.sp_cate);
        cateTitle = (TextView) contentView.findViewById(IdResources.tv_title_cate);
        inOutMoneySpinner = (Spinner) contentView.findViewById(IdResources.sp_inoutmoney);
        inOutMoneyTitle = (TextView) contentView.findViewById(IdResources.tv_title_inoutmoney);
        expiryDateSpinner = (Spinner) contentView.findViewById(IdResources.sp_expirydate);
        expiryDateTitle = (TextView) contentView.findViewById(IdResources.tv_title_expirydate);
        filterButton = (Button) contentView.findViewById(IdResources.btn_filter);
        loadingLayout = (RelativeLayout) contentView.findViewById(IdResources.rl_Loading);
    }

    @Override
    protected void initToolbar(androidx.fragment.app.FragmentManager fragmentManager, View contentView) {
    }

    @Override
    protected void initListeners(View rootView) {

        // All five views share one listener, which branches on the clicked view's id.
        clearButton.setOnClickListener(clickListener);
        filterButton.setOnClickListener(clickListener);
        cateLabel.setOnClickListener(clickListener);
        inOutMoneyLabel.setOnClickListener(clickListener);
        expiryDateLabel.setOnClickListener(clickListener);

        // setupSpinnerAdapters reads context, which initViews sets.
        showSettings();
        setupSpinnerAdapters();
    }

    @Override
    protected void bindData(View rootView, ScaleAdapter scaleAdapter) {
        scaleAdapter.applyScale(rootView.findViewById(IdResources.ll_cate));
        scaleAdapter.applyScale(rootView.findViewById(IdResources.ll_expirydate));
        scaleAdapter.applyScale(rootView.findViewById(IdResources.ll_inoutmoney));
        scaleAdapter.applyScale(rootView.findViewById(IdResources.ll_filter));
        scaleAdapter.applyScale(statusLayout);
        scaleAdapter.applyScale(settingsLayout);

        scaleAdapter.scaleTextView(cateLabel);
        scaleAdapter.scaleTextView(inOutMoneyLabel);
        scaleAdapter.scaleTextView(expiryDateLabel);
        // OR-ing the flag adds the underline and keeps the paint flags already set.
        cateLabel.setPaintFlags(cateLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        inOutMoneyLabel.setPaintFlags(inOutMoneyLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        expiryDateLabel.setPaintFlags(expiryDateLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        scaleAdapter.scaleButton(clearButton);
        scaleAdapter.scaleButton(filterButton);

        scaleAdapter.scaleTextView(cateTitle);
        scaleAdapter.scaleTextView(inOutMoneyTitle);
        scaleAdapter.scaleTextView(expiryDateTitle);

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View clickedView) {

            // Going back to settings also turns the no-result dialogs back on for the next search.
            if (clickedView.getId() == clearButton.getId()
                    || clickedView.getId() == cateLabel.getId()
                    || clickedView.getId() == inOutMoneyLabel.getId()
                    || clickedView.getId() == expiryDateLabel.getId()) {
                showSettings();
                shouldShowEmptyMessage = true;

            } else if (clickedView.getId() == filterButton.getId()) {
                // Runs the same path the host uses, including the check for a selected underlying.
                filterListener.startFilter();
            }
        }
    };

    /**
     * 查看商品PriceBook的篩選是否滿足類別、到期日以及價內外的條件
     *
     * @param priceBook 商品資訊表
     * @return  回傳計算結果(是/否)
     */
    private boolean matchesFilters(final PriceBook priceBook) {

        // The checks short-circuit in order: category, expiry, moneyness. A null or invalid field
        // fails its check, so a snapshot missing field 89 is rejected even when the moneyness
        // filter is "ALL".
        com.midero.aBkManager.dataobj.PriceLevel position;

        /** 相關欄位結果計算 */
        // Cate
        position = priceBook.prices.get(50);
        if (!matchesCate(position)) {
            return false;
        }

        // ExpiryDate
        position = priceBook.prices.get(88);
        if (!matchesExpiry(position)) {
            return false;
        }

        // Inorout money
        position = priceBook.prices.get(89);
        if (!matchesInOutMoney(position)) {
            return false;
        }

        return true;
    }

    /**
     * 查看權證類別篩選是否滿足
     *
     * @param position  PricBook的權證種類之欄位狀態
     * @return  回傳計算結果(是/否)
     */
    private boolean matchesCate(final com.midero.aBkManager.dataobj.PriceLevel position) {

        // Each category accepts exactly two field values. For example, with PUTWARRANT selected, a
        // value of 75 passes and 74 fails.
        boolean isValid = false;

        if ((null != position) && (true == position.valid)) {
            // get the selected cate filter.
            CATE pos = CATE.convertToType(cateSpinner.getSelectedItemPosition());

            switch (pos) {
                case CALLWARRANT: // 認購權證
                    isValid = position.price == 74 || position.price == 34;
                    break;

                case PUTWARRANT:  // 認售權證
                    isValid = position.price == 35 || position.price == 75;
                    break;

                case BULL:        // 多頭
                    isValid = position.price == 36 || position.price == 76;
                    break;

                case BEAR:        // 空頭
                    isValid = position.price == 37 || position.price == 77;
                    break;
                default:
                    break;
            }
        }

        return isValid;
    }

    /**
     * 查看權證到期日篩選是否滿足
     *
     * @param position  PricBook的權證到期日之欄位狀態
     * @return  回傳計算結果(是/否)
     */
    private boolean matchesExpiry(final PriceLevel position) {

        boolean isValid = false;

        // The field is cast to int before comparing, so 89.6 becomes 89 and passes BETWEEN30AND89.
        // ALL still requires a value above 0, and UNDER30 accepts anything below 30.
        if ((null != position) && (true == position.valid)) {

            // get the selected expiry filter.
            EXPIRYDATE pos = EXPIRYDATE.convertToType(expiryDateSpinner.getSelectedItemPosition());

            switch (pos) {
                case ALL:// 全部
                    isValid = (int) position.price > 0;
                    break;

                case UNDER30:// 30天內
                    isValid = 30 > (int) position.price;
                    break;

                case BETWEEN30AND89:// 30~89天
                    isValid = 30 <= (int) position.price && 89 >= (int) position.price;
                    break;

                case BETWEEN90AND179:// 90~179天
                    isValid = 90 <= (int) position.price && 179 >= (int) position.price;
                    break;

                case ABOVE180:// 180天以上
                    isValid = 180 <= (int) position.price;
                    break;
                default:
                    break;
            }
        }

        return isValid;
    }

    /**
     * 查看權證價內外篩選是否滿足
     *
     * @param position  PricBook的權證價內外之欄位狀態
     * @return  回傳計算結果(是/否)
     */
    private boolean matchesInOutMoney(final com.midero.aBkManager.dataobj.PriceLevel position) {

        boolean isValid = false;

        // ALL passes without looking at the value, but it still needs a present and valid field. A
        // value of exactly 0 counts as in the money, because INTHEMONEY tests >= 0.
        if ((null != position) && (true == position.valid)) {

            // get the selected inoutMoney filter.
            INOUTMONEY pos = INOUTMONEY.convertToType(inOutMoneySpinner.getSelectedItemPosition());

            switch (pos) {
                case ALL:// 全部
                    isValid = true;
                    break;

                case INTHEMONEY:// 價內
                    isValid = 0 <= position.price;
                    break;

                case OUTTHEMONEY:// 價外
                    isValid = 0 > position.price;
                    break;
                default:
                    break;
            }
        }

        return isValid;
    }

    @Override
    public boolean isPagingEnabled() {
        // The result list is shown as one page.
        return false;
    }

    /**
     * 根據請求返回之PriceBook的權證類別, 填入相對應結果列表(warrantSymbols, callWarrants, putWarrants, bearWarrants, bullWarrants)
     * 最後當pendingResponses歸0(代表所有PriceBook皆回來)再統一檢查
     *
     * @param responseData  PriceBook內容
     * @return  true:已處理, false:標的不符、無資料或已不在載入畫面
     */
    private boolean handleWarrantData(SymbolPacket responseData) {

        // A response for another underlying (for example, from an earlier search) returns early
        // without touching the counter or the snapshots.
        if (!responseData.code.endsWith(selectedSymbol.getSymbolId())) {
            return false;
        }

        // W1 fills the call list, W2 the put list, W4 the bear list and W3 the bull list, matching
        // the labels on the requests. Every accepted response counts toward the four, whatever its
        // prefix.
        if (responseData.code.startsWith("10_W1_")) {
            callWarrants = responseData.symbols;
        } else if (responseData.code.startsWith("10_W2_")) {
            putWarrants = responseData.symbols;
        } else if (responseData.code.startsWith("10_W4_")) {
            bearWarrants = responseData.symbols;
        } else if (responseData.code.startsWith("10_W3_")) {
            bullWarrants = responseData.symbols;
        }

        // Snapshots are merged before the counter drops, so the fourth response's price books are
        // present when filtering starts.
        quoteSnapshots.putAll(responseData.priceBooks);

        // Pre-decrement: the fourth accepted response takes the counter from 1 to 0 and runs the
        // block. Later responses push it below 0 and do not run it again until the next reset.
        if (--pendingResponses == 0) {

            // The append order (call, put, bear, bull) sets the order of the results.
            warrantSymbols.addAll(callWarrants);
            warrantSymbols.addAll(putWarrants);
            warrantSymbols.addAll(bearWarrants);
            warrantSymbols.addAll(bullWarrants);

            // Does the warrant exist?
            if (warrantSymbols != null && warrantSymbols.size() == 0) {

                // No dialog is shown once the user has confirmed one, and the confirm button is
                // what calls showSettings after an empty result.
                if (true == shouldShowEmptyMessage) {
                    createMessageDialog("查無以", "為標的之相關權證").show();
                }
                return false;
            }

        /* 檢查區(不管什麼權證都要檢查) */
            // 清掉舊資料
            filteredSymbols = null;

            // 產生新資料
            filteredSymbols = collectMatchingSymbols();

            // 沒商品算自己倒楣
            if (filteredSymbols.size() == 0) {

                if (true == shouldShowEmptyMessage) {
                    // 查不到任何符合商品的提示
                    createMessageDialog("", "無符合篩選條件之權證商品").show();
                }
                return false;
            }

            /* 更新區 */
            if (loadingLayout.getVisibility() != View.VISIBLE) {
                return false;
            }
            // Sent to resultHandler so showResultFragment runs when the handler processes the
            // message; the switch to the results view comes from onQuotingStarted.
            resultHandler.obtainMessage(6005).sendToTarget();
        }
        return true;
    }

    /**
     * 檢查所有權證, 如果符合篩選, 就輸出到filteredSymbols
     *
     * @return  filteredSymbols
     */
    private ArrayList<SymbolObj> collectMatchingSymbols() {

        // Keeps warrantSymbols order and skips, without a message, symbols that have no snapshot.
        ArrayList<SymbolObj> filtered = new ArrayList<>();
        for (int i = 0; i < warrantSymbols.size(); i++) {
            SymbolObj symbolObj = warrantSymbols.get(i);
            PriceBook snapshot = quoteSnapshots.get(symbolObj.getSymbolId());

            if (snapshot == null) {
                continue;
            }

            if (matchesFilters(snapshot)) {
                filtered.add(symbolObj);
            }
        }

        return filtered;
    }

    /**
     * 封包中需要的欄位ID: Cate, ExpiryDate, InOutMoney(Strike Distance)
     *
     * @return  需篩選之欄位ID
     */
    private ArrayList<Integer> requiredFieldIds() {

        // A new list per call, so each of the four requests gets its own copy.
        final ArrayList<Integer> fieldIds = new ArrayList<Integer>();
        fieldIds.add(50);
        fieldIds.add(88);
        fieldIds.add(89);
        return fieldIds;
    }

    /**
     * 初始化Spinner各類別(權證種類、價內外與到期日)初始值
     */
    private void setupSpinnerAdapters() {

        // Cate
        cateAdapter = new ObjectSpinnerAdapter(context);
        // Array index must equal the enum position; for example, cate item 3 maps to BEAR.
        ArrayList<String> arrCateItems = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(StringArrayRes.mbkapp_string_view_merchandise_filter_style_array_strings)));
        cateAdapter.setItems(arrCateItems);
        cateSpinner.setAdapter(cateAdapter);

        // Inorout money
        inOutMoneyAdapter = new ObjectSpinnerAdapter(context);
        ArrayList<String> arrOutInMoneyItems = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(StringArrayRes.mbkapp_string_view_merchandise_filter_momey_array_strings)));
        inOutMoneyAdapter.setItems(arrOutInMoneyItems);
        inOutMoneySpinner.setAdapter(inOutMoneyAdapter);

        // Expiry date
        expiryDateAdapter = new ObjectSpinnerAdapter(context);
        ArrayList<String> arrExpiryDateItems = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(StringArrayRes.mbkapp_string_view_merchandise_filter_expiry_date_array_strings)));
        expiryDateAdapter.setItems(arrExpiryDateItems);
        expiryDateSpinner.setAdapter(expiryDateAdapter);
    }

    /**
     * 畫面上方之篩選項目的暫不可Click(等所有權證商品查完再操作)
     */
    private void disableButtons() {
        // Only clickability changes, so the views look the same while clicks are ignored.
        clearButton.setClickable(false);
        filterButton.setClickable(false);
        cateLabel.setClickable(false);
        inOutMoneyLabel.setClickable(false);
        expiryDateLabel.setClickable(false);
    }

    /**
     * 畫面上方之篩選項目的開放Click
     */
    private void enableButtons() {
        clearButton.setClickable(true);
        filterButton.setClickable(true);
        cateLabel.setClickable(true);
        inOutMoneyLabel.setClickable(true);
        expiryDateLabel.setClickable(true);
    }

    /**
     * 發出Client端請求, 查詢選定標的之各類權證封包
     *
     * @param symbolObj 選定商品
     */
    private void requestWarrants(SymbolObj symbolObj) {

        // Must be set before the requests go out, since handleWarrantData compares incoming codes
        // against this id.
        selectedSymbol = symbolObj;
        // Each new search turns the no-result dialogs back on.
        shouldShowEmptyMessage = true;

        // Reused after the first search, so its contents are cleared in place.
        if (warrantSymbols != null) {
            warrantSymbols.clear();
        } else {
            warrantSymbols = new ArrayList<SymbolObj>();
        }

        // Reset before the four requests go out. The counter must match the number of
        // sendSymCateByKeyWithMemItems calls below; sending fewer requests would leave the result waiting
        // forever.
        pendingResponses = 4;

        // 認購權證
        quoteController.sendSymCateByKeyWithMemItems((byte) 16,
                String.format("%s%s", "10_W1_", selectedSymbol.getSymbolId()),
                requiredFieldIds());
        // 認售權證
        quoteController.sendSymCateByKeyWithMemItems((byte) 16,
                String.format("%s%s", "10_W2_", selectedSymbol.getSymbolId()),
                requiredFieldIds());
        // 多頭
        quoteController.sendSymCateByKeyWithMemItems((byte) 16,
                String.format("%s%s", "10_W3_", selectedSymbol.getSymbolId()),
                requiredFieldIds());
        // 空頭
        quoteController.sendSymCateByKeyWithMemItems((byte) 16,
                String.format("%s%s", "10_W4_", selectedSymbol.getSymbolId()),
                requiredFieldIds());

        // 以上pendingResponses==4
    }

    /**
     * 依據使用者選擇之篩選條件結果而更新篩選title(Cate, ExpiryDate, InOutMoney)
     */
    private void updateFilterLabels() {

        // The category label always shows the spinner's text, while the other two labels are
        // hidden when their selection is 全部.
        cateLabel.setText(cateSpinner.getSelectedItem().toString());

        // This compares the displayed text, not the position, so the match depends on the string
        // array's wording.
        if (inOutMoneySpinner.getSelectedItem().toString().equals("全部")) {
            inOutMoneyLabel.setVisibility(View.GONE);

        } else {
            inOutMoneyLabel.setText(inOutMoneySpinner.getSelectedItem().toString());
            inOutMoneyLabel.setVisibility(View.VISIBLE);
        }

        if (expiryDateSpinner.getSelectedItem().toString().equals("全部")) {
            expiryDateLabel.setVisibility(View.GONE);

        } else {
            expiryDateLabel.setText(expiryDateSpinner.getSelectedItem().toString());
            expiryDateLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 顯示Loading畫面, 其他不相關畫面暫不顯示, 此狀態篩選項目皆不可Click
     */
    private void showLoading() {
        // Hides the settings, status and result panels, leaving only the loading view, and blocks
        // clicks until showResults or showSettings runs.
        loadingLayout.setVisibility(View.VISIBLE);
        settingsLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
        resultContainer.setVisibility(View.GONE);
        disableButtons();
    }

    /**
     * 顯示篩選完之商品列表畫面, 其他不相關畫面暫不顯示, 最後所有Button皆可Click
     */
    private void showResults() {
        // Called only from onQuotingStarted; the settings stay hidden and the status labels show
        // above the list.
        loadingLayout.setVisibility(View.GONE);
        settingsLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);
        resultContainer.setVisibility(View.VISIBLE);
        enableButtons();
        updateMenuItems();
    }

    /**
     * 顯示初始(即使用者尚未點下篩選Button)之畫面, 即所有Button皆可Click, Loading動畫和其他不相關畫面暫不顯示
     */
    private void showSettings() {

        // Emptying the list first makes the updateMenuItems call below hide the portfolio and mode
        // items.
        if (filteredSymbols != null) {
            filteredSymbols.clear();
        }

        settingsLayout.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        resultContainer.setVisibility(View.GONE);
        enableButtons();
        updateMenuItems();
    }

    /**
     * Positions 0 to 3 follow the category spinner's order.
     */
    enum CATE {

        CALLWARRANT(0), // 認購權證
        PUTWARRANT(1), // 認售權證
        BULL(2), // 多頭
        BEAR(3); // 空頭

        private final int m_iPosValue;

        CATE(int iVal) {
            m_iPosValue = iVal;
        }

        public int iGetValue() {
            return m_iPosValue;
        }

        /**
         * convert position to type.
         *
         * @param iVal position
         * @return Type definition
         */
        public static CATE convertToType(int iVal) {

            // Linear scan that returns null when no constant has the position, for example -1.
            CATE toType = null;

            for (CATE type : CATE.values()) {
                if (type.iGetValue() == iVal) {
                    toType = type;
                    break;
                }
            }

            return toType;
        }

    }

    /**
     * Positions 0 to 2 follow the moneyness spinner's order; ALL is position 0.
     */
    enum INOUTMONEY {

        ALL(0),

        INTHEMONEY(1),


        OUTTHEMONEY(2);

        private final int m_iPosValue;

        INOUTMONEY(int iVal) {
            m_iPosValue = iVal;
        }

        public int iGetValue() {
            return m_iPosValue;
        }

        /**
         * convert position to type.
         *
         * @param iVal position
         * @return Type definition
         */
        public static INOUTMONEY convertToType(int iVal) {

            INOUTMONEY toType = null;

            for (INOUTMONEY type : INOUTMONEY.values()) {
                if (type.iGetValue() == iVal) {
                    toType = type;
                    break;
                }
            }

            return toType;
        }

    }

    /**
     * Positions 0 to 4 follow the expiry spinner's order; each bucket's day range is checked in
     * matchesExpiry.
     */
    enum EXPIRYDATE {

        ALL(0),

        UNDER30(1),

        BETWEEN30AND89(2),

        BETWEEN90AND179(3),

        ABOVE180(4);

        private final int m_iPosValue;

        EXPIRYDATE(int iVal) {
            m_iPosValue = iVal;
        }

        public int iGetValue() {
            return m_iPosValue;
        }

        /**
         * convert position to type.
         *
         * @param iVal position
         * @return Type definition
         */
        public static EXPIRYDATE convertToType(int iVal) {

            EXPIRYDATE toType = null;

            for (EXPIRYDATE type : EXPIRYDATE.values()) {
                if (type.iGetValue() == iVal) {
                    toType = type;
                    break;
                }
            }

            return toType;
        }

    }

    @Override
    public int getPriceStyle() {

        // Returns the host's page count, or 0 when detached.
        if (quoteHost == null) {
            return 0;
        } else {
            return quoteHost.getPageCount();
        }
    }

    @Override
    public QuoteColumnSet getColumnDefs() {
        if (quoteHost == null) {
            return null;
        }
        return quoteHost.getQuoteSettings();
    }

    /**
     * Uses the host's default mode, while updateMenuItems uses getQuoteMode for the menu items.
     */
    @Override
    public E_QuoteMode getMode() {

        return quoteHost.getDefaultQuoteMode();
    }

    @Override
    public boolean isTitleClickable() {
        return false;
    }

    @Override
    public boolean isHighlightEnabled() {

        // Highlighting follows the host's real-time flag, and buy/sell follows its page-loaded
        // flag; both are false when detached.
        if (quoteHost == null) {
            return false;
        }
        return quoteHost.isRealtime();
    }

    @Override
    public boolean isBuySellEnabled() {

        if (quoteHost == null) {
            return false;
        }
        return quoteHost.isPageLoaded();
    }

    @Override
    public int getViewMode() {

        // Returns the host's page index, or 0 when detached.
        if (quoteHost == null) {
            return 0;
        }
        return quoteHost.getPageIndex();
    }

    @Override
    public ArrayList<QuoteSymbol> getQuotes(int position) {

        // The position argument is ignored. Each call builds new QuoteSymbol objects from
        // filteredSymbols and returns an empty list when there are none.
        ArrayList<QuoteSymbol> symbolDatas = new ArrayList<>();

        if (filteredSymbols != null && filteredSymbols.size() != 0) {
            for (SymbolObj symbolObj : filteredSymbols) {
                QuoteSymbol symbolData = new QuoteSymbol(symbolObj.getServiceId(),
                        symbolObj.getSymbolId(),
                        symbolObj.getSymbolName());
                symbolDatas.add(symbolData);
            }

        }

        return symbolDatas;
    }

    @Override
    public void onQuoteDataReady() {
    }

    @Override
    protected void onQuoteUpdated() { }

    @Override
    protected void onQuoteRefresh() {
        // Drops a 6005 message that has not been handled yet, so a refresh does not also rebuild
        // the child.
        resultHandler.cancelPendingMessages();
    }

    @Override
    public void showSymbolInfo(String reqCode, String symbol) {
    }

    @Override
    public ModeQuoteFragment.SortState getSortState() {
        return null;
    }

    @Override
    public void setSortState(ModeQuoteFragment.SortState state) { }

    @Override
    public void onBuySellAction(int iSortType, QuoteSymbol symbolData, int nPosition, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType selectedType) {
        // Forwarded unchanged to the action listener with this fragment as the source.
        actionListener.onGridBuySellClick(this, symbolData, nPosition, selectedType);
    }

    @Override
    public boolean isActive(int nPosition) {
        return false;
    }

    @Override
    public boolean isShowAll() {
        return false;
    }

    @Override
    public boolean isLoading(int nPosition) {
        return false;
    }

    @Override
    public void onRefreshRequested(int nPosition) { }

    @Override
    public void setQuotes(ArrayList<QuoteSymbol> arrExpiryDateGroup) {
    }

    @Override
    public boolean isEditBarVisible(int nPosition) {
        return false;
    }

    @Override
    public int getEmptyImageResId() { return -1; }

    @Override
    public void onQuotesChanged(int iSortType, ArrayList<QuoteSymbol> arrSymbols) { }

    @Override
    public void onEditRequested(int iCategory) { }

    @Override
    public void onColumnChanged(int iCategory) { }

    @Override
    public void onBsTypeClick(int iSortType, QuoteSymbol symbolData, boolean bSort, int nPosition, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType selectedType) {
        // Forwards the clicked symbol's type, id and name with the full filtered list.
        actionListener.onGridItemClick(this, symbolData.type, symbolData.symbolId, symbolData.symbolName, filteredSymbols, bSort, nPosition, selectedType);
    }

    @Override
    public void placeOrder(int iSortType, byte btSymbolCategory, String strSymbolId, String strSymbolName, int nPosition, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType selectedType, String strContent) { }

    @Override
    public void onQuotingStarted() {
        // The only call to showResults: the results panel appears when quoting starts.
        showResults();
    }

    public FilterPanelListener getFilterListener() {
        return filterListener;
    }

    @Override
    public void onRowClick(int iSortType, QuoteSymbol symbolData, boolean bSort) {
        // Opens details with the filtered list, so the detail screen can page through the same
        // symbols.
        actionListener.openQuoteDetail(this, symbolData, filteredSymbols, bSort);
    }

    @Override
    public boolean isSpecialQuote(byte btSymbolCategory) {
        return false;
    }

    @Override
    public void onAccountUpdate(SymbolPacket responseData) {
        // Every packet received here goes through handleWarrantData, and its true/false result is
        // not used.
        handleWarrantData(responseData);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The parent fragment is checked before the activity, so an activity that implements the
        // interfaces replaces the parent's assignment.
        Fragment fragment = getParentFragment();
        if (fragment instanceof QuoteHost) {
            quoteHost = (QuoteHost) fragment;
        }
        if (fragment instanceof WarrantActionListener) {
            actionListener = (WarrantActionListener) fragment;
        }
        if (activity instanceof QuoteHost) {
            quoteHost = (QuoteHost) activity;
        }
        if (activity instanceof WarrantActionListener) {
            actionListener = (WarrantActionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, the null checks in the data-source getters return their defaults.
        quoteHost = null;
        actionListener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuRes.mbkui_menu_fragment_quote_category, menu);

        // Icons are tinted only when a context is present.
        if (getContext() != null) {
            MenuIconTinter.tintMenuIcons(menu, androidx.core.content.ContextCompat.getColor(getContext(), ColorRes.mbkui_color_action_bar_icon_tint));
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Caching the menu lets showSettings and showResults update the items outside menu
        // callbacks.
        optionsMenu = menu;
        updateMenuItems();
    }

    /**
     * 顯示與隱藏menu
     */
    private void updateMenuItems() {

        if (optionsMenu == null) {
            return;
        }
        // 查詢成功隨即顯示導航標選項
        if (filteredSymbols == null || filteredSymbols.isEmpty() || filteredSymbols.size() == 0) { // 查詢失敗時，隱藏導航標選項

            // With no results, every quote-related item is hidden.
            optionsMenu.findItem(IdResources.menu_AddPortfolio).setVisible(false);
            optionsMenu.findItem(IdResources.menu_GridQuote).setVisible(false);
            optionsMenu.findItem(IdResources.menu_BuySellQuote).setVisible(false);
            optionsMenu.findItem(IdResources.menu_LastPriceQuote).setVisible(false);
            optionsMenu.findItem(IdResources.menu_MetroQuote).setVisible(false);

        } else { // 查詢成功時，顯示導航選項內容

            // On success, only add-to-portfolio and the one item for the host's current mode are
            // shown; for example, Grid mode shows AddPortfolio and GridQuote.
            optionsMenu.findItem(IdResources.menu_AddPortfolio).setVisible(true);
            optionsMenu.findItem(IdResources.menu_GridQuote).setVisible(false);
            optionsMenu.findItem(IdResources.menu_BuySellQuote).setVisible(false);
            optionsMenu.findItem(IdResources.menu_LastPriceQuote).setVisible(false);
            optionsMenu.findItem(IdResources.menu_MetroQuote).setVisible(false);

            E_QuoteMode mode = quoteHost.getQuoteMode();

            if (E_QuoteMode.BuySell == mode) {
                optionsMenu.findItem(IdResources.menu_BuySellQuote).setVisible(true);

            } else if (E_QuoteMode.LastPrice == mode) {
                optionsMenu.findItem(IdResources.menu_LastPriceQuote).setVisible(true);

            } else if (E_QuoteMode.Grid == mode) {
                optionsMenu.findItem(IdResources.menu_GridQuote).setVisible(true);

            } else if (E_QuoteMode.Metro == mode) {
                optionsMenu.findItem(IdResources.menu_MetroQuote).setVisible(true);

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (IdResources.menu_AddPortfolio == item.getItemId()) {
            // Nothing happens for an empty result; false passes the event on.
            if (filteredSymbols == null || filteredSymbols.size() == 0 || filteredSymbols.isEmpty()) {
                return false;
            }
            actionListener.addToPortfolio("權證篩選", filteredSymbols);
            return true;
        }

        if (IdResources.menu_GridQuote == item.getItemId() || IdResources.menu_MetroQuote == item.getItemId() || IdResources.menu_BuySellQuote == item.getItemId() || IdResources.menu_LastPriceQuote == item.getItemId()) {
            // Any mode item asks the host to change mode, rebuilds the menu, and re-posts 6005 so
            // a visible result list is rebuilt in the new mode.
            actionListener.refreshQuoteMode();
            getActivity().invalidateOptionsMenu();

            if (resultContainer.getVisibility() == View.VISIBLE) {
                resultHandler.obtainMessage(6005).sendToTarget();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 建立查無結果或自訂義提示用Dialog
     */
    private Dialog createMessageDialog(String partA, String partB) {

        // The symbol is wrapped in brackets between the two parts; for example, "查無以", id 1234 and
        // name N give "查無以[1234 N]為標的之相關權證". Because the dialog cannot be cancelled, the only way
        // out is the confirm button.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("訊息")
                .setCancelable(false)
                .setMessage(String.format(partA + "[%s %s]" + partB, selectedSymbol.getSymbolId(), selectedSymbol.getSymbolName()))
                .setPositiveButton(getString(StringIds.mbkapp_string_dialog_confirm_text), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Turns off further no-result dialogs and returns to the settings panel.
                        shouldShowEmptyMessage = false;
                        dialogInterface.dismiss();
                        showSettings();
                    }
                }).create();


        // The text sizes are set in onShow, after the dialog's views have been created.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {

                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                ScaleAdapter.getInstance(getActivity()).setButtonTextSize(14.0, button);

                TextView tv = (TextView) dialog.findViewById(android.R.id.message);
                ScaleAdapter.getInstance(getActivity()).setTextViewSize(14.0, tv);
            }
        });

        return dialog;
    }
}
