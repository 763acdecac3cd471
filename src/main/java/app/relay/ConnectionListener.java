/*
 * The first argument names the reporter, so an implementation checks source before reading status.
 */
package app.relay;

/**
 * Connection events of the quote link. RelayConnection reports (1, socket status),
 * AuthManager reports (3, 22) while the login waits and (3, 23) once it is done; the
 * request manager reports the download progress (done, total).
 */
public interface ConnectionListener {
    void onConnectionEvent(int source, int status);

    void onProgress(int done, int total);
}
