/*
 * Runs the client side of a market-quote connection. init works out a node name and user id from
 * the market and product types, sets up the shared singletons and starts a receive thread. The
 * request methods each build a typed packet and enqueue it on the protocol RequestManager. Most
 * per-symbol getters look up a SymbolManager by subtype and code and delegate to it.
 * PacketReceiver polls Transport, tracks the connected flag, passes raw data to the
 * PacketProcessor and switches RequestManager activity on connect and on loss; packets given to
 * onPacket are buffered for getLastPacket. Call init before connectQuoteServer or any request, and
 * call uninit to stop the thread and release the singletons.
 */
package com.midero.aBkManager;

import android.content.Context;
import android.text.TextUtils;

import app.log.RdLog;
import com.midero.aBkManager.dataobj.OrderState;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.dataobj.market.RdDataManager;
import com.midero.aBkManager.dataobj.symbolcache.SymbolDatabaseManager;
import com.midero.aBkManager.parser.PacketDecoder;
import com.midero.aBkManager.protocol.BasePacket;
import com.midero.aBkManager.protocol.CategoryListPacket;
import com.midero.aBkManager.protocol.CodeListPacket;
import com.midero.aBkManager.protocol.EmptyPacket;
import com.midero.aBkManager.protocol.IntListRequest;
import com.midero.aBkManager.protocol.PacketQueue;
import com.midero.aBkManager.protocol.RequestManager;
import com.midero.aBkManager.protocol.StringListPacket;
import com.midero.aBkManager.protocol.StringListPushRequest;
import com.midero.aBkManager.protocol.SymbolListPacket;
import com.midero.aBkManager.protocol.SymbolRequest;
import com.midero.aBkManager.protocol.VersionPacket;
import com.midero.aBkManager.subscription.ReadyTracker;
import com.midero.aBkManager.subscription.RecordCache;
import com.midero.aBkManager.subscription.SymbolManager;
import com.midero.aBkManager.symbol.MinuteData;
import com.midero.aBkManager.symbol.PeriodSeries;
import com.midero.aBkManager.symbol.SymbolDetailCache;
import com.midero.aBkManager.symbol.BestQuoteCache;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.midero.aBkManager.symbol.SymbolQuoteTable;
import com.midero.aBkManager.symbol.TickPriceVolumeData;
import com.midero.aBkManager.symbol.TimeRecord;
import com.midero.aBkManager.symbol.TimeStamp;
import app.relay.ConnectionListener;
import app.relay.client.Transport;
import app.relay.client.Response2;
import renvaTra.SettingsStore;

import java.util.ArrayList;

/**
 * Implements both callback interfaces so that init can register this object with the package-level
 * RequestManager, which then reaches onProgress and onPacket.
 */
class AbkManagerImpl implements SymbolListener, com.midero.aBkManager.RequestManager.ProgressCallback {
  /**
   * Set by init; connectQuoteServer reads the settings store through it, so init must run first.
   */
  private Context context = null;
  private Thread receiveThread = null;
  /**
   * uninit sets this to null, after which onPacket drops packets and getLastPacket returns null.
   */
  private PacketQueue requestQueue = new PacketQueue();
  /**
   * The receive thread sets this to true when it starts, and uninit sets it to false. It is
   * checked only between inner read loops, so the thread stops after its current burst and one 5
   * ms sleep.
   */
  private boolean running = true;

  /**
   * Written only by the receive thread. A false-to-true change starts onPsConnected, and status 8
   * while true runs the disconnect cleanup once.
   */
  private boolean connected = false;
  /**
   * Set by init to the node-code prefix plus login_http and passed as the first argument to
   * Transport.connect. The local variable with the same name in connectQuoteServer holds a
   * different value.
   */
  private String nodeName = null;
  private String userId = null;
  private String productId = null;
  /**
   * Holds the last value computed by resolveNodeCode and is exposed by getNodeCode; it stays null
   * until init runs.
   */
  private String symbolCode = null;
  /**
   * The login id exactly as given to init, without the node-code prefix that userId carries.
   */
  private String rawUserId = null;
  private String dataDir = "";

  private PacketProcessor packetHandler = null;
  private ConnectionListener listener = null;

  /**
   * Runs on its own short-lived thread, started by the receiver on the first data after a
   * disconnect, so these calls do not hold up reading. It marks the request manager active and
   * calls stopAll on the record cache; any failure is only logged.
   */
  private void onPsConnected() {
    try {
      RequestManager.getInstance().setActive(true);
      RecordCache.getInstance().stopAll();
    } catch (Exception e) {
      RdLog.logException("RDLog:", e);
    }
  }

  /**
   * null, "" and "   " all give true, while " a " gives false. The text-keyed send methods use
   * this to drop a request without any signal.
   */
  private boolean isBlank(String value) {
    if (value == null) return true;
    return true == TextUtils.isEmpty(value.trim());
  }

  /**
   * RdDataManager maps the subtype and code to a record key, and -1 means there is none. The
   * resulting null makes each per-symbol getter below return null, 0 or false.
   */
  private SymbolManager getSessionObj(byte subType, String code) {
    byte priorityCode = RdDataManager.getInstance().getPriorityCode(subType, code);
    if (-1 == priorityCode) {
      return null;
    } else {
      return RecordCache.getInstance().getRecord(priorityCode);
    }
  }

  /**
   * Also writes the symbolCode field, so getNodeCode reports whatever this last computed. Any
   * market type not listed gives "", and so does market 3 with a product other than 4 or 5.
   * Example: (3, 5) gives "M999M4", (4, any) gives "F03000", and (12, 5) gives "".
   */
  private String resolveNodeCode(int market_type, int product_type) {
    symbolCode = "";

    // The product type is consulted only for market 3; every other market maps on its own.
    if (market_type == 3) {
      if (product_type == 5) {
        symbolCode = "M999M4";
      } else if (product_type == 4) {
        symbolCode = "M999M3";
      }
    } else if (market_type == 4) {
      symbolCode = "F03000";
    } else if (market_type == 7) {
      symbolCode = "F123M4";
    } else if (market_type == 8) {
      symbolCode = "F856M4";
    } else if (market_type == 9) {
      symbolCode = "";
    } else if (market_type == 10) {
      symbolCode = "F645M4";
    } else if (market_type == 17) {
      symbolCode = "F648M4";
    } else if (market_type == 11) {
      symbolCode = "M999M3";
    } else if (market_type == 15) {
      symbolCode = "M99501";
    } else if (market_type == 16) {
      symbolCode = "M996M4";
    } else if (market_type == 18) {
      symbolCode = "F888M8";
    } else if (market_type == 19) {
      symbolCode = "F88811";
    } else if (market_type == 33) {
      symbolCode = "F888M6";
    } else if (market_type == 20) {
      symbolCode = "F560M4";
    } else if (market_type == 21) {
      symbolCode = "M993M4";
    } else if (market_type == 22) {
      symbolCode = "F888M4";
    } else if (market_type == 23) {
      symbolCode = "F88814";
    } else if (market_type == 24) {
      symbolCode = "M075M4";
    } else if (market_type == 28) {
      symbolCode = "S020M4";
    } else if (market_type == 26) {
      symbolCode = "M061M4";
    } else if (market_type == 27) {
      symbolCode = "M991M4";
    } else if (market_type == 29) {
      symbolCode = "M999M4";
    } else if (market_type == 30) {
      symbolCode = "F029M4";
    } else if (market_type == 31) {
      symbolCode = "S646M4";
    } else if (market_type == 32) {
      symbolCode = "F008M4";
    }

    return symbolCode;
  }

  /**
   * Builds a new list with every id passed through PacketDecoder.mapRawCode, in the same order. An empty
   * input gives an empty list, and a null input throws.
   */
  private ArrayList<Integer> convertIds(ArrayList<Integer> ids) {
    ArrayList<Integer> values = new ArrayList<>();
    for (int i = 0; i < ids.size(); i++) {
      values.add(PacketDecoder.mapRawCode(ids.get(i)));
    }
    return values;
  }

  /**
   * Any value other than 4, 5 or 6 gives null, which init stores as productId and passes to
   * RequestManager.init.
   */
  private String productSuffix(int value) {
    switch (value) {
      case 4:
        return "AW";
      case 5:
        return "AS";
      case 6:
        return "TV";
      default:
        return null;
    }
  }

  /**
   * Example: base "user1" with market 4 gives "F03000user1", and an unmatched market gives "user1"
   * unchanged. It also updates symbolCode as a side effect.
   */
  private String buildNodeName(String base, int market_type, int product_type) {
    return resolveNodeCode(market_type, product_type) + base;
  }

  /**
   * Body of the receive thread. It alternates bursts of Transport.receive polling with 5 ms sleeps
   * until running is false or the sleep throws.
   */
  class PacketReceiver implements Runnable {
    @Override
    public void run() {
      final String _mod_ = "RDLog";
      // One Response2 is reused for every poll; handlePacket runs synchronously, so it reads the
      // data before the next receive overwrites it.
      Response2 response2 = new Response2();
      running = true;
      RdLog.info(_mod_, "RecvPacket runner started");
      while (running) {
        // Counts idle polls and handled packets together and is reset on each outer pass. Example:
        // after 2000 such polls in a row the burst ends and the thread sleeps 5 ms.
        int idleCount = 0;
        // keep reading while idle or packets arrive; otherwise pause briefly
        while (idleCount < 2000) {
          int stat = Transport.receive(response2);

          // Status 8 is handled as a lost connection. The cleanup runs only on the
          // connected-to-disconnected change, so repeated 8s do not call refreshAll again, but
          // every 8 still ends the burst.
          if (8 == stat) {
            if (connected) {
              connected = false;
              try {
                RecordCache.getInstance().refreshAll();
                RequestManager.getInstance().setActive(connected);
                RdLog.info(_mod_, "connect to ps is dead ");
              } catch (Exception e) {
                RdLog.logException("RDLog:", e);
              }
            }
            break;
          } else if (3 == stat) {
            ++idleCount;
            continue;
          }

          // Any other status means the link is up. The first one after a disconnect starts
          // onPsConnected on a separate thread.
          if (false == connected) {
            RdLog.info(_mod_, "connected to ps");

            new Thread(new Runnable() {
              @Override
              public void run() {
                onPsConnected();
              }
            }).start();
          }
          // Set after the check above, so onPsConnected is started only once per reconnect.
          connected = true;

          // A handler exception is logged and falls through to the break, so one bad packet costs
          // a 5 ms pause but does not end the thread.
          if ((0 < response2.dataLength) && (null != response2.data)) {
            try {
              packetHandler.handlePacket(response2.data, response2.dataLength);
              ++idleCount;
              continue;
            } catch (Exception e) {
              RdLog.logException("RDLog:", e);
            }
          }
          // Reached for a status other than 3 or 8 with no data, or after a handler failure.
          break;
        }
        // An interrupt or any other exception from sleep leaves the outer loop and ends the thread
        // even while running is still true.
        try {
          Thread.sleep(5);
        } catch (Exception e) {
          RdLog.logException("RDLog:", e);
          break;
        }
      }
      RdLog.info(_mod_, "RecvPacket runner stopped");
    }
  }

  /**
   * Delegates to RecordCache.startAll; exceptions are logged and not rethrown.
   */
  public void stopStreams() {
    try {
      RecordCache.getInstance().startAll();
    } catch (Exception e) {
      RdLog.logException("RDLog:", e);
    }
  }

  /**
   * Returns true without asking the transport when no AuthManager instance exists or its state is
   * 3. Otherwise it is true only when Transport.getResult() is 0.
   */
  public boolean isReady() {
    if (AuthManager.getInstance() == null
        || AuthManager.getInstance().getState() == 3) {
      return true;
    } else {
      return Transport.getResult() == 0;
    }
  }

  /**
   * Returns false only when no SymbolManager matches; otherwise it passes the code to that
   * manager's subscribe method and returns true.
   */
  public boolean unsubscribeQuote(byte subType, String code) {
    SymbolManager ss = getSessionObj(subType, code);
    if (null != ss) {
      ss.subscribe(code);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Type 0x38 (56) packet carrying the major number, minor number and revision text.
   */
  public void sendRequest(int major, int minor, String revision) {
    VersionPacket cmd = new VersionPacket(0x38);
    cmd.majorVersion = major;
    cmd.minorVersion = minor;
    cmd.versionName = revision;
    RequestManager.getInstance().enqueue(cmd);
  }

  /**
   * Chooses a host string, node name and ports by serverType, then connects through the plain or
   * secure transport call. The first argument is always the nodeName field built in init.
   */
  public void connectQuoteServer(int serverType, int port) {
    // msg carries the host string. The local nodeName carries the server node name and hides the
    // field of the same name.
    String msg = "";
    String nodeName = "";
    // Default ports are serverPort 443 and backupPort 6214. The port argument is kept unless a
    // case overrides it.
    int serverPort = 443;
    int backupPort = 6214;
    boolean useHttpConnection = false;

    // A quote host set in the settings (a local server) replaces the site table; name manager
    // and push server then share its port.
    SettingsStore store = SettingsStore.getInstance(context);
    if (!TextUtils.isEmpty(store.getQuoteHost())) {
      // Setting -1 makes the switch fall to default, so the settings host, the settings port and
      // "PS" are kept as they are.
      serverType = -1;
      msg = store.getQuoteHost();
      // All three ports take the single port from the settings.
      port = serverPort = backupPort = store.getQuotePort();
      nodeName = "PS";
    }

    // Each case sets both the host string and the node name. An unknown type leaves both as ""
    // (unless the settings supplied them), and they are passed on unchanged.
    switch (serverType) {
      case 500:
        msg = String.format("%s10.%s7.1%s.1%s9", "2", "6", "4", "9");
        nodeName = String.format("%sC-C-L%s-%sS", "D", "AN", "P");
        break;

      case 501:
        msg = String.format("1%s2.%s8.4%s.2%s5", "9", "16", "2", "3");
        nodeName = String.format("%sS-%sD-C%sS", "P", "R", "P");
        break;

      case 503:
        msg = String.format("%s10.%s7.1%s.1%s5", "2", "6", "4", "3");
        nodeName = String.format("%sQ202-%sS", "D", "P");
        // Only case 503 and case 24 move serverPort off 443.
        serverPort = 6214;
        break;

      case 0:
        msg = String.format("%s10.%s7.1%s.13%s", "2", "6", "4", "3");
        nodeName = String.format("%sS", "P");
        break;

      case 1:
        msg = String.format("%s10.%s7.1%s.1%s2", "2", "6", "4", "7");
        nodeName = String.format("%sQ201-%sS", "D", "P");
        break;

      case 2:
        msg = String.format("%s10.%s7.1%s.19%s", "2", "6", "4", "3");
        nodeName = String.format("%sS", "P");
        break;

      case 3:
        msg = String.format("i%so%sf%s.m%sga%sim%s.%som.%sw", "w", "w", "1", "e", "t", "e", "c", "t");
        nodeName = String.format("%sPM-%sS", "G", "P");
        break;

      case 4:
        msg = String.format("c%sb%s1.%se%sat%sme.%som.%sw", "h", "f", "m", "g", "i", "c", "t");
        nodeName = String.format("%sPM-%sS", "G", "P");
        break;

      case 5:
        msg = String.format("%sw%sw%su%sn%sh%sn.m%sg%st%sm%s.c%sm.%sw", "i", "o", "y", "a", "c", "a", "e", "a", "i", "e", "o", "t");
        nodeName = String.format("%sP02-%sS", "T", "P");
        break;

      case 6:
        msg = String.format("%s02.3%s.1%s7.%s30", "2", "9", "0", "1");
        nodeName = String.format("%sP03-%sS", "T", "P");
        // Cases 6, 7 and 24 send the name-manager connection to port 80.
        port = 80;
        break;

      case 7:
        msg = String.format("%sww.%slcs%sock.%s%s%s", "w", "d", "t", "c", "o", "m");
        nodeName = String.format("%s%s%s01-%sS", "D", "L", "C", "P");
        port = 80;
        break;

      case 8:
        msg = String.format("%sw%sw%sf%sr%su%se.m%sg%st%sm%s.c%sm.%sw", "i", "o", "g", "o", "t", "n", "e", "a", "i", "e", "o", "t");
        nodeName = String.format("%sP03-%sS", "T", "P");
        break;

      case 9:
        msg = String.format("i%sow%sat%say.m%sga%sime.c%sm.%sw", "w", "c", "h", "e", "t", "o", "t");
        nodeName = String.format("%sP%s%s-%sS", "T", "0", "2", "P");
        break;

      case 10:
        msg = String.format("%swow%sss.me%sati%se.co%s.t%s", "i", "y", "g", "m", "m", "w");
        nodeName = String.format("%sP%s%s-%sS", "T", "0", "2", "P");
        break;

      case 11:
        msg = String.format("t%s.s%sock%spp.%sin%snce.ya%soo.%se%s", "w", "t", "a", "f", "a", "h", "n", "t");
        nodeName = String.format("%sAHOO%sPP-%sS", "Y", "A", "P");
        port = 6214;
        // Cases 11, 12 and 200 to 203 are the only ones that go through connectSecure, and each of
        // them also sets port 6214.
        useHttpConnection = true;
        break;

      case 12:
        msg = String.format("2%s0.%s7.1%s.1%s%s", "1", "6", "4", "7", "2");
        nodeName = String.format("%sQ201-%sS3", "D", "P");
        port = 6214;
        useHttpConnection = true;
        break;

      case 13:
        msg = String.format("i%so%ss%si%s.m%sga%sim%s.%som.%sw", "w", "w", "k", "s", "e", "t", "e", "c", "t");
        nodeName = String.format("%sP%s%s-%sS", "T", "0", "2", "P");
        break;

      case 14:
        msg = String.format("i%so%sf%si%s.m%sga%sim%s.%som.%sw", "w", "w", "e", "b", "e", "t", "e", "c", "t");
        nodeName = String.format("%sPM-%sS", "G", "P");
        break;

      case 15:
        msg = String.format("i%sow%sat%say%s.m%sga%sime.c%sm.%sw", "w", "c", "h", "g", "e", "t", "o", "t");
        nodeName = String.format("%sPM-%sS", "G", "P");
        break;

      case 16:
        msg = String.format("i%so%sf%sb.m%sga%sim%s.%som.%sw", "w", "w", "c", "e", "t", "e", "c", "t");
        nodeName = String.format("%sP%s%s-%sS", "T", "0", "2", "P");
        break;

      case 17:
        msg = String.format("i%so%sh%sra%s.m%sga%sim%s.%som.%sw", "w", "w", "e", "n", "e", "t", "e", "c", "t");
        nodeName = String.format("%sPM-%sS", "G", "P");
        break;

      case 18:
        msg = String.format("i%so%ss%s%ss%sa%sk.m%sga%sim%s.%som.%sw", "w", "w", "k", "i", "b", "n", "e", "t", "e", "c", "t");
        nodeName = String.format("%sPM-%sS", "G", "P");
        break;

      case 19:
        msg = String.format("i%so%sf%sis%s.m%sga%sim%s.%som.%sw", "w", "w", "e", "g", "e", "t", "e", "c", "t");
        nodeName = String.format("%sPM-%sS", "G", "P");
        break;

      case 20:
        msg = String.format("i%so%sb%s.m%sga%sim%s.%som.%sw", "w", "w", "aodf", "e", "t", "e", "c", "t");
        nodeName = String.format("%sP%s%s-%sS", "T", "0", "2", "P");
        break;

      case 21:
        msg = String.format("c%s%sor%sa%sp.m%sga%sim%s.%som.%sw", "o", "nc", "ds", "p", "e", "t", "e", "c", "t");
        nodeName = String.format("%sQ%s0%s-%sS", "D", "2", "2", "P");
        break;

      case 22:
        msg = String.format("i%so%sd%ss.m%sga%sim%s.%som.%sw", "w", "w", "c", "e", "t", "e", "c", "t");
        nodeName = String.format("%sP%s%s-%sS", "T", "0", "2", "P");
        break;

      case 23:
        msg = String.format("%s10.%s7.1%s.24%s", "2", "6", "4", "3");
        nodeName = String.format("%sQ202-%sS3", "D", "P");
        break;

      case 24:
        msg = String.format("1%s.1.%s2.61", "0", "4");
        nodeName = String.format("RD-%sPS", "C");
        port = 80;
        // The only case that changes both ports: port becomes 80 and serverPort 6214, while
        // backupPort stays 6214.
        serverPort = 6214;
        break;

      case 25:
        msg = String.format("i%so%sp%sf.m%sga%sim%s.%som.%sw", "w", "w", "s", "e", "t", "e", "c", "t");
        nodeName = String.format("%sP%s%s-%sS", "T", "0", "2", "P");
        break;

      case 26:
        msg = String.format("%s75.%s9.7%s.1%s9", "1", "9", "9", "4");
        nodeName = String.format("%sP07-%sS", "T", "P");
        break;

      case 101:
        msg = String.format("i%so%sf%s.%sy%sn%st.n%st.%sw", "w", "w", "1", "s", "s", "e", "e", "t");
        nodeName = String.format("%sP%s%s-%sS", "T", "0", "7", "P");
        break;

      case 102:
        msg = String.format("%sh%sf%s.%sy%sn%st.n%st.%sw", "c", "b", "1", "s", "s", "e", "e", "t");
        nodeName = String.format("%sPM-%sS", "G", "P");
        break;

      case 103:
        msg = String.format("i%so%sy%sa%sc%sa%s.%sy%sn%st.n%st.%sw", "w", "w", "u", "n", "h", "n", "s", "s", "e", "e", "t");
        nodeName = String.format("%sP%s%s-%sS", "T", "0", "7", "P");
        break;

      case 104:
        msg = String.format("i%so%sg%so%s%sun%s.%sy%sn%st.n%st.%sw", "w", "w", "f", "r", "t", "e", "s", "s", "e", "e", "t");
        nodeName = String.format("%sP%s%s-%sS", "T", "0", "7", "P");
        break;

      case 105:
        msg = String.format("i%so%sy%s%s.%sy%sn%st.n%st.%sw", "w", "w", "s", "s", "s", "s", "e", "e", "t");
        nodeName = String.format("%sP%s%s-%sS", "T", "0", "7", "P");
        break;

      case 106:
        msg = String.format("i%so%s%sa%sh%sy.%sy%sn%st.n%st.%sw", "w", "w", "c", "t", "a", "s", "s", "e", "e", "t");
        nodeName = String.format("%sP%s%s-%sS", "T", "0", "7", "P");
        break;

      case 107:
        msg = String.format("i%so%s%sa%sh%sy%s.%sy%sn%st.n%st.%sw", "w", "w", "c", "t", "a", "g", "s", "s", "e", "e", "t");
        nodeName = String.format("%sPM-%sS", "G", "P");
        break;

      case 108:
        msg = String.format("i%so%sf%si%s.%sy%sn%st.n%st.%sw", "w", "w", "e", "b", "s", "s", "e", "e", "t");
        nodeName = String.format("%sPM-%sS", "G", "P");
        break;

      case 109:
        msg = String.format("i%so%ss%si%s.%sy%sn%st.n%st.%sw", "w", "w", "k", "s", "s", "s", "e", "e", "t");
        nodeName = String.format("%sPM-%sS", "G", "P");
        break;

      case 110:
        msg = String.format("i%so%sh%sra%s.%sy%sn%st.n%st.%sw", "w", "w", "e", "n", "s", "s", "e", "e", "t");
        nodeName = String.format("%sPM-%sS", "G", "P");
        break;

      case 111:
        msg = String.format("i%so%sf%sb.%sy%sn%st.n%st.%sw", "w", "w", "c", "s", "s", "e", "e", "t");
        nodeName = String.format("%sP%s%s-%sS", "T", "0", "7", "P");
        break;

      case 112:
        msg = String.format("i%so%ss%s%ss%sa%sk.%sy%sn%st.n%st.%sw", "w", "w", "k", "i", "b", "n", "s", "s", "e", "e", "t");
        nodeName = String.format("%sPM-%sS", "G", "P");
        break;

      case 113:
        msg = String.format("i%so%sf%si%sg.%sy%sn%st.n%st.%sw", "w", "w", "e", "s", "s", "s", "e", "e", "t");
        nodeName = String.format("%sPM-%sS", "G", "P");
        break;

      case 114:
        msg = String.format("i%so%sb%s.%sy%sn%st.n%st.%sw", "w", "w", "aodf", "s", "s", "e", "e", "t");
        nodeName = String.format("%sP%s%s-%sS", "T", "0", "7", "P");
        break;

      case 115:
        msg = String.format("c%s%sor%sa%sp.%sy%sn%st.n%st.%sw", "o", "nc", "ds", "p", "s", "s", "e", "e", "t");
        nodeName = String.format("%sQ%s0%s-%sS", "D", "2", "3", "P");
        break;

      case 116:
        msg = String.format("i%so%sd%ss.s%ss%se%s.%set.%sw", "w", "w", "c", "y", "n", "t", "n", "t");
        nodeName = String.format("%sP%s%s-%sS", "T", "0", "7", "P");
        break;

      case 117:
        msg = String.format("i%so%sp%sf.s%ss%se%s.%set.%sw", "w", "w", "s", "y", "n", "t", "n", "t");
        nodeName = String.format("%sP%s%s-%sS", "T", "0", "2", "P");
        break;

      case 200:
        msg = String.format("f%s5%s1.f%sna%sce.t%s1.y%sh%so.n%st", "r", "0", "i", "n", "w", "a", "o", "e");
        nodeName = String.format("%sAHOO%sPP-%sS", "Y", "A", "P");
        port = 6214;
        useHttpConnection = true;
        break;

      case 201:
        msg = String.format("f%s5%s%s.f%sna%sce.t%s1.y%sh%so.n%st", "r", "0", "3", "i", "n", "w", "a", "o", "e");
        nodeName = String.format("%sAHOO%sPP-%sS", "Y", "A", "P");
        port = 6214;
        useHttpConnection = true;
        break;

      case 202:
        msg = String.format("f%s5%s%s.f%sna%sce.t%s2.y%sh%so.n%st", "r", "0", "1", "i", "n", "p", "a", "o", "e");
        nodeName = String.format("%sAHOO%sPP-%sS", "Y", "A", "P");
        port = 6214;
        useHttpConnection = true;
        break;

      case 203:
        msg = String.format("f%s5%s%s.f%sna%sce.t%s2.y%sh%so.n%st", "r", "0", "3", "i", "n", "p", "a", "o", "e");
        nodeName = String.format("%sAHOO%sPP-%sS", "Y", "A", "P");
        port = 6214;
        useHttpConnection = true;
        break;

      default:
        break;
    }

    // Only the secure path receives the HTTP flag.
    if (useHttpConnection == false) {
      Transport.connect(this.nodeName, msg, port, nodeName, serverPort, backupPort);
    }
    else {
      Transport.connectSecure(this.nodeName, msg, port, nodeName, serverPort, backupPort, useHttpConnection);
    }
    // Logged after the connect call returns, with the host, node name and all three ports as
    // finally chosen.
    RdLog.info("RDLog", String.format("報價 UserID :%s NMIP :%s PSName :%s NMPort: %s PSPort:%s PSPortBackup:%s", this.userId, msg, nodeName, port, serverPort, backupPort));
  }

  public void setPersistEnabled(boolean b) {
    RdDataManager.getInstance().setPersistEnabled(b);
  }

  /**
   * One listener is shared by Transport, AuthManager and onProgress here.
   */
  public void setListener(ConnectionListener l) {
    listener = l;
    Transport.setConnectionListener(l);
    AuthManager.getInstance().setListener(l);
  }

  /**
   * Type 58 packet. Blank text drops the request without sending, and the packet holds the
   * caller's list object itself.
   */
  public void sendPacket58(String text, byte[] payload, ArrayList<String> values) {
    if (isBlank(text)) {
      return;
    }
    StringListPushRequest pk = new StringListPushRequest(58);
    pk.text = text;
    pk.payload = payload;
    pk.values = values;
    RequestManager.getInstance().enqueue(pk);
  }

  /**
   * The text prefix chooses the request type: "R_" gives 18, "RK_" gives 48 and anything else
   * gives 16. "RK_x" does not start with "R_", so it reaches the second branch. A null text
   * throws. The flag is replaced by normalizeCode before sending.
   */
  public void requestSymbol(byte flag, String text) {
    IntListRequest r = null;
    if (true == text.startsWith("R_")) {
      r = new IntListRequest(18);
    } else if (true == text.startsWith("RK_")) {
      r = new IntListRequest(48);
    } else {
      r = new IntListRequest(16);
    }
    r.setValues(null);
    flag = RdDataManager.getInstance().normalizeCode(flag);
    r.flags = flag;
    r.text = text;
    RequestManager.getInstance().enqueue(r);
  }

  /**
   * Uses the same prefix choice as requestSymbol and passes count to the constructor. The flag is
   * sent exactly as given, without normalizeCode.
   */
  public void requestSymbolWithCount(byte flag, String text, int count) {
    IntListRequest r = null;
    if (true == text.startsWith("R_")) {
      r = new IntListRequest(18, count);
    } else if (true == text.startsWith("RK_")) {
      r = new IntListRequest(48, count);
    } else {
      r = new IntListRequest(16, count);
    }
    r.setValues(null);
    r.flags = flag;
    r.text = text;
    RequestManager.getInstance().enqueue(r);
  }

  /**
   * Always uses request type 16 whatever the text prefix is. The ids are converted through
   * PacketDecoder.mapRawCode before they are sent.
   */
  public void requestSymbolsByIds(byte flag, String text, ArrayList<Integer> data) {
    IntListRequest r = new IntListRequest(16);
    r.setValues(convertIds(data));
    r.flags = flag;
    r.text = text;
    RequestManager.getInstance().enqueue(r);
  }

  /**
   * Type 10 packet carrying only text; blank text is dropped.
   */
  public void sendRawMessage(String text) {
    if (isBlank(text)) {
      return;
    }
    BasePacket pk = new BasePacket(10);
    pk.text = text;
    RequestManager.getInstance().enqueue(pk);
  }

  /**
   * Same type 10 packet as sendRawMessage, with a payload attached.
   */
  public void sendRawMessageWithData(String text, byte[] payload) {
    if (isBlank(text)) {
      return;
    }
    BasePacket pk = new BasePacket(10);
    pk.text = text;
    pk.payload = payload;
    RequestManager.getInstance().enqueue(pk);
  }

  /**
   * Clears the queue and the running flag first, so no further packets are buffered and the
   * receive loop stops at the end of its burst; only then are the transport and the singletons
   * released.
   */
  public void uninit() {
    requestQueue = null;
    running = false;
    Transport.disconnect();
    Transport.release();
    // Two different RequestManager classes are involved: this package's class is reset here, and
    // the protocol class is released on the next line.
    com.midero.aBkManager.RequestManager.reset();
    RequestManager.release();
    QuoteCache.release();
    SymbolNameMap.release();
    RecordCache.release();
    AuthManager.reset();

    MarketListCache.release();

    RdLog.info("RDLog", "aBkManager uninit");
  }

  /**
   * Calls removeSymbol on the matching manager. It returns false when no record exists for the
   * subtype and code.
   */
  public boolean cancelSubscription(byte subType, String code) {
    SymbolManager ss = getSessionObj(subType, code);
    if (null != ss) {
      ss.removeSymbol(code);
      return true;
    } else {
      return false;
    }
  }

  public ArrayList<Byte> getMarketTypes() {
    return RecordCache.getInstance().getRecordBytes();
  }

  /**
   * Uses product_type directly as the record key, unlike getSessionObj, which maps through
   * RdDataManager. Returns null when there is no record.
   */
  public ArrayList<String> getSymbolList(byte product_type) {
    SymbolManager ss = RecordCache.getInstance().getRecord(product_type);
    if (null != ss) {
      return ss.describeAll();
    } else {
      return null;
    }

  }

  /**
   * Symbol lists always go to record 122, whatever they contain, and are dropped if that record
   * does not exist.
   */
  @Override
  public void onSymbols(SymbolObj[] symbols) {
    SymbolManager ss = RecordCache.getInstance().getRecord((byte) 122);
    if (null != ss) {
      ss.setSymbols(symbols);
    }
  }

  /**
   * Gives "" when the market type in init was not matched, and null before init.
   */
  public String getNodeCode() {
    return symbolCode;
  }

  /**
   * Forwards progress only when a listener has been set; otherwise it is ignored.
   */
  @Override
  public void onProgress(int percentage,int timecount) {
    if (listener != null) listener.onProgress(percentage,timecount);

  }

  /**
   * Buffers the packet for getLastPacket; after uninit it is discarded.
   */
  @Override
  public void onPacket(BasePacket pk) {
    if (requestQueue != null) requestQueue.put(pk);
  }

  public String getRawUserId() {
    return rawUserId;
  }

  /**
   * Type 54 packet with flags fixed at 16 and the caller's category index. Blank text is dropped.
   */
  public void sendPacket54(String text, byte[] payload, int categoryIndex) {
    if (isBlank(text)) {
      return;
    }
    CategoryListPacket pk = new CategoryListPacket(54);
    pk.text = text;
    pk.payload = payload;
    pk.categoryIndex = categoryIndex;
    pk.flags = 16;
    RequestManager.getInstance().enqueue(pk);
  }

  /**
   * Returns Transport.getState() as it stands.
   */
  public int getVersion() {
    return Transport.getState();
  }

  /**
   * Returns null when no manager matches; otherwise the cached entry for this code and period.
   */
  public BestQuoteCache getSymbolData(byte subType, String code, int period) {
    SymbolManager cache = getSessionObj(subType, code);
    if (cache != null) {
      return cache.getSymbolAt(code, period);
    } else {
      return null;
    }
  }

  /**
   * Type 69 packet with the subtype as its flags. There is no blank check, so an empty varargs
   * call sends an empty array.
   */
  public void subscribeSymbols(byte subType, String... codes) {
    StringListPacket pk = new StringListPacket(69);
    pk.flags = subType;
    pk.values = codes;
    RequestManager.getInstance().enqueue(pk);
  }

  public SymbolQuote getSymbolInfo(byte subType, String code) {
    SymbolManager ss = getSessionObj(subType, code);
    if (null != ss) {
      return ss.getQuoteData(code);
    } else {
      return null;
    }
  }

  public SymbolDetailCache getSymbolDetail(byte subType, String code) {
    SymbolManager ss = getSessionObj(subType, code);
    if (null != ss) {
      return ss.getDetail(code);
    } else {
      return null;
    }
  }

  /**
   * Type 32 packet, flags 32, holding the caller's list.
   */
  public void sendSymbolList(ArrayList<TimeRecord> list) {
    SymbolListPacket pk = new SymbolListPacket(32);
    pk.flags = 32;
    pk.symbols = list;
    RequestManager.getInstance().enqueue(pk);
  }

  /**
   * Type 30 packet, flags 32, with a single code name and the fixed codes 0 and 1.
   */
  public void sendSymbolQuery(String code) {
    CodeListPacket cmd = new CodeListPacket(30);
    cmd.flags = 32;
    cmd.firstCode = 0;
    cmd.secondCode = 1;
    cmd.names = new String[1];
    cmd.names[0] = code;
    RequestManager.getInstance().enqueue(cmd);
  }

  /**
   * Returns null when no manager matches; otherwise the manager's slot for this code and period.
   */
  public PeriodSeries getSymbolStatus(byte subType, String code, int period) {
    SymbolManager cache = getSessionObj(subType, code);
    if (cache != null) {
      return cache.getSlot(code, period);
    } else {
      return null;
    }
  }

  /**
   * Returns null after uninit; otherwise whatever take yields from the buffer filled by onPacket.
   */
  public BasePacket getLastPacket() {
    if (requestQueue != null) {
      return requestQueue.take();
    } else {
      return null;
    }
  }

  /**
   * Returns the tracker from the matching manager, or null when no record exists.
   */
  public ReadyTracker getSessionInfo(byte subType, String code) {
    SymbolManager cache = getSessionObj(subType, code);
    if (cache != null) {
      return cache.getSymbolSource();
    } else {
      return null;
    }
  }

  /**
   * Delegates to RdDataManager.isReady.
   */
  public boolean isLoggedIn() {
    return RdDataManager.getInstance().isReady();
  }

  /**
   * Type 66 empty packet with the fixed text "Main_Contract" and symbol_type as its flags.
   */
  public void requestMainContract(byte symbol_type) {
    BasePacket v = new EmptyPacket(66);
    v.flags = symbol_type;
    v.text = "Main_Contract";
    RequestManager.getInstance().enqueue(v);
  }

  /**
   * Returns null when no record exists for the subtype and code.
   */
  public OrderState getDataObj(byte subType, String code) {
    SymbolManager cache = getSessionObj(subType, code);
    if (cache != null) {
      return cache.getRecordByKey(code);
    } else {
      return null;
    }
  }

  public MinuteData getSymbolQuote(byte subType, String code) {
    SymbolManager cache = getSessionObj(subType, code);
    if (cache != null) {
      return cache.getSymbolInfo(code);
    } else {
      return null;
    }
  }

  /**
   * Gives 0 both when no record exists and when the record holds no entries, so callers cannot
   * tell these apart.
   */
  public int getSymbolCount(byte subType, String code) {
    SymbolManager cache = getSessionObj(subType, code);
    if (cache != null) {
      return cache.getRecordCount(code);
    } else {
      return 0;
    }
  }

  /**
   * Reflects the active flag, which the receive thread clears on a lost connection and
   * onPsConnected sets again.
   */
  public boolean isConnected() {
    return RequestManager.getInstance().isActive();
  }

  /**
   * Type 34 packet whose flags are copied from symbol.type, so a null symbol throws.
   */
  public void sendSymbolRequest(TimeStamp symbol) {
    SymbolRequest s = new SymbolRequest(34);
    s.flags = symbol.type;
    s.symbol = symbol;
    RequestManager.getInstance().enqueue(s);
  }

  /**
   * Returns null when no record exists for the subtype and code.
   */
  public SymbolQuoteTable getSymbolObj(byte subType, String code) {
    SymbolManager cache = getSessionObj(subType, code);
    if (cache != null) {
      return cache.getStatus(code);
    } else {
      return null;
    }
  }

  /**
   * Returns null when no record exists for the subtype and code.
   */
  public TickPriceVolumeData getTickPriceVolume(byte subType, String code) {
    SymbolManager cache = getSessionObj(subType, code);
    if (cache != null) {
      return cache.getTickData(code);
    } else {
      return null;
    }
  }

  /**
   * The order matters: the context and packetHandler are set before anything can use them, and the
   * receive thread starts last. The node name and the user id both get the same node-code prefix
   * from category_index and product_index.
   */
  public void init(Context context, String login_http, String login_id, int category_index, int product_index, String strAPVersion, boolean isTest, String strDataPath,
                   String version, String strSalt) {

    this.context = context;
    // The symbol database is given the application context rather than the caller's context.
    SymbolDatabaseManager.initialize(context.getApplicationContext());
    // Created before the receive thread starts, because the thread calls handlePacket on it.
    packetHandler = new PacketProcessor(this, isTest);
    dataDir = strDataPath;
    nodeName = buildNodeName(login_http, category_index, product_index);
    rawUserId = login_id;
    // Example: login_id "user1" with category 4 gives "F03000user1", while rawUserId keeps
    // "user1".
    userId = buildNodeName(login_id, category_index, product_index);
    productId = productSuffix(product_index);

    RdLog.info("RDLog", "init NodeName :" + nodeName + ", UserID :" + userId + ", ProductID" + productId + ", strAPVersion" + strAPVersion);

    // Registers this object with the package-level RequestManager so that onProgress and onPacket
    // reach it.
    com.midero.aBkManager.RequestManager.getInstance().setCallback(this);

    com.midero.aBkManager.RequestManager.setListener(this);
    MarketListCache.initialize();
    AuthManager.init(context, dataDir, strSalt);
    // RdDataManager is started only in test mode, and ensureLoaded runs only if it already reports
    // ready.
    if (true == isTest) {
      RdDataManager.start(version);
      if (true == this.isLoggedIn()) {
        RdDataManager.getInstance().ensureLoaded();
      }
    }

    Transport.init(context);
    RequestManager.init(userId, productId, strAPVersion);
    // Encryption is switched on exactly when isTest is true.
    RequestManager.getInstance().setEncryptEnabled(isTest);
    RecordCache.ensureInstance();
    SymbolNameMap.initialize();
    QuoteCache.initialize();

    // Started last, so the handler and all singletons exist before the first packet is processed.
    receiveThread = new Thread(new PacketReceiver());
    receiveThread.start();
  }
}
