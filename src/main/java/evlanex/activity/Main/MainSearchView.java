/*
 * Customizes a symbol search view. It filters the most recently loaded symbol packet by
 * case-insensitive substring match on id or name and binds each suggestion row with name, id,
 * colour, icon and order/add buttons. Actions go to a SearchActionListener set through
 * attachActionListener, which returns the intent listener that records the search keyword in the
 * order store before passing the intent to handleSearchIntent. Rows are inflated and scaled in
 * newView and filled in bindView through a tagged holder. symbolSource is replaced whenever
 * symbols load and cleared on an empty query.
 */
package evlanex.activity.Main;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.protocol.CodePacket;
import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import app.event.base.ScaleAdapter;
import app.symbol.store.SymbolEntry;
import torbeVex.object.AppSettings;
import app.order.check.InventoryChecker;
import melreRen.ui.searchView.symbol.SymbolSearchView;
import melreRen.ui.searchView.symbol.SymbolSuggestion;
import renvaTra.e.TradeColors;

class MainSearchView extends SymbolSearchView
{
    /**
     * Created once per row in newView and read back from the view tag in bindView.
     */
    class ResultViewHolder
    {
        ImageView icon;
        TextView nameText;
        TextView idText;
        ImageButton orderButton;
        ImageButton addButton;
    }


    // -----------------------------------------------------------------


    public interface SearchActionListener
    {
        /**
         * Fired when a symbol row itself is chosen, after the order store has selected that
         * symbol.
         */
        public void onSelect(byte serviceId, String symbolId, String symbolName);

        /**
         * Fired by a row's order button; the search collapses afterwards.
         */
        public void onOrder(byte serviceId, String symbolId, String symbolName);

        /**
         * Fired by a row's add button; the search collapses afterwards.
         */
        public void onAdd(byte serviceId, String symbolId, String symbolName);
    }


    // -----------------------------------------------------------------


    public interface SearchIntentListener
    {
        public boolean processQuery(Intent queryIntent);
    }


    // -----------------------------------------------------------------


    private SearchActionListener actionListener;
    private SearchIntentListener intentListener = new SearchIntentListener() {
        @Override
        public boolean processQuery(Intent queryIntent) {
            // Only ACTION_SEARCH intents are handled; any other intent returns false untouched.
            if (!Intent.ACTION_SEARCH.equals(queryIntent.getAction())) {
                return false;
            }
            final String query = queryIntent.getStringExtra(SearchManager.QUERY);
            InventoryChecker inventory = (InventoryChecker) AppSettings.getInstance2(getContext()).getOrderStore();
            inventory.addSearchKeyword(query);
            return handleSearchIntent(queryIntent);
        }
    };
    /**
     * The last packet from onSymbolsLoaded. It is null before any load and after an empty query,
     * and in both cases filtering returns an empty list.
     */
    private CodePacket symbolSource;
    private ArrayList<melreRen.ui.searchView.symbol.SymbolSuggestion> searchResults;


    // -----------------------------------------------------------------


    public MainSearchView(Context context)
    {
        super(context);
    }

    public MainSearchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    // -----------------------------------------------------------------


    @SuppressLint("DefaultLocale")
    private boolean doesNotContainQuery(String symbolId, String symbolName, String queryText)
    {
        // Lowercases both sides, so the query "ab" matches the id "XAB1" or the name "Abc". A
        // symbol is rejected only when neither field contains the query.
        return !symbolId.toLowerCase().contains(queryText.toLowerCase())
                && !symbolName.toLowerCase().contains(queryText.toLowerCase());
    }

    /**
     * Keeps the packet's order and marks every match as a non-record suggestion. Example: query
     * "ab" against ("AB12", "Foo") and ("X1", "Bar") keeps only the first.
     */
    private ArrayList<melreRen.ui.searchView.symbol.SymbolSuggestion> filterSymbols(String query) {
        ArrayList<SymbolSuggestion> matchedSymbols = new ArrayList<SymbolSuggestion>();
        if (symbolSource == null) {
            return matchedSymbols;
        }

        SymbolObj symbol;
        for (int i = 0, l = symbolSource.symbols.length; i < l; ++i) {
            symbol = symbolSource.symbols[i];
            if (doesNotContainQuery(symbol.getSymbolId(), symbol.getSymbolName(), query)) {
                continue;
            }
            matchedSymbols.add(new SymbolSuggestion(
                    false,
                    symbol.getServiceId(),
                    symbol.getSymbolId(),
                    symbol.getSymbolName()));
        }

        return matchedSymbols;
    }

    private void centerNameVertically(ResultViewHolder holder) {
        RelativeLayout.LayoutParams params;
        // The name is centred vertically only when the id is empty. Otherwise the rule is cleared
        // with anchor 0, because recycled rows keep the rules from earlier binds.
        if (holder.idText.getText().toString().isEmpty()) {
            params = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            params = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        }
        holder.nameText.setLayoutParams(params);
    }

    private ArrayList<String> getSortTerms()
    {
        ArrayList<String> terms = new ArrayList<String>();
        // The single sort category passed with keyword-search sorting.
        terms.add("CATEGORY_SIW");
        return terms;
    }


    // -----------------------------------------------------------------


    public SearchIntentListener attachActionListener(SearchActionListener listener)
    {
        // Returns the intent listener so the caller can route search intents here. Row handlers
        // check actionListener for null because this may not have been called yet.
        actionListener = listener;
        return intentListener;
    }

    @Override
    protected final void onNewsUpdated()
    {
        // Reads the inherited query once. With no query nothing refreshes; otherwise suggestions
        // are refiltered and the controller is asked to sort a keyword search.
        final String queryText = this.queryText;
        if (queryText == null) {
            return;
        }
        updateSuggestions(queryText);
        controller.sortSymbolKeywordSearch(this.queryText, null, getSortTerms());
    }

    @Override
    protected void bindView(View v, Context context, final Cursor cursor)
    {
        // The holder comes from newView, so every row passed here must have been built there.
        ResultViewHolder holder = (ResultViewHolder) v.getTag();

        // parse data
        final SymbolSuggestion suggestion = new SymbolSuggestion(cursor);
        // parsed[0] fills the name line and parsed[1] the id line.
        String[] parsed = splitDisplayText(suggestion);

        holder.nameText.setText(parsed[0]);
        holder.idText.setText(parsed[1]);
        centerNameVertically(holder);
        byte type = suggestion.serviceType;
        // Rows with service type 122 are drawn in cyan, all others in light gray.
        if((byte)122 == type) {
            holder.nameText.setTextColor(TradeColors.CYAN);
            holder.idText.setTextColor(TradeColors.CYAN);
        } else {
            holder.nameText.setTextColor(TradeColors.LIGHT_GRAY);
            holder.idText.setTextColor(TradeColors.LIGHT_GRAY);
        }

        // Listeners are replaced on every bind, so a click always acts on the suggestion currently
        // shown in the recycled row.
        holder.orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener == null) {
                    return;
                }
                actionListener.onOrder(
                        suggestion.serviceType,
                        suggestion.symbolId,
                        suggestion.symbolName
                );
                collapseSearch();
            }
        });
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener == null) {
                    return;
                }
                actionListener.onAdd(
                        suggestion.serviceType,
                        suggestion.symbolId,
                        suggestion.symbolName
                );
                collapseSearch();
            }
        });

        // Record symbols get the view icon, other records the history icon, and non-records the
        // search icon.
        holder.icon.setImageResource((suggestion.isRecord)
                ? ((suggestion.isSymbol) ? android.R.drawable.ic_menu_view : android.R.drawable.ic_menu_recent_history)
                : R.drawable.mbkui_icon_action_bar_search);

        // The order button shows only for symbols whose id does not start with "#"; the add button
        // shows for any symbol. INVISIBLE keeps the buttons' layout space, so rows stay aligned.
        holder.orderButton.setVisibility((suggestion.isSymbol && !suggestion.symbolId.startsWith("#"))
                ? View.VISIBLE
                : View.INVISIBLE);
        holder.addButton.setVisibility((suggestion.isSymbol)
                ? View.VISIBLE
                : View.INVISIBLE);
    }

    @Override
    protected View newView(Context context, Cursor cursor, ViewGroup parent, LayoutInflater inflater)
    {
        // build view
        final View resultView = inflater.inflate(R.layout.mbkapp_layout_activity_main_search, parent, false);

        // setup view holder
        ResultViewHolder holder = new ResultViewHolder();
        holder.icon = (ImageView) resultView.findViewById(R.id.imageView);
        holder.nameText = (TextView) resultView.findViewById(R.id.textView_Name);
        holder.idText = (TextView) resultView.findViewById(R.id.textView_Id);
        holder.orderButton = (ImageButton) resultView.findViewById(R.id.imageButton_Order);
        holder.addButton = (ImageButton) resultView.findViewById(R.id.imageButton_Add);

        // apply scale
        ScaleAdapter adapter = ScaleAdapter.getInstance(getContext());
        adapter.applyScale(resultView.findViewById(R.id.relativeLayout_Root));
        adapter.applyScale(holder.icon);
        adapter.applyScale(holder.addButton);
        adapter.applyScale(holder.orderButton);
        adapter.scaleTextView(holder.nameText);
        adapter.scaleTextView(holder.idText);

        // install view holder
        resultView.setTag(holder);
        return resultView;
    }

    @Override
    protected void updateSuggestions(String queryText) {
        // An empty query drops the loaded packet, so the list empties instead of matching every
        // symbol.
        if (queryText.isEmpty()) {
            symbolSource = null;
        }
        // update suggestions
        searchResults = filterSymbols(queryText);
        showSuggestions(searchResults);
    }

    @Override
    protected void onSymbolsLoaded(CodePacket packet) {
        // Filters with the packet's own query, the text the symbols were loaded for.
        symbolSource = packet;
        searchResults = filterSymbols(packet.query);
        showSuggestions(searchResults);
    }

    @Override
    protected boolean onSuggestionSelected(Cursor cursor) {
        // Non-symbol rows, or a missing listener, return false and do nothing here. Otherwise the
        // symbol is selected in the order store before onSelect fires, the search collapses, and
        // true is returned.
        final SymbolSuggestion suggestion = new SymbolSuggestion(cursor);
        if (!suggestion.isSymbol) {
            return false;
        }
        if (actionListener == null) {
            return false;
        }

        // bind inventory
        InventoryChecker inventory = (InventoryChecker) AppSettings.getInstance2(getContext()).getOrderStore();
        inventory.selectSymbol(new SymbolEntry(suggestion.serviceType, suggestion.symbolId, suggestion.symbolName));

        // fire listener
        actionListener.onSelect(suggestion.serviceType, suggestion.symbolId, suggestion.symbolName);
        collapseSearch();
        return true;
    }


}
