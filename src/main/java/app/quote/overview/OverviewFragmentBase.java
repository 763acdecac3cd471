/*
 * Gives empty defaults for the OrderBaseFragment hooks it overrides, so each overview fragment
 * overrides only the steps it uses; createPresenter returns null and getLayoutId 0 unless
 * replaced. It also holds the symbol name, a secondary name and the status icon view that
 * subclasses fill in. getSymbolName2 returns whatever name a subclass last stored.
 */
package app.quote.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import app.event.base.ScaleAdapter;
import jaltaNo.OrderServiceClient;
import torbeVex.base.OrderBaseFragment;

public class OverviewFragmentBase extends OrderBaseFragment
{
    protected String symbolName = null;
    protected String secondaryName = null;
    protected ImageView symbolIcon = null;

    @Override
    protected OrderServiceClient createPresenter()
    {
        return null;
    }

    @Override
    protected void onQuoteDataReady()
    {
    }

    @Override
    protected void onQuoteUpdated()
    {
    }

    @Override
    protected int getLayoutId()
    {
        return 0;
    }

    @Override
    protected void setupViews(LayoutInflater inflater, View layoutView)
    {
    }

    @Override
    protected void setupFragmentViews(FragmentManager fm, View fragmentParent)
    {

    }

    @Override
    protected void bindViews(View layoutView)
    {
    }

    @Override
    protected void setupHeader(View layoutView, ScaleAdapter adapter)
    {
    }

    @Override
    protected void initData()
    {
    }

    @Override
    protected void initListeners(){}

    @Override
    protected void onQuoteRefresh() {}

    public String getSymbolName2()
    {
        return this.symbolName;
    }
}
