/*
 * Keeps an ordered list of TickBucket marks plus the start value and total minutes they span;
 * callers clear it, set the range, then append buckets.
 */
package melreRen.fragment.chart;

import java.util.ArrayList;

public class TickBucketList  {

    private int startValue = 0;  // 原點
    private int totalMinutes = 0;  // 總resolution
    private ArrayList<TickBucket> buckets = new ArrayList<TickBucket>();

    public TickBucketList() { this.clear(); }

    public int getTotalMinutes() { return (totalMinutes); }
    public int getStartValue() { return (startValue); }
    /**
     * Returns the live list, not a copy, so callers see later changes.
     */
    public ArrayList<TickBucket> getBuckets() { return (buckets); }
    public void clear() {
        synchronized (this) {
            startValue = 0;
            totalMinutes = 0;
            buckets.clear();
        }
    }

    /**
     * Null buckets are dropped; duplicates are kept in insertion order.
     */
    public void addBucket(TickBucket n) { if (null != n) buckets.add(n); }

    public void setRange(int startValue, int totalMinutes) {
        this.startValue = startValue;
        this.totalMinutes = totalMinutes;
    }
}
