/*
 * Shows a landscape technical-analysis chart for one symbol. It reads the market, symbol and pane
 * layouts from the launching intent, builds the indicator key and name lists, and mounts a
 * TaFragment that reads this activity through the TaHost getters and reports back through
 * TaCallback. Events go both ways: fragment callbacks (indicator toggles, period changes, state
 * changes) are passed to the task bar's callback, while task bar mode changes, the volume button
 * and picker choices are passed to the fragment's change listener. Both listeners are set in
 * bindCallbacks, and every forwarding site null-checks them. An orientation listener, enabled
 * between onResume and onPause, closes the screen when the device is held near portrait.
 */
package evlanex.activity.Ta;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.midero.aBkManager.ApiFacade;
import com.midero.aBkManager.symbol.PeriodSeries;
import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.event.base.ScaleAdapter;
import app.notify.popup.HorizontalScrollPopup;
import app.symbol.store.SymbolEntry;
import torbeVex.object.AppSettings;

import melreRen.fragment.TaTrackDetailTextViewHolder;
import melreRen.fragment.technical.TaColors;
import melreRen.fragment.technical.TaFragment;
import melreRen.fragment.technical.TaTaskBarLayout;
import melreRen.base.QuoteRequestQueue;
import melreRen.fragment.technical.IdctItem;
import melreRen.tools.WatermarkDrawer;
import renvaTra.e.TradeColors;

import evlanex.activity.BaseActivity;

public class TaLandscapeActivity extends BaseActivity implements TaFragment.TaCallback, TaFragment.TaHost {

    /**
     * Market code returned by getMarketType. The value 16 is both the default and the market whose
     * stocks get the extended indicator list in initSecondaryColumns.
     */
    private byte serviceId = 16;
    private String symbolId = "";
    private String symbolName = "";
    /**
     * Layouts for the two indicator panes. They stay null when the intent gives an empty layout id
     * or when the one-shot TA_IDCT_UNCHANGE flag was set.
     */
    private IdctItem firstIdctLayout = null;
    private IdctItem secondIdctLayout = null;
    private TaFragment taFragment = null;
    private TaTaskBarLayout taTaskBarLayout = null;

    private TextView symbolNameView = null;
    private Button modeButton = null;
    private RelativeLayout taskBarContainer = null;

    /**
     * Parallel arrays where the key at index i pairs with the name at index i. The primary pair
     * holds chart types; the secondary pair holds the indicators allowed for this symbol.
     */
    private String[] primaryKeys = null;
    private String[] primaryNames = null;
    private String[] secondaryKeys = null;
    private String[] secondaryNames = null;

    /**
     * Selects the list the picker shows: 0 means the primary arrays and any other value the
     * secondary ones. It stays -1 until the first picker opens.
     */
    private int pickerColumn = -1;
    /**
     * Key highlighted when the picker opens; getSelectedIndex falls back to 0 when it is not in
     * the list.
     */
    private String pickerSelectedKey = "";
    private HorizontalScrollPopup pickerPopup = null;

    /**
     * The fragment's change listener and the task bar's callback, both assigned in bindCallbacks.
     */
    private TaFragment.TaChangeListener fragmentCallback = null;
    private TaTaskBarLayout.TaTaskBarCallback taskBarCallback = null;

    /**
     * Toggled by the mode button, and set back to 0 in onResume and resetVolumeMode. The button
     * label always changes along with it.
     */
    private int volumeChartShown = 0; // 0: 顯示量; 1: 關閉量
    private OrientationListener orientationListener = null;
    /**
     * Is -1 when the intent omits iCategoryNo. It is handed to the fragment and the task bar and
     * decides whether the volume entry is labelled AMT.
     */
    private int categoryNo = 0;


    @Override
    protected int getLayoutResId() {
        return R.layout.mbkapp_layout_activity_stock_ta_land;
    }

    @Override
    protected boolean onHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getIntent().getExtras();
        if(bundle == null) {
            return;
        }

        // The default market matches the field initializer. Pane ratios default to 2 for the first
        // pane and 1 for the second.
        this.serviceId = bundle.getByte("ServiceID", (byte) 16);
        this.symbolId = bundle.getString("SymbolID", "");
        this.symbolName = bundle.getString("SymbolName", "");
        String firstLayoutId = bundle.getString("FirstIdctLayoutId", "");
        String secondLayoutId = bundle.getString("SecondIdctLayoutId", "");
        int firstLayoutRatio = bundle.getInt("FirstIdctLayoutRatio", 2);
        int secondLayoutRatio = bundle.getInt("SecondIdctLayoutRatio", 1);
        this.categoryNo = bundle.getInt("iCategoryNo", -1);
        Boolean idctUnchanged = false;

        // 判斷是否要從 preferences 取出指標組合
        SharedPreferences preferences = AppSettings.getInstance(this).getDefaultPrefs();
        // The flag is read and then reset to false, so it skips the intent layouts for one launch
        // only. commit writes synchronously, so the reset is stored before the screen continues.
        if (preferences != null) {
            idctUnchanged = preferences.getBoolean("TA_IDCT_UNCHANGE", false);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("TA_IDCT_UNCHANGE", false);
            editor.commit();
        }

        // 取得指標組合設定
        if(!idctUnchanged) {
            if (firstLayoutId.length() <= 0) {
                this.firstIdctLayout = null;
            } else {
                this.firstIdctLayout = new IdctItem(firstLayoutId, firstLayoutRatio);
            }
            if (secondLayoutId.length() <= 0) {
                this.secondIdctLayout = null;
            } else {
                this.secondIdctLayout = new IdctItem(secondLayoutId, secondLayoutRatio);
            }
        }

        // Must run after serviceId, symbolId and categoryNo are read, because the secondary list
        // depends on all three.
        initSecondaryColumns();

        this.taskBarContainer = findViewById(R.id.layout_taskbar);
        this.symbolNameView = findViewById(R.id.tv_symbol_name);
        // For market 109 the name breaks after the first ';' and keeps the ';' on the first line,
        // so "A;B" shows as "A;" over "B". A name without ';' stays unchanged but still gets two
        // lines.
        if(this.serviceId == 109) {
            this.symbolNameView.setLines(2);
            String name = this.symbolName;
            int sepIndex = name.indexOf(";");
            if(sepIndex != -1) {
                name = this.symbolName.substring(0, sepIndex + 1) + "\n" + this.symbolName.substring(sepIndex + 1);
            }
            this.symbolNameView.setText(name);
        } else {
            this.symbolNameView.setSingleLine(true);
            this.symbolNameView.setText(this.symbolName);
            // Only market 122 gets the cyan name colour; other single-line names keep the layout's
            // colour.
            if(this.serviceId == 122) {
                this.symbolNameView.setTextColor(TradeColors.CYAN);
            }
        }
        this.modeButton = findViewById(R.id.btn_mode);
        this.modeButton.setOnClickListener(this.modeClickListener);
        this.modeButton.setText("顯示量價");
        this.taTaskBarLayout = findViewById(R.id.layout_tataskbar);

        // The fragment is created here but only attached in initFragments. The orientation
        // listener is created here but only enabled in onResume.
        this.taFragment = new TaFragment();
        this.orientationListener = new OrientationListener(this);
    }

    @Override
    protected void applyScale(ScaleAdapter adapter) {
        adapter.setButtonTextSize(11.0, this.modeButton);
        adapter.setTextViewSize(11.0, this.symbolNameView);

        // The casts assume the task bar container sits in a LinearLayout and the button and name
        // view sit in a RelativeLayout. A different layout file would make them throw
        // ClassCastException. Sizes are design units converted by the adapter.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)this.taskBarContainer.getLayoutParams();
        linearLayoutParams.height = adapter.scaleVertical(37.5);
        this.taskBarContainer.setLayoutParams(linearLayoutParams);

        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)this.modeButton.getLayoutParams();
        relativeLayoutParams.height = adapter.scaleVertical(20.0);
        relativeLayoutParams.width = adapter.scaleHorizontal(75.0);
        relativeLayoutParams.leftMargin = adapter.scaleHorizontal(3.0);
        relativeLayoutParams.rightMargin = adapter.scaleHorizontal(3.0);
        this.modeButton.setLayoutParams(relativeLayoutParams);

        relativeLayoutParams = (RelativeLayout.LayoutParams)this.symbolNameView.getLayoutParams();
        relativeLayoutParams.leftMargin = adapter.scaleHorizontal(9.0);
        relativeLayoutParams.width = adapter.scaleHorizontal(83.0);
        this.symbolNameView.setLayoutParams(relativeLayoutParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The empty body means the back key does nothing; the screen closes through the orientation
     * listener instead.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void initFragments(FragmentManager fragmentManager) {
        FragmentTransaction tx = fragmentManager.beginTransaction();

        // replace uses the fragment's toString as its tag.
        tx.replace(R.id.frameLayout_ta, this.taFragment, this.taFragment.toString());
        tx.commit();
    }

    @Override
    protected void bindCallbacks() {
        this.volumeChartShown = 0;
        // setListeners gives the task bar this activity's symbol provider and mode listener. It
        // returns the callback that fragment events are pushed into.
        this.taskBarCallback = this.taTaskBarLayout.setListeners(this.taskBarStateProvider, this.taskBarListener);
        this.fragmentCallback = this.taFragment.getTaChangeListener();
    }

    @Override
    protected void releaseResources() {}

    @Override
    public byte getMarketType() {
        return this.serviceId;
    }

    @Override
    public String getSymbolCode() {
        return this.symbolId;
    }

    @Override
    public String getSymbolName() {
        return this.symbolName;
    }

    @Override
    public QuoteRequestQueue getQuoteQueue() {
        // tradeController comes from BaseActivity.
        return this.tradeController;
    }

    @Override
    public SharedPreferences getPreferences() {
        return AppSettings.getInstance(this).getDefaultPrefs();
    }

    @Override
    public int getBackgroundColor() {
        return 0;
    }

    @Override
    public boolean isCriticalChart() {
        return false;
    }

    @Override
    public void notifyTaEvent() {
    }

    @Override
    public void notifyTaUpdate() {
    }

    @Override
    public IdctItem getFirstIdctItem() {
        return this.firstIdctLayout;
    }

    @Override
    public IdctItem getSecondIdctItem() {
        return this.secondIdctLayout;
    }

    @Override
    public int[] getOverlapColors() {
        // All four overlap and underlap colour getters return the same TaColors.bandColors array.
        return TaColors.bandColors;
    }

    @Override
    public int[] getOverlapBoxColors() {
        return TaColors.bandColors;
    }

    @Override
    public int[] getUnderlapBoxColors() {
        return TaColors.bandColors;
    }

    @Override
    public int[] getUnderlapColors() {
        return TaColors.bandColors;
    }

    @Override
    public WatermarkDrawer getWatermarkDrawer() {
        return null;
    }

    @Override
    public boolean isPortraitMode() {
        return false;
    }

    @Override
    public TaTrackDetailTextViewHolder getTrackDetailViewHolder() {
        return null;
    }

    @Override
    public int getDefaultIdctIndex() {
        return 0;
    }

    @Override
    public boolean isDefaultFlagSet() {
        // The default flag follows the debug setting in AppSettings.
        return AppSettings.getInstance(this).isDebugRd();
    }

    @Override
    public int getCategoryNo() {
        return this.categoryNo;
    }

    @Override
    public void onIndicatorToggled(int type, boolean isAdd) {
        // Fragment events are only relayed to the task bar; nothing changes in this activity.
        if (this.taskBarCallback != null) {
            this.taskBarCallback.onIndicatorToggled(type, isAdd);
        }
    }

    @Override
    public void onPeriodSeriesChanged(PeriodSeries periodSeries) {
        if (this.taskBarCallback != null) {
            this.taskBarCallback.onPeriodSeriesChanged(periodSeries);
        }
    }

    @Override
    public void onTaStateChanged(int state) {
        if (this.taskBarCallback != null) {
            this.taskBarCallback.onTaStateChanged(state);
        }
    }

    @Override
    public void requestPicker(int column, String key, Rect anchorRect) {
        this.showPicker(column, key, anchorRect);
    }

    @Override
    public void resetVolumeMode() {
        // Acts only when volume is on. It tells the task bar alone; the fragment that asked is not
        // notified here.
        if (this.volumeChartShown == 1) {
            this.volumeChartShown = 0;
            this.modeButton.setText("顯示量價");
            if (this.taskBarCallback != null) {
                this.taskBarCallback.setVolumeMode(this.volumeChartShown);
            }
        }
    }

    @Override
    public boolean isAutoRefresh() {
        return true;
    }

    @Override
    public boolean isSymbolReady() {
        return false;
    }

    /**
     * Serves categoryNo for any entry, ignoring the SymbolEntry argument.
     */
    TaTaskBarLayout.TaSymbolProvider taskBarStateProvider = new TaTaskBarLayout.TaSymbolProvider() {
        @Override
        public int getCategoryNo(SymbolEntry symbolEntry) {
            return categoryNo;
        }

        @Override
        public boolean isEmbeddedMode() {
            return false;
        }
    };

    /**
     * Only onModeChanged has an effect: it relays to the fragment. Series changes are ignored and
     * the series key list is always empty.
     */
    TaTaskBarLayout.TaModeListener taskBarListener = new TaTaskBarLayout.TaModeListener() {
        @Override
        public void onModeChanged(int type) {
            if (fragmentCallback != null) {
                fragmentCallback.onTaskBarModeChanged(type);
            }
        }

        @Override
        public void onSeriesChanged(String jsonArrayString, int seriesCount) {}

        @Override
        public String[] getSeriesKeys() {
            return new String[0];
        }
    };

    /**
     * Every method reads pickerColumn and pickerSelectedKey, which showPicker sets before binding
     * this source.
     */
    HorizontalScrollPopup.DataSource pickerDataProvider = new HorizontalScrollPopup.DataSource() {
        @Override
        public double getTextSize() {
            return 12.0;
        }

        @Override
        public String[] getLabels() {
            String[] columns = (pickerColumn == 0) ? primaryNames : secondaryNames;
            return columns;
        }

        @Override
        public int getNormalColor() {
            return TaColors.axisColor;
        }

        @Override
        public int getSelectedIndex() {
            // The lookup runs against the keys of the shown list; a key that is missing, for
            // example an indicator not offered for this symbol, highlights the first entry.
            int idx = ((pickerColumn == 0) ? Arrays.asList(primaryKeys) : Arrays.asList(secondaryKeys)).indexOf(pickerSelectedKey);
            if(idx == -1) {
                idx = 0;
            }
            return idx;
        }

        @Override
        public Boolean isEnabled() {
            // The primary chart-type column is shown but not selectable; only the secondary column
            // can be changed.
            return (pickerColumn != 0);
        }

        @Override
        public double getCount() {
            String[] columns = (pickerColumn == 0) ? primaryNames : secondaryNames;
            // Caps the visible item count at 5: eighteen names give 5 and three names give 3.
            return (columns.length >= 5.0) ? 5.0 : columns.length;
        }

        @Override
        public float getAlpha() {
            return 0.8f;
        }

        @Override
        public int getSelectedColor() {
            return Color.WHITE;
        }

        @Override
        public int getBackgroundColor() {
            return Color.BLACK;
        }
    };

    HorizontalScrollPopup.SelectListener pickerListener = new HorizontalScrollPopup.SelectListener() {
        @Override
        public void onSelect(int index) {
            // Indexes outside the key array are ignored, and the popup stays open in that case.
            String[] keys = (pickerColumn == 0) ? primaryKeys : secondaryKeys;

            if(index < 0 || index >= keys.length) {
                return;
            }

            String key = keys[index];

            if (fragmentCallback != null) {
                fragmentCallback.onIndicatorSelected(pickerColumn, key);
            }
            // The popup is dismissed and released only after a valid selection has been passed on.
            if(pickerPopup != null) {
                pickerPopup.dismiss();
                pickerPopup = null;
            }
        }
    };

    View.OnClickListener modeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores clicks from any view other than the mode button.
            if (R.id.btn_mode != v.getId()) {
                return;
            }

            if (volumeChartShown == 0) {
                volumeChartShown = 1;
                modeButton.setText("關閉量價");
            } else {
                volumeChartShown = 0;
                modeButton.setText("顯示量價");
            }
            // Both the task bar and the fragment get the new mode, unlike resetVolumeMode.
            if (taskBarCallback != null) {
                taskBarCallback.setVolumeMode(volumeChartShown);
            }
            if (fragmentCallback != null) {
                fragmentCallback.setVolumeMode(volumeChartShown);
            }
        }
    };

    class OrientationListener extends OrientationEventListener {
        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Angles 0–20, 340–360 and 160–200 count as near portrait, so 10 or 185 closes the
            // screen while 90 or 270 keeps it. OrientationEventListener reports -1 when the device
            // lies flat, which falls outside every range.
            if ((orientation >= 0 && orientation <= 20) || (orientation >= 340 && orientation <= 360) || (orientation >= 160 && orientation <= 200)) {
                // 0, 180, 360 are portrait orientation
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume starts with volume off, and both sides are told so the button label, task
        // bar and chart agree.
        this.volumeChartShown = 0;
        this.modeButton.setText("顯示量價");
        if (this.taskBarCallback != null) {
            this.taskBarCallback.setVolumeMode(this.volumeChartShown);
        }
        if (this.fragmentCallback != null) {
            this.fragmentCallback.setVolumeMode(this.volumeChartShown);
        }

        // Paired with disable in onPause, so orientation changes are only watched while the screen
        // is in front.
        this.orientationListener.enable();
    }

    @Override
    protected void onPause() {
        super.onPause();

        this.orientationListener.disable();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private void initPrimaryColumns() {
        // Assumes chartTitles has at least as many entries as chartKeys.
        int length = TaColors.chartKeys.length;
        this.primaryKeys = new String[length];
        this.primaryNames = new String[length];
        for (int i = 0; i < length; i++) {
            this.primaryKeys[i] = TaColors.chartKeys[i];
            this.primaryNames[i] = TaColors.chartTitles[i];
        }
    }

    private void initSecondaryColumns() {
        // Builds the primary list first, so both lists are ready after this call.
        this.initPrimaryColumns();

        ArrayList<Integer> indexList = new ArrayList<Integer>();

        // Indicator indexes 0–7 are offered for every market.
        indexList.add(0);
        indexList.add(1);
        indexList.add(2);
        indexList.add(3);
        indexList.add(4);
        indexList.add(5);
        indexList.add(6);
        indexList.add(7);
        // Market 16 non-index symbols add 8–17. Market 16 index symbols add 18 only for "#001" or
        // "#026". Markets 1 and 109 add 19. For example, a market-16 stock gets 18 entries, "#001"
        // gets 9, and market 122 gets 8.
        if(this.serviceId == 16) {
            if (!ApiFacade.isIndexCode(this.serviceId, this.symbolId)) {
                indexList.add(8);
                indexList.add(9);
                indexList.add(10);
                indexList.add(11);
                indexList.add(12);
                indexList.add(13);
                indexList.add(14);
                indexList.add(15);
                indexList.add(16);
                indexList.add(17);
            } else {
                if(this.symbolId.equals("#001") || this.symbolId.equals("#026")) {
                    indexList.add(18);
                }
            }
        } else if(this.serviceId == 1 || this.serviceId == 109) {
            indexList.add(19);
        }

        int size = indexList.size();
        this.secondaryKeys = new String[size];
        this.secondaryNames = new String[size];
        for (int i = 0; i < size; i++) {
            this.secondaryKeys[i] = TaColors.indicatorKeys[indexList.get(i)];
            // A non-index symbol with categoryNo -1 still gets the real volume name, because only
            // a category of exactly 0 forces the AMT label.
            if ((!ApiFacade.isIndexCode(this.serviceId, this.symbolId) && this.categoryNo != 0) ||
                    !this.secondaryKeys[i].equals("TA_IDCT_VOL_CHART")) {
                this.secondaryNames[i] = TaColors.indicatorNames[indexList.get(i)];
            } else {
                // volume chart on index symbols or category 0 is labelled as amount
                this.secondaryNames[i] = "AMT";
            }
        }
    }

    private void showPicker(int column, String selectedKey, Rect anchorRect) {
        // Gives up without changing picker state when there is no root view.
        View rootView = this.getWindow().getDecorView().getRootView();
        if(rootView == null) {
            return;
        }

        // The popup is one eighth of the root height and sits just above the anchor's bottom edge.
        // With a root of 800 and an anchor bottom of 600, the height is 100 and the top is at 500.
        int height = rootView.getHeight() / 8;
        // Set before bind so the data source reads the new column and key.
        this.pickerColumn = column;
        this.pickerSelectedKey = selectedKey;
        int width = anchorRect.right - anchorRect.left;
        int marginLeft = anchorRect.left;
        int marginBottom = anchorRect.bottom - height;

        // The popup's width matches the anchor and its left edge lines up with the anchor's left
        // edge.
        this.pickerPopup = new HorizontalScrollPopup(this, height, width);
        this.pickerPopup.bind(this.pickerDataProvider, this.pickerListener).onClose();

        this.pickerPopup.showAtLocation(rootView, Gravity.LEFT | Gravity.TOP, marginLeft, marginBottom);
    }
}
