/*
 * Pairs an array of the given length with that length; unlike the other level containers, its
 * slots start null.
 */
package com.midero.aBkManager.dataobj;

public class PriceLevelArray {
    public PriceLevel[] items = null;
    public int count = 0;

    public PriceLevelArray(int threlvCount) {
        this.count = threlvCount;
        this.items = new PriceLevel[threlvCount];
    }
}
