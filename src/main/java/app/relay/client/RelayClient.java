/*
 * Wraps one RelayConnection, keeps the setup values, and forwards status, send and receive calls
 * to it. configure or configureWithSsl must run before reconnect, because reconnect replaces the
 * connection and rebuilds it only from the stored fields. It keeps the last known PS address and
 * local port so callers can still read them after the old connection is dropped. Quote requests
 * are sent only while getStatus reports 2 and the current session grants the match code. Otherwise
 * they return 3, the same code used when no connection exists.
 */
package app.relay.client;

import android.content.Context;

import java.io.ByteArrayOutputStream;

import com.midero.aBkManager.AuthManager;
import app.relay.ConnectionListener;

public class RelayClient {
    private RelayConnection connection = null;
    private String key = null;
    private String nmHost = null;
    private int nmPort = 80;
    private int psPort = 443;
    private int psSslPort = 6214;
    private boolean useSsl = false;
    private String groupName = null;
    private String psIp = null;
    private int localPort = 0;
    private ConnectionListener listener = null;

    public RelayClient() {
        this.connection = new RelayConnection();
    }

    /**
     * Fails closed: with no AuthManager instance, or a logged-out session, nothing is sent. The
     * permission check runs only after the login check passes.
     */
    private boolean canSend(byte matchCode) {
        if (AuthManager.getInstance() == null) {
            return false;
        }
        if (true == AuthManager.getInstance().isLoggedIn() && AuthManager.getInstance().getCurrentSession().checkPermission(matchCode)) {
            return true;
        }
        return false;
    }

    /**
     * Payload is a 2-byte message code (10004 when nextPrice, else 10006), then the raw match code
     * byte, then the UTF-8 quote id. sendPacket frames it with flag 0 and queues it in the ring
     * buffer. It returns the framed length whether or not the queue accepted it.
     */
    private int sendRequest(byte matchCode, String quoteId, boolean nextPrice) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        int msgCode = nextPrice ? 10004 : 10006;
        PacketCodec.writeShort(bout, msgCode);
        bout.write(matchCode);
        PacketCodec.writeUtf8String(bout, quoteId);
        byte[] msg = bout.toByteArray();
        return this.connection.sendPacket(msg, msg.length, (byte) 0);
    }

    /**
     * Only stores values and passes them on. Nothing connects here, and the result is always 0.
     */
    public int configure(String key, String nmHost, int nmPort, String groupName, int psNoSslPort, int psSslPort) {
        this.key = key;
        this.nmHost = nmHost;
        this.nmPort = nmPort;
        this.groupName = groupName;
        this.psPort = psNoSslPort;
        this.psSslPort = psSslPort;
        this.connection.configure(nmHost, nmPort, groupName, key, psNoSslPort, psSslPort);
        return 0;
    }

    /**
     * The stored useSsl decides which configure variant reconnect replays on the fresh connection.
     */
    public int configureWithSsl(String key, String nmHost, int nmPort, String groupName, int psNoSslPort, int psSslPort, boolean useSsl) {
        this.key = key;
        this.nmHost = nmHost;
        this.nmPort = nmPort;
        this.groupName = groupName;
        this.psPort = psNoSslPort;
        this.psSslPort = psSslPort;
        this.useSsl = useSsl;
        this.connection.configureWithSsl(nmHost, nmPort, groupName, key, psNoSslPort, psSslPort, useSsl);
        return 0;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
        if (this.connection != null) {
            this.connection.setListener(listener);
        }
    }

    public int getStatus() {
        if (this.connection != null) {
            return this.connection.getStatus();
        }
        return 0;
    }

    public void close() {
        if (this.connection != null) {
            this.connection.closeAll();
        }
    }

    public int getHttpPort() {
        return this.nmPort;
    }

    /**
     * Caches the last nonzero value, so after the socket closes and the connection reports 0, the
     * earlier port is still returned.
     */
    public int getLocalPort() {
        if (this.connection.getLocalPort() != 0) {
            this.localPort = this.connection.getLocalPort();
        }
        return this.localPort;
    }

    public boolean isConnected() {
        if (this.connection != null) {
            return this.connection.isConnected();
        }
        return false;
    }

    /**
     * Saves psIp and the port before closeAll, then discards the old connection and builds a new
     * one with the same listener and settings. connectToNm runs the NM request, the PS connect and
     * the PS handshake on this thread. The returned isConnected therefore reflects that whole
     * attempt. The context needs no reapplying because RelayConnection holds it in a static field.
     */
    public boolean reconnect() {
        if (this.connection != null) {
            if (this.connection.getPsIp() != null) {
                this.psIp = this.connection.getPsIp();
            }
            if (this.connection.getLocalPort() != 0) {
                this.localPort = this.connection.getLocalPort();
            }
            this.connection.closeAll();
            this.connection = null;
        }
        this.connection = new RelayConnection();
        this.connection.setListener(this.listener);
        if (this.useSsl) {
            this.connection.configureWithSsl(this.nmHost, this.nmPort, this.groupName, this.key, this.psPort, this.psSslPort, this.useSsl);
        } else {
            this.connection.configure(this.nmHost, this.nmPort, this.groupName, this.key, this.psPort, this.psSslPort);
        }
        this.connection.connectToNm();
        return isConnected();
    }

    /**
     * 3 means there is no connection. The connection itself returns 8 unless it has reached its
     * final PS-connected state 5.
     */
    public int receiveMessage(Response2 result) {
        if (this.connection != null) {
            return this.connection.receiveMessage(result);
        }
        return 3;
    }

    public String getNmHost() {
        return this.nmHost;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public String getPsIp() {
        if (this.connection.getPsIp() != null) {
            this.psIp = this.connection.getPsIp();
        }
        return this.psIp;
    }

    public String getRealIp() {
        return this.connection.getRealIp();
    }

    public int sendData(byte funcCode, String accountNo, byte[] data, int size, boolean isEncrypted, boolean extendedCmd) {
        if (this.connection != null) {
            return this.connection.sendData(funcCode, accountNo, data, size, isEncrypted, extendedCmd);
        }
        return 3;
    }

    public void setContext(Context mContext) {
        if (this.connection != null && mContext != null) {
            this.connection.setContext(mContext.getApplicationContext());
        }
    }

    public int sendEncrypted(byte matchCode, String quoteId) {
        // Status 2 corresponds to connection state 2 or 5. Any other state, or a missing
        // permission, yields 3 without sending.
        if (2 == getStatus() && canSend(matchCode)) {
            return sendRequest(matchCode, quoteId, true);
        }
        return 3;
    }

    public int sendPlain(byte matchCode, String quoteId) {
        if (2 == getStatus() && canSend(matchCode)) {
            return sendRequest(matchCode, quoteId, false);
        }
        return 3;
    }
}
