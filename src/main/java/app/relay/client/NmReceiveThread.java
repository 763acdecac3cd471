/*
 * Runs a thread that copies bytes from the session's nmInput stream into its channel until the run
 * flag clears, the session state becomes 0, the stream ends or feeding fails, then sets the
 * session state to 0.
 */
package app.relay.client;

import app.log.RdLog;

class NmReceiveThread extends Thread {
    RelayConnection session;
    byte[] data;
    boolean run ;
    int readLen ;

    NmReceiveThread(RelayConnection s) {
        run = false;
        readLen = 0;
        session = s;
        data = new byte[71680];
    }

    public void run() {
        RdLog.debug("RDLog", "NM Receive thread started");
        run = true;
        while (run && session.state != 0) {
            try {
                readLen = session.nmInput.read(data, 0, data.length);
                if (readLen > 0) {
                    if (session.channel.feed(data, readLen) < 0) {
                        RdLog.error("RDLOG", "[ClientConnect][NMDataReceiver run]ERR");
                        break;
                    } else {
                        // Adds each fed chunk's length to startTime; two 1024-byte reads raise it
                        // by 2048.
                        session.startTime += readLen;
                    }
                } else if (readLen == 0) {
                    // A zero-length read is not end of stream, so wait 100 ms and read again.
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        RdLog.logException("RDLog", e);
                        break;
                    }
                } else {
                    break;
                }
            } catch (Exception e) {
                // Logs only while run is still true, so clearing run before the read fails ends
                // the thread without a log entry.
                if (run)
                    RdLog.logException("RDLog", e);
                break;
            }
        }
        session.state = 0;
        RdLog.debug("RDLog", "NM Receive thread stopped");
    }
}
