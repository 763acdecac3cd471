/*
 * Hosts a full-screen technical-analysis chart for one symbol taken from the launching Intent's
 * extras, and connects a TaFragment to a task bar, an optional second-indicator selector bar and a
 * horizontal popup picker. initComponents parses the extras, builds the main and second indicator
 * key/label arrays and finds the views. registerFragment places the fragment, and bindControllers
 * fetches the task bar and fragment controllers that later user actions go to. Choices from the
 * picker, selector and popup return to the fragment as onIndicatorSelected calls, while fragment
 * events are relayed to the task bar. A volume-mode flag (0 or 1) is shared by the mode button,
 * the task bar and the fragment, and an orientation listener hands the symbol on to
 * TaLandscapeActivity when the device is turned sideways.
 */
package evlanex.activity.Ta;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.ApiFacade;
import com.midero.aBkManager.protocol.SequencedPacket;
import com.midero.aBkManager.symbol.PeriodSeries;
import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.event.BaseAppInfo;
import app.symbol.store.SymbolEntry;
import app.event.base.ScaleAdapter;
import app.notify.popup.HorizontalScrollPopup;

import melreRen.fragment.TaTrackDetailTextViewHolder;
import melreRen.base.QuoteRequestQueue;
import melreRen.fragment.technical.IdctItem;
import melreRen.fragment.technical.TaColors;
import melreRen.fragment.technical.TaFragment;
import melreRen.fragment.technical.TaIdctSeclectlayout;
import melreRen.fragment.technical.TaTaskBarLayout;
import melreRen.fragment.taSetting.TaSettingDialogFragment;
import melreRen.tools.WatermarkDrawer;

import renvaTra.e.TradeColors;

import torbeVex.object.AppSettings;

import app.log.RdLog;
import app.popup.TutorialPopupWindow;

import evlanex.activity.BaseActivity;

/**
 * Serves as the chart's host and callback, and as the data host and listener for the settings
 * dialog; most host queries return fixed values or the symbol fields read in initComponents.
 */
public class TaActivity extends BaseActivity
    implements TaFragment.TaHost, TaFragment.TaCallback, TaSettingDialogFragment.TaSettingDataHost, TaSettingDialogFragment.TaSettingListener
{
    /**
     * Market/service code. 16 is both the field default and the default read from the extras, and
     * the value decides which second indicators are offered and whether the symbol id is shown.
     */
    private byte serviceId                  = 16;
    private String symbolId                 = "";
    private String symbolName               = "";
    /**
     * Indicator layouts requested by the caller. Each stays null when its extra is missing or
     * empty, and the fragment reads them through getFirstIdctItem and getSecondIdctItem.
     */
    private IdctItem firstIdctLayout        = null;
    private IdctItem secondIdctLayout       = null;

    // View Components
    private TaFragment taFragment                   = null;
    private TaTaskBarLayout taskBarLayout           = null;
    private TaIdctSeclectlayout idctSelectLayout    = null;
    private ImageButton cancelButton                = null;
    private TextView symbolNameView                 = null;
    private TextView symbolIdView                   = null;
    private TextView blankView                      = null;
    private Button modeButton                       = null;
    private ImageButton settingButton               = null;

    // Data
    private String[] mainIdctKeys       = null;
    /**
     * Parallel arrays: secondIdctKeys[i] is the key whose display label is secondIdctLabels[i],
     * and the main pair works the same way; buildSecondIdctNames rebuilds both pairs.
     */
    private String[] secondIdctKeys     = null;
    private String[] mainIdctLabels     = null;
    private String[] secondIdctLabels   = null;
    /**
     * Which list the popup picker shows: 0 means the main indicators and any other value the
     * second ones. It stays -1 until the first picker request.
     */
    private int popupMode               = -1;
    /**
     * Key to highlight when the popup opens; getSelectedIndex falls back to position 0 when this
     * key is not in the current list.
     */
    private String popupSelected        = "";

    // Interface
    private TaFragment.TaChangeListener taFragmentController    = null;
    /**
     * Set in bindControllers and null until then, which is why the forwarding methods below check
     * for null.
     */
    private TaTaskBarLayout.TaTaskBarCallback taskBarController = null;
    private TaIdctSeclectlayout.RefreshCallback idctLayoutController = null;
    /**
     * Holds the popup that is currently open; a valid selection dismisses it and clears this back
     * to null.
     */
    private HorizontalScrollPopup popupWindow = null;

    private LinearLayout symbolIdNameLayout = null;
    private RelativeLayout cancelLayout = null;

    // States
    private int volumeMode = 0;

    // For orientation
    private OrientationSwitcher orientationListener = null;
    /**
     * Gate for launchLandscape. It is set true in onResume and false in onPause or after one
     * launch, so a burst of sideways sensor readings starts the landscape screen only once.
     */
    private Boolean orientationEnabled              = true;
    /**
     * Category passed in as iCategoryNo (-1 when absent) and forwarded to the task bar, the
     * fragment and the landscape screen; a value of 0 also relabels the volume chart as AMT.
     */
    private int categoryNo = 0;


    @Override
    protected void onServiceConnected()
    {
        RdLog.debug("TaActivity","[TaActivity][alex][onMBkServiceConnected]");
        super.onServiceConnected();
    }

    @Override
    protected void onServiceDisconnected()
    {
        super.onServiceDisconnected();
        RdLog.debug("TaActivity","[TaActivity][alex][onMBkServiceDisconnected]");
    }

    // Main indicator keys and labels
    private void loadMainIdctNames()
    {
        // Copies the shared chart key and title tables so the main picker can index keys and
        // labels by the same position; chartTitles must be at least as long as chartKeys.
        this.mainIdctKeys   = new String[TaColors.chartKeys.length];
        this.mainIdctLabels = new String[TaColors.chartKeys.length];
        for (int i=0; i<this.mainIdctKeys.length; ++i)
        {
            this.mainIdctKeys[i]   = TaColors.chartKeys[i];
            this.mainIdctLabels[i] = TaColors.chartTitles[i];
        }
    }

    // Second indicator keys and labels, depending on the service and the symbol
    private void buildSecondIdctNames()     {
        // The main names are reloaded first so both pairs of arrays are current whenever the
        // second list is rebuilt.
        this.loadMainIdctNames();

        // Collects positions into TaColors.indicatorKeys and indicatorNames; the final size of
        // this list decides how many second indicators the selector and picker offer.
        ArrayList<Integer> aryIndex = new ArrayList<>();
        // indicators shown for every service
        aryIndex.add(0);
        aryIndex.add(1);
        aryIndex.add(2);
        aryIndex.add(3);
        aryIndex.add(4);
        aryIndex.add(5);
        aryIndex.add(6);
        aryIndex.add(7);
        // Worked counts: service 16 with a non-index symbol gets positions 0 to 17 (18 entries).
        // Service 16 with index #001 or #026 gets 0 to 7 plus 18 (9 entries), and any other index
        // on 16 keeps the base 8. Services 1 and 109 get 0 to 7 plus 19 (9 entries), and every
        // other service keeps 8.
        if (this.serviceId == 16) {
            if (ApiFacade.isIndexCode(this.serviceId, this.symbolId) == false)
             {
                aryIndex.add(8);
                aryIndex.add(9);
                aryIndex.add(10);
                aryIndex.add(11);
                aryIndex.add(12);
                aryIndex.add(13);
                aryIndex.add(14);
                aryIndex.add(15);
                aryIndex.add(16);
                aryIndex.add(17);
            }
            else if (this.symbolId.equals("#001") || this.symbolId.equals("#026"))  {
                 aryIndex.add(18);
            }
        }
        else if (this.serviceId == 1 || this.serviceId == 109)  {
            aryIndex.add(19);
        }

        // Keys and labels are filled in the same loop, so position i describes the same indicator
        // in both arrays.
        int iArySize = aryIndex.size();
        secondIdctKeys = new String[iArySize];
        secondIdctLabels = new String[iArySize];
        for (int i = 0; i < iArySize; ++i)
        {
            secondIdctKeys[i]= TaColors.indicatorKeys[aryIndex.get(i)];

            // index symbols and category 0 label the volume chart as amount
            if (ApiFacade.isIndexCode(this.serviceId, this.symbolId) == true || this.categoryNo ==0) {
                // Only the volume chart entry is relabelled; every other entry keeps its
                // indicatorNames label even for index symbols.
                if ( secondIdctKeys[i].equals("TA_IDCT_VOL_CHART") == true) {
                    secondIdctLabels[i] = "AMT";
                }
                else {
                    secondIdctLabels[i] = TaColors.indicatorNames[aryIndex.get(i)];
                }
            }
            else {
                secondIdctLabels[i] = TaColors.indicatorNames[aryIndex.get(i)];
            }
        }
    }

    @Override
    public int[] getOverlapColors()
    {
        // The four color getters return the TaColors arrays themselves, not copies, so every chart
        // on this host shares the same arrays.
        return TaColors.bandColors;
    }

    @Override
    public int[] getOverlapBoxColors()
    {
        return TaColors.darkBandColors;
    }

    @Override
    public int[] getUnderlapBoxColors()
    {
        return TaColors.tealGradient;
    }

    @Override
    public int[] getUnderlapColors()
    {
        return TaColors.darkGradient;
    }

    @Override
    public boolean isPortraitMode()
    {
        // Returns false whatever the actual screen orientation is.
        return false;
    }

    @Override
    public void resetVolumeMode()
    {
        // Acts only while volume mode is on: it switches back to 0, restores the button label and
        // tells the task bar. The fragment is not notified here.
        if (this.volumeMode == 1)
        {
            this.volumeMode = 0;
            this.modeButton.setText("顯示量價");
            if (this.taskBarController != null)
            {
                this.taskBarController.setVolumeMode(this.volumeMode);
            }
        }
    }

    @Override
    public boolean isAutoRefresh()
    {
        return true;
    }

    @Override
    public boolean isCriticalChart()
    {
        return false;
    }

    @Override
    public boolean isSymbolReady()
    {
        return false;
    }

    @Override
    public byte getMarketType()
    {
        return this.serviceId;
    }

    @Override
    public String getSymbolCode()
    {
        return this.symbolId;
    }

    @Override
    public SymbolObj getSymbol()
    {
        // Builds a new SymbolObj on each call from the fields that initComponents read from the
        // extras.
        return new SymbolObj(this.symbolId, this.symbolName, this.serviceId);
    }

    @Override
    public IdctItem getFirstIdctItem()
    {
        return this.firstIdctLayout;
    }
    @Override
    public IdctItem getSecondIdctItem()
    {
        return this.secondIdctLayout;
    }


    @Override
    public void notifyTaEvent()
    {
        // Shows the chart tutorial through the showOnce path, which is given the Chart2.0 key.
        this.showTutorialPopup(true,"Chart2.0", R.drawable.mbkapp_tutorial_chart);
    }

    @Override
    public void notifyTaUpdate()
    {}

    private void showSelectPopup(int mode, String idctId, Rect rect)
    {
        // The root view supplies the window size used to size the popup, and it is also the view
        // the popup is shown against.
        View 畫面 = this.getWindow().getDecorView().getRootView();
        if (畫面 == null)   {
            return;
        }

        int popupHeight = 0;
        // Worked example: a 1080x1920 portrait window gives a popup 192 px high, and a 1920x1080
        // landscape window gives 135 px. In portrait no popup is shown at all when the layout has
        // an indicator selector bar.
        if (畫面.getHeight() > 畫面.getWidth())  {   // 直向
            if (this.idctSelectLayout != null) return;

            popupHeight = 畫面.getHeight()/10;
        }
        else {   // 橫向
            popupHeight = 畫面.getHeight()/8;
        }

        // These are stored before the popup is built because the data source and select listener
        // read them to describe the list just requested.
        this.popupMode     = mode;
        this.popupSelected = idctId;

        int rectRight = rect.right;
        int rectLeft = rect.left;
        int rectBottom = rect.bottom;
        int xOffset = rectLeft;
        // Sets the popup's top edge popupHeight above the rect's bottom, so its lower edge lines
        // up with the tapped area; it starts at the rect's left and matches the rect's width. For
        // example, left 40, right 440 and bottom 900 with height 192 give a 400 px wide popup at
        // (40, 708).
        int yOffset = rectBottom- popupHeight;

        this.popupWindow = new HorizontalScrollPopup(this, popupHeight, rectRight - rectLeft);
        // Both callbacks are attached before showAtLocation, so the labels and selected index are
        // available when the popup is shown.
        this.popupWindow.bind(this.popupDataSource, this.popupSelectListener).onClose();
        this.popupWindow.showAtLocation(畫面, Gravity.LEFT|Gravity.TOP, xOffset, yOffset);
    }

    @Override
    protected void applyLayoutScale(ScaleAdapter scaleAdapter)
    {
        // All sizes here are design units that the ScaleAdapter converts, so the same numbers fit
        // different screens.
        scaleAdapter.setButtonTextSize(13.0, this.modeButton);
        scaleAdapter.setTextViewSize(13.0, this.symbolNameView);
        scaleAdapter.setTextViewSize(13.0, this.symbolIdView);

        LinearLayout.LayoutParams taskBarParams = (LinearLayout.LayoutParams) this.taskBarLayout.getLayoutParams();
        taskBarParams.height = scaleAdapter.scaleVertical(45.0);
        this.taskBarLayout.setLayoutParams(taskBarParams);

        // The indicator selector's height is only scaled when the layout has one.
        LinearLayout idctLayout = this.idctSelectLayout;
        if (idctLayout != null)
        {
            LinearLayout.LayoutParams idctParams = (LinearLayout.LayoutParams) idctLayout.getLayoutParams();
            idctParams.height = scaleAdapter.scaleVertical(40.0);
            this.idctSelectLayout.setLayoutParams(idctParams);
        }

        RelativeLayout.LayoutParams modeParams = (RelativeLayout.LayoutParams) this.modeButton.getLayoutParams();
        modeParams.height = scaleAdapter.scaleVertical(20.0);
        modeParams.width = scaleAdapter.scaleHorizontal(75.0);
        this.modeButton.setLayoutParams(modeParams);

        // Only the cancel button's width and the blank view's left margin are scaled; their other
        // dimensions come from the layout file.
        RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) this.cancelButton.getLayoutParams();
        cancelParams.width = scaleAdapter.scaleHorizontal(12.0);
        this.cancelButton.setLayoutParams(cancelParams);

        RelativeLayout.LayoutParams blankParams = (RelativeLayout.LayoutParams) this.blankView.getLayoutParams();
        blankParams.leftMargin = scaleAdapter.scaleHorizontal(9.0);
        this.blankView.setLayoutParams(blankParams);

        // the symbol id is hidden for services 1 and 109
        if (this.serviceId != 109 && this.serviceId != 1)
        {
            this.symbolIdView.setVisibility(View.VISIBLE);
        }
        else
        {
            this.symbolIdView.setVisibility(View.GONE);
        }

        scaleAdapter.applyScale(this.symbolIdNameLayout);
        scaleAdapter.applyScale(this.settingButton);
    }

    @Override
    public int getDefaultIdctIndex()
    {
        return 0;
    }
    @Override
    public boolean isDefaultFlagSet()
    {
        // Follows AppSettings isDebugRd rather than any chart-specific setting.
        return AppSettings.getInstance2(this).isDebugRd();
    }

    @Override
    public int getCategoryNo()
    {
        return this.categoryNo;
    }

    @Override
    public String getSymbolName()
    {
        return symbolName;
    }

    @Override
    public QuoteRequestQueue getQuoteQueue()
    {
        // Gives the fragment the inherited tradeController as its quote request queue.
        return this.tradeController;
    }

    @Override
    public void requestPicker(int index, String key, Rect rect)
    {
        // A picker request from the fragment carries the pane index, the current key and the
        // screen rect of the tapped area; these become popupMode, popupSelected and the popup's
        // position.
        this.showSelectPopup(index, key, rect);
    }

    @Override
    public TaTrackDetailTextViewHolder getTrackDetailViewHolder()
    {
        // No track detail holder, background color or watermark is supplied here; the fragment
        // receives null or 0 for them.
        return null;
    }

    @Override
    public int getBackgroundColor() {
      return 0;
    }

    @Override
    public WatermarkDrawer getWatermarkDrawer()
    {
        return null;
    }

    @Override
    public void onSettingConfirmed(int tabIndex, String setting)
    {
        // Passes the dialog's confirmed tab index and setting string straight to the fragment
        // controller.
        this.taFragmentController.onParameterChange(tabIndex,setting);
    }

    /**
     * Cancelling leaves the chart as it was.
     */
    @Override
    public void onSettingCancelled()
    {

    }

    @Override
    public BaseAppInfo getChartStyle()
    {
        // The app settings object also serves as the chart style source.
        return AppSettings.getInstance2(this);
    }

    @Override
    protected void bindControllers()
    {
        // Volume mode starts at 0 each time controllers are bound, matching the button label set
        // in initComponents.
        this.volumeMode = 0;

        // setListeners registers the provider and listener and returns the controller used later
        // for setVolumeMode and the state callbacks.
        this.taskBarController = this.taskBarLayout.setListeners(this.taskBarProvider, this.taskBarListener);
        this.taFragmentController = this.taFragment.getTaChangeListener();

        // The selector bar is optional in the layout; when it is absent, no selector controller is
        // created.
        if (this.idctSelectLayout != null)  {
            this.idctLayoutController = this.idctSelectLayout.bind(this.idctLayoutListener, this.idctSelectListener);
            // onReady is called after bind so the selector's listeners are in place first.
            this.idctLayoutController.onReady();
        }
    }

    // Data of the second indicator selector
    TaIdctSeclectlayout.DataProvider idctLayoutListener = new TaIdctSeclectlayout.DataProvider()
    {
        @Override
        public int getColor()
        {
            return TaColors.axisColor;
        }

        @Override
        public float getScale()
        {
            return 0.8f;
        }

        @Override
        public double getBase() {
            return 5;
        }

        @Override
        public double getSpacing()
        {
            return 11;
        }

        @Override
        public String[] getLabels()
        {
            // The selector shows the second list in the same order as secondIdctKeys, so a
            // selected position maps straight back to a key.
            return secondIdctLabels;
        }

        @Override
        public int getOffset() {
            return Color.BLACK;
        }

        @Override
        public int getIndex() {
            return -1;
        }

        // index of the current second indicator, taken from the saved preference when no layout is set
        @Override
        public int getLineCount()
        {
            int iResult = 0;
            String strKey;

            if (TaActivity.this.secondIdctLayout!=null)
            {
                strKey = secondIdctLayout.getKey();
            }
            else
            {
                String type = (ApiFacade.isIndexCode(serviceId, symbolId) == true) ? "KEY_INDEX_SECOND_IDCT" : "KEY_STOCK_SECOND_IDCT";
                strKey = AppSettings.getInstance2(TaActivity.this).getDefaultPrefs().getString(type, "TA_IDCT_VOL_CHART");
            }

            iResult = Arrays.asList(secondIdctKeys).indexOf(strKey);

            // A key that is not in the current list, such as a saved indicator this service does
            // not offer, falls back to the first entry.
            if (iResult==-1)
            {
                iResult = 0;
            }

            return iResult;
        }

        @Override
        public Boolean isVisible()
        {
            return true;
        }
    };

    TaIdctSeclectlayout.PositionListener idctSelectListener = new TaIdctSeclectlayout.PositionListener()
    {
        @Override
        public void onPositionSelected(int selectedIndex)
        {
            // An out-of-range position still notifies the fragment, with an empty id.
            String idctId = "";

            if ((selectedIndex >= 0) && (selectedIndex < TaActivity.this.secondIdctKeys.length))
            {
                idctId = TaActivity.this.secondIdctKeys[selectedIndex];
            }

            if (TaActivity.this.taFragmentController != null)
            {
                // The selector always targets pane 1.
                TaActivity.this.taFragmentController.onIndicatorSelected(1, idctId);
            }
        }
    };

    // 指標選單設定
    HorizontalScrollPopup.DataSource popupDataSource = new HorizontalScrollPopup.DataSource()
    {
        @Override
        public int getBackgroundColor()
        {
            return Color.BLACK;
        }

        @Override
        public float getAlpha()
        {
            return 0.8f;
        }

        @Override
        public double getCount()
        {
            // The visible item count is the list length capped at 5: an 18-entry stock list shows
            // 5 at a time, while a 3-entry list would show 3.
            String[] labels = (popupMode == 0) ? mainIdctLabels : secondIdctLabels;

            if (labels.length >= 5)
            {
                return 5;
            }
            else
            {
                return labels.length;
            }
        }

        @Override
        public double getTextSize()
        {
            return 12;
        }

        @Override
        public int getSelectedIndex()
        {
            // Looks up popupSelected among the keys of the list being shown; a key that is not
            // found selects position 0.
            List<String> layouts = (TaActivity.this.popupMode == 0) ? Arrays.asList(TaActivity.this.mainIdctKeys) : Arrays.asList(TaActivity.this.secondIdctKeys);
            int idx = layouts.indexOf(TaActivity.this.popupSelected);

            return (idx == -1) ? 0 : idx;
        }

        @Override
        public Boolean isEnabled()
        {
            // Returns false only for the main list (popupMode 0).
            if (TaActivity.this.popupMode==0)
            {
                return false;
            }
            return true;
        }

        @Override
        public int getNormalColor()
        {
            return TaColors.axisColor;
        }

        @Override
        public String[] getLabels()
        {
            return (TaActivity.this.popupMode == 0) ? mainIdctLabels : secondIdctLabels;
        }

        @Override
        public int getSelectedColor()
        {
            return -1;
        }
    };

    HorizontalScrollPopup.SelectListener popupSelectListener = new HorizontalScrollPopup.SelectListener()
    {
        @Override
        public void onSelect(int selectedIndex)
        {
            // Picks the key array that matches the open list, so the tapped position maps to the
            // entry the popup labelled.
            String[] layouts = (TaActivity.this.popupMode == 0) ? TaActivity.this.mainIdctKeys : TaActivity.this.secondIdctKeys;

            // Positions outside the array are ignored completely and the popup stays open.
            if ((selectedIndex >= 0) && (selectedIndex < layouts.length))
            {
                String idctId = layouts[selectedIndex];

                if (TaActivity.this.taFragmentController != null)
                {
                    // popupMode is passed as the pane index: a main-list choice goes to pane 0,
                    // and a second-list choice goes to the pane the picker was requested for.
                    TaActivity.this.taFragmentController.onIndicatorSelected(TaActivity.this.popupMode, idctId);
                }
                if (TaActivity.this.popupWindow != null)
                {
                    // The popup is dismissed and the field cleared only after a valid choice.
                    TaActivity.this.popupWindow.dismiss();
                    TaActivity.this.popupWindow = null;
                }
            }
        }
    };


    @Override
    protected void showTutorialPopup(boolean showOnce, String key, int drawableId)
    {
        // Any earlier tutorial window is dismissed first, so only one is on screen at a time.
        if (this.tutorialPopup != null)
        {
            this.tutorialPopup.dismiss();
            this.tutorialPopup = null;
        }

            this.tutorialPopup = new TutorialPopupWindow(this, R.layout.mbkapp_layout_popup_close_top);
            this.tutorialPopup.setAnimationStyle(R.style.style_tutorial_popup_anim);

            this.tutorialPopup.setCountDown(20, false);

            // showOnce takes the key; the other branch shows the tutorial against the root layout
            // without one.
            if (showOnce)
            {
                this.tutorialPopup.showOnce(key, R.id.linearLayout_Root, drawableId);
            }
            else
            {
                this.tutorialPopup.showForAnchor(R.id.linearLayout_Root, drawableId);
            }


    }

    @Override
    public void onTaStateChanged(int idx)
    {
        // The three fragment callbacks here only relay to the task bar, and they are dropped until
        // bindControllers has set its controller.
        if (this.taskBarController != null)
        {
            RdLog.debug("TaActivity", "[TaActivity][alex][SetTaDataModeChange]");
            this.taskBarController.onTaStateChanged(idx);
        }
    }

    @Override
    public void onPeriodSeriesChanged(PeriodSeries periodSeries)
    {
        if (this.taskBarController != null)
        {
            this.taskBarController.onPeriodSeriesChanged(periodSeries);
        }
    }

    @Override
    public void onIndicatorToggled(int iServiceID, boolean isTracking)
    {
        if (this.taskBarController!=null)
        {
            this.taskBarController.onIndicatorToggled(iServiceID, isTracking);
        }
    }

    // Provider, provide current Symbol to render
    TaTaskBarLayout.TaSymbolProvider taskBarProvider = new TaTaskBarLayout.TaSymbolProvider()
    {

        @Override
        public boolean isEmbeddedMode()
        {
            return false;
        }

        @Override
        public int getCategoryNo(SymbolEntry aclSymbolEntry)
        {

            // Every entry gets the same category; the symbol argument is ignored.
            int iListPageID = 0;
            iListPageID = TaActivity.this.categoryNo;

            return iListPageID;
        }


    };

    TaTaskBarLayout.TaModeListener taskBarListener = new TaTaskBarLayout.TaModeListener()
    {
        // Series changes are ignored and no series keys are offered, so only period mode changes
        // reach the fragment.
        @Override
        public void onSeriesChanged(String netUnit, int btnIndex)
        {
        }

        @Override
        public String[] getSeriesKeys()
        {
            return new String[] {};
        }

        @Override
        public void onModeChanged(int iPeriodEnum)
        {
            if (taFragmentController!=null)
            {
                taFragmentController.onTaskBarModeChanged(iPeriodEnum);
            }

        }
    };


    @Override
    protected int getLayoutId()
    {
        return R.layout.mbkapp_layout_activity_stock_ta;
    }

    @Override
    protected void initComponents()
    {

        RdLog.debug("TaActivity","[TaActivity][alex][initialLayoutComponent]");

        final Bundle extras = this.getIntent().getExtras();

        // With no extras the method returns at once: every symbol field keeps its default and no
        // view is looked up.
        if (extras == null)
        {
            return;
        }
        // Each extra has a default: service 16, empty symbol id and name, ratios 2 and 1 for the
        // two panes, and category -1.
        this.serviceId                  = extras.getByte("ServiceID",  (byte) 16 );

        this.symbolId                   = extras.getString("SymbolID", "");

        this.symbolName                 = extras.getString("SymbolName","");
        String strMainIdctLayoutId       = extras.getString("FirstIdctLayoutId", "");
        String strSecondIdctLayoutId     = extras.getString("SecondIdctLayoutId", "");
        final int iFirstIdctLayoutRatio  = extras.getInt("FirstIdctLayoutRatio", 2);
        final int iSecondIdctLayoutRatio = extras.getInt("SecondIdctLayoutRatio", 1);
        this.categoryNo = extras.getInt("iCategoryNo", -1);

		// An empty layout id leaves that pane's item null; otherwise the id is paired with its
		// ratio, which is 2:1 between the panes by default.
		if (strMainIdctLayoutId.length() <= 0)
        {
            this.firstIdctLayout = null;
        }
		else
        {
            this.firstIdctLayout = new IdctItem(strMainIdctLayoutId, iFirstIdctLayoutRatio);
        }
        if (strSecondIdctLayoutId.length() <= 0)
        {
            this.secondIdctLayout = null;
        }
        else
        {
            this.secondIdctLayout = new IdctItem(strSecondIdctLayoutId, iSecondIdctLayoutRatio);
        }
        // Runs only after serviceId, symbolId and categoryNo are set, because all three decide
        // which second indicators and labels are built.
        this.buildSecondIdctNames();

        this.cancelButton = (ImageButton)this.findViewById(R.id.imbtnCancel);
        // Cancel, the blank area, the cancel layout, the symbol name and the symbol id all share
        // clickListener, which closes the screen for any of them.
        this.cancelButton.setOnClickListener(this.clickListener);

        this.blankView = (TextView)this.findViewById(R.id.tv_blank);
        this.blankView.setOnClickListener(this.clickListener);

        this.cancelLayout = (RelativeLayout) this.findViewById(R.id.rl_cancel);
        this.cancelLayout.setOnClickListener(this.clickListener);

        this.symbolNameView = (TextView)this.findViewById(R.id.tv_symbol_name);
        this.symbolNameView.setText(this.symbolName);
        this.symbolNameView.setOnClickListener(this.clickListener);

        this.symbolIdView = (TextView)this.findViewById(R.id.tv_symbol_id);
        this.symbolIdView.setText(this.symbolId+" ");
        this.symbolIdView.setOnClickListener(this.clickListener);

        this.settingButton = (ImageButton) this.findViewById(R.id.imbtnSetting);
        this.settingButton.setOnClickListener(this.clickListener);

        // Service 122 draws the symbol name and id in cyan.
        if (this.serviceId == 122)
        {
            this.symbolNameView.setTextColor(TradeColors.CYAN);
            this.symbolIdView.setTextColor(TradeColors.CYAN);
        }

        this.modeButton = (Button)this.findViewById(R.id.btn_mode);
        this.modeButton.setOnClickListener(this.clickListener);
        this.modeButton.setText("顯示量價");

        this.taskBarLayout = (TaTaskBarLayout)this.findViewById(R.id.layout_tataskbar);
        this.idctSelectLayout = (TaIdctSeclectlayout)this.findViewById(R.id.layout_taidctselectlayout);
        // The fragment is only created here; registerFragment puts it in the frame.
        this.taFragment = new TaFragment();

        this.symbolIdNameLayout = (LinearLayout) this.findViewById(R.id.ll_symbol_id_name);

        // The listener is created here but is enabled only in onResume.
        orientationListener = new OrientationSwitcher(this);
    }


    @Override
    protected void registerFragment(FragmentManager fm)
    {
        RdLog.debug("TaActivity","[TaActivity][alex][registerFragmentAndMBkView]");
        FragmentTransaction ftTran = fm.beginTransaction();
        // replace tags the fragment with its toString value and removes whatever was already in
        // frameLayout_ta.
        Fragment fragment = taFragment;
        {
            ftTran.replace(R.id.frameLayout_ta, fragment, fragment.toString());
        }
        ftTran.commit();
    }

    @Override
    protected boolean handleMessage(Message message)
    {
        // Returns false for every message, so none are handled here.
        return false;
    }


    @Override
    public SharedPreferences getPreferences()
    {
        return AppSettings.getInstance2(this).getDefaultPrefs();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true with nothing added shows an empty options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume resets volume mode to 0 and pushes that to both controllers, so coming back
        // to this screen starts with volume off.
        this.volumeMode = 0;
        this.modeButton.setText("顯示量價");

        if (this.taskBarController != null)
        {
            this.taskBarController.setVolumeMode(this.volumeMode);
        }

        if (this.taFragmentController != null)
        {
            this.taFragmentController.setVolumeMode(this.volumeMode);
        }

        // Re-enables the one-shot landscape switch that onPause or a previous launch turned off.
        this.orientationEnabled = Boolean.TRUE;
        this.orientationListener.enable();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Disabling here keeps sideways readings from launching the landscape screen while this
        // one is in the background.
        this.orientationEnabled = false;
        this.orientationListener.disable();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Writes TA_IDCT_UNCHANGE=true to the default preferences whenever state is saved; commit
        // writes synchronously.
        SharedPreferences.Editor aclEditor = AppSettings.getInstance2(this).getDefaultPrefs().edit();
        aclEditor.putBoolean("TA_IDCT_UNCHANGE",true);
        aclEditor.commit();
    }

    protected void onTaCreditReady()
    {
    }

    // K lines came in: the chart reads them
    @Override
    public void onPriceChange(byte market, String symbol, int time)
    {
        // Both data callbacks ignore their arguments and only ask the fragment to reload.
        if (this.taFragmentController != null)
            this.taFragmentController.onDataLoaded();
    }

    // a data type's daily figures came in: the indicator panes read them
    @Override
    public void onPositionUpdate(SequencedPacket packet)
    {
        if (this.taFragmentController != null)
            this.taFragmentController.onDataLoaded();
    }

    // Opens the landscape chart when the device is turned sideways
    class OrientationSwitcher extends OrientationEventListener
    {
        public OrientationSwitcher(Context context)
        {
            super(context);
        }

        @Override
        public void onOrientationChanged(int rotation)
        {
            // Accepts readings within 20 degrees of 90 or 270, meaning the device is on either
            // side. For example, 85 or 280 switches screens, while 0, 45 or 180 do not, and
            // ORIENTATION_UNKNOWN (-1) never matches.
            if ((rotation >= 70) && (rotation <= 110) ||
                (rotation >= 250) && (rotation <= 290))
            {
                launchLandscape(TaLandscapeActivity.class);
                // The listener is turned off after the first match, and onResume enables it again.
                orientationListener.disable();
            }
        }

        private void launchLandscape(Class<?> ActClass)
        {
            // orientationEnabled keeps the launch to one even if more events arrive before disable
            // takes effect.
            if (orientationEnabled==false)
            {
                return;
            }
            orientationEnabled = false;

            final Intent intent = new Intent(TaActivity.this, ActClass);
            // Only the service, symbol and category are passed on; no indicator layout ids are put
            // in the Intent.
            intent.putExtra("ServiceID", serviceId);
            intent.putExtra("SymbolID", symbolId);
            intent.putExtra("SymbolName", symbolName);
            intent.putExtra("iCategoryNo", categoryNo);
            TaActivity.this.startActivity(intent);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View V)
        {
            // Any of the five header views closes the activity.
            if (TaActivity.this.cancelButton.getId()==V.getId() || TaActivity.this.blankView.getId()==V.getId() ||  TaActivity.this.cancelLayout.getId()==V.getId()|| TaActivity.this.symbolIdView.getId()==V.getId() ||TaActivity.this.symbolNameView.getId()==V.getId())
            {
                TaActivity.this.finish();
            }
            else if (R.id.btn_mode==V.getId())
            {
                // Switches between 0 and 1, changes the button label to match, then informs both
                // the task bar and the fragment.
                if (TaActivity.this.volumeMode==0)
                {
                    TaActivity.this.volumeMode=1;
                    TaActivity.this.modeButton.setText("關閉量價");
                }
                else
                {
                    TaActivity.this.volumeMode=0;
                    TaActivity.this.modeButton.setText("顯示量價");
                }

                if (TaActivity.this.taskBarController!=null)
                {
                    TaActivity.this.taskBarController.setVolumeMode(TaActivity.this.volumeMode);
                }
                if (TaActivity.this.taFragmentController!=null)
                {
                    TaActivity.this.taFragmentController.setVolumeMode(TaActivity.this.volumeMode);
                }
            }
            else if (V.getId()== R.id.imbtnSetting)
            {
                FragmentManager fm = TaActivity.this.getSupportFragmentManager();
                TaSettingDialogFragment dialog = TaSettingDialogFragment.newInstance();

                Bundle args = new Bundle();
                // The dialog receives the fragment's current main and second layout ids from
                // positions 0 and 1 of getLayoutIds; its result returns through
                // onSettingConfirmed.
                args.putString("KEY_MAIN_ID", TaActivity.this.taFragmentController.getLayoutIds()[0]);
                args.putString("KEY_SECOND_ID", TaActivity.this.taFragmentController.getLayoutIds()[1]);
                dialog.setArguments(args);

                dialog.show(fm, dialog.toString());
            }
        }
    };

}
