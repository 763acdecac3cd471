/*
 * Sets up the 6D category page on top of CategoryPagerFragment, with realtime and auto-select off,
 * its category code, and service type 0x6D.
 */
package melreRen.fragment.Category;

import android.os.Bundle;

public class SixDCategoryFragment extends CategoryPagerFragment {
    /**
     * Stores the view flag in the arguments for readViewFlag in the base class.
     */
    public static SixDCategoryFragment newInstance(int viewFlag){
        SixDCategoryFragment fragment = new SixDCategoryFragment();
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
        return "6D_C1";
    }

    @Override
    protected byte categoryType(){
        // Returned to the pager through getServiceType in the base class.
        return 0x6D;
    }

    @Override
    public void onQuoteDataReady() {

    }

}
