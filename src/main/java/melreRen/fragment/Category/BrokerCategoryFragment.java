/*
 * Sets up the broker category page on top of CategoryPagerFragment, which does all of the view
 * setup and callback forwarding. This class only supplies fixed values: realtime off, auto-select
 * off, its category code, and service type zero.
 */
package melreRen.fragment.Category;

import android.os.Bundle;

public class BrokerCategoryFragment extends CategoryPagerFragment {

    /**
     * Stores the view flag in the arguments Bundle, so the base class readViewFlag can read it
     * back in onAttach, even after the fragment is recreated.
     */
    public static BrokerCategoryFragment newInstance(int viewFlag){
        BrokerCategoryFragment fragment = new BrokerCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("MainMenuViewFlag", viewFlag);
        fragment.setArguments(bundle);

        return fragment;
    }

    /***********************************************
     * Implements Method
     ***********************************************/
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
        return "Systex_Systex";
    }

    @Override
    protected byte categoryType(){
        return 0x00;
    }

    /*********************************************
     * Quote
     *********************************************/
    @Override
    public void onQuoteDataReady() {

    }
}
