/*
 * Shows two periods of a stock's ratio figures side by side, for the symbol supplied by a parent
 * fragment or host activity that implements StockSymbolProvider. onQuoteUpdated reads that symbol,
 * asks quoteListener for data, hides the table behind resultText and starts a 10 second timer.
 * Either onRatioInfoLoaded or that timer brings the table back, while onRatioInfoFailed leaves
 * resultText showing a no-data message. refreshTimer is the state these paths share: starting,
 * loading, failing and refreshing each cancel any pending timer first, so at most one timeout is
 * pending. bindData and the data callbacks use the views looked up in initViews, so they rely on
 * it having run; bindData only scales text, divider heights and row layouts.
 */
package melreRen.fragment.stockAnalysis;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.log.RdLog;
import app.event.base.ScaleAdapter;
import app.model.RatioInfo;
import app.res.IdResources;
import app.res.LayoutRes;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.Timer;
import java.util.TimerTask;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.tools.FixScrollView;

/**
 * 個股資訊. SSRQ
 * 展示 個股的詳細資料
 */
public class StockSsrqFragment extends BaseQuoteLayoutFragment implements
        GestureDetector.OnGestureListener, View.OnTouchListener {

    /**
     * Lets a parent fragment or the host activity supply the stock whose ratios are shown;
     * getSymbol may return null, in which case onQuoteUpdated sends no request.
     */
    public interface StockSymbolProvider {
        SymbolObj getSymbol();
    }

    /**
     * Row headings of the table; this class never sets their text, it only scales them in
     * bindData.
     */
    private TextView itemText;
    private TextView profitAbilityText;
    private TextView pmText;
    private TextView omText;
    private TextView bcText;
    private TextView prText;
    private TextView roaText;
    private TextView roeText;
    private TextView rpsText;
    private TextView epsText;
    private TextView operationAbilityText;
    private TextView atText;
    private TextView natText;
    private TextView rgText;
    private TextView dpAbilityText;
    private TextView rtrText;
    private TextView itrText;
    /**
     * Values for the newer period, filled from the first* fields of RatioInfo; thisYqText holds
     * the period label such as 16Q1.
     */
    private TextView thisYqText;
    private TextView thisPmText;
    private TextView thisOmText;
    private TextView thisBcText;
    private TextView thisPrText;
    private TextView thisRoaText;
    private TextView thisRoeText;
    private TextView thisRpsText;
    private TextView thisEpsText;
    private TextView thisAtText;
    private TextView thisNatText;
    private TextView thisRgText;
    private TextView thisRtrText;
    private TextView thisItrText;
    /**
     * Values for the older period, filled from the second* fields, each paired with the same
     * metric as its this* counterpart.
     */
    private TextView lastYqText;
    private TextView lastPmText;
    private TextView lastOmText;
    private TextView lastBcText;
    private TextView lastPrText;
    private TextView lastRoaText;
    private TextView lastRoeText;
    private TextView lastRpsText;
    private TextView lastEpsText;
    private TextView lastAtText;
    private TextView lastNatText;
    private TextView lastRgText;
    private TextView lastRtrText;
    private TextView lastItrText;

    private FixScrollView scrollView;
    /**
     * Set in onAttach and cleared in onDetach; while it is null, onQuoteUpdated does nothing.
     */
    private StockSymbolProvider symbolProvider;
    /**
     * Id of the most recently requested symbol, passed straight to loadWeeklyChart; empty until
     * the first request.
     */
    private String currentSymbolId = "";

    // 等待回應逾時後切回資料畫面的 timer
    private Timer refreshTimer = null;

    /**
     * Built in initViews with this fragment as listener; null before that, so onTouch relies on
     * initViews having run.
     */
    private GestureDetector gestureDetector = null;

    /**
     * Message view shown instead of the table while waiting or after a failure; setTopVisible
     * never leaves it and topLayout visible together.
     */
    private TextView resultText = null;

    private TextView roeAfterText = null;
    private TextView epsLastsText = null;
    private TextView atTimesText = null;
    private TextView natTimesText = null;
    private TextView rtrTimesText = null;
    private TextView itrTimesText = null;

    /**
     * Container of the ratio table; setTopVisible toggles it against resultText.
     */
    private LinearLayout topLayout = null;

    /**
     * Divider views whose layout heights bindData scales vertically.
     */
    private View verticalDividerOne = null;
    private View verticalDividerTwo = null;

    /**
     * Rows passed to scaleUtil.applyScale in bindData.
     */
    private LinearLayout layout8 = null;
    private LinearLayout layout10 = null;
    private LinearLayout layout12 = null;
    private LinearLayout layout13 = null;
    private LinearLayout layout16 = null;
    private LinearLayout layout17 = null;

    /**
     * true shows the table and hides the message; false does the opposite. GONE rather than
     * INVISIBLE means the hidden view takes no space in the layout.
     */
    private void setTopVisible(boolean visible) {
        if (!visible) {
            resultText.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);

        } else {
            resultText.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Schedules one one-shot task 10 seconds out (10 * 1000 ms) that shows the table again even if
     * no data has arrived. Any earlier timer is cancelled first, so repeated calls keep only the
     * newest timeout: a call at 0 s and another at 4 s means the table returns at 14 s, not 10 s.
     */
    private void startRefreshTimer() {
        cancelRefreshTimer();
        // A new Timer is made each time because a cancelled Timer cannot schedule further tasks.
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // TimerTask runs on the Timer's own thread. Views may only be touched on the UI
                // thread, hence the hop through runOnUiThread. When getActivity() returns null, nothing is
                // posted and the layout stays as it is.
                if (getActivity() == null) return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTopVisible(true);
                    }
                });
            }
        }, 10 * 1000);
    }

    /**
     * Timer.cancel discards tasks that have not yet run; nulling the field makes later calls
     * return at the null check.
     */
    private void cancelRefreshTimer() {
        if (refreshTimer == null) return;
        refreshTimer.cancel();
        refreshTimer = null;
    }

    @Override
    public void onRatioInfoFailed() {

        // The pending timeout timer is cancelled here, so it cannot later switch back to the data
        // layout and hide this message.
        cancelRefreshTimer();
        RdLog.error("RDLOG", "[StockSSRQFragment][onRequestStockAnalysisSSRQError]");
        // The message is set before setTopVisible(false) so resultText appears already carrying
        // it.
        resultText.setText("查無資料！");
        setTopVisible(false);
    }

    // ===================== Lifecycle =====================
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked first and the context second, so a host activity that
        // implements the interface replaces a parent fragment that also does; if neither does,
        // symbolProvider keeps its current value.
        Fragment parent = getParentFragment();
        if (parent instanceof StockSymbolProvider) {
            this.symbolProvider = (StockSymbolProvider) parent;
        }
        // 如果 attach 的是 Activity 且實作此介面，也相容
        if (context instanceof StockSymbolProvider) {
            this.symbolProvider = (StockSymbolProvider) context;
        }
    }

    // ===================== Template hooks =====================
    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_stock_analysis_ssrq;
    }

    /**
     * Empty: this fragment adds nothing to a toolbar.
     */
    @Override
    protected void initToolbar(androidx.fragment.app.FragmentManager supportFragmentManager, View root) {
    }

    @Override
    protected void initViews(LayoutInflater inflater, View root) {

        // The fragment itself is the OnGestureListener; every callback below returns false, so the
        // detector reports gestures as not handled.
        gestureDetector = new GestureDetector(this);

        scrollView = root.findViewById(IdResources.fixScrollView_ssrq);
        scrollView.setGestureDetector(gestureDetector);

        itemText = root.findViewById(IdResources.ssrq_item);
        profitAbilityText = root.findViewById(IdResources.ssrq_profitAbility);
        pmText = root.findViewById(IdResources.ssrq_pm);
        omText = root.findViewById(IdResources.ssrq_om);
        bcText = root.findViewById(IdResources.ssrq_bc);
        prText = root.findViewById(IdResources.ssrq_pr);
        roaText = root.findViewById(IdResources.ssrq_roa);
        roeText = root.findViewById(IdResources.ssrq_roe);
        rpsText = root.findViewById(IdResources.ssrq_r_p_s);
        epsText = root.findViewById(IdResources.ssrq_e_p_s);
        operationAbilityText = root.findViewById(IdResources.ssrq_operationAbility);
        atText = root.findViewById(IdResources.ssrq_at);
        natText = root.findViewById(IdResources.ssrq_nat);
        rgText = root.findViewById(IdResources.ssrq_r_g);
        dpAbilityText = root.findViewById(IdResources.ssrq_dpAbitlity);
        rtrText = root.findViewById(IdResources.ssrq_r_t_r);
        itrText = root.findViewById(IdResources.ssrq_i_t_r);

        // The pairing of views to metrics is by id name, so adding a metric means adding its this*
        // and last* lookups here, in bindData and in onRatioInfoLoaded.
        thisYqText = root.findViewById(IdResources.textView_ssrq_thisyq);
        thisAtText = root.findViewById(IdResources.textView_ssrq_this_a_t);
        thisBcText = root.findViewById(IdResources.textView_ssrq_this_bc);
        thisEpsText = root.findViewById(IdResources.textView_ssrq_this_e_p_s);
        thisItrText = root.findViewById(IdResources.textView_ssrq_this_i_t_r);
        thisNatText = root.findViewById(IdResources.textView_ssrq_this_na_t);
        thisOmText = root.findViewById(IdResources.textView_ssrq_this_om);
        thisPmText = root.findViewById(IdResources.textView_ssrq_this_pm);
        thisPrText = root.findViewById(IdResources.textView_ssrq_this_pr);
        thisRtrText = root.findViewById(IdResources.textView_ssrq_this_r_t_r);
        thisRoeText = root.findViewById(IdResources.textView_ssrq_this_r_o_e);
        thisRoaText = root.findViewById(IdResources.textView_ssrq_this_r_o_a);
        thisRgText = root.findViewById(IdResources.textView_ssrq_this_r_g);
        thisRpsText = root.findViewById(IdResources.textView_ssrq_this_r_p_s);

        lastYqText = root.findViewById(IdResources.textView_ssrq_lastyq);
        lastAtText = root.findViewById(IdResources.textView_ssrq_last_a_t);
        lastBcText = root.findViewById(IdResources.textView_ssrq_last_bc);
        lastEpsText = root.findViewById(IdResources.textView_ssrq_last_e_p_s);
        lastItrText = root.findViewById(IdResources.textView_ssrq_last_i_t_r);
        lastNatText = root.findViewById(IdResources.textView_ssrq_last_na_t);
        lastOmText = root.findViewById(IdResources.textView_ssrq_last_om);
        lastPmText = root.findViewById(IdResources.textView_ssrq_last_pm);
        lastPrText = root.findViewById(IdResources.textView_ssrq_last_pr);
        lastRtrText = root.findViewById(IdResources.textView_ssrq_last_r_t_r);
        lastRoeText = root.findViewById(IdResources.textView_ssrq_last_r_o_e);
        lastRoaText = root.findViewById(IdResources.textView_ssrq_last_r_o_a);
        lastRgText = root.findViewById(IdResources.textView_ssrq_last_r_g);
        lastRpsText = root.findViewById(IdResources.textView_ssrq_last_r_p_s);

        roeAfterText = root.findViewById(IdResources.ssrq_roe_after);
        epsLastsText = root.findViewById(IdResources.ssrq_e_p_s_lasts);
        atTimesText  = root.findViewById(IdResources.ssrq_at_times);
        natTimesText = root.findViewById(IdResources.ssrq_nat_times);
        rtrTimesText = root.findViewById(IdResources.ssrq_r_t_r_times);
        itrTimesText = root.findViewById(IdResources.ssrq_i_t_r_times);

        // setTopVisible dereferences both resultText and topLayout and is called from every data
        // path, so both must be found here.
        resultText = root.findViewById(IdResources.textview_ressrq);

        topLayout = root.findViewById(IdResources.linearLayoutTop);

        verticalDividerOne = root.findViewById(IdResources.verticalDiv1);
        verticalDividerTwo = root.findViewById(IdResources.verticalDiv2);

        layout8 = root.findViewById(IdResources.linearLayout8_1);
        layout10 = root.findViewById(IdResources.linearLayout10_1);
        layout12 = root.findViewById(IdResources.linearLayout12_1);
        layout13 = root.findViewById(IdResources.linearLayout13_1);
        layout16 = root.findViewById(IdResources.linearLayout16_1);
        layout17 = root.findViewById(IdResources.linearLayout17_1);
    }

    /**
     * Empty: no listeners are attached here.
     */
    @Override
    protected void initListeners(View root) {
    }

    /**
     * Empty: the request is made from onQuoteUpdated instead.
     */
    @Override
    protected void onQuoteDataReady() {
    }

    @Override
    protected void onQuoteUpdated() {

        // Without a provider or symbol, no request is sent and no timer is started. After onDetach()
        // clears the provider, this always returns early.
        if (symbolProvider == null) return;
        if (symbolProvider.getSymbol() == null) return;

        // getSymbol is called a second time here; the null check above only holds if the provider
        // returns the same symbol on each call.
        currentSymbolId = symbolProvider.getSymbol().getSymbolId();

        // The table is hidden while waiting. It comes back either when onRatioInfoLoaded delivers data or
        // when the 10 second timeout fires.
        quoteListener.loadWeeklyChart(currentSymbolId);
        setTopVisible(false);
        // Calling onQuoteUpdated again, for instance for another symbol, restarts the 10 second
        // window.
        startRefreshTimer();

    }

    /**
     * Cancels the pending timeout so it cannot show the table again after the refresh, then asks
     * quoteListener to release the loader used by loadWeeklyChart.
     */
    @Override
    protected void onQuoteRefresh() {
        cancelRefreshTimer();
        quoteListener.releaseWeeklyLoader();
    }

    @Override
    protected void bindData(View root, ScaleAdapter scaleUtil) {

        //layout , 分隔線的拉伸
        verticalDividerOne.getLayoutParams().height = scaleUtil.scaleVertical(verticalDividerOne.getLayoutParams().height);
        // Each height is replaced in place by its scaled value, so the scaling starts from
        // whatever height the layout params hold when bindData is called.
        verticalDividerTwo.getLayoutParams().height = scaleUtil.scaleVertical(verticalDividerTwo.getLayoutParams().height);

        // 文字拉伸

        scaleUtil.scaleTextView(itemText);
        scaleUtil.scaleTextView(profitAbilityText);
        scaleUtil.scaleTextView(pmText);
        scaleUtil.scaleTextView(omText);
        scaleUtil.scaleTextView(bcText);
        scaleUtil.scaleTextView(prText);
        scaleUtil.scaleTextView(roaText);
        scaleUtil.scaleTextView(roeText);
        scaleUtil.scaleTextView(rpsText);
        scaleUtil.scaleTextView(epsText);

        scaleUtil.scaleTextView(operationAbilityText);
        scaleUtil.scaleTextView(atText);
        scaleUtil.scaleTextView(natText);
        scaleUtil.scaleTextView(rgText);
        scaleUtil.scaleTextView(dpAbilityText);
        scaleUtil.scaleTextView(rtrText);
        scaleUtil.scaleTextView(itrText);

        // The extra label views are scaled like the headings, though this class never sets their
        // text.
        scaleUtil.scaleTextView(roeAfterText);
        scaleUtil.scaleTextView(epsLastsText);
        scaleUtil.scaleTextView(atTimesText);
        scaleUtil.scaleTextView(natTimesText);
        scaleUtil.scaleTextView(rtrTimesText);
        scaleUtil.scaleTextView(itrTimesText);

        scaleUtil.scaleTextView(thisYqText);
        scaleUtil.scaleTextView(thisAtText);
        scaleUtil.scaleTextView(thisBcText);
        scaleUtil.scaleTextView(thisEpsText);
        scaleUtil.scaleTextView(thisItrText);
        scaleUtil.scaleTextView(thisNatText);
        scaleUtil.scaleTextView(thisOmText);
        scaleUtil.scaleTextView(thisPmText);
        scaleUtil.scaleTextView(thisPrText);
        scaleUtil.scaleTextView(thisRtrText);
        scaleUtil.scaleTextView(thisRoeText);
        scaleUtil.scaleTextView(thisRoaText);
        scaleUtil.scaleTextView(thisRgText);
        scaleUtil.scaleTextView(thisRpsText);

        scaleUtil.scaleTextView(lastYqText);
        scaleUtil.scaleTextView(lastAtText);
        scaleUtil.scaleTextView(lastBcText);
        scaleUtil.scaleTextView(lastEpsText);
        scaleUtil.scaleTextView(lastItrText);
        scaleUtil.scaleTextView(lastNatText);
        scaleUtil.scaleTextView(lastOmText);
        scaleUtil.scaleTextView(lastPmText);
        scaleUtil.scaleTextView(lastPrText);
        scaleUtil.scaleTextView(lastRtrText);
        scaleUtil.scaleTextView(lastRoeText);
        scaleUtil.scaleTextView(lastRoaText);
        scaleUtil.scaleTextView(lastRgText);
        scaleUtil.scaleTextView(lastRpsText);

        scaleUtil.applyScale(layout8);
        scaleUtil.applyScale(layout10);
        scaleUtil.applyScale(layout12);
        scaleUtil.applyScale(layout13);
        scaleUtil.applyScale(layout16);
        scaleUtil.applyScale(layout17);

    }

    // =====================  行情事件 =====================
    @Override
    public void onRatioInfoLoaded(RatioInfo info) {

        cancelRefreshTimer();
        // Cancelling first stops the timeout from firing later and touching the layout again; the
        // table is shown before any field is checked, so it appears even when every field is null.
        setTopVisible(true);

        // info itself must be non-null, because only its fields are checked. A null field skips
        // setText, so that view keeps whatever it showed before, such as a value from an earlier
        // symbol.
        if(info.firstPeriod != null){

            String thisYq = "";
            // A period shorter than five characters throws inside subSequence and the catch leaves
            // thisYq empty, so the label is cleared: 2016 gives an empty label, not 16Q.
            // Characters after the fifth are ignored, so 201612 gives 16Q1.
            try {

                // 第 3~4 字為年份、第 5 字為季別，例：20161 -> 16Q1
                thisYq = info.firstPeriod.subSequence(2,4) + "Q" + info.firstPeriod.subSequence(4,5);
            }catch(Exception e){}

            thisYqText.setText(thisYq);
        }

        // Each first* field goes to the this* view of its metric, Act014 to at, Yld008 to bc and
        // so on; this field-to-view pairing exists only in these blocks.
        if(info.firstAct014 != null){
            thisAtText.setText(info.firstAct014);
        }

        if(info.firstYld008 != null){
            thisBcText.setText(info.firstYld008);
        }

        if(info.firstSrf008 != null){
            thisEpsText.setText(info.firstSrf008);
        }

        if(info.firstAct010 != null){
            thisItrText.setText(info.firstAct010);
        }

        if(info.firstMkt009 != null){
            thisNatText.setText(info.firstMkt009);
        }

        if(info.firstYld002 != null){
            thisOmText.setText(info.firstYld002);
        }

        if(info.firstYld001 != null){
            thisPmText.setText(info.firstYld001);
        }

        if(info.firstYld011 != null){
            thisPrText.setText(info.firstYld011);
        }

        if(info.firstAct009 != null){
            thisRtrText.setText(info.firstAct009);
        }

        if(info.firstYld016 != null){
            thisRoeText.setText(info.firstYld016);
        }

        if(info.firstYld015 != null){
            thisRoaText.setText(info.firstYld015);
        }

        if(info.firstMkt001 != null){
            thisRgText.setText(info.firstMkt001);
        }

        if(info.firstSrf010 != null){
            thisRpsText.setText(info.firstSrf010);
        }

        // Same parsing as for the newer period: 20154 becomes 15Q4, and a string under five
        // characters clears the label.
        if(info.secondPeriod != null){

            String lastYq = "";
            try {
                lastYq = info.secondPeriod.subSequence(2,4) + "Q" + info.secondPeriod.subSequence(4,5);
            }catch(Exception e){}

            lastYqText.setText(lastYq);
        }

        // second* fields mirror the first* ones above, each going to the last* view of the same
        // metric.
        if(info.secondAct014 != null){
            lastAtText.setText(info.secondAct014);
        }

        if(info.secondYld008 != null){
            lastBcText.setText(info.secondYld008);
        }

        if(info.secondSrf008 != null){
            lastEpsText.setText(info.secondSrf008);
        }

        if(info.secondAct010 != null){
            lastItrText.setText(info.secondAct010);
        }

        if(info.secondMkt009 != null){
            lastNatText.setText(info.secondMkt009);
        }

        if(info.secondYld002 != null){
            lastOmText.setText(info.secondYld002);
        }

        if(info.secondYld001 != null){
            lastPmText.setText(info.secondYld001);
        }

        if(info.secondYld011 != null){
            lastPrText.setText(info.secondYld011);
        }

        if(info.secondAct009 != null){
            lastRtrText.setText(info.secondAct009);
        }

        if(info.secondYld016 != null){
            lastRoeText.setText(info.secondYld016);
        }

        if(info.secondYld015 != null){
            lastRoaText.setText(info.secondYld015);
        }

        if(info.secondMkt001 != null){
            lastRgText.setText(info.secondMkt001);
        }

        if(info.secondSrf010 != null){
            lastRpsText.setText(info.secondSrf010);
        }

    }

    // =========================
    // 手勢 / Rootview Touch
    // =========================
    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false from onDown tells the GestureDetector this gesture is not consumed.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * No fling or scroll handling: both return false and ignore their velocities and distances.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Forwards the event to gestureDetector and returns its result; gestureDetector is null
        // until initViews runs.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onDetach() {
        // The next onAttach sets the provider again only if the new parent or host implements
        // StockSymbolProvider.
        super.onDetach();
        // 釋放強引用
        symbolProvider = null;
    }
}
