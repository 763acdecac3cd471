/*
 * Shows a scrollable grid of the symbols in one quote category and passes the lookup result for a
 * tapped symbol to whatever hosts the fragment. The host is a parent fragment or the activity,
 * found in onAttach. It supplies the grid geometry and the category's service id and key.
 * refreshGrid asks quoteController for the category packet, builds rows through applyCatalogList,
 * registers each symbol for live quotes and records its row in m_DataMap. When a packet is not
 * available yet, a loading dialog is shown and onAccountUpdate later applies the packet either as
 * the category list or as the answer to a tap. Live field changes arrive through onCodesUpdate and
 * onRankingUpdate and rebind only the on-screen cell of the matching row.
 */
package melreRen.fragment.symbolcategory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.log.RdLog;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.protocol.SymbolPacket;

import java.util.ArrayList;
import java.util.HashMap;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.fragment.quote.QuoteSymbol;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.VerticalScrollGridView;

import com.evlanex.securities.mBroker.R;

import app.event.base.ScaleAdapter;

public class MetroCategoryFragment extends BaseQuoteLayoutFragment {

    /**
     * Receives the answer for a tapped symbol: isHasSub is true when the packet's mode is 0, and
     * symbolObjs is the packet's symbol list.
     */
    public interface SymbolListener {
        void onSymbolResolved(boolean isHasSub, String symbolCode, String symbolName, ArrayList<SymbolObj> symbolObjs);
    }
    /**
     * Supplies what refreshGrid needs: the category's service id and key, the column count, the
     * spacing in pixels and the grid padding.
     */
    public interface GridHost {
        byte getServiceId();
        String getSymbolKey();
        int getNumColumns();
        int getHorizontalSpacing();
        int getVerticalSpacing();
        Rect getPadding();
    }
    /**
     * Cell height given to each newly inflated cell; it stays WRAP_CONTENT until the first
     * refreshGrid that builds the adapter replaces it.
     */
    private int m_iItemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private byte m_bServiceId = 0;
    /**
     * Category key taken from the host; applyCatalogList accepts only packets whose code equals
     * it, and bindItem leaves prices blank when it starts with 7A_S0.
     */
    private String m_sSymbolKey;

    private GridHost m_GridHost = null;
    private SymbolListener m_Listener = null;
    private Context m_Context = null;
    private VerticalScrollGridView m_GridView = null;
    private GridAdapter m_Adapter = null;
    private ScaleAdapter m_SizeScaler = null;
    /**
     * Maps "type_symbolId" to a row of m_DataItems so handleSymbolNotify can find the cell for a
     * live update; index symbols are mapped too, while non-index rows of type -15 are left out.
     */
    private HashMap<String, Integer> m_DataMap = new HashMap<String, Integer>();
    /**
     * Backing list of the adapter; each cell's ViewHolder.position indexes into it.
     */
    private ArrayList<Item> m_DataItems = new ArrayList<Item>();
    /**
     * Symbol tapped last and still waiting for its packet; it is cleared once applySymbolInfo
     * delivers the packet or the loading dialog is cancelled, after which a late packet for it no
     * longer matches.
     */
    private SymbolObj m_SelectedSymbol;
    private ProgressDialog m_ProgressDialog;
    private LinearLayout m_EditBar = null;
    /**
     * Resolves a tapped cell from the row stored in its ViewHolder. An id starting with 7A_S0_ is
     * used as the keyword unchanged, and any other id is converted first. A cached packet is
     * delivered at once. A missing packet, or a null keyword after it is logged, leads to the
     * loading dialog, and the answer then comes through onAccountUpdate.
     */
    View.OnClickListener clickitem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            int index = holder.position;
            if (m_Listener == null) {
                return;
            }
            // A cell can still carry a row from before the list was cleared or shortened, so rows
            // outside the list are dropped.
            if (index < 0 || index >= m_DataItems.size()) {
                return;
            }
            QuoteSymbol sym = m_DataItems.get(index).quote;
            if (sym == null) {
                return;
            }

            m_SelectedSymbol = new SymbolObj(sym.symbolId, sym.symbolName, sym.type);
            String sKeyword;
            if (m_SelectedSymbol.getSymbolId().startsWith("7A_S0_")) {
                sKeyword = m_SelectedSymbol.getSymbolId();
            } else {
                sKeyword = quoteController.convertSymbol(m_SelectedSymbol.getSymbolId());
            }

            if (sKeyword == null) {
                RdLog.error("RDLOG", "[MetroCategoryFragment][onItemClick]sKeyword NULL");
            } else {
                // The stored id becomes the keyword so applySymbolInfo can match the packet's code
                // against it.
                m_SelectedSymbol.setSymbolId(sKeyword);
                SymbolPacket info = quoteController.getSymbolCateByKeyword(m_SelectedSymbol.getServiceId(), sKeyword);
                if (info != null) {
                    applySymbolInfo(info);
                    return;
                }
            }
            showLoadingDialog();

        }
    };

    /**
     * Keys shorter than three characters and keys starting with 10_ count as index symbols, which
     * are mapped but never registered for quotes; for example "AB" and "10_X" both give true,
     * "20_X" gives false.
     */
    private boolean isIndexSymbol(String sKey){
        if ( sKey.length() < 3)
            return true;
        if ( sKey.substring(0,3).equals("10_") ){
            return  true;
        }
        return false;
    }


    /** 類別資訊**/

    private class Item {
        QuoteSymbol quote = null;
        /**
         * 1 draws the full quote; applyCatalogList sets 0 for the ids #091 and #092, which then
         * show only their name.
         */
        int visible = 1;
    }
    /**
     * Child views of one cell, kept as the view's tag; position is rewritten on every getView so
     * the shared click listener sees the row the recycled view now shows.
     */
    class ViewHolder {
        TextView tvName = null;
        TextView tvPrice = null ;
        RelativeLayout layoutUpdate;
        LinearLayout layoutBgContent;
        RelativeLayout layoutUpDown;
        TextView tvUpDownSign;
        TextView tvUpDownRate;
        View viewDiv1;
        View viewDiv2;

        int position = 0;
    }
    /**
     * Adapter over m_DataItems; getView inflates and scales a cell once per new view, then picks a
     * full or placeholder binding for each row.
     */
    class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return (m_DataItems != null) ? m_DataItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (m_DataItems != null) ? m_DataItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(m_Context);
                view = inflater.inflate(R.layout.mbkui_layout_fragment_category_symbol_gridquote_item, parent, false);

                holder.layoutUpdate = (RelativeLayout)view.findViewById(R.id.layout_update);
                // The update overlay starts fully transparent, and bindItem resets it to
                // transparent on each bind.
                holder.layoutUpdate.setAlpha(0.0f);

                holder.layoutBgContent = (LinearLayout) view.findViewById(R.id.layout_bg_content);
                holder.layoutUpDown = (RelativeLayout) view.findViewById(R.id.rlUpDown);
                holder.tvName = (TextView) view.findViewById(R.id.tvName);
                // Widths and text sizes come from the ScaleAdapter set in bindData, so bindData
                // has to run before the first cell is inflated.
                holder.tvName.getLayoutParams().width = m_SizeScaler.scaleHorizontal(72);
                holder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
                holder.tvUpDownSign = (TextView) view.findViewById(R.id.tvUpDownSign);
                holder.tvUpDownRate = (TextView) view.findViewById(R.id.tvUpDownRate);
                holder.viewDiv1 = view.findViewById(R.id.view_div1);
                holder.viewDiv2 = view.findViewById(R.id.view_div2);
                m_SizeScaler.setTextViewSize(12, holder.tvName);
                m_SizeScaler.setTextViewSize(12, holder.tvPrice);
                m_SizeScaler.setTextViewSize(12, holder.tvUpDownSign);
                m_SizeScaler.setTextViewSize(12, holder.tvUpDownRate);
                FrameLayout frameLayout = (FrameLayout)view.findViewById(R.id.layout_framelayout);

                // Every cell gets the height that refreshGrid computed.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, m_iItemHeight);
                frameLayout.setLayoutParams(params);

                // One listener serves every cell and tells rows apart by the holder set as the tag
                // on the next line.
                view.setOnClickListener(clickitem);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // A position beyond the list returns the view unbound and leaves holder.position
            // unchanged.
            if (m_DataItems.size() > position) {
                Item item = m_DataItems.get(position);
                if ( item.visible == 1 && item.quote != null) {
                    bindItem(position, view, holder, item.quote, false);
                } else {
                    bindPlaceholder(view, holder, item);
                }
                holder.position = position;
            }
            return view;
        }

        /**
         * Fills a cell from a QuoteSymbol and also serves live updates through refreshItemView. It
         * first makes visible everything that bindPlaceholder hides, because a recycled view may
         * last have shown a placeholder.
         */
        public void bindItem(int position, View view, ViewHolder holder, QuoteSymbol item, Boolean isFromNotify) {

            holder.layoutBgContent.setVisibility(View.VISIBLE);
            holder.layoutUpDown.setVisibility(View.VISIBLE);
            holder.tvPrice.setVisibility(View.VISIBLE);
            holder.viewDiv1.setVisibility(View.VISIBLE);
            holder.viewDiv2.setVisibility(View.VISIBLE);
            holder.layoutUpdate.setAlpha(0f);

            holder.tvName.setText(item.symbolName);
            // Under a category key starting with 7A_S0, the price stays empty and the change text
            // is set blank below.
            if (m_sSymbolKey.startsWith("7A_S0"))
                holder.tvPrice.setText("");
            else
                PriceTextView.setQuoteText(holder.tvPrice, item.symbol, 0);

            boolean isSpecialKey = m_sSymbolKey.startsWith("7A_S0");
            String sUpDown = isSpecialKey ? "  " : "--";
            if ( !isSpecialKey && item.symbol != null ) {
                sUpDown = item.symbol.formatField( 7 );
            }
            if ( sUpDown == null ) {
                sUpDown = "--";
            }
            // Drops the first character of the change text: "--" becomes "-", the blank "  "
            // becomes " ", and a value such as "+1.5" would show as "1.5". tvUpDownSign shows the
            // trend through its drawable.
            sUpDown = sUpDown.substring(1);
            holder.tvUpDownRate.setText(String.format("%s", sUpDown));
            int sym;
            // Without quote data the trend code falls back to 2; otherwise comparePriceTo(6) gives
            // it. The same code colours both texts and picks the sign drawable.
            if ( item.symbol == null ) {
                sym = 2;
            } else {
                sym = item.symbol.comparePriceTo( 6 );
            }

            holder.tvUpDownSign.setTextColor(PriceTextView.getTrendColor(sym));
            holder.tvUpDownRate.setTextColor(PriceTextView.getTrendColor(sym));

            PriceTextView.setTrendDrawable(sym, holder.tvUpDownSign, getActivity(), m_SizeScaler.scaleText(12));
        }


        /**
         * Shows only the name; the price, change and dividers hidden here are turned back on at
         * the start of bindItem.
         */
        public void bindPlaceholder(View view, ViewHolder holder, Item item) {
            holder.tvName.setText(item.quote.symbolName);
            holder.layoutUpDown.setVisibility(View.GONE);
            holder.tvPrice.setVisibility(View.GONE);

            holder.viewDiv1.setVisibility(View.GONE);
            holder.viewDiv2.setVisibility(View.GONE);
        }


    }

    /**
     * Replaces the rows with the packet's symbols when its code equals the current category key,
     * and returns false otherwise so onAccountUpdate can treat the packet as a tap answer.
     * releaseItems first unregisters the old symbols and clears m_DataMap. The new rows are
     * registered afterwards by refreshGrid or registerItems, not here.
     */
    private boolean applyCatalogList(SymbolPacket info) {
        if ( !info.code.equals(m_sSymbolKey) ) return false;
        releaseItems();


        ArrayList<SymbolObj> m_CategorySymbols = info.symbols;
        for (int i=0;i<m_CategorySymbols.size();i++) {
            SymbolObj sym = m_CategorySymbols.get(i);
            QuoteSymbol quote = new QuoteSymbol(sym.getServiceId(), sym.getSymbolId(), sym.getSymbolName());

            Item item = new Item();
            item.quote = quote;
            if (!item.quote.symbolId.equals("#091") && !item.quote.symbolId.equals("#092"))
                item.visible = 1 ;
            else
                item.visible = 0 ;
            m_DataItems.add(item);
        }
        m_Adapter.notifyDataSetChanged();
        dismissProgress();
        return true;
    }
    /**
     * Delivers a packet as the answer to the pending tap. This needs a listener, a pending tap and
     * a packet code equal to the keyword stored in m_SelectedSymbol. Mode 0 is reported as having
     * sub-items.
     */
    private boolean applySymbolInfo(SymbolPacket info) {
        if ( m_Listener == null ) return false;
        if ( m_SelectedSymbol == null ) return false;
        if ( !info.code.equals(m_SelectedSymbol.getSymbolId()) ) return false;


        m_Listener.onSymbolResolved(
                (info.mode==0) ? true : false,
                m_SelectedSymbol.getSymbolId(),
                m_SelectedSymbol.getSymbolName(),
                info.symbols);
        m_SelectedSymbol = null;
        dismissProgress();
        return true;
    }
    /**
     * Does nothing when no dialog is open.
     */
    private void dismissProgress() {
        if ( m_ProgressDialog == null ) return;
        m_ProgressDialog.dismiss();
        m_ProgressDialog = null;
    }
    /**
     * Rebuilds the grid for the host's current category. The first call also attaches the adapter
     * and sets the cell height. Every call empties the rows and the map and reads the service id
     * and key. It then loads the cached packet, or shows the loading dialog and leaves the rest to
     * onAccountUpdate.
     */
    private void refreshGrid() {
        // 取得目前股票代號
        if ( m_GridHost == null ) return;
        Rect padding = null;


        if ( m_Adapter == null ) {
            setupGridView();

            int width = m_GridView.getWidth();
            m_GridView.getHeight();
            padding = m_GridHost.getPadding();
            int numColumns = m_GridHost.getNumColumns();
            int totalHorSpacing = m_GridHost.getHorizontalSpacing() * (numColumns - 1);
            int totalHorPadding = padding.left + padding.right;
            // Subtracts the spacing between columns and the side padding: width 1080, 3 columns,
            // spacing 10 and padding 20 + 20 give (1080 - 20 - 40) / 3 = 340. This only matters
            // without a ScaleAdapter, where the height becomes 340 / 6 * 5 = 280 in integer steps.
            int cellWidth = (width - totalHorSpacing - totalHorPadding) / numColumns;
            if (m_SizeScaler != null) {
                m_iItemHeight =  m_SizeScaler.scaleText(71);
            } else {
                m_iItemHeight = cellWidth / 6 * 5;
            }
        }
        // Rows and map are emptied and the adapter is told, so a missing packet leaves an empty
        // grid behind the loading dialog.
        if ( m_DataItems != null )
            m_DataItems.clear();
        m_DataMap.clear();
        if ( m_Adapter != null )
            m_Adapter.notifyDataSetChanged();

        m_bServiceId = m_GridHost.getServiceId();
        m_sSymbolKey = m_GridHost.getSymbolKey();
        SymbolPacket info = quoteController.getSymbolCateByKeyword(m_bServiceId, m_sSymbolKey);
        if (info == null ) {
            showLoadingDialog();
            return;
        }

        applyCatalogList(info);
        if ( m_DataItems == null )
            return;
        if (m_DataItems != null) {
            int size = m_DataItems.size();

            for (int i = 0; i < size; ++i) {

                QuoteSymbol sym = m_DataItems.get(i).quote;
                String sKey;
                // Index symbols are only mapped, after the category packet is fetched again; if it
                // is missing, the dialog is shown and the pass stops.
                if ( isIndexSymbol(sym.symbolId) ){
                    info = quoteController.getSymbolCateByKeyword(m_bServiceId, m_sSymbolKey);
                    if (info == null ) {
                        showLoadingDialog();
                        return;
                    }
                    sKey = sym.type + "_" + sym.symbolId;
                    m_DataMap.put(sKey, i);
                }else {
                    //---[註冊個股]-------
                    if (sym.type == -15) continue;
                    // Registers for live quotes and seeds the row with the data held now, so the
                    // first draw has values before any update arrives.
                    quoteController.regSymbol(sym.type, sym.symbolId);
                    sym.setSymbol(quoteController.getData(sym.type, sym.symbolId));

                    sKey = sym.type + "_" + sym.symbolId;
                    m_DataMap.put(sKey, i);
                }
            }
        }

        if (m_Adapter != null)
            m_Adapter.notifyDataSetChanged();

    }

    /**
     * Applies the host's columns, spacing and padding and attaches a new GridAdapter; refreshGrid
     * calls it only while m_Adapter is null.
     */
    private void setupGridView() {
        if ( m_GridHost == null ) return;

        Rect padding = new Rect();
        m_GridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        m_GridView.setNumColumns(m_GridHost.getNumColumns());
        m_GridView.setHorizontalSpacing(m_GridHost.getHorizontalSpacing());
        m_GridView.setVerticalSpacing(m_GridHost.getVerticalSpacing());
        if ( m_GridHost.getPadding() != null ) {
            padding = m_GridHost.getPadding();
            m_GridView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
        m_Adapter = null;
        m_Adapter = new GridAdapter();
        m_GridView.setAdapter(m_Adapter);
        m_Adapter.notifyDataSetChanged();
    }

    /**
     * Builds the key as service id + "_" + symbol key to match the "type_symbolId" keys in
     * m_DataMap and ignores unknown keys. The whole cell is rebound whatever fields changed. It is
     * synchronized, so notifications are handled one at a time.
     */
    private synchronized void handleSymbolNotify(byte bServiceId, String sSymbolKey, ArrayList<Integer> fieldIds) {
        String keySymbol = bServiceId + "_" + sSymbolKey ;
        if ( m_DataMap == null || m_DataMap.get(keySymbol) == null  ){
            return;
        }
        int row = m_DataMap.get(keySymbol);
        refreshItemView(row);


    }

    /**
     * Any open dialog is closed first, so only one exists at a time. The dialog can be cancelled,
     * and cancelling drops the pending tap, so applySymbolInfo ignores its late packet.
     */
    private void showLoadingDialog() {
        dismissProgress();
        m_ProgressDialog = ProgressDialog.show(getActivity(), "", "回補資料中......", true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                m_SelectedSymbol = null;
            }
        });
    }

    /**
     * Unregisters each row's symbol, skipping rows without a quote and rows of type -15, then
     * empties rows and map; the adapter is not notified here.
     */
    private void releaseItems() {
        if ( m_DataItems == null ) return;

        for ( Item item : m_DataItems ) {
            if (item.quote == null) continue;

            if ( item.quote.type == -15) continue;
            quoteController.unRegSymbol( item.quote.type, item.quote.symbolId);
        }
        m_DataItems.clear();
        m_DataMap.clear();
    }

    /**
     * Rebinds only a cell that is on screen. The child index is the row minus the first visible
     * position, so row 10 with row 8 first visible is child 2. Rows off screen give a null child
     * and are bound by getView when they scroll in.
     */
    private void refreshItemView(int iItemIndex) {
        if (m_Adapter == null || m_GridView == null) return;

        // 取得Cell資料
        Item item = m_DataItems.get(iItemIndex);

        // 取得GridView中第一個可視的item位置
        int firstVisibleItemIndex = m_GridView.getFirstVisiblePosition();

        int iViewIndex = iItemIndex - firstVisibleItemIndex;

        View itemView = m_GridView.getChildAt(iViewIndex);
        if (itemView != null) {
            ViewHolder holder = (ViewHolder) itemView.getTag();
            m_Adapter.bindItem(iItemIndex, itemView, holder, item.quote, true);
        }
    }

    @Override
    public void onQuoteDataReady() {
        // Unregisters the old rows before the rebuild, whereas onQuoteUpdated goes straight to
        // refreshGrid.
        releaseItems();
        refreshGrid();
    }

    @Override
    protected void onQuoteUpdated() {
        refreshGrid();
    }

    @Override
    protected void onQuoteRefresh() {
        // Drops all registrations and the dialog without rebuilding the grid or notifying the
        // adapter.
        releaseItems();
        dismissProgress();
    }

    @Override
    public void onAccountUpdate(SymbolPacket accountInfo) {

        // Takes a packet that arrived while the loading dialog was up. It is tried first as the
        // category list, whose symbols are then registered, and otherwise as the answer to a
        // pending tap. Nothing is applied while no listener is attached, not even a category list.
        if ( accountInfo == null ) {
            RdLog.error("RDLOG", "[MetroCategoryFragment][onCatalogListRecovery]info NULL");
            return;
        }
        if ( m_Listener == null ) {
            RdLog.error("RDLOG", "[MetroCategoryFragment][onCatalogListRecovery]m_onListener NULL");
            return;
        }
        boolean isApply = (true == applyCatalogList(accountInfo)) ? true : false;
        if ( isApply ) {
            registerItems();
            return;
        }
        applySymbolInfo(accountInfo);
    }

    /**
     * Same registration and mapping as the loop in refreshGrid, for a list applied from
     * onAccountUpdate; index symbols are mapped without registration.
     */
    private void registerItems() {
        for (int i = 0; i < m_DataItems.size(); ++i) {
            QuoteSymbol sym = m_DataItems.get(i).quote;
            if ( !isIndexSymbol(sym.symbolId) ) {
                if (sym.type == -15) continue;
                quoteController.regSymbol(sym.type, sym.symbolId);
                sym.setSymbol(quoteController.getData(sym.type, sym.symbolId));
            }
            m_DataMap.put(sym.type + "_" + sym.symbolId, i);
        }
        m_Adapter.notifyDataSetChanged();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.mbkui_layout_fragment_quote_metroquote;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {

        // Keeps the activity as the context used to inflate cells and hides the edit bar.
        m_Context = getActivity();
        m_EditBar = (LinearLayout) rootView.findViewById(R.id.llEditBar);
        m_GridView = (VerticalScrollGridView) rootView.findViewById(R.id.gridView);

        m_EditBar.setVisibility(View.GONE);
    }

    @Override
    protected void initToolbar(androidx.fragment.app.FragmentManager fragmentManager, View rootView) {

    }

    @Override
    protected void initListeners(View rootView) {

    }

    @Override
    protected void bindData(View rootView, ScaleAdapter scaleAdapter) {
        // getView, bindItem and refreshGrid read sizes from this ScaleAdapter.
        m_SizeScaler = scaleAdapter;

    }

    @Override
    public void onCodesUpdate(byte bServiceId, String sSymbolKey, ArrayList<Integer> fieldIds)   {
        // Both update callbacks take the same path through handleSymbolNotify.
        handleSymbolNotify(bServiceId, sSymbolKey, fieldIds);
    }

    @Override
    public void onRankingUpdate(byte bServiceId, String sSymbolKey, ArrayList<Integer> fieldIds) {
        handleSymbolNotify(bServiceId, sSymbolKey, fieldIds);
    }

    @Override
    public void onAttach(Activity activity) {
        // Checks the parent fragment first and the activity second, so an activity that implements
        // GridHost or SymbolListener replaces the parent.
        super.onAttach(activity);

        // 取得宿主Fragment
        Fragment host = getParentFragment();
        if (host instanceof GridHost) {
            m_GridHost = (GridHost)host;
        }
        if (host instanceof SymbolListener) {
            m_Listener = (SymbolListener) host;
        }
        // 取得宿主Activity
        if (activity instanceof GridHost) {
            m_GridHost = (GridHost)activity;
        }
        if (activity instanceof SymbolListener) {
            m_Listener = (SymbolListener) activity;
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // With the host cleared, refreshGrid returns early; with the listener cleared, taps and
        // onAccountUpdate do nothing until the fragment is attached again.
        m_GridHost = null;
        m_Listener = null;
    }

}
