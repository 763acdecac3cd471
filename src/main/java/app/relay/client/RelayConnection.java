package app.relay.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLContext;

import app.log.RdLog;
import app.relay.ConnectionListener;

class RelayConnection {
    private static int maxRetries = 2;
    private static Context appContext = null;

    public int state = 0;
    private Socket psSocket = null;
    private Socket nmSocket = null;
    private String nmHost = null;
    private int nmPort = 443;
    private String groupName = null;
    private String psIp = null;
    private int psPort = 443;
    private int psSslPort = 6214;
    private int retryCount = 0;
    private String userKey = null;
    private String realIp = "";
    private boolean useSsl = false;
    private long sentCount = 0;
    public long lastActivity = 0;
    private long responseCount = 0;
    public long startTime = 0;
    public DataInputStream nmInput = null;
    private DataOutputStream nmOutput = null;
    public DataInputStream psInput = null;
    public DataOutputStream psOutput = null;
    private NmReceiveThread nmReader = null;
    private PsReceiveThread psReader = null;
    private PsSendThread psHeartbeat = null;
    public ByteRingBuffer packetSender = null;
    private ConnectionListener listener = null;
    public PacketParser channel = null;
    private DataPacket responseBuffer = null;

    public RelayConnection() {
        this.packetSender = new ByteRingBuffer();
        this.channel = new PacketParser();
        this.responseBuffer = new DataPacket();
    }

    private void parseRealIp(ByteArrayInputStream byarIn) {
        if (byarIn == null) {
            RdLog.error("RDLog", "byarIn 是空的");
            return;
        }
        int irealIPLen = byarIn.available();
        byte[] strRealIP = new byte[irealIPLen];
        char[] rrealIP = new char[irealIPLen];
        int iIPLen = 0;
        int isntart = 0;
        int iend = 0;
        byarIn.read(strRealIP, 0, irealIPLen);
        for (int I = 0; I < irealIPLen; I++) {
            rrealIP[I] = (char) (strRealIP[I] & 255);
            if (rrealIP[I] == '\u000e' || rrealIP[I] == '\r' || rrealIP[I] == '\f') {
                isntart = I + 1;
            }
            if (rrealIP[I] == '\u0010') {
                iend = I;
            }
            iIPLen = iend - isntart;
        }
        if (iIPLen > 0) {
            char[] t = new char[iIPLen];
            int tCunter = 0;
            int srcIndex = isntart;
            while (srcIndex < iend) {
                t[tCunter] = rrealIP[srcIndex];
                srcIndex++;
                tCunter++;
            }
            this.realIp = new String(t);
            RdLog.debug("RDLog", "[m_sUserRealIP]" + this.realIp + "[iIPLen]" + iIPLen);
        }
    }

    private synchronized void waitForConnection(int timeout) {
        while (true) {
            if (timeout <= 0) {
                break;
            } else if (isNetworkAvailable()) {
                RdLog.debug("RDLog", "等待結束");
                break;
            } else {
                if (timeout % 2000 == 0) {
                    if (this.state == 0 || 1 == this.state) {
                        notifyState(1);
                    } else if (3 == this.state || 4 == this.state) {
                        notifyState(11);
                    }
                }
                timeout -= 500;
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    RdLog.printLevel(5, "RDLog", e);
                }
                RdLog.debug("RDLog", "等待");
            }
        }
        RdLog.debug("RDLog", "等待結束");
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService("connectivity");
        NetworkInfo avaliableNetwork = manager.getActiveNetworkInfo();
        return avaliableNetwork != null && avaliableNetwork.isAvailable();
    }

    @SuppressLint({"TrulyRandom"})
    private void connectToPs(boolean isSslConnect) {
        int status;
        if (4 != this.state) {
            this.state = 4;
            this.retryCount++;
            notifyState(20);
            try {
                if (this.useSsl) {
                    SSLContext sc = SSLContext.getInstance("TLS");
                    if (Build.VERSION.SDK_INT >= 9) {
                        sc = SSLContext.getDefault();
                    }
                    this.psSocket = sc.getSocketFactory().createSocket();
                } else {
                    this.psSocket = new Socket();
                }
                this.psSocket.setSoTimeout(5000);
                InetSocketAddress adr = !isSslConnect ? new InetSocketAddress(this.psIp, this.psPort) : new InetSocketAddress(this.psIp, this.psSslPort);
                RdLog.debug("RDLog", "Connecting to PS with PSIP : \"" + this.psIp + "\" and PSPort : \"" + adr.getPort() + "\"");
                this.psSocket.connect(adr, 5000);
                this.psInput = new DataInputStream(this.psSocket.getInputStream());
                this.psOutput = new DataOutputStream(this.psSocket.getOutputStream());
                this.psReader = new PsReceiveThread(this);
                this.psHeartbeat = new PsSendThread(this);
                this.psReader.start();
                if (this.psSocket.isConnected()) {
                    RdLog.debug("RDLog", "PS Connecting");
                    sendNmRequest();
                    return;
                }
                RdLog.debug("RDLog", "PS Connect failed");
                waitForConnection(5000);
                retryConnect();
            } catch (SocketException se) {
                RdLog.logException("RDLog", se);
                if (se instanceof PortUnreachableException) {
                    status = 12;
                } else if (se instanceof BindException) {
                    status = 13;
                } else if (se instanceof ConnectException) {
                    status = 14;
                } else if (se instanceof NoRouteToHostException) {
                    status = 15;
                } else {
                    status = 11;
                }
                notifyState(status);
                waitForConnection(5000);
                retryConnect();
            } catch (SocketTimeoutException st) {
                RdLog.logException("RDLog", st);
                notifyState(16);
                waitForConnection(5000);
                retryConnect();
            } catch (Exception e) {
                RdLog.logException("RDLog", e);
                notifyState(11);
                waitForConnection(5000);
                retryConnect();
            }
        }
    }

    // frame: marker, flag, checksum, payload length, payload
    private int encodePacket(byte[] encoded, byte[] packet, int len, byte flag) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        bout.write(153);
        bout.write(flag);
        PacketCodec.writeShort(bout, (int) PacketCodec.checksum(packet, 0, len));
        PacketCodec.writeLong(bout, len);
        bout.write(packet, 0, len);
        byte[] result = bout.toByteArray();
        System.arraycopy(result, 0, encoded, 0, result.length);
        return result.length;
    }

    private void disconnectNm() {
        if (this.nmReader != null) {
            this.nmReader.run = false;
            this.nmReader = null;
        }
        if (this.nmSocket != null) {
            this.state = 0;
            try {
                try {
                    if (this.nmInput != null) {
                        this.nmInput.close();
                    }
                    if (this.nmOutput != null) {
                        this.nmOutput.close();
                    }
                    this.nmSocket.close();
                    this.nmInput = null;
                    this.nmOutput = null;
                    this.nmSocket = null;
                    RdLog.debug("RDLog", "Disconnect to NM");
                } catch (Exception e) {
                    RdLog.logException("RDLog", e);
                    this.nmInput = null;
                    this.nmOutput = null;
                    this.nmSocket = null;
                    RdLog.debug("RDLog", "Disconnect to NM");
                }
            } catch (Throwable th) {
                this.nmInput = null;
                this.nmOutput = null;
                this.nmSocket = null;
                throw th;
            }
        }
    }

    private void disconnectPs() {
        if (this.psHeartbeat != null) {
            this.psHeartbeat.run = false;
            this.psHeartbeat = null;
        }
        if (this.psReader != null) {
            this.psReader.run = false;
            this.psReader = null;
        }
        if (this.psSocket != null) {
            this.state = 3;
            try {
                try {
                    if (this.psInput != null) {
                        this.psInput.close();
                    }
                    if (this.psOutput != null) {
                        this.psOutput.close();
                    }
                    this.psSocket.close();
                    this.psInput = null;
                    this.psOutput = null;
                    this.psSocket = null;
                    RdLog.debug("RDLog", "Disconnect to PS");
                } catch (Exception e) {
                    RdLog.logException("RDLog", e);
                    this.psInput = null;
                    this.psOutput = null;
                    this.psSocket = null;
                    RdLog.debug("RDLog", "Disconnect to PS");
                }
            } catch (Throwable th) {
                this.psInput = null;
                this.psOutput = null;
                this.psSocket = null;
                throw th;
            }
        }
    }

    private int toStatusCode() {
        if (this.state == 0 || this.state == 3) {
            return 0;
        }
        if (this.state == 1 || this.state == 4) {
            return 1;
        }
        if (this.state != 2 && this.state != 5) {
            return 0;
        }
        return 2;
    }

    private void handleNmInitResp() {
        String statusMsg;
        int rcvLen = receive(this.responseBuffer, 8000L);
        if (rcvLen > 0) {
            ByteArrayInputStream bin = new ByteArrayInputStream(this.responseBuffer.data, 0, this.responseBuffer.data.length);
            int msgCode = PacketCodec.readShort(bin);
            byte status = PacketCodec.readByte(bin);
            if (msgCode != 1011) {
                RdLog.debug("RDLog", "Recvd unknown msg " + msgCode + " from NM! suppose to be ClientNameResolvingRespMsg!");
            }
            if (status == 1) {
                long psIpLongAddr = PacketCodec.readLong(bin);
                this.psIp = AddressUtil.toIpString(psIpLongAddr);
                RdLog.debug("RDLog", "Receive PS info from NM with PSIP in 'long' : \"" + psIpLongAddr + "\", in 'String' : \"" + this.psIp + "\"");
                PacketCodec.readInt(bin);
                PacketCodec.readInt(bin);
                byte strLen = Byte.valueOf(PacketCodec.readByte(bin)).byteValue();
                if (1 == strLen) {
                    String psStrAddr = PacketCodec.readString(bin);
                    RdLog.debug("RDLog", psStrAddr);
                }
                closeAll();
                this.retryCount = 0;
                if (this.nmPort == this.psSslPort) {
                    int temport = this.psSslPort;
                    this.psSslPort = this.psPort;
                    this.psPort = temport;
                }
                connectToPs(false);
                return;
            }
            int reason = PacketCodec.readInt(bin);
            switch (reason) {
                case -996:
                    statusMsg = "Incorrect PS GroupName!";
                    break;
                case -995:
                    statusMsg = "No running PS in the provided PSGroup!";
                    break;
                case -997:
                    statusMsg = "NM response Max DC capacity reached!";
                    break;
                default:
                    statusMsg = "Init to NM failed! reason unknown :" + reason;
                    break;
            }
            RdLog.debug("RDLog", statusMsg);
        }
        closeAll();
        notifyState(1);
    }

    private void handlePsInitResp() {
        int rcvLen = receive(this.responseBuffer, 8000L);
        if (rcvLen <= 0) {
            RdLog.error("RDLog", "handlePSInitResp TimeOut" + rcvLen);
        }
        if (rcvLen > 0) {
            ByteArrayInputStream bin = new ByteArrayInputStream(this.responseBuffer.data, 0, this.responseBuffer.data.length);
            parseRealIp(bin);
        }
        try {
            this.psSocket.setSoTimeout(90000);
        } catch (SocketException se) {
            RdLog.logException("RDLog", se);
        }
        this.state = 5;
        this.psHeartbeat.start();
        RdLog.debug("RDLog", "PS Connected!!!!!!");
        notifyState(21);
    }

    private void retryConnect() {
        if (this.useSsl || maxRetries <= this.retryCount) {
            closeAll();
            return;
        }
        disconnectPs();
        connectToPs(this.retryCount % 2 != 0);
    }

    private int receive(DataPacket buffer, long timeout) {
        if (this.state == 3) {
            return -5;
        }
        int status = this.channel.receivePacket(buffer, timeout);
        if (status > 0) {
            this.responseCount++;
        }
        return status;
    }

    private void sendNmRequest() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        PacketCodec.writeShort(bout, 10008);
        PacketCodec.writeUtf8String(bout, this.userKey);
        String psStrAddr = this.psSocket.getLocalAddress().toString();
        String psLocalAddr = psStrAddr.substring(1, psStrAddr.toString().length());
        long psLongAddr = 0;
        try {
            psLongAddr = AddressUtil.toLong(psLocalAddr);
        } catch (Exception e) {
            RdLog.error("RDLog", "e=" + e.toString());
            RdLog.logException("RDLog", e);
            notifyState(11);
        }
        PacketCodec.writeLong(bout, psLongAddr);
        PacketCodec.writeByte(bout, (byte) 0);
        PacketCodec.writeByte(bout, (byte) 0);
        byte[] data = bout.toByteArray();
        int datalen = data.length;
        byte[] packet = new byte[71696];
        int res = encodePacket(packet, data, datalen, (byte) 0);
        byte[] bs = new byte[res];
        for (int i = 0; i < res; i++) {
            bs[i] = (byte) (packet[i] & 255);
        }
        String requestHdr = String.format("POST / HTTP/1.1\r\nContent-Type: text/plain\r\nUser-Agent: ExampleNetV1\r\nContent-Length: %d\r\nConnection: keep-alive\r\n\r\n", Integer.valueOf(res));
        byte[] buf = requestHdr.getBytes();
        int totalLen = buf.length + res;
        byte[] sendData = new byte[totalLen];
        System.arraycopy(buf, 0, sendData, 0, buf.length);
        System.arraycopy(bs, 0, sendData, buf.length, res);
        this.channel.setState(0);
        try {
            this.psOutput.write(sendData, 0, totalLen);
        } catch (Exception e2) {
            RdLog.error("RDLog", "e=" + e2.toString());
            RdLog.logException("RDLog", e2);
            notifyState(11);
            waitForConnection(5000);
            retryConnect();
            return;
        }
        if (res > 0) {
            handlePsInitResp();
        }
    }

    private void sendNewDcKey() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        PacketCodec.writeShort(bout, 6);
        PacketCodec.writeUtf8String(bout, "NewDCDKey");
        PacketCodec.writeUtf8String(bout, this.groupName);
        byte[] data = bout.toByteArray();
        int datalen = data.length;
        byte[] packet = new byte[71696];
        int res = encodePacket(packet, data, datalen, (byte) 0);
        byte[] bs = new byte[res];
        for (int i = 0; i < res; i++) {
            bs[i] = (byte) (packet[i] & 255);
        }
        String requestHdr = String.format("POST / HTTP/1.1\r\nContent-Type: text/plain\r\nUser-Agent: ExampleNetV1\r\nContent-Length: %d\r\nConnection: keep-alive\r\n\r\n", Integer.valueOf(res));
        byte[] buf = requestHdr.getBytes();
        int totalLen = buf.length + res;
        byte[] sendData = new byte[totalLen];
        System.arraycopy(buf, 0, sendData, 0, buf.length);
        System.arraycopy(bs, 0, sendData, buf.length, res);
        try {
            this.channel.setState(0);
            this.nmOutput.write(sendData, 0, totalLen);
        } catch (Exception e) {
            RdLog.logException("RDLog", e);
            notifyState(1);
        }
        if (res > 0) {
            handleNmInitResp();
        }
    }

    public void setContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public void notifyState(int status) {
        if (this.listener != null) {
            this.listener.onConnectionEvent(1, status);
        } else {
            RdLog.debug("RDLog", "The interface is null");
        }
    }

    boolean configure(String ms, int mp, String gn, String key, int port, int sslPort) {
        this.nmHost = ms;
        this.nmPort = mp;
        this.userKey = key;
        this.groupName = gn;
        this.psPort = port;
        this.psSslPort = sslPort;
        return true;
    }

    boolean configureWithSsl(String ms, int mp, String gn, String key, int port, int sslPort, boolean useSsl) {
        this.nmHost = ms;
        this.nmPort = mp;
        this.userKey = key;
        this.groupName = gn;
        this.psPort = port;
        this.psSslPort = sslPort;
        this.useSsl = useSsl;
        return true;
    }

    protected void restart() {
        waitForConnection(5000);
        if (this.psReader != null) {
            this.psReader.run = false;
        }
        if (this.psHeartbeat != null) {
            this.psHeartbeat.run = false;
        }
        retryConnect();
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    int getStatus() {
        return toStatusCode();
    }

    void closeAll() {
        disconnectNm();
        disconnectPs();
        this.responseBuffer.clear();
    }

    public int getLocalPort() {
        if (this.psSocket != null) {
            return this.psSocket.getPort();
        }
        return 0;
    }

    boolean isConnected() {
        if (this.psSocket != null) {
            return this.psSocket.isConnected();
        }
        return false;
    }

    boolean connectToNm() {
        if (this.state != 0 && this.state != 3) {
            return true;
        }
        closeAll();
        try {
            RdLog.debug("RDLog", "Connecting to NM " + this.nmHost + ":" + this.nmPort);
            notifyState(10);
            this.nmSocket = new Socket();
            this.nmSocket.setSoTimeout(8000);
            this.nmSocket.connect(new InetSocketAddress(this.nmHost, this.nmPort), 8000);
            this.nmInput = new DataInputStream(this.nmSocket.getInputStream());
            this.nmOutput = new DataOutputStream(this.nmSocket.getOutputStream());
            this.nmReader = new NmReceiveThread(this);
            this.state = 1;
            this.nmReader.start();
            sendNewDcKey();
        } catch (SocketException se) {
            RdLog.logException("RDLog", se);
            if (se instanceof PortUnreachableException) {
                notifyState(2);
            } else if (se instanceof BindException) {
                notifyState(3);
            } else if (se instanceof ConnectException) {
                notifyState(4);
            } else if (se instanceof NoRouteToHostException) {
                notifyState(5);
            } else {
                notifyState(1);
            }
        } catch (SocketTimeoutException st) {
            RdLog.logException("RDLog", st);
            notifyState(6);
        } catch (Exception e) {
            RdLog.logException("RDLog", e);
            notifyState(1);
        }
        if (this.nmSocket != null && !this.nmSocket.isConnected()) {
            waitForConnection(8000);
            this.state = 0;
            return false;
        }
        return true;
    }

    int receiveMessage(Response2 response) {
        if (this.state == 5) {
            response.dataLength = 0;
            int rcv = receive(this.responseBuffer, 0L);
            if (rcv > 0) {
                return this.channel.parsePacket(this.responseBuffer, response);
            }
            return 0;
        }
        return 8;
    }

    public String getPsIp() {
        return this.psIp;
    }

    public String getRealIp() {
        return this.realIp;
    }

    int sendPacket(byte[] buffer, int len, byte flag) {
        byte[] sendData = new byte[71696];
        int length = encodePacket(sendData, buffer, len, flag);
        int rcvSize = this.packetSender.write(sendData, length);
        if (rcvSize > 0) {
            this.sentCount++;
            return length;
        }
        return length;
    }

    int sendData(byte device, String name, byte[] data, int len, boolean encrypt, boolean hasExtCmd) {
        int msgCode;
        if (!isConnected()) {
            return -2;
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        if (!hasExtCmd) {
            msgCode = 10001;
        } else {
            msgCode = 10044;
        }
        PacketCodec.writeShort(bout, msgCode);
        PacketCodec.writeShort(bout, 0);
        bout.write(device);
        bout.write(device);
        PacketCodec.writeUtf8String(bout, name);
        bout.write(0);
        byte[] tempData = new byte[data.length];
        System.arraycopy(data, 0, tempData, 0, len);
        byte eFlag = 0;
        if (encrypt) {
            eFlag = 2;
            this.channel.cipher.encrypt(tempData, len);
        }
        PacketCodec.writeLong(bout, len);
        bout.write(tempData, 0, len);
        byte[] packet = bout.toByteArray();
        sendPacket(packet, packet.length, eFlag);
        return 0;
    }
}
