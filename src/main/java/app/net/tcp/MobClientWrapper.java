/*
 * Sits in front of a RelayClient, checks arguments, forwards calls and turns the client's negative
 * status codes into its own set through mapErrorCode. init must run first because it creates the
 * client. Until then, calls that need the client return -11, false, empty text or 123456789, or do
 * nothing. Connection changes from the client go to the registered ConnectionListener.
 */
package app.net.tcp;

import app.log.RdLog;

class MobClientWrapper {
	public interface ConnectionListener {
		public void onStateChanged(boolean connected);
	}
	
	private ConnectionListener listener;
	
	private TcpClient.ConnectionListener clientListener = new TcpClient.ConnectionListener() {
		@Override
		public void onConnectionChanged(boolean connected) {
			// A null listener drops the event, and connected is reported only when a client
			// exists.
			if (listener != null)
				listener.onStateChanged(connected && client != null);
		}
    };
    
    // client
    private RelayClient	client = null;
    
    // maps client error codes to the wrapper's error codes
    private int mapErrorCode(int nErrorCode) {
    	// Unlisted codes fall back to -11; for example -170 maps to -4 and -565 maps to -25.
    	switch (nErrorCode)
    	{
    	case -181:
    	case -158:
    		return -1;
    		
    	case -172:
    	case -170:
    		return -4;
    		
    	case -176:
    		return -8;
    		
    	case -565:
    	case -177:
    		return -25;
    		
    	case -564:
    		return -20;
    	}
    	
    	return -11;
    }
    
    public int login(String szAccount, int nServer, boolean bAutoConnect) {
        int err = 0;
        if (null != client) {
            int status = client.connect3(szAccount, nServer, bAutoConnect);
            // connect3 signals success with 1, not 0.
            if (1 == status)
                err = 0;
            else
            	err = mapErrorCode(status);
        }
        else
            err = -11;
        return  err;
    }
	
	public void close() {
		if (null != client)
			client.stop2();
	}
	
	public void disconnect() {
		if (client != null)
			client.disconnect();
	}
	
	public String getServerInfo() {
		return client != null ? client.getStatusText() : "";
	}
	
	public int getStatus() {
		return client != null ? client.getLocalPort() : 123456789;
	}
	
	public boolean init(long keepalive, long reports) {
		// A second init reuses the client, registers the listener again and calls start3 again.
		if (null == client)
			client = new RelayClient();
        client.setListener(clientListener);
        int result = client.start3(keepalive, reports);
        return 1 == result;
	}
	
	public int sendData(int type, String dest, byte[] data, int size, int retries, int timeout) {
		// The checks run in order, so an empty dest with oversize data gets -2, not -5, and the
		// missing-client check comes last.
		if (dest.length() > 255 || dest.length() <= 0)
			return -2;
		
		if(size > 1200 || size <= 0)
			return -5;
		if(retries > 255 || retries < 0)
			return -10;
		if(null == client)
			return -11;
		int status = client.sendPacket(data, size, dest, type, timeout, 1, 0, retries);
		// Any non-negative status from the client is reported as 0.
		if (status < 0)
			return mapErrorCode(status);
		else
			return  0;
	}
	
	public int sendPacket(Packet packet) {
		int err = 0;
		if (null == client)
			return -11;
		err = client.decodeResponse(packet);
		// Unlike the other senders, a non-negative result is passed back unchanged.
		if (err < 0)
			return  mapErrorCode(err);
		return err;
	}
	
	public int setAccountData(int nKey, String data) {
		if(null == client)
		{
			RdLog.error("###", "null == m_MOBClient");
			return -11;
		}
		int num = 0;
		num = client.countPending(nKey);
		// Fails with -15 once the pending count for this key reaches 4096: 4095 pending passes,
		// 4096 does not.
		if(1 + num > 4096)
			return -15;
		if(data.length() > 255 || 0 >= data.length())
			return -2;
		
		// Differs from setDeviceData only in the first argument, 1 instead of 0, and in the
		// pending-count check above.
		int nErrorCode = client.updateRegistration(1, nKey, data);	
		if (nErrorCode < 0)
			return mapErrorCode(nErrorCode);
		else
			return  0;
	}
	
	public int setDeviceData(int nKey, String data) {
		if(null == client)
			return -11;
		if(data.length() > 255 || 0 >= data.length())
			return -2;

		int nErrorCode = client.updateRegistration(0, nKey, data);		
		if (nErrorCode < 0)
			return mapErrorCode(nErrorCode);
		else
			return  0;
	}

    public boolean isConnected() {
    	return client != null ? client.isConnected() : false;
    }

	public void setListener(ConnectionListener listener) {
		this.listener = listener;
	}
}
