package renvaTra.push;

import com.midero.aBkManager.protocol.IndexedSymbolPacket;
import com.midero.aBkManager.protocol.KeyedPacketList;
import com.midero.aBkManager.protocol.LoginPacket;
import com.midero.aBkManager.protocol.PointListPacket;
import com.midero.aBkManager.protocol.RawDataPacket;
import com.midero.aBkManager.protocol.SequencedPacket;
import com.midero.aBkManager.protocol.SortedMapPacket;
import com.midero.aBkManager.protocol.StatusPacket;
import com.midero.aBkManager.protocol.StringListPacket;
import com.midero.aBkManager.protocol.SymbolListRequest;
import com.midero.aBkManager.protocol.SymbolObjRequest;
import com.midero.aBkManager.protocol.SymbolPacket;
import com.midero.aBkManager.protocol.TimePacket;
import com.midero.aBkManager.subscription.BandMap;

import java.util.ArrayList;

/**
 * Callbacks for real-time market and trading data, one per packet type BrokerBinder delivers
 * (the type is noted at each). All are no-ops by default, so a listener overrides only what it shows.
 */
public interface PushListener {

    /** type 57: the answer to the product login (sendBigDataLogin): whether usage records are taken. */
    default void onConnectionChanged(boolean connected) {}
    /**
     * type 63: result carries the server's text even when success is true.
     */
    default void onLoginResult(boolean success, String result) {}
    /** type 2 */
    default void onHeartbeat(byte exchange, String data) {}
    /** type 1 */
    default void onFlagUpdate(byte exchange, String code) {}
    /** type 53 */
    default void onCodeUpdate(byte exchange, String code) {}

    /** type 41 */
    default void onQuote(SortedMapPacket packet) {}
    /** types 11 and 55: the whole packet. */
    default void onTickUpdate(PointListPacket packet) {}
    /** type 59: the symbols a keyword search found. */
    default void onMessage(com.midero.aBkManager.protocol.CodePacket packet) {}
    /** type 13 */
    default void onDepthUpdate(byte exchange, String code) {}
    /**
     * type 15: action is an int code passed through unchanged.
     */
    default void onPriceChange(byte exchange, String code, int action) {}
    /** type 9 */
    default void onVolumeUpdate(byte exchange, String code) {}
    /**
     * types 4 and 51: status is a raw byte code for the symbol.
     */
    default void onStatusChange(byte exchange, String code, int market, byte status) {}
    /** type 0 */
    default void onCodesUpdate(byte exchange, String code, ArrayList<Integer> codes) {}

    /** type 60 */
    default void onTradeFilled(byte exchange, String code) {}
    /**
     * Order and account pushes deliver whole packets rather than keys.
     */
    default void onOrderAck(IndexedSymbolPacket packet) {}
    default void onOrderReport(KeyedPacketList packet) {}
    /** type 37 */
    default void onPositionUpdate(SequencedPacket packet) {}
    /** types 17, 19, 21 and 49 */
    default void onAccountUpdate(SymbolPacket packet) {}
    default void onBalanceUpdate(LoginPacket packet) {}

    default void onMarginUpdate(byte exchange, BandMap map) {}
    default void onFundUpdate(SymbolListRequest packet) {}
    default void onRiskUpdate(SymbolObjRequest packet) {}
    default void onRiskAlert(SymbolObjRequest packet) {}

    default void onAlertTriggered(StatusPacket packet) {}
    /** type 6 */
    default void onRankingUpdate(byte exchange, String code, ArrayList<Integer> data) {}
    default void onWatchlistUpdate(TimePacket packet) {}
    /** type 31 */
    default void onSystemNotice(StringListPacket packet) {}
    default void onNoticeUpdate(RawDataPacket packet) {}
}
