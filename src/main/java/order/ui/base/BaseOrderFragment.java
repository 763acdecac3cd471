/*
 * An abstract base for order-list fragments that finds its order service and request gate on
 * attach, requests data when the connection, login or quote state allows, and switches the screen
 * between a loading view and a result view. onAttach reads the pager flag and picks a
 * ServiceProvider and RequestCallback from the parent fragment or host context; createPresenter
 * takes the order service from that provider. Connection and login messages pass through
 * canSendRequest, then requestIfAllowed asks the RequestCallback, clears results, shows loading
 * and calls requestData; the subclass later calls showResult, which shows the result view and lets
 * the callback decide whether onFilterChanged runs. Filter controls open confirmDialog or clear
 * the active filter, and helpers place orders, open the stock overview and build sized message
 * dialogs.
 */
package order.ui.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.event.base.ScaleAdapter;
import app.log.RdLog;
import torbeVex.object.AppSettings;
import app.order.check.InventoryChecker;
import app.order.check.OrderChecker;
import app.symbol.store.SymbolEntry;

import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import jaltaNo.OrderServiceClient;
import torbeVex.base.OrderBaseFragment;
import melreRen.ui.component.DisplayByIdViewFlipper;

import telbeVik.format.UserLogin.LoginResult;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;

import evlanex.activity.StockOverview.StockOverviewActivity;

/**
 * 訂單列表頁面基礎類別，提供以下共用功能：
 * - 伺服器連線狀態判斷
 * - 帳戶登入狀態判斷
 * - Loading/Result 切換
 * - Filter 篩選面板
 * - 下單
 * - 開啟商品總覽
 */
public abstract class BaseOrderFragment extends OrderBaseFragment {

    // ── 共用欄位
    protected int pagerFlag = 0;
  
    /**
     * Found in onAttach from the parent fragment or the host context; the context wins when both
     * implement it. Cleared in onDetach.
     */
    private RequestCallback filterCallback   = null;
    /**
     * Set in onAttach and cleared in onDetach; createPresenter depends on it being set.
     */
    private ServiceProvider serviceProvider  = null;

    // ── 篩選面板
    private LinearLayout titleLayout = null;
    /**
     * Set in setupViews; requestIfAllowed and showResult use it without a null check, so they must
     * not run before setupViews.
     */
    private DisplayByIdViewFlipper viewFlipper = null;
    /**
     * Not assigned in this class; a subclass must set it before the filter text or image is
     * tapped, since showFilterDialog calls show on it.
     */
    protected BaseOrderDialog confirmDialog   = null;
    
    
    private RelativeLayout filterLayoutTop = null;
    private ImageView filterImage = null;
    private TextView filterText = null;
    
    
    /**
     * Hidden by the clear-filter button once an active filter is cleared.
     */
    protected LinearLayout filterLayout = null;
    private Button clearFilterButton = null;
   


    // =========================================================================
    // 共用回調介面
    // =========================================================================

    /** 提供下單服務 */
    public interface ServiceProvider {
        OrderServiceClient getService();
    }

    /** 連線狀態回調 */
    public interface ConnectionListener {
        void onConnected();
    }

    /** 請求前/後的共用回調 */
    public interface RequestCallback {
        /**
         * 判斷是否應該發送請求
         */
        boolean canRequest(int pagerFlag);
        /**
         * Return true to have showResult call onFilterChanged afterwards; pagerFlag tells the
         * callback which page reports.
         */
        boolean onResult(int pagerFlag, boolean isSuccess);
    }

    // =========================================================================
    // 抽象方法（子類別必須實作）
    // =========================================================================

    /** 回傳頁面類型，用於開啟商品總覽 */
    protected abstract int getPageType();

    /** 實際發送 API 請求，RequestCallback.canRequest 返回 true 後執行 */
    protected abstract void requestData();

    /** API 回應成功後更新 List，由子類別實作 */
    protected abstract void onRefreshSuccess();

    /** 清除 List 資料，由子類別實作 */
    protected abstract void clearResults();

    /**
     * Used by the clear-filter button: clearFilter runs only when hasActiveFilter is true, and
     * prepareFilter runs just before the filter dialog is shown.
     */
    protected abstract boolean hasActiveFilter();
    protected abstract void clearFilter();
    protected abstract void onFilterChanged();
    protected abstract void prepareFilter();

    // =========================================================================
    // 連線狀態檢查
    // =========================================================================

    private boolean canSendRequest() {
        // A request needs both a quote session and an authenticated order service; if the session
        // is null the result is false whatever the login state.
        if (this.quoteSession == null) {
            RdLog.warn("RDLog", "m_onMBkQuoteServiceInterface is null");
            return false;
        } else if (this.orderServiceInterface.isAuthenticated() == true) {
            RdLog.warn("RDLog", "IsCanSendRequest is true");
            return true;
        } else {
            RdLog.warn("RDLog", "bIsCheckAccount is false");
            return false;
        }
    }

    @Override
    public void onQuoteDataReady() {
        // 子類別可覆寫
    }

    @Override
    protected void onQuoteUpdated() {
        // Quote updates go straight to the callback gate without the session and login check in
        // canSendRequest.
        requestIfAllowed();
    }

    @Override
    protected void onQuoteRefresh() {
        // 子類別可覆寫
    }

    // =========================================================================
    // 生命週期
    // =========================================================================

    @Override
    protected OrderServiceClient createPresenter() {
        // Throws NullPointerException unless a parent fragment or the context implemented
        // ServiceProvider by the time onAttach ran.
        return this.serviceProvider.getService();
    }

    @Override
    protected void setupViews(LayoutInflater inflater, View rootView) {
        viewFlipper = (DisplayByIdViewFlipper) rootView.findViewById(R.id.displayByIdViewFlipper_Root);
        // The loading view is shown first, until showResult switches to the result view.
        viewFlipper.setDisplayedChildByResID(R.id.relativeLayout_Loading);
        this.filterText=  (TextView) rootView. findViewById(R.id.filter);
        this.filterImage = (ImageView) rootView. findViewById(R.id.filterimage);   
        this.clearFilterButton = (Button) rootView. findViewById(R.id.clear_filter);
        
        this.filterLayoutTop = (RelativeLayout) rootView. findViewById(R.id.FilterLayout_Top); 
        this.filterLayout = (LinearLayout) rootView. findViewById(R.id.FilterLayout);    
        this.titleLayout=(LinearLayout) rootView.findViewById(R.id.linearLayouttitle);
    }

    /**
     * Left empty and final so subclasses cannot hook this step.
     */
    @Override
    protected final void setupFragmentViews(androidx.fragment.app.FragmentManager inflater, View rootView) {

    }

    @Override
    public void onMessage5502() {
        super.onMessage5502();
        RdLog.warn("RDLog", "onMOBServerIsConnect");
        // On a server connection message, data is requested only once session and login checks
        // pass.
        if (canSendRequest()) {
            requestIfAllowed();
        }
    }

    @Override
    protected final void bindViews(View rootView) {


        // Filter 點擊
        if (this.filterText != null) {
            // Each control is optional in the layout, so listeners are attached only to the views
            // found in setupViews.
            this.filterText.setOnClickListener(this.filterClickListener);
        }
        if (this.filterImage != null) {
            this.filterImage.setOnClickListener(this.filterClickListener);
        }
        if (this.clearFilterButton  != null) {
            this.clearFilterButton .setOnClickListener(this.filterClickListener);
        }

    }

    // =========================================================================
    // 共用工具方法
    // =========================================================================

    /**
     * 回傳監聽器：隱藏鍵盤，可發送請求時重新請求資料。
     */
    public ConnectionListener getConnectionListener() {
        // The returned listener hides the keyboard and then runs the same session, login and
        // callback checks as connection messages.
        return this.connectionListener;
    }

    @Override
    protected void setupHeader(View rootView, ScaleAdapter viewStyler) {

    	// Scaling goes through the activity's ScaleAdapter instead of the passed viewStyler, and
    	// only for views the layout contains.
    	if(this.filterText!=null)
    		ScaleAdapter.getInstance(this.getActivity()).scaleTextView(this.filterText);
    	
        if(this.filterImage!=null)
        	ScaleAdapter.getInstance(this.getActivity()).applyScale(this.filterImage);
        
        if(this.clearFilterButton!=null)
        	ScaleAdapter.getInstance(this.getActivity()).applyScale(this.clearFilterButton);
        
        if(this.filterLayoutTop!=null)
        	ScaleAdapter.getInstance(this.getActivity()).applyScale(this.filterLayoutTop);

        if(this.filterLayout!=null)
        	ScaleAdapter.getInstance(this.getActivity()).applyScale(this.filterLayout);
        
        if(this.titleLayout !=null)
        	ScaleAdapter.getInstance(this.getActivity()).applyScale(this.titleLayout);



    }

    // ── 下單 ────────────────────────────────────────────────────────────────
    /**
     * 開啟下單畫面
     * @param pServiceID
     * @param pSymbolID
     * @param pSymbolName
     * @param pTradingType
     * @param pSymbolType
     */
    protected final void placeOrder(byte pServiceID, String pSymbolID, String pSymbolName, 
    		UserDefine_EvlaNex.TTypes pTradingType,UserDefine_EvlaNex.ETypes pSymbolType ) {

        // A new OrderChecker is built on every call from the current quote controller and order
        // service.
        new OrderChecker(getActivity(), this.quoteController, this.orderServiceInterface).openOrderWithTypes(
                pServiceID, pSymbolID, pSymbolName, pTradingType, pSymbolType);
    }

    /** 開啟商品總覽頁面 */
    protected final void openStockOverview(byte pServiceID, String pSymbolID,
                                           ArrayList<SymbolEntry> pSymbolArrayList) {
        // 儲存目前頁面的商品清單
        ((InventoryChecker) AppSettings.getInstance(getActivity()).getOrderStore())
                .putSymbolList(getString(getPageType()), pSymbolArrayList);

        Intent intent = new Intent(this.getActivity(), StockOverviewActivity.class);
        // Entry point 6 and the current symbol's service and symbol IDs are passed for the
        // overview screen to start from.
        intent.putExtra("啟始進入點", 6);
        intent.putExtra("當前商品ServiceID", pServiceID);
        intent.putExtra("當前商品SymbolID", pSymbolID);
        startActivity(intent);
    }

    // ── 鍵盤 ────────────────────────────────────────────────────────────────

    protected void hideKeyboard() {
        // Without an activity or a focused view there is no keyboard window to hide, so nothing
        // happens.
        View vFocus = (getActivity() != null) ? getActivity().getCurrentFocus() : null;
        if (vFocus != null) {
            InputMethodManager inputManagr = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManagr.hideSoftInputFromWindow(vFocus.getWindowToken(), 0);
        }
    }

    /** 從 Bundle 讀取 pagerFlag */
    protected int readPagerFlag() {
        Bundle bundle = getArguments();
        // Without arguments or a "PagerFlag" key the flag is 0.
        if (bundle == null) return 0;
        return bundle.getInt("PagerFlag", 0);
    }

    // ── 內部實作 ────────────────────────────────────────────────────────────

    /**
     * 詢問 RequestCallback 是否允許發送；沒有 RequestCallback 或不允許時不做任何事。
     * 允許時清除結果、顯示 Loading 再呼叫 requestData()。
     */
    protected final void requestIfAllowed() {
        if (this.filterCallback != null) {
            if (this.filterCallback.canRequest(this.pagerFlag) == false) {
                return;
            } else {
            	// Results are cleared and loading shown even when orderServiceInterface is null,
            	// in which case requestData is skipped and the loading view stays up.
            	clearResults();
                viewFlipper.setDisplayedChildByResID(R.id.relativeLayout_Loading);
                if (this.orderServiceInterface != null) {
                    requestData();
                }
            }
        }
    }

    /**
     * 資料載入完成後呼叫，切換至 Result 並依結果更新 List，
     * 再由 RequestCallback.onResult() 決定是否呼叫 onFilterChanged()（無 RequestCallback 時一律呼叫）。
     */
    protected final void showResult(boolean pIsSuccess) {
        viewFlipper.setDisplayedChildByResID(R.id.relativeLayout_Result);
        if (pIsSuccess) {
            // On failure the list is emptied instead of keeping stale rows.
            onRefreshSuccess();
        } else {
            clearResults();
        }
        // Starts true so that, with no callback, onFilterChanged always runs.
        boolean showFilter = true;
        if (this.filterCallback != null) {
            showFilter = this.filterCallback.onResult(this.pagerFlag, pIsSuccess);
        }
        if (showFilter == true) {
            onFilterChanged();
        }
    }

    // ── 底線輔助 ─────────────────────────────────────────

    protected void underlineText(TextView textView) {
        if (textView == null) return;
        SpannableString content = new SpannableString(textView.getText());
        // The span covers the whole current text; later setText calls replace it with plain text.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textView.setText(content);
    }

    // ── Filter 面板顯示 ───────────────────────────────────────────────────────

    protected void showFilterDialog() {
        // Filter state is prepared first, and show then makes the dialog run its own refreshData.
        prepareFilter();
        this.confirmDialog.show();
    }

    // ── 共用點擊監聽器（托管給 filter 的 filter / filterImage / clearFilterButton）──
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The filter text and its icon both open the same filter dialog.
            switch (view.getId()) {
                case R.id.filter:
                case R.id.filterimage:
                    showFilterDialog();
                    break;

                case R.id.clear_filter:
                    // Clearing with no active filter does nothing and leaves the filter layout
                    // visible.
                    if (hasActiveFilter()) {
                        clearFilter();
                        BaseOrderFragment.this.filterLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    // ── 連線狀態監聽器 ───────────────────────
    private ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void onConnected() {
            // The keyboard is hidden whether or not a request follows.
            hideKeyboard();
            if (canSendRequest()) {
                requestIfAllowed();
            }
        }
    };

    // ── 訊息對話框 ──────────────────────────────────────
    protected Dialog createMessageDialog(String pTitle, String pMessage) {
        final AlertDialog Dialog = new AlertDialog.Builder(getActivity())
                .setTitle(pTitle)
                .setMessage(pMessage)
                .setPositiveButton(getString(R.string.mbkapp_string_dialog_confirm_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).create();
        // Sizing waits for onShow because the positive button and message view exist only once the
        // dialog is displayed.
        Dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // BUTTON1 is the positive button's constant, so this is the confirm button added
                // above.
                Button btnOk = Dialog.getButton(AlertDialog.BUTTON1);
                ScaleAdapter.getInstance(BaseOrderFragment.this.getActivity()).setButtonTextSize(14.0, btnOk);
                TextView tvMess = (TextView) Dialog.findViewById(android.R.id.message);
                ScaleAdapter.getInstance(BaseOrderFragment.this.getActivity()).setTextViewSize(14.0, tvMess);
            }
        });
        return Dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // References to the parent or host are dropped so the detached fragment no longer calls
        // into them.
        this.serviceProvider  = null;
        this.filterCallback   = null;
    }

    @Override
    public void onMessage5510(LoginResult Value) {
        super.onMessage5510(Value);
        RdLog.warn("RDLog", "onReceiveLoginAccount");
        if (canSendRequest()) {
            requestIfAllowed();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The flag is read before the callbacks are found, so every later canRequest and onResult
        // call gets this page's value.
        this.pagerFlag = readPagerFlag();
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ServiceProvider) {
            this.serviceProvider = (ServiceProvider) parentFragment;
        }
        if (parentFragment instanceof RequestCallback) {
            this.filterCallback = (RequestCallback) parentFragment;
        }
        // Checked after the parent fragment: if the parent implements both interfaces and the
        // activity only RequestCallback, the service comes from the parent and the callback from
        // the activity.
        if (context instanceof ServiceProvider) {
            this.serviceProvider = (ServiceProvider) context;
        }
        if (context instanceof RequestCallback) {
            this.filterCallback = (RequestCallback) context;
        }
    }

}
