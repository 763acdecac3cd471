/*
 * Shows an option chain as three vertically linked lists: strike labels in the middle, call prices
 * on the left and put prices on the right, with each price list inside a horizontal scroll view.
 * refreshQuotes pulls paired call/put rows from a QuoteRowProvider found on the parent fragment or
 * activity, subscribes each symbol and the selected underlying on quoteController, builds the
 * strike labels and notifies the adapters. Streaming updates arrive through onCodesUpdate and
 * onRankingUpdate and repaint only the visible row whose symbol matches. Vertical scrolling is
 * copied from whichever list was last touched, and horizontal scrolling mirrors one side onto the
 * other. The strike nearest the underlying price is highlighted and scrolled into the middle of
 * the screen once.
 */
package melreRen.fragment.quote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import app.log.RdLog;
import app.event.base.ScaleAdapter;
import mbroker.quote.ui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.tools.TextFitHelper;
import melreRen.tools.TradeStatusHelper;
import melreRen.ui.component.PriceTextView;
import renvaTra.e.TradeColors;

/**
 * Option chain screen: a strike column between call and put price lists that scroll in sync.
 */
@SuppressLint("ClickableViewAccessibility")
public class OptionChainFragment extends BaseQuoteLayoutFragment
        implements View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Background of the strike label closest to the underlying price, used both by SymbolAdapter
     * when it binds rows and by highlightAtm when it paints an already visible row.
     */
    private static final int highlightColor = Color.rgb(148, 33, 146);

    /**
     * One entry per call/put pair, so entry i lines up with row i in all three lists; the entries
     * are rebuilt from quoteRows on every refreshQuotes.
     */
    private ArrayList<StrikeItem> strikeItems = new ArrayList<StrikeItem>();
    private HorizontalScrollView callScrollView = null;
    private HorizontalScrollView putScrollView = null;
    private ListView symbolList = null;
    private ListView callList = null;
    private ListView putList = null;
    /**
     * touchedList is the list whose onScroll is allowed to drive the other two; it is set on touch
     * and cleared by scrollTimer. activeScrollView and otherScrollView are set by
     * ScrollSyncTouchListener before the gesture detector reads them.
     */
    private View touchedList = null, activeScrollView = null, otherScrollView = null;
    private ScrollSyncTouchListener scrollTouchListener = new ScrollSyncTouchListener();
    private ScrollGestureListener gestureListener = new ScrollGestureListener();
    private GestureDetector gestureDetector = null;
    private PriceAdapter callAdapter = null;
    private PriceAdapter putAdapter = null;
    private SymbolAdapter symbolAdapter = null;
    /**
     * callListWidth keeps 350 until the post in initListeners measures the real call list;
     * columnWidth stays 0 until bindData computes it; atmIndex is -1 whenever no strike has been
     * matched to the underlying price.
     */
    private int callListWidth = 350, columnWidth = 0, atmIndex = -1;
    /**
     * Restarted on every driving scroll event and cancelled in onQuoteRefresh; when it fires it
     * releases touchedList.
     */
    private Timer scrollTimer = null;
    private View rootView;

    private View leftDividerOne, leftDividerTwo, leftDividerThree, leftDividerFour, leftDividerFive;
    private View rightDividerOne, rightDividerTwo, rightDividerThree, rightDividerFour, rightDividerFive;

    private OptionClickListener optionClickListener;
    private QuoteRowProvider dataProvider;

    private SymbolObj selectedSymbol = null;
    private SymbolQuote selectedSymbolQuote;
    /**
     * Flat list of quote rows in call/put pairs: list row p shows quoteRows[2p] on the call side
     * and quoteRows[2p+1] on the put side.
     */
    private ArrayList<QuoteSymbol> quoteRows;

    /**
     * symbolReceived becomes true only when symbolListener stores the first selected symbol, and
     * onQuoteUpdated refreshes only after that.
     */
    private boolean symbolReceived = false;
    /**
     * Set once the first automatic scroll toward the ATM strike has been scheduled, and never
     * cleared in this class, so the automatic scroll runs one time.
     */
    private boolean autoScrollDone = false;
    /**
     * Set by onQuoteUpdated; symbolListener refreshes only after this is true, so symbol changes
     * that arrive earlier just store the symbol.
     */
    private boolean isResumed = false;
    private Context context = null;
    /**
     * Background thread running scrollDelayTask; onQuoteRefresh interrupts it, which lands in the
     * task's catch block.
     */
    private Thread scrollThread = null;

    private ScaleAdapter screenScaler = null;
    /**
     * The pixel sizes below are defaults that bindData replaces with values scaled for the screen
     * when a ScaleAdapter is supplied.
     */
    private int sectionHeight = 30;
    private int strikeColumnWidth = 65;
    private int rowHeight = 40;
    private int priceColumnWidth = 70;
    private int symbolTextSize = 30;
    private int priceTextSize = 28;
    /**
     * Stay null until bindData runs; they are the target widths passed to
     * TextFitHelper.fitTextSize for the badge cells.
     */
    private Integer callBadgeSize = null;
    private Integer putBadgeSize = null;
    private int wideColumnWidth = 60;
    private int narrowColumnWidth = 60;
    private int textPadding = 4;

    LinearLayout callSectionLayout, putSectionLayout, strikeSectionLayout;
    /**
     * Header cells laid out symmetrically around index 5: bindData gives index 5 the strike column
     * width, 4 and 6 the wide width, 3 and 7 the narrow width, and the rest the price width.
     */
    TextView[] priceViews = new TextView[11];
    int[] priceViewIds = {
            R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5,
            R.id.textView6, R.id.textView7, R.id.textView8, R.id.textView9, R.id.textView10,
            R.id.textView11
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.mbkui_optionview_optiont_fragment;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        context = getActivity();
        this.rootView = v;
        // Kept invisible until the post queued in initListeners has measured the call list and set
        // the starting horizontal offsets, so the unpositioned layout is never drawn.
        rootView.setVisibility(View.INVISIBLE);

        callScrollView = (HorizontalScrollView) v.findViewById(R.id.horizontalScrollView_optionview_optiontview_call);
        // columnWidth may still be 0 here; the post in initListeners applies the width again once
        // bindData has computed it.
        callScrollView.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, -1));
        putScrollView = (HorizontalScrollView) v.findViewById(R.id.horizontalScrollView_optionview_optiontview_put);
        putScrollView.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, -1));

        symbolList = (ListView) v.findViewById(R.id.listView_optionview_optiontview_symbol);
        callList = (ListView) v.findViewById(R.id.listView_optionview_optiontview_call);
        putList = (ListView) v.findViewById(R.id.listView_optionview_optiontview_put);
        // Side 0 fills the call list from even quoteRows entries, side 1 fills the put list from
        // odd entries with the columns in reverse order.
        callAdapter = new PriceAdapter(0);
        putAdapter = new PriceAdapter(1);
        symbolAdapter = new SymbolAdapter();
        symbolList.setAdapter(symbolAdapter);
        callList.setAdapter(callAdapter);
        putList.setAdapter(putAdapter);

        callSectionLayout = (LinearLayout) v.findViewById(R.id.linearLayout_optionview_optiontview_call);
        putSectionLayout = (LinearLayout) v.findViewById(R.id.linearLayout_optionview_optiontview_put);
        strikeSectionLayout = (LinearLayout) v.findViewById(R.id.linearLayout7);

        // priceViewIds and priceViews have the same length, so each header view is found by the id
        // at the same index; a missing id leaves null, which bindData skips.
        for (int i = 0; i < priceViews.length; i++)
            priceViews[i] = (TextView) v.findViewById(priceViewIds[i]);

        // With overscroll disabled none of the lists bounces past its ends, so the three lists
        // cannot drift apart at the edges while being synced.
        callList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        putList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        symbolList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        leftDividerOne = v.findViewById(R.id.View_div_left_one);
        leftDividerTwo = v.findViewById(R.id.View_div_left_two);
        leftDividerThree = v.findViewById(R.id.View_div_left_three);
        leftDividerFour = v.findViewById(R.id.View_div_left_four);
        leftDividerFive = v.findViewById(R.id.View_div_left_five);
        rightDividerOne = v.findViewById(R.id.View_div_right_one);
        rightDividerTwo = v.findViewById(R.id.View_div_right_two);
        rightDividerThree = v.findViewById(R.id.View_div_right_three);
        rightDividerFour = v.findViewById(R.id.View_div_right_four);
        rightDividerFive = v.findViewById(R.id.View_div_right_five);
    }

    @Override
    protected void initToolbar(androidx.fragment.app.FragmentManager fm, View v) {
    }

    @Override
    protected void initListeners(View v) {
        putList.setOnItemClickListener(this);
        putList.setOnItemLongClickListener(this);
        callList.setOnItemClickListener(this);
        callList.setOnItemLongClickListener(this);
        callScrollView.setOnTouchListener(scrollTouchListener);
        putScrollView.setOnTouchListener(scrollTouchListener);
        // The three lists report touches to onTouch, which records the list the user is dragging;
        // the scroll views use their own listener for horizontal sync.
        symbolList.setOnTouchListener(this);
        callList.setOnTouchListener(this);
        putList.setOnTouchListener(this);
        symbolList.setOnScrollListener(new ListScrollListener());
        callList.setOnScrollListener(new ListScrollListener());
        putList.setOnScrollListener(new ListScrollListener());
        // Fed only by ScrollSyncTouchListener, so it sees touches on the two horizontal scroll
        // views and nothing else.
        gestureDetector = new GestureDetector(gestureListener);
        // Runs after the first layout pass, when callList.getWidth() returns a measured width, and
        // reapplies the scroll view widths with the columnWidth known at that time.
        callScrollView.post(new Runnable() {
            public void run() {
                callListWidth = callList.getWidth();
                callScrollView.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, -1));
                putScrollView.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, -1));
                // Starts the call view at its right end so the call columns nearest the strike
                // show, while the put view stays at offset 0. For example, a 350 px list in a 215
                // px view starts at 350 - 215 - 1 = 134.
                callScrollView.scrollTo(callListWidth - columnWidth - 1, 0);
                rootView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void bindData(View v, ScaleAdapter scaler) {
        // All size fields are replaced only when a scaler is given; otherwise the field defaults
        // remain.
        if (null != scaler) {
            screenScaler = scaler;
            sectionHeight = screenScaler.scaleVertical(30.0);
            rowHeight = screenScaler.scaleVertical(45.0);
            priceColumnWidth = screenScaler.scaleHorizontal(66.0);
            symbolTextSize = screenScaler.scaleText(13.0);
            priceTextSize = screenScaler.scaleText(13.0);
            strikeColumnWidth = screenScaler.scaleHorizontal(55.0);
            wideColumnWidth = screenScaler.scaleHorizontal(53.0);
            narrowColumnWidth = screenScaler.scaleHorizontal(53.0);
            textPadding = screenScaler.scaleHorizontal(1.0);
            // Each price column gets half of what remains of a 270-unit width after the strike
            // column; for example if 270 scales to 540 px and the strike column to 110 px,
            // columnWidth is (540 - 110) / 2 = 215.
            columnWidth = (screenScaler.scaleHorizontal(270.0) - strikeColumnWidth) / 2;
            strikeSectionLayout.setLayoutParams(new LinearLayout.LayoutParams(strikeColumnWidth, -1));
            // -1 is MATCH_PARENT, so the call and put header sections span their parent's width
            // with the scaled header height.
            callSectionLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, sectionHeight));
            putSectionLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, sectionHeight));
            callBadgeSize = screenScaler.scaleHorizontal(52.0);
            putBadgeSize = screenScaler.scaleHorizontal(35.099999999999994);
            for (int i = 0; i < priceViews.length; i++) {
                if (null != priceViews[i]) {
                    // Index 5 is the centre strike header; 3/7 and 4/6 are the mirrored pairs on
                    // either side of it, and every other index gets the regular price width.
                    if (3 == i || 7 == i)
                        priceViews[i].setLayoutParams(new LinearLayout.LayoutParams(narrowColumnWidth, sectionHeight));
                    else if (4 == i || 6 == i)
                        priceViews[i].setLayoutParams(new LinearLayout.LayoutParams(wideColumnWidth, sectionHeight));
                    else if (5 == i)
                        priceViews[i].setLayoutParams(new LinearLayout.LayoutParams(strikeColumnWidth, sectionHeight));
                    else
                        priceViews[i].setLayoutParams(new LinearLayout.LayoutParams(priceColumnWidth, sectionHeight));
                    priceViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, symbolTextSize);
                }
            }
        }
        // The ten divider views all get the same scaled height.
        this.leftDividerOne.getLayoutParams().height = scaler.scaleVertical(13.0);
        this.leftDividerTwo.getLayoutParams().height = scaler.scaleVertical(13.0);
        this.leftDividerThree.getLayoutParams().height = scaler.scaleVertical(13.0);
        this.leftDividerFour.getLayoutParams().height = scaler.scaleVertical(13.0);
        this.leftDividerFive.getLayoutParams().height = scaler.scaleVertical(13.0);
        this.rightDividerOne.getLayoutParams().height = scaler.scaleVertical(13.0);
        this.rightDividerTwo.getLayoutParams().height = scaler.scaleVertical(13.0);
        this.rightDividerThree.getLayoutParams().height = scaler.scaleVertical(13.0);
        this.rightDividerFour.getLayoutParams().height = scaler.scaleVertical(13.0);
        this.rightDividerFive.getLayoutParams().height = scaler.scaleVertical(13.0);
    }

    @Override
    public void onQuoteDataReady() {
        refreshQuotes();
    }

    @Override
    protected void onQuoteUpdated() {
        // Lists stay disabled from here until refreshQuotes rebuilds the data and enables them
        // again, so no click can index quoteRows while it is being replaced.
        symbolList.setEnabled(false);
        callList.setEnabled(false);
        putList.setEnabled(false);
        if (null == dataProvider) return;
        // Marks the quote feed as running; symbolListener checks this before it refreshes.
        isResumed = true;
        if (symbolReceived) refreshQuotes();
    }

    @Override
    protected void onQuoteRefresh() {
        // Drops every subscription made by refreshQuotes and stops both the scroll timer and the
        // delayed-scroll thread, so nothing touches the lists after the feed stops.
        unsubscribeQuotes();
        if (null != scrollTimer) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
        if (null != scrollThread) {
            scrollThread.interrupt();
            scrollThread = null;
        }
    }

    private void refreshQuotes() {
        // Each previous subscription is released before new rows are registered, so repeated
        // refreshes do not pile up registrations.
        if (null != quoteRows) unsubscribeQuotes();
        strikeItems.clear();
        if (null != selectedSymbol) {
            SymbolObj symbolObj = selectedSymbol;
            // Subscribes the selected underlying as well, because findAtmIndex needs its current
            // price to pick the strike closest to it.
            quoteController.regSymbol(symbolObj.getServiceId(), selectedSymbol.getSymbolId());
            selectedSymbolQuote = quoteController.getData(selectedSymbol.getServiceId(), selectedSymbol.getSymbolId());
        }
        // dataProvider must be set here (onAttach sets it, onDetach clears it); a null result
        // leaves the strike list empty and the adapters untouched.
        quoteRows = dataProvider.getRows(this);
        if (null == quoteRows) return;
        int i = 0;
        Iterator<QuoteSymbol> it = quoteRows.iterator();
        while (it.hasNext()) {
            QuoteSymbol quoteItem = it.next();
            quoteController.regSymbol(quoteItem.type, quoteItem.symbolId);
            quoteItem.setSymbol(quoteController.getData(quoteItem.type, quoteItem.symbolId));
            quoteItem.setData(quoteController.getMarketStatus(quoteItem.type, quoteItem.symbolId));
            // Rows come in call/put pairs; the strike is read from the call's symbol id
            if (i % 2 == 0) {
                // Takes the second ';'-separated field of the call's id and drops its last
                // character, so an id whose second field is "105X" gives label "105", parsed by
                // StrikeItem as 105.0.
                StrikeItem strikeItem = new StrikeItem(quoteItem.symbolId.split(";")[1].substring(0, quoteItem.symbolId.split(";")[1].length() - 1));
                strikeItems.add(strikeItem);
            }
            i++;
        }
        // Must run after strikeItems is rebuilt, since it searches that list; it also paints the
        // matched row if it is on screen.
        findAtmIndex();
        // Only the first refresh that finds a strike schedules the scroll; later refreshes leave
        // the user's scroll position alone.
        if (atmIndex != -1 && !autoScrollDone) {
            autoScrollDone = true;
            scrollToAtmDelayed();
        }
        symbolAdapter.notifyDataSetChanged();
        callAdapter.notifyDataSetChanged();
        putAdapter.notifyDataSetChanged();
        symbolList.setEnabled(true);
        callList.setEnabled(true);
        putList.setEnabled(true);
    }

    private void findAtmIndex() {
        atmIndex = -1;
        // Without a ready quote for the underlying there is no price to compare, so no strike is
        // matched.
        if (null == selectedSymbolQuote || !selectedSymbolQuote.isReady()) {
            atmIndex = -1;
            return;
        }
        double selectedSymbolPrice = selectedSymbolQuote.getValue(0);
        // Falls back to field 3 when field 0 is zero or negative; if both are non-positive no
        // strike is matched.
        if (selectedSymbolPrice <= 0.0d) selectedSymbolPrice = selectedSymbolQuote.getValue(3);
        if (selectedSymbolPrice <= 0.0d) {
            atmIndex = -1;
            return;
        }
        // Starting distance: a strike more than 10200 away from the underlying price is never
        // chosen.
        double ivalue = 10200.0d;
        for (int i = 0; i < strikeItems.size(); i++) {
            // The strict comparison keeps the first of two equally close strikes. For a price of
            // 102.5 and strikes 100 and 105, both are 2.5 away and index 0 wins.
            if (ivalue > Math.abs(selectedSymbolPrice - strikeItems.get(i).strike)) {
                ivalue = Math.abs(selectedSymbolPrice - strikeItems.get(i).strike);
                atmIndex = i;
            }
        }
        highlightAtm();
    }

    private void scrollToAtm() {
        // Runs only when no ATM strike is known; with atmIndex at -1 the target is
        // strikeItems.size()/2 - 1, so all three lists scroll to the middle of the chain.
        if (atmIndex == -1) {
            symbolList.post(new Runnable() {
                public void run() {
                    symbolList.smoothScrollToPosition(getCenteredPosition(atmIndex + (strikeItems.size() / 2)));
                }
            });
            callList.post(new Runnable() {
                public void run() {
                    callList.smoothScrollToPosition(getCenteredPosition(atmIndex + (strikeItems.size() / 2)));
                }
            });
            putList.post(new Runnable() {
                public void run() {
                    putList.smoothScrollToPosition(getCenteredPosition(atmIndex + (strikeItems.size() / 2)));
                }
            });
        }
    }

    /**
     * Runs on scrollThread after updateQuote could not match a strike: it waits 500 ms for more
     * quotes, then scrolls to the ATM strike if one was found meanwhile, or else to the middle of
     * the chain.
     */
    private final Runnable scrollDelayTask = new Runnable() {
        public void run() {
            try {
                Thread.sleep(500);
                if (atmIndex != -1 && !autoScrollDone) {
                    autoScrollDone = true;
                    scrollToAtmDelayed();
                }
                // Reached only when the first branch did not run, so exactly one of the two
                // scrolls is scheduled.
                if (!autoScrollDone) {
                    autoScrollDone = true;
                    scrollToAtm();
                }
            } catch (InterruptedException e) {
                RdLog.logException("RDLog:", e);
            }
        }
    };

    /**
     * Each list is scrolled by its own posted runnable, so the call is safe to make from
     * scrollThread; the 500 ms delay gives the adapters time to bind the new rows first.
     */
    private void scrollToAtmDelayed() {
        symbolList.postDelayed(new Runnable() {
            public void run() {
                // atmIndex is read when the runnable runs, not when it is posted, so a later
                // findAtmIndex changes the target.
                symbolList.smoothScrollToPosition(getCenteredPosition(atmIndex));
            }
        }, 500);
        callList.postDelayed(new Runnable() {
            public void run() {
                callList.smoothScrollToPosition(getCenteredPosition(atmIndex));
            }
        }, 500);
        putList.postDelayed(new Runnable() {
            public void run() {
                putList.smoothScrollToPosition(getCenteredPosition(atmIndex));
            }
        }, 500);
    }

    /**
     * Number of rows visible in the strike list minus one, or -1 before the list has laid out any
     * rows.
     */
    private int visibleRowCount() {
        int firstPosition = symbolList.getFirstVisiblePosition();
        int lastPosition = symbolList.getLastVisiblePosition();
        if (-1 == firstPosition || -1 == lastPosition) return -1;
        return lastPosition - firstPosition;
    }

    /**
     * Shifts the target down by half a screen so that, when scrolling down, the requested row
     * lands mid-screen. With rows 10 to 18 visible (count 8), position 20 becomes 24; -1 and
     * unmeasured lists pass through unchanged.
     */
    private int getCenteredPosition(int position) {
        int visibleCount = visibleRowCount();
        if (-1 != position && visibleCount > 0) return position + (visibleCount / 2);
        return position;
    }

    private void unsubscribeQuotes() {
        // Unsubscribes exactly the set registered by refreshQuotes: every row plus the underlying
        // when it was loaded.
        if (null == quoteRows) return;
        for (QuoteSymbol quoteItem : quoteRows)
            quoteController.unRegSymbol(quoteItem.type, quoteItem.symbolId);
        if (null != selectedSymbol && null != selectedSymbolQuote) {
            SymbolObj symbolObj = selectedSymbol;
            quoteController.unRegSymbol(symbolObj.getServiceId(), selectedSymbol.getSymbolId());
        }
    }

    /**
     * Paints the ATM row directly when it is on screen, so the highlight appears before the
     * adapter rebinds; a previously highlighted row is reset only when SymbolAdapter binds it
     * again.
     */
    private void highlightAtm() {
        int firstPosition = symbolList.getFirstVisiblePosition();
        int lastPosition = symbolList.getLastVisiblePosition();
        if (atmIndex >= firstPosition && atmIndex <= lastPosition) {
            View view = symbolList.getChildAt(atmIndex - firstPosition);
            if (null != view) {
                TextView tv = (TextView) view.findViewById(R.id.textView_optionview_optiontview_listformat_symbol);
                tv.setBackgroundColor(highlightColor);
                // -1 is opaque white as an ARGB int.
                tv.setTextColor(-1);
            }
        }
    }

    /**
     * Handles one streamed update: rechecks the ATM strike when the underlying changed, repaints
     * the visible call or put cell for the symbol, and may trigger the first automatic scroll.
     */
    private void updateQuote(byte type, String symbolid, ArrayList<Integer> flags) {
        if (null == quoteRows) return;
        if (null != selectedSymbol) {
            if (selectedSymbol.getServiceId() == type && selectedSymbol.getSymbolId().equals(symbolid))
                findAtmIndex();
        }
        // Look for the updated symbol among the visible rows; even entries are calls, odd entries puts
        boolean swap = false;
        int first = symbolList.getFirstVisiblePosition();
        int updateIndex = -1;
        // Walks only the rows currently drawn in the strike list, stopping at the first position
        // without a child view, and checks the call (2p) and then the put (2p+1) entry of each.
        for (int p = symbolList.getFirstVisiblePosition(); symbolList.getChildAt(p - first) != null; p++) {
            if (quoteRows.get(p * 2).symbolId.equals(symbolid)) {
                updateIndex = p;
                swap = true;
                break;
            }
            if (quoteRows.get((p * 2) + 1).symbolId.equals(symbolid)) {
                updateIndex = p;
                break;
            }
        }
        if (updateIndex >= quoteRows.size()) updateIndex = quoteRows.size() - 1;
        if (updateIndex != -1) {
            View view;
            int i = updateIndex;
            TextView t1 = null, t2 = null, t3 = null, t4 = null, t5 = null;
            // swap means the match was a call, so the call list's row is repainted with cells
            // price1..price5 in order.
            if (swap) {
                view = callList.getChildAt(updateIndex - first);
                if (null != view) {
                    // i switches from the row position to the quoteRows index of the matched call.
                    i = updateIndex * 2;
                    t1 = (TextView) view.findViewById(R.id.textView_optionview_optiontview_listformat_price1);
                    t2 = (TextView) view.findViewById(R.id.textView_optionview_optiontview_listformat_price2);
                    t3 = (TextView) view.findViewById(R.id.textView_optionview_optiontview_listformat_price3);
                    t4 = (TextView) view.findViewById(R.id.textView_optionview_optiontview_listformat_price4);
                    t5 = (TextView) view.findViewById(R.id.textView_optionview_optiontview_listformat_price5);
                }
            } else {
                // The put row uses the same cells in reverse order, matching the mirrored columns
                // set up by PriceAdapter for side 1.
                view = putList.getChildAt(updateIndex - first);
                if (null != view) {
                    i = (updateIndex * 2) + 1;
                    t1 = (TextView) view.findViewById(R.id.textView_optionview_optiontview_listformat_price5);
                    t2 = (TextView) view.findViewById(R.id.textView_optionview_optiontview_listformat_price4);
                    t3 = (TextView) view.findViewById(R.id.textView_optionview_optiontview_listformat_price3);
                    t4 = (TextView) view.findViewById(R.id.textView_optionview_optiontview_listformat_price2);
                    t5 = (TextView) view.findViewById(R.id.textView_optionview_optiontview_listformat_price1);
                }
            }
            // The five cells get the same fields PriceAdapter.getView binds, so a streamed repaint
            // looks the same as a full rebind.
            if (null != t1) {
                PriceTextView.setQuoteText(t1, quoteRows.get(i).symbol, 14);
            }
            if (null != t2)
                PriceTextView.setQuoteText(t2, quoteRows.get(i).symbol, 12);
            if (null != t3) {
                t3.setText(quoteRows.get(i).symbol.formatVolume());
                t3.setTextColor(TradeColors.CYAN);
            }
            if (null != t4) {
                TradeStatusHelper status = new TradeStatusHelper(quoteRows.get(i).symbol, quoteRows.get(i).data);
                // The alternate fields (116 for the badge, 83 for the price) are used only when
                // TradeStatusHelper reports the row highlighted and field 83 is non-zero;
                // otherwise fields 6 and 0 are shown.
                if (status.isHighlighted() && 0.0 != quoteRows.get(i).symbol.getValue(83)) {
                    PriceTextView.applyPriceDrawableAt(t4, quoteRows.get(i).symbol, 116, getActivity(),
                            screenScaler.scaleText(13.0), 0);
                } else {
                    PriceTextView.applyPriceDrawableAt(t4, quoteRows.get(i).symbol, 6, getActivity(),
                            screenScaler.scaleText(13.0), 0);
                }
                TextFitHelper.fitTextSize(screenScaler, t4, putBadgeSize, 13.0, 10.0);
            }
            if (null != t5) {
                TradeStatusHelper status5 = new TradeStatusHelper(quoteRows.get(i).symbol, quoteRows.get(i).data);
                if (status5.isHighlighted() && 0.0 != quoteRows.get(i).symbol.getValue(83)) {
                    PriceTextView.setQuoteText(t5, quoteRows.get(i).symbol, 83);
                } else {
                    PriceTextView.setQuoteText(t5, quoteRows.get(i).symbol, 0);
                }
                TextFitHelper.fitTextSize(screenScaler, t5, callBadgeSize, 13.0, 10.0);
            }
        }
        // The first update for the selected underlying triggers the one automatic scroll: directly
        // when a strike matches, otherwise through scrollDelayTask, which waits and tries again.
        if (!autoScrollDone && null != selectedSymbol
                && type == selectedSymbol.getServiceId() && symbolid.equals(selectedSymbol.getSymbolId())) {
            findAtmIndex();
            if (atmIndex != -1) {
                autoScrollDone = true;
                scrollToAtmDelayed();
            } else {
                scrollThread = new Thread(scrollDelayTask);
                scrollThread.start();
            }
        }
        // Only the strike list is rebound, which moves the ATM highlight; price cells were updated
        // in place above.
        symbolAdapter.notifyDataSetChanged();
    }

    // -----------------------------------------------------------------------
    // Public API
    // -----------------------------------------------------------------------
    public interface QuoteRowProvider {
        /**
         * Supplies the paired call/put rows; it is looked up on the parent fragment or activity in
         * onAttach and called on each refreshQuotes.
         */
        ArrayList<QuoteSymbol> getRows(OptionChainFragment fragment);
    }

    public interface OptionClickListener {
        /**
         * Receives the service id and symbol id of a tapped or long-pressed call or put row.
         */
        void onOptionClicked(OptionChainFragment fragment, byte serviceId, String symbolId);
    }

    public interface SymbolChangeListener {
        /**
         * Delivers the underlying symbol; only the first non-null symbol is stored by
         * symbolListener.
         */
        void onSymbolChanged(SymbolObj symbol);
    }

    /**
     * Lets the host push symbol changes into this fragment.
     */
    public SymbolChangeListener getSymbolListener() {
        return symbolListener;
    }

    @Override
    public void onCodesUpdate(byte type, String symbolid, ArrayList<Integer> i) {
        // Both update callbacks go through updateQuote, so either feed repaints the same cells.
        updateQuote(type, symbolid, i);
    }

    @Override
    public void onRankingUpdate(byte type, String symbolid, ArrayList<Integer> i) {
        updateQuote(type, symbolid, i);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Fragment parent = getParentFragment();
        // Checked after the parent fragment, so an activity that implements the interfaces
        // overrides the parent's implementation.
        if (parent instanceof QuoteRowProvider) dataProvider = (QuoteRowProvider) parent;
        if (parent instanceof OptionClickListener) optionClickListener = (OptionClickListener) parent;
        if (activity instanceof QuoteRowProvider) dataProvider = (QuoteRowProvider) activity;
        if (activity instanceof OptionClickListener) optionClickListener = (OptionClickListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callback reaches a host after detach; refreshQuotes and the click handlers
        // use these fields.
        dataProvider = null;
        optionClickListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int q;
        switch (parent.getId()) {
            case R.id.listView_optionview_optiontview_call:
                // Maps the list position to the flat quoteRows index: call row p is entry 2p, put
                // row p is entry 2p+1; for example put row 3 is entry 7.
                q = position * 2;
                break;
            case R.id.listView_optionview_optiontview_put:
                q = (position * 2) + 1;
                break;
            default:
                return;
        }
        // Requires optionClickListener to be set. It is cleared in onDetach.
        optionClickListener.onOptionClicked(this, quoteRows.get(q).type, quoteRows.get(q).symbolId);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int q;
        switch (parent.getId()) {
            case R.id.listView_optionview_optiontview_call:
                q = position * 2;
                break;
            case R.id.listView_optionview_optiontview_put:
                q = (position * 2) + 1;
                break;
            default:
                // Returning true marks the long press as consumed, so no ordinary click follows
                // it.
                return true;
        }
        // A long press reports the same option as a tap.
        optionClickListener.onOptionClicked(this, quoteRows.get(q).type, quoteRows.get(q).symbolId);
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent me) {
        // Every branch returns false so the list still receives the touch and scrolls normally;
        // the only effect is recording which list drives the vertical sync.
        if (v == symbolList) {
            touchedList = symbolList;
            return false;
        } else if (v == callList) {
            touchedList = callList;
            return false;
        } else if (v == putList) {
            touchedList = putList;
            return false;
        } else {
            touchedList = null;
            return false;
        }
    }

    /**
     * One strike row: the label as shown and its numeric value used for the distance comparison in
     * findAtmIndex.
     */
    class StrikeItem {
        double strike;
        String label;

        public StrikeItem(String symbol) {
            this.label = symbol;
            try {
                this.strike = Double.valueOf(symbol).doubleValue();
            } catch (Exception e2) {
                // A label that is not a number gets strike 0.0, so it is compared as a strike of
                // zero rather than skipped.
                this.strike = 0.0d;
            }
        }
    }

    class SymbolAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private SymbolHolder holder = null;

        private class SymbolHolder {
            TextView label;
        }

        public SymbolAdapter() {
            inflater = LayoutInflater.from(context);
        }

        /**
         * One row per strike item, which is half the number of quoteRows entries.
         */
        public int getCount() {
            if (null == strikeItems) return 0;
            return strikeItems.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (null == row) {
                holder = new SymbolHolder();
                row = inflater.inflate(R.layout.mbkui_optionview_optiontview_listformat_symbol, null);
                holder.label = (TextView) row.findViewById(R.id.textView_optionview_optiontview_listformat_symbol);
                holder.label.setLayoutParams(new LinearLayout.LayoutParams(-1, rowHeight));
                holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) symbolTextSize);
                row.setTag(holder);
            } else {
                holder = (SymbolHolder) row.getTag();
            }
            // Resets the background on every bind, because recycled rows may still carry the
            // highlight from another position; 0 is fully transparent.
            if (atmIndex == position) {
                holder.label.setBackgroundColor(highlightColor);
            } else {
                holder.label.setBackgroundColor(0);
            }
            // Text is always white, matching the colour highlightAtm sets.
            holder.label.setTextColor(-1);
            holder.label.setText(strikeItems.get(position).label);
            return row;
        }
    }

    /**
     * Binds one side of the chain; side decides whether it reads even (call) or odd (put)
     * quoteRows entries and in which order the cells sit, so the two lists mirror each other
     * around the strike column.
     */
    class PriceAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private PriceHolder holder = null;
        // 0 = call side, 1 = put side (columns are mirrored)
        private int side = 0;

        private class PriceHolder {
            int alignment;
            TextView cell1, cell2, cell3, cell4, cell5;
            LinearLayout layout1, layout2;

            private PriceHolder() {
            }
        }

        public PriceAdapter(int side2) {
            side = side2;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            if (null == quoteRows) return 0;
            // One row per call/put pair; an odd trailing entry is not shown.
            return quoteRows.size() / 2;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            QuoteSymbol quoteItem = null;
            View row = convertView;
            if (null == row) {
                holder = new PriceHolder();
                row = inflater.inflate(R.layout.mbkui_optionview_optiontview_listformat_price, null);
                // Call side: cell2..cell5 map to price1, price2, price4, price3 and cell1 to
                // price5, so the last price column sits next to the strike column.
                if (0 == side) {
                    holder.cell2 = (TextView) row.findViewById(R.id.textView_optionview_optiontview_listformat_price1);
                    // 21 is Gravity.RIGHT | Gravity.CENTER_VERTICAL, so every cell is
                    // right-aligned and vertically centred.
                    holder.cell2.setGravity(21);
                    holder.cell3 = (TextView) row.findViewById(R.id.textView_optionview_optiontview_listformat_price2);
                    holder.cell3.setGravity(21);
                    holder.cell5 = (TextView) row.findViewById(R.id.textView_optionview_optiontview_listformat_price3);
                    holder.cell5.setGravity(21);
                    holder.cell4 = (TextView) row.findViewById(R.id.textView_optionview_optiontview_listformat_price4);
                    holder.cell4.setGravity(21);
                    holder.alignment = 0;
                    holder.cell1 = (TextView) row.findViewById(R.id.textView_optionview_optiontview_listformat_price5);
                    holder.cell1.setGravity(21);
                    holder.layout2 = (LinearLayout) row.findViewById(R.id.LinearLayout_optionview_optiontview_listformat_price2);
                    holder.layout2.setGravity(21);
                    holder.layout1 = (LinearLayout) row.findViewById(R.id.LinearLayout_optionview_optiontview_listformat_price4);
                    holder.layout1.setGravity(21);
                } else if (1 == side) {
                    holder.cell2 = (TextView) row.findViewById(R.id.textView_optionview_optiontview_listformat_price5);
                    holder.cell2.setGravity(21);
                    holder.cell3 = (TextView) row.findViewById(R.id.textView_optionview_optiontview_listformat_price4);
                    holder.cell3.setGravity(21);
                    holder.cell5 = (TextView) row.findViewById(R.id.textView_optionview_optiontview_listformat_price3);
                    holder.cell5.setGravity(21);
                    holder.cell4 = (TextView) row.findViewById(R.id.textView_optionview_optiontview_listformat_price2);
                    holder.cell4.setGravity(21);
                    holder.alignment = 0;
                    holder.cell1 = (TextView) row.findViewById(R.id.textView_optionview_optiontview_listformat_price1);
                    holder.cell1.setGravity(21);
                    holder.layout1 = (LinearLayout) row.findViewById(R.id.LinearLayout_optionview_optiontview_listformat_price2);
                    holder.layout1.setGravity(21);
                    holder.layout2 = (LinearLayout) row.findViewById(R.id.LinearLayout_optionview_optiontview_listformat_price4);
                    holder.layout2.setGravity(21);
                }
                holder.cell2.setLayoutParams(new LinearLayout.LayoutParams(priceColumnWidth, rowHeight));
                holder.cell2.setPadding(0, 0, textPadding, 0);
                holder.cell2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) priceTextSize);
                holder.cell3.setLayoutParams(new LinearLayout.LayoutParams(priceColumnWidth, rowHeight));
                holder.cell3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) priceTextSize);
                holder.cell3.setPadding(0, 0, textPadding, 0);
                holder.cell5.setLayoutParams(new LinearLayout.LayoutParams(priceColumnWidth, rowHeight));
                holder.cell5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) priceTextSize);
                holder.cell5.setPadding(0, 0, textPadding, 0);
                // cell1 gets the wide width while the other price cells get priceColumnWidth;
                // cell4 gets no width of its own here.
                holder.cell1.setLayoutParams(new LinearLayout.LayoutParams(wideColumnWidth, rowHeight));
                holder.cell1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) priceTextSize);
                holder.cell1.setPadding(0, 0, textPadding, 0);
                holder.cell4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) priceTextSize);
                holder.cell4.setPadding(0, 0, textPadding, 0);
                holder.layout2.setLayoutParams(new LinearLayout.LayoutParams(priceColumnWidth, rowHeight));
                holder.layout1.setLayoutParams(new LinearLayout.LayoutParams(narrowColumnWidth, rowHeight));
                row.setTag(holder);
            } else {
                holder = (PriceHolder) row.getTag();
            }
            // The bounds checks keep an odd-sized quoteRows from reading past its end for the last
            // put row.
            if (0 == side) {
                if ((position * 2) < quoteRows.size()) quoteItem = quoteRows.get(position * 2);
            } else if (1 == side && ((position * 2) + 1) < quoteRows.size()) {
                quoteItem = quoteRows.get((position * 2) + 1);
            }
            if (null != quoteItem && null != quoteItem.symbol && null != quoteItem.symbol) {
                TradeStatusHelper status = new TradeStatusHelper(quoteItem.symbol, quoteItem.data);
                PriceTextView.setQuoteText(holder.cell2, quoteItem.symbol, 14);
                PriceTextView.setQuoteText(holder.cell3, quoteItem.symbol, 12);
                holder.cell5.setText(quoteItem.symbol.formatVolume());
                holder.cell5.setTextColor(TradeColors.CYAN);
                // Same choice as in updateQuote: the alternate fields are used only for
                // highlighted rows with a non-zero field 83.
                if (status.isHighlighted() && 0.0 != quoteItem.symbol.getValue(83)) {
                    PriceTextView.applyPriceDrawableAt(holder.cell4, quoteItem.symbol, 116, getActivity(),
                            screenScaler.scaleText(13.0), holder.alignment);
                } else {
                    PriceTextView.applyPriceDrawableAt(holder.cell4, quoteItem.symbol, 6, getActivity(),
                            screenScaler.scaleText(13.0), holder.alignment);
                }
                TextFitHelper.fitTextSize(screenScaler, holder.cell4, putBadgeSize, 13.0, 10.0);
                // The badge text colour comes from comparing the price against field 6, via the
                // colour table in TradeColors.
                holder.cell4.setTextColor(TradeColors.colorForFlag(quoteItem.symbol.comparePriceTo(6)));
                if (status.isHighlighted() && 0.0 != quoteItem.symbol.getValue(83)) {
                    PriceTextView.setQuoteText(holder.cell1, quoteItem.symbol, 83);
                } else {
                    PriceTextView.setQuoteText(holder.cell1, quoteItem.symbol, 0);
                }
                TextFitHelper.fitTextSize(screenScaler, holder.cell1, callBadgeSize, 13.0, 10.0);
            }
            return row;
        }
    }

    /**
     * Copies the vertical position of the list the user is dragging to the other two lists,
     * keeping strike, call and put rows aligned.
     */
    class ListScrollListener implements AbsListView.OnScrollListener {
        ListScrollListener() {
        }

        private void restartScrollTimer() {
            if (null != scrollTimer) {
                scrollTimer.cancel();
                scrollTimer = null;
            }
            // A daemon timer, so it never keeps the process alive; it fires every 500 ms until it
            // finds touchedList set and clears it.
            scrollTimer = new Timer(true);
            scrollTimer.schedule(new TimerTask() {
                public void run() {
                    // Clearing touchedList ends the drive after 500 ms without a new scroll event,
                    // so a later programmatic scroll of any list is not propagated.
                    if (null != touchedList) {
                        touchedList = null;
                        scrollTimer.cancel();
                        scrollTimer = null;
                    }
                }
            }, 500, 500);
        }

        public void onScroll(AbsListView view, int firstItem, int visibleItems, int totalItems) {
            // Lists moved by setSelectionFromTop below also fire onScroll, but they are not
            // touchedList, so this guard stops the three lists from feeding back into each other.
            if (view != touchedList) return;
            restartScrollTimer();
            ListView linkList1 = null;
            ListView linkList2 = null;
            if (view == callList) {
                linkList1 = symbolList;
                linkList2 = putList;
            } else if (view == putList) {
                linkList1 = symbolList;
                linkList2 = callList;
            } else {
                linkList1 = callList;
                linkList2 = putList;
            }
            View item1 = view.getChildAt(0);
            View item2 = linkList1.getChildAt(0);
            View item3 = linkList2.getChildAt(0);
            int top1 = item1 != null ? item1.getTop() : 0;
            int top2 = item2 != null ? item2.getTop() : 0;
            int top3 = item3 != null ? item3.getTop() : 0;
            // Repositions the others only when the first child tops differ, avoiding needless
            // relayouts while the lists are already aligned.
            if (top1 != top2 || top1 != top3) {
                // Uses the driving list's first visible position and pixel offset, so partially
                // scrolled rows line up exactly.
                linkList1.setSelectionFromTop(firstItem, top1);
                linkList2.setSelectionFromTop(firstItem, top1);
            }
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        ScrollGestureListener() {
        }

        @SuppressLint("ClickableViewAccessibility")
        public boolean onFling(MotionEvent p0, MotionEvent p1, float p2, float p3) {
            // Mirrors the offset: when the active view is at x, the other goes to (callListWidth -
            // columnWidth) - x, so scrolling one side toward the strikes scrolls the other side
            // toward them too.
            otherScrollView.scrollTo((callListWidth - columnWidth) - activeScrollView.getScrollX(), 0);
            return false;
        }

        public boolean onScroll(MotionEvent p0, MotionEvent p1, float p2, float p3) {
            try {
                // Same mirror minus one pixel, matching the starting offset set in initListeners;
                // an exception, for example with no active view yet, is ignored.
                otherScrollView.scrollTo(((callListWidth - columnWidth) - activeScrollView.getScrollX()) - 1, 0);
            } catch (Exception e) {
            }
            return false;
        }
    }

    class ScrollSyncTouchListener implements View.OnTouchListener {
        ScrollSyncTouchListener() {
        }

        /**
         * Records which scroll view is being dragged before the gesture detector runs, since the
         * gesture callbacks read activeScrollView and otherScrollView.
         */
        public boolean onTouch(View v, MotionEvent me) {
            if (v == callScrollView) {
                activeScrollView = callScrollView;
                otherScrollView = putScrollView;
            } else if (v == putScrollView) {
                activeScrollView = putScrollView;
                otherScrollView = callScrollView;
            }
            // Returns false after feeding the detector, so the scroll view still performs its own
            // scrolling.
            gestureDetector.onTouchEvent(me);
            return false;
        }
    }

    /**
     * Accepts the underlying symbol from the host and refreshes when the quote feed is running.
     */
    SymbolChangeListener symbolListener = new SymbolChangeListener() {
        public void onSymbolChanged(SymbolObj symbol) {
            // Only the first non-null symbol is stored; later symbols do not replace it.
            if (null == selectedSymbol) {
                selectedSymbol = symbol;
                symbolReceived = true;
            }
            // Needs both an attached provider and a running feed; otherwise the symbol is only
            // stored and onQuoteUpdated refreshes later.
            if (null != dataProvider && isResumed) {
                refreshQuotes();
                // A null symbol cannot match a strike, so the lists are scrolled to the middle of
                // the chain instead.
                if (null == symbol) scrollToAtm();
            }
        }
    };
}
