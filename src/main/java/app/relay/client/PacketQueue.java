/*
 * A circular array of 200 DataPacket slots guarded by the instance lock. PacketParser uses it both
 * to collect numbered chunks and to hold complete frames. One slot always stays empty so that head
 * equals tail only when the queue is empty, which leaves room for 199 packets.
 */
package app.relay.client;

import app.log.RdLog;
import java.io.ByteArrayOutputStream;

class PacketQueue
{
    private static int DEFAULT_CAPACITY = 200;
    DataPacket[] slots;
    long capacity;
    int tail, head;
    public PacketQueue()
    {
        capacity = DEFAULT_CAPACITY;
        slots = new DataPacket[(int)capacity];
        head = tail = 0;
        capacity = DEFAULT_CAPACITY;
    }

    public long freeSpace()
    {
        synchronized(this) {
            if (tail >= head)
                return (capacity - (tail- head));
            else
                return (head - tail);
        }
    }
    /**
     * With capacity 200, head 190 and tail 5, the wrapped count is 200 - 185 = 15.
     */
    public long usedCount()
    {
        synchronized(this) {
            if (tail >= head)
                return (tail- head);
            else
                return (capacity-(head- tail));
        }
    }
    /**
     * Copies the head packet into the caller's object and returns its length, or 0 when the queue
     * is empty. A queued zero-length packet also returns 0.
     */
    public int poll(DataPacket packet) {
        synchronized(this) {
            if(tail == head) {
                return 0;
            }else {
                DataPacket p = slots[head];
                slots[head] = null;
                head++;
                if(head >= capacity)
                    head = 0;

                packet.copyFrom(p);
                return packet.data.length;
            }
        }
    }
    /**
     * Only the indices are reset; old slot references remain until they are overwritten.
     */
    public void clear()
    {
        synchronized(this) {
            head = 0;
            tail = 0;
        }
    }
    public int offerStream(ByteArrayOutputStream out, int flag)
    {
        DataPacket tmp = new DataPacket(out, flag);
        synchronized(this) {
            // freeSpace counts the reserved slot, so a value of 1 already means full, and -2 is
            // returned without storing anything.
            if (freeSpace() <= 1)
            {
                RdLog.error("RDLOG", "[PacketQueue][write]PacketBufer full "+freeSpace() + " " + tmp.data.length);
                return -2;
            }
            slots[tail] = null;
            slots[tail] = tmp;
            tail++;
            if(tail >= capacity)
                tail = 0;
        }
        return tmp.data.length;
    }
    int offer(byte[] buf, int offset, int length, int flag) {
        synchronized(this) {
            if (freeSpace() <= 1)
            {
                RdLog.error("RDLOG", "[PacketQueue][write]PacketBufer full "+freeSpace() + " " + length);
                return -2;
            }

            DataPacket tmp = new DataPacket(buf, offset, length, flag);
            synchronized(this) {
                slots[tail] = null;
                slots[tail] = tmp;
                tail++;
                if(tail >= capacity)
                    tail = 0;
            }
            return length;
        }
    }
}
