/*
 * Sets up the shared category pager for the "Systex_Warrant_Rank" code with type 0; realtime
 * updates and auto-selection are turned off, and nothing happens when quote data becomes ready.
 */
package melreRen.fragment.Category;

import android.os.Bundle;

/**
 * Display quote warrant rank category.
 */
public class WarrantRankCategoryFragment extends CategoryPagerFragment {

    /**
     * Stores the page index in the arguments under "MainMenuViewFlag" before returning the
     * fragment.
     */
    public static WarrantRankCategoryFragment newInstance(int pageIndex) {
        WarrantRankCategoryFragment fragment = new WarrantRankCategoryFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("MainMenuViewFlag", pageIndex);
        fragment.setArguments(arguments);
        return fragment;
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

    @Override
    protected String categoryCode() {
        return "Systex_Warrant_Rank";
    }

    @Override
    protected byte categoryType() {
        return 0;
    }
}
