/*
 * Puts a TabIndicatorView inside a horizontal scroll view and fills it with one tab per ViewPager
 * page. setViewPager builds the tabs and installs an internal page listener. That listener moves
 * the indicator and the scroll position as the pager moves, then forwards each event to the
 * listener given to setOnPageChangeListener. Clicking a tab looks up its child index and selects
 * that page. With showPageForOne off, a single-page adapter collapses the strip to zero height.
 */
package melreRen.ui.component.viewPager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import app.event.base.ScaleAdapter;
import app.res.ColorRes;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    private ViewPager.OnPageChangeListener pageChangeListener;
    private final TabIndicatorView tabsContainer;
    private ViewPager viewPager;
    private int tabLayoutRes;
    private int titleResId;
    /**
     * Remembers the last positive layout height so the strip can be restored after it has been
     * collapsed to 0.
     */
    private int savedTabHeight = 0;

    /**
     * Margin kept to the left of the selected tab while scrolling, 24 dp; at density 2 that is 48
     * px.
     */
    private int scrollOffset;
    private boolean showPageForOne = true;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the container to the viewport width when the tabs together are narrower than
        // the strip.
        setFillViewport(true);
        this.scrollOffset = (int) (24.0f * getResources().getDisplayMetrics().density);
        this.tabsContainer = new TabIndicatorView(context);
        addView(this.tabsContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setShowPageForOne(boolean showPageForOne) {
        this.showPageForOne = showPageForOne;
    }

    /**
     * Takes over the pager's single page listener, so outside code should register through
     * setOnPageChangeListener on this strip. Passing null just empties the strip.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clears the previous tabs so a repeated call does not append duplicates.
        this.tabsContainer.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(new PageChangeListener());
            populateTabs();
        }
    }

    /**
     * Scrolls so the tab sits scrollOffset from the left edge. Example: tab 2 with left 300 and
     * offset 0, at density 2, gives 300 - 48 = 252. The first tab with no offset scrolls to its
     * own left edge with no margin. Out-of-range indexes do nothing.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        int tabCount = this.tabsContainer.getChildCount();
        if (tabCount != 0) {
            if (tabIndex >= 0) {
                if (tabIndex < tabCount) {
                    View selectedChild = this.tabsContainer.getChildAt(tabIndex);
                    if (selectedChild != null) {
                        int newScrollX = selectedChild.getLeft() + positionOffset;
                        if (tabIndex > 0 || positionOffset > 0) {
                            newScrollX -= this.scrollOffset;
                        }
                        scrollTo(newScrollX, 0);
                    }
                }
            }
        }
    }

    /**
     * Reads the adapter's count before anything else, so the pager must already have an adapter.
     * The layout params must also exist at the end, which holds once the view sits in a parent.
     */
    private void populateTabs() {
        View tabView;
        TextView tabTitleView;
        PagerAdapter adapter = this.viewPager.getAdapter();
        TabClickListener tabClickListener = new TabClickListener();
        int count = adapter.getCount();
        int iLoop = 0;
        while (iLoop < count) {
            // When a custom tab layout is set, it is inflated without attaching and its title view
            // is found by titleResId. Otherwise the plain TextView from createDefaultTab is used.
            if (this.tabLayoutRes != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(this.tabLayoutRes, this.tabsContainer, false);
                tabTitleView = (TextView) tabView.findViewById(this.titleResId);
                ScaleAdapter.getInstance(getContext()).scaleTextView(tabTitleView);
            } else {
                tabView = null;
                tabTitleView = null;
            }
            if (tabView == null) {
                tabView = createDefaultTab(getContext());
            }
            // A default tab is itself the TextView, so it doubles as the title view.
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }
            if (adapter != null) {
                tabTitleView.setText(adapter.getPageTitle(iLoop));
            }
            tabTitleView.setTextColor(getResources().getColor(ColorRes.mbkui_color_Title_Col_Text));
            tabView.setOnClickListener(tabClickListener);
            this.tabsContainer.addView(tabView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iLoop++;
        }
        // A non-positive height, such as WRAP_CONTENT or MATCH_PARENT, is not saved.
        if (getLayoutParams().height > 0) {
            savedTabHeight = getLayoutParams().height;
        }
        // Collapses only when showPageForOne is false and there is exactly one page. In every
        // other case savedTabHeight is applied.
        if (true != showPageForOne && count == 1) {
            getLayoutParams().height = 0;
        } else {
            getLayoutParams().height = savedTabHeight;
        }
    }

    /**
     * Casts the view's context to Activity for text scaling. Side padding is 16 dp, for example 32
     * px at density 2.
     */
    protected TextView createDefaultTab(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        ScaleAdapter.getInstance((Activity) getContext()).setTextViewSize(14, textView);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(getResources().getColor(ColorRes.mbkui_color_Title_Col_Text));
        int padding = (int) (16.0f * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.viewPager != null) {
            scrollToTab(this.viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Receives every pager event after the strip has updated itself.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Tracks the last scroll state so onPageSelected knows whether a drag is already animating the
     * indicator.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        private PageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabCount = PagerSlidingTabStrip.this.tabsContainer.getChildCount();
            if (tabCount != 0) {
                if (position >= 0) {
                    if (position < tabCount) {
                        PagerSlidingTabStrip.this.tabsContainer.setScrollPosition(position, positionOffset);
                        View selectedChild = PagerSlidingTabStrip.this.tabsContainer.getChildAt(position);
                        // Turns the fractional offset into pixels of the current tab. Example: a
                        // 200 px tab at offset 0.5 gives 100 px of extra scroll.
                        PagerSlidingTabStrip.this.scrollToTab(position, selectedChild != null ? (int) (((float) selectedChild.getWidth()) * positionOffset) : 0);
                        if (PagerSlidingTabStrip.this.pageChangeListener != null) {
                            PagerSlidingTabStrip.this.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                        }
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            this.scrollState = state;
            if (PagerSlidingTabStrip.this.pageChangeListener != null) {
                PagerSlidingTabStrip.this.pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // State 0 is ViewPager.SCROLL_STATE_IDLE. Only an idle selection jumps the indicator
            // here; during a drag, onPageScrolled already moves it.
            if (this.scrollState == 0) {
                PagerSlidingTabStrip.this.tabsContainer.setScrollPosition(position, 0);
                PagerSlidingTabStrip.this.scrollToTab(position, 0);
            }
            if (PagerSlidingTabStrip.this.pageChangeListener != null) {
                PagerSlidingTabStrip.this.pageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * One instance is shared by all tabs. It finds the clicked view by identity among the
     * container's children and selects that page. A view not found in the container is ignored.
     */
    private class TabClickListener implements View.OnClickListener {
        private TabClickListener() {
        }

        @Override
        public void onClick(View v) {
            for (int i = 0; i < PagerSlidingTabStrip.this.tabsContainer.getChildCount(); i++) {
                if (v == PagerSlidingTabStrip.this.tabsContainer.getChildAt(i)) {
                    PagerSlidingTabStrip.this.viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }
}
