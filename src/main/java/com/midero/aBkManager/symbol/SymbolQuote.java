/*
 * Keeps one symbol's quote as a fixed table of PriceLevel entries indexed by field number, merges
 * incoming packets into it, derives computed fields and turns entries into display text. An update
 * runs in two stages under the object's lock: applyMarketFlags first adjusts the incoming levels
 * and compares them with the values still stored, then applyQuotes stores them and derives
 * spreads, ratios, highs and lows. Each stage records every field it touches in the packet's index
 * list. The table is seeded at construction and on reset by initDefaults, which also starts a
 * background thread that fills still-invalid entries from RdDataManager's stored table.
 * requestLoad, updatePartial and resetState move a small connection state that isReady reports,
 * and the formatting methods write the decimal count they resolve back into each entry's type.
 */
package com.midero.aBkManager.symbol;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.midero.aBkManager.MarketUtil;
import com.midero.aBkManager.dataobj.PriceDisplay;
import com.midero.aBkManager.dataobj.PriceLevel;
import com.midero.aBkManager.dataobj.market.RdDataManager;
import com.midero.aBkManager.parser.PacketDecoder;
import com.midero.aBkManager.parser.PriceFormatter;
import com.midero.aBkManager.protocol.IndexListPacket;
import com.midero.aBkManager.protocol.RequestManager;
import com.midero.aBkManager.protocol.PriceBook;
import com.midero.aBkManager.request.LoginAuth.AuthStatus;

import app.log.RdLog;
import numeric.NumberParser;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * The update methods, setQuote and reset write the table while holding this object's monitor.
 * Readers hold it only while reading the array, so an entry they get back can still change
 * afterwards.
 */
public class SymbolQuote {
    /**
     * Holds one entry per field index. A stored level's volume member is the field index it was
     * filed under, and getQuote hands out these live entries rather than copies.
     */
    private PriceLevel[] quotes = null;
    /**
     * A value of 0 lets requestLoad send, requestLoad sets 1 when it sends, and isReady reports
     * true at 2.
     */
    private int connectState = 0;
    private String symbol = null;
    /**
     * Comes from reverseAlias of exchangeCode and chooses the market-specific branches in the
     * update and formatting code.
     */
    private byte marketType = 0;
    private byte exchangeCode = 0;
    /**
     * Selects the larger table and the extra ratio and spread fields 171-176 that applyIndexFields
     * and initDefaults use.
     */
    private boolean futures = false;
    /**
     * Serves as the decimal cap for clampDecimals and resolveDecimals. Elsewhere a type of 99
     * means no fixed count.
     */
    private byte maxDecimals = 0;
    /**
     * Bounds every index check in the accessors; it is 177 for futures and 159 otherwise.
     */
    private int size = 0;

    /**
     * Creates every entry as invalid with orderCount 0, then seeds defaults. The background load
     * that initDefaults starts may still be filling the table when the constructor returns.
     */
    public SymbolQuote(TickListener tickListener, byte exchangeCode, String symbol, boolean futures, byte maxDecimals, byte field114) {
        this.exchangeCode = exchangeCode;
        // marketType must be set before initDefaults runs, because the branches that format and
        // update entries depend on it.
        this.marketType = RdDataManager.getInstance().reverseAlias(this.exchangeCode);
        this.symbol = symbol;
        this.futures = futures;
        this.size = futures ? 177 : 159;
        this.maxDecimals = maxDecimals;
        this.quotes = new PriceLevel[this.size];
        for (int i = 0; i < this.size; ++i) {
            this.quotes[i] = new PriceLevel();
            this.quotes[i].orderCount = 0;
            this.quotes[i].valid = false;
        }
        this.initDefaults();
    }

    /**
     * Picks the decimals to show for an entry, checked in this order. orderCount 16 keeps the
     * entry's own type. In markets 16, 122 and 17, fields 53, 57 and 85 get 6, field 88 keeps its
     * type, and other fields get maxDecimals. Market 30 gives field 0 two decimals. orderCount 1
     * or 8 gets maxDecimals in market 101, or 2 when the lookup code has flag 4. Everything else
     * keeps type. For example, a field 57 entry in market 122 returns 6 whatever its type.
     */
    private byte resolveDecimals(PriceLevel quote) {
        if (16 == quote.orderCount) {
            return quote.type;
        }
        if (16 == this.marketType || 122 == this.marketType || 17 == this.marketType) {
            int n3 = quote.volume;
            if (n3 != 53 && n3 != 57 && n3 != 85) {
                if (n3 == 88) {
                    return quote.type;
                }
                return this.maxDecimals;
            }
            return 5 + 1;
        }
        if (this.marketType == 30 && quote.volume == 0) {
            return 2;
        }
        if (1 == quote.orderCount || 8 == quote.orderCount) {
            if (101 == this.marketType) {
                return this.maxDecimals;
            }
            if (true == AuthStatus.isFlag4Set(RdDataManager.getInstance().lookupCode(this.exchangeCode, this.symbol))) {
                return 2;
            }
        }
        return quote.type;
    }

    /**
     * Scales both doubles by 10^n and rounds each to a long, so differences below half a unit in
     * the nth decimal count as equal; it returns 1, -1 or 0. With n = 4, 1.23456 and 1.23459 both
     * become 12346 and compare equal.
     */
    private int compareScaled(double left, double right, int n) {
        int n2 = (int) Math.pow(10.0, n);
        double scale = n2;
        Double.isNaN(scale);
        long scaledLeft = Math.round(left * scale);
        Double.isNaN(scale);
        long scaledRight = Math.round(right * scale);
        return scaledLeft > scaledRight ? 1 : scaledLeft < scaledRight ? -1 : 0;
    }


    /**
     * True only when the notice combined from fields 43 and 96 has text and the market is 16, 17
     * or 122.
     */
    public boolean isNoTradeVisible() {
        return !buildTradeNotice().isEmpty() && (this.getMarketType() == 16 || this.getMarketType() == 17 || this.getMarketType() == 122);
    }


    public boolean isFutures() {
        return this.futures;
    }

    /** The field's display text, or fallback when it has none. */
    public String getDisplayOrDefault(int n, String fallback) {
        String text = this.getDisplayValue(n);
        return text == null ? fallback : text;
    }

    /**
     * Contract month of a futures or option symbol, from the month letter before the year digit
     * of its id (A-L for January to December; options' puts use M-X); "-" when there is none.
     */
    public String getContractMonth() {
        String id = this.symbol;
        // Symbols that are not futures, and ids shorter than two characters, have no month.
        if (!this.futures || id == null || id.length() < 2) return "-";
        char c = id.charAt(id.length() - 2);
        // The last character must be a digit and the one before it a letter from A to X; anything
        // else yields -.
        if (c < 'A' || c > 'X' || !Character.isDigit(id.charAt(id.length() - 1))) return "-";
        // Letters wrap every twelve. For an id ending in N4, 'N' - 'A' is 13, and 13 % 12 + 1 is
        // 2, giving 02; an id ending in K5 gives 11.
        return String.format("%02d", (c - 'A') % 12 + 1);
    }

    /**
     * Builds space-separated messages for one notice field. Each case reads either a bit mask held
     * in the field's value or whether the field is nonzero, and fields outside the switch give an
     * empty string. The final trim removes the space left after the last message.
     */
    private String buildNoTradeNotice(int n) {
        String result;
        result = "";
        switch (n) {
            case 43:
                // The mask is written as a 16-character binary string with bit 0 last, so bit i
                // sits at charAt(16 - i - 1); for a value of 5 the string ends in 101, meaning
                // bits 0 and 2 are set. The value must fit in 16 bits, because a longer string
                // shifts every offset.
                String binaryString = this.toPaddedBinary(16, (int) this.getValue(n));
                // Bit 6 adds both the Bit0 and the Bit5 message, so one set bit can produce two
                // entries.
                if (binaryString.charAt(16 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit0.iGetiBitIndex() - 1) == '1'
                        || binaryString.charAt(16 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit6.iGetiBitIndex() - 1) == '1') {
                    result += (EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit0.toString() + " ");
                }
                if (binaryString.charAt(16 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit1.iGetiBitIndex() - 1) == '1') {
                    result += (EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit1.toString() + " ");
                }
                if (binaryString.charAt(16 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit4.iGetiBitIndex() - 1) == '1') {
                    result += (EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit4.toString() + " ");
                }
                if (binaryString.charAt(16 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit5.iGetiBitIndex() - 1) == '1'
                        || binaryString.charAt(16 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit6.iGetiBitIndex() - 1) == '1') {
                    result += (EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit5.toString() + " ");
                }
                if (binaryString.charAt(16 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit8.iGetiBitIndex() - 1) == '1') {
                    result += (EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit8.toString() + " ");
                }
                if (binaryString.charAt(16 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit11.iGetiBitIndex() - 1) == '1') {
                    result += (EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit11.toString() + " ");
                }
                if (binaryString.charAt(16 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit12.iGetiBitIndex() - 1) == '1') {
                    result += (EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit12.toString() + " ");
                }
                break;
            case 44:
                // Fields 44, 45, 97 and 98 add their message when the stored price is nonzero,
                // whether or not the entry is valid.
                if (this.getQuote(n) != null && this.getQuote(n).price != 0.0) {
                    result += EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode849.toString() + " ";
                }
                break;
            case 45:
                if (this.getQuote(n) != null && this.getQuote(n).price != 0.0) {
                    result += EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode850.toString() + " ";
                }
                break;
            case 96:
                // Field 96 uses a 10-character string, so bit i is read at charAt(10 - i - 1).
                String binaryString1 = this.toPaddedBinary(10, (int) this.getValue(n));
                if (binaryString1.charAt(10 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode218_Bit4.iGetiBitIndex() - 1) == '1') {
                    result += (EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode218_Bit4.toString() + " ");
                }
                if (binaryString1.charAt(10 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode218_Bit5.iGetiBitIndex() - 1) == '1') {
                    result += (EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode218_Bit5.toString() + " ");
                }
                if (binaryString1.charAt(10 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode218_Bit6.iGetiBitIndex() - 1) == '1') {
                    result += (EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode218_Bit6.toString() + " ");
                }
                break;
            case 97:
                if (this.getQuote(n) != null && this.getQuote(n).price != 0.0) {
                    result += EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode219.toString() + " ";
                }
                break;
            case 98:
                if (this.getQuote(n) != null && this.getQuote(n).price != 0.0) {
                    result += EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode220.toString() + " ";
                }
                break;
            case 99:
                // Field 99 goes through getValue, which also returns the price without checking
                // validity.
                if (this.getValue(n) != 0.0) {
                    result += EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode685.toString() + " ";
                }
                break;
        }
        return result.trim();
    }

    /**
     * Joins the notices of fields 43 and 96, both built by buildNoTradeNotice through
     * getDisplayValue. The trim drops the separator when either notice is empty.
     * getDisplayValue(100) returns this text.
     */
    private String buildTradeNotice() {
        String noTradeNotice = this.getDisplayValue(43) + " ";
        noTradeNotice += (this.getDisplayValue(96).length() != 0 ? this.getDisplayValue(96) + " " : "");
        return noTradeNotice.trim();
    }

    /**
     * Checks the exchange code alone. comparePriceTo uses it to skip the tie codes that compare
     * against fields 4 and 5.
     */
    public static boolean isWarrantMarket(byte exchangeCode) {
        return MarketUtil.isHkWarrant(exchangeCode);
    }

    /**
     * Second stage of an update. It first stores every level under its field index and records
     * that index in the packet, then runs the derived calculations. Because of this order, each
     * calculation sees every field from the same packet, whatever their order in the list. Only
     * the first n list entries are used, and an n larger than the list makes ArrayList.get throw.
     */
    private void applyQuotes(IndexListPacket indexListPacket, ArrayList<PriceLevel> priceLevels, int n, boolean b) {
        int i = 0;
        while (i < n) {
            PriceLevel priceLevel = priceLevels.get(i);
            // For orderCount 8 in market 1, the type is recomputed from the level's extra value
            // unless maxDecimals is 99. This happens before storing, so the stored copy carries
            // the new type.
            if (8 == priceLevel.orderCount && 1 == this.marketType && 99 != this.maxDecimals) {
                priceLevel.type = PacketDecoder.resolveCategory(this.exchangeCode, this.symbol, (byte) priceLevel.extra, this.maxDecimals);
            }
            // setQuote stores a clone, so the derived steps below read and change the stored copy,
            // not the list element.
            this.setQuote(priceLevel.volume, priceLevel);
            indexListPacket.addIndex(priceLevel.volume);
            ++i;
        }
        int j = 0;
        // handled is not reset per level, so once a market-specific handler returns true, derived
        // fields are skipped for every later level in the same packet.
        boolean handled = false;
        while (j < n) {
            PriceLevel priceLevel = priceLevels.get(j);
            // Futures in market 16 go through applyIndexFields and market 22 goes through
            // applyOptionFields. Fields that these methods handle skip applyDerivedFields, so in
            // market 22 a field 0 update leaves the high, the low and fields 40 and 49 alone.
            if (this.marketType == 16) {
                if (this.futures) {
                    handled = this.applyIndexFields(indexListPacket, priceLevel);
                }
            } else if (this.marketType == 22) {
                handled = this.applyOptionFields(indexListPacket, priceLevel);
            }
            if (!handled) {
                this.applyDerivedFields(indexListPacket, priceLevel, b);
            }
            ++j;
        }
    }

    /**
     * Derives spread and ratio fields for market 16 futures from the stored table. Each listed
     * field returns true even when an input is missing, and any other field returns false so that
     * applyDerivedFields runs. Results are written by changing getQuote's live entry and then
     * storing a clone of it with setQuote.
     */
    private boolean applyIndexFields(IndexListPacket indexListPacket, PriceLevel priceLevel) {
        switch (priceLevel.volume) {
            case 1: {
                // Sets field 173 to field 1 divided by field 170 when 170 is valid and positive;
                // 4500 over 1500 gives 3. Field 173 keeps the valid flag that initDefaults set.
                PriceLevel priceLevel2 = this.getQuote(170);
                if (priceLevel2.valid && priceLevel2.price > 0.0) {
                    PriceLevel priceLevel3 = this.getQuote(173);
                    priceLevel3.price = priceLevel.price / priceLevel2.price;
                    this.setQuote(173, priceLevel3);
                }
                return true;
            }
            // Sets field 116 to field 83 minus field 3, and field 117 to that difference as a
            // percent of field 3. With 83 = 105 and 3 = 100 they become 5 and 5.0. A difference
            // within ±1e-6 counts as none and marks both fields invalid.
            case 83: {
                PriceLevel priceLevel2 = this.getQuote(3);
                final PriceLevel priceLevel3 = this.getQuote(83);
                if (priceLevel2.valid) {
                    PriceLevel priceLevel4 = this.getQuote(116);
                    final PriceLevel priceLevel5 = this.getQuote(117);
                    priceLevel4.price = priceLevel3.price - priceLevel2.price;
                    priceLevel4.display = PriceFormatter.toDisplay(priceLevel4.price, (short) priceLevel.extra);
                    if (priceLevel4.price > -1.0E-6 && priceLevel4.price < 1.0E-6) {
                        priceLevel4.valid = false;
                        priceLevel5.valid = false;
                    } else {
                        // The difference keeps the larger decimal count of its two inputs.
                        priceLevel4.type = ((priceLevel3.type > priceLevel2.type) ? priceLevel3.type : priceLevel2.type);
                        priceLevel4.valid = true;
                        priceLevel5.price = (priceLevel3.price - priceLevel2.price) / priceLevel2.price * 100.0;
                        priceLevel5.valid = true;
                        priceLevel5.type = 2;
                    }
                    indexListPacket.addIndex(116);
                    indexListPacket.addIndex(117);
                }
                return true;
            }
            // Sets field 172 to field 167 divided by field 169 when 169 is valid and positive.
            case 167: {
                final PriceLevel priceLevel2 = this.getQuote(169);
                if (priceLevel2.valid && priceLevel2.price > 0.0) {
                    PriceLevel priceLevel3 = this.getQuote(172);
                    priceLevel3.price = priceLevel.price / priceLevel2.price;
                    this.setQuote(172, priceLevel3);
                }
                return true;
            }
            // Sets field 175 to field 168 minus the new field 169.
            case 169: {
                PriceLevel priceLevel2 = this.getQuote(168);
                if (priceLevel2.valid) {
                    PriceLevel priceLevel3 = this.getQuote(175);
                    priceLevel3.price = priceLevel2.price - priceLevel.price;
                    this.setQuote(175, priceLevel3);
                }
                return true;
            }
            // A field 166 update refreshes three results: 171 = 166 / 168, 174 = 166 - 167, and
            // 176 = 171 - 172. The last one is read after 171 has been rewritten, so it uses the
            // new ratio.
            case 166: {
                PriceLevel priceLevel2 = this.getQuote(168);
                if (priceLevel2.valid && priceLevel2.price > 0.0) {
                    PriceLevel priceLevel3 = this.getQuote(171);
                    priceLevel3.price = priceLevel.price / priceLevel2.price;
                    this.setQuote(171, priceLevel3);
                }
                PriceLevel priceLevel4 = this.getQuote(167);
                if (priceLevel4.valid) {
                    PriceLevel priceLevel5 = this.getQuote(174);
                    priceLevel5.price = priceLevel.price - priceLevel4.price;
                    this.setQuote(174, priceLevel5);
                }
                PriceLevel priceLevel6 = this.getQuote(172);
                final PriceLevel priceLevel7 = this.getQuote(171);
                if (priceLevel6.valid && priceLevel7.valid) {
                    PriceLevel priceLevel8 = this.getQuote(176);
                    priceLevel8.price = priceLevel7.price - priceLevel6.price;
                    this.setQuote(176, priceLevel8);
                }
                return true;
            }
            default: {
                return false;
            }
        }
    }



    /**
     * Handles fields 0 and 83 for market 22, computing the change fields 6/7 and 116/117 against
     * field 3. Both cases return true even when field 3 is invalid, so applyDerivedFields never
     * runs for them; other fields return false.
     */
    private boolean applyOptionFields(IndexListPacket indexListPacket, PriceLevel priceLevel) {
        PriceLevel priceLevel2 = this.getQuote(3);
        switch (priceLevel.volume) {
            case 0: {
                if (priceLevel2.valid) {
                    PriceLevel priceLevel3 = this.getQuote(6);
                    PriceLevel priceLevel4 = this.getQuote(7);
                    priceLevel3.price = priceLevel.price - priceLevel2.price;
                    // With a custom format code in extra, PriceFormatter produces the display and
                    // the code is copied to field 6. Otherwise the display value is the raw
                    // String.valueOf text, so 0.5 becomes "0.5".
                    if (PriceFormatter.hasCustomFormat((short) priceLevel.extra)) {
                        priceLevel3.display = PriceFormatter.toDisplay(priceLevel3.price, (short) priceLevel.extra);
                        priceLevel3.extra = priceLevel.extra;
                    } else {
                        priceLevel3.display = new PriceDisplay();
                        priceLevel3.display.value = String.valueOf(priceLevel3.price);
                    }
                    if (priceLevel3.price > -1.0E-6 && priceLevel3.price < 1.0E-6) {
                        priceLevel3.valid = false;
                        priceLevel4.valid = false;
                    } else {
                        // The decimal count comes from PacketDecoder using field 6's extra, which
                        // is refreshed above only when a custom format applies.
                        priceLevel3.type = PacketDecoder.resolveCategory(this.exchangeCode, this.symbol, (byte) priceLevel3.extra, this.maxDecimals);
                        priceLevel3.valid = true;
                        // A field 3 price within ±1e-6 of zero leaves field 7 invalid instead of
                        // dividing by it.
                        if (priceLevel2.price > -1.0E-6 && priceLevel2.price < 1.0E-6) {
                            priceLevel4.valid = false;
                        } else {
                            // With 0 = 52.5 and 3 = 50, field 6 becomes 2.5 and field 7 becomes
                            // 5.0.
                            priceLevel4.price = (priceLevel.price - priceLevel2.price) / priceLevel2.price * 100.0;
                            priceLevel4.valid = true;
                        }
                    }
                    indexListPacket.addIndex(6);
                    indexListPacket.addIndex(7);
                }
                return true;
            }
            case 83: {
                PriceLevel priceLevel3 = this.getQuote(83);
                if (priceLevel2.valid) {
                    PriceLevel priceLevel4 = this.getQuote(116);
                    PriceLevel priceLevel5 = this.getQuote(117);
                    priceLevel4.price = priceLevel3.price - priceLevel2.price;
                    priceLevel4.display = PriceFormatter.toDisplay(priceLevel4.price, (short) priceLevel.extra);
                    if (priceLevel4.price > -1.0E-6 && priceLevel4.price < 1.0E-6) {
                        priceLevel4.valid = false;
                        priceLevel5.valid = false;
                    } else {
                        priceLevel4.type = ((priceLevel3.type > priceLevel2.type) ? priceLevel3.type : priceLevel2.type);
                        priceLevel4.valid = true;
                        if (priceLevel2.price > -1.0E-6 && priceLevel2.price < 1.0E-6) {
                            priceLevel5.valid = false;
                        } else {
                            priceLevel5.price = (priceLevel3.price - priceLevel2.price) / priceLevel2.price * 100.0;
                            priceLevel5.valid = true;
                            priceLevel5.type = 2;
                        }
                    }
                    indexListPacket.addIndex(116);
                    indexListPacket.addIndex(117);
                }
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Computes the general derived fields for any field that the market-specific step did not
     * handle. Fields without a case fall to the default and change nothing.
     */
    private boolean applyDerivedFields(IndexListPacket indexListPacket, PriceLevel priceLevel, boolean b) {
        switch (priceLevel.volume) {
            case 10: {
                PriceLevel priceLevel2 = this.getQuote(11);
                PriceLevel priceLevel3 = this.getQuote(8);
                PriceLevel priceLevel4 = this.getQuote(3);
                // Field 8, (high 10 - low 11) / field 3 * 100, is recomputed here only when fields
                // 8, 11 and 3 are all valid and nonzero. With 10 = 12, 11 = 10 and 3 = 11 it
                // becomes about 18.18.
                if (!priceLevel2.valid || priceLevel2.price == 0.0 || !priceLevel4.valid || priceLevel4.price == 0.0 || !priceLevel3.valid || priceLevel3.price == 0.0) {
                    return false;
                }
                priceLevel3.valid = true;
                priceLevel3.price = (priceLevel.price - priceLevel2.price) / priceLevel4.price * 100.0;
                return false;
            }
            case 11: {
                PriceLevel priceLevel2 = this.getQuote(10);
                PriceLevel priceLevel3 = this.getQuote(8);
                PriceLevel priceLevel4 = this.getQuote(3);
                // A new low needs only a valid, nonzero field 3 and a nonzero price; field 10 is
                // used as stored, without a validity check.
                if (!priceLevel4.valid || priceLevel4.price == 0.0 || priceLevel.price == 0.0) {
                    return false;
                }
                priceLevel3.valid = true;
                priceLevel3.price = (priceLevel2.price - priceLevel.price) / priceLevel4.price * 100.0;
                return false;
            }
            // For a new field 0 value, this sets 9 once, raises 10 and lowers 11 as new extremes
            // arrive, and refreshes 6, 7, 8, 40, 49, 104 and 105. The three extreme updates are
            // all skipped while field 32's price is exactly 90000.0.
            case 0: {
                PriceLevel priceLevel2 = this.getQuote(10);
                PriceLevel priceLevel3 = this.getQuote(11);
                PriceLevel priceLevel4 = this.getQuote(9);
                PriceLevel priceLevel5 = this.getQuote(32);
                boolean highLowChanged = false;
                if (!priceLevel4.valid && priceLevel5.price != 90000.0) {
                    // Field 9 keeps the first value seen, because it is written only while it is
                    // still invalid.
                    this.setQuote(9, priceLevel);
                    indexListPacket.addIndex(9);
                }
                if ((!priceLevel2.valid || priceLevel.price > priceLevel2.price) && priceLevel5.price != 90000.0) {
                    this.setQuote(10, priceLevel);
                    indexListPacket.addIndex(10);
                    highLowChanged = true;
                }
                if ((!priceLevel3.valid || priceLevel.price < priceLevel3.price) && priceLevel5.price != 90000.0) {
                    this.setQuote(11, priceLevel);
                    indexListPacket.addIndex(11);
                    highLowChanged = true;
                }
                // Field 8 is recomputed only when 10 or 11 moved, and both are read again after
                // the stores above.
                PriceLevel priceLevel6 = this.getQuote(3);
                if (highLowChanged) {
                    priceLevel2 = this.getQuote(10);
                    priceLevel3 = this.getQuote(11);
                    priceLevel4 = this.getQuote(8);
                    if (priceLevel6.valid && priceLevel6.price != 0.0) {
                        priceLevel4.valid = true;
                        priceLevel4.price = (priceLevel2.price - priceLevel3.price) / priceLevel6.price * 100.0;
                        indexListPacket.addIndex(8);
                    }
                }
                // Fields 6 and 7 follow the same difference and percent rule as in the option
                // case, but the difference takes the larger decimal count of field 0 and field 3.
                if (priceLevel6.valid) {
                    PriceLevel priceLevel6a = this.getQuote(6);
                    PriceLevel priceLevel6b = this.getQuote(7);
                    priceLevel6a.price = priceLevel.price - priceLevel6.price;
                    if (PriceFormatter.hasCustomFormat((short) priceLevel.extra)) {
                        priceLevel6a.display = PriceFormatter.toDisplay(priceLevel6a.price, (short) priceLevel.extra);
                        priceLevel6a.extra = priceLevel.extra;
                    } else {
                        priceLevel6a.display = new PriceDisplay();
                        priceLevel6a.display.value = String.valueOf(priceLevel6a.price);
                    }
                    if (priceLevel6a.price > -1.0E-6 && priceLevel6a.price < 1.0E-6) {
                        priceLevel6a.valid = false;
                        priceLevel6b.valid = false;
                    } else {
                        priceLevel6a.type = ((priceLevel.type > priceLevel6.type) ? priceLevel.type : priceLevel6.type);
                        priceLevel6a.valid = true;
                        if (priceLevel6.price > -1.0E-6 && priceLevel6.price < 1.0E-6) {
                            priceLevel6b.valid = false;
                        } else {
                            if (priceLevel6.price != 0.0 && priceLevel6.valid) {
                                priceLevel6b.price = (priceLevel.price - priceLevel6.price) / priceLevel6.price * 100.0;
                                priceLevel6b.valid = true;
                            }
                        }
                    }
                    indexListPacket.addIndex(6);
                    indexListPacket.addIndex(7);
                }
                // Field 49 counts consecutive updates in which field 40 did not change. An equal
                // result adds 1 to it; otherwise it restarts at 1. With b false (updatePartial),
                // field 40 is never recomputed here, so 49 grows on every field 0 update.
                final PriceLevel priceLevel6a = this.getQuote(40);
                PriceLevel priceLevel6b = this.getQuote(49);
                double price = priceLevel6a.price;
                if (b) {
                    this.getQuote(32);
                    // compareToRange returns -1 for isSpecialType exchanges; otherwise it returns
                    // 0, 1 or 2 from compareWithBounds.
                    priceLevel6a.price = this.compareToRange(this.getQuote(32), this.getQuote(12), this.getQuote(14), priceLevel);
                }
                priceLevel6b.price = ((price == priceLevel6a.price) ? (priceLevel6b.price + 1.0) : 1.0);
                // When field 106 is valid, 105 becomes field 0 minus 106, and 104 becomes that
                // difference as a percent of the new field 0 price. With 0 = 50 and 106 = 40 they
                // become 10 and 20.0.
                final PriceLevel priceLevel7 = this.getQuote(106);
                if (true == priceLevel7.valid) {
                    PriceLevel priceLevel8 = this.getQuote(105);
                    PriceLevel priceLevel9 = this.getQuote(104);
                    priceLevel8.price = priceLevel.price - priceLevel7.price;
                    priceLevel8.type = ((priceLevel.type > priceLevel7.type) ? priceLevel.type : priceLevel7.type);
                    priceLevel8.valid = true;
                    priceLevel9.price = priceLevel8.price / priceLevel.price * 100.0;
                    priceLevel9.valid = true;
                    priceLevel9.type = 2;
                    indexListPacket.addIndex(105);
                    indexListPacket.addIndex(104);
                    break;
                }
                return true;
            }
            // Forces field 7 to two decimals whenever it arrives directly in a packet.
            case 7: {
                PriceLevel priceLevel3 = this.getQuote(7);
                priceLevel3.type = 2;
                return false;
            }
            // Sets field 56 to field 53 divided by field 54, with two decimals, when 54 is valid
            // and nonzero; 3 over 4 gives 0.75. Index 56 is recorded either way.
            case 53: {
                PriceLevel priceLevel2 = this.getQuote(54);
                if (priceLevel2.valid && priceLevel2.price != 0.0) {
                    PriceLevel priceLevel3 = this.getQuote(56);
                    priceLevel3.price = priceLevel.price / priceLevel2.price;
                    priceLevel3.valid = true;
                    priceLevel3.type = 2;
                }
                indexListPacket.addIndex(56);
                return false;
            }
            case 77:
            case 78: {
                this.getQuote((priceLevel.volume == 77) ? 77 : 78);
                return false;
            }
            // Mirrors the field 0 step: a new 106 recomputes 105 and 104 from the stored field 0.
            case 106: {
                final PriceLevel priceLevel2 = this.getQuote(0);
                if (true == priceLevel2.valid && priceLevel2.price != 0.0) {
                    PriceLevel priceLevel3 = this.getQuote(105);
                    PriceLevel priceLevel4 = this.getQuote(104);
                    priceLevel3.price = priceLevel2.price - priceLevel.price;
                    priceLevel3.type = ((priceLevel2.type > priceLevel.type) ? priceLevel2.type : priceLevel.type);
                    priceLevel3.valid = true;
                    priceLevel4.price = priceLevel3.price / priceLevel2.price * 100.0;
                    priceLevel4.valid = true;
                    priceLevel4.type = 2;
                    indexListPacket.addIndex(105);
                    indexListPacket.addIndex(104);
                    return true;
                }
                // without a last price this falls through to the field 83 update
            }
            // Follows the same 116/117 rule as applyIndexFields, with an extra guard that leaves
            // 117 invalid when field 3 is near zero.
            case 83: {
                PriceLevel priceLevel2 = this.getQuote(3);
                PriceLevel priceLevel3 = this.getQuote(83);
                if (priceLevel2.valid) {
                    PriceLevel priceLevel4 = this.getQuote(116);
                    PriceLevel priceLevel5 = this.getQuote(117);
                    priceLevel4.price = priceLevel3.price - priceLevel2.price;
                    priceLevel4.display = PriceFormatter.toDisplay(priceLevel4.price, (short) priceLevel.extra);
                    if (priceLevel4.price > -1.0E-6 && priceLevel4.price < 1.0E-6) {
                        priceLevel4.valid = false;
                        priceLevel5.valid = false;
                    } else {
                        priceLevel4.type = ((priceLevel3.type > priceLevel2.type) ? priceLevel3.type : priceLevel2.type);
                        priceLevel4.valid = true;
                        if (priceLevel2.price > -1.0E-6 && priceLevel2.price < 1.0E-6) {
                            priceLevel5.valid = false;
                        } else {
                            if (priceLevel2.valid && priceLevel2.price != 0.0) {
                                priceLevel5.price = (priceLevel3.price - priceLevel2.price) / priceLevel2.price * 100.0;
                                priceLevel5.valid = true;
                                priceLevel5.type = 2;
                            }
                        }
                    }
                    indexListPacket.addIndex(116);
                    indexListPacket.addIndex(117);
                }
                return true;
            }
            // For isSpecialType exchanges, field 40 always holds -1, replacing the value stored
            // just before; other exchanges keep the incoming price.
            case 40: {
                final PriceLevel priceLevel2 = this.getQuote(40);
                priceLevel2.price = (MarketUtil.isSpecialType(this.exchangeCode) ? -1.0 : priceLevel.price);
                indexListPacket.addIndex(40);
                return true;
            }
            default:
                return false;

        }
        return true;
    }

    /**
     * First stage of an update, run before anything is stored. It adjusts the incoming levels in
     * place according to the packet's market, which comes from reverseAlias of the packet's flags
     * and can differ from this symbol's marketType. It then lets applyTradeFields compare each
     * level with the previous stored value. Running applyQuotes first would make those comparisons
     * see the new values.
     */
    private void applyMarketFlags(IndexListPacket indexListPacket, ArrayList<PriceLevel> priceLevels, int n) {
        byte reverseAlias = RdDataManager.getInstance().reverseAlias(indexListPacket.flags);
        boolean handled = false;
        for (int i = 0; i < n; ++i) {
            // handled is only updated by the 106 and 109 branches and persists across iterations, so
            // after one ratio field is handled, later levels also skip trade fields.
            if (reverseAlias == 16) {
                // Markets 16 and 122 cap the level's decimal count at maxDecimals.
                this.clampDecimals(priceLevels.get(i));
            } else if (reverseAlias == 106) {
                handled = this.normalizeRatio(indexListPacket, priceLevels.get(i));
            } else if (reverseAlias == 109) {
                handled = this.normalizeRatioFields(indexListPacket, priceLevels.get(i));
            } else if (reverseAlias == 122) {
                this.clampDecimals(priceLevels.get(i));
            }
            if (!handled) {
                this.applyTradeFields(indexListPacket, priceLevels.get(i), reverseAlias);
            }
        }
    }

    /**
     * For market 106, and only on valid levels: fields 52-55 are rescaled from fractions to
     * percents with two decimals (0.0123 becomes 1.23), field 56 gets two decimals and fields
     * 57-62 get four. Returning true for these fields keeps them out of applyTradeFields; other
     * fields return false.
     */
    private boolean normalizeRatio(IndexListPacket indexListPacket, PriceLevel priceLevel) {
        switch (priceLevel.volume) {
            case 52:
            case 53:
            case 54:
            case 55: {
                if (priceLevel.valid) {
                    priceLevel.type = 2;
                    priceLevel.price *= 100.0;
                }
                return true;
            }

            case 56: {
                if (priceLevel.valid) {
                    priceLevel.type = 2;
                }
                return true;
            }
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62: {
                if (priceLevel.valid) {
                    priceLevel.type = 4;
                }
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Applies to market 109 the same field rules as normalizeRatio does to market 106.
     */
    private boolean normalizeRatioFields(IndexListPacket indexListPacket, PriceLevel priceLevel) {
        switch (priceLevel.volume) {
            case 52:
            case 53:
            case 54:
            case 55: {
                if (priceLevel.valid) {
                    priceLevel.type = 2;
                    priceLevel.price *= 100.0;
                }
                return true;
            }

            case 56: {
                if (priceLevel.valid) {
                    priceLevel.type = 2;
                }
                return true;
            }
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62: {
                if (priceLevel.valid) {
                    priceLevel.type = 4;
                }
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Compares an incoming level with the value still stored from earlier packets and derives
     * increments from it. Every case writes the packet's count only while it is 0, so later fields
     * in the same packet see the value chosen first. b is the packet's market code.
     */
    private boolean applyTradeFields(IndexListPacket indexListPacket, PriceLevel priceLevel, byte b) {
        switch (priceLevel.volume) {
            case 0: {
                // A first or changed field 0 sets count to 1 and then invalidates the increment
                // field (148 for market 17, 2 otherwise) and field 34.
                if (indexListPacket.count == 0) {
                    PriceLevel priceLevel2 = this.getQuote(priceLevel.volume);
                    if (!priceLevel2.valid || priceLevel.price != priceLevel2.price) {
                        indexListPacket.count = 1;
                    }
                    if (indexListPacket.count == 1) {
                        if (b == 17) {
                            priceLevel2 = this.getQuote(148);
                        } else {
                            priceLevel2 = this.getQuote(2);
                        }
                        priceLevel2.valid = false;
                        priceLevel2 = this.getQuote(34);
                        priceLevel2.valid = false;
                    }
                }
                // This runs before applyQuotes stores the new value, so field 48 receives a copy
                // of the previous field 0.
                this.setQuote(48, this.getQuote(0));
                break;
            }
            case 1: {
                // Field 2 becomes the new field 1 minus the stored field 1, whose price is first
                // zeroed in place when it is invalid. For example, 5000 then 5300 gives 300. A
                // value that does not grow leaves field 2 unchanged.
                PriceLevel priceLevel2 = this.getQuote(2);
                PriceLevel priceLevel3 = this.getQuote(1);
                if (!priceLevel3.valid) {
                    priceLevel3.price = 0.0;
                }
                if (priceLevel.price > priceLevel3.price) {
                    priceLevel2.price = priceLevel.price - priceLevel3.price;
                    priceLevel2.valid = true;
                    indexListPacket.addIndex(2);
                    if (indexListPacket.count == 0) {
                        // The first increment in a packet sets count to 1, or to 2 for futures.
                        indexListPacket.count = ((!this.futures) ? 1 : 2);
                    }
                    break;
                }
                break;
            }
            // Field 34 becomes the growth of field 33, but only when the stored 33 is valid. It
            // copies the incoming decimal count.
            case 33: {
                PriceLevel priceLevel2 = this.getQuote(34);
                PriceLevel priceLevel3 = this.getQuote(33);
                if (priceLevel3.valid && priceLevel.price > priceLevel3.price) {
                    priceLevel2.price = priceLevel.price - priceLevel3.price;
                    priceLevel2.valid = true;
                    priceLevel2.type = priceLevel.type;
                    indexListPacket.addIndex(34);
                    if (indexListPacket.count == 0 && this.futures) {
                        indexListPacket.count = 2;
                        break;
                    }
                    break;
                }
                break;
            }
            // A first or changed field 83 sets count to 1 and invalidates field 84.
            case 83: {
                if (indexListPacket.count == 0) {
                    PriceLevel priceLevel2 = this.getQuote(priceLevel.volume);
                    if (!priceLevel2.valid || priceLevel.price != priceLevel2.price) {
                        indexListPacket.count = 1;
                    }
                    if (indexListPacket.count == 1) {
                        this.getQuote(84).valid = false;
                    }
                    break;
                }
                break;
            }
            // Only futures and market 101 use field 32, and only while count is 0 and the stored
            // 32 is valid: a different price sets count to 1 and the same price sets it to 2.
            case 32: {
                if (!this.futures && 101 != this.marketType) {
                    return false;
                }
                if (indexListPacket.count != 0) {
                    return false;
                }
                PriceLevel priceLevel2 = this.getQuote(32);
                if (priceLevel2.valid) {
                    if (priceLevel.price != priceLevel2.price) {
                        indexListPacket.count = 1;
                    } else {
                        indexListPacket.count = 2;
                    }
                    break;
                }
                return false;
            }
            // Field 148 becomes the growth of field 147, just as field 2 is for field 1.
            case 147: {
                PriceLevel priceLevel2 = this.getQuote(148);
                PriceLevel priceLevel3 = this.getQuote(147);
                if (!priceLevel3.valid) {
                    priceLevel3.price = 0.0;
                }
                if (priceLevel.price > priceLevel3.price) {
                    priceLevel2.price = priceLevel.price - priceLevel3.price;
                    priceLevel2.valid = true;
                    indexListPacket.addIndex(148);
                    if (indexListPacket.count == 0) {
                        indexListPacket.count = ((!this.futures) ? 1 : 2);
                    }
                }
                // For packet markets 21, 31, 22 and 24, field 147 is also copied into field 1 and
                // field 148 into field 2, even when this level did not update 148.
                if (b == 21 || b == 31 || b == 22 || b == 24) {
                    PriceLevel priceLevel4 = this.getQuote(1);
                    priceLevel4.price = priceLevel.price;
                    priceLevel4.valid = true;
                    indexListPacket.addIndex(1);
                    PriceLevel priceLevel5 = this.getQuote(2);
                    priceLevel5.price = priceLevel2.price;
                    priceLevel5.valid = true;
                    indexListPacket.addIndex(2);
                    break;
                }
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies only to valid levels; with maxDecimals 2, a type of 4 becomes 2.
     */
    private void clampDecimals(PriceLevel priceLevel) {
        if (priceLevel.valid && priceLevel.type > this.maxDecimals) {
            priceLevel.type = this.maxDecimals;
        }
    }

    public byte getMarketType() {
        return this.marketType;
    }

    /**
     * Field 36 returns its price narrowed to a byte, and other fields return extra narrowed to a
     * byte. A null from getQuote (out of range, or field 4 or 5 on isHkWarrant exchanges) gives 0.
     */
    public byte getFieldCode(int n) {
        PriceLevel priceLevel = this.getQuote(n);
        return (priceLevel != null) ? ((36 == n) ? ((byte) priceLevel.price) : ((byte) priceLevel.extra)) : ((byte) 0);
    }

    /**
     * Formats one field as plain number text. Out-of-range or invalid fields give -, and an exact
     * zero gives 0. Otherwise the price is rounded half-up to the decimals from resolveDecimals,
     * which are also saved back into the entry's type.
     */
    public String formatValue(int n) {
        if (n < 0 || n >= this.size) {
            return "-";
        }
        PriceLevel priceLevel;
        synchronized (this) {
            priceLevel = this.quotes[n];
        }
        if (!priceLevel.valid) {
            return "-";
        }
        if (priceLevel.price == 0.0) {
            return "0";
        }
        BigDecimal bigDecimal;
        // BigDecimal.valueOf throws for NaN or infinite prices, and those prices then show as -.
        try {
            bigDecimal = BigDecimal.valueOf(priceLevel.price);
        } catch (Exception ex2) {
            return "-";
        }
        priceLevel.type = this.resolveDecimals(priceLevel);
        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 12.345 rounded to two decimals becomes
        // 12.35.
        double doubleValue = bigDecimal.setScale(priceLevel.type, 4).doubleValue();
        NumberFormat instance = new DecimalFormat("#.#");
        // A type of 99 means no fixed count: up to five decimals with trailing zeros dropped, so
        // 1.5 shows as 1.5 and 1.234567 shows as 1.23457.
        if (99 != priceLevel.type) {
            instance.setMaximumFractionDigits(priceLevel.type);
            instance.setMinimumFractionDigits(priceLevel.type);
        } else {
            instance.setMaximumFractionDigits(5);
            instance.setMinimumFractionDigits(0);
        }
        String format = instance.format(doubleValue);
        // In the listed markets, fields 12 and 14 holding exactly ±9.99999999E08 show a fixed text
        // label instead of the number.
        if ((1 == this.marketType || 109 == this.marketType || 106 == this.marketType || 16 == this.marketType || 122 == this.marketType || 105 == this.marketType) && (12 == n || 14 == n) && (priceLevel.price == 9.99999999E08 || priceLevel.price == -9.99999999E08)) {
            format = "市價";
        }
        return format;
    }

    /**
     * Divides field 33 by n and appends s. A whole-number field with n below 10 is rounded half-up
     * to no decimals, while anything else is cut (ROUND_DOWN) to two: 1500 / 4 gives 375 and
     * 1500.5 / 4 gives 375.12. n must not be 0, because the quotient is then infinite or NaN and
     * BigDecimal.valueOf throws.
     */
    public String formatAverage(int n, String s) {
        PriceLevel priceLevel;
        synchronized (this) {
            priceLevel = this.quotes[33];
        }
        if (!priceLevel.valid) {
            return "-";
        }
        int n2 = (priceLevel.price == Math.round(priceLevel.price)) ? 0 : 1;
        double n4 = priceLevel.price;
        double val = n;
        Double.isNaN(val);
        BigDecimal bigDecimal = BigDecimal.valueOf(n4 / val);
        String s2;
        if (n < 10 && 0 == n2) {
            s2 = bigDecimal.setScale(0, 4).toString() + s;
        } else {
            s2 = bigDecimal.setScale(2, 1).toString() + s;
        }
        return s2;
    }


    /**
     * Main text formatter for a field. After the range, isHkWarrant and validity checks, the price
     * is rounded as in formatValue, and the first matching form is used: change fields 6, 7, 116
     * and 117, then field 97 as three slash-separated parts, then orderCount bit 4 as a time, then
     * orderCount bit 1 as a percent, then field 87 divided by 1000, and finally the plain number.
     * Unlike formatValue, a zero price goes through the normal formatting.
     */
    @SuppressLint({"DefaultLocale"})
    public String formatField(int n) {
        if (n < 0 || n >= this.size) {
            return "-";
        }
        String value;
        // Field 118 skips the validity check and the formatting and returns getDisplayValue's
        // integer text.
        if (118 == n) {
            return this.getDisplayValue(n);
        }
        if ((4 == n || 5 == n) && true == MarketUtil.isHkWarrant(this.exchangeCode)) {
            return "-";
        }

        PriceLevel priceLevel;
        synchronized (this) {
            priceLevel = this.quotes[n];
        }
        if (!priceLevel.valid) {
            return "-";
        }
        BigDecimal bigDecimal;
        try {
            bigDecimal = BigDecimal.valueOf(priceLevel.price);
        } catch (Exception ex) {
            return "-";
        }
        priceLevel.type = this.resolveDecimals(priceLevel);
        double doubleValue = bigDecimal.setScale(priceLevel.type, 4).doubleValue();
        NumberFormat instance = new DecimalFormat("#.#");
        if (99 != priceLevel.type) {
            instance.setMaximumFractionDigits(priceLevel.type);
            instance.setMinimumFractionDigits(priceLevel.type);
        }
        else {
            instance.setMaximumFractionDigits(5);
            instance.setMinimumFractionDigits(0);
        }
        // Change fields show an arrow for the sign followed by the absolute value, with % added
        // for fields 7 and 117. For example, -1.234 at two decimals gives ▼1.23%, and zero gets a
        // leading space instead of an arrow.
        if (n == 7 || n == 6 || n == 116 || n == 117) {
            String format = instance.format(Math.abs(doubleValue));
            StringBuilder sb = new StringBuilder();
            String arrow = " ";
            if (doubleValue > 0.0) {
                sb = new StringBuilder();
                arrow = "▲";
            } else if (doubleValue < 0.0) {
                sb = new StringBuilder();
                arrow = "▼";
            }
            String value2 = sb.append(arrow).append(format).toString();
            if ((7 == n || 117 == n)){
                return value2 + "%";
            }
            else{
                return value2;
            }
        } else if (n == 97) {
            // Splits the value into value / 10000, the next two digits and the last two, so
            // 1230517 gives 123/05/17.
            return String.format("%s/%02d/%02d", Integer.valueOf((int) (doubleValue / 10000.0d)), Integer.valueOf((int) ((doubleValue % 10000.0d) / 100.0d)), Integer.valueOf((int) (doubleValue % 100.0d)));
        } else if ((4 & priceLevel.orderCount) != 0) {
            // Bit 4 of orderCount splits the integer price into three two-digit groups, so 93015
            // gives 09:30:15.
            return String.format("%02d:%02d:%02d", Integer.valueOf(((int) priceLevel.price) / 10000), Integer.valueOf((((int) priceLevel.price) / 100) % 100), Integer.valueOf(((int) priceLevel.price) % 100));
        } else if ((1 & priceLevel.orderCount) != 0) {
            // Bit 1 of orderCount adds % after the number; initDefaults sets this bit on fields 8
            // and 56.
            return instance.format(doubleValue) + "%";
        } else if (n == 87) {
            // Field 87 parses the formatted text back and divides it by 1000 with three decimals,
            // half-up, so 12345 gives 12.345.
            double dNgevity = NumberParser.parseDouble(instance.format(doubleValue));
            String dStr = new BigDecimal(Double.toString(dNgevity)).divide(new BigDecimal("1000"), 3, 4).toString();
            return dStr;
        } else {
            value = instance.format(doubleValue);
            if ((1 == this.marketType || 109 == this.marketType || 106 == this.marketType || 16 == this.marketType || 122 == this.marketType || 105 == this.marketType) && (12 == n || 14 == n) && (priceLevel.price == 9.99999999E08 || priceLevel.price == -9.99999999E08)) {
                value = "市價";
            }
            return value;
        }
    }

    /**
     * Shows field 1 in whole units, switching to thousands with a K suffix from 1,000,000 upward;
     * 2,345,678 gives 2346K.
     */
    @SuppressLint({"DefaultLocale"})
    public String formatVolume() {
        PriceLevel priceLevel;
        synchronized (this) {
            priceLevel = this.quotes[1];
        }
        if (!priceLevel.valid) {
            return "-";
        }
        if (priceLevel.price >= 1000000.0) {
            return String.format("%.0fK", Double.valueOf(priceLevel.price / 1000.0d));
        }
        return String.format("%.0f", Double.valueOf(priceLevel.price));
    }

    /**
     * Applies the same rules as formatAverage to field 34.
     */
    public String formatPerShare(int n, String s) {
        PriceLevel priceLevel;
        synchronized (this) {
            priceLevel = this.quotes[34];
        }
        if (!priceLevel.valid) {
            return "-";
        }
        int n2 = (priceLevel.price == Math.round(priceLevel.price)) ? 0 : 1;
        double n4 = priceLevel.price;
        double val = n;
        Double.isNaN(val);
        BigDecimal bigDecimal = BigDecimal.valueOf(n4 / val);
        String s2;
        if (n < 10 && 0 == n2) {
            s2 = bigDecimal.setScale(0, 4).toString() + s;
        } else {
            s2 = bigDecimal.setScale(2, 1).toString() + s;
        }
        return s2;
    }

    /**
     * Returns the raw price even when the entry is invalid. Out-of-range indices, and fields 4 and
     * 5 on isHkWarrant exchanges, give 0.0.
     */
    public double getValue(int n) {
        if (n < 0 || n >= this.size) {
            return 0.0;
        }
        if ((4 == n || 5 == n) && true == MarketUtil.isHkWarrant(this.exchangeCode)) {
            return 0.0;
        } else {
            PriceLevel priceLevel;
            synchronized (this) {
                priceLevel = this.quotes[n];
            }
            return priceLevel.price;
        }
    }

    /**
     * Rounds half-up to the entry's current type without calling resolveDecimals, so the decimal
     * count is whatever a formatter last saved. It does not hide fields 4 and 5, and NaN or
     * infinite prices come back unrounded.
     */
    public double getRoundedValue(int n) {
        if (n >= 0 && n < this.size) {
            PriceLevel priceLevel;
            synchronized (this) {
                priceLevel = this.quotes[n];
            }
            BigDecimal bigDecimal;
            try {
                bigDecimal = BigDecimal.valueOf(priceLevel.price);
            } catch (Exception ex) {
                return priceLevel.price;
            }
            return bigDecimal.setScale(priceLevel.type, 4).doubleValue();
        }
        return 0.0;
    }

    /**
     * Returns the stored entry itself, not a copy, and the update code changes the table through
     * it. It gives null for out-of-range indices and for fields 4 and 5 on isHkWarrant exchanges,
     * which callers such as compareWithBounds must allow for.
     */
    public PriceLevel getQuote(int n) {
        if (n >= 0 && n < this.size) {
            if (4 == n || 5 == n) {
                if (true == MarketUtil.isHkWarrant(this.exchangeCode)) {
                    return null;
                }
            }
            PriceLevel priceLevel;
            synchronized (this) {
                priceLevel = this.quotes[n];
            }
            return priceLevel;
        } else {
            return null;
        }
    }

    /**
     * Chooses the output by the exact orderCount value rather than by its bits. 1 gives a rounded
     * number, 4 gives three two-digit groups, 16 and 32 give the raw double text, and 256 gives
     * the entry's text. Any other value, and any invalid entry, gives null.
     */
    public String getDisplayText(int n) {
        if (n < 0 || n >= this.size) {
            return null;
        }
        PriceLevel quote;
        synchronized (this) {
            quote = this.quotes[n];
        }
        if (true == quote.valid) {
            if (1 == quote.orderCount) {
                BigDecimal bigDecimal;
                NumberFormat instance = new DecimalFormat("#.#");
                if (99 != quote.type) {
                    instance.setMaximumFractionDigits(quote.type);
                    instance.setMinimumFractionDigits(quote.type);
                } else {
                    instance.setMaximumFractionDigits(5);
                    instance.setMinimumFractionDigits(0);
                }
                quote.type = this.resolveDecimals(quote);
                try {
                    bigDecimal = BigDecimal.valueOf(quote.price);
                } catch (Exception ex) {
                    return null;
                }
                return instance.format(bigDecimal.setScale(quote.type, 4).doubleValue());
            } else if (4 == quote.orderCount) {
                return String.format("%02d:%02d:%02d", Integer.valueOf(((int) quote.price) / 10000), Integer.valueOf((((int) quote.price) / 100) % 100), Integer.valueOf(((int) quote.price) % 100));
            } else if (16 == quote.orderCount || 32 == quote.orderCount) {
                return String.valueOf(quote.price);
            } else if (256 == quote.orderCount) {
                return quote.text;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Fills the entry's PriceDisplay with formatted text and returns it; when the entry has none,
     * a new one is created but not attached to the entry. An invalid entry returns its display
     * unchanged, which may be null. A custom format code in extra forces zero decimals and leaves
     * value as PriceFormatter produced it.
     */
    public PriceDisplay getFieldObject(int n) {
        if (n < 0 || n >= this.size) {
            return null;
        }
        if ((4 == n || 5 == n) && true == MarketUtil.isHkWarrant(this.exchangeCode)) {
            return null;
        }
        PriceLevel quote;
        synchronized (this) {
            quote = this.quotes[n];
        }
        PriceDisplay priceDisplay = quote.display;
        if (!quote.valid) {
            return priceDisplay;
        }
        if (priceDisplay == null) {
            priceDisplay = new PriceDisplay();
        }
        BigDecimal bigDecimal;
        try {
            bigDecimal = BigDecimal.valueOf(quote.price);
        } catch (Exception ex) {
            return null;
        }
        quote.type = this.resolveDecimals(quote);
        if (true == PriceFormatter.hasCustomFormat((short) quote.extra)) {
            quote.type = 0;
        }
        double doubleValue = bigDecimal.setScale(quote.type, 4).doubleValue();
        NumberFormat instance = new DecimalFormat("#.#");
        if (99 != quote.type) {
            instance.setMaximumFractionDigits(quote.type);
            instance.setMinimumFractionDigits(quote.type);
        } else {
            instance.setMaximumFractionDigits(5);
            instance.setMinimumFractionDigits(0);
        }
        // Among the change fields, only 6 and 116 get the arrow text in value; 7 and 117 only get
        // % in text and keep their existing value.
        if (n == 7 || n == 6 || n == 116 || n == 117) {
            String format = instance.format(Math.abs(doubleValue));
            StringBuilder sb = new StringBuilder();
            String text = " ";
            if (doubleValue > 0.0d) {
                sb = new StringBuilder();
                text = "▲";
            } else if (doubleValue < 0.0d) {
                sb = new StringBuilder();
                text = "▼";
            }
            String value = sb.append(text).append(format).toString();
            if (7 == n || 117 == n) {
                priceDisplay.text = "%";
            }
            if ((6 != n && 116 != n) || true == PriceFormatter.hasCustomFormat((short) (byte) quote.extra)) {
                return priceDisplay;
            }
            priceDisplay.value = value;
            return priceDisplay;
        } else if (n == 97) {
            // the formatted text is not stored in the display object
            String.format("%s/%02d/%02d", Integer.valueOf((int) (doubleValue / 10000.0d)), Integer.valueOf((int) ((doubleValue % 10000.0d) / 100.0d)), Integer.valueOf((int) (doubleValue % 100.0d)));
            return priceDisplay;
        } else if ((quote.orderCount & 4) != 0) {
            String.format("%02d:%02d:%02d", Integer.valueOf(((int) quote.price) / 10000), Integer.valueOf((((int) quote.price) / 100) % 100), Integer.valueOf(((int) quote.price) % 100));
            return priceDisplay;
        } else if ((quote.orderCount & 1) != 0) {
            // Percent entries get only the % text, and value is left as it was.
            priceDisplay.text = "%";
            return priceDisplay;
        } else if (n == 87) {
            double parsed = NumberParser.parseDouble(instance.format(doubleValue));
            new BigDecimal(Double.toString(parsed)).divide(new BigDecimal("1000"), 3, 4).toString();
            return priceDisplay;
        } else {
            String value = instance.format(doubleValue);
            // Here the label is M, and it applies only to markets 1, 109 and 106, fewer markets
            // than formatField lists.
            if ((1 == this.marketType || 109 == this.marketType || 106 == this.marketType) && (12 == n || 14 == n) && (quote.price == 9.99999999E08 || quote.price == -9.99999999E08)) {
                value = "M";
            }
            if (true == PriceFormatter.hasCustomFormat((byte) quote.extra)) {
                return priceDisplay;
            }
            priceDisplay.value = value;
            return priceDisplay;
        }
    }

    /**
     * Maps field 50's price to one of eight fixed labels (codes 34-37 and 74-77) and gives a
     * fallback label for any other code. A zero price or an invalid entry gives -.
     */
    public String getCategoryName() {
        PriceLevel quote;
        synchronized (this) {
            quote = this.quotes[50];
        }
        if (quote.price == 0.0) {
            return "-";
        } else if (true != quote.valid) {
            return "-";
        } else {
            String str;
            switch ((int) quote.price) {
                case 34: {
                    str = "市認購";
                    break;
                }
                case 35: {
                    str = "市認售";
                    break;
                }
                case 36: {
                    str = "市牛證";
                    break;
                }
                case 37: {
                    str = "市熊證";
                    break;
                }
                default: {
                    switch ((int) quote.price) {
                        case 74: {
                            str = "櫃認購";
                            break;
                        }
                        case 75: {
                            str = "櫃認售";
                            break;
                        }
                        case 76: {
                            str = "櫃牛證";
                            break;
                        }
                        case 77: {
                            str = "櫃熊證";
                            break;
                        }
                        default: {
                            str = "未定義類別";
                            break;
                        }
                    }
                    break;
                }
            }
            return str;
        }
    }

    /**
     * Returns a field's text. Notice fields 43-45 and 96-99 are built from their bits or values,
     * and field 100 combines 43 and 96. Field 118 is the price as an int, and field 47 is the
     * stored text followed by AuthStatus status text. Other fields return the stored text, which
     * may be null, and out-of-range indices give null.
     */
    public String getDisplayValue(int n) {
        if (n >= 0 && n < this.size) {
            PriceLevel quote;
            synchronized (this) {
                quote = this.quotes[n];
            }
            String s;
            if (n == 43 || n == 96 || n == 97 || n == 98 || n == 44 || n == 45 || n == 99) {
                s = this.buildNoTradeNotice(n);
            } else if (n == 100) {
                s = this.buildTradeNotice();
            } else if (n == 118) {
                s = String.valueOf((int) quote.price);
            } else if (n == 47) {
                s = "";
                if (!MarketUtil.isSpecialType(this.exchangeCode)) {
                    s = AuthStatus.getStatusText(this.getMarketType(), this.symbol, this);
                }
                // When either part is empty only the stored text is returned, so an empty status
                // leaves field 47 unchanged.
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(quote.text)) {
                    return quote.text;
                }
                return String.format("%s%s", quote.text, s);
            } else {
                return quote.text;
            }
            return s;
        }
        return null;
    }

    /**
     * Classifies a field against field 3: 0 above, 1 below, 2 equal or unknown, 3 above and equal
     * to field 4, 4 below and equal to field 5. Change fields 6, 7, 116 and 117 are classified by
     * their own sign instead.
     */
    public int comparePriceTo(int n) {
        if (!this.hasValue(n)) {
            return 2;
        }
        final double value = this.getValue(n);
        if (n == 6 || n == 7 || n == 116 || n == 117) {
            if (value > 0.0) {
                return 0;
            } else {
                return (value < 0.0) ? 1 : 2;
            }
        } else {
            // In the listed markets, a field 12 that shows the fixed label counts as above, and
            // field 14 counts as below.
            if((1 == this.marketType) || (109 == this.marketType) || (106 == this.marketType) || (16 == this.marketType) || (122 == this.marketType) || (105 == this.marketType)){
                if (n == 12) {
                    if (this.formatField(n).contains("市價")) {
                        return 0;
                    }
                } else if (n == 14 && this.formatField(n).contains("市價")) {
                    return 1;
                }
            }
            if (!this.hasValue(3)) {
                return 2;
            }
            // Both sides are compared as their formatted text parsed back, so each is first
            // rounded to its display decimals; at two decimals, 10.004 and 10.0 compare equal.
            double baseValue = NumberParser.parseDouble(this.formatField(3));
            double fieldValue = NumberParser.parseDouble(this.formatField(n));
            final BigDecimal bigDecimal = new BigDecimal(Double.toString(baseValue));
            final BigDecimal bigDecimal2 = new BigDecimal(Double.toString(fieldValue));
            if (bigDecimal2.compareTo(bigDecimal) > 0) {
                if (isWarrantMarket(this.exchangeCode)) {
                    return 0;
                }
                final double value2 = this.getValue(4);
                // The tie codes compare the raw value with field 4 or 5 at four decimals through
                // compareScaled; with n = 4, 10.00004 matches 10.0. isHkWarrant exchanges never
                // get these codes.
                return (true == this.hasValue(4) && this.compareScaled(value, value2, 4) == 0) ? 3 : 0;
            } else if (bigDecimal2.compareTo(bigDecimal) < 0) {
                if (isWarrantMarket(this.exchangeCode)) {
                    return 1;
                }
                final double value3 = this.getValue(5);
                return (true == this.hasValue(5) && this.compareScaled(value, value3, 4) == 0) ? 4 : 1;
            } else {
                return 2;
            }
        }
    }

    /**
     * Stores a clone, so later changes to the argument do not reach the table; out-of-range
     * indices are ignored.
     */
    public void setQuote(int n, PriceLevel priceLevel) {
        synchronized (this) {
            if (n >= 0 && n < this.size) {
                this.quotes[n] = priceLevel.clone();
            }
        }
    }

    /**
     * Starts a background thread that copies entries from RdDataManager's stored table into every
     * slot that is still invalid, so live updates that arrived first are kept. Slot 47 also gets
     * its text, and if it is still invalid afterwards it is filled from getField with volume set
     * to 47. A missing table only logs a warning.
     */
    public void loadAsync() {
        new Thread() {
            @Override
            public void run() {
                PriceBook stockTable = RdDataManager.getInstance().getStockTable(SymbolQuote.this.exchangeCode, SymbolQuote.this.symbol);
                if (stockTable == null) {
                    RdLog.warn("RDLog",String.format("%02x|%s symbolFile is null", SymbolQuote.this.marketType, SymbolQuote.this.symbol));
                    return;
                }
                for (final Integer n : stockTable.prices.keySet()) {
                    // Keys of the stored table index quotes directly, so every key must be below
                    // size.
                    if (true == SymbolQuote.this.quotes[n].valid) {
                        continue;
                    }
                    final PriceLevel price = stockTable.getPrice(n);
                    if (price == null) {
                        continue;
                    }
                    SymbolQuote.this.quotes[n].copyFrom(price);
                    if (47 == n) {
                        SymbolQuote.this.quotes[n].text = RdDataManager.getInstance().getFieldText(SymbolQuote.this.exchangeCode, SymbolQuote.this.symbol, n);
                    }
                }
                if (!SymbolQuote.this.quotes[47].valid) {
                    final PriceLevel field = RdDataManager.getInstance().getField(SymbolQuote.this.exchangeCode, SymbolQuote.this.symbol, 47);
                    if (field != null) {
                        SymbolQuote.this.quotes[47].copyFrom(field);
                        SymbolQuote.this.quotes[47].text = RdDataManager.getInstance().getFieldText(SymbolQuote.this.exchangeCode, SymbolQuote.this.symbol, 47);
                        SymbolQuote.this.quotes[47].volume = 47;
                    }
                }
            }
        }.start();
    }

    /**
     * Produces text only for markets 16 and 122 and for symbols that do not start with #. Bit 8 of
     * field 43 takes priority over bit 7 in choosing the message. Fields 44 and 45 then frame it:
     * both present gives a~b plus the message, only 44 gives a plus the message, neither gives the
     * message alone, and only 45 gives an empty string.
     */
    public String getNoTradeText() {
        if ((16 != this.marketType && 122 != this.marketType) || this.symbol.startsWith("#")) {
            return "";
        }
        final String formatField = this.formatField(44);
        final String formatField2 = this.formatField(45);
        // Bits are read the same way as in buildNoTradeNotice: bit i is charAt(16 - i - 1).
        final String paddedBinary = this.toPaddedBinary(16, (int) this.getValue(43));
        String s2;
        if (paddedBinary.charAt(16 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit8.iGetiBitIndex() - 1) == '1') {
            final EnumItemNoTradeCodeWarnMsgDefine itemNoTradeCode145_Bit8 = EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit8;
            s2 = itemNoTradeCode145_Bit8.toString();
        } else if (paddedBinary.charAt(16 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit7.iGetiBitIndex() - 1) == '1') {
            final EnumItemNoTradeCodeWarnMsgDefine itemNoTradeCode145_Bit7 = EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit7;
            s2 = itemNoTradeCode145_Bit7.toString();
        } else {
            s2 = "";
        }
        if (s2.length() <= 0) {
            return "";
        }
        if (!formatField.equals("-") && true == formatField2.equals("-")) {
            return String.format("%s %s", formatField, s2);
        } else if (!formatField.equals("-") && !formatField2.equals("-")) {
            return String.format("%s~%s %s", formatField, formatField2, s2);
        } else {
            if (true != formatField.equals("-") || true != formatField2.equals("-")) {
                return "";
            }
            return s2;
        }
    }

    public String getSymbol() {
        return this.symbol;
    }

    /**
     * Left-pads the binary form of n2 with zeros to width n, so (10, 5) gives 0000000101. Longer
     * values are not cut, and negative values always give 32 characters.
     */
    public String toPaddedBinary(int n, int n2) {
        String s = Integer.toBinaryString(n2);
        for (int length = n - s.length(), n3 = 0; n3 < length; ++n3) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * Replaces every entry while holding the lock and seeds the defaults again, which also starts
     * a new loadAsync thread.
     */
    public void reset() {
        synchronized (this) {
            for (int i = 0; i < this.size; ++i) {
                this.quotes[i] = new PriceLevel();
                this.quotes[i].orderCount = 0;
                this.quotes[i].valid = false;
            }
            this.initDefaults();
        }
    }

    /**
     * Seeds fixed decimal counts, orderCount bits and starting values, then starts loadAsync. It
     * expects fresh entries with orderCount 0, as the constructor and reset create them. The
     * additions give fields 7 and 117 an orderCount of 3, fields 6 and 116 an orderCount of 2, and
     * fields 8 and 56 an orderCount of 1. A second call on the same entries would add to these
     * counts again.
     */
    public void initDefaults() {
        this.quotes[2].type = 0;
        this.quotes[148].type = 0;
        this.quotes[141].type = 2;
        this.quotes[142].type = 2;
        ++this.quotes[7].orderCount;
        this.quotes[7].orderCount += 2;
        this.quotes[7].type = 2;
        ++this.quotes[117].orderCount;
        this.quotes[117].orderCount += 2;
        this.quotes[117].type = 2;
        this.quotes[8].orderCount |= 0x1;
        this.quotes[8].type = 2;
        this.quotes[6].orderCount += 2;
        this.quotes[116].orderCount += 2;
        // Field 40 starts valid at -1, the same value that compareToRange returns for
        // isSpecialType exchanges.
        this.quotes[40].type = 0;
        this.quotes[40].price = -1.0;
        this.quotes[40].valid = true;
        ++this.quotes[56].orderCount;
        this.quotes[56].type = 2;
        this.loadAsync();
        // The futures ratio and spread fields 171-176 start valid at 0, so they display before
        // applyIndexFields first fills them.
        if (this.futures) {
            this.quotes[172].type = 2;
            this.quotes[172].price = 0.0;
            this.quotes[172].valid = true;
            this.quotes[171].type = 2;
            this.quotes[171].price = 0.0;
            this.quotes[171].valid = true;
            this.quotes[173].type = 2;
            this.quotes[173].price = 0.0;
            this.quotes[173].valid = true;
            this.quotes[174].type = 0;
            this.quotes[174].price = 0.0;
            this.quotes[174].valid = true;
            this.quotes[175].type = 0;
            this.quotes[175].price = 0.0;
            this.quotes[175].valid = true;
            this.quotes[176].type = 2;
            this.quotes[176].price = 0.0;
            this.quotes[176].valid = true;
        }
    }

    /**
     * Returns -1 for isSpecialType exchanges. Otherwise it passes fields 4 and 5, which are null
     * on isHkWarrant exchanges, to compareWithBounds. Its result becomes field 40's price.
     */
    public int compareToRange(PriceLevel priceLevel, PriceLevel priceLevel2, PriceLevel priceLevel3, PriceLevel priceLevel4) {
        if (MarketUtil.isSpecialType(this.exchangeCode)) {
            return -1;
        }
        return this.compareWithBounds(priceLevel, priceLevel2, priceLevel3, priceLevel4, this.getQuote(4), this.getQuote(5));
    }

    /**
     * Places the fourth level's price relative to the second and third levels, which are fields 12
     * and 14 in the only call. If the second level's price is exactly ±9.99999999E08 the result is
     * 1, and if the third level's is, the result is 2. An invalid fourth level, or both bounds
     * invalid, gives 0.
     */
    int compareWithBounds(final PriceLevel priceLevel, final PriceLevel priceLevel2, final PriceLevel priceLevel3, final PriceLevel priceLevel4, final PriceLevel priceLevel5, final PriceLevel priceLevel6) {
        if (priceLevel2.price == -9.99999999E08 || priceLevel2.price == 9.99999999E08) {
            return 1;
        }
        if (priceLevel3.price == -9.99999999E08 || priceLevel3.price == 9.99999999E08) {
            return 2;
        }
        if (true == priceLevel4.valid) {
            if (true == priceLevel2.valid || true == priceLevel3.valid) {
                // With only the second level valid, a price equal to the fifth level's or above
                // the second's gives 1, and one at or below the second's gives 2. With a bound of
                // 10.0, a price of 10.1 gives 1 and 9.9 gives 2.
                if (false == priceLevel3.valid) {
                    if (priceLevel5 != null && priceLevel5.price == priceLevel4.price) {
                        return 1;
                    }
                    if (priceLevel4.price > priceLevel2.price) {
                        return 1;
                    }
                    if (!(priceLevel4.price <= priceLevel2.price)) {
                        return 0;
                    }
                } else if (false == priceLevel2.valid) {
                    // With only the third level valid, a price at or above it gives 1 unless it
                    // equals the sixth level's price. A price below it, or one equal to the sixth
                    // level's price, gives 2.
                    if ((priceLevel6 == null || priceLevel6.price != priceLevel4.price) && !(priceLevel4.price < priceLevel3.price)) {
                        if (priceLevel4.price >= priceLevel3.price) {
                            return 1;
                        }
                        return 0;
                    }
                } else {
                    // With both levels valid, the distances are compared exactly in BigDecimal:
                    // closer to the third gives 1, equal distance gives 0 and closer to the second
                    // gives 2. A price of 10.3 with a second of 10.0 and a third of 10.5 is 0.3
                    // and 0.2 away, giving 1.
                    final BigDecimal bigDecimal = new BigDecimal(String.valueOf(priceLevel4.price));
                    final BigDecimal bigDecimal2 = new BigDecimal(String.valueOf(priceLevel2.price));
                    final BigDecimal bigDecimal3 = new BigDecimal(String.valueOf(priceLevel3.price));
                    final BigDecimal abs = bigDecimal.subtract(bigDecimal2).abs();
                    final BigDecimal abs2 = bigDecimal.subtract(bigDecimal3).abs();
                    if (abs.compareTo(abs2) >= 0) {
                        if (abs.compareTo(abs2) > 0) {
                            return 1;
                        }
                        abs.compareTo(abs2);
                        return 0;
                    }
                }
                return 2;
            }
            return 0;
        }
        return 0;
    }

    /**
     * Becomes true once requestLoad finds no lookup code, or once updatePartial is called with b
     * true.
     */
    public boolean isReady() {
        return this.connectState == 2;
    }

    /**
     * Follows the same visibility rules as getQuote and returns the entry's valid flag.
     */
    public boolean hasValue(int n) {
        if (n >= 0 && n < this.size) {
            if (4 == n || 5 == n) {
                if (true == MarketUtil.isHkWarrant(this.exchangeCode)) {
                    return false;
                }
            }
            PriceLevel priceLevel;
            synchronized (this) {
                priceLevel = this.quotes[n];
            }
            if (priceLevel.valid) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Applies a packet under the lock in the required order, adjusting and comparing first and
     * then storing and deriving, with field 40 recomputed; it always returns true.
     */
    public boolean updateAll(IndexListPacket indexListPacket, ArrayList<PriceLevel> list, int n) {
        synchronized (this) {
            applyMarketFlags(indexListPacket, list, n);
            applyQuotes(indexListPacket, list, n, true);
        }
        return true;
    }

    /**
     * Works like updateAll but leaves field 40 as it is, so field 49 keeps counting, and when b is
     * true it marks the quote ready.
     */
    public boolean updatePartial(IndexListPacket indexListPacket, ArrayList<PriceLevel> list, int n, boolean b) {
        synchronized (this) {
            applyMarketFlags(indexListPacket, list, n);
            applyQuotes(indexListPacket, list, n, false);
            if (b) {
                this.connectState = 2;
            }
        }
        return true;
    }

    /**
     * Sends one request packet while in state 0 and moves to state 1; a lookup code of 0 skips
     * sending and marks the quote ready at once. The request type starts at 1, becomes 9 with flag
     * 4, gains 2 with flag 1 or 2, and gains 2 | 4 with flag 8, so flags 4 and 8 together give 15.
     * A rejected enqueue returns to state 0, so a later call tries again.
     */
    public void requestLoad() {
        if (this.connectState == 0) {
            this.connectState = 1;
            IndexListPacket indexListPacket = new IndexListPacket(5);
            byte lookupCode = RdDataManager.getInstance().lookupCode(this.exchangeCode, this.symbol);
            if (lookupCode == 0) {
                this.connectState = 2;
                return;
            }
            byte b = 1;
            if (AuthStatus.isFlag4Set(lookupCode)) {
                b = 9;
            }
            if (AuthStatus.isFlag1Set(lookupCode) || AuthStatus.isFlag2Set(lookupCode)) {
                b |= 2;
            }
            if (AuthStatus.isFlag8Set(lookupCode)) {
                b |= 2 | 4;
            }
            indexListPacket.typeA = b;
            indexListPacket.flags = this.exchangeCode;
            indexListPacket.text = this.symbol;
            if (false == RequestManager.getInstance().enqueue(indexListPacket)) {
                this.connectState = 0;
            }
        }
    }

    /**
     * Returns to state 0 so that requestLoad sends again; the table contents are kept.
     */
    public void resetState() {
        this.connectState = 0;
    }
}
