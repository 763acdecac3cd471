/*
 * Holds PriceBands tables keyed by their kind byte; adding a band whose kind is already present
 * replaces the earlier one, and a null band is ignored.
 */
package com.midero.aBkManager.subscription;

import java.util.HashMap;

public class BandMap {

    public byte key;
    public HashMap<Byte, PriceBands> bands;

    public BandMap() {
        bands = new HashMap<Byte, PriceBands>();
        bands.clear();
    }

    public BandMap(byte key) {
        bands = new HashMap<Byte, PriceBands>();
        bands.clear();
    }

    public void addBand( PriceBands band ) {
        if ( band == null )
            return;
        bands.put(band.kind, band);
    }

    public PriceBands getBand( byte kind ) {
        // Returns null when no band of that kind was added.
        return bands.get( kind );
    }
}
