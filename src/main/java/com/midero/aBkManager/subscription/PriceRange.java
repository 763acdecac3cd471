/*
 * Represents a price interval with an attached value and tests prices against it as longs scaled
 * by 100000, so bounds compare as five-decimal fixed-point numbers rather than raw doubles.
 */
package com.midero.aBkManager.subscription;

public class PriceRange {
    private static int SCALE = 100000;

    public double low;
    public double high;
    public double value;

    private byte mode;
    private long lowScaled;
    private long highScaled;

    public PriceRange(double l, double h, double c, byte group) {
        low = l;
        high = h;
        value = c;
        mode = group;

        // Rounding happens once here: a low of 10.000004 scales to 1000000, the same as 10.0, so
        // both match the same prices.
        lowScaled = Math.round(SCALE * low);
        highScaled = Math.round(SCALE * high);
    }

    public boolean containsInclusive(double price) {
        long tmpprice = Math.round(SCALE * price);

        // Group 6 checks only the upper bound, so every price up to high matches; other groups use
        // the half-open interval (low, high].
        if ( 6 == mode ) {
            if ( tmpprice > highScaled )
                return false;
        } else {
            if ( !( (tmpprice > lowScaled) && (tmpprice <= highScaled) ) )
                return false;
        }
        return true;
    }

    public boolean containsExclusive(double price) {
        long tmpprice = Math.round(SCALE * price);

        if ( 6 == mode ) {
            if ( tmpprice >= highScaled )
                return false;
        } else {
            // The exclusive test shifts to [low, high), so a price equal to low matches here but
            // not in containsInclusive, and a price equal to high matches only there.
            if ( !( (tmpprice >= lowScaled) && (tmpprice < highScaled) ) )
                return false;
        }
        return true;
    }

}
