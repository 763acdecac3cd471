/*
 * Exposes static entry points that forward to a single QueryClient held in a static field.
 * initialize creates that client and later calls keep it; until then, or after shutdown clears it,
 * every request method and parseBuffer returns false without doing anything. Each method passes
 * its arguments through unchanged and returns the client's result.
 */
package app.packet;

public class ServiceProxy {
    /**
     * Shared by all callers in the process; null means not initialized.
     */
    private static QueryClient delegate = null;

    public ServiceProxy() {
    }

    public static boolean requestByRange(RecordBatch recs, byte flags, String entrust, long start, long end) {
        return delegate != null ? delegate.queryHistory(recs, flags, entrust, start, end) : false;
    }

    public static boolean requestByKey(RecordBatch recs, byte flags, String entrust, long orderId) {
        return delegate != null ? delegate.queryMeetings(recs, flags, entrust, orderId) : false;
    }

    public static boolean requestByCode(RecordBatch recs, byte flags, String code, long delta) {
        return delegate != null ? delegate.queryDividends(recs, flags, code, delta) : false;
    }

    public static boolean requestByName(RecordBatch recs, byte flags, String name, long value) {
        return delegate != null ? delegate.queryPledges(recs, flags, name, value) : false;
    }

    public static boolean requestByIndex(RecordBatch recs, byte flags, String filter, long threshold) {
        return delegate != null ? delegate.queryCapitalChanges(recs, flags, filter, threshold) : false;
    }

    public static boolean requestWithFlag(RecordBatch recs, byte flags, String entrust, byte direction, long orderId) {
        return delegate != null ? delegate.queryInvestorConferences(recs, flags, entrust, direction, orderId) : false;
    }

    public static boolean requestPair(RecordBatch recs, long year, long month) {
        return delegate != null ? delegate.queryLotteries(recs, year, month) : false;
    }

    public static boolean requestWithRange(RecordBatch recs, byte flags, String city, long year, long month) {
        return delegate != null ? delegate.queryMonthlyRevenue(recs, flags, city, year, month) : false;
    }

    public static boolean requestByTag(RecordBatch recs, byte flags, String entrust, long key) {
        return delegate != null ? delegate.queryBuybacks(recs, flags, entrust, key) : false;
    }

    /**
     * Repeated calls keep the existing client; the result is always true.
     */
    public static boolean initialize() {
        if (delegate == null) {
            delegate = new QueryClient();
        }

        return true;
    }

    /**
     * Incoming buffers go through the same client, with caller passed along unchanged.
     */
    public static boolean parseBuffer(byte[] buffer, int caller) {
        return delegate != null ? delegate.parsePacket(buffer, caller) : false;
    }

    /**
     * Only drops the reference; a later initialize builds a new client.
     */
    public static void shutdown() {
        if (delegate != null) {
            delegate = null;
        }

    }
}
