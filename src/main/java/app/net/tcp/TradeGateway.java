/*
 * Routes numbered trading requests from callers to named gateway services over one ProtocolClient
 * session, and queues pushed packets for callers to read. connect opens the session, fills the
 * table that maps function codes to service names, and starts PollThread, which moves every
 * received packet into pushQueue for receivePush. sendRequest hands each function code to a send
 * helper. Most helpers resolve a service's channel and subject once through fetchService, store
 * the reply subject with requestRegistry on that channel plus 60, insert the reply channel and
 * subject into the XML and send it fragmented. Order and system helpers need the channels that
 * loginDefault resolves, so a login request must run first; disconnect and reset clear the shared
 * tables and subject lists.
 */
package app.net.tcp;

import android.annotation.SuppressLint;

import app.crypto.CryptoUtil;
import app.log.RdLog;

import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the state of one gateway session, shared between caller threads and PollThread.
 * serviceTable is the lock for every access to the function-code table, and each of the five
 * subject vectors is its own lock.
 */
@SuppressLint({ "DefaultLocale", "UseValueOf" })
public class TradeGateway {
	// Created once in the constructor and reused across connect and disconnect. Every send,
	// receive, service lookup and registration goes through it.
	private ProtocolClient session = null;
	// Set by connect before the server is contacted, and cleared by disconnect or by a failed
	// connect. While it is false, the public calls return -25.
	private boolean running = false;
	// Chooses the MBGW service names, the shorter order subjects RT.<bhno>.<cseq> without a
	// prefix, and the dotted form of the SYS subject.
	private boolean mbgwMode = false;
	// Written only through setConnected. PollThread receives only while it is true, and
	// sendRequest and receivePush return -11 while it is false.
	private boolean connected = false;
	// Armed by each successful connect. PollThread clears it on the first -27 receive result, so
	// onServiceReset fires at most once per connect.
	private boolean resetPending = false;
	// disconnect sets this to null, so the next connect builds a fresh thread, because a Thread
	// object can be started only once.
	private PollThread pollThread = null;
	// While true, sendRequest returns -302 and receivePush returns -303; disconnect clears it.
	private boolean reconnecting = false;
	// Holds reply subjects keyed by reply channel, which is the request channel plus 60. Helpers
	// call store, unsubscribeSubject calls remove, disconnect calls clear, and reset calls
	// removeAll.
	private RequestCache requestRegistry = null;
	// Maps an Integer function code to a SessionTable whose sessions map a service name to its
	// SessionState. In SessionState, count is the request channel, name the request subject, text
	// the reply subject, items every reply subject stored, and ready whether the next send must
	// look the service up.
	private Hashtable<Object, SessionTable> serviceTable = null;
	// connect stores userId and port for connectTo, serverAddress for the session login, and
	// brokerId, which also goes into initWithMac and into most REQ and SYS subjects.
	private String userId;
	private int port;
	private String serverAddress;
	private String brokerId;
	// Set by setUserName or uploadCaInfo. It goes into the SYS, OTP and STKTRS subjects and is the
	// input encrypted by getBrokerPassword.
	private String userName = "";
	// The login flag and the five order-family ready flags are cleared together by resetLoginFlags
	// at the start of every login, then set one by one as each service resolves.
	private boolean loggedIn = false;
	private boolean stkOrdReady = false;
	private boolean futOrdReady = false;
	private boolean stkOrdsReady = false;
	private boolean sbOrdReady = false;
	private boolean fofOrdReady = false;
	// loginChannel and loginSubject come from the resolved login service. subjectPrefix is
	// loginSubject up to its first dot and feeds buildSysSubject. sysSubject is the reply subject
	// stored for the login channel.
	private int loginChannel = 0;
	private String loginSubject = "";
	private String subjectPrefix = "";
	private String sysSubject = "";
	// Each order family keeps its resolved channel and subject, the subject text before the first
	// dot as prefix, and the enabled flag passed to connect. The stock, stock-S and futures groups
	// below share this layout.
	public int stkOrdChannel = 0;
	public String stkOrdSubject = "";
	private String stkOrdPrefix = "";
	private boolean stkOrdEnabled = false;
	public int stkOrdsChannel = 0;
	public String stkOrdsSubject = "";
	private String stkOrdsPrefix = "";
	private boolean stkOrdsEnabled = false;
	public int futOrdChannel = 0;
	public String futOrdSubject = "";
	private String futOrdPrefix = "";
	private boolean futOrdEnabled = false;
	// The SB and FOF families keep no prefix field, because their order subjects are always
	// RT.<bhno>.<cseq>.
	private int sbOrdChannel = 0;
	private String sbOrdSubject = "";
	private boolean sbOrdEnabled = false;
	private int fofOrdChannel = 0;
	private String fofOrdSubject = "";
	private boolean fofOrdEnabled = false;
	// Recorded by sendLoginSubjectRequest once a login channel is known. isLoggedIn re-runs the
	// login only when the code and offset are nonzero and the name and payload are non-null.
	private short lastServiceCode = 0;
	private String lastServiceName = null;
	private byte[] lastPayload = null;
	private int lastPayloadOffset = 0;
	// Filled by PollThread, and by fetchService when it waits with fromPush set. receivePush
	// empties it and disconnect clears it.
	private ChunkQueue pushQueue;
	private ConnectionListener listener = null;
	// Makes loginDefault resolve MBGW_LOGIN_BYCA and loginTest resolve MBGW_LOGIN, and sends
	// function 36 through loginTest instead of the full login.
	private boolean bycaMode = false;
	// Forwards state changes reported by the session itself to the listener, and does nothing
	// while no listener is set.
	private DspSession.StateListener statusCallback = new DspSession.StateListener() {
		@Override
		public void onStateChanged(boolean isConnected) {
			if (TradeGateway.this.listener != null)
				TradeGateway.this.listener.onConnectionChanged(isConnected);
		}
	};
	// One list per order family of reply subjects already stored with requestRegistry. Repeated
	// orders and subscriptions for the same subject therefore skip a second store. Each vector is
	// also the lock for its own list.
	private Vector<String> stkOrdSubjects;
	private Vector<String> stkOrdsSubjects;
	private Vector<String> futOrdSubjects;
	private Vector<String> sbOrdSubjects;
	private Vector<String> fofOrdSubjects;

	// Builds the session and its helpers without connecting. setListener must be called before
	// connect, because setConnected calls the listener with no null check.
	public TradeGateway() {
		session = new ProtocolClient();
		session.setListener(statusCallback);
		pollThread = new PollThread();
		serviceTable = new Hashtable<>();
		requestRegistry = new RequestCache(session);
		pushQueue = new ChunkQueue();
		stkOrdSubjects = new Vector<>();
		stkOrdsSubjects = new Vector<>();
		futOrdSubjects = new Vector<>();
		sbOrdSubjects = new Vector<>();
		fofOrdSubjects = new Vector<>();
	}

	// Sends a function -1 order on the stock-S channel. Returns -302 until loginDefault has
	// resolved the service, and -301 if the family was not enabled at connect. For example, prefix
	// X, bhno 9A00 and cseq 12 give the reply subject RT.X.9A00.12.
	private int sendStkOrdsRequest(short funcCode, String svcName, byte[] xmlData, int xmlSize) {
		if (!stkOrdsReady)
			return -302;
		if (!stkOrdsEnabled)
			return -301;
		String xmlStr = new String(xmlData);
		int startIdx = xmlStr.indexOf("<bhno>");
		int endIdx = xmlStr.indexOf("</bhno>");
		// "<bhno>" is six characters long, so startIdx + 6 is the first character of the value.
		// The XML must contain both tags; if one is missing, substring throws
		// StringIndexOutOfBoundsException.
		String bhno = xmlStr.substring(startIdx + 6, endIdx);
		startIdx = xmlStr.indexOf("<cseq>");
		endIdx = xmlStr.indexOf("</cseq>");
		String cseq = xmlStr.substring(startIdx + 6, endIdx);
		String xmlSubject = String.format("RT.%s.%s.%s", stkOrdsPrefix, bhno, cseq);
		// The reply subject is stored on stkOrdsChannel + 60 only the first time it is seen. Later
		// orders with the same branch and sequence reuse that registration.
		synchronized (stkOrdsSubjects) {
			boolean toRegister = true;
			for (int iRet = 0; iRet < this.stkOrdsSubjects.size(); iRet++)
				if (xmlSubject.equals(this.stkOrdsSubjects.get(iRet)))
					toRegister = false;
			if (toRegister) {
				this.requestRegistry.store(this.stkOrdsChannel + 60, xmlSubject);
				this.stkOrdsSubjects.add(xmlSubject);
			}
		}
		// The reply channel and subject are inserted after </fcode>, while the packet itself goes
		// to the service's request channel and subject.
		xmlData = wrapWithChannelSubject(xmlData, xmlSize, this.stkOrdsChannel + 60, xmlSubject);
		logTestMessage(funcCode, svcName, xmlData);
		int iRet = this.session.sendFragmented(107, this.stkOrdsChannel, this.stkOrdsSubject, xmlData, xmlData.length);
		return iRet;
	}

	// Sends the function 601 order for the FOF family, with the same ready and enabled checks as
	// the other order helpers. The reply subject has no prefix; bhno 9A00 and cseq 12 give
	// RT.9A00.12.
	private int sendFofOrderRequest(short funcCode, String svcName, byte[] xmlData, int xmlSize) {
		if (!fofOrdReady)
			return -302;
		if (!fofOrdEnabled)
			return -301;
		String xmlStr = new String(xmlData);
		int startIdx = xmlStr.indexOf("<bhno>");
		int endIdx = xmlStr.indexOf("</bhno>");
		String bhno = xmlStr.substring(startIdx + 6, endIdx);
		startIdx = xmlStr.indexOf("<cseq>");
		endIdx = xmlStr.indexOf("</cseq>");
		String cseq = xmlStr.substring(startIdx + 6, endIdx);
		// This differs from the stock-S form only in leaving out the prefix, which
		// subscribeSubject also leaves out for type 4.
		String xmlSubject = String.format("RT.%s.%s", bhno, cseq);
		synchronized (fofOrdSubjects) {
			boolean toRegister = true;
			for (int iRet = 0; iRet < this.fofOrdSubjects.size(); iRet++)
				if (xmlSubject.equals(this.fofOrdSubjects.get(iRet)))
					toRegister = false;
			if (toRegister) {
				this.requestRegistry.store(this.fofOrdChannel + 60, xmlSubject);
				this.fofOrdSubjects.add(xmlSubject);
			}
		}
		xmlData = wrapWithChannelSubject(xmlData, xmlSize, this.fofOrdChannel + 60, xmlSubject);
		logTestMessage(funcCode, svcName, xmlData);
		int iRet = this.session.sendFragmented(107, this.fofOrdChannel, this.fofOrdSubject, xmlData, xmlData.length);
		return iRet;
	}

	// Sends futures orders for codes 8, 9, 16, 18, 37 and 201. In MBGW mode the reply subject is
	// RT.<bhno>.<cseq>; otherwise futOrdPrefix comes first, as in RT.F.9A00.12.
	private int sendFutOrdRequest(short funcCode, String svcName, byte[] xmlData, int xmlSize) {
		if (!futOrdReady)
			return -302;
		if (!futOrdEnabled)
			return -301;
		String xmlStr = new String(xmlData);
		int startIdx = xmlStr.indexOf("<bhno>");
		int endIdx = xmlStr.indexOf("</bhno>");
		String bhno = xmlStr.substring(startIdx + 6, endIdx);
		startIdx = xmlStr.indexOf("<cseq>");
		endIdx = xmlStr.indexOf("</cseq>");
		String cseq = xmlStr.substring(startIdx + 6, endIdx);
		String xmlSubject;
		if (this.mbgwMode) {
			xmlSubject = String.format("RT.%s.%s", bhno, cseq);
		} else {
			xmlSubject = String.format("RT.%s.%s.%s", futOrdPrefix, bhno, cseq);
		}
		// This registration is shared with subscribe for type 2, since both write futOrdSubjects.
		// An order and a subscription that build the same subject store it only once.
		synchronized (futOrdSubjects) {
			boolean toRegister = true;
			for (int iRet = 0; iRet < this.futOrdSubjects.size(); iRet++)
				if (xmlSubject.equals(this.futOrdSubjects.get(iRet)))
					toRegister = false;
			if (toRegister) {
				this.requestRegistry.store(this.futOrdChannel + 60, xmlSubject);
				this.futOrdSubjects.add(xmlSubject);
			}
		}
		xmlData = wrapWithChannelSubject(xmlData, xmlSize, this.futOrdChannel + 60, xmlSubject);
		logTestMessage(funcCode, svcName, xmlData);
		int iRet = this.session.sendFragmented(107, this.futOrdChannel, this.futOrdSubject, xmlData, xmlData.length);
		return iRet;
	}

	// Sends the function 301 SB order. The reply subject is always RT.<bhno>.<cseq>, with no mode
	// check and no prefix.
	private int sendSbOrdRequest(short funcCode, String svcName, byte[] xmlData, int xmlSize) {
		if (!sbOrdReady)
			return -302;
		if (!sbOrdEnabled)
			return -301;
		String xmlStr = new String(xmlData);
		int idx = xmlStr.indexOf("<bhno>");
		String bhno = xmlStr.substring(idx + 6, xmlStr.indexOf("</bhno>"));
		idx = xmlStr.indexOf("<cseq>");
		String cseq = xmlStr.substring(idx + 6, xmlStr.indexOf("</cseq>"));
		String subject = String.format("RT.%s.%s", bhno, cseq);
		synchronized (sbOrdSubjects) {
			boolean found = false;
			for (int i = 0; i < sbOrdSubjects.size(); i++) {
				if (subject.equals(sbOrdSubjects.get(i)))
					found = true;
			}
			if (!found) {
				requestRegistry.store(sbOrdChannel + 60, subject);
				sbOrdSubjects.add(subject);
			}
		}
		// The wrapped bytes go to a new local, so xmlData keeps the original request.
		byte[] payload = wrapWithChannelSubject(xmlData, xmlSize, sbOrdChannel + 60, subject);
		logTestMessage(funcCode, svcName, payload);
		int iRet = this.session.sendFragmented(107, this.sbOrdChannel, this.sbOrdSubject, payload, payload.length);
		return iRet;
	}

	// Sends stock orders for codes 1 and 21. Outside MBGW mode the reply subject carries
	// stkOrdPrefix, as in RT.S.9A00.12; in MBGW mode it is RT.9A00.12.
	private int sendStkOrdRequest(short funcCode, String svcName, byte[] xmlData, int xmlSize) {
		if (!stkOrdReady)
			return -302;
		if (!stkOrdEnabled)
			return -301;
		String xmlStr = new String(xmlData);
		int startIdx = xmlStr.indexOf("<bhno>");
		int endIdx = xmlStr.indexOf("</bhno>");
		String bhno = xmlStr.substring(startIdx + 6, endIdx);
		startIdx = xmlStr.indexOf("<cseq>");
		endIdx = xmlStr.indexOf("</cseq>");
		String cseq = xmlStr.substring(startIdx + 6, endIdx);
		String xmlSubject;
		if (!this.mbgwMode) {
			xmlSubject = String.format("RT.%s.%s.%s", stkOrdPrefix, bhno, cseq);
		} else {
			xmlSubject = String.format("RT.%s.%s", bhno, cseq);
		}
		synchronized (stkOrdSubjects) {
			boolean toRegister = true;
			for (int iRet = 0; iRet < this.stkOrdSubjects.size(); iRet++)
				if (xmlSubject.equals(this.stkOrdSubjects.get(iRet)))
					toRegister = false;
			if (toRegister) {
				this.requestRegistry.store(this.stkOrdChannel + 60, xmlSubject);
				this.stkOrdSubjects.add(xmlSubject);
			}
		}
		xmlData = wrapWithChannelSubject(xmlData, xmlSize, this.stkOrdChannel + 60, xmlSubject);
		logTestMessage(funcCode, svcName, xmlData);
		int iRet = this.session.sendFragmented(107, this.stkOrdChannel, this.stkOrdSubject, xmlData, xmlData.length);
		return iRet;
	}

	// Generic query path. For non-MBGW services the injected reply subject may be replaced by the
	// IWOW form.
	private int sendServiceRequest(short funcCode, String svcName, byte[] xmlData, int xmlSize) {
		return sendServiceRequestInternal(funcCode, svcName, xmlData, xmlSize, true);
	}

	// Same path, but the injected subject is always the per-request REQ subject. The MBGW_SB query
	// codes use it.
	private int sendServiceRequestPlain(short funcCode, String svcName, byte[] xmlData, int xmlSize) {
		return sendServiceRequestInternal(funcCode, svcName, xmlData, xmlSize, false);
	}

	// The reply subject is REQ.<service prefix>.<bhno>.<cseq>.<brokerId>, taken from the request's
	// own bhno and cseq. If the entry still needs a lookup, fetchService resolves it, and a
	// fetchService result of 1 becomes -302.
	private int sendServiceRequestInternal(short funcCode, String svcName, byte[] xmlData, int xmlSize, boolean allowRedirect) {
		String xmlStr = new String(xmlData);
		int startIdx = xmlStr.indexOf("<bhno>");
		int endIdx = xmlStr.indexOf("</bhno>");
		String bhno = xmlStr.substring(startIdx + 6, endIdx);
		startIdx = xmlStr.indexOf("<cseq>");
		endIdx = xmlStr.indexOf("</cseq>");
		String cseq = xmlStr.substring(startIdx + 6, endIdx);
		String xmlSubject;
		// updateService is called with false here. On the first resolution it copies that false
		// into the entry, so later calls skip this block and fetchService.
		if (isServiceReady(funcCode, svcName)) {
			PacketInfo info = new PacketInfo();
			int iRet = fetchService(svcName, info, false);
			if (iRet != 0) {
				if (1 == iRet)
					return -302;
				return iRet;
			}
			int pos = info.text.indexOf('.');
			xmlSubject = String.format("REQ.%s.%s.%s.%s",
					info.text.substring(0, pos),
							bhno, cseq, this.brokerId);
			// info.flags is the resolved request channel, so the reply is expected on that channel
			// plus 60.
			iRet = this.requestRegistry.store(info.flags + 60, xmlSubject);
			if (iRet != 0)
				return iRet;
			updateService(funcCode, svcName, info.flags, info.text, xmlSubject, false);
		}
		// This runs on every call, so each request's own REQ subject is stored and added to the
		// entry's items. For example, service subject SRV.A, bhno 9A00, cseq 12 and broker B give
		// REQ.SRV.9A00.12.B. A store error here is not returned, and the send still goes ahead.
		SessionState serviceInfo = findServiceInfo(funcCode, svcName);
		if (serviceInfo != null) {
			int pos = serviceInfo.name.indexOf('.');
			xmlSubject = String.format("REQ.%s.%s.%s.%s",
					serviceInfo.name.substring(0, pos),
							bhno, cseq, this.brokerId);
			int iRet = this.requestRegistry.store(serviceInfo.count + 60, xmlSubject);
			if (iRet == 0)
				updateService(funcCode, svcName, serviceInfo.count, serviceInfo.name, xmlSubject, false);
			String subject;
			// The REQ subject is injected when redirect is off, in MBGW mode, or when the stored
			// name is empty. Otherwise IWOW.<prefix>.<brokerId> is injected instead; SRV.A with
			// broker B gives IWOW.SRV.B.
			if (!allowRedirect || this.mbgwMode || serviceInfo.name.equals("")) {
				subject = xmlSubject;
			} else {
				pos = serviceInfo.name.indexOf('.');
				subject = String.format("IWOW.%s.%s", serviceInfo.name.substring(0, pos), this.brokerId);
			}
			// wrapFunctionCode accepts either </functioncode> or </fcode> as the insertion point.
			xmlData = wrapFunctionCode(xmlData, xmlSize, serviceInfo.count + 60, subject);
			logTestMessage(funcCode, svcName, xmlData);
			iRet = this.session.sendFragmented(107, serviceInfo.count, serviceInfo.name, xmlData, xmlData.length);
			return iRet;
		}
		// Reached when no SessionState is registered for this pair of function code and service
		// name, for example a code that registerServices adds only in MBGW mode.
		RdLog.error("RDLOG", "pServiceInfo NULL");
		return -301;
	}

	// Sends codes 122 and 422. The service is BULLETIN_SRV or MBGW_BULLETIN depending on the mode,
	// but the reply subject always ends in BULLETIN_SRV, as in REQ.P.B.BULLETIN_SRV.
	private int sendBulletin(short funcCode, byte[] xmlData, int xmlSize) {
		String service;
		if (!this.mbgwMode) {
			service = "BULLETIN_SRV";
		} else {
			service = "MBGW_BULLETIN";
		}
		int iRet = -301;
		if (isServiceReady(funcCode, service)) {
			PacketInfo info = new PacketInfo();
			iRet = fetchService(service, info, false);
			if (iRet != 0) {
				if (1 == iRet)
					return -302;
				return iRet;
			}
			int pos = info.text.indexOf('.');
			String xmlSubject = String.format("REQ.%s.%s.%s", info.text.substring(0, pos),
					this.brokerId, "BULLETIN_SRV");
			iRet = this.requestRegistry.store(info.flags + 60, xmlSubject);
			if (iRet != 0)
				return iRet;
			updateService(funcCode, service, info.flags, info.text, xmlSubject, false);
			// Marks the entry resolved, so later bulletins skip the lookup and reuse the stored
			// reply subject.
			setServiceReady(funcCode, service, false);
		}
		SessionState serviceInfo = findServiceInfo(funcCode, service);
		if (serviceInfo != null) {
			// This uses the stored reply subject in serviceInfo.text rather than building a new
			// one, so every bulletin carries the subject from the first lookup.
			xmlData = wrapWithChannelSubject(xmlData, xmlSize, serviceInfo.count + 60, serviceInfo.text);
			logTestMessage(funcCode, service, xmlData);
			iRet = this.session.sendFragmented(107, serviceInfo.count, serviceInfo.name, xmlData, xmlData.length);
			return iRet;
		}
		RdLog.error("RDLOG", "pServiceInfo NULL");
		return iRet;
	}

	// Sends codes -21 and -20 through CLOUD_SYSMBOL with reply subject
	// REQ.<prefix>.<brokerId>.CLOUD. updateService with false marks the entry resolved after the
	// first lookup.
	private int sendCloudSysmbol(short funcCode, byte[] xmlData, int xmlSize) {
		String service = "CLOUD_SYSMBOL";
		int iRet = -301;
		if (isServiceReady(funcCode, service)) {
			PacketInfo info = new PacketInfo();
			iRet = fetchService(service, info, false);
			if (iRet != 0) {
				if (1 == iRet)
					return -302;
				return iRet;
			}
			int pos = info.text.indexOf('.');
			String xmlSubject = String.format("REQ.%s.%s.%s", info.text.substring(0, pos),
					this.brokerId, "CLOUD");
			iRet = this.requestRegistry.store(info.flags + 60, xmlSubject);
			if (iRet != 0)
				return iRet;
			updateService(funcCode, service, info.flags, info.text, xmlSubject, false);
		}
		SessionState serviceInfo = findServiceInfo(funcCode, service);
		if (serviceInfo != null) {
			xmlData = wrapWithChannelSubject(xmlData, xmlSize, serviceInfo.count + 60, serviceInfo.text);
			logTestMessage(funcCode, service, xmlData);
			iRet = this.session.sendFragmented(107, serviceInfo.count, serviceInfo.name, xmlData, xmlData.length);
			return iRet;
		}
		RdLog.error("RDLOG", "pServiceInfo NULL");
		return iRet;
	}

	// Sends push-service codes -2 to -5. Outside MBGW mode the reply subject is
	// REQ.<prefix>.<brokerId>.PUSHSERVICE; in MBGW mode an empty string is stored as the reply
	// subject.
	private int sendPushService(short funcCode, String svcName, byte[] xmlData, int xmlSize) {
		int iRet = -301;
		if (isServiceReady(funcCode, svcName)) {
			int pos;
			PacketInfo info = new PacketInfo();
			iRet = fetchService(svcName, info, false);
			if (iRet != 0) {
				if (1 == iRet)
					return -302;
				return iRet;
			}
			pos = info.text.indexOf('.');
			String prefix = info.text.substring(0, pos);
			String xmlSubject = "";
			if (!this.mbgwMode) {
				xmlSubject = String.format("REQ.%s.%s.%s", prefix, this.brokerId, "PUSHSERVICE");
			}
			// pos is reused here to hold the status from store, and any nonzero status is
			// returned.
			pos = this.requestRegistry.store(info.flags + 60, xmlSubject);
			if (pos != 0)
				return pos;
			updateService(funcCode, svcName, info.flags, info.text, xmlSubject, false);
		}
		SessionState serviceInfo = findServiceInfo(funcCode, svcName);
		if (serviceInfo != null) {
			xmlData = wrapWithChannelSubject(xmlData, xmlSize, serviceInfo.count + 60, serviceInfo.text);
			logTestMessage(funcCode, svcName, xmlData);
			iRet = this.session.sendFragmented(107, serviceInfo.count, serviceInfo.name, xmlData, xmlData.length);
			return iRet;
		}
		RdLog.error("RDLOG", "pServiceInfo NULL");
		return iRet;
	}

	// Sends code 412, whose reply subject also carries the user name. For example, prefix P, user
	// u1 and broker B give REQ.P.u1.B.STKTRS.
	private int sendStkTrs(short funcCode, byte[] xmlData, int xmlSize) {
		String service = "MBGW_STK_TRS";
		int iRet = -301;
		if (isServiceReady(funcCode, service)) {
			PacketInfo info = new PacketInfo();
			iRet = fetchService(service, info, false);
			if (iRet != 0) {
				if (1 == iRet)
					return -302;
				return iRet;
			}
			int pos = info.text.indexOf('.');
			String xmlSubject = String.format("REQ.%s.%s.%s.%s",
					info.text.substring(0, pos),
							this.userName, this.brokerId, "STKTRS");
			iRet = this.requestRegistry.store(info.flags + 60, xmlSubject);
			if (iRet != 0)
				return iRet;
			updateService(funcCode, service, info.flags, info.text, xmlSubject, false);
		}
		SessionState serviceInfo = findServiceInfo(funcCode, service);
		if (serviceInfo != null) {
			xmlData = wrapWithChannelSubject(xmlData, xmlSize, serviceInfo.count + 60, serviceInfo.text);
			logTestMessage(funcCode, service, xmlData);
			iRet = this.session.sendFragmented(107, serviceInfo.count, serviceInfo.name, xmlData, xmlData.length);
			return iRet;
		}
		RdLog.error("RDLOG", "pServiceInfo NULL");
		return iRet;
	}

	// Sends codes 118 and 418. The service is VERSION_CTRL or MBGW_VERSION depending on the mode,
	// and the reply subject is REQ.<prefix>.<brokerId>.VERCTRL.
	private int sendVersionCtrl(short funcCode, byte[] xmlData, int xmlSize) {
		String service;
		if (!this.mbgwMode) {
			service = "VERSION_CTRL";
		} else {
			service = "MBGW_VERSION";
		}
		int iRet = -301;
		if (isServiceReady(funcCode, service)) {
			PacketInfo info = new PacketInfo();
			iRet = fetchService(service, info, false);
			if (iRet != 0) {
				if (1 == iRet)
					return -302;
				return iRet;
			}
			int pos = info.text.indexOf('.');
			String xmlSubject = String.format("REQ.%s.%s.%s", info.text.substring(0, pos),
					this.brokerId, "VERCTRL");
			iRet = this.requestRegistry.store(info.flags + 60, xmlSubject);
			if (iRet != 0)
				return iRet;
			updateService(funcCode, service, info.flags, info.text, xmlSubject, false);
			setServiceReady(funcCode, service, false);
		}
		SessionState serviceInfo = findServiceInfo(funcCode, service);
		if (serviceInfo != null) {
			xmlData = wrapWithChannelSubject(xmlData, xmlSize, serviceInfo.count + 60, serviceInfo.text);
			logTestMessage(funcCode, service, xmlData);
			iRet = this.session.sendFragmented(107, serviceInfo.count, serviceInfo.name, xmlData, xmlData.length);
			return iRet;
		}
		RdLog.error("RDLOG", "pServiceInfo NULL");
		return iRet;
	}

	// Sends code 237 with a SYS reply subject that joins user and broker with a dash. For example,
	// prefix P, user u1 and broker B give SYS.P.u1-B.
	private int sendSysRequest(short funcCode, String svcName, byte[] xmlData, int xmlSize) {
		int iRet = -301;
		if (isServiceReady(funcCode, svcName)) {
			int pos;
			PacketInfo info = new PacketInfo();
			iRet = fetchService(svcName, info, false);
			if (iRet != 0) {
				if (1 == iRet)
					return -302;
				return iRet;
			}
			pos = info.text.indexOf('.');
			String xmlSubject = String.format("SYS.%s.%s-%s",
					info.text.substring(0, pos),
							this.userName, this.brokerId);
			pos = this.requestRegistry.store(info.flags + 60, xmlSubject);
			if (pos != 0)
				return pos;
			updateService(funcCode, svcName, info.flags, info.text, xmlSubject, false);
			setServiceReady(funcCode, svcName, false);
		}
		SessionState serviceInfo = findServiceInfo(funcCode, svcName);
		if (serviceInfo != null) {
			xmlData = wrapWithChannelSubject(xmlData, xmlSize, serviceInfo.count + 60, serviceInfo.text);
			logTestMessage(funcCode, svcName, xmlData);
			iRet = this.session.sendFragmented(107, serviceInfo.count, serviceInfo.name, xmlData, xmlData.length);
			return iRet;
		}
		RdLog.error("RDLOG", "pServiceInfo NULL");
		return iRet;
	}

	// Sends code 309. The reply subject is built before the lookup as RT.<bhno>.<cseq>.<brokerId>,
	// for example RT.9A00.12.B. It is stored at the first lookup and again on every send.
	private int sendStkOrdCheck(short funcCode, String svcName, byte[] xmlData, int xmlSize) {
		String xmlStr = new String(xmlData);
		int startIdx = xmlStr.indexOf("<bhno>");
		int endIdx = xmlStr.indexOf("</bhno>");
		String bhno = xmlStr.substring(startIdx + 6, endIdx);
		startIdx = xmlStr.indexOf("<cseq>");
		endIdx = xmlStr.indexOf("</cseq>");
		String cseq = xmlStr.substring(startIdx + 6, endIdx);
		String xmlSubject = String.format("RT.%s.%s.%s", bhno, cseq, this.brokerId);
		if (isServiceReady(funcCode, svcName)) {
			PacketInfo info = new PacketInfo();
			int iRet = fetchService(svcName, info, false);
			if (iRet != 0) {
				if (1 == iRet)
					return -302;
				return iRet;
			}
			iRet = this.requestRegistry.store(info.flags + 60, xmlSubject);
			if (iRet != 0)
				return iRet;
			updateService(funcCode, svcName, info.flags, info.text, xmlSubject, false);
		}
		SessionState serviceInfo = findServiceInfo(funcCode, svcName);
		if (serviceInfo != null) {
			int iRet = this.requestRegistry.store(serviceInfo.count + 60, xmlSubject);
			if (iRet == 0)
				updateService(funcCode, svcName, serviceInfo.count, serviceInfo.name, xmlSubject, false);
			xmlData = wrapWithChannelSubject(xmlData, xmlSize, serviceInfo.count + 60, xmlSubject);
			logTestMessage(funcCode, svcName, xmlData);
			iRet = this.session.sendFragmented(107, serviceInfo.count, serviceInfo.name, xmlData, xmlData.length);
			return iRet;
		}
		RdLog.error("RDLOG", "pServiceInfo NULL");
		// Code 309 is registered only in MBGW mode, so outside it the call ends here with -301.
		return -301;
	}

	// Sends codes 39 and 35 on the login channel. The call needs a completed login and uses the
	// sysSubject built by sendLoginSubjectRequest or isLoggedIn. That subject is stored again on
	// every call.
	private int sendLoggedInRequest(short funcCode, String svcName, byte[] xmlData, int xmlSize) {
		if (!this.loggedIn)
			return -302;
		int iRet = this.requestRegistry.store(this.loginChannel + 60, this.sysSubject);
		if (iRet != 0)
			return iRet;
		xmlData = wrapWithChannelSubject(xmlData, xmlSize, this.loginChannel + 60, this.sysSubject);
		logTestMessage(funcCode, svcName, xmlData);
		iRet = this.session.sendFragmented(107, this.loginChannel, this.loginSubject, xmlData, xmlData.length);
		return iRet;
	}

	// Does nothing when the function code or the service name is not registered.
	private void setServiceReady(short funcCode, String svcName, boolean ready) {
		synchronized (serviceTable) {
			Integer key = new Integer(funcCode);
			SessionTable table = this.serviceTable.get(key);
			if (table != null) {
				SessionState state = table.sessions.get(svcName);
				if (state != null)
					state.ready = ready;
			}
		}
	}

	// Records a resolved service, or a further reply subject for one. It returns 0 in every case,
	// including when the entry is missing.
	private int updateService(short funcCode, String svcName, int count, String name, String text, boolean ready) {
		synchronized (serviceTable) {
			Integer key = new Integer(funcCode);
			SessionTable table = this.serviceTable.get(key);
			if (table != null) {
				SessionState state = table.sessions.get(svcName);
				if (state != null)
					if (!state.ready) {
						boolean ex = false;
						for (int i = 0; i < state.items.size(); i++) {
							if (state.items.get(i).equals(text)) {
								ex = true;
								break;
							}
						}
						if (!ex)
							state.items.add(text);
					} else {
						state.count = count;
						state.name = name;
						state.text = text;
						state.ready = ready;
						state.items.add(text);
					}
			}
		}
		return 0;
	}

	// The MBGW form joins user and broker with a dot, the other form with a dash. Prefix P, user
	// u1 and broker B give SYS.P.u1.B in MBGW mode and SYS.P.u1-B otherwise.
	private String buildSysSubject() {
		String subject;
		if (this.mbgwMode) {
			subject = String.format("SYS.%s.%s.%s", this.subjectPrefix, this.userName, this.brokerId);
		} else {
			subject = String.format("SYS.%s.%s-%s", this.subjectPrefix, this.userName, this.brokerId);
		}
		return subject;
	}

	// Inserts the reply routing right after the first </fcode>, whose eight characters explain the
	// + 8. For example, <fcode>1</fcode><x/> with channel 75 and subject RT.A.B becomes
	// <fcode>1</fcode><channel>75</channel><subject>RT.A.B</subject><x/>. The bytes are decoded
	// and encoded as UTF-8.
	private byte[] wrapWithChannelSubject(byte[] xmlData, int xmlSize, int channel, String subject) {
		RdLog.debug("RDLOG", " Channel：" + channel + " Subject：" + subject);
		String insertStr = String.format("<channel>%d</channel><subject>%s</subject>", channel, subject);
		StringBuffer b = new StringBuffer();
		String xmlStr = new String(xmlData, Charset.forName("UTF-8"));
		b.append(xmlStr);
		int idx = b.indexOf("</fcode>") + 8;
		xmlStr = b.substring(0, idx) + insertStr + b.substring(idx, b.length());
		for (int i = 0; i < b.length(); i++)
			b.deleteCharAt(i);
		return xmlStr.getBytes(Charset.forName("UTF-8"));
	}

	// Prefers </functioncode>, which is fifteen characters long, and falls back to </fcode>. If
	// neither tag is found, it logs and returns the text unchanged, so the request is sent without
	// reply routing. This conversion uses the platform default charset.
	private byte[] wrapFunctionCode(byte[] xmlData, int xmlSize, int channel, String subject) {
		RdLog.debug("RDLOG", " Channel：" + channel + " Subject：" + subject);
		String insertStr = String.format("<channel>%d</channel><subject>%s</subject>", channel, subject);
		String xmlStr = new String(xmlData);
		int idx;
		if (xmlStr.contains("</functioncode>")) {
			idx = xmlStr.indexOf("</functioncode>") + 15;
		} else if (xmlStr.contains("</fcode>")) {
			idx = xmlStr.indexOf("</fcode>") + 8;
		} else {
			RdLog.error("RDLOG", " Error, function code not fond");
			return xmlStr.getBytes();
		}
		xmlStr = xmlStr.substring(0, idx) + insertStr + xmlStr.substring(idx, xmlStr.length());
		return xmlStr.getBytes();
	}

	// Runs at the start of each login, so a family whose lookup fails this time stays not ready
	// and its sends return -302.
	private void resetLoginFlags() {
		this.loggedIn = false;
		this.stkOrdReady = false;
		this.futOrdReady = false;
		this.stkOrdsReady = false;
		this.sbOrdReady = false;
		this.fofOrdReady = false;
	}

	// Updates the flag that PollThread and the public calls check, then notifies the listener,
	// which must already be set.
	private void setConnected(boolean val) {
		this.connected = val;
		this.listener.onConnectionChanged(val);
	}

	// Encrypts the current user name with a fixed key through CryptoUtil. uploadCaInfo puts the
	// result into its CAUPLOAD subject.
	private String getBrokerPassword() {
		String pass = CryptoUtil.encrypt(this.userName, "MBrokerOrderSettingsPassword");
		return pass;
	}

	// Creates the code's SessionTable and the name's SessionState on demand. Registering an
	// existing pair again keeps the old state. One code may map to several names, and one name may
	// appear under many codes.
	private void registerService(short funcCode, String svcName) {
		synchronized (this.serviceTable) {
			Integer key = new Integer(funcCode);
			SessionTable table = this.serviceTable.get(key);
			if (table == null) {
				SessionState state = new SessionState(svcName);
				table = new SessionTable();
				table.sessions.put(svcName, state);
				this.serviceTable.put(new Integer(funcCode), table);
			} else {
				SessionState state = table.sessions.get(svcName);
				if (state == null) {
					state = new SessionState(svcName);
					table.sessions.put(svcName, state);
				}
			}
		}
	}

	// Debug output only. It prints the stored routing of the entry, with the response channel as
	// the request channel plus 60, then the wrapped XML.
	private void logTestMessage(short funcCode, String svcName, byte[] xmlData) {
		RdLog.debug("RDLOG", "=======Test Log Start========");
		SessionState serviceInfo = findServiceInfo(funcCode, svcName);
		String info;
		if (serviceInfo == null) {
			info = "Not Find SServiceInfo Service：" + funcCode + " ServiceName：" + svcName;
		} else {
			RdLog.debug("RDLOG", " Function Code：" + funcCode);
			RdLog.debug("RDLOG", " Service Name：" + svcName);
			RdLog.debug("RDLOG", " Request Channel：" + serviceInfo.count);
			RdLog.debug("RDLOG", " Request Subject：" + serviceInfo.name);
			RdLog.debug("RDLOG", " Response Channel：" + (serviceInfo.count + 60));
			RdLog.debug("RDLOG", " Response Subject：" + serviceInfo.text);
			info = " XML：" + new String(xmlData);
		}
		RdLog.debug("RDLOG", info);
		RdLog.debug("RDLOG", "=======Test Log End========");
	}

	// Returns true for an unregistered pair, so helpers still try the lookup. They then find no
	// SessionState and end with an error log.
	private boolean isServiceReady(short funcCode, String svcName) {
		synchronized (this.serviceTable) {
			Integer key = new Integer(funcCode);
			SessionTable table = this.serviceTable.get(key);
			if (table != null) {
				SessionState state = table.sessions.get(svcName);
				if (state != null) {
					return state.ready;
				}
			}
			return true;
		}
	}

	// Each list is locked on its own, so another thread may briefly see some lists cleared and
	// others not.
	private void clearSubjects() {
		synchronized (this.stkOrdSubjects) {
			this.stkOrdSubjects.clear();
		}
		synchronized (this.stkOrdsSubjects) {
			this.stkOrdsSubjects.clear();
		}
		synchronized (this.futOrdSubjects) {
			this.futOrdSubjects.clear();
		}
		synchronized (this.sbOrdSubjects) {
			this.sbOrdSubjects.clear();
		}
		synchronized (this.fofOrdSubjects) {
			this.fofOrdSubjects.clear();
		}
	}

	// After this, every function code is unregistered until connect runs registerServices again.
	private void clearServices() {
		synchronized (this.serviceTable) {
			this.serviceTable.clear();
		}
	}

	// Resets the session, calls connectTo with userId and port, then logs in against
	// serverAddress. Returns -304 if connectTo fails.
	private int connectToServer() {
		this.session.resetSession();
		int iRet = this.session.connectTo(this.userId, this.port);
		if (iRet != 0)
			return -304;
		int retryCount = 0;
		while (true) {
			retryCount++;
			// Tries the login up to six times, one second apart. retryCount reaches 6 on the sixth
			// failure, which is the first time 5 < retryCount holds.
			iRet = this.session.login("SGTP", "SGTP", this.serverAddress);
			if (iRet == 0)
				return 0;
			if (5 < retryCount) {
				this.session.stop();
				// Before returning, the session is stopped and two login codes are mapped: -11
				// becomes -305 and -8 becomes -306. Any other error code is returned unchanged.
				if (iRet == -11)
					return -305;
				if (iRet == -8)
					return -306;
				return iRet;
			}
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				RdLog.error("RDLOG", "e=" + e.toString());
			}
		}
	}

	// Asks for the service, then polls registerDsp every 100 ms for up to 3 seconds. On timeout it
	// returns the last registerDsp result. When fromPush is set, pushed packets read during the
	// wait are queued instead of being lost.
	private int fetchService(String svcName, PacketInfo info, boolean fromPush) {
		// The alias must register before polling starts, and its error is returned directly.
		// Callers turn a result of 1 into -302.
		int iRet = this.session.registerAlias(svcName);
		if (iRet != 0)
			return iRet;
		long startTime = System.currentTimeMillis();
		int capacity = 1200;
		Packet packet = new Packet(capacity);
		// With 100 ms sleeps this makes about 30 registerDsp attempts, fewer when receive takes
		// time.
		while (3000L > System.currentTimeMillis() - startTime) {
			if (fromPush) {
				// Keep draining pushed packets while waiting for the service lookup
				int received = this.session.receive(packet);
				packet.length = received;
				if (received > 0) {
					this.pushQueue.offer(packet.data, received);
				} else if (-4 == received) {
					// -4 means the packet buffer was too small, so capacity doubles, 1200 to 2400
					// to 4800. continue skips registerDsp and the sleep for that round.
					capacity += capacity;
					packet = new Packet(capacity);
					continue;
				}
			}
			// On success, info.flags holds the service's channel and info.text its subject, which
			// callers copy into their state.
			iRet = this.session.registerDsp(svcName, info);
			if (iRet == 0)
				return 0;
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				RdLog.error("RDLOG", "e=" + e.toString());
			}
		}
		return iRet;
	}

	// Resolves the login service and then each enabled order family, setting the matching ready
	// flags. The login service is MBGW_LOGIN_BYCA in byca mode, MBGW_LOGIN in MBGW mode, and
	// IWOW_TW_Login otherwise.
	private int loginDefault(boolean fromPush) {
		resetLoginFlags();
		PacketInfo info = new PacketInfo();
		int iRet;
		String serviceName;
		if (bycaMode) {
			serviceName = "MBGW_LOGIN_BYCA";
		} else if (this.mbgwMode) {
			serviceName = "MBGW_LOGIN";
		} else {
			serviceName = "IWOW_TW_Login";
		}
		iRet = fetchService(serviceName, info, fromPush);
		if (iRet != 0) {
			if (1 == iRet)
				return -302;
			return iRet;
		}
		// The prefix is loginSubject up to its first dot. A subject with no dot makes substring(0,
		// -1) throw.
		this.loginChannel = info.flags;
		this.loginSubject = info.text;
		int pos = this.loginSubject.indexOf('.');
		this.subjectPrefix = this.loginSubject.substring(0, pos);
		// loggedIn is set before any order family is resolved, so the login channel stays usable
		// even if a family lookup fails below.
		this.loggedIn = true;
		// For the stock, futures, stock-S and SB families, a failed lookup only leaves that family
		// not ready. iRet is overwritten, and the method still returns 0 at the end.
		if (this.stkOrdEnabled) {
			iRet = fetchService("IWOW_TW_STKORD", info, fromPush);
			if (iRet == 0) {
				this.stkOrdChannel = info.flags;
				this.stkOrdSubject = info.text;
				pos = this.stkOrdSubject.indexOf('.');
				this.stkOrdPrefix = this.stkOrdSubject.substring(0, pos);
				this.stkOrdReady = true;
			}
		}
		if (this.futOrdEnabled) {
			if (this.mbgwMode) {
				serviceName = "MBGW_TWF_ORDER";
			} else {
				serviceName = "IWOW_TW_FUTORD";
			}
			iRet = fetchService(serviceName, info, fromPush);
			if (iRet == 0) {
				this.futOrdChannel = info.flags;
				this.futOrdSubject = info.text;
				pos = this.futOrdSubject.indexOf('.');
				this.futOrdPrefix = this.futOrdSubject.substring(0, pos);
				this.futOrdReady = true;
			}
		}
		if (this.stkOrdsEnabled) {
			iRet = fetchService("IWOW_TW_STKORDS", info, fromPush);
			if (iRet == 0) {
				this.stkOrdsChannel = info.flags;
				this.stkOrdsSubject = info.text;
				pos = this.stkOrdsSubject.indexOf('.');
				this.stkOrdsPrefix = this.stkOrdsSubject.substring(0, pos);
				this.stkOrdsReady = true;
			}
		}
		if (this.sbOrdEnabled) {
			iRet = fetchService("MBGW_SB_STKORD", info, fromPush);
			if (iRet == 0) {
				this.sbOrdChannel = info.flags;
				this.sbOrdSubject = info.text;
				pos = this.sbOrdSubject.indexOf('.');
				this.sbOrdSubject.substring(0, pos);
				this.sbOrdReady = true;
			}
		}
		// Unlike the other families, a FOF lookup failure returns the error, while loggedIn and
		// the families already resolved stay set.
		if (this.fofOrdEnabled) {
			iRet = fetchService("MBGW_FOF_ORDER", info, fromPush);
			if (iRet != 0) {
				if (1 == iRet)
					return -302;
				return iRet;
			}
			this.fofOrdChannel = info.flags;
			RdLog.info("RDLOG", "AA m_OrderFOFChannel=" + this.fofOrdChannel);
			this.fofOrdSubject = info.text;
			pos = this.fofOrdSubject.indexOf('.');
			this.fofOrdSubject.substring(0, pos);
			this.fofOrdReady = true;
		}
		return 0;
	}

	// Resolves only the login channel: MBGW_LOGIN in byca mode, MBGW_TEST_ACC otherwise. No order
	// family becomes ready.
	private int loginTest(boolean fromPush) {
		resetLoginFlags();
		PacketInfo info = new PacketInfo();
		String serviceName;
		if (bycaMode) {
			serviceName = "MBGW_LOGIN";
		} else {
			serviceName = "MBGW_TEST_ACC";
		}
		int iRet = fetchService(serviceName, info, fromPush);
		if (iRet != 0) {
			if (1 == iRet)
				return -302;
			return iRet;
		}
		this.loginChannel = info.flags;
		this.loginSubject = info.text;
		int pos = this.loginSubject.indexOf('.');
		this.subjectPrefix = this.loginSubject.substring(0, pos);
		this.loggedIn = true;
		return 0;
	}

	// Returns the live SessionState from the table. Callers read its fields after the lock has
	// been released.
	private SessionState findServiceInfo(short funcCode, String svcName) {
		synchronized (serviceTable) {
			Integer key = new Integer(funcCode);
			SessionTable table = this.serviceTable.get(key);
			if (table != null) {
				SessionState state = table.sessions.get(svcName);
				if (state != null)
					return state;
			}
			return null;
		}
	}

	// Called by each successful connect. The SB codes are added only when SB orders are enabled,
	// and the MBGW codes only in MBGW mode. Sends for a code not listed here end at the
	// missing-entry log.
	private void registerServices() {
		registerService((short) 38, "IWOW_TW_Login");
		registerService((short) 39, "IWOW_TW_Login");
		registerService((short) -18, "IWOW_TW_Login");
		registerService((short) 239, "IWOW_TW_Login");
		registerService((short) 240, "IWOW_TW_Login");
		registerService((short) -27, "IWOW_TW_Login");
		registerService((short) 237, "IWOW_TW_Login");
		registerService((short) 241, "IWOW_TW_Login");
		registerService((short) 1, "IWOW_TW_STKORD");
		registerService((short) 21, "IWOW_TW_STKORD");
		registerService((short) -1, "IWOW_TW_STKORDS");
		registerService((short) 8, "IWOW_TW_FUTORD");
		registerService((short) 16, "IWOW_TW_FUTORD");
		registerService((short) 9, "IWOW_TW_FUTORD");
		registerService((short) 18, "IWOW_TW_FUTORD");
		registerService((short) 37, "IWOW_TW_FUTORD");
		registerService((short) -128, "IWOW_TWS_STKORD");
		registerService((short) -127, "IWOW_TWS_STKTRD");
		registerService((short) -126, "IWOW_TWS_STKHISORD");
		registerService((short) -125, "IWOW_TWS_STKHISTRD");
		registerService((short) -123, "IWOW_TWS_STKREST");
		registerService((short) -13, "TWS_MAINTAINR");
		registerService((short) -122, "IWOW_TWS_ALERT");
		registerService((short) 48, "IWOW_TWF_FUTORD");
		registerService((short) 49, "IWOW_TWF_FUTTRD");
		registerService((short) 50, "IWOW_TWF_MARGIN");
		registerService((short) 51, "IWOW_TWF_FUTREST");
		registerService((short) 57, "IW_TWF_BSREPORT");
		registerService((short) -12, "IWOW_TWS_SUBSC");
		registerService((short) 66, "IWOW_TWF_OFFSETD");
		registerService((short) 67, "IW_TWF_POSITIONI");
		registerService((short) 119, "IW_TWF_DEPOSITA");
		registerService((short) 54, "TWF_DEPOSITQ");
		registerService((short) 52, "IW_TWF_DEPOSITT");
		registerService((short) 68, "TWF_DEPOSITA");
		registerService((short) 44, "IWOW_TWS_STKINFO");
		registerService((short) 86, "IWOW_TWS_STKSTM");
		registerService((short) 89, "TWS_TDyReal");
		registerService((short) -118, "TWS_Unreal");
		registerService((short) -26, "TWS_Unreal");
		registerService((short) -23, "TWS_Unreal");
		registerService((short) -10, "TWS_Unreal");
		registerService((short) -9, "TWS_Unreal");
		registerService((short) -116, "TWS_RealPrtloss");
		registerService((short) -25, "TWS_RealPrtloss");
		registerService((short) -24, "IWOW_BANK_BAL");
		registerService((short) -22, "TWS_DELIVERY");
		registerService((short) 81, "IWOW_TWS_STKCRDB");
		registerService((short) -11, "IWOW_TWS_STKCRDB");
		registerService((short) -32, "MB_CASERVICE");
		registerService((short) -31, "MB_CASERVICE");
		registerService((short) -30, "MB_CASERVICE");
		registerService((short) -29, "MB_CASERVICE");
		registerService((short) -28, "MB_CASERVICE");
		registerService((short) 242, "MB_CASERVICE");
		registerService((short) 122, "BULLETIN_SRV");
		registerService((short) 118, "VERSION_CTRL");
		registerService((short) -21, "CLOUD_SYSMBOL");
		registerService((short) -20, "CLOUD_SYSMBOL");
		registerService((short) 69, "TWF_COMMODITY");
		registerService((short) 409, "MBGW_SB_CALENDAR");
		registerService((short) -4, "MB_PUSHSERVICE");
		registerService((short) -5, "MB_PUSHSERVICE");
		registerService((short) -2, "MB_PUSHSERVICE");
		registerService((short) -3, "MB_PUSHSERVICE");
		registerService((short) 412, "MBGW_STK_TRS");
		registerService((short) 135, "TWS_APPLYLIST");
		registerService((short) 136, "TWS_APPLYLIST");
		registerService((short) 83, "TWS_APPLYSTOCK");
		registerService((short) 256, "TWS_RISKSTATE");
		registerService((short) 257, "TWS_RISKSTATE");
		if (this.sbOrdEnabled) {
			registerService((short) 301, "MBGW_SB_STKORD");
			registerService((short) 328, "MBGW_SB_ORD");
			registerService((short) 329, "MBGW_SB_TRD");
			registerService((short) 333, "MBGW_SB_REST");
			registerService((short) 340, "MBGW_SB_RPRTLOSS");
			registerService((short) 330, "MBGW_SB_HORD");
			registerService((short) 331, "MBGW_SB_HTRD");
			registerService((short) 386, "MBGW_SB_STM");
			registerService((short) 327, "MBGW_SB_DETAIL");
			registerService((short) 332, "MBGW_SB_BANKBAL");
			registerService((short) 334, "MBGW_SB_DELIVERY");
			registerService((short) 70, "MBGW_SB_ACCOUNT");
			registerService((short) 390, "MBGW_SB_WD");
			registerService((short) 354, "MBGW_SB_WD");
			registerService((short) 368, "MBGW_SB_WD");
		}
		if (this.mbgwMode) {
			registerService((short) 36, "MBGW_LOGIN");
			registerService((short) 46, "MBGW_LOGIN_BYCA");
			registerService((short) 97, "MBGW_OTP_GET");
			registerService((short) 98, "MBGW_OTP_VERITY");
			registerService((short) 40, "MBGW_TEST_ACC");
			registerService((short) 335, "MBGW_CHK_PSWD");
			registerService((short) 35, "MBGW_LOGIN");
			registerService((short) 99, "MBGW_CHK_INFO");
			registerService((short) 418, "MBGW_VERSION");
			registerService((short) 422, "MBGW_BULLETIN");
			registerService((short) 410, "MBGW_A_TRADE");
			registerService((short) 411, "MBGW_STK_LIST");
			registerService((short) 424, "MBGW_CASERVICE");
			registerService((short) 425, "MBGW_CASERVICE");
			registerService((short) 426, "MBGW_CASERVICE");
			registerService((short) 427, "MBGW_CASERVICE");
			registerService((short) 428, "MBGW_CASERVICE");
			registerService((short) 526, "MBGW_CASERVICE");
			registerService((short) 524, "MBGW_CASERVICE");
			registerService((short) 527, "MBGW_CASERVICE");
			registerService((short) 528, "MBGW_CASERVICE");
			registerService((short) 544, "MBGW_CASERVICE");
			registerService((short) 540, "MBGW_CASERVICE");
			registerService((short) 525, "MBGW_CASERVICE");
			registerService((short) 543, "MBGW_CASERVICE");
			registerService((short) 542, "MBGW_CASERVICE");
			registerService((short) 541, "MBGW_CASERVICE");
			registerService((short) 423, "MBGW_CASERVICE");
			registerService((short) 345, "MBGW_SB_BRKINFO");
			registerService((short) 344, "MBGW_SB_STKINFO");
			registerService((short) 309, "MBGW_STKORD_CHK");
			registerService((short) 346, "MBGW_SB_LOG");
			registerService((short) 201, "MBGW_TWF_ORDER");
			registerService((short) 28, "MBGW_TWF_ORD");
			registerService((short) 29, "MBGW_TWF_TRD");
			registerService((short) 30, "MBGW_TWF_HORD");
			registerService((short) 31, "MBGW_TWF_HTRD");
			registerService((short) 33, "MBGW_TWF_POS");
			registerService((short) 32, "MBGW_TWF_OFFSET");
			registerService((short) 34, "MBGW_TWF_MARGIN");
			registerService((short) 90, "MBGW_TWS_STKRATE");
			registerService((short) 148, "MBGW_TWS_DAYTRA");
			registerService((short) 336, "MBGW_SB_SUBCHECK");
			registerService((short) 268, "MBGW_TWF_WD");
			registerService((short) 290, "MBGW_TWF_WD");
			registerService((short) 170, "MBGW_TWF_ACCOUNT");
			registerService((short) 337, "MBGW_SETTING");
			registerService((short) 338, "MBGW_SETUP");
			registerService((short) 71, "MBGW_TWF_UNOFFS");
			registerService((short) 72, "MBGW_TWF_UNOFFD");
			registerService((short) 60, "MBGW_TWF_SPLIT");
			registerService((short) 64, "MBGW_TWF_OFS");
			registerService((short) 65, "MBGW_TWF_ASGN");
			registerService((short) 435, "MBGW_CLOUD");
			registerService((short) 436, "MBGW_CLOUD");
			registerService((short) 537, "MBGW_STK_SETTING");
			registerService((short) 538, "MBGW_STK_SETUP");
			registerService((short) 601, "MBGW_FOF_ORDER");
			registerService((short) 628, "MBGW_FOF_ORD");
			registerService((short) 629, "MBGW_FOF_TRD");
			registerService((short) 630, "MBGW_FOF_HORD");
			registerService((short) 631, "MBGW_FOF_HTRD");
			registerService((short) 671, "MBGW_FOF_UNOFF");
			registerService((short) 672, "MBGW_FOF_UNOFF");
			registerService((short) 634, "MBGW_FOF_MARGIN");
			registerService((short) 673, "MBGW_FOF_OFFSET");
			registerService((short) 674, "MBGW_FOF_OFFSET");
			registerService((short) 668, "MBGW_FOF_WD");
			registerService((short) 654, "MBGW_FOF_WD");
			registerService((short) 690, "MBGW_FOF_WD");
			registerService((short) 632, "MBGW_FOF_BANKBAL");
			registerService((short) 675, "MBGW_FOF_POS");
			registerService((short) 644, "MBGW_FOF_COMMS");
			registerService((short) 47, "MBGW_TRD REPORT");
			registerService((short) 669, "MBGW_FOF_EC");
			registerService((short) 691, "MBGW_FOF_ECC");
			registerService((short) 43, "MBGW_CURRATE");
			registerService((short) 676, "MBGW_FOF_SWITCH");
		}
	}

	// Calls reset on every registered SessionState and keeps all function codes and service names
	// in the table.
	private void clearPendingRequests() {
		synchronized (serviceTable) {
			Enumeration<SessionTable> e1 = this.serviceTable.elements();
			while (e1.hasMoreElements()) {
				SessionTable table = e1.nextElement();
				Enumeration<SessionState> e2 = table.sessions.elements();
				while (e2.hasMoreElements()) {
					SessionState state = e2.nextElement();
					state.reset();
				}
			}
		}
	}

	// Sends codes 239, 240, -18 and -27 under the IWOW_TW_Login entry, with reply subject
	// SYS.<prefix>.<brokerId>, for example SYS.P.B.
	private int sendSysService(short funcCode, String svcName, byte[] xmlData, int xmlSize) {
		int iRet = -301;
		if (isServiceReady(funcCode, svcName)) {
			int pos;
			PacketInfo info = new PacketInfo();
			iRet = fetchService(svcName, info, false);
			if (iRet != 0) {
				if (1 == iRet)
					return -302;
				return iRet;
			}
			pos = info.text.indexOf('.');
			String xmlSubject = String.format("SYS.%s.%s", info.text.substring(0, pos),
					this.brokerId);
			pos = this.requestRegistry.store(info.flags + 60, xmlSubject);
			if (pos != 0)
				return pos;
			updateService(funcCode, svcName, info.flags, info.text, xmlSubject, false);
			setServiceReady(funcCode, svcName, false);
		}
		SessionState serviceInfo = findServiceInfo(funcCode, svcName);
		if (serviceInfo != null) {
			xmlData = wrapWithChannelSubject(xmlData, xmlSize, serviceInfo.count + 60, serviceInfo.text);
			logTestMessage(funcCode, svcName, xmlData);
			iRet = this.session.sendFragmented(107, serviceInfo.count, serviceInfo.name, xmlData, xmlData.length);
			return iRet;
		}
		RdLog.error("RDLOG", "pServiceInfo NULL");
		return iRet;
	}

	// Sends the MB_CASERVICE and MBGW_CASERVICE codes. The reply subject is
	// REQ.<prefix>.<brokerId>.CASERVICE, stored once per entry and reused afterwards.
	private int sendCaServiceRequest(short funcCode, String svcName, byte[] xmlData, int xmlSize) {
		int iRet = -301;
		if (isServiceReady(funcCode, svcName)) {
			int pos;
			PacketInfo info = new PacketInfo();
			iRet = fetchService(svcName, info, false);
			if (iRet != 0) {
				if (1 == iRet)
					return -302;
				return iRet;
			}
			pos = info.text.indexOf('.');
			String xmlSubject = String.format("REQ.%s.%s.%s", info.text.substring(0, pos),
					this.brokerId, "CASERVICE");
			pos = this.requestRegistry.store(info.flags + 60, xmlSubject);
			if (pos != 0)
				return pos;
			updateService(funcCode, svcName, info.flags, info.text, xmlSubject, false);
			setServiceReady(funcCode, svcName, false);
		}
		SessionState serviceInfo = findServiceInfo(funcCode, svcName);
		if (serviceInfo != null) {
			xmlData = wrapWithChannelSubject(xmlData, xmlSize, serviceInfo.count + 60, serviceInfo.text);
			logTestMessage(funcCode, svcName, xmlData);
			iRet = this.session.sendFragmented(107, serviceInfo.count, serviceInfo.name, xmlData, xmlData.length);
			return iRet;
		}
		RdLog.error("RDLOG", "pServiceInfo NULL");
		return iRet;
	}

	// Sends codes 99 and 335, and only after a login, returning -302 before one. A lookup failure
	// is logged with its status before being returned.
	private int sendGetServiceRequest(short funcCode, String svcName, byte[] xmlData, int xmlSize) {
		if (!this.loggedIn)
			return -302;
		int iRet = -301;
		if (isServiceReady(funcCode, svcName)) {
			int pos;
			PacketInfo info = new PacketInfo();
			iRet = fetchService(svcName, info, false);
			if (iRet != 0) {
				RdLog.error("RDLOG", "gwcGetService失敗 iRet=" + iRet);
				if (1 == iRet)
					return -302;
				return iRet;
			}
			pos = info.text.indexOf('.');
			String xmlSubject = String.format("SYS.%s.%s",
					info.text.substring(0, pos),
							this.brokerId);
			iRet = this.requestRegistry.store(info.flags + 60, xmlSubject);
			if (iRet != 0)
				return iRet;
			// No setServiceReady follows, but updateService with false already marks a newly
			// resolved entry, so later calls skip the lookup.
			updateService(funcCode, svcName, info.flags, info.text, xmlSubject, false);
		}
		SessionState serviceInfo = findServiceInfo(funcCode, svcName);
		if (serviceInfo != null) {
			xmlData = wrapWithChannelSubject(xmlData, xmlSize, serviceInfo.count + 60, serviceInfo.text);
			logTestMessage(funcCode, svcName, xmlData);
			iRet = this.session.sendFragmented(107, serviceInfo.count, serviceInfo.name, xmlData, xmlData.length);
			return iRet;
		}
		RdLog.error("RDLOG", "pServiceInfo NULL");
		return iRet;
	}

	// Runs a login, then sends the caller's payload on the login channel.
	private int sendLoginSubjectRequest(short funcCode, String svcName, byte[] xmlData, int xmlSize) {
		int iLogin;
		// Code 40, and code 36 in byca mode, use loginTest. Every other code uses the full
		// loginDefault.
		if (funcCode == 40 || bycaMode && funcCode == 36) {
			iLogin = loginTest(false);
		} else {
			iLogin = loginDefault(false);
		}
		// loggedIn reflects whether the login service resolved. If it did not, the login status is
		// returned and nothing is sent.
		if (!this.loggedIn)
			return iLogin;
		// These values let isLoggedIn later re-run the login.
		this.lastServiceCode = funcCode;
		this.lastServiceName = svcName;
		this.lastPayload = xmlData;
		this.lastPayloadOffset = xmlSize;
		// Only the first login for an entry builds and stores sysSubject. Later logins reuse the
		// sysSubject built then, since setServiceReady clears the entry's ready flag.
		if (isServiceReady(funcCode, svcName)) {
			this.sysSubject = buildSysSubject();
			updateService(funcCode, svcName, this.loginChannel, this.loginSubject, this.sysSubject, true);
			int iRet = this.requestRegistry.store(this.loginChannel + 60, this.sysSubject);
			if (iRet != 0)
				return iRet;
			setServiceReady(funcCode, svcName, false);
		}
		xmlData = wrapWithChannelSubject(xmlData, xmlSize, this.loginChannel + 60, this.sysSubject);
		logTestMessage(funcCode, svcName, xmlData);
		int iRet = this.session.sendFragmented(107, this.loginChannel, this.loginSubject, xmlData, xmlData.length);
		return iRet;
	}

	private int sendOtpRequest(short funcCode, String svcName, byte[] xmlData, int xmlSize) {
		int iRet = -301;
		if (isServiceReady(funcCode, svcName)) {
			int pos;
			PacketInfo info = new PacketInfo();
			iRet = fetchService(svcName, info, false);
			if (iRet != 0) {
				if (1 == iRet)
					return -302;
				return iRet;
			}
			pos = info.text.indexOf('.');
			String xmlSubject = String.format("SYS.%s.%s.%s", info.text.substring(0, pos),
					this.userName, this.brokerId);
			pos = this.requestRegistry.store(info.flags + 60, xmlSubject);
			if (pos != 0)
				return pos;
			updateService(funcCode, svcName, info.flags, info.text, xmlSubject, false);
			setServiceReady(funcCode, svcName, false);
		}
		SessionState serviceInfo = findServiceInfo(funcCode, svcName);
		if (serviceInfo != null) {
			xmlData = wrapWithChannelSubject(xmlData, xmlSize, serviceInfo.count + 60, serviceInfo.text);
			logTestMessage(funcCode, svcName, xmlData);
			iRet = this.session.sendFragmented(107, serviceInfo.count, serviceInfo.name, xmlData, xmlData.length);
			return iRet;
		}
		RdLog.error("RDLOG", "pServiceInfo NULL");
		return iRet;
	}

	// Undoes subscribe for a type from 0 to 4 whose family is enabled, and returns -25 when the
	// gateway is not running or the type does not match. Type 1, and type 2 outside MBGW mode, use
	// only the first character of the family subject as prefix.
	public int unsubscribeSubject(int type, String userId, String orderId) {
		if (!this.running)
			return -25;
		String xmlSubject;
		int channel;
		if (type == 0 && this.stkOrdEnabled) {
			if (!this.mbgwMode) {
				channel = this.stkOrdChannel;
				// Outside MBGW mode this uses the service subject prefix, the same as subscribe.
				xmlSubject = String.format("RT.%s.%s.%s",
						this.stkOrdPrefix, userId, orderId);
			} else {
				channel = this.stkOrdChannel;
				xmlSubject = String.format("RT.%s.%s", userId, orderId);
			}
		} else if (1 == type && this.stkOrdsEnabled) {
			channel = this.stkOrdsChannel;
			xmlSubject = String.format("RT.%s.%s.%s",
					this.stkOrdsSubject.substring(0, 1), userId, orderId);
		} else if (2 == type && this.futOrdEnabled) {
			if (!this.mbgwMode) {
				channel = this.futOrdChannel;
				xmlSubject = String.format("RT.%s.%s.%s",
						this.futOrdSubject.substring(0, 1), userId, orderId);
			} else {
				channel = this.futOrdChannel;
				xmlSubject = String.format("RT.%s.%s", userId, orderId);
			}
		} else if (3 == type && this.sbOrdEnabled) {
			channel = this.sbOrdChannel;
			xmlSubject = String.format("RT.%s.%s", userId, orderId);
		} else if (4 == type && this.fofOrdEnabled) {
			channel = this.fofOrdChannel;
			xmlSubject = String.format("RT.%s.%s", userId, orderId);
		} else {
			return -25;
		}
		// The registry entry goes first. If that fails, its status is returned and the local list
		// keeps the subject.
		int iRet = this.requestRegistry.remove(channel + 60, xmlSubject);
		if (iRet != 0)
			return iRet;
		// Only the first matching entry is removed. Type 2 falls into the final else branch and
		// removes from futOrdSubjects.
		if (type == 0) {
			synchronized (this.stkOrdSubjects) {
				for (int i = 0; i < this.stkOrdSubjects.size(); i++) {
					if (xmlSubject.equals(this.stkOrdSubjects.get(i))) {
						this.stkOrdSubjects.remove(i);
						break;
					}
				}
			}
		} else if (1 == type) {
			synchronized (this.stkOrdsSubjects) {
				for (int i = 0; i < this.stkOrdsSubjects.size(); i++) {
					if (xmlSubject.equals(this.stkOrdsSubjects.get(i))) {
						this.stkOrdsSubjects.remove(i);
						return 0;
					}
				}
			}
		} else if (3 == type) {
			synchronized (this.sbOrdSubjects) {
				for (int i = 0; i < this.sbOrdSubjects.size(); i++) {
					if (xmlSubject.equals(this.sbOrdSubjects.get(i))) {
						this.sbOrdSubjects.remove(i);
						return 0;
					}
				}
			}
		} else if (4 == type) {
			synchronized (this.fofOrdSubjects) {
				for (int i = 0; i < this.fofOrdSubjects.size(); i++) {
					if (xmlSubject.equals(this.fofOrdSubjects.get(i))) {
						this.fofOrdSubjects.remove(i);
						return 0;
					}
				}
			}
		} else {
			synchronized (this.futOrdSubjects) {
				for (int i = 0; i < this.futOrdSubjects.size(); i++) {
					if (xmlSubject.equals(this.futOrdSubjects.get(i))) {
						this.futOrdSubjects.remove(i);
						return 0;
					}
				}
			}
		}
		return 0;
	}

	// Stops polling and closes the session only if running. The service table, registry and push
	// queue are cleared in every case, and so are the subject lists.
	public int disconnect() {
		if (this.running) {
			if (this.pollThread != null) {
				// Clearing the thread's flag lets its loop end on its next check; the thread is
				// not joined.
				this.pollThread.running = false;
				this.pollThread = null;
			}
			this.session.stop();
			this.session.close();
			this.running = false;
			// Tells the listener the connection is down.
			setConnected(false);
		}
		// Runs even when the gateway was not running, so calling disconnect twice leaves the same
		// empty state.
		clearServices();
		clearSubjects();
		this.requestRegistry.clear();
		this.pushQueue.clear();
		this.reconnecting = false;
		return 0;
	}

	// Connects and logs in to the server, then starts polling. The flags chosen here fix which
	// order families and service codes exist until the next connect.
	public int connect(String userId, int port, String serverAddress, String brokerId, boolean stkOrdFlag,
			boolean futOrdFlag, boolean stkOrdsFlag, boolean sbOrdFlag, boolean fofOrdFlag, boolean mbgwFlag, boolean bycaFlag) {
		// A second connect while running returns -25 without touching the session.
		if (this.running) {
			return -25;
		}
		// Returns -300 if the session cannot be set up, before any field changes.
		if (!this.session.initWithMac(8388608L, 262144L, brokerId)) {
			return -300;
		}
		this.stkOrdEnabled = stkOrdFlag;
		this.futOrdEnabled = futOrdFlag;
		this.stkOrdsEnabled = stkOrdsFlag;
		this.sbOrdEnabled = sbOrdFlag;
		this.fofOrdEnabled = fofOrdFlag;
		this.mbgwMode = mbgwFlag;
		this.bycaMode = bycaFlag;
		// On a connection failure below, running is cleared again and the session closed, so
		// connect can be retried.
		this.running = true;
		this.userId = userId;
		this.port = port;
		this.serverAddress = serverAddress;
		this.brokerId = brokerId;
		int iRet = connectToServer();
		if (iRet != 0) {
			this.session.close();
			this.running = false;
			return iRet;
		}
		setConnected(true);
		// Arms the one-time service-reset notice that PollThread sends on its first -27.
		this.resetPending = true;
		registerServices();
		// Needed after a disconnect, which drops the previous thread.
		if (this.pollThread == null)
			this.pollThread = new PollThread();
		this.pollThread.start();
		return 0;
	}

	// Copies the oldest queued push packet into pushBuffer and returns pushQueue.poll's result.
	// Returns 0 when nothing is queued, and an error code when the gateway is stopped,
	// disconnected or reconnecting.
	public int receivePush(byte[] pushBuffer, int pushSize) {
		if (!this.running)
			return -25;
		if (!this.connected)
			return -11;
		if (this.reconnecting)
			return -303;
		if (this.pushQueue.size() == 0)
			return 0;
		return this.pushQueue.poll(pushBuffer, pushSize);
	}

	// Dispatches one XML request by function code. Cases that only set srcName and iRet fall
	// through to sendServiceRequest at the end, and every other case returns its helper's result.
	public int sendRequest(byte[] xmlData, int xmlSize, short funcCode) {
		if (!this.running)
			return -25;
		if (!this.connected)
			return -11;
		if (this.reconnecting)
			return -302;
		int iRet;
		String srcName;
		// Codes -123 and -122 take the generic path, with iRet carrying the code to the call at
		// the end.
		if (funcCode == -123) {
			srcName = "IWOW_TWS_STKREST";
			iRet = -123;
		} else if (funcCode == -122) {
			srcName = "IWOW_TWS_ALERT";
			iRet = -122;
		} else {
			// These four codes share the MB_PUSHSERVICE entry but keep their own codes, so each
			// has its own SessionState.
			if ((funcCode == -5) || (funcCode == -4) || (funcCode == -3) || (funcCode == -2))
			{
				return sendPushService(funcCode, "MB_PUSHSERVICE", xmlData,
						xmlSize);
			}
			if (funcCode == -1) {
				return sendStkOrdsRequest(
						(short) -1,
						"IWOW_TW_STKORDS", xmlData, xmlSize);
			}
			if (funcCode == 8) {
				return sendFutOrdRequest(
						(short) 8,
						"IWOW_TW_FUTORD", xmlData, xmlSize);
			}
			if (funcCode == 9) {
				return sendFutOrdRequest(
						(short) 9,
						"IWOW_TW_FUTORD", xmlData, xmlSize);
			}
			// In this chain and in the switch below, iRet temporarily holds the function code for
			// the generic call, not a status.
			if (funcCode == 43) {
				srcName = "MBGW_CURRATE";
				iRet = 43;
			} else if (funcCode == 44) {
				srcName = "IWOW_TWS_STKINFO";
				iRet = 44;
			} else {
				switch (funcCode) {
					case 38:
						return sendLoginSubjectRequest(
								(short) 38,
								"IWOW_TW_Login", xmlData, xmlSize);
					case 239:
						return sendSysService(
								(short) 239,
								"IWOW_TW_Login", xmlData, xmlSize);
					case 240:
						return sendSysService(
								(short) 240,
								"IWOW_TW_Login", xmlData, xmlSize);
					case -18:
						return sendSysService(
								(short) -18,
								"IWOW_TW_Login", xmlData, xmlSize);
					case 39:
						return sendLoggedInRequest(
								(short) 39,
								"IWOW_TW_Login", xmlData, xmlSize);
					case 237:
						return sendSysRequest(
								(short) 237,
								"IWOW_TW_Login", xmlData, xmlSize);
					case -27:
						return sendSysService(
								(short) -27,
								"IWOW_TW_Login", xmlData, xmlSize);
					case 241:
						// Code 241 first runs a full login request with the payload and ignores
						// its result. It then sends the same payload as an OTP request under code
						// 97, whose result is returned.
						sendLoginSubjectRequest(
								(short) 241,
								"IWOW_TW_Login",
								xmlData, xmlSize);
						return sendOtpRequest(
								(short) 97,
								"MBGW_OTP_GET",
								xmlData, xmlSize);
					case 35:
						return sendLoggedInRequest(
								(short) 35, "MBGW_LOGIN",
								xmlData, xmlSize);
					case 46:
						return sendLoginSubjectRequest(
								(short) 46,
								"MBGW_LOGIN_BYCA",
								xmlData, xmlSize);
					case 36:
						return sendLoginSubjectRequest(
								(short) 36, "MBGW_LOGIN",
								xmlData, xmlSize);
					case 40:
						return sendLoginSubjectRequest(
								(short) 40,
								"MBGW_TEST_ACC",
								xmlData, xmlSize);
					case 28:
						srcName = "MBGW_TWF_ORD";
						iRet = 28;
						break;
					case 29:
						srcName = "MBGW_TWF_TRD";
						iRet = 29;
						break;
					case 30:
						srcName = "MBGW_TWF_HORD";
						iRet = 30;
						break;
					case 31:
						srcName = "MBGW_TWF_HTRD";
						iRet = 31;
						break;
					case 33:
						srcName = "MBGW_TWF_POS";
						iRet = 33;
						break;
					case 32:
						srcName = "MBGW_TWF_OFFSET";
						iRet = 32;
						break;
					case 34:
						srcName = "MBGW_TWF_MARGIN";
						iRet = 34;
						break;
					case 16:
						return sendFutOrdRequest(
								(short) 16,
								"IWOW_TW_FUTORD", xmlData, xmlSize);
					// sendStkOrdRequest uses the service name only for the debug lookup in
					// logTestMessage. Routing comes from the stock order channel and subject.
					case 21:
						return sendStkOrdRequest(
								(short) 21,
								"IWOW_TW_FUTORD", xmlData, xmlSize);
					case 18:
						return sendFutOrdRequest(
								(short) 18,
								"IWOW_TW_FUTORD", xmlData, xmlSize);
					case 37:
						return sendFutOrdRequest(
								(short) 37,
								"IWOW_TW_FUTORD", xmlData, xmlSize);
					case -12:
						srcName = "IWOW_TWS_SUBSC";
						iRet = -12;
						break;
					case -13:
						srcName = "TWS_MAINTAINR";
						iRet = -13;
						break;
					case 201:
						return sendFutOrdRequest(
								(short) 201,
								"MBGW_TWF_ORDER", xmlData, xmlSize);
					case 1:
						return sendStkOrdRequest(
								(short) 1,
								"IWOW_TW_STKORD", xmlData, xmlSize);
					case -128:
						srcName = "IWOW_TWS_STKORD";
						iRet = -128;
						break;
					case 57:
						srcName = "IW_TWF_BSREPORT";
						iRet = 57;
						break;
					case 54:
						srcName = "TWF_DEPOSITQ";
						iRet = 54;
						break;
					case 52:
						srcName = "IW_TWF_DEPOSITT";
						iRet = 52;
						break;
					case 119:
						srcName = "IW_TWF_DEPOSITA";
						iRet = 119;
						break;
					case 67:
						srcName = "IW_TWF_POSITIONI";
						iRet = 67;
						break;
					case 66:
						srcName = "IWOW_TWF_OFFSETD";
						iRet = 66;
						break;
					case 81:
						return sendServiceRequest(
								(short) 81,
								"IWOW_TWS_STKCRDB", xmlData, xmlSize);
					case -11:
						return sendServiceRequest(
								(short) -11,
								"IWOW_TWS_STKCRDB", xmlData, xmlSize);
					case -125:
						srcName = "IWOW_TWS_STKHISTRD";
						iRet = -125;
						break;
					case -126:
						srcName = "IWOW_TWS_STKHISORD";
						iRet = -126;
						break;
					case 51:
						srcName = "IWOW_TWF_FUTREST";
						iRet = 51;
						break;
					case -127:
						srcName = "IWOW_TWS_STKTRD";
						iRet = -127;
						break;
					case -24:
						srcName = "IWOW_BANK_BAL";
						iRet = -24;
						break;
					// Code 70 sends without the IWOW subject replacement, like the other MBGW_SB
					// query codes.
					case 70:
						return sendServiceRequestPlain(
								(short) 70, "MBGW_SB_ACCOUNT",
								xmlData, xmlSize);
					case -22:
						srcName = "TWS_DELIVERY";
						iRet = -22;
						break;
					case -116:
						return sendServiceRequest(
								(short) -116,
								"TWS_RealPrtloss", xmlData, xmlSize);
					case -25:
						return sendServiceRequest(
								(short) -25,
								"TWS_RealPrtloss", xmlData, xmlSize);
					case -118:
						return sendServiceRequest(
								(short) -118,
								"TWS_Unreal", xmlData, xmlSize);
					case -10:
						return sendServiceRequest(
								(short) -10,
								"TWS_Unreal", xmlData, xmlSize);
					case -26:
						return sendServiceRequest(
								(short) -26,
								"TWS_Unreal", xmlData, xmlSize);
					case -9:
						return sendServiceRequest(
								(short) -9,
								"TWS_Unreal", xmlData, xmlSize);
					case -23:
						return sendServiceRequest(
								(short) -23,
								"TWS_Unreal", xmlData, xmlSize);
					case 86:
						srcName = "IWOW_TWS_STKSTM";
						iRet = 86;
						break;
					case 68:
						srcName = "TWF_DEPOSITA";
						iRet = 68;
						break;
					case 89:
						srcName = "TWS_TDyReal";
						iRet = 89;
						break;
					case 69:
						srcName = "TWF_COMMODITY";
						iRet = 69;
						break;
					// Both codes go to sendBulletin, which chooses the service name by mode, not
					// by code.
					case 122:
					case 422:
						return sendBulletin(
								funcCode, xmlData, xmlSize);
					case -21:
						return sendCloudSysmbol(
								(short) -21,
								xmlData, xmlSize);
					case -20:
						return sendCloudSysmbol(
								(short) -20,
								xmlData, xmlSize);
					case -32:
					case -31:
					case -30:
					case -29:
					case -28:
					case 242:
						return sendCaServiceRequest(
								funcCode, "MB_CASERVICE",
								xmlData, xmlSize);
					// As with bulletins, the version service is chosen by mode in sendVersionCtrl.
					case 118:
					case 418:
						return sendVersionCtrl(
								funcCode, xmlData, xmlSize);
					case 409:
						srcName = "MBGW_SB_CALENDAR";
						iRet = 409;
						break;
					case 412:
						return sendStkTrs((short) 412,
								xmlData, xmlSize);
					case 135:
						return sendServiceRequest(
								(short) 135, "TWS_APPLYLIST",
								xmlData, xmlSize);
					case 136:
						return sendServiceRequest(
								(short) 136, "TWS_APPLYLIST",
								xmlData, xmlSize);
					case 83:
						srcName = "TWS_APPLYSTOCK";
						iRet = 83;
						break;
					case 257:
						return sendServiceRequest(
								(short) 257,
								"TWS_RISKSTATE", xmlData, xmlSize);
					case 256:
						return sendServiceRequest(
								(short) 256,
								"TWS_RISKSTATE", xmlData, xmlSize);
					case 301:
						return sendSbOrdRequest(funcCode, "MBGW_SB_STKORD", xmlData, xmlSize);
					case 309:
						return sendStkOrdCheck(funcCode, "MBGW_STKORD_CHK", xmlData, xmlSize);
					case 328:
						return sendServiceRequestPlain(
								(short) 328, "MBGW_SB_ORD",
								xmlData, xmlSize);
					case 329:
						return sendServiceRequestPlain(
								(short) 329, "MBGW_SB_TRD",
								xmlData, xmlSize);
					case 340:
						return sendServiceRequestPlain(
								(short) 340, "MBGW_SB_RPRTLOSS",
								xmlData, xmlSize);
					case 330:
						return sendServiceRequestPlain(
								(short) 330, "MBGW_SB_HORD",
								xmlData, xmlSize);
					case 331:
						return sendServiceRequestPlain(
								(short) 331, "MBGW_SB_HTRD",
								xmlData, xmlSize);
					case 333:
						return sendServiceRequestPlain(
								(short) 333, "MBGW_SB_REST",
								xmlData, xmlSize);
					case 386:
						return sendServiceRequestPlain(
								(short) 386, "MBGW_SB_STM",
								xmlData, xmlSize);
					case 327:
						return sendServiceRequestPlain(
								(short) 327, "MBGW_SB_DETAIL",
								xmlData, xmlSize);
					case 332:
						return sendServiceRequestPlain(
								(short) 332, "MBGW_SB_BANKBAL",
								xmlData, xmlSize);
					case 334:
						return sendServiceRequestPlain(
								(short) 334, "MBGW_SB_DELIVERY",
								xmlData, xmlSize);
					case 354:
						return sendServiceRequestPlain(
								(short) 354, "MBGW_SB_WD",
								xmlData, xmlSize);
					case 368:
						return sendServiceRequestPlain(
								(short) 368, "MBGW_SB_WD",
								xmlData, xmlSize);
					case 390:
						return sendServiceRequestPlain(
								(short) 390, "MBGW_SB_WD",
								xmlData, xmlSize);
					case 99:
						return sendGetServiceRequest(
								(short) 99, "MBGW_CHK_INFO",
								xmlData, xmlSize);
					case 335:
						return sendGetServiceRequest(
								(short) 335, "MBGW_CHK_PSWD",
								xmlData, xmlSize);
					case 97:
						return sendOtpRequest(
								(short) 97, "MBGW_OTP_GET",
								xmlData, xmlSize);
					case 98:
						return sendOtpRequest(
								(short) 98,
								"MBGW_OTP_VERITY",
								xmlData, xmlSize);
					case 170:
						srcName = "MBGW_TWF_ACCOUNT";
						iRet = 170;
						break;
					case 268:
						srcName = "MBGW_TWF_WD";
						iRet = 268;
						break;
					case 290:
						srcName = "MBGW_TWF_WD";
						iRet = 290;
						break;
					case 148:
						srcName = "MBGW_TWS_DAYTRA";
						iRet = 148;
						break;
					case 90:
						srcName = "MBGW_TWS_STKRATE";
						iRet = 90;
						break;
					case 64:
						srcName = "MBGW_TWF_OFS";
						iRet = 64;
						break;
					case 65:
						srcName = "MBGW_TWF_ASGN";
						iRet = 65;
						break;
					case 345:
						srcName = "MBGW_SB_BRKINFO";
						iRet = 345;
						break;
					case 344:
						srcName = "MBGW_SB_STKINFO";
						iRet = 344;
						break;
					case 336:
						srcName = "MBGW_SB_SUBCHECK";
						iRet = 336;
						break;
					case 337:
						srcName = "MBGW_SETTING";
						iRet = 337;
						break;
					case 338:
						srcName = "MBGW_SETUP";
						iRet = 338;
						break;
					case 346:
						srcName = "MBGW_SB_LOG";
						iRet = 346;
						break;
					case 71:
						srcName = "MBGW_TWF_UNOFFS";
						iRet = 71;
						break;
					case 72:
						srcName = "MBGW_TWF_UNOFFD";
						iRet = 72;
						break;
					case 60:
						srcName = "MBGW_TWF_SPLIT";
						iRet = 60;
						break;
					case 423:
					case 424:
					case 425:
					case 426:
					case 427:
					case 428:
					case 524:
					case 525:
					case 526:
					case 527:
					case 528:
					case 540:
					case 541:
					case 542:
					case 543:
					case 544:
						return sendCaServiceRequest(
								funcCode, "MBGW_CASERVICE",
								xmlData, xmlSize);
					case 410:
						srcName = "MBGW_A_TRADE";
						iRet = 410;
						break;
					case 411:
						srcName = "MBGW_STK_LIST";
						iRet = 411;
						break;
					case 435:
						return sendServiceRequest(
								(short) 435, "MBGW_CLOUD",
								xmlData, xmlSize);
					case 436:
						return sendServiceRequest(
								(short) 436, "MBGW_CLOUD",
								xmlData, xmlSize);
					case 537:
						srcName = "MBGW_STK_SETTING";
						iRet = 537;
						break;
					case 538:
						srcName = "MBGW_STK_SETUP";
						iRet = 538;
						break;
					case 601:
						return sendFofOrderRequest(
								(short) 601,
								"MBGW_FOF_ORDER", xmlData, xmlSize);
					case 628:
						srcName = "MBGW_FOF_ORD";
						iRet = 628;
						break;
					case 629:
						srcName = "MBGW_FOF_TRD";
						iRet = 629;
						break;
					case 630:
						srcName = "MBGW_FOF_HORD";
						iRet = 630;
						break;
					case 631:
						srcName = "MBGW_FOF_HTRD";
						iRet = 631;
						break;
					case 634:
						srcName = "MBGW_FOF_MARGIN";
						iRet = 634;
						break;
					case 673:
						srcName = "MBGW_FOF_OFFSET";
						iRet = 673;
						break;
					case 675:
						srcName = "MBGW_FOF_POS";
						iRet = 675;
						break;
					case 674:
						srcName = "MBGW_FOF_OFFSET";
						iRet = 674;
						break;
					case 632:
						srcName = "MBGW_FOF_BANKBAL";
						iRet = 632;
						break;
					case 644:
						srcName = "MBGW_FOF_COMMS";
						iRet = 644;
						break;
					case 671:
						srcName = "MBGW_FOF_UNOFF";
						iRet = 671;
						break;
					case 672:
						srcName = "MBGW_FOF_UNOFF";
						iRet = 672;
						break;
					case 654:
						srcName = "MBGW_FOF_WD";
						iRet = 654;
						break;
					case 668:
						srcName = "MBGW_FOF_WD";
						iRet = 668;
						break;
					case 690:
						srcName = "MBGW_FOF_WD";
						iRet = 690;
						break;
					case 669:
						srcName = "MBGW_FOF_EC";
						iRet = 669;
						break;
					case 691:
						srcName = "MBGW_FOF_ECC";
						iRet = 691;
						break;
					case 676:
						srcName = "MBGW_FOF_SWITCH";
						iRet = 676;
						break;
					case 47:
						srcName = "MBGW_TRD REPORT";
						iRet = 47;
						break;
					case 48:
						srcName = "IWOW_TWF_FUTORD";
						iRet = 48;
						break;
					case 49:
						srcName = "IWOW_TWF_FUTTRD";
						iRet = 49;
						break;
					case 50:
						srcName = "IWOW_TWF_MARGIN";
						iRet = 50;
						break;
					// An unknown code returns -301 without contacting the session.
					default:
						return -301;
				}

			}
		}
		// The cast turns iRet back into the function code saved by the case above, for example 43
		// for MBGW_CURRATE.
		iRet = sendServiceRequest(
				(short) iRet, srcName, xmlData,
				xmlSize);
		return iRet;
	}

	// Sets the user name and stores REQ.<encrypted name>.CAUPLOAD on channel 590. There is no
	// running check and nothing is sent.
	public int uploadCaInfo(String userId) {
		this.userName = userId;
		String dataName = String.format("REQ.%s.CAUPLOAD", getBrokerPassword());
		int iRet = this.requestRegistry.store(590, dataName);
		if (iRet != 0) {
			return iRet;
		}
		return 0;
	}

	// Stores the PUBLIC subject on channel 911, or on 971 in MBGW mode, so the registry accepts
	// public packets there.
	public int requestPublicChannel() {
		int iRet;
		if (!this.mbgwMode) {
			iRet = this.requestRegistry.store(911, "PUBLIC");
		} else {
			iRet = this.requestRegistry.store(971, "PUBLIC");
		}
		if (iRet != 0) {
			return iRet;
		}
		return 0;
	}

	// Registers a reply subject for an order the caller already knows, so its updates are
	// accepted. Types 0 to 4 mean stock, stock-S, futures, SB and FOF, each only when enabled at
	// connect. For example, a stock subject AB.CD with user u and order 9 gives RT.AB.u.9 outside
	// MBGW mode and RT.u.9 in it.
	public int subscribe(int type, String userId, String orderId) {
		if (!this.running) {
			return -25;
		}
		String subject;
		int channel;
		int pos;
		if (type == 0 && this.stkOrdEnabled) {
			if (!this.mbgwMode) {
				channel = this.stkOrdChannel;
				pos = this.stkOrdSubject.indexOf('.');
				// Returns -25 when the family subject has no dot, which also covers an empty
				// subject before login resolved it.
				if (-1 == pos)
					return -25;
				subject = String.format("RT.%s.%s.%s",
						this.stkOrdSubject.substring(0, pos),
								userId, orderId);
			} else {
				channel = this.stkOrdChannel;
				pos = this.sbOrdSubject.indexOf('.');
				subject = String.format("RT.%s.%s", userId, orderId);
			}
		} else if (1 == type && this.stkOrdsEnabled) {
			channel = this.stkOrdsChannel;
			pos = this.stkOrdsSubject.indexOf('.');
			if (-1 == pos)
				return -25;
			subject = String.format("RT.%s.%s.%s",
					this.stkOrdsSubject.substring(0, pos),
							userId, orderId);
		} else if (2 == type && this.futOrdEnabled) {
			if (!this.mbgwMode) {
				channel = this.futOrdChannel;
				pos = this.futOrdSubject.indexOf('.');
				if (-1 == pos)
					return -25;
				subject = String.format("RT.%s.%s.%s",
						this.futOrdSubject.substring(0, pos),
								userId, orderId);
			} else {
				channel = this.futOrdChannel;
				pos = this.futOrdSubject.indexOf('.');
				subject = String.format("RT.%s.%s", userId, orderId);
			}
		} else if (3 == type && this.sbOrdEnabled) {
			channel = this.sbOrdChannel;
			pos = this.sbOrdSubject.indexOf('.');
			subject = String.format("RT.%s.%s", userId, orderId);
		} else if (4 == type && this.fofOrdEnabled) {
			channel = this.fofOrdChannel;
			pos = this.fofOrdSubject.indexOf('.');
			subject = String.format("RT.%s.%s", userId, orderId);
		} else {
			return -25;
		}
		// This runs on every call, even for a subject already listed. Only the list below is
		// checked for duplicates.
		int iRet = this.requestRegistry.store(channel + 60, subject);
		if (iRet != 0)
			return iRet;
		// Adding the subject to the list means a later order send for the same subject skips its
		// own store.
		if (type == 0) {
			synchronized (this.stkOrdSubjects) {
				for (iRet = 0; iRet < this.stkOrdSubjects.size(); iRet++) {
					if (subject.equals(this.stkOrdSubjects.get(iRet)))
						return 0;
				}
				this.stkOrdSubjects.add(subject);
			}
		} else if (1 == type) {
			synchronized (this.stkOrdsSubjects) {
				for (iRet = 0; iRet < this.stkOrdsSubjects.size(); iRet++) {
					if (subject.equals(this.stkOrdsSubjects.get(iRet)))
						return 0;
				}
				this.stkOrdsSubjects.add(subject);
			}
		} else if (3 == type) {
			synchronized (this.sbOrdSubjects) {
				for (iRet = 0; iRet < this.sbOrdSubjects.size(); iRet++) {
					if (subject.equals(this.sbOrdSubjects.get(iRet)))
						return 0;
				}
				this.sbOrdSubjects.add(subject);
			}
		} else if (4 == type) {
			synchronized (this.fofOrdSubjects) {
				for (iRet = 0; iRet < this.fofOrdSubjects.size(); iRet++) {
					if (subject.equals(this.fofOrdSubjects.get(iRet)))
						return 0;
				}
				this.fofOrdSubjects.add(subject);
			}
		} else {
			// Type 2 reaches this branch, so futures subscriptions share futOrdSubjects with
			// sendFutOrdRequest.
			synchronized (this.futOrdSubjects) {
				synchronized (this.futOrdSubjects) {
					for (iRet = 0; iRet < this.futOrdSubjects.size(); iRet++) {
						if (subject.equals(this.futOrdSubjects.get(iRet)))
							return 0;
					}
					this.futOrdSubjects.add(subject);
				}
			}
		}
		return 0;
	}

	// Clears pending state but keeps the connection, the table keys and the resolved login
	// channels. The registry uses removeAll here, where disconnect uses clear.
	public int reset() {
		if (!this.running)
			return -25;
		clearPendingRequests();
		clearSubjects();
		this.requestRegistry.removeAll();
		return 0;
	}

	// Re-runs the full login, and its service lookups, whenever a login request was recorded
	// earlier, so a call can take several seconds. On success it also rebuilds sysSubject.
	public boolean isLoggedIn() {
		if (this.lastServiceCode != 0 && this.lastServiceName != null && this.lastPayload != null
				&& this.lastPayloadOffset != 0) {
			int iRet = loginDefault(false);
			// Returns true when loginDefault returned 0, or when login and the stock-S, stock,
			// futures and SB families are all ready; FOF readiness is not part of this test.
			if (this.loggedIn && this.stkOrdsReady && this.stkOrdReady && this.futOrdReady && this.sbOrdReady
					|| iRet == 0) {
				this.sysSubject = buildSysSubject();
				return true;
			}
			return false;
		}
		return false;
	}

	public String getUserId() {
		return this.userId;
	}

	public int getPort() {
		return this.port;
	}

	// Returns the session's device id, or an empty string while no session exists.
	public String getServerInfo() {
		if (this.session != null) {
			return this.session.getDeviceId();
		}
		return "";
	}

	public void setUserName(String UserName) {
		this.userName = UserName;
	}

	public void setListener(ConnectionListener listener) {
		this.listener = listener;
	}

	// Receives connection changes from setConnected and from the session callback, and one
	// onServiceReset per connect from PollThread.
	public static abstract interface ConnectionListener {
		public abstract void onConnectionChanged(boolean paramBoolean);

		public abstract void onServiceReset();
	}

	// Moves received packets into pushQueue until its running flag is cleared by disconnect. Its
	// buffer is reused for each receive and grows when a packet does not fit.
	class PollThread extends Thread {
		boolean running = false;
		Packet buffer = null;
		int bufferSize = 65536;

		PollThread() {
		}

		@Override
		public void run() {
			// Set inside run, so a thread that disconnect stops before it is scheduled still
			// starts one loop iteration.
			this.running = true;
			this.buffer = new Packet(this.bufferSize);
			while (this.running) {
				// While disconnected it sleeps 1 ms and checks again. Only connect sets connected
				// back to true.
				if (!TradeGateway.this.connected) {
					try {
						Thread.sleep(1L);
					} catch (Exception e) {
						RdLog.logException("RDLog:", e);
						return;
					}
				} else {
					this.buffer.length = TradeGateway.this.session.receive(this.buffer);
					int iRet = this.buffer.length;
					// -11 from receive marks the gateway disconnected and notifies the listener.
					// Polling then idles until the next connect.
					if (-11 == iRet) {
						TradeGateway.this.setConnected(false);
					} else if (iRet > 0) {
						RdLog.debug("RDLOG", "GWC PushQ CID(CH)=" + this.buffer.info.flags + " SID(SUB)=" + this.buffer.info.text);

						// Only the first buffer.length bytes are queued, since the buffer may be
						// larger than the packet.
						TradeGateway.this.pushQueue.offer(this.buffer.data, this.buffer.length);
					} else if (iRet == 0) {
						try {
							Thread.sleep(1L);
						} catch (Exception e) {
							RdLog.logException("RDLog:", e);
							return;
						}
					} else if (-27 == iRet) {
						// -27 causes the DSP id to be read into info and logged.
						PacketInfo info = new PacketInfo();
						iRet = TradeGateway.this.session.fillDspId(info);
						RdLog.debug("RDLOG", "iGet=" + iRet + ", Reset Service = " + info.text);
						// Only the first -27 after a connect stops the session and notifies the
						// listener. Later ones are just logged.
						if (true == TradeGateway.this.resetPending) {
							TradeGateway.this.resetPending = false;

							TradeGateway.this.session.stop();

							if (TradeGateway.this.listener != null) {
								TradeGateway.this.listener.onServiceReset();
							}
						}
					} else if (-4 == iRet) {
						// -4 means the packet did not fit, so the buffer doubles, 65536 to 131072,
						// before the next receive.
						this.bufferSize += this.bufferSize;
						this.buffer = new Packet(this.bufferSize);
					}
				}
			}
		}
	}
}
