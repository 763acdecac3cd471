package com.midero.aBkManager.protocol;

/**
 * Adds a sequence number to a DataListRequest.
 */
public class SequencedPacket extends DataListRequest
    {
    public int startDate;
    public int sequence;

    public SequencedPacket (int type)
        {
        super (type);
        }
    }
