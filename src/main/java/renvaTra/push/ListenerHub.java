package renvaTra.push;

import app.relay.ConnectionListener;

/**
 * Combined listener for push, news and connection events.
 */
public interface ListenerHub extends PushListener, NewsListener, ConnectionListener {

    /** 5001: posted as each connect attempt starts. */
    default void onReady() {}
    /** 5003: the reconnect attempts ran out. */
    default void onPaused() {}
    /** 5002: posted once the connection is up after a login. */
    default void onReleased() {}

    /** 5450: relayed from ConnectionListener. */
    @Override
    default void onConnectionEvent(int source, int status) {}

    /** 5451: relayed from ConnectionListener. */
    @Override
    default void onProgress(int done, int total) {}
}
