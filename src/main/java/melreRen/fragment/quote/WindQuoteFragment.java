/*
 * Shows a scrolling list of quote rows, each with a name, last price, change, a predicted
 * percentage with its date, and a three-part ratio bar, all taken from a list the host supplies.
 * startRefresh loads the items, maps each "type_symbolId" key to its row position in indexMap,
 * creates a SymbolPrefetcher and starts a background thread that runs run(). Quote callbacks merge
 * the changed columns for each key into pendingUpdates under the fragment lock. About every 500 ms
 * the thread posts message 100, so flushPending rebinds only the visible rows on the handler's
 * thread and then clears the map. The same loop calls checkPending, which moves flagged rows
 * between type 122 and type 16 registrations. release stops the loop, unregisters the tracked
 * symbols and drops the items.
 */
package melreRen.fragment.quote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.PredictDateDialog;
import app.event.BaseAppInfo;
import app.event.base.ScaleAdapter;
import app.log.RdLog;
import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;
import com.midero.aBkManager.ApiFacade;
import com.midero.aBkManager.MarketUtil;
import com.midero.aBkManager.request.LoginAuth.AuthStatus;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.tools.MarketCoolingHelper;
import melreRen.tools.SymbolPrefetcher;
import melreRen.tools.TextFitHelper;
import melreRen.tools.TradeStatusHelper;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.ThreeBarView;
import renvaTra.e.TradeColors;

/**
 * The fragment is also the Runnable its refresh thread executes, so run() and the UI callbacks
 * share every field below; the running flag is what ends the loop.
 */
public class WindQuoteFragment extends BaseQuoteLayoutFragment implements Runnable {

    /**
     * 宿主 Activity 或父 Fragment 提供的数据与配置。
     */
    public interface WindQuoteHost {
        /**
         * The positions in this list become the adapter positions and the values stored in
         * indexMap.
         */
        ArrayList<QuoteSymbol> getItems();

        /**
         * 行更新时是否闪烁。
         */
        boolean isBuySellEnabled();

        /**
         * 是否以红色标示特殊商品。
         */
        boolean isHighlightEnabled();

        /**
         * 是否检查各行的订阅状态。
         */
        boolean isActive();
    }

    /**
     * WindQuote 对外事件：行点击、报价刷新完成。
     */
    public interface WindQuoteListener {
        /**
         * clickListener is the only caller in this class, and it always passes false for
         * longPress.
         */
        void onRowClick(QuoteSymbol snapshot, boolean longPress);

        /**
         * Delivered through handler message 101, which unpinItem posts after changing a row's
         * registration.
         */
        void onQuotesChanged(ArrayList<QuoteSymbol> items);

        /**
         * 报价开始。
         */
        void onQuotingStarted();
    }

    /**
     * Both are assigned in onAttach and set to null again in onDetach.
     */
    private WindQuoteHost host;
    private WindQuoteListener listener;

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_quote_wind_grid;
    }

    @Override
    protected void initToolbar(androidx.fragment.app.FragmentManager fm, View view) {

    }

    @Override
    protected void initViews(LayoutInflater inflater, View view) {
        getActivity();
        tvName = (TextView) view.findViewById(IdResources.tv_name);
        tvPrice = (TextView) view.findViewById(IdResources.tv_price);
        tvChangePercent = (TextView) view.findViewById(IdResources.tv_changepercent);
        tvPredictDate = (TextView) view.findViewById(IdResources.tv_predictdate);

        divider1 = view.findViewById(IdResources.verticalDiv1);
        divider2 = view.findViewById(IdResources.verticalDiv2);
        divider3 = view.findViewById(IdResources.verticalDiv3);

        // Header row; initListeners gives it the same 53-density height that setupLayout gives
        // each list row.
        container = (LinearLayout) view.findViewById(IdResources.linearLayout1);
        recyclerView = (RecyclerView) view.findViewById(IdResources.recyclerview);
        // The adapter reads the fragment's items field directly, so its item count follows
        // whatever loadItems or release last stored there.
        adapter = new WindQuoteAdapter();
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Exposes the current items to the prefetcher as "type_symbolId" strings, the same key format
     * loadItems puts in indexMap; it returns null past the end of the list or for a null entry.
     */
    private SymbolPrefetcher.SymbolSource keyProvider = new SymbolPrefetcher.SymbolSource() {
        @Override
        public int size() {
            return items == null ? 0 : items.size();
        }

        @Override
        public String symbolAt(int i) {
            QuoteSymbol snapshot;

            if (items == null)
                return null;

            if (i >= items.size())
                return null;

            snapshot = items.get(i);

            if (snapshot == null)
                return null;

            // For example, type 16 with symbolId "1234" gives "16_1234".
            return snapshot.type + "_" + snapshot.symbolId;
        }
    };

    /**
     * Registers a row on demand. If the prefetcher does not yet track the row's key, it registers
     * the symbol with quoteController and fills the row's quote data and market status. It returns
     * true only when it performed that registration.
     */
    private SymbolPrefetcher.SymbolFilter updateCallback = new SymbolPrefetcher.SymbolFilter() {
        @Override
        public boolean accept(int i) {
            QuoteSymbol snapshot;

            if (i < 0 || i >= items.size()) {
                return false;
            }
            // Without a controller nothing can be registered, so the row is refused.
            if (quoteController == null) {
                return false;
            }
            snapshot = items.get(i);
            String key = quoteManager.keyOf(snapshot);
            if (!quoteManager.containsSymbol(key)) {
                quoteController.regSymbol(snapshot.type, snapshot.symbolId);
                snapshot.setSymbol(quoteController.getData(snapshot.type, snapshot.symbolId));
                snapshot.setData(quoteController.getMarketStatus(snapshot.type, snapshot.symbolId));
                return true;
            }

            return false;
        }
    };

    @Override
    protected void initListeners(View view) {
        // Until a scaler has been bound, density keeps its initial value of 150.
        if (scaler != null)
            density = scaler.getScaledDensity();

        // The header height is 53 times the scaled density; a density of 3 gives 159 px.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (density * 53));
        container.setLayoutParams(rowParams);
    }

    /**
     * Holds one list row's views. setupLayout must run before the first bind, because it sets the
     * row heights that bindRow and bindName later read.
     */
    public class WindQuoteViewHolder extends RecyclerView.ViewHolder {
        TextView tvStockName = null;
        TextView tvLastPrice = null;
        TextView tvFluctuation = null;
        TextView tvAfterWind = null;
        TextView tvAfterWindDate = null;
        ImageView imgAfterWind = null;
        LinearLayout layoutWindQuote = null;
        LinearLayout layoutStockName = null;
        LinearLayout layoutWindQuoteData = null;
        RelativeLayout rlAfterWind = null;
        View viewDiv = null;
        ThreeBarView threeBarView = null;

        public WindQuoteViewHolder(View view) {
            super(view);
            tvStockName = (TextView) view.findViewById(IdResources.tvStockName);
            tvLastPrice = (TextView) view.findViewById(IdResources.tvLastPrice);
            tvFluctuation = (TextView) view.findViewById(IdResources.tvFluctuation);
            tvAfterWind = (TextView) view.findViewById(IdResources.tvAfterWind);
            tvAfterWindDate = (TextView) view.findViewById(IdResources.tvAfterWindDate);
            imgAfterWind = (ImageView) view.findViewById(IdResources.imgAfterWind);
            layoutStockName = (LinearLayout) view.findViewById(IdResources.linearLayout_StockName);
            layoutWindQuote = (LinearLayout) view.findViewById(IdResources.linearLayout_windquote);
            layoutWindQuoteData = (LinearLayout) view.findViewById(IdResources.linearLayout_windquotedata);
            rlAfterWind = (RelativeLayout) view.findViewById(IdResources.rl_AfterWind);
            threeBarView = (ThreeBarView) view.findViewById(IdResources.threeBarView1);
            viewDiv = view.findViewById(IdResources.view_div);
        }

        /**
         * Needs the scaler that bindData stores. It also writes the fragment-wide rowHeight, so
         * every holder recomputes the same value. With density 2 the row is 106 px, the data row
         * 104 px and the divider 1 px.
         */
        public void setupLayout() {
            scaler.scaleTextView(tvLastPrice);
            scaler.scaleTextView(tvFluctuation);
            scaler.scaleTextView(tvAfterWind);
            scaler.scaleTextView(tvAfterWindDate);
            scaler.applyScale(layoutStockName);
            scaler.applyScale(threeBarView);
            rowHeight = (int) (density * 53);
            int dataRowHeight = (int) (density * 52);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
            LinearLayout.LayoutParams dataRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dataRowHeight);
            LinearLayout.LayoutParams digitRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            layoutWindQuote.setLayoutParams(rowParams);
            layoutWindQuoteData.setLayoutParams(dataRowParams);
            viewDiv.setLayoutParams(digitRowParams);
            tvStockName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
    }

    public class WindQuoteAdapter extends RecyclerView.Adapter<WindQuoteViewHolder> {
        /**
         * One listener serves all four clickable views. The view id selects the action, and the
         * row position comes from the tag that onBindViewHolder sets.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = view.getId();
                QuoteSymbol snapshot;
                int position;
                if (i == IdResources.linearLayout_StockName) {
                    LinearLayout layout = (LinearLayout) view;
                    position = (int) layout.getTag();
                    snapshot = items.get(position);
                    if (snapshot == null)
                        return;
                } else if (i == IdResources.tvLastPrice || i == IdResources.tvFluctuation) {
                    TextView textView = (TextView) view;
                    position = (int) textView.getTag();
                    snapshot = items.get(position);
                    if (snapshot == null)
                        return;
                } else if (i == IdResources.rl_AfterWind) {
                    RelativeLayout window = (RelativeLayout) view;
                    TextView textView = (TextView) window
                            .findViewById(IdResources.tvAfterWind);

                    // "-" is the placeholder bindChange shows when there is no prediction; in that
                    // case no dialog opens.
                    if (true == textView.getText().equals("-"))
                        return;

                    // Each click builds and shows a new dialog and overwrites the previous
                    // reference.
                    dialog = null;
                    dialog = new PredictDateDialog(getContext(), BaseAppInfo.getInstance(getContext()));
                    dialog.show();
                    return;
                } else {
                    return;
                }
                // The name, price and change cells all report the same row click.
                listener.onRowClick(snapshot, false);
            }
        };


        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Fills one row. onBindViewHolder calls it with isUiUpdate false, and refreshRow calls it
         * with true for live updates; only live updates flash, and only when the host enables it.
         */
        public void bindRow(WindQuoteViewHolder holder, QuoteSymbol snapshot, int row, boolean isUiUpdate) {
            if (snapshot == null) {
                return;
            }

            if (holder == null) {
                return;
            }

            if (host.isBuySellEnabled() && isUiUpdate) {
                flashView(holder.layoutWindQuote);
            }

            // The helpers are built fresh for each bind from the row's current quote and market
            // status.
            TradeStatusHelper trade = new TradeStatusHelper(snapshot.symbol, snapshot.data);
            MarketCoolingHelper cooling = new MarketCoolingHelper(snapshot.symbol);

            SymbolQuote symbol = snapshot.symbol;

            String afterwindTime;

            bindName(holder, snapshot);

            // Column 145's display value is the date text that formatDate parses as yyyyMMdd. With
            // no quote it is null, which leaves the date empty and makes bindChange show "-".
            afterwindTime = symbol == null ? null : symbol.getDisplayValue(145);

            if (null != afterwindTime) {
                // A yyyyMMdd value is shown as MM/dd followed by the suffix; text that fails to
                // parse is shown unchanged.
                holder.tvAfterWindDate.setText(formatDate(afterwindTime) + " 預測");
            } else {
                holder.tvAfterWindDate.setText("");
            }
            bindChange(holder.tvAfterWind, holder.imgAfterWind, afterwindTime, snapshot);

            // By default the price uses reference column 0 and the change uses column 6. A
            // highlighted row whose column 83 is nonzero switches to columns 83 and 116.
            int nRefID = 0;
            int nChangeID = 6;

            if (true == trade.isHighlighted()) {
                double value = 0;
                value = symbol.getValue(83);
                if (0.0 != value) {
                    nRefID = 83;
                    nChangeID = 116;
                }
            }

            cooling.markCooling(holder.tvLastPrice);
            PriceTextView.setQuoteText(holder.tvLastPrice, symbol, nRefID);
            PriceTextView.applyPriceDrawable(holder.tvFluctuation, symbol, nChangeID, getActivity(), (int) (scaler.getScaledDensity() * 15));

            // The price cell is 66 density wide and its text fits within the row height minus 5
            // density; with density 2 and rowHeight 106 that is 132 by 96 px. 16 and 8 are passed
            // as the size bounds.
            int nWidthFixedLeft = (int) (density * 66);
            int height = (int) (rowHeight - density * 5);

            TextFitHelper.shrinkTextToHeight(scaler, holder.tvLastPrice,
                    nWidthFixedLeft, height, 16, 8);

            // The change cell uses the same height but its width comes from the scaler's
            // horizontal scale of 40.
            int nFluXWidth = scaler.scaleHorizontal(40.0);
            TextFitHelper.shrinkTextToHeight(scaler, holder.tvFluctuation,
                    nFluXWidth, height, 16, 8);

            // The ratio bar is always 4 density tall, and its params are reset on every bind.
            LinearLayout.LayoutParams digitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (density * 4));
            holder.threeBarView.setLayoutParams(digitParams);
            // Index codes and type -15 rows show the bar disabled; every other row needs a quote
            // to draw it.
            if (false == ApiFacade.isIndexCode(snapshot.type, snapshot.symbolId)) {
                if (snapshot.type != -15) {
                    holder.threeBarView.setDisable(false);
                    if (symbol == null) {
                        RdLog.error("RDLOG", "[vDrawViewHolder_DataLeft][null==tempData.m_memoryData]row="
                                + row);
                        return;
                    }
                    // The first ratio is c37 / (c37 + c38 + c39) and the second is c38 over the
                    // same sum. For values 30, 50 and 20 the bar gets 0.3 and 0.5.
                    holder.threeBarView
                            .setRatios(
                                    (float) symbol
                                            .getValue(37)
                                            / (float) (symbol
                                            .getValue(37)
                                            + symbol.getValue(38) + symbol
                                            .getValue(39)),
                                    (float) symbol
                                            .getValue(38)
                                            / (float) (symbol
                                            .getValue(37)
                                            + symbol.getValue(38) + symbol
                                            .getValue(39)));
                    holder.threeBarView.invalidate();
                } else {
                    holder.threeBarView.setDisable(true);
                }
            } else {
                holder.threeBarView.setDisable(true);
            }
        }

        /**
         * Before binding, it asks the prefetcher about the rows around position i.
         */
        @Override
        public void onBindViewHolder(WindQuoteViewHolder holder, int i) {
            if (quoteManager != null) {
                quoteManager.prefetchAround(i);
            }
            QuoteSymbol snapshot = items.get(i);

            bindRow(holder, snapshot, i, false);

            // The tags are written on every bind, so a recycled view always maps a click to the
            // row it currently shows.
            holder.layoutStockName.setTag(i);
            holder.tvLastPrice.setTag(i);
            holder.tvFluctuation.setTag(i);
            holder.rlAfterWind.setTag(i);
        }

        /**
         * Chooses the name text, inserts any line break, sets the colour and then shrinks the text
         * to fit the cell. A name that was broken for display lowers the final size bound from 9
         * to 8.
         */
        private void bindName(WindQuoteViewHolder holder, QuoteSymbol snapshot) {
            TextView label = holder.tvStockName;
            label.setText("");
            if (snapshot == null)
                return;

            if (snapshot == null) {
                RdLog.error("RDLOG", "[vSetSymbolName][null==tempData]");
                return;
            }
            TradeStatusHelper trade = new TradeStatusHelper(snapshot.symbol, snapshot.data);

            byte nMarketType = snapshot.type;
            boolean nameWrapped = false;

            // Type -15 rows skip all name handling and show a fixed label at 18 sp.
            if (nMarketType == -15) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                label.setText("\u7fa4\u7d44");
                nameWrapped = false;
            } else {
                String symbolName, symbolId;
                QuoteSymbol quoteData = snapshot;
                symbolName = quoteData.symbolName;
                symbolId = quoteData.symbolId;
                int nameColumn = 47;
                SymbolQuote tempData = quoteData.symbol;
                String temp = null;

                // A non-empty column 47 display value replaces the row's stored symbolName.
                if (tempData != null) {
                    temp = tempData.getDisplayValue(nameColumn);
                    if (temp != null && false == temp.isEmpty()) {
                        symbolName = temp;
                    }

                }

                boolean nameIsPretty = false;

                if (symbolName != null && false == symbolName.isEmpty()) {

                    StringBuffer symbolnameTemp = new StringBuffer(symbolName);

                    // Each market type has its own line-break rule, and the rule's return value
                    // decides the size bound used at the end.
                    switch (nMarketType) {
                        case 106:
                        case 109:
                            nameIsPretty = breakAtSemicolon(symbolnameTemp);
                            break;
                        case 21:
                        case 31:
                            nameIsPretty = appendAuthAndBreak(symbolnameTemp, quoteData);
                            break;
                        case 1:
                            nameIsPretty = breakWithDigits(symbolnameTemp);
                            break;
                        case 22:
                            nameIsPretty = breakAtMiddleIfLong(symbolnameTemp);
                            break;
                        default:
                            nameIsPretty = breakAtMiddleIfMatch(symbolnameTemp);
                            break;
                    }

                    // Type 22 is off-white, type 122 cyan and every other type white. The red rule
                    // below overrides all three.
                    label.setTextColor(nMarketType == 22 ? TradeColors.OFF_WHITE
                            : (nMarketType == 122 ? TradeColors.CYAN : Color.WHITE));

                    // 特殊商品顯示字體-紅色
                    if (tempData != null
                            && true == tempData.isNoTradeVisible()
                            && null != host
                            && true == host.isHighlightEnabled()) {
                        label.setTextColor(TradeColors.RED);
                    }

                    // For special types whose id does not start with "#", the label shows the id
                    // followed by the status text, or the id alone when the status text is empty,
                    // instead of the broken name.
                    if (true == MarketUtil.isSpecialType(nMarketType) && !symbolId.startsWith("#")) {
                        String symbolName_ = AuthStatus.getStatusText(
                                quoteData.type, quoteData.symbolId,
                                quoteData.symbol);
                        if (TextUtils.isEmpty(symbolName_)
                                || TextUtils.isEmpty(symbolId)) {
                            symbolName_ = symbolId;
                        } else {
                            symbolName_ = String.format("%s%s", symbolId,
                                    symbolName_);
                        }
                        label.setText(symbolName_);
                    } else {
                        label.setText(symbolnameTemp);
                    }
                    nameWrapped = nameIsPretty;
                    if (16 == nMarketType) {
                        trade.applyBackground(label);
                    }
                } else {
                    // With no name, the label falls back to the id, with the status text appended
                    // when there is any.
                    label.setText("");
                    if (symbolId != null) {
                        String text = AuthStatus.getStatusText(
                                quoteData.type, symbolId,
                                quoteData.symbol);
                        if (!TextUtils.isEmpty(text)
                                && !TextUtils.isEmpty(symbolId)) {
                            symbolId = String.format("%s%s",
                                    quoteData.symbolId, text);
                        }
                        label.setText(symbolId);
                    }
                }
            }

            // The name cell is 91 density wide and the row height minus 9 density tall; with
            // density 2 and rowHeight 106 that is 182 by 88 px. The largest size is 14.
            int nameWidth = (int) (density * 91);
            int nameHeight = (int) (rowHeight - density * 4 - density * 5);
            int maxTextSize = 14;

            TextFitHelper.shrinkTextToHeight(scaler, label, nameWidth, nameHeight,
                    maxTextSize, nameWrapped ? 8 : 9);

        }

        /**
         * Shows column 144 rounded half-up to a whole number. A positive value shows "n%" with the
         * up icon, a negative value drops the leading minus and shows the down icon, and zero or a
         * missing date shows "-" with the icon hidden. Any exception hides both views.
         */
        private void bindChange(TextView tvAfterWind, ImageView imgAfterWind,
                                String afterwindTime, QuoteSymbol snapshot) {

            try {
                tvAfterWind.setVisibility(View.VISIBLE);
                imgAfterWind.setVisibility(View.VISIBLE);

                if (afterwindTime == null) {
                    tvAfterWind.setText("-");
                    imgAfterWind.setVisibility(View.INVISIBLE);
                    return;
                }

                SymbolQuote symbol = snapshot.symbol;
                double fDiff = symbol.getRoundedValue(144);
                // new BigDecimal(double) keeps the exact binary value. HALF_UP at scale 0 turns
                // 2.5 into 3 and -2.5 into -3, so both display as "3%".
                BigDecimal bD = new BigDecimal(fDiff);
                bD = bD.setScale(0, RoundingMode.HALF_UP);

                if (fDiff > 0) {
                    tvAfterWind.setText(bD.toString() + "%");
                    imgAfterWind.setImageResource(DrawableRes.mbkui_icon_windquote_up);
                } else if (fDiff < 0) {
                    tvAfterWind.setText(bD.toString().substring(1, bD.toString().length()) + "%");
                    imgAfterWind.setImageResource(DrawableRes.mbkui_icon_windquote_down);
                } else {
                    tvAfterWind.setText("-");
                    imgAfterWind.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                imgAfterWind.setVisibility(View.INVISIBLE);
                tvAfterWind.setVisibility(View.INVISIBLE);
            }

        }


        /**
         * Each holder's layout is scaled once at creation, and all holders share the adapter's
         * single click listener.
         */
        @Override
        public WindQuoteViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View child = inflater.inflate(LayoutRes.mbkui_layout_fragment_quote_wind_chlid, viewGroup, false);
            WindQuoteViewHolder holder = new WindQuoteViewHolder(child);
            holder.setupLayout();

            holder.layoutStockName.setOnClickListener(clickListener);
            holder.tvLastPrice.setOnClickListener(clickListener);
            holder.tvFluctuation.setOnClickListener(clickListener);
            holder.rlAfterWind.setOnClickListener(clickListener);
            return holder;
        }
    }

    // 100：刷新待更新的行；101：通知列表已变更
    @SuppressLint("HandlerLeak")
    android.os.Handler handler = new android.os.Handler() {
        // Runs on the handler's looper thread. Message 100 comes from run() and 101 from
        // unpinItem, which lets the background thread change views only by posting here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    flushPending();
                    break;
                case 101:
                    listener.onQuotesChanged(items);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * UI 线程拉取待刷新行并局部刷新。
     */
    public void flushPending() {
        // For each pending key that indexMap knows, it refreshes that row with the merged column
        // list. Keys with no row are dropped when the map is cleared.
        if (items == null) {
            return;
        }
        synchronized (this) {
            for (Map.Entry<String, ArrayList<Integer>> entry : pendingUpdates.entrySet()) {
                String key = entry.getKey();
                // The list can be null when checkPending queued the key; refreshRow treats null as
                // "redraw the whole row".
                ArrayList<Integer> pending = pendingUpdates.get(key);
                Integer index = indexMap.get(key);
                int i = index == null ? -1 : index;
                if (i != -1)
                    refreshRow(i, pending);
            }

            // The map is cleared after the whole pass, under the same lock as addPending.
            pendingUpdates.clear();
        }
    }

    @Override
    protected void bindData(View view, ScaleAdapter scaler) {
        // Stores the scaler that setupLayout, bindRow and bindName all use, and sets the header
        // text to size 14.
        this.scaler = scaler;

        scaler.setTextViewSize(14, tvName);
        scaler.setTextViewSize(14, tvPrice);
        scaler.setTextViewSize(14, tvChangePercent);
        scaler.setTextViewSize(14, tvPredictDate);

        // Each divider's existing layout height is replaced by its vertically scaled value.
        divider1.getLayoutParams().height = scaler.scaleVertical(divider1.getLayoutParams().height);
        divider2.getLayoutParams().height = scaler.scaleVertical(divider2.getLayoutParams().height);
        divider3.getLayoutParams().height = scaler.scaleVertical(divider3.getLayoutParams().height);
    }

    @Override
    public void onQuoteDataReady() {
        // Starting a refresh reloads the items, so any new host list is picked up here.
        startRefresh();
    }

    @Override
    protected void onQuoteRefresh() {
        // Stops the loop and unregisters every row before the quote source refreshes.
        release();
    }

    @Override
    protected void onQuoteUpdated() {
        // Restarts the item load and refresh thread, then tells the listener that quoting has
        // started.
        startRefresh();
        listener.onQuotingStarted();
    }

    @Override
    public void onCodesUpdate(byte type, String code, ArrayList<Integer> columns) {
        // Both callbacks only queue the change; nothing is drawn until the next flushPending.
        addPending(type, code, columns);
    }

    @Override
    public void onRankingUpdate(byte type, String code, ArrayList<Integer> columns) {
        addPending(type, code, columns);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Fragment parent = getParentFragment();
        if (parent instanceof WindQuoteHost) {
            this.host = (WindQuoteHost) parent;
        }
        if (parent instanceof WindQuoteListener) {
            this.listener = (WindQuoteListener) parent;
        }
        if (activity instanceof WindQuoteHost) {
            this.host = (WindQuoteHost) activity;
        }
        if (activity instanceof WindQuoteListener) {
            this.listener = (WindQuoteListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
        listener = null;
    }

    /**
     * Drops the type-122 registration for this id if the prefetcher tracks it, clears the flag,
     * then posts 101 so the listener is told on the handler's thread.
     */
    private void unpinItem(QuoteSymbol snapshot) {
        String key = Byte.toString((byte) 122) + "_" + snapshot.symbolId;
        if (quoteManager.containsSymbol(key)) {
            quoteController.unRegSymbol((byte) 122, snapshot.symbolId);
            quoteManager.getSymbols().remove(key);
        }
        snapshot.flagged = false;
        Message msg = new Message();
        msg.what = 101;
        handler.sendMessage(msg);
    }

    /**
     * Moves a row to type 16 while keeping its position. The old key must be computed before the
     * type changes, otherwise indexMap would keep a stale entry. The new key is registered and its
     * data fetched only when the prefetcher does not already track it.
     */
    private void promoteItem(QuoteSymbol snapshot) {
        String key = quoteManager.keyOf(snapshot);
        Integer index = indexMap.get(key);
        if (index != null) {
            snapshot.type = 16;
            snapshot.flagged = true;
            indexMap.remove(key);
            String replacedKey = quoteManager.keyOf(snapshot);
            indexMap.put(replacedKey, index);
            if (!quoteManager.containsSymbol(replacedKey)) {
                quoteController.regSymbol(snapshot.type, snapshot.symbolId);
                snapshot.resetCount();
                snapshot.setSymbol(quoteController.getData(snapshot.type, snapshot.symbolId));
                snapshot.setData(quoteController.getMarketStatus(snapshot.type, snapshot.symbolId));
                quoteManager.getSymbols().add(replacedKey);
            }
        }
    }

    /**
     * Reverses promoteItem: it unregisters the current key if tracked, sets the type back to 122
     * and moves the row's indexMap entry to the new key.
     */
    private void demoteItem(QuoteSymbol snapshot) {
        String memKey = quoteManager.keyOf(snapshot);
        Integer index = indexMap.get(memKey);
        if (index != null) {
            if (quoteManager.containsSymbol(memKey)) {
                quoteController.unRegSymbol(snapshot.type, snapshot.symbolId);
                quoteManager.getSymbols().remove(memKey);
            }
            snapshot.type = 122;
            snapshot.flagged = false;
            indexMap.remove(memKey);
            String replacedKey = snapshot.type + "_" + snapshot.symbolId;
            indexMap.put(replacedKey, index);
        }
    }

    /**
     * Text that TextFitHelper reports as extra wide is split in the middle; a length of 10 breaks
     * at 5.
     */
    private boolean breakAtMiddleIfMatch(StringBuffer symbolnameTemp) {
        boolean needbreak = false;

        if (TextFitHelper.isExtraWideText(symbolnameTemp.toString())) {
            symbolnameTemp.insert(symbolnameTemp.length() / 2, "\n");
            needbreak = true;
        }

        return needbreak;
    }

    /**
     * Names shorter than 2 are left alone. Names of 11 or more break in the middle and return
     * true. Otherwise the break goes before the first digit ("ABCDE123" becomes "ABCDE\n123").
     * With no digit, a length of 9 or more breaks 4 from the end, and a shorter one 2 from the
     * end. These shorter cases return false even though a break was added.
     */
    private boolean breakWithDigits(StringBuffer symbolnameTemp) {
        if (symbolnameTemp.length() < 2) {
            RdLog.info("RDTest", "symbolnameTemp<2");
        } else if (symbolnameTemp.length() >= 11) {
            symbolnameTemp.insert(symbolnameTemp.length() / 2, "\n");
            return true;
        } else {

            Pattern p = Pattern.compile("[0-9]");
            Matcher m = p.matcher(symbolnameTemp);

            int breakAt = -1;
            if (m.find()) {
                breakAt = m.start();
            }

            if (-1 == breakAt) {
                if ((symbolnameTemp.length() - 2) >= 7)
                    breakAt = symbolnameTemp.length() - 4;
                else
                    breakAt = symbolnameTemp.length() - 2;
            }
            symbolnameTemp.insert(breakAt, "\n");
        }

        return false;
    }

    /**
     * Names of length 7 or more break at the middle; a length of 8 breaks at 4.
     */
    private boolean breakAtMiddleIfLong(StringBuffer symbolnameTemp) {
        boolean needbreak = false;

        if (symbolnameTemp.length() >= 7) {
            symbolnameTemp.insert(symbolnameTemp.length() / 2, "\n");
            needbreak = true;
        }

        return needbreak;
    }

    /**
     * Names of length 15 or more break at the middle. Otherwise a semicolon at index 7 or later
     * breaks two characters before it ("ABCDEFGH;X" breaks at 6), and a semicolon at index 6
     * breaks right at it. Anything earlier, including no semicolon, leaves the name unbroken.
     */
    private boolean breakAtSemicolon(StringBuffer symbolnameTemp) {
        int nSemicolon = symbolnameTemp.indexOf(";");
        int index = nSemicolon;

        if (symbolnameTemp.length() >= 15) {
            index = symbolnameTemp.length() / 2;
        } else if (nSemicolon >= 7) {
            index = nSemicolon - 2;
        } else if (nSemicolon < 6) {
            return false;
        }

        symbolnameTemp.insert(index, "\n");
        return true;
    }

    /**
     * For ids starting with "#", the status text is appended first, so its length counts toward
     * the 7-character middle-break rule.
     */
    private boolean appendAuthAndBreak(StringBuffer symbolnameTemp,
                                       QuoteSymbol snapshot) {
        if (snapshot.symbolId.startsWith("#")) {
            String symbolName_ = AuthStatus.getStatusText(
                    snapshot.type, snapshot.symbolId,
                    snapshot.symbol);
            if (!TextUtils.isEmpty(symbolName_)) {
                symbolnameTemp.append(symbolName_);
            }
        }

        boolean nameIsPretty = false;
        if (symbolnameTemp.length() >= 7) {
            symbolnameTemp.insert(symbolnameTemp.length() / 2, "\n");
            nameIsPretty = true;
        }
        return nameIsPretty;
    }

    private Thread refreshThread = null;
    /**
     * Shared between the UI thread and the refresh thread. It is null before loadItems and after
     * release, and each reader checks for that.
     */
    private ArrayList<QuoteSymbol> items = null;
    /**
     * Maps a "type_symbolId" key to its row position. promoteItem and demoteItem move entries here
     * when a row's type changes.
     */
    private HashMap<String, Integer> indexMap = new HashMap<String, Integer>();

    private RecyclerView recyclerView = null;
    private WindQuoteAdapter adapter = null;
    private LinearLayoutManager layoutManager = null;
    private TextView tvName, tvPrice, tvChangePercent, tvPredictDate;
    private View divider1, divider2, divider3;
    private LinearLayout container;
    private PredictDateDialog dialog = null;

    private ScaleAdapter scaler = null;

    /**
     * Created lazily by startRefresh, then reset and set to null by release.
     */
    private SymbolPrefetcher quoteManager = null;

    /**
     * Set true by loadItems only when the host supplies a list, and false by release; the refresh
     * loop runs while it is true.
     */
    private boolean running = false;

    private float density = 150;

    // RecyclerView相關
    private int rowHeight = 53;

    /**
     * loadItems must run before the prefetcher is built so that keyProvider sees the new list.
     * Each call starts a new refresh thread.
     */
    private void startRefresh() {
        loadItems();

        if (quoteManager == null) {
            quoteManager = new SymbolPrefetcher(1, keyProvider, updateCallback);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        refreshThread = new Thread(this);
        refreshThread.start();
    }

    /**
     * Without a controller it returns before touching any state. Otherwise it stops the loop,
     * interrupts any sleep, discards queued updates, unregisters tracked row keys, resets the
     * prefetcher and drops the items, so the adapter then reports zero rows.
     */
    private void release() {
        if (quoteController == null) {
            return;
        }

        running = false;

        if (refreshThread != null) {
            refreshThread.interrupt();
        }

        pendingUpdates.clear();

        if (items != null) {
            int size = items.size();
            for (int index = 0; index < size; index++) {
                QuoteSymbol snapshot = items.get(index);
                String key = snapshot.type + "_" + snapshot.symbolId;
                if (quoteManager.containsSymbol(key)) {
                    Log.e("RDLog", "[反註冊]" + snapshot.symbolId);
                    quoteController.unRegSymbol(snapshot.type,
                            snapshot.symbolId);
                }
            }
        }

        quoteManager.reset();
        quoteManager = null;

        items = null;
    }

    /**
     * Rebuilds indexMap from the host's list. If two rows share a key, the later position wins
     * because put overwrites the earlier one.
     */
    private void loadItems() {
        if (null == host) {
            return;
        }

        items = host.getItems();

        if (null == items) {
            return;
        }

        running = true;
        indexMap.clear();
        if (null != items) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                QuoteSymbol snapshot = items.get(i);
                indexMap.put(snapshot.type + "_" + snapshot.symbolId, i);
            }
        }
    }

    /**
     * Text that fails to parse is logged and returned unchanged.
     */
    private String formatDate(String afterwindTime) {
        String outputPattern = "MM/dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String str = afterwindTime;
        try {
            Date date = inputFormat.parse(afterwindTime);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            RdLog.logException("RDLog:", e);
        }
        return str;
    }

    /**
     * Tints the row with a translucent white background while the flash runs, then clears it when
     * the animation ends.
     */
    public class FlashAnimationListener implements Animation.AnimationListener {
        View view;

        public FlashAnimationListener(View v) {
            view = v;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            view.setBackgroundColor(Color.argb(50, 255, 255, 255));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    /**
     * Fades the row's alpha from 0.8 to 0.5 over 500 ms. setFillBefore applies the starting alpha
     * before the animation begins.
     */
    private void flashView(View v) {
        AlphaAnimation animation = new AlphaAnimation(0.8f, 0.5f);
        animation.setFillBefore(true);
        animation.setDuration(500);
        animation.setAnimationListener(new FlashAnimationListener(v));
        v.startAnimation(animation);
    }

    /**
     * Maps a key to the columns changed since the last flush. A null list, as queued by
     * checkPending, means the whole row is redrawn.
     */
    private volatile HashMap<String, ArrayList<Integer>> pendingUpdates = new HashMap<String, ArrayList<Integer>>();

    /**
     * This is synchronized on the fragment. flushPending iterates and clears the same map on
     * the UI thread under this lock.
     */
    private synchronized void addPending(byte type, String code, ArrayList<Integer> columns) {
        if (pendingUpdates == null) {
            return;
        }

        String key = type + "_" + code;
        ArrayList<Integer> pending = pendingUpdates.get(key);
        // The first list for a key is stored as the caller's own object. Later lists for that key
        // are appended into it with addAll.
        if (pending == null) {
            pendingUpdates.put(key, columns);
        } else {
            pending = pendingUpdates.get(key);
            pending.addAll(columns);
            pendingUpdates.put(key, pending);
        }
    }

    /**
     * Runs on the refresh thread. A flagged row that has a quote symbol is unpinned and queued for
     * a full redraw. A row without one, once tryConsume succeeds, is promoted from 122 to 16 or
     * demoted from 16 back to 122, as long as it is still flagged.
     */
    private void checkPending() {
        if (items == null) {
            return;
        }

        for (QuoteSymbol snapshot : items) {
            if (snapshot.hasQuoteSymbol()) {
                if (snapshot.flagged) {
                    unpinItem(snapshot);
                    synchronized (this) {
                        pendingUpdates.put(snapshot.type + "_"
                                + snapshot.symbolId, null);
                    }
                }
            } else if (snapshot.tryConsume()) {
                if (snapshot.type == 122 && snapshot.flagged) {
                    RdLog.error("RDLog", "嘗試興櫃轉上市櫃");
                    promoteItem(snapshot);
                } else if (snapshot.type == 16 && snapshot.flagged) {
                    RdLog.error("RDLog", "興櫃轉上市櫃失敗.變回興櫃");
                    demoteItem(snapshot);
                }
            }
        }
    }

    @Override
    public void run() {
        while (running) {
            Message msg = new Message();
            msg.what = 100;
            handler.sendMessage(msg);
            try {
                // host is cleared in onDetach(), so the loop assumes release() has stopped it before the
                // fragment detaches.
                if (host.isActive()) {
                    checkPending();
                }

                if (!running) {
                    break;
                }
                Thread.sleep(500);
            } catch (InterruptedException e) {
                RdLog.logException("RDLog:", e);
            }
        }
    }

    /**
     * Only rows inside the visible range are rebound. The child index is the row minus the first
     * visible position; with first 4 and row 6 the child is 2. That index is passed on as
     * bindRow's row argument, which bindRow uses only in its log message.
     */
    private void refreshRow(int row, ArrayList<Integer> columns) {
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();

        if (row >= start && row <= end) {
            int index = (0 + row) - start;
            View child = recyclerView.getChildAt(index);
            if (child == null) {
                return;
            }

            QuoteSymbol snapshot = items.get(row);

            WindQuoteViewHolder holder = (WindQuoteViewHolder) recyclerView.getChildViewHolder(child);
            // A row is redrawn only when column 1 is among the updated columns, or when the list is
            // null, as checkPending queues it. Updates that carry only other columns leave the row
            // as it is until the next full bind.
            if (columns == null || true == columns.contains(1)) {
                adapter.bindRow(holder, snapshot, index, true);
            }
        }
    }
}
