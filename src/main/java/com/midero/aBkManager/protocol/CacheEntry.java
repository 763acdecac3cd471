/*
 * Bookkeeping record for one tracked request: the packet, when it was last sent or refreshed, and
 * how often it was resent.
 */
package com.midero.aBkManager.protocol;

class CacheEntry {
    public BasePacket request = null;
    public long timestamp = 0;
    public int retryCount = 0;
}
