/*
 * Sets up the shared category pager for the "Systex_Warrant_Broker" category code with type 0;
 * realtime updates and auto-selection are off, and the quote-data-ready hook does nothing.
 */
package melreRen.fragment.Category;

import android.os.Bundle;

public class WarrantBrokerCategoryFragment extends CategoryPagerFragment{

    /**
     * The page index is stored in the arguments under "MainMenuViewFlag", the same key the other
     * category pages use.
     */
    public static WarrantBrokerCategoryFragment newInstance(int pageIndex) {
        WarrantBrokerCategoryFragment fragment = new WarrantBrokerCategoryFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("MainMenuViewFlag", pageIndex);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String categoryCode() {
        return "Systex_Warrant_Broker";
    }

    @Override
    protected byte categoryType() {
        return 0;
    }

    @Override
    public boolean isRealtimeEnabled() {
        return false;
    }

    @Override
    public boolean isAutoSelect() {
        return false;
    }

    @Override
    public void onQuoteDataReady() {

    }
}
