package net.feed;

import app.log.RdLog;

/**
 * The feed requester of MBkService: its results go to the one ResultCallback under the event
 * codes BrokerBinder relays (5101-5118, 5137-5140, 5145-5151, 5160-5163; the codes the FDC
 * RequestManager and ChartLoaderManager do not use). setStaging picks the staging or the
 * production feed before any request.
 *
 * The feed's endpoints are not in this code base, so every request here is logged and refused:
 * nothing is posted, and no result is made up.
 */
public class FeedManager
{
    private static boolean staging = false;

    private ResultCallback callback;

    public interface ResultCallback
    {
        /**
         * code is the event code, data the result or null.
         */
        void onResult(int code, Object data);
    }

    public FeedManager(ResultCallback callback)
    {
        this.callback = callback;
    }

    public static void setStaging(boolean isStaging)
    {
        staging = isStaging;
    }

    public static boolean isStaging()
    {
        return staging;
    }

    private void refuse(String request)
    {
        RdLog.warn("RDLog", "FeedManager." + request + ": no feed endpoint is known, request not sent");
    }

    public void startService() { refuse("startService"); }

    public void refreshAll() { refuse("refreshAll"); }

    public void refreshTab() { refuse("refreshTab"); }

    public void clearSelection() { refuse("clearSelection"); }

    public void resetFeed() { refuse("resetFeed"); }

    public void pauseFeed() { refuse("pauseFeed"); }

    public void resumeFeed() { refuse("resumeFeed"); }

    public void reloadFeed() { refuse("reloadFeed"); }

    public void selectSymbol(byte market, String symbol) { refuse("selectSymbol"); }
}
