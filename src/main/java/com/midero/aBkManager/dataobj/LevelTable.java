/*
 * Preallocates 159 empty PriceLevel objects so every index is non-null from construction.
 */
package com.midero.aBkManager.dataobj;

public class LevelTable {
    public PriceLevel[] levels = null;

    public LevelTable() {
        this.levels = new PriceLevel[159];
        int i = 0;
        while (i < 159) {
            this.levels[i] = new PriceLevel();
            ++i;
        }
    }
}
