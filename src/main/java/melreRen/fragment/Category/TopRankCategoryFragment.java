/*
 * Plugs the "Systex_TopRank" category code and type 0 into the shared category pager, with
 * realtime updates and auto-selection both turned off and nothing done when quote data becomes
 * ready.
 */
package melreRen.fragment.Category;

import android.os.Bundle;

/**
 * Display quote top rank category.
 */
public class TopRankCategoryFragment extends CategoryPagerFragment{

    /**
     * Builds the fragment with its page index stored in the arguments under "MainMenuViewFlag".
     */
    public static TopRankCategoryFragment newInstance(int pageIndex) {
        TopRankCategoryFragment fragment = new TopRankCategoryFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("MainMenuViewFlag", pageIndex);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String categoryCode() {
        return "Systex_TopRank";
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
