/*
 * Builds binary request packets for a relay server and passes each one to Transport.send. Every
 * sender resets the one shared static buffer and writes a header of message-id bytes, usually
 * followed by a flags byte and the session code written through writeFixedBig5String with width
 * 16. Each then adds its own fields, stores the finished bytes in lastPacket and sends them. Many
 * senders call canSend first, and a rejected packet is dropped without sending. Because every call
 * rewrites the same buffer, one call must finish building and sending before the next one starts.
 * sendTypedRequest runs parseTypeSuffix before canSend because the parse can change the flags that
 * canSend checks.
 */
package com.midero.aBkManager.protocol;

import com.midero.aBkManager.AuthManager;
import com.midero.aBkManager.MarketListCache;
import com.midero.aBkManager.MarketUtil;
import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.dataobj.market.RdDataManager;
import app.relay.client.Transport;
import app.relay.client.PacketCodec;
import app.log.RdLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Locale;

/** 指令組裝發送器：依各請求組成封包後透過 Transport 送出 */

public class PacketSender {
    /**
     * Bytes of the most recently built packet; each sender overwrites it just before calling
     * Transport.send, and a sender that returns early leaves the previous value in place.
     */
    private static byte[] lastPacket = null;
    /**
     * Shared scratch stream for every sender; each method calls reset before writing so bytes from
     * the previous packet never carry over into the next one.
     */
    private static ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * Package-visible switch: when false, canSend approves every packet, sendAuthInfo uses its
     * shorter layout and sendStatusQuery forces typeB to 1.
     */
    static boolean testMode = false;
    /** 檢查目前登入狀態及權限是否允許送出此封包 */
    private static boolean canSend(BasePacket packet) {
        // 未開帳號控制, 忽略
        if (!testMode) {
            // With testMode off, no login or permission check runs, so packets go out even when
            // AuthManager has no instance.
            return true;
        }
        if (AuthManager.getInstance() == null) {
            return false;
        }
        // The state must be exactly 2; any other value rejects the packet before the login check.
        if (2 != AuthManager.getInstance().getState()) {
            return false;
        }
        // 未登入, 忽略
        if (true != AuthManager.getInstance().isLoggedIn()) {
            return false;
        }
        // 該指令權限判定
        if (false == AuthManager.getInstance().getCurrentSession().checkPermission(packet.flags)) {
            return false;
        }
        return true;
    }
    /** 解析 text 的 ";n" 後綴：去除後綴並依 n 設定 payload，無法辨識時改用 0x10 */
    private static IntListRequest parseTypeSuffix(IntListRequest data) {
        String sCmd = data.text;
        // indexOf returns -1 when there is no ';', so the first branch runs only when a separator
        // exists, and then the index is always below the length.
        int nType = -1, nIndex = sCmd.indexOf(";");
        if (nIndex < sCmd.length() && -1 != nIndex) {
            // Everything after the first ';' is the type and the text keeps only what precedes it;
            // for "ABC;3" the text becomes "ABC" and the type is 3.
            String sF = sCmd.substring(nIndex + 1, sCmd.length());
            data.text = sCmd.substring(0, nIndex);
            try {
                // A suffix that is not a number, including an empty one as in "ABC;", throws here
                // and falls back to type 1.
                nType = Integer.parseInt(sF);
            } catch (Exception e) {
                RdLog.logException("RDLog:", e);
                nType = 1;
            }
        }
        else if (-1 == nIndex) {
            // Text with no ';' is left unchanged and treated as type 1.
            nType = 1;
        }
        // Types 1 to 4 map to the byte of the same value, 5 and 6 map to 0x01 and 7 maps to 0x05;
        // for example "ABC;7" gives payload 0x05.
        switch (nType) {
            case 1:
                data.payload = new byte[1];
                data.payload[0] = 0x01;
                break;
            case 2:
                data.payload = new byte[1];
                data.payload[0] = 0x02;
                break;
            case 3:
                data.payload = new byte[1];
                data.payload[0] = 0x03;
                break;
            case 4:
                data.payload = new byte[1];
                data.payload[0] = 0x04;
                break;
            case 5: 
                data.payload = new byte[1];
                data.payload[0] = 0x01;
                break;
            case 6: 
                data.payload = new byte[1];
                data.payload[0] = 0x01;
                break;
            case 7:
                data.payload = new byte[1];
                data.payload[0] = 0x05;
                break;
            default:
                // Any other type, such as 0, 8 or a negative number, also rewrites flags to 0x10
                // and uses payload 0x01.
                data.flags = 0x10;
                data.payload = new byte[1];
                data.payload[0] = 0x01;
                break;
        }
        // The same object is changed in place and returned, so the caller's request sees the
        // stripped text, the new payload and any change to flags.
        return data;
    }
    /** 送出商品清單 [0xF4][0xEE][0x02] */
    public static void sendItemList(QuotePacket packet, String sessionCode) {
        // No quote list means nothing is sent; this sender also never calls canSend.
        if(packet.quotes == null){
            return;
        }
        // Header F4 EE 02 00 01; the transport id later passed is 0x10 no matter what the packet
        // holds.
        buffer.reset();
        buffer.write(0xF4);
        buffer.write(0xEE);
        buffer.write(0x02);
        buffer.write(0x00);
        buffer.write(0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        // The quote count field is written as a long and is independent of how many entries
        // actually follow.
        PacketCodec.writeLong(buffer, packet.quoteCount);
        // The count is a single unsigned byte, so at most 255 quotes are sent.
        int count = Math.min(packet.quotes.size(), 0xFF);
        buffer.write(count);  // 筆數
        for (int i = 0; i < count; i++) {
            // Each entry is a short code, a kind byte, a zero-terminated Big5 name, a float price
            // and a flag byte.
            SymbolEntry m = packet.quotes.get(i);    /// 傳送明細
            PacketCodec.writeShort(buffer, m.code);
            buffer.write(m.kind);
            PacketCodec.writeBig5String(buffer, m.name);
            buffer.write(0);
            PacketCodec.writeFloat(buffer, m.price);
            buffer.write(m.flag);
        }
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        // Sent under transport id 0x10 with empty text.
        Transport.send((byte) 0x10, "", data, data.length,  true, false);   
             
    }
    /** [0xE1][0x22] 請求 */
    public static void sendStockRequest(BasePacket packet, String sessionCode) {
        // The reset happens before the permission check, so a rejected call leaves the buffer
        // empty and lastPacket unchanged.
        buffer.reset();
        boolean r = canSend(packet);
        if (r == false) {
            return;
        }
        buffer.write(0xE1);
        // The caller's flags byte sits between the two message-id bytes, as in most senders below.
        buffer.write(packet.flags);
        buffer.write(0x22);
        buffer.write(0x00);
        buffer.write(0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        PacketCodec.writeBig5String(buffer, packet.text);
        buffer.write(0);
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        // The request text is both encoded in the payload and passed to Transport as its text
        // argument.
        Transport.send(packet.flags, packet.text, data, data.length, true, false);
    }
    /** 多商品請求 [0xE2][0x0A]，後接商品代碼清單 */
    public static void sendMultiSymbolRequest(StringListPacket packet, String sessionCode) {
        buffer.reset();
        boolean r = canSend(packet);
        if (r == false) {
            return;
        }
        buffer.write(0xE2);
        buffer.write(packet.flags);
        buffer.write(0x0A);
        buffer.write(0x00);
        buffer.write(0x02);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        // The literal "MULTI" takes the place of the request text, followed by its terminator and
        // five zero bytes.
        PacketCodec.writeBig5String(buffer, "MULTI");
        buffer.write(0);
        buffer.write(0);
        buffer.write(0);
        buffer.write(0);
        buffer.write(0);
        int count;
        // A null symbol array is sent as a count of zero with no entries.
        if (packet.values != null) {
            count = packet.values.length;
        } else {
            count = 0;
        }
        // The count is a short, and each symbol after it is Big5 followed by a zero terminator.
        PacketCodec.writeShort(buffer, count);
        for (int i = 0; i < count; i++) {
            String sSymbol = packet.values[i];
            PacketCodec.writeBig5String(buffer, sSymbol);
            buffer.write(0);
        }
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send(packet.flags, "", data, data.length,true, false);
    }

    /** [0xEB][0xE0][0x0C] 請求 */
    public static void sendLogin(StatusPacket packet, String sCountry, String sSession) {
        // Login goes out without canSend, since it is sent before any session exists.
        buffer.reset();
        buffer.write(0xEB);
        buffer.write(0xE0);
        buffer.write(0x0C);
        buffer.write(0x00);
        // The packet's sessionCode is written here as a short, not the string session code used by
        // the other senders.
        PacketCodec.writeShort(buffer, packet.sessionCode);
        PacketCodec.writeBig5String(buffer, sCountry);
        buffer.write(0x00);

        // Tag 0x02 precedes the session string.
        buffer.write(0x02);
        PacketCodec.writeBig5String(buffer, sSession);
        buffer.write(0x00);

        // A short of 0 closes the packet; the transport id is 0xE0.
        PacketCodec.writeShort(buffer, 0);
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send((byte) 0xE0, "", data, data.length, true, false);
    }
    /** 送出產品識別資訊及版本 */
    public static void sendProductInfo(VersionPacket packet) {
        // Logs the two id fields as four-digit hex along with the version string before encoding.
        String sLogData = String.format("shProductID=%04X / shCompanyID=%04X / sApVersion=%s", packet.majorVersion, packet.minorVersion, packet.versionName);
        RdLog.info("RDTest", sLogData);
        // Fixed header B3 39 01 11, then the two ids as shorts and the encoded version as a long.
        byte data1 = (byte) 0xB3;
        byte data2 = 0x39;
        byte data3 = 0x01;
        byte data4 = 0x11;
        buffer.reset();
        buffer.write(data1);
        buffer.write(data2);
        buffer.write(data3);
        buffer.write(data4);
        PacketCodec.writeShort(buffer, packet.majorVersion);
        PacketCodec.writeShort(buffer, packet.minorVersion);
        // Any version string encodeVersion cannot parse is sent as 0.
        PacketCodec.writeLong(buffer, encodeVersion(packet.versionName)); // 編碼後版本碼
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send((byte) 0x39, "", data, data.length, true, false);   
    }
    /** 將版本字串（如 1.0.18R38）編碼為十進位數值 */
    private static long encodeVersion(String sVersion) {
        // Turns a version string into a decimal number: major, then minor padded to 2 digits,
        // patch to 2 and revision to 3.
        RdLog.info("RDTest", "sApVersion=" + sVersion);
        long lRet = 0;
        // Null or empty input returns 0 without parsing.
        if (sVersion == null || sVersion.isEmpty()) {
            RdLog.error("RDLOG", "sApVersion NULL");
            return lRet;
        }
        // Only capital T is removed, and this happens before uppercasing, so a lowercase t becomes
        // T, survives and makes the later parse fail, giving 0.
        sVersion = sVersion.replace("T", "");
        sVersion = sVersion.trim().toUpperCase();
        // Splits on a dot or an R; after uppercasing, a lowercase r also splits. "1.0.18R38" gives
        // 1, 0, 18 and 38.
        String[] saVer = sVersion.split("\\.|R");
        RdLog.info("RDTest", "saVer.length=" + saVer.length);
        // Anything other than exactly four parts, such as "1.0.18" without a revision, returns 0.
        if (saVer == null || saVer.length != 4) {
           RdLog.error("RDLOG", "saVer FAIL");
            return lRet;
        }
        RdLog.info("RDTest", "sAP=" + saVer[0] + "." + saVer[1] + "." + saVer[2] + "R" + saVer[3]);
        String sMinor = padLeft(2, saVer[1]);
        String sPatch = padLeft(2, saVer[2]);
        String sRev = padLeft(3, saVer[3]);
        // For "1.0.18R38" this builds "1" + "00" + "18" + "038" = "10018038".
        String sBit = String.format("%s%s%s%s", saVer[0], sMinor, sPatch, sRev);
        RdLog.debug("RDLog", "" + sBit);
        try {
            // Integer.parseInt limits the result to int range; a major part of 215 or more, or
            // parts longer than their pad width, can overflow, and the catch then leaves 0.
            lRet = Integer.parseInt(sBit);
        } catch (NumberFormatException e) {
            RdLog.error("RDLOG", "e=" + e.toString());
        }

        RdLog.info("RDTest", String.format("lRet=%X", lRet));
        return lRet;
    }
    /** 左補 0 至指定長度 */
    private static String padLeft(int n, String sVal) {
        // "%1$Ns" right-aligns the value in N columns with spaces, and the spaces then become
        // zeros: padLeft(3, "38") gives "038". Longer values are not cut, and any space inside the
        // value also becomes '0'.
        String sRet = String.format("%1$" + n + "s", sVal);
        sRet = sRet.replace(' ', '0');
        return sRet;
    }
   
    /** 送出單一 0x00 位元組 */
    public static void sendKeepAlive() {
        // The payload is a single 0x00 byte under transport id 0xA0, with no permission check.
        buffer.reset();
        buffer.write(0x00);
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send((byte) 0xA0, "", data, data.length, true, false);
    }
    /** 送出登入認證 [0xEB][0xE0][0x13] */
    public static void sendAuthInfo(String sUserID, String sPassWord, String sMacAddress) {
        buffer.reset();
        buffer.write(0xEB);
        buffer.write(0xE0);
        buffer.write(0x13); 
        buffer.write(0x00);
        // Layout without testMode: tag 0x01 and the user ID, tag 0x02 and the password, then
        // "0000" and the MAC address, each zero-terminated, then one more 0x00.
        if (!testMode) {
            buffer.write(0x01);   
            PacketCodec.writeBig5String(buffer, sUserID);
            buffer.write(0x00);

            buffer.write(0x02); /// 密碼欄位
            PacketCodec.writeBig5String(buffer, sPassWord);
            buffer.write(0x00);

            PacketCodec.writeBig5String(buffer, "0000");
            buffer.write(0x00);

            PacketCodec.writeBig5String(buffer, sMacAddress);
            buffer.write(0x00);

            buffer.write(0x00);
        } else {
            
            // With testMode on, tag 0x03 is used and the user ID is written twice before the
            // password block.
            buffer.write(0x03);
            PacketCodec.writeBig5String(buffer, sUserID);
            buffer.write(0x00);

            PacketCodec.writeBig5String(buffer, sUserID);
            buffer.write(0x00);
            
            buffer.write(0x02); /// 密碼欄位
            PacketCodec.writeBig5String(buffer, sPassWord);
            buffer.write(0x00);

            PacketCodec.writeBig5String(buffer, "0000");
            buffer.write(0x00);

            PacketCodec.writeBig5String(buffer, sMacAddress);
            buffer.write(0x00);
                        
            // This "0" string has no terminator of its own; the shared 0x00 below ends it.
            PacketCodec.writeBig5String(buffer, "0");
        }
        // In both branches this byte is followed by a long of 0 to close the packet.
        buffer.write(0x00);

        PacketCodec.writeLong(buffer, 0);
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send((byte) 0xE0, "", data, data.length, true, false);   
    }
    /** [0xF2][0x05] 請求；未開帳號控制時 typeB 固定為 1，typeB=2 時附加 typeA */

    public static void sendStatusQuery(IndexListPacket packet, String sessionCode) {
        buffer.reset();
        boolean r = canSend(packet);
        if (r == false) {
            return;
        }
        buffer.write(0xF2);
        buffer.write(packet.flags);
        buffer.write(0x05);
        buffer.write(0x00);
        buffer.write(0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        // typeB is overwritten on the caller's packet itself, so with testMode off the caller
        // later sees 1.
        if (!testMode) {
            packet.typeB = 1;
        }
        buffer.write(packet.typeB);
        // The text is UTF-8 here, unlike the Big5 text used by most senders.
        PacketCodec.writeUtf8String(buffer, packet.text);
        buffer.write(0);
        // Only typeB 2 adds four zero bytes and the typeA byte.
        if (packet.typeB == 2) {
            buffer.write((byte) 0);
            buffer.write((byte) 0);
            buffer.write((byte) 0);
            buffer.write((byte) 0);
            buffer.write(packet.typeA);
        }
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send(packet.flags, packet.text, data, data.length, true, false);
    }
    /** 行情請求 [0xF1][0x08] */
    public static void sendQuote(CountPacket packet, String sessionCode) {
        buffer.reset();
        boolean r = canSend(packet);
        if (r == false) {
            return;
        }
        buffer.write(0xf1);
        buffer.write(packet.flags);
        buffer.write(0x08);
        buffer.write(0x00);
        buffer.write(0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        PacketCodec.writeBig5String(buffer, packet.text);
        buffer.write(0);
        PacketCodec.writeLong(buffer, packet.total);
        // packet.count indexes aBkDefine.signature, so it must be a valid index into that array.
        byte cType = (byte)aBkDefine.signature[packet.count] ;
        buffer.write(cType);
        // A short of 16, then marker 0x52, a long of 500 and eight zero bytes; these are constants
        // that nothing in the packet changes.
        int isize = 4 * 4;
        PacketCodec.writeShort(buffer, isize);
        buffer.write(0x52);
        int ndays = 500;
        PacketCodec.writeLong(buffer, ndays);
        buffer.write(0x00);
        buffer.write(0x00);
        buffer.write(0x00);
        buffer.write(0x00);
        buffer.write(0x00);
        buffer.write(0x00);
        buffer.write(0x00);
        buffer.write(0x00);
        
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send(packet.flags, packet.text, data, data.length,  true, false);       
    }
    
    /** [0xE2][0x05] 請求 */
    public static void sendCancelRequest(SymbolRecord packet, String sessionCode) {
        buffer.reset();
        boolean r = canSend(packet);
        if (r == false) {
            return;
        }
        buffer.write((byte) 0xE2);		// 訊息識別碼
        buffer.write(packet.flags);
        buffer.write((byte) 0x05);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        // Same layout as sendStockRequest apart from the E2 05 message id.
        PacketCodec.writeBig5String(buffer, packet.text);
        buffer.write((byte) 0x00);
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send(packet.flags, packet.text, data, data.length,  true, false);
    }

    /** [0xE2][0x16] 多商品請求 */
    public static void sendMultiQuery(SymbolRecord packet, String sessionCode) {
        buffer.reset();
        boolean r = canSend(packet);
        if (r == false) {
            return;
        }
        buffer.write(0xe2);
        buffer.write( packet.flags); 
        buffer.write(0x16);
        buffer.write(0x00);
        buffer.write(0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        PacketCodec.writeBig5String(buffer, "MULTI");    /// 固定帶 "MULTI"
        buffer.write(0);
        // Six zero bytes follow the "MULTI" terminator; packet.text reaches Transport only as the
        // text argument, not in the payload.
        buffer.write(0x00);
        buffer.write(0x00);
        buffer.write(0x00);
        buffer.write(0x00);
        buffer.write(0x00);
        buffer.write(0x00);
        
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send(packet.flags, packet.text, data, data.length,  true, false);
    }
    /** [0xE2][0x0B] 多商品請求，後接商品代碼清單 */
    public static void sendSymbolListRequest(SymbolGroupPacket packet, String sessionCode) {
        buffer.reset();
        boolean r = canSend(packet);
        if (r == false) {
            return;
        }
        buffer.write((byte) 0xE2);
        buffer.write(packet.flags); 
        buffer.write(0x0b);
        buffer.write(0x00);
        buffer.write(0x01);
        // This header has one more 0x01 byte than the others, written before the session code.
        buffer.write(0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        PacketCodec.writeBig5String(buffer, "MULTI");        /// 固定帶 "MULTI"
        buffer.write(0);
        buffer.write(0x00);
        buffer.write(0x00);
        buffer.write(0x00);
        buffer.write(0x00);
        // groupSize is cut to its low byte, then 0x01 and the constant 2020 as a short.
        buffer.write((byte)packet.groupSize);
        buffer.write(0x01);
        PacketCodec.writeShort(buffer, 2020);
        // The item count is a short; items must be non-null, and each symbol id is written Big5
        // with a terminator.
        PacketCodec.writeShort(buffer, packet.items.size());
        // 傳送商品代碼
        for (int i = 0; i < packet.items.size(); i++) {
            SymbolObj so = packet.items.get(i);
            PacketCodec.writeBig5String(buffer, so.getSymbolId());
            buffer.write(0);
        }
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send(packet.flags, packet.text, data, data.length,true, false);
    }

    /** [0xF3][0x10][0x05] 市場清單請求，符合條件的市場附帶分類清單 */
    public static void sendListTypes(CategoryListPacket packet, String sessionCode)       {
        buffer.reset();
        boolean r = canSend(packet);
        if (r == false) {
            return;
        }
        // Flags are fixed at 0x10 in the payload and in the transport id, whatever packet.flags
        // holds.
        buffer.write(0xF3);
        buffer.write(0x10);
        buffer.write(0x05);
        buffer.write(0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        buffer.write(0x01);
        PacketCodec.writeBig5String(buffer, packet.text);
        buffer.write(0);
        // The market count is one byte; payload must be non-null.
        buffer.write((byte) packet.payload.length);
        for (int i = 0; i < packet.payload.length; i++) {
            byte b = (byte) (packet.payload[i] & 0xFF);
            buffer.write(b);
            // After each market byte, a market whose reverseAlias is 16 gets tag 0x02, a count
            // byte and zero-terminated category names: all categories when categoryIndex is 0,
            // only visible ones when it is 1.
            if (packet.categoryIndex == 0
                && 16 ==  
                    RdDataManager.getInstance().reverseAlias(b)
                )
            {
                ArrayList<String> saOpts = packet.getAllCategories();
                buffer.write(0x02);
                buffer.write((byte)saOpts.size());

                for (String item : saOpts) {
                    PacketCodec.writeBig5String(buffer, item);
                    buffer.write(0);
                }
            }
            else if (1 == packet.categoryIndex
                && 16 ==  
                    RdDataManager.getInstance().reverseAlias(b)) {  
                ArrayList<String> saOpts = packet.getVisibleCategories();
                buffer.write(0x02);
                buffer.write((byte)saOpts.size());

                for (String item : saOpts) {
                    PacketCodec.writeBig5String(buffer, item);
                    buffer.write(0);
                }
            }
            else {
                // Every other case, including any categoryIndex other than 0 or 1, writes a single
                // 0x00 after the market byte.
                buffer.write(0x00);
            }
        }
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send((byte) 0x10, "", data, data.length,  true, false);
    }

    /** [0xF3][0x03] 請求 */
    public static void sendSimpleRequest(BasePacket packet, String sessionCode) {
        buffer.reset();
        boolean r = canSend(packet);
        if (r == false) {
            return;
        }
        buffer.write((byte) 0xF3);				// 訊息識別碼
        buffer.write(packet.flags);
        buffer.write((byte) 0x03);
        // This short form writes the session code through writeBig5String with no terminator, and
        // no 00 01 bytes follow the message id.
        PacketCodec.writeBig5String(buffer, sessionCode);  
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send(packet.flags, "", data, data.length, true, false);   
                    
    }
    /** [0xE3][0x01] 請求 */
    public static void sendOrderAck(IndexListPacket packet, String sessionCode)     {
        buffer.reset();
        boolean r = canSend(packet);
        if (r == false) {
            return;
        }
        // Same layout as sendStockRequest apart from the E3 01 message id.
        buffer.write(0xE3);
        buffer.write(packet.flags);
        buffer.write(0x01);
        buffer.write(0x00);
        buffer.write(0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        PacketCodec.writeBig5String(buffer, packet.text);
        buffer.write(0);
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send(packet.flags, packet.text, data, data.length,  true, false);   
    }
    /** [0xE3][0x05] 請求，附帶 yyyyMMdd 日期 */
    public static void sendDateRequest(IntValuePacket msg, String sessionCode) {
        buffer.reset();
        boolean r = canSend(msg);
        if (r == false) {
            return;
        }
        buffer.write(0xE3);
        buffer.write(msg.flags);
        buffer.write(0x05);
        buffer.write(0x00);
        buffer.write(0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        PacketCodec.writeBig5String(buffer, msg.text);
        buffer.write(0);
        // The int is read as yyyyMMdd without validation; 12345678 gives year 1234, month 56 and
        // day 78.
        int cYear = msg.value / 10000;
        int cMon = (msg.value / 100) % 100;
        int cDay = msg.value % 100;
        // 年份 2 bytes，月、日各 1 byte
        buffer.write((byte)(cYear/256));
        // Year 1234 goes out as 1234/256 = 4 and 1234%256 = 210, that is 0x04 0xD2.
        buffer.write((byte)(cYear%256));
        buffer.write((byte)cMon);
        buffer.write((byte)cDay);
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send(msg.flags, msg.text, data, data.length,  true, false);   
    }
    /** [0xE4][0x10][0x03] 請求；status 為 255 時只送出第一個選項 */
    public static void sendIndexRequest(ExtendedRequest packet, String sessionCode) {
        buffer.reset();
        boolean r = canSend(packet);
        if (r == false) {
            return;
        }
        buffer.write(0xE4);
        buffer.write(0x10);
        buffer.write(0x03);
        buffer.write(0x00);
        buffer.write(0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        buffer.write(packet.status);   /// status
        // Full form: level, 0x00, code as an int, optional text2, a terminator, the option count
        // as an int, then an id and a zero-terminated name per option; ids needs at least as many
        // entries as options.
        if (packet.status != 255) {
            buffer.write(packet.level);
            buffer.write(0x00);
            PacketCodec.writeInt(buffer, packet.code);
            if (packet.text2 != null && packet.text2.length() > 0) {
                // An empty or null text2 is skipped, but the terminator below is still written.
                PacketCodec.writeBig5String(buffer, packet.text2);
            }
            buffer.write(0x00);
            PacketCodec.writeInt(buffer, packet.options.length);
            for (int k = 0; k < packet.options.length; k++) {
                PacketCodec.writeInt(buffer, packet.ids[k]);
                PacketCodec.writeBig5String(buffer,  packet.options[k]);
                buffer.write(0x00);
            }
        }
        else{
            // Status 255 sends only the code and the first option, so options must hold at least
            // one entry.
            PacketCodec.writeInt(buffer, packet.code);
            PacketCodec.writeBig5String(buffer, packet.options[0]);
            buffer.write(0x00);
        }
        
        buffer.write(0x00);
        // The code, as a decimal string, becomes the transport text for logging; the transport id
        // is fixed at 0x10.
        String sDataLog2 = "" + packet.code;
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send((byte) 0x10, sDataLog2, data, data.length,  true, false);   
    }
    
    /** [0xE2][0x01] 請求 */
    public static void sendMemoryRequest(IndexListPacket packet, String sessionCode) {
        buffer.reset();
        // This warning is logged before canSend, so it appears even for rejected requests.
        RdLog.warn("RDTest","[ResquestHandler][RequestMemory E2_01]" + String.format(Locale.TAIWAN,"[%02X/%s]",packet.flags,packet.text));
        boolean r = canSend(packet);
        if (r == false) {
            return;
        }
        buffer.write(0xE2);
        buffer.write(packet.flags);
        buffer.write(0x01);
        buffer.write(0x00);
        buffer.write(0x01);     
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        PacketCodec.writeBig5String(buffer, packet.text);
        buffer.write(0);
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send(packet.flags, packet.text, data, data.length,  true, false);   
    }
    /**
     * [0xF3][0x02] 請求，附帶 short 清單
     *
     * @param msg: 資料內容
     * @param sessionCode: session key
     */
    public static void sendNameRequest(IntListRequest msg, String sessionCode) {
        buffer.reset();
        boolean r = canSend(msg);
        if (r == false) {
            return;
        }
        buffer.write((byte) 0xF3);							// 訊息識別碼
        buffer.write(msg.flags);
        buffer.write((byte) 0x02);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        // The text first passes through convertMarketPrefix with false, and no 00 01 bytes follow
        // the message id.
        PacketCodec.writeBig5String(buffer, MarketUtil.convertMarketPrefix(msg.text, false));
        buffer.write(0);
        ArrayList<Integer> first = msg.getValues();
        // A null list is sent as a zero count; otherwise a one-byte count is followed by each
        // value as a short.
        if (first == null) {
            buffer.write((byte) 0);
        } else {
            buffer.write((byte) first.size());
            for (int i = 0; i < first.size(); i++) {
                PacketCodec.writeShort(buffer, first.get(i));
            }
        }
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send(msg.flags, "", data, data.length,  true, false);   
    }
    /** [0xF1][0x10][0x0F] 請求 */
    public static void sendEndRequest(BasePacket msg, String sessionCode) {
        buffer.reset();
        boolean r = canSend(msg);
        if (r == false) {
            return;
        }
        buffer.write((byte) 0xf1);		// 訊息識別碼
        // Flags are fixed at 0x10 here, while canSend still checks the caller's flags.
        buffer.write((byte) 0x10);
        buffer.write((byte) 0x0F);
        buffer.write(0x00);
        buffer.write(0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        PacketCodec.writeBig5String(buffer, msg.text);
        buffer.write(0);
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send((byte) 0x10, "", data, data.length,  true, false);      
    }
    
    /** [0xF1][0x15] 請求：先解析 text 後綴，再送出類型及數量 */
    public static void sendTypedRequest(IntListRequest msg, String sessionCode) {
        buffer.reset();
        // Parsing must come before canSend because a type it does not map switches flags to 0x10,
        // and it also strips the suffix so the text below goes out without it.
        parseTypeSuffix(msg);
        boolean r = canSend(msg);
        if (r == false) {
            return;
        }
        buffer.write((byte) 0xF1);		// 訊息識別碼
        buffer.write(msg.flags);
        buffer.write((byte) 0x15);
        buffer.write((byte) 0x00);
        buffer.write((byte) 0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);


        PacketCodec.writeUtf8String(buffer, msg.text);
        buffer.write(0x00);
        
        // The type byte set by parseTypeSuffix.
        buffer.write(msg.payload[0]);
        int shIndex = msg.getIndex();
        // A positive index is sent as is; zero or a negative value falls back to a market default.
        if (shIndex > 0) {
            PacketCodec.writeInt(buffer, shIndex);
        } else {
            // 未指定時依市場別給預設值
            int iSTRA = RdDataManager.getInstance().reverseAlias(msg.flags);
            // Default 30 when the flags byte maps through reverseAlias to 16, otherwise 20; a
            // request with index 0 and flags that map to 16 therefore sends 30.
            if (16 == iSTRA ) 
            { 
                PacketCodec.writeInt(buffer, 30);
            } 
            else 
            {
                PacketCodec.writeInt(buffer, 20);
            }
        }
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send(msg.flags, "", data, data.length,true, false);   
    }
    /** [0xF1][0x17] 請求，附帶 short 清單 */
    public static void sendSymbolRequest(IntListPacket packet, String sessionCode) {
        buffer.reset();
        boolean r = canSend(packet);
        if (r == false) {
            return;
        }
        buffer.write((byte) 0xF1);
        buffer.write(packet.flags); 
        buffer.write(0x17);
        buffer.write(0x00);
        buffer.write(0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        PacketCodec.writeBig5String(buffer, packet.text);
        buffer.write(0);
        // packet.total indexes aBkDefine.signature, so it must be a valid index into that array.
        buffer.write((byte) aBkDefine.signature[packet.total]);
        // Length field of 16 bytes per value: three values give 48.
        int datalen = 16 * packet.values.size();
        PacketCodec.writeShort(buffer, datalen);
        buffer.write(0x52);
        // The switch has only a default branch, so every total takes this path.
        switch (packet.total) {
            default:
                // Constant 500 as a long, then fifteen zero bytes, the total and the value count,
                // each one byte.
                PacketCodec.writeLong(buffer, 0x01F4); /// 500
                buffer.write((byte) 0);
                buffer.write((byte) 0);
                buffer.write((byte) 0);
                buffer.write((byte) 0);
                buffer.write((byte) 0);
                buffer.write((byte) 0);
                buffer.write((byte) 0);
                buffer.write((byte) 0);
                buffer.write((byte) 0);
                buffer.write((byte) 0);
                buffer.write((byte) 0);
                buffer.write((byte) 0);
                buffer.write((byte) 0);
                buffer.write((byte) 0);
                buffer.write((byte) 0);
                buffer.write((byte) packet.total);
                buffer.write((byte) packet.values.size());

                for (int k = 0; k < packet.values.size(); k++) {
                    // Each value is written as a short.
                    PacketCodec.writeShort(buffer, packet.values.get(k));
                }
                byte[] data = buffer.toByteArray();
                lastPacket = data;
                Transport.send(packet.flags, packet.text, data, data.length, true, false);   
                return;
        }        
    }
    
    /** [0xCA][0x45] 請求：每筆為日期及數量 */
    public static void sendCalendarRequest(SymbolListPacket packet, String sessionCode) {
        buffer.reset();
        // No canSend check; header CA, flags, 45, 01, 01.
        buffer.write((byte) 0xCA);
        buffer.write(packet.flags);
        buffer.write((byte)0x45);
        buffer.write(0x01);
        buffer.write(0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        // 筆數 2 bytes
        buffer.write((byte)(packet.symbols.size()/256));
        buffer.write((byte)(packet.symbols.size()%256));
        for (int i = 0; i < packet.symbols.size(); i++) {
            // 年 / 月 / 日
            buffer.write((byte)(packet.symbols.get(i).time.year/256));
            buffer.write((byte)(packet.symbols.get(i).time.year%256));
                        
            // The stored month goes out plus one, so 0 becomes 1; the day is written unchanged.
            buffer.write( (byte)(packet.symbols.get(i).time.month+1) );
            buffer.write( (byte)packet.symbols.get(i).time.monthDay );

            // Each entry ends with 00 01 and then the value in two big-endian bytes.
            buffer.write(0x00);
            buffer.write(0x01);
            buffer.write((byte)(packet.symbols.get(i).value/256));
            buffer.write((byte)(packet.symbols.get(i).value%256));
        }
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send(packet.flags, "", data, data.length,  true, false);       
    }
    /** [0xCA][0x47] 請求，附帶名稱清單 */
    public static void sendTableRequest(CodeListPacket packet, String sessionCode) {
        buffer.reset();
        
        buffer.write((byte) 0xca);
        buffer.write(packet.flags);

        buffer.write((byte)0x47);
        buffer.write(0x01);
        
        buffer.write(0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        // Two code bytes, then a one-byte name count and each name zero-terminated; names must be
        // non-null.
        buffer.write(packet.firstCode);
        buffer.write(packet.secondCode);
            
        int count = 0;
        buffer.write((byte)packet.names.length);
        for(;count<packet.names.length;++count){
            PacketCodec.writeBig5String(buffer, packet.names[count]);
            buffer.write(0);
        }
        byte[] tudata = buffer.toByteArray();
        lastPacket = tudata;
        Transport.send(packet.flags, "", tudata, tudata.length, true, false);
    }
    /** [0xCA][0x5A] 請求：數量及日期 */
    public static void sendDateRange(SymbolRequest msg, String sessionCode) {
        buffer.reset();
        buffer.write((byte) 0xca);
        buffer.write(msg.flags);

        buffer.write((byte)0x5a);
        buffer.write( 0x01);
        buffer.write( 0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        // A fixed count of one entry: value in two bytes, then year in two bytes, month plus one
        // and day.
        buffer.write((byte)1);

        buffer.write((byte) (msg.symbol.value / 256));
        buffer.write((byte) (msg.symbol.value % 256));

        buffer.write( (byte)(msg.symbol.time.year/256) );
        buffer.write( (byte)(msg.symbol.time.year%256) );
        buffer.write( (byte)(msg.symbol.time.month + 1) );
        buffer.write( (byte)msg.symbol.time.monthDay );

        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send(msg.flags, "", data, data.length,  true, false);       
    }
    /** [0xF3][0x10][0x01] 請求 */
    public static void sendCommandBasic(BasePacket packet, String sessionCode) {
        buffer.reset();
        boolean r = canSend(packet);
        if (r == false) {
            return;
        }
        buffer.write(0xF3);
        // Flags are fixed at 0x10 in the payload, but Transport receives packet.flags.
        buffer.write(0x10);
        buffer.write(0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        PacketCodec.writeBig5String(buffer, packet.text);
        buffer.write(0);
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send(packet.flags, "", data, data.length, true, false);
    }
    /** [0xF3][0x10][0x01] 請求，附帶支援的市場清單 */
    public static void sendCommandWithData(BasePacket packet, byte[] markets, String sessionCode) {
        buffer.reset();
        // flags are set to 0x10 before canSend, so permission is checked for 0x10 and the caller's
        // packet keeps that value.
        packet.flags = 0x10;
        boolean r = canSend(packet);
        if (r == false) {
            return;
        }
        buffer.write(0xF3);
        buffer.write(0x10);
        buffer.write(0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        PacketCodec.writeBig5String(buffer, packet.text);
        buffer.write(0);
        // The count byte is the full array length; markets that fail isSupportedType write no
        // bytes at all.
        buffer.write((byte) markets.length);
        for (int i = 0; i < markets.length; i++) {
            if (RdDataManager.getInstance().isSupportedType(markets[i])) {
                byte b = (byte) (markets[i] & 0xFF);
                buffer.write(b);
                buffer.write(0x01);
                // A supported market writes its byte and 0x01; one whose alias is 1 also gets 03
                // 01 and the string "1"; each ends with a 0.
                if (RdDataManager.getInstance().reverseAlias(b) == 1) {
                    buffer.write(0x03);
                    buffer.write(0x01);
                    PacketCodec.writeBig5String(buffer, "1");
                }
                buffer.write(0);
            }
        }
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send((byte) 0x10, "", data, data.length, true, false);
    }
    /** [0xF1][0x16] 請求 */
    public static void sendCommandWithCode(BasePacket packet, String sessionCode) {
        buffer.reset();
        boolean r = canSend(packet);
        if (r == false) {
            return;
        }
        buffer.write(0xF1);
        buffer.write(packet.flags);
        buffer.write(0x16);
        buffer.write(0x00);
        buffer.write(0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        // Same layout as sendStockRequest but with a UTF-8 text and the F1 16 message id.
        PacketCodec.writeUtf8String(buffer, packet.text);
        buffer.write(0);
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send(packet.flags, packet.text, data, data.length, true, false);
    }
    /** [0xF3][0x07] 請求；欄位 130 時模式為 2 */
    public static void sendSettingsRequest(DateTimePacket packet, String sessionCode) {
        buffer.reset();
        buffer.write(0xF3);
        // The flags slot holds getStatusOrDefault rather than packet.flags, and this sender has no
        // canSend check.
        buffer.write(packet.getStatusOrDefault());
        buffer.write(0x07);
        buffer.write(0x00);
        buffer.write(0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        // statusCode 130 selects mode 0x02, while every other code uses 0x01.
        if (packet.statusCode == 130) {
            buffer.write(0x02);
        } else {
            buffer.write(0x01);
        }
        buffer.write(packet.getStatus());
        buffer.write((byte) packet.statusCode);
        // Year in two big-endian bytes, then month, day, hour, minute and second, one byte each.
        int count = packet.getYear();
        buffer.write(count / 256);
        buffer.write(count % 256);
        buffer.write(packet.getMonth());
        buffer.write(packet.getDay());
        buffer.write(packet.getHour());
        buffer.write(packet.getMinute());
        buffer.write(packet.getSecond());
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send(packet.flags, "", data, data.length, true, false);
    }
    /** [0xF2][0x0E] 請求：日期後接 short 清單 */
    public static void sendRangeRequest(IntListPacket2 packet, String sessionCode) {
        buffer.reset();
        boolean r = canSend(packet);
        if (r == false) {
            return;
        }
        buffer.write(0xF2);
        buffer.write(packet.flags);
        buffer.write(0x0E);
        buffer.write(0x00);
        buffer.write(0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        buffer.write(0x01);
        PacketCodec.writeBig5String(buffer, packet.text);
        buffer.write(0);
        // yyyyMMdd 拆成年(2 bytes)、月、日
        int nDate = packet.count;
        buffer.write((byte) (nDate / 10000 / 256));
        buffer.write((byte) (nDate / 10000 % 256));
        buffer.write((byte) (nDate / 100 % 100));
        buffer.write((byte) (nDate % 100));
        // Three bytes of 99 follow the date.
        buffer.write(99);
        buffer.write(99);
        buffer.write(99);
        // write(int) keeps only the low byte of the list size; each value then follows in two
        // big-endian bytes.
        buffer.write(packet.values.size());
        for (int i = 0; i < packet.values.size(); i++) {
            buffer.write((byte) (packet.values.get(i) / 256));
            buffer.write((byte) (packet.values.get(i) % 256));
        }
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send(packet.flags, packet.text, data, data.length, true, false);
    }
    /** [0xF2][0x04] 請求 */
    public static void sendHandshake(EmptyPacket packet, String sessionCode) {
        // Logged before canSend, so rejected calls are logged too.
        RdLog.info("RDTest", "[ResquestHandler][RequestMainContract F2_04]" + String.format(Locale.TAIWAN, "[%02X]", packet.flags));
        buffer.reset();
        boolean r = canSend(packet);
        if (r == false) {
            return;
        }
        buffer.write(0xF2);
        buffer.write(packet.flags);
        buffer.write(0x04);
        // Only 0x01 follows the message id here, with no 0x00 before it.
        buffer.write(0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send(packet.flags, "", data, data.length, true, false);
    }
    /** [0xF1][0x0E] 請求：日期（年以 1900 起算），已有快取清單時末碼為 0 */
    public static void sendDateQuery(FlagPacket packet, String sessionCode) {
        buffer.reset();
        boolean r = canSend(packet);
        if (r == false) {
            return;
        }
        buffer.write(0xF1);
        buffer.write(packet.flags);
        buffer.write(0x0E);
        buffer.write(0x00);
        buffer.write(0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        PacketCodec.writeBig5String(buffer, packet.text);
        buffer.write(0);
        int nDate = packet.code;
        // The year is sent as an offset from 1900 in one byte, so a year part of 2000 becomes 100;
        // month and day follow, then three zero bytes.
        buffer.write((byte) (nDate / 10000 - 1900));
        buffer.write((byte) (nDate / 100 % 100));
        buffer.write((byte) (nDate % 100));
        buffer.write(0);
        buffer.write(0);
        buffer.write(0);
        // The last byte is 0 when MarketListCache already has an entry for these flags and the
        // enabled value, and 1 otherwise.
        if (MarketListCache.getInstance().hasEntry(packet.flags, packet.enabled)) {
            buffer.write(0);
        } else {
            buffer.write(1);
        }
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send(packet.flags, packet.text, data, data.length, true, false);
    }
    /** [0xF4][0xEE][0x01] 請求 */
    public static void sendTimeRequest(ValuePacket packet, String sessionCode) {
        buffer.reset();
        // No canSend check; the value goes out as a long under transport id 0x10.
        buffer.write(0xF4);
        buffer.write(0xEE);
        buffer.write(0x01);
        buffer.write(0x00);
        buffer.write(0x01);
        PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
        PacketCodec.writeLong(buffer, packet.value);
        byte[] data = buffer.toByteArray();
        lastPacket = data;
        Transport.send((byte) 0x10, "", data, data.length, true, false);
    }
    /** [0xF3][0x06] 請求：依使用者可用市場及設定附帶各市場清單 */
    public static void sendAccountList(StringListPushRequest packet, String sessionCode) {
        // Sends nothing when there is no current session; this sender skips canSend.
        LoginPacket session = AuthManager.getInstance().getCurrentSession();
        if (session == null) {
            return;
        }
        ArrayList<Byte> marketIds = session.getAuthBytes();
        // A null or empty market list also sends nothing.
        if (marketIds != null && !marketIds.isEmpty()) {
            // The first authorized market id becomes both the header flags and the transport id.
            byte flags = (byte) (marketIds.get(0).byteValue() & 0xFF);
            ArrayList<Byte> selected = new ArrayList<>();
            byte[] payload = packet.payload;
            // With a payload, each byte is mapped through reverseAlias and kept only if it is
            // authorized, so duplicates stay; without one, every authorized market is used.
            if (payload != null) {
                for (byte b1 : payload) {
                    byte alias = RdDataManager.getInstance().reverseAlias(b1);
                    if (marketIds.contains(alias)) {
                        selected.add(Byte.valueOf(alias));
                    }
                }
            } else {
                selected.addAll(marketIds);
            }
            buffer.reset();
            buffer.write(0xF3);
            buffer.write(flags);
            buffer.write(0x06);
            buffer.write(0x00);
            buffer.write(0x01);
            PacketCodec.writeFixedBig5String(buffer, sessionCode, 16);
            buffer.write(packet.mode);
            PacketCodec.writeBig5String(buffer, packet.text);
            buffer.write(0);
            buffer.write((byte) selected.size());
            int size = selected.size();
            for (int i = 0; i < size; i++) {
                byte market = (byte) (selected.get(i).byteValue() & 0xFF);
                buffer.write(market);
                // Markets without code 02 are checked for key 05, then 06, then 04, and the first
                // match wins; 05 and 04 send tag 0x03 with the subscription's exchanges, while 06
                // sends tag 0x02 with the authorized names.
                if (!session.getAuthData().hasCode02(market)) {
                    if (session.getAuthData().hasAuthKey(market, "05")) {
                        ArrayList<String> codes = RdDataManager.getInstance().getSubscription(market).getExchanges();
                        buffer.write(0x03);
                        buffer.write((byte) codes.size());
                        for (String code : codes) {
                            PacketCodec.writeBig5String(buffer, code);
                            buffer.write(0);
                        }
                        // continue skips the lone 0x00 below, so a market gets either a tagged
                        // list or a single zero byte.
                        continue;
                    }
                    if (session.getAuthData().hasAuthKey(market, "06")) {
                        ArrayList<String> codes = session.getAuthData().getAuthNames(market, "06");
                        buffer.write(0x02);
                        buffer.write((byte) codes.size());
                        for (String code : codes) {
                            PacketCodec.writeBig5String(buffer, code);
                            buffer.write(0);
                        }
                        continue;
                    }
                    if (session.getAuthData().hasAuthKey(market, "04")) {
                        ArrayList<String> codes = RdDataManager.getInstance().getSubscription(market).getExchanges();
                        buffer.write(0x03);
                        buffer.write((byte) codes.size());
                        for (String code : codes) {
                            PacketCodec.writeBig5String(buffer, code);
                            buffer.write(0);
                        }
                        continue;
                    }
                }
                buffer.write(0);
            }
            // Each value is written as a length byte holding its Java char count, then its Big5
            // bytes and a terminator.
            buffer.write((byte) packet.values.size());
            for (int i = 0; i < packet.values.size(); i++) {
                buffer.write((byte) packet.values.get(i).length());
                PacketCodec.writeBig5String(buffer, packet.values.get(i));
                buffer.write(0);
            }
            byte[] data = buffer.toByteArray();
            lastPacket = data;
            Transport.send(flags, "", data, data.length, true, false);
        }
    }
}
