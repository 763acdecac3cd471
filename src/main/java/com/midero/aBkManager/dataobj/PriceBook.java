/*
 * Holds eight preset price levels, each starting as type 2 with orderCount 8 and invalid until a
 * setter writes it. The setters change the existing PriceLevel objects in place, so any reference
 * to levels[i] held elsewhere sees the update, and each setter marks its slot valid.
 */
package com.midero.aBkManager.dataobj;

public class PriceBook {
    public PriceLevel[] levels = null;
    public int count = 0;
    public double scale = 1.0;

    public PriceBook() {
        this.levels = new PriceLevel[8];
        int i = 0;
        while (i < 8) {
            this.levels[i] = new PriceLevel();
            PriceLevel priceLevel = this.levels[i];
            priceLevel.type = 2;
            priceLevel.orderCount = 8;
            ++i;
        }
    }

    /**
     * nIndex must be 0 to 7, the fixed array size; any other value throws
     * ArrayIndexOutOfBoundsException, and the setters behave the same way.
     */
    public double getPrice(int nIndex) {
        return this.levels[nIndex].price;
    }

    public void setPrice(int nIndex, double dPrice) {
        this.levels[nIndex].valid = true;
        this.levels[nIndex].price = dPrice;
    }

    /**
     * Leaves display as it was; setLevelFull writes the same fields and also replaces display.
     */
    public void setLevel(int nIndex, double dPrice, byte nType, int nOrderCount, int nVolume) {
        this.levels[nIndex].valid = true;
        this.levels[nIndex].price = dPrice;
        this.levels[nIndex].type = nType;
        this.levels[nIndex].orderCount = nOrderCount;
        this.levels[nIndex].volume = nVolume;
    }

    public void setLevelFull(int nIndex, double dPrice, byte nType, int nOrderCount, int nVolume, PriceDisplay display) {
        this.levels[nIndex].valid = true;
        this.levels[nIndex].price = dPrice;
        this.levels[nIndex].type = nType;
        this.levels[nIndex].orderCount = nOrderCount;
        this.levels[nIndex].volume = nVolume;
        this.levels[nIndex].display = display;
    }

    /**
     * Updates only price and display, so type, orderCount and volume keep their preset or earlier
     * values.
     */
    public void setLevelWithDisplay(int nIndex, double dPrice, PriceDisplay display) {
        this.levels[nIndex].valid = true;
        this.levels[nIndex].price = dPrice;
        this.levels[nIndex].display = display;
    }
}
