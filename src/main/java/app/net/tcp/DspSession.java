/*
 * Runs one client session over a MobClientWrapper link: connectTo logs in at the transport level
 * and reserves fixed channels, login sends a credential frame and polls for the reply, and
 * afterwards sendData, writeString and sendCommand write to absolute addresses built from a group
 * code plus a local index. groupToOffset and sizeToGroup translate between the two forms, and
 * dispatchPacket uses them to route each incoming packet. The connected, authenticated and
 * registered flags gate most public calls, and a -11 from the link drops the session through
 * resetSession. configure must succeed before close has any effect, and a StateListener must be
 * set before the first state change, since it is called without a null check.
 */
package app.net.tcp;

import app.log.RdLog;
import java.util.Locale;

/**
 * DSP 通訊會話：負責連線、登入認證、別名註冊，以及各通道的資料與字串讀寫。
 */
abstract class DspSession {

    /**
     * Target name under which the credential frame and the stop frame are sent to address 0x450.
     */
    private String accCommand = "_CMD_ACC";
    /**
     * Target name written to addresses 0x405 and 0x406 after login and on reset; connect reserves
     * both channels under this same name.
     */
    private String apiCommand = "_CMD_API";
    private MobClientWrapper link = null;
    /**
     * Used by link.init only through configure, which clamps buffer size to 0x40000–0x800000 and
     * chunk size to 0x4000–0x40000.
     */
    private long bufferSize = 0x200000;
    private long chunkSize = 0x20000;
    /**
     * Holds link.init's result; close acts only while it is true.
     */
    private boolean configured = false;
    private boolean connected = false;
    private boolean authenticated = false;
    private boolean registered = false;
    private boolean skipVerify = false;
    /**
     * Set by the first dispatchPacket and cleared by each successful connect; registerDsp uses it
     * to choose stored packets over a direct read.
     */
    private boolean legacyMode = false;
    private boolean cleanupPending = false;
    /**
     * Built in authenticate; registerAlias derives dspAlias from it, and dispatchPacket treats
     * packets addressed to it as control frames.
     */
    private String commandName = "";
    private String serialNumber = "";
    private Credentials credentials = null;
    private ReservationTable channels = null;
    /**
     * Empty until the first registerAlias; checkRegistration and dispatchPacket compare packet
     * names against it.
     */
    private String dspAlias = "";
    private PacketStore handler = null;
    private PendingMap registry = null;
    /**
     * Text before the first dot of a name taken from a dispatchPacket reply; fillDspId hands it
     * out.
     */
    private String dspId = "";
    private StateListener listener;
    /**
     * Forwards link connection changes to listener without touching the connected flag.
     */
    private MobClientWrapper.ConnectionListener linkListener = new MobClientWrapper.ConnectionListener() {
        @Override
        public void onStateChanged(boolean isConnected) {
            DspSession.this.listener.onStateChanged(isConnected);
        }
    };
    /**
     * Upper bound, in characters, for the alias passed to registerAlias.
     */
    private int maxAliasLength = 16;

    /**
     * Creates the link and the helper stores and wires the link callback; configure and connectTo
     * still have to run before login.
     */
    public DspSession() {
        link = new MobClientWrapper();
        credentials = new Credentials();
        channels = new ReservationTable();
        handler = new PacketStore();
        registry = new PendingMap();
        link.setListener(linkListener);
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public interface StateListener {
        void onStateChanged(boolean connected);
    }

    /**
     * Keeps the flag and the listener in step, so listener must be set before the first connect or
     * reset.
     */
    private void setConnected(boolean connected) {
        this.connected = connected;
        listener.onStateChanged(connected);
    }

    /**
     * Only the first two bytes are compared; on a match the session is reset and dispatchPacket
     * returns -19.
     */
    private boolean handleResetFrame(byte[] data) {
        if (data[0] == (byte) 0x23 && data[1] == (byte) 0xfb) {
            resetSession();
            return true;
        }
        return false;
    }

    /**
     * Limits on the local index per group: 0x66, 0x67, 0x6a and 0x6b allow 0–8191, 0x68 and 0x69
     * allow 0–4095, 0x6c allows up to 22527, and any other group gives -13. For example group 0x68
     * with index 4096 gives -12.
     */
    private int validateSize(int groupCode, int offset) {
        switch (groupCode) {
            case 0x66: {
                if (offset >= 8192) {
                    return -12;
                }
                break;
            }
            case 0x67: {
                if (offset >= 8192) {
                    return -12;
                }
                break;
            }
            case 0x68: {
                if (offset >= 4096) {
                    return -12;
                }
                break;
            }
            case 0x69: {
                if (offset >= 4096) {
                    return -12;
                }
                break;
            }
            case 0x6a: {
                if (offset >= 8192) {
                    return -12;
                }
                break;
            }
            case 0x6b: {
                if (offset >= 8192) {
                    return -12;
                }
                break;
            }
            case 0x6c: {
                if (offset >= 22528) {
                    return -12;
                }
                break;
            }
            default: {
                return -13;
            }
        }
        return 0;
    }

    private void clearPending() {
    }

    private void clearBuffers() {
    }

    /**
     * The two announcements go out while the link is still open, then it disconnects, flags are
     * cleared and all reservations released, so the next connect starts from its own fixed
     * reservations.
     */
    void resetSession() {

        link.setDeviceData(0x405, apiCommand);
        link.setDeviceData(0x406, apiCommand);
        if (this.cleanupPending) {
            link.setDeviceData(0x407, credentials.password);
            cleanupPending = false;
        }
        link.disconnect();
        setConnected(false);
        authenticated = false;
        registered = false;
        channels.releaseAll();
    }

    /**
     * For example "abc.host" gives "abc"; without a dot indexOf returns -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    private void parseDspId(String szHostName) {
        int index = szHostName.indexOf(".");
        this.dspId = szHostName.substring(0, index);
    }

    /**
     * Reads a packet stored by dispatchPacket for group 0x65, index 1 and the current dspAlias.
     * Layout: int16 at 3, alias of up to 0x11 bytes at 5, text length at 0x16, text from 0x17. A
     * reply for another alias is parked in registry so a later registerDsp for that alias finds it
     * without reading again; returns false when nothing is stored.
     */
    private boolean checkRegistration(String item_alias, PacketInfo infoTmp) {
        boolean bFound = false;
        Packet packet = new Packet(0x4b0);
        packet.length = handler.takeMatching(0x65, 1, dspAlias, packet);
        if (packet.length > 0) {
            infoTmp.flags = ByteUtil.readInt16(packet.data, 3);
            String alias = ByteUtil.readCString(packet.data, 5, 0x11);
            int textLength = packet.data[0x16] & 0xff;
            infoTmp.text = ByteUtil.readString(packet.data, 0x17,
                    textLength);
            if (alias.equals(item_alias)) {
                bFound = true;
            } else {
                registry.put(alias, infoTmp.flags, infoTmp.text);
            }
        }
        return bFound;
    }

    /**
     * Same layout, but one packet is read straight from the link and used only if its absolute
     * address is 0x401 and its name equals dspAlias; any other packet is dropped.
     */
    private boolean checkRegistrationOnline(String item_alias, PacketInfo infoTmp) {
        boolean bFound = false;
        Packet packet = new Packet(0x4b0);
        packet.length = link.sendPacket(packet);
        if (packet.length > 0) {
            if (0x401 == packet.info.flags && (packet.info.text.equals(dspAlias))) {
                infoTmp.flags = ByteUtil.readInt16(packet.data, 3);
                String alias = ByteUtil.readCString(packet.data, 5, 0x11);
                int textLength = packet.data[0x16] & 0xff;
                infoTmp.text =
                        ByteUtil.readString(packet.data, 0x17, textLength);
                if (alias.equals(item_alias)) {
                    bFound = true;
                } else {
                    registry.put(alias, infoTmp.flags, infoTmp.text);
                }
            }
        }
        return bFound;
    }

    private void onRegisterAck(byte[] bs, int n2) {

    }

    private void onInfoAck(byte[] bs, int n2) {
    }

    /**
     * Sends alias, group, index and text joined by dots with numbers in decimal, e.g.
     * "pump.103.256.on" for group 0x67, index 0x100, to address 0x401.
     */
    private void sendRegistration(String item_alias, PacketInfo infoTmp) {
        String str = String.format(Locale.TAIWAN, "%s.%d.%d.%s", item_alias, infoTmp.code,
                infoTmp.flags, infoTmp.text);
        link.setAccountData(0x401, str);
    }

    private void onStopAck(byte[] bs, int n2) {
    }

    /**
     * Frame: two header bytes, then account, device, password and commandName, each prefixed by
     * its byte length, sent to 0x450 (group 0x65 base plus 80) under accCommand; the reply is then
     * polled for up to 3000 ms.
     */
    private int authenticate(Credentials credentials) {
        int i = 3000;
        long startTick = 0;
        byte[] packetContent = new byte[0x4b0];

        if (false == connected) {
            return -11;
        }

        // Limits are checked before anything is built or sent, so a rejected call leaves the link
        // untouched.
        if (credentials.account.length() > 16) {
            return -6;
        }
        if (credentials.device.length() > 16) {
            return -7;
        }

        packetContent[0] = (byte) 0x21;

        packetContent[1] = (byte) 0x00;

        int offset = 2;

        byte[] accountBytes = credentials.account.getBytes();
        packetContent[offset] = (byte) (accountBytes.length);
        offset++;
        System.arraycopy(accountBytes, 0, packetContent, offset, accountBytes.length);
        offset += accountBytes.length;

        byte[] deviceBytes = credentials.device.getBytes();
        packetContent[offset] = (byte) (deviceBytes.length);
        offset++;
        System.arraycopy(deviceBytes, 0, packetContent, offset, deviceBytes.length);
        offset += deviceBytes.length;

        byte[] passwordBytes = credentials.password.getBytes();
        packetContent[offset] = (byte) (passwordBytes.length);
        offset++;
        System.arraycopy(passwordBytes, 0, packetContent, offset, passwordBytes.length);
        offset += passwordBytes.length;

        // Each of the four status bytes becomes two hex digits, so commandName is "_CMD_" plus the
        // 12-character serial plus 8 hex digits, and changes with the link status.
        int i1 = link.getStatus();
        Byte[] bs2 = new Byte[4];
        ByteUtil.writeBoxedInt32(bs2, 0, i1);
        this.commandName = String.format("_CMD_%s%02X%02X%02X%02X", serialNumber, bs2[0], bs2[1],
                bs2[2], bs2[3]);
        packetContent[offset] = (byte) (this.commandName.length());
        offset++;
        System.arraycopy(this.commandName.getBytes(), 0, packetContent, offset, this.commandName.length());
        offset += this.commandName.length();

        // Registered with the link once per session; resetSession clears registered so a reconnect
        // registers the name again.
        if (!this.registered) {
            link.setAccountData(this.groupToOffset(0x65) + 80, this.commandName);
            this.registered = true;
        }

        link.sendData(this.groupToOffset(0x65) + 80, this.accCommand, packetContent, offset, 8, 0);
        Packet packetTmp = new Packet(0x4b0);

        startTick = System.currentTimeMillis();

        // 等待伺服器回覆，逾時則回傳 -8
        while ((long) i > System.currentTimeMillis() - startTick) {
            // A positive read is examined only if its first byte is -95; its second byte maps 0 to
            // 0, -1 to -6, -2 to -7, -3 to -16, -4 to -17, and any other value or packet keeps
            // polling at once without sleeping.
            packetTmp.length = link.sendPacket(packetTmp);
            i1 = packetTmp.length;
            if (i1 > 0) {
                if (-95 == packetTmp.data[0]) {
                    if (packetTmp.data[1] == 0) {
                        return 0;
                    } else if (-1 == packetTmp.data[1]) {
                        return -6;
                    } else if (-2 == packetTmp.data[1]) {
                        return -7;
                    } else if (-3 == packetTmp.data[1]) {
                        // Length of a text starting at byte 3, followed by an int16; e.g. length 9
                        // puts the int16 at bytes 12–13. login uses them as host and port.
                        offset = packetTmp.data[2];
                        credentials.errorText = ByteUtil.readString(packetTmp.data, 3, offset);
                        credentials.errorCode = ByteUtil.readInt16(packetTmp.data, 3 + offset);
                        return -16;
                    } else if (-4 == packetTmp.data[1]) {
                        return -17;
                    }
                }
                continue;
            } else if (-11 == i1) {
                return -11;
            }
            // Empty or non-fatal reads sleep 1 ms before the next poll; an interrupt is swallowed
            // and polling goes on.
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
            }
        }

        // Reached only when 3000 ms pass without a decisive reply.
        return -8;
    }

    /**
     * Inverse of groupToOffset: e.g. 0x2900 lies in [0x2800, 0x4800), so it is group 0x67, and
     * subtracting its base leaves index 0x100. Negative values give 0x64, anything from 0xa800 up
     * gives 0x6c.
     */
    private int sizeToGroup(int offset) {

        if (offset < 0x400) {
            return 0x64;
        }
        if (offset < 0x800) {
            return 0x65;
        }
        if (offset < 0x2800) {
            return 0x66;
        }
        if (offset < 0x4800) {
            return 0x67;
        }
        if (offset < 0x5800) {
            return 0x68;
        }
        if (offset < 0x6800) {
            return 0x69;
        }
        if (offset < 0x8800) {
            return 0x6a;
        }
        if (offset < 0xa800) {
            return 0x6b;
        }
        return 0x6c;
    }

    /**
     * Start of each group's address range; 0x6c and any unknown code fall through to 0xa800.
     */
    private int groupToOffset(int groupCode) {

        switch (groupCode) {
            case 0x64: {
                return 0x0;
            }
            case 0x65: {
                return 0x400;
            }
            case 0x66: {
                return 0x800;
            }
            case 0x67: {
                return 0x2800;
            }
            case 0x68: {
                return 0x4800;
            }
            case 0x69: {
                return 0x5800;
            }
            case 0x6a: {
                return 0x6800;
            }
            case 0x6b: {
                return 0x8800;
            }
        }
        return 0xa800;
    }

    /**
     * Returns 0 without calling the link when already connected. On a successful link login it
     * clears alias and legacy mode and replaces all reservations with the three channels
     * dispatchPacket acts on: 0x64/8 (address 0x8) and 0x65/5 and 0x65/6 (addresses 0x405 and
     * 0x406).
     */
    private int connect(String host, int port) {
        if (false == connected) {
            int result = this.link.login(host, port, skipVerify);
            if (0 == result) {
                dspAlias = "";
                setConnected(true);
                legacyMode = false;
                channels.releaseAll();
                channels.reserve(0x64, 8, "Kick");
                channels.reserve(0x65, 5, "_CMD_API");
                channels.reserve(0x65, 6, "_CMD_API");
            }
            return result;
        }
        return 0;
    }

    /**
     * Uses header byte 0x22 and appends the four fields without length prefixes, sends like the
     * credential frame, then resets; does nothing when not connected.
     */
    private void notifyStop() {
        if (connected) {

            byte[] packetContent = new byte[128];

            packetContent[0] = (byte) 0x22;
            packetContent[1] = (byte) 0x00;
            int offset = 2;

            System.arraycopy(credentials.account.getBytes(), 0, packetContent, offset, credentials.account.length());
            offset += credentials.account.length();

            System.arraycopy(credentials.device.getBytes(), 0, packetContent, offset, credentials.device.length());
            offset += credentials.device.length();

            System.arraycopy(credentials.password.getBytes(), 0, packetContent, offset, credentials.password.length());
            offset += credentials.password.length();

            System.arraycopy(commandName.getBytes(), 0, packetContent, offset, commandName.length());
            offset += commandName.length();

            link.sendData(groupToOffset(0x65) + 80, accCommand, packetContent, offset, 8, 0);

            resetSession();
        }
    }

    /**
     * Needs a prior connectTo. On -16 the reply named another host and port: the current session
     * is stopped, connect goes to errorText:errorCode and authenticate runs again with the same
     * credentials. Only 0 marks the session authenticated and announces apiCommand; -11 from any
     * step resets.
     */
    public int login(String account, String device, String password) {

        if (!link.isConnected()) {
            return -11;
        }

        if (false == connected) {
            return -11;
        }

        credentials.account = account;
        credentials.device = device;
        credentials.password = password;

        int result = authenticate(credentials);

        if (result == -16) {
            notifyStop();
            result = connect(credentials.errorText, credentials.errorCode);
            if (0 == result) {
                result = authenticate(credentials);
            }
        }


        if (0 == result) {
            registered = true;
            authenticated = true;
            link.setAccountData(0x405, apiCommand);
            link.setAccountData(0x406, apiCommand);
        }

        if (result == -11) {
            resetSession();
        }

        return result;
    }

    /**
     * Reads one packet, keeps its absolute address in n2, and rewrites info into group and local
     * index, e.g. 0x405 becomes code 0x65, flags 5. Returns 0 when handled, -19 for a reset frame,
     * -27 once dspId is captured, otherwise the read length or error.
     */
    public int dispatchPacket(Packet txRX) {
        if (false == connected) {
            return -11;
        }

        if (true != legacyMode) {
            legacyMode = true;
        }

        clearBuffers();

        clearPending();

        txRX.length = link.sendPacket(txRX);
        if (txRX.length > 0) {
            int n2 = txRX.info.flags;
            txRX.info.code = this.sizeToGroup(txRX.info.flags);
            txRX.info.flags -= this.groupToOffset(txRX.info.code);
            // Packets addressed to this session's command name are control frames and never reach
            // the reservation checks.
            if (txRX.info.code == 0x65 && commandName.equals(txRX.info.text)) {
                if (handleResetFrame(txRX.data)) {
                    return -19;
                }
                return 0;
            }
            // Only reserved channels are routed; address 0x8 is the channel reserved as "Kick" in
            // connect, and it ends the session.
            if (true == channels.isReserved(txRX.info.code, txRX.info.flags, txRX.info.text)) {
                if (n2 == 0x8) {
                    resetSession();
                    return 0;
                } else if (0x401 == n2) {
                    // Replies named after our alias are queued for checkRegistration; a single
                    // byte 0 or 1 from any other name carries the DSP id in that name.
                    if (dspAlias.equals(txRX.info.text)) {
                        handler.store(txRX);
                    } else if (1 == txRX.length && (txRX.data[0] == (byte) 0
                            || (byte) 1 == txRX.data[0])) {
                        parseDspId(txRX.info.text);
                        return -27;
                    }
                    return 0;
                } else if (0x405 == n2) {
                    onRegisterAck(txRX.data, txRX.length);
                    return 0;
                } else if (0x406 == n2) {
                    onInfoAck(txRX.data, txRX.length);
                    return 0;
                } else if (0x407 == n2) {
                    onStopAck(txRX.data, txRX.length);
                    return 0;
                }
            }
        }

        // Unrouted packets hand their length back so the caller can use the data itself.
        if (-11 == txRX.length) {
            resetSession();
        }

        return txRX.length;
    }

    /**
     * Needs an authenticated session and accepts only groups 0x68–0x6b; the address is the group
     * base plus index, e.g. 0x6a with index 5 gives 0x6805.
     */
    public int sendData(int itype, int index, String alias, byte[] buffer, int serialNumber, int timeOut, int format) {
        if (!link.isConnected()) {
            return -11;
        }

        if (false == connected) {
            return -11;
        }

        if (false == authenticated) {
            return -18;
        }

        if (timeOut >= 32) {
            if (timeOut < 1) {
                return -10;
            }
        }

        switch (itype) {
            case 0x68: {
                if (index >= 4096) {
                    return -12;
                }
                break;

            }
            case 0x69: {
                if (index >= 4096) {
                    return -12;
                }
                // Group 0x69 always sends with timeOut 1, whatever the caller passed.
                timeOut = 1;
                break;
            }
            case 0x6a: {
                if (index >= 8192) {
                    return -12;
                }
                break;
            }
            case 0x6b: {
                if (index >= 8192) {
                    return -12;
                }
                break;
            }
            default: {
                return -13;
            }
        }

        int result = link.sendData(this.groupToOffset(itype) + index, alias, buffer,
                serialNumber, timeOut, format);
        if (result == -11) {
            resetSession();
        }
        return result;
    }

    public void setSkipVerify() {
        skipVerify = true;
    }

    /**
     * Writes value through setAccountData at group base plus index; value must be 1 to 255
     * characters, empty gives -1, longer gives -2.
     */
    public int writeString(int itype, int index, String value) {

        if (!link.isConnected()) {
            return -11;
        }

        if (false == connected) {
            return -11;
        }

        if (false == authenticated) {
            return -18;
        }

        if (-12 == validateSize(itype, index)) {
            return -12;
        }

        if (value.length() <= 0) {
            return -1;
        }

        if (value.length() > 0xff) {
            return -2;
        }

        int result = link.setAccountData(this.groupToOffset(itype) + index, value);
        if (result == -11) {
            resetSession();
        }


        return result;
    }

    /**
     * Same checks and addressing as writeString but through setDeviceData, with no limit on the
     * value's length.
     */
    public int sendCommand(int itype, int index, String value) {
        int n2;

        if (!link.isConnected()) {
            return -11;
        }

        if (false == connected) {
            return -11;
        }

        if (false == authenticated) {
            return -18;
        }

        if (-12 == validateSize(itype, index)) {
            return -12;
        }

        n2 = link.setDeviceData(this.groupToOffset(itype) + index, value);
        if (n2 == -11) {
            resetSession();
        }
        return n2;
    }

    public int connectTo(String host, int port) {
        return connect(host, port);
    }

    /**
     * Also clears the login flags, so after close the session needs configure, connectTo and login
     * again.
     */
    public void close() {
        if (configured) {
            link.close();
            configured = false;
            setConnected(false);
            authenticated = false;
            registered = false;
        }
    }

    public void stop() {
        notifyStop();
    }

    /**
     * Reports the link's server info only while connected; otherwise an empty string.
     */
    public String getDeviceId() {
        if (connected && null != link) {
            return link.getServerInfo();
        }

        return "";
    }

    /**
     * Returns the dspId captured by dispatchPacket, which stays empty until a -27 reply has been
     * seen.
     */
    public int fillDspId(PacketInfo info) {
        if (!link.isConnected()) {
            return -11;
        }

        if (!authenticated) {
            return -18;
        }
        if (false == connected) {
            return -11;
        }
        if (false == authenticated) {
            return -18;
        }
        info.text = dspId;
        return 0;
    }

    /**
     * First call builds dspAlias by swapping the "_CMD_" prefix of commandName for "_DSP_",
     * announces it on 0x401 and reserves 0x65/1 so dispatchPacket routes replies. Frame:
     * length-prefixed dspAlias, bytes 2 and 1, int16 0, then szAlias, sent to 0x401 under
     * "_DSP_00000".
     */
    public int registerAlias(String szAlias) {
        String szTmp;
        byte[] packetContent = new byte[0x4b0];

        if (!link.isConnected()) {
            return -11;
        }

        if (false == connected) {
            return -11;
        }

        if (false == authenticated) {
            return -18;
        }

        if (szAlias.length() > maxAliasLength) {
            return -21;
        }

        if (dspAlias.length() == 0) {
            dspAlias = "_DSP_" + this.commandName.substring(5);
            RdLog.debug("RDTest", "SERVICE_CHANNEL 註冊 m_szDSP_alias=" + dspAlias);
            if (link.setAccountData(0x401, dspAlias) == -11) {
                resetSession();
            }
            channels.reserve(0x65, 1, "");
        }

        int offset = 0;

        packetContent[offset] = (byte) (dspAlias.length());
        offset++;
        offset += ByteUtil.writeString(packetContent, offset, dspAlias);

        packetContent[offset] = (byte) 0x2;
        offset++;

        packetContent[offset] = (byte) 0x1;
        offset++;

        offset += ByteUtil.writeInt16(packetContent, offset, 0);
        // szAlias carries no length prefix; the zero byte after it marks its end.
        offset += ByteUtil.writeString(packetContent, offset, szAlias);

        packetContent[offset] = (byte) 0x0;
        offset++;

        szTmp = "_DSP_00000";
        return link.sendData(0x401, szTmp, packetContent, offset, 8, 0);
    }

    /**
     * Returns 0 when a reply for item_alias is found and reported, 1 otherwise. A reply parked in
     * registry by an earlier check is used first without reading; the absolute address in flags is
     * split into group and index before sendRegistration.
     */
    public int registerDsp(String item_alias, PacketInfo infoTmp) {
        int n1;

        if (!link.isConnected()) {
            return -11;
        }

        if (!authenticated) {
            return -18;
        }

        if (registry.takeResult(item_alias, infoTmp)) {
            n1 = 0;
            infoTmp.code = this.sizeToGroup(infoTmp.flags);

            infoTmp.flags -= this.groupToOffset(infoTmp.code);
            this.sendRegistration(item_alias, infoTmp);
            return n1;
        }
        boolean bFound = false;
        if (this.legacyMode) {
            bFound = this.checkRegistration(item_alias, infoTmp);
        } else {
            bFound = this.checkRegistrationOnline(item_alias, infoTmp);
        }

        n1 = 0;
        if (false == bFound) {
            n1 = 1;
        }

        if (0 == n1) {
            infoTmp.code = this.sizeToGroup(infoTmp.flags);

            infoTmp.flags -= this.groupToOffset(infoTmp.code);
            this.sendRegistration(item_alias, infoTmp);
        }

        return n1;
    }

    /**
     * Sizes and serial are stored before the check; the serial must be exactly 12 characters or
     * false is returned. Clamping and link.init run only while not yet configured, e.g. bufferSize
     * 0x10000 becomes 0x40000; later calls return true without passing new sizes to the link.
     */
    public boolean configure(long bufferSize, long chunkSize, String serialNumber) {
        this.bufferSize = bufferSize;
        this.chunkSize = chunkSize;

        this.serialNumber = serialNumber;
        if (12 != serialNumber.length()) {
            return false;
        }

        if (!configured) {
            if (bufferSize < 0x40000) {
                this.bufferSize = 0x40000;
            }
            if (bufferSize > 0x800000) {
                this.bufferSize = 0x800000;
            }
            if (chunkSize < 0x4000) {
                this.chunkSize = 0x4000;
            }
            if (chunkSize > 0x40000) {
                this.chunkSize = 0x40000;
            }
            configured = link.init(this.bufferSize, this.chunkSize);
            return configured;
        } else {
            return true;
        }
    }


}
