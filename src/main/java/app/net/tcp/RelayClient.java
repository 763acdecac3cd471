/*
 * A reader thread inherited from TcpClient calls onFrame, which copies each data frame into the
 * received queue and blocks while the queue is over maxQueued. decodeResponse, on the caller's
 * thread, takes packets out and wakes the reader. received and receivedBytes are guarded by
 * locking received, and registrations by locking registrations. connect3 comes first, and stop2
 * ends the session and releases a blocked reader.
 */
package app.net.tcp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * The trade gateway client under MobClientWrapper: sends data to a channel and subject, keeps the
 * channel and subject registrations, and queues what arrives until decodeResponse takes it.
 * Methods return 1 or 0 on success and a client error code below 0, which MobClientWrapper maps.
 */
class RelayClient extends TcpClient {
	// connect failed (mapped to -1)
	static final int ERR_CONNECT = -158;
	// the caller's buffer is too small for the next packet (mapped to -4)
	static final int ERR_BUFFER = -170;
	// not connected (mapped to -11)
	static final int ERR_LINK = -11;

	private final LinkedList<Packet> received = new LinkedList<Packet>();
	/**
	 * The sum of the lengths of the packets in received, kept in step by onFrame and
	 * decodeResponse.
	 */
	private long receivedBytes = 0;
	// bytes that may wait in received before the reader stops reading
	private long maxQueued = 0x200000;
	private final HashMap<Integer, HashSet<String>> registrations = new HashMap<Integer, HashSet<String>>();

	/**
	 * Sets the receive queue size and the largest frame accepted. Returns 1.
	 */
	public int start3(long bufferSize, long chunkSize) {
		// maxFrame is read for every incoming frame, so a change here also affects a running
		// connection.
		maxQueued = bufferSize;
		maxFrame = chunkSize;
		return 1;
	}

	/**
	 * Opens a new connection, dropping any earlier one with its queue and registrations. Returns 1
	 * when connected. autoConnect has no effect: a lost connection is reported and the session
	 * above connects again.
	 */
	public int connect3(String host, int port, boolean autoConnect) {
		// Disconnecting first means the old reader finds its socket replaced and does not report a
		// loss for it.
		disconnect();
		synchronized (received) {
			received.clear();
			receivedBytes = 0;
		}
		synchronized (registrations) {
			registrations.clear();
		}
		return open(host, port) ? 1 : ERR_CONNECT;
	}

	/**
	 * Sends size bytes of data to subject dest on channel type. timeout, the two flags and
	 * retries have no effect: TCP delivers once and in order. Returns 0.
	 */
	public int sendPacket(byte[] data, int size, String dest, int type, int timeout, int flag1, int flag2, int retries) {
		return writeFrame(OP_DATA, type, dest, data, size) ? 0 : ERR_LINK;
	}

	/**
	 * Copies the oldest packet received into packet (data, length, info.flags = channel,
	 * info.text = subject) and returns its length; 0 when none waits. Once the connection is gone
	 * and the queue is empty it returns ERR_LINK.
	 */
	public int decodeResponse(Packet packet) {
		synchronized (received) {
			Packet head = received.peek();
			if (null == head)
				return isConnected() ? 0 : ERR_LINK;
			// A packet bigger than the caller's buffer stays at the head, so later packets wait
			// until a larger buffer is passed.
			if (head.length > packet.data.length)
				return ERR_BUFFER;
			received.remove();
			receivedBytes -= head.length;
			// Wakes a reader waiting in onFrame now that receivedBytes has dropped.
			received.notifyAll();
			System.arraycopy(head.data, 0, packet.data, 0, head.length);
			packet.length = head.length;
			packet.info.code = 0;
			packet.info.flags = head.info.flags;
			packet.info.text = head.info.text;
			return head.length;
		}
	}

	@Override
	protected void onFrame(int channel, String subject, byte[] data, int offset, int length) {
		if (0 == length)
			return;
		byte[] bytes = new byte[length];
		System.arraycopy(data, offset, bytes, 0, length);
		synchronized (received) {
			// waits while the queue is full, so the server is held back instead of data dropped
			while (isConnected() && receivedBytes > 0 && receivedBytes + length > maxQueued) {
				try {
					received.wait(100);
				} catch (InterruptedException e) {
					return;
				}
			}
			received.add(new Packet(0, channel, subject, bytes, length));
			receivedBytes += length;
		}
	}

	/**
	 * mode 1 registers value on channel key with the server, so data sent there reaches this
	 * client; mode 0 unregisters it. Returns 0.
	 */
	public int updateRegistration(int mode, int key, String value) {
		// The local set changes only after the frame was written. Any mode other than 1
		// unregisters, and a failed write returns ERR_LINK.
		if (!writeFrame(1 == mode ? OP_REGISTER : OP_UNREGISTER, key, value, null, 0))
			return ERR_LINK;
		synchronized (registrations) {
			HashSet<String> values = registrations.get(key);
			if (null == values) {
				values = new HashSet<String>();
				registrations.put(key, values);
			}
			if (1 == mode)
				values.add(value);
			else
				values.remove(value);
		}
		return 0;
	}

	/**
	 * The number of values registered on channel key.
	 */
	public int countPending(int key) {
		synchronized (registrations) {
			HashSet<String> values = registrations.get(key);
			// A channel whose values were all unregistered keeps an empty set and counts 0.
			return null == values ? 0 : values.size();
		}
	}

	/**
	 * Closes the connection and drops what was queued.
	 */
	public void stop2() {
		disconnect();
		synchronized (received) {
			received.clear();
			receivedBytes = 0;
			// Wakes a reader blocked in onFrame; its wait loop then ends because the connection is
			// gone.
			received.notifyAll();
		}
	}
}
