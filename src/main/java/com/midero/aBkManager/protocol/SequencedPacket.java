package com.midero.aBkManager.protocol;

/**
 * Adds a data service id (the series' type) and a sequence number (its period's index) to a
 * DataListRequest.
 */
public class SequencedPacket extends DataListRequest
    {
    public int dataServiceId;
    public int sequence;

    public SequencedPacket (int type)
        {
        super (type);
        }
    }
