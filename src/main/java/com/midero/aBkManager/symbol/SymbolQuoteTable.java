/*
 * Holds a per-symbol table of quote rows, each a LevelSet whose columns are snapshots of
 * PriceLevel values, and keeps it filled from two sources. A request/response cycle (requestData
 * or setRequestId, then onResponse) asks RequestManager for a product-specific list of field ids
 * and rebuilds the whole table from the DataResponse. Live updates then go through appendAndTrim
 * and refreshLastRow, which copy the current values out of the shared SymbolQuote into a new or
 * the newest row and report them to the TickListener. columnIndex is the single map from field id
 * to column position, and formatValue, getValue, hasValue and getTrend all depend on it matching
 * the layouts the append and parse methods write. Derived per-row tags and a run count are written
 * back into the SymbolQuote at ids 40 and 49.
 */
package com.midero.aBkManager.symbol;

import android.annotation.SuppressLint;

import com.midero.aBkManager.MarketUtil;
import com.midero.aBkManager.dataobj.LevelSet;
import com.midero.aBkManager.dataobj.PriceDisplay;
import com.midero.aBkManager.dataobj.PriceLevel;
import com.midero.aBkManager.dataobj.market.RdDataManager;
import com.midero.aBkManager.parser.PacketDecoder;
import com.midero.aBkManager.parser.PriceFormatter;
import com.midero.aBkManager.protocol.DataResponse;
import com.midero.aBkManager.protocol.IntListPacket2;
import com.midero.aBkManager.protocol.RequestManager;
import com.midero.aBkManager.request.LoginAuth.AuthStatus;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class SymbolQuoteTable {
    /**
     * Table rows, oldest first; changes to the list itself are made while holding this object's
     * lock, and readers get a copy through getRows.
     */
    private ArrayList<LevelSet> rows = new ArrayList<>();
    /**
     * Request state: 0 idle, 1 request sent, 2 ready (isReady), 3 waiting for a non-zero requestId
     * before sending.
     */
    private int state = 0;
    private String code = null;
    private byte marketType = (byte) 0;
    private byte productType = (byte) 0;
    private boolean isFutures = false;
    /**
     * Sent as the packet's count and matched against DataResponse.total in onResponse; 0 means no
     * request may be sent yet.
     */
    private int requestId = 0;
    private byte decimalDigits = (byte) 0;
    /**
     * Shared formatter whose fraction digits are rewritten by formatValue on each call, so its
     * settings persist until the next call.
     */
    private NumberFormat priceFormatter = new DecimalFormat("#.#");
    /**
     * Live quote source; the append and refresh methods copy from it, and computeSummary and
     * appendCalcRowA write derived values back into it.
     */
    private SymbolQuote cellSource = null;
    private TickListener listener = null;

    /**
     * Marks an idle table as ready without sending a request and empties it; a table in state 1 or
     * 3 keeps its state, so a pending or deferred request still completes.
     */
    public void resetState() {
        if (this.state == 0) {
            this.state = 2;
        }
        this.rows.clear();
    }

    /**
     * Returns a shallow copy of the list taken under the lock, so callers can iterate while rows
     * are added or trimmed; the LevelSet objects themselves are shared with the table.
     */
    public ArrayList<LevelSet> getRows() {
        ArrayList<LevelSet> listClone;
        synchronized (this) {
            listClone = (ArrayList) this.rows.clone();
        }
        return listClone;
    }

    /**
     * Delegates the row tag calculation to the SymbolQuote, passing its quotes 4 and 5 as the two
     * extra bounds.
     */
    public int computeDerived(PriceLevel time, PriceLevel bid, PriceLevel ask, PriceLevel last) {
        return this.cellSource.compareWithBounds(time, bid, ask, last, this.cellSource.getQuote(4), this.cellSource.getQuote(5));
    }

    /**
     * The product type is the market type's reverse alias from RdDataManager; it, not marketType,
     * drives column layout, parsing and formatting below.
     */
    public SymbolQuoteTable(TickListener listener, byte marketType, String symbol, boolean isFutures, byte decimals, byte cat, SymbolQuote symbolQuote) {
        this.listener = listener;
        this.marketType = marketType;
        this.productType = RdDataManager.getInstance().reverseAlias(this.marketType);
        this.code = symbol;
        this.isFutures = isFutures;
        this.decimalDigits = decimals;
        this.cellSource = symbolQuote;
        this.priceFormatter.setMaximumFractionDigits(decimals);
        this.priceFormatter.setMinimumFractionDigits(this.decimalDigits);
    }

    /**
     * Adds a row with six columns (ids 32, 0, 2, 12, 14, 42, matching columnIndex for product 22)
     * and stores its compareToRange tag in the spare level. The row is added and quote 40 is
     * updated even when the time quote is invalid; only the listener call depends on it.
     */
    private void appendCalcRowA() {
        LevelSet levelSet = new LevelSet(this.marketType, this.isFutures);
        PriceLevel time = this.cellSource.getQuote(32);
        synchronized (this) {
            levelSet.levels[0].copyFrom(time);
            levelSet.levels[1].copyFrom(this.cellSource.getQuote(0));
            levelSet.levels[2].copyFrom(this.cellSource.getQuote(2));
            levelSet.levels[3].copyFrom(this.cellSource.getQuote(12));
            levelSet.levels[4].copyFrom(this.cellSource.getQuote(14));
            levelSet.levels[5].copyFrom(this.cellSource.getQuote(42));
            // The tag compares the time, the id 12 and id 14 columns and the id 0 price; marking
            // spare valid with volume 40 lets computeSummary and getStatusCode read it later.
            double tagValue = (double) this.cellSource.compareToRange(levelSet.levels[0], levelSet.levels[3], levelSet.levels[4], levelSet.levels[1]);
            levelSet.spare.valid = true;
            levelSet.spare.volume = 40;
            levelSet.spare.price = tagValue;
            this.rows.add(levelSet);
        }
        // Mirrors the new row's tag into the SymbolQuote's id 40 value.
        PriceLevel quote = this.cellSource.getQuote(40);
        quote.valid = true;
        quote.price = levelSet.spare.price;
        if (time.valid) {
            this.listener.onQuoteUpdate(levelSet.levels[1], levelSet.levels[0], levelSet.levels[2], false);
        }
    }

    /**
     * Adds a six-column row (ids 32, 0, 1, 33, 34, 2), the layout columnIndex uses for futures of
     * product 1 and the 16/106/109/122 group. Unlike the other append methods it neither checks
     * the time quote nor computes a tag, and it reports column 4 (id 34) as the listener's third
     * value.
     */
    private void appendTickRow() {
        LevelSet levelSet = new LevelSet(this.marketType, this.isFutures);
        synchronized (this) {
            levelSet.levels[0].copyFrom(this.cellSource.getQuote(32));
            levelSet.levels[1].copyFrom(this.cellSource.getQuote(0));
            levelSet.levels[2].copyFrom(this.cellSource.getQuote(1));
            levelSet.levels[3].copyFrom(this.cellSource.getQuote(33));
            levelSet.levels[4].copyFrom(this.cellSource.getQuote(34));
            levelSet.levels[5].copyFrom(this.cellSource.getQuote(2));
            this.rows.add(levelSet);
        }
        this.listener.onQuoteUpdate(levelSet.levels[1], levelSet.levels[0], levelSet.levels[4], false);
    }

    /**
     * Adds a four-column row (ids 32, 0, 2, 40) only when the time quote is valid; with an invalid
     * time nothing is added and the listener is not called.
     */
    private void appendConditionalRow() {
        LevelSet levelSet = new LevelSet(this.marketType, this.isFutures);
        PriceLevel time = this.cellSource.getQuote(32);
        synchronized (this) {
            if (time.valid) {
                levelSet.levels[0].copyFrom(time);
                levelSet.levels[1].copyFrom(this.cellSource.getQuote(0));
                levelSet.levels[2].copyFrom(this.cellSource.getQuote(2));
                levelSet.levels[3].copyFrom(this.cellSource.getQuote(40));
                this.rows.add(levelSet);
            }
        }
        if (time.valid) {
            this.listener.onQuoteUpdate(levelSet.levels[1], levelSet.levels[0], levelSet.levels[2], false);
        }
    }

    /**
     * Overwrites the newest row in place with the same four columns appendConditionalRow writes,
     * so it pairs with rows built by that method; an empty table is left unchanged.
     */
    private void refreshLastRowA() {
        int rows = getRowCount();
        if (rows > 0) {
            LevelSet levelSet;
            synchronized (this) {
                levelSet = this.rows.get(rows - 1);
                levelSet.levels[0].copyFrom(this.cellSource.getQuote(32));
                levelSet.levels[1].copyFrom(this.cellSource.getQuote(0));
                levelSet.levels[2].copyFrom(this.cellSource.getQuote(2));
                levelSet.levels[3].copyFrom(this.cellSource.getQuote(40));
            }
            this.listener.onQuoteUpdate(levelSet.levels[1], levelSet.levels[0], levelSet.levels[2], false);
        }
    }

    /**
     * Overwrites the newest row in place with the six-column layout of appendTickRow and reports
     * id 34 as the third value, as that method does; an empty table is left unchanged.
     */
    private void refreshLastRowB() {
        int rowCount = getRowCount();
        if (rowCount > 0) {
            LevelSet levelSet;
            synchronized (this) {
                levelSet = this.rows.get(rowCount - 1);
                levelSet.levels[0].copyFrom(this.cellSource.getQuote(32));
                levelSet.levels[1].copyFrom(this.cellSource.getQuote(0));
                levelSet.levels[2].copyFrom(this.cellSource.getQuote(1));
                levelSet.levels[3].copyFrom(this.cellSource.getQuote(33));
                levelSet.levels[4].copyFrom(this.cellSource.getQuote(34));
                levelSet.levels[5].copyFrom(this.cellSource.getQuote(2));
            }
            this.listener.onQuoteUpdate(levelSet.levels[1], levelSet.levels[0], levelSet.levels[4], false);
        }
    }

    /**
     * Builds the field id list sent in the request packet, by futures flag and product type. For
     * example, a futures symbol of product 21 asks for 143, 125 and 413. An unlisted product gives
     * an empty list, which makes requestData and setRequestId mark the table ready without sending
     * anything.
     */
    private ArrayList<Integer> buildColumnIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        if (this.isFutures) {
            switch (this.productType) {
                case (byte) 16:
                case (byte) 22:
                case (byte) 105:
                case (byte) 122:
                    ids.add(Integer.valueOf(143));
                    ids.add(Integer.valueOf(505));
                    ids.add(Integer.valueOf(404));
                    ids.add(Integer.valueOf(423));
                    ids.add(Integer.valueOf(501));
                    ids.add(Integer.valueOf(508));
                    ids.add(Integer.valueOf(506));
                    ids.add(Integer.valueOf(509));
                    ids.add(Integer.valueOf(507));
                    ids.add(Integer.valueOf(530));
                    ids.add(Integer.valueOf(531));
                    ids.add(Integer.valueOf(532));
                    ids.add(Integer.valueOf(533));
                    ids.add(Integer.valueOf(534));
                    ids.add(Integer.valueOf(535));
                    ids.add(Integer.valueOf(483));
                    break;
                case (byte) 21:
                case (byte) 31:
                case (byte) 101:
                    ids.add(Integer.valueOf(143));
                    ids.add(Integer.valueOf(125));
                    break;
                default:
                    // Leaves before the shared 413 below, so unlisted futures products keep an
                    // empty list.
                    return ids;
            }
            ids.add(Integer.valueOf(413));
            return ids;
        }
        switch (this.productType) {
            case (byte) 1:
                ids.add(Integer.valueOf(143));
                ids.add(Integer.valueOf(125));
                ids.add(Integer.valueOf(413));
                ids.add(Integer.valueOf(101));
                ids.add(Integer.valueOf(102));
                ids.add(Integer.valueOf(113));
                ids.add(Integer.valueOf(114));
                break;
            case (byte) 16:
            case (byte) 21:
            case (byte) 22:
            case (byte) 31:
            case (byte) 105:
            case (byte) 106:
            case (byte) 109:
            case (byte) 122:
                ids.add(Integer.valueOf(143));
                ids.add(Integer.valueOf(125));
                ids.add(Integer.valueOf(413));
                ids.add(Integer.valueOf(101));
                ids.add(Integer.valueOf(102));
                ids.add(Integer.valueOf(392));
                break;
            case (byte) 17:
                ids.add(Integer.valueOf(143));
                ids.add(Integer.valueOf(125));
                ids.add(Integer.valueOf(410));
                ids.add(Integer.valueOf(101));
                ids.add(Integer.valueOf(102));
                break;
            case (byte) 101:
                ids.add(Integer.valueOf(143));
                ids.add(Integer.valueOf(125));
                ids.add(Integer.valueOf(413));
                break;
        }
        // Product 22 gets one extra id after its case block; for other unlisted products the list
        // stays empty.
        if (22 == this.productType) {
            ids.add(Integer.valueOf(721));
        }
        return ids;
    }

    /**
     * Chooses the parser for a matching response: grouped rows for futures of product 16 or 122,
     * flat rows for futures of product 21 and for the listed non-futures products. Any other
     * combination returns false and leaves the rows untouched.
     */
    private boolean parseResponse(DataResponse ds) {
        if (this.isFutures) {
            switch (this.productType) {
                case (byte) 16:
                case (byte) 122:
                    return parseGroupedRows(ds);
                case (byte) 21:
                    return parseRows(ds);
                default:
                    return false;
            }
        }
        switch (this.productType) {
            case (byte) 1:
            case (byte) 16:
            case (byte) 17:
            case (byte) 21:
            case (byte) 22:
            case (byte) 31:
            case (byte) 101:
            case (byte) 106:
            case (byte) 109:
            case (byte) 122:
                return parseRows(ds);
            default:
                return false;
        }
    }

    /**
     * Rebuilds the table from a response whose values hold ds.count equal-sized blocks, taking
     * offsets 0, 1, 2, 3, 15 and 16 of each block as the six columns. For example, 51 values in 3
     * blocks gives a block size of 17, so the second row reads indexes 17, 18, 19, 20, 32 and 33.
     * The response's PriceLevel objects are stored directly, and only the first 200 rows are kept.
     */
    private boolean parseGroupedRows(DataResponse ds) {
        synchronized (this) {
            this.rows.clear();
            int segment = ds.count > 0 ? ds.values.size() / ds.count : 0;
            for (int i = 0; i < ds.count; i++) {
                LevelSet levelSet = new LevelSet(this.marketType, this.isFutures);
                levelSet.levels[0] = ds.values.get((segment * i) + 0);
                levelSet.levels[1] = ds.values.get((segment * i) + 1);
                levelSet.levels[2] = ds.values.get((segment * i) + 2);
                levelSet.levels[3] = ds.values.get((segment * i) + 3);
                levelSet.levels[4] = ds.values.get((segment * i) + 15);
                levelSet.levels[5] = ds.values.get((segment * i) + 16);
                if (this.rows.size() < 200) {
                    this.rows.add(levelSet);
                }
            }
        }
        return true;
    }

    /**
     * Rebuilds the table from a response laid out as consecutive groups of gap values, one group
     * per row, keeping only the newest rows up to maxRowCount. Each level's decimal type is fixed
     * here so formatValue can use it, and computeSummary then recomputes tags while the lock is
     * still held.
     */
    private boolean parseRows(DataResponse ds) {
        int gap = ds.columns;
        // Without a column count from the response, one fewer than the LevelSet's level count is
        // assumed per row.
        if (gap == 0) {
            gap = LevelSet.getLevelCount(this.marketType, this.isFutures) - 1;
        }
        synchronized (this) {
            this.rows.clear();
            // Skips the oldest rows so only the newest maxRowCount are kept. For example, 250 rows
            // with a limit of 200 start at index 50.
            int starting = ds.count - maxRowCount() > 0 ? ds.count - maxRowCount() : 0;
            if (16 == this.productType) {
            } else if (122 == this.productType) {
            }
            int i = 0;
            while (true) {
                if (i >= ds.count) {
                    break;
                }
                LevelSet levelSet = new LevelSet(this.marketType, this.isFutures);
                // Stops at the first row the values cannot fill completely, so a short response
                // yields fewer rows instead of a partial one.
                if ((gap * i) + gap > ds.values.size()) {
                    break;
                }
                for (int j = 0; j < gap; j++) {
                    levelSet.levels[j] = ds.values.get((gap * i) + j);
                    // A zero-volume level is treated as orderCount 8, so it also gets its type
                    // from the category lookup below.
                    if (levelSet.levels[j].volume == 0) {
                        levelSet.levels[j].orderCount = 8;
                    }
                    if (levelSet.levels[j].orderCount == 8) {
                        // The category result is stored first because resolveDecimals falls back
                        // to level.type when no other rule applies to it.
                        levelSet.levels[j].type = PacketDecoder.resolveCategory(this.marketType, this.code, (byte) levelSet.levels[j].extra, this.decimalDigits);
                        levelSet.levels[j].type = resolveDecimals(levelSet.levels[j]);
                    } else if (levelSet.levels[j].orderCount == 32) {
                        levelSet.levels[j].type = (byte) 2;
                    }
                }
                // Rows before starting are skipped, and the size check guards the cap; e.g. 250
                // rows with a limit of 200 keep rows 50 to 249.
                if (this.rows.size() < maxRowCount() && starting <= i) {
                    this.rows.add(levelSet);
                }
                i++;
            }
            computeSummary();
        }
        return true;
    }

    /**
     * Recomputes every row's tag from its id 32, 12, 14 and 0 columns, so the current product must
     * map all four ids in columnIndex. It then counts the newest run of rows sharing one non-zero
     * tag and stores that count as the value of quote 49.
     */
    private void computeSummary() {
        int colTime = columnIndex(32);
        int level = columnIndex(12);
        int colB = columnIndex(14);
        int colLevel0 = columnIndex(0);
        int tag = -1;
        for (int i = 0; i < this.rows.size(); i++) {
            LevelSet levelSet = this.rows.get(i);
            if (levelSet != null) {
                tag = computeDerived(levelSet.levels[colTime], levelSet.levels[level], levelSet.levels[colB], levelSet.levels[colLevel0]);
                double dv = (double) tag;
                levelSet.spare.valid = true;
                levelSet.spare.volume = 40;
                levelSet.spare.price = dv;
            }
            // Only the newest row's tag is published to quote 40, or -1 for market types
            // MarketUtil marks as special; tag stays -1 if that row is null.
            if (i == this.rows.size() - 1) {
                PriceLevel now = this.cellSource.getQuote(40);
                now.price = (double) (MarketUtil.isSpecialType(this.marketType) ? -1 : tag);
                this.cellSource.setQuote(40, now);
            }
        }
        // Count the run of latest rows that share the most recent non-zero tag
        int last = -1;
        int totalVal = 0;
        // Scans from the newest row: leading zero tags are skipped, the first non-zero tag starts
        // the count and the first different tag ends it. For tags oldest to newest 2, 1, 1, 0 this
        // gives a count of 2; with no non-zero tag it stays -1. Rows whose spare is not valid are
        // passed over without ending the run.
        for (int i2 = this.rows.size() - 1; i2 >= 0; i2--) {
            LevelSet levelSetA = this.rows.get(i2);
            if (levelSetA == null) {
                continue;
            }
            if (levelSetA.spare.valid) {
                int current = (int) levelSetA.spare.price;
                if (last == -1) {
                    if (current == 0) {
                        continue;
                    } else {
                        totalVal = (int) levelSetA.spare.price;
                        last = 1;
                    }
                } else if (totalVal != current) {
                    break;
                } else {
                    last++;
                }
            }
        }
        PriceLevel totalLevel = this.cellSource.getQuote(49);
        totalLevel.valid = true;
        totalLevel.price = (double) last;
    }

    /**
     * Returns the decimal digits for a level, first match winning: orderCount 16 keeps its own
     * type; products 16 and 122 use the symbol's digits; product 30 with zero volume uses 2. For
     * orderCount 1 or 8, product 101 uses the symbol's digits and a symbol whose looked-up code
     * has flag 4 set uses 2. Anything else keeps level.type.
     */
    private byte resolveDecimals(PriceLevel level) {
        boolean usesBaseDecimals;
        if (16 == level.orderCount) {
            return level.type;
        }
        if (16 == this.productType || 122 == this.productType) {
            usesBaseDecimals = true;
        } else {
            usesBaseDecimals = false;
        }
        if (usesBaseDecimals) {
            return this.decimalDigits;
        }
        if (this.productType == 30 && level.volume == 0) {
            return (byte) 2;
        }
        if (1 == level.orderCount || 8 == level.orderCount) {
            if (101 == this.productType) {
                return this.decimalDigits;
            }
            byte friendlyName = RdDataManager.getInstance().lookupCode(this.marketType, this.code);
            if (true == AuthStatus.isFlag4Set(friendlyName)) {
                return (byte) 2;
            }
        }
        return level.type;
    }

    /**
     * Maps a field id to its position in LevelSet.levels for this product and futures flag,
     * returning -1 for ids the layout lacks. Each branch must match the order the append, refresh
     * and parse methods write columns; products 17, 22 and 101 ignore the futures flag.
     */
    private int columnIndex(int id) {
        switch (this.productType) {
            case (byte) 1:
                if (this.isFutures) {
                    switch (id) {
                        case 32:
                            return 0;
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        case 33:
                            return 3;
                        case 34:
                            return 4;
                        case 2:
                            return 5;
                        default:
                            return -1;
                    }
                }
                switch (id) {
                    case 32:
                        return 0;
                    case 0:
                        return 1;
                    case 2:
                        return 2;
                    case 12:
                        return 3;
                    case 14:
                        return 4;
                    case 13:
                        return 5;
                    case 15:
                        return 6;
                    default:
                        return -1;
                }
            case (byte) 21:
            case (byte) 31:
                if (this.isFutures) {
                    switch (id) {
                        case 32:
                            return 0;
                        case 0:
                        // In this layout ids 0, 12 and 14 all read the same column, so lookups for
                        // any of them return the price at position 1.
                        case 12:
                        case 14:
                            return 1;
                        case 2:
                            return 2;
                        default:
                            return -1;
                    }
                }
                switch (id) {
                    case 32:
                        return 0;
                    case 0:
                        return 1;
                    case 2:
                        return 2;
                    case 12:
                        return 3;
                    case 14:
                        return 4;
                    default:
                        return -1;
                }
            case (byte) 101:
                switch (id) {
                    case 32:
                        return 0;
                    case 0:
                    case 12:
                    case 14:
                        return 1;
                    case 2:
                        return 2;
                    default:
                        return -1;
                }
            case (byte) 16:
            case (byte) 106:
            case (byte) 109:
            case (byte) 122:
                if (this.isFutures) {
                    switch (id) {
                        case 32:
                            return 0;
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        case 33:
                            return 3;
                        case 34:
                            return 4;
                        case 2:
                            return 5;
                        default:
                            return -1;
                    }
                }
                switch (id) {
                    case 32:
                        return 0;
                    case 0:
                        return 1;
                    case 2:
                        return 2;
                    case 12:
                        return 3;
                    case 14:
                        return 4;
                    case 153:
                        return 5;
                    default:
                        return -1;
                }
            case (byte) 17:
                switch (id) {
                    case 32:
                        return 0;
                    case 0:
                        return 1;
                    case 148:
                        return 2;
                    case 12:
                        return 3;
                    case 14:
                        return 4;
                    default:
                        return -1;
                }
            case (byte) 22:
                switch (id) {
                    case 32:
                        return 0;
                    case 0:
                        return 1;
                    case 2:
                        return 2;
                    case 12:
                        return 3;
                    case 14:
                        return 4;
                    case 42:
                        return 5;
                    default:
                        return -1;
                }
            default:
                return -1;
        }
    }

    /**
     * Caps the table at 4 rows only for product 22 when RdDataManager reports the market type as
     * an alias value; every other case allows 200.
     */
    private int maxRowCount() {
        boolean limited = true;
        if (1 != (22 == this.productType ? 1 : 0)) {
            limited = false;
        }
        if (!limited || !RdDataManager.getInstance().isAliasValue(this.marketType)) {
            return 200;
        }
        return 4;
    }

    /**
     * Adds a five-column row (ids 32, 0, 2, 12, 14) with its tag when the time quote is valid,
     * then reports it to the listener. The tick kind passed to onTick is fixed at 25 for products
     * 16 and 122, otherwise it is the low byte of the price level's extra field.
     */
    private void appendCalcRowB() {
        boolean fixedTickKind;
        LevelSet levelSet = new LevelSet(this.marketType, this.isFutures);
        PriceLevel time = this.cellSource.getQuote(32);
        if (122 == this.productType || 16 == this.productType) {
            fixedTickKind = true;
        } else {
            fixedTickKind = false;
        }
        synchronized (this) {
            if (time.valid) {
                levelSet.levels[0].copyFrom(time);
                levelSet.levels[1].copyFrom(this.cellSource.getQuote(0));
                levelSet.levels[2].copyFrom(this.cellSource.getQuote(2));
                levelSet.levels[3].copyFrom(this.cellSource.getQuote(12));
                levelSet.levels[4].copyFrom(this.cellSource.getQuote(14));
                double tagValue = (double) this.cellSource.compareToRange(levelSet.levels[0], levelSet.levels[3], levelSet.levels[4], levelSet.levels[1]);
                levelSet.spare.valid = true;
                levelSet.spare.volume = 40;
                levelSet.spare.price = tagValue;
                this.rows.add(levelSet);
            }
        }
        if (time.valid) {
            this.listener.onQuoteUpdate(levelSet.levels[1], levelSet.levels[0], levelSet.levels[2], false);
            if (fixedTickKind) {
                this.listener.onTick(levelSet.levels[1].price, levelSet.levels[2].price, (byte) 25);
            } else {
                this.listener.onTick(levelSet.levels[1].price, levelSet.levels[2].price, (byte) levelSet.levels[1].extra);
            }
        }
    }

    /**
     * Like appendCalcRowB, but column 2 holds id 148, the layout columnIndex uses for product 17,
     * and the tick kind always comes from the price level's extra field.
     */
    private void appendCalcRowC() {
        LevelSet levelSet = new LevelSet(this.marketType, this.isFutures);
        PriceLevel time = this.cellSource.getQuote(32);
        synchronized (this) {
            if (time.valid) {
                levelSet.levels[0].copyFrom(time);
                levelSet.levels[1].copyFrom(this.cellSource.getQuote(0));
                levelSet.levels[2].copyFrom(this.cellSource.getQuote(148));
                levelSet.levels[3].copyFrom(this.cellSource.getQuote(12));
                levelSet.levels[4].copyFrom(this.cellSource.getQuote(14));
                double tagValue = (double) this.cellSource.compareToRange(levelSet.levels[0], levelSet.levels[3], levelSet.levels[4], levelSet.levels[1]);
                levelSet.spare.valid = true;
                levelSet.spare.volume = 40;
                levelSet.spare.price = tagValue;
                this.rows.add(levelSet);
            }
        }
        if (time.valid) {
            this.listener.onQuoteUpdate(levelSet.levels[1], levelSet.levels[0], levelSet.levels[2], false);
            this.listener.onTick(levelSet.levels[1].price, levelSet.levels[2].price, (byte) levelSet.levels[1].extra);
        }
    }

    /**
     * Only futures tables are refreshed: product 21 uses the four-column layout, every other
     * product the six-column one. Non-futures tables are left unchanged.
     */
    public void refreshLastRow() {
        if (this.isFutures) {
            if (this.productType == 21) {
                refreshLastRowA();
            } else {
                refreshLastRowB();
            }
        }
    }

    public boolean isReady() {
        if (this.state == 2) {
            return true;
        }
        return false;
    }

    /**
     * True unless the symbol's code from RdDataManager has flag 4 set, the same flag that makes
     * resolveDecimals use 2 digits.
     */
    public boolean isNotAuthorized() {
        byte friendlyName = RdDataManager.getInstance().lookupCode(this.marketType, this.code);
        return true != AuthStatus.isFlag4Set(friendlyName);
    }

    /**
     * False for a null row, an id the layout does not map, or a level that is not marked valid.
     */
    public boolean hasValue(LevelSet levelSet, int id) {
        if (levelSet == null) {
            return false;
        }
        int colIndex = columnIndex(id);
        if (colIndex < 0) {
            return false;
        }
        if (levelSet.levels[colIndex].valid) {
            return true;
        }
        return false;
    }

    /**
     * A response is accepted only when its total equals this table's request id. The state becomes
     * ready before parsing, so the table counts as ready even when parseResponse returns false for
     * an unsupported product.
     */
    public boolean onResponse(DataResponse ds) {
        if (ds.total == this.requestId) {
            this.state = 2;
            return parseResponse(ds);
        }
        return false;
    }

    /**
     * Acts only from the idle state. With no request id yet it moves to state 3, and setRequestId
     * sends the request later. An empty id list marks the table ready without sending, and a
     * failed enqueue returns to idle so a later call can try again.
     */
    public void requestData() {
        if (this.state == 0) {
            if (this.requestId != 0) {
                this.state = 1;
                IntListPacket2 intListPacket = new IntListPacket2(8);
                intListPacket.flags = this.marketType;
                intListPacket.text = this.code;
                intListPacket.count = this.requestId;
                intListPacket.values = buildColumnIds();
                if (intListPacket.values.size() > 0) {
                    if (!RequestManager.getInstance().enqueue(intListPacket)) {
                        this.state = 0;
                    }
                } else {
                    this.state = 2;
                }
            } else {
                this.state = 3;
            }
        }
    }

    /**
     * Returns the table to idle so the next requestData call sends a fresh request.
     */
    public void resetToIdle() {
        this.state = 0;
    }

    /**
     * Sends the request deferred by requestData once an id arrives, with the same packet. A failed
     * enqueue returns to state 3, so a later setRequestId call retries; from any other state only
     * the id is stored.
     */
    public void setRequestId(int requestId) {
        this.requestId = requestId;
        if (this.state == 3) {
            this.state = 1;
            IntListPacket2 intListPacket = new IntListPacket2(8);
            intListPacket.flags = this.marketType;
            intListPacket.text = this.code;
            intListPacket.count = this.requestId;
            intListPacket.values = buildColumnIds();
            if (intListPacket.values.size() > 0) {
                if (!RequestManager.getInstance().enqueue(intListPacket)) {
                    this.state = 3;
                    return;
                }
                return;
            }
            this.state = 2;
        }
    }

    /**
     * Renders one cell as text, returning "-" when the id has no column for this product, the
     * column is out of range, or its level is not valid.
     */
    @SuppressLint("DefaultLocale")
    public String formatValue(LevelSet row, int id) {
        byte type;
        double val;
        String value;
        int time;
        short displayKind;
        int colIndex = columnIndex(id);
        if (colIndex < 0) {
            return "-";
        }
        if (row.levels.length <= colIndex) {
            return "-";
        }
        if (row.levels.length <= colIndex) {
            return "-";
        }
        if (!row.levels[colIndex].valid) {
            return "-";
        }
        if (id == 32) {
            // The value holds HHMMSS; hours of 24 and above wrap into the next day
            time = (int) (row.levels[colIndex].price % 1E06);
            int hours = time / 10000;
            return String.format("%02d:%02d:%02d", Integer.valueOf(hours >= 24 ? hours - 24 : hours), Integer.valueOf((time / 100) % 100), Integer.valueOf(time % 100));
        }
        // Rounds with rounding mode 4 of BigDecimal, half-up, to the level's resolved digits; e.g.
        // 12.345 at 2 digits becomes 12.35 and is shown as "12.35". Type 99 instead allows up to 5
        // fraction digits with no padding.
        type = resolveDecimals(row.levels[colIndex]);
        val = BigDecimal.valueOf(row.levels[colIndex].price).setScale(type, 4).doubleValue();
        if (type != (byte) 99) {
            this.priceFormatter.setMaximumFractionDigits(type);
            this.priceFormatter.setMinimumFractionDigits(type);
        } else {
            this.priceFormatter.setMaximumFractionDigits(5);
            this.priceFormatter.setMinimumFractionDigits(0);
        }
        value = this.priceFormatter.format(val);
        // When the level has a display object and the low byte of its extra field names a custom
        // format, PriceFormatter's text replaces the plain number; a null result keeps the number.
        if (row.levels[colIndex].display != null) {
            displayKind = (short) (byte) row.levels[colIndex].extra;
            if (true == PriceFormatter.hasCustomFormat(displayKind)) {
                PriceDisplay ds = PriceFormatter.toDisplay(row.levels[colIndex].price, displayKind);
                if (ds != null) {
                    value = ds.getDisplayText();
                }
            }
        }
        // For products 1, 109, 16 and 122, a value of plus or minus 999999999 in the id 12 or id
        // 14 column is shown as the label 市價 instead of a number.
        if ((this.productType == (byte) 1 || this.productType == (byte) 109 || this.productType == (byte) 16 || this.productType == (byte) 122) && ((id == 12 || id == 14) && (val == 9.99999999E8d || val == -9.99999999E8d))) {
            return "市價";
        }
        return value;
    }

    /**
     * Returns the raw price without checking that the level is valid; a null row or an unmapped id
     * gives 0.0.
     */
    public double getValue(LevelSet row, int id) {
        if (row == null) {
            return 0.0d;
        }
        int colIndex = columnIndex(id);
        if (colIndex < 0) {
            return 0.0d;
        }
        return row.levels[colIndex].price;
    }

    /**
     * Reads the tag stored in the row's spare level by computeSummary or the append methods.
     */
    public int getStatusCode(LevelSet row) {
        return (int) row.spare.price;
    }

    public int getRowCount() {
        if (this.rows == null) {
            return 0;
        }
        return this.rows.size();
    }

    /**
     * Classifies a cell as 0 (up), 1 (down) or 2 (neutral or no value), and as 3 or 4 when the
     * value also equals the SymbolQuote's value 4 or value 5. Ids 6 and 7 are judged by their sign
     * alone. For the listed products the label cells rank id 12 as up and id 14 as down. Other
     * cells compare with the SymbolQuote's value 3; e.g. with 10 there and 12 in both the cell and
     * value 4, the result is 3.
     */
    public int getTrend(LevelSet levelSet, int colId) {
        if (!hasValue(levelSet, colId)) {
            return 2;
        }
        double v = getValue(levelSet, colId);
        if (colId == 6 || colId == 7) {
            if (v > 0.0d) {
                return 0;
            }
            if (v < 0.0d) {
                return 1;
            }
            return 2;
        }
        if (this.productType == (byte) 1 || this.productType == (byte) 109 || this.productType == (byte) 106 || this.productType == (byte) 16 || this.productType == (byte) 122) {
            if (colId == 12 && formatValue(levelSet, colId).endsWith("市價")) {
                return 0;
            }
            if (colId == 14 && formatValue(levelSet, colId).endsWith("市價")) {
                return 1;
            }
        }
        if (this.cellSource != null && this.cellSource.hasValue(3)) {
            double reference = this.cellSource.getValue(3);
            if (v > reference) {
                if (v == this.cellSource.getValue(4)) {
                    return 3;
                }
                return 0;
            }
            if (v < reference) {
                if (v == this.cellSource.getValue(5)) {
                    return 4;
                }
                return 1;
            }
        }
        return 2;
    }

    /**
     * Adds one live row using the method whose layout matches columnIndex for this product and
     * futures flag, then trims. Each call adds at most one row, so removing the single oldest row
     * keeps the table within maxRowCount once it is within it.
     */
    public void appendAndTrim() {
        if (this.isFutures) {
            if (21 != this.productType) {
                appendTickRow();
            } else {
                appendConditionalRow();
            }
        } else if (17 == this.productType) {
            appendCalcRowC();
        } else if (22 == this.productType) {
            appendCalcRowA();
        } else if (101 != this.productType) {
            appendCalcRowB();
        } else {
            appendConditionalRow();
        }
        synchronized (this) {
            if (this.rows.size() > maxRowCount()) {
                this.rows.remove(0);
            }
        }
    }
}
