/*
 * Holds one price row: price, volume, order count, type and validity, with optional text, a
 * display and an extra integer.
 */
package com.midero.aBkManager.dataobj;

public class PriceLevel {
    public int volume = 0;
    public double price = 0.0;
    public boolean valid = false;
    public byte type = 0;
    public String text = null;
    public int orderCount = 0;
    public PriceDisplay display = null;
    public int extra = 0;

    public PriceLevel() {
    }

    /**
     * Copies every field except extra, which stays 0, while clone and copyFrom also copy extra.
     * The text and display references are shared rather than duplicated, so changing the shared
     * PriceDisplay affects both levels.
     */
    public PriceLevel(PriceLevel level) {
        this.volume = level.volume;
        this.price = level.price;
        this.valid = level.valid;
        this.type = level.type;
        this.orderCount = level.orderCount;
        this.text = level.text;
        this.display = level.display;
    }

    @Override
    public PriceLevel clone() {
        PriceLevel clone = new PriceLevel(this);
        clone.extra = this.extra;
        return clone;
    }

    public void copyFrom(PriceLevel source) {
        this.volume = source.volume;
        this.price = source.price;
        this.valid = source.valid;
        this.type = source.type;
        this.extra = source.extra;
        this.orderCount = source.orderCount;
        this.text = source.text;
        this.display = source.display;
    }
}
