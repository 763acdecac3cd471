/*
 * Sets up the broker futures category page on top of CategoryPagerFragment, which handles views
 * and callback forwarding. This class only supplies fixed values: realtime off, its category code,
 * service type zero, and auto-select turned on.
 */
package melreRen.fragment.Category;

import android.os.Bundle;

public class BrokerFuturesCategoryFragment extends CategoryPagerFragment {

    /**
     * Puts the view flag in the arguments Bundle, where the base class reads it back during
     * onAttach.
     */
    public static BrokerFuturesCategoryFragment newInstance(int viewFlag){
        BrokerFuturesCategoryFragment fragment = new BrokerFuturesCategoryFragment();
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
        // The broker, stock and 6D pages return false here, so this page is the only one that lets
        // the pager auto-select.
        return true;
    }

    @Override
    protected String categoryCode(){
        return "Systex_Futures";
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
