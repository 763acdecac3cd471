/*
 * Holds one process-wide list of daily news items in a static singleton; the list starts null, and
 * setNews replaces it by reference without copying.
 */
package app.event;

import httpRequester.FDC.item.FDCDailyNewsItem;

import java.util.ArrayList;

public class DailyNewsCache {
    private static final DailyNewsCache instance = new DailyNewsCache();
    private ArrayList<FDCDailyNewsItem> news = null;

    public static DailyNewsCache getInstance() {
        return instance;
    }

    public ArrayList<FDCDailyNewsItem> getNews() {
        return news;
    }

    public void setNews(ArrayList<FDCDailyNewsItem> news) {
        this.news = news;
    }
}
