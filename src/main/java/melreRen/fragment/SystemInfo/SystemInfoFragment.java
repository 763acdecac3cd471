/*
 * Hosts a tabbed ViewPager of system information pages: a duty text, an optional push statement,
 * version details and an optional license page. initViews creates fresh child fragments and builds
 * the adapter once. This fragment acts as VersionListener and LicenseListener for its children and
 * forwards their requests to a SystemInfoListener found on the parent fragment or host context.
 * That listener decides which pages exist when the adapter is built, so it must be attached before
 * initViews runs.
 */
package melreRen.fragment.SystemInfo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.res.IdResources;
import app.res.LayoutRes;
import app.res.ids.StringIds;
import app.event.base.ScaleAdapter;

import java.util.ArrayList;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

public class SystemInfoFragment extends BaseQuoteLayoutFragment
    implements VersionFragment.VersionListener, LicenseFragment.LicenseListener
{
    private SystemInfoListener listener = null;
    private ViewPager viewPager;
    private SystemInfoPagerAdapter pagerAdapter = null;
    private VersionFragment versionFragment = null;
    private DutyFragment dutyFragment = null;
    private PushStatementFragment pushFragment = null;
    private LicenseFragment licenseFragment = null;
    private PagerSlidingTabStrip tabStrip;

    private enum E_QuoteItem {
        VIEWPAGER_SystemInfo_Duty,
        VIEWPAGER_SystemInfo_Push,
        VIEWPAGER_SystemInfo_Version,
        VIEWPAGER_SystemInfo_Licence
    }

    /**
     * Pairs a tab title with the child fragment read from the outer fields at construction time,
     * so those fragments must already exist when a PageItem is built.
     */
    private class PageItem{
        public final E_QuoteItem item;
        public final String title;
        public Fragment fragment;

        public PageItem(E_QuoteItem _item) {
            item = _item;
            switch (item) {
                case VIEWPAGER_SystemInfo_Duty:
                    this.title = getString(StringIds.mbkapp_string_view_msystem_info_duty);
                    this.fragment = dutyFragment;
                    break;
                case VIEWPAGER_SystemInfo_Push:
                    this.title = getString(StringIds.mbkapp_string_view_system_push_statement);
                    this.fragment = pushFragment;
                    break;
                case VIEWPAGER_SystemInfo_Version:
                    this.title = getString(StringIds.mbkapp_string_view_system_info_version);
                    this.fragment = versionFragment;
                    break;
                case VIEWPAGER_SystemInfo_Licence:
                    this.title = getString(StringIds.mbkapp_string_view_system_licence_info);
                    this.fragment = licenseFragment;
                    break;
                // Leaves fragment null and uses a placeholder title.
                default:
                    this.title = "?";
                    break;
            }
        }
    }

    /**
     * Builds the page list once in its constructor, so later changes in the listener's answers do
     * not add or remove tabs.
     */
    public class SystemInfoPagerAdapter extends FragmentPagerAdapter {

        private final ArrayList<PageItem> pageItems = new ArrayList<PageItem>();
        public SystemInfoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Tab order is duty, push if enabled, version, then license; e.g. with push off and a
            // license text present the tabs are duty, version, license at positions 0, 1, 2.
            pageItems.add(new PageItem(E_QuoteItem.VIEWPAGER_SystemInfo_Duty));
            if(true == listener.isPushEnabled()) {
                pageItems.add(new PageItem(E_QuoteItem.VIEWPAGER_SystemInfo_Push));
            }
            pageItems.add(new PageItem(E_QuoteItem.VIEWPAGER_SystemInfo_Version));

            // The license tab needs both the availability flag and a non-empty license text.
            if(true == listener.isLicenseAvailable() && false == TextUtils.isEmpty(listener.getLicenseText())) {
                pageItems.add(new PageItem(E_QuoteItem.VIEWPAGER_SystemInfo_Licence));
            }
        }

        @Override
        public int getCount() {
            return pageItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageItems.get(position).title;
        }

        @Override
        public Fragment getItem(int position) {
            return pageItems.get(position).fragment;
        }
    }


    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_main_system_info;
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
    protected void initViews(LayoutInflater inflater, View rootView) {
        versionFragment = new VersionFragment();
        dutyFragment = new DutyFragment();
        pushFragment = new PushStatementFragment();
        licenseFragment = new LicenseFragment();
        viewPager = (ViewPager) rootView.findViewById(IdResources.viewPager);
        // The adapter is built only on the first call; later calls reuse it and its PageItems.
        if(null == pagerAdapter) {

            getChildFragmentManager().getFragments();
            // remove child fragments left over before creating the adapter
            for(Fragment fragment : getChildFragmentManager().getFragments()) {
                // Entries in the fragment list can be null, so they are skipped.
                if(null == fragment) continue;
                // Each leftover fragment is removed in its own transaction, committed
                // asynchronously, before the new adapter attaches fresh instances.
                final FragmentTransaction trans = getChildFragmentManager().beginTransaction();
                trans.remove(fragment);
                trans.commit();
            }

            pagerAdapter = new SystemInfoPagerAdapter(getChildFragmentManager());
        }

        viewPager.setAdapter(pagerAdapter);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(IdResources.pagerSlidingTabStrip);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void initToolbar(FragmentManager fm, View rootView) {
        Bundle args = getArguments();
        if(null != args) {
            // Defaults to the first tab when the key is absent; e.g. 2 selects the third page,
            // which is version when push is on.
            final int direct = args.getInt("BUNDLE_Direct", 0);
            // Only positions 0 to 2 are accepted, and the arguments are cleared after use so the
            // jump happens once.
            if(direct >= 0 && direct < 3) {
                viewPager.setCurrentItem(direct);
                args.clear();
            }
        }
    }

    @Override
    protected void initListeners(View rootView) {

    }

    @Override
    protected void bindData(View rootView, ScaleAdapter scaleAdapter) {
        scaleAdapter.applyScale(tabStrip);
    }

    @Override
    public String getLicenseText() {
         // Forwards with no null check, so it needs an attached SystemInfoListener.
         return listener.getLicenseText();
    }

    @Override
    public void onDeveloperModeUnlocked() {

    }

    @Override
    public String getVersionItemText(int position) {
        // Returns an empty string while detached; the position argument is not used.
        if(null == listener) return "";
        return listener.getVersionText();
    }

    @Override
    public void onNavigate(int position) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment pf= getParentFragment();
        if(pf instanceof SystemInfoListener) {
            listener = (SystemInfoListener)pf;
        }

        // A host context implementing the interface overrides one found on the parent fragment.
        if( context instanceof SystemInfoListener) {
            listener = (SystemInfoListener)context;
        }
    }

    public interface  SystemInfoListener {
        boolean isPushEnabled();
        String getVersionText();
        boolean isLicenseAvailable();
        String getLicenseText();
    }
}
