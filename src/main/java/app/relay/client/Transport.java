/*
 * Every call goes to one lazily created RelayClient held in a static field. init and
 * setConnectionListener store their values statically and also pass them to the client, so they
 * take effect whether called before or after it exists. connect and connectSecure record 0 or 1 in
 * result for getResult, and disconnect resets it to -1. release drops the client, so the next call
 * builds a new one with the stored context and listener.
 */
package app.relay.client;

import android.content.Context;

import app.relay.ConnectionListener;

/**
 * Static front over the one RelayClient of the quote link (name manager + push server).
 * Status values are those of RelayClient: 0 disconnected, 1 connecting, 2 connected; a send to
 * a missing client returns 3, a receive without a link returns 8.
 */
public class Transport {
    private static RelayClient client = null;
    private static Context context = null;
    private static ConnectionListener listener = null;
    private static int result = -1;

    /**
     * Synchronized so two threads cannot each create a client.
     */
    private static synchronized RelayClient getClient() {
        if (client == null) {
            client = new RelayClient();
            client.setContext(context);
            client.setListener(listener);
        }
        return client;
    }

    public static void init(Context ctx) {
        context = ctx;
        getClient().setContext(ctx);
    }

    public static void setConnectionListener(ConnectionListener l) {
        listener = l;
        getClient().setListener(l);
    }

    /**
     * Connects to the name manager, which hands over the push server; returns once the push
     * server answered or the attempt failed. getResult is 0 after a connected attempt.
     */
    public static int connect(String key, String nmHost, int nmPort, String groupName, int psPort, int psSslPort) {
        RelayClient c = getClient();
        c.configure(key, nmHost, nmPort, groupName, psPort, psSslPort);
        // Success needs both reconnect returning true and status 2 afterwards; anything else
        // records 1.
        result = c.reconnect() && c.getStatus() == 2 ? 0 : 1;
        return result;
    }

    public static int connectSecure(String key, String nmHost, int nmPort, String groupName, int psPort, int psSslPort, boolean useSsl) {
        RelayClient c = getClient();
        c.configureWithSsl(key, nmHost, nmPort, groupName, psPort, psSslPort, useSsl);
        result = c.reconnect() && c.getStatus() == 2 ? 0 : 1;
        return result;
    }

    public static int send(byte device, String name, byte[] data, int len, boolean encrypt, boolean extendedCmd) {
        return getClient().sendData(device, name, data, len, encrypt, extendedCmd);
    }

    public static int receive(Response2 response) {
        return getClient().receiveMessage(response);
    }

    public static int subscribe(byte market, String symbol) {
        return getClient().sendEncrypted(market, symbol);
    }

    public static int unsubscribe(byte market, String symbol) {
        return getClient().sendPlain(market, symbol);
    }

    public static int getResult() {
        return result;
    }

    public static int getState() {
        return getClient().getStatus();
    }

    public static String getNmHost() {
        return getClient().getNmHost();
    }

    public static int getNmPort() {
        return getClient().getHttpPort();
    }

    public static String getNmLabel() {
        return getClient().getGroupName();
    }

    public static String getPsHost() {
        return getClient().getPsIp();
    }

    public static int getPsPort() {
        return getClient().getLocalPort();
    }

    public static String getLocalIp() {
        return getClient().getRealIp();
    }

    public static void disconnect() {
        // -1 means no attempt since the last disconnect, as distinct from 1, a failed attempt.
        result = -1;
        if (client != null) {
            // The client object is kept, so a later connect reuses it.
            client.close();
        }
    }

    public static synchronized void release() {
        // Only the reference is dropped; the stored context and listener stay for the next client.
        client = null;
    }
}
