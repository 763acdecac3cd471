/*
 * Pages through the cached daily news with a ViewPager, one NewsStoryFragment per story. initViews
 * attaches the StoryPagerAdapter first. loadNewsFromIntent then reads the category title and start
 * index from the intent extras and takes the story list from DailyNewsCache. The adapter gives
 * each fragment a StoryData callback that reads newsItems by page position, so every getter looks
 * at the shared list at the moment it is called.
 */
package evlanex.activity.Main.News;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlanex.securities.mBroker.R;

import app.event.base.ScaleAdapter;
import app.event.DailyNewsCache;

import httpRequester.FDC.item.FDCDailyNewsItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import evlanex.activity.BaseActivity;

public class NewsStoryActivity extends BaseActivity {
    /**
     * Title text; a default is used when the extra is missing.
     */
    private String categroyName ="";
    /**
     * Page to open first, taken from the NewsIndex extra.
     */
    private int newsIndex = 0;
    /**
     * Shared with every page callback. It is null until loadNewsFromIntent assigns the cache's
     * list.
     */
    private ArrayList<FDCDailyNewsItem> newsItems =null;
    private ViewPager viewPager = null;
    private StoryPagerAdapter pagerAdapter = null;

    @Override
    protected void initViews() {
        super.initViews();
        viewPager =  findViewById(R.id.viewPager);
        pagerAdapter = new StoryPagerAdapter(getSupportFragmentManager());
        // The adapter is attached before the news is loaded, so it reports zero pages until the
        // notifyDataSetChanged call in loadNewsFromIntent.
        viewPager.setAdapter(pagerAdapter);
        loadNewsFromIntent();

    }

    @Override
    protected void onFragmentAttached(FragmentManager fragmentManager) {

    }

    @Override
    protected void onFragmentReady() {

    }

    @Override
    protected void onApplyTheme(ScaleAdapter scaleAdapter) {
        super.onApplyTheme(scaleAdapter);
    }

    @Override
    protected void onClearData() {

    }

    @Override
    public void onRefresh() {

    }
    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_fragment_main_other_dailynews_story;
    }

    @Override
    protected boolean handleMessage(Message message) {
        return false;
    }

    private void loadNewsFromIntent(){
        Bundle bundle = getIntent().getExtras();
        // Without extras the method returns early, and the activity stays open with an empty
        // pager.
        if(bundle==null)
            return;
        categroyName = bundle.getString("CategoryName", "新聞");
        newsIndex = bundle.getInt("NewsIndex", 0);
        newsItems = DailyNewsCache.getInstance().getNews();
        // A null or empty cache, or a negative index, finishes the activity instead of showing an
        // empty pager.
        if(newsItems != null && newsItems.size() > 0 && newsIndex >= 0) {
            setTitleFromCategory();
            viewPager.setCurrentItem(newsIndex);
            // Tells the pager that getCount now returns the cache size.
            if(pagerAdapter != null)
                pagerAdapter.notifyDataSetChanged();
        }
        else
            this.finish();
    }

    @SuppressLint("DefaultLocale")
    public void setTitleFromCategory() {
        setTitleText(categroyName);
    }

    private class StoryPagerAdapter extends FragmentPagerAdapter {
        public StoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            // The count is zero while newsItems is null.
            if(newsItems != null)
                return newsItems.size();
            return 0;
        }

        @Override
        public Fragment getItem(int position) {
            // 取得第N頁的布局
            if(newsItems == null)
                return null;
            // Each page gets its own anonymous StoryData bound to its position, and the fragment
            // pulls fields through it rather than receiving copies.
            NewsStoryFragment fragment = new NewsStoryFragment();//建立Fragment
            fragment.setCallback(new NewsStoryFragment.StoryData() {
                @Override
                public String getSymbolName() {
                    return newsItems.get(position).strSymbolName;
                }

                @Override
                public String getHeadline() {
                    return newsItems.get(position).strHeadLine;
                }

                @Override
                public String getStory() {
                    return newsItems.get(position).strStory;
                }

                @SuppressLint("SimpleDateFormat")
                @Override
                public String getTime() {
                    // lDatetime is treated as seconds and multiplied by 1000 for Date. Formatting
                    // in UTC means 3661 gives 01:01:01 whatever the device time zone is.
                    long value = newsItems.get(position).lDatetime;
                    Date date = new Date(value*((long)1000));
                    SimpleDateFormat df2 = new SimpleDateFormat("HH:mm:ss");
                    df2.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String time = df2.format(date);
                    return time;
                }

                @Override
                public byte getServiceId() {
                    return newsItems.get(position).byServId;
                }

                @Override
                public String getSymbolId() {
                    return newsItems.get(position).strSymbol;
                }
            });//來源資料
            return fragment;
        }
    }
}
