/*
 * Edits symbol-list packets on their way into a quote cache, and seeds that cache with a fixed
 * directory tree and a table of ranking ids. onPacket tries a chain of per-code filters in a fixed
 * order. The first filter whose code test matches drops, reorders or renames entries in the
 * packet's symbol list, forwards the packet to the base class and ends the chain; a packet no
 * filter claims is forwarded unchanged. initDefaults fills primaryMap with prebuilt packets keyed
 * by their code, and many symbol ids in those packets are themselves keys of other entries.
 * initLoaders fills expireTimes with ranking ids mapped to 0, and the fields market,
 * permissionFilter, primaryMap and expireTimes are inherited and only assigned here.
 */
package renvaTra.cache;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.protocol.BasePacket;
import com.midero.aBkManager.protocol.SymbolPacket;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every filter changes the SymbolPacket it receives, either by assigning a freshly built list to
 * packet.symbols or by removing, moving or renaming entries in the existing one. A caller that
 * still holds the packet after onPacket returns therefore sees the edited contents.
 */
public class ProductFilter extends AbstractQuoteCache {
    /**
     * Passes mode to the base constructor and also stores it in market, which initDefaults
     * compares against 32 to pick the display name of the 6A_E0 entry; isV1Mode is assigned to
     * permissionFilter as given.
     */
    public ProductFilter(int mode, boolean isV1Mode) {
        super(mode);
        this.market = mode;
        this.permissionFilter = isV1Mode;
    }

    /**
     * Calls the base no-argument constructor and sets only permissionFilter; market is not
     * assigned here, so the 6A_E0 label that initDefaults picks depends on whatever value market
     * holds from the base class.
     */
    public ProductFilter(boolean isV1Mode) {
        super();
        this.permissionFilter = isV1Mode;
    }

    // 概念股分類: 移除不顯示的項目
    private boolean filterConceptCategory(SymbolPacket packet) {
        // Claims only a packet whose code is exactly 10_N3, the same id listed as a child of the
        // Systex_Systex default directory. Returning false before touching anything is what lets
        // onPacket go on to the next filter.
        if (!packet.code.equals("10_N3")) {
            return false;
        }
        // The list is rebuilt instead of edited in place, so every entry matching one of the four
        // excluded ids is dropped, duplicates included, and kept entries stay in order: ids
        // [10_N3_#1, 10_N3_#10053, 10_N3_#2] become [10_N3_#1, 10_N3_#2].
        ArrayList<SymbolObj> list = new ArrayList<>();
        for (SymbolObj obj : packet.symbols) {
            // getSymbolId must not return null here, since equals is called on its result.
            String symbolId = obj.getSymbolId();
            if (symbolId.equals("10_N3_#10053") || symbolId.equals("10_N3_#10074") || symbolId.equals("10_N3_#10159")
                    || symbolId.equals("10_N3_#10167")) {
                continue;
            }
            list.add(obj);
        }
        // The filtered list replaces packet.symbols before forwarding, so the base cache only
        // receives the kept entries.
        packet.symbols = list;
        super.onPacket(packet);
        return true;
    }

    // 興櫃分類: 移除 7A_S0_0
    private boolean filterEmergingCategory(SymbolPacket packet) {
        // Exact match on 7A_S0, the id listed as a child of the Systex_Stock default directory.
        if (!packet.code.equals("7A_S0")) {
            return false;
        }
        // Drops every entry whose id is exactly 7A_S0_0, keeping the rest in order; an id such as
        // 7A_S0_01 differs from it and stays.
        ArrayList<SymbolObj> list = new ArrayList<>();
        for (SymbolObj obj : packet.symbols) {
            if (obj.getSymbolId().equals("7A_S0_0")) {
                continue;
            }
            list.add(obj);
        }
        packet.symbols = list;
        super.onPacket(packet);
        return true;
    }

    // 國際期貨: 移除 01_E0_0
    private boolean filterForeignFutures(SymbolPacket packet) {
        // Uses contains rather than equals, so it claims the root 01_E0 packet and also any packet
        // whose code merely includes 01_E0, such as 01_E0_X. It runs after all exact-match filters
        // and before filterForeignOptions, so a code containing both 01_E0 and 6A_E0 is handled
        // here.
        if (!packet.code.contains("01_E0")) {
            return false;
        }
        // Stops at the first entry whose id is 01_E0_0, hands it to packet.removeSymbol and
        // breaks. A later duplicate is never looked at, and the index loop does not go on over a
        // list that removeSymbol may have changed. When no entry matches, the list is left as is
        // and the packet is still forwarded.
        for (int i = 0; i < packet.symbols.size(); i++) {
            SymbolObj obj = packet.symbols.get(i);
            if (obj.getSymbolId().equals("01_E0_0")) {
                packet.removeSymbol(obj);
                break;
            }
        }
        super.onPacket(packet);
        return true;
    }

    // 國際選擇權: 根目錄移除 6A_E0_0, 子目錄的代碼改為 6A_C0
    private boolean filterForeignOptions(SymbolPacket packet) {
        // Same contains test as filterForeignFutures, so the root code and every code that
        // includes 6A_E0 are claimed; the exact comparison below then tells the root apart from
        // its children.
        if (!packet.code.contains("6A_E0")) {
            return false;
        }
        // Root directory: only the first entry with id 6A_E0_0 goes to removeSymbol, and the other
        // entries are left in order.
        if (packet.code.equals("6A_E0")) {
            for (int i = 0; i < packet.symbols.size(); i++) {
                SymbolObj obj = packet.symbols.get(i);
                if (obj.getSymbolId().equals("6A_E0_0")) {
                    packet.removeSymbol(obj);
                    break;
                }
            }
        } else {
            // Child directories: each entry's id has every occurrence of the packet's own code
            // replaced by 6A_C0. For code 6A_E0_A, id 6A_E0_A_B becomes 6A_C0_B, while an id not
            // containing 6A_E0_A stays unchanged. packet.code itself keeps its value.
            for (int i = 0; i < packet.symbols.size(); i++) {
                SymbolObj obj = packet.symbols.get(i);
                // The SymbolObj instances are changed themselves, not copied, so anything else
                // holding these same objects sees the renamed ids as well.
                obj.setSymbolId(obj.getSymbolId().replace(packet.code, "6A_C0"));
            }
        }
        super.onPacket(packet);
        return true;
    }

    // 近月商品: 移除 WTXS&
    private boolean filterNearMonthCommodity(SymbolPacket packet) {
        // Exact match on 01_B1_3, the id listed as a child of the Systex_Futures_Commodity default
        // directory.
        if (!packet.code.equals("01_B1_3")) {
            return false;
        }
        // As in filterStockCategory, the excluded id WTXS& is compared as a whole string, not
        // prefixed with the packet code; every copy is dropped and the rest keep their order.
        ArrayList<SymbolObj> list = new ArrayList<>();
        for (SymbolObj obj : packet.symbols) {
            if (obj.getSymbolId().equals("WTXS&")) {
                continue;
            }
            list.add(obj);
        }
        packet.symbols = list;
        super.onPacket(packet);
        return true;
    }

    /**
     * Claims only the 01_C2 packet and drops 01_C2_WT2 and 01_C2_WTXS; rebuilding the list removes
     * every copy of either id while the other entries keep their order.
     */
    private boolean filterC2Symbols(SymbolPacket packet) {
        if (!packet.code.equals("01_C2")) {
            return false;
        }
        ArrayList<SymbolObj> list = new ArrayList<>();
        for (SymbolObj obj : packet.symbols) {
            String symbolId = obj.getSymbolId();
            if (symbolId.equals("01_C2_WT2") || symbolId.equals("01_C2_WTXS")) {
                continue;
            }
            list.add(obj);
        }
        packet.symbols = list;
        super.onPacket(packet);
        return true;
    }

    // 期貨分類: 指數期貨移到第一個
    private boolean moveIndexFuturesFirst(SymbolPacket packet) {
        // Exact match on 01_S1; this is the only filter that reorders entries instead of dropping
        // them.
        if (!packet.code.equals("01_S1")) {
            return false;
        }
        // Finds the first 01_S1_3 entry, takes it out at its index and reinserts it at position 0.
        // The break is needed because after the move index i points at a different element. For
        // [01_S1_7, 01_S1_3, 01_S1_2] the result is [01_S1_3, 01_S1_7, 01_S1_2]; if 01_S1_3 is
        // absent or already first, the order ends unchanged.
        for (int i = 0; i < packet.symbols.size(); i++) {
            SymbolObj obj = packet.symbols.get(i);
            if (obj.getSymbolId().equals("01_S1_3")) {
                packet.symbols.remove(i);
                packet.symbols.add(0, obj);
                break;
            }
        }
        super.onPacket(packet);
        return true;
    }

    // 指數期貨: 移除 WT2 與 WTXS
    private boolean filterIndexFutures(SymbolPacket packet) {
        // Handles the 01_S1_3 packet itself, the entry that moveIndexFuturesFirst promotes inside
        // 01_S1; both never act on the same packet because their codes differ.
        if (!packet.code.equals("01_S1_3")) {
            return false;
        }
        // Drops every copy of 01_S1_3_WT2 and 01_S1_3_WTXS while the other entries keep their
        // order, so [01_S1_3_A, 01_S1_3_WT2, 01_S1_3_B] becomes [01_S1_3_A, 01_S1_3_B].
        ArrayList<SymbolObj> list = new ArrayList<>();
        for (SymbolObj obj : packet.symbols) {
            if (obj.getSymbolId().equals("01_S1_3_WT2") || obj.getSymbolId().equals("01_S1_3_WTXS")) {
                continue;
            }
            list.add(obj);
        }
        packet.symbols = list;
        super.onPacket(packet);
        return true;
    }

    /**
     * Exact match on 10_S0_0; the excluded ids WT200 and 0061N are compared as whole strings, not
     * prefixed with the packet code.
     */
    private boolean filterStockCategory(SymbolPacket packet) {
        if (!packet.code.equals("10_S0_0")) {
            return false;
        }
        // Rebuilding the list drops every copy of the two ids; all other entries keep their
        // relative order.
        ArrayList<SymbolObj> list = new ArrayList<>();
        for (SymbolObj obj : packet.symbols) {
            String symbolId = obj.getSymbolId();
            if (symbolId.equals("WT200") || symbolId.equals("0061N")) {
                continue;
            }
            list.add(obj);
        }
        packet.symbols = list;
        super.onPacket(packet);
        return true;
    }

    /**
     * Every filter below forwards the packet to super.onPacket itself, so the chain stops at
     * the first one that returns true. Each packet therefore reaches the base cache exactly once,
     * whether it was changed or not. Any new filter must follow the same contract: return false
     * without touching the packet when the code does not match, or forward it and return true.
     */
    @Override
    public void onPacket(BasePacket packet) {
        // The cast is unchecked, so every packet passed in must be a SymbolPacket; any other
        // BasePacket throws ClassCastException before a filter runs.
        SymbolPacket symbolPacket = (SymbolPacket) packet;
        // The seven exact-match filters test distinct codes, so at most one of them can claim a
        // packet and their order among themselves does not change the result. Only the relative
        // order of the two contains-based filters at the end decides which one wins when a code
        // includes both 01_E0 and 6A_E0.
        if (filterEmergingCategory(symbolPacket)) {
            return;
        }
        if (filterStockCategory(symbolPacket)) {
            return;
        }
        if (moveIndexFuturesFirst(symbolPacket)) {
            return;
        }
        if (filterIndexFutures(symbolPacket)) {
            return;
        }
        if (filterC2Symbols(symbolPacket)) {
            return;
        }
        if (filterNearMonthCommodity(symbolPacket)) {
            return;
        }
        if (filterConceptCategory(symbolPacket)) {
            return;
        }
        if (filterForeignFutures(symbolPacket)) {
            return;
        }
        if (filterForeignOptions(symbolPacket)) {
            return;
        }
        // Reached only when every filter returned false, so an unclaimed packet reaches the base
        // cache with its symbol list untouched.
        super.onPacket(symbolPacket);
    }

    /**
     * Builds the whole default directory on each call and then assigns it to primaryMap, replacing
     * the previous map rather than merging into it. Each entry is stored under the same string as
     * its packet code and has mode 0. Several entries list symbol ids that are keys here too, so
     * the map forms a tree, and renaming a key means updating the parent entry that lists it.
     */
    @Override
    protected void initDefaults() {

        // Everything is collected in this local map, and primaryMap is not touched until every
        // entry has been added.
        HashMap<String, SymbolPacket> defaults = new HashMap<String, SymbolPacket>();
        // Reused as a variable only; each block creates a new SymbolPacket before filling it, so
        // no two map values are the same packet object.
        SymbolPacket defaultPacket;
        // 建立股票的預設目錄
        defaultPacket = new SymbolPacket(11);
        // Both ids are keys of entries further down, which makes Systex_Stock the parent of the
        // TWSE and OTC category lists.
        defaultPacket.symbols.add(new SymbolObj("Systex_Stock_TWSE", "台股上市", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("Systex_Stock_OTC", "台股上櫃", (byte) 16));
        // 7A_S0 is also the code filterEmergingCategory matches.
        defaultPacket.symbols.add(new SymbolObj("7A_S0", "興櫃分類", (byte) 122));
        defaultPacket.code = "Systex_Stock";
        defaultPacket.mode = 0;
        defaults.put("Systex_Stock", defaultPacket);

        // 建立台股的預設目錄
        defaultPacket = new SymbolPacket(11);
        // 10_N3 is also the code filterConceptCategory matches.
        defaultPacket.symbols.add(new SymbolObj("10_N3", "台股概念", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("10_N5", "台股時事", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("10_N2", "台股集團", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("10_N4", "台股指數", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("10_N1", "台股產業", (byte) 16));
        defaultPacket.code = "Systex_Systex";
        defaultPacket.mode = 0;
        defaults.put("Systex_Systex", defaultPacket);

        // 期貨
        defaultPacket = new SymbolPacket(11);
        // 01_S1_3 is the code filterIndexFutures matches, and moveIndexFuturesFirst moves this
        // same id to the front of a 01_S1 packet.
        defaultPacket.symbols.add(new SymbolObj("01_S1_3", "指數期貨", (byte) 1));
        defaultPacket.symbols.add(new SymbolObj("01_S1_7", "股票期貨", (byte) 1));
        defaultPacket.symbols.add(new SymbolObj("01_S1_2", "利率期貨", (byte) 1));
        defaultPacket.symbols.add(new SymbolObj("01_S1_4", "金屬期貨", (byte) 1));
        defaultPacket.symbols.add(new SymbolObj("01_S1_1", "外匯期貨", (byte) 1));
        defaultPacket.symbols.add(new SymbolObj("01_S1_5", "能源期貨", (byte) 1));
        defaultPacket.code = "Systex_Futures";
        defaultPacket.mode = 0;
        defaults.put("Systex_Futures", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        // Points at the Systex_Futures_Commodity entry defined further down, which lists 01_B1_3;
        // the remaining children repeat the Systex_Futures list in the same order.
        defaultPacket.symbols.add(new SymbolObj("Systex_Futures_Commodity", "近月/主力", (byte) 1));
        defaultPacket.symbols.add(new SymbolObj("01_S1_3", "指數期貨", (byte) 1));
        defaultPacket.symbols.add(new SymbolObj("01_S1_7", "股票期貨", (byte) 1));
        defaultPacket.symbols.add(new SymbolObj("01_S1_2", "利率期貨", (byte) 1));
        defaultPacket.symbols.add(new SymbolObj("01_S1_4", "金屬期貨", (byte) 1));
        defaultPacket.symbols.add(new SymbolObj("01_S1_1", "外匯期貨", (byte) 1));
        defaultPacket.symbols.add(new SymbolObj("01_S1_5", "能源期貨", (byte) 1));
        defaultPacket.code = "Systex_Futures_MainContract";
        defaultPacket.mode = 0;
        defaults.put("Systex_Futures_MainContract", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        // 01_E0 is the root code that filterForeignFutures claims.
        defaultPacket.symbols.add(new SymbolObj("01_E0", "國際期貨交易所", (byte) 1));
        defaultPacket.code = "Systex_Foreign_Futures";
        defaultPacket.mode = 0;
        defaults.put("Systex_Foreign_Futures", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        // The only default that depends on constructor input: when market equals 32 the 6A_E0
        // entry gets a different display name. Its id and third argument stay the same, so
        // filterForeignOptions sees the same code either way.
        if (market == 32) {
            defaultPacket.symbols.add(new SymbolObj("6A_E0", "CME選擇權交易所", (byte) 106));
        } else {
            defaultPacket.symbols.add(new SymbolObj("6A_E0", "國際選擇權期貨", (byte) 106));
        }
        defaultPacket.code = "Systex_Foreign_Options";
        defaultPacket.mode = 0;
        defaults.put("Systex_Foreign_Options", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        // Each of these seven ids is also a key of an entry defined below, making this packet the
        // parent of those ranking groups.
        defaultPacket.symbols.add(new SymbolObj("Systex_TopRank_Hot", "熱門商品類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("Systex_TopRank_Strength", "強勢商品類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("Systex_TopRank_Weak", "弱勢商品類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("Systex_TopRank_Volumn", "成交量值類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("Systex_TopRank_MarketOpen", "開盤變化類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("Systex_TopRank_Fluctuation", "漲跌變化類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("Systex_TopRank_NewPrice", "創新高低類", (byte) 16));
        defaultPacket.code = "Systex_TopRank";
        defaultPacket.mode = 0;
        defaults.put("Systex_TopRank", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        defaultPacket.symbols.add(new SymbolObj("15_S0", "美股", (byte) 21));
        defaultPacket.code = "Systex_USStock";
        defaultPacket.mode = 0;
        defaults.put("Systex_USStock", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        // Same display name as the 15_S0 entry of Systex_USStock but a separate id and key;
        // Systex_USStockRank_1F below likewise repeats the Systex_USStockRank list under its own
        // key.
        defaultPacket.symbols.add(new SymbolObj("1F_S0", "美股", (byte) 21));
        defaultPacket.code = "Systex_USStock_1F";
        defaultPacket.mode = 0;
        defaults.put("Systex_USStock_1F", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        defaultPacket.symbols.add(new SymbolObj("16_S0", "港股報價", (byte) 22));
        defaultPacket.code = "Systex_HKStock";
        defaultPacket.mode = 0;
        defaults.put("Systex_HKStock", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        // 01_B1_3 is the code filterNearMonthCommodity matches; Main_Contract is not a key of this
        // map.
        defaultPacket.symbols.add(new SymbolObj("01_B1_3", "近月商品", (byte) 1));
        defaultPacket.symbols.add(new SymbolObj("Main_Contract", "主力合約", (byte) 1));
        defaultPacket.code = "Systex_Futures_Commodity";
        defaultPacket.mode = 0;
        defaults.put("Systex_Futures_Commodity", defaultPacket);

        // 初始化各種排行
        defaultPacket = new SymbolPacket(11);
        // Ids come in pairs that differ only in suffix, with ;2 entries carrying 上市 labels and ;3
        // entries 上櫃 labels. An id such as RK_Vol;2 is listed here, in Systex_TopRank_Volumn and
        // in Systex_TWStockRank, and each listing is its own SymbolObj.
        defaultPacket.symbols.add(new SymbolObj("RK_Vol;2", "上市成交量排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_Vol;3", "上櫃成交量排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_UpPer;2", "上市漲幅排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_UpPer;3", "上櫃漲幅排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_DownPer;2", "上市跌幅排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_DownPer;3", "上櫃跌幅排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_HugeVol;2", "上市瞬間巨量", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_HugeVol;3", "上櫃瞬間巨量", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_EVol;2", "上市成交量擴增", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_EVol;3", "上櫃成交量擴增", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_MaxBuy;2", "上市最大買氣", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_MaxBuy;3", "上櫃最大買氣", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_MaxSell;2", "上市最大賣氣", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_MaxSell;3", "上櫃最大賣氣", (byte) 16));
        defaultPacket.code = "Systex_TopRank_Hot";
        defaultPacket.mode = 0;
        defaults.put("Systex_TopRank_Hot", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        defaultPacket.symbols.add(new SymbolObj("RK_UpL;2", "上市漲停股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_UpL;3", "上櫃漲停股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_UpLLock;2", "上市漲停鎖住股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_UpLLock;3", "上櫃漲停鎖住股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_ToUpL;2", "上市即將漲停股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_ToUpL;3", "上櫃即將漲停股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_IBuy;2", "上市買氣增強股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_IBuy;3", "上櫃買氣增強股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_PBuy;2", "上市買氣強大股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_PBuy;3", "上櫃買氣強大股", (byte) 16));
        defaultPacket.code = "Systex_TopRank_Strength";
        defaultPacket.mode = 0;
        defaults.put("Systex_TopRank_Strength", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        defaultPacket.symbols.add(new SymbolObj("RK_DownL;2", "上市跌停股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_DownL;3", "上櫃跌停股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_DownLLock;2", "上市跌停鎖住股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_DownLLock;3", "上櫃跌停鎖住股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_ToDownL;2", "上市即將跌停股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_ToDownL;3", "上櫃即將跌停股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_ISell;2", "上市賣壓增強股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_ISell;3", "上櫃賣壓增強股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_PSell;2", "上市賣壓沉重股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_PSell;3", "上櫃賣壓沉重股", (byte) 16));
        defaultPacket.code = "Systex_TopRank_Weak";
        defaultPacket.mode = 0;
        defaults.put("Systex_TopRank_Weak", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        defaultPacket.symbols.add(new SymbolObj("RK_Vol;2", "上市成交量排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_Vol;3", "上櫃成交量排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_Amt;2", "上市成交值排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_Amt;3", "上櫃成交值排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_EVol;2", "上市成交量擴增", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_EVol;3", "上櫃成交量擴增", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_RVol;2", "上市成交量萎縮", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_RVol;3", "上櫃成交量萎縮", (byte) 16));
        defaultPacket.code = "Systex_TopRank_Volumn";
        defaultPacket.mode = 0;
        defaults.put("Systex_TopRank_Volumn", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        defaultPacket.symbols.add(new SymbolObj("RK_OpenHard;2", "上市開盤強勢股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_OpenHard;3", "上櫃開盤強勢股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_OpenWeak;2", "上市開盤弱勢股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_OpenWeak;3", "上櫃開盤弱勢股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_OUpL;2", "上市開盤漲停股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_OUpL;3", "上櫃開盤漲停股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_ODownL;2", "上市開盤跌停股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_ODownL;3", "上櫃開盤跌停股", (byte) 16));
        defaultPacket.code = "Systex_TopRank_MarketOpen";
        defaultPacket.mode = 0;
        defaults.put("Systex_TopRank_MarketOpen", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        defaultPacket.symbols.add(new SymbolObj("RK_LShock;2", "上市大幅震盪股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_LShock;3", "上櫃大幅震盪股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_Price;2", "上市成交價排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_Price;3", "上櫃成交價排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_UUp;2", "上市急漲股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_UUp;3", "上櫃急漲股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_UDown;2", "上市急殺股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_UDown;3", "上櫃急殺股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_URise;2", "上市急拉股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_URise;3", "上櫃急拉股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_UFall;2", "上市急跌股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_UFall;3", "上櫃急跌股", (byte) 16));
        defaultPacket.code = "Systex_TopRank_Fluctuation";
        defaultPacket.mode = 0;
        defaults.put("Systex_TopRank_Fluctuation", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        defaultPacket.symbols.add(new SymbolObj("RK_5HP;2", "上市五日新高", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_5HP;3", "上櫃五日新高", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_5LP;2", "上市五日新低", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_5LP;3", "上櫃五日新低", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_20HP;2", "上市20日新高", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_20HP;3", "上櫃20日新高", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_20LP;2", "上市20日新低", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_20LP;3", "上櫃20日新低", (byte) 16));
        defaultPacket.code = "Systex_TopRank_NewPrice";
        defaultPacket.mode = 0;
        defaults.put("Systex_TopRank_NewPrice", defaultPacket);

        // 以下各市場目錄
        defaultPacket = new SymbolPacket(11);
        // Gathers ids from several TopRank groups into one flat list; these are the same id
        // strings, so a changed id has to be changed in every group that lists it.
        defaultPacket.symbols.add(new SymbolObj("RK_Vol;2", "上市成交量排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_Vol;3", "上櫃成交量排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_5HP;2", "上市五日新高", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_5HP;3", "上櫃五日新高", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_5LP;2", "上市五日新低", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_5LP;3", "上櫃五日新低", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_UpL;2", "上市漲停股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_UpL;3", "上櫃漲停股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_DownL;2", "上市跌停股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_DownL;3", "上櫃跌停股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_UpPer;2", "上市漲幅排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_UpPer;3", "上櫃漲幅排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_DownPer;2", "上市跌幅排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_DownPer;3", "上櫃跌幅排行", (byte) 16));
        defaultPacket.code = "Systex_TWStockRank";
        defaultPacket.mode = 0;
        defaults.put("Systex_TWStockRank", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        // These entries use the same third argument, 22, as the 16_S0 entry in Systex_HKStock, and
        // the ;6 lists below use 21 like the 15_S0 and 1F_S0 entries.
        defaultPacket.symbols.add(new SymbolObj("RK_Vol;5", "成交量排行", (byte) 22));
        defaultPacket.symbols.add(new SymbolObj("RK_Amt;5", "成交金額排行", (byte) 22));
        defaultPacket.symbols.add(new SymbolObj("RK_UpPer;5", "漲幅排行", (byte) 22));
        defaultPacket.symbols.add(new SymbolObj("RK_DownPer;5", "跌幅排行", (byte) 22));
        defaultPacket.code = "Systex_HKStockRank";
        defaultPacket.mode = 0;
        defaults.put("Systex_HKStockRank", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        defaultPacket.symbols.add(new SymbolObj("RK_Vol;6", "成交量排行", (byte) 21));
        defaultPacket.symbols.add(new SymbolObj("RK_Amt;6", "成交金額排行", (byte) 21));
        defaultPacket.symbols.add(new SymbolObj("RK_UpPer;6", "漲幅排行", (byte) 21));
        defaultPacket.symbols.add(new SymbolObj("RK_DownPer;6", "跌幅排行", (byte) 21));
        defaultPacket.code = "Systex_USStockRank";
        defaultPacket.mode = 0;
        defaults.put("Systex_USStockRank", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        defaultPacket.symbols.add(new SymbolObj("RK_Vol;6", "成交量排行", (byte) 21));
        defaultPacket.symbols.add(new SymbolObj("RK_Amt;6", "成交金額排行", (byte) 21));
        defaultPacket.symbols.add(new SymbolObj("RK_UpPer;6", "漲幅排行", (byte) 21));
        defaultPacket.symbols.add(new SymbolObj("RK_DownPer;6", "跌幅排行", (byte) 21));
        defaultPacket.code = "Systex_USStockRank_1F";
        defaultPacket.mode = 0;
        defaults.put("Systex_USStockRank_1F", defaultPacket);


        // 台灣股票分類
        defaultPacket = new SymbolPacket(11);
        // Ids here start with # and carry no market prefix, unlike the Systex_Stock_OTC list
        // below, which mixes #-style ids with 10_S2_ ids.
        defaultPacket.symbols.add(new SymbolObj("#003", "水泥窯類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#004", "塑化類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#005", "機電類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#006", "營建類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#007", "食品類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#008", "紡織類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#009", "造紙類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#010", "金融類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#011", "水泥類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#012", "塑膠類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#013", "電機機械", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#014", "電器電纜", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#016", "玻璃陶瓷", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#017", "鋼鐵類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#018", "橡膠類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#019", "汽車類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#021", "航運類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#022", "觀光類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#023", "百貨貿易類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#024", "其他類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#068", "化學工業", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#069", "生技醫療業", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#070", "油電燃氣類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#071", "半導體業", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#072", "電腦及週邊設備", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#073", "光電業", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#074", "通信網路業", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#075", "電子零組件", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#076", "電子通路類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#077", "資訊服務類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#078", "其他電子類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#091", "創新板", (byte) 16));
        defaultPacket.code = "Systex_Stock_TWSE";
        defaultPacket.mode = 0;
        defaults.put("Systex_Stock_TWSE", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        defaultPacket.symbols.add(new SymbolObj("#030", "櫃化學工業", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#031", "櫃鋼鐵工業", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#033", "櫃建材營造", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#034", "櫃航運業", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#036", "櫃生技醫療", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#039", "櫃紡織纖維", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#040", "櫃電機機械", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#045", "櫃通訊網路", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#046", "櫃觀光事業", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#053", "櫃資訊服務業", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#102", "櫃半導體業", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#103", "櫃電腦及週邊設備", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#104", "櫃光電業", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#105", "櫃電子零組件業", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#106", "櫃電子通路", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#109", "櫃文創", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#110", "櫃他電", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#111", "櫃其他", (byte) 16));
        // Unlike the rest of this list, these eight entries use 10_S2_ ids rather than #-style
        // ids.
        defaultPacket.symbols.add(new SymbolObj("10_S2_42", "櫃食品", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("10_S2_43", "櫃塑膠", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("10_S2_46", "櫃電器", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("10_S2_51", "櫃橡膠", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("10_S2_57", "櫃金融", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("10_S2_58", "櫃貿易", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("10_S2_63", "櫃油電", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("10_S2_84", "櫃農科", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("#092", "戰略新板", (byte) 16));
        defaultPacket.code = "Systex_Stock_OTC";
        defaultPacket.mode = 0;
        defaults.put("Systex_Stock_OTC", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        // 10_W5 is the only child of this directory. The category view instead goes through
        // Systex_Warrant_Category_Root, whose single child Systex_Warrant_Category is the key of
        // the entry after it.
        defaultPacket.symbols.add(new SymbolObj("10_W5", "依發行商", (byte) 16));
        defaultPacket.code = "Systex_Warrant_Broker";
        defaultPacket.mode = 0;
        defaults.put("Systex_Warrant_Broker", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        defaultPacket.symbols.add(new SymbolObj("Systex_Warrant_Category", "依類別", (byte) 16));
        defaultPacket.code = "Systex_Warrant_Category_Root";
        defaultPacket.mode = 0;
        defaults.put("Systex_Warrant_Category_Root", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        defaultPacket.symbols.add(new SymbolObj("10_S0_34", "市認購", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("10_S0_35", "市認售", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("10_S0_36", "市牛證", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("10_S0_37", "市熊證", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("10_S0_74", "櫃認購", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("10_S0_75", "櫃認售", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("10_S0_76", "櫃牛證", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("10_S0_77", "櫃熊證", (byte) 16));
        defaultPacket.code = "Systex_Warrant_Category";
        defaultPacket.mode = 0;
        defaults.put("Systex_Warrant_Category", defaultPacket);


        defaultPacket = new SymbolPacket(11);
        // Parent of the seven Systex_Warrant_Rank_* entries below, mirroring Systex_TopRank with
        // ids ending in ;4.
        defaultPacket.symbols.add(new SymbolObj("Systex_Warrant_Rank_Hot", "熱門商品類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("Systex_Warrant_Rank_Strength", "強勢商品類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("Systex_Warrant_Rank_Weak", "弱勢商品類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("Systex_Warrant_Rank_Volumn", "成交量值類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("Systex_Warrant_Rank_MarketOpen", "開盤變化類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("Systex_Warrant_Rank_Fluctuation", "漲跌變化類", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("Systex_Warrant_Rank_NewPrice", "創新高低類", (byte) 16));
        defaultPacket.code = "Systex_Warrant_Rank";
        defaultPacket.mode = 0;
        defaults.put("Systex_Warrant_Rank", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        // Every warrant ranking id ends in ;4, and none of them gets an entry in the expireTimes
        // map built by initLoaders.
        defaultPacket.symbols.add(new SymbolObj("RK_Vol;4", "權證成交量排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_UpPer;4", "權證漲幅排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_DownPer;4", "權證跌幅排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_HugeVol;4", "權證瞬間巨量", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_EVol;4", "權證成交量擴增", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_MaxBuy;4", "權證最大買氣", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_MaxSell;4", "權證最大賣氣", (byte) 16));
        defaultPacket.code = "Systex_Warrant_Rank_Hot";
        defaultPacket.mode = 0;
        defaults.put("Systex_Warrant_Rank_Hot", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        defaultPacket.symbols.add(new SymbolObj("RK_IBuy;4", "權證買氣增強股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_PBuy;4", "權證買氣強大股", (byte) 16));
        defaultPacket.code = "Systex_Warrant_Rank_Strength";
        defaultPacket.mode = 0;
        defaults.put("Systex_Warrant_Rank_Strength", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        defaultPacket.symbols.add(new SymbolObj("RK_ISell;4", "權證賣壓增強股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_PSell;4", "權證賣壓沈重股", (byte) 16));
        defaultPacket.code = "Systex_Warrant_Rank_Weak";
        defaultPacket.mode = 0;
        defaults.put("Systex_Warrant_Rank_Weak", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        defaultPacket.symbols.add(new SymbolObj("RK_Vol;4", "權證成交量排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_Amt;4", "權證成交值排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_EVol;4", "權證成交量擴增", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_RVol;4", "權證成交重萎縮", (byte) 16));
        defaultPacket.code = "Systex_Warrant_Rank_Volumn";
        defaultPacket.mode = 0;
        defaults.put("Systex_Warrant_Rank_Volumn", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        defaultPacket.symbols.add(new SymbolObj("RK_OpenHard;4", "權證開盤強勢股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_OpenWeak;4", "權證開盤弱勢股", (byte) 16));
        defaultPacket.code = "Systex_Warrant_Rank_MarketOpen";
        defaultPacket.mode = 0;
        defaults.put("Systex_Warrant_Rank_MarketOpen", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        defaultPacket.symbols.add(new SymbolObj("RK_LShock;4", "權證大幅震盪股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_Price;4", "權證成交價排行", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_UUp;4", "權證急漲股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_UDown;4", "權證急殺股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_URise;4", "權證急拉股", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_UFall;4", "權證急跌股", (byte) 16));
        defaultPacket.code = "Systex_Warrant_Rank_Fluctuation";
        defaultPacket.mode = 0;
        defaults.put("Systex_Warrant_Rank_Fluctuation", defaultPacket);

        defaultPacket = new SymbolPacket(11);
        defaultPacket.symbols.add(new SymbolObj("RK_5HP;4", "權證五日新高", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_5LP;4", "權證五日新低", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_20HP;4", "權證20日新高", (byte) 16));
        defaultPacket.symbols.add(new SymbolObj("RK_20LP;4", "權證20日新低", (byte) 16));
        defaultPacket.code = "Systex_Warrant_Rank_NewPrice";
        defaultPacket.mode = 0;
        defaults.put("Systex_Warrant_Rank_NewPrice", defaultPacket);


        // Assigned last, replacing the map primaryMap held before, so whatever that earlier map
        // contained is no longer reachable through this field.
        primaryMap = defaults;
    }

    /**
     * Maps a fixed set of ranking ids to 0 and assigns the result to expireTimes, replacing any
     * previous map. It covers the Systex_TopRank_Hot ids with ;2 and ;3, the ;5 and ;6 market
     * lists, and six ;7 ids. Other ranking ids used in initDefaults, such as RK_UpL;2 or any ;4
     * id, have no entry.
     */
    @Override
    protected void initLoaders() {

        // Keys are the same strings used as SymbolObj ids in initDefaults, so a key spelled
        // differently here would not line up with its directory entry.
        HashMap<String, Long> newMap = new HashMap<String, Long>();

        newMap.put("RK_Vol;2", 0L); //上市成交量排行
        newMap.put("RK_Vol;3", 0L); //上櫃成交量排行
        newMap.put("RK_UpPer;2", 0L); //上市漲幅排行
        newMap.put("RK_UpPer;3", 0L); //上櫃漲幅排行
        newMap.put("RK_DownPer;2", 0L); //上市跌幅排行
        newMap.put("RK_DownPer;3", 0L); //上櫃跌幅排行
        newMap.put("RK_HugeVol;2", 0L); //上市瞬間巨量
        newMap.put("RK_HugeVol;3", 0L); //上櫃瞬間巨量
        newMap.put("RK_EVol;2", 0L); //上市成交量擴增
        newMap.put("RK_EVol;3", 0L); //上櫃成交量擴增
        newMap.put("RK_MaxBuy;2", 0L); // 上市最大買氣
        newMap.put("RK_MaxBuy;3", 0L); // 上櫃最大買氣
        newMap.put("RK_MaxSell;2", 0L); //上市最大賣氣
        newMap.put("RK_MaxSell;3", 0L); //上櫃最大賣氣


        newMap.put("RK_Vol;5", 0L); //成交量排行
        newMap.put("RK_Amt;5", 0L); //成交金額排行
        newMap.put("RK_UpPer;5", 0L); //漲幅排行
        newMap.put("RK_DownPer;5", 0L); //跌幅排行


        newMap.put("RK_Vol;6", 0L); //成交量排行
        newMap.put("RK_Amt;6", 0L); //成交金額排行
        newMap.put("RK_UpPer;6", 0L); //漲幅排行
        newMap.put("RK_DownPer;6", 0L); //跌幅排行

        // These ;7 ids appear only here, in no packet built by initDefaults.
        newMap.put("RK_ETFVol;7", 0L);
        newMap.put("RK_Discount;7", 0L);
        newMap.put("RK_Premium;7", 0L);
        newMap.put("RK_ETFUpPer;7", 0L);
        newMap.put("RK_ETFDownPer;7", 0L);
        newMap.put("RK_TTA;7", 0L);

        // Assigned after all puts, so expireTimes is not touched while the map is still being
        // filled.
        expireTimes = newMap;

    }


}
