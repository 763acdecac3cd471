/*
 * Fixed ring buffer of 2048 slots: put writes at tail and take reads at head, each under the
 * queue's own lock. A null slot marks free space, so the queue is full when head equals tail and
 * that slot holds a packet.
 */
package com.midero.aBkManager.protocol;

import com.midero.aBkManager.dataobj.market.RdDataManager;

// 將接收到而還未及處理的封包, 暫存入此Queue
public class PacketQueue
    {
    public BasePacket[] packets = null;
    public int head = 0;
    public int tail = 0;
    
    public PacketQueue ()
        {
        packets = new BasePacket[2048];
        for (int index = 0; index < 2048; index++)
            packets[index] = null;
        }

    public void put (BasePacket packet)
        {
        synchronized (this)
            {
            // After 2048 puts with no take, tail wraps to 0 and equals head while slot 0 is
            // filled, so the packet is not stored.
            if (head == tail && null != packets[tail])
                // 佇列已滿時, 捨棄新進封包
                return;
            
            // Flags pass through reverseAlias on the way in, so consumers see the base value and
            // not an alias.
            packet.flags = RdDataManager.getInstance ().reverseAlias (packet.flags);
            
            packets[tail] = packet;
            
            if (2048 == ++tail)
                tail = 0;
            }
        }
    
    public BasePacket take ()
        {
        synchronized (this)
            {
            // An empty queue has a null slot at head, so take returns null without moving head.
            BasePacket packet = packets[head];
            if (null != packet)
                {
                packet = packets[head];
                packets[head] = null;
                if (2048 == ++head)
                    head = 0;
                }
            
            return packet;
            }
        }

    }
