/*
 * Keeps one symbol's intraday minute bars: it asks for the day's history with a request packet,
 * rebuilds the bar list from the reply, then folds live ticks into the newest bar or starts a new
 * one. The state field orders this: request() sends only from 0 and moves to 1, or to 3 when no
 * sequence is set yet; setSequence sends from 3; handleResponse takes only a reply whose pageIndex
 * equals the sequence and sets 2; markStale returns to 0 for a reload. Each bar is a PriceSnapshot
 * of six levels, and the listener hears of every bar built or changed.
 */
package com.midero.aBkManager.symbol;

import android.annotation.SuppressLint;

import com.midero.aBkManager.QuoteCache;
import com.midero.aBkManager.dataobj.PriceDisplay;
import com.midero.aBkManager.dataobj.PriceLevel;
import com.midero.aBkManager.dataobj.PriceSnapshot;
import com.midero.aBkManager.dataobj.SessionTimes;
import com.midero.aBkManager.protocol.FlagPacket;
import com.midero.aBkManager.protocol.ItemArrayPacket;
import com.midero.aBkManager.protocol.RequestManager;
import com.midero.aBkManager.parser.PacketDecoder;
import com.midero.aBkManager.parser.PriceFormatter;

import app.log.RdLog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class MinuteData {
    /**
     * Replaced wholesale by parseResponse and appended to by addTick, both while holding this
     * object's lock.
     */
    private ArrayList<PriceSnapshot> bars = new ArrayList<>();
    /**
     * 0 means a load is needed, 1 a request is queued, 2 loaded, 3 waiting for a nonzero sequence.
     */
    private int state = 0;
    private String symbolCode = null;
    private String marketCode = null;
    private byte dataType = 0;
    private boolean subscribed = false;
    /**
     * Sent as the request code and matched against the reply's pageIndex; 0 means no request can
     * be built yet.
     */
    private int sequence = 0;
    private byte decimals = 0;
    /**
     * Written into the extra field of each history price level and handed to PriceFormatter in
     * getPriceValue.
     */
    private byte fillValue = 0;
    /**
     * One formatter shared by every format call; each call resets its fraction digits, so settings
     * carry over from the previous call.
     */
    private NumberFormat numberFormat = new DecimalFormat("#.#");
    private TickListener listener = null;

    /**
     * The formatter starts with exactly decimals fraction digits.
     */
    public MinuteData(TickListener listener, byte dataType, String symbolCode, String marketCode, boolean subscribed, byte decimals) {
        this.listener = listener;
        this.dataType = dataType;
        this.symbolCode = symbolCode;
        this.marketCode = marketCode;
        this.subscribed = subscribed;
        this.decimals = decimals;
        this.numberFormat.setMaximumFractionDigits(decimals);
        this.numberFormat.setMinimumFractionDigits(this.decimals);
    }

    /**
     * Reads the reply as rows of six items (minute of day, four prices, cumulative volume), skips
     * any row with an invalid item and rebuilds the bars in row order; it returns true for every
     * reply.
     */
    private boolean parseResponse(ItemArrayPacket packet) {
        // Looked up before taking the lock.
        SessionTimes sessions = QuoteCache.getInstance().getOrCreateQuote(this.dataType, this.marketCode, this.symbolCode);
        synchronized(this) {
            // Cleared first, so the reply replaces every bar, including ones built from ticks.
            this.bars.clear();
            if(packet.totalCount > 0) {
                // volume arrives cumulative; each bar keeps only its own share
                double previousVolume = 0.0D;
                int sessionIndex = 0;

                // Integer division drops a partial row: a totalCount of 20 gives 3 rows and
                // ignores the last 2 items.
                for(int row = 0; row < packet.totalCount / 6; row++) {
                    boolean allValid = true;
                    for(int item = 0; item < 6; item++) {
                        if(!packet.items[row * 6 + item].valid) {
                            allValid = false;
                            break;
                        }
                    }

                    if(allValid) {
                        int base = row * 6;
                        // Truncated to a whole minute of day; 570 later becomes 93000, which is
                        // 09:30.
                        int minute = (int)packet.items[base + 0].price;
                        // One wrap only: 1500 becomes 60, while 2900 would stay above 1439.
                        if(minute >= 1440) {
                            minute -= 1440;
                        }

                        if(sessions != null) {
                            int count = sessions.size;
                            int found = 0;
                            for(int index = 0; index < count; index++) {
                                int start = sessions.minutes[index];
                                int end = sessions.offsets[index];
                                // A session whose end is below its start runs past midnight, so
                                // start 1260 and end 120 is searched as 1260 to 1560.
                                if(end < start) {
                                    end += 1440;
                                }

                                if(start <= minute && minute <= end) {
                                    found = index;
                                    break;
                                }
                            }

                            if(found != sessionIndex) {
                                sessionIndex = found;
                            }
                        }

                        // minutes of the day become HHMMSS
                        packet.items[base + 0].price = (double)(minute / 60 * 10000 + minute % 60 * 100);
                        // The four price levels take this object's fill value and decimals, which
                        // formatValue later uses as their digits.
                        packet.items[base + 1].extra = this.fillValue;
                        packet.items[base + 2].extra = this.fillValue;
                        packet.items[base + 3].extra = this.fillValue;
                        packet.items[base + 4].extra = this.fillValue;
                        packet.items[base + 1].type = this.decimals;
                        packet.items[base + 2].type = this.decimals;
                        packet.items[base + 3].type = this.decimals;
                        packet.items[base + 4].type = this.decimals;
                        // The raw cumulative figure is kept before the subtraction: totals 100,
                        // 250 and 300 give bar volumes 100, 150 and 50. A skipped row leaves
                        // previousVolume alone, so the next bar absorbs the skipped volume.
                        double volume = packet.items[base + 5].price;
                        packet.items[base + 5].price -= previousVolume;
                        PriceSnapshot bar = new PriceSnapshot(packet.items[base + 0], packet.items[base + 1], packet.items[base + 2], packet.items[base + 3], packet.items[base + 4], packet.items[base + 5]);
                        this.bars.add(bar);
                        // Called once per kept row while the lock is held, always with notify set
                        // to true.
                        this.listener.onDetailUpdate(bar, packet.items[base + 5], true);
                        previousVolume = volume;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Merges a tick into the last bar when both fall in the same minute, otherwise appends a new
     * bar; the listener is told afterwards, outside the lock.
     */
    public void addTick(PriceLevel price, PriceLevel time, PriceLevel volume, boolean notify) {
        SessionTimes sessions = QuoteCache.getInstance().getOrCreateQuote(this.dataType, this.marketCode, this.symbolCode);
        PriceSnapshot bar;
        synchronized(this) {
            // The count is read under the lock, so the last-bar lookup below uses the current size.
            int count = this.getBarCount();
            if(count > 0) {
                bar = this.bars.get(count - 1);
                // The stored time is truncated to an int and compared with the tick time as
                // PriceSnapshot.adjustToSession maps it for the sessions.
                if((int)bar.levels[0].price == PriceSnapshot.adjustToSession(time.price, sessions)) {
                    // levels[3] keeps the highest price and levels[4] the lowest; levels[2] always
                    // takes the latest price, and levels[1] is left as it was.
                    if(price.price > bar.levels[3].price) {
                        bar.levels[3].copyFrom(price);
                    }

                    if(price.price < bar.levels[4].price) {
                        bar.levels[4].copyFrom(price);
                    }

                    bar.levels[2].copyFrom(price);
                    // Volume adds up within the bar; an invalid tick volume leaves the bar's
                    // volume untouched.
                    if(volume.valid) {
                        bar.levels[5].valid = true;
                        bar.levels[5].price += volume.price;
                    }
                } else {
                    bar = new PriceSnapshot(price, time, volume, sessions);
                    this.bars.add(bar);
                }
            } else {
                bar = new PriceSnapshot(price, time, volume, sessions);
                this.bars.add(bar);
            }
        }

        this.listener.onDetailUpdate(bar, volume, notify);
    }

    /**
     * Only state 0 becomes 2, so after a reset from 0, request() sends nothing until markStale is
     * called; other states stay as they are.
     */
    public void reset() {
        if(this.state == 0) {
            this.state = 2;
        }

        this.bars.clear();
    }

    public boolean isLoaded() {
        return this.state == 2;
    }

    /**
     * A reply for another sequence is ignored and returns false, leaving state and bars unchanged.
     */
    public boolean handleResponse(ItemArrayPacket packet) {
        if(packet.pageIndex == this.sequence) {
            this.state = 2;
            return this.parseResponse(packet);
        }

        return false;
    }

    /**
     * Does nothing unless state is 0, so repeated calls while queued or loaded send no duplicate
     * requests.
     */
    public void request() {
        if(this.state != 0) {
            return;
        }

        if(this.sequence != 0) {
            this.state = 1;
            // Request type 12 carries the data type, symbol code, sequence and subscribe flag.
            FlagPacket request = new FlagPacket(12);
            request.flags = this.dataType;
            request.text = this.symbolCode;
            request.code = this.sequence;
            request.enabled = this.subscribed;
            if(RequestManager.getInstance().enqueue(request)) {
                return;
            }

            // Enqueue failed, so state returns to 0 and a later call tries again.
            this.state = 0;
        } else {
            // No sequence yet; setSequence will send the request once one arrives.
            this.state = 3;
        }
    }

    public void markStale() {
        this.state = 0;
    }

    /**
     * Applies to history rows parsed later; bars already built keep the digits stamped on their
     * levels.
     */
    public void setDigits(byte decimals, byte fillValue) {
        this.decimals = decimals;
        this.fillValue = fillValue;
        this.numberFormat.setMaximumFractionDigits(decimals);
        this.numberFormat.setMinimumFractionDigits(this.decimals);
    }

    /**
     * Sends the request only while state is 3, and falls back to 3 when the queue rejects it; from
     * state 0 a request() call is still needed.
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
        if(this.state == 3) {
            this.state = 1;
            FlagPacket request = new FlagPacket(12);
            request.flags = this.dataType;
            request.text = this.symbolCode;
            request.code = this.sequence;
            request.enabled = this.subscribed;
            if(!RequestManager.getInstance().enqueue(request)) {
                this.state = 3;
            }

        }
    }

    /**
     * The digit count comes from PacketDecoder.toCategory, and rounding mode 4 is HALF_UP, so
     * 1.2345 at 3 digits becomes 1.235. For 99, five fraction digits at most are shown, with
     * trailing zeros dropped.
     */
    public String formatPrice(double value, byte type) {
        byte digits = PacketDecoder.toCategory(type);
        value = BigDecimal.valueOf(value).setScale(digits, 4).doubleValue();
        if(digits != 99) {
            this.numberFormat.setMaximumFractionDigits(digits);
            this.numberFormat.setMinimumFractionDigits(digits);
        } else {
            this.numberFormat.setMaximumFractionDigits(5);
            this.numberFormat.setMinimumFractionDigits(0);
        }

        return this.numberFormat.format(value);
    }

    /**
     * Returns "-" for an index outside the list, an unknown field or an invalid level. Price
     * fields use the level's own type as the digit count, without toCategory.
     */
    @SuppressLint("DefaultLocale")
    public String formatValue(int index, int field) {
        double value = 0.0D;
        String price = "-";
        if(index < 0 || index >= this.bars.size()) {
            return price;
        }

        byte digits;
        PriceSnapshot bar;
        bar = this.bars.get(index);
        // Fields 148 and 2 both read the volume level, levels[5].
        if(field != 148 && field != 2) {
            switch(field) {
                case 3:
                    if(!bar.levels[2].valid) {
                        return price;
                    }

                    digits = bar.levels[2].type;
                    value = BigDecimal.valueOf(bar.levels[2].price).setScale(digits, 4).doubleValue();
                    if(digits != 99) {
                        this.numberFormat.setMaximumFractionDigits(digits);
                        this.numberFormat.setMinimumFractionDigits(digits);
                    } else {
                        this.numberFormat.setMaximumFractionDigits(5);
                        this.numberFormat.setMinimumFractionDigits(0);
                    }

                    price = this.numberFormat.format(value);
                    break;
                case 9:
                    if(!bar.levels[1].valid) {
                        return price;
                    }

                    digits = bar.levels[1].type;
                    value = BigDecimal.valueOf(bar.levels[1].price).setScale(digits, 4).doubleValue();
                    if(digits != 99) {
                        this.numberFormat.setMaximumFractionDigits(digits);
                        this.numberFormat.setMinimumFractionDigits(digits);
                    } else {
                        this.numberFormat.setMaximumFractionDigits(5);
                        this.numberFormat.setMinimumFractionDigits(0);
                    }

                    price = this.numberFormat.format(value);
                    break;
                case 10:
                    if(!bar.levels[3].valid) {
                        return price;
                    }

                    digits = bar.levels[3].type;
                    value = BigDecimal.valueOf(bar.levels[3].price).setScale(digits, 4).doubleValue();
                    if(digits != 99) {
                        this.numberFormat.setMaximumFractionDigits(digits);
                        this.numberFormat.setMinimumFractionDigits(digits);
                    } else {
                        this.numberFormat.setMaximumFractionDigits(5);
                        this.numberFormat.setMinimumFractionDigits(0);
                    }

                    price = this.numberFormat.format(value);
                    break;
                case 11:
                    if(!bar.levels[4].valid) {
                        return price;
                    }

                    digits = bar.levels[4].type;
                    value = BigDecimal.valueOf(bar.levels[4].price).setScale(digits, 4).doubleValue();
                    if(digits != 99) {
                        this.numberFormat.setMaximumFractionDigits(digits);
                        this.numberFormat.setMinimumFractionDigits(digits);
                    } else {
                        this.numberFormat.setMaximumFractionDigits(5);
                        this.numberFormat.setMinimumFractionDigits(0);
                    }

                    price = this.numberFormat.format(value);
                    break;
                default:
                    return price;
                case 32:
                    // The HHMMSS time is shown as hours and minutes: 93000 gives "09:30", and an
                    // hour of 24 or more wraps, so 253000 gives "01:30".
                    int time = (int)(bar.levels[0].price % 1000000.0D);
                    int hour = time / 10000 % 100;
                    if(hour >= 24) {
                        hour -= 24;
                    }

                    return String.format("%02d:%02d", Integer.valueOf(hour), Integer.valueOf(time / 100 % 100), Integer.valueOf(time % 100));
            }
        } else {
            if(!bar.levels[5].valid) {
                return price;
            }

            // Volume is formatted with the level's type as digits and without BigDecimal rounding.
            digits = bar.levels[5].type;
            value = bar.levels[5].price;
            this.numberFormat.setMaximumFractionDigits(digits);
            this.numberFormat.setMinimumFractionDigits(digits);
            price = this.numberFormat.format(value);
        }

        return price;
    }

    /**
     * Raw value behind formatValue's field codes; field 32 returns the stored HHMMSS number.
     * Out-of-range indexes, null bars and unknown fields give 0.0.
     */
    public double getValue(int index, int field) {
        double value = 0.0D;
        if(index >= 0 && index < this.bars.size()) {
            PriceSnapshot bar = this.bars.get(index);
            if(bar == null) {
                RdLog.error("RDLOG", "[MinData][getDoubleValue]minObj null");
                return 0.0D;
            }

            PriceLevel level;
            if(field != 148 && field != 2) {
                if(field == 3) {
                    level = bar.levels[2];
                } else if(field == 32) {
                    level = bar.levels[0];
                } else {
                    switch(field) {
                        case 9:
                            level = bar.levels[1];
                            break;
                        case 10:
                            level = bar.levels[3];
                            break;
                        case 11:
                            level = bar.levels[4];
                            break;
                        default:
                            return value;
                    }
                }
            } else {
                level = bar.levels[5];
            }

            value = level.price;
        }

        return value;
    }

    /**
     * Returns null rather than throwing for an index outside the list.
     */
    public PriceSnapshot getBar(int index) {
        return index >= 0 && index < this.bars.size()?this.bars.get(index):null;
    }

    public int getBarCount() {
        return this.bars == null?0:this.bars.size();
    }

    /**
     * Unknown fields or indexes pass 0.0 to PriceFormatter together with the fill value.
     */
    public PriceDisplay getPriceValue(int index, int field) {
        return PriceFormatter.toDisplay(this.getValue(index, field), (short)this.fillValue);
    }
}
