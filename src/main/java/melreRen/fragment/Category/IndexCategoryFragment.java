/*
 * Sets up the index quote category page on top of QuoteCategoryFragment. It fixes the category
 * key, a title from string resources, view type 0x10, and sorting off.
 */
package melreRen.fragment.Category;

import android.os.Bundle;

import app.res.ids.StringIds;

public class IndexCategoryFragment extends QuoteCategoryFragment {

    private static final String kCategoryKey = "10_S0_0";

    /**
     * Stores the view flag in the arguments for readViewFlag in the base class.
     */
    public static IndexCategoryFragment newInstance(int viewFlag){
        IndexCategoryFragment fragment = new IndexCategoryFragment();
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
        return getString(StringIds.mbkapp_string_view_main_menu_index);
    }

    @Override
    protected String categoryCode(){
        return kCategoryKey;
    }

    /**
     * Returned for every page index through getModeAt in the base class.
     */
    @Override
    protected byte viewType() { return 0x10;}

    @Override
    public void onQuoteDataReady() {

    }
}
