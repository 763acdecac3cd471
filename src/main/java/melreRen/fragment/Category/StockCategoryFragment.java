/*
 * Sets up the stock category page on top of CategoryPagerFragment, with realtime and auto-select
 * off, its category code, and service type zero.
 */
package melreRen.fragment.Category;

import android.os.Bundle;

public class StockCategoryFragment  extends  CategoryPagerFragment  {

    /**
     * Stores the view flag in the arguments for readViewFlag in the base class.
     */
    public static StockCategoryFragment newInstance(int viewFlag){
        StockCategoryFragment fragment = new StockCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("MainMenuViewFlag", viewFlag);
        fragment.setArguments(bundle);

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
    protected String categoryCode(){
        return "Systex_Stock";
    }

    @Override
    protected byte categoryType(){
        return 0x00;
    }

    @Override
    public void onQuoteDataReady() {

    }

    @Override
    public boolean isShowPageForOne() {
        return true;
    }
}
