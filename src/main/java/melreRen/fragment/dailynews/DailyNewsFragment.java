/*
 * Hosts a tabbed pager of seven daily-news list pages and passes clicks on a news item up to a
 * NewsListener. Each page is a DailyNewsListFragment created with its own category value, and the
 * tab strip takes its titles from the adapter. For the NewsRequestParams interface the fragment
 * returns a fixed product id and source. onAttach reads the view flag that newInstance stored in
 * the arguments and picks the listener from the parent fragment or the activity. onNewsItemClick
 * depends on both of these and on the views built in initViews.
 */
package melreRen.fragment.dailynews;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.event.base.ScaleAdapter;
import app.res.IdResources;
import app.res.LayoutRes;
import app.res.ids.StringIds;

import httpRequester.FDC.item.FDCDailyNewsItem;

import java.util.ArrayList;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.fragment.DailyNewsListFragment;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

/**
 * 每日简报
 */
public class DailyNewsFragment extends BaseQuoteLayoutFragment
        implements DailyNewsListFragment.NewsRequestParams, DailyNewsListFragment.OnNewsClickListener {
    /**
     * Always 1, and getSource always returns "2", whatever the page or view flag.
     */
    @Override
    public int getProductId() {
        int productId = 1;
        return productId;
    }

    @Override
    public String getSource() {
        return "2";
    }

    /**
     * Receives the view flag as classValue, the title of the current tab, the clicked position and
     * that page's news list.
     */
    public interface NewsListener {
        void loadNews(int classValue, String classTitle, int newsPos,
                             ArrayList<FDCDailyNewsItem> listNews);
    }

    private NewsListener newsListener = null;
    /*
     * 视图参数
     * */
    private int viewFlag;

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    class NewsPagerAdapter extends FragmentPagerAdapter {
        public NewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions 0 to 6 map to fixed category strings, and any other position gets "？".
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if (0 == position)
                return getActivity().getString(StringIds.mbkapp_string_view_news_category_stock_news);
            else if (1 == position)
                return getActivity().getString(StringIds.mbkapp_string_view_news_category_financial_market);
            else if (2 == position)
                return getActivity().getString(StringIds.mbkapp_string_view_news_category_market_news);
            else if (3 == position)
                return getActivity().getString(StringIds.mbkapp_string_view_news_category_chips_change);
            else if (4 == position)
                return getActivity().getString(StringIds.mbkapp_string_view_news_category_global_financial);
            else if (5 == position)
                return getActivity().getString(StringIds.mbkapp_string_view_news_category_option_material);
            else if (6 == position)
                return getActivity().getString(StringIds.mbkapp_string_view_news_category_others_news);
            else
                return "？";
        }

        @Override
        public int getCount() {
            // Must match the number of branches in getPageTitle and getItem. A larger value would make getItem return
            // null.
            return 7;
        }

        /**
         * Position and category value differ: position 0 uses 4, positions 1 to 3 use 1 to 3, and
         * positions 4 to 6 use 5 to 7, so tab 4 loads category 5. FragmentPagerAdapter calls
         * getItem only when its manager holds no fragment for that position, so a field stays null
         * for a page the manager restored.
         */
        @Override
        public Fragment getItem(int position) {
            if (0 == position) {
                stockNewsFragment = DailyNewsListFragment.newInstance(4);
                return stockNewsFragment;
            } else if (1 == position) {
                financialMarketFragment = DailyNewsListFragment.newInstance(1);
                return financialMarketFragment;
            } else if (2 == position) {
                marketNewsFragment = DailyNewsListFragment.newInstance(2);
                return marketNewsFragment;
            } else if (3 == position) {
                chipsChangeFragment = DailyNewsListFragment.newInstance(3);
                return chipsChangeFragment;
            } else if (4 == position) {
                globalFinancialFragment = DailyNewsListFragment.newInstance(5);
                return globalFinancialFragment;
            } else if (5 == position) {
                optionMaterialFragment = DailyNewsListFragment.newInstance(6);
                return optionMaterialFragment;
            } else if (6 == position) {
                othersNewsFragment = DailyNewsListFragment.newInstance(7);
                return othersNewsFragment;
            }
            // Reached only for positions at or beyond the count returned by getCount.
            return null;
        }

    }

    /**
     * Each page field holds the last list fragment that getItem created for its position.
     */
    private NewsPagerAdapter pagerAdapter;
    private DailyNewsListFragment stockNewsFragment;
    private DailyNewsListFragment financialMarketFragment;
    private DailyNewsListFragment marketNewsFragment;
    private DailyNewsListFragment chipsChangeFragment;
    private DailyNewsListFragment globalFinancialFragment;
    private DailyNewsListFragment optionMaterialFragment;
    private DailyNewsListFragment othersNewsFragment;

    public DailyNewsFragment() {
    }
    /*
     * 取得视图参数
     * */
    private int getViewFlag() {
        Bundle bundle = getArguments();
        if (null == bundle)
            return 0;
        return bundle.getInt("MainMenuViewFlag", 0);
    }

    /**
     * The flag is stored under "MainMenuViewFlag" and read back by getViewFlag in onAttach.
     */
    public static DailyNewsFragment newInstance(int MAINMENU) {
        DailyNewsFragment fragment = new DailyNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("MainMenuViewFlag", MAINMENU);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onQuoteDataReady() {
    }

    @Override
    protected void onQuoteUpdated() {

    }

    @Override
    protected void onQuoteRefresh() {

    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_main_other_dailynews;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View view) {
        viewPager = (ViewPager) view.findViewById(IdResources.viewPager);
        // The adapter is built on getChildFragmentManager(), so the fragment pages it creates are tied to this
        // fragment's own manager.
        pagerAdapter = new DailyNewsFragment.NewsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabStrip = (PagerSlidingTabStrip) view.findViewById(IdResources.pagerSlidingTabStrip);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void initToolbar(FragmentManager fragmentManager, View view) {

    }

    @Override
    protected void initListeners(View view) {

    }

    @Override
    protected void bindData(View view, ScaleAdapter scaleAdapter) {

    }

    /**
     * The classValue from the list page is not used; the fragment's viewFlag is passed instead,
     * together with the title of the tab currently shown. newsListener must be attached and
     * viewPager initialised.
     */
    @Override
    public void onNewsItemClick(int classValue, ArrayList<FDCDailyNewsItem> listNews, int position) {
        int pageIndx = viewPager.getCurrentItem();
        String pageTitle = pagerAdapter.getPageTitle(pageIndx).toString();
        newsListener.loadNews(viewFlag, pageTitle, position, listNews);
    }

    /**
     * The activity is checked after the parent fragment, so an activity that implements
     * NewsListener replaces the parent as the listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        viewFlag = getViewFlag();

        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof NewsListener) {
            newsListener = (NewsListener) parentFragment;
        }
        if (activity instanceof NewsListener) {
            newsListener = (NewsListener) activity;
        }
    }

    /**
     * After this, a news click fails because newsListener is null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        newsListener = null;
    }
}
