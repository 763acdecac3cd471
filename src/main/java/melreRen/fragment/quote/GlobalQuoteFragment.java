/*
 * Shows a table of quotes with a fixed header row and a fixed symbol column, and redraws only the
 * cells whose quotes change. onAttach reads the display type from the arguments and finds a
 * QuoteDataSource and ColumnListener in the parent fragment or the activity. rebuildTable loads
 * the symbol list, registers up to 300 symbols with quoteController and picks one of three
 * adapters by bsType. While running, a background thread posts message 100 every 500 ms to the
 * handler. On the handler's thread, flushPendingUpdates takes the updates that onCodesUpdate and
 * onRankingUpdate have collected and rebinds each affected row's visible cells with a fade.
 * onQuoteRefresh stops the thread, unregisters the symbols and drops the adapter and the list, so
 * the next rebuild starts fresh.
 */
package melreRen.fragment.quote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.log.RdLog;
import app.event.base.ScaleAdapter;
import app.res.IdResources;
import app.res.LayoutRes;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.midero.aBkManager.ApiFacade;
import com.midero.aBkManager.symbol.SymbolQuote;
import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.tools.TextFitHelper;
import melreRen.ui.component.PriceTextView;
import renvaTra.e.TradeColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class GlobalQuoteFragment extends BaseQuoteLayoutFragment
        implements Runnable, com.inqbarna.tablefixheaders.a_2
{
    /**
     * Display types 2 and 3 select four-column and three-column layouts, each with its own titles
     * and widths. Any other value uses defaultColumnCount and TitlesDefault.
     */
    private int displayType = 0;
    /**
     * Set in onAttach and cleared in onDetach. onQuoteUpdated does nothing while it is null.
     */
    private QuoteDataSource dataSource;
    private ColumnListener columnListener;

    /**
     * Table rows in display order; a row index is a position in this list. Null before the first
     * rebuild and after onQuoteRefresh, and the adapters then report zero rows or skip binding.
     */
    private ArrayList<SymbolKey> quotes;

    private Context context = null;
    private Timer timer = null;
    private Thread updateThread = null;
    private boolean running = false;
    /**
     * Maps a "bsType_serviceId" key to the codes collected since the last flush. Writers add under
     * the fragment's lock, and flushPendingUpdates swaps in a new map under the same lock. It is
     * volatile so the swapped reference is seen by the other thread.
     */
    private volatile HashMap<String, ArrayList<Integer>> pendingUpdates = new HashMap<>();
    /**
     * Uses the same "bsType_serviceId" key as pendingUpdates and maps it to a row in quotes. If
     * two rows share a key, the later row's index overwrites the earlier one.
     */
    private HashMap<String, Integer> rowIndexByKey = new HashMap<>();

    private TableFixHeaders tableView = null;

    /**
     * Created only when it is null at rebuild time, so the adapter class chosen first stays in use
     * until onQuoteRefresh clears it.
     */
    private BaseTableAdapter tableAdapter = null;

    /**
     * Scratch field that createDataView and refreshRow overwrite on every call. It only carries a
     * holder within a single call.
     */
    private DataCellHolder dataHolder = null;
    private SymbolCellHolder symbolHolder = null;
    private ScaleAdapter scaler = null;

    /**
     * Replaced by the scaled density in bindData and subtracted from rowHeight to size the symbol
     * text view. For example, a density of 3.0 and a rowHeight of 135 give a text view height of
     * 132.
     */
    private float cellHeightReduction = 150f;
    /**
     * These sizes are pixel defaults used when bindData receives no scaler. Otherwise they are
     * replaced by values scaled from design units.
     */
    private int titleHeight = 30;
    private int rowHeight = 40;
    private int columnWidth = 79;
    private int type3FirstColumnWidth = 79;
    private int type3SecondColumnWidth = 79;
    private int type3ThirdColumnWidth = 71;
    private int symbolColumnWidth = 80;
    private int textSize = 30;
    /**
     * Column count returned by b() for display types other than 2 and 3. drawRightTitle also uses
     * it as the bound before indexing TitlesDefault, which holds eight titles.
     */
    private int defaultColumnCount = 8;
    private int type2ColumnCount = 4;
    private int type3ColumnCount = 3;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * flushPendingUpdates, and the view changes it makes, therefore run on that thread rather than
     * on the polling thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // Code 100 is the only message run() posts.
            case 100:
                flushPendingUpdates();
                break;
            default:
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Header text indexed by column. The three arrays hold 8, 4 and 3 titles, matching
     * defaultColumnCount's initial value, type2ColumnCount and type3ColumnCount.
     */
    private static class TitlesDefault
    {
        public static final String[] titles = { "價位", "漲幅", "漲跌", "最高", "最低", "開盤價", "昨收", "日期" };
    }

    private static class TitlesType2
    {
        public static final String[] titles = { "價位", "漲幅", "漲跌", "資料日期" };
    }

    private static class TitlesType3
    {
        public static final String[] titles = { "收盤", "漲跌", "日期" };
    }

    /**
     * Stored as a data cell view's tag. row and column record which cell the view was built for,
     * so createDataView can tell whether a recycled view belongs to the requested cell.
     */
    private class DataCellHolder
    {
        LinearLayout container;
        TextView priceView;
        ImageView icon;
        int row;
        int column;
    }

    private class SymbolCellHolder
    {
        LinearLayout container;
        TextView symbolView;
        ImageView icon;
        int row;
        int column;
    }

    /**
     * Common base of both title holders, so createTitleView can read row and column from a tag
     * before it knows which holder type it has.
     */
    private class CellPosition
    {
        int row;
        int column;
    }

    private class LeftTitleHolder extends CellPosition
    {
        LinearLayout titleContainer;
        TextView titleView;
    }

    private class RightTitleHolder extends CellPosition
    {
        LinearLayout titleContainer;
        TextView titleView;
        View divider;
    }

    public GlobalQuoteFragment() { }

    /**
     * Expects the arguments that newInstance stores. A missing "DisplayType" key yields 0, which
     * selects the default layout.
     */
    private int readDisplayType()
    {
        Bundle args = getArguments();
        return args.getInt("DisplayType", 0);
    }

    /**
     * Reloads the list and subscribes its symbols. It first clears the row index, calls g() on any
     * existing adapter and asks the data source for the current display type's list.
     */
    private void rebuildTable()
    {
        if (quotes != null)
            quotes = null;
        rowIndexByKey.clear();
        if (tableAdapter != null)
            tableAdapter.g();
        quotes = dataSource.getQuotes(displayType);

        // A null list leaves quotes null, so a() reports zero rows and no adapter is created or
        // changed.
        if (quotes == null)
            return;

        SymbolKey sv = null;
        // Only the first 300 rows are registered, given a quote listener and indexed. Later rows
        // still count toward a(), but they get no listener here, so drawDataHolder skips them and
        // flushes never find them.
        if (quotes.size() > 300)
        {
            for (int i = 0; i < 300; i++)
            {
                sv = quotes.get(i);
                // Rows with bsType -15 are not registered and keep no listener, but they still get
                // a row index.
                if (sv.bsType != -15)
                {
                    // Registering comes before getData, and the quote object returned is attached
                    // as the row's symbolListener, which every data cell reads.
                    quoteController.regSymbol(sv.bsType, sv.serviceId);
                    SymbolQuote sq = quoteController.getData(sv.bsType, sv.serviceId);
                    sv.setSymbolListener(sq);
                }
                // For example, bsType 30 and serviceId "X1" at row 4 store "30_X1" → 4, the same
                // key that addPendingUpdate builds for that symbol.
                rowIndexByKey.put(sv.bsType + "_" + sv.serviceId, i);
            }
        }
        else
        {
            for (int i = 0; i < quotes.size(); i++)
            {
                sv = quotes.get(i);
                if (sv.bsType != -15)
                {
                    quoteController.regSymbol(sv.bsType, sv.serviceId);
                    SymbolQuote sq = quoteController.getData(sv.bsType, sv.serviceId);
                    sv.setSymbolListener(sq);
                }
                rowIndexByKey.put(sv.bsType + "_" + sv.serviceId, i);
            }
        }
        // The adapter class depends on the last row processed, with sv left at that row by the
        // loop. bsType 30 selects SimpleDataAdapter, 29 selects RightDataAdapter, and anything
        // else selects DefaultDataAdapter.
        if (tableAdapter == null)
        {
            if (tableAdapter != null)
                tableAdapter = null;
            if (sv != null && sv.bsType == 30)
                tableAdapter = new SimpleDataAdapter();
            else if (sv != null && sv.bsType == 29)
                tableAdapter = new RightDataAdapter();
            else
                tableAdapter = new DefaultDataAdapter();
            tableView.setAdapter(tableAdapter);
        }
        else
        {
            tableAdapter.g();
        }
    }

    /**
     * The display type goes into the arguments Bundle, which the framework restores when it
     * recreates the fragment, so readDisplayType still finds it.
     */
    public static GlobalQuoteFragment newInstance(int displayType)
    {
        GlobalQuoteFragment f = new GlobalQuoteFragment();
        Bundle args = new Bundle();
        args.putInt("DisplayType", displayType);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayoutResId()
    {
        return LayoutRes.mbkui_layout_fragment_quote_global_grid;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View view)
    {
        tableView = (TableFixHeaders) view.findViewById(IdResources.tableFixHeaders);
        tableView.G(this);

        // The adapters inflate every cell layout with this context, so initViews must run before
        // the table asks for views.
        context = this.getActivity();
    }

    @Override
    protected void initToolbar(androidx.fragment.app.FragmentManager fm, View view)
    {
    }

    @Override
    protected void initListeners(View rootView)
    {
    }

    /**
     * Converts design units into pixels. The symbol column is 57 units wide for display type 3 and
     * 100 otherwise, which relies on onAttach having already set displayType.
     */
    @Override
    protected void bindData(View view, ScaleAdapter scaler)
    {
        this.scaler = scaler;

        if (scaler != null)
        {
            cellHeightReduction = scaler.getScaledDensity();
            titleHeight = scaler.scaleVertical(45.0);
            rowHeight = scaler.scaleVertical(45.0);

            columnWidth = scaler.scaleHorizontal(80.0);
            type3FirstColumnWidth = scaler.scaleHorizontal(51.0);
            type3SecondColumnWidth = scaler.scaleHorizontal(60.0);
            type3ThirdColumnWidth = scaler.scaleHorizontal(71.0);
            symbolColumnWidth = scaler.scaleHorizontal(displayType == 3 ? 57.0 : 100.0);
            textSize = scaler.scaleText(16.0);
        }
    }

    /**
     * The parent fragment is checked first and the activity second, so when both implement an
     * interface, the activity's implementation is kept.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        displayType = readDisplayType();

        Fragment parent = getParentFragment();
        if (parent instanceof QuoteDataSource)
            dataSource = (QuoteDataSource) parent;
        if (parent instanceof ColumnListener)
            columnListener = (ColumnListener) parent;

        if (activity instanceof QuoteDataSource)
            dataSource = (QuoteDataSource) activity;
        if (activity instanceof ColumnListener)
            columnListener = (ColumnListener) activity;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        dataSource = null;
        columnListener = null;
    }

    /**
     * Forwards the table's column callback. columnListener must have been set in onAttach, and it
     * is null after onDetach().
     */
    @Override
    public void q(int column)
    {
        columnListener.onColumnChanged(column);
    }

    /**
     * Only bsType 101 code updates are queued; others are dropped. Ranking updates below are
     * queued for every bsType.
     */
    @Override
    public void onCodesUpdate(byte bsType, String serviceId, ArrayList<Integer> codes)
    {
        if (bsType == 101)
            addPendingUpdate(bsType, serviceId, codes);
    }

    @Override
    public void onRankingUpdate(byte bsType, String serviceId, ArrayList<Integer> codes)
    {
        addPendingUpdate(bsType, serviceId, codes);
    }

    public void setDefaultColumnCount(int count)
    {
        defaultColumnCount = count;
    }

    /**
     * Merges updates for the same symbol until the next flush. The first list for a key is stored
     * as is, and later lists are appended to it, so [1,2] followed by [3] for "30_X1" becomes
     * [1,2,3]. The first caller's list object is the one being extended.
     */
    private synchronized void addPendingUpdate(byte bsType, String serviceId, ArrayList<Integer> codes)
    {
        if (pendingUpdates == null)
            return;
        String key = bsType + "_" + serviceId;
        if (null == pendingUpdates.get(key))
        {
            pendingUpdates.put(key, codes);
        }
        else
        {
            ArrayList<Integer> origList = pendingUpdates.get(key);
            origList.addAll(codes);
            pendingUpdates.put(key, origList);
        }
    }

    /**
     * running is set before the thread starts so that run() enters its loop. The table is rebuilt
     * first, so the first flush already has quotes and row indexes.
     */
    @Override
    protected void onQuoteUpdated()
    {
        if (dataSource == null)
        {
            return;
        }
        running = true;
        rebuildTable();
        updateThread = new Thread(this);
        updateThread.start();
    }

    /**
     * Stops polling in order. Clearing running and then interrupting wakes the thread from its
     * sleep so it exits. unsubscribeQuotes has to run before quotes is nulled because it iterates
     * that list. A null adapter makes the next rebuild create a new one and attach it with
     * setAdapter.
     */
    @Override
    protected void onQuoteRefresh()
    {
        running = false;
        if (updateThread != null)
            updateThread.interrupt();
        pendingUpdates.clear();
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        unsubscribeQuotes();
        tableAdapter = null;
        quotes = null;
    }

    /**
     * Unregisters the current list before reloading, because rebuildTable registers the new list
     * again.
     */
    @Override
    public void onQuoteDataReady()
    {
        unsubscribeQuotes();
        rebuildTable();
    }

    /**
     * Posts one flush request, then sleeps 500 ms, repeating while running is true. An interrupt
     * during the sleep is only logged; if onQuoteRefresh cleared running first, the loop condition
     * then ends the thread.
     */
    @Override
    public void run()
    {
        while (running)
        {
            Message message = new Message();
            message.what = 100;
            handler.sendMessage(message);
            try
            {
                // Checked again after posting so a stop that arrives in between ends the loop
                // without a final 500 ms wait.
                if (running)
                    Thread.sleep(500);
                else
                    break;
            }
            catch (InterruptedException ex)
            {
                RdLog.logException("RDLog:", ex);
            }
        }
    }

    /**
     * Keeps the view's own alpha in step with the fade, 1 at the start and 0 at the end. After the
     * animation the container stays at alpha 0, which is also what every draw sets.
     */
    public class AlphaFadeListener implements Animation.AnimationListener
    {
        View view;

        public AlphaFadeListener(View view)
        {
            this.view = view;
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            view.setAlpha(0.0f);
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
            view.setAlpha(1.0f);
        }
    }

    /**
     * The swap happens under the lock and the rows are refreshed outside it, so producers never
     * wait on view work. A key with no row index is passed on as -1.
     */
    public void flushPendingUpdates()
    {
        if (quotes == null)
            return;
        HashMap<String, ArrayList<Integer>> batch;
        synchronized (this)
        {
            batch = pendingUpdates;
            pendingUpdates = new HashMap<>();
        }
        for (Map.Entry<String, ArrayList<Integer>> e : batch.entrySet())
        {
            String key = e.getKey();
            ArrayList<Integer> codes = e.getValue();
            Integer row = rowIndexByKey.get(key);
            refreshRow(row == null ? -1 : row.intValue(), codes);
        }
        batch.clear();
    }

    /**
     * Adapter for any bsType other than 29 or 30, with eight columns matching TitlesDefault. Each
     * column shows one symbolListener field: 0, 7, 6, 10, 11, 9, 3, and a date built from field
     * 35.
     */
    private class DefaultDataAdapter extends BaseTableAdapter
    {
        private void drawDataHolder(int row, int col, View view, DataCellHolder holder, SymbolKey sv, boolean animate)
        {
            // Rows with no listener, such as bsType -15 rows or rows past the first 300, leave the
            // cell untouched.
            if ((view == null) || (sv.symbolListener == null) || (holder == null))
            {
                return;
            }

            LinearLayout mLinearLayout = holder.container;
            // The container is reset to invisible on every draw, so it only shows while a fadeOut
            // animation runs.
            mLinearLayout.setAlpha(0f);

            // icon is removed
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            holder.icon.getLayoutParams().height = 0;
            holder.icon.getLayoutParams().width = 0;
            holder.icon.setLayoutParams(lp);
            // only cells whose text changed are faded
            boolean shouldFadeOut = false;
            switch (col)
            {
            case 0:
                // Columns 0, 2 and 6 compare the text before and after the update. In this adapter
                // only a change in one of them can trigger a fade.
                String tempString = holder.priceView.getText().toString();
                PriceTextView.setQuoteText(holder.priceView, sv.symbolListener, 0);
                if (!tempString.equals(holder.priceView.getText().toString()))
                    shouldFadeOut = true;
                break;
            case 1:
                PriceTextView.applyPriceIconSized(holder.priceView, holder.icon, sv.symbolListener, 7,
                        GlobalQuoteFragment.this.getActivity(), scaler.scaleVertical(14.0));
                break;
            case 2:
                tempString = holder.priceView.getText().toString();
                PriceTextView.applyPriceIconSized(holder.priceView, holder.icon, sv.symbolListener, 6,
                        GlobalQuoteFragment.this.getActivity(), scaler.scaleVertical(14.0));
                if (!tempString.equals(holder.priceView.getText().toString()))
                    shouldFadeOut = true;
                break;
            case 3:
                PriceTextView.setQuoteText(holder.priceView, sv.symbolListener, 10);
                break;
            case 4:
                PriceTextView.setQuoteText(holder.priceView, sv.symbolListener, 11);
                break;
            case 5:
                PriceTextView.setQuoteText(holder.priceView, sv.symbolListener, 9);
                break;
            case 6:
                tempString = holder.priceView.getText().toString();
                PriceTextView.setQuoteText(holder.priceView, sv.symbolListener, 3);
                if (!tempString.equals(holder.priceView.getText().toString()))
                    shouldFadeOut = true;
                break;
            case 7:
                holder.priceView.setTextColor(TradeColors.YELLOW);
                // The first eight characters are split 4/2/2 with slashes, so "12345678" becomes
                // "1234/56/78" and extra characters are dropped. A null or shorter value shows
                // "-".
                String strDate = sv.symbolListener.formatField(35);
                if (strDate != null && strDate.length() >= 8)
                    strDate = String.format("%s/%s/%s", strDate.substring(0, 4), strDate.substring(4, 6),
                            strDate.substring(6, 8));
                else
                    strDate = "-";
                holder.priceView.setText(strDate);
                // Fitted to this column's width as returned by d(col).
                TextFitHelper.fitTextSize(scaler, holder.priceView, d(col), 14.0, 12.0);
                break;
            default:
                RdLog.error("RDLOG", "[GGQFr][drawDataHolder]col=" + col);
            }

            // A fade needs three things: the data source reports logged in, the call is animated,
            // and the text changed. refreshRow passes true; createDataView always passes false.
            if (dataSource.isLoggedIn() && animate && shouldFadeOut)
            {
                fadeOut(mLinearLayout);
            }
        }

        /**
         * A recycled view is rebound in place when its holder records the same row and column, or
         * when Build.VERSION.RELEASE sorts before "3" as a string. That comparison is by
         * characters, not numbers: "2.3" and also "10" sort before "3", while "4.4" and "9" do
         * not. Otherwise a new layout is inflated, reusing the recycled view's holder object if
         * there was one.
         */
        @Override
        protected View createDataView(int row, int col, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                dataHolder = new DataCellHolder();
            }
            else
            {
                dataHolder = (DataCellHolder) convertView.getTag();
                if (Build.VERSION.RELEASE.compareTo("3") < 0
                        || (dataHolder.row == row && dataHolder.column == col))
                {
                    bindDataCell(row, col, convertView, dataHolder, false);
                    return convertView;
                }
            }

            convertView = LayoutInflater.from(context).inflate(
                    LayoutRes.mbkui_quote_table_data_single_right_v2, parent, false);
            dataHolder.container = (LinearLayout) convertView.findViewById(IdResources.llupdate);
            dataHolder.icon = (ImageView) convertView.findViewById(IdResources.ImageView_icon);
            dataHolder.container.setAlpha(0f);
            dataHolder.priceView = (TextView) convertView.findViewById(IdResources.tv1);
            dataHolder.priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            dataHolder.row = row;
            dataHolder.column = col;
            // The holder is stored as the view's tag so later recycling and refreshRow can
            // retrieve it with getTag().
            convertView.setTag(dataHolder);
            bindDataCell(row, col, convertView, dataHolder, false);
            return convertView;
        }

        /**
         * Overrides the base method that refreshRow calls through tableAdapter. A row outside
         * quotes leaves the cell as it was.
         */
        @Override
        public void bindDataCell(int row, int col, View convertView, DataCellHolder holder, boolean animate)
        {
            if (quotes == null || quotes.size() <= row)
                return;

            SymbolKey sv = quotes.get(row);
            drawDataHolder(row, col, convertView, holder, sv, animate);
        }
    }

    /**
     * Adapter used when the last loaded row has bsType 29: price, field 6 with its icon, and a
     * date from field 90. Unlike DefaultDataAdapter, it fades on every animated draw whether or
     * not the text changed, and the fade starts before the new contents are set.
     */
    private class RightDataAdapter extends BaseTableAdapter
    {
        private void drawDataHolder(int row, int col, View view, DataCellHolder holder, SymbolKey sv, boolean animate)
        {
            if ((view == null) || (sv.symbolListener == null) || (holder == null))
            {
                return;
            }

            LinearLayout mLinearLayout = holder.container;
            mLinearLayout.setAlpha(0f);

            if (dataSource.isLoggedIn() && animate)
            {
                fadeOut(mLinearLayout);
            }

            final int LIGHT_GRAY = TradeColors.LIGHT_GRAY;
            // icon is removed
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            holder.icon.getLayoutParams().height = 0;
            holder.icon.getLayoutParams().width = 0;
            holder.icon.setLayoutParams(lp);
            // Columns above 2 only log. The column count comes from b(), which depends on
            // displayType, not on which adapter is in use.
            switch (col)
            {
            case 0:
                // When the record's phase is 1 and the price field reads "-", a placeholder text is
                // shown in color -1, which as an ARGB int is opaque white. Otherwise the price is
                // colored by its comparison with field 6.
                if ((ApiFacade.getDataRecord(sv.bsType, sv.serviceId)).phase == 1
                        && sv.symbolListener.formatField(0).equals("-"))
                {
                    holder.priceView.setTextColor(-1);
                    holder.priceView.setText("即將開盤");
                }
                else
                {
                    int flag = sv.symbolListener.comparePriceTo(6);
                    holder.priceView.setTextColor(TradeColors.colorForFlag(flag));
                    String tempString = sv.symbolListener.formatField(0);
                    holder.priceView.setText(tempString);
                    TextFitHelper.fitTextSize(scaler, holder.priceView, d(col), 14.0, 12.0);
                }
                break;
            case 1:
                PriceTextView.applyPriceIconSized(holder.priceView, holder.icon, sv.symbolListener, 6,
                        GlobalQuoteFragment.this.getActivity(), scaler.scaleVertical(14.0));
                break;
            case 2:
                holder.priceView.setTextColor(TradeColors.YELLOW);
                String strDate = sv.symbolListener.formatField(90);
                if (strDate != null && strDate.length() >= 8)
                {
                    strDate = String.format("%s/%s/%s", strDate.substring(0, 4), strDate.substring(4, 6),
                            strDate.substring(6, 8));
                }
                else
                {
                    strDate = "-";
                }
                holder.priceView.setText(strDate);
                // The date is set to a fixed 14-unit size here rather than fitted to the column
                // width.
                scaler.setTextViewSize(14.0, holder.priceView);
                break;
            default:
                RdLog.error("RDLOG", "[GGQFr][drawDataHolder]col=" + col);
            }
        }

        /**
         * Same reuse rule as DefaultDataAdapter.createDataView.
         */
        @Override
        protected View createDataView(int row, int col, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                dataHolder = new DataCellHolder();
            }
            else
            {
                dataHolder = (DataCellHolder) convertView.getTag();
                if (Build.VERSION.RELEASE.compareTo("3") < 0
                        || (dataHolder.row == row && dataHolder.column == col))
                {
                    bindDataCell(row, col, convertView, dataHolder, false);
                    return convertView;
                }
            }

            convertView = LayoutInflater.from(context).inflate(
                    LayoutRes.mbkui_quote_table_data_single_right_v2, parent, false);
            dataHolder.container = (LinearLayout) convertView.findViewById(IdResources.llupdate);
            dataHolder.icon = (ImageView) convertView.findViewById(IdResources.ImageView_icon);
            dataHolder.container.setAlpha(0f);
            dataHolder.priceView = (TextView) convertView.findViewById(IdResources.tv1);
            dataHolder.priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            dataHolder.row = row;
            dataHolder.column = col;
            convertView.setTag(dataHolder);
            bindDataCell(row, col, convertView, dataHolder, false);
            return convertView;
        }

        @Override
        public void bindDataCell(int row, int col, View convertView, DataCellHolder holder, boolean animate)
        {
            if (quotes == null || quotes.size() <= row)
                return;

            SymbolKey sv = quotes.get(row);
            drawDataHolder(row, col, convertView, holder, sv, animate);
        }
    }

    /**
     * Adapter used when the last loaded row has bsType 30: price, field 7 and field 6 with icons,
     * and a date from field 90. Every animated draw fades, and column 0 is not fitted to its
     * width.
     */
    private class SimpleDataAdapter extends BaseTableAdapter
    {
        private void drawDataHolder(int row, int col, View view, DataCellHolder holder, SymbolKey sv, boolean animate)
        {
            if ((view == null) || (sv.symbolListener == null) || (holder == null))
            {
                return;
            }

            LinearLayout mLinearLayout = holder.container;
            mLinearLayout.setAlpha(0f);

            if (dataSource.isLoggedIn() && animate)
            {
                fadeOut(mLinearLayout);
            }

            final int LIGHT_GRAY = TradeColors.LIGHT_GRAY;
            // icon is removed
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            holder.icon.getLayoutParams().height = 0;
            holder.icon.getLayoutParams().width = 0;
            holder.icon.setLayoutParams(lp);
            switch (col)
            {
            case 0:
                if ((ApiFacade.getDataRecord(sv.bsType, sv.serviceId)).phase == 1
                        && sv.symbolListener.formatField(0).equals("-"))
                {
                    holder.priceView.setTextColor(-1);
                    holder.priceView.setText("即將開盤");
                }
                else
                {
                    int flag = sv.symbolListener.comparePriceTo(6);
                    holder.priceView.setTextColor(TradeColors.colorForFlag(flag));
                    String tempString = sv.symbolListener.formatField(0);
                    holder.priceView.setText(tempString);
                }
                break;
            case 1:
                PriceTextView.applyPriceIconSized(holder.priceView, holder.icon, sv.symbolListener, 7,
                        GlobalQuoteFragment.this.getActivity(), scaler.scaleVertical(14.0));
                break;
            case 2:
                PriceTextView.applyPriceIconSized(holder.priceView, holder.icon, sv.symbolListener, 6,
                        GlobalQuoteFragment.this.getActivity(), scaler.scaleVertical(14.0));
                break;
            case 3:
                holder.priceView.setTextColor(TradeColors.YELLOW);
                String strDate = sv.symbolListener.formatField(90);
                if (strDate != null && strDate.length() >= 8)
                {
                    strDate = String.format("%s/%s/%s", strDate.substring(0, 4), strDate.substring(4, 6),
                            strDate.substring(6, 8));
                }
                else
                {
                    strDate = "-";
                }
                holder.priceView.setText(strDate);
                TextFitHelper.fitTextSize(scaler, holder.priceView, d(col), 14.0, 12.0);
                break;
            default:
                RdLog.error("RDLOG", "[GGQFr][drawDataHolder]col=" + col);
            }
        }

        /**
         * Same reuse rule as DefaultDataAdapter.createDataView.
         */
        @Override
        protected View createDataView(int row, int col, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                dataHolder = new DataCellHolder();
            }
            else
            {
                dataHolder = (DataCellHolder) convertView.getTag();
                if (Build.VERSION.RELEASE.compareTo("3") < 0
                        || (dataHolder.row == row && dataHolder.column == col))
                {
                    bindDataCell(row, col, convertView, dataHolder, false);
                    return convertView;
                }
            }

            convertView = LayoutInflater.from(context).inflate(
                    LayoutRes.mbkui_quote_table_data_single_right_v2, parent, false);
            dataHolder.container = (LinearLayout) convertView.findViewById(IdResources.llupdate);
            dataHolder.icon = (ImageView) convertView.findViewById(IdResources.ImageView_icon);
            dataHolder.container.setAlpha(0f);
            dataHolder.priceView = (TextView) convertView.findViewById(IdResources.tv1);
            dataHolder.priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            dataHolder.row = row;
            dataHolder.column = col;
            convertView.setTag(dataHolder);
            bindDataCell(row, col, convertView, dataHolder, false);
            return convertView;
        }

        @Override
        public void bindDataCell(int row, int col, View convertView, DataCellHolder holder, boolean animate)
        {
            if (quotes == null || quotes.size() <= row)
                return;

            SymbolKey sv = quotes.get(row);
            drawDataHolder(row, col, convertView, holder, sv, animate);
        }
    }

    /**
     * Answers the table's layout queries: a() gives the row count, b() the column count, c() row
     * heights and d() column widths. e() builds a view for the type that f() reports. Row -1 is
     * the header row and column -1 the symbol column.
     */
    protected class BaseTableAdapter extends com.inqbarna.tablefixheaders.f.a_2
    {

        @Override
        public int a()
        {
            if (quotes == null)
                return 0;
            return quotes.size();
        }

        @Override
        public int b()
        {

            // Display type 2 gives 4 columns, type 3 gives 3, and any other type gives
            // defaultColumnCount.
            if (2 == displayType)
                return type2ColumnCount;
            else if (3 == displayType)
                return type3ColumnCount;
            return defaultColumnCount;
        }

        @Override
        public int c(int row)
        {
            if (-1 == row)
                return titleHeight;
            return rowHeight;
        }

        @Override
        public int d(int column)
        {
            if (-1 == column)
                return symbolColumnWidth;

            // For display type 3, column 0 uses type3FirstColumnWidth, 1 the second width and 2
            // the third. Any other column, or any other display type, falls through to
            // columnWidth, as does column 5 under type 3.
            if (displayType == 3)
            {
                if (column == 0)
                    return type3FirstColumnWidth;
                else if (1 == column)
                    return type3SecondColumnWidth;
                else if (2 == column)
                    return type3ThirdColumnWidth;
            }
            return columnWidth;
        }

        @Override
        public View e(int row, int col, View convertView, ViewGroup parent)
        {
            // The corner cell (row -1, column -1) is type 0, so createTitleView builds it as the
            // left title.
            if (f(row, col) == 0)
                return createTitleView(row, col, convertView, parent);
            else if (1 == f(row, col))
                return createSymbolView(row, col, convertView, parent);
            else
                return createDataView(row, col, convertView, parent);
        }

        @Override
        public int f(int row, int column)
        {
            // Types 0, 1 and 2 are title, symbol and data cells; getViewTypeCount returns 3 to
            // match.
            if (-1 == row)
                return 0;
            else if (-1 == column)
                return 1;
            else
                return 2;
        }

        @Override
        public int getViewTypeCount()
        {
            return 3;
        }

        private void drawLeftTitle(int row, int column, View view, LeftTitleHolder leftHolder, boolean isRecycled)
        {
            LinearLayout llTitle = leftHolder.titleContainer;
            TextView tvTitle = leftHolder.titleView;

            // The container gets its size on every draw, so width and height follow the latest
            // values from bindData.
            llTitle.setLayoutParams(new LinearLayout.LayoutParams(symbolColumnWidth, titleHeight));
            String strTitle = "";
            if (displayType == 3)
                strTitle = "名稱";
            else
                strTitle = "商品名稱";
            tvTitle.setText(strTitle);
        }

        private void drawRightTitle(int row, int column, View view, RightTitleHolder rightHolder, boolean isRecycled)
        {
            LinearLayout llTitle = rightHolder.titleContainer;
            TextView tvTitle = rightHolder.titleView;

            // Width follows the same rules as d(), so header cells line up with the data columns
            // below them.
            int width = columnWidth;
            if (displayType == 3)
            {
                if (column == 0)
                    width = type3FirstColumnWidth;
                else if (1 == column)
                    width = type3SecondColumnWidth;
                else if (2 == column)
                    width = type3ThirdColumnWidth;
            }

            llTitle.setLayoutParams(new LinearLayout.LayoutParams(width, titleHeight));
            String strTitle = "";
            // A column outside the active title array is logged and the method returns, leaving
            // the earlier text but keeping the size just set. For example, display type 2 with
            // column 4 does this.
            if (2 == displayType)
            {
                if (column < type2ColumnCount && column >= 0)
                    strTitle = TitlesType2.titles[column];
                else
                {
                    RdLog.error("RDLOG", "[GGQFr][vDrawViewHolder_TitleRight]Materialcol=" + column);
                    return;
                }
            }
            else if (displayType == 3)
            {
                if (column < type3ColumnCount && column >= 0)
                    strTitle = TitlesType3.titles[column];
                else
                {
                    RdLog.error("RDLOG", "[GGQFr][vDrawViewHolder_TitleRight]UsStockADRcol=" + column);
                    return;
                }
            }
            else
            {
                if (column < defaultColumnCount && column >= 0)
                    strTitle = TitlesDefault.titles[column];
                else
                {
                    RdLog.error("RDLOG", "[GGQFr][vDrawViewHolder_TitleRight]col=" + column);
                    return;
                }
            }
            tvTitle.setText(strTitle);
        }

        /**
         * A recycled view is reused only when its CellPosition tag records the same row and
         * column. Otherwise a left or right title layout is inflated, depending on whether column
         * is -1.
         */
        protected View createTitleView(int row, int column, View view, ViewGroup parent)
        {
            boolean bIsRecycled = true;
            LeftTitleHolder leftHolder = null;
            RightTitleHolder rightHolder = null;

            if (view == null)
                bIsRecycled = false;
            else
            {
                CellPosition temp = (CellPosition) view.getTag();
                bIsRecycled = (temp.column == column && temp.row == row);

                if (bIsRecycled)
                {
                    Object tag = view.getTag();
                    if (-1 == column)
                        leftHolder = (LeftTitleHolder) tag;
                    else
                        rightHolder = (RightTitleHolder) tag;
                }
            }

            if (bIsRecycled == false)
            {
                if (-1 == column)
                {
                    leftHolder = new LeftTitleHolder();
                    view = LayoutInflater.from(context).inflate(
                            LayoutRes.mbkui_quote_table_title_left_global, parent, false);
                    leftHolder.titleContainer = (LinearLayout) view.findViewById(IdResources.ll_title);
                    leftHolder.titleView = (TextView) view.findViewById(IdResources.tv1);
                    leftHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    leftHolder.row = row;
                    leftHolder.column = column;
                    view.setTag(leftHolder);
                }
                else
                {
                    rightHolder = new RightTitleHolder();
                    view = LayoutInflater.from(context).inflate(
                            LayoutRes.mbkui_quote_table_title_right_v2, parent, false);
                    rightHolder.titleContainer = (LinearLayout) view.findViewById(IdResources.ll_title);
                    rightHolder.titleView = (TextView) view.findViewById(IdResources.tv1);
                    rightHolder.divider = view.findViewById(IdResources.view_left_div);
                    rightHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    // The divider height is scaled from 14 units, so this path reads scaler, which
                    // bindData stored.
                    rightHolder.divider.getLayoutParams().height = scaler.scaleVertical(14.0);
                    rightHolder.row = row;
                    rightHolder.column = column;
                    view.setTag(rightHolder);
                }
            }

            // Exactly one holder is set at this point: the left holder when column is -1, the
            // right holder otherwise.
            if (leftHolder != null)
                drawLeftTitle(row, column, view, leftHolder, bIsRecycled);
            else
                drawRightTitle(row, column, view, rightHolder, bIsRecycled);
            return view;
        }

        /**
         * Uses the same reuse rule as the data cells, including the release-string comparison, and
         * stores its holder in the shared symbolHolder field.
         */
        protected View createSymbolView(int row, int column, View view, ViewGroup parent)
        {
            if (view == null)
            {
                symbolHolder = new SymbolCellHolder();
            }
            else
            {
                symbolHolder = (SymbolCellHolder) view.getTag();
                if (Build.VERSION.RELEASE.compareTo("3") < 0
                        || (symbolHolder.row == row && symbolHolder.column == column))
                {
                    bindSymbolCell(row, column, view, symbolHolder, false);
                    return view;
                }
            }
            view = LayoutInflater.from(context).inflate(
                    LayoutRes.mbkui_global_table_data_left, parent, false);
            symbolHolder.container = (LinearLayout) view.findViewById(IdResources.linearLayout_symbol);
            symbolHolder.symbolView = (TextView) view.findViewById(IdResources.textview_symbol);
            symbolHolder.symbolView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            symbolHolder.icon = (ImageView) view.findViewById(IdResources.iv1);
            symbolHolder.row = row;
            symbolHolder.column = column;
            view.setTag(symbolHolder);
            bindSymbolCell(row, column, view, symbolHolder, false);
            return view;
        }

        /**
         * throw null raises a NullPointerException. All three subclasses override this method, so
         * the adapter in use always supplies its own data cells.
         */
        protected View createDataView(int row, int col, View convertView, ViewGroup parent)
        {
            throw null;
        }

        /**
         * Sizes the row container and the text view before checking the row, so even an
         * out-of-range row gets the current heights.
         */
        public void bindSymbolCell(int row, int col, View convertView, SymbolCellHolder holder, boolean animate)
        {
            LinearLayout llSymbol = holder.container;
            TextView tvSymbol = holder.symbolView;
            ImageView ivSymbol = holder.icon;

            llSymbol.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, rowHeight));

            tvSymbol.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    rowHeight - (int) (cellHeightReduction * 1f)));

            if (quotes == null || quotes.size() <= row)
                return;

            SymbolKey sv = quotes.get(row);

            if (sv == null)
            {
                RdLog.error("RDLOG", "[vDrawViewHolder_DataLeft][null==tempData]row=" + row);
                return;
            }

            // While the market for this bsType is closed, a non-empty value 47 from the listener
            // replaces symbolId. The value is written into the SymbolKey itself, so it stays after
            // the market opens.
            if (dataSource != null && !dataSource.isMarketOpen(sv.bsType))
            {
                if (sv.symbolListener != null && !TextUtils.isEmpty(sv.symbolListener.getDisplayValue(47)))
                    sv.symbolId = sv.symbolListener.getDisplayValue(47);
            }

            if (sv.symbolId != null)
            {
                // Symbols longer than six characters drop 20 px from the text size, so with
                // textSize 48 the seven-character "ABCDEFG" is drawn at 28 px.
                tvSymbol.setTextSize(TypedValue.COMPLEX_UNIT_PX, (sv.symbolId.length() > 6 ? textSize - 20 : textSize));
                tvSymbol.setText(sv.symbolId);
            }
            else
            {
                tvSymbol.setText("");
                // Without a symbolId, the serviceId is shown, or empty text when that is also
                // null.
                if (sv.serviceId != null)
                    tvSymbol.setText(sv.serviceId);
            }

            if (3 == displayType)
            {
                TextFitHelper.fitTextSize(scaler, tvSymbol, symbolColumnWidth, 16.0, 13.0);
            }
        }

        public void bindDataCell(int row, int col, View convertView, DataCellHolder holder, boolean animate)
        {
            throw null;
        }
    }

    /**
     * Implemented by the parent fragment or the hosting activity. getQuotes receives the display
     * type read from the arguments.
     */
    public interface QuoteDataSource
    {
        public boolean isLoggedIn();
        public boolean isMarketOpen(byte bsType);
        public ArrayList<SymbolKey> getQuotes(int displayType);
    }

    public interface ColumnListener
    {
        public void onColumnChanged(int column);
    }

    /**
     * Unregisters every row except bsType -15 across the whole list, including rows past the first
     * 300 that rebuildTable never registered.
     */
    private void unsubscribeQuotes()
    {
        if (quotes == null)
            return;
        for (SymbolKey sv : quotes)
        {
            if (sv.bsType != -15)
                quoteController.unRegSymbol(sv.bsType, sv.serviceId);
        }
    }

    /**
     * The 500 ms fade matches the polling period, so one fade can finish before the next flush
     * redraws the cell.
     */
    private void fadeOut(View view)
    {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500);
        fadeOut.setAnimationListener(new AlphaFadeListener(view));
        view.startAnimation(fadeOut);
    }

    /**
     * Rebinds the visible cells that H returns for the row, and skips rows whose index is below
     * tableView.p(). Each cell's column comes from parsing its tag_column keyed tag and its holder
     * from its plain tag, and the cell is rebound with animation on.
     */
    private void refreshRow(int rowIndex, ArrayList<Integer> codes)
    {
        if (rowIndex < tableView.p())
            return;
        List<View> visibleCells = tableView.H(rowIndex);
        if (visibleCells == null)
            return;

        for (View cell : visibleCells)
        {
            if (cell == null)
                continue;
            int colIdx = Integer.parseInt(cell.getTag(IdResources.tag_column).toString());
            dataHolder = (DataCellHolder) cell.getTag();
            // The call goes through tableAdapter, so whichever subclass is active decides whether
            // the cell fades.
            tableAdapter.bindDataCell(rowIndex, colIdx, cell, dataHolder, true);
        }
    }
}
