/*
 * Hosts a two-page tab pager for quote and system settings and passes the pages' requests on to
 * whatever hosts it. onAttach takes a ServiceProvider and a SettingsRefreshListener from the
 * parent fragment or the activity context, and onDetach clears both. The order client and the
 * refresh request go through those host references, while the screenshot setting toggles
 * FLAG_SECURE on the activity window. setupViews builds the adapter over the child fragment
 * manager and creates both pages, which the adapter hands out by position.
 */
package evlanex.activity.Main.Settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlanex.securities.mBroker.R;

import melreRen.ui.component.viewPager.PagerSlidingTabStrip;
import app.event.base.ScaleAdapter;
import torbeVex.object.AppSettings;

/**
 * 設定Tab
 * 兩個Fragment
 * 左為 QuoteSetting , 右為 SystemSetting
 */
public class SettingsTabsFragment extends torbeVex.base.OrderBaseFragment
        implements SystemSettingsFragment.SystemOrderServiceProvider, QuoteSettingsFragment.OrderServiceProvider
        , QuoteSettingsFragment.OnOrderSettingListener, SystemSettingsFragment.OnSettingChangedListener
{
    private QuoteSettingsFragment quoteFragment;
    private SystemSettingsFragment systemFragment;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private SettingsPagerAdapter pagerAdapter;

    /**
     * Both host references are null outside the span from onAttach to onDetach, and the methods
     * that use them dereference them directly, so they must only be called while attached.
     */
    private ServiceProvider serviceProvider = null;
    private SettingsRefreshListener refreshListener = null;


    @Override
    public void onQuoteUpdated() {

    }

    @Override
    protected void onQuoteDataReady() {

    }

    @Override
    protected void onQuoteRefresh() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected jaltaNo.OrderServiceClient createPresenter() {
        // serviceProvider is set only in onAttach and cleared in onDetach; if neither the parent fragment nor
        // the context implements ServiceProvider, this throws.
        return serviceProvider.getOrderService();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_activity_main_settings;
    }

    @Override
    protected void setupViews(LayoutInflater inflater, View rootView) {
        viewPager = rootView.findViewById(R.id.viewPager);
        // The adapter uses the child fragment manager, so the two pages are managed inside this
        // fragment rather than by the activity.
        pagerAdapter = new SettingsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip = rootView.findViewById(R.id.pagerSlidingTabStrip);
        tabStrip.setViewPager(viewPager);


        // init fragment
        quoteFragment = new QuoteSettingsFragment();
        systemFragment = new SystemSettingsFragment();
    }

    @Override
    protected void setupFragmentViews(FragmentManager manager, View rootView) {

    }

    @Override
    protected void bindViews(View rootView) {

    }

    @Override
    protected void setupHeader(View rootView, ScaleAdapter scaleAdapter) {
        scaleAdapter.applyScale(tabStrip);
    }

    @Override
    public jaltaNo.OrderServiceClient getOrderService() {
        // Forwards to the host's provider, so callers get the same client the host supplies.
        return serviceProvider.getOrderService();
    }

    @Override
    public void openOrderSettings() {
        // A request to open order settings is passed up as a page refresh on the host listener.
        refreshListener.refreshPage();
    }

    /**
     * The screenshot setting changed: the host window is secured unless screenshots are allowed,
     * the same FLAG_SECURE rule as the login and instructions screens.
     */
    @Override
    public void onSettingChanged() {
        if (AppSettings.getInstance2(getActivity()).isScreenShot()) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        serviceProvider = null;
        refreshListener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // The parent fragment is checked first and the context second, so when both implement an
        // interface the context's object wins; if neither does, the field stays null.
        if(parentFragment instanceof ServiceProvider){
            serviceProvider = (ServiceProvider) parentFragment;
        }
        if(parentFragment instanceof SettingsRefreshListener){
            refreshListener = (SettingsRefreshListener) parentFragment;
        }
        if(context instanceof ServiceProvider){
            serviceProvider = (ServiceProvider) context;
        }
        if(context instanceof SettingsRefreshListener){
            refreshListener = (SettingsRefreshListener) context;
        }
    }

    public interface ServiceProvider{
        jaltaNo.OrderServiceClient getOrderService();
    }

    public interface SettingsRefreshListener{
        void refreshPage();
    }
    public class SettingsPagerAdapter extends FragmentPagerAdapter
    {

        public SettingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at two pages: position 0 is quote settings and position 1 is system settings.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Generate title based on item position
            if (position == 0) {
                return "報價設定";
            } else if (1 == position) {
                return "系統設定";
            }
            else {
                // Positions beyond the two pages get a placeholder title, and getItem returns null
                // for them.
                return "？";
            }
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return quoteFragment;
            } else if (1 == position) {
                return systemFragment;
            }
            else {
                return null;
            }
        }
    }
}
