/*
 * Turns the raw byte stream into queued frames and then into Response2 objects. feed drives a
 * per-byte state machine through three stages: an optional header ended by a blank line, an 8-byte
 * frame header (type, flags, checksum, body length), and the body. A verified body goes straight
 * to decodeQueue; 0x11 frames instead go through decodeChunk, which reassembles numbered chunks in
 * inputQueue. receivePacket later takes a frame from decodeQueue, and parsePacket decodes it into
 * a Response2 according to its leading status code.
 */
package app.relay.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class PacketParser {
    // 0: http header, 1: frame header, 2: frame body
    byte state;
    int headerCount;
    int headerPos;
    int expectedLength;
    int bodyPos ;
    byte[] headerBuffer;
    byte[] frameHeader;
    byte[] bodyBuffer;
    PacketQueue decodeQueue;
    PacketQueue inputQueue;
    public PacketCipher cipher;

    /**
     * Starts in state 1, so the blank-line header stage runs only after setState(0).
     */
    public PacketParser() {
        state = 1;
        headerCount = 0;
        headerPos = 0;
        expectedLength = 0;
        bodyPos = 0;
        headerBuffer = new byte[512];
        frameHeader = new byte[8];
        bodyBuffer = new byte[71680];
        decodeQueue = new PacketQueue();
        inputQueue = new PacketQueue();
        cipher = new PacketCipher();
    }
    /**
     * The first two body bytes are a little-endian sequence number that must equal the count of
     * chunks already held, so chunks must arrive as 0, 1, 2 and so on. A gap, a body under 2
     * bytes, or a full inputQueue discards everything buffered and returns -1.
     */
    int decodeChunk(byte[] data, int dataLen, int encryptFlag) {
        int ret = 0;
        if (dataLen < 2) {
            inputQueue.clear();
            return -1;
        }
        int seqno = PacketCodec.unsigned(data[0])+PacketCodec.unsigned(data[1])*256;
        int len = dataLen - 2 ;
        if (seqno != inputQueue.usedCount()) {
            inputQueue.clear();
            return -1;
        }

        if (inputQueue.offer(data, 2, len, encryptFlag) < 0) {
            inputQueue.clear();
            return -1;
        }
        // Flag bit 4 marks the last chunk. All held payloads are joined in order into one
        // decodeQueue packet and its length is returned; earlier chunks return 0.
        if ((encryptFlag & 4) > 0) {
            ByteArrayOutputStream wbuffer = new ByteArrayOutputStream();
            DataPacket packet = new DataPacket();
            while (0 < inputQueue.poll(packet)) {
                wbuffer.write(packet.data, 0, packet.length());
            }
            inputQueue.clear();
            ret = decodeQueue.offerStream(wbuffer, encryptFlag);
        }
        return ret;
    }
    boolean feedHttpHeaderByte(byte data) {
        int i;
        if (headerPos >= 512)
            return false;

        headerBuffer[headerPos++] = data;
        i = headerPos;
        if (i <= 4) {
            return true;
        }

        // Compares only the last four bytes received, so the cost per byte stays constant. The
        // header is capped at 512 bytes, after which feeding fails.
        byte[] end_pattern = "\r\n\r\n".getBytes();
        byte tailbuf[] = new byte[end_pattern.length];

        System.arraycopy(headerBuffer, headerPos - tailbuf.length, tailbuf, 0, tailbuf.length);
        if (true == PacketCodec.prefixEquals(tailbuf, end_pattern, tailbuf.length)) {
            new String(headerBuffer);

            state = 1;
            Arrays.fill(headerBuffer, (byte) 0x00);
        }

        return true;
    }
    boolean feedFrameByte(byte data) {
        if (bodyPos >= 71680)
            return false;

        bodyBuffer[bodyPos++] = data;
        if (bodyPos != expectedLength)
            return true;

        if (!PacketCodec.verifyPacket(frameHeader, bodyBuffer, expectedLength))
            return false;

        int encryptFlag = PacketCodec.unsigned(frameHeader[1]);
        // A nonzero flag byte must have bit 1, 2 or 4 set: 8 alone is rejected, while 9 passes.
        if (encryptFlag != 0
                && (encryptFlag & 1) == 0
                && (encryptFlag & 2) == 0
                && (encryptFlag & 4) == 0)
            return false;

        int ret = 0;
        if (frameHeader[0] == 0x11)
            ret = decodeChunk(bodyBuffer, bodyPos, encryptFlag);
        else
            ret = decodeQueue.offer(bodyBuffer, 0, bodyPos, encryptFlag);

        if (ret < 0) {
            return false;
        }

        // Resetting here readies the parser for the next frame header. On any earlier false return
        // the counters stay as they are and feed reports -1.
        reset();
        return true;
    }
    boolean feedHeaderByte(byte data) {
        if (headerCount >= 8)
            return false;

        frameHeader[headerCount] = data;
        headerCount++;
        if (headerCount == 8) {
            state = 2;
            expectedLength = PacketCodec.readHeaderInt(frameHeader, 8);
            if (expectedLength > 71680)
                return false;
        }
        return true;
    }

    /**
     * After the status the layout is: major and minor version bytes, a length-prefixed title, a
     * 4-byte data length, then the data. The declared length must match the bytes left, otherwise
     * dataLength is set to 0. Flag bit 1 triggers inflation of the data.
     */
    void readPlainResponse(ByteArrayInputStream in, Response2 response) {
        response.status = 0;
        response.majorVersion = in.read();
        response.minorVersion = in.read();
        response.title = PacketCodec.readString(in);
        response.dataLength = (int)PacketCodec.readLong(in);

        int dataLength = in.available();
        if (response.dataLength != dataLength) {
            response.dataLength = 0;
            return;
        }

        for (int i = 0; i < dataLength; i++)
            response.data[i] = (byte) in.read();

        if ((response.flags & 1) > 0) {
            PacketCodec.inflateResponse(response);
        }

        response.capacity = response.data.length;
    }

    void readCompressedResponse(ByteArrayInputStream in, Response2 response) {
        // a 2-byte little-endian field precedes the header and is skipped
        response.status = 2;
        PacketCodec.readShort(in);

        response.majorVersion = in.read();
        response.minorVersion = in.read();
        response.title = PacketCodec.readString(in);
        response.body = PacketCodec.readString(in);
        response.dataLength = (int) PacketCodec.readLong(in);

        int dataLength = in.available();
        if (response.dataLength != dataLength) {
            response.dataLength = 0;
            return;
        }

        for (int i = 0; i < dataLength; i++)
            response.data[i] = (byte) in.read();

        // cipher.process runs before inflation because inflateResponse reads its input from
        // response.data.
        if ((response.flags & 2) > 0) {
            cipher.process(response.data, response.dataLength);
        }
        if ((response.flags & 1) > 0) {
            PacketCodec.inflateResponse(response);
        }

        response.capacity = response.data.length;
    }

    int receivePacket(DataPacket recvPacket, long timeout) {
        long startTime, diff;

        // With a positive timeout this spins without sleeping until a nonempty packet arrives, and
        // returns -3 once timeout milliseconds pass. Otherwise it polls once and returns 0 when
        // nothing is queued.
        if (timeout > 0) {
            startTime = System.currentTimeMillis();
            do {
                diff = System.currentTimeMillis() - startTime;
                if (diff > timeout)
                    return -3;
            } while (0 == decodeQueue.poll(recvPacket));
            if (recvPacket == null) {
                return 0;
            }

            return recvPacket.length();
        } else
            return decodeQueue.poll(recvPacket);
    }

    void reset() {
        state =  1;
        expectedLength = 0;
        bodyPos = 0;
        headerCount = 0;
        headerPos = 0;
    }
    /**
     * The status is the first little-endian short of the packet. The method always returns 0, so
     * callers learn the outcome from response.status and response.dataLength. An unknown status
     * leaves dataLength at 0.
     */
    public int parsePacket(DataPacket recvPacket, Response2 response) {

        response.dataLength = 0;
        ByteArrayInputStream in = new ByteArrayInputStream(recvPacket.data, 0, recvPacket.data.length);
        response.flags = recvPacket.flags;
        response.status = PacketCodec.readShort(in);
        switch(response.status) {
            case 10000:
            case 10003:
                readPlainResponse(in, response);
                break;

            case 10002:
                readCompressedResponse(in, response);
                break;

            case 10009:
                response.dataLength = 0;
                break;

            default:
                return 0;
        }

        return 0;

    }
    /**
     * Processes all len bytes in one call and returns len. It returns -1 as soon as any stage
     * rejects a byte, leaving the rest of data unconsumed.
     */
    int feed(byte[] data, int len) {
        for (int i = 0; i < len; i++) {
            byte codett = data[i];
            switch (this.state) {
                case 1:
                    if (!feedHeaderByte(codett))
                        return -1;
                    break;
                case 2:
                    if (!feedFrameByte(codett))
                        return -1;
                    break;
                case 0:
                    if (!feedHttpHeaderByte(codett))
                        return -1;
                    break;
            }
        }
        return len;
    }

    void setState(int state) {
        this.state = (byte)state;
    }
}
