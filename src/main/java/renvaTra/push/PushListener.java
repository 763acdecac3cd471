package renvaTra.push;

import com.midero.aBkManager.protocol.CodePacket;
import com.midero.aBkManager.protocol.IndexedSymbolPacket;
import com.midero.aBkManager.protocol.KeyedPacketList;
import com.midero.aBkManager.protocol.LoginPacket;
import com.midero.aBkManager.protocol.RawDataPacket;
import com.midero.aBkManager.protocol.SequencedPacket;
import com.midero.aBkManager.protocol.SortedMapPacket;
import com.midero.aBkManager.protocol.StatusPacket;
import com.midero.aBkManager.protocol.StringListRequest;
import com.midero.aBkManager.protocol.SymbolListRequest;
import com.midero.aBkManager.protocol.SymbolObjRequest;
import com.midero.aBkManager.protocol.SymbolPacket;
import com.midero.aBkManager.protocol.TimePacket;
import com.midero.aBkManager.subscription.BandMap;

import java.util.ArrayList;

/**
 * Callbacks for real-time market and trading data.
 */
public interface PushListener {

    void onConnectionChanged(boolean connected);
    /**
     * result carries the server's text even when success is true.
     */
    void onLoginResult(boolean success, String result);
    void onHeartbeat(byte exchange, String data);

    void onQuote(SortedMapPacket packet);
    void onTickUpdate(byte exchange, String code);
    void onBookUpdate(byte exchange, String code);
    void onDepthUpdate(byte exchange, String code);
    /**
     * action is an int code passed through unchanged.
     */
    void onPriceChange(byte exchange, String code, int action);
    void onVolumeUpdate(byte exchange, String code);
    /**
     * status is a raw byte code for the symbol.
     */
    void onStatusChange(byte exchange, String code, int market, byte status);
    void onCodesUpdate(byte exchange, String code, ArrayList<Integer> codes);

    void onTradeFilled(byte exchange, String code);
    /**
     * Order and account pushes deliver whole packets rather than keys.
     */
    void onOrderAck(IndexedSymbolPacket packet);
    void onOrderReport(KeyedPacketList packet);
    void onPositionUpdate(SequencedPacket packet);
    void onAccountUpdate(SymbolPacket packet);
    void onBalanceUpdate(LoginPacket packet);

    void onMarginUpdate(byte exchange, BandMap map);
    void onFundUpdate(SymbolListRequest packet);
    void onRiskUpdate(SymbolObjRequest packet);
    void onRiskAlert(SymbolObjRequest packet);

    void onAlertTriggered(StatusPacket packet);
    void onRankingUpdate(byte exchange, String code, ArrayList<Integer> data);
    void onWatchlistUpdate(TimePacket packet);
    void onMessage(CodePacket packet);
    void onSystemNotice(StringListRequest packet);
    void onNoticeUpdate(RawDataPacket packet);
}
