/*
 * Holds the previous, next, open, close and reference prices for one tick, with a ratio beside
 * each, and reports the highest and lowest of four of those prices.
 */
package melreRen.fragment.chart;

public class TickPriceStats {
    public int tickIndex = 0;
    public int pointIndex = 0;

    public double pricePrev = 0D;
    public float ratioPrev = 0f;

    public double priceNext = 0D;
    public float ratioNext = 0f;

    public double priceOpen = 0;
    public float ratioOpen = 0f;

    public double priceClose = 0D;
    public float ratioClose = 0f;

    public double priceRef = 0D;
    public float ratioRef = 0f;

    /**
     * Starts from priceNext and keeps the largest of it, pricePrev, priceOpen and priceClose;
     * priceRef is not considered.
     */
    public double maxPrice() {
        double maxValue = priceNext;
        if (pricePrev > maxValue) maxValue = pricePrev;
        if (priceOpen > maxValue) maxValue = priceOpen;
        if (priceClose > maxValue)  maxValue = priceClose;
        return maxValue;
    }

    /**
     * Takes the same four prices as maxPrice, starting from priceOpen.
     */
    public double minPrice() {
        double minValue = priceOpen;
        if (pricePrev < minValue) minValue = pricePrev;
        if (priceNext < minValue) minValue = priceNext;
        if (priceClose < minValue) minValue = priceClose;
        return minValue;
    }
}
