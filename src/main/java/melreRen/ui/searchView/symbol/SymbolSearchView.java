/*
 * Wraps an androidx SearchView and fills its suggestion list from symbol data, leaving matching,
 * row layout and click handling to subclasses through abstract hooks. Typed text goes to
 * queryTextListener, which stores queryText and then either calls reattach or has the subclass
 * filter at once. Packets arrive through onMessage and are passed on only when their query equals
 * queryText. Each filtered list becomes a new MatrixCursor and adapter in showSuggestions, and
 * that adapter calls back into the subclass's newView and bindView.
 */
package melreRen.ui.searchView.symbol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import com.midero.aBkManager.protocol.CodePacket;

import app.event.base.ScaleAdapter;

import androidx.appcompat.view.CollapsibleActionView;

import app.res.IdResources;
import app.res.LayoutRes;

import java.util.ArrayList;

import melreRen.base.MBkUIView;

/**
 * This custom view manipulates the android support library
 * SearchView together with adapter that displays the stock detailed
 * information such as symbols' name and ID.
 * 
 * The data of suggestion list is constructed from the symbol data received
 * for the current query, and the data is refined by user entered key word.
 * 
 */
@SuppressLint("NewApi")
abstract public class SymbolSearchView extends MBkUIView implements CollapsibleActionView {

    /**
     * Null until onInflated finds it in the inflated layout; initEvents and
     * setTextSizeAndLayoutParams both use it, so they depend on that lookup having run.
     */
    protected SearchView searchView;
    private Activity activity;
    private SearchableInfo searchableInfo;
    private SuggestionsAdapter suggestionsAdapter;

    protected String queryText;
    private MenuItem menuItem; // the menu item holdin the searchview.

    /**
     * Connects the support CursorAdapter to the abstract row hooks; the false flag turns off
     * automatic requery, since each cursor here is a fixed MatrixCursor.
     */
    private class SuggestionsAdapter extends androidx.cursoradapter.widget.CursorAdapter {
        public SuggestionsAdapter(Cursor cursor) {
            super(activity, cursor, false);
        }

        @Override
        public void bindView(View row, Context contex, Cursor cursor) {
            // Skips binding when the row or cursor is missing, so the subclass never receives
            // nulls.
            if ((null == row) || (null == cursor))
                return;

            SymbolSearchView.this.bindView(row, contex, cursor);
        }

        @Override
        public View newView(Context context, Cursor cursor,
                                ViewGroup parent) {
            // The inflater comes from the host activity, so onInflated must have set activity
            // before any row is built.
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return SymbolSearchView.this.newView(context, cursor, parent, inflater);
        }
    }

    public SymbolSearchView(Context context) {
        super(context);
        initView();
    }

    public SymbolSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void onDisconnected2() {
    }

    /**
     * A symbol search result (a CodePacket), passed on by BrokerBinder for packet type 59.
     */
    public final void onMessage(CodePacket _result) {

        // A null queryText, or a query that no longer equals it, marks the packet as out of date,
        // so it is dropped without calling onSymbolsLoaded.
        if (false == _result.query.equals(queryText))
            return;

        onSymbolsLoaded(_result);
    }

    @Override
    protected void onNewsUpdated() {
    }

    @Override
    protected final void onQuoteReloaded() {
    }

    @Override
    protected int getLayoutResourceId() {
        return LayoutRes.mbkui_layout_view_search_symbol;
    }

    @Override
    protected final void initData() {
    }

    @Override
    protected final void onInflated(LayoutInflater inflater) {

        // Get the SearchView and set the searchable configuration
        activity = (Activity) this.getContext();

        // Get the SearchableInfo from SearchManager
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        // The view's context must be an Activity; the searchable configuration is looked up for
        // that activity's component and given to the SearchView, which then uses that activity's
        // searchable settings.
        searchableInfo = searchManager.getSearchableInfo(activity.getComponentName());

        // Set the SearchableInfo to SearchView
        searchView = (SearchView) findViewById(IdResources.service_select_searchview);
        searchView.setSearchableInfo(searchableInfo);
    }

    @Override
    protected final void initEvents() {

        searchView.setOnQueryTextListener(queryTextListener);
        searchView.setOnSuggestionListener(suggestionClickListener);
        searchView.setOnQueryTextFocusChangeListener(focusChangeListener);
    }

    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {

            // Stored before the branch, because both branches and the packet check in onMessage
            // read queryText. For example, "ab" is two bytes and two chars and is filtered at
            // once; "abc" reaches three chars and goes to reattach; a single char whose
            // default-charset encoding needs more than one byte also goes to reattach.
            queryText = newText;
            // non English input or a key word of 3 characters or more goes
            // through reattach, a shorter English key word filters the
            // received data directly
            if (newText.getBytes().length != queryText.length() ||
                3 <= queryText.length())
                reattach();
            else
                updateSuggestions(queryText);

            // Returning true tells the SearchView the text change was handled here.
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String _query) {
            // Unless a subclass overrides onQuerySubmit, false is returned and the SearchView
            // keeps its default submit behaviour.
            return onQuerySubmit(_query);
        }
    };

    protected boolean onQuerySubmit(String _query) {
        return false;
    }

    /**
     * Called from onQueryTextChange with the current text whenever the text does not go through
     * reattach.
     */
    protected abstract void updateSuggestions(String _query);

    /**
     * Receives only packets whose query equals queryText.
     */
    protected abstract void onSymbolsLoaded(CodePacket _result);

    /**
     * Gets the adapter's cursor moved to the clicked row; its return value becomes the result of
     * onSuggestionClick.
     */
    protected abstract boolean onSuggestionSelected(Cursor cursor);

    @Override
    protected final void setTextSizeAndLayoutParams(ScaleAdapter scaleAdapter) {

        // for SearchView
        int autoCompleteTextViewID = androidx.appcompat.R.id.search_src_text;
        // The inner text field is found by the androidx library id and sized in pixels, so the
        // scaled value is applied as is, not converted from sp.
        AutoCompleteTextView textView = (AutoCompleteTextView) searchView.findViewById(autoCompleteTextViewID);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleAdapter.scaleText(12.0));

        // it is necessary to scale dynamically created view here.
        scaleAdapter.applyScale(searchView);

        // adjust params for SearchView here. Derived class can override this
        // function if necessary
        adjustSearchView(scaleAdapter, searchView);
    }

    protected void adjustSearchView(ScaleAdapter scaleAdatper, SearchView view) {
    }

    protected abstract void bindView(View view, Context context, Cursor cursor);

    protected abstract View newView(Context context, Cursor cursor, ViewGroup parent, LayoutInflater inflater);

    /**
     * The list index becomes the _id column, so three symbols give rows with _id 0, 1 and 2. An
     * empty list gives an empty cursor, which clears the shown suggestions. Each call makes a new
     * adapter around the new cursor.
     */
    protected final void showSuggestions(ArrayList<SymbolSuggestion> symbols) {
        MatrixCursor suggestions = new MatrixCursor(SymbolSuggestion.COLUMNS);
        for (int i = 0 ; (i < symbols.size()); ++i)
            suggestions.addRow(symbols.get(i).toRow(i));

        suggestionsAdapter = new SuggestionsAdapter(suggestions);
        searchView.setSuggestionsAdapter(suggestionsAdapter);
        suggestionsAdapter.notifyDataSetChanged();
    }

    // Add listener to listen the item selected from the suggestion list.
    private SearchView.OnSuggestionListener suggestionClickListener = new SearchView.OnSuggestionListener() {
        @Override
        public boolean onSuggestionSelect(int position) {
            // False keeps the SearchView's default handling when the user moves through
            // suggestions.
            return false;
        }

        @Override
        public boolean onSuggestionClick(int position) {

            // getItem on a CursorAdapter moves its cursor to the position and returns it, so the
            // subclass reads the clicked row.
            Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(position);
            return onSuggestionSelected(cursor);
        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only losing focus collapses the view; gaining focus leaves it as it is.
            if (true == hasFocus)
                return;

            collapseSearch();
        }
    };

    /**
     * Does nothing until setMenuItem has supplied the menu item that holds this view.
     */
    protected final void collapseSearch() {

        // collapse searchview and show the main UI
        if (null == menuItem)
            return;

        menuItem.collapseActionView();
    }

    @Override
    public final void onActionViewCollapsed() {
        // Forwards collapse and expand to the inner SearchView so it stays in step with the menu
        // item.
        searchView.onActionViewCollapsed();
    }

    @Override
    public final void onActionViewExpanded() {
        searchView.onActionViewExpanded();
    }

    /**
     * Builds a single label string. For service 1, name "ABCDEFGH" with ID "1234" breaks four
     * chars from the end, giving "ABCD\nEFGH"; an ID ending in "00", "&" or "@" breaks two from
     * the end, giving "ABCDEF\nGH". Non-symbol rows show the name, and a "-" name shows the ID.
     */
    protected final String formatDisplayText(SymbolSuggestion symbol) {
        if (false == symbol.isSymbol)
            return symbol.symbolName;

        if (true == symbol.symbolName.equals("-"))
            return symbol.symbolId;

        // the line break position depends on the service the symbol belongs to
        if (16 == symbol.serviceType ||
            122 == symbol.serviceType) {

            // An ID starting with "#" shows the name alone; otherwise the ID goes on a second
            // line.
            if (true == symbol.symbolId.startsWith("#"))
                return symbol.symbolName;
            else
                return symbol.symbolName + "\n" + symbol.symbolId;
        }
        else if (1 == symbol.serviceType) {
            int nFormatIndex = symbol.symbolName.length() - 4;
            if (true == symbol.symbolId.endsWith("&") ||
                true == symbol.symbolId.endsWith("@") ||
                true == symbol.symbolId.endsWith("00"))
                nFormatIndex = symbol.symbolName.length() - 2;

            // A name of four chars or fewer (two or fewer with the short break) gives an index of
            // 0 or less, skips the split and is returned unchanged below.
            if (0 < nFormatIndex && nFormatIndex < symbol.symbolName.length()) {
                StringBuilder builder = new StringBuilder();
                builder.append(symbol.symbolName.substring(0, nFormatIndex));
                builder.append("\n");
                builder.append(symbol.symbolName.substring(nFormatIndex));
                return builder.toString();
            }
        }
        else if (109 == symbol.serviceType ||
                 106 == symbol.serviceType) {
            // The break goes before the ";", which stays at the start of the second line. A name
            // without ";" is returned unchanged.
            int nFormatIndex = symbol.symbolName.indexOf(";");
            if (0 > nFormatIndex)
                return symbol.symbolName;
            StringBuilder builder = new StringBuilder();
            builder.append(symbol.symbolName.substring(0, nFormatIndex));
            builder.append("\n");
            builder.append(symbol.symbolName.substring(nFormatIndex));
            return builder.toString();
        }

        return symbol.symbolName;
    }

    /**
     * Returns the same parts as two strings, first line in [0] and second line in [1], with [1]
     * left empty when there is no break. Unlike formatDisplayText it also splits services 22 and
     * 21, and it keeps a "-" name instead of using the ID.
     */
    protected String[] splitDisplayText(SymbolSuggestion symbol) {

        String[] result = {"", ""};

        if (false == symbol.isSymbol) {
            result[0] = symbol.symbolName;
            return result;
        }

        if (16 == symbol.serviceType ||
            122 == symbol.serviceType) {

            if (true == symbol.symbolId.startsWith("#"))
                result[0] = symbol.symbolName;
            else {
                result[0] = symbol.symbolName;
                result[1] = symbol.symbolId;
            }
        }
        else if (1 == symbol.serviceType) {
            int nFormatIndex = symbol.symbolName.length() - 4;
            if (true == symbol.symbolId.endsWith("&") ||
                true == symbol.symbolId.endsWith("@") ||
                true == symbol.symbolId.endsWith("00"))
                nFormatIndex = symbol.symbolName.length() - 2;

            if (0 < nFormatIndex && nFormatIndex < symbol.symbolName.length()) {
                result[0] = symbol.symbolName.substring(0, nFormatIndex);
                result[1] = symbol.symbolName.substring(nFormatIndex);
            } else {
                result[0] = symbol.symbolName;
            }
        }
        else if (109 == symbol.serviceType ||
                 106 == symbol.serviceType) {
            // "AB;CD" gives "AB" and ";CD"; a name with no ";" moves the index to the end, so [1]
            // is empty.
            int nFormatIndex = symbol.symbolName.indexOf(";");
            // A name without ";" stays whole on the first line.
            if (0 > nFormatIndex)
                nFormatIndex = symbol.symbolName.length();
            result[0] = symbol.symbolName.substring(0, nFormatIndex);
            result[1] = symbol.symbolName.substring(nFormatIndex);
        }
        else if (22 == symbol.serviceType ||
                 21 == symbol.serviceType) {
            if (true == symbol.symbolId.startsWith("#"))
                result[0] = symbol.symbolName;
            else {
                result[0] = symbol.symbolName;
                result[1] = symbol.symbolId;
            }
        }
        else {
            result[0] = symbol.symbolName;
        }

        return result;
    }

    /**
     * collapseSearch has no effect until this has been called.
     */
    public void setMenuItem(MenuItem _menu) {
        menuItem = _menu;
    }

    /**
     * Returns false and changes nothing unless the intent is ACTION_SEARCH; otherwise it puts the
     * query extra into the field without submitting it and stores it as queryText.
     */
    protected final boolean handleSearchIntent(Intent intent) {

        if (false == Intent.ACTION_SEARCH.equals(intent.getAction()))
            return false;

        String query = intent.getStringExtra(SearchManager.QUERY);
        searchView.setQuery(query, false);

        queryText = query;
        return true;
    }

}
