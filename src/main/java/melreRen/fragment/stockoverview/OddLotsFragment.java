/*
 * Fills five text views (time, bid, ask, price, volume) from one symbol's SymbolQuote in the
 * quoteController cache. The host, chosen in onAttach from the parent fragment or activity,
 * supplies the symbol. onQuoteUpdated and onQuoteDataReady register that symbol with
 * quoteController and read its quote, and onQuoteRefresh unregisters it. Code and ranking update
 * callbacks redraw only when their service and symbol match the stored pair. The match-time, buy,
 * sell, match-price and match-volume views are scaled but never filled here.
 */
package melreRen.fragment.stockoverview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.ui.component.PriceTextView;

import app.res.IdResources;
import app.res.LayoutRes;
import app.event.base.ScaleAdapter;

public class OddLotsFragment extends BaseQuoteLayoutFragment
{
    public interface OddLotsHost
    {
        SymbolObj getSymbol();
    }

    /**
     * Set in onAttach and cleared in onDetach; while it is null, no new symbol gets registered.
     */
    private OddLotsHost host = null;
    private byte serviceId = 0;
    /**
     * Together with serviceId, identifies the registered symbol. Null means nothing is registered,
     * which the unregister guards and update callbacks rely on.
     */
    private String symbolId = null;
    private SymbolQuote quote = null;
    private TextView matchTimeText = null;
    private TextView buyText = null;
    private TextView sellText = null;
    private TextView matchPriceText = null;
    private TextView matchVolText = null;
    private TextView oddLotsTimeText = null;
    private TextView oddLotsBidText = null;
    private TextView oddLotsAskText = null;
    private TextView oddLotsPriceText = null;
    private TextView oddLotsVolText = null;

    /**
     * Unregisters the previous symbol before registering the host's current one. If the host or
     * its symbol is missing, it returns after unregistering and the stored ids keep their old
     * values.
     */
    private void switchSymbol()
    {
        if (symbolId != null)
            quoteController.unRegSymbol(serviceId, symbolId);

        if (host == null)
            return;
        SymbolObj symbol = host.getSymbol();
        if (symbol == null)
            return;

        serviceId = symbol.getServiceId();
        symbolId = symbol.getSymbolId();

        quoteController.regSymbol(serviceId, symbolId);
        quote = quoteController.getData(serviceId, symbolId);

        updateViews();
    }

    private void updateViews()
    {
        if (quote == null)
            return;

        // The field numbers are used as given. Bid, ask and price go through
        // PriceTextView.setQuoteText, while time and volume are set as formatted text.
        oddLotsTimeText.setText(quote.formatField(71));
        PriceTextView.setQuoteText(oddLotsBidText, quote, 73);
        PriceTextView.setQuoteText(oddLotsAskText, quote, 74);
        PriceTextView.setQuoteText(oddLotsPriceText, quote, 72);
        oddLotsVolText.setText(quote.formatField(75));
    }

    @Override
    public void onQuoteDataReady()
    {
        switchSymbol();
    }

    @Override
    protected void onQuoteUpdated()
    {
        // State is reset first, so if the host or symbol is missing, quote stays null and the
        // update callbacks match nothing.
        serviceId = 0;
        symbolId = null;
        quote = null;

        if (host == null)
            return;
        SymbolObj symbol = host.getSymbol();
        if (symbol == null)
            return;

        serviceId = symbol.getServiceId();
        symbolId = symbol.getSymbolId();

        quoteController.regSymbol(serviceId, symbolId);
        quote = quoteController.getData(serviceId, symbolId);

        updateViews();
    }

    @Override
    protected void onQuoteRefresh()
    {
        // A null symbolId means nothing was registered, so there is nothing to release.
        if (symbolId == null)
            return;
        quoteController.unRegSymbol(serviceId, symbolId);
    }

    @Override
    protected int getLayoutResId()
    {
        return LayoutRes.mbkui_layout_fragment_stock_overview_odd_lots;
    }

    @Override
    protected void initViews(LayoutInflater layoutInflater, View v)
    {
        matchTimeText = v.findViewById(IdResources.odd_match_time);
        buyText = v.findViewById(IdResources.odd_buy);
        sellText = v.findViewById(IdResources.odd_sell);
        matchPriceText = v.findViewById(IdResources.odd_match_price);
        matchVolText = v.findViewById(IdResources.odd_match_vol);
        oddLotsTimeText = v.findViewById(IdResources.TextViewOddLotsTime);
        oddLotsBidText = v.findViewById(IdResources.TextViewOddLotsBid);
        oddLotsAskText = v.findViewById(IdResources.TextViewOddLotsAsk);
        oddLotsPriceText = v.findViewById(IdResources.TextViewOddLotsPrice);
        oddLotsVolText = v.findViewById(IdResources.TextViewOddLotsVol);
    }

    @Override
    protected void initToolbar(androidx.fragment.app.FragmentManager childFragmentManager, View v)
    {
    }

    @Override
    protected void initListeners(View v)
    {
    }

    @Override
    protected void bindData(View v, ScaleAdapter scaleAdapter)
    {
        scaleAdapter.scaleTextView(matchTimeText);
        scaleAdapter.scaleTextView(buyText);
        scaleAdapter.scaleTextView(sellText);
        scaleAdapter.scaleTextView(matchPriceText);
        scaleAdapter.scaleTextView(matchVolText);
        scaleAdapter.scaleTextView(oddLotsTimeText);
        scaleAdapter.scaleTextView(oddLotsBidText);
        scaleAdapter.scaleTextView(oddLotsAskText);
        scaleAdapter.scaleTextView(oddLotsPriceText);
        scaleAdapter.scaleTextView(oddLotsVolText);
    }

    @Override
    public void onCodesUpdate(byte serviceId, String symbolId, ArrayList<Integer> fields)
    {
        // Updates for other symbols are ignored. When no symbol is stored, equals(null) is false,
        // so the update is skipped too.
        if ((serviceId != this.serviceId) || (symbolId.equals(this.symbolId) == false))
            return;
        updateViews();
    }

    @Override
    public void onRankingUpdate(byte serviceId, String symbolId, ArrayList<Integer> fields)
    {
        if ((serviceId != this.serviceId) || (symbolId.equals(this.symbolId) == false))
            return;
        updateViews();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        host = null;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof OddLotsHost)
            host = (OddLotsHost)parentFragment;

        // The context is checked last, so the activity takes precedence when both it and the
        // parent fragment implement OddLotsHost.
        if (context instanceof OddLotsHost)
            host = (OddLotsHost)context;
    }
}
