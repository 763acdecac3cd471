package renvaTra.push;

import app.relay.ConnectionListener;

/**
 * Combined listener for push, news and connection events.
 */
public interface ListenerHub extends PushListener, NewsListener, ConnectionListener {

    void onReady();
    void onPaused();
    void onReleased();
}
