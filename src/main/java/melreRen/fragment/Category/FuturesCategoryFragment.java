/*
 * Sets up the futures quote category page on top of QuoteCategoryFragment. It fixes the category
 * key, a title from string resources, view type 0x01, and sorting off, and leaves view setup, the
 * options menu and forwarding to the base class.
 */
package melreRen.fragment.Category;

import android.os.Bundle;

import app.res.ids.StringIds;

public class FuturesCategoryFragment extends QuoteCategoryFragment {

    private static final String kCategoryKey = "01_B1_3";

    /**
     * Stores the view flag in the arguments for readViewFlag in the base class.
     */
    public static FuturesCategoryFragment newInstance(int viewFlag){
        FuturesCategoryFragment fragment = new FuturesCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("MainMenuViewFlag", viewFlag);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public boolean isSortable() {
        return false;
    }

    @Override
    protected String categoryTitle(){
        return getString(StringIds.mbkapp_string_view_main_menu_futures);
    }

    @Override
    protected String categoryCode(){
        return kCategoryKey;
    }

    @Override
    protected byte viewType(){
        // Returned for every page index through getModeAt in the base class.
        return 0x01;
    }

    @Override
    public void onQuoteDataReady() {

    }
}
