package com.midero.aBkManager.dataobj;

import java.math.BigDecimal;

public class Holding {
    public double cost = 0.0;
    public double total = 0.0;
    public byte kind;
    public String text = "";
    public PriceDisplay display = null;

    /**
     * flag is ignored and kind is not set.
     */
    public Holding(double left, double right, String flag, String meta, PriceDisplay extra) {
        this.cost = left;
        this.total = right;
        this.text = meta;
        this.display = extra;
    }

    public Holding() {
    }

    /**
     * BigDecimal.valueOf(double) uses the double's canonical decimal form, so 0.1 shows as "0.1"
     * rather than a long decimal string; trailing zeros are stripped, so 105.0 shows as "105".
     */
    public void add(double delta) {
        this.total += delta;
        this.text = BigDecimal.valueOf(this.total).stripTrailingZeros().toPlainString();
    }
}
