/*
 * Shows one page of quote symbols as a scrolling grid of tiles. The tile content comes from a
 * QuoteDataSource host, and taps go to a QuoteActionListener host; onAttach picks up both from the
 * parent fragment or the activity. reloadData copies the page's quotes into quotes, builds
 * displayItems (quote cells, then optional filler, edit and add cells) and maps each symbol key to
 * its row in rowIndexByKey. As the adapter draws cells, a SymbolPrefetcher with itemSelectListener
 * registers nearby symbols with quoteController and attaches their data; pushed updates then
 * arrive through onCodesUpdate or onRankingUpdate and rebind only the visible tile. A 500 ms poll
 * started by onQuoteUpdated switches quotes between types 122 and 16 until every quote is settled,
 * and scaler (set in bindData) plus the views found in initViews must exist before reloadData
 * runs.
 */
package melreRen.fragment.quote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;
import com.midero.aBkManager.MarketUtil;
import com.midero.aBkManager.request.LoginAuth.AuthStatus;
import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.base.QuoteRequestQueue;
import melreRen.tools.QuoteIconUtil;
import melreRen.tools.SymbolPrefetcher;
import melreRen.tools.TextFitHelper;
import melreRen.tools.TradeStatusHelper;
import melreRen.ui.component.NewPriceView;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.VerticalScrollGridView;
import renvaTra.e.TradeColors;
import app.event.base.ScaleAdapter;

public class MetroQuoteFragment extends BaseQuoteLayoutFragment {

    /**
     * The current page's quotes in data-source order, read by the prefetch source, the poll and
     * update handling; null after onQuoteRefresh until the next reloadData.
     */
    private ArrayList<QuoteSymbol> quotes;
    /**
     * Host supplying page data and layout settings; null while detached, and several methods
     * return early or skip steps when it is null.
     */
    private QuoteDataSource dataSource = null;
    /**
     * editClickListener, messageHandler and onQuoteUpdated call this directly, so a host
     * implementing QuoteActionListener must be attached before they fire.
     */
    private QuoteActionListener actionListener = null;
    private Context context = null;
    private VerticalScrollGridView gridView = null;
    private QuoteGridAdapter adapter = null;
    private ScaleAdapter scaler = null;
    /**
     * Maps a symbol key (type and symbol id joined by an underscore, such as 16_ABC) to the
     * quote's index. Quote cells are added first and in the same order, so the index is valid for
     * both quotes and displayItems; quotes of type -15 get no entry.
     */
    private HashMap<String, Integer> rowIndexByKey = new HashMap<String, Integer>();
    /**
     * Cell height in pixels for newly inflated tiles; reloadData sets it to 89 scaled vertical
     * units.
     */
    private int itemHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
    /**
     * Last non-null name width reported by widthListener, reused to fit names in later binds; null
     * until the first measurement.
     */
    private Integer cachedWidth = null;
    /**
     * Cells the adapter shows: one content cell per quote, then, when the edit bar is enabled, an
     * optional filler plus the edit and add cells.
     */
    private ArrayList<GridItem> displayItems = new ArrayList<MetroQuoteFragment.GridItem>();
    /**
     * Image for the edit button while an empty page loads; -1 (unset) and 0 both mean the button
     * keeps its current image.
     */
    private int placeholderImageRes = -1;
    private ImageButton editButton = null;
    private LinearLayout editBar = null;
    /**
     * Forwards taps on the edit button to the host's onEditClicked.
     */
    View.OnClickListener editClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == IdResources.btnEdit) {
                actionListener.onEditClicked(MetroQuoteFragment.this);
            }
        }
    };

    /**
     * Created once per load by reloadData and dropped by onQuoteRefresh; its symbol set records
     * which keys are currently registered with quoteController.
     */
    private SymbolPrefetcher quoteSelection = null;
    /**
     * Exposes quotes to the prefetcher as keys; an index past the end, a null list or a null quote
     * yields null rather than throwing.
     */
    private SymbolPrefetcher.SymbolSource quoteSource = new SymbolPrefetcher.SymbolSource() {
        @Override
        public int size() {
            return quotes == null ? 0 : quotes.size();
        }

        @Override
        public String symbolAt(int n) {
            if (quotes == null)
                return null;
            if (n >= quotes.size())
                return null;
            QuoteSymbol quote = quotes.get(n);
            if (quote == null)
                return null;

            // Byte.toString and the Integer.toString form used elsewhere give the same decimal
            // text, so this key matches rowIndexByKey and cancelAllSubscriptions; type 16 with id
            // ABC gives 16_ABC.
            return Byte.toString(quote.type) + "_" + quote.symbolId;
        }
    };

    /**
     * Drives refreshTask; the no-argument constructor binds it to the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler();

    /**
     * Called back after a name is measured; null results are ignored so an earlier width stays
     * cached.
     */
    private TextFitHelper.WidthListener widthListener = new TextFitHelper.WidthListener() {
        @Override
        public void onWidthMeasured(Integer widthResult) {
            if (widthResult != null) {
                cachedWidth = widthResult;
            }
        }
    };

    /**
     * Delivers message 100 queued by scheduleRefresh, so onListRefresh runs on a later looper pass
     * instead of inside the update that triggered it; other codes get the default handling.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 100:
                    actionListener.onListRefresh(MetroQuoteFragment.this, quotes);
                    break;
                default:
                    super.handleMessage(msg);

            }

        }
    };

    /**
     * Rechecks quote states every 500 ms until updateQuoteStates reports all settled, and stops
     * quietly once the data source is detached or inactive; onQuoteUpdated posts it and
     * onQuoteRefresh cancels it.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (dataSource != null && dataSource.isActive()) {
                if (true == updateQuoteStates()) {
                    // removeCallbacks also drops any further post of this task still queued, so
                    // the poll ends cleanly.
                    handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 500);
                }
            }
        }
    };

    /**
     * Registers the quote at index n with quoteController when its key is not yet held, then
     * copies the current data and market status into it. It returns true only in that case; an
     * out-of-range index, a missing controller or an already held key returns false.
     */
    private SymbolPrefetcher.SymbolFilter itemSelectListener = new SymbolPrefetcher.SymbolFilter() {
        // Holds the last quote handled; it is only read inside accept.
        QuoteSymbol quote = null;

        @Override
        public boolean accept(int n) {

            if (n >= 0 && n < quotes.size()) {

                if (quoteController == null)
                    return false;

                QuoteRequestQueue mController = quoteController;
                String key;
                quote = quotes.get(n);
                key = quoteSelection.keyOf(quote);

                if (!quoteSelection.containsSymbol(key)) {

                    mController.regSymbol(quote.type, quote.symbolId);
                    quote.setSymbol(mController.getData(quote.type, quote.symbolId));
                    quote.setData(mController.getMarketStatus(quote.type, quote.symbolId));
                    return true;
                }
            }

            return false;
        }
    };

    /**
     * Walks every quote once and returns true only when each one either already has symbol data or
     * succeeds in tryConsume; a single failure keeps refreshTask polling. Quotes that have data
     * and are flagged drop their pinned subscription through scheduleRefresh and get their visible
     * tile redrawn.
     */
    private boolean updateQuoteStates() {
        boolean ret = true;
        for (QuoteSymbol quote : quotes) {
            if (quote.hasQuoteSymbol()) {
                if (quote.flagged) {
                    scheduleRefresh(quote);
                    String key = quoteSelection.keyOf(quote);
                    // A flagged quote with data is expected to be present in rowIndexByKey under
                    // its current key.
                    int n = rowIndexByKey.get(key).intValue();
                    refreshItem(n);
                }
                continue;
            }
            // Quotes without data switch type only when tryConsume succeeds: type 122 is pinned as
            // a flagged 16, and a flagged type 16 is turned back into 122.
            if (quote.tryConsume()) {
                switch (quote.type) {
                    case 122:
                        pinQuote(quote);
                        break;
                    case 16:
                        if (quote.flagged){
                            unpinQuote(quote);
                        }
                    default:
                }
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Page number from the fragment arguments under PageIndex; 0 when there are no arguments or no
     * such key.
     */
    private int getPageIndex() {
        if (getArguments() == null) {
            return 0;
        }
        return getArguments().getInt("PageIndex", 0);
    }

    /**
     * Rebuilds quotes, displayItems and rowIndexByKey from the data source's current page, then
     * redraws the grid; without a data source it does nothing. The adapter is created here if
     * initViews ran before a data source was attached.
     */
    private void reloadData() {

        if (dataSource == null) {
            return;
        }

        if (adapter == null) {
            setupGridView();
        }

        ArrayList<QuoteSymbol> list;

        if (quotes != null) {
            quotes = null;
        }

        // Set before any inflation so new tiles get the scaled height; already inflated tiles keep
        // the frame height they were given.
        itemHeight = this.scaler.scaleVertical(89.0);
        if (displayItems != null) {
            displayItems.clear();
        }

        rowIndexByKey.clear();

        // Builds a fresh list: elements are shared with the host, but adding to or removing from
        // the host's list later does not change quotes.
        list = new ArrayList<QuoteSymbol>();
        list.clear();
        for (QuoteSymbol quote : dataSource.getPageQuotes(getPageIndex())) {
            list.add(quote);
        }

        quotes = list;
        int size = quotes.size();
        if (quotes != null) {

            // An empty page that is still loading shows the edit bar instead of the grid, with the
            // placeholder image if one was set.
            if (true == dataSource.isLoading() && size == 0) {
                editBar.setVisibility(View.VISIBLE);
                if (-1 != placeholderImageRes && 0 != placeholderImageRes) {
                    editButton.setImageResource(placeholderImageRes);
                }
                gridView.setVisibility(View.GONE);
            } else {
                editBar.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }

            // Kept across reloads until onQuoteRefresh clears it, so keys already registered stay
            // known.
            if (quoteSelection == null) {
                quoteSelection = new SymbolPrefetcher(1, quoteSource, itemSelectListener);
            }

            for (int i = 0; i < size; i++) {

                QuoteSymbol quote = quotes.get(i);
                // Type -15 quotes still get a cell but no key, so pushed updates and state
                // refreshes never find their rows.
                if (quote.type != -15)
                {
                    String key = Integer.toString((int) quote.type) + "_" + quote.symbolId;

                    rowIndexByKey.put(key, i);
                }


                GridItem item = new GridItem();
                item.quote = quote;
                item.rowType = GridItem.ROWTYPE_CONTENTROW;
                displayItems.add(item);

            }
        }

        // With the edit bar enabled, an odd quote count is padded to even by a filler cell before
        // the edit and add cells. For example, 5 quotes give 5 quote cells, a filler, edit and
        // add, 8 cells in all; an empty page gets just edit and add.
        if (dataSource.isEditBarVisible()) {
            if (size != 0 && size % 2 != 0) {
                GridItem item = new GridItem();
                item.quote = null;
                item.rowType = GridItem.ROWTYPE_EMPTYROW;
                displayItems.add(item);
            }

            GridItem item = new GridItem();
            item.quote = null;
            item.rowType = GridItem.ROWTYPE_EDITROW;
            displayItems.add(item);

            item = new GridItem();
            item.quote = null;
            item.rowType = GridItem.ROWTYPE_ADDROW;
            displayItems.add(item);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Applies the data source's column count, spacing and optional padding to the grid and
     * installs a new adapter; it returns before touching the grid when no data source is attached.
     */
    private void setupGridView() {
        if (dataSource == null) {
            return;
        }

        Rect rc = new Rect();
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setNumColumns(dataSource.getColumnCount());
        gridView.setHorizontalSpacing(dataSource.getHorizontalSpacing());
        gridView.setVerticalSpacing(dataSource.getVerticalSpacing());

        if (dataSource.getPadding() != null) {
            rc = dataSource.getPadding();
            gridView.setPadding(rc.left, rc.top, rc.right, rc.bottom);
        }

        adapter = new QuoteGridAdapter();
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * One grid cell: quote is set only for content cells, while filler, edit and add cells carry
     * null.
     */
    private class GridItem {

        // Kinds of cells shown in the grid
        static final int ROWTYPE_CONTENTROW = 1;
        static final int ROWTYPE_EDITROW = 2;
        static final int ROWTYPE_ADDROW = 3;
        static final int ROWTYPE_EMPTYROW = 0;

        QuoteSymbol quote = null;
        int rowType = ROWTYPE_CONTENTROW;
    }

    /**
     * Click handler for one tile region; subType is passed to onBsTypeClick as the clicked column
     * type.
     */
    class ItemClickListener implements View.OnClickListener {

        private int position = -1;
        private int subType = -1;

        ItemClickListener(int position, int subType) {
            this.position = position;
            this.subType = subType;
        }

        @Override
        public void onClick(View v) {
            // position was captured when the tile was bound, so it is checked against the current
            // displayItems in case the list was rebuilt since. A tap with no listener or a stale
            // position is ignored.
            if (actionListener != null && position >= 0 && position < displayItems.size()) {
                GridItem item = displayItems.get(position);
                // Quote cells report the tap with isB false; add and edit cells route to their own
                // callbacks, and a filler cell does nothing.
                if (item.quote != null) {
                    actionListener.onBsTypeClick(item.quote, false, subType,
                            T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_NONE);
                } else if (item.rowType == GridItem.ROWTYPE_ADDROW) {
                    actionListener.onAddClicked(MetroQuoteFragment.this);
                } else if (item.rowType == GridItem.ROWTYPE_EDITROW) {
                    actionListener.onEditClicked(MetroQuoteFragment.this);
                }
            }
        }
    }

    /**
     * View references found once at inflation and stored as the tile's tag, so recycled tiles skip
     * findViewById; position is the last cell bound.
     */
    class QuoteItemHolder {

        LinearLayout bottomBar = null;
        LinearLayout changeBar = null;
        LinearLayout priceBg = null;
        LinearLayout updateLayout = null;
        LinearLayout nameBgMask = null;
        LinearLayout bgItemLine = null;

        RelativeLayout contentBg = null;
        RelativeLayout funItemBar = null;
        RelativeLayout nameBg = null;
        TextView nameText = null;
        TextView changeText = null;
        TextView funNameText = null;
        int position = 0;
        NewPriceView priceView = null;
        NewPriceView changePriceView = null;
        ImageView iconView;
        /**
         * Kept so the previous fit listener can be removed before a new one is added on rebind.
         */
        View.OnLayoutChangeListener nameFitListener = null;
    }

    class QuoteGridAdapter extends BaseAdapter {

        /**
         * Returns a recycled tile to the neutral look: a dash in the change text, default
         * backgrounds, full opacity and empty price views. This keeps the colours of the quote
         * shown before from carrying over.
         */
        private void resetHolder(QuoteItemHolder holder) {

            holder.changeText.setText("-");
            holder.changeText.setTextColor(TradeColors.colorForFlag(2));
            holder.contentBg.setVisibility(View.VISIBLE);
            holder.bgItemLine.setVisibility(View.VISIBLE);
            holder.contentBg.setBackgroundResource(DrawableRes.mbkui_color_qoute_metro_bg);
            holder.bgItemLine.setBackgroundResource(DrawableRes.mbkui_symbol_gridview_item_line);
            holder.nameBgMask.setBackgroundResource(DrawableRes.mbkui_color_qoute_metro_black);
            holder.contentBg.setAlpha(1.0f);
            holder.nameBgMask.setAlpha(1.0f);
            holder.changePriceView.setQuoteData(null, false);
            holder.priceView.setQuoteData(null, false);
        }

        /**
         * Draws one quote into a tile: name text and colour, optional icon, click handlers, price
         * and change views sized to fit, and a background chosen from the price comparison.
         * isFadeOut is true only from refreshItem, so the update overlay flashes on live updates
         * but not while scrolling.
         */
        public void bindQuote(int position, View convertView, QuoteItemHolder holder, QuoteSymbol quote, Boolean isFadeOut) {

            resetHolder(holder);
            holder.contentBg.setVisibility(View.VISIBLE);
            holder.funItemBar.setVisibility(View.GONE);
            LinearLayout update = holder.updateLayout;
            // The overlay starts hidden; fadeOut briefly shows it and hides it again.
            update.setAlpha(0.0f);

            if (dataSource != null && dataSource.isBuySellEnabled() && isFadeOut) {
                fadeOut(update);
            }
            Boolean bValidSymbol = TradeColors.isValidSymbol(quote.type, quote.symbolId);

            String tagLabel = quote.symbolName;
            String whole = null;
            if (quote.symbol != null) {
                whole = quote.symbol.getDisplayValue(47);
            }

            // Types the data source calls special keep symbolName; other types prefer field 47's
            // display value when it is non-empty.
            if (dataSource != null && !dataSource.isSpecialQuote(quote.type)) {
                if (whole != null && !whole.isEmpty()) {
                    tagLabel = whole;
                }
            }

            // With no label the symbol id is shown, or nothing when the id is null too.
            if (tagLabel == null || tagLabel.isEmpty()) {
                holder.nameText.setText("");
                if (quote.symbolId != null) {
                    holder.nameText.setText(quote.symbolId);
                }
            } else {
                holder.nameText.setTextColor(Color.WHITE);
                // Type 122 quotes, and type 16 quotes that TradeColors rejects, take the else
                // branch below.
                if ((bValidSymbol || quote.type != 16) && quote.type != 122) {
                    // For special market types the name is built from the symbol id plus the auth
                    // status text; ids starting with # use the display value in place of the id.
                    if (MarketUtil.isSpecialType(quote.type)) {
                        String status = AuthStatus.getStatusText(quote.type, quote.symbolId, quote.symbol);
                        if (quote.symbolId.startsWith("#")) {
                            if (!TextUtils.isEmpty(status)) {
                                whole = String.format("%s%s", whole, status);
                            }
                        } else {
                            if (!TextUtils.isEmpty(status)) {
                                whole = String.format("%s%s", quote.symbolId, status);
                            } else {
                                whole = quote.symbolId;
                            }
                        }

                        holder.nameText.setText(whole);
                    } else {
                        holder.nameText.setText(tagLabel);
                    }
                } else {
                    String displayName = tagLabel;
                    // The symbol id is appended only when the name is not judged wide; name X with
                    // id ABC becomes X ABC.
                    if (!TextFitHelper.isWideText(displayName)) {
                        displayName += " " + quote.symbolId;
                    }

                    holder.nameText.setText(displayName);
                }
            }

            // A new layout listener replaces the previous one on every bind. widthListener stores
            // the last non-null measured width in cachedWidth.
            if (holder.nameFitListener != null) {
                holder.nameText.removeOnLayoutChangeListener(holder.nameFitListener);
            }
            holder.nameFitListener = new TextFitHelper(holder.nameText, 14.0, cachedWidth, widthListener, scaler);
            holder.nameText.addOnLayoutChangeListener(holder.nameFitListener);

            int viewMode = 0;
            if (dataSource != null) {
                viewMode = dataSource.getViewMode();
            }

            // Icon height of 14 scaled units; the icon appears only in view mode 1, since getView
            // hides it before every bind.
            int temp = ScaleAdapter.getInstance(getActivity()).scaleVertical(14.0);
            if (1 == viewMode) {
                QuoteIconUtil.setLongShortIcon(holder.iconView, temp, quote.label);
            }

            // Tapping the name area reports column type 47.
            holder.nameBg.setOnClickListener(new ItemClickListener(position, 47));

            // Without symbol data the tile keeps the neutral look from resetHolder, and the price
            // area reports type 0.
            if (quote.symbol == null) {

                holder.priceBg.setOnClickListener(new ItemClickListener(position, 0));
                return;
            }

            int subType = 0;

            // A highlighted status with a non-zero field 83 makes the price area report type 83; a
            // field 83 of 0.0 keeps type 0.
            TradeStatusHelper status = new TradeStatusHelper(quote.symbol, quote.data);
            if (status.isHighlighted() && 0.0 != quote.symbol.getValue(83)) {
                subType = 83;
            }

            holder.priceBg.setOnClickListener(new ItemClickListener(position, subType));

            // Shrinks the name text between 14 and 8 units so it fits cachedWidth.
            TextFitHelper.fitTextSize(scaler, holder.nameText, cachedWidth, 14.0, 8.0);
            holder.nameText.setBackgroundColor(Color.TRANSPARENT);
            status.applyBackground(holder.nameText);

            {

                // A highlighted status with a non-zero field 84 shows field 83 as the price and
                // fields 116 and 117 as the change; otherwise fields 0, 6 and 7 are used.
                if (status.isHighlighted() && 0.0 != quote.symbol.getValue(84)) {

                    holder.priceView.updatePriceView(quote.symbol, 83, 0, true, false);
                    holder.changePriceView.bindQuoteSimple(quote.symbol, 116, getActivity(), scaler.scaleVertical(11.0));
                    PriceTextView.applyPriceDrawable(holder.changeText, quote.symbol, 117, getActivity(), scaler.scaleVertical(11.0));
                } else {
                    holder.priceView.updatePriceView(quote.symbol, 0, 0, true, false);
                    holder.changePriceView.bindQuote(quote.symbol, 6, getContext(), scaler.scaleVertical(11.0));
                    PriceTextView.applyPriceDrawable(holder.changeText, quote.symbol, 7, getActivity(), scaler.scaleVertical(11.0));
                }

                // getWidth returns 0 before the first layout, so a fallback of 124 scaled units
                // keeps the fit computable.
                int priceW = holder.priceView.getWidth();
                if (priceW == 0) {
                    priceW = scaler.scaleHorizontal(124.0);
                }

                holder.priceView.fitPriceText(scaler, 30.0, 20.0, priceW);
                // The change area's width less an 11-unit margin; only an exact zero result
                // switches to the 79-unit fallback.
                int changerangeW = holder.changeBar.getWidth() - scaler.scaleHorizontal(11.0);
                if (changerangeW == 0) {
                    changerangeW = scaler.scaleHorizontal(79.0);
                }
                holder.changePriceView.fitPriceText(scaler, 10.0, 8.0, changerangeW);


                int availWidth = TextFitHelper.availableWidth(holder.changeText, scaler.scaleHorizontal(45.0));
                TextFitHelper.fitTextSize(scaler, holder.changeText, availWidth, 12.0, 10.0);
            }

            {

                {
                    // The comparison uses field 83 under the same condition that chose subType,
                    // and field 0 otherwise.
                    int cmp;
                    if (status.isHighlighted() && 0.0 != quote.symbol.getValue(83)) {
                        cmp = quote.symbol.comparePriceTo(83);
                    } else {
                        cmp = quote.symbol.comparePriceTo(0);
                    }

                    // Results 0 and 1 only recolour the bottom line red or green. Results 3 and 4
                    // fill the tile red or green at 70% opacity with light grey change text, and 2
                    // or any other value keeps the neutral look.
                    switch (cmp) {
                        case 0:
                            holder.contentBg.setBackgroundResource(DrawableRes.mbkui_color_qoute_metro_bg);
                            holder.bgItemLine.setBackgroundResource(DrawableRes.mbkui_symbol_gridview_item_line_red);
                            holder.nameBgMask.setBackgroundResource(DrawableRes.mbkui_color_qoute_metro_black);
                            holder.contentBg.setAlpha(1.0f);
                            break;
                        case 1:
                            holder.contentBg.setBackgroundResource(DrawableRes.mbkui_color_qoute_metro_bg);
                            holder.bgItemLine.setBackgroundResource(DrawableRes.mbkui_symbol_gridview_item_line_green);
                            holder.nameBgMask.setBackgroundResource(DrawableRes.mbkui_color_qoute_metro_black);
                            holder.contentBg.setAlpha(1.0f);
                            break;
                        case 2:
                            holder.bgItemLine.setBackgroundResource(DrawableRes.mbkui_symbol_gridview_item_line);
                            holder.contentBg.setBackgroundResource(DrawableRes.mbkui_color_qoute_metro_bg);
                            holder.nameBgMask.setBackgroundResource(DrawableRes.mbkui_color_qoute_metro_black);
                            holder.contentBg.setAlpha(1.0f);
                            break;
                        case 3:
                            holder.changeText.setTextColor(TradeColors.LIGHT_GRAY);
                            holder.contentBg.setBackgroundResource(ColorRes.mbkui_color_PriceUpBKRed);
                            holder.bgItemLine.setBackgroundResource(DrawableRes.mbkui_symbol_gridview_item_line);
                            holder.nameBgMask.setBackgroundResource(DrawableRes.mbkui_color_qoute_metro_black);
                            holder.contentBg.setAlpha(0.7f);
                            break;
                        case 4:
                            holder.changeText.setTextColor(TradeColors.LIGHT_GRAY);
                            holder.contentBg.setBackgroundResource(ColorRes.mbkui_color_PriceDownBKGreen);
                            holder.bgItemLine.setBackgroundResource(DrawableRes.mbkui_symbol_gridview_item_line);
                            holder.nameBgMask.setBackgroundResource(DrawableRes.mbkui_color_qoute_metro_black);
                            holder.contentBg.setAlpha(0.7f);

                            break;
                        default:
                            holder.bgItemLine.setBackgroundResource(DrawableRes.mbkui_symbol_gridview_item_line);
                            holder.contentBg.setBackgroundResource(DrawableRes.mbkui_color_qoute_metro_bg);
                            holder.nameBgMask.setBackgroundResource(DrawableRes.mbkui_color_qoute_metro_black);
                            holder.contentBg.setAlpha(1.0f);
                    }
                    holder.nameBgMask.setAlpha(1.0f);
                }

                // Name colour precedence: red when the no-trade mark is visible and highlighting
                // is enabled, then off-white for type 22, cyan for type 122, and white otherwise.
                if (true == quote.symbol.isNoTradeVisible() && null != dataSource && true == dataSource.isHighlightEnabled()) {

                    holder.nameText.setTextColor(TradeColors.RED);
                } else if (quote.type == 22)
                {
                    holder.nameText.setTextColor(TradeColors.OFF_WHITE);
                } else if (quote.type == 122)
                {
                    holder.nameText.setTextColor(TradeColors.CYAN);
                } else {
                    holder.nameText.setTextColor(Color.WHITE);

                }
            }


        }

        /**
         * Draws a non-quote cell. Edit and add cells show the function bar with their icon and
         * label over a hidden content area, while the filler cell hides everything and stays
         * blank.
         */
        public void bindSpecialRow(View convertView, QuoteItemHolder holder, GridItem item) {
            holder.bgItemLine.setVisibility(View.INVISIBLE);
            holder.contentBg.setVisibility(View.INVISIBLE);
            if (item.rowType == GridItem.ROWTYPE_EDITROW) {
                holder.funItemBar.setVisibility(View.VISIBLE);
                holder.funNameText.setBackgroundResource(DrawableRes.mbkui_icon_portfolio_edit);
                holder.funNameText.setText("編輯");
            } else if (item.rowType == GridItem.ROWTYPE_ADDROW) {
                holder.funItemBar.setVisibility(View.VISIBLE);
                holder.funNameText.setBackgroundResource(DrawableRes.mbkui_icon_portfolio_add);
                holder.funNameText.setText("新增");
            } else {
                holder.funItemBar.setVisibility(View.GONE);
                holder.contentBg.setVisibility(View.GONE);
                holder.bgItemLine.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getCount() {
            if(displayItems != null){
                return displayItems.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            if(displayItems != null){
                return displayItems.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids do not follow a quote across reloads.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Asks the prefetcher to cover the positions around this one; its filter registers any
            // new symbols and attaches their data.
            if (quoteSelection != null) {
                quoteSelection.prefetchAround(position);
            }

            QuoteItemHolder holder;
            // First use of a tile: inflate, look up views, apply scaled sizes and margins, and
            // store the holder as the tag. Later calls for a recycled tile reuse all of this.
            if (convertView == null) {

                holder = new QuoteItemHolder();
                LayoutInflater mInflater = LayoutInflater.from(context);
                convertView = mInflater.inflate(LayoutRes.mbkui_layout_fragment_quote_symbol_gridquote_item, parent, false);
                holder.updateLayout = (LinearLayout) convertView.findViewById(IdResources.layout_update);
                holder.updateLayout.setAlpha(0.0f);
                holder.funItemBar = (RelativeLayout) convertView.findViewById(IdResources.layout_funitem);
                holder.nameBg = (RelativeLayout) convertView.findViewById(IdResources.RelativeLayout_name_bg);
                holder.bottomBar = (LinearLayout) convertView.findViewById(IdResources.LinearLayout_bottom);
                holder.contentBg = (RelativeLayout) convertView.findViewById(IdResources.layout_bg_content);
                holder.bgItemLine = (LinearLayout) convertView.findViewById(IdResources.layout_bg_item_line);
                holder.nameBgMask = (LinearLayout) convertView.findViewById(IdResources.layout_name_bg_mask);
                holder.priceBg = (LinearLayout) convertView.findViewById(IdResources.LinearLayout_price_bg);
                holder.nameText = (TextView) convertView.findViewById(IdResources.tv_name);
                holder.changeBar = (LinearLayout) convertView.findViewById(IdResources.LinearLayout_change);
                holder.changeText = (TextView) convertView.findViewById(IdResources.tv_change_per);
                holder.funNameText = (TextView) convertView.findViewById(IdResources.tv_fun_name);
                holder.iconView = (ImageView) convertView.findViewById(IdResources.ImageView_icon);
                holder.priceView = (NewPriceView) convertView.findViewById(IdResources.tv_priceview);
                holder.changePriceView = (NewPriceView) convertView.findViewById(IdResources.tv_change_priceview);

                scaler.applyScale(holder.iconView);

                scaler.setTextViewSize(14.0, holder.nameText);
                {

                    holder.priceView.setRootGravity(0);
                    // A data source is required here; the price style is fixed per tile when it is
                    // inflated.
                    holder.priceView.setTextStyle(dataSource.getPriceStyle());
                    holder.priceView.applyPriceAutoSize(scaler, 30.0);
                    holder.priceView.applyDetailAutoSize(scaler, 15.0);
                    holder.changePriceView.applyPriceAutoSize(scaler, 12.0);
                    holder.changePriceView.applyDetailAutoSize(scaler, 10.0);
                    scaler.setTextViewSize(12.0, holder.changeText);
                    scaler.setTextViewSize(12.0, holder.funNameText);
                }


                {
                    holder.iconView.getLayoutParams().height = scaler.scaleVertical(16.0);
                    holder.nameText.getLayoutParams().height = scaler.scaleVertical(26.0);
                    holder.nameBgMask.getLayoutParams().height = scaler.scaleVertical(26.0);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bottomBar.getLayoutParams();
                    if (params != null) {
                        params.setMargins(scaler.scaleHorizontal(6.0), 0, scaler.scaleHorizontal(6.0), 0);
                    }

                    params = (LinearLayout.LayoutParams) holder.priceView.getLayoutParams();
                    if (params != null) {
                        params.setMargins(0, scaler.scaleVertical(2.0), 0, 0);
                    }

                    // The frame takes the full cell width and whatever itemHeight is at inflation
                    // time.
                    FrameLayout frame = (FrameLayout) convertView.findViewById(IdResources.layout_framelayout);
                    frame.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, itemHeight));

                }


                convertView.setTag(holder);

            } else {

                holder = (QuoteItemHolder) convertView.getTag();
            }
            // The icon is hidden on every pass and shown again only by bindQuote in view mode 1,
            // so a recycled tile never keeps an old icon.
            holder.iconView.setVisibility(View.GONE);
            // Guards a position past the end of a list rebuilt since the grid asked; the tile is
            // returned unbound.
            if (displayItems.size() <= position) {
                return convertView;
            }

            GridItem item = displayItems.get(position);
            if (item.rowType == GridItem.ROWTYPE_CONTENTROW && item.quote != null) {
                bindQuote(position, convertView, holder, item.quote, false);
            } else {
                bindSpecialRow(convertView, holder, item);
                // Every non-quote cell gets a click handler, and ItemClickListener ignores taps on
                // the filler.
                holder.funItemBar.setOnClickListener(new ItemClickListener(position, 0));
            }
            holder.position = position;
            return convertView;
        }

    }

    /**
     * Cancels every registration and resets the prefetcher, then redraws, which prefetches the
     * visible cells again through getView.
     */
    @Override
    public void onQuoteDataReady() {

        cancelAllSubscriptions();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts a load: rebuilds the page, starts the state poll and tells the listener quoting
     * began.
     */
    @Override
    protected void onQuoteUpdated() {
        reloadData();
        handler.post(refreshTask);
        actionListener.onQuotingStarted();

    }

    /**
     * Tears down a load. Registrations are dropped first, while quotes and the prefetcher still
     * exist; then cells, prefetcher and quotes are cleared and the poll stops, and the next
     * reloadData creates a new prefetcher.
     */
    @Override
    protected void onQuoteRefresh() {
        cancelAllSubscriptions();
        displayItems.clear();
        quoteSelection = null;
        quotes = null;
        handler.removeCallbacks(refreshTask);
    }


    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_quote_metroquote;
    }

    /**
     * Finds the edit button, edit bar and grid, hides the edit bar when the data source disables
     * it, and sets up the grid. When no data source is attached yet, reloadData sets up the grid
     * later.
     */
    @Override
    protected void initViews(LayoutInflater inflater, View view) {

        context = getActivity();
        editButton = (ImageButton) view.findViewById(IdResources.btnEdit);
        editButton.setOnClickListener(editClickListener);
        editBar = (LinearLayout) view.findViewById(IdResources.llEditBar);

        gridView = (VerticalScrollGridView) view.findViewById(IdResources.gridView);

        if (dataSource != null && !dataSource.isEditBarVisible()) {
            editBar.setVisibility(View.GONE);
        }

        if (displayItems != null) {
            displayItems.clear();
        }
        setupGridView();
    }

    @Override
    protected void initToolbar(androidx.fragment.app.FragmentManager fm, View view) {

    }

    @Override
    protected void initListeners(View view) {

        // Reads the placeholder image id once; it stays -1 when no data source is attached.
        QuoteDataSource source = dataSource;
        if (source != null) {
            placeholderImageRes = source.getEmptyImageResId();
        }

    }

    /**
     * Stores the scaler used by reloadData, getView and bindQuote, so this must run before the
     * first load.
     */
    @Override
    protected void bindData(View v, ScaleAdapter scaler) {
        this.scaler = scaler;

        scaler.applyScale(editButton);
    }

    /**
     * Unregisters each quote whose key the prefetcher holds, skipping null entries and type -15,
     * then resets the prefetcher. quoteSelection must exist whenever quotes does, which reloadData
     * ensures.
     */
    private void cancelAllSubscriptions() {
        if (quotes == null)
            return;
        for (QuoteSymbol quote : quotes) {
            if (quote != null) {
                if (quote.type != -15) {
                    String symbolKey = Byte.toString(quote.type) + "_" + quote.symbolId;
                    if (quoteSelection.containsSymbol(symbolKey)) {
                        quoteController.unRegSymbol(quote.type, quote.symbolId);
                    }
                }
            }

        }

        quoteSelection.reset();
    }

    /**
     * Handles a pushed update for one symbol. A non-empty tag list on a flagged quote first drops
     * its pinned subscription via scheduleRefresh; any known row is then redrawn, and an unknown
     * key is ignored.
     */
    private synchronized void onQuoteChanged(byte type, String symbolCode, ArrayList<Integer> updateTags) {
        String key = Integer.toString((int) type) + "_" + symbolCode;

        {
            if (updateTags.size() > 0) {
                Integer n = rowIndexByKey.get(key);
                if (n != null) {
                    // n indexes quotes, since rowIndexByKey stores quote indices.
                    QuoteSymbol quote = quotes.get(n);
                    if (quote.flagged) {
                        scheduleRefresh(quote);
                    }
                }
            }

            if (rowIndexByKey != null && rowIndexByKey.get(key) != null) {
                refreshItem(rowIndexByKey.get(key).intValue());
            }
        }
    }

    /**
     * Rebinds cell n, with the fade, only when its tile is on screen; off-screen cells are drawn
     * later by getView.
     */
    private void refreshItem(int n) {

        if (adapter == null || gridView == null) {
            return;
        }

        if (displayItems == null || displayItems.size() == 0 || n >= displayItems.size()) {
            return;
        }

        GridItem item = displayItems.get(n);

        int firstIdx = gridView.getFirstVisiblePosition();

        // Children are numbered from the first visible cell: with first visible 4 and n of 6, the
        // tile is child 2, and an off-screen n gives null.
        View view = gridView.getChildAt(n - firstIdx);
        if (view == null) {
            return;
        }

        QuoteItemHolder holder = (QuoteItemHolder) view.getTag();
        // Indices reaching here come from rowIndexByKey, so they name quote cells and item.quote
        // is set.
        adapter.bindQuote(n, view, holder, item.quote, true);
    }



    /**
     * Fades a view from fully visible to hidden over 500 ms.
     */
    private void fadeOut(View view) {
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(500);
        aa.setAnimationListener(new FadeOutAnimationListener(view));
        view.startAnimation(aa);
    }

    /**
     * Sets the view's own alpha to 1 while the animation runs, since the animated alpha combines
     * with the view's and the overlay starts at 0. It then sets it back to 0 so the overlay stays
     * hidden afterwards.
     */
    public class FadeOutAnimationListener implements Animation.AnimationListener {
        View view;

        public FadeOutAnimationListener(View v) {
            view = v;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.setAlpha(0.0f);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
            view.setAlpha(1.0f);
        }
    }

    /**
     * Both update feeds share the same handling.
     */
    @Override
    public void onCodesUpdate(byte type, String symbolCode, ArrayList<Integer> updateTags) {
        onQuoteChanged(type, symbolCode, updateTags);
    }

    /**
     * Looks up the hosts: the parent fragment first, then the activity, which replaces it when it
     * implements the same interface.
     */
    @Override
    public void onAttach(Activity ac) {
        super.onAttach(ac);

        Fragment parent = getParentFragment();
        if (parent instanceof QuoteDataSource) {
            dataSource = (QuoteDataSource) parent;
        }
        if (parent instanceof QuoteActionListener) {
            actionListener = (QuoteActionListener) parent;
        }

        if (ac instanceof QuoteDataSource) {
            dataSource = (QuoteDataSource) ac;
        }
        if (ac instanceof QuoteActionListener) {
            actionListener = (QuoteActionListener) ac;
        }
    }

    @Override
    public void onRankingUpdate(byte type, String symbolCode, ArrayList<Integer> updateTags) {
        onQuoteChanged(type, symbolCode, updateTags);
    }


    /**
     * Drops the host references and the filter field once detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        dataSource = null;
        actionListener = null;
        itemSelectListener = null;
    }

    /**
     * Turns a pinned quote back to type 122. It drops the key and registration from the prefetcher
     * if held, clears flagged, and moves the row index to the new key, so 16_ABC becomes 122_ABC
     * at the same row; quotes missing from the map are left unchanged.
     */
    private void unpinQuote(QuoteSymbol quote) {
        String key = quoteSelection.keyOf(quote);
        Integer n = rowIndexByKey.get(key);
        if (n != null) {
            if (quoteSelection.containsSymbol(key)) {
                quoteController.unRegSymbol(quote.type, quote.symbolId);
                quoteSelection.getSymbols().remove(key);
            }
            quote.type = 122;
            quote.flagged = false;
            rowIndexByKey.remove(key);
            key = Integer.toString((int) quote.type) + "_" + quote.symbolId;
            rowIndexByKey.put(key, n);
        }

    }

    /**
     * Drops the type 122 subscription for the symbol if the prefetcher holds it, clears flagged,
     * and queues message 100 so the host refreshes the list.
     */
    private void scheduleRefresh(QuoteSymbol quote) {
        String key = Byte.toString((byte)122) + "_" + quote.symbolId;
        if (quoteSelection.containsSymbol(key)) {
            quoteController.unRegSymbol((byte)122, quote.symbolId);
            quoteSelection.getSymbols().remove(key);
        }
        quote.flagged = false;
        Message msg = new Message();
        msg.what = 100;
        messageHandler.sendMessage( msg );
    }

    /**
     * Opposite of unpinQuote: turns a type 122 quote into a flagged type 16 quote under its new
     * key. If that key is not yet held, it registers it, resets its count, loads its data and
     * records the key in the prefetcher.
     */
    private void pinQuote(QuoteSymbol quote){
        String key  = quoteSelection.keyOf(quote);
        Integer n = rowIndexByKey.get(key);
        if (n != null) {
            quote.type = 16;
            quote.flagged = true;
            rowIndexByKey.remove(key);
            key  = quoteSelection.keyOf(quote);
            rowIndexByKey.put(key, n);
            if (!quoteSelection.containsSymbol(key)) {
                quoteController.regSymbol(quote.type, quote.symbolId);
                quote.resetCount();
                quote.setSymbol(quoteController.getData(quote.type, quote.symbolId));
                quote.setData(quoteController.getMarketStatus(quote.type, quote.symbolId));
                quoteSelection.getSymbols().add(key);
            }
        }
    }


    /**
     * Callbacks the host implements; onListRefresh is delivered through messageHandler, and the
     * others are called directly.
     */
    public interface QuoteActionListener {

        void onEditClicked(MetroQuoteFragment me);

        void onAddClicked(MetroQuoteFragment me);

        void onQuotingStarted();

        void onListRefresh(MetroQuoteFragment me, ArrayList<QuoteSymbol> quotes);

        void onBsTypeClick(QuoteSymbol quote, boolean isB, int type,
                           T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType stockgridquotecolumnbstype);


    }

    /**
     * Settings and data the host supplies. The grid layout values are read only when the adapter
     * is created, the price style when a tile is inflated, and the empty image in initListeners.
     */
    public interface QuoteDataSource {

        /**
         * Receives the PageIndex argument and returns that page's quotes, which reloadData copies.
         */
        ArrayList<QuoteSymbol> getPageQuotes(int arg0);

        /**
         * A value of 1 shows the long/short icon on each tile.
         */
        int getViewMode();

        /**
         * -1 or 0 means no placeholder image.
         */
        int getEmptyImageResId();

        /**
         * True with an empty page shows the edit bar in place of the grid.
         */
        boolean isLoading();

        int getPriceStyle();

        /**
         * The state poll stops while this is false.
         */
        boolean isActive();

        int getColumnCount();

        int getHorizontalSpacing();

        int getVerticalSpacing();

        /**
         * Null keeps the grid's existing padding.
         */
        Rect getPadding();

        /**
         * Enables the overlay fade on live updates.
         */
        boolean isBuySellEnabled();

        boolean isHighlightEnabled();

        /**
         * Adds the edit and add cells and keeps the edit bar visible at setup.
         */
        boolean isEditBarVisible();

        boolean isSpecialQuote(byte quoteType);
    }
}
