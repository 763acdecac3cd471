/*
 * Sets up the shared category pager for the "Systex_Warrant_Category_Root" code with type 0,
 * leaving realtime updates and auto-selection off and ignoring the quote-data-ready hook.
 */
package melreRen.fragment.Category;

import android.os.Bundle;

public class WarrantCategoryRootFragment extends CategoryPagerFragment{

    /**
     * The page index goes into the arguments under "MainMenuViewFlag" before the fragment is
     * returned.
     */
    public static WarrantCategoryRootFragment newInstance(int pageIndex) {
        WarrantCategoryRootFragment fragment = new WarrantCategoryRootFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("MainMenuViewFlag", pageIndex);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String categoryCode() {
        return "Systex_Warrant_Category_Root";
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
