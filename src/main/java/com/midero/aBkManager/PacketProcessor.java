package com.midero.aBkManager;

import android.annotation.SuppressLint;
import android.text.format.Time;

import app.log.RdLog;
import com.midero.aBkManager.compress.lzma.codec.decoder.LzmaDecoder;
import com.midero.aBkManager.dataobj.OrderState;
import com.midero.aBkManager.dataobj.PriceLevel;
import com.midero.aBkManager.dataobj.SessionTimes;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.dataobj.market.RdDataManager;
import com.midero.aBkManager.parser.DecodeState;
import com.midero.aBkManager.parser.PacketDecoder;
import com.midero.aBkManager.parser.CodecDecoder;
import com.midero.aBkManager.protocol.BasePacket;
import com.midero.aBkManager.protocol.SymbolEntry;
import com.midero.aBkManager.protocol.EntryListPacket;
import com.midero.aBkManager.protocol.DataListRequest;
import com.midero.aBkManager.protocol.IntArrayRequest;
import com.midero.aBkManager.protocol.RequestCache;
import com.midero.aBkManager.protocol.ItemArrayPacket;
import com.midero.aBkManager.protocol.IndexListPacket;
import com.midero.aBkManager.protocol.KeyedPacketList;
import com.midero.aBkManager.protocol.SequencedPacket;
import com.midero.aBkManager.protocol.LoginPacket;
import com.midero.aBkManager.protocol.SymbolRecord;
import com.midero.aBkManager.protocol.ObjectPacket;
import com.midero.aBkManager.protocol.SortedMapPacket;
import com.midero.aBkManager.protocol.PointListPacket;
import com.midero.aBkManager.protocol.QuoteRemovePacket;
import com.midero.aBkManager.protocol.QuoteUpdatePacket;
import com.midero.aBkManager.protocol.ResponsePacket;
import com.midero.aBkManager.protocol.StatusPacket;
import com.midero.aBkManager.protocol.SnapshotBatchPacket;
import com.midero.aBkManager.protocol.SymbolListRequest;
import com.midero.aBkManager.protocol.SymbolObjRequest;
import com.midero.aBkManager.protocol.SymbolPacket;
import com.midero.aBkManager.protocol.DataResponse;
import com.midero.aBkManager.protocol.TimeSeriesPacket;
import com.midero.aBkManager.protocol.TimePacket;
import com.midero.aBkManager.protocol.FlagPacket;
import com.midero.aBkManager.request.LoginAuth.AuthXmlParser;
import com.midero.aBkManager.subscription.PriceBands;
import com.midero.aBkManager.subscription.RecordCache;
import com.midero.aBkManager.subscription.SymbolManager;
import com.midero.aBkManager.symbol.SymbolInfo;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.midero.aBkManager.symbol.TimeRecord;
import com.midero.aBkManager.symbol.TimeStamp;

import app.packet.ServiceProxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;

public class PacketProcessor {
    private SymbolListener sink = null;
    private boolean pushMode = false;

    private int tickSeq = -1;
    private byte[] tickBuffer = null;

    private int historyFlags = -1;
    private byte[] historyBuffer = null;
    private int historyFill = 0;
    private int historyExpected = 0;

    private HashMap<String, FileChunkBuffer> chunkBuffers = new HashMap<>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, BasePacket> packetCache = new HashMap<>();

    public SymbolManager.Listener contractCallback = new SymbolManager.Listener() {
        @Override
        public void onChanged(byte quoteId, String message) {
            BasePacket sym = new BasePacket(60);
            sym.flags = quoteId;
            sym.message = message;
            sink.onPacket(sym);
        }

        @Override
        public void onRemoved(byte quoteId, String symbol) {
            BasePacket sym = new IndexListPacket(6);
            sym.flags = quoteId;
            sym.text = symbol;
            sink.onPacket(sym);
        }

        @Override
        public void onUpdated(byte quoteId, String symbol) {
            BasePacket sym = new IndexListPacket(6);
            sym.flags = quoteId;
            sym.text = symbol;
            sink.onPacket(sym);

            BasePacket ticks = new DataResponse(9);
            ticks.flags = quoteId;
            ticks.text = symbol;
            sink.onPacket(ticks);

            BasePacket minutes = new ItemArrayPacket(13);
            minutes.flags = quoteId;
            minutes.text = symbol;
            sink.onPacket(minutes);

            BasePacket levels = new PointListPacket(53);
            levels.flags = quoteId;
            levels.text = symbol;
            sink.onPacket(levels);
        }
    };

    private KeyedPacketList dataCollector = null;
    private int collectSeq = -1;

    private HashMap<String, SymbolPacket> pendingRecords = new HashMap<>();
    private HashMap<String, Integer> sequenceByKey = new HashMap<>();

    private int currentSeq = -1;

    private HashMap<String, SymbolObjRequest> pendingContracts = new HashMap<>();
    private int contractSeq = -1;

    static {
        "0123456789ABCDEF".toCharArray();
    }

    public PacketProcessor(SymbolListener listener, boolean isPush) {
        this.pushMode = isPush;
        sink = listener;
        packetCache.clear();
    }

    private boolean processSymbolRecords(byte[] data, int len) {
        SymbolListRequest packet = new SymbolListRequest(33);
        byte service = data[1];
        int count = (data[5] & 0xff) << 8 | data[6] & 0xff;
        int offset = 7;
        for (int idx = 0; idx < count; idx++) {
            TimeStamp sym = new TimeStamp();
            sym.type = service;
            sym.value = (data[offset] & 0xff) << 8 | data[offset + 1] & 0xff;
            offset += 2;
            Time time = sym.time;
            time.year = (data[offset] & 0xff) << 8 | data[offset + 1] & 0xff;
            offset += 2;
            if (time.year == 0 || data[offset] == 0) {
                return false;
            }
            if (data[offset + 1] == 0) {
                return false;
            }
            time.month = data[offset++] - 1;
            time.monthDay = data[offset++];
            time.hour = data[offset++];
            time.minute = data[offset++];
            time.second = data[offset++];
            offset++;
            byte reserved1 = data[offset++];
            byte reserved2 = data[offset++];
            decodeBig5(data, len, offset);
            offset += nullTermLength(data, offset) + 1;
            decodeBig5(data, len, offset);
            offset += nullTermLength(data, offset) + 1;
            packet.addSymbol(sym);
        }
        sink.onPacket(packet);
        return true;
    }

    private boolean recoverHistory(byte[] data, int len) {
        byte service = data[1];
        historyFlags = data[4] & 0xff;
        int flags2 = data[5] & 0xff;
        String sym = decodeBig5(data, len, 6);
        int offset = 6 + (nullTermLength(data, 6) + 1) + 1;
        int recordsCount = (data[offset] & 0xff) << 8 | data[offset + 1] & 0xff;
        offset += 2;
        int recFlags = data[offset++] & 0xff;
        if ((historyFlags & 0x7f) == 1 && (flags2 & 0x7f) == 1) {
            if (historyBuffer != null) {
                historyBuffer = null;
            }
            int firstSize = data[offset] & 0xff
                    | (data[offset + 1] & 0xff) << 8
                    | (data[offset + 2] & 0xff) << 16
                    | (data[offset + 3] & 0xff) << 24;
            offset += 4;
            int secondSize = data[offset] & 0xff
                    | (data[offset + 1] & 0xff) << 8
                    | (data[offset + 2] & 0xff) << 16
                    | (data[offset + 3] & 0xff) << 24;
            offset += 4;
            int total = firstSize + secondSize;
            historyExpected = total;
            if (total <= 0) {
                historyFlags = -1;
                historyFill = 0;
                historyExpected = 0;
                return false;
            }
            historyBuffer = new byte[total];
            historyFill = 0;
        } else if ((historyFlags & 0x7f) == 1 && (flags2 & 0x7f) != 1) {
            byte[] buffer = historyBuffer;
            if (buffer == null) {
                return false;
            }
            int oldSize = buffer.length;
            int oldTotal = historyExpected;
            byte[] oldBuffer;
            if (oldTotal > 0) {
                oldBuffer = Arrays.copyOf(buffer, oldTotal);
            } else {
                oldBuffer = null;
            }
            int firstSize = data[offset] & 0xff
                    | (data[offset + 1] & 0xff) << 8
                    | (data[offset + 2] & 0xff) << 16
                    | (data[offset + 3] & 0xff) << 24;
            offset += 4;
            int secondSize = data[offset] & 0xff
                    | (data[offset + 1] & 0xff) << 8
                    | (data[offset + 2] & 0xff) << 16
                    | (data[offset + 3] & 0xff) << 24;
            offset += 4;
            int total = firstSize + secondSize;
            int newTotal = total + oldTotal;
            historyExpected = newTotal;
            if (newTotal > 0) {
                byte[] newBuffer = historyBuffer = new byte[newTotal];
                if (oldBuffer != null) {
                    // earlier batches go behind the newly announced part
                    System.arraycopy(oldBuffer, 0, newBuffer, total, oldTotal);
                }
                historyFill = 0;
            }
        }
        if (historyFill > 0) {
            RdLog.debug("RDLog", "recover history " + sym + " sequence of batches!!");
        }
        if (len - offset + historyFill > historyExpected) {
            RdLog.debug("RDLog", "History recovery UnSize!!");
            historyFlags = -1;
            historyFill = 0;
            historyExpected = 0;
            historyBuffer = null;
            return false;
        }
        for (; offset < len; offset++) {
            historyBuffer[historyFill] = data[offset];
            historyFill++;
        }

        if ((historyFlags & 0x80) > 1 && (flags2 & 0x80) > 1) {
            int itemCount = historyExpected / 16;
            int recordSize = recordsCount / 16;
            ArrayList<PriceLevel> records = new ArrayList<>();
            DecodeState decodeState = new DecodeState();
            int total;
            if (historyExpected >= 16) {
                int index = 0;
                total = 0;
                int itemSize = 0;
                int byteReady = 0;
                while (index < itemCount) {
                    PriceLevel item = new PriceLevel();
                    int decodedLength = PacketDecoder.decodeRecordWithState(service, item, historyBuffer, itemSize,
                            historyExpected - 1, decodeState);
                    if (decodedLength > 0) {
                        itemSize += decodedLength;
                        byteReady += decodedLength;
                        if (decodeState.decoded) {
                            total++;
                            records.add(item);
                        }
                        if (index % recordSize == recordSize - 1) {
                            itemSize += recordsCount - byteReady;
                            byteReady = 0;
                        }
                        index++;
                        continue;
                    }
                    RdLog.debug("RDLog", "History Break");
                    historyFlags = -1;
                    historyFill = 0;
                    historyExpected = 0;
                    historyBuffer = null;
                    return false;
                }
            } else {
                total = 0;
            }

            int ratio = itemCount > 0 ? recordSize * total / itemCount : 0;

            DataListRequest packet = new DataListRequest(15);
            packet.flags = service;
            packet.text = sym;
            packet.flags2 = ratio;
            int groupCount = ratio != 0 ? total / ratio : 0;
            packet.records = records;

            if (!isSessionReady(service)) {
                return false;
            }

            packet.count = recFlags;

            SymbolManager em = RecordCache.getInstance().getRecord(packet.flags);
            if (em != null) {
                RequestCache.getInstance().remove(packet);
                if (em.applyQ(packet)) {
                    sink.onPacket(packet);
                }
            }

            historyFlags = -1;
            historyFill = 0;
            historyExpected = 0;
            historyBuffer = null;
        }
        return true;
    }

    private boolean processRkSnapshot(byte[] data, int len) {
        byte service = data[1];
        if (!isSessionReady(service)) {
            return false;
        }

        int nameLength = data[4] & 0xff;
        SymbolPacket packet = new SymbolPacket(49);
        packet.mode = 1;
        packet.code = decodeBig5(data, len, 5);
        packet.flags = service;

        int offset = nameLength + 5 + 1;

        byte sessionType = data[offset++];

        byte tempServiceID = RdDataManager.getInstance().reverseAlias(service);

        // ranking lists carry their session as a suffix
        if (true == packet.code.startsWith("RK_")) {
            if (22 == tempServiceID) {
                packet.code += ";" + 5;
            } else if (21 == tempServiceID) {
                packet.code += ";" + 6;
            } else if (16 == tempServiceID && sessionType == 1) {
                packet.code += ";" + 1;
            } else if (16 == tempServiceID && sessionType == 2) {
                packet.code += ";" + 2;
            } else if (16 == tempServiceID && sessionType == 3) {
                packet.code += ";" + 3;
            } else if (16 == tempServiceID && sessionType == 4) {
                packet.code += ";" + 4;
            } else if (16 == tempServiceID && sessionType == 5) {
                packet.code += ";" + 7;
            }
        }

        offset++;
        int count = data[offset] & 0xff;
        offset += 2 + 3;
        if (count > 0) {
            ArrayList<SymbolObj> syms = new ArrayList<>();
            if (count >= 200) {
                count = 200;
            }
            for (int i = 0; i < count; i++) {
                SymbolObj sym = new SymbolObj();
                sym.setServiceId(RdDataManager.getInstance().reverseAlias(service));
                sym.setSymbolId(decodeBig5(data, len, offset));
                offset += nullTermLength(data, offset) + 2;
                syms.add(sym);
            }
            packet.symbols = syms;
        }
        RequestCache.getInstance().remove(packet);
        sink.onPacket(packet);
        return true;
    }

    private boolean processSymbolList(byte[] data, int len) {
        byte service = data[1];
        SymbolPacket packet = new SymbolPacket(19);
        packet.mode = 1;
        packet.flags = service;
        packet.code = decodeBig5(data, len, 5);
        int offset = 5 + (nullTermLength(data, 5) + 1);
        int count = data[offset] & 0xff | (data[offset + 1] & 0xff) << 8;
        offset += 2;
        if (count > 0) {
            ArrayList<SymbolObj> syms = new ArrayList<>();
            if (count >= 200) {
                count = 200;
            }
            for (int i = 0; i < count; i++) {
                SymbolObj sym = new SymbolObj();
                sym.setServiceId(RdDataManager.getInstance().reverseAlias(service));
                sym.setSymbolId(decodeBig5(data, len, offset));
                offset += nullTermLength(data, offset) + 1;
                syms.add(sym);
            }
            packet.symbols = syms;
            if (!isSessionReady(packet.flags)) {
                return false;
            }
        }
        RequestCache.getInstance().remove(packet);
        sink.onPacket(packet);
        return true;
    }

    private boolean processQuoteBatch(byte[] data, int len) {
        IndexListPacket packet = new IndexListPacket(0);
        packet.count = 3;
        if (!isSessionReady(packet.flags = data[1])) {
            return false;
        }
        byte reserved1 = data[2];
        byte reserved2 = data[3];
        int count = (data[4] & 0xff) << 8 | data[5] & 0xff;
        ArrayList<PriceLevel> items = new ArrayList<>();
        DecodeState decodeState = new DecodeState();
        int offset = 6;
        int matched = 0;
        for (int idx = 0; idx < count; idx++) {
            PriceLevel item = new PriceLevel();
            item.orderCount = 0;
            int decodedLength = PacketDecoder.decodeRecordWithState(packet.flags, item, data, offset, len,
                    decodeState);
            if (decodedLength <= 0) {
                break;
            }
            offset += decodedLength;
            if (decodeState.decoded && item.volume < 177) {
                matched++;
                items.add(item);
            }
        }
        if (matched > 0) {
            SymbolManager em = RecordCache.getInstance().getRecord(packet.flags);
            if (em != null && em.requestUpdate(packet, items, matched)) {
                sendQuoteUpdate(packet);
            }
        }
        return true;
    }

    private boolean processTickResponse(byte[] data, int len) {
        RdLog.verbose("RDLog", "AA Process_LastTick_Response_F2_8E");
        byte service = data[1];
        String sym = decodeBig5(data, len, 5);
        int offset = 5 + (nullTermLength(data, 5) + 1);
        RdLog.verbose("RDLOg", "AA strSymbolID=" + sym);
        int date = (data[offset] & 0xff) * 256 * 10000
                + (data[offset + 1] & 0xff) * 10000
                + (data[offset + 2] & 0xff) * 100
                + (data[offset + 3] & 0xff);
        offset += 5;
        int decryptType = data[offset++] & 0xff;
        RdLog.verbose("RDLog", "AA iDecryptType=" + decryptType);
        DataResponse packet = new DataResponse(9);
        if (decryptType == 0) {
            int recordSize = data[offset] & 0xff | (data[offset + 1] & 0xff) << 8;
            int tickCount = data[offset + 2] & 0xff | (data[offset + 3] & 0xff) << 8;
            int marker = data[offset + 4] & 0xff | (data[offset + 5] & 0xff) << 8;
            offset += 6;
            RdLog.verbose("RDLog", "AA iRecordSize=" + recordSize);
            RdLog.verbose("RDLog", "AA iTickCount=" + tickCount);
            if (tickCount > 0) {
                int itemsPerRecord = recordSize / 16;
                ArrayList<PriceLevel> ticks = new ArrayList<>();
                int groups;
                if (marker != 65535) {
                    DecodeState decodeState = new DecodeState();
                    int limit = itemsPerRecord * 35;
                    int decodedItems = 0;
                    groups = 0;
                    while (decodedItems < limit) {
                        PriceLevel item = new PriceLevel();
                        item.orderCount = 0;
                        int decodedLength = PacketDecoder.decodeRecordWithState(service, item, data, offset,
                                len - offset, decodeState);
                        if (decodedLength <= 0) {
                            System.out.println("tick response break");
                            break;
                        }
                        offset += decodedLength;
                        if (decodeState.decoded) {
                            ticks.add(item);
                        }
                        decodedItems++;
                        if (decodedItems % itemsPerRecord == 0) {
                            offset += 2;
                            groups++;
                        }
                    }
                } else {
                    groups = PacketDecoder.decodeRows(service, ticks, data, offset, len, itemsPerRecord);
                }
                RdLog.verbose("RDLog", "AA strSymbolID=" + sym);
                packet.flags = service;
                packet.text = sym;
                packet.total = date;
                packet.count = groups;
                packet.values = ticks;
            }
        } else if (decryptType == 1) {
            int keyCount = data[offset] & 0xff;
            int position = offset + 1 + keyCount * 2;
            short[] keys = new short[keyCount];
            Arrays.fill(keys, (short) 0);
            for (int k = 0; k < keyCount; k++) {
                keys[k] = (short) (data[position] & 0xff | (data[position + 1] & 0xff) << 8);
                position += 2;
            }
            int blockCount = (data[position] & 0xff) * 256 + (data[position + 1] & 0xff);
            position += 2;
            decodeBig5Fixed(data, len, position, 16);
            position += 16;
            int blockSize = keyCount * 16;
            CodecDecoder.DataBuffer buffer = new CodecDecoder.DataBuffer();
            int inputLength = len - position;
            Arrays.fill(buffer.input = new byte[inputLength], (byte) 0);
            System.arraycopy(data, position, buffer.input, 0, inputLength);
            int outputLength = blockCount * blockSize;
            Arrays.fill(buffer.output = new byte[outputLength], (byte) 0);
            int decrypted = CodecDecoder.decodeBlocks(buffer, 0, outputLength, blockSize, blockCount, (byte) keyCount,
                    keys, 0, 0, inputLength);
            if (decrypted > 0) {
                int itemsPerBlock = blockSize / 16;
                ArrayList<PriceLevel> ticks = new ArrayList<>();
                DecodeState decodeState = new DecodeState();
                int limit = itemsPerBlock * 35;
                int groups = 0;
                int decodedItems = 0;
                int readPosition = 0;
                int blockBytes = 0;
                while (decodedItems < limit) {
                    PriceLevel item = new PriceLevel();
                    item.orderCount = 0;
                    int decodedLength = PacketDecoder.decodeRecordWithState(service, item, buffer.output,
                            readPosition, outputLength - readPosition, decodeState);
                    if (decodedLength <= 0) {
                        System.out.println("tick response break");
                        break;
                    }
                    readPosition += decodedLength;
                    if (decodeState.decoded) {
                        ticks.add(item);
                        blockBytes += decodedLength;
                    }
                    decodedItems++;
                    if (decodedItems % itemsPerBlock == 0) {
                        readPosition += blockSize - blockBytes;
                        groups++;
                        blockBytes = 0;
                    }
                }
                int groupCount = decrypted < groups ? decrypted : groups;
                RdLog.verbose("RDLog", "AA strSymbolID=" + sym);
                packet.flags = service;
                packet.text = sym;
                packet.total = date;
                packet.count = groupCount;
                packet.values = ticks;
                packet.columns = keyCount;
            }
        }
        SymbolManager em = RecordCache.getInstance().getRecord(packet.flags);
        if (em != null) {
            RequestCache.getInstance().remove(packet);
            if (em.applyZ(packet)) {
                sink.onPacket(packet);
            }
        }
        return true;
    }

    private boolean processFlagStatus(byte[] data, int len) {
        boolean enabled;
        if (1 == data[4]) {
            enabled = true;
        } else {
            enabled = false;
        }
        RequestCache.getInstance().setEnabled(enabled);
        FlagPacket packet = new FlagPacket(57);
        packet.enabled = enabled;
        sink.onPacket(packet);
        return true;
    }

    private boolean processLoginResponse(byte[] data, int len) {
        RdLog.debug("RDLog", "Process_Login_Response " + len);
        if ((data[4] & 0x80) == 0) {
            return true;
        }
        LoginPacket packet = new LoginPacket(26);
        packet.errorCode = (short) (data[5] & 0xff | (data[6] & 0xff) << 8);
        byte status = data[7];
        if (status <= 1) {
            packet.loginState = 0;
        } else if (status == 21) {
            packet.loginState = 3;
        } else if (status <= 7) {
            packet.loginState = 1;
        } else {
            packet.loginState = 2;
        }
        packet.statusCode = status;
        packet.statusText = decodeBig5(data, len, 8);
        int offset = 8 + (nullTermLength(data, 8) + 1);
        decodeBig5(data, len, offset);
        offset += nullTermLength(data, offset) + 1;
        byte reserved = data[offset++];
        packet.formatBytes(data, offset, 6);
        offset += 6;
        packet.customMessage = decodeBig5(data, len, offset);
        nullTermLength(data, offset);
        packet.setAuthData(new AuthXmlParser(packet.customMessage).getAuthData());
        packet.authRequired = this.pushMode;
        AuthManager session = AuthManager.getInstance();
        if (session != null) {
            session.handlePacket(packet);
        }
        sink.onPacket(packet);
        return true;
    }

    private boolean processLoginResponseV2(byte[] data, int len) {
        RdLog.debug("RDLog", "Process_Login_Response " + len);
        byte version = data[4];
        if ((data[5] & 0x80) == 0) {
            return true;
        }
        LoginPacket packet = new LoginPacket(26);
        packet.errorCode = (short) (data[6] & 0xff | (data[7] & 0xff) << 8);
        byte status = data[8];
        if (status <= 1) {
            packet.loginState = 0;
        } else if (status == 21) {
            packet.loginState = 3;
        } else if (status <= 7) {
            packet.loginState = 1;
        } else {
            packet.loginState = 2;
        }
        packet.statusCode = status;
        packet.statusText = decodeBig5(data, len, 9);
        int offset = 9 + (nullTermLength(data, 9) + 1);
        decodeBig5(data, len, offset);
        offset += nullTermLength(data, offset) + 1;
        byte reserved = data[offset++];
        if (3 == version) {
            offset += 4;
        }
        packet.formatBytes(data, offset, 6);
        offset += 6;
        packet.customMessage = decodeBig5(data, len, offset);
        nullTermLength(data, offset);
        packet.setAuthData(new AuthXmlParser(packet.customMessage).getAuthData());
        packet.authRequired = this.pushMode;
        AuthManager session = AuthManager.getInstance();
        if (session != null) {
            session.handlePacket(packet);
        }
        sink.onPacket(packet);
        return true;
    }

    private boolean processMainContractBroadcast(byte[] data, int len) {
        SymbolObjRequest packet = new SymbolObjRequest(68);
        packet.name = "Main_Contract";
        byte service = data[1];
        RdLog.verbose("RDTEST",
                String.format("[aBkManager_packet][Process_MainContract_BroadCast F1_09][%02X]", service));
        int count = data[3] & 0xff | (data[4] & 0xff) << 8;
        int offset = 5;
        for (int idx = 0; idx < count; idx++) {
            String prefix = decodeBig5(data, len, offset);
            offset = offset + nullTermLength(data, offset) + 1;
            int flags = data[offset++] & 0xff;
            String suffix = decodeBig5(data, len, offset);
            offset = offset + nullTermLength(data, offset) + 1;
            if (128 == (flags & 0x80)) {
                SymbolObj sym = new SymbolObj();
                sym.setServiceId(service);
                sym.setSymbolId(prefix + suffix);
                int kind = flags & 3;
                ArrayList<SymbolObj> target;
                if (kind == 1) {
                    target = packet.symbols;
                } else if (kind == 2) {
                    target = packet.extraSymbols;
                } else {
                    continue;
                }
                target.add(sym);
            }
        }
        if (!packet.symbols.isEmpty() || !packet.extraSymbols.isEmpty()) {
            packet.transformSymbols();
            sink.onPacket(packet);
        }
        return true;
    }

    private boolean processMainContractResponse(byte[] data, int len) {
        SymbolObjRequest packet = new SymbolObjRequest(67);
        packet.name = "Main_Contract";
        byte service = data[1];
        RdLog.verbose("RDLog",
                String.format("[aBkManager_packet][Process_MainContract_Response F2_84][%02X]", Byte.valueOf(service)));
        int seqFlags = data[4] & 0xff;
        int groupCount = data[5] & 0xff | (data[6] & 0xff) << 8;
        int perGroup = data[7] & 0xff;
        int offset = 8;
        for (int group = 0; group < groupCount; group++) {
            decodeBig5(data, len, offset);
            offset = offset + nullTermLength(data, offset) + 1;
            for (int k = 0; k < perGroup; k++) {
                SymbolObj sym = new SymbolObj();
                int kind = data[offset] & 0xff;
                int nameOffset = offset + 1;
                String symbolId = decodeBig5(data, len, nameOffset);
                int end = nameOffset + nullTermLength(data, nameOffset);
                if (!symbolId.equals("") && symbolId != null) {
                    sym.setServiceId(service);
                    sym.setSymbolId(symbolId);
                    if (!packet.symbols.contains(sym)
                            && RdDataManager.getInstance().lookupCode(service, symbolId) != 0) {
                        ((byte) kind == 1 ? packet.symbols : packet.extraSymbols).add(sym);
                    }
                }
                offset = end + 1;
            }
        }
        if (-1 == contractSeq) {
            if ((seqFlags & 0x7f) != 1) {
                contractSeq = -1;
                return false;
            }
            contractSeq = 1;
        }
        int expected = contractSeq;
        if (expected != (seqFlags & 0x7f)) {
            contractSeq = -1;
            return false;
        }
        if (128 == (seqFlags & 0x80)) {
            if (true == pendingContracts.containsKey(packet.name)) {
                SymbolObjRequest pending = pendingContracts.get(packet.name);
                pending.symbols.addAll(packet.symbols);
                pending.extraSymbols.addAll(packet.extraSymbols);
                pendingContracts.remove(packet.name);
                packet = pending;
            }
            packet.transformSymbols();
            RequestCache.getInstance().remove(packet);
            sink.onPacket(packet);
            contractSeq = -1;
        } else {
            if (expected == 127) {
                contractSeq = 0;
            } else {
                contractSeq = expected + 1;
            }
            if (true == pendingContracts.containsKey(packet.name)) {
                pendingContracts.get(packet.name).symbols.addAll(packet.symbols);
                pendingContracts.get(packet.name).extraSymbols.addAll(packet.extraSymbols);
            } else {
                pendingContracts.put(packet.name, packet);
            }
        }
        return true;
    }

    private boolean processMarketState(byte[] data, int len, boolean extended) {
        if (len < 7) {
            return false;
        }
        int offset = 4;
        SymbolRecord packet = new SymbolRecord(4);
        if (extended) {
            packet.recordIndex = 1;
        } else {
            packet.recordIndex = 0;
        }
        if (!isSessionReady(packet.flags = data[1])) {
            return false;
        }
        if (true != extended) {
            offset = 3;
        }
        OrderState state = packet.detail;
        state.side = data[offset++];
        state.quantity = ((data[offset] & 0xff) + 1900) * 10000
                + (data[offset + 1] & 0xff) * 100
                + (data[offset + 2] & 0xff);
        offset += 3;
        byte aliasId = RdDataManager.getInstance().reverseAlias(packet.flags);
        if (aliasId != 1 && aliasId != 6 && aliasId != 9 && aliasId != 30 && aliasId != 109 && aliasId != 100
                && aliasId != 101 && aliasId != 106 && aliasId != 107) {
            packet.text = "";
        } else {
            packet.text = decodeBig5(data, len, offset);
            nullTermLength(data, offset);
        }
        SymbolManager em = RecordCache.getInstance().getRecord(packet.flags);
        if (em != null && em.applyUpdate(packet, contractCallback)) {
            sink.onPacket(packet);
        }
        return true;
    }

    private boolean processSymbolMarketStates(byte[] data, int len) {
        byte service = data[1];
        String sym = decodeBig5(data, len, 5);
        int offset = 5 + (nullTermLength(data, 5) + 1);
        int count = data[offset++] & 0xff;
        for (int idx = 0; idx < count; idx++) {
            SymbolRecord packet = new SymbolRecord(4);
            packet.flags = service;
            packet.text = sym;
            OrderState state = packet.detail;
            state.side = data[offset++];
            if (!isSessionReady(service)) {
                return false;
            }
            int date = ((data[offset] & 0xff) * 256 + (data[offset + 1] & 0xff)) * 10000;
            offset += 2;
            int tradeDate = date + (data[offset] & 0xff) * 100 + (data[offset + 1] & 0xff);
            offset += 2;
            packet.detail.quantity = tradeDate;
            packet.recordIndex = 2;
            SymbolManager em = RecordCache.getInstance().getRecord(service);
            RequestCache.getInstance().remove(packet);
            if (em != null && em.applyUpdate(packet, contractCallback)) {
                sink.onPacket(packet);
            }
        }
        return true;
    }

    private boolean processTradingSession(byte[] data, int len) {
        if (len < 7) {
            return false;
        }
        SymbolRecord packet = new SymbolRecord(4);
        packet.recordIndex = 3;
        if (!isSessionReady(packet.flags = data[1])) {
            return false;
        }
        byte aliasId = RdDataManager.getInstance().reverseAlias(packet.flags);
        String actionBits = padBinary(8, data[3]);
        if (actionBits.length() < 8) {
            return false;
        }
        String statusBits = padBinary(8, packet.detail.phase = data[4]);
        if (statusBits.length() < 8) {
            return false;
        }
        if (statusBits.charAt(statusBits.length() - 1) == '1') {
            OrderState state = packet.detail;
            state.phase = 1;
            state.active = true;
        } else {
            packet.detail.active = false;
        }
        if (statusBits.charAt(statusBits.length() - 2) == '1') {
            OrderState state = packet.detail;
            state.active = true;
            state.phase = 2;
        } else if (statusBits.charAt(statusBits.length() - 3) == '1') {
            packet.detail.phase = 4;
        } else if (statusBits.charAt(statusBits.length() - 4) == '1') {
            packet.detail.phase = 8;
        }
        OrderState state = packet.detail;
        state.side = data[5];
        int startDate = state.quantity = ((data[6] & 0xff) + 1900) * 10000 + (data[7] & 0xff) * 100
                + (data[8] & 0xff);
        int offset = 9;
        String symbols;
        if (aliasId != 1 && aliasId != 6 && aliasId != 9 && aliasId != 30 && aliasId != 109 && aliasId != 100
                && aliasId != 101 && aliasId != 106 && aliasId != 107) {
            symbols = "";
        } else {
            symbols = decodeBig5(data, len, 9);
            offset = 9 + (nullTermLength(data, 9) + 1);
        }
        if (true == symbols.equals("")) {
            offset++;
        }
        int endDate = ((data[offset] & 0xff) + 1900) * 10000 + (data[offset + 1] & 0xff) * 100
                + (data[offset + 2] & 0xff);
        offset += 3;
        int rangeCount = data[offset++] & 0xff;
        int[] starts = new int[rangeCount];
        int[] ends = new int[rangeCount];
        for (int k = 0; k < rangeCount; k++) {
            starts[k] = (data[offset] & 0xff) * 60 + (data[offset + 1] & 0xff);
            ends[k] = (data[offset + 2] & 0xff) * 60 + (data[offset + 3] & 0xff);
            offset += 4;
        }
        SessionTimes times = new SessionTimes(rangeCount, starts, ends);
        if (aliasId == 1 && startDate == endDate) {
            times.flag = true;
        }
        if (aliasId != 1 && aliasId != 109 || !QuoteCache.getInstance().hasQuote(packet.flags, symbols)) {
            QuoteCache.getInstance().updateQuote(packet.flags, symbols, times);
        }
        if (actionBits.charAt(5) == '1') {
            SymbolManager em = RecordCache.getInstance().getRecord(packet.flags);
            if (em != null && !symbols.equals("")) {
                String[] parts = symbols.split(String.valueOf('\u0001'), -1);
                if (parts.length > 0) {
                    for (int k = 0; k < parts.length; k++) {
                        packet.text = parts[k];
                        em.applyUpdate(packet, contractCallback);
                    }
                }
            }
            return true;
        }
        if (actionBits.charAt(4) == '1') {
            packet.text = symbols;
            SymbolManager em = RecordCache.getInstance().getRecord(packet.flags);
            if (em != null) {
                em.applyUpdate(packet, contractCallback);
            }
            return true;
        }
        return false;
    }

    private boolean processMemoryResponse(byte[] data, int len) {
        IndexListPacket packet = new IndexListPacket(6);
        if (!isSessionReady(packet.flags = data[1])) {
            return false;
        }
        packet.text = decodeBig5(data, len, 5);
        int offset = 5 + (nullTermLength(data, 5) + 1);
        RdLog.info("RDTest", String.format("[aBkManager_packet][Process_Memory_Response E2_81][%02X/ %s]",
                Byte.valueOf(packet.flags), packet.text));
        byte count = data[offset];
        ArrayList<PriceLevel> items = new ArrayList<>();
        DecodeState decodeState = new DecodeState();
        offset++;
        int matched = 0;
        for (int idx = 0; idx < count; idx++) {
            PriceLevel item = new PriceLevel();
            item.orderCount = 0;
            int decodedLength = PacketDecoder.decodeRecordWithState(packet.flags, item, data, offset, len,
                    decodeState);
            if (decodedLength <= 0) {
                break;
            }
            offset += decodedLength;
            if (decodeState.decoded && item.volume < 177) {
                matched++;
                items.add(item);
            }
        }
        SymbolManager em = RecordCache.getInstance().getRecord(packet.flags);
        if (em != null) {
            RequestCache.getInstance().remove(packet);
            if (em.fetchUpdate(packet, items, matched)) {
                sink.onPacket(packet);
            }
        }
        return true;
    }

    private boolean processSymbolResponse(byte[] data, int len) {
        IndexListPacket packet = new IndexListPacket(6);
        packet.flags = data[1];
        SymbolManager em = RecordCache.getInstance().getRecord(packet.flags);
        byte version = data[4];
        packet.text = decodeBig5(data, len, 6);
        int offset = 6 + nullTermLength(data, 6) + 1 + 4;
        if (version == 2) {
            offset += 4;
            offset++;
        }
        int count = data[offset++] & 0xff;
        ArrayList<PriceLevel> items = new ArrayList<>();
        DecodeState decodeState = new DecodeState();
        byte aliasId = RdDataManager.getInstance().reverseAlias(packet.flags);
        int matched = 0;
        for (int idx = 0; idx < count; idx++) {
            PriceLevel item = new PriceLevel();
            item.orderCount = 0;
            int decodedLength = PacketDecoder.decodeRecordWithState(packet.flags, item, data, offset, len,
                    decodeState);
            if (decodedLength <= 0) {
                break;
            }
            offset += decodedLength;
            if (decodeState.decoded) {
                if ((aliasId == 1 || aliasId == 109) && item.volume == 102) {
                    storeSessionRanges(packet.flags, packet.text, item.text);
                }
                if (aliasId == 1 && item.volume == 103 && true == item.valid) {
                    item.text.split(",");
                }
                if (item.volume < 177 && com.midero.aBkManager.protocol.RequestManager.getInstance().containsCommand(packet.flags, item.volume)) {
                    matched++;
                    items.add(item);
                }
            }
        }
        if (em != null) {
            RequestCache.getInstance().remove(packet);
            if (em.fetchUpdate(packet, items, matched)) {
                sink.onPacket(packet);
            }
        }
        return true;
    }

    /**
     * Parses "HHMM" pairs separated by commas into trading ranges and stores them for the symbol.
     */
    private void storeSessionRanges(byte service, String symbol, String text) {
        String[] parts = text.split(",");
        ArrayList<Integer> minutes = new ArrayList<>();
        for (String part : parts) {
            if (part != null && 4 == part.length()) {
                String hour = part.substring(0, 2);
                String minute = part.substring(2, 4);
                int value = Integer.parseInt(hour) * 60 + Integer.parseInt(minute);
                if (value > 0) {
                    minutes.add(Integer.valueOf(value));
                }
            }
        }
        int rangeCount = minutes.size() / 2;
        int[] starts = new int[rangeCount];
        int[] ends = new int[rangeCount];
        for (int k = 0; k < rangeCount; k++) {
            int at = k * 2;
            starts[k] = minutes.get(at);
            ends[k] = minutes.get(at + 1);
        }
        if (rangeCount > 0) {
            String key = SymbolInfo.stripContractSuffix(service, symbol);
            SessionTimes times = new SessionTimes(rangeCount, starts, ends);
            QuoteCache.getInstance().updateQuote(service, key, times);
        }
    }

    private boolean processMinuteSummary(byte[] data, int len) {
        byte service = data[1];
        if (!isSessionReady(service)) {
            return false;
        }
        byte aliasId = RdDataManager.getInstance().reverseAlias(service);
        String sym = decodeBig5(data, len, 5);
        int offset = nullTermLength(data, 5) + 1 + 5;
        boolean isIndex = sym.startsWith("#");
        if (22 == aliasId || 21 == aliasId) {
            isIndex = false;
        }
        int date = ((data[offset] & 0xff) + 1900) * 10000 + (data[offset + 1] & 0xff) * 100
                + (data[offset + 2] & 0xff);
        offset += 3;
        if ((data[offset++] & 0xff) == 1) {
            // the packet carries a new field layout
            int fieldCount = data[offset++] & 0xff;
            ArrayList<FieldDescriptor> defs = new ArrayList<>(fieldCount);
            for (int k = 0; k < fieldCount; k++) {
                int id = data[offset] & 0xff | (data[offset + 1] & 0xff) << 8;
                int type = data[offset + 2] & 0xff;
                defs.add(new FieldDescriptor(id, type));
                offset += 3;
            }
            MarketListCache.getInstance().createEntry(service, isIndex, defs);
        }
        PayloadSizer layout = MarketListCache.getInstance().getEntry(service, isIndex);
        if (layout != null) {
            int rows = (len - offset) / layout.totalSize;
            int total = rows * 6;
            PriceLevel[] cells = new PriceLevel[total];
            if (rows > 0) {
                for (int k = 0; k < total; k++) {
                    cells[k] = new PriceLevel();
                    cells[k].valid = false;
                    int column = k % 6;
                    if (column == 0) {
                        cells[k].orderCount = 4;
                    } else if (column == 5) {
                        cells[k].orderCount = isIndex ? 32 : 16;
                        cells[k].type = isIndex ? (byte) 2 : (byte) 0;
                    } else {
                        cells[k].orderCount = 8;
                    }
                }
                int marketFlag;
                if (service == 17) {
                    marketFlag = 1;
                } else {
                    marketFlag = 0;
                }
                for (int row = 0; row < rows; row++) {
                    for (int field = 0; field < layout.count; field++) {
                        FieldDescriptor def = layout.items.get(field);
                        int slot;
                        if (def.key == 143) {
                            slot = 0;
                        } else if (def.key == 126) {
                            slot = 1;
                        } else if (def.key == 127) {
                            slot = 2;
                        } else if (def.key == 130) {
                            slot = 3;
                        } else if (def.key == 131) {
                            slot = 4;
                        } else if (def.key == 404 ? !isIndex && marketFlag == 0
                                : def.key == 401 ? marketFlag != 0 : def.key == 423 && isIndex) {
                            slot = 5;
                        } else {
                            slot = -1;
                        }
                        if (def.type == 0) {
                            if (slot != -1) {
                                int cell = row * 6 + slot;
                                cells[cell].price = data[offset];
                                cells[cell].valid = true;
                            }
                            offset++;
                        } else if (def.type == 1) {
                            if (slot != -1) {
                                int cell = row * 6 + slot;
                                cells[cell].price = data[offset] & 0xff | (data[offset + 1] & 0xff) << 8;
                                cells[cell].valid = true;
                            }
                            offset += 2;
                        } else if (def.type == 2 || def.type == 3) {
                            if (slot != -1) {
                                int cell = row * 6 + slot;
                                cells[cell].price = data[offset] & 0xff | (data[offset + 1] & 0xff) << 8
                                        | (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
                                cells[cell].valid = true;
                            }
                            offset += 4;
                        } else if (def.type == 4) {
                            if (slot != -1) {
                                int bits = data[offset] & 0xff | (data[offset + 1] & 0xff) << 8
                                        | (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
                                int cell = row * 6 + slot;
                                cells[cell].price = Float.intBitsToFloat(bits);
                                cells[cell].valid = true;
                            }
                            offset += 4;
                        } else if (def.type == 5) {
                            if (slot != -1) {
                                long bits = data[offset] & 0xffL
                                        | (long) (data[offset + 1] & 0xff) << 8
                                        | (long) (data[offset + 2] & 0xff) << 16
                                        | (long) (data[offset + 3] & 0xff) << 24
                                        | (long) (data[offset + 4] & 0xff) << 32
                                        | (long) (data[offset + 5] & 0xff) << 40
                                        | (long) (data[offset + 6] & 0xff) << 48
                                        | (long) (data[offset + 7] & 0xff) << 56;
                                int cell = row * 6 + slot;
                                cells[cell].price = Double.longBitsToDouble(bits);
                                cells[cell].valid = true;
                            }
                            offset += 8;
                        }
                    }
                }
            }
            ItemArrayPacket packet = new ItemArrayPacket(13);
            packet.flags = service;
            packet.text = sym;
            packet.pageIndex = date;
            packet.items = cells;
            packet.totalCount = total;
            SymbolManager em = RecordCache.getInstance().getRecord(packet.flags);
            if (em != null) {
                RequestCache.getInstance().remove(packet);
                if (em.applyS(packet)) {
                    sink.onPacket(packet);
                }
            }
        }
        return true;
    }

    private boolean processSessionTimes(byte[] data, int len) {
        byte service = data[1];
        int count = data[5] & 0xff | (data[6] & 0xff) << 8;
        int offset = 7;
        for (int idx = 0; idx < count; idx++) {
            SymbolRecord packet = new SymbolRecord(51);
            String sym = decodeBig5(data, len, offset);
            int flagOffset = offset + (nullTermLength(data, offset) + 1);
            packet.flags = service;
            packet.text = sym;
            if (!isSessionReady(service)) {
                return false;
            }
            byte aliasId = RdDataManager.getInstance().reverseAlias(packet.flags);
            offset = flagOffset + 1;
            if (padBinary(8, data[flagOffset]).length() >= 8) {
                OrderState state = packet.detail;
                int next = offset + 1;
                String statusBits = padBinary(8, state.phase = data[offset]);
                if (statusBits.length() < 8) {
                    offset = next;
                } else {
                    if (statusBits.charAt(statusBits.length() - 1) == '1') {
                        OrderState current = packet.detail;
                        current.phase = 1;
                        current.active = true;
                    } else {
                        packet.detail.active = false;
                    }
                    if (statusBits.charAt(statusBits.length() - 2) == '1') {
                        OrderState current = packet.detail;
                        current.active = true;
                        current.phase = 2;
                    } else if (statusBits.charAt(statusBits.length() - 3) == '1') {
                        packet.detail.phase = 4;
                    }
                    OrderState current = packet.detail;
                    current.side = data[next];
                    int startDate = ((data[next + 1] & 0xff) + 1900) * 10000 + (data[next + 2] & 0xff) * 100
                            + (data[next + 3] & 0xff);
                    int endDate = ((data[next + 4] & 0xff) + 1900) * 10000 + (data[next + 5] & 0xff) * 100
                            + (data[next + 6] & 0xff);
                    current.quantity = startDate;
                    packet.recordIndex = 4;
                    SymbolManager em = RecordCache.getInstance().getRecord(service);
                    RequestCache.getInstance().remove(packet);
                    if (em != null && em.applyUpdate(packet, contractCallback)) {
                        sink.onPacket(packet);
                    }
                    int rangeCount = data[next + 7] & 0xff;
                    offset = next + 8;
                    int[] starts = new int[rangeCount];
                    int[] ends = new int[rangeCount];
                    for (int k = 0; k < rangeCount; k++) {
                        starts[k] = (data[offset] & 0xff) * 60 + (data[offset + 1] & 0xff);
                        ends[k] = (data[offset + 2] & 0xff) * 60 + (data[offset + 3] & 0xff);
                        offset += 4;
                    }
                    SessionTimes times = new SessionTimes(rangeCount, starts, ends);
                    if (aliasId == 1 && startDate == endDate) {
                        times.flag = true;
                    }
                    if (aliasId != 1 && aliasId != 109 && aliasId != 106
                            || !QuoteCache.getInstance().hasQuote(service, sym)) {
                        QuoteCache.getInstance().updateQuote(service, sym, times);
                    }
                }
            }
        }
        return false;
    }

    private boolean processQuoteSnapshot(byte[] data, int len) {
        byte service = data[1];
        int offset = 4 + (nullTermLength(data, 4) + 1) + 1 + 1 + 1 + 1;
        int itemCount = data[offset] & 0xff;
        offset++;
        if (255 == itemCount) {
            return processQuoteTicksAll(data, offset, len, service);
        }
        return processQuoteTicks(data, offset, len, service, (byte) itemCount);
    }

    private boolean processQuoteTicks(byte[] data, int start, int len, byte service, byte itemCount) {
        int offset = start + 1;
        byte keyCount = data[start];
        if (keyCount > 0) {
            int position = offset + keyCount * 2;
            int symbolCount = data[position] & 0xff | (data[position + 1] & 0xff) << 8;
            int cursor = position + 2;
            if (symbolCount > 0) {
                ArrayList<PriceLevel> items = new ArrayList<>();
                SymbolManager em = RecordCache.getInstance().getRecord(service);
                SnapshotBatchPacket batch = new SnapshotBatchPacket(65);
                batch.flags = service;
                batch.itemCount = itemCount;
                DecodeState decodeState = new DecodeState();
                for (int s = 0; s < symbolCount; s++) {
                    IndexListPacket packet = new IndexListPacket(6);
                    packet.flags = service;
                    if (!isSessionReady(service)) {
                        return false;
                    }
                    byte aliasId = RdDataManager.getInstance().reverseAlias(packet.flags);
                    packet.text = decodeBig5(data, len, cursor);
                    int fieldsAt = cursor + (nullTermLength(data, cursor) + 1);
                    int fieldCount = data[fieldsAt] & 0xff;
                    items.clear();
                    cursor = fieldsAt + 1;
                    int matched = 0;
                    for (int f = 0; f < fieldCount; f++) {
                        PriceLevel item = new PriceLevel();
                        item.orderCount = 0;
                        int decodedLength = PacketDecoder.decodeRecordWithState(service, item, data, cursor,
                                len - (cursor - start), decodeState);
                        if (decodedLength <= 0) {
                            break;
                        }
                        cursor += decodedLength;
                        if (decodeState.decoded) {
                            if ((aliasId == 1 || aliasId == 109 || aliasId == 106) && item.volume == 102) {
                                storeSessionRanges(service, packet.text, item.text);
                            }
                            if (aliasId == 1 && item.volume == 103 && true == item.valid) {
                                item.text.split(",");
                            }
                            if (item.volume < 177) {
                                matched++;
                                items.add(item);
                            }
                        }
                    }
                    if (em != null && em.updateWith(packet, items, matched)) {
                        HashMap<String, SymbolQuote> quotes = batch.quotes;
                        String symbolId = packet.text;
                        quotes.put(symbolId, em.getQuoteData(symbolId));
                        batch.symbolIds.add(packet.text);
                    }
                }
                RequestCache.getInstance().remove(batch);
                sink.onPacket(batch);
            }
        }
        return true;
    }

    private boolean processQuoteTicksAll(byte[] data, int start, int len, byte service) {
        int offset = start + 1;
        byte keyCount = data[start];
        if (keyCount > 0) {
            int position = offset + keyCount * 2;
            int symbolCount = data[position] & 0xff | (data[position + 1] & 0xff) << 8;
            int cursor = position + 2;
            if (symbolCount > 0) {
                ArrayList<PriceLevel> items = new ArrayList<>();
                SymbolManager em = RecordCache.getInstance().getRecord(service);
                DecodeState decodeState = new DecodeState();
                for (int s = 0; s < symbolCount; s++) {
                    IndexListPacket packet = new IndexListPacket(6);
                    packet.flags = service;
                    String sym = decodeBig5(data, len, cursor);
                    packet.text = sym;
                    int fieldsAt = cursor + (nullTermLength(data, cursor) + 1);
                    int fieldCount = data[fieldsAt] & 0xff;
                    items.clear();
                    cursor = fieldsAt + 1;
                    int matched = 0;
                    for (int f = 0; f < fieldCount; f++) {
                        PriceLevel item = new PriceLevel();
                        item.orderCount = 0;
                        int decodedLength = PacketDecoder.decodeRecordWithState(service, item, data, cursor,
                                len - (cursor - start), decodeState);
                        if (decodedLength <= 0) {
                            break;
                        }
                        cursor += decodedLength;
                        if (decodeState.decoded) {
                            if ((service == 1 || service == 109) && item.volume == 102) {
                                storeSessionRanges(service, sym, item.text);
                            }
                            if (service == 1 && item.volume == 103 && true == item.valid) {
                                item.text.split(",");
                            }
                            if (item.volume < 177) {
                                matched++;
                                items.add(item);
                            }
                        }
                    }
                    if (em != null) {
                        RequestCache.getInstance().remove(packet);
                        if (em.fetchUpdate(packet, items, matched)) {
                            sink.onPacket(packet);
                        }
                    }
                }
            }
        }
        return true;
    }

    private boolean processSymbolQuote(byte[] data, int len, boolean isRealtime) {
        IndexListPacket packet = new IndexListPacket(0);
        if (!isRealtime) {
            packet.count = 3;
        }
        if (!isSessionReady(packet.flags = data[1])) {
            return false;
        }
        packet.text = decodeBig5(data, len, 3);
        int offset = nullTermLength(data, 3) + 1 + 3;
        String sym = packet.text;
        if (sym != null && sym.length() != 0) {
            byte aliasId = RdDataManager.getInstance().reverseAlias(packet.flags);
            if ((aliasId == 1 || aliasId == 9 || aliasId == 6 || aliasId == 107)
                    && (packet.text.endsWith("F") || packet.text.endsWith("S"))) {
                int length = packet.text.length();
                packet.text = packet.text.substring(0, length - 1);
            }
            int count = data[offset++] & 0xff;
            ArrayList<PriceLevel> items = new ArrayList<>();
            DecodeState decodeState = new DecodeState();
            PriceLevel override = null;
            int matched = 0;
            for (int idx = 0; idx < count; idx++) {
                PriceLevel item = new PriceLevel();
                item.orderCount = 0;
                int decodedLength = PacketDecoder.decodeRecordWithState(packet.flags, item, data, offset, len,
                        decodeState);
                if (decodedLength <= 0) {
                    break;
                }
                offset += decodedLength;
                if (item.volume == 201) {
                    override = new PriceLevel(item);
                }
                if (decodeState.decoded && item.volume < 177
                        && com.midero.aBkManager.protocol.RequestManager.getInstance().containsCommand(packet.flags, item.volume)) {
                    matched++;
                    items.add(item);
                }
            }
            if (matched > 0) {
                if (override != null) {
                    // field 201 replaces the value of field 32
                    for (int k = 0; k < matched; k++) {
                        if (items.get(k).volume == 32) {
                            override.volume = 32;
                            items.set(k, override);
                            break;
                        }
                    }
                }
                SymbolManager em = RecordCache.getInstance().getRecord(packet.flags);
                if (em != null) {
                    String alias = SymbolNameMap.getInstance().findByCode(packet.text);
                    if (alias != null) {
                        IndexListPacket aliasPacket = new IndexListPacket(0);
                        aliasPacket.flags = packet.flags;
                        aliasPacket.text = alias;
                        if (!isRealtime) {
                            aliasPacket.count = 3;
                        }
                        if (em.requestUpdate(aliasPacket, items, matched)) {
                            sendQuoteUpdate(aliasPacket);
                        }
                    }
                    if (em.requestUpdate(packet, items, matched)) {
                        sendQuoteUpdate(packet);
                    }
                }
            }
            return true;
        }
        return false;
    }

    private boolean processBrokerList(byte[] data, int len) {
        EntryListPacket packet = new EntryListPacket(43);
        byte count = data[4];
        packet.entries = new ArrayList<>();
        int offset = 5;
        for (int idx = 0; idx < count; idx++, idx = (byte) idx) {
            SymbolEntry entry = new SymbolEntry();
            entry.code = (short) (data[offset] & 0xff | (data[offset + 1] & 0xff) << 8);
            offset += 2;
            entry.kind = data[offset++];
            entry.name = decodeBig5(data, len, offset);
            int valueAt = offset + (nullTermLength(data, offset) + 1);
            entry.price = Float.intBitsToFloat(data[valueAt] & 0xff | (data[valueAt + 1] & 0xff) << 8
                    | (data[valueAt + 2] & 0xff) << 16 | (data[valueAt + 3] & 0xff) << 24);
            entry.flag = data[valueAt + 4];
            offset = valueAt + 5;
            packet.entries.add(entry);
        }
        sink.onPacket(packet);
        return true;
    }

    private boolean processAck(byte[] data, int len) {
        BasePacket packet = new BasePacket(45);
        sink.onPacket(packet);
        return true;
    }

    private boolean processTradeDay(byte[] data, int len) {
        TimePacket packet = new TimePacket(35);
        byte service = data[1];
        Time time = packet.time;
        time.year = (data[6] & 0xff) << 8 | data[7] & 0xff;
        time.month = data[8] - 1;
        time.monthDay = data[9];
        packet.key = (data[10] & 0xff) << 8 | data[11] & 0xff;
        int offset = 12;
        String digits = "";
        int idx = 0;
        while (idx < 8) {
            digits = digits + String.valueOf(data[offset]);
            idx++;
            offset++;
        }
        decodeBig5(data, len, offset);
        nullTermLength(data, offset);
        RequestCache.getInstance().remove(packet);
        sink.onPacket(packet);
        return true;
    }

    private boolean processSymbolPage(byte[] data, int len) {
        byte service = data[1];
        int seqFlags = data[3] & 0xff;
        SymbolPacket packet = new SymbolPacket(17);
        byte parsedService = parseServiceId(packet.code = decodeBig5(data, len, 4));
        Integer resetValue = -1;
        if (-1 != parsedService) {
            service = parsedService;
        }
        if (!isSessionReady(service)) {
            return false;
        }
        String seqKey = packet.code + "_BKSeq";
        if (true == this.sequenceByKey.containsKey(seqKey)) {
            currentSeq = this.sequenceByKey.get(seqKey).intValue();
        } else {
            currentSeq = -1;
        }
        packet.flags = service;
        int offset = 4 + (nullTermLength(data, 4) + 1);
        int listAt = offset + 1;
        if ((packet.mode = data[offset] & 0xff) == 0) {
            int count = data[listAt] & 0xff | (data[listAt + 1] & 0xff) << 8;
            int cursor = listAt + 2;
            for (int idx = 0; idx < count; idx++) {
                SymbolObj sym = new SymbolObj();
                sym.setSymbolId(decodeBig5(data, len, cursor));
                int nameAt = cursor + (nullTermLength(data, cursor) + 1);
                sym.setSymbolName(decodeBig5(data, len, nameAt));
                cursor = nameAt + (nullTermLength(data, nameAt) + 1);
                sym.setServiceId(RdDataManager.getInstance().reverseAlias(service));
                packet.symbols.add(sym);
            }
            if (packet.code.compareToIgnoreCase("7A_O0") == 0) {
                sink.onSymbols(packet.getSymbols());
            }
        } else {
            int fieldCount = data[listAt] & 0xff;
            int groupCount = data[listAt + 1] & 0xff;
            int cursor = listAt + 2;
            ArrayList<SymbolObj> legs = new ArrayList<>();
            String nearSymbol = "";
            String farSymbol = "";
            for (int group = 0; group < groupCount; group++) {
                byte groupService = data[cursor];
                short symbolCount = (short) (data[cursor + 1] & 0xff | (data[cursor + 2] & 0xff) << 8);
                cursor += 3;
                for (int idx = 0; idx < symbolCount; idx++) {
                    SymbolObj sym = new SymbolObj();
                    sym.setServiceId(RdDataManager.getInstance().reverseAlias(groupService));
                    int idLength = nullTermLength(data, cursor);
                    sym.setSymbolId(copyRange(data, idLength, cursor));
                    int nameAt = cursor + (idLength + 1);
                    int nameLength = nullTermLength(data, nameAt);
                    sym.setSymbolName(copyRange(data, nameLength, nameAt));
                    cursor = nameAt + (nameLength + 1);
                    for (int f = 0; f < fieldCount; f++) {
                        PriceLevel item = new PriceLevel();
                        int decodedLength = PacketDecoder.decodeRecord(service, item, data, cursor, len);
                        if (decodedLength > 0) {
                            packet.putPrice(sym.getSymbolId(), item.volume, item);
                            cursor += decodedLength;
                        }
                    }
                    if (packet.code.startsWith("01_C1") || packet.code.startsWith("01_C0")) {
                        if (true == hasSuffix(groupService, sym.getSymbolId(), "&")) {
                            nearSymbol = sym.getSymbolId();
                        } else if (true == hasSuffix(groupService, sym.getSymbolId(), "@")) {
                            farSymbol = sym.getSymbolId();
                        } else if (true != isZeroSuffixed(groupService, sym.getSymbolId())) {
                            legs.add(sym);
                        }
                    }
                    packet.symbols.add(sym);
                }
            }
            if (nearSymbol.length() > 0 && farSymbol.length() > 0 && legs.size() >= 2) {
                RecordCache.getInstance().getRecord((byte) 1).linkSymbols(nearSymbol, farSymbol, legs);
            }
        }
        int seq = currentSeq;
        if (-1 == seq) {
            if ((seqFlags & 0x7f) != 1) {
                RdLog.error("RDLog",
                        String.format("[SEQ\u7570\u5e38] key:%s, m_iCateBKSeq: %d, iBKSeq: %d", packet.code,
                                Integer.valueOf(seq), Integer.valueOf(seqFlags)));
                this.sequenceByKey.put(seqKey, resetValue);
                return false;
            }
            currentSeq = 1;
        }
        int expected = currentSeq;
        if (expected != (seqFlags & 0x7f)) {
            this.sequenceByKey.put(seqKey, resetValue);
            RdLog.error("RDLog",
                    String.format("[SEQ\u7570\u5e38]\u4e0d\u9023\u7e8c key:%s, m_iCateBKSeq: %d, iBKSeq: %d",
                            packet.code, Integer.valueOf(currentSeq), Integer.valueOf(seqFlags)));
            return false;
        }
        if (128 == (seqFlags & 0x80)) {
            if (true == pendingRecords.containsKey(packet.code)) {
                SymbolPacket pending = pendingRecords.get(packet.code);
                pending.symbols.addAll(packet.symbols);
                pending.priceBooks.putAll(packet.priceBooks);
                pendingRecords.remove(packet.code);
                this.sequenceByKey.remove(seqKey);
                packet = pending;
            }
            packet.normalize();
            RequestCache.getInstance().remove(packet);
            sink.onPacket(packet);
            currentSeq = -1;
        } else {
            if (expected == 127) {
                currentSeq = 0;
            } else {
                currentSeq = expected + 1;
            }
            if (true == pendingRecords.containsKey(packet.code)) {
                SymbolPacket pending = pendingRecords.get(packet.code);
                pending.symbols.addAll(packet.symbols);
                pending.priceBooks.putAll(packet.priceBooks);
            } else {
                pendingRecords.put(packet.code, packet);
            }
            this.sequenceByKey.put(seqKey, currentSeq);
        }
        return true;
    }

    private void emitRecord(byte service, byte dataIndex, int target, int chunkId, String sym, byte[] extra,
            String month, String text15) {
        ResponsePacket pack = new ResponsePacket(62);
        pack.flags = service;
        pack.dataServiceId = dataIndex;
        pack.sectionId = target;
        pack.retCode = chunkId;
        pack.lastUpdateTime = sym;
        pack.data = extra;
        pack.jsonData = month;
        RequestManager.getInstance().onResponse(pack);
        removeChunkBuffer(text15);
    }

    private boolean processFileChunk(byte[] data, int len) {
        byte service = data[1];
        int seqFlags = data[5] & 0xff;
        int retCode = data[6] & 0xff;
        byte dataServiceId = data[7];
        int sectionId = data[8] & 0xff;
        int year = (data[9] & 0xff) * 256 + (data[10] & 0xff);
        int month = data[11] & 0xff;
        int day = data[12] & 0xff;
        int hour = data[13] & 0xff;
        int minute = data[14] & 0xff;
        int second = data[15] & 0xff;
        String updateTime = String.format("%s%02d%02d%02d%02d%02d", Integer.valueOf(year), Integer.valueOf(month),
                Integer.valueOf(day), Integer.valueOf(hour), Integer.valueOf(minute), Integer.valueOf(second));
        int chunkSize = data[16] & 0xff | (data[17] & 0xff) << 8;
        String bufferKey = String.format("%s_%s", Integer.valueOf(sectionId), Byte.valueOf(service));
        ResponsePacket progress = new ResponsePacket(62);
        progress.flags = service;
        progress.sectionId = sectionId;
        if (retCode != 0) {
            emitRecord(service, dataServiceId, sectionId, retCode, updateTime, null, null, bufferKey);
            RequestCache.getInstance().remove(progress);
            return true;
        }
        FileChunkBuffer chunk = this.chunkBuffers.get(bufferKey);
        if (chunk == null) {
            chunk = new FileChunkBuffer();
        }
        if (-1 == chunk.sequence) {
            if (1 != (seqFlags & 0x7f)) {
                removeChunkBuffer(bufferKey);
                return false;
            }
            chunk.reset();
            chunk.sequence = 1;
            RequestCache.getInstance().touch(progress);
        }
        if (chunk.sequence != (seqFlags & 0x7f)) {
            removeChunkBuffer(bufferKey);
            return false;
        }
        int lastFlag = seqFlags & 0x80;
        if (128 != lastFlag) {
            RequestCache.getInstance().touch(progress);
            if (127 == chunk.sequence) {
                chunk.sequence = 0;
            } else {
                ++chunk.sequence;
            }
        }
        int previousSize;
        if (chunk.buffer == null) {
            previousSize = 0;
        } else {
            previousSize = chunk.buffer.length;
        }
        chunk.totalSize = chunkSize + previousSize;
        byte[] previousData;
        if (previousSize > 0) {
            previousData = Arrays.copyOf(chunk.buffer, previousSize);
            chunk.offset = previousSize;
        } else {
            chunk.offset = 0;
            previousData = null;
        }
        if (chunk.totalSize > 0) {
            chunk.buffer = new byte[chunk.totalSize];
            if (previousData != null) {
                System.arraycopy(previousData, 0, chunk.buffer, 0, previousSize);
            }
        }
        if (chunk.buffer == null) {
            removeChunkBuffer(bufferKey);
            return false;
        }
        int needed = len - 18 + chunk.offset;
        int limit = chunk.totalSize;
        int offset = 18;
        if (needed > limit) {
            RdLog.error("RDLog",
                    "F307 Recovery UnSize!! iLen = " + len + " iIdx = 18 m_iSymbolFileOffset = " + chunk.offset
                            + " iSymbolFileTotalSize= " + chunk.totalSize);
            removeChunkBuffer(bufferKey);
            return false;
        }
        for (; offset < len; offset++) {
            chunk.buffer[chunk.offset] = data[offset];
            chunk.offset++;
        }
        if (128 == lastFlag) {
            // last chunk: the collected content is an LZMA stream
            byte[] properties = new byte[5];
            RequestCache.getInstance().remove(progress);
            ByteArrayInputStream input = new ByteArrayInputStream(chunk.buffer);
            if (5 != input.read(properties, 0, 5)) {
                RdLog.error("RDLog", "input .lzma content is too short");
                removeChunkBuffer(bufferKey);
                return false;
            }
            LzmaDecoder decoder = new LzmaDecoder();
            if (!decoder.setDecoderProperties(properties)) {
                RdLog.error("RDLog", "Incorrect stream properties");
                removeChunkBuffer(bufferKey);
                return false;
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] decoded;
            try {
                if (!decoder.code(input, output, -1L)) {
                    removeChunkBuffer(bufferKey);
                    return false;
                }
                decoded = output.toByteArray();
            } catch (IOException e) {
                RdLog.logException("RDLog", e);
                removeChunkBuffer(bufferKey);
                return false;
            } finally {
                try {
                    input.close();
                    output.close();
                } catch (IOException e) {
                    RdLog.logException("RDLog", e);
                }
            }
            emitRecord(service, dataServiceId, sectionId, retCode, updateTime, decoded,
                    sectionId != 130 ? decodeString(decoded, decoded.length, 0, "UTF-8") : null, bufferKey);
            return true;
        }
        this.chunkBuffers.put(bufferKey, chunk);
        return true;
    }

    private int skipSessionBlocks(byte[] data, int len, int start, byte service) {
        int offset = start + 1;
        int count = data[start] & 0xff;
        for (int idx = 0; idx < count; idx++) {
            decodeBig5(data, len, offset);
            int rangesAt = offset + (nullTermLength(data, offset) + 1);
            offset = rangesAt + 1;
            int rangeCount = data[rangesAt] & 0xff;
            int[] starts = new int[rangeCount];
            int[] ends = new int[rangeCount];
            for (int k = 0; k < rangeCount; k++) {
                starts[k] = data[offset] & 0xff | (data[offset + 1] & 0xff) << 8;
                offset += 2;
                ends[k] = data[offset] & 0xff | (data[offset + 1] & 0xff) << 8;
                offset += 2;
            }
        }
        return offset - start;
    }

    private boolean processPointGroups(byte[] data, int len) {
        int groupCount = data[4] & 0xff;
        ObjectPacket packet = new ObjectPacket(47);
        byte service = packet.flags = data[1];
        packet.text = "";
        packet.data.key = data[1];
        if (!isSessionReady(service)) {
            return false;
        }
        SymbolManager em = RecordCache.getInstance().getRecord(packet.flags);
        int offset = 5;
        for (int group = 0; group < groupCount; group++) {
            byte seriesType = data[offset];
            int pointCount = data[offset + 1] & 0xff;
            PriceBands series = new PriceBands(seriesType, packet.flags);
            offset += 2;
            for (int k = 0; k < pointCount; k++) {
                double x = ByteBuffer.wrap(data, offset, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
                offset += 8;
                double y = ByteBuffer.wrap(data, offset, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
                offset += 8;
                double z = ByteBuffer.wrap(data, offset, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
                offset += 8;
                series.addRange(x, y, z);
            }
            packet.data.addBand(series);
        }
        RequestCache.getInstance().remove(packet);
        if (em != null) {
            em.sendSubscribe(packet);
        }
        sink.onPacket(packet);
        return true;
    }

    private int skipTimeRanges(byte[] data, int len, int start, byte service) {
        int offset = start + 1;
        int count = data[start] & 0xff;
        int[] starts = new int[count];
        int[] ends = new int[count];
        for (int k = 0; k < count; k++) {
            starts[k] = data[offset] & 0xff | (data[offset + 1] & 0xff) << 8;
            offset += 2;
            ends[k] = data[offset] & 0xff | (data[offset + 1] & 0xff) << 8;
            offset += 2;
        }
        return offset - start;
    }

    private boolean processSymbolNames(byte[] data, int len) {
        SymbolPacket packet = new SymbolPacket(11);
        packet.code = decodeBig5(data, len, 4);
        int offset = 4 + (nullTermLength(data, 4) + 1);
        int groupCount = data[offset++] & 0xff;
        for (int group = 0; group < groupCount; group++) {
            byte groupService = data[offset];
            int count = data[offset + 1] & 0xff;
            int cursor = offset + 2;
            for (int k = 0; k < count; k++) {
                String symbolId = decodeBig5(data, len, cursor);
                int nameAt = cursor + (nullTermLength(data, cursor) + 1);
                String name = decodeBig5(data, len, nameAt);
                cursor = nameAt + (nullTermLength(data, nameAt) + 1);
                if (!isExcludedSymbol(groupService, symbolId)) {
                    SymbolObj sym = new SymbolObj(symbolId, name,
                            RdDataManager.getInstance().reverseAlias(groupService));
                    packet.symbols.add(sym);
                }
            }
            int blockAt = cursor + 1;
            offset = blockAt + ((data[cursor] & 0xff) == 0 ? skipTimeRanges(data, len, blockAt, groupService)
                    : skipSessionBlocks(data, len, blockAt, groupService));
        }
        RequestCache.getInstance().remove(packet);
        sink.onPacket(packet);
        return true;
    }

    private boolean dispatchFlagPacket(byte[] data, int len) {
        if (data[2] != -127) {
            return false;
        }
        return processFlagStatus(data, len);
    }

    private boolean processSymbolStocks(byte[] data, int len) {
        SymbolPacket packet = new SymbolPacket(55);
        packet.code = decodeBig5(data, len, 5);
        int offset = 5 + (nullTermLength(data, 5) + 1);
        int count = data[offset++] & 0xff;
        for (int k = 0; k < count; k++) {
            byte groupService = data[offset];
            int idAt = offset + 1;
            String symbolId = decodeBig5(data, len, idAt);
            int nameAt = idAt + (nullTermLength(data, idAt) + 1);
            String name = decodeBig5(data, len, nameAt);
            offset = nameAt + (nullTermLength(data, nameAt) + 1);
            if (!isExcludedSymbol(groupService, symbolId)) {
                SymbolObj sym = new SymbolObj(symbolId, name, RdDataManager.getInstance().reverseAlias(groupService));
                packet.symbols.add(sym);
            }
        }
        RequestCache.getInstance().remove(packet);
        sink.onPacket(packet);
        return true;
    }

    private boolean dispatchCalendarPacket(byte[] data, int len) {
        switch (data[2]) {
            case -59:
                return processSymbolRecords(data, len);
            case -57:
                return processTimeSeries(data, len);
            case -38:
                return processTradeDay(data, len);
            default:
                return false;
        }
    }

    private boolean processSymbolNamesV2(byte[] data, int len) {
        SymbolPacket packet = new SymbolPacket(59);
        packet.code = decodeBig5(data, len, 6);
        int offset = 6 + (nullTermLength(data, 6) + 1);
        int count = data[offset++] & 0xff;
        for (int k = 0; k < count; k++) {
            byte groupService = data[offset];
            int idAt = offset + 1;
            String symbolId = decodeBig5(data, len, idAt);
            int nameAt = idAt + (nullTermLength(data, idAt) + 1);
            String name = decodeBig5(data, len, nameAt);
            offset = nameAt + (nullTermLength(data, nameAt) + 1);
            if (!isExcludedSymbol(groupService, symbolId)) {
                SymbolObj sym = new SymbolObj(symbolId, name, RdDataManager.getInstance().reverseAlias(groupService));
                packet.symbols.add(sym);
            }
        }
        RequestCache.getInstance().remove(packet);
        sink.onPacket(packet);
        return true;
    }

    private boolean dispatchLoginPacket(byte[] data, int len) {
        switch (data[2]) {
            case -117:
                return processLoginResponse(data, len);
            case -116:
                return processServerStatus(data, len);
            case -109:
                return processLoginResponseV2(data, len);
            default:
                return false;
        }
    }

    private boolean processPriceVolume(byte[] data, int len) {
        byte service = data[1];
        int nameLength = data[4] & 0xff;
        String sym = decodeBig5(data, len, 5);
        int offset = 5 + nameLength + 1;
        int count = data[offset] & 0xff | (data[offset + 1] & 0xff) << 8;
        offset += 2;
        PointListPacket packet = new PointListPacket(53);
        packet.text = sym;
        packet.flags = service;
        if (!isSessionReady(service)) {
            return false;
        }
        for (int k = 0; k < count; k++) {
            PriceLevel item = new PriceLevel();
            int first = PacketDecoder.decodeRecord(service, item, data, offset, len - offset);
            double price = item.price;
            byte side = (byte) item.extra;
            int next = offset + first;
            int second = PacketDecoder.decodeRecord(service, item, data, next, len - next);
            double volume = item.price;
            offset = next + second;
            packet.addPoint(price, volume, side);
        }
        SymbolManager em = RecordCache.getInstance().getRecord(packet.flags);
        if (em != null) {
            RequestCache.getInstance().remove(packet);
            if (true == em.updateV0(packet)) {
                sink.onPacket(packet);
            }
        }
        return true;
    }

    private boolean dispatchMarketStatePacket(byte[] data, int len) {
        switch (data[2]) {
            case -120:
                return processMarketState(data, len, false);
            case -119:
                return processMarketState(data, len, true);
            case -115:
                return processTradingSession(data, len);
            default:
                return false;
        }
    }

    private boolean processTickRecords(byte[] data, int len) {
        byte service = data[1];
        tickSeq = data[4];
        String sym = decodeBig5(data, len, 6);
        int offset = 6 + (nullTermLength(data, 6) + 1);
        int date = (data[offset] & 0xff) * 256 * 10000
                + (data[offset + 1] & 0xff) * 10000
                + (data[offset + 2] & 0xff) * 100
                + (data[offset + 3] & 0xff);
        offset += 5;
        int keyCount = data[offset++] & 0xff;
        for (int k = 0; k < keyCount; k++) {
            offset += 2;
        }
        int groupCount = data[offset] & 0xff | (data[offset + 1] & 0xff) << 8;
        offset += 2;
        if (groupCount == 0) {
            return true;
        }
        int remaining = len - offset;
        if (tickSeq == 127) {
            if (tickBuffer != null) {
                tickBuffer = null;
            }
            tickBuffer = new byte[keyCount * 16 * groupCount];
        }
        if (tickBuffer == null || remaining > tickBuffer.length) {
            RdLog.debug("RDLog", "process tick UnSize!!");
            tickSeq = -1;
            tickBuffer = null;
            return false;
        }
        for (int k = 0; k < remaining; k++) {
            tickBuffer[k] = data[k];
        }
        if ((tickSeq & 0x80) != 0) {
            DecodeState decodeState = new DecodeState();
            ArrayList<PriceLevel> ticks = new ArrayList<>();
            int total = groupCount * keyCount;
            int matched = 0;
            for (int idx = 0; idx < total; idx++) {
                if (idx % keyCount == 0) {
                    offset += 2;
                }
                PriceLevel item = new PriceLevel();
                item.orderCount = 0;
                int decodedLength = PacketDecoder.decodeRecordWithState(service, item, data, offset, len,
                        decodeState);
                if (decodedLength <= 0) {
                    RdLog.debug("RDLog", "process tick break");
                    break;
                }
                offset += decodedLength;
                if (decodeState.decoded) {
                    matched++;
                    ticks.add(item);
                }
            }
            int ratio = matched * keyCount / total;
            DataResponse packet = new DataResponse(9);
            packet.flags = service;
            packet.text = sym;
            packet.total = date;
            packet.count = groupCount;
            packet.values = ticks;
            if (!isSessionReady(service)) {
                return false;
            }
            SymbolManager em = RecordCache.getInstance().getRecord(packet.flags);
            if (em != null) {
                RequestCache.getInstance().remove(packet);
                if (em.applyZ(packet)) {
                    sink.onPacket(packet);
                }
            }
            tickSeq = -1;
            tickBuffer = null;
            return true;
        }
        return true;
    }

    private boolean dispatchQuotePacket(byte[] data, int len) {
        switch (data[2]) {
            case -114:
                return processSymbolQuote(data, len, false);
            case 0:
                return processSymbolQuote(data, len, true);
            case 21:
                return processSymbolQuote(data, len, true);
            case 23:
                return processQuoteBatch(data, len);
            case 17:
                return processSymbolQuote(data, len, true);
            case 18:
                return processSymbolQuote(data, len, false);
            default:
                return false;
        }
    }

    private boolean processServerClock(byte[] data, int len) {
        short service = (short) (data[1] & 0xff);
        short subType = (short) (data[2] & 0xff);
        if (service == 0 && subType == 158) {
            if ((short) (data[3] & 0xff) != 26) {
                return false;
            }
            int year = (short) (data[4] & 0xff);
            short month = (short) (data[5] & 0xff);
            short day = (short) (data[6] & 0xff);
            if ((short) (data[7] & 0xff) != 25) {
                return false;
            }
            short hour = (short) (data[8] & 0xff);
            short minute = (short) (data[9] & 0xff);
            short second = (short) (data[10] & 0xff);
            short millisLow = (short) (data[11] & 0xff);
            int millis = ((short) (data[12] & 0xff) << 8 | millisLow) & 0xffff;
            year += 1900;
            String text = String.format(Locale.TAIWAN, "%04d-%02d-%02d %02d:%02d:%02d.%03d", year, month, day,
                    hour, minute, second, millis);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.TAIWAN);
            format.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
            Exception error;
            try {
                long difference = format.parse(text).getTime() - System.currentTimeMillis();
                if (hour != 23 && hour != 0) {
                    RecordCache.getInstance().setInterval(difference);
                }
                return true;
            } catch (ParseException e) {
                error = e;
            } catch (Exception e) {
                error = e;
            }
            RdLog.logException("RDLog:", error);
            return true;
        }
        return false;
    }

    private boolean dispatchDatePacket(byte[] data, int len) {
        if (data[2] != -94) {
            return false;
        }
        return processDateList(data, len);
    }

    private void sendQuoteUpdate(IndexListPacket packet) {
        int mode = packet.count;
        if (mode == 1 || mode == 2) {
            BasePacket q_remove = new QuoteRemovePacket(1);
            q_remove.flags = packet.flags;
            q_remove.text = packet.text;
            sink.onPacket(q_remove);

            BasePacket q_update = new QuoteUpdatePacket(2);
            q_update.flags = packet.flags;
            q_update.text = packet.text;
            sink.onPacket(q_update);
        }
        sink.onPacket(packet);
    }

    private boolean dispatchMemoryPacket(byte[] data, int len) {
        switch (data[2]) {
            case -127:
                return processMemoryResponse(data, len);
            case -123:
                return processSymbolMarketStates(data, len);
            case -106:
                return processSessionTimes(data, len);
            case -118:
                return processCategoryTree(data, len);
            case -117:
                return processQuoteSnapshot(data, len);
            default:
                return false;
        }
    }

    private boolean dispatchPricePacket(byte[] data, int len) {
        switch (data[2]) {
            case -127:
                return processPriceRequest(data, len);
            case -123:
                return processPriceMap(data, len);
            default:
                return false;
        }
    }

    private boolean dispatchDataPacket(byte[] data, int len) {
        if (data[2] != -125) {
            return false;
        }
        return ServiceProxy.parseBuffer(data, len);
    }

    private boolean hasSuffix(byte service, String symbol, String suffix) {
        if (RdDataManager.getInstance().reverseAlias(service) != 1) {
            return false;
        }
        return symbol != null && symbol.length() > 0
                && symbol.substring(symbol.length() - 1, symbol.length()).equals(suffix);
    }

    private boolean dispatchExtendedPacket(byte[] data, int len) {
        if (data[2] != 14) {
            return false;
        }
        return processExtendedQuote(data, len);
    }

    private boolean isZeroSuffixed(byte service, String symbol) {
        if (RdDataManager.getInstance().reverseAlias(service) != 1) {
            return false;
        }
        return symbol != null && symbol.length() > 1
                && symbol.substring(symbol.length() - 2, symbol.length()).equals("00");
    }

    private boolean dispatchBroadcastPacket(byte[] data, int len) {
        switch (data[2]) {
            case -125:
                return processTickRecords(data, len);
            case -120:
                return processKline(data, len);
            case 9:
                return processMainContractBroadcast(data, len);
            case -114:
                return processMinuteSummary(data, len);
            case -113:
                return processSymbolList(data, len);
            case -107:
                return processRkSnapshot(data, len);
            case -106:
                return processPriceVolume(data, len);
            case -105:
                return recoverHistory(data, len);
            default:
                return false;
        }
    }

    private static boolean isSessionReady(byte service) {
        AuthManager session = AuthManager.getInstance();
        if (session == null) {
            return false;
        }
        if (2 != session.getState()) {
            return false;
        }
        if (!session.isLoggedIn()) {
            return false;
        }
        return true == session.getCurrentSession().checkPermission(service);
    }

    private boolean dispatchResponsePacket(byte[] data, int len) {
        switch (data[2]) {
            case -124:
                return processMainContractResponse(data, len);
            case -123:
                return processSymbolResponse(data, len);
            case -114:
                return processTickResponse(data, len);
            default:
                return false;
        }
    }

    private boolean isExcludedSymbol(byte service, String symbol) {
        if (RdDataManager.getInstance().lookupCode(service, symbol) == 0) {
            return true;
        }
        if (1 == service) {
            if (symbol.startsWith("WT2") || symbol.startsWith("WTXS")) {
                return true;
            }
        } else if (16 == service && symbol.startsWith("WT2")) {
            return true;
        }
        return false;
    }

    private boolean dispatchListPacket(byte[] data, int len) {
        switch (data[2]) {
            case -127:
                return processSymbolNames(data, len);
            case -126:
                return processSymbolPage(data, len);
            case -125:
                return processPointGroups(data, len);
            case -123:
                return processSymbolStocks(data, len);
            case -122:
                return processSymbolNamesV2(data, len);
            case -121:
                return processFileChunk(data, len);
            default:
                return false;
        }
    }

    private byte[] copyRange(byte[] data, int len, int offset) {
        byte[] slice = new byte[len];
        System.arraycopy(data, offset, slice, 0, len);
        return slice;
    }

    private boolean dispatchBrokerPacket(byte[] data, int len) {
        switch (data[2]) {
            case -127:
                return processBrokerList(data, len);
            case -126:
                return processAck(data, len);
            default:
                return false;
        }
    }

    /**
     * Reads the hexadecimal service id in front of the first "_" of a list key, 0 if there is none.
     */
    private byte parseServiceId(String key) {
        byte result = 0;
        if (key == null) {
            return 0;
        }
        if (key.isEmpty()) {
            return 0;
        }
        int index = key.indexOf("_");
        try {
            return index != -1 ? Integer.valueOf(key.substring(0, index), 16).byteValue() : result;
        } catch (NumberFormatException e) {
            // A keyword without a hex market prefix (e.g. "Systex_Stock") keeps the packet's service.
            return -1;
        }
    }

    private boolean dispatchClockPacket(byte[] data, int len) {
        if (data[2] != -98) {
            return false;
        }
        return processServerClock(data, len);
    }

    private int nullTermLength(byte[] data, int offset) {
        int length = data.length;
        int count = 0;
        for (; offset < length && data[offset] != 0; offset++) {
            count++;
        }
        return count;
    }

    private boolean processServerStatus(byte[] data, int len) {
        StatusPacket packet = new StatusPacket(28);
        packet.statusCode = data[7];
        packet.reasonCode = data[8];
        if (AuthManager.getInstance() != null) {
            AuthManager.getInstance().handlePacket(packet);
        }
        sink.onPacket(packet);
        return true;
    }

    private String decodeBig5(byte[] data, int len, int offset) {
        return decodeString(data, len, offset, "BIG5");
    }

    private boolean processKline(byte[] data, int len) {
        byte service = data[1];
        int updateFlags = data[3] & 0xff;
        int seqFlags = data[4] & 0xff;
        String sym = decodeBig5(data, len, 5);
        int offset = 5 + (nullTermLength(data, 5) + 1);
        int dataServiceId = data[offset] & 0xff | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16
                | (data[offset + 3] & 0xff) << 24;
        int period = data[offset + 4] & 0xff;
        offset = offset + 4 + 1 + 2;
        if ((seqFlags & 0x80) > 1) {
            int firstSize = data[offset] & 0xff | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16
                    | (data[offset + 3] & 0xff) << 24;
            int secondSize = data[offset + 4] & 0xff | (data[offset + 5] & 0xff) << 8
                    | (data[offset + 6] & 0xff) << 16 | (data[offset + 7] & 0xff) << 24;
            offset += 8;
            int total = firstSize + secondSize;
            int recordCount = total / 12;
            ArrayList<PriceLevel> records = new ArrayList<>();
            if (total >= 12) {
                for (int k = 0; k < recordCount; k++) {
                    PriceLevel stamp = new PriceLevel();
                    PriceLevel close = new PriceLevel();
                    stamp.price = data[offset] & 0xff | (data[offset + 1] & 0xff) << 8
                            | (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
                    int valueAt = offset + 4;
                    close.price = Double.longBitsToDouble(data[valueAt] & 0xffL
                            | (long) (data[valueAt + 1] & 0xff) << 8
                            | (long) (data[valueAt + 2] & 0xff) << 16 | (long) (data[valueAt + 3] & 0xff) << 24
                            | (long) (data[valueAt + 4] & 0xff) << 32 | (long) (data[valueAt + 5] & 0xff) << 40
                            | (long) (data[valueAt + 6] & 0xff) << 48 | (long) (data[valueAt + 7] & 0xff) << 56);
                    stamp.valid = true;
                    close.valid = true;
                    close.orderCount = 16;
                    close.type = 0;
                    records.add(stamp);
                    records.add(close);
                    offset = valueAt + 8;
                }
            }
            SequencedPacket packet = new SequencedPacket(37);
            packet.flags = service;
            packet.text = sym;
            packet.records = records;
            packet.dataServiceId = dataServiceId;
            if (!isSessionReady(service)) {
                return false;
            }
            for (int k = 0; k <= 2; k++) {
                if (period == aBkDefine.signature[k]) {
                    packet.sequence = k;
                    break;
                }
            }
            SymbolManager em = RecordCache.getInstance().getRecord(packet.flags);
            if (em != null) {
                if ((updateFlags & 0x80) > 1) {
                    RequestCache.getInstance().remove(packet);
                    if (!em.applyK(packet)) {
                        return true;
                    }
                } else if (!em.updateFromK(packet)) {
                    return true;
                }
                sink.onPacket(packet);
            }
            return true;
        }
        return true;
    }

    private String decodeBig5Fixed(byte[] data, int len, int offset, int length) {
        if (offset + length < len) {
            try {
                return new String(data, offset, length, "BIG5");
            } catch (UnsupportedEncodingException e) {
                RdLog.logException("RDLog", e);
                return "";
            }
        }
        return "";
    }

    private boolean processCategoryTree(byte[] data, int len) {
        byte service = data[1];
        if (!isSessionReady(service)) {
            return false;
        }
        byte seqFlags = data[4];
        if (-1 == this.collectSeq) {
            if (1 != (seqFlags & 0x7f)) {
                resetCollector();
                return false;
            }
            this.collectSeq = 1;
        }
        int expected = this.collectSeq;
        if (expected != (seqFlags & 0x7f)) {
            resetCollector();
            return false;
        }
        int lastFlag = seqFlags & 0x80;
        if (128 != lastFlag) {
            if (127 == seqFlags) {
                this.collectSeq = 0;
            } else {
                this.collectSeq = expected + 1;
            }
        }
        decodeBig5(data, len, 5);
        int offset = 5 + (nullTermLength(data, 5) + 1) + 4;
        int count = data[offset] & 0xff | (data[offset + 1] & 0xff) << 8;
        offset += 2;
        if (dataCollector == null) {
            dataCollector = new KeyedPacketList(70);
        }
        if (count > 0) {
            for (int k = 0; k < count; k++) {
                String key = decodeBig5(data, len, offset);
                int nodesAt = offset + (nullTermLength(data, offset) + 1);
                offset = nodesAt + 1;
                int nodeCount = data[nodesAt] & 0xff;
                if (nodeCount != 0) {
                    for (int n = 0; n < nodeCount; n++) {
                        PriceLevel item = new PriceLevel();
                        int decodedLength = PacketDecoder.decodeRecord(service, item, data, offset, len - offset);
                        offset += decodedLength;
                        if (decodedLength > 0) {
                            String name = item.text;
                            KeyedPacketList.KeyedList entry = new KeyedPacketList.KeyedList(name);
                            int countLength = PacketDecoder.decodeRecord(service, item, data, offset, len - offset);
                            offset += countLength;
                            if (countLength > 0) {
                                int childCount = (int) item.price;
                                if (childCount > 0) {
                                    for (int c = 0; c < childCount; c++) {
                                        int childLength = PacketDecoder.decodeRecord(service, item, data, offset,
                                                len - offset);
                                        offset += childLength;
                                        if (childLength > 0) {
                                            entry.addTag(item.text);
                                            dataCollector.addKey(key, item.text);
                                        }
                                    }
                                    dataCollector.addEntry(key, entry);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (128 == lastFlag) {
            dataCollector.sortKeys();
            RequestCache.getInstance().remove(dataCollector);
            sink.onPacket(dataCollector);
            resetCollector();
        }
        return true;
    }

    private String decodeString(byte[] data, int len, int offset, String encoding) {
        int length = 0;
        for (int position = offset; position < len && data[position] != 0; position++) {
            length++;
        }
        String charset = encoding == null || encoding.isEmpty() ? "BIG5" : encoding;
        try {
            return new String(data, offset, length, charset);
        } catch (UnsupportedEncodingException e) {
            RdLog.logException("RDLog:", e);
            return "";
        }
    }

    private boolean processExtendedQuote(byte[] data, int len) {
        IndexListPacket packet = new IndexListPacket(0);
        if (!isSessionReady(packet.flags = data[1])) {
            return false;
        }
        packet.text = decodeBig5(data, len, 3);
        int offset = 3 + (nullTermLength(data, 3) + 1);
        String sym = packet.text;
        if (sym != null && sym.length() != 0) {
            byte aliasId = RdDataManager.getInstance().reverseAlias(packet.flags);
            if ((aliasId == 1 || aliasId == 9 || aliasId == 6 || aliasId == 107)
                    && (packet.text.endsWith("F") || packet.text.endsWith("S"))) {
                int length = packet.text.length();
                packet.text = packet.text.substring(0, length - 1);
            }
            int cursor = offset + 1;
            if ((char) (data[offset] & 0xff) != 'E') {
                return false;
            }
            cursor += 8;
            byte blockCount = data[cursor];
            int blockAt = cursor + 1;
            ArrayList<PriceLevel> items = new ArrayList<>();
            DecodeState decodeState = new DecodeState();
            int matched = 0;
            for (int k = 0; k < blockCount; k++) {
                int blockLength = data[blockAt] & 0xff | (data[blockAt + 1] & 0xff) << 8;
                blockAt += 2;
                int bodyAt = blockAt + 1;
                byte blockType = data[blockAt];
                int bodyLength = blockLength - 1;
                for (int read = 0; read < bodyLength; ) {
                    PriceLevel item = new PriceLevel();
                    item.orderCount = 0;
                    int decodedLength = PacketDecoder.decodeRecordWithState(packet.flags, item, data, bodyAt + read,
                            len, decodeState);
                    if (decodedLength <= 0) {
                        break;
                    }
                    if (decodedLength > 0 && decodeState.decoded && item.volume < 177) {
                        matched++;
                        items.add(item);
                    }
                    read += decodedLength;
                }
                blockAt = bodyAt + bodyLength;
            }
            if (matched > 0) {
                SymbolManager em = RecordCache.getInstance().getRecord(packet.flags);
                if (em != null) {
                    String alias = SymbolNameMap.getInstance().findByCode(packet.text);
                    if (alias != null) {
                        IndexListPacket aliasPacket = new IndexListPacket(0);
                        aliasPacket.flags = packet.flags;
                        aliasPacket.text = alias;
                        if (em.requestUpdate(aliasPacket, items, matched)) {
                            sendQuoteUpdate(aliasPacket);
                        }
                    }
                    if (em.requestUpdate(packet, items, matched)) {
                        sendQuoteUpdate(packet);
                    }
                }
            }
            return true;
        }
        return false;
    }

    private void removeChunkBuffer(String text15) {
        if (text15 == null) {
            return;
        }
        chunkBuffers.remove(text15);
    }

    private boolean processPriceRequest(byte[] data, int len) {
        return false;
    }

    private void resetCollector() {
        dataCollector = null;
        collectSeq = -1;
    }

    @SuppressLint({"UseValueOf", "UseSparseArrays"})
    private boolean processPriceMap(byte[] data, int len) {
        byte service = data[1];
        String sym = decodeBig5(data, len, 5);
        int offset = 5 + (nullTermLength(data, 5) + 1);
        int count = (data[offset] & 0xff) + (data[offset + 1] & 0xff) * 256;
        TreeMap<Integer, PriceLevel> prices = new TreeMap<>();
        DecodeState decodeState = new DecodeState();
        PriceLevel key = null;
        PriceLevel value = null;
        int cursor = offset + 2;
        int decodedItems = 0;
        int pairBytes = 0;
        // entries come as key/value pairs padded to 32 bytes
        do {
            int decodedLength;
            if (decodedItems % 2 == 0) {
                key = new PriceLevel();
                key.orderCount = 0;
                decodedLength = PacketDecoder.decodeRecordWithState(service, key, data, cursor, len - cursor,
                        decodeState);
            } else {
                value = new PriceLevel();
                value.orderCount = 0;
                decodedLength = PacketDecoder.decodeRecordWithState(service, value, data, cursor, len - cursor,
                        decodeState);
            }
            if (decodedLength <= 0) {
                break;
            }
            cursor += decodedLength;
            pairBytes += decodedLength;
            if (decodeState.decoded) {
                decodedItems++;
                if (decodedItems % 2 == 0 && key != null) {
                    new Integer(1);
                    prices.put(new Integer((int) key.price), value);
                    cursor += 32 - pairBytes;
                    pairBytes = 0;
                }
            }
        } while (prices.size() < count);
        SortedMapPacket packet = new SortedMapPacket(41);
        packet.flags = service;
        packet.text = sym;
        packet.sortedItems = prices;
        if (!isSessionReady(service)) {
            return false;
        }
        SymbolManager em = RecordCache.getInstance().getRecord(packet.flags);
        if (em != null) {
            RequestCache.getInstance().remove(packet);
            if (em.applyM(packet)) {
                sink.onPacket(packet);
            }
        }
        return true;
    }

    private String padBinary(int width, byte value) {
        String bits = Integer.toBinaryString(value);
        int missing = width - bits.length();
        for (int k = 0; k < missing; k++) {
            bits = "0" + bits;
        }
        return bits;
    }

    private boolean processDateList(byte[] data, int len) {
        IntArrayRequest packet = new IntArrayRequest(39);
        if (!isSessionReady(packet.flags = data[1])) {
            return false;
        }
        packet.text = decodeBig5(data, len, 5);
        int offset = 5 + (nullTermLength(data, 5) + 1);
        String sym = packet.text;
        if (sym != null && sym.length() != 0) {
            int cursor = offset + 1;
            int count = data[offset] & 0xff;
            packet.intArray = new int[count];
            int index = 0;
            while (index < count) {
                int[] dates = packet.intArray;
                dates[index] = (data[cursor] & 0xff) * 256;
                dates[index] = dates[index] + (data[cursor + 1] & 0xff);
                dates[index] *= 10000;
                dates[index] = dates[index] + (data[cursor + 2] & 0xff) * 100;
                dates[index] += data[cursor + 3] & 0xff;
                index++;
                cursor += 4;
            }
            SymbolManager em = RecordCache.getInstance().getRecord(packet.flags);
            if (em != null) {
                em.applyN(packet);
                sink.onPacket(packet);
            }
            return true;
        }
        return false;
    }

    private boolean processTimeSeries(byte[] data, int len) {
        TimeSeriesPacket packet = new TimeSeriesPacket(31);
        byte service = data[1];
        byte reserved1 = data[5];
        byte reserved2 = data[6];
        byte nameCount = data[7];
        packet.names = new String[nameCount];
        int offset = 8;
        for (int k = 0; k < nameCount; k++) {
            packet.names[k] = decodeBig5(data, len, offset);
            offset += nullTermLength(data, offset) + 1;
        }
        int dayCount = (data[offset] & 0xff) << 8 | data[offset + 1] & 0xff;
        offset += 2;
        if (dayCount > 50) {
            dayCount = 50;
        }
        for (int d = 0; d < dayCount; d++) {
            int year = (data[offset] & 0xff) << 8 | data[offset + 1] & 0xff;
            int month = data[offset + 2] & 0xff;
            int day = data[offset + 3] & 0xff;
            int recordCount = (data[offset + 4] & 0xff) << 8 | data[offset + 5] & 0xff;
            offset += 6;
            if (year == 0 || month == 0 || day == 0) {
                return false;
            }
            for (int r = 0; r < recordCount; r++) {
                Time time = new Time();
                time.year = year;
                time.month = month - 1;
                time.monthDay = day;
                time.hour = data[offset] & 0xff;
                time.minute = data[offset + 1] & 0xff;
                time.second = data[offset + 2] & 0xff;
                int value = (data[offset + 3] & 0xff) << 8 | data[offset + 4] & 0xff;
                packet.add(new TimeRecord(service, time, value));
                offset += 5;
            }
        }
        sink.onPacket(packet);
        return true;
    }

    public boolean handlePacket(byte[] buf, int length) {
        switch (buf[0]) {
            case -112:
                return dispatchClockPacket(buf, length);
            case -77:
                return dispatchFlagPacket(buf, length);
            case -59:
                return dispatchMarketStatePacket(buf, length);
            case -54:
                return dispatchCalendarPacket(buf, length);
            case -25:
                return dispatchExtendedPacket(buf, length);
            case -21:
                return dispatchLoginPacket(buf, length);
            case -32:
                return dispatchQuotePacket(buf, length);
            case -31:
                return dispatchDatePacket(buf, length);
            case -30:
                return dispatchMemoryPacket(buf, length);
            case -29:
                return dispatchPricePacket(buf, length);
            case -28:
                return dispatchDataPacket(buf, length);
            case -15:
                return dispatchBroadcastPacket(buf, length);
            case -14:
                return dispatchResponsePacket(buf, length);
            case -13:
                return dispatchListPacket(buf, length);
            case -12:
                return dispatchBrokerPacket(buf, length);
            default:
                return false;
        }
    }

    /**
     * Collects the chunks of a compressed file transfer.
     */
    class FileChunkBuffer {
        private int sequence;
        private int offset;
        private int totalSize;
        private byte[] buffer = null;

        public FileChunkBuffer() {
            reset();
        }

        public void reset() {
            sequence = -1;
            offset = 0;
            totalSize = 0;
            buffer = null;
        }
    }
}
