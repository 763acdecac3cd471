/*
 * Keeps a fixed 16384-byte circular queue of bytes. write appends a whole block or rejects it, and
 * read drains up to a requested count one byte at a time. Every method locks the instance, so one
 * producer thread and one consumer thread can share it. readPos equals writePos only when the
 * buffer is empty, so one byte always stays unused.
 */
package app.relay.client;

import app.log.RdLog;

public class ByteRingBuffer {
    private static int DEFAULT_CAPACITY = 16*1024;
    byte[] buffer;
    long capacity;
    int writePos;
    int readPos;

    public ByteRingBuffer() {
        capacity = DEFAULT_CAPACITY;
        buffer = new byte[(int)capacity];
        readPos = writePos = 0;
        capacity = DEFAULT_CAPACITY;
    }

    private int readByte() {
        synchronized(this) {
            if(readPos == writePos) {
                // empty buffer
                return -1;
            }else {
                int ret = buffer[readPos] & 0xFF;
                readPos += 1;
                if(readPos >= capacity)
                    readPos = 0;

                return ret;
            }
        }
    }
    /**
     * Counts free bytes including the reserved one: with readPos 100 and writePos 300 it returns
     * 16384 - 200 = 16184.
     */
    public long freeSpace() {
        synchronized(this) {
            if (writePos >= readPos)
                return (capacity - (writePos- readPos));
            else
                return (readPos - writePos);
        }
    }
    public int read(byte[] data, int len)
    {
        synchronized(this) {
            int i = 0;
            for (i = 0; i < len; i++) {
                int readByte = readByte();
                if (-1 == readByte) {
                    break;
                }
                data[i] = (byte)readByte;
            }
            return i;
        }
    }
    public synchronized int write(byte[] data, int len) {
        // Rejecting a len equal to the free space keeps writePos from catching up with readPos,
        // which would look like an empty buffer.
        if (freeSpace() <= len) {
            RdLog.error("RDLOG", "[Queue][write]Bufer full " + freeSpace() + " " + len);
            return -2;
        }

        synchronized(this) {
            // The strict > sends a block that ends exactly at the array end through the loop, so
            // writePos wraps to 0 instead of being left at capacity.
            if (capacity - writePos > len) {
                System.arraycopy(data, 0,buffer, writePos, len);
                writePos += len;
            }else {
                for (int i = 0; i < len; i++) {
                    buffer[writePos] = data[i];
                    writePos += 1;
                    if(writePos >= capacity)
                        writePos = 0;
                }
            }
        }
        return len;
    }
}
