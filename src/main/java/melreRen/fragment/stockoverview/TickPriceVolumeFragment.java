/*
 * Shows a list of price levels with a marker, a proportional volume bar and a volume figure for
 * the symbol its host supplies. onAttach finds the host, initViews reads the symbol and display
 * mode, and bindData stores the scaler. onQuoteUpdated then registers the symbol, fetches the
 * quote and tick data, builds the adapter and starts a 100 ms timer. Tick and heartbeat pushes for
 * the same symbol only set a dirty flag. The timer thread turns that flag into message 55266 for
 * the handler, which refreshes the adapter on the handler's thread. onQuoteRefresh stops the timer
 * and unregisters the symbol.
 */
package melreRen.fragment.stockoverview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.log.RdLog;
import app.event.base.ScaleAdapter;
import app.res.IdResources;
import app.res.LayoutRes;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.midero.aBkManager.dataobj.Holding;
import com.midero.aBkManager.protocol.PointListPacket;
import com.midero.aBkManager.symbol.TickPriceVolumeData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.tools.TextFitHelper;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.WrapContentListView;

public class TickPriceVolumeFragment extends BaseQuoteLayoutFragment {
    /**
     * Null until bindData runs; the handler and onQuoteUpdated call scaleVertical on it, so both
     * need bindData to have run first.
     */
    private ScaleAdapter scaler = null;

    /**
     * Set in onAttach and cleared in onDetach; while null, list height adjustment and the row cap
     * in getCount are skipped.
     */
    private HostCallback host;
    private WrapContentListView listView;
    private RelativeLayout titleLayout;
    private TextView priceTitle;
    private TextView volumeTitle;
    private View verticalDivider;
    private TickPriceAdapter adapter;

    private TickPriceVolumeData tickData;
    private byte serviceId = 0;
    private String symbolId = null;
    /**
     * Written by push callbacks and cleared by the timer task, so several pushes within one 100 ms
     * period cause a single refresh.
     */
    private boolean dataChanged = false;
    private Timer refreshTimer = null;

    private SymbolQuote priceInfo = null;

    public interface HostCallback {
        int getDisplayMode(int functionIndex);
        SymbolObj getSymbol();
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 55266 is the only code the timer sends; any other message falls through to default
            // handling.
            if (msg.what == 55266) {
                adapter.refreshData();
                if (host != null) {
                    // Row height is the scaled 20 plus one; if scaleVertical(20.0) returns 30,
                    // adjustHeight sizes the list with 31 per row.
                    int itemHeight = scaler.scaleVertical(20.0) + 1;
                    listView.adjustHeight(adapter, itemHeight);
                }
                adapter.notifyDataSetChanged();
            } else {
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Returns 0 when the fragment has no arguments or the key is absent.
     */
    private int getFunctionIndex() {
        int showItem = 0;
        Bundle args = getArguments();
        if (args == null) return showItem;
        showItem = args.getInt("INPUT_ARG_INT_FunctionIndex", 0);
        return showItem;
    }

    /**
     * 0 (no arguments or no key) means getCount applies no cap.
     */
    private int getShowItemCount() {
        int showItem = 0;
        Bundle args = getArguments();
        if (args == null) return showItem;
        showItem = args.getInt("INPUT_ARG_INT_ShowItemCount", 0);
        return showItem;
    }

    // Polls every 100 ms and posts a list refresh once new tick data has been reported
    private void startRefreshTimer() {
        // Cancelling any previous timer first keeps repeated onQuoteUpdated calls from leaving two
        // timers posting refreshes.
        stopRefreshTimer();
        refreshTimer = new Timer();
        // Timer.schedule with delay 0 and period 100 runs the task on the timer's own thread at
        // fixed delay.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (adapter == null) return;
                if (!dataChanged) return;
                // The flag is cleared before posting, so a push arriving after this point is
                // picked up on the next run.
                dataChanged = false;

                Message msg = new Message();
                msg.what = 55266;
                messageHandler.sendMessage(msg);
            }
        }, 0, 100);
    }

    private void stopRefreshTimer() {
        if (refreshTimer == null) return;
        // cancel stops future runs and purge drops cancelled tasks; nulling the field makes later
        // calls return early.
        refreshTimer.cancel();
        refreshTimer.purge();
        refreshTimer = null;
    }

    /**
     * Only marks data as stale; the redraw itself happens through the timer and handler.
     */
    private void refreshIfSymbolMatches(byte reportedServiceId, String reportedSymbolId) {
        if(tickData == null) return;
        // Both the service byte and the symbol id must match, so pushes for other symbols are
        // ignored.
        if (serviceId == reportedServiceId && symbolId.equals(reportedSymbolId)) {
            dataChanged = true;
        }
    }

    // The tick push carries the market in flags and the symbol in text, like the other pushes.
    @Override
    public void onTickUpdate(PointListPacket packet) {
        refreshIfSymbolMatches(packet.flags, packet.text);
    }

    @Override
    public void onQuoteDataReady() {
        if (symbolId != null) {
            // The previously registered symbol is released before the host's current symbol is
            // registered.
            quoteController.unRegSymbol(serviceId, symbolId);
        }

        if (host == null) return;
        SymbolObj symbol = host.getSymbol();
        if (symbol == null) return;

        // The fields are updated so later pushes are compared against the new symbol.
        serviceId = symbol.getServiceId();
        symbolId = symbol.getSymbolId();
        quoteController.regSymbol(serviceId, symbolId);

        priceInfo = quoteController.getData(serviceId, symbolId);
        tickData = quoteController.getTickPriceVolume(serviceId, symbolId);
    }

    @Override
    protected void onQuoteUpdated() {
        if (host == null) return;
        SymbolObj symbol = host.getSymbol();
        if (symbol == null) return;

        serviceId = symbol.getServiceId();
        symbolId = symbol.getSymbolId();
        quoteController.regSymbol(serviceId, symbolId);

        priceInfo = quoteController.getData(serviceId, symbolId);
        tickData = quoteController.getTickPriceVolume(serviceId, symbolId);

        // A new adapter is created on every call and loads its prices and entries at construction.
        adapter = new TickPriceAdapter(getActivity(), tickData, priceInfo);
        if (host != null) {
            int itemHeight = scaler.scaleVertical(20.0) + 1;
            // Height is adjusted before setAdapter, using the same scaled row height as the
            // handler.
            listView.adjustHeight(adapter, itemHeight);
        }
        listView.setAdapter(adapter);
        startRefreshTimer();
    }

    @Override
    protected void onQuoteRefresh() {
        // Stopping the timer ends polling; messages already queued are still handled.
        stopRefreshTimer();
        if (symbolId != null) {
            quoteController.unRegSymbol(serviceId, symbolId);
        }
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_stock_overview_tick_price_volume;
    }

    @Override
    protected void initViews(LayoutInflater layoutInflater, View fragmentView) {
        titleLayout = (RelativeLayout)fragmentView.findViewById(IdResources.RelativeLayout_Title);
        priceTitle = (TextView)fragmentView.findViewById(IdResources.tv_stockoverview_tickpricevol_title_price);
        volumeTitle = (TextView)fragmentView.findViewById(IdResources.tv_stockoverview_tickpricevol_title_vol);
        verticalDivider = fragmentView.findViewById(IdResources.verticalDiv1);
        listView = (WrapContentListView)fragmentView.findViewById(IdResources.ListView);

        // The symbol is read here so the id and service are known before quote callbacks arrive.
        if (host != null) {
            SymbolObj symbol = host.getSymbol();
            if (symbol != null) {
                symbolId = symbol.getSymbolId();
                serviceId = symbol.getServiceId();
            }
            // The display mode comes from the host, keyed by the function index in the arguments.
            int displayMode = host.getDisplayMode(getFunctionIndex());
            listView.setMode(displayMode);
        }
    }

    @Override
    protected void initToolbar(androidx.fragment.app.FragmentManager fragmentManager, View fragmentView) {
    }

    @Override
    protected void initListeners(View fragmentView) {
    }

    @Override
    protected void bindData(View fragmentView, ScaleAdapter scaler) {
        // Kept for the row height computed in onQuoteUpdated and in the handler.
        this.scaler = scaler;

        //set view layout size
        scaler.applyScale(titleLayout);
        scaler.scaleTextView(priceTitle);
        scaler.scaleTextView(volumeTitle);

        ViewGroup.LayoutParams dvLayoutParams = verticalDivider.getLayoutParams();
        // The divider's layout height is replaced in place by its scaled value.
        dvLayoutParams.height = scaler.scaleVertical(dvLayoutParams.height);
        scaler.applyScale(listView);
    }

    @Override
    public void onHeartbeat(byte reportedServiceId, String reportedSymbolId) {
        // Heartbeats go through the same dirty-flag path as tick pushes.
        refreshIfSymbolMatches(reportedServiceId, reportedSymbolId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // The parent fragment is checked before the context; if both implement HostCallback, the
        // context wins because it is assigned last.
        if (parentFragment instanceof HostCallback) {
            host = (HostCallback)parentFragment;
        }
        if (context instanceof HostCallback) {
            host = (HostCallback)context;
        }
    }

    /**
     * Keeps its own copies of the entry list, quote and the two compare prices; refreshData
     * replaces them under a lock from the fragment's current fields.
     */
    private class TickPriceAdapter extends BaseAdapter {

        private ArrayList<Holding> items;
        private Context context;
        /**
         * One field shared by all rows and reassigned on each getView call.
         */
        private ViewHolder holder;
        private LayoutInflater inflater;
        private SymbolQuote priceInfo;
        /**
         * Taken from quote value 9; a row whose price equals it gets the "開" marker.
         */
        private double referencePrice;
        /**
         * Taken from quote value 0; a row whose price equals it gets the "現" marker.
         */
        private double previousPrice;
        private TickPriceVolumeData tickData;
        /**
         * Screen width in pixels; the price and volume columns use 2/9 of it and the bar 4/9.
         */
        private int screenWidth = 0;

        public TickPriceAdapter(Context context, TickPriceVolumeData tickData, SymbolQuote symbolInfo) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.priceInfo = symbolInfo;
            this.tickData = tickData;
            this.loadData();
        }

        /**
         * Modifies the buffer: when it is longer than the limit, a newline goes at length/2, so
         * "12345678" with limit 7 becomes "1234\n5678" and true is returned.
         */
        private boolean wrapTextAtMiddle(StringBuffer orgTextBuff, int MAX_CHAR_COUNT) {
            boolean return_value = false;

            if(orgTextBuff.length() > MAX_CHAR_COUNT)
            {
                orgTextBuff.insert(orgTextBuff.length() / 2, "\n");
                return_value = true;
            }
            else
            {
                return_value = false;
            }
            return return_value;
        }

        /**
         * Same length test as wrapTextAtMiddle but leaves the buffer unchanged.
         */
        private boolean isTextTooLong(StringBuffer orgTextBuff, int MAX_CHAR_COUNT) {
            boolean return_value = false;
            if(orgTextBuff.length() > MAX_CHAR_COUNT)
            {
                return_value = true;
            }
            else
            {
                return_value = false;
            }
            return return_value;
        }

        /**
         * new BigDecimal(double) keeps the exact binary value, so 0 comes back only for doubles
         * holding the same value.
         */
        private int compareDouble(double valueA, double valueB) {
            BigDecimal bA = new BigDecimal(valueA);
            BigDecimal bB = new BigDecimal(valueB);
            return bA.compareTo(bB);
        }

        private void loadData() {
            // 0 when there is no quote; refreshData fills it in later while it is still 0.
            this.referencePrice = priceInfo != null ? priceInfo.getValue(9) : 0;
            this.items = tickData != null ? tickData.getEntries() : new ArrayList<Holding>();
            DisplayMetrics metrics = new DisplayMetrics();
            // Display metrics are read once per adapter, and the width stays fixed for its
            // lifetime.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
        }

        public void refreshData() {
            synchronized(this) {
                if(this.items != null) {
                    // ArrayList.clone gives the adapter its own list (the Holding entries are
                    // shared), so later changes to the tick data's list do not alter the size
                    // getView sees.
                    this.items = (ArrayList<Holding>) TickPriceVolumeFragment.this.tickData.getEntries().clone();
                }
                if(TickPriceVolumeFragment.this.priceInfo != null) {
                    this.priceInfo = TickPriceVolumeFragment.this.priceInfo;
                }
                if(priceInfo != null) {
                    // Both prices are filled only while they are still 0, so the first non-zero
                    // quote value is kept.
                    if(0 == referencePrice) {
                        this.referencePrice = priceInfo.getValue(9);
                    }
                    if(0 == previousPrice) {
                        this.previousPrice = priceInfo.getValue(0);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            // With 30 entries and a cap of 10 the list shows 10; a cap of 0 shows all 30.
            int count = items != null ? items.size() : 0;
            if (host != null) {
                int showItemCount = getShowItemCount();
                if (showItemCount > 0 && count > showItemCount) {
                    count = showItemCount;
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            if (this.items == null) {
                return null;
            } else {
                return items.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int iPosition, View convertView, ViewGroup parent) {
            View view = null;
            // Views are inflated and scaled only when no row is recycled; recycled rows reuse the
            // holder in their tag and are not scaled again.
            if(convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(LayoutRes.mbkui_layout_fragment_stock_overview_tick_price_volume_child, null);

                holder.priceText = (TextView)view.findViewById(IdResources.tv_stockoverview_tickprice);
                holder.hintText = (TextView)view.findViewById(IdResources.tv_stockoverview_showhint);
                holder.barLayout = (FrameLayout)view.findViewById(IdResources.frameLayout_stockoverview_bar);
                holder.barBackgroundText = (TextView)view.findViewById(IdResources.tv_stockoverview_picbg);
                holder.barText = (TextView)view.findViewById(IdResources.tv_stockoverview_pic);
                holder.volumeText = (TextView)view.findViewById(IdResources.tv_stockoverview_tickvol);

                ScaleAdapter.getInstance(context).applyScale(holder.barLayout);
                ScaleAdapter.getInstance(context).scaleTextView(holder.priceText);
                ScaleAdapter.getInstance(context).scaleTextView(holder.hintText);
                ScaleAdapter.getInstance(context).scaleTextView(holder.barBackgroundText);
                ScaleAdapter.getInstance(context).scaleTextView(holder.barText);
                ScaleAdapter.getInstance(context).scaleTextView(holder.volumeText);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder)view.getTag();
            }
            Holding item;
            // Position can be past the list end when items were swapped after getCount was read.
            // An empty Holding is drawn instead of throwing, and the mismatch is logged.
            if(items.size() <= iPosition) {
                RdLog.error("RDLOG", "m_alTickPriceVolData.size() :" + items.size() + " <= iPosition :" + iPosition);
                item = new Holding();
            } else {
                item = items.get(iPosition);
            }

            // cost drives the marker and colour comparisons, and total sets the bar length.
            double dItemPrice = item.cost;
            double dItemVolume = item.total;
            // Previous price is re-read from the live quote on every row when a quote is present,
            // overriding the value refreshData kept.
            if (priceInfo != null) {
                previousPrice = priceInfo.getValue(0);
            }

            // The marker is hidden unless a comparison below matches; if both match, the "現" text
            // set second is the one shown.
            holder.hintText.setVisibility(View.INVISIBLE);

            if(0 == compareDouble(referencePrice, dItemPrice)) {
                holder.hintText.setVisibility(View.VISIBLE);
                holder.hintText.setText("開");
            }
            if(0 == compareDouble(previousPrice, dItemPrice)) {
                holder.hintText.setVisibility(View.VISIBLE);
                holder.hintText.setText("現");
            }

            String strItemPrice = item.display != null ? item.display.getDisplayText() : "";
            String strItemVolume = item.text;

            StringBuffer strbPriceTextView = new StringBuffer(strItemPrice);
            // Price text longer than 7 characters gets the sizes 10 and 8 instead of 14 and 12,
            // within screenWidth*2/9 computed in integers (1080 gives 240). Both branches of the
            // first argument pass the same scaler.
            TextFitHelper.fitTextSize(isTextTooLong(strbPriceTextView, 7)== true ?
                            ScaleAdapter.getInstance(context) : ScaleAdapter.getInstance(context),
                    holder.priceText, (int) ((double)(screenWidth*2/9)), isTextTooLong(strbPriceTextView, 7) == true ? 10 : 14, isTextTooLong(strbPriceTextView, 7)== true ? 8 : 12);
            holder.priceText.setText(strbPriceTextView);
            // Colour comes from comparing this row's price with the quote.
            PriceTextView.setComparedPriceColor(holder.priceText, dItemPrice, priceInfo);

            double fFrontImageWidth = tickData.getMaxVolume();
            double fBackImageWidth = (double)(screenWidth*4/9);
            holder.barBackgroundText.setWidth((int)fBackImageWidth);
            // Bar width is the volume's share of the maximum volume, scaled to the background
            // width: width 1080 gives 480, and volume 50 of max 200 gives 120 pixels.
            int iTmp = (int) (fBackImageWidth*dItemVolume/fFrontImageWidth);
            // Rows whose bar truncates to 0 pixels hide the bar instead of drawing an empty one.
            if(iTmp != 0) {
                holder.barText.setVisibility(View.VISIBLE);
                holder.barText.setWidth(iTmp);
            } else {
                holder.barText.setVisibility(View.GONE);
            }

            StringBuffer strbVolumeTextView = new StringBuffer(strItemVolume);
            // Volume text longer than 7 characters is split over two lines, and then the sizes 12
            // and 10 are used instead of 14 and 12.
            boolean volumeWrapped = wrapTextAtMiddle(strbVolumeTextView, 7);
            TextFitHelper.fitTextSize(volumeWrapped == true?
                            ScaleAdapter.getInstance(context) : ScaleAdapter.getInstance(context),
                    holder.volumeText, (int)((double)(screenWidth*2/9)),  volumeWrapped == true? 12:14, volumeWrapped == true? 10:12);
            holder.volumeText.setText(strbVolumeTextView);

            return view;
        }

        /**
         * One per inflated row, stored as the row's tag so lookups by id happen only once.
         */
        private class ViewHolder {
            TextView priceText;
            TextView hintText;
            FrameLayout barLayout;
            TextView barBackgroundText;
            TextView barText;
            TextView volumeText;
        }
    }
}
