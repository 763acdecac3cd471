/*
 * Moves outgoing bytes from session.packetSender to the session's psOutput stream, up to 71680
 * bytes per pass, and adds each written count to session.lastActivity. It runs only while
 * session.state is 5. An empty read sleeps 100 ms, and a negative read or a failed write while
 * running calls session.restart.
 */
package app.relay.client;

import app.log.RdLog;
import java.io.DataOutputStream;

class PsSendThread extends Thread {
    RelayConnection session;
    DataOutputStream output ;
    byte[] data;
    boolean run;
    int writeLen;

    PsSendThread(RelayConnection s) {
        run = false;
        output = null;
        data = new byte[71680];
        session = s;
        writeLen = 0;
        output = session.psOutput;
    }

    /**
     * run is cleared before restart, so a write failure noticed afterwards is neither logged nor
     * restarted again.
     */
    private void stopSending() {
        run = false;
        session.restart();
    }

    public void run() {
        RdLog.debug("RDLog", "PS Data sender thread started ");
        run = true;
        while (run) {
            // state 5: connected
            if (session.state != 5) {
                RdLog.debug("RDLog", "ps data sender break bcuz ps status is disconnected");
                break;
            }
            writeLen = session.packetSender.read(data, 71680);

            if (writeLen == 0) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    RdLog.logException("RDLog", e);
                    break;
                }
            } else if (writeLen >= 0) {
                try {
                    // output is taken from session.psOutput at construction, so later changes to
                    // that field are not seen by this thread.
                    if (output != null) {
                        output.write(data, 0, writeLen);
                        session.lastActivity += writeLen;
                    }
                } catch (Exception e) {
                    if (run) {
                        RdLog.debug("RDLog", "ps sender thread write " + writeLen + " of data error");
                        RdLog.logException("RDLog", e);
                        stopSending();
                    }
                    break;
                }
            } else {
                RdLog.debug("RDLog", "ps data sender read " + writeLen + " of data from queue");
                stopSending();
                break;
            }
        }

        RdLog.debug("RDLog", "PS Data sender thread stopped");
    }
}
