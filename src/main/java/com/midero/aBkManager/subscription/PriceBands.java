/*
 * Keeps an ordered list of PriceRange entries for one kind and group, and returns the value of the
 * first range that contains a price. The two lookups differ only in which bounds test of
 * PriceRange they use. Both return -1.0 when no range matches.
 */
package com.midero.aBkManager.subscription;

import java.util.ArrayList;

public class PriceBands {

    byte kind;
    byte group;
    ArrayList<PriceRange> entries;

    public PriceBands() {
        entries = new ArrayList<PriceRange>();
        entries.clear();
    }

    public PriceBands(byte kind, byte group) {
        this.kind = kind;
        this.group = group;
        entries = new ArrayList<PriceRange>();
        entries.clear();
    }

    public void addRange(double low, double high, double value) {
        // The new range takes this table's group, which decides its bounds rule; the no-argument
        // constructor leaves group at 0.
        entries.add(new PriceRange(low, high, value, group));
    }

    public void addEntry(PriceRange entry) {
        entries.add(entry);
    }

    public double findInclusive(double price) {
        for ( PriceRange entry : entries ) {
            if ( entry.containsInclusive( price ) ) {
                return entry.value;
            }
        }
        return -1.0;
    }

    public double findExclusive(double price) {
        for ( PriceRange entry : entries ) {
            if ( entry.containsExclusive( price ) ) {
                return entry.value;
            }
        }
        return -1.0;
    }
}
