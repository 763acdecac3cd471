/*
 * Narrows the symbols of the last received CodePacket to those whose ID or name contains the
 * query, ignoring case, and hands them to the base class as suggestion rows. Received packets,
 * typed text and news updates all pass through filterSymbols and then showSuggestions. The packet
 * kept in symbolSet is shared state that an empty query clears. newView builds each row with a
 * ViewHolder tag that bindView later reads, and a click on a symbol row is passed to the selection
 * listener.
 */
package melreRen.ui.searchView.symbol;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.protocol.CodePacket;

import app.res.IdResources;
import app.res.LayoutRes;

import java.util.ArrayList;

import app.event.base.ScaleAdapter;

public class SampleSymbolSearchView extends SymbolSearchView {

    /**
     * Receives the service type, ID and name of a clicked symbol row.
     */
    public interface SymbolSelectListener {

        public void onSelected(int serviceType, String symbolId, String symbolName);

    }

    class ViewHolder {
        LinearLayout layout;
        ImageView icon;
        TextView nameView;
        TextView idView;
    }

    private ArrayList<SymbolSuggestion> results;
    private CodePacket symbolSet;
    private SymbolSelectListener selectionListener;

    public SampleSymbolSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true only when neither the ID nor the name contains the query; an empty query is
     * contained in every string, so it matches all symbols.
     */
    private boolean doesNotMatch(String _symbolId, String _symbolName, String _query) {
        return (false == _symbolId.toLowerCase().contains(_query.toLowerCase()) &&
                false == _symbolName.toLowerCase().contains(_query.toLowerCase()));
    }

    /**
     * With no packet received, or after an empty query cleared it, the result is an empty list;
     * matches keep the packet's order and are built as non-record symbol rows.
     */
    private ArrayList<SymbolSuggestion> filterSymbols(String _query) {
        ArrayList<SymbolSuggestion> filtered = new ArrayList<SymbolSuggestion>();
        if (null != symbolSet)
            for (SymbolObj symbol : symbolSet.symbols)
                if (false == doesNotMatch(symbol.getSymbolId(), symbol.getSymbolName(), _query))
                    filtered.add(new SymbolSuggestion(false, symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName()));

        return filtered;
    }

    private ArrayList<String> getSortTerms() {
        ArrayList<String> sortTerms = new ArrayList<String>();
        sortTerms.add("CATEGORY_SIW");
        return sortTerms;
    }

    @Override
    protected final void onNewsUpdated() {
        // Nothing has been typed yet, so there is no query to refilter or sort by.
        if (null == queryText)
            return;

        updateSuggestions(queryText);

        controller.sortSymbolKeywordSearch(queryText, null, getSortTerms());
    }

    @Override
    protected void bindView(View view, Context context, Cursor cursor) {

        // The holder was attached as the tag in newView, so this cast relies on every row coming
        // from that method.
        final ViewHolder holder = (ViewHolder) view.getTag();
        ScaleAdapter scaleAdatper = ScaleAdapter.getInstance(getContext());
        {
            // Scaling is reapplied on each bind, so every bound row gets the same height and text
            // sizes.
            holder.layout.getLayoutParams().height = scaleAdatper.scaleVertical(30.0);
            scaleAdatper.setTextViewSize(12.0, holder.nameView);
            scaleAdatper.setTextViewSize(11.0, holder.idView);
        }

        SymbolSuggestion result = new SymbolSuggestion(cursor);

        // update display name and id
        holder.nameView.setText(result.symbolName);
        holder.idView.setText(result.symbolId);

        final boolean IsRecord = result.isRecord;
        // Record rows get the view icon and all other rows get the search icon.
        holder.icon.setImageResource(IsRecord ? android.R.drawable.ic_menu_view : android.R.drawable.ic_menu_search);
    }

    @Override
    protected View newView(Context context, Cursor cursor, ViewGroup parent, LayoutInflater inflater) {

        View view = inflater.inflate(LayoutRes.mbkui_layout_view_search_symbol_sample, parent, false);
        ViewHolder holder = new ViewHolder();
        {
            holder.layout = (LinearLayout) view.findViewById(IdResources.linearLayout);
            holder.icon = (ImageView) view.findViewById(IdResources.imageView);
            holder.nameView = (TextView) view.findViewById(IdResources.textView_Name);
            holder.idView = (TextView) view.findViewById(IdResources.textView_ID);
        }
        view.setTag(holder);
        return view;
    }

    @Override
    protected void updateSuggestions(String _query) {

        // Dropping the packet means an empty query shows no suggestions until a new packet
        // arrives.
        if (_query.isEmpty())
            symbolSet = null; // reset received data as well.
        results = filterSymbols(_query);
        showSuggestions(results);
    }

    @Override
    protected void onSymbolsLoaded(CodePacket _result) {

        symbolSet = _result;
        // Filters by the query the packet was requested for, which onMessage has already matched
        // against the current text.
        results = filterSymbols(_result.query);
        showSuggestions(results);
    }

    @Override
    protected boolean onSuggestionSelected(Cursor cursor) {

        SymbolSuggestion result = new SymbolSuggestion(cursor);
        // Returning false for non-symbol rows, or when no listener is set, leaves the click to the
        // SearchView's own handling.
        if (false == result.isSymbol ||
                null == selectionListener)
            return false;

        selectionListener.onSelected(result.serviceType, result.symbolId, result.symbolName);
        return true;
    }

}
