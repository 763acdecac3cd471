/*
 * Renders one news page: the headline, the time-stamped story text and, when the story carries a
 * symbol id, a tappable quote row with name, price, change and volume. Story data is pulled from
 * the StoryData callback set by the pager adapter. Quote data comes from the base fragment's
 * quoteController. The symbol fields are refreshed from the callback in onQuoteDataReady and
 * onQuoteUpdated, and updateQuoteViews redraws the quote row, either directly or from
 * onCodesUpdate when the matching symbol changes.
 */
package evlanex.activity.Main.News;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.midero.aBkManager.symbol.SymbolQuote;
import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import app.event.base.ScaleAdapter;
import app.symbol.store.SymbolEntry;
import app.dialog2.AddStockDialog;
import app.dialog2.MessageDialog;
import torbeVex.object.AppSettings;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.ui.component.PriceTextView;
import renvaTra.e.TradeColors;

import evlanex.activity.StockOverview.StockOverviewActivity;

/**
 * Shows one news story, plus a quote row for the linked symbol when the story has one. Quote
 * subscriptions are kept with regSymbol/unRegSymbol through quoteController.
 */
public class NewsStoryFragment extends BaseQuoteLayoutFragment {
    /**
     * Source of all story fields. While it is null, the quote hooks and the options menu do
     * nothing.
     */
    private StoryData callback = null;
    private TextView headlineView = null;
    private ScrollView storyScroll = null;
    private TextView storyView = null;
    private LinearLayout stockLayout = null;
    private LinearLayout backgroundLayout = null;
    private TextView symbolNameView = null;
    private TextView priceView = null;
    private TextView changeView = null;
    private TextView volumeView = null;
    /**
     * Together with serviceId, the key of the current subscription; an empty id means no symbol is
     * registered.
     */
    private String symbolId = "";
    private String symbolName = "";
    private byte serviceId = 16;
    /**
     * Cached quote object for the symbol; updateQuoteViews fetches it when it is still null.
     */
    private SymbolQuote quote = null;
    /**
     * Assigned only in bindData. onQuoteUpdated and updateQuoteViews use it for scaled margins and
     * icon size, so they depend on bindData having run.
     */
    private ScaleAdapter dimensionHelper = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.mbkui_layout_fragment_main_other_fragment_daily_news_story;
    }

    public void setCallback(StoryData callback) {
        this.callback = callback;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View root) {
        headlineView = (TextView) root.findViewById(R.id.tv_headline);
        storyScroll = (ScrollView) root.findViewById(R.id.scrollView_story);
        storyView = (TextView) root.findViewById(R.id.tv_story);
        stockLayout = (LinearLayout) root.findViewById(R.id.layout_stock);
        symbolNameView = (TextView) root.findViewById(R.id.tv_story_symbolname);
        priceView = (TextView) root.findViewById(R.id.tv_story_price);
        changeView = (TextView) root.findViewById(R.id.tv_story_change);
        volumeView = (TextView) root.findViewById(R.id.tv_story_vol);
        backgroundLayout = (LinearLayout) root.findViewById(R.id.layout_bg);
    }

    @Override
    protected void initToolbar(FragmentManager fragmentManager, View root) {
    }

    @Override
    protected void initListeners(View root) {
        stockLayout.setOnClickListener(this.stockClickListener);
    }

    @Override
    protected void bindData(View root, ScaleAdapter theme) {
        dimensionHelper = theme;
        // All six text views use the same base size of 13, scaled by the theme.
        dimensionHelper.setTextViewSize(13.0, headlineView);
        dimensionHelper.setTextViewSize(13.0, storyView);
        dimensionHelper.setTextViewSize(13.0, symbolNameView);
        dimensionHelper.setTextViewSize(13.0, priceView);
        dimensionHelper.setTextViewSize(13.0, changeView);
        dimensionHelper.setTextViewSize(13.0, volumeView);
        // Padding is scaled per axis, and the bottom padding is left at 0.
        backgroundLayout.setPadding(
                dimensionHelper.scaleHorizontal(7.0),
                dimensionHelper.scaleVertical(10.0),
                dimensionHelper.scaleHorizontal(7.0),
                0);
        headlineView.setTextColor(getActivity().getResources().getColor(R.color.mbkui_color_news_tilte));
        storyView.setTextColor(getActivity().getResources().getColor(R.color.mbkui_color_White));
        symbolNameView.setTextColor(getActivity().getResources().getColor(R.color.mbkui_color_White));
    }

    @Override
    protected void onQuoteDataReady() {
        // Drops the previous subscription before reading the callback, so switching stories does
        // not leave the old symbol registered.
        if(symbolId != null && symbolId.length() > 0) {
            quoteController.unRegSymbol(serviceId, symbolId);
        }
        if(callback == null)
            return;
        // The identity is re-read from the callback each time, so it reflects this page's current
        // list entry.
        symbolId = callback.getSymbolId();
        symbolName = callback.getSymbolName();
        serviceId = callback.getServiceId();
        // Only a non-empty symbol id is registered and fetched.
        if(symbolId != null && symbolId.length() > 0) {
            quoteController.regSymbol(serviceId, symbolId);
            quote = quoteController.getData(serviceId, symbolId);
        }
    }

    @Override
    protected void onQuoteUpdated() {
        if(callback == null)
            return;
        symbolId = callback.getSymbolId();
        symbolName = callback.getSymbolName();
        serviceId = callback.getServiceId();
        headlineView.setText(callback.getHeadline());
        // The story text is the UTC time line from getTime, followed by the body on a new line.
        String story = callback.getTime() + "\n" + callback.getStory();
        storyView.setText(story);
        // With a symbol, the options menu is enabled and the quote row is shown, registered and
        // filled; without one, the row is hidden. In both branches the story scroll gets a scaled
        // top margin of 7.
        if(symbolId!= null && symbolId.length()>0) {
            setHasOptionsMenu(true);
            LinearLayout.LayoutParams scrollParam;
            scrollParam = (LinearLayout.LayoutParams) storyScroll.getLayoutParams();
            storyScroll.setLayoutParams(scrollParam);
            stockLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams stockParam;
            stockParam = (LinearLayout.LayoutParams) stockLayout.getLayoutParams();
            stockLayout.setLayoutParams(stockParam);
            quoteController.regSymbol(serviceId, symbolId);
            quote = quoteController.getData(serviceId, symbolId);
            ((LinearLayout.LayoutParams)storyScroll.getLayoutParams()).setMargins(0, dimensionHelper.scaleVertical(7.0), 0, 0);
            updateQuoteViews();
        } else {
            LinearLayout.LayoutParams scrollParam;
            scrollParam = (LinearLayout.LayoutParams) storyScroll.getLayoutParams();
            storyScroll.setLayoutParams(scrollParam);
            ((LinearLayout.LayoutParams)storyScroll.getLayoutParams()).setMargins(0, dimensionHelper.scaleVertical(7.0), 0, 0);
            LinearLayout.LayoutParams stockParam;
            stockParam = (LinearLayout.LayoutParams) stockLayout.getLayoutParams();
            stockLayout.setLayoutParams(stockParam);
            stockLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onQuoteRefresh() {
        // Unregisters the current symbol but keeps symbolId, so a later onQuoteDataReady
        // unregisters it again before registering.
        if(symbolId != null && symbolId.length() > 0) {
            quoteController.unRegSymbol(serviceId, symbolId);
        }
    }

    private void onStockClicked() {
        // If the name or id is missing, an error dialog is shown and no navigation happens.
        if(symbolName ==null || symbolId== null) {
            MessageDialog dialog = new MessageDialog(getActivity(), null);
            dialog.setTitleText("商品錯誤");
            dialog.setContent("尚未取得股名，無法進入個股檢視畫面");
            dialog.setYesText(getString(R.string.mbkui_string_confirm));
            dialog.show();
            return;
        }

        // The symbol is selected in the order store before the overview activity starts, and the
        // same service and symbol ids are passed as keyed extras.
        AppSettings.getInstance(getActivity()).getOrderStore()
                .selectSymbol(new SymbolEntry(serviceId, symbolId, symbolName));
        Intent intent = new Intent(getActivity(), StockOverviewActivity.class);
        intent.putExtra("啟始進入點", 3);
        intent.putExtra("當前商品ServiceID", serviceId);
        intent.putExtra("當前商品SymbolID", symbolId);
        startActivity(intent);
    }

    @Override
    public void onCodesUpdate(byte serviceID, String symbol, ArrayList<Integer> dataCodes) {
        // Updates for any other symbol or service are ignored.
        if(!symbol.equals(symbolId) || serviceID != serviceId) {
            return;
        }
        updateQuoteViews();
    }

    @Override
    public void onRankingUpdate(byte serviceID, String ranking, ArrayList<Integer> dataCodes) {
        // Ranking updates go through the same filter, with the ranking key treated as a symbol id.
        onCodesUpdate(serviceID, ranking, dataCodes);
    }

    private void updateQuoteViews() {
        // The quote is fetched lazily, for example when onCodesUpdate arrives before
        // onQuoteUpdated has set it.
        if(quote== null)
            quote = quoteController.getData(serviceId, symbolId);
        // An empty symbol name is filled from a quote display value. The label falls back to the
        // symbol id if that value is empty too.
        if(symbolName ==null || symbolName.length()<=0)
            symbolName = quote.getDisplayValue(47);
        symbolNameView.setText((symbolName !=null && symbolName.length()>0)?symbolName : symbolId);
        // Price, change and volume each use their own quote field code. The change view also gets
        // a direction drawable scaled to 12.
        PriceTextView.setQuoteText(priceView, quote, 0);
        PriceTextView.setQuoteText(changeView, quote, 6);
        PriceTextView.applyPriceDrawable(changeView, quote, 6, getActivity(), dimensionHelper.scaleVertical(12.0));
        PriceTextView.setQuoteText(volumeView, quote, 1);
        volumeView.setTextColor(getActivity().getResources().getColor(R.color.mbkapp_color_ocs_quote_symbol));
        // One service id gets a cyan symbol name; other ids keep the colour set in bindData.
        if(serviceId == 122) {
            symbolNameView.setTextColor(TradeColors.CYAN);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No menu is added when there is no callback.
        if(callback == null)
            return;
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.mbkui_menu_fragment_news_story, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the add-to-portfolio item acts. It shows an error dialog when the name or id is
        // missing, and otherwise an AddStockDialog whose confirm and cancel handlers are empty.
        if(R.id.menu_Add_PortfolioQuote == menuItem.getItemId()) {
            if(symbolName ==null || symbolId== null) {
                MessageDialog dialog = new MessageDialog(getActivity(), null);
                dialog.setTitleText("加入自選股錯誤");
                dialog.setContent("尚未取得股名，無法加入自選股");
                dialog.setYesText(getString(R.string.mbkui_string_confirm));
                dialog.show();
                return true;
            }
            AddStockDialog dialog = new AddStockDialog(getActivity(), serviceId, symbolId, symbolName, new AddStockDialog.Listener() {
                @Override
                public void onConfirmed() {
                }
                @Override
                public void onCancelled() {
                }
            });
            dialog.show();
            return true;
        }
        // Every item, matched or not, is reported as handled.
        return true;
    }

    private View.OnClickListener stockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The id check limits the action to clicks on the stock row.
            if(stockLayout.getId()== view.getId()) {
                onStockClicked();
            }
        }
    };

    /**
     * Supplies the fields of one story. The getters are called each time a value is needed, not
     * once.
     */
    public interface StoryData {
        String getSymbolName();
        String getHeadline();
        String getStory();
        String getTime();
        byte getServiceId();
        String getSymbolId();
    }
}
