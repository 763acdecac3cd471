/*
 * Hosts a seven-page swipeable view with a tab strip for after-market data. Pages 0–1 are
 * TradeDataFragment for display types 0 and 1, pages 2–3 are DeficitFragment for types 0 and 1,
 * and pages 4–6 are AfterMarketRankFragment with arguments 0, 1 and 2. The page fragments are
 * created in initViews and handed out by position through the inner adapter. As the ChartListener
 * of its child pages, it forwards chart clicks to a ChartHost found in onAttach, adding the
 * displayType read from the "MainMenuViewFlag" argument.
 */
package melreRen.fragment.afterMarket;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;
import app.res.IdResources;
import app.res.LayoutRes;
import app.event.base.ScaleAdapter;

public class AfterMarketPagerFragment extends BaseQuoteLayoutFragment implements DeficitFragment.ChartListener  {
	// ViewPager
	protected ViewPager viewPager;
	// ViewPager的頁數亮點
	private PagerSlidingTabStrip tabStrip;
	// 顯示圖表
	private ChartHost chartHost = null;
	/**
	 * Copied from the "MainMenuViewFlag" argument in onAttach and passed as the first value of
	 * every forwarded chart selection.
	 */
	private int displayType;
	/**
	 * Stores the flag in the arguments Bundle, where getMainMenuViewFlag reads it back.
	 */
	public static AfterMarketPagerFragment newInstance(int mainMenuViewFlag) {
		AfterMarketPagerFragment fragment = new AfterMarketPagerFragment();
		Bundle args = new Bundle();
		args.putInt("MainMenuViewFlag", mainMenuViewFlag);
		fragment.setArguments(args);
		return fragment;
	}
	/**
	 * 盤後資訊分頁的adapte 三大法人上市、上櫃買賣金額，上市（櫃）資券餘額，上市（櫃）盤後 外資 、投信、自營商前 30 名
	 */
	private AfterMarketPagerAdapter pagerAdapter=null;

	private TradeDataFragment tradeFragment=null;//三大法人
	private TradeDataFragment tradeFragment2=null;//三大法人
	private DeficitFragment deficitFragment;//資券頁面
	private DeficitFragment deficitFragment2;//資券頁面
	private AfterMarketRankFragment otherFragment1;//外資30
	private AfterMarketRankFragment otherFragment2;//投信30
	private AfterMarketRankFragment otherFragment3;//自營商30
	/**
	 * Falls back to 0 both when no arguments were set and when the key is absent.
	 */
	private int getMainMenuViewFlag(){

		Bundle arguments = getArguments();
		if (arguments == null) {
			return 0;
		}
		return arguments.getInt("MainMenuViewFlag", 0);
	}
	@Override
	protected void onQuoteUpdated() {
		//no action
	}
	@Override
	protected void onQuoteRefresh() {
		// no action
	}
	@Override
	public void onQuoteDataReady() {
		//no action
	}
	@Override
	protected void initToolbar(FragmentManager fm, View root) {
		//no action
	}
	// 盤後資訊分頁的adapter
	class AfterMarketPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Built with the child fragment manager from initViews, so the pages are nested under this
		 * fragment and their getParentFragment returns this instance.
		 */
		AfterMarketPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		// 頁面標題
		@Override
		public CharSequence getPageTitle(int position) {

			// Titles follow the same position order as getItem; any position outside 0–6 gets a
			// placeholder title.
			if (position==0) {
				return "三大法人上市買賣金額";
			} else if (1 == position){
				return "三大法人上櫃買賣金額";
			} else if (2 == position){
				return "上市資券餘額";
			} else if (3 == position){
				return "上櫃資券餘額";
			}else if (4 == position){
				return "外資30";
			} else if (5 == position){
				return "投信30";
			} else if(6 == position){
				return  "自營商30";
			} else  {
				return  "？";
			}
		}

		// 各頁面的fragment
		@Override
		public Fragment getItem(int position) {

			// Returns the instances created in initViews rather than new ones, so those fields
			// must be set before the pager first asks for a page; positions outside 0–6 give null.
			if (position==0) {
				return tradeFragment;
			}else if(1 == position){
				return tradeFragment2;
			}else if (2 == position){
				return deficitFragment;
			} else if (3 == position){
				return deficitFragment2;
			}else if (4 == position){
				return otherFragment1;
			} else if (5 == position){
				return otherFragment2;
			} else if(6 == position){
				return  otherFragment3;
			}else {
				return null;
			}

		}
		//設定滑頁數量設定
		@Override
		public int getCount() {
			// Must match the seven positions handled in getPageTitle and getItem.
			return 7;
		}

	}

	@Override
	protected int getLayoutResId() {
		return LayoutRes.mbkui_layout_fragment_other_after_market;
	}

	@Override
	protected void initViews(LayoutInflater inflater, View root) {

		// ViewPager
		viewPager = (ViewPager) root.findViewById(IdResources.viewPager);

		// pagerAdapter
		pagerAdapter = new AfterMarketPagerAdapter(getChildFragmentManager());

		// 設定adapter
		viewPager.setAdapter(pagerAdapter);

		// PagerSlidingTabStrip
		tabStrip = (PagerSlidingTabStrip) root.findViewById(IdResources.pagerSlidingTabStrip);
		// Linked after setAdapter, so the pager already has its adapter when the strip is bound to
		// it.
		tabStrip.setViewPager(viewPager);
		//實體化三大法人上市、上櫃買賣金額
		tradeFragment = TradeDataFragment.newInstance(0);
		// Argument 1 makes TradeDataFragment and DeficitFragment request OTC data; 0 makes them
		// request listed data.
		tradeFragment2 = TradeDataFragment.newInstance(1);
		//實體化上市（櫃）資券餘額
		deficitFragment = DeficitFragment.newInstance(0);
		deficitFragment2=DeficitFragment.newInstance(1);
		// 實體化上市（櫃）盤後 外資 、投信、自營商前 30 名的分頁表單
		otherFragment1 = AfterMarketRankFragment.newInstance(0);
		otherFragment2 = AfterMarketRankFragment.newInstance(1);
		// The rank pages take 0, 1 and 2 in the order of the titles at positions 4–6.
		otherFragment3=AfterMarketRankFragment.newInstance(2);



	}
	@Override
	protected void initListeners(View root) {
		//no action
	}

	@Override
	protected void bindData(View root, ScaleAdapter scale) {
		// Only the tab strip height is scaled here, to the value ScaleAdapter gives for 38.
		tabStrip.getLayoutParams().height = scale.scaleVertical(38.0d);
	}
	@Override
	public void onChartClicked(byte marketType, String symbol, String name, String kChartType, String lineChartType) {
		// Clicks are dropped when no ChartHost was found at attach time, or after onDetach.
		if (chartHost != null) {
			chartHost.onChartSelected(displayType, marketType, symbol, name, kChartType, lineChartType);
		}
	}
	// 顯示圖表
	public interface ChartHost{
		/**
		 * Receives this fragment's display type first, then the chart values exactly as
		 * DeficitFragment supplied them.
		 */
		void onChartSelected(int displayType, byte marketType, String symbol, String name, String kChartType, String lineChartType);
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Dropping the host on detach stops clicks from reaching a host this fragment is no longer
		// attached to.
		chartHost = null;
	}
	@Override
	public void onAttach(Context host) {
		super.onAttach(host);

		// Read on attach, so it is set before any child page can report a click.
		displayType = getMainMenuViewFlag();

		// 從父fragment或activity取得ChartHost
		Fragment fragment = getParentFragment();
		// The parent fragment is checked first and the context second, so when both implement
		// ChartHost the context wins.
		if(fragment instanceof ChartHost){
			chartHost = (ChartHost) fragment;
		}
		if (host instanceof ChartHost) {
			chartHost = (ChartHost) host;
		}

	}
}
