/*
 * Runs a batch of section requests after login and reports one result. If RdDataManager is already
 * ready, start reports success at once. Otherwise it builds type-61 packets, keys each as
 * "61_code_flag" in pendingRequests, and hands them to the protocol-level RequestManager.
 * onResponse and onTimeout remove keys as answers or timeouts arrive and report progress. When the
 * table empties, checkCompletion retries the timed-out sections and sends a type-63 result to the
 * static SymbolListener.
 */
package com.midero.aBkManager;

import android.text.TextUtils;

import app.log.RdLog;

import com.midero.aBkManager.dataobj.market.RdDataManager;
import com.midero.aBkManager.protocol.BasePacket;
import com.midero.aBkManager.protocol.DateTimePacket;
import com.midero.aBkManager.protocol.ResponsePacket;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class RequestManager {
    private static RequestManager instance = null;
    /**
     * Static, so it outlives reset and is shared by every instance.
     */
    private static SymbolListener listener = null;
    private ProgressCallback callback;
    /**
     * Keys are "type_code_flag" strings, such as "61_18_5". A key leaves once its reply or timeout
     * is seen.
     */
    private Hashtable<String, BasePacket> pendingRequests = null;
    /**
     * Holds only packets that timed out. checkCompletion gives each one more try through isLoaded.
     */
    private ArrayList<BasePacket> receivedMessages = null;
    /**
     * Expected replies for the current batch: three per supported byte plus the two fixed
     * requests.
     */
    private int totalCount = 0;
    private int progressCount = 0;

    public interface ProgressCallback {
        void onProgress(int done, int total);
    }

    public static void setListener(SymbolListener symbolListener) {
        listener = symbolListener;
    }

    /**
     * Fixed request with code 99 and flag 16, stored under "61_99_16".
     */
    private void enqueueInitialRequest() {
        DateTimePacket dateTimePacket = new DateTimePacket(61);
        dateTimePacket.statusCode = 99;
        byte b = 16;
        dateTimePacket.flags = b;
        dateTimePacket.timeText = buildRequestCode(99, b);
        addPending(String.format("%d_%d_%d", 61, Integer.valueOf(dateTimePacket.statusCode), Byte.valueOf(dateTimePacket.flags)), dateTimePacket);
    }

    /**
     * Adds one code-18 request per byte, with that byte as the flag; for example, byte 5 is keyed
     * "61_18_5". A null list adds nothing.
     */
    private void enqueueBitRequests(ArrayList<Byte> arrayList) {
        if (arrayList == null) {
            return;
        }
        Iterator<Byte> it = arrayList.iterator();
        while (it.hasNext()) {
            byte byteValue = it.next().byteValue();
            DateTimePacket dateTimePacket = new DateTimePacket(61);
            dateTimePacket.statusCode = 18;
            dateTimePacket.flags = byteValue;
            dateTimePacket.timeText = buildRequestCode(18, byteValue);
            addPending(String.format("%d_%d_%d", 61, 18, Byte.valueOf(byteValue)), dateTimePacket);
        }
    }

    private void enqueueRequest17() {
        DateTimePacket dateTimePacket = new DateTimePacket(61);
        dateTimePacket.statusCode = 17;
        byte b = 16;
        dateTimePacket.flags = b;
        dateTimePacket.timeText = buildRequestCode(17, b);
        addPending(String.format("%d_%d_%d", 61, Integer.valueOf(dateTimePacket.statusCode), Byte.valueOf(dateTimePacket.flags)), dateTimePacket);
    }

    /**
     * Same pattern as enqueueBitRequests, using code 3.
     */
    private void enqueueRequest3(ArrayList<Byte> arrayList) {
        if (arrayList == null) {
            return;
        }
        Iterator<Byte> it = arrayList.iterator();
        while (it.hasNext()) {
            byte byteValue = it.next().byteValue();
            DateTimePacket dateTimePacket = new DateTimePacket(61);
            dateTimePacket.statusCode = 3;
            dateTimePacket.flags = byteValue;
            dateTimePacket.timeText = buildRequestCode(3, byteValue);
            addPending(String.format("%d_%d_%d", 61, 3, Byte.valueOf(byteValue)), dateTimePacket);
        }
    }

    /**
     * Same pattern as enqueueBitRequests, using code 130.
     */
    private void enqueueRequest130(ArrayList<Byte> arrayList) {
        if (arrayList == null) {
            return;
        }
        Iterator<Byte> it = arrayList.iterator();
        while (it.hasNext()) {
            byte byteValue = it.next().byteValue();
            DateTimePacket dateTimePacket = new DateTimePacket(61);
            dateTimePacket.statusCode = 130;
            dateTimePacket.flags = byteValue;
            dateTimePacket.timeText = buildRequestCode(130, byteValue);
            addPending(String.format("%d_%d_%d", 61, 130, Byte.valueOf(byteValue)), dateTimePacket);
        }
    }

    /**
     * Keeps the session's auth bytes that RdDataManager supports, except 17, and queues three
     * requests for each plus the fixed code-17 and code-99 ones. Without a login it reports
     * failure and queues nothing.
     */
    private void enqueueAllRequests() {
        this.progressCount = 0;
        AuthManager authManager = AuthManager.getInstance();
        if (true == authManager.isLoggedIn()) {
            ArrayList<Byte> arrayList = new ArrayList<>();
            RdDataManager rdDataManager = RdDataManager.getInstance();
            Iterator<Byte> it = authManager.getCurrentSession().getAuthBytes().iterator();
            while (it.hasNext()) {
                byte byteValue = it.next().byteValue();
                if (byteValue != 17 && true == rdDataManager.isSupportedType(byteValue)) {
                    arrayList.add(Byte.valueOf(byteValue));
                }
            }
            // For example, bytes {5, 17, 9} with 5 and 9 supported give 2*3 = 6, and the two
            // increments below make 8.
            this.totalCount = arrayList.size() * 3;
            enqueueRequest17();
            this.totalCount++;
            enqueueInitialRequest();
            this.totalCount++;
            enqueueBitRequests(arrayList);
            enqueueRequest3(arrayList);
            enqueueRequest130(arrayList);
            // Everything is queued before anything is sent, so the table is complete before
            // replies can start emptying it.
            sendPendingRequests();
            return;
        }
        sendResult(false, null);
    }

    public static void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Keeps the first packet stored under a key and drops later ones with the same key.
     */
    private void addPending(String str, DateTimePacket dateTimePacket) {
        synchronized (this) {
            if (!this.pendingRequests.containsKey(str)) {
                this.pendingRequests.put(str, dateTimePacket);
            }
        }
    }

    /**
     * Holding the lock while handing packets off makes onResponse and onTimeout wait at their
     * synchronized steps until every packet is sent. If the protocol-level RequestManager has no
     * instance, a warning is logged for each packet instead.
     */
    private synchronized void sendPendingRequests() {
        for (Map.Entry<String, BasePacket> entry : this.pendingRequests.entrySet()) {
            String key = entry.getKey();
            BasePacket basePacket = this.pendingRequests.get(key);
            if (basePacket != null) {
                if (com.midero.aBkManager.protocol.RequestManager.getInstance() == null) {
                    RdLog.warn("RDLog", "RequestQueue is null");
                } else {
                    RdLog.verbose("RDLog", "[送出]" + key);
                    com.midero.aBkManager.protocol.RequestManager.getInstance().enqueue(basePacket);
                }
            }
        }
    }

    /**
     * Called after each removal but acts only once the table is empty. Each timed-out packet is
     * retried through isLoaded, and those that still fail are listed. Success means the list is
     * empty, so a batch with no timeouts succeeds. That flag goes both to RdDataManager.setReady
     * and to the listener.
     */
    private void checkCompletion() {
        synchronized (this) {
            if (true == this.pendingRequests.isEmpty()) {
                String failedSections = "";
                Iterator<BasePacket> it = this.receivedMessages.iterator();
                while (it.hasNext()) {
                    DateTimePacket dateTimePacket = (DateTimePacket) it.next();
                    if (!isLoaded(dateTimePacket)) {
                        failedSections = failedSections + String.format("[分類:%02X 盤別:%02X]", Integer.valueOf(dateTimePacket.statusCode), Byte.valueOf(dateTimePacket.flags));
                    }
                }
                RdLog.info("RDLog", "\u7d50\u675f\u5695");
                RdDataManager.getInstance().setReady(TextUtils.isEmpty(failedSections));
                sendResult(TextUtils.isEmpty(failedSections), "");
            }
        }
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    private String buildRequestCode(int i, byte b) {
        return RdDataManager.getInstance().getStringValue(i, b);
    }

    /**
     * Increments before reporting, so the first call reports (1, totalCount).
     */
    private synchronized void notifyProgress() {
        int i = this.progressCount + 1;
        this.progressCount = i;
        ProgressCallback progressCallback = this.callback;
        if (progressCallback != null) {
            progressCallback.onProgress(i, this.totalCount);
        }
    }

    /**
     * Wraps the outcome in a type-63 packet with ready and text set. Without a listener the result
     * is lost and only an error is logged.
     */
    private void sendResult(boolean z, String str) {
        BasePacket basePacket = new BasePacket(63);
        basePacket.ready = z;
        basePacket.text = str;
        SymbolListener symbolListener = listener;
        if (symbolListener != null) {
            symbolListener.onPacket(basePacket);
        } else {
            RdLog.error("RDLog", "");
        }
    }

    private boolean isLoaded(DateTimePacket dateTimePacket) {
        return RdDataManager.getInstance().loadAndParse(dateTimePacket.statusCode, dateTimePacket.flags);
    }

    /**
     * Both collections start empty; the enqueue and callback methods assume they are never null.
     */
    public RequestManager() {
        this.receivedMessages = new ArrayList<>();
        this.pendingRequests = new Hashtable<>();
    }

    /**
     * Type-62 replies are matched under the type-61 key, so either type answers the same request.
     * A reply whose key is not pending, whether unknown, repeated or already timed out, is
     * ignored.
     */
    public void onResponse(ResponsePacket responsePacket) {
        int i = responsePacket.packetType;
        if (62 == i) {
            i = 61;
        }
        String format = String.format("%d_%d_%d", Integer.valueOf(i), Integer.valueOf(responsePacket.sectionId), Byte.valueOf(responsePacket.flags));
        RdLog.verbose("RDLog", "[F307]收到" + format);
        if (this.pendingRequests.containsKey(format)) {
            // Progress is reported and the data handled before the key is removed. This way
            // checkCompletion finds the table empty only after the last section has been passed to
            // RdDataManager.
            notifyProgress();
            RdDataManager.getInstance().handlePacket(responsePacket);
            synchronized (this) {
                this.pendingRequests.remove(format);
            }
            checkCompletion();
        }
    }

    /**
     * Only type-61 packets are tracked. A pending key that times out is removed and its packet
     * saved for the retry in checkCompletion. A timeout for a key already answered changes
     * nothing.
     */
    public void onTimeout(BasePacket basePacket) {
        int i = basePacket.packetType;
        if (61 != i) {
            return;
        }
        DateTimePacket dateTimePacket = (DateTimePacket) basePacket;
        String format = String.format("%d_%d_%d", Integer.valueOf(i), Integer.valueOf(dateTimePacket.statusCode), Byte.valueOf(dateTimePacket.flags));
        RdLog.warn("RDLog", "[F307]逾時" + format);
        synchronized (this) {
            if (format != null) {
                if (this.pendingRequests.containsKey(format)) {
                    this.pendingRequests.remove(format);
                    this.receivedMessages.add(basePacket);
                    notifyProgress();
                    checkCompletion();
                }
            }
        }
    }

    /**
     * When RdDataManager is already ready, no requests are sent and success is reported with null
     * text.
     */
    public void start() {
        if (true == RdDataManager.getInstance().isReady()) {
            sendResult(true, null);
            return;
        }
        enqueueAllRequests();
    }

    /**
     * A null argument keeps the current callback, so the callback cannot be cleared here.
     */
    public void setCallback(ProgressCallback progressCallback) {
        if (progressCallback != null) {
            this.callback = progressCallback;
        }
    }
}
