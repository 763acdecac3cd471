/*
 * Drives one stock order form. It binds a symbol supplied by the host, keeps a regular-board and
 * an odd-lot quote state, lets the user pick side, trade type, session, price condition, price and
 * quantity, and turns the checked form into an order request. The overridden callbacks
 * (onQuoteDataReady, onCodesUpdate, onMessage5621, onMessage and onJPriceRecovery) write quote,
 * stock-info and search data into shared fields such as priceLimits, serviceId, unitShares and
 * marketMode, and the view listeners read those fields. setupViews must assign the views before
 * bindViews and setupHeader use them. Submitting goes through a fixed chain of checks, then a
 * confirmation dialog, then the order service.
 */
package app.order.stock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cert.ui.CertificateTask;
import app.event.base.ScaleAdapter;
import app.log.RdLog;
import torbeVex.object.AppSettings;
import app.order.check.ConfirmDialog;
import app.order.check.InventoryChecker;
import app.order.check.OrderChecker;
import app.order.stock.CheckOrderListener;
import app.order.stock.CheckOrderSource;
import app.symbol.store.SymbolEntry;
import numeric.NumberParser;

import com.midero.aBkManager.dataobj.PriceLevel;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.protocol.CodePacket;
import com.midero.aBkManager.subscription.BandMap;
import com.midero.aBkManager.subscription.PriceBands;
import com.midero.aBkManager.subscription.ReadyTracker;
import com.evlanex.securities.mBroker.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import jaltaNo.OrderServiceClient;

import torbeVex.base.OrderBaseFragment;
import torbeVex.object.BaseOrderChecker;

import melreRen.fragment.quote.QuoteSymbol;
import melreRen.ui.searchView.symbol.SymbolSuggestion;

import renvaTra.e.TradeColors;

import telbeVik.d.dsorder.DsFullOrderRequest;
import telbeVik.format.StockBasicInfomation.SCreditDebitInfoResEnumType_EvlaNex;
import telbeVik.format.StockBasicInfomation.StockInfoContext;
import telbeVik.format.StockBasicInfomation.StockInfoDisplay;
import telbeVik.format.StockBasicInfomation.StockInfoResult;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.kernel.EvlaNex.define.DefineHelper;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;

import evlanex.ui.component.NumberPicker;
import evlanex.ui.component.StringListAdapter;

/**
 * Holds all form state in instance fields. The anonymous listeners reach that state through
 * StockOrderFragment.this, so each listener sees the same marketMode, priceLimits and board states
 * that the quote callbacks update.
 */
public class StockOrderFragment
        extends OrderBaseFragment {
    /**
     * Static, so every instance shares it. onSaveInstanceState sets it, and onActivityCreated and
     * the end of onQuoteDataReady clear it. While it is true, onQuoteDataReady skips rebuilding
     * the form from the provider's presets.
     */
    private static boolean restoringState = false;
    /**
     * Handed out by getIntentHandler so the host can forward a new intent. It returns true only
     * for a search action, which handleSearchIntent writes into the search view.
     */
    private SearchIntentHandler intentHandler = new SearchIntentHandler() {
        public boolean handleIntent(Intent intent) {
            return StockOrderFragment.this.handleSearchIntent(intent);
        }
    };
    private ArrayList<SymbolSuggestion> m_AutoCompleteItem;
    /**
     * Latest keyword-search reply. buildSearchResults lists its symbols, and searchSymbols clears
     * it when the key becomes empty so that history rows are offered instead.
     */
    private CodePacket searchResult;
    private SymbolSuggestionAdapter m_adapter;
    private SearchableInfo searchableInfo;
    protected Activity hostActivity;
    private SearchFragmentHost m_Evet_OperateStockOrder;
    private OrderDataProvider dataProvider;
    /**
     * Reassigned from AppSettings before each use. The store keeps the search keywords and chosen
     * symbols behind the history rows.
     */
    private InventoryChecker quoteSearchHistory;
    private SymbolObj symbol = null;
    private String buySellType = null;
    private String priceCondition = null;
    private String tradeType = null;
    /**
     * Id used to pick the tick band from quoteTableProvider. refreshQuoteData and applyQuotePrice
     * take it from quote entry 79, and isQuoteReady fills in a default while it is still 0.
     */
    private byte serviceId = 0;
    /**
     * Shares per lot; a full-lot quantity is the picker value times this. It is refreshed from
     * quote entry 41 and falls back to 1000, or to 10 for precious-metal units, when that entry is
     * 0.
     */
    private int unitShares = 1000;
    /**
     * Unit text shown after quantities. It is refreshed to 股 or 台錢, and isPreciousMetal tests it
     * for 兩 or 錢.
     */
    private String unitName = "股";
    private double[] priceLimits = new double[3]; //[0] limit-down price, [1] current price, [2] limit-up price
    /**
     * True when both limit prices are 0. hasValidQuote then defers to isQuoteReady, and
     * onPriceEntered stops range-checking typed prices.
     */
    private boolean noPriceLimits = false;
    /**
     * fullSymbolState is the type 16 board and oddSymbolState the type 17 board.
     * currentSymbolState points at one of them and is the source of every price read; the session
     * radio groups switch it.
     */
    private QuoteSymbol fullSymbolState;
    private QuoteSymbol currentSymbolState;
    private QuoteSymbol oddSymbolState;
    /**
     * Tick-table source. decrementPrice and incrementPrice read the band for serviceId from it,
     * and hasValidQuote and isQuoteReady require it to hold data.
     */
    private ReadyTracker quoteTableProvider;
    private LinearLayout rootLayout = null;
    private LinearLayout symbolLayout = null;
    private LinearLayout feeInfoLayout = null;
    private LinearLayout oddLayout = null;
    private TextView symbolTextView;
    private TextView unitLabel;
    private NumberPicker quantityPicker;
    private Button qtyIncrementButton = null;
    private Button qtyDecrementButton = null;
    private RadioGroup buySideGroup = null;
    private RadioGroup tradeTypeGroup = null;
    private RadioGroup oddShareGroup = null;
    private RadioGroup executeTypeGroup = null;

    private RadioButton buySideRadio;
    private RadioButton sellSideRadio;
    private RadioButton cashRadio;
    private RadioButton dayTradeRadio;
    private RadioButton marginRadio;
    private RadioButton stockLoanRadio;
    private RadioButton afterTradeOddRadio;
    private RadioButton intradayOddRadio;
    private RadioButton fullShareRadio;
    private RadioButton fixShareRadio;
    private RadioButton oddShareRadio;

    private Button m_fbtnStockOrderOK = null;
    private Button m_btnStockOrderCancel = null;
    private ImageButton m_btnStockBasicInfo = null;

    private Spinner m_pcondSpinner = null;
    private StringListAdapter m_PcondSpinnerAdapter = null;
    private String[] m_szPcondItems = null;

    private Spinner riftypeSpinner = null;
    private StringListAdapter m_RiftypeSpinnerAdapter = null;

    private TextView creditInfoView;
    private TextView timeLabelView;
    private CheckOrderDialog orderConfirmDialog = null;
    private ImageButton m_btnSearch = null;
    private ImageButton m_btnBack = null;
    private SearchView symbolSearchView = null;
    private AutoCompleteTextView searchTextField = null;
    private ImageView m_imgSearch_mag_icon = null;
    private EditText priceEditText;
    /**
     * m_strSearchkey holds the current query text. m_strSearchkey_temp is the last non-empty key
     * passed to updateSearchQuery, and onMessage drops replies whose keyword differs from it, so a
     * late answer for an older key never replaces newer suggestions.
     */
    private String m_strSearchkey = "";
    private String m_strSearchkey_temp = "";
    /**
     * Stays false until the limit-price item is handled once. The first pick fills the price
     * without opening the keyboard; every later pick also focuses the price field.
     */
    private boolean limitPriceSelected = false;
    /**
     * When true, the next refreshQuoteData seeds the price field from the quote. It is cleared
     * after seeding and set again by applyMarketMode in full mode and by onQuoteDataReady.
     */
    private boolean isFirstInit = true;
    /**
     * When true, refreshQuoteData replaces the seeded price once with the provider's price string
     * and then clears the flag.
     */
    private boolean bDoubleJP = false;
    /**
     * Set when the provider's price index is 999. The price-condition spinner is then moved to the
     * market-price item whenever its options are loaded.
     */
    private Boolean bShowPrePrice = false;
    /**
     * One-shot skip flag. selectSuggestion sets it false before calling setQuery, so the resulting
     * onQueryTextChange only resets it to true instead of searching again.
     */
    private boolean bQueryData = true;
    private ProgressDialog mwaitingDown = null;
    private StockInfoDisplay stockBasicInfo = null;
    /**
     * Volatile because a click sets it and the stock-info reply handlers read it. True means the
     * next reply should open the info dialog.
     */
    private volatile boolean needStockInfoForPopup = false;
    private int textSize = 30;
    /**
     * Session mode. 0 is the regular board, 1 is the odd-lot board (set by the odd share choice or
     * by intraday odd), and 2 is the third execute choice, fixed. After-hours odd sets 0 while odd
     * share stays checked, which is why several methods also test executeTypeGroup.
     */
    int marketMode = 0;
    /**
     * Index of the quote value used as the deal price in refreshQuoteData. A provider value of 999
     * is turned into 0, with bShowPrePrice set.
     */
    private int priceIndex = 0;
    /**
     * True once a buy or sell side is chosen. setMarginOptionsEnabled keeps the margin options off
     * while it is false, and refreshQuoteData only unlocks the price field when it is true.
     */
    private boolean bsSelected = false;
    /**
     * Result of hasValidQuote. The tick step buttons do nothing until it is true.
     */
    private boolean priceReady = false;
    /**
     * One listener serves all four radio groups and tells them apart by identity. Every change
     * first drops keyboard focus. Every path, including the trade-type group that matches no
     * branch, ends in updateDayTradeState, because both side and session decide whether day trade
     * is allowed.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener =
            new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    StockOrderFragment.this.restoreSymbolInput(StockOrderFragment.this.rootLayout);

                    if (StockOrderFragment.this.buySideGroup == group && StockOrderFragment.this.m_fbtnStockOrderOK != null) {
                        if (R.id.stock_order_activity_btype_mode1_imagebtn == group.getCheckedRadioButtonId()) {
                            StockOrderFragment.this.m_fbtnStockOrderOK.setBackgroundResource(R.drawable.mbkapp_selector_order_buy_btn);
                            StockOrderFragment.this.cashRadio.setBackgroundResource(R.drawable.mbkui_order_stock_buy_btn_selector);
                            StockOrderFragment.this.dayTradeRadio.setBackgroundResource(R.drawable.mbkui_order_stock_buy_btn_selector);
                            StockOrderFragment.this.marginRadio.setBackgroundResource(R.drawable.mbkui_order_stock_buy_btn_selector);
                            StockOrderFragment.this.stockLoanRadio.setBackgroundResource(R.drawable.mbkui_order_stock_buy_btn_selector);

                            // Day trade is only re-enabled for a sell, so switching to buy moves a
                            // checked day-trade radio back to cash.
                            if (StockOrderFragment.this.dayTradeRadio.isChecked()) {
                                StockOrderFragment.this.dayTradeRadio.setChecked(false);
                                StockOrderFragment.this.cashRadio.setChecked(true);
                            }
                            StockOrderFragment.this.bsSelected = true;
                            StockOrderFragment.this.setOrderEnabled(true);
                        } else if (R.id.stock_order_activity_btype_mode2_imagebtn == group.getCheckedRadioButtonId()) {
                            StockOrderFragment.this.m_fbtnStockOrderOK.setBackgroundResource(R.drawable.mbkapp_selector_order_sell_btn);
                            StockOrderFragment.this.cashRadio.setBackgroundResource(R.drawable.mbkui_order_stock_sell_btn_selector);
                            StockOrderFragment.this.dayTradeRadio.setBackgroundResource(R.drawable.mbkui_order_stock_sell_btn_selector);
                            StockOrderFragment.this.marginRadio.setBackgroundResource(R.drawable.mbkui_order_stock_sell_btn_selector);
                            StockOrderFragment.this.stockLoanRadio.setBackgroundResource(R.drawable.mbkui_order_stock_sell_btn_selector);

                            StockOrderFragment.this.bsSelected = true;
                            StockOrderFragment.this.setOrderEnabled(true);
                        } else {
                            // With no side checked, as after clearCheck in bindViews or
                            // bindSymbol, the whole order area is disabled and bsSelected is
                            // cleared.
                            StockOrderFragment.this.setOrderEnabled(false);
                        }
                        // For service 122 symbols (isEmergingStock), day trade, margin and the
                        // rif-type spinner stay off whichever side is chosen.
                        if (StockOrderFragment.this.isEmergingStock()) {
                            StockOrderFragment.this.dayTradeRadio.setEnabled(false);
                            StockOrderFragment.this.setMarginOptionsEnabled(false);
                            StockOrderFragment.this.riftypeSpinner.setEnabled(false);
                        }
                    } else if (StockOrderFragment.this.executeTypeGroup == group) {
                        // Full share gives mode 0, odd share gives mode 1, and any other choice
                        // gives mode 2; each sets which board supplies prices. Choosing odd share
                        // shows the odd sub-choices cleared, so one of them must be picked again.
                        if (StockOrderFragment.this.executeTypeGroup.getCheckedRadioButtonId() == R.id.full_share) {
                            StockOrderFragment.this.oddShareGroup.clearCheck();
                            StockOrderFragment.this.currentSymbolState = StockOrderFragment.this.fullSymbolState;
                            StockOrderFragment.this.oddLayout.setVisibility(View.GONE);
                            StockOrderFragment.this.marketMode = 0;
                        } else if (StockOrderFragment.this.executeTypeGroup.getCheckedRadioButtonId() == R.id.odd_share) {
                            StockOrderFragment.this.currentSymbolState = StockOrderFragment.this.oddSymbolState;
                            StockOrderFragment.this.oddLayout.setVisibility(View.VISIBLE);
                            StockOrderFragment.this.oddShareGroup.clearCheck();
                            StockOrderFragment.this.marketMode = 1;
                        } else {
                            StockOrderFragment.this.oddShareGroup.clearCheck();
                            StockOrderFragment.this.currentSymbolState = StockOrderFragment.this.fullSymbolState;
                            StockOrderFragment.this.oddLayout.setVisibility(View.GONE);
                            StockOrderFragment.this.marketMode = 2;
                        }
                        StockOrderFragment.this.updateCreditInfoView();
                        StockOrderFragment.this.applyMarketMode();
                    } else if (StockOrderFragment.this.oddShareGroup == group) {
                        // Intraday odd takes prices from the odd-lot board (mode 1). After-hours
                        // odd takes them from the regular board (mode 0) while odd share stays
                        // checked in the execute group.
                        if (StockOrderFragment.this.oddShareGroup.getCheckedRadioButtonId() == R.id.intraday_odd) {
                            StockOrderFragment.this.currentSymbolState = StockOrderFragment.this.oddSymbolState;
                            StockOrderFragment.this.marketMode = 1;
                            StockOrderFragment.this.updateCreditInfoView();
                        } else if (StockOrderFragment.this.oddShareGroup.getCheckedRadioButtonId() == R.id.after_trade_time_odd) {
                            StockOrderFragment.this.currentSymbolState = StockOrderFragment.this.fullSymbolState;
                            StockOrderFragment.this.marketMode = 0;
                            StockOrderFragment.this.updateCreditInfoView();
                        }
                        StockOrderFragment.this.applyMarketMode();
                    }
                    StockOrderFragment.this.updateDayTradeState();
                }
            };
    /**
     * Routes every button and tappable text by view id. The quantity increment and decrement
     * buttons step the price by one tick; they do not change the quantity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public synchronized void onClick(View v) {
            switch (v.getId()) {
                case R.id.stock_order_activity_order_btn:
                    confirmOrder();
                    break;

                case R.id.stock_order_activity_cancel_btn:
                    // Cancel is passed to the host through SearchFragmentHost.cancel.
                    if (StockOrderFragment.this.m_btnStockOrderCancel != null) {
                        StockOrderFragment.this.m_Evet_OperateStockOrder.cancel();
                        break;
                    }
                    break;

                case R.id.stock_order_activity_symbol_value_textview:
                case R.id.stock_order_frg_search_btn:
                    StockOrderFragment.this.openSymbolSearch();
                    break;

                case R.id.stock_order_activity_button_qty_increment:
                    StockOrderFragment.this.incrementPrice();
                    break;

                case R.id.stock_order_activity_button_qty_decrement:
                    StockOrderFragment.this.decrementPrice();
                    break;
                case R.id.stock_order_frg_back_btn:
                    StockOrderFragment.this.restoreSymbolInput();
                    break;
                case R.id.stock_order_frag_tvStock:
                case R.id.stock_order_frg_infomation_btn:

                    // Cached stock info is shown at once. Otherwise a progress dialog opens,
                    // needStockInfoForPopup is set and a request is sent; onMessage5621 or
                    // onMessage5622 later closes the progress and opens the dialog.
                    if (StockOrderFragment.this.stockBasicInfo != null) {
                        StockBasicInfoDialog dialog = new StockBasicInfoDialog(StockOrderFragment.this.getActivity(),
                                StockOrderFragment.this.stockBasicInfo);
                        dialog.show();
                        break;
                    }
                    StockOrderFragment.this.showProgress(StockOrderFragment.this.getActivity().getResources().getString(R.string.mbkapp_string_stockorderfragment_get_stock_info));
                    StockOrderFragment.this.needStockInfoForPopup = true;
                    StockOrderFragment.this.requestStockInfo();
                    break;

                case R.id.ll_fee_info:
                    ConfirmDialog confirmDialog = new ConfirmDialog(StockOrderFragment.this.getActivity());
                    confirmDialog.setTitle("手續費說明");
                    confirmDialog.setContent("提醒您：單筆交易手續\n費收費最低為折扣後\n20元，若未滿20元仍\n將以20元計收。");
                    confirmDialog.show();
                    // falls through to log the click

                default:
                    RdLog.warn("RDLOG", "[StockOrderFrag][onClick]editprice_img id=" + v.getId());
                    break;
            }
        }


        // Runs the checks in a fixed order and stops at the first failure: symbol, certificate,
        // price and quantity, trade type, session, then the odd-lot sub-session. Only after all of
        // them pass is the confirmation dialog shown. The dialog builds the request through
        // orderContext and sends it through orderCallback.
        private void confirmOrder() {
            if (!StockOrderFragment.this.validateSymbol()) {
                return;
            }
            if (!StockOrderFragment.this.orderPresenter.checkCertValid()) {
                return;
            }
            if (!StockOrderFragment.this.validateOrderInput()) {
                return;
            }
            if (!StockOrderFragment.this.checkTradeSelected()) {
                return;
            }
            if (!StockOrderFragment.this.checkMarketSelected()) {
                return;
            }
            // Mode 1 on a non-emerging symbol needs intraday or after-hours odd to be chosen,
            // because choosing odd share clears that group.
            if (1 == StockOrderFragment.this.marketMode &&
                    !StockOrderFragment.this.isEmergingStock() &&
                    !StockOrderFragment.this.intradayOddRadio.isChecked() &&
                    !StockOrderFragment.this.afterTradeOddRadio.isChecked()) {
                StockOrderFragment.this.createErrorDialog("委託內容錯誤", "請選擇零股下單盤別").show();
                return;
            }
            // Day trade is unchecked unless the side is sell and the lot is full share. This keeps
            // a day-trade choice left over from an earlier side or session out of the request.
            if (StockOrderFragment.this.dayTradeRadio != null) {
                if ((!StockOrderFragment.this.getOrderSide().equals("賣出")) || (!StockOrderFragment.this.getShareLotType().equals("整股"))) {
                    StockOrderFragment.this.dayTradeRadio.setChecked(false);
                }
            }
            StockOrderFragment.this.orderConfirmDialog.show();
        }
    };

    /**
     * Each text change starts a search, unless selectSuggestion cleared bQueryData for one change;
     * that skipped change only resets the flag.
     */
    private SearchView.OnQueryTextListener queryTextListener =
            new SearchView.OnQueryTextListener() {
                public boolean onQueryTextChange(String newText) {
                    StockOrderFragment.this.m_strSearchkey = newText;
                    if (!StockOrderFragment.this.bQueryData) {
                        StockOrderFragment.this.bQueryData = true;
                    } else {
                        StockOrderFragment.this.searchSymbols(StockOrderFragment.this.m_strSearchkey);
                    }

                    return true;
                }

                // Submitting sends the keyword search, saves the query to the search history and
                // hides the keyboard.
                public boolean onQueryTextSubmit(String query) {
                    StockOrderFragment.this.m_strSearchkey = query;

                    StockOrderFragment.this.updateSearchQuery(StockOrderFragment.this.m_strSearchkey);
                    StockOrderFragment.this.quoteSearchHistory = (InventoryChecker) AppSettings.getInstance2(StockOrderFragment.this.hostActivity).getOrderStore();
                    StockOrderFragment.this.quoteSearchHistory.addSearchKeyword(query);

                    InputMethodManager imm = (InputMethodManager) StockOrderFragment.this.hostActivity.getSystemService("input_method");
                    imm.hideSoftInputFromWindow(StockOrderFragment.this.symbolSearchView.getWindowToken(), 0);

                    return true;
                }
            };
    private SearchView.OnSuggestionListener suggestionListener =
            new SearchView.OnSuggestionListener() {
                // The position indexes the MatrixCursor that showSuggestions installed in the
                // adapter.
                public boolean onSuggestionClick(int position) {
                    Cursor selectedCursor = (Cursor) StockOrderFragment.this.symbolSearchView.getSuggestionsAdapter().getItem(position);

                    return StockOrderFragment.this.selectSuggestion(selectedCursor);
                }

                // Returning false leaves keyboard selection of a row to the SearchView's own
                // handling.
                public boolean onSuggestionSelect(int position) {
                    return false;
                }
            };

    /**
     * On a touch down on the root layout, a touch outside the focused field (price, search text or
     * the quantity picker's input) ends that input. A touch inside the field returns early so the
     * field receives it. The method never consumes the touch.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint({"ClickableViewAccessibility"})
        public boolean onTouch(View v, MotionEvent event) {
            // 0 is MotionEvent.ACTION_DOWN.
            if (event.getAction() == 0) {
                if (StockOrderFragment.this.priceEditText != null && StockOrderFragment.this.priceEditText.isFocused()) {
                    Rect r = new Rect();
                    StockOrderFragment.this.priceEditText.getGlobalVisibleRect(r);

                    if (r.contains((int) event.getRawX(), (int) event.getRawY()))
                        return false;
                    // Leaving the price field ends price entry. Clearing its focus also fires
                    // focusChangeListener, which commits the price through onPriceEntered.
                    StockOrderFragment.this.restoreSymbolInput();
                    StockOrderFragment.this.priceEditText.clearFocus();
                } else if (StockOrderFragment.this.searchTextField != null && StockOrderFragment.this.searchTextField.isFocused()) {
                    Rect r = new Rect();
                    StockOrderFragment.this.searchTextField.getGlobalVisibleRect(r);

                    if (r.contains((int) event.getRawX(), (int) event.getRawY()))
                        return false;
                    StockOrderFragment.this.restoreSymbolInput();
                } else {

                    EditText quantityEdittext = StockOrderFragment.this.quantityPicker.findViewById(R.id.timepicker_input);
                    if (quantityEdittext != null) {
                        if (quantityEdittext.isFocused()) {
                            Rect r = new Rect();
                            quantityEdittext.getGlobalVisibleRect(r);

                            if (r.contains((int) event.getRawX(), (int) event.getRawY()))
                                return false;
                            StockOrderFragment.this.restoreSymbolInput();
                            quantityEdittext.clearFocus();
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
                StockOrderFragment.this.restoreSymbolInput(StockOrderFragment.this.rootLayout);
            }
            return false;
        }
    };

    /**
     * The keyboard's action key ends price entry and commits the price. Returning false lets the
     * default action run as well.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            StockOrderFragment.this.priceEditText.clearFocus();
            StockOrderFragment.this.restoreSymbolInput(StockOrderFragment.this.rootLayout);
            StockOrderFragment.this.onPriceEntered();
            return false;
        }
    };


    /**
     * Losing focus on the price field commits the typed price, the same as the action key does.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if ((v.getId() == R.id.stock_order_frg_price_et) && (!hasFocus)) {
                StockOrderFragment.this.restoreSymbolInput(StockOrderFragment.this.rootLayout);
                StockOrderFragment.this.onPriceEntered();
            }
        }
    };

    /**
     * Recolors the price on every edit. The watcher removes itself around updatePriceColor and
     * adds itself back, so nothing done during the update re-enters it.
     */
    TextWatcher priceTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            StockOrderFragment.this.priceEditText.removeTextChangedListener(this);
            StockOrderFragment.this.updatePriceColor();
            StockOrderFragment.this.priceEditText.addTextChangedListener(this);
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Only the price-condition spinner is handled. The limit-price item (限價) refills the field
     * from value 0 of the current board, when that value is present, and unlocks the field. Any
     * other item writes its own label into the field and locks it; getPriceLabel and
     * getPriceCondCode later read that label back.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener =
            new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (parent.getId() == StockOrderFragment.this.m_pcondSpinner.getId()) {
                        // A selection reported while the spinner is disabled only keeps the price
                        // field off.
                        if (!parent.isEnabled()) {
                            StockOrderFragment.this.setPriceEnabled(false);
                            return;
                        }

                        String item = (String) StockOrderFragment.this.m_PcondSpinnerAdapter.getItem(position);

                        if (item.equals("限價")) {
                            if (true == StockOrderFragment.this.currentSymbolState.symbol.hasValue(0))
                                StockOrderFragment.this.priceEditText.setText(StockOrderFragment.this.currentSymbolState.symbol.formatValue(0));
                            if (StockOrderFragment.this.limitPriceSelected) {
                                StockOrderFragment.this.focusPriceInput();
                            }
                            StockOrderFragment.this.limitPriceSelected = true;
                            StockOrderFragment.this.setPriceEnabled(true);
                            StockOrderFragment.this.priceEditText.setEnabled(true);
                        } else {
                            StockOrderFragment.this.priceEditText.setText(item);
                            StockOrderFragment.this.priceEditText.setEnabled(false);
                            StockOrderFragment.this.updatePriceColor();
                            StockOrderFragment.this.setPriceEnabled(false);
                        }
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            };


    /**
     * Returns 買進 for buy, 賣出 for sell, or an empty string when no side is checked.
     * updateDayTradeState and confirmOrder compare these exact labels.
     */
    private String getOrderSide() {
        if (R.id.stock_order_activity_btype_mode1_imagebtn == this.buySideGroup.getCheckedRadioButtonId())
            return "買進";
        if (R.id.stock_order_activity_btype_mode2_imagebtn == this.buySideGroup.getCheckedRadioButtonId()) {
            return "賣出";
        }
        return "";
    }

    /**
     * Maps the side label to B or S, and falls back to B when no label matches.
     */
    private String getSideCode() {
        String sside = getOrderSide();
        if (sside.equals("買進"))
            return "B";
        if (sside.equals("賣出")) {
            return "S";
        }
        return "B";
    }

    /**
     * Returns S for a service 122 symbol and T otherwise, including when no symbol is bound.
     */
    private String getMarketCode() {
        if (this.symbol == null)
            return "T";
        return isEmergingStock() ? "S" : "T";
    }

    /**
     * Label of the checked execute-type radio: 整股 for full share, 零股 for odd share, 定盤 for fixed,
     * or empty if none is checked. Other methods compare these exact strings.
     */
    private String getShareLotType() {
        String shareLot = "";
        if (this.fullShareRadio.isChecked()) {
            shareLot = "整股";
        } else if (this.oddShareRadio.isChecked()) {
            shareLot = "零股";
        } else if (this.fixShareRadio.isChecked()) {
            shareLot = "定盤";
        }

        return shareLot;
    }

    /**
     * Lot code for the request: full share 0, odd share 5 with intraday odd checked and 1
     * otherwise, fixed 3, and 0 when nothing is checked. For example, odd share with after-hours
     * odd checked gives 1.
     */
    private String getShareLotCode() {
        String shareLot = getShareLotType();
        if (shareLot.equals("整股")) {
            return "0";
        }
        if (shareLot.equals("零股")) {
            if (this.intradayOddRadio.isChecked()) {
                return "5";
            }
            return "1";
        }
        if (shareLot.equals("定盤")) {
            return "3";
        }
        return "0";
    }

    private String getExchangeCode() {
        return isEmergingStock() ? "S" : "T";
    }

    /**
     * Turns the short labels the spinner writes into the field (定盤, 漲停, 跌停, 平盤) into their 價
     * forms. 市價 and typed numbers pass through unchanged.
     */
    private String getPriceLabel() {
        String strEditPrice = this.priceEditText.getText().toString();

        if (strEditPrice.equals("定盤")) {
            strEditPrice = "定盤價";
        } else if (strEditPrice.equals("漲停")) {
            strEditPrice = "漲停價";
        } else if (strEditPrice.equals("跌停")) {
            strEditPrice = "跌停價";
        } else if (strEditPrice.equals("平盤")) {
            strEditPrice = "平盤價";
        } else if (strEditPrice.equals("市價")) {
            strEditPrice = "市價";
        }
        return strEditPrice;
    }

    /**
     * Every condition label becomes the price "0", so the order carries its meaning in the
     * condition code. A typed number goes through NumberParser.toPrice, and a parse failure also
     * yields "0". validateOrderInput rejects that 0 when the condition code is "0" and the lot is
     * not fixed.
     */
    private String getPriceValue() {
        String strEditPrice = getPriceLabel();
        if (strEditPrice.equals("定盤價")) {
            strEditPrice = "0";
        } else if (strEditPrice.equals("漲停價")) {
            strEditPrice = "0";
        } else if (strEditPrice.equals("跌停價")) {
            strEditPrice = "0";
        } else if (strEditPrice.equals("平盤價")) {
            strEditPrice = "0";
        } else if (strEditPrice.equals("市價")) {
            strEditPrice = "0";
        } else {
            try {
                strEditPrice = NumberParser.toPrice(strEditPrice);
            } catch (Exception ex) {
                strEditPrice = "0";
            }
        }
        return strEditPrice;
    }

    /**
     * Odd-lot quantities are sent as the picked number of shares. Full and fixed quantities are
     * lots times unitShares; for example, 3 lots with unitShares 1000 gives "3000". The
     * executeTypeGroup test catches odd share with after-hours odd, which runs in mode 0.
     */
    @SuppressLint({"DefaultLocale"})
    private String getQuantityText() {
        String strQuantity = "";
        if ((this.marketMode == 1)) {
            strQuantity = String.format("%d", this.quantityPicker.getCurrent());
        } else if (this.executeTypeGroup.getCheckedRadioButtonId() == R.id.odd_share) {
            strQuantity = String.format("%d", this.quantityPicker.getCurrent());
        } else {
            strQuantity = String.format("%d", this.quantityPicker.getCurrent() * this.unitShares);
        }
        return strQuantity;
    }

    private String getQuantityValue() {
        return getQuantityText();
    }

    /**
     * Maps the long price label to a condition: 跌停價 gives down_limit, 漲停價 gives up_limit, 定盤價 and
     * 平盤價 give no_up_down, 市價 gives market_value, and anything else, including a typed number,
     * gives normal.
     */
    private String getPriceCondCode() {
        String str = getPriceLabel();
        UserDefine_EvlaNex.PCond PCond;
        if (str.equals("跌停價")) {
            PCond = UserDefine_EvlaNex.PCond.down_limit;
        } else if (str.equals("漲停價")) {
            PCond = UserDefine_EvlaNex.PCond.up_limit;
        } else if ((str.equals("定盤價")) || (str.equals("平盤價"))) {
            PCond = UserDefine_EvlaNex.PCond.no_up_down;
        } else if (str.equals("市價")) {
            PCond = UserDefine_EvlaNex.PCond.market_value;
        } else {
            PCond = UserDefine_EvlaNex.PCond.normal;
        }
        return PCond.toString();
    }

    /**
     * Converts the rif-type spinner's text through covertType and falls back to ROD when the
     * conversion yields null.
     */
    private UserDefine_EvlaNex.RifType getRifTypeSelection() {
        UserDefine_EvlaNex.RifType rType = UserDefine_EvlaNex.RifType.covertType((String) this.riftypeSpinner.getSelectedItem());
        if (rType == null) {
            rType = UserDefine_EvlaNex.RifType.ROD;
        }
        return rType;
    }

    /**
     * Label of the checked trade-type radio, or empty when none is checked. getTradeTypeCode sends
     * an empty label as normal, the same as cash.
     */
    private String getTradeTypeLabel() {
        String str = "";
        if (this.tradeTypeGroup.getCheckedRadioButtonId() == R.id.rb_ttype_2_dayTrade) {
            str = "現沖賣";
        } else if (this.tradeTypeGroup.getCheckedRadioButtonId() == R.id.rb_ttype_1_cash) {
            str = "現股";
        } else if (this.tradeTypeGroup.getCheckedRadioButtonId() == R.id.rb_ttype_3_marginLoan) {
            str = "融資";
        } else if (this.tradeTypeGroup.getCheckedRadioButtonId() == R.id.rb_ttype_4_stockLoan) {
            str = "融券";
        }
        return str;
    }

    private String getTradeTypeCode() {
        String str = getTradeTypeLabel();
        UserDefine_EvlaNex.TTypes ttype;
        if (str.equals("現股")) {
            ttype = UserDefine_EvlaNex.TTypes.normal;
        } else if (str.equals("融資")) {
            ttype = UserDefine_EvlaNex.TTypes.nonself_financing;
        } else if (str.equals("融券")) {
            ttype = UserDefine_EvlaNex.TTypes.nonself_financingbill;
        } else if (str.equals("現沖賣")) {
            ttype = UserDefine_EvlaNex.TTypes.dtrade_sell;
        } else {
            ttype = UserDefine_EvlaNex.TTypes.normal;
        }
        return ttype.toString();
    }


    /**
     * Drops the cached info before asking again. A popup requested in the meantime then waits for
     * the new reply instead of showing the previous symbol's data.
     */
    private void clearStockInfo() {
        this.stockBasicInfo = null;
        requestStockInfo();
    }

    /**
     * Closes any open progress dialog first, so only one exists at a time. The new dialog is not
     * cancelable, and its title depends on isEmergingStock.
     */
    private void showProgress(String text) {
        dismissProgress();

        this.mwaitingDown = ProgressDialog.show(getActivity(), getActivity().getResources().
                        getString(isEmergingStock() ?
                        R.string.mbkapp_string_view_main_menu_stock_order_EMER :
                        R.string.mbkapp_string_view_main_menu_stock_order),
                text,
                false, false);
    }


    /**
     * Zeroes the limits so that a newly bound symbol shows no old price range until
     * refreshQuoteData fills them in.
     */
    private void clearPriceLimits() {
        if (this.priceLimits == null) {
            this.priceLimits = new double[21];
        } else {
            for (int i = 0; i < this.priceLimits.length; i++) {
                this.priceLimits[i] = 0.0D;
            }
        }
    }

    /**
     * Leaves search mode: the search field can no longer take focus, the price field can, and the
     * symbol row is shown again. openSymbolSearch is its mirror. searchTextField must already have
     * been assigned by applySearchViewStyle.
     */
    private void restoreSymbolInput() {
        this.searchTextField.setFocusable(false);
        this.searchTextField.setFocusableInTouchMode(false);
        this.searchTextField.setEnabled(false);
        this.priceEditText.setFocusable(true);
        this.priceEditText.setFocusableInTouchMode(true);
        this.priceEditText.setEnabled(true);
        this.symbolSearchView.setEnabled(false);
        this.symbolLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Lowers the price by one tick. It needs a current board with data and priceReady, and it does
     * nothing on an empty field or on 跌停, 定價 or "-". Labels are first turned into numbers: 漲停 uses
     * the limit-up value, 平盤 the reference value and 市價 value 0, and each is skipped when that
     * value is 0. Other text is parsed.
     */
    private void decrementPrice() {
        String strEditPrice = this.priceEditText.getText().toString();
        dismissInputFocus();
        if (this.currentSymbolState != null) {
            if (this.currentSymbolState.symbol == null) {
                return;
            }
        } else {
            return;
        }
        if (!this.priceReady) {
            return;
        }
        if ((strEditPrice.isEmpty()) || (strEditPrice.equals("跌停")) || (strEditPrice.equals("定價")) || (strEditPrice.equals("-"))) {
            return;
        }
        double dblPriceLimitUp = this.currentSymbolState.symbol.getValue(4);
        double dblPriceLimitDown = this.currentSymbolState.symbol.getValue(5);
        double dblPriceRef = this.currentSymbolState.symbol.getValue(3);
        double dblPriceMkt = this.currentSymbolState.symbol.getValue(0);
        PriceBands quoterData = this.quoteTableProvider.getData().getBand(this.serviceId);
        double tick;
        double pref;
        if (strEditPrice.equals("漲停")) {

            if (dblPriceLimitUp == 0.0d) {
                return;
            }
            pref = dblPriceLimitUp;
        } else if (strEditPrice.equals("平盤")) {

            if (dblPriceRef == 0.0d) {
                return;
            }

            pref = dblPriceRef;
        } else if (strEditPrice.equals("市價")) {

            if (dblPriceMkt == 0.0d) {
                return;
            }
            pref = dblPriceMkt;
        } else {
            pref = NumberParser.parseDouble(strEditPrice);
        }
        // The tick comes from the band table's findInclusive for pref. A result of -1 means no
        // band matched, and the price stays unchanged.
        if ((tick = quoterData.findInclusive(pref)) == -1.0D) {
            return;
        }


        // Example: 50.00 with a returned tick of 0.05 gives 49.95. A result below 0 is dropped.
        pref -= tick;

        if (compareWithScale(pref, 0.0d, 2) < 0) {
            return;
        }
        // clamp the lowered price into the limit-down / limit-up range
        double pvaluenow = dblPriceLimitUp;
        // A limit of 0 counts as missing. With limit-down 45.00, a stepped 44.95 becomes 45.00.
        // With no upper limit, any result at or above limit-down is kept. A result above a nonzero
        // limit-up keeps the limit-up value preset above.
        if (dblPriceLimitDown != 0.0d && compareWithScale(pref, dblPriceLimitDown, 2) < 0) {
            pvaluenow = dblPriceLimitDown;
        } else if (dblPriceLimitUp == 0.0d || compareWithScale(pref, dblPriceLimitUp, 2) <= 0) {
            pvaluenow = pref;
        }


        // The price is written with two decimals, for example 49.95. resetPcondSelection then
        // moves the spinner back to its first item so the condition matches a typed price.
        this.priceEditText.setText(String.format("%.2f", Double.valueOf(pvaluenow)));
        resetPcondSelection();
    }

    /**
     * Acts only when the spinner is enabled and not already on item 0.
     */
    private void resetPcondSelection() {
        if (this.m_pcondSpinner.isEnabled()) {
            if (this.m_pcondSpinner.getSelectedItemPosition() != 0) {
                this.m_pcondSpinner.setSelection(0);
            }
        }
    }

    private void setPriceEnabled(boolean enable) {
        if (this.priceEditText == null) {
            return;
        }
        boolean _enable = enable;
        String shareLotType = getShareLotType();
        if ((enable) && (shareLotType.equals("盤後"))) {
            _enable = false;
        }
        this.priceEditText.setEnabled(_enable);
    }

    /**
     * Margin and short options are allowed only when the lot is not odd share, the symbol is not
     * service 122 and a side is chosen. When they end up disabled and cash is not checked, cash is
     * checked and the other three trade types are unchecked, so a disabled option cannot stay
     * selected.
     */
    private void setMarginOptionsEnabled(boolean enable) {
        if ((this.marginRadio == null) || (this.stockLoanRadio == null)) {
            return;
        }
        boolean _enable = enable;

        if ((enable) && ((getShareLotType().equals("零股")) || (isEmergingStock()) | (!this.bsSelected))) {
            _enable = false;
        }

        if ((!_enable) && (!this.cashRadio.isChecked())) {
            this.cashRadio.setChecked(true);
            this.dayTradeRadio.setChecked(false);
            this.marginRadio.setChecked(false);
            this.stockLoanRadio.setChecked(false);
        }
        this.marginRadio.setEnabled(_enable);
        this.stockLoanRadio.setEnabled(_enable);
    }


    /**
     * Moves focus to the time label, then hides the keyboard for the price field's window.
     */
    private void dismissInputFocus() {
        restoreSymbolInput(this.rootLayout);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService("input_method");
        imm.hideSoftInputFromWindow(this.priceEditText.getWindowToken(), 0);
    }


    /**
     * Raises the price by one tick, mirroring decrementPrice. It stops on 漲停, and a 跌停 label
     * starts from the limit-down value. The tick comes from findExclusive, and -1 means no band
     * and no change.
     */
    private void incrementPrice() {
        String strEditPrice = this.priceEditText.getText().toString();
        dismissInputFocus();

        if (this.currentSymbolState != null) {
            if (this.currentSymbolState.symbol == null) {
                return;
            }
        } else {
            return;
        }
        if (!this.priceReady) {
            return;
        }

        if ((strEditPrice.isEmpty()) || (strEditPrice.equals("漲停")) || (strEditPrice.equals("定價")) || (strEditPrice.equals("-"))) {

            return;
        }
        double dblPriceLimitUp = this.currentSymbolState.symbol.getValue(4);
        double dblPriceLimitDown = this.currentSymbolState.symbol.getValue(5);
        double dblPriceRef = this.currentSymbolState.symbol.getValue(3);
        double dblPriceMkt = this.currentSymbolState.symbol.getValue(0);
        PriceBands quoterData = this.quoteTableProvider.getData().getBand(this.serviceId);
        double pref;
        double tick;
        if (strEditPrice.equals("跌停")) {
            if (dblPriceLimitDown == 0.0d) {
                return;
            }
            pref = dblPriceLimitDown;
        } else if (strEditPrice.equals("平盤")) {
            if (dblPriceRef == 0.0d) {
                return;
            }
            pref = dblPriceRef;
        } else if (strEditPrice.equals("市價")) {
            if (dblPriceMkt == 0.0d) {
                return;
            }
            pref = dblPriceMkt;
        } else {
            pref = NumberParser.parseDouble(strEditPrice);
        }
        if ((tick = quoterData.findExclusive(pref)) == -1.0D) {
            return;
        }
        // Example: 49.95 plus a returned tick of 0.05 gives 50.00. The clamp below keeps the
        // result at or under a nonzero limit-up and raises it to a nonzero limit-down when it is
        // still below; with limit-up 55.00, a result of 55.05 becomes 55.00.
        pref += tick;
        // clamp the raised price into the limit-down / limit-up range
        double pvaluenow = dblPriceLimitUp;
        if (dblPriceLimitUp == 0.0d || compareWithScale(pref, dblPriceLimitUp, 2) <= 0) {
            if (dblPriceLimitDown != 0.0d && compareWithScale(pref, dblPriceLimitDown, 2) < 0) {
                pvaluenow = dblPriceLimitDown;
            } else {
                pvaluenow = pref;
            }
        }
        this.priceEditText.setText(String.format("%.2f", Double.valueOf(pvaluenow)));

        resetPcondSelection();
    }


    /**
     * Enters search mode. It hides the symbol row, locks the price field, empties the search text
     * and opens the keyboard on it (flag 1 is SHOW_IMPLICIT). restoreSymbolInput, also reached
     * through closeSymbolSearch, undoes this.
     */
    private void openSymbolSearch() {
        this.symbolSearchView.setEnabled(true);
        this.searchTextField.setEnabled(true);
        this.searchTextField.setFocusable(true);
        this.searchTextField.setFocusableInTouchMode(true);
        this.priceEditText.setFocusable(false);
        this.priceEditText.setFocusableInTouchMode(false);
        this.priceEditText.setEnabled(false);
        this.symbolLayout.setVisibility(View.GONE);
        this.searchTextField.setText("");
        this.searchTextField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService("input_method");
        imm.showSoftInput(this.searchTextField, 1);
    }

    /**
     * Resets the form for a newly bound symbol: title text and color, allowed sessions,
     * price-condition items, quantity 1, no side, no day trade and the first item of both
     * spinners. It ends by disabling ordering, so the user must pick a side before anything can be
     * sent.
     */
    private void bindSymbol() {
        this.symbolTextView.setText(this.symbol.getSymbolId() + "　" + this.symbol.getSymbolName());
        clearPriceLimits();
        // Service 122 symbols allow full and odd share (odd share is withheld for precious-metal
        // units) but never fixed. A fixed mode left over from the previous symbol falls back to 0.
        if (isEmergingStock()) {
            if (isPreciousMetal()) {
                this.fullShareRadio.setEnabled(true);
                this.oddShareRadio.setEnabled(false);
            } else {
                this.fullShareRadio.setEnabled(true);
                this.oddShareRadio.setEnabled(true);
            }
            this.fixShareRadio.setEnabled(false);
            if (2 == this.marketMode) {
                this.marketMode = 0;
            }
            this.symbolTextView.setTextColor(DefineHelper.parseColor(UserDefine_EvlaNex.Colors.HEX_EMBR_StockName_COLOR.toString()));
            this.m_szPcondItems = getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_stock_pcond2_array_strings);
            if (this.bShowPrePrice) {
                this.m_pcondSpinner.setSelection(Arrays.asList(this.m_szPcondItems).indexOf(UserDefine_EvlaNex.PCond.market_value.getShowTxt()));
            }
        } else {
            this.symbolTextView.setTextColor(DefineHelper.parseColor(UserDefine_EvlaNex.Colors.HEX_TWSE_StockName_COLOR.toString()));
            this.fullShareRadio.setEnabled(true);
            this.oddShareRadio.setEnabled(true);
            this.fixShareRadio.setEnabled(true);
            this.m_szPcondItems = getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_stock_pcond_array_strings);
            if (this.bShowPrePrice) {
                this.m_pcondSpinner.setSelection(Arrays.asList(this.m_szPcondItems).indexOf(UserDefine_EvlaNex.PCond.market_value.getShowTxt()));
            }
        }
        this.m_PcondSpinnerAdapter.setItems(new ArrayList<>(Arrays.asList(this.m_szPcondItems)));
        this.m_PcondSpinnerAdapter.notifyDataSetChanged();
        // The rif-type items are loaded only on the first bind, when the adapter is still empty.
        if (this.m_RiftypeSpinnerAdapter.getCount() == 0) {
            this.m_RiftypeSpinnerAdapter.setItems(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_stock_riftype_array_strings))));
            this.m_RiftypeSpinnerAdapter.notifyDataSetChanged();
        }
        this.quantityPicker.setCurrent(1);
        this.priceEditText.setTextColor(TradeColors.LIGHT_GRAY);
        this.buySideGroup.clearCheck();
        this.m_fbtnStockOrderOK.setBackgroundResource(R.drawable.mbkapp_shap_order_none);
        this.creditInfoView.setVisibility(View.INVISIBLE);
        this.m_btnStockBasicInfo.setEnabled(false);
        this.creditInfoView.setEnabled(false);
        this.dayTradeRadio.setChecked(false);
        this.m_pcondSpinner.setSelection(0);
        this.riftypeSpinner.setSelection(0);
        restoreSymbolInput();
        setOrderEnabled(false);
    }

    /**
     * True only when stock info has arrived and its dtflgsell entry reads Y. Without info, day
     * trade stays off.
     */
    private boolean canSellDayTrade() {
        String value = "";
        boolean bRet = false;
        if (this.stockBasicInfo != null) {
            value = this.stockBasicInfo.getDisplay(SCreditDebitInfoResEnumType_EvlaNex.dtflgsell).getName();
            if (value.equals("Y")) {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * After the order is handed to the service, the quantity returns to 1 and the host is told to
     * refresh.
     */
    private void onOrderSubmitted(DsFullOrderRequest order) {
        this.orderServiceInterface.sendOrder(order);
        this.quantityPicker.setCurrent(1);
        this.m_Evet_OperateStockOrder.refreshAfterOrder();
    }


    /**
     * Fails at once when no symbol is bound. Otherwise it asks OrderChecker about the bound symbol
     * and succeeds only on status OK.
     */
    private boolean validateSymbol() {
        if (true == isNoSymbol()) {
            return false;
        }
        OrderChecker symbolChecker = new OrderChecker(getActivity(), this.quoteController, this.orderServiceInterface);
        BaseOrderChecker.E_OrderCheckStatus checkResult = symbolChecker.validateAndNotify(this.symbol.getServiceId(), this.symbol.getSymbolId(), this.symbol.getSymbolName());
        if (BaseOrderChecker.E_OrderCheckStatus.OK == checkResult) {
            return true;
        }
        return false;
    }

    /**
     * Decided from unitName, so it follows the latest quote's unit. refreshQuoteData tests the raw
     * unit text here and then stores either 台錢, which still matches, or 股, which does not.
     */
    private boolean isPreciousMetal() {
        return (this.symbol != null) && (this.unitName.matches(".*(兩|錢).*"));
    }

    /**
     * Asks for the bound symbol's stock info, so symbol must be set. The answer arrives in
     * onMessage5621.
     */
    private void requestStockInfo() {
        StockInfoContext reqest = new StockInfoContext();
        reqest.stockNo = this.symbol.getSymbolId();
        this.orderServiceInterface.pushStockInfo(reqest);
    }

    /**
     * Tick stepping needs a nonzero current price, a known serviceId and a band for that id. When
     * the quote has no limits, the check defers to isQuoteReady, which can also fill in a default
     * serviceId.
     */
    private boolean hasValidQuote() {
        if (noPriceLimits)
            return isQuoteReady();
        if (compareWithScale(this.priceLimits[1], 0.0d, 2) == 0) {
            return false;
        }
        if ((this.serviceId == 0) || (this.quoteTableProvider == null) || (this.quoteTableProvider.getData() == null)) {
            return false;
        }
        return (this.quoteTableProvider.getData().getBand(this.serviceId) != null);
    }


    /**
     * Empty or null keys send nothing. A non-empty key is always remembered as the awaited key,
     * but it is sent only when the quote controller and the provider exist and the provider
     * reports search as active.
     */
    private void updateSearchQuery(String searchKeyText) {
        if ((searchKeyText != null) && (!searchKeyText.isEmpty())) {
            if ((this.quoteController != null) && (this.dataProvider != null) && (this.dataProvider.isSearchActive())) {
                this.quoteController.sortSymbolKeywordSearch(searchKeyText, null, getSearchCategories());
            }
            this.m_strSearchkey_temp = searchKeyText;
        }
    }

    /**
     * Restyles the platform SearchView's inner views, found by their android ids, and assigns
     * searchTextField. Sizes come from scaler. Text-size unit 0 is pixels, and -1 in layout params
     * is MATCH_PARENT.
     */
    private void applySearchViewStyle(ScaleAdapter scaler) {
        int txtsize = scaler.scaleText(13.0D);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.symbolSearchView.getLayoutParams();

        lp.height = -1;

        int edittext_id = this.symbolSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);

        this.searchTextField = ((AutoCompleteTextView) this.symbolSearchView.findViewById(edittext_id));
        this.searchTextField.setGravity(16);
        this.searchTextField.setTextColor(-1);
        this.searchTextField.setHintTextColor(-7829368);

        this.searchTextField.setTextSize(0, txtsize);
        // When the search text loses focus, search mode ends and focus moves to the time label.
        this.searchTextField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    StockOrderFragment.this.restoreSymbolInput();
                    StockOrderFragment.this.timeLabelView.requestFocus();
                }
            }
        });
        ViewGroup.LayoutParams lParams = this.searchTextField.getLayoutParams();
        lParams.width = -1;
        lParams.height = -1;

        // hide the text cursor drawable of the search field
        try {
            // Any failure here is ignored and leaves the default cursor in place.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(this.searchTextField, Integer.valueOf(0));
        } catch (Exception localException) {
        }
        int plate_id = this.symbolSearchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);

        View searchPlateView = this.symbolSearchView.findViewById(plate_id);
        // A color of 0 makes the search plate's background transparent.
        searchPlateView.setBackgroundColor(0);


        int magicon_id = this.symbolSearchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);

        this.m_imgSearch_mag_icon = ((ImageView) this.symbolSearchView.findViewById(magicon_id));

        lp = (LinearLayout.LayoutParams) this.m_imgSearch_mag_icon.getLayoutParams();
        lp.width = scaler.scaleHorizontal(13.5D);

        lp.height = scaler.scaleHorizontal(13.5D);
        this.m_imgSearch_mag_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        int clear_id = this.symbolSearchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);

        ImageView imgClose = (ImageView) this.symbolSearchView.findViewById(clear_id);
        LinearLayout.LayoutParams _lp = (LinearLayout.LayoutParams) imgClose.getLayoutParams();
        _lp.width = scaler.scaleHorizontal(27.0D);
        _lp.height = -1;
        imgClose.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * The keyword search is limited to this single category.
     */
    private ArrayList<String> getSearchCategories() {
        ArrayList<String> categories = new ArrayList<>();
        categories.add("CATEGORY_SIW");
        return categories;
    }

    /**
     * Moves focus to the time label so no input keeps it, then hides the keyboard for the given
     * view's window. Unlike the no-argument overload, it leaves search mode unchanged.
     */
    private void restoreSymbolInput(View view) {
        this.timeLabelView.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService("input_method");
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Compares two values after rounding them to the given number of decimals.
    private int compareWithScale(double value1, double value2, int scale) {
        // Scaling and rounding to longs avoids comparing raw doubles. With scale 2, 10.004 and
        // 10.0 become 1000 and 1000, so the result is 0; 10.02 and 10.0 become 1002 and 1000, so
        // the result is 1.
        double factor = (int) Math.pow(10.0D, scale);
        long rounded1 = Math.round(value1 * factor);
        long rounded2 = Math.round(value2 * factor);
        return rounded1 > rounded2 ? 1 : rounded1 < rounded2 ? -1 : 0;
    }

    /**
     * Applies the current board's quote to the form: symbol title, price limits, seeded price text
     * and color, serviceId, unit name and size, currency label, and finally priceReady. Everything
     * after the title is skipped while the price-condition spinner is off its first item, so a
     * chosen condition label is not overwritten.
     */
    private void refreshQuoteData() {
        if ((this.currentSymbolState == null) || (this.currentSymbolState.symbol == null)) {
            return;
        }
        if (this.currentSymbolState.symbol.getDisplayValue(47) != null) {
            this.symbolTextView.setText(this.symbol.getSymbolId() + "　" + this.symbol.getSymbolName());
        }
        if (this.m_pcondSpinner.getSelectedItemPosition() != 0) {
            return;
        }
        this.priceLimits[2] = this.currentSymbolState.symbol.getValue(4);
        this.priceLimits[0] = this.currentSymbolState.symbol.getValue(5);
        updatePcondOptions(true);
        // Both limits at 0 means the quote has no price range.
        if ((compareWithScale(0.0D, this.priceLimits[2], 2) == 0) && (compareWithScale(0.0D, this.priceLimits[0], 2) == 0)) {
            this.noPriceLimits = true;
        } else {
            this.noPriceLimits = false;
        }
        // The displayed price is seeded from the quote on first init and then only while the field
        // shows the dash of a missing price, so later quote updates do not overwrite a typed price.
        if ((true == this.isFirstInit) || "─".equals(this.priceEditText.getText().toString())) {
            // The deal price falls back to the reference value when it is 0. With limits 45.00 and
            // 55.00, a deal price of 55.00 shows 漲停 in red, 45.00 shows 跌停 in green, and 50.00
            // shows "50.00" colored against the reference. A 0 price with no reference shows the
            // dash.
            double dealPrice = this.currentSymbolState.symbol.getValue(this.priceIndex);
            this.priceLimits[1] = dealPrice;
            if (0.0D == dealPrice) {
                double refPrice = this.currentSymbolState.symbol.getValue(3);
                if (0.0D != refPrice) {
                    this.priceLimits[1] = refPrice;
                }
            }
            if (compareWithScale(0.0D, this.priceLimits[1], 2) == 0) {
                this.priceEditText.setText("─");
                if (this.bsSelected) {
                    setPriceEnabled(true);
                }
                this.priceEditText.setTextColor(TradeColors.LIGHT_GRAY);
            } else if ((compareWithScale(this.priceLimits[1], this.priceLimits[2], 2) >= 0) && (compareWithScale(this.priceLimits[2], 0.0D, 2) > 0)) {
                this.priceEditText.setText("漲停");
                this.priceEditText.setTextColor(TradeColors.RED);
            } else if ((compareWithScale(this.priceLimits[1], this.priceLimits[0], 2) <= 0) && (compareWithScale(this.priceLimits[0], 0.0D, 2) > 0)) {
                this.priceEditText.setText("跌停");
                this.priceEditText.setTextColor(TradeColors.GREEN);
            } else if (!getShareLotType().equals("定盤")) {
                this.priceEditText.setText(String.format("%.2f", Double.valueOf(this.priceLimits[1])));
                updatePriceColorFromValue(this.priceLimits[1], true);
                if (this.bsSelected) {
                    setPriceEnabled(true);
                }
            } else {
                this.priceEditText.setText("定盤");
                setPriceEnabled(false);
                this.priceEditText.setTextColor(TradeColors.LIGHT_GRAY);
            }
            if (this.bDoubleJP) {
                String strPrice = this.dataProvider.getPriceString();
                try {
                    double price = NumberParser.parseDouble(strPrice);
                    if (price > 0.0D) {
                        setOrderPrice(price);
                    }
                } catch (Exception ex) {
                    RdLog.error("RDLOG", "[SOF][vUpdateAll]strPrice=" + strPrice);
                }
                this.bDoubleJP = false;
            }
            this.isFirstInit = false;
        }
        PriceLevel serviceField = this.currentSymbolState.symbol.getQuote(79);
        if ((serviceField != null) && (true == serviceField.valid)) {
            // A valid entry 79 supplies the service id through its price field, narrowed to a
            // byte.
            this.serviceId = (byte) (int) serviceField.price;
        }
        PriceLevel unitField = this.currentSymbolState.symbol.getQuote(80);
        if ((unitField != null) && (true == unitField.valid)) {
            // The raw unit text only decides the branch. The stored name is normalized to 股, or to
            // 台錢 with only full share left enabled.
            this.unitName = unitField.text;
            if (!isPreciousMetal()) {
                this.unitName = "股";
            } else {
                this.unitName = "台錢";
                this.fullShareRadio.setEnabled(true);
                this.oddShareRadio.setEnabled(false);
                this.fixShareRadio.setEnabled(false);
            }
        }
        // Example: an entry 41 of 0 gives 1000 shares per lot, or 10 for precious-metal units.
        if ((this.unitShares = (int) this.currentSymbolState.symbol.getValue(41)) == 0) {
            this.unitShares = !isPreciousMetal() ? 1000 : 10;
        }
        // The unit label is rewritten only for full-lot sessions. Odd-lot sessions keep the
        // per-share label set by applyMarketMode.
        if ((this.marketMode != 1) && (this.executeTypeGroup.getCheckedRadioButtonId() != R.id.odd_share)) {
            this.unitLabel.setText("單位股數：" + this.unitShares + this.unitName);
        }
        updateCurrencyLabel();
        // Recomputed last, after serviceId has been refreshed, because hasValidQuote looks up the
        // band by that id.
        this.priceReady = hasValidQuote();
    }

    /**
     * Works like the seeding part of refreshQuoteData, but for a given price from applyPrice or
     * onPriceEntered, and without checking isFirstInit or the spinner. A price at or past a limit
     * becomes that limit's label.
     */
    private void applyQuotePrice(double priceVal) {
        if ((this.currentSymbolState == null) || (this.currentSymbolState.symbol == null)) {
            return;
        }
        this.priceLimits[2] = this.currentSymbolState.symbol.getValue(4);
        this.priceLimits[0] = this.currentSymbolState.symbol.getValue(5);
        if ((compareWithScale(this.priceLimits[2], 0.0D, 2) == 0) && (compareWithScale(this.priceLimits[0], 0.0D, 2) == 0)) {
            this.noPriceLimits = true;
        } else {
            this.noPriceLimits = false;
        }
        this.priceLimits[1] = priceVal;
        if (0.0D == priceVal) {
            double refPrice = this.currentSymbolState.symbol.getValue(3);
            if (0.0D != refPrice) {
                this.priceLimits[1] = refPrice;
            }
        }
        TradeColors.resolveColor(getActivity(), R.color.mbkui_color_White);
        if (compareWithScale(this.priceLimits[1], 0.0D, 2) == 0) {
            this.priceEditText.setText("─");
            if (this.bsSelected) {
                setPriceEnabled(true);
            }
            this.priceEditText.setTextColor(TradeColors.LIGHT_GRAY);
            int color = TradeColors.LIGHT_GRAY;
        } else if ((compareWithScale(this.priceLimits[1], this.priceLimits[2], 2) >= 0) && (compareWithScale(this.priceLimits[2], 0.0D, 2) > 0)) {
            this.priceEditText.setText("漲停");
            this.priceEditText.setTextColor(TradeColors.RED);
            int color = TradeColors.RED;
        } else if (compareWithScale(this.priceLimits[1], this.priceLimits[0], 2) <= 0) {
            this.priceEditText.setText("跌停");
            this.priceEditText.setTextColor(TradeColors.GREEN);
            int color = TradeColors.GREEN;
        } else if (getShareLotType().equals("盤後")) {
            this.priceEditText.setText("盤後");
            setPriceEnabled(false);
            this.priceEditText.setTextColor(TradeColors.LIGHT_GRAY);
        } else {
            this.priceEditText.setText(String.format("%.2f", Double.valueOf(this.priceLimits[1])));
            updatePriceColorFromValue(this.priceLimits[1], false);
            if (this.bsSelected) {
                setPriceEnabled(true);
            }
        }
        this.priceEditText.getTextColors().getDefaultColor();
        PriceLevel serviceField = this.currentSymbolState.symbol.getQuote(79);
        if ((serviceField != null) && (true == serviceField.valid)) {
            this.serviceId = (byte) (int) serviceField.price;
        }
        PriceLevel unitField = this.currentSymbolState.symbol.getQuote(80);
        if ((unitField != null) && (true == unitField.valid)) {
            this.unitName = unitField.text;
            if (!isPreciousMetal()) {
                this.unitName = "股";
            } else {
                this.unitName = "台錢";
                this.fullShareRadio.setEnabled(true);
                this.oddShareRadio.setEnabled(false);
                this.fixShareRadio.setEnabled(false);
            }
        }
        if ((this.unitShares = (int) this.currentSymbolState.symbol.getValue(41)) == 0) {
            this.unitShares = !isPreciousMetal() ? 1000 : 10;
        }
        if ((this.marketMode != 1) && (this.executeTypeGroup.getCheckedRadioButtonId() != R.id.odd_share)) {
            this.unitLabel.setText("單位股數：" + this.unitShares + this.unitName);
        }
        updateCurrencyLabel();
        this.priceReady = hasValidQuote();
    }

    /**
     * Used when the quote has no limits. It needs a nonzero current price and a band table. A
     * serviceId still at 0 is first set to 9 for precious-metal units or 6 otherwise, and then the
     * band is looked up.
     */
    private boolean isQuoteReady() {
        if (compareWithScale(this.priceLimits[1], 0.0d, 2) == 0) {
            return false;
        }
        if ((this.quoteTableProvider == null) || (this.quoteTableProvider.getData() == null)) {
            return false;
        }
        if (this.serviceId == 0) {
            this.serviceId = (byte) (isPreciousMetal() ? 9 : 6);
        }
        return this.quoteTableProvider.getData().getBand(this.serviceId) != null;
    }

    /**
     * Shows the currency from entry 101: missing or TWD as 台幣, CNY as 人民幣, and any other code
     * unchanged.
     */
    private void updateCurrencyLabel() {
        String currencyName = "";
        if ((this.currentSymbolState == null) || (this.currentSymbolState.symbol == null)) {
            return;
        }
        currencyName = this.currentSymbolState.symbol.getDisplayValue(101);
        if ((currencyName == null) || (currencyName.equals("TWD"))) {
            currencyName = "台幣";
        } else if (currencyName.equals("CNY")) {
            currencyName = "人民幣";
        }
        this.timeLabelView.setText(String.format("單位：%s", currencyName));
    }

    private boolean isNoSymbol() {
        return this.symbol == null;
    }

    /**
     * Turns the order controls on or off together. Disabling also disables day trade and clears
     * bsSelected. The side radios follow whether a symbol is bound, not the flag, so a side can be
     * picked as soon as a symbol exists. The method ends by refreshing the price-condition options
     * and the margin options.
     */
    private void setOrderEnabled(boolean enable) {
        this.quantityPicker.setEnabled(enable);
        setPriceEnabled(enable);
        this.m_fbtnStockOrderOK.setEnabled(enable);
        this.m_btnStockBasicInfo.setEnabled(enable);
        this.qtyIncrementButton.setEnabled(enable);
        this.qtyDecrementButton.setEnabled(enable);
        this.m_pcondSpinner.setEnabled(enable);

        this.cashRadio.setEnabled(enable);
        if (!enable) {
            this.dayTradeRadio.setEnabled(enable);
            this.bsSelected = false;
        }
        if (isNoSymbol()) {
            this.buySideRadio.setEnabled(false);
            this.sellSideRadio.setEnabled(false);
            this.bsSelected = false;
        } else {
            this.buySideRadio.setEnabled(true);
            this.sellSideRadio.setEnabled(true);
        }
        if (this.m_pcondSpinner.getSelectedItemPosition() == 0) {
            setPriceEnabled(enable);
        }
        updatePcondOptions(enable);
        setMarginOptionsEnabled(enable);
    }

    /**
     * Service id 122 selects the branch used throughout the form: market code S, no day trade or
     * margin, and no fixed session.
     */
    private boolean isEmergingStock() {
        return (this.symbol != null) && (this.symbol.getServiceId() == 122);

    }

    /**
     * Commits typed price text. When limits exist, a price at or past either limit returns early
     * and the typed text stays. Otherwise applyQuotePrice rewrites the field with two decimals and
     * a color. Text that fails to parse is logged and left as typed.
     */
    private void onPriceEntered() {
        String strPrice = this.priceEditText.getText().toString();
        try {
            double priceVal = NumberParser.parseDouble(strPrice);
            if ((!this.noPriceLimits) && ((compareWithScale(priceVal, this.priceLimits[2], 2) >= 0) || (compareWithScale(priceVal, this.priceLimits[0], 2) <= 0))) {
                return;
            }
            applyQuotePrice(priceVal);
        } catch (Exception ex) {
            RdLog.error("RDLOG", "[SOF][vSetOrderPricesByEnterValue]sValue=" + strPrice);
        }
    }

    /**
     * Colors a numeric price against the reference. When the value stays 0, including for text
     * that did not parse, the label decides the color: 漲停 is red, 跌停 green, and anything else
     * gray.
     */
    private void updatePriceColor() {
        String sPrice = this.priceEditText.getText().toString();
        double dPrice = 0.0D;
        try {
            dPrice = NumberParser.parseDouble(sPrice);

            updatePriceColorFromValue(dPrice, false);
        } catch (Exception ex) {
            RdLog.error("RDLOG", ex.toString());
        }
        if (dPrice == 0.0D)
            if (sPrice.equals("漲停"))
                this.priceEditText.setTextColor(TradeColors.RED);
            else if (sPrice.equals("跌停"))
                this.priceEditText.setTextColor(TradeColors.GREEN);
            else
                this.priceEditText.setTextColor(TradeColors.LIGHT_GRAY);
    }

    /**
     * A search hit is offered only for service 16 with both an id and a name present.
     */
    private boolean isSearchableSymbol(SymbolObj symbol) {
        if (symbol == null) {
            return false;
        }
        int symbolServiceId = symbol.getServiceId();
        if (16 != symbolServiceId) {
            return false;
        }
        return (symbol.getSymbolId() != null) && (symbol.getSymbolName() != null);
    }


    /**
     * Closes the keyboard before the price is applied.
     */
    private void applyPrice(double priceVal) {
        restoreSymbolInput(this.rootLayout);
        applyQuotePrice(priceVal);
    }


    /**
     * Applies marketMode to the host, the unit label, the quantity range and the price field, and
     * resets the quantity to 1. Odd lots allow 0 to 999 shares; the other sessions allow 0 to 499
     * lots. Fixed mode locks the field on 定價. The other modes refetch the price through
     * refreshQuoteData, and full mode also sets isFirstInit so the price is reseeded.
     */
    private void applyMarketMode() {
        if ((1 == this.marketMode)) {
            this.m_Evet_OperateStockOrder.setSymbolMode(true, this.symbol);
            this.unitLabel.setText("單位股數：1" + this.unitName);
            this.unitLabel.setTextColor(getContext().getResources().getColor(R.drawable.mbkui_color_order_title_text));
            this.quantityPicker.setRange(0, 999);
            this.quantityPicker.setCurrent(1);
            setMarginOptionsEnabled(false);
        } else if (this.executeTypeGroup.getCheckedRadioButtonId() == R.id.odd_share) {
            this.m_Evet_OperateStockOrder.setSymbolMode(false, this.symbol);
            this.unitLabel.setText("單位股數：1" + this.unitName);
            this.unitLabel.setTextColor(getContext().getResources().getColor(R.drawable.mbkui_color_order_title_text));
            this.quantityPicker.setRange(0, 999);
            this.quantityPicker.setCurrent(1);
            setMarginOptionsEnabled(false);
        } else {
            this.m_Evet_OperateStockOrder.setSymbolMode(false, this.symbol);
            this.unitLabel.setText("單位股數：" + this.unitShares + this.unitName);
            this.unitLabel.setTextColor(-1);
            this.quantityPicker.setRange(0, 499);
            this.quantityPicker.setCurrent(1);
            setMarginOptionsEnabled(true);
        }
        if (2 == this.marketMode) {
            this.priceEditText.setText("定價");
            this.priceEditText.setTextColor(TradeColors.LIGHT_GRAY);
            this.priceEditText.setEnabled(false);
            setPriceEnabled(false);
        } else if (1 == this.marketMode) {
            if (compareWithScale(this.priceLimits[1], 0.0d, 2) == 0) {
                this.priceEditText.setText("─");
            }
            // A provider index of 0 resets priceIndex to 0; any other provider index leaves the
            // current priceIndex in place.
            if (this.dataProvider.getPriceIndex() == 0) {
                this.priceIndex = 0;
            }
            refreshQuoteData();
            this.priceEditText.setEnabled(true);
            setPriceEnabled(true);
        } else {
            if (compareWithScale(this.priceLimits[1], 0.0d, 2) == 0) {
                this.priceEditText.setText("─");
            }
            this.isFirstInit = true;
            this.bDoubleJP = false;
            if (this.dataProvider.getPriceIndex() == 0) {
                this.priceIndex = 0;
            }
            refreshQuoteData();
            this.priceEditText.setEnabled(true);
            setPriceEnabled(true);
        }
        updatePcondOptions(true);
        updateDayTradeState();
    }

    /**
     * Compares in whole cents. A price of 52.30 is 5230 against a 52.00 reference of 5200, so it
     * is red; a price below the reference is green. An equal price, a 0 price or the fixed session
     * is gray.
     */
    private void updatePriceColorFromValue(double priceVal, boolean primaryPrice) {
        if ((this.currentSymbolState == null) || (this.currentSymbolState.symbol == null)) {
            return;
        }
        long intPrice = Math.round(priceVal * 100.0D);

        long intRefPrice = Math.round(this.currentSymbolState.symbol.getValue(3) * 100.0D);

        if ((0L == intPrice) || (getShareLotType().equals("定盤"))) {
            this.priceEditText.setTextColor(TradeColors.LIGHT_GRAY);
        } else if (intPrice - intRefPrice != 0L) {
            this.priceEditText.setTextColor(intPrice - intRefPrice > 0L ? TradeColors.RED : TradeColors.GREEN);
        } else {
            this.priceEditText.setTextColor(TradeColors.LIGHT_GRAY);
        }
    }

    /**
     * One of full, odd or fixed must be checked.
     */
    private boolean checkMarketSelected() {
        if ((!this.fullShareRadio.isChecked()) && (!this.oddShareRadio.isChecked()) && (!this.fixShareRadio.isChecked())) {
            createErrorDialog("委託內容錯誤", "請選擇盤別").show();
            return false;
        }
        return true;
    }

    /**
     * Sets the price-condition and rif-type spinners for the mode. Odd-lot sessions pin rif type
     * to item 0 and disable it, and fixed mode also pins the condition to item 0. A price range
     * needs both limits above 0; without one, a separate item list is used and the condition
     * spinner is disabled.
     */
    private void updatePcondOptions(boolean ifEnable) {
        this.m_pcondSpinner.setEnabled(ifEnable);
        this.riftypeSpinner.setEnabled(ifEnable);
        if (1 == this.marketMode) {
            this.riftypeSpinner.setSelection(0);
            this.riftypeSpinner.setEnabled(false);
            if ((this.priceLimits[2] > 0.0D) && (this.priceLimits[0] > 0.0D)) {
                this.m_szPcondItems = getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_stock_pcond3_array_strings);
            } else {
                this.m_szPcondItems = getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_stock_pcond5_array_strings);
                this.m_pcondSpinner.setEnabled(false);
            }
        } else if (this.executeTypeGroup.getCheckedRadioButtonId() == R.id.odd_share) {
            this.riftypeSpinner.setSelection(0);
            this.riftypeSpinner.setEnabled(false);
            if ((this.priceLimits[2] > 0.0D) && (this.priceLimits[0] > 0.0D)) {
                this.m_szPcondItems = getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_stock_pcond3_array_strings);
            } else {
                this.m_szPcondItems = getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_stock_pcond5_array_strings);
                this.m_pcondSpinner.setEnabled(false);
            }
        } else {
            if ((this.priceLimits[2] > 0.0D) && (this.priceLimits[0] > 0.0D)) {
                this.m_szPcondItems = getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_stock_pcond_array_strings);
                if (this.bShowPrePrice) {
                    this.m_pcondSpinner.setSelection(Arrays.asList(this.m_szPcondItems).indexOf(UserDefine_EvlaNex.PCond.market_value.getShowTxt()));
                }
            } else {
                this.m_szPcondItems = getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_stock_pcond5_array_strings);
                this.m_pcondSpinner.setEnabled(false);
            }
            if (2 == this.marketMode) {
                this.riftypeSpinner.setSelection(0);
                this.riftypeSpinner.setEnabled(false);
                this.m_pcondSpinner.setSelection(0);
                this.m_pcondSpinner.setEnabled(false);
            }
        }
        // Items are replaced only when the count changes, so a new list of the same length as the
        // shown one leaves the old entries in place.
        if (this.m_PcondSpinnerAdapter.getCount() != this.m_szPcondItems.length) {
            this.m_PcondSpinnerAdapter.setItems(new ArrayList<>(Arrays.asList(this.m_szPcondItems)));
            this.m_PcondSpinnerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One of cash, day trade, margin or short must be checked.
     */
    private boolean checkTradeSelected() {
        if ((!this.cashRadio.isChecked()) && (!this.dayTradeRadio.isChecked()) && (!this.marginRadio.isChecked()) && (!this.stockLoanRadio.isChecked())) {
            createErrorDialog("委託內容錯誤", "請選擇交易別").show();
            return false;
        }
        return true;
    }

    /**
     * Day trade is disabled first and is re-enabled only for a full-share sell whose stock info
     * allows day-trade selling. Otherwise that branch unchecks it.
     */
    private void updateDayTradeState()
    {
        if (this.dayTradeRadio == null)
            return;
        this.dayTradeRadio.setEnabled(false);
        if (isEmergingStock()) {
            return;
        }
        String shareLotType = getOrderSide();
        if (!shareLotType.equals("賣出"))
            return;
        shareLotType = getShareLotType();
        if (!shareLotType.equals("整股"))
            return;
        if (!canSellDayTrade()) {
            this.dayTradeRadio.setChecked(false);
            this.dayTradeRadio.setEnabled(false);
        } else {
            this.dayTradeRadio.setEnabled(true);
        }
    }

    /**
     * Rejects a price of 0 or less when the condition code is "0" and the lot is not fixed (code
     * 3), and rejects a quantity of 0. Both checks parse the strings built for the request, so a
     * price that failed to parse, and therefore became "0", is rejected here too.
     */
    private boolean validateOrderInput() {
        String errorMessage;
        if ((getPriceCondCode().equals("0")) && (!getShareLotCode().equals("3")) && (compareWithScale(Double.parseDouble(getPriceValue()), 0.0D, 2) <= 0)) {
            errorMessage = "委託價格錯誤";
            createErrorDialog("委託內容錯誤", errorMessage).show();
            return false;
        }
        if (compareWithScale(Double.parseDouble(getQuantityValue()), 0.0D, 2) <= 0) {
            errorMessage = "委託量為0";
            createErrorDialog("委託內容錯誤", errorMessage).show();
            return false;
        }
        return true;
    }

    /**
     * Opens the keyboard on the price field.
     */
    private void focusPriceInput() {
        this.priceEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService("input_method");
        imm.showSoftInput(this.priceEditText, 1);
    }

    /**
     * Called by the confirmation dialog. Confirming sends the order through onOrderSubmitted;
     * cancelling does nothing.
     */
    private CheckOrderListener orderCallback = new CheckOrderListener() {
        public void onConfirm(DsFullOrderRequest order) {
            StockOrderFragment.this.onOrderSubmitted(order);
        }

        public void onCancel() {
        }
    };
    /**
     * Supplies the confirmation dialog with the notice flag, the account, a freshly built request
     * and the symbol name.
     */
    private CheckOrderSource orderContext = new CheckOrderSource() {
        // A notice is needed when entry 43 of the current board contains 處置一. currentSymbolState
        // must be set.
        public boolean isNoticeRequired() {
            String wmessage = StockOrderFragment.this.currentSymbolState.symbol.getDisplayValue(43);
            if ((wmessage != null) && wmessage.contains("處置一")) {
                return true;
            }
            return false;
        }

        public AccountData getAccount() {
            return StockOrderFragment.this.orderServiceInterface.getAccountData();
        }

        // Built on each call, so the request reflects the form at the moment the dialog asks.
        public DsFullOrderRequest getOrder() {
            return StockOrderFragment.this.buildOrderRequest();
        }

        public String getSymbolText() {
            if (StockOrderFragment.this.symbol == null) {
                return "";
            }
            return StockOrderFragment.this.symbol.getSymbolName();
        }
    };

    /**
     * Does nothing when no progress dialog is open.
     */
    private void dismissProgress() {
        if (this.mwaitingDown == null) {
            return;
        }
        this.mwaitingDown.dismiss();
        this.mwaitingDown = null;
    }

    /**
     * Fills the request from the form getters. With no symbol bound, it returns an empty request.
     */
    private DsFullOrderRequest buildOrderRequest() {
        DsFullOrderRequest order = new DsFullOrderRequest();

        if (this.symbol == null) {
            return order;
        }

        getExchangeCode();
        order.symbol = getTradeTypeCode();

        order.tradeKind = getShareLotCode();
        order.stockNo = this.symbol.getSymbolId();
        order.qty = getQuantityValue();
        order.price = getPriceValue();
        order.bsType = getSideCode();
        order.pCond = getPriceCondCode();
        order.comKind = getMarketCode();
        order.orderId = unitName;
        order.rifType = getRifTypeSelection();
        return order;
    }

    /**
     * Certificate handler. It is created in setupViews, attached in onQuoteDataReady, reset in
     * initListeners and released in onDetach; confirmOrder asks it whether the certificate is
     * valid.
     */
    private CertificateTask orderPresenter = null;
    private boolean searchEnabled = false;
    /**
     * Reports searchEnabled when the certificate handler asks whether a settings prompt may be
     * shown.
     */
    private CertificateTask.PermissionChecker enabledCheck = new CertificateTask.PermissionChecker() {
        public boolean isSettingsPromptAllowed() {
            return StockOrderFragment.this.searchEnabled;
        }
    };
    private CertificateTask.TaskCallback resultListener = new CertificateTask.TaskCallback() {
        public void onSuccess() {
        }

        public void onCancel() {
        }
    };

    /**
     * Lets the host pass new intents to this form.
     */
    public interface SearchIntentHandler {
        boolean handleIntent(Intent intent);
    }

    /**
     * Host-side actions. onAttach takes the host from the parent fragment or the activity, and
     * onDetach clears it.
     */
    public interface SearchFragmentHost {

        void setSymbolMode(boolean oddMode, SymbolObj symbol);

        void selectSearchItem(int serviceId, String symbolId, String symbolName);

        void cancel();

        void refreshAfterOrder();
    }

    /**
     * Builds, without showing, an alert whose single confirm button only closes it.
     */
    public AlertDialog createErrorDialog(String title, String message) {
        AlertDialog errorDialog = new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setTitle(title).setMessage(message).setPositiveButton("確定", null).create();

        return errorDialog;
    }

    /**
     * Suggestion adapter. It delegates row creation and binding to newSuggestionView and
     * bindSuggestionRow, and starts with no cursor until showSuggestions supplies one.
     */
    private class SymbolSuggestionAdapter
            extends CursorAdapter {
        public SymbolSuggestionAdapter(Cursor c) {
            super(StockOrderFragment.this.hostActivity, c, false);
        }

        public void bindView(View view, Context context, Cursor cursor) {
            if ((view == null) || (cursor == null)) {
                return;
            }
            StockOrderFragment.this.bindSuggestionRow(view, context, cursor);
        }

        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) StockOrderFragment.this.hostActivity.getSystemService("layout_inflater");

            return StockOrderFragment.this.newSuggestionView(context, cursor, parent, inflater);
        }
    }

    /**
     * Public entry for setting a price from outside. It is ignored in fixed mode or while the
     * price field is disabled.
     */
    public void setOrderPrice(double priceVal) {
        if ((this.priceEditText == null) || (this.marketMode == 2)) {
            return;
        }
        if (!this.priceEditText.isEnabled()) {
            return;
        }
        applyPrice(priceVal);
    }


    public SearchIntentHandler getIntentHandler() {
        return this.intentHandler;
    }


    /**
     * Looks up the data provider and host on the parent fragment first and then on the activity,
     * so an activity that implements them wins. createPresenter depends on the provider found
     * here.
     */
    public void onAttach(Context activity) {
        super.onAttach(activity);
        Fragment parentFragment = getParentFragment();
        if ((parentFragment instanceof OrderDataProvider)) {
            this.dataProvider = ((OrderDataProvider) parentFragment);
        }

        if ((parentFragment instanceof SearchFragmentHost)) {
            this.m_Evet_OperateStockOrder = ((SearchFragmentHost) parentFragment);
        }

        if ((activity instanceof OrderDataProvider)) {
            this.dataProvider = ((OrderDataProvider) activity);
        }

        if ((activity instanceof SearchFragmentHost)) {
            this.m_Evet_OperateStockOrder = ((SearchFragmentHost) activity);
        }
    }

    /**
     * Marks that state is being saved, so the next ready event does not rebuild the form.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        restoringState = true;
    }

    /**
     * Cleared once the activity is recreated.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoringState = false;
    }

    /**
     * 5622: the stock info request (pushStockInfo) failed. The progress closes and a popup asked
     * for while it was loading shows what is known.
     */
    @Override
    public void onMessage5622() {
        super.onMessage5622();
        dismissProgress();
        if (true == this.needStockInfoForPopup) {
            StockBasicInfoDialog dialog = new StockBasicInfoDialog(getActivity(), this.stockBasicInfo);
            dialog.show();
            this.needStockInfoForPopup = false;
        }
    }

    /**
     * Forwards permission results to the certificate handler.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.orderPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDetach() {
        // Drops the host references and releases the certificate handler.
        super.onDetach();
        this.dataProvider = null;
        this.m_Evet_OperateStockOrder = null;
        CertificateTask presenter = this.orderPresenter;
        if (presenter != null) {
            presenter.release();
        }
    }

    class SuggestionViewHolder {
        LinearLayout backgroundItem;
        ImageView m_imageDividerLine;
        TextView m_textDescItem;
        TextView m_textSymbolItem;
    }

    /**
     * When the tick table comes back, priceReady is recomputed so the step buttons can work again;
     * a failed check is logged.
     */
    public void onJPriceRecovery(byte serviceId, BandMap bands) {
        boolean jpValid = hasValidQuote();
        if (!jpValid) {
            RdLog.error("RDLOG", "[SOF][onJPriceRecovery][JP未成功]");
        }
        this.priceReady = jpValid;
    }

    /** 5621: the reply of pushStockInfo. */
    @Override
    public synchronized void onMessage5621(StockInfoResult answer) {
        // The info is cached even with no symbol bound, but the credit line and any pending popup
        // are updated only when a symbol exists.
        super.onMessage5621(answer);
        StockInfoDisplay stockInfo = (StockInfoDisplay) answer;
        this.stockBasicInfo = stockInfo;
        dismissProgress();
        if (true == isNoSymbol()) {
            return;
        }
        updateCreditInfoView();
        if (true == this.needStockInfoForPopup) {
            StockBasicInfoDialog dialog = new StockBasicInfoDialog(getActivity(), this.stockBasicInfo);
            dialog.show();
            this.needStockInfoForPopup = false;
        }
    }

    /**
     * Odd-lot sessions show a fixed placeholder ending in 不可現沖. Full and fixed sessions show
     * credit quantities and ratios from the cached stock info, adding 現股當沖 when canSellDayTrade
     * holds, or empty ratios before the info arrives. Only the full and fixed branches recheck day
     * trade.
     */
    public void updateCreditInfoView() {
        if (1 == this.marketMode) {
            if (this.creditInfoView != null) {
                this.creditInfoView.setVisibility(View.INVISIBLE);
                this.m_btnStockBasicInfo.setEnabled(false);
                this.creditInfoView.setEnabled(false);
                this.creditInfoView.setText("資：(%)　券：(%)　不可現沖");

                this.creditInfoView.setVisibility(View.VISIBLE);
                this.m_btnStockBasicInfo.setEnabled(true);
                this.creditInfoView.setEnabled(true);
            }
        } else {
            if (this.executeTypeGroup.getCheckedRadioButtonId() == R.id.odd_share) {
                if (this.creditInfoView != null) {
                    this.creditInfoView.setVisibility(View.INVISIBLE);
                    this.m_btnStockBasicInfo.setEnabled(false);
                    this.creditInfoView.setEnabled(false);
                    this.creditInfoView.setText("資：(%)　券：(%)　不可現沖");

                    this.creditInfoView.setVisibility(View.VISIBLE);
                    this.m_btnStockBasicInfo.setEnabled(true);
                    this.creditInfoView.setEnabled(true);
                }
            } else if (this.creditInfoView != null) {
                this.creditInfoView.setVisibility(View.INVISIBLE);
                this.m_btnStockBasicInfo.setEnabled(false);
                this.creditInfoView.setEnabled(false);
                String showText = "";
                if (this.stockBasicInfo != null) {
                    String strTodayTrade = "";
                    if (canSellDayTrade()) {
                        strTodayTrade = String.format("現股當沖");
                    }

                    showText = String.format("資：%s(%s%%)　券：%s(%s%%)　%s",
                            this.stockBasicInfo.getDisplay(SCreditDebitInfoResEnumType_EvlaNex.crqty).getName(),
                                    this.stockBasicInfo.getDisplay(SCreditDebitInfoResEnumType_EvlaNex.Creditratio).getName(),
                                    this.stockBasicInfo.getDisplay(SCreditDebitInfoResEnumType_EvlaNex.dbqty).getName(),
                                    this.stockBasicInfo.getDisplay(SCreditDebitInfoResEnumType_EvlaNex.Debitratio).getName(),
                                    strTodayTrade);
                } else {
                    showText = String.format("資：(%%)　券：(%%)");
                }
                this.creditInfoView.setText(showText);

                this.creditInfoView.setVisibility(View.VISIBLE);
                this.m_btnStockBasicInfo.setEnabled(true);
                this.creditInfoView.setEnabled(true);
            }
            updateDayTradeState();
        }
    }

    /** 5516: the certificate request (setCertificate) was answered. */
    @Override
    public void onMessage5516() {
        this.orderPresenter.refreshCertState();
    }

    /** 5517: the certificate request timed out. */
    @Override
    public void onMessage5517() {
        this.orderPresenter.showTimeoutDialog();
    }


    /** The keyword search answer (packet 59, BrokerBinder → ListenerHub.onMessage). */
    @Override
    public void onMessage(CodePacket codePacket) {
        if (!codePacket.keyword.equals(this.m_strSearchkey_temp)) {
            return;
        }
        this.searchResult = codePacket;
        this.m_AutoCompleteItem = buildSearchResults(codePacket.keyword);

        showSuggestions(this.m_AutoCompleteItem, true);
        int _nSearchCount = this.m_AutoCompleteItem.size();
    }

    public void onSymbolRecovery(byte serviceId, String symbolCode, ArrayList<Integer> msgNoList) {
    }

    /**
     * A code update rechecks the bound symbol and refreshes the form from its quote.
     */
    @Override
    public void onCodesUpdate(byte serviceId, String symbolCode, ArrayList<Integer> msgNoList) {
        validateSymbol();
        refreshQuoteData();
    }

    /**
     * Needs the dataProvider found in onAttach.
     */
    @Override
    protected OrderServiceClient createPresenter() {
        return this.dataProvider.getOrderService();

    }


    /** Both services are there: the quote requests were replayed after the order service attached. */
    @Override
    protected void onQuoteDataReady() {
        // A suspended handler is only resumed; the form is not rebound in that case.
        this.orderPresenter.attach(this.orderServiceInterface, this.enabledCheck, this.resultListener);
        if (true == this.orderPresenter.isSuspended()) {
            this.orderPresenter.setSuspended(false);
            return;
        }
        if (this.dataProvider == null) {
            return;
        }
        // Every order preset is read from the provider again on each call.
        this.symbol = this.dataProvider.getSymbol();
        this.priceIndex = this.dataProvider.getPriceIndex();
        this.priceCondition = this.dataProvider.getPriceCondition();
        this.tradeType = this.dataProvider.getTradeType();
        this.buySellType = this.dataProvider.getBuySellType();

        dismissProgress();
        // With no symbol, search mode opens. restoringState then decides whether the form is
        // rebuilt from the presets.
        if (true == isNoSymbol()) {
            openSymbolSearch();
        }
        if (!restoringState) {
            if (this.symbol == null) {
                return;
            }

            clearStockInfo();
            bindSymbol();

            // Both boards are registered for the symbol; initListeners unregisters them.
            this.fullSymbolState = new QuoteSymbol((byte) 16, this.symbol.getSymbolId(), this.symbol.getSymbolName());
            this.oddSymbolState = new QuoteSymbol((byte) 17, this.symbol.getSymbolId(), this.symbol.getSymbolName());
            this.quoteController.regSymbol(this.fullSymbolState.type, this.fullSymbolState.symbolId);
            this.quoteController.regSymbol(this.oddSymbolState.type, this.oddSymbolState.symbolId);

            this.fullSymbolState.setSymbol(this.quoteController.getData(this.fullSymbolState.type, this.fullSymbolState.symbolId));
            this.oddSymbolState.setSymbol(this.quoteController.getData(this.oddSymbolState.type, this.oddSymbolState.symbolId));
            this.quoteController.getMarketStatus(this.symbol.getServiceId(), this.symbol.getSymbolId());

            // Without a trade type, the method returns here, so currentSymbolState, the tick
            // table, the presets below and the first quote refresh all stay unset.
            if (this.tradeType == null) {
                return;
            }
            this.currentSymbolState = DefineHelper.isOddLot(this.tradeType) ? this.oddSymbolState : this.fullSymbolState;
            // odd-lot quotes share the tick table of the regular board
            ReadyTracker qtable = this.currentSymbolState.type == 17 ? this.quoteController.getJPriceData((byte) 16, this.currentSymbolState.symbolId) : this.quoteController.getJPriceData(this.currentSymbolState.type, this.currentSymbolState.symbolId);

            this.quoteTableProvider = qtable;

            if (this.buySellType != null) {
                if (this.buySellType.equals(UserDefine_EvlaNex.BSTypes.Sell.toString())) {
                    this.sellSideRadio.setChecked(true);
                } else if (this.buySellType.equals(UserDefine_EvlaNex.BSTypes.Buy.toString())) {
                    this.buySideRadio.setChecked(true);
                }
                this.bsSelected = true;
            }
            // 999 is read as a request to preselect the market price, and the deal price index
            // then becomes 0.
            if (this.priceIndex == 999) {
                this.bShowPrePrice = Boolean.valueOf(true);
                this.priceIndex = 0;
            }
            if (this.priceCondition != null) {
                if (DefineHelper.isCashTrade(this.priceCondition)) {
                    this.cashRadio.setChecked(true);
                } else if (DefineHelper.isMarginTrade(this.priceCondition)) {
                    this.marginRadio.setChecked(true);
                } else if (DefineHelper.isShortTrade(this.priceCondition)) {
                    this.stockLoanRadio.setChecked(true);
                }
            }
            if ((this.tradeType == null) || (DefineHelper.isRegularLot(this.tradeType))) {
                this.marketMode = 0;
                this.m_Evet_OperateStockOrder.setSymbolMode(false, this.symbol);
                this.fullShareRadio.setChecked(true);
            } else if (DefineHelper.isOddLot(this.tradeType)) {
                this.marketMode = 1;
                this.m_Evet_OperateStockOrder.setSymbolMode(true, this.symbol);
                this.oddShareRadio.setChecked(true);
            } else if (DefineHelper.isFixedPriceLot(this.tradeType)) {
                this.marketMode = 2;
                this.m_Evet_OperateStockOrder.setSymbolMode(false, this.symbol);
                this.fixShareRadio.setChecked(true);
            } else {
                this.marketMode = 0;
                this.m_Evet_OperateStockOrder.setSymbolMode(false, this.symbol);
                this.fullShareRadio.setChecked(true);
            }
            if (1 != this.marketMode) {
                setMarginOptionsEnabled(true);
                this.unitLabel.setText("單位：" + this.unitShares + this.unitName);
                this.quantityPicker.setRange(0, 499);
                this.quantityPicker.setCurrent(1);
            } else {
                setMarginOptionsEnabled(false);
                this.unitLabel.setText("單位：1" + this.unitName);
                // Example: unitShares 1000 allows 0 to 999 shares, and unitShares 10 allows 0 to
                // 9.
                this.quantityPicker.setRange(0, this.unitShares < 999 ? this.unitShares - 1 : 999);
                this.quantityPicker.setCurrent(1);
            }
            // The first refresh seeds the price only if the board already has data.
            if (this.currentSymbolState.symbol != null) {
                this.isFirstInit = true;
                refreshQuoteData();
            }
        }
        // Cleared so that the next ready event rebuilds the form.
        restoringState = false;
    }


    /** The order service went away (OrderBasePage.onServiceDetached). */
    @Override
    protected void initListeners() {
        // Resets the certificate handler and unsubscribes both boards if they were registered.
        this.orderPresenter.reset();
        if (this.fullSymbolState != null) {
            this.quoteController.unRegSymbol(this.fullSymbolState.type, this.fullSymbolState.symbolId);
        }
        if (this.oddSymbolState != null) {
            this.quoteController.unRegSymbol(this.oddSymbolState.type, this.oddSymbolState.symbolId);
        }

    }

    @Override
    protected void initData() {
    }

    /**
     * The quote service bound after the order service attached (OrderController.onConnected): the
     * form binds its symbol now, as the quote login's ready event (onQuoteDataReady) came before
     * this page was open.
     */
    @Override
    protected void onQuoteUpdated() {
        onQuoteDataReady();
    }


    /**
     * Keys shorter than three characters whose byte count equals their length, such as "23", are
     * treated as empty. Under a UTF-8 default charset a single 台 is kept, because its bytes
     * outnumber its characters. An empty key drops the last result so buildSearchResults offers
     * history; the server reply arrives later in onMessage.
     */
    protected void searchSymbols(String key) {
        if (key.getBytes().length == key.length() && key.length() < 3) {
            key = "";
        }
        if (!this.bQueryData) {
            this.bQueryData = true;
        } else {
            updateSearchQuery(key);
        }
        if (key.isEmpty()) {
            this.searchResult = null;
        }
        this.m_AutoCompleteItem = buildSearchResults(key);
        showSuggestions(this.m_AutoCompleteItem, false);
    }

    @Override
    protected void onQuoteRefresh() {
    }


    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_activity_order_operate_stock;
    }

    /**
     * Finds every view and creates the adapters, the dialogs and the certificate handler. The
     * session radios start disabled until bindSymbol enables them. The setOrderEnabled(false) call
     * below needs every view above to be set.
     */
    @Override
    protected void setupViews(LayoutInflater inflater, View parent) {
        this.hostActivity = (Activity) parent.getContext();
        this.rootLayout = ((LinearLayout) parent.findViewById(R.id.llRoot));
        this.symbolLayout = ((LinearLayout) parent.findViewById(R.id.llSymbol));
        this.symbolTextView = ((TextView) parent.findViewById(R.id.stock_order_activity_symbol_value_textview));
        this.symbolTextView.setOnClickListener(this.clickListener);

        this.feeInfoLayout = parent.findViewById(R.id.ll_fee_info);
        this.feeInfoLayout.setOnClickListener(this.clickListener);

        this.oddLayout = parent.findViewById(R.id.ll_odd);
        this.oddLayout.setVisibility(View.GONE);

        LinearLayout llETypeGroup = parent.findViewById(R.id.ll_etype);

        this.priceEditText = ((EditText) parent.findViewById(R.id.stock_order_frg_price_et));

        this.qtyIncrementButton = ((Button) parent.findViewById(R.id.stock_order_activity_button_qty_increment));

        this.qtyDecrementButton = ((Button) parent.findViewById(R.id.stock_order_activity_button_qty_decrement));


        this.unitLabel = ((TextView) parent.findViewById(R.id.tvUnit));
        this.creditInfoView = ((TextView) parent.findViewById(R.id.stock_order_frag_tvStock));
        this.timeLabelView = ((TextView) parent.findViewById(R.id.stock_order_frag_tvTM));


        this.quantityPicker = ((NumberPicker) parent.findViewById(R.id.stock_order_activity_qty_numberpicker));

        this.quantityPicker.setBackgrounds(R.drawable.mbkapp_shap_order_none, R.drawable.mbkapp_shap_order_none, R.drawable.mbkapp_shap_order_none);


        this.quantityPicker.setRange(0, this.marketMode != 1 ? 499 : 999);


        this.quantityPicker.setCurrent(1);
        this.buySideGroup = ((RadioGroup) parent.findViewById(R.id.stock_order_activity_btype_radiogroup));
        this.tradeTypeGroup = ((RadioGroup) parent.findViewById(R.id.stock_order_activity_ttype_radiogroup));
        this.oddShareGroup = ((RadioGroup) parent.findViewById(R.id.oddstock_radiogroup));
        this.executeTypeGroup = ((RadioGroup) parent.findViewById(R.id.etype_radiogroup));

        this.m_fbtnStockOrderOK = ((Button) parent.findViewById(R.id.stock_order_activity_order_btn));
        this.m_btnStockOrderCancel = ((Button) parent.findViewById(R.id.stock_order_activity_cancel_btn));
        this.m_btnStockBasicInfo = ((ImageButton) parent.findViewById(R.id.stock_order_frg_infomation_btn));
        this.m_btnSearch = ((ImageButton) parent.findViewById(R.id.stock_order_frg_search_btn));
        this.m_btnBack = ((ImageButton) parent.findViewById(R.id.stock_order_frg_back_btn));

        this.m_pcondSpinner = ((Spinner) parent.findViewById(R.id.spinner_sorder_pcond));
        this.m_PcondSpinnerAdapter = new StringListAdapter(getContext());
        this.m_PcondSpinnerAdapter.setItemLayout(R.layout.mbkapp_layout_fragment_order_operate_stock_spinner);
        this.m_PcondSpinnerAdapter.setDropDownLayout(R.layout.mbkapp_layout_fragment_order_operate_stock_spinner_item);
        this.m_pcondSpinner.setAdapter(this.m_PcondSpinnerAdapter);

        this.riftypeSpinner = ((Spinner) parent.findViewById(R.id.spinner_sorder_riftype));
        this.m_RiftypeSpinnerAdapter = new StringListAdapter(getContext());
        this.m_RiftypeSpinnerAdapter.setItemLayout(R.layout.mbkapp_layout_fragment_order_operate_stock_spinner);
        this.m_RiftypeSpinnerAdapter.setDropDownLayout(R.layout.mbkapp_layout_fragment_order_operate_stock_spinner_item);
        this.riftypeSpinner.setAdapter(this.m_RiftypeSpinnerAdapter);

        // The SearchView takes its searchable configuration from the host activity's component.
        SearchManager _searchManager = (SearchManager) this.hostActivity.getSystemService("search");

        this.searchableInfo = _searchManager.getSearchableInfo(this.hostActivity.getComponentName());
        this.symbolSearchView = ((SearchView) parent.findViewById(R.id.stock_order_activity_symbol_searchview));
        this.symbolSearchView.setSearchableInfo(this.searchableInfo);

        this.m_adapter = new SymbolSuggestionAdapter(null);
        this.symbolSearchView.setSuggestionsAdapter(this.m_adapter);
        this.cashRadio = ((RadioButton) parent.findViewById(R.id.rb_ttype_1_cash));
        this.dayTradeRadio = ((RadioButton) parent.findViewById(R.id.rb_ttype_2_dayTrade));
        this.marginRadio = ((RadioButton) parent.findViewById(R.id.rb_ttype_3_marginLoan));
        this.stockLoanRadio = ((RadioButton) parent.findViewById(R.id.rb_ttype_4_stockLoan));
        this.buySideRadio = ((RadioButton) parent.findViewById(R.id.stock_order_activity_btype_mode1_imagebtn));
        this.sellSideRadio = ((RadioButton) parent.findViewById(R.id.stock_order_activity_btype_mode2_imagebtn));
        this.intradayOddRadio = ((RadioButton) parent.findViewById(R.id.intraday_odd));
        this.afterTradeOddRadio = ((RadioButton) parent.findViewById(R.id.after_trade_time_odd));
        this.fullShareRadio = ((RadioButton) parent.findViewById(R.id.full_share));
        this.oddShareRadio = ((RadioButton) parent.findViewById(R.id.odd_share));
        this.fixShareRadio = ((RadioButton) parent.findViewById(R.id.fix_share));

        this.dayTradeRadio.setChecked(false);
        this.dayTradeRadio.setEnabled(false);

        this.fullShareRadio.setEnabled(false);
        this.oddShareRadio.setEnabled(false);
        this.fixShareRadio.setEnabled(false);
        this.orderConfirmDialog = new CheckOrderDialog(getActivity(), this.orderCallback, this.orderContext);
        setOrderEnabled(false);
        this.orderPresenter = new CertificateTask(getActivity());
    }

    @Override
    protected void setupFragmentViews(androidx.fragment.app.FragmentManager fragmentManager, View parent) {

    }

    /**
     * Installs the listeners. buySideGroup.clearCheck runs after its listener is set, so the
     * listener sees no side and disables ordering.
     */
    @Override
    protected void bindViews(View view) {
        RadioGroup group = this.buySideGroup;
        if (group != null) {
            group.setOnCheckedChangeListener(this.checkedChangeListener);
            this.buySideGroup.clearCheck();
        } else {
            RdLog.error("RDLOG", "m_radioGroup_BuySellType NULL");
        }
        this.tradeTypeGroup.setOnCheckedChangeListener(this.checkedChangeListener);
        this.executeTypeGroup.setOnCheckedChangeListener(this.checkedChangeListener);
        this.oddShareGroup.setOnCheckedChangeListener(this.checkedChangeListener);
        this.m_fbtnStockOrderOK.setOnClickListener(this.clickListener);
        this.m_btnStockOrderCancel.setOnClickListener(this.clickListener);
        this.creditInfoView.setOnClickListener(this.clickListener);
        this.m_btnStockBasicInfo.setOnClickListener(this.clickListener);
        this.priceEditText.setOnEditorActionListener(this.editorActionListener);
        this.priceEditText.setOnFocusChangeListener(this.focusChangeListener);
        this.priceEditText.addTextChangedListener(this.priceTextWatcher);
        this.m_btnSearch.setOnClickListener(this.clickListener);
        this.m_btnBack.setOnClickListener(this.clickListener);
        this.qtyIncrementButton.setOnClickListener(this.clickListener);
        this.qtyDecrementButton.setOnClickListener(this.clickListener);
        this.symbolSearchView.setOnQueryTextListener(this.queryTextListener);
        this.symbolSearchView.setOnSuggestionListener(this.suggestionListener);
        this.m_pcondSpinner.setOnItemSelectedListener(this.itemSelectedListener);
        LinearLayout layout = this.rootLayout;
        if (layout != null) {
            layout.setOnTouchListener(this.touchListener);
        }
    }

    /**
     * Scales text sizes in pixels and styles the search view, which also assigns searchTextField.
     */
    @Override
    protected void setupHeader(View view, ScaleAdapter scaler) {
        int size = this.textSize = scaler.scaleText(14.0D);
        this.quantityPicker.setTextSize(0, size);
        this.qtyIncrementButton.setTextSize(0, this.textSize);
        this.qtyDecrementButton.setTextSize(0, this.textSize);
        this.m_fbtnStockOrderOK.setTextSize(0, this.textSize);
        this.m_btnStockOrderCancel.setTextSize(0, this.textSize);
        this.cashRadio.setTextSize(0, this.textSize);
        this.dayTradeRadio.setTextSize(0, this.textSize);
        this.marginRadio.setTextSize(0, this.textSize);
        this.stockLoanRadio.setTextSize(0, this.textSize);
        this.buySideRadio.setTextSize(0, this.textSize);
        this.sellSideRadio.setTextSize(0, this.textSize);
        this.intradayOddRadio.setTextSize(0, this.textSize);
        this.afterTradeOddRadio.setTextSize(0, this.textSize);
        this.fullShareRadio.setTextSize(0, this.textSize);
        this.fixShareRadio.setTextSize(0, this.textSize);
        this.oddShareRadio.setTextSize(0, this.textSize);
        this.symbolTextView.setTextSize(0, this.textSize);
        this.priceEditText.setTextSize(0, this.textSize);
        scaler.setTextViewSize(10.0D, this.unitLabel);
        scaler.setTextViewSize(10.0D, this.creditInfoView);
        scaler.setTextViewSize(10.0D, this.timeLabelView);
        applySearchViewStyle(scaler);
    }

    /**
     * History rows, which are not symbols, refill the query text and then search directly;
     * bQueryData is cleared first so onQueryTextChange does not search a second time. Symbol rows
     * are saved to history and passed to the host. Without a host, the click is reported as not
     * handled.
     */
    protected boolean selectSuggestion(Cursor selectedItem) {
        SymbolSuggestion choice = new SymbolSuggestion(selectedItem);
        if (!choice.isSymbol) {
            this.bQueryData = false;
            this.symbolSearchView.setQuery(choice.symbolName, false);

            updateSearchQuery(choice.symbolName);
            InputMethodManager imm = (InputMethodManager) this.hostActivity.getSystemService("input_method");
            imm.hideSoftInputFromWindow(this.symbolSearchView.getWindowToken(), 0);
            return true;
        }

        if (this.m_Evet_OperateStockOrder == null) {
            return false;
        }

        this.quoteSearchHistory = (InventoryChecker) AppSettings.getInstance2(this.hostActivity).getOrderStore();
        this.quoteSearchHistory.selectSymbol(new SymbolEntry(choice.serviceType, choice.symbolId, choice.symbolName));

        this.m_Evet_OperateStockOrder.selectSearchItem(choice.serviceType, choice.symbolId, choice.symbolName);
        return true;
    }

    /**
     * Only ACTION_SEARCH intents are taken. Their query extra fills the search view without
     * submitting it.
     */
    protected final boolean handleSearchIntent(Intent intent) {
        if (!"android.intent.action.SEARCH".equals(intent.getAction()))
            return false;
        String query = intent.getStringExtra("query");
        RdLog.verbose("SymbolSearchView", "[SymbolSearchView] setQueryWhenNewIntent " + query);
        this.symbolSearchView.setQuery(query, false);
        this.m_strSearchkey = query;
        return true;
    }


    /**
     * Uses the holder tagged by newSuggestionView. Rows for service 122 are cyan, and history rows
     * get a different icon from search hits.
     */
    protected void bindSuggestionRow(View view, Context context, Cursor cursor) {
        SuggestionViewHolder holder = (SuggestionViewHolder) view.getTag();
        SymbolSuggestion item = new SymbolSuggestion(cursor);
        holder.m_textDescItem.setText(item.symbolName);
        holder.m_textSymbolItem.setText(item.symbolId);
        if (122 == item.serviceType) {
            holder.m_textDescItem.setTextColor(TradeColors.CYAN);
            holder.m_textSymbolItem.setTextColor(TradeColors.CYAN);
        } else {
            holder.m_textDescItem.setTextColor(TradeColors.LIGHT_GRAY);
            holder.m_textSymbolItem.setTextColor(TradeColors.LIGHT_GRAY);
        }
        boolean isRecord = item.isRecord;
        holder.m_imageDividerLine.setImageResource(isRecord ? android.R.drawable.ic_menu_view : R.drawable.mbkui_icon_action_bar_search);
    }

    protected View newSuggestionView(Context context, Cursor cursor, ViewGroup parent, LayoutInflater inflater) {
        View convertView = inflater.inflate(R.layout.mbkapp_layout_activity_order_search, parent, false);
        SuggestionViewHolder holder = new SuggestionViewHolder();
        holder.backgroundItem = ((LinearLayout) convertView.findViewById(R.id.linearLayout));
        holder.m_imageDividerLine = ((ImageView) convertView.findViewById(R.id.imageView));
        holder.m_textDescItem = ((TextView) convertView.findViewById(R.id.textView_Name));
        holder.m_textSymbolItem = ((TextView) convertView.findViewById(R.id.textView_ID));
        ScaleAdapter scaler = ScaleAdapter.getInstance(this.hostActivity);
        scaler.applyScale(holder.backgroundItem);
        scaler.applyScale(holder.m_imageDividerLine);
        scaler.scaleTextView(holder.m_textDescItem);
        scaler.scaleTextView(holder.m_textSymbolItem);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * History rows come first, followed by search hits that pass isSearchableSymbol. Hits are
     * listed only while the provider reports search as active.
     */
    private ArrayList<SymbolSuggestion> buildSearchResults(String searchKey) {
        ArrayList<SymbolSuggestion> resultSet = new ArrayList<>();
        this.quoteSearchHistory = (InventoryChecker) AppSettings.getInstance2(this.hostActivity).getOrderStore();
        // with no keyword, offer up to five recent search keywords
        if ((this.searchResult == null) && (this.dataProvider.isDefaultSearch()) && (searchKey.isEmpty()))
            for (String recent : this.quoteSearchHistory.getSearchKeywords()) {
                resultSet.add(new SymbolSuggestion(true, recent));

                if (resultSet.size() >= 5)
                    break;
            }
        if ((this.searchResult != null) && (this.dataProvider.isSearchActive())) {
            for (SymbolObj symbol : this.searchResult.symbols) {
                if (isSearchableSymbol(symbol)) {
                    resultSet.add(new SymbolSuggestion(false, symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName()));
                }
                // Every returned symbol is logged, whether it is listed or not.
                RdLog.error("###", symbol.getSymbolId() + ", " + symbol.getSymbolName());
            }
        }
        return resultSet;
    }

    /**
     * Each row's position becomes its index in toRow. changeCursor closes the previous cursor.
     */
    protected final void showSuggestions(ArrayList<SymbolSuggestion> items, boolean forceDisplay) {

        MatrixCursor matrixCursor = new MatrixCursor(SymbolSuggestion.COLUMNS);
        for (int i = 0; i < items.size(); i++) {
            matrixCursor.addRow(items.get(i).toRow(i));
        }
        this.m_adapter.changeCursor(matrixCursor);
    }

    /**
     * A symbol row that is GONE (8) means search mode is open. Search mode is then closed and true
     * returned; otherwise the method returns false.
     */
    public boolean closeSymbolSearch() {
        if ((this.symbolLayout != null) && (8 == this.symbolLayout.getVisibility())) {
            restoreSymbolInput();
            return true;
        }
        return false;
    }

    /**
     * Supplies the symbol and order presets read in onQuoteDataReady, the search state flags, the
     * price string and the order service.
     */
    public interface OrderDataProvider {
        int getPriceIndex();

        String getPriceCondition();

        String getBuySellType();

        boolean isSearchActive();

        boolean isDefaultSearch();

        SymbolObj getSymbol();

        OrderServiceClient getOrderService();

        String getTradeType();

        String getPriceString();
    }
}
