/*
 * Tracks whether the price band table for one market is available, using state 0 for nothing
 * requested, 1 for a load request queued and 2 for ready. The constructor first takes a parsed
 * table from RdDataManager's cache; without one, checkCodes decides whether the market needs a
 * table at all. requestLoad queues a type 46 request only from state 0, and markReady later stores
 * the received data.
 */
package com.midero.aBkManager.subscription;

import com.midero.aBkManager.protocol.ObjectPacket;
import com.midero.aBkManager.protocol.RequestManager;

import java.util.ArrayList;
import java.util.Collections;

public class ReadyTracker {
    private byte market = 0;
    private int state = 0;
    private BandMap data = null;
    /**
     * Reverse-alias values whose markets need a band table; checkCodes treats every other value as
     * ready without loading.
     */
    private final Byte[] codes = {
            (byte) 16,
            (byte) 17,
            (byte) 122,
            (byte) 1,
            (byte) 109,
            (byte) 106,
            (byte) 6,
            (byte) 22,
            (byte) 21,
            (byte) 31,
            (byte) 105
    };

    private ArrayList<Byte> enabledCodes = new ArrayList<Byte>();

    public ReadyTracker( byte contractCode ) {
        market = contractCode;
        java.util.Collections.addAll( enabledCodes, codes );

        // A cached table makes the tracker ready at once; only without one is the code list
        // consulted.
        if ( ! loadFromCache()  ) {
            checkCodes();
        }
    }

    public BandMap getData() {
        return data;
    }

    public boolean isReady() {
        return state == 2;
    }

    public boolean markReady( ObjectPacket BandPacket ) {
        // Sets ready whatever the previous state, including when no request was queued, and always
        // returns true.
        synchronized ( this ) {
            state = 2;
            data = BandPacket.data;
            return true;
        }
    }

    public void requestLoad() {

        synchronized( this ) {
            // Only state 0 sends, so repeated calls while a request is queued or after readiness
            // send nothing.
            if (state == 0) {
                com.midero.aBkManager.protocol.BasePacket response = new com.midero.aBkManager.protocol.ObjectPacket(46);
                state = 1;
                response.flags = market;
                response.text = "";
                // A failed enqueue returns to state 0 so the next requestLoad can try again.
                if (!RequestManager.getInstance().enqueue(response)) {
                    state = 0;
                }
            }
        }
    }

    public void checkCodes() {
        state = 0;
        com.midero.aBkManager.dataobj.market.RdDataManager dataSource = com.midero.aBkManager.dataobj.market.RdDataManager.getInstance();
        byte checkCode = dataSource.reverseAlias(market);
        // The state stays 0 for listed markets, leaving the load to requestLoad.
        if ( !enabledCodes.contains(checkCode) )
            state = 2;
    }

    public boolean loadFromCache() {
        com.midero.aBkManager.dataobj.market.RdDataManager dataSource = com.midero.aBkManager.dataobj.market.RdDataManager.getInstance();
        BandMap Bands = dataSource.getParsedTable(market);
        if ( Bands != null ) {
            data = Bands;
            state = 2;
            return true;
        }
        return false;
    }
}
