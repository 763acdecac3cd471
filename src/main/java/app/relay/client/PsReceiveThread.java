/*
 * Reads from the session's psInput stream, which is captured when the thread is built, and passes
 * each chunk to session.channel.feed while adding the byte count to session.startTime. A negative
 * read, or an exception while still running, calls session.restart. A feed error, session.state 3,
 * or an interrupted sleep ends the loop without a restart.
 */
package app.relay.client;

import app.log.RdLog;
import java.io.DataInputStream;

class PsReceiveThread extends Thread {
    RelayConnection session;
    DataInputStream input ;
    byte[] data;
    boolean run ;
    int readLen ;

    PsReceiveThread(RelayConnection s) {
        input = null;
        readLen = 0;
        run = false;
        session = s;
        data = new byte[71680];
        input = session.psInput;
    }

    /**
     * run is cleared before session.restart, so a later failure that is checked against run does
     * not call restart again.
     */
    private void stopReceiving() {
        run = false;
        session.restart();
    }

    public void run() {
        RdLog.debug("RDLog", "PS Data Receiver thread started");
        int counter = 0;
        run = true;
        while (run) {
            // state 3: disconnected
            if (session.state == 3) {
                RdLog.debug("RDLog", "ps data receiver break bcuz ps status is disconnected");
                break;
            }

            try {
                readLen = input.read(data, 0, data.length);
                if (readLen > 0) {
                    if (session.channel.feed(data, readLen) < 0) {
                        RdLog.debug("RDLog", "ps receiver set data error");
                        break;
                    }
                    counter++;
                    // After every 200 successful reads the thread pauses 100 ms, so a steady
                    // stream still yields the CPU from time to time.
                    if (counter == 200) {
                        try {
                            Thread.sleep(100);
                            counter = 0;
                        } catch (Exception e) {
                            RdLog.logException("RDLog", e);
                            break;
                        }
                    }

                    session.startTime += readLen;
                } else if (readLen == 0) {
                    try {
                        Thread.sleep(150);
                    } catch (Exception e) {
                        RdLog.logException("RDLog", e);
                        break;
                    }
                } else if (run) {
                    RdLog.debug("RDLog", "ps receiver recv len < 0 error");
                    stopReceiving();
                    break;
                }
            } catch (Exception e) {
                // When run is already false the exception is treated as shutdown: it is neither
                // logged nor followed by a restart.
                if (run) {
                    stopReceiving();
                    RdLog.logException("RDLog", e);
                }
                break;
            }
        }

        RdLog.debug("RDLog", "PS Data Receiver thread stopped");
    }
}
