/*
 * Packet that owns its own new BandMap, created along with each instance.
 */
package com.midero.aBkManager.protocol;

import com.midero.aBkManager.subscription.BandMap;

public class ObjectPacket extends BasePacket
    {
    public BandMap data = new BandMap ();

    public ObjectPacket (int type)
        {
        super (type);
        }
    }
