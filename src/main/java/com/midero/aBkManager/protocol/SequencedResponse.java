package com.midero.aBkManager.protocol;

/**
 * Reply to a type 36 SequencedPacket; dataServiceId and sequence pair it with its request.
 */
public class SequencedResponse extends DataListRequest {
    public byte dataServiceId;
    public int sequence;

    public SequencedResponse(int type) {
        super(type);
    }
}
