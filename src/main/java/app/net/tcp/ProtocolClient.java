/*
 * Splits outgoing payloads into numbered fragments with a 5-byte header and reassembles incoming
 * ones through a PacketAssembler. initWithMac parses a 12-digit hex address and seeds the first
 * two header bytes from it before configure runs. sendFragmented then writes a request id and a
 * sequence byte into that same buffer for each send. receive first drains any packet already
 * assembled, then dispatches packets until one completes.
 */
package app.net.tcp;

import app.log.RdLog;

class ProtocolClient extends DspSession {
	private Packet packet = null;
    private byte[] m_bMAC = null;
    
    private PacketAssembler codec = null;
    
    public ProtocolClient() {
        packet = new Packet(1200);
        m_bMAC = new byte[6];
        requestId = 0;
        codec = new PacketAssembler();
    }

    public boolean initWithMac(long keepalive, long reports, String mac) {
        for (int i = 0; i < 6; i++)
            m_bMAC[i] = (byte)Long.parseLong(mac.substring(2 * i, 2 * i + 2), 16);
        // Header bytes 0 and 1 take the first and last address bytes; sendFragmented writes only
        // bytes 2 to 4 and the payload, so these two persist across sends.
        packet.data[0] = m_bMAC[0];
        packet.data[1] = m_bMAC[5];
        return configure(keepalive, reports, mac);
    }

    public int receive(Packet responseData) {
        int size = 0;
        int status = 0;
        int times = 0;

        status = codec.pollIfAny(responseData);
        // A nonzero status means a packet was already complete, so no dispatch is needed.
        if (0 != status)
            return status;

        times = 0;
        do {
            status = super.dispatchPacket(responseData);
            responseData.length = status;
            // A positive status is a packet length. The loop stops at the first completed packet,
            // or after 1024 partial ones with size left at 0.
            if (status > 0) {
                if (1 == codec.addPacket(responseData)) {
                    size = codec.pollPacket(responseData);
                    break;
                }
                times++;
            }
            else {
                // length was just set to status, so every non-positive status comes back
                // unchanged; only -27 is also logged.
                if (-11 == status)
                    size = -11;
                else if (-27 == status)
                {
                    size = status;
                    RdLog.debug("RDTest", "FR_ERR_SERVICE_RESET:" + responseData.info.text);
                }
                else
                    size = responseData.length;
                break;
            }
        } while (times < 1024);
        return size;
    }

    private byte bS;
    private int requestId = 0;
    private static final int READY_REPEAT_NUM = 10;

    public int sendFragmented(int type, int key, String dest, byte[] data, int size) {
        int status = 0;
        int nextlen = 0;
        int times = 0;
        int offset = 0;
        boolean bFinished = false;
        // status returned while the service is not ready yet
        int nServiceReady = -20;
        bS = 1;
        // room left in the packet after the 5-byte header
        int nBuffSize = 1195;
        
        requestId++;
        // Header bytes 2 and 3 carry the request id, which goes up by one per call and wraps
        // within 16 bits.
        ByteUtil.writeInt16(packet.data, 2, requestId);
        if (nBuffSize >= size) {
            // The single-packet case writes -127, that is 0x81: sequence 1 with the top bit set to
            // mark the last fragment.
            bS = -127;
            packet.data[4] = bS;
            System.arraycopy(data, 0, packet.data, 5, size);
            packet.length = size + 5;
            times = 0;
            // Retries up to 10 times, 200 ms apart, only while sendData reports -20.
            while (READY_REPEAT_NUM > times) {
                status = sendData(type, key, dest, packet.data, packet.length, 16, 2);
                if (nServiceReady == status) {
                    times++;
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ex) {
                    }
                }
                else if (0 != status)
                    return status;
                else
                    return 0;
            }
            return 0;
        }

        // In the fragment case, each packet carries nBuffSize payload bytes after the header. For
        // example, size 3000 sends 1195, 1195 and 610 bytes, with sequence bytes 1, 2 and 0x83.
        System.arraycopy(data, 0, packet.data, 5, nBuffSize);
        while (!bFinished) {
            // Brings the sequence back to 0 after 127, so it never sets the last-fragment bit by
            // itself.
            bS = (byte) (bS % 128);
            size -= nBuffSize;
            packet.data[4] = bS;
            if (0 == size) {
                packet.data[4] |= (byte) 128;
                bFinished = true;
            }

            times = 0;
            while (READY_REPEAT_NUM > times) {
                status = sendData(type, key, dest, packet.data, nBuffSize + 5, 16, 2);
                if (nServiceReady == status) {
                    times++;
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ex) {
                    }
                }
                else if (0 != status)
                    return status;
                else
                    break;
            }
            // Ten -20 replies in a row end the send with -20.
            if (READY_REPEAT_NUM == times)
                return status;
            
            // The final fragment has gone, so nothing more is copied.
            if (bFinished)
                break;
            
            offset += nBuffSize;
            bS++;

            if (nBuffSize < size)
                nextlen = nBuffSize;
            else
                nextlen = size;
            System.arraycopy(data, offset, packet.data, 5, nextlen);
            nBuffSize = nextlen;
        }
        
        
        return 0;
    }
}
