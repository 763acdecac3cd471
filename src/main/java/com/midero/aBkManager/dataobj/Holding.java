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
     * new BigDecimal(double) gives the exact binary value, so 0.1 shows as a long decimal string
     * rather than "0.1".
     */
    public void add(double delta) {
        this.total += delta;
        this.text = new BigDecimal(this.total).toString();
    }
}
