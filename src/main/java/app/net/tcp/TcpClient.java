/*
 * open connects with a timeout, publishes the socket and stream under the instance lock, and
 * starts one daemon reader thread per connection. writeFrame builds and sends frames from any
 * thread under the same lock. The reader loops until an I/O error, then closes the socket and
 * tells the listener only if that socket is still the current one. Subclasses override onFrame to
 * receive data.
 */
package app.net.tcp;

import app.log.RdLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One TCP connection to the trade gateway. Both sides send frames, all numbers little-endian:
 * u32 length of the rest | u8 op | u16 channel | u8 subject length | subject | data.
 * op 1 carries data to a channel and subject (from the server: to one the client registered),
 * op 2 registers a channel and subject with the server, op 3 unregisters it.
 */
class TcpClient {
	/**
	 * Told true after a connection opens and false when the reader finds the connection lost.
	 */
	public interface ConnectionListener {
		public void onConnectionChanged(boolean connected);
	}

	static final int OP_DATA = 1;
	static final int OP_REGISTER = 2;
	static final int OP_UNREGISTER = 3;
	private static final int CONNECT_TIMEOUT = 5000;

	private ConnectionListener listener = null;
	private Socket socket = null;
	private OutputStream out = null;
	private String host = "";
	private int port = 0;
	// the largest frame accepted from the server; a bigger one closes the connection
	protected long maxFrame = 0x40000;

	public void setListener(ConnectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Connects and starts the thread that reads frames and hands op-1 frames to onFrame.
	 */
	protected boolean open(String host, int port) {
		// The fields are set only after connecting succeeds, so a failed attempt leaves the
		// earlier state in place.
		final Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			s.setTcpNoDelay(true);
			synchronized (this) {
				this.socket = s;
				this.out = s.getOutputStream();
				this.host = host;
				this.port = port;
			}
		} catch (IOException e) {
			RdLog.error("RDLOG", "connect " + host + ":" + port + " failed: " + e);
			try {
				s.close();
			} catch (IOException e2) {
			}
			return false;
		}
		// The reader gets this socket rather than the field, so it can tell later whether it is
		// still current.
		Thread reader = new Thread("TcpClient " + host + ":" + port) {
			@Override
			public void run() {
				readFrames(s);
			}
		};
		// Daemon, so a blocked read never keeps the process alive.
		reader.setDaemon(true);
		reader.start();
		if (listener != null)
			listener.onConnectionChanged(true);
		return true;
	}

	private void readFrames(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] head = new byte[4];
			while (true) {
				in.readFully(head);
				int size = ByteUtil.readInt32(head, 0);
				// Rejects a length below the 4 header bytes (op, channel and subject length) or
				// above maxFrame before allocating the body.
				if (size < 4 || size > maxFrame)
					throw new IOException("bad frame length " + size);
				byte[] body = new byte[size];
				in.readFully(body);
				int subjectLength = body[3] & 0xff;
				if (4 + subjectLength > size)
					throw new IOException("bad subject length " + subjectLength);
				// Frames with other ops from the server are read and skipped.
				if (OP_DATA == body[0])
					onFrame(ByteUtil.readInt16(body, 1), ByteUtil.readString(body, 4, subjectLength),
							body, 4 + subjectLength, size - 4 - subjectLength);
			}
		} catch (IOException e) {
			boolean lost;
			synchronized (this) {
				// disconnect() clears socket first, so only a connection lost by itself is reported
				lost = (socket == s);
				if (lost)
					closeSocket();
			}
			if (lost) {
				RdLog.error("RDLOG", "connection lost: " + e);
				if (listener != null)
					listener.onConnectionChanged(false);
			}
		}
	}

	/**
	 * Called on the reader thread for each data frame.
	 */
	protected void onFrame(int channel, String subject, byte[] data, int offset, int length) {
	}

	/**
	 * Sends one frame. Returns false when not connected or the write fails.
	 */
	protected synchronized boolean writeFrame(int op, int channel, String subject, byte[] data, int size) {
		// out is null before open and after closeSocket.
		if (null == out)
			return false;
		byte[] subjectBytes = subject.getBytes();
		// Example: subject AB and 3 data bytes make a 13-byte frame whose length field is 9. The
		// reader then reads 9 bytes, finds subject length 2, and hands on data from body offset 6
		// with length 3.
		byte[] frame = new byte[8 + subjectBytes.length + size];
		ByteUtil.writeInt32(frame, 0, frame.length - 4);
		frame[4] = (byte) op;
		ByteUtil.writeInt16(frame, 5, channel);
		frame[7] = (byte) subjectBytes.length;
		System.arraycopy(subjectBytes, 0, frame, 8, subjectBytes.length);
		if (size > 0)
			System.arraycopy(data, 0, frame, 8 + subjectBytes.length, size);
		try {
			// Because the method is synchronized, frames from two threads never interleave on the
			// stream.
			out.write(frame);
			out.flush();
			return true;
		} catch (IOException e) {
			RdLog.error("RDLOG", "send failed: " + e);
			return false;
		}
	}

	private void closeSocket() {
		if (null != socket) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
		// Once socket is null, a reader still blocked on the old socket sees it is no longer
		// current and stays silent.
		socket = null;
		out = null;
	}

	/**
	 * Closes the connection without telling the listener; the caller knows.
	 */
	public synchronized void disconnect() {
		closeSocket();
	}

	public synchronized boolean isConnected() {
		return null != socket;
	}

	/**
	 * The local port of the connection, or 0 without one.
	 */
	public synchronized int getLocalPort() {
		return null != socket ? socket.getLocalPort() : 0;
	}

	public synchronized String getStatusText() {
		return null != socket ? host + ":" + port : "";
	}
}
