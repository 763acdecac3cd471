/*
 * Shows a stock's supply chain as one list in three sections (competitors, upstream suppliers,
 * clients), each row with price, change and percent, and reports a tapped row together with every
 * symbol in its section. Data enters through onSupplyChainLoaded, which rebuilds items with an
 * empty-named header row before each section, subscribes each company row for quotes, and builds a
 * RelationAdapter whose two inner header indices come from the section counts. Quote callbacks
 * repaint only matching visible rows through refreshItemView. The host and listener come from the
 * parent fragment or activity in onAttach and are dropped in onDetach; the host's own symbol is
 * subscribed separately.
 */
package melreRen.fragment.stockAnalysis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.event.base.ScaleAdapter;
import app.log.RdLog;
import app.model.SupplyChain;
import app.model.SupplyItem;
import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;
import java.util.Iterator;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.tools.TextFitHelper;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.WrapContentListView;

public class RelationFragment extends BaseQuoteLayoutFragment implements AdapterView.OnItemClickListener {
    /**
     * Supplies the symbol whose supply chain is shown and the list mode applied to the list view
     * in initViews, keyed by the function index from the arguments.
     */
    public interface RelationHost {
        SymbolObj getSymbol();
        int getListMode(int functionIndex);
    }

    public interface OnRelationItemSelectedListener {
        /**
         * Receives the tapped row's identity plus the symbols of that row's whole section as built
         * by collectSymbols.
         */
        void onItemSelected(int functionIndex, byte serviceId, String symbolId, String name, ArrayList<SymbolObj> symbols);
    }

    /**
     * One list row: header rows have name "" and leave serviceId, symbolId and quote unset, which
     * is how onCodesUpdate and onRankingUpdate skip them.
     */
    private class RelationItem {
        byte serviceId;
        String symbolId;
        String name;
        SymbolQuote quote;
    }

    private ScaleAdapter scaler;
    private RelationHost host;
    private OnRelationItemSelectedListener listener;
    private TextView nameView;
    private TextView priceView;
    private TextView changePercentView;
    private TextView changeView;
    private WrapContentListView listView;
    private RelationAdapter adapter;
    /**
     * serviceId and symbolId hold the host symbol currently subscribed; resubscribe and
     * onQuoteUpdated replace them, and onQuoteRefresh unregisters them.
     */
    private byte serviceId = (byte) 16;
    private String symbolId = "";
    /**
     * Shared with the adapter: RelationAdapter keeps this same list, so clearing and refilling it
     * in onSupplyChainLoaded changes what the old adapter sees until the new one is set.
     */
    private ArrayList<RelationItem> items = new ArrayList();
    /**
     * Reused for every click: collectSymbols clears and refills it, onQuoteRefresh clears it, and
     * the listener receives this same list object.
     */
    private ArrayList<SymbolObj> selectedSymbols = new ArrayList();
    private TextView reRelationView = null;
    private LinearLayout contentLayout = null;
    private View divider1 = null;
    private View divider2 = null;
    private View divider3 = null;
    /**
     * These label strings are both shown on header rows and compared by isSectionLabel to tell
     * header rows from company rows.
     */
    private String supplierLabel = "上游供應商";
    private String competitorLabel = "同業競爭";
    private String clientLabel = "客戶/通路商";

    public class RelationAdapter extends BaseAdapter {
        /**
         * Text colour for the three section header rows.
         */
        int highlightColor = Color.parseColor("#e68c05");
        public int competitorHeaderIndex;
        public int clientHeaderIndex;
        private ArrayList<RelationItem> items;

        public class ViewHolder {
            LinearLayout itemLayout;
            TextView nameView;
            TextView priceView;
            TextView changeView;
            TextView percentView;
            LinearLayout priceLayout;
        }

        /**
         * hasData holds the row counts in list order: competitors, upstream, clients. With 3
         * competitors and 2 upstream rows, the rows are header 0, competitors 1-3, header 4,
         * upstream 5-6 and header 7, so competitorHeaderIndex is 4 and clientHeaderIndex is 7.
         * These indices must match how onSupplyChainLoaded fills the list.
         */
        public RelationAdapter(ArrayList<RelationItem> rows, int[] hasData) {
            this.items = rows;
            this.competitorHeaderIndex = hasData[0] + 1;
            this.clientHeaderIndex = (hasData[0] + 2) + hasData[1];
        }

        /**
         * Applies the shared scaled text sizes, column widths and paddings to every row, header or
         * not; only company rows get their name wrapped and shrunk to fit.
         */
        private void layoutRow(ViewHolder holder) {
            ScaleAdapter scaler = ScaleAdapter.getInstance(getActivity());
            scaler.setTextViewSize(14.0d, holder.changeView);
            scaler.setTextViewSize(14.0d, holder.nameView);
            scaler.setTextViewSize(14.0d, holder.percentView);
            scaler.setTextViewSize(14.0d, holder.priceView);
            holder.changeView.getLayoutParams().width = scaler.scaleHorizontal(67.0d);
            holder.percentView.getLayoutParams().width = scaler.scaleHorizontal(67.0d);
            holder.priceLayout.getLayoutParams().width = scaler.scaleHorizontal(67.0d);
            int inset = scaler.scaleHorizontal(7.0d);
            holder.nameView.setPadding(inset, 0, 0, 0);
            holder.percentView.setPadding(0, 0, inset, 0);
            holder.priceLayout.setPadding(0, 0, inset, 0);
            // Headers are recognised by their text, so a company whose name equals one of the
            // three labels would also skip fitting.
            if (!RelationFragment.this.isSectionLabel(holder.nameView.getText().toString())) {
                // 依名稱欄寬調整非標題列的公司名稱
                int nameColumnPx = scaler.scaleHorizontal(67.0d) - scaler.scaleHorizontal(7.0d);
                TextFitHelper.wrapAndFitWideWidth(RelationFragment.this.scaler, holder.nameView, nameColumnPx, 14.0d, 8.0d);
            }
        }

        /**
         * Position 0 is always a header because onSupplyChainLoaded adds a header before the first
         * section even when that section is empty.
         */
        boolean isHeaderPosition(int position) {
            return position == 0 || position == this.competitorHeaderIndex || position == this.clientHeaderIndex;
        }

        @Override
        public int getCount() {
            // A null list gives 0 rows, so getView is never asked for a row.
            int itemCount = 0;
            if (this.items != null) {
                itemCount = this.items.size();
            }
            // A positive ShowItemCount caps the visible rows: with 12 rows and a cap of 5, only
            // rows 0-4 are shown; 0 or a missing argument means no cap.
            if (RelationFragment.this.host != null) {
                int count = RelationFragment.this.getShowItemCount();
                if (count > 0 && itemCount > count) {
                    itemCount = count;
                }
            }
            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            // Reads the backing list directly, so positions past the getCount cap still resolve.
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        @SuppressLint({"InflateParams"})
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            // Rows are recycled; the holder on the tag keeps the findViewById lookups from being
            // repeated for each bind.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(LayoutRes.mbkui_layout_fragment_stock_analysis_relation_child, null);
                viewHolder.itemLayout = (LinearLayout) view.findViewById(IdResources.linearLayout_item);
                viewHolder.priceLayout = (LinearLayout) view.findViewById(IdResources.linearLayout_price);
                viewHolder.nameView = (TextView) view.findViewById(IdResources.textView_stockanalysis_relation_name);
                viewHolder.priceView = (TextView) view.findViewById(IdResources.textView_stockanalysis_relation_price);
                viewHolder.changeView = (TextView) view.findViewById(IdResources.textView_stockanalysis_relation_change);
                viewHolder.percentView = (TextView) view.findViewById(IdResources.textView_stockanalysis_relation_percent);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            // Resets the change and percent drawables to a zero-size transparent one so a recycled
            // row does not keep the previous row's indicator.
            Drawable drawableRes = getActivity().getResources().getDrawable(DrawableRes.mbkui_color_Transparent);
            drawableRes.setBounds(0, 0, 0, 0);
            viewHolder.changeView.setCompoundDrawables(drawableRes, null, null, null);
            viewHolder.percentView.setCompoundDrawables(drawableRes, null, null, null);
            ScaleAdapter scaler = ScaleAdapter.getInstance(getActivity());
            // Position 0 is the competitor section, because onSupplyChainLoaded adds competitors
            // first. The middle header covers the upstream rows and shows the supplier label.
            if (isHeaderPosition(position)) {
                viewHolder.nameView.setTextColor(this.highlightColor);
                scaler.setTextViewSize(14.0d, viewHolder.nameView);
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, letting the label run past the
                // 67-unit name column used by company rows.
                viewHolder.nameView.getLayoutParams().width = -2;
                if (position == 0) {
                    viewHolder.nameView.setText(RelationFragment.this.competitorLabel);
                } else if (position == this.competitorHeaderIndex) {
                    viewHolder.nameView.setText(RelationFragment.this.supplierLabel);
                } else {
                    viewHolder.nameView.setText(RelationFragment.this.clientLabel);
                }
                // Price columns are cleared because a recycled company row would otherwise show
                // its old quote under a header.
                viewHolder.priceView.setText(null);
                viewHolder.percentView.setText(null);
                viewHolder.changeView.setText(null);
                viewHolder.itemLayout.setBackgroundResource(DrawableRes.mbkui_color_fragment_stock_overview_item_itemtitle_bg);
                // Header rows are 25 scaled units high, company rows 33; onSupplyChainLoaded sizes
                // the list with 33 plus 1 per row.
                viewHolder.itemLayout.getLayoutParams().height = scaler.scaleVertical(25.0d);
            } else {
                RelationItem item = this.items.get(position);
                viewHolder.nameView.setText(this.items.get(position).name);
                scaler.setTextViewSize(14.0d, viewHolder.nameView);
                // -1 is Color.WHITE as a packed ARGB int.
                viewHolder.nameView.setTextColor(-1);
                viewHolder.nameView.getLayoutParams().width = scaler.scaleHorizontal(67.0d);
                PriceTextView.setPriceCell(viewHolder.priceView, item.quote, 0, 0, DrawableRes.mbkui_color_Transparent);
                PriceTextView.applyPriceDrawable(viewHolder.percentView, item.quote, 7, RelationFragment.this.getActivity(), RelationFragment.this.scaler.scaleVertical(14.0d));
                PriceTextView.applyPriceDrawable(viewHolder.changeView, item.quote, 6, RelationFragment.this.getActivity(), RelationFragment.this.scaler.scaleVertical(14.0d));
                viewHolder.itemLayout.setBackgroundResource(DrawableRes.mbkui_bottom_linearlayout_thin);
                viewHolder.itemLayout.getLayoutParams().height = scaler.scaleVertical(33.0d);
            }
            // Runs after the text is set, because layoutRow decides between header and company by
            // the current name text.
            layoutRow(viewHolder);
            return view;
        }
    }

    /**
     * Matches only the exact label strings held by this fragment.
     */
    private boolean isSectionLabel(String label) {
        return label.equals(this.supplierLabel) || label.equals(this.competitorLabel) || label.equals(this.clientLabel);
    }

    // 收集點選列所屬區段的所有股票
    private boolean collectSymbols(int clickedRow) {
        // Each branch picks one section by where clickedRow lies between the header indices. With
        // 3 competitors, 2 upstream and 4 clients the headers are 0, 4 and 7: row 2 collects rows
        // 1-3, row 5 collects rows 5-6, and row 9 collects rows 8-11.
        this.selectedSymbols.clear();
        if (clickedRow <= 0 || clickedRow >= this.adapter.competitorHeaderIndex) {
            if (clickedRow <= this.adapter.competitorHeaderIndex || clickedRow >= this.adapter.clientHeaderIndex) {
                // The last section ends at getCount, so with a ShowItemCount cap only its visible
                // rows are collected; a click on a header falls through every branch and returns
                // false.
                if (clickedRow > this.adapter.clientHeaderIndex && clickedRow < this.adapter.getCount()) {
                    for (int i = this.adapter.clientHeaderIndex + 1; i < this.adapter.getCount(); i++) {
                        RelationItem row = (RelationItem) this.adapter.getItem(i);
                        this.selectedSymbols.add(new SymbolObj(row.symbolId, row.name, row.serviceId));
                    }
                }
            } else {
                for (int i = this.adapter.competitorHeaderIndex + 1; i < this.adapter.clientHeaderIndex; i++) {
                    RelationItem row = (RelationItem) this.adapter.getItem(i);
                    this.selectedSymbols.add(new SymbolObj(row.symbolId, row.name, row.serviceId));
                }
            }
        } else {
            for (int i = 1; i < this.adapter.competitorHeaderIndex; i++) {
                RelationItem row = (RelationItem) this.adapter.getItem(i);
                this.selectedSymbols.add(new SymbolObj(row.symbolId, row.name, row.serviceId));
            }
        }
        if (this.selectedSymbols.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Falls back to 0 when no arguments were set; newInstance always stores this key.
     */
    private int getFunctionIndex() {
        Bundle args = getArguments();
        if (args == null) {
            return 0;
        }
        return args.getInt("INPUT_ARG_INT_FunctionIndex", 0);
    }

    /**
     * Returns 0, meaning no cap, when the arguments lack this key, which newInstance does not set.
     */
    private int getShowItemCount() {
        Bundle args = getArguments();
        if (args == null) {
            return 0;
        }
        return args.getInt("INPUT_ARG_INT_ShowItemCount", 0);
    }

    /**
     * Unregisters every company row and the old host symbol, then registers only the host's
     * current symbol; the rows are registered again only by the next onSupplyChainLoaded.
     */
    private void resubscribe() {
        for (int i = 0; i < this.items.size(); i++) {
            RelationItem item = this.items.get(i);
            // Header rows are passed here with unset ids, since this loop does not skip them.
            this.quoteController.unRegSymbol(item.serviceId, item.symbolId);
        }
        this.quoteController.unRegSymbol(this.serviceId, this.symbolId);
        if (this.host != null && this.host.getSymbol() != null) {
            this.serviceId = this.host.getSymbol().getServiceId();
            this.symbolId = this.host.getSymbol().getSymbolId();
            this.quoteController.regSymbol(this.serviceId, this.symbolId);
        }
    }

    public static RelationFragment newInstance(int functionIndex) {
        RelationFragment fragment = new RelationFragment();
        Bundle args = new Bundle();
        args.putInt("INPUT_ARG_INT_FunctionIndex", functionIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetches whatever quote the controller holds now; onSupplyChainLoaded fetches it again after
     * registering the symbol.
     */
    private void fillItem(SupplyItem supplyItem, RelationItem targetItem) {
        targetItem.name = supplyItem.itemName;
        targetItem.serviceId = supplyItem.marketCode;
        targetItem.symbolId = supplyItem.itemCode;
        targetItem.quote = this.quoteController.getData(supplyItem.marketCode, supplyItem.itemCode);
    }

    @Override
    public void onQuoteDataReady() {
        resubscribe();
    }

    @Override
    protected void onQuoteUpdated() {
        // Without an attached host with a symbol, nothing is loaded or registered and the previous
        // ids are kept.
        if (this.host != null && this.host.getSymbol() != null) {
            this.serviceId = this.host.getSymbol().getServiceId();
            this.symbolId = this.host.getSymbol().getSymbolId();
            // Loads the intraday chart for the host symbol before registering it for quotes.
            this.quoteListener.loadIntradayChart(this.symbolId);
            this.quoteController.regSymbol(this.serviceId, this.symbolId);
        }
    }

    /**
     * Drops all subscriptions and the last selection. The rows stay in place until onSupplyChainLoaded
     * replaces them.
     */
    @Override
    protected void onQuoteRefresh() {
        for (int i = 0; i < this.items.size(); i++) {
            RelationItem item = this.items.get(i);
            this.quoteController.unRegSymbol(item.serviceId, item.symbolId);
        }
        this.quoteController.unRegSymbol(this.serviceId, this.symbolId);
        this.selectedSymbols.clear();
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_stock_analysis_relation;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View root) {
        // Header views for the host symbol's name, price and changes; bindData scales them.
        this.nameView = (TextView) root.findViewById(IdResources.relation_name);
        this.priceView = (TextView) root.findViewById(IdResources.relation_price);
        this.changePercentView = (TextView) root.findViewById(IdResources.relation_changepercent);
        this.changeView = (TextView) root.findViewById(IdResources.relation_change);
        this.divider1 = root.findViewById(IdResources.verticalDiv1);
        this.divider2 = root.findViewById(IdResources.verticalDiv2);
        this.divider3 = root.findViewById(IdResources.verticalDiv3);
        this.reRelationView = (TextView) root.findViewById(IdResources.textview_rerelation);
        this.contentLayout = (LinearLayout) root.findViewById(IdResources.linearLayout1);
        this.listView = (WrapContentListView) root.findViewById(IdResources.ListView_industry_chain);
        // The host is set in onAttach, so the mode is applied only when a parent fragment or
        // activity implements RelationHost.
        if (this.host != null) {
            this.listView.setMode(this.host.getListMode(getFunctionIndex()));
        }
    }

    @Override
    protected void initToolbar(FragmentManager fragmentManager, View root) {
    }

    @Override
    protected void initListeners(View root) {
        this.listView.setOnItemClickListener(this);
    }

    @Override
    protected void bindData(View root, ScaleAdapter scaler) {
        // The only place this.scaler is set; getView, refreshItemView and onSupplyChainLoaded all
        // read it.
        this.scaler = scaler;
        scaler.scaleTextView(this.nameView);
        scaler.scaleTextView(this.priceView);
        scaler.scaleTextView(this.changePercentView);
        scaler.scaleTextView(this.changeView);
        ViewGroup.LayoutParams lp1 = this.divider1.getLayoutParams();
        // Each divider's height is rescaled from the height given in its layout.
        lp1.height = scaler.scaleVertical((double) this.divider1.getLayoutParams().height);
        ViewGroup.LayoutParams lp2 = this.divider2.getLayoutParams();
        lp2.height = scaler.scaleVertical((double) this.divider2.getLayoutParams().height);
        ViewGroup.LayoutParams lp3 = this.divider3.getLayoutParams();
        lp3.height = scaler.scaleVertical((double) this.divider3.getLayoutParams().height);
    }

    @Override
    public void onCodesUpdate(byte dataSrc, String dataKey, ArrayList<Integer> updatedFields) {
        try {
            // Compares only symbolId with dataKey, not dataSrc, so rows with the same code on
            // different services all refresh. The empty-name check comes first so header rows,
            // whose symbolId is unset, are never compared.
            int num = this.items.size();
            for (int i = 0; i < num; i++) {
                if (!this.items.get(i).name.equals("") && this.items.get(i).symbolId.equals(dataKey)) {
                    refreshItemView(i);
                }
            }
        } catch (NullPointerException e) {
            // A null inside this loop is logged and the remaining rows are skipped.
            RdLog.logException("RDLog", e);
        }
    }

    @Override
    public void onSupplyChainFailed() {
    }

    @Override
    public void onSupplyChainLoaded(SupplyChain data) {
        // Rebuilds the rows as header, competitors, header, upstream, header, downstream; with no
        // companies at all the list is just the three headers at 0, 1 and 2.
        this.items.clear();
        int competitorCount = 0;
        int upstreamCount = 0;
        int clientCount = 0;
        RelationItem competitorHeader = new RelationItem();
        competitorHeader.name = "";
        this.items.add(competitorHeader);
        // A null section list in data fails here before the adapter is replaced.
        for (int i = 0; i < data.competitors.size(); i++) {
            RelationItem item = new RelationItem();
            fillItem(data.competitors.get(i), item);
            this.items.add(item);
        }
        competitorCount = data.competitors.size();
        RelationItem upstreamHeader = new RelationItem();
        upstreamHeader.name = "";
        this.items.add(upstreamHeader);
        for (int i = 0; i < data.upstream.size(); i++) {
            RelationItem item = new RelationItem();
            fillItem(data.upstream.get(i), item);
            this.items.add(item);
        }
        upstreamCount = data.upstream.size();
        RelationItem clientHeader = new RelationItem();
        clientHeader.name = "";
        this.items.add(clientHeader);
        for (int i = 0; i < data.downstream.size(); i++) {
            RelationItem item = new RelationItem();
            fillItem(data.downstream.get(i), item);
            this.items.add(item);
        }
        clientCount = data.downstream.size();
        // Subscribes every company row and refetches its quote now that the symbol is registered.
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            RelationItem item = (RelationItem) it.next();
            if (!item.name.equals("")) {
                this.quoteController.regSymbol(item.serviceId, item.symbolId);
                item.quote = this.quoteController.getData(item.serviceId, item.symbolId);
            }
        }
        // 8 is View.GONE and 0 is View.VISIBLE: the placeholder text is hidden and the list
        // content shown once data arrives.
        this.reRelationView.setVisibility(8);
        this.contentLayout.setVisibility(0);
        // The counts must follow the insertion order above, since the constructor derives both
        // inner header indices from them.
        this.adapter = new RelationAdapter(this.items, new int[]{competitorCount, upstreamCount, clientCount});
        if (this.host != null) {
            // The list is sized from the adapter with each row taken as 33 scaled units plus one
            // pixel, and only when a host is attached.
            this.listView.adjustHeight(this.adapter, this.scaler.scaleVertical(33.0d) + 1);
        }
        this.listView.setAdapter(this.adapter);
    }

    void refreshItemView(int index) {
        // List children exist only for visible rows, so the data index is shifted by the first
        // visible position; an off-screen row gives null and is repainted later by getView.
        int firstVisibleIndex = this.listView.getFirstVisiblePosition();
        View itemView = this.listView.getChildAt(index - firstVisibleIndex);
        if (itemView != null) {
            RelationItem data = this.items.get(index);
            TextView priceView = (TextView) itemView.findViewById(IdResources.textView_stockanalysis_relation_price);
            TextView changeView = (TextView) itemView.findViewById(IdResources.textView_stockanalysis_relation_change);
            TextView percentView = (TextView) itemView.findViewById(IdResources.textView_stockanalysis_relation_percent);
            // Same transparent reset as getView, so an indicator from the previous quote does not
            // stay on the row.
            Drawable drawableRes = getActivity().getResources().getDrawable(DrawableRes.mbkui_color_Transparent);
            drawableRes.setBounds(0, 0, 0, 0);
            changeView.setCompoundDrawables(drawableRes, null, null, null);
            percentView.setCompoundDrawables(drawableRes, null, null, null);
            PriceTextView.setPriceCell(priceView, data.quote, 0, 0, DrawableRes.mbkui_color_Transparent);
            PriceTextView.applyPriceDrawable(changeView, data.quote, 6, getActivity(), this.scaler.scaleVertical(14.0d));
            PriceTextView.applyPriceDrawable(percentView, data.quote, 7, getActivity(), this.scaler.scaleVertical(14.0d));
        }
    }

    @Override
    public void onRankingUpdate(byte dataSrc, String dataKey, ArrayList<Integer> updatedFields) {
        // Same matching as onCodesUpdate: every non-header row whose symbolId equals dataKey is
        // repainted if visible.
        try {
            int num = this.items.size();
            for (int i = 0; i < num; i++) {
                if (!this.items.get(i).name.equals("") && this.items.get(i).symbolId.equals(dataKey)) {
                    refreshItemView(i);
                }
            }
        } catch (NullPointerException e) {
            RdLog.logException("RDLog", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing both makes getCount, initViews and onSupplyChainLoaded skip host-dependent
        // steps and onItemClick return early.
        this.host = null;
        this.listener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (this.listener == null) {
            return;
        }
        // Header rows carry no symbol, so taps on them are ignored.
        if (this.adapter.isHeaderPosition(i)) {
            return;
        }
        // Reports the tapped row only when its section yielded at least one symbol.
        if (collectSymbols(i)) {
            RelationItem item = (RelationItem) this.adapter.getItem(i);
            this.listener.onItemSelected(getFunctionIndex(), item.serviceId, item.symbolId, item.name, this.selectedSymbols);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked first; when the activity also implements an interface,
        // the activity replaces it.
        Fragment fragment = getParentFragment();
        if (fragment instanceof RelationHost) {
            this.host = (RelationHost) fragment;
        }
        if (fragment instanceof OnRelationItemSelectedListener) {
            this.listener = (OnRelationItemSelectedListener) fragment;
        }
        if (context instanceof RelationHost) {
            this.host = (RelationHost) context;
        }
        if (context instanceof OnRelationItemSelectedListener) {
            this.listener = (OnRelationItemSelectedListener) context;
        }
    }
}
