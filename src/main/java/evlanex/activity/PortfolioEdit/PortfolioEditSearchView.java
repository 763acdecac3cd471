package evlanex.activity.PortfolioEdit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.protocol.CodePacket;
import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import app.event.base.ScaleAdapter;
import melreRen.ui.searchView.symbol.SymbolSearchView;
import melreRen.ui.searchView.symbol.SymbolSuggestion;
import renvaTra.e.TradeColors;

/**
 * A search view that filters cached symbols and reports the chosen one.
 *
 */
class PortfolioEditSearchView extends SymbolSearchView {

    /* public interface */

    /**
     * A notifier for symbol selection events.
     */
    public interface SymbolSelectListener {
        /**
         * Called when a symbol is selected.
         *
         * @param serviceId the 'service id' for the selected symbol
         * @param symbolId the selected symbol id
         * @param symbolName the name of the selected symbol
         */
        void onSymbolSelected(int serviceId, String symbolId, String symbolName);
    }

    /**
     * Source type accepted by {@link #bindSelectionListener}.
     */
    public interface SearchSource {
    }

    /**
     * A handler for {@code Intent.ACTION_SEARCH}.
     */
    public interface IntentHandler {
        /**
         * Called when intents with {@code ACTION_SEARCH} arrive.
         *
         * @param intent the arrived intent
         */
        boolean handleSearchIntent(Intent intent);
    }

    /**
     * Binds selection listener to the controller.
     */
    public IntentHandler bindSelectionListener(SearchSource source, SymbolSelectListener listener) {
        selectListener = listener;
        return intentHandler;
    }

    /* private implementation */

    private ArrayList<SymbolSuggestion> results;  //!< the most recent queried symbols
    /**
     * Symbols from the last CodePacket load; cleared when the query becomes empty.
     */
    private CodePacket symbolDataSource;  //!< app cached symbols
    private SymbolSelectListener selectListener;

    /**
     * An 'IntentHandler' instance to export search view interface.
     */
    private IntentHandler intentHandler = new IntentHandler() {
        @Override
        public boolean handleSearchIntent(Intent intent) {
            return PortfolioEditSearchView.this.handleSearchIntent(intent);
        }
    };

    /**
     * Checks whether the query misses the given symbol.
     *
     * @param serviceId the service id of the symbol
     * @param symbolId the symbol id for fuzzy search
     * @param symbolName the symbol name for fuzzy search
     * @param filter the query text
     * @return {@code true} when neither the id nor the name contains the query
     */
    @SuppressLint("DefaultLocale")
    private boolean matchesQuery(byte serviceId, String symbolId, String symbolName, String filter) {
        // Matching is a case-insensitive substring test on id or name; an empty filter matches
        // every symbol.
        final boolean idMatched = symbolId.toLowerCase().contains(filter.toLowerCase());
        final boolean nameMatched = symbolName.toLowerCase().contains(filter.toLowerCase());

        // Returns true when the symbol should be skipped, so callers continue on true.
        return !idMatched && !nameMatched;
    }

    private ArrayList<SymbolSuggestion> filterSymbols(String filter) {
        ArrayList<SymbolSuggestion> suggestions = new ArrayList<>();
        // With no loaded source the result is an empty list, which is how an empty query clears
        // the suggestions.
        if (symbolDataSource != null) {
            for (SymbolObj symbolObj : symbolDataSource.symbols) {
                if (matchesQuery(symbolObj.getServiceId(), symbolObj.getSymbolId(),
                        symbolObj.getSymbolName(), filter)) {
                    continue;
                }

                // Suggestions built here are never marked as records, so they get the search icon
                // in bindView.
                boolean isRecord = false;
                suggestions.add(
                        new SymbolSuggestion(isRecord, symbolObj.getServiceId(),
                                symbolObj.getSymbolId(),
                                symbolObj.getSymbolName()));
            }
        }

        return suggestions;
    }

    /**
     * Sort terms passed along when recording a search.
     *
     * @return a new list of terms
     */
    private ArrayList<String> getSortTerms() {
        ArrayList<String> termsList = new ArrayList<String>();
        termsList.add("CATEGORY_SIW");

        return termsList;
    }

    @Override
    protected final void onNewsUpdated() {
        final String filter = queryText;
        // Nothing is refreshed or recorded until a query has been entered.
        if (filter == null) {
            return;
        }

        updateSuggestions(filter);
        controller.sortSymbolKeywordSearch(queryText, null, getSortTerms());
    }

    @Override
    protected void bindView(View v, Context context, Cursor c) {
        // update row contents
        ResultViewHolder views = (ResultViewHolder) v.getTag();
        // The suggestion is rebuilt from the cursor row, and the add button's listener captures
        // this row's values.
        final SymbolSuggestion suggestion = new SymbolSuggestion(c);
        views.nameView.setText(formatDisplayText(suggestion));
        // Service 122 rows are drawn in cyan, all others in light gray.
        if (122 == suggestion.serviceType) {
            views.nameView.setTextColor(TradeColors.CYAN);
        } else {
            views.nameView.setTextColor(TradeColors.LIGHT_GRAY);
        }
        views.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onSymbolSelected(suggestion.serviceType, suggestion.symbolId,
                            suggestion.symbolName);
                    // The search closes only when a listener received the selection.
                    collapseSearch();
                }
            }
        });
        final boolean isRecord = suggestion.isRecord;
        views.icon.setImageResource(isRecord ?
                android.R.drawable.ic_menu_view
                : R.drawable.mbkui_icon_action_bar_search);

    }

    @Override
    protected View newView(Context context,
                                  Cursor cr,
                                  ViewGroup parent,
                                  LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.mbkapp_layout_activity_portfolio_edit_search, parent, false);
        ResultViewHolder views = new ResultViewHolder();
        views.icon     = root.findViewById(R.id.imageView);
        views.nameView = root.findViewById(R.id.textView_Name);
        views.addButton = root.findViewById(R.id.imageButton_Add);
        ScaleAdapter scale = ScaleAdapter.getInstance(getContext());
        scale.applyScale(root.findViewById(R.id.relativeLayout_Root));
        scale.applyScale(views.icon);
        scale.applyScale(views.addButton);
        scale.scaleTextView(views.nameView);
        root.setTag(views);
        return root;
    }

    class ResultViewHolder {
        ImageView icon;
        TextView nameView;
        ImageButton addButton;
    }

    /* protected functions */

    @Override
    protected void updateSuggestions(String filter) {
        if (filter.isEmpty()) {
            // Dropping the source makes filterSymbols return nothing for an empty query.
            symbolDataSource = null;
        }

        results = filterSymbols(filter);
        showSuggestions(results);
    }

    @Override
    protected void onSymbolsLoaded(CodePacket source) {
        symbolDataSource = source;

        // Filters with the query carried by the packet, the one the load was made for.
        results = filterSymbols(source.query);
        showSuggestions(results);
    }

    @Override
    protected boolean onSuggestionSelected(Cursor cr) {
        final SymbolSuggestion suggestion = new SymbolSuggestion(cr);
        // Rows that are not symbols, or a missing listener, leave the selection unhandled by
        // returning false.
        if (!suggestion.isSymbol) {
            return false;
        } else if (selectListener == null) {
            return false;
        }

        selectListener.onSymbolSelected(suggestion.serviceType, suggestion.symbolId,
                suggestion.symbolName);
        collapseSearch();
        return true;
    }

    /**
     * Default construction.
     *
     * @param context for inflation
     */
    public PortfolioEditSearchView(Context context) {
        super(context);
    }

    /**
     * Construction for {@code XML} screen definitions.
     *
     * @param context a context for inflation
     * @param attrs the definition for this widget
     */
    public PortfolioEditSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
