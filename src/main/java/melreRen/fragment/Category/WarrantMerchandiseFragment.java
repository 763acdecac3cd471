/*
 * Lists the warrants whose underlying is a chosen stock. A symbol selection fires four keyword
 * lookups, prefixes 10_W1_ to 10_W4_ plus the symbol id. applyWarrantData collects the answers,
 * whether they come back at once or later through onAccountUpdate. When all four are in, it merges
 * them into symbols and posts a message that swaps a fresh ModeQuoteFragment into the frame.
 * getQuotes exposes the merged list as QuoteSymbol rows, and row, buy/sell and grid actions go to
 * the WarrantMerchandiseCallback host. Column settings and quote mode come from a QuoteModeHost,
 * and the menu shows its portfolio and mode items only once the list is non-empty.
 */
package melreRen.fragment.Category;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.event.MenuIconTinter;
import app.event.base.ScaleAdapter;
import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;
import app.res.MenuRes;
import app.res.ids.StringIds;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.protocol.SymbolPacket;

import java.util.ArrayList;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.QuoteColumnSet;
import melreRen.fragment.quote.QuoteSymbol;
import melreRen.fragment.quote.T_StockGridQuoteColumn;

public class WarrantMerchandiseFragment extends BaseQuoteLayoutFragment
        implements ModeQuoteFragment.QuoteDataSource, ModeQuoteFragment.QuoteListener{

    /**
     * Merged warrant list for the selected symbol; the same instance is cleared and refilled on
     * each new selection and is the list handed to the callback for portfolio and quote actions.
     */
    private ArrayList<SymbolObj> symbols;
    /**
     * Underlying whose warrants are shown; compared by symbol id, so picking the same id again
     * issues no new lookups.
     */
    private SymbolObj selectedSymbol;
    /**
     * Set on each new selection and cleared by the dialog's confirm button; the no-warrant dialog
     * appears only while it is set.
     */
    private boolean awaitingEmptyResult;
    private WarrantMerchandiseCallback callback;
    private QuoteModeHost quoteHost;
    private Menu optionsMenu;
    private RelativeLayout loadingLayout;
    /**
     * Set by onQuoteRefresh and reset in initViews; while set, onQuoteUpdated posts a content
     * switch even when a symbol is selected.
     */
    private boolean viewDestroyed;
    /**
     * Counts down once per accepted packet; the merge runs when it reaches exactly 0, and each new
     * selection puts it back at 4.
     */
    private int pendingRequests = 4;
    /**
     * Latest list for each keyword prefix, held until the countdown ends; they are merged in the
     * order W1, W2, W4, W3.
     */
    private ArrayList<SymbolObj> w1Symbols;
    private ArrayList<SymbolObj> w2Symbols;
    private ArrayList<SymbolObj> w3Symbols;
    private ArrayList<SymbolObj> w4Symbols;

    /**
     * Implemented by the parent fragment or the activity, found in onAttach; receives the
     * portfolio, quote-mode and order requests raised here.
     */
    public interface WarrantMerchandiseCallback {

        void refreshQuoteMode();

        void onGridOrderRequested(WarrantMerchandiseFragment fragment, QuoteSymbol symbol, int row,
                                  T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType columnType);

        void addToPortfolio(String title, ArrayList<SymbolObj> items);

        void onAttachListener(WarrantMerchandiseFragment fragment);

        void onLastPriceRequested(WarrantMerchandiseFragment fragment, QuoteSymbol symbol,
                                  ArrayList<SymbolObj> items, boolean flag);

        void onBuySellRequested(WarrantMerchandiseFragment fragment, QuoteSymbol symbol,
                                ArrayList<SymbolObj> items, boolean flag, int row,
                                T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType columnType);

    }



    public WarrantMerchandiseFragment() {
        // Listener handed out by getSymbolListener and the only place a lookup round starts.
        symbolListener = new SymbolSelectionListener() {
            @Override
            public void onSymbolSelected(SymbolObj symbolObj) {
                // A first selection always starts a round; after that only a different symbol id
                // does.
                if (selectedSymbol == null || !selectedSymbol.getSymbolId().equals(symbolObj.getSymbolId())) {
                    selectedSymbol = symbolObj;
                    awaitingEmptyResult = true;
                    if (symbols != null) {
                        symbols.clear();
                    } else {
                        symbols = new ArrayList<>();
                    }

                    // Reset before the requests go out, so that answers for the new symbol count
                    // down from 4 again.
                    pendingRequests = 4;

                    // Each lookup uses keyword type 16 and a prefix joined to the symbol id; for
                    // id ABC the keywords are 10_W1_ABC, 10_W2_ABC, 10_W3_ABC and 10_W4_ABC.
                    SymbolPacket requestW1 = quoteController.getSymbolCateByKeyword(
                            (byte) 16,
                            String.format("%s%s", "10_W1_", selectedSymbol.getSymbolId()));
                    SymbolPacket requestW2 = quoteController.getSymbolCateByKeyword(
                            (byte) 16,
                            String.format("%s%s", "10_W2_", selectedSymbol.getSymbolId()));
                    SymbolPacket requestW3 = quoteController.getSymbolCateByKeyword(
                            (byte) 16,
                            String.format("%s%s", "10_W3_", selectedSymbol.getSymbolId()));
                    SymbolPacket requestW4 = quoteController.getSymbolCateByKeyword(
                            (byte) 16,
                            String.format("%s%s", "10_W4_", selectedSymbol.getSymbolId()));

                    // If any lookup gives null, none of the returned packets is applied here; the
                    // loading overlay is shown, and all four lists must then come through
                    // onAccountUpdate to bring the counter to 0.
                    if (requestW1 == null || requestW2 == null || requestW3 == null || requestW4 == null) {
                        loadingLayout.setVisibility(RelativeLayout.VISIBLE);
                    } else {
                        // The menu is updated while symbols is still empty, so every item is
                        // hidden; the four calls then take the counter from 4 to 0 and trigger the
                        // merge.
                        updateMenuVisibility();
                        applyWarrantData(requestW1);
                        applyWarrantData(requestW2);
                        applyWarrantData(requestW3);
                        applyWarrantData(requestW4);
                    }

                }
            }
        };
    }

    /**
     * Assigned in the constructor; this declaration has no initializer, so its place after the
     * constructor does not reset it.
     */
    private SymbolSelectionListener symbolListener;
    /**
     * Created along with the fragment, so its messages are handled on the thread that constructed
     * it.
     */
    private ContentSwitchHandler handler = new ContentSwitchHandler();

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_warrant_merchandise;
    }

    @Override
    protected void initViews(LayoutInflater layoutInflater, View view) {
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);

        loadingLayout = (RelativeLayout) view.findViewById(IdResources.relativeLayout_Loading);

        viewDestroyed = false;
    }

    /**
     * Does nothing until onPrepareOptionsMenu has stored the menu. With no symbols, all five items
     * are hidden. Otherwise add-to-portfolio is shown, the four mode items are reset to hidden,
     * and only the one matching the host's mode is shown again. A mode matching none of them
     * leaves only add-to-portfolio.
     */
    private void updateMenuVisibility() {
        if (optionsMenu == null) {
            return;
        }

        if (symbols == null || symbols.isEmpty() || symbols.size() == 0) {
            optionsMenu.findItem(IdResources.menu_AddPortfolio).setVisible(false);
            optionsMenu.findItem(IdResources.menu_GridQuote).setVisible(false);
            optionsMenu.findItem(IdResources.menu_BuySellQuote).setVisible(false);
            optionsMenu.findItem(IdResources.menu_LastPriceQuote).setVisible(false);
            optionsMenu.findItem(IdResources.menu_MetroQuote).setVisible(false);
        } else {
            optionsMenu.findItem(IdResources.menu_AddPortfolio).setVisible(true);

            optionsMenu.findItem(IdResources.menu_GridQuote).setVisible(false);
            optionsMenu.findItem(IdResources.menu_BuySellQuote).setVisible(false);
            optionsMenu.findItem(IdResources.menu_LastPriceQuote).setVisible(false);
            optionsMenu.findItem(IdResources.menu_MetroQuote).setVisible(false);

            // quoteHost must be attached whenever the list is non-empty.
            ModeQuoteFragment.E_QuoteMode quoteMode = quoteHost.getQuoteMode();
            if (ModeQuoteFragment.E_QuoteMode.BuySell == quoteMode) {
                optionsMenu.findItem(IdResources.menu_BuySellQuote).setVisible(true);
            } else if (ModeQuoteFragment.E_QuoteMode.LastPrice == quoteMode) {
                optionsMenu.findItem(IdResources.menu_LastPriceQuote).setVisible(true);
            } else if (ModeQuoteFragment.E_QuoteMode.Grid == quoteMode) {
                optionsMenu.findItem(IdResources.menu_GridQuote).setVisible(true);
            } else if (ModeQuoteFragment.E_QuoteMode.Metro == quoteMode) {
                optionsMenu.findItem(IdResources.menu_MetroQuote).setVisible(true);
            }
        }
    }

    /**
     * Returns false without counting down when the packet's code does not end with the selected
     * id, which drops answers for an earlier selection; every other packet counts down, even one
     * matching none of the four prefixes.
     */
    private boolean applyWarrantData(SymbolPacket packet) {
        if (packet != null && selectedSymbol != null && selectedSymbol.getSymbolId() != null) {
            if (!packet.code.endsWith(selectedSymbol.getSymbolId())) {
                return false;
            }
        }

        // The prefix decides which slot the packet fills; a second packet with the same prefix
        // overwrites the first and still counts down.
        if(packet.code.startsWith("10_W1_")) {
            w1Symbols = packet.symbols;
        }
        else if(packet.code.startsWith("10_W2_")) {
            w2Symbols = packet.symbols;
        }
        else if(packet.code.startsWith("10_W4_")) {
            w4Symbols = packet.symbols;
        }
        else if(packet.code.startsWith("10_W3_")) {
            w3Symbols = packet.symbols;
        }

        // merge once all four warrant lists have arrived
        --pendingRequests;
        // Only the exact step to 0 merges: after four accepted packets the counter goes 4, 3, 2,
        // 1, 0, the lists are appended, and a content switch is posted whether or not any warrants
        // were found.
        if (pendingRequests == 0) {
            symbols.addAll(w1Symbols);
            symbols.addAll(w2Symbols);
            symbols.addAll(w4Symbols);
            symbols.addAll(w3Symbols);

            // show searching failed dialog
            if (!(symbols == null || symbols.size() != 0) && true == awaitingEmptyResult) {
                // Reached only when the merged list is empty and this selection has not yet been
                // acknowledged.
                Dialog dialog = createNoWarrantDialog();
                dialog.show();
            }
            // refresh UI
            handler.obtainMessage(ContentSwitchHandler.MESSAGE_CONTENT_SWITCH).sendToTarget();
        }
        return true;
    }

    /**
     * Builds the no-warrant alert showing the selected symbol's id and name, so selectedSymbol
     * must be non-null here.
     */
    private Dialog createNoWarrantDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("訊息")
                .setMessage(String.format("查無以[%s %s]為標的之相關權證",
                        selectedSymbol.getSymbolId(),
                        selectedSymbol.getSymbolName()))
                .setPositiveButton(getString(StringIds.mbkapp_string_dialog_confirm_text),
                                   new DialogInterface.OnClickListener() {

                                       @Override
                                       public void onClick(
                                               DialogInterface dialog,
                                               int which) {
                                           awaitingEmptyResult = false;
                                           dialog.dismiss();
                                       }
                                   })
                .create();
        // Sizing happens on show because the button and message views are looked up from the
        // displayed dialog; both are scaled to 14.0.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dlg) {
                Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                ScaleAdapter.getInstance(getActivity()).setButtonTextSize(14.0, confirm);

                // Despite the variable name, this is the dialog's message view.
                TextView txtTitle = (TextView) dialog.findViewById(android.R.id.message);
                ScaleAdapter.getInstance(getActivity()).setTextViewSize(14.0, txtTitle);
            }
        });
        return dialog;
    }

    @Override
    public void onQuoteDataReady() {

    }

    @Override
    protected void initToolbar(androidx.fragment.app.FragmentManager fragmentManager, View view) {

    }

    @Override
    protected void initListeners(View view) {

    }

    @Override
    protected void bindData(View view, ScaleAdapter scaleAdapter) {

    }

    @Override
    public boolean isShowAll() {
        return false;
    }

    @Override
    public void setSortState(ModeQuoteFragment.SortState sortState) {

    }

    @Override
    public ModeQuoteFragment.SortState getSortState() {
        return null;
    }

    @Override
    public boolean isActive(int i) {
        return false;
    }

    @Override
    public boolean isLoading(int srcIndex) {
        return false;
    }

    @Override
    public void onEditRequested(int Index) {
        // Ignores the index and asks the host to attach its listener to this fragment.
        callback.onAttachListener(this);
    }

    @Override
    public void onAccountUpdate(SymbolPacket symbolPacket) {
        // Packets delivered here pass the same id check and countdown as those applied right after
        // a selection.
        applyWarrantData(symbolPacket);
    }

    @Override
    public void placeOrder(int rowIndex, byte what, String newContent, String id, int color, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType colorMode, String multiple) {
    }

    @Override
    public void onQuotesChanged(int rowIndex, ArrayList<QuoteSymbol> mutableList) {
    }

    @Override
    public void setQuotes(ArrayList<QuoteSymbol> mutableList) {
    }

    @Override
    public boolean isSpecialQuote(byte what) {
        return false;
    }

    @Override
    public boolean isTitleClickable() {
        return false;
    }


    @Override
    public int getViewMode() {
        return 0;
    }

    @Override
    public void onQuotingStarted() {
        // Hides the overlay shown when a lookup came back null and updates the menu for the
        // current list.
        loadingLayout.setVisibility(RelativeLayout.GONE);

        updateMenuVisibility();
    }

    @Override
    public boolean isEditBarVisible(int controlTag) {
        return true;
    }

    @Override
    public ArrayList<QuoteSymbol> getQuotes(int quoteMode) {
        // Builds a new list on each call, one QuoteSymbol per merged symbol; the mode argument is
        // not used, and a null list gives an empty result.
        ArrayList<QuoteSymbol> mutableList = new ArrayList<>();
        if (symbols != null) {
            for (final SymbolObj symbol : symbols) {
                mutableList.add(new QuoteSymbol(symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName()));
            }
        }
        return mutableList;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The parent fragment is checked first and the activity second, so when both implement an
        // interface the activity's implementation is kept.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof QuoteModeHost) {
            quoteHost = (QuoteModeHost)parentFragment;
        }

        if (parentFragment instanceof WarrantMerchandiseCallback) {
            callback = (WarrantMerchandiseCallback)parentFragment;
        }

        if (activity instanceof QuoteModeHost) {
            quoteHost = (QuoteModeHost)activity;
        }

        if (activity instanceof WarrantMerchandiseCallback) {
            callback = (WarrantMerchandiseCallback) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, callback users and getMode would hit null, so they rely on an attached
        // fragment.
        quoteHost = null;
        callback = null;
    }

    public SymbolSelectionListener getSymbolListener() {
        return symbolListener;
    }

    public interface SymbolSelectionListener {
        void onSymbolSelected(SymbolObj symbolObj);
    }

    /**
     * Runs showMerchandiseList for MESSAGE_CONTENT_SWITCH and passes any other message to
     * Handler's default handling.
     */
    @SuppressLint("HandlerLeak")
    private class ContentSwitchHandler extends Handler {
        private static final int MESSAGE_CONTENT_SWITCH = 6005;

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MESSAGE_CONTENT_SWITCH:
                    showMerchandiseList();
                    break;
                default:
                    super.handleMessage(message);
            }
        }

        private void showMerchandiseList() {
            final Fragment quoteMode;
            androidx.fragment.app.FragmentTransaction dialogTransaction = getChildFragmentManager().beginTransaction();
            // A new ModeQuoteFragment replaces whatever occupies frameLayout, tagged with its own
            // toString, so each switch rebuilds the list view from scratch.
            quoteMode = ModeQuoteFragment.newInstance();
            dialogTransaction.replace(IdResources.frameLayout, quoteMode, quoteMode.toString());
            dialogTransaction.commit();
        }

        /**
         * Drops switch messages still queued so that a refresh stops an earlier post from
         * rebuilding the list.
         */
        public void cancelPending() {
            removeMessages(MESSAGE_CONTENT_SWITCH);
        }
    }

    @Override
    protected void onQuoteUpdated() {
        // Posts a rebuild when nothing is selected yet or after a refresh; with a symbol selected
        // and no refresh, rebuilding waits for the merge.
        if (selectedSymbol == null || true == viewDestroyed) {
            handler.obtainMessage(ContentSwitchHandler.MESSAGE_CONTENT_SWITCH).sendToTarget();
        }
    }

    @Override
    protected void onQuoteRefresh() {
        viewDestroyed = true;
        handler.cancelPending();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(MenuRes.mbkui_menu_fragment_quote_category, menu);

        // Icon tinting needs a context and is skipped without one.
        if (null != getContext()) {
            MenuIconTinter.tintMenuIcons(menu, androidx.core.content.ContextCompat.getColor(getContext(), ColorRes.mbkui_color_action_bar_icon_tint));
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Keeps the menu so updateMenuVisibility can change items outside this callback.
        optionsMenu = menu;

        updateMenuVisibility();
    }

    @Override
    public boolean isPagingEnabled() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Passes the merged list with a fixed title, and is refused when no list exists yet.
        if (IdResources.menu_AddPortfolio == item.getItemId()) {
            if (symbols == null) {
                return false;
            }

            callback.addToPortfolio("依標的", symbols);
            return true;
        } else if ( (IdResources.menu_GridQuote == item.getItemId()) ||
                (IdResources.menu_MetroQuote == item.getItemId()) ||
                (IdResources.menu_BuySellQuote == item.getItemId()) ||
                (IdResources.menu_LastPriceQuote == item.getItemId()) ) {
            // Any mode item asks the host to change mode; invalidating the menu runs
            // onPrepareOptionsMenu again to show the new mode's item before refreshAll is called.
            callback.refreshQuoteMode();
            getActivity().invalidateOptionsMenu();
            refreshAll();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefreshRequested(int page) {
    }

    @Override
    public int getEmptyImageResId() {
        return DrawableRes.mbkui_icon_action_merchandise_search;
    }

    @Override
    public void showSymbolInfo(String symbolId, String symbolName) {
        // no implement
    }

    @Override
    public void onRowClick(int controlTag, QuoteSymbol symbolId, boolean isRealTime) {
        // Passes the whole merged list along with the tapped row's symbol.
        callback.onLastPriceRequested(this, symbolId, symbols, isRealTime);
    }

    @Override
    public void onBsTypeClick(int controlTag, QuoteSymbol symbolId, boolean isBatch, int limitPrices, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType buySell) {
        // isBatch becomes the callback's flag and limitPrices its row argument.
        callback.onBuySellRequested(this, symbolId, symbols, isBatch, limitPrices, buySell);
    }

    @Override
    public void onColumnChanged(int column) {
    }

    @Override
    public void onBuySellAction(int controlTag, QuoteSymbol symbolId, int row, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType  buySell) {
        callback.onGridOrderRequested(this, symbolId, row, buySell);
    }

    @Override
    public QuoteColumnSet getColumnDefs() {
        // Column settings come from the host, or null when none is attached.
        if (quoteHost == null) {
            return null;
        }
        return quoteHost.getQuoteSettings();
    }

    @Override
    public int getPriceStyle() {
        // Falls back to 0 without a host; otherwise the host's page count is returned.
        if (quoteHost == null) {
            return 0;
        }
        return quoteHost.getPageCount();
    }

    @Override
    public boolean isHighlightEnabled() {
        if (quoteHost == null) {
            return false;
        }
        return quoteHost.isRealtime();
    }

    @Override
    public boolean isBuySellEnabled() {
        if (quoteHost == null){
            return false;
        }
        return quoteHost.isPageLoaded();
    }

    @Override
    public ModeQuoteFragment.E_QuoteMode getMode() {
        // Has no null fallback like the getters above, so it needs an attached host.
        return quoteHost.getDefaultQuoteMode();
    }

    /**
     * Supplies the quote mode and display settings, taken from the parent fragment or activity in
     * onAttach.
     */
    public interface QuoteModeHost {
        ModeQuoteFragment.E_QuoteMode getQuoteMode();
        boolean isPageLoaded();
        int getPageCount();
        QuoteColumnSet getQuoteSettings();
        boolean isRealtime();
        ModeQuoteFragment.E_QuoteMode getDefaultQuoteMode();
    }
}
