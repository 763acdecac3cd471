/*
 * Queues outgoing protocol packets and sends them from a background thread once authentication
 * allows it. init builds the single shared instance, whose constructor fills commandMap with
 * field-code lists per data type and starts RequestRunner and TimeoutRunner; setActive(true) must
 * come next, since enqueue refuses everything while inactive. RequestRunner drains the 1024-slot
 * ring buffer, moves the AuthManager through the login step, and hands each packet to a
 * PacketSender method chosen by packetType, recording sent packets in RequestCache. TimeoutRunner
 * polls RequestCache every second and queues timed-out requests again, and release stops both
 * threads.
 */
package com.midero.aBkManager.protocol;

import app.log.RdLog;
import app.relay.client.Transport;
import app.relay.client.PacketCodec;
import com.midero.aBkManager.AuthManager;
import com.midero.aBkManager.dataobj.market.RdDataManager;
import com.midero.aBkManager.parser.PacketDecoder;
import com.midero.aBkManager.subscription.RecordCache;
import com.midero.aBkManager.subscription.SymbolManager;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

public class RequestManager {
    
    /**
     * Field codes written into MULTI packets, one list per data type; the number in each name is
     * the commandMap key the constructor stores it under, and containsCommand compares them with a
     * command after PacketDecoder.mapFieldCode.
     */
    private static final int[] codesType1 = {1057, 125, 404, 413, 129, 132, 133, 126, 130, 131, 101, 113, 102, 114, 103, 115, 104, 116, 105, 117, 106, 118, 107, 119, 108, 120, 109, 121, 110, 122, 111, 123, 112, 124, 758, 766, 759, 767, 760, 768, 761, 769, 762, 770, 763, 771, 764, 772, 765, 773, 645, 646, 647, 143, 206, 207, 871, 182, 734, 735, 736, 737, 431, 432, 433, 205, 632, 2020, 179, 1021, 1000, 894, 257, 258, 276, 277, 743, 745, 744, 746, 275, 235, 1005, 1040, 1041};
    private static final int[] codesType16 = {1057, 505, 125, 404, 413, 129, 132, 133, 126, 130, 131, 101, 113, 102, 114, 103, 115, 104, 116, 105, 117, 106, 118, 107, 119, 108, 120, 109, 121, 110, 122, 645, 646, 647, 143, 423, 483, 145, 218, 219, 220, 685, 849, 850, 2020, 290, 182, 215, 530, 531, 532, 533, 534, 535, 509, 508, 507, 506, 501, 1021, 656, 657, 658, 659, 660, 471, 632, 179, 177, 257, 258, 276, 277, 574, 345, 344, 150, 428, 229, 822, 275, 638, 468, 469, 340, 339, 287, 280, 878, 881, 882, 309};
    private static final int[] codesType17 = {1057, 505, 125, 401, 410, 129, 132, 133, 126, 130, 131, 101, 113, 102, 114, 103, 115, 104, 116, 105, 117, 106, 118, 107, 119, 108, 120, 109, 121, 110, 122, 645, 646, 647, 143, 880, 423, 483, 145, 218, 219, 220, 685, 849, 850, 2020, 290, 182, 215, 530, 531, 532, 533, 534, 535, 509, 508, 507, 506, 501, 1021, 656, 657, 658, 659, 660, 471, 632, 179, 177, 257, 258, 276, 277, 574, 345, 344, 150, 428, 229, 822, 275, 638, 468, 469, 340, 339, 287, 280};
    private static final int[] codesType22 = {125, 401, 413, 129, 126, 130, 131, 101, 113, 102, 114, 103, 115, 104, 116, 105, 117, 106, 118, 107, 119, 108, 120, 109, 121, 110, 122, 645, 646, 647, 143, 423, 483, 721, 182, 1057, 505, 404, 145, 849, 850, 2020, 290, 215, 530, 531, 532, 533, 534, 535, 509, 508, 507, 506, 501, 1021, 656, 657, 658, 659, 660, 471, 632, 179, 177, 721, 182, 127, 364, 365, 366, 367, 368, 369, 370, 371, 372, 275};
    private static final int[] codesType21 = {125, 401, 413, 129, 126, 130, 131, 101, 113, 102, 114, 103, 115, 104, 116, 105, 117, 106, 118, 107, 119, 108, 120, 109, 121, 110, 122, 645, 646, 647, 143, 423, 483, 721, 182, 1057, 505, 404, 145, 849, 850, 2020, 290, 215, 530, 531, 532, 533, 534, 535, 509, 508, 507, 506, 501, 1021, 656, 657, 658, 659, 660, 471, 632, 179, 177, 127, 275};
    private static final int[] codesType31 = {125, 401, 413, 129, 126, 130, 131, 101, 113, 102, 114, 103, 115, 104, 116, 105, 117, 106, 118, 107, 119, 108, 120, 109, 121, 110, 122, 645, 646, 647, 143, 423, 483, 721, 182, 1057, 505, 404, 145, 849, 850, 2020, 290, 215, 530, 531, 532, 533, 534, 535, 509, 508, 507, 506, 501, 1021, 656, 657, 658, 659, 660, 471, 632, 179, 177, 127, 275};
    private static final int[] codesType30 = {1019, 1057, 125, 184, 185, 129, 126, 130, 131, 144, 221};
    private static final int[] codesType29 = {1019, 1057, 125, 184, 185, 129, 126, 130, 131, 144, 221};
    private static final int[] codesType122 = {1057, 505, 125, 404, 413, 129, 132, 133, 126, 130, 131, 101, 113, 102, 114, 103, 115, 104, 116, 105, 117, 106, 118, 107, 119, 108, 120, 109, 121, 110, 122, 645, 646, 647, 143, 423, 483, 145, 218, 219, 220, 685, 849, 850, 1031, 182, 2020, 471, 632, 1021, 179, 177, 290, 275};
    private static final int[] codesType101 = {1057, 505, 404, 413, 129, 126, 130, 131, 645, 646, 647, 143, 423, 483, 182, 431, 432, 433, 144, 1019, 1827, 125};
    private static final int[] codesType65 = {1057, 125, 101, 102, 126, 130, 131, 129, 143, 431, 432, 433, 144, 1019};
    private static final int[] codesType109 = {1057, 125, 404, 413, 129, 132, 133, 126, 130, 131, 101, 113, 102, 114, 103, 115, 104, 116, 105, 117, 106, 118, 107, 119, 108, 120, 109, 121, 110, 122, 645, 646, 647, 143, 206, 207, 137, 345, 138, 140, 574, 323, 324, 325, 326, 327, 182, 734, 735, 736, 737, 632, 2020, 179, 205, 871, 1021, 1000, 894, 257, 258, 276, 277, 743, 745, 744, 746, 275, 235};
    private static final int[] codesType106 = {1057, 125, 404, 413, 129, 132, 133, 126, 130, 131, 101, 113, 102, 114, 103, 115, 104, 116, 105, 117, 106, 118, 107, 119, 108, 120, 109, 121, 110, 122, 645, 646, 647, 143, 206, 207, 137, 138, 140, 139, 574, 323, 324, 325, 326, 327, 182, 734, 735, 736, 737, 632, 2020, 179, 205, 871, 1021, 1000, 894, 257, 258, 743, 745, 744, 746, 275, 235};
    private static final int[] codesType6 = {1057, 125, 404, 413, 129, 132, 133, 126, 130, 131, 101, 113, 102, 114, 103, 115, 104, 116, 105, 117, 106, 118, 107, 119, 108, 120, 109, 121, 110, 122, 645, 646, 647, 143, 206, 207, 182, 734, 735, 736, 737, 431, 432, 433, 205, 871, 632, 2020, 179, 1021, 1000, 894, 743, 745, 744, 746, 275};
    private static RequestManager instance = null;
    /**
     * Ring buffer shared by enqueue and dequeue under the instance lock; a null slot is free, so
     * queueHead == queueTail means empty when that slot is null.
     */
    private BasePacket[] queue = new BasePacket[1024];
    /**
     * Requests batched for one MULTI packet; sendPendingMulti reads the first pendingCount entries
     * and flushPending then moves them into RequestCache.
     */
    private BasePacket pendingRequests[] = new BasePacket[30];
    private int pendingCount = 0;
    private int queueHead = 0;
    private int queueTail = 0;
    private boolean running = false;
    private boolean timeoutRunning = false;
    private Thread requestThread = null;
    private Thread timeoutThread = null;
    private boolean active = false;
    private String accountId = null;
    private String serverUrl = null;
    private String token = "";
    /**
     * Last MULTI packet built by sendPendingMulti or sendProductRequest.
     */
    private byte[] pendingPacket = null;
    /**
     * Keys are data types after RdDataManager.reverseAlias; containsCommand can add entries while
     * running.
     */
    private Hashtable<Byte, int[]> commandMap = new Hashtable<Byte, int[]>();
    /**
     * Five fixed bytes set in the constructor and used as the default payload for packet types 10
     * and 58.
     */
    private byte[] heartbeatPacket = null;
    private boolean encryptEnabled = false;

    /**
     * Registers the code lists and starts both runner threads before returning; active is still
     * false then, so processQueue exits at once and RequestRunner only sleeps until
     * setActive(true).
     */
    public RequestManager(String accountId, String serverUrl, String token) {
        this.accountId = accountId;
        this.serverUrl = serverUrl;
        this.token = token;
        this.commandMap.put((byte)1, codesType1);
        this.commandMap.put((byte)16, codesType16);
        this.commandMap.put((byte)17, codesType17);
        this.commandMap.put((byte)22, codesType22);
        this.commandMap.put((byte)21, codesType21);
        this.commandMap.put((byte)31, codesType31);
        this.commandMap.put((byte)30, codesType30);
        this.commandMap.put((byte)101, codesType101);
        this.commandMap.put((byte)65, codesType65);
        this.commandMap.put((byte)122, codesType122);
        this.commandMap.put((byte)109, codesType109);
        this.commandMap.put((byte)106, codesType106);
        this.commandMap.put((byte)6, codesType6);
        this.commandMap.put((byte)29, codesType29);
        
        for (int i=0; i<1024; i++) {
          queue[i] = null;
        }
        for (int i=0; i<30; i++) {
          pendingRequests[i] = null;
        }
        
        requestThread = new Thread(new RequestRunner());
        requestThread.start();
        timeoutThread = new Thread(new TimeoutRunner());
        timeoutThread.start();

        heartbeatPacket = new byte[5];
        heartbeatPacket[0] = 0x10;
        heartbeatPacket[1] = 0x01;
        heartbeatPacket[2] = (byte)109;
        heartbeatPacket[3] = (byte)122;
        heartbeatPacket[4] = (byte)106;
    }

    /**
     * Returns null until init has run, and again after release.
     */
    public static RequestManager getInstance() {
		return instance;
	}
    
    /**
     * Allows a request only if RecordCache holds a SymbolManager for its flags byte and that
     * manager lists the request's text; a null text or a missing record gives false, and
     * processQueue then drops the request without sending or caching it.
     */
    private boolean checkPermission(BasePacket request) {
        SymbolManager recordObj = RecordCache.getInstance().getRecord(request.flags);
        if (recordObj != null) {
            String syName = request.text;
            if (null != syName) {
                if (recordObj.hasSymbol(syName)) {
                    return true;
                }
            }
        }
        return false;
    }
    
	/**
	 * Interrupts are logged and swallowed, which clears the interrupt, so a pause cut short does
	 * not by itself end processQueue.
	 */
	private void sleep(int ms) {
		try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            RdLog.logException("RDLog", ex);
        }
    }

	/**
	 * Clears both loop flags before interrupting, so a runner blocked in Thread.sleep wakes at
	 * once and its catch block ends the loop instead of waiting out the sleep.
	 */
	private void stopThreads() {
		this.running = false;
        this.timeoutRunning = false;
        if (this.timeoutThread != null) {
            this.timeoutThread.interrupt();
        }
        if (this.requestThread != null) {
            this.requestThread.interrupt();
        }
    }

	/**
	 * Hands each batched request to RequestCache and resets the count; the array slots keep their
	 * references until overwritten.
	 */
	private void flushPending() {
        for (int i=0; i<pendingCount; i++) {
            RequestCache.getInstance().addRequest(pendingRequests[i]);
        }
        pendingCount = 0;
    }

	/**
	 * Builds the singleton only once; later calls keep the first accountId, serverUrl and token.
	 * RequestCache is ensured first because the constructor's threads and setActive call
	 * RequestCache.getInstance().
	 */
	public static void init(String accountId, String serverUrl, String token) {
        RequestCache.ensureInstance();
        if (instance == null) {
            instance = new RequestManager(accountId, serverUrl, token);
        }
    }

	/**
	 * Sends the batch in pendingRequests using the first entry's flags for all of them. If that
	 * type has no code list, each entry goes out alone through sendMemoryRequest and must be an
	 * IndexListPacket for the cast to succeed; otherwise one MULTI packet lists every entry's
	 * text. processQueue calls it only when pendingCount is nonzero, so entry 0 is present.
	 */
	private void sendPendingMulti() {
        byte dataType = RdDataManager.getInstance().reverseAlias(pendingRequests[0].flags);
        int[] codes;
        if (commandMap.containsKey(dataType)) {
            codes = commandMap.get(dataType);
        } else {
            for (int i=0; i<pendingCount; i++) {
                PacketSender.sendMemoryRequest((IndexListPacket) pendingRequests[i], accountId);
            }
            return;
        }

        // Header layout: marker byte, the raw flags rather than the reverse-aliased type, fixed
        // bytes, the account id in a fixed 16-byte field, the MULTI tag and zero filler;
        // sendProductRequest writes the same layout.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write((byte)0xE2);
        bos.write(pendingRequests[0].flags);
        bos.write((byte)0x0B);
        bos.write(0x00);
        bos.write(0x01);
        bos.write(0x01);
        PacketCodec.writeFixedBig5String(bos, accountId, 16);
        PacketCodec.writeBig5String(bos, "MULTI");
        bos.write(0); bos.write(0); bos.write(0); bos.write(0);
        bos.write(0x00);
        // Here the byte before the code count is always 0xFF, where sendProductRequest writes
        // request.limit.
        bos.write((byte)0xFF);
        // The code count takes a single byte, so only its low 8 bits are sent; each code then
        // follows as a short.
        bos.write((byte)codes.length);
        for (int cn : codes) {
            PacketCodec.writeShort(bos, cn);
        }
        // Entry count as a short, then each entry's text followed by a 0 byte as terminator.
        PacketCodec.writeShort(bos, pendingCount);
        for (int i=0; i<pendingCount; i++) {
            PacketCodec.writeBig5String(bos, pendingRequests[i].text);
            bos.write(0);
        }
        byte[] packet = bos.toByteArray();
        pendingPacket = packet;
        Transport.send(dataType, pendingRequests[0].text, packet, packet.length, true, false);
    }

	/**
	 * Uses the request's own index list when it has one. Otherwise it falls back to the code list
	 * for the type, then to toIndexArray. With no codes at all, the request goes out on its own,
	 * as sendPendingMulti sends a request whose type has no code list.
	 */
	private void sendProductRequest(IndexedSymbolPacket request) {
        // The raw flags go into the header, while the code-list lookup uses the reverse-aliased
        // type.
        byte dataType = request.flags;
        int[] codes;
        if (request.indexes == null || request.indexes.size() == 0) {
            if (commandMap.containsKey(RdDataManager.getInstance().reverseAlias(dataType))) {
                codes = commandMap.get(RdDataManager.getInstance().reverseAlias(dataType));
            } else {
                codes = request.toIndexArray();
            }
        } else {
            codes = request.toIndexArray();
        }

		// Example: a request with no indexes, whose type has no code list and whose toIndexArray
		// returns null or an empty array, is sent singly through sendMemoryRequest.
		if (codes == null || codes.length == 0) {
            PacketSender.sendMemoryRequest(request, accountId);
			return;
        }
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write((byte)0xE2);
        bos.write(dataType);
        bos.write((byte)0x0B);
        bos.write(0x00);
        bos.write(0x01);
        bos.write(0x01);
        PacketCodec.writeFixedBig5String(bos, accountId, 16);
        PacketCodec.writeBig5String(bos, "MULTI");
        bos.write(0); bos.write(0); bos.write(0); bos.write(0);
        bos.write(0x00);
        // limit is cast to one byte, so a value of 256 or more keeps only its low 8 bits.
        bos.write((byte)request.limit);
        bos.write((byte)codes.length);

        for (int cn : codes) {
            PacketCodec.writeShort(bos, cn);
        }
        PacketCodec.writeShort(bos, request.names.size());
        // prods joins the names with commas only for the log line; for names A and B it ends as
        // "A,B", while the packet gets the count 2 and then A, 0, B, 0.
        String prods = "";
        for (int i=0; i<request.names.size(); i++) {
            if (i == 0) {
                prods = request.names.get(i);
            } else {
                prods = String.format("%s,%s", prods, request.names.get(i));
            }
            PacketCodec.writeBig5String(bos, request.names.get(i));
            bos.write(0);
        }
		RdLog.error("RDLog", "[" + "商品" + "]" + prods);

		// pendingPacket is updated before the permission check, so it holds this packet even when
		// canSend refuses and nothing is sent.
		this.pendingPacket = bos.toByteArray();
		if (!canSend(dataType, this.serverUrl)) {
			return;
        }

        byte[] packet = pendingPacket;
        Transport.send(dataType, "", packet, packet.length, true, false);
    }

	/**
	 * Stops both threads and drops the singleton, so getInstance returns null and init can build a
	 * new one; RequestCache is released even when no instance existed.
	 */
	public static void release() {
		if (RequestManager.instance != null) {
            instance.stopThreads();
            instance = null;
        }
          
        RequestCache.release();
    }

	/**
	 * With encryption off every send is allowed. With it on, sending needs an AuthManager in state
	 * 2, a logged-in session, and that session's permission for dataType; if any of these is
	 * missing the result is false.
	 */
	private boolean canSend(byte dataType, String token) {
        if (encryptEnabled) {
			if (null == AuthManager.getInstance()) {
				return false;
			}

			if (2 != AuthManager.getInstance().getState()) {
				return false;
			}
			
			if (true == AuthManager.getInstance().isLoggedIn()) {
				return AuthManager.getInstance().getCurrentSession().checkPermission(dataType);
			} else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * The same value also sets PacketSender.testMode, so the two change together.
     */
    public void setEncryptEnabled(boolean val) {
		this.encryptEnabled = val;
          
        PacketSender.testMode = val;
    }
    
    /**
     * Returns false without storing the packet when the manager is inactive or all 1024 slots are
     * taken. Example: with queueHead at 5 and queueTail at 1023, a store fills slot 1023 and
     * queueTail wraps to 0.
     */
    public boolean enqueue(BasePacket pkt) {
        boolean result = false;
        synchronized(this) {
            if (active) {
                // the ring buffer is full when the tail has caught up with the head and that slot is still taken
                if (queueHead == queueTail) {
                    if (queue[queueTail] == null) {
                        result = true;
                    }
                } else {
                    result = true;
                }
                if (result) {
                    queue[queueTail] = pkt;
                    if (1024 == ++queueTail) {
                        queueTail = 0;
                    }
                }
            }
        }

        return result;
    }

    public boolean isActive() {
		return active;
    }
    
    /**
     * Takes the slot at queueHead and frees it; a null slot means the queue is empty, so null is
     * returned and queueHead stays put.
     */
    public BasePacket dequeue() {
        BasePacket packet = null;
        synchronized(this) {
            if (queue[queueHead] != null) {
                packet = queue[queueHead];
                queue[queueHead] = null;
                if (1024 == ++queueHead) {
                    queueHead = 0;
                }
            }
        }

        return packet;
    }
    
    /**
     * Also enables or disables RequestCache. On deactivation an AuthManager left in state 1 goes
     * back to 0, so after reactivation processQueue sends the auth info again. The queue is not
     * cleared: enqueue refuses new packets while inactive and processQueue leaves its loop.
     */
    public void setActive(boolean active) {
		RequestCache.getInstance().setEnabled(active);

		this.active = active;
		if (active == false) {
			if (null != AuthManager.getInstance()) {
				if (1 == AuthManager.getInstance().getState()) {
					AuthManager.getInstance().setState(0);
				}
			}
		}
    }
    
    /**
     * Tells whether the reverse-aliased type's code list has a code that
     * PacketDecoder.mapFieldCode turns into command. A type with no list but with some auth in
     * RdDataManager gets codesType16 registered for good, so later MULTI packets for that type use
     * that list too.
     */
    public boolean containsCommand(byte dataType, int command) {
        boolean result = false;
        byte type = RdDataManager.getInstance().reverseAlias(dataType);
        if (commandMap.containsKey(type) != false) {
            result = true;
        } else {
            if (RdDataManager.getInstance().hasAnyAuth(type)) {
                commandMap.put(type, codesType16);
                result = true;
            } else {
                result = false;
            }
        }

        if (result) {
            result = false;
            int[] codes = commandMap.get(type);
            if (codes != null) {
                for (int c : codes) {
                    int filed = PacketDecoder.mapFieldCode(c);
                    if (filed == command) {
                        return true;
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Runs on timeoutThread and checks RequestCache once a second for expired requests.
     */
    class TimeoutRunner implements Runnable {

        @Override
        public void run() {
            timeoutRunning = true;
            RdLog.debug("RDLog", "RequestTimeoutRunner started");
            while (timeoutRunning) {
                try {
                    if (RequestCache.getInstance() != null) {
                        // When checkTimeouts reports expired requests, each pending one is offered
                        // to enqueue and clearPending follows, so one that enqueue refuses is not
                        // offered again by this runner.
                        if (RequestCache.getInstance().checkTimeouts()) {
                            BasePacket[] pending = RequestCache.getInstance().getPending();
                            if (pending != null) {
                                for (int i=0; i<pending.length; i++) {
                                    enqueue(pending[i]);
                                }
                            }
                            RequestCache.getInstance().clearPending();
                        }
                    }
                    // An interrupt here, as stopThreads sends, ends the loop through the catch
                    // below.
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    RdLog.logException("RDLog", ex);
                    timeoutRunning = false;
                    break;
                }
            }
            RdLog.debug("RDLog", "RequestTimeoutRunner stopped");
        }
    }
    
    /**
     * Runs on requestThread, calling processQueue repeatedly with a 50 ms pause between calls
     * until running is cleared.
     */
    class RequestRunner implements Runnable {
        
        /**
         * Loops while active. AuthManager state 0 sends the auth info and moves to state 1; in
         * states 1 and 3 each pass only calls checkTimeout, with no pause, until the state
         * changes. In any other state packets are dequeued while RequestCache has capacity, and
         * the method returns when the queue is empty, when the cache is full or when active is
         * cleared.
         */
        public void processQueue() {
            while (active) {
                if (AuthManager.getInstance() != null && AuthManager.getInstance().getState() == 0) {
                    AuthManager.getInstance().setState(1);
                    PacketSender.sendAuthInfo(serverUrl, accountId, token);
                    AuthManager.getInstance().markTime();
                } else if ((AuthManager.getInstance() != null && AuthManager.getInstance().getState() == 1) ||
                    AuthManager.getInstance().getState() == 3) {
                    AuthManager.getInstance().checkTimeout();
                } else {
                    if (RequestCache.getInstance().getRemainingCapacity() > 0) {
                        BasePacket request = dequeue();
                        if (request != null) {
                            // Packets already marked ready are discarded without sending.
                            if (request.ready) {
                                continue;
                            }
                            // A case that breaks has its packet recorded in RequestCache below;
                            // cases that continue skip that step, except 5 and 48, which add the
                            // packet themselves. Types 5, 8, 12, 14, 36 and 52 are sent only if
                            // checkPermission passes and are dropped otherwise. Each case casts to
                            // its own subclass, so a packetType paired with another class throws
                            // and ends this pass of processQueue.
                            switch(request.packetType) {
                                case 3: PacketSender.sendCancelRequest((SymbolRecord)request, accountId); break;
                                // Type 5 is cached right after sending and followed by a 5 ms
                                // pause before the next packet.
                                case 5: if (!checkPermission(request)) continue; PacketSender.sendStatusQuery((IndexListPacket)request, accountId); RequestCache.getInstance().addRequest(request); sleep(5); continue;
                                case 7: PacketSender.sendOrderAck((IndexListPacket)request, accountId); continue;
                                case 8: if (!checkPermission(request)) continue; PacketSender.sendRangeRequest((IntListPacket2)request, accountId); break;
                                // Type 10 sends the packet's own payload, or the fixed heartbeat
                                // bytes when it has none.
                                case 10: 
									if (heartbeatPacket == null) {
										PacketSender.sendCommandBasic(request, accountId);
                                        break;
                                    }
									if (request.payload == null) {
                                        PacketSender.sendCommandWithData(request, heartbeatPacket, accountId);
									} else {
										PacketSender.sendCommandWithData(request, request.payload, accountId);
                                    }
                                    break;
                                case 12: if (!checkPermission(request)) continue; PacketSender.sendDateQuery((FlagPacket)request, accountId); break;
                                case 14: if (!checkPermission(request)) continue; PacketSender.sendSymbolRequest((IntListPacket)request, accountId); break;
                                case 16: PacketSender.sendNameRequest((IntListRequest)request, accountId); break;
                                case 18: PacketSender.sendEndRequest(request, accountId); break;
                                case 20: PacketSender.sendSymbolListRequest((SymbolGroupPacket)request, accountId); break;
                                case 24: PacketSender.sendIndexRequest((ExtendedRequest)request, accountId); break;
                                case 27: PacketSender.sendLogin((StatusPacket)request, serverUrl, accountId); continue;
                                case 29: PacketSender.sendKeepAlive(); continue;
                                case 30: PacketSender.sendTableRequest((CodeListPacket)request, accountId); continue;
                                case 32: PacketSender.sendCalendarRequest((SymbolListPacket)request, accountId); continue;
                                case 34: PacketSender.sendDateRange((SymbolRequest)request, accountId); break;
                                case 36: if (!checkPermission(request)) continue; PacketSender.sendQuote((CountPacket)request, accountId); break;
                                case 38: PacketSender.sendStockRequest(request, accountId); continue;
                                case 40: PacketSender.sendDateRequest((IntValuePacket)request, accountId); break;
                                case 42: PacketSender.sendTimeRequest((ValuePacket)request, accountId); continue;
                                case 44: PacketSender.sendItemList((QuotePacket)request, accountId); continue;
                                case 46: PacketSender.sendSimpleRequest(request, accountId); break;
                                case 48: RequestCache.getInstance().addRequest(request); PacketSender.sendTypedRequest((IntListRequest)request, accountId); continue;
                                case 50: PacketSender.sendMultiQuery((SymbolRecord)request, accountId); break;
                                case 52: if (!checkPermission(request)) continue; PacketSender.sendCommandWithCode(request, accountId); break;
                                case 54: PacketSender.sendListTypes((CategoryListPacket)request, accountId); break;
                                case 56: PacketSender.sendProductInfo((VersionPacket)request); continue;
                                // Type 58 stores heartbeatPacket as its payload when it has none,
                                // so the packet keeps those bytes after sending.
                                case 58: if (null == request.payload) {
									request.payload = heartbeatPacket;
								}
								PacketSender.sendAccountList((StringListPushRequest)request, accountId); break;
								case 61: PacketSender.sendSettingsRequest((DateTimePacket)request, accountId); break;
								// Type 64 builds its own MULTI packet, which canSend may still
								// hold back; it is recorded in RequestCache in both cases.
								case 64: sendProductRequest((IndexedSymbolPacket)request); break;
								case 66: PacketSender.sendHandshake((EmptyPacket)request, accountId); break;
								case 69: PacketSender.sendMultiSymbolRequest((StringListPacket)request, accountId); break;
                                // Unknown packet types are dropped without sending or caching.
                                default: continue;
                            }

                            RequestCache.getInstance().addRequest(request);
                        } else {
                            // An empty queue first sends any batched requests as one MULTI packet,
                            // then returns.
                            if (pendingCount != 0) {
                                sendPendingMulti();
                                flushPending();
                            }
                            break;
                        }
                    } else {
                        // RequestCache is full, so return and try again after the runner's 50 ms
                        // pause.
                        break;
                    }
                }
            }
        }
        
        @Override
        public void run() {
            running = true;
            RdLog.debug("RDLog", "RequestRunner started");
            while (running) {
                try {
                    processQueue();
                } catch (Exception ex) {
                    // ignore queue processing exceptions to keep thread alive
                }
                // An interrupt during this pause stops the runner.
                try {
                    Thread.sleep(50);
                } catch (Exception ex) {
                    RdLog.logException("RDLog", ex);
                    running = false;
                    break;
                }
            }
            RdLog.debug("RDLog", "RequestRunner stopped");
        }
    }
    
}
