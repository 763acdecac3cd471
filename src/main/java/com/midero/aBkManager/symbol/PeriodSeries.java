/*
 * Builds and keeps a series of price bars for one symbol, either one bar per day, calendar week or
 * calendar month, or one per fixed-minute slot inside the trading sessions, and formats their
 * values for display. startLoader sends a request carrying a list of numeric codes and starts a
 * wait thread. loadAndRefresh takes the reply, folds minute rows into session slots with
 * aggregateRows, parses them into PriceBook bars with one of three parsers, and lets
 * refreshByPeriod update or append the current bar from live quotes. Live minute rows reach the
 * series through mergeTick, which pads skipped slots with flat bars before adding or updating the
 * newest one. Bars are kept oldest first in one list that is changed under the object's monitor,
 * and the format and value getters read them by index and by a numeric scope that picks a level.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.ApiFacade;
import com.midero.aBkManager.QuoteCache;
import com.midero.aBkManager.dataobj.PriceBook;
import com.midero.aBkManager.dataobj.PriceDisplay;
import com.midero.aBkManager.dataobj.PriceLevel;
import com.midero.aBkManager.dataobj.PriceSnapshot;
import com.midero.aBkManager.dataobj.SessionTimes;
import com.midero.aBkManager.dataobj.market.RdDataManager;
import com.midero.aBkManager.parser.PriceFormatter;
import com.midero.aBkManager.protocol.DataListRequest;
import com.midero.aBkManager.protocol.IntListPacket;
import com.midero.aBkManager.protocol.RequestManager;
import app.log.RdLog;
import numeric.NumberParser;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The code below treats the levels of each PriceBook by slot. Level 0 holds the time, either a
 * plain yyyymmdd date or date*1000000 plus hhmmss when orderCount is 128. Level 1 keeps the first
 * value of the bar, 2 the latest, 3 the highest and 4 the lowest. Levels 5 and 6 are sums that
 * grow as rows or ticks are added, and 7 holds the adjustment factor set by fillCarryPrices. A
 * level's type is used as its number of fraction digits when formatting.
 */
public class PeriodSeries {
    /**
     * Bars oldest first; the refreshes, parsers and mergeTick change it while holding this
     * object's monitor, and the getters read it by index.
     */
    private ArrayList<PriceBook> bars = new ArrayList<>();
    /**
     * 0 idle, 1 once startLoader has issued a request, 2 once loadAndRefresh has begun applying a
     * reply; startLoader acts only from 0 and stopLoader returns it there.
     */
    private int loadState = 0;
    /**
     * While true, getCount reports zero whatever the list holds; loadAndRefresh or the wait thread
     * in startLoader clears it.
     */
    private boolean empty = true;
    private String symbolCode = null;
    private String market = null;
    /**
     * Type given by the caller; it goes into requests and the session lookup in QuoteCache, and
     * 101 selects quote 0 instead of quote 1 in refreshLast and refreshByMonth.
     */
    private byte seriesType = 0;
    /**
     * Alias of seriesType from RdDataManager; codesFor, applyResponse, aggregateRows, mergeTick,
     * refreshByWeek and the kind 16 branches decide on this value.
     */
    private byte kind = 0;
    private boolean nightSession = false;
    /**
     * Trade date as a yyyymmdd integer, set by setDate; daily-style bars store it directly in
     * level 0, minute bars as the leading digits of date*1000000 + hhmmss.
     */
    private int currentDate = 0;
    /**
     * 0 per day, 1 per calendar week, 2 per calendar month, and 3 to 7 minute slots of 30, 5, 15,
     * 60 and 1 minutes as mapped by periodMinutes.
     */
    private int periodType = 0;
    /**
     * Stamped into the type of every level whose orderCount is 8, by the parsers and by setDigits.
     */
    private byte decimalDigits = 0;
    /**
     * Passed to PriceFormatter to decide whether a custom text form replaces the plain number.
     */
    private byte displayDigits = 0;
    /**
     * One formatter for all format calls; its fraction digits are set again on each call from the
     * level being printed.
     */
    private NumberFormat numberFormat = new DecimalFormat("#.#");
    /**
     * Live quotes read by numeric id through getQuote when the newest daily, weekly or monthly bar
     * is built or updated.
     */
    private SymbolQuote settings = null;
    /**
     * Minute bars replayed through mergeTick by addFromSource when the intraday bars need
     * rebuilding for a new date.
     */
    private MinuteData source = null;
    /**
     * Supplies the map of dated adjustment entries that fillCarryPrices folds into level 7.
     */
    private SymbolDetailCache tickSource = null;
    /**
     * Copies of levels 5 and 6 of the weekly bar, taken before it is first moved to a later day in
     * the same week, so that fillRecord can add them to today's live sums.
     */
    private PriceLevel openCarry = null;
    private PriceLevel closeCarry = null;
    /**
     * The same carries for the monthly bar, taken by refreshByMonth.
     */
    private PriceLevel prevOpenCarry = null;
    private PriceLevel prevCloseCarry = null;

    /**
     * Only stores its inputs and derives kind; nothing is requested until startLoader. digits sets
     * both the minimum and maximum fraction digits, so prices print with exactly that many
     * decimals until a format call changes them.
     */
    public PeriodSeries(byte type, String code, String market, boolean night, int period,
                 byte digits, SymbolQuote settings, MinuteData source, SymbolDetailCache tickSource) {
        this.seriesType = type;
        this.kind = RdDataManager.getInstance().reverseAlias(type);
        this.symbolCode = code;
        this.market = market;
        this.nightSession = night;
        this.periodType = period;
        this.decimalDigits = digits;
        this.settings = settings;
        this.source = source;
        this.tickSource = tickSource;
        this.numberFormat.setMaximumFractionDigits(digits);
        this.numberFormat.setMinimumFractionDigits(this.decimalDigits);
    }

    /**
     * Finds the trading session holding minuteOfDay and the end of the size-minute slot it falls
     * in, using the open and close minutes that QuoteCache returns. Slots are named by their end
     * minute, so a minute equal to a slot end belongs to the slot it closes. The endMinute in the
     * result keeps values of 1440 or more for times after midnight, and callers fold these back
     * when they build timestamps.
     */
    private PeriodSeries.SlotMatch findSlot(int minuteOfDay, int size) {
        PeriodSeries.SlotMatch result = new PeriodSeries.SlotMatch();
        SessionTimes code = QuoteCache.getInstance().getOrCreateQuote(this.seriesType, this.market, this.symbolCode);
        int index = 0;
        if (code != null && code.size > 0) {
            for (index = 0; index < code.size; ++index) {
                int i = minuteOfDay;
                int open = code.minutes[index];
                int closep = code.offsets[index];
                boolean start = false;
                // Sessions crossing midnight are shifted by one day (1440 minutes).
                if (closep < open) {
                    // For a session crossing midnight, say 1260 to 300, a minute such as 120 lies
                    // in its after-midnight part. It is moved to 1560 so it can be compared with
                    // the close, which is lifted to 1740 below.
                    if (i <= closep && i < open) {
                        i += 1440;
                    }

                    closep += 1440;
                } else if (i >= 1440) {
                    i -= 1440;
                    start = true;
                }

                if (i >= open && i <= closep) {
                    // End of the slot holding i. With size 5, minute 543 gives 542/5*5+5 = 545 and
                    // minute 545 gives 544/5*5+5 = 545, while 546 starts the slot ending at 550.
                    // With size 1 the result is i itself.
                    int c = (i - 1) / size * size + size;
                    // A last slot that would run past the close is cut so that it ends at the
                    // close.
                    if (c <= closep) {
                        closep = c;
                    }

                    result.endMinute = start ? closep + 1440 : closep;
                    // startMinute is the first slot end at or after the session open: an open of
                    // 540 with size 30 stays 540, and an open of 525 rounds up to 540.
                    if (code.minutes[index] % size == 0) {
                        result.startMinute = code.minutes[index] / size * size;
                    } else {
                        result.startMinute = (code.minutes[index] / size + 1) * size;
                    }

                    result.index = index;
                    result.count = code.size;
                    result.boundary = code.flag;
                    return result;
                }
            }
        }

        // No session matched: fall back to the last session.
        if (code != null && code.size > 0) {
            // After a loop with no match, index equals the session count, so index - 1 is the last
            // session, and its close is moved a day forward. With no session data at all, the
            // result keeps every field at zero or false.
            result.index = index - 1;
            result.count = code.size;
            result.endMinute = code.offsets[index - 1] + 1440;
            result.startMinute = code.minutes[index - 1] / size * size;
            result.boundary = code.flag;
        }

        return result;
    }

    /**
     * Rewrites the newest bar from live quotes for the current date. Level 0 becomes the bare date
     * and level 2 takes quote 0. Levels 3 and 4 only widen toward quotes 10 and 11. Levels 5 and 6
     * come from quotes 1 and 33, with the week or month carries added for period types 1 and 2.
     */
    private void fillRecord(PriceBook record) {
        record.levels[0].price = this.currentDate;
        PriceLevel open = this.settings.getQuote(0);
        record.setLevelFull(2, open.price, open.type, open.orderCount, open.volume, open.display);
        PriceLevel high = this.settings.getQuote(10);
        if (record.levels[3].price < high.price) {
            record.setLevelFull(3, high.price, high.type, high.orderCount, high.volume, high.display);
        }

        PriceLevel low = this.settings.getQuote(11);
        if (record.levels[4].price > low.price) {
            record.setLevelFull(4, low.price, low.type, low.orderCount, low.volume, low.display);
        }

        PriceLevel close = this.settings.getQuote(1);
        PriceLevel turnover = this.settings.getQuote(33);
        // Daily bars take the quote values as they are; kind 16 forces type 2 on level 6, which
        // gives two fraction digits when it is printed.
        if (this.periodType == 0) {
            record.setLevelFull(5, close.price, close.type, close.orderCount, close.volume, low.display);
            if (this.kind == 16) {
                record.setLevelFull(6, turnover.price, (byte)2, turnover.orderCount, turnover.volume, low.display);
            } else {
                record.setLevelFull(6, turnover.price, turnover.type, turnover.orderCount, turnover.volume, low.display);
            }
        } else if (this.periodType == 1) {
            if (this.openCarry != null) {
                record.setLevelWithDisplay(5, close.price + this.openCarry.price, this.openCarry.display);
            } else {
                record.setPrice(5, close.price);
            }

            if (this.closeCarry != null) {
                record.setLevelWithDisplay(6, turnover.price + this.closeCarry.price, this.openCarry.display);
            }
        } else if (this.periodType == 2) {
            if (this.prevOpenCarry != null) {
                record.setPrice(5, close.price + this.prevOpenCarry.price);
            } else {
                record.setPrice(5, close.price);
            }

            if (this.prevCloseCarry != null) {
                record.setLevelWithDisplay(6, turnover.price + this.prevCloseCarry.price, this.prevCloseCarry.display);
            }
        }

    }

    /**
     * Compares the Calendar fields YEAR (1), MONTH (2) and WEEK_OF_YEAR (3). Across a year change,
     * week numbers are compared only when the earlier date lies in December (month 11), since late
     * December days can carry week 1 of the next year. Any other year gap counts as different
     * weeks.
     */
    private boolean isSameWeek(Calendar a, Calendar b) {
        int yearDiff = a.get(1) - b.get(1);
        if (yearDiff == 0) {
            return a.get(3) == b.get(3);
        } else if (yearDiff == 1 && b.get(2) == 11) {
            return a.get(3) == b.get(3);
        } else {
            return yearDiff == -1 && a.get(2) == 11 && a.get(3) == b.get(3);
        }
    }

    /**
     * Appends a new daily-style bar for currentDate, copying live quotes 9, 0, 10, 11, 1 and 33
     * into levels 1 to 6. Unlike fillRecord it sets levels 3 and 4 outright, because there is
     * nothing to widen yet.
     */
    private void addBlankBar() {
        PriceBook record = new PriceBook();
        // An orderCount of 64 rather than 128 keeps this level in plain date form, so scope 32
        // prints the date without a time.
        record.setLevel(0, this.currentDate, (byte)0, 64, 35);
        PriceLevel ref = this.settings.getQuote(9);
        record.setLevelFull(1, ref.price, ref.type, ref.orderCount, ref.volume, ref.display);
        PriceLevel open = this.settings.getQuote(0);
        record.setLevelFull(2, open.price, open.type, open.orderCount, open.volume, open.display);
        PriceLevel high = this.settings.getQuote(10);
        record.setLevelFull(3, high.price, high.type, high.orderCount, high.volume, high.display);
        PriceLevel low = this.settings.getQuote(11);
        record.setLevelFull(4, low.price, low.type, low.orderCount, low.volume, low.display);
        PriceLevel close = this.settings.getQuote(1);
        record.setLevelFull(5, close.price, close.type, close.orderCount, close.volume, close.display);
        PriceLevel turnover = this.settings.getQuote(33);
        // Same kind 16 rule as in fillRecord: level 6 gets type 2.
        if (this.kind == 16) {
            record.setLevel(6, turnover.price, (byte)2, turnover.orderCount, turnover.volume);
        } else {
            record.setLevelFull(6, turnover.price, turnover.type, turnover.orderCount, turnover.volume, turnover.display);
        }

        this.bars.add(record);
    }

    /**
     * Adds a flat placeholder bar for each slot end from startMinute up to, but not including,
     * endMinute, stepping by period. Levels 1 to 4 all take level 1 of source, or of reference
     * when source is null. Levels 5 and 6 are marked invalid, so the slot shows a price but no
     * sums.
     */
    private void appendSlots(int startMinute, int endMinute, PriceBook reference, PriceSnapshot source, int period, int count, int date) {
        for(int slotMinute = startMinute; slotMinute < endMinute; slotMinute += period) {
            PriceBook result = new PriceBook();
            result.levels[0].valid = true;
            result.levels[0].orderCount = 128;
            result.levels[0].volume = 35;
            result.levels[0].type = 0;
            result.count = count;
            // Slot ends past midnight are folded back before the time is written.
            int minute = slotMinute >= 1440 ? slotMinute - 1440 : slotMinute;
            // The timestamp is date*1000000 + hh*10000 + mm*100, so minute 545 on date d gives
            // d*1000000 + 90500.
            result.levels[0].price = (double)date * 1000000.0 + (double)(minute / 60 * 10000) + (double)(minute % 60 * 100);
            if (source == null) {
                result.setLevel(1, reference.levels[1].price, reference.levels[1].type, reference.levels[1].orderCount, reference.levels[1].volume);
                result.setLevel(2, reference.levels[1].price, reference.levels[1].type, reference.levels[1].orderCount, reference.levels[1].volume);
                result.setLevel(3, reference.levels[1].price, reference.levels[1].type, reference.levels[1].orderCount, reference.levels[1].volume);
                result.setLevel(4, reference.levels[1].price, reference.levels[1].type, reference.levels[1].orderCount, reference.levels[1].volume);
            } else {
                result.setLevel(1, source.levels[1].price, source.levels[1].type, source.levels[1].orderCount, source.levels[1].volume);
                result.setLevel(2, source.levels[1].price, source.levels[1].type, source.levels[1].orderCount, source.levels[1].volume);
                result.setLevel(3, source.levels[1].price, source.levels[1].type, source.levels[1].orderCount, source.levels[1].volume);
                result.setLevel(4, source.levels[1].price, source.levels[1].type, source.levels[1].orderCount, source.levels[1].volume);
            }

            result.levels[5].valid = false;
            result.levels[6].valid = false;
            this.bars.add(result);
        }

    }

    private void refreshLast(boolean triggerEvent) {
        synchronized(this) {
            boolean appendNew = false;
            int barCount = this.bars.size();
            if (barCount > 0) {
                PriceBook last = this.bars.get(barCount - 1);
                // The last bar's level 0 is a bare yyyymmdd here, so an earlier value means the
                // day rolled over. A new bar is added only once the close quote (id 0 for series
                // type 101, else id 1) is valid.
                if (last.levels[0].price < this.currentDate) {
                    int clExchangeNo = this.seriesType == 101 ? 0 : 1;
                    PriceLevel closeXX = this.settings.getQuote(clExchangeNo);
                    if (closeXX.valid) {
                        appendNew = true;
                    }
                } else if (triggerEvent) {
                    this.fillRecord(last);
                }
            } else {
                // An empty series gets a first bar even when no close quote is valid yet.
                appendNew = true;
            }

            if (appendNew) {
                this.addBlankBar();
            }

        }
    }

    /**
     * Rebuilds the intraday bars from the minute source when the series is empty or its last bar
     * belongs to another date. period is not read, since mergeTick derives the slot size from
     * periodType. Each source bar is passed with its level 5 as the amount to add.
     */
    private void addFromSource(int period) {
        int barCount = this.bars.size();
        boolean appendOnNew = false;
        if (barCount > 0) {
            PriceBook lastBar = this.bars.get(barCount - 1);
            // Minute bars keep date*1000000 + hhmmss in level 0, so dividing by 1000000 leaves the
            // date.
            long lastBarDate = (long)lastBar.levels[0].price / 1000000L;
            if (lastBarDate != this.currentDate) {
                appendOnNew = true;
            }
        } else {
            appendOnNew = true;
        }

        if (appendOnNew) {
            for(int i = 0; i < this.source.getBarCount(); ++i) {
                PriceSnapshot bar = this.source.getBar(i);
                this.mergeTick(bar, bar.levels[5]);
            }
        }

    }

    /**
     * Same roll-over logic as refreshLast, but a new bar starts only when the month changes;
     * within the same month the last bar is carried forward to the current date.
     */
    private void refreshByMonth(boolean triggerEvent) {
        synchronized(this) {
            boolean addNew = false;
            int count = this.bars.size();
            if (count > 0) {
                PriceBook refer = this.bars.get(count - 1);
                // A yyyymmdd value divided by 100 is yyyymm, and modulo 100 then leaves mm.
                int tickMonth = (int)refer.levels[0].price / 100 % 100;
                int currentMonth = this.currentDate / 100 % 100;
                if ((int)refer.levels[0].price < this.currentDate) {
                    int closeExchangeNo = this.seriesType == 101 ? 0 : 1;
                    PriceLevel closeXX = this.settings.getQuote(closeExchangeNo);
                    if (closeXX.valid) {
                        if (tickMonth != currentMonth) {
                            addNew = true;
                        } else {
                            // Levels 5 and 6 of the bar are saved once, while both carries are
                            // still null, before fillRecord overwrites them with today's quotes
                            // plus these carries.
                            if (this.prevOpenCarry == null && this.prevCloseCarry == null) {
                                this.prevOpenCarry = new PriceLevel(refer.levels[5]);
                                this.prevCloseCarry = new PriceLevel(refer.levels[6]);
                            }

                            this.fillRecord(refer);
                        }
                    }
                } else if (triggerEvent) {
                    this.fillRecord(refer);
                }
            } else {
                addNew = true;
            }

            if (addNew) {
                this.addBlankBar();
            }

        }
    }

    /**
     * Keeps one bar per calendar week. A bar from an earlier day of the same week is moved to the
     * current date, and its earlier sums are kept in openCarry and closeCarry. A new week starts a
     * new bar. Nothing changes while the close quote is invalid, except that an empty series still
     * gets a first bar.
     */
    private void refreshByWeek(boolean triggerEvent) {
        synchronized(this) {
            boolean addNew = false;
            if (this.bars.size() > 0) {
                // Quote 0 stands in for quote 1 when kind is 101.
                int exclCode = this.kind == 101 ? 0 : 1;
                PriceLevel clsZz = this.settings.getQuote(exclCode);
                if (clsZz.valid) {
                    int count = this.bars.size();
                    PriceBook refer = this.bars.get(count - 1);
                    int tickDay = (int)refer.levels[0].price;
                    if (tickDay == this.currentDate) {
                        if (triggerEvent) {
                            this.fillRecord(refer);
                        }
                    } else {
                        Calendar tickCal = Calendar.getInstance();
                        Calendar newCal = Calendar.getInstance();
                        // Calendar months start at 0, hence the -1; the time of day left by
                        // getInstance plays no part in the week numbers.
                        tickCal.set(tickDay / 10000, tickDay / 100 % 100 - 1, tickDay % 100);
                        newCal.set(this.currentDate / 10000, this.currentDate / 100 % 100 - 1, this.currentDate % 100);
                        if (this.isSameWeek(tickCal, newCal)) {
                            // Only the first move within a week takes the carry, while both
                            // carries are null.
                            if (this.openCarry == null && this.closeCarry == null) {
                                this.openCarry = new PriceLevel(refer.levels[5]);
                                this.closeCarry = new PriceLevel(refer.levels[6]);
                            }

                            this.fillRecord(refer);
                        } else {
                            addNew = true;
                        }
                    }
                }
            } else {
                addNew = true;
            }

            if (addNew) {
                this.addBlankBar();
            }

        }
    }

    /**
     * Picks the list of numeric codes that startLoader sends, based on nightSession and kind.
     * Every list starts with 144, adds 143 for minute periods 3 to 7, and then adds 126, 127, 130,
     * 131 and 404; the variants differ only in the codes that follow. A kind not listed gets an
     * empty list, and startLoader then sends nothing.
     */
    private ArrayList<Integer> codesFor(int period) {
        if (this.nightSession) {
            if (this.kind == 16) {
                return this.extendedCodes(period);
            }

            if (this.kind == 21 || this.kind == 31) {
                return this.simpleCodes(period);
            }

            if (this.kind == 122) {
                return this.extendedCodes(period);
            }
        } else {
            if (this.kind == 1) {
                return this.baseCodes(period);
            }

            if (this.kind == 16) {
                return this.altCodes(period);
            }

            if (this.kind == 31) {
                return this.simpleCodes(period);
            }

            if (this.kind == 101) {
                return this.rangeCodes(period);
            }

            // Kinds 106 and 109 share the list used for kind 1.
            if (this.kind != 106 && this.kind != 109) {
                if (this.kind == 122) {
                    return this.altCodes(period);
                }

                if (this.kind == 21 || this.kind == 22) {
                    return this.simpleCodes(period);
                }
            } else {
                return this.baseCodes(period);
            }
        }

        return new ArrayList<>();
    }

    /**
     * Adds 206 for period types 0 to 2.
     */
    private ArrayList<Integer> baseCodes(int period) {
        ArrayList<Integer> codes = new ArrayList<>();
        codes.add(144);
        if (period >= 3 && period < 8) {
            codes.add(143);
        }

        codes.add(126);
        codes.add(127);
        codes.add(130);
        codes.add(131);
        codes.add(404);
        if (period >= 0 && period < 3) {
            codes.add(206);
        }

        return codes;
    }

    /**
     * Adds 423 for period types 0 to 2.
     */
    private ArrayList<Integer> altCodes(int period) {
        ArrayList<Integer> codes = new ArrayList<>();
        codes.add(144);
        if (period >= 3 && period < 8) {
            codes.add(143);
        }

        codes.add(126);
        codes.add(127);
        codes.add(130);
        codes.add(131);
        codes.add(404);
        if (period >= 0 && period < 3) {
            codes.add(423);
        }

        return codes;
    }

    /**
     * Always adds 423, and for daily bars also adds 530 and 531.
     */
    private ArrayList<Integer> extendedCodes(int period) {
        ArrayList<Integer> codes = new ArrayList<>();
        codes.add(144);
        if (period >= 3 && period < 8) {
            codes.add(143);
        }

        codes.add(126);
        codes.add(127);
        codes.add(130);
        codes.add(131);
        codes.add(404);
        codes.add(423);
        if (period == 0) {
            codes.add(530);
            codes.add(531);
        }

        return codes;
    }

    /**
     * Only the codes that all lists share.
     */
    private ArrayList<Integer> simpleCodes(int period) {
        ArrayList<Integer> codes = new ArrayList<>();
        codes.add(144);
        if (period >= 3 && period < 8) {
            codes.add(143);
        }

        codes.add(126);
        codes.add(127);
        codes.add(130);
        codes.add(131);
        codes.add(404);
        return codes;
    }

    /**
     * Builds the same list as altCodes.
     */
    private ArrayList<Integer> rangeCodes(int period) {
        ArrayList<Integer> codes = new ArrayList<>();
        codes.add(144);
        if (period >= 3 && period < 8) {
            codes.add(143);
        }

        codes.add(126);
        codes.add(127);
        codes.add(130);
        codes.add(131);
        codes.add(404);
        if (period >= 0 && period < 3) {
            codes.add(423);
        }

        return codes;
    }

    /**
     * Slot length in minutes for the minute period types. The -1 for types 0 to 2 tells
     * aggregateRows to leave the reply unchanged.
     */
    private int periodMinutes() {
        switch(this.periodType) {
            case 3:
                return 30;
            case 4:
                return 5;
            case 5:
                return 15;
            case 6:
                return 60;
            case 7:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Builds a minute-bar timestamp from a date level and a time level in hhmmss. It drops the
     * seconds and folds times written past 24:00 back into the day. An orderCount of 128 marks the
     * date-and-time form that scope 32 prints.
     */
    private void setTimestamp(PriceLevel dateLevel, PriceLevel timeLevel, PriceLevel target) {
        target.valid = true;
        target.type = 0;
        int hm = (int)timeLevel.price / 100;
        int minuteOfDay = hm / 100 * 60 + hm % 100;
        // Example: time 253000 gives hm 2530 and minute 1530, which folds to 90 and is written as
        // 13000, that is 01:30:00.
        if (minuteOfDay >= 1440) {
            minuteOfDay -= 1440;
        }

        int hm2 = minuteOfDay / 60;
        int ms = minuteOfDay % 60;
        int timeInt = hm2 * 10000 + ms * 100;
        target.price = dateLevel.price * 1000000.0 + timeInt;
        target.orderCount = 128;
    }

    /**
     * Replaces all bars with the parsed reply. The reply count must be a period type from 0 to 7;
     * otherwise nothing changes and false is returned. Kinds that get baseCodes in codesFor are
     * parsed with parseBarsWithIds, kinds that get simpleCodes with parseShortBars, and the rest
     * with parseAdjustedBars.
     */
    private boolean applyResponse(DataListRequest respone) {
        boolean valid = false;
        if (respone.count < 8 && respone.count >= 0) {
            synchronized(this) {
                // The list is cleared before dispatch, so a kind with no parser leaves the series
                // empty and returns false.
                this.bars.clear();
                if (this.nightSession) {
                    if (this.kind != 16) {
                        if (this.kind == 21 || this.kind == 31) {
                            valid = this.parseShortBars(respone);
                        } else if (this.kind == 122) {
                            valid = this.parseAdjustedBars(respone);
                        }
                    } else {
                        valid = this.parseAdjustedBars(respone);
                    }
                } else if (this.kind != 1) {
                    if (this.kind != 16) {
                        if (this.kind != 31) {
                            if (this.kind == 101) {
                                valid = this.parseAdjustedBars(respone);
                            } else if (this.kind != 106 && this.kind != 109) {
                                if (this.kind == 122) {
                                    valid = this.parseAdjustedBars(respone);
                                } else if (this.kind == 21 || this.kind == 22) {
                                    valid = this.parseShortBars(respone);
                                }
                            } else {
                                valid = this.parseBarsWithIds(respone);
                            }
                        } else {
                            valid = this.parseShortBars(respone);
                        }
                    } else {
                        valid = this.parseAdjustedBars(respone);
                    }
                } else {
                    valid = this.parseBarsWithIds(respone);
                }
            }
        }

        return valid;
    }

    /**
     * Cuts the reply into rows of flags2 records and turns each row into a bar. The ids from
     * aggregateRows, when present, give each bar its session index in count.
     */
    private boolean parseBarsWithIds(DataListRequest packet) {
        int bin = 0;

        for(int i = 0; i < packet.records.size(); i += packet.flags2) {
            PriceBook book = new PriceBook();
            if (packet.ids != null && bin < packet.ids.size()) {
                book.count = packet.ids.get(bin);
            }

            ++bin;
            // Minute rows carry the date and time in two records, which setTimestamp merges into
            // level 0, followed by levels 1 to 5; level 6 is read only for night sessions. Other
            // period types carry levels 0 to 6 as they are.
            if (packet.count >= 3 && packet.count < 8) {
                this.setTimestamp(packet.records.get(i + 0), packet.records.get(i + 1), book.levels[0]);
                // Bars hold the reply's PriceLevel objects themselves, not copies, so each row
                // needs at least as many records as the offsets read here.
                book.levels[1] = packet.records.get(i + 2);
                book.levels[2] = packet.records.get(i + 3);
                book.levels[3] = packet.records.get(i + 4);
                book.levels[4] = packet.records.get(i + 5);
                book.levels[5] = packet.records.get(i + 6);
                if (this.nightSession) {
                    book.levels[6] = packet.records.get(i + 7);
                } else {
                    book.levels[6].valid = false;
                }
            } else {
                for(int j = 0; j < 7; ++j) {
                    book.levels[j] = packet.records.get(i + j);
                }
            }

            // Levels flagged with orderCount 8 take the series' decimal digits as their print
            // precision.
            for(int k = 0; k < 7; ++k) {
                if (book.levels[k].orderCount == 8) {
                    book.levels[k].type = this.decimalDigits;
                }
            }

            this.bars.add(book);
        }

        return true;
    }

    /**
     * Same row layout as parseBarsWithIds but without session ids. Levels with orderCount 32 are
     * also fixed to two fraction digits, and the adjustment factors are applied afterwards.
     */
    private boolean parseAdjustedBars(DataListRequest t) {
        for(int i = 0; i < t.records.size(); i += t.flags2) {
            PriceBook book = new PriceBook();
            if (t.count >= 3 && t.count < 8) {
                this.setTimestamp(t.records.get(i + 0), t.records.get(i + 1), book.levels[0]);
                book.levels[1] = t.records.get(i + 2);
                book.levels[2] = t.records.get(i + 3);
                book.levels[3] = t.records.get(i + 4);
                book.levels[4] = t.records.get(i + 5);
                book.levels[5] = t.records.get(i + 6);
                if (this.nightSession) {
                    book.levels[6] = t.records.get(i + 7);
                } else {
                    book.levels[6].valid = false;
                }
            } else {
                for(int j = 0; j < 7; ++j) {
                    book.levels[j] = t.records.get(i + j);
                }
            }

            for(int k = 0; k < 7; ++k) {
                if (book.levels[k].orderCount == 8) {
                    book.levels[k].type = this.decimalDigits;
                } else if (book.levels[k].orderCount == 32) {
                    book.levels[k].type = 2;
                }
            }

            this.bars.add(book);
        }

        // Sets level 7 and scale on the new bars for period types 0 to 2.
        this.fillCarryPrices();
        return true;
    }

    /**
     * Rows carry one level fewer: only levels 0 to 5 are read and stamped. Level 6 stays as the
     * new PriceBook made it, and is marked invalid for day sessions.
     */
    private boolean parseShortBars(DataListRequest t) {
        for(int i = 0; i < t.records.size(); i += t.flags2) {
            PriceBook book = new PriceBook();
            if (t.count >= 3 && t.count < 8) {
                this.setTimestamp(t.records.get(i + 0), t.records.get(i + 1), book.levels[0]);
                book.levels[1] = t.records.get(i + 2);
                book.levels[2] = t.records.get(i + 3);
                book.levels[3] = t.records.get(i + 4);
                book.levels[4] = t.records.get(i + 5);
                book.levels[5] = t.records.get(i + 6);
                if (!this.nightSession) {
                    book.levels[6].valid = false;
                }
            } else {
                for(int j = 0; j < 6; ++j) {
                    book.levels[j] = t.records.get(i + j);
                }
            }

            for(int k = 0; k < 6; ++k) {
                if (book.levels[k].orderCount == 8) {
                    book.levels[k].type = this.decimalDigits;
                }
            }

            this.bars.add(book);
        }

        this.fillCarryPrices();
        return true;
    }

    /**
     * Folds minute rows into slot rows of period minutes. A row whose slot end matches that of the
     * last output row is merged into it; any other row opens a new output row whose time is
     * rewritten to its slot end. On merge, offset 3 takes the latest value, 4 the highest, 5 the
     * lowest, and 6 (plus 7 for night rows) is summed. The record objects of each opening row are
     * reused, so the input packet's records change too.
     */
    private DataListRequest aggregateRows(DataListRequest packet, int period) {
        if (period == -1) {
            return packet;
        } else {
            DataListRequest result = new DataListRequest(15);
            result.count = packet.count;
            result.flags2 = packet.flags2;
            result.records = new ArrayList<>();
            result.ids = new ArrayList<>();
            int size = packet.records.size();

            for(int i = 0; i < size; i += packet.flags2) {
                // Offset 1 holds hhmmss; dividing by 100 leaves hhmm. With period 5, rows at
                // 09:01, 09:03 and 09:05 all map to slot end 545 and become one row timed 090500,
                // while a row at 09:06 opens the slot ending at 550.
                int minutesOfDayCounter = (int)packet.records.get(i + 1).price / 100;
                PeriodSeries.SlotMatch slot = this.findSlot(minutesOfDayCounter / 100 * 60 + minutesOfDayCounter % 100, period);
                boolean newSlot = true;
                int size1 = result.records.size();
                if (size1 != 0) {
                    // The last output row's time was rewritten to its slot end, possibly 24:00 or
                    // later. Converting it back yields the same endMinute that findSlot returns
                    // for rows of that slot.
                    int last_dd = (int)result.records.get(size1 - packet.flags2 + 1).price / 100;
                    int last_mm = last_dd / 100 * 60 + last_dd % 100;
                    if (slot.endMinute == last_mm) {
                        newSlot = false;
                    }
                }

                if (newSlot) {
                    for(int k = 0; k < packet.flags2; ++k) {
                        result.records.add(packet.records.get(i + k));
                    }

                    long prevTimestamp = (long)result.records.get(result.records.size() - packet.flags2).price;
                    // The first session of these markets starts the evening before the trade date.
                    if ((this.kind == 1 || this.kind == 109 || this.kind == 106) && (slot.count > 1 || !slot.boundary) && i == 0 && slot.index == 0 && slot.endMinute < 1440) {
                        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                        Calendar cdStartDate = Calendar.getInstance();
                        // The yyyymmdd value is split into year and mmdd. Calendar field 5 is the
                        // day of month, so adding -1 steps back correctly across month and year
                        // ends.
                        int yyStartDate = (int)prevTimestamp / 10000;
                        int mmddStartDate = (int)(prevTimestamp % 10000L);
                        cdStartDate.set(yyStartDate, mmddStartDate / 100 - 1, mmddStartDate % 100);
                        cdStartDate.add(5, -1);
                        prevTimestamp = Long.parseLong(df.format(cdStartDate.getTime()));
                    }

                    // Session index for this row, read back as the bar's count by
                    // parseBarsWithIds.
                    result.ids.add(slot.index);
                    result.records.get(result.records.size() - packet.flags2).price = (double)prevTimestamp;
                    int mm = slot.endMinute / 60;
                    int dd = slot.endMinute % 60;
                    // The slot end is written as hh*10000 + mm*100. Ends past midnight keep hours
                    // of 24 or more, which setTimestamp later folds back.
                    result.records.get(result.records.size() - packet.flags2 + 1).price = (double)(mm * 10000 + dd * 100);
                } else {
                    // Merging into the open row: offset 3 follows the newest row.
                    result.records.get(result.records.size() - packet.flags2 + 3).price = packet.records.get(i + 3).price;
                    if (result.records.get(result.records.size() - packet.flags2 + 4).price < packet.records.get(i + 4).price) {
                        result.records.get(result.records.size() - packet.flags2 + 4).price = packet.records.get(i + 4).price;
                    }

                    if (result.records.get(result.records.size() - packet.flags2 + 5).price > packet.records.get(i + 5).price) {
                        result.records.get(result.records.size() - packet.flags2 + 5).price = packet.records.get(i + 5).price;
                    }

                    result.records.get(result.records.size() - packet.flags2 + 6).price += packet.records.get(i + 6).price;
                    // A summed level that started out invalid becomes valid once its total is
                    // positive.
                    if (!result.records.get(result.records.size() - packet.flags2 + 6).valid && 0.0 < result.records.get(result.records.size() - packet.flags2 + 6).price) {
                        result.records.get(result.records.size() - packet.flags2 + 6).valid = true;
                    }

                    // Offset 7 exists only on night-session rows of kinds other than 21, 22 and 31.
                    if (this.nightSession && this.kind != 21 && this.kind != 22 && this.kind != 31) {
                        result.records.get(result.records.size() - packet.flags2 + 7).price += packet.records.get(i + 7).price;
                    }
                }
            }

            return result;
        }
    }

    /**
     * Sets the date that the refresh and merge paths compare bars against; it changes no bar by
     * itself.
     */
    public void setDate(int currentDate) {
        this.currentDate = currentDate;
    }

    /**
     * True from the request in startLoader until stopLoader resets the state.
     */
    boolean isRunning() {
        return 1 == this.loadState || 2 == this.loadState;
    }

    public boolean isNightSession() {
        return this.nightSession;
    }

    /**
     * True only for kind 16 in a night session with one of the two listed symbol codes.
     */
    public boolean isFutures() {
        return this.kind == 16 && this.nightSession && (this.symbolCode.equals("#001") || this.symbolCode.equals("#026"));
    }

    public byte getDisplayDigits() {
        return this.displayDigits;
    }

    public byte getKind() {
        return this.kind;
    }

    public int getPeriodType() {
        return this.periodType;
    }

    /**
     * Returns the bar's scale as text, which fillCarryPrices sets from an adjustment entry; an
     * index outside the list gives "-".
     */
    public String getRawText(int index) {
        return index >= 0 && index < this.bars.size() ? String.valueOf(this.bars.get(index).scale) : "-";
    }

    /**
     * Formats with custom display text allowed.
     */
    public String formatValue(int index, int scope) {
        return this.formatValueInternal(index, scope, true);
    }

    /**
     * Formats one value of the bar at index, chosen by scope: 3 is level 2, 2 is level 5, 6 is
     * level 2 minus that of the previous bar, 9 is level 1, 10 is level 3, 11 is level 4, 34 and
     * 51 are level 6, 67 is the level 7 factor, and 32 is the time. An index outside the list, an
     * invalid checked level or an unknown scope gives "-".
     */
    public String formatValueInternal(int index, int scope, boolean disp) {
        String m = "-";
        if (index >= 0 && index < this.bars.size()) {
            PriceBook item = this.bars.get(index);
            PriceBook before;
            int precision;
            double value;
            if (scope == 3) {
                if (!item.levels[2].valid) {
                    return m;
                }

                precision = item.levels[2].type;
                // Type 99 means no fixed precision: up to five fraction digits, with trailing
                // zeros dropped.
                if (precision != 99) {
                    this.numberFormat.setMaximumFractionDigits(precision);
                    this.numberFormat.setMinimumFractionDigits(precision);
                } else {
                    this.numberFormat.setMaximumFractionDigits(5);
                    this.numberFormat.setMinimumFractionDigits(0);
                }

                // Rounding mode 4 is HALF_UP, so 12.345 with type 2 becomes 12.35 before
                // formatting.
                value = BigDecimal.valueOf(item.levels[2].price).setScale(precision, 4).doubleValue();
                m = this.numberFormat.format(value);
                // When PriceFormatter has a custom form for displayDigits and disp is set, its
                // text replaces the number; a null result keeps the number.
                if (true == PriceFormatter.hasCustomFormat((short)this.displayDigits) && true == disp) {
                    PriceDisplay display = PriceFormatter.toDisplay(item.levels[2].price, (short)this.displayDigits);
                    if (null != display) {
                        m = display.getDisplayText();
                    }
                }
            } else if (scope == 2) {
                if (!item.levels[5].valid) {
                    return m;
                }

                this.numberFormat.setMaximumFractionDigits(item.levels[5].type);
                this.numberFormat.setMinimumFractionDigits(item.levels[5].type);
                m = this.numberFormat.format(item.levels[5].price);
            } else if (scope == 6) {
                // The first bar is compared with itself, so its change is zero.
                if (index < 1) {
                    before = item;
                } else {
                    before = this.bars.get(index - 1);
                }

                if (!item.levels[2].valid || !before.levels[2].valid) {
                    return m;
                }

                precision = item.levels[2].type;
                if (precision != 99) {
                    this.numberFormat.setMaximumFractionDigits(precision);
                    this.numberFormat.setMinimumFractionDigits(precision);
                } else {
                    this.numberFormat.setMaximumFractionDigits(5);
                    this.numberFormat.setMinimumFractionDigits(0);
                }

                value = BigDecimal.valueOf(item.levels[2].price - before.levels[2].price).setScale(precision, 4).doubleValue();
                m = this.numberFormat.format(value);
                if (true == PriceFormatter.hasCustomFormat((short)this.displayDigits) && true == disp) {
                    PriceDisplay display = PriceFormatter.toDisplay(item.levels[2].price - before.levels[2].price, (short)this.displayDigits);
                    if (null != display) {
                        m = display.getDisplayText();
                    }
                }
            } else if (scope == 34) {
                if (!item.levels[6].valid) {
                    return m;
                }

                this.numberFormat.setMaximumFractionDigits(item.levels[6].type);
                this.numberFormat.setMinimumFractionDigits(item.levels[6].type);
                m = this.numberFormat.format(item.levels[6].price);
            } else if (scope == 9) {
                if (!item.levels[1].valid) {
                    return m;
                }

                precision = item.levels[1].type;
                if (precision != 99) {
                    this.numberFormat.setMaximumFractionDigits(precision);
                    this.numberFormat.setMinimumFractionDigits(precision);
                } else {
                    this.numberFormat.setMaximumFractionDigits(5);
                    this.numberFormat.setMinimumFractionDigits(0);
                }

                value = BigDecimal.valueOf(item.levels[1].price).setScale(precision, 4).doubleValue();
                m = this.numberFormat.format(value);
                if (true == PriceFormatter.hasCustomFormat((short)this.displayDigits) && true == disp) {
                    PriceDisplay display = PriceFormatter.toDisplay(item.levels[1].price, (short)this.displayDigits);
                    if (null != display) {
                        m = display.getDisplayText();
                    }
                }
            } else if (scope == 10) {
                if (!item.levels[3].valid) {
                    return m;
                }

                precision = item.levels[3].type;
                if (precision != 99) {
                    this.numberFormat.setMaximumFractionDigits(precision);
                    this.numberFormat.setMinimumFractionDigits(precision);
                } else {
                    this.numberFormat.setMaximumFractionDigits(5);
                    this.numberFormat.setMinimumFractionDigits(0);
                }

                value = BigDecimal.valueOf(item.levels[3].price).setScale(precision, 4).doubleValue();
                m = this.numberFormat.format(value);
                if (true == PriceFormatter.hasCustomFormat((short)this.displayDigits) && true == disp) {
                    PriceDisplay display = PriceFormatter.toDisplay(item.levels[3].price, (short)this.displayDigits);
                    if (null != display) {
                        m = display.getDisplayText();
                    }
                }
            } else if (scope == 11) {
                if (!item.levels[4].valid) {
                    return m;
                }

                precision = item.levels[4].type;
                if (precision != 99) {
                    this.numberFormat.setMaximumFractionDigits(precision);
                    this.numberFormat.setMinimumFractionDigits(precision);
                } else {
                    this.numberFormat.setMaximumFractionDigits(5);
                    this.numberFormat.setMinimumFractionDigits(0);
                }

                value = BigDecimal.valueOf(item.levels[4].price).setScale(precision, 4).doubleValue();
                m = this.numberFormat.format(value);
                if (true == PriceFormatter.hasCustomFormat((short)this.displayDigits) && true == disp) {
                    PriceDisplay display = PriceFormatter.toDisplay(item.levels[4].price, (short)this.displayDigits);
                    if (null != display) {
                        m = display.getDisplayText();
                    }
                }
            } else if (scope == 51) {
                if (!item.levels[6].valid) {
                    return m;
                }

                this.numberFormat.setMaximumFractionDigits(item.levels[6].type);
                this.numberFormat.setMinimumFractionDigits(item.levels[6].type);
                m = this.numberFormat.format(item.levels[6].price);
            } else if (scope == 67) {
                // Without a valid level 7 the factor is 1. The text comes from String.valueOf
                // after rounding to six places, not from numberFormat.
                double factor = item.levels[7].valid ? item.levels[7].price : 1.0;
                precision = 6;
                this.numberFormat.setMaximumFractionDigits(precision);
                this.numberFormat.setMinimumFractionDigits(precision);
                m = String.valueOf(BigDecimal.valueOf(factor).setScale(precision, 4).doubleValue());
            } else if (scope == 32) {
                // orderCount 128 marks date*1000000 + hhmmss, so a time part of 93000 prints as
                // 09:30:00 after the date; other bars print the date only. precision is reused
                // here to hold the date.
                if (item.levels[0].orderCount == 128) {
                    precision = (int)(item.levels[0].price / 1000000.0);
                    int hhmmss = (int)(item.levels[0].price % 1000000.0);
                    m = String.format(Locale.TAIWAN, "%04d/%02d/%02d %02d:%02d:%02d", precision / 10000, precision / 100 % 100, precision % 100, hhmmss / 10000, hhmmss / 100 % 100, hhmmss % 100);
                } else {
                    precision = (int)item.levels[0].price;
                    m = String.format(Locale.TAIWAN, "%04d/%02d/%02d", precision / 10000, precision / 100 % 100, precision % 100);
                }
            }
        }

        return m;
    }

    /**
     * Like formatValue, but multiplies prices by the bar's level 7 factor when that level exists
     * with volume 67. Without it, and for scopes other than 3, 6, 9, 10 and 11, it defers to
     * formatValue. Factored values do not use the PriceFormatter display text.
     */
    public String formatFactored(int index, int scope) {
        String m = "-";
        if (index >= 0 && index < this.bars.size()) {
            PriceBook item = this.bars.get(index);
            if (item.levels[7] != null && item.levels[7].volume == 67) {
                double factor = item.levels[7].price;
                int precision;
                PriceBook before;
                double value;
                if (scope == 3) {
                    if (!item.levels[2].valid) {
                        return m;
                    }

                    precision = item.levels[2].type;
                    if (precision != 99) {
                        this.numberFormat.setMaximumFractionDigits(precision);
                        this.numberFormat.setMinimumFractionDigits(precision);
                    } else {
                        this.numberFormat.setMaximumFractionDigits(5);
                        this.numberFormat.setMinimumFractionDigits(0);
                    }

                    value = BigDecimal.valueOf(item.levels[2].price * factor).setScale(precision, 4).doubleValue();
                    m = this.numberFormat.format(value);
                } else if (scope == 6) {
                    if (index < 1) {
                        before = item;
                    } else {
                        before = this.bars.get(index - 1);
                    }

                    // A previous bar whose level 7 price is 0 counts as factor 1. For example,
                    // 10.0 at factor 0.5 against a previous 6.0 gives 5.0 - 6.0 = -1.0.
                    double fbefore = before.levels[7].price;
                    if (fbefore == 0.0) {
                        fbefore = 1.0;
                    }

                    if (!item.levels[2].valid || !before.levels[2].valid) {
                        return m;
                    }

                    precision = item.levels[2].type;
                    if (precision != 99) {
                        this.numberFormat.setMaximumFractionDigits(precision);
                        this.numberFormat.setMinimumFractionDigits(precision);
                    } else {
                        this.numberFormat.setMaximumFractionDigits(5);
                        this.numberFormat.setMinimumFractionDigits(0);
                    }

                    value = BigDecimal.valueOf(item.levels[2].price * factor - before.levels[2].price * fbefore).setScale(precision, 4).doubleValue();
                    m = this.numberFormat.format(value);
                } else if (scope == 9) {
                    if (!item.levels[1].valid) {
                        return m;
                    }

                    precision = item.levels[1].type;
                    if (precision != 99) {
                        this.numberFormat.setMaximumFractionDigits(precision);
                        this.numberFormat.setMinimumFractionDigits(precision);
                    } else {
                        this.numberFormat.setMaximumFractionDigits(5);
                        this.numberFormat.setMinimumFractionDigits(0);
                    }

                    value = BigDecimal.valueOf(item.levels[1].price * factor).setScale(precision, 4).doubleValue();
                    m = this.numberFormat.format(value);
                } else if (scope == 10) {
                    if (!item.levels[3].valid) {
                        return m;
                    }

                    precision = item.levels[3].type;
                    if (precision != 99) {
                        this.numberFormat.setMaximumFractionDigits(precision);
                        this.numberFormat.setMinimumFractionDigits(precision);
                    } else {
                        this.numberFormat.setMaximumFractionDigits(5);
                        this.numberFormat.setMinimumFractionDigits(0);
                    }

                    value = BigDecimal.valueOf(item.levels[3].price * factor).setScale(precision, 4).doubleValue();
                    m = this.numberFormat.format(value);
                } else if (scope == 11) {
                    if (!item.levels[4].valid) {
                        return m;
                    }

                    precision = item.levels[4].type;
                    if (precision != 99) {
                        this.numberFormat.setMaximumFractionDigits(precision);
                        this.numberFormat.setMinimumFractionDigits(precision);
                    } else {
                        this.numberFormat.setMaximumFractionDigits(5);
                        this.numberFormat.setMinimumFractionDigits(0);
                    }

                    value = BigDecimal.valueOf(item.levels[4].price * factor).setScale(precision, 4).doubleValue();
                    m = this.numberFormat.format(value);
                } else {
                    m = this.formatValue(index, scope);
                }
            } else {
                m = this.formatValue(index, scope);
            }
        }

        return m;
    }

    /**
     * Unformatted counterpart of formatValueInternal with the same scope mapping, except that
     * scope 67 is not handled. Unknown scopes and out-of-range indexes give 0.0, and validity
     * flags are not checked.
     */
    public double getRawValue(int index, int scope) {
        double m = 0.0;
        if (index >= 0 && index < this.bars.size()) {
            PriceBook item = this.bars.get(index);
            PriceBook before;
            int precision;
            if (scope == 3) {
                m = item.levels[2].price;
            } else if (scope == 2) {
                m = item.levels[5].price;
            } else if (scope == 6) {
                if (index < 1) {
                    before = item;
                } else {
                    before = this.bars.get(index - 1);
                }

                precision = item.levels[2].type;
                if (precision != 99) {
                    this.numberFormat.setMaximumFractionDigits(precision);
                    this.numberFormat.setMinimumFractionDigits(precision);
                } else {
                    this.numberFormat.setMaximumFractionDigits(5);
                    this.numberFormat.setMinimumFractionDigits(0);
                }

                m = BigDecimal.valueOf(item.levels[2].price - before.levels[2].price).setScale(precision, 4).doubleValue();
                // The change is passed through numberFormat and parsed back; for type 99 this step
                // is what cuts the value to five fraction digits.
                m = NumberParser.parseDouble(this.numberFormat.format(m));
            } else if (scope == 34) {
                m = item.levels[6].price;
            } else if (scope == 9) {
                m = item.levels[1].price;
            } else if (scope == 10) {
                m = item.levels[3].price;
            } else if (scope == 11) {
                m = item.levels[4].price;
            } else if (scope == 51) {
                m = item.levels[6].price;
            } else if (scope == 32) {
                m = item.levels[0].price;
            }
        }

        return m;
    }

    /**
     * Factored counterpart of getRawValue. It uses the same level 7 test as formatFactored and
     * falls back to getRawValue otherwise.
     */
    public double getFactoredValue(int index, int scope) {
        double m = 0.0;
        if (index >= 0 && index < this.bars.size()) {
            PriceBook item = this.bars.get(index);
            if (item.levels[7] != null && item.levels[7].volume == 67) {
                double factor = item.levels[7].price;
                PriceBook before;
                int precision;
                if (scope == 3) {
                    m = item.levels[2].price * factor;
                } else if (scope == 6) {
                    if (index < 1) {
                        before = item;
                    } else {
                        before = this.bars.get(index - 1);
                    }

                    double fbefore = before.levels[7].price;
                    if (fbefore == 0.0) {
                        fbefore = 1.0;
                    }

                    precision = item.levels[2].type;
                    if (precision != 99) {
                        this.numberFormat.setMaximumFractionDigits(precision);
                        this.numberFormat.setMinimumFractionDigits(precision);
                    } else {
                        this.numberFormat.setMaximumFractionDigits(5);
                        this.numberFormat.setMinimumFractionDigits(0);
                    }

                    m = BigDecimal.valueOf(item.levels[2].price * factor - before.levels[2].price * fbefore).setScale(precision, 4).doubleValue();
                    m = NumberParser.parseDouble(this.numberFormat.format(m));
                } else if (scope == 9) {
                    m = item.levels[1].price * factor;
                } else if (scope == 10) {
                    m = item.levels[3].price * factor;
                } else if (scope == 11) {
                    m = item.levels[4].price * factor;
                } else {
                    m = this.getRawValue(index, scope);
                }
            } else {
                m = this.getRawValue(index, scope);
            }
        }

        return m;
    }

    /**
     * Reports zero while empty is set, so callers see no bars during loading even if earlier data
     * is still held.
     */
    public int getCount() {
        synchronized(this) {
            return this.empty ? 0 : this.bars.size();
        }
    }

    public byte getSeriesType() {
        return this.seriesType;
    }

    public String getSymbolCode() {
        return this.symbolCode;
    }

    /**
     * Returns 0 when the value rose, 1 when it fell and 2 when it is unchanged. Scopes 6 and 7 are
     * already changes, so only their sign counts; other scopes compare with the previous bar's
     * scope 3 value.
     */
    public int compareWithPrevious(int index, int scope, boolean factored) {
        int compareResult = 2;
        double nowVal;
        if (factored) {
            nowVal = this.getFactoredValue(index, scope);
        } else {
            nowVal = this.getRawValue(index, scope);
        }

        double beforeVal = 0.0;
        if (scope == 6 || scope == 7) {
            if (nowVal > 0.0) {
                compareResult = 0;
            } else if (nowVal < 0.0) {
                compareResult = 1;
            }

            return compareResult;
        } else {
            // For index 0 the previous lookup falls outside the list and yields 0.0, so any
            // positive value counts as a rise.
            if (index >= 0) {
                if (factored) {
                    beforeVal = this.getFactoredValue(index - 1, 3);
                } else {
                    beforeVal = this.getRawValue(index - 1, 3);
                }
            }

            if (nowVal > beforeVal) {
                compareResult = 0;
            } else if (nowVal < beforeVal) {
                compareResult = 1;
            }

            return compareResult;
        }
    }

    /**
     * Feeds one minute row t into the minute bars. t's time picks a slot, and then the last bar is
     * either updated or followed by a new bar, with flat placeholders for any slots skipped in
     * between. clN is the amount added to the open bar's sum: level 6 at night and level 5 by day.
     * Needs a minute period type, since periodMinutes supplies the slot size.
     */
    public void mergeTick(PriceSnapshot t, PriceLevel clN) {
        int minutesOffset = 0;
        int size = this.periodMinutes();
        // Level 0 of the row holds hhmmss; dividing by 100 leaves hhmm.
        int hhMinutes = (int)t.levels[0].price / 100;
        PeriodSeries.SlotMatch slotMatch = this.findSlot(hhMinutes / 100 * 60 + hhMinutes % 100, size);
        SessionTimes timeSlotSet = QuoteCache.getInstance().getOrCreateQuote(this.seriesType, this.market, this.symbolCode);
        boolean addNew = false;
        int addFromSlot = slotMatch.startMinute;
        int slotGapStart = 0;
        int slotGapEnd = 0;
        PriceBook book = null;
        boolean fillGap = false;
        synchronized(this) {
            int barCount = this.bars.size();
            int currentDate = this.currentDate;
            // The first session of these markets starts the evening before the trade date.
            if ((this.kind == 1 || this.kind == 109 || this.kind == 106) && (slotMatch.count > 1 || !slotMatch.boundary) && slotMatch.index == 0 && slotMatch.endMinute < 1440) {
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                Calendar cdCurrentDate = Calendar.getInstance();
                // currentDate here is a local copy, so only the bars built below see the previous
                // day; the field keeps its value.
                cdCurrentDate.set(currentDate / 10000, currentDate % 10000 / 100 - 1, currentDate % 10000 % 100);
                cdCurrentDate.add(5, -1);
                currentDate = Integer.parseInt(df.format(cdCurrentDate.getTime()));
            }

            if (barCount == 0) {
                addNew = true;
                // First bar of an empty series. With size 5 and a session opening at 540, a first
                // tick at 09:12 (minute 552, slot end 555) gives placeholders at 545 and 550
                // before the bar at 555.
                addFromSlot = slotMatch.startMinute + size;
            } else {
                book = this.bars.get(barCount - 1);
                long lastBarDate = (long)book.levels[0].price / 1000000L;
                // Reads as (one session and the date changed) or (the session index changed);
                // either way the tick opens a new session for this series.
                if (slotMatch.count == 1 && lastBarDate != currentDate || book.count != slotMatch.index) {
                    addNew = true;
                    int hhEnd = (int)((long)book.levels[0].price % 1000000L / 100L);
                    // The last bar's time is already a slot end, so this reproduces it, and
                    // slotGapEnd is the close of that bar's session. If the last bar stopped short
                    // of the close, flat bars fill from the next slot through the close, and in
                    // that case the new session gets no leading placeholders.
                    slotGapStart = (hhEnd / 100 * 60 + hhEnd % 100 - 1) / size * size + size;
                    slotGapEnd = timeSlotSet.offsets[book.count];
                    if (slotGapEnd != slotGapStart) {
                        slotGapStart += size;
                        fillGap = true;
                    }

                    addFromSlot = slotMatch.startMinute + size;
                } else {
                    // Same session: addFromSlot is the last bar's slot end, and a new bar is
                    // needed only when the tick's slot end differs from it. With size 5, a last
                    // bar at 550 and a tick at 563 (slot end 565) give placeholders at 555 and 560
                    // and a new bar at 565.
                    int hhEnd = (int)((long)book.levels[0].price % 1000000L / 100L);
                    addFromSlot = (hhEnd / 100 * 60 + hhEnd % 100 - 1) / size * size + size;
                    minutesOffset = slotMatch.endMinute >= 1440 ? slotMatch.endMinute - 1440 : slotMatch.endMinute;
                    // Built the same way as the timestamps of minute bars, so equality means the
                    // tick belongs to the last bar.
                    double slotEnd = (double)currentDate * 1000000.0 + (double)(minutesOffset / 60 * 10000) + (double)(minutesOffset % 60 * 100);
                    if (slotEnd != (long)book.levels[0].price) {
                        addNew = true;
                        addFromSlot += size;
                    }

                    if (addFromSlot >= 1440) {
                        addFromSlot -= 1440;
                    }
                }
            }

            if (addNew) {
                // The new bar's time is the tick's slot end, folded back below 1440.
                int addToSlot = slotMatch.endMinute;
                if (slotMatch.endMinute >= 1440) {
                    addToSlot = slotMatch.endMinute - 1440;
                }

                if (fillGap) {
                    if (book != null) {
                        this.appendSlots(slotGapStart, slotGapEnd + 1, book, null, size, book.count, currentDate);
                    }
                } else {
                    this.appendSlots(addFromSlot, addToSlot, null, t, size, slotMatch.index, currentDate);
                }

                PriceBook result = new PriceBook();
                result.levels[0].valid = true;
                result.levels[0].orderCount = 128;
                result.levels[0].volume = 35;
                result.levels[0].type = 0;
                result.count = slotMatch.index;
                result.levels[0].price = (double)currentDate * 1000000.0 + (double)(addToSlot / 60 * 10000) + (double)(addToSlot % 60 * 100);
                result.setLevelFull(1, t.levels[1].price, t.levels[1].type, t.levels[1].orderCount, t.levels[1].volume, t.levels[1].display);
                result.setLevelFull(2, t.levels[2].price, t.levels[2].type, t.levels[2].orderCount, t.levels[2].volume, t.levels[2].display);
                result.setLevelFull(3, t.levels[3].price, t.levels[3].type, t.levels[3].orderCount, t.levels[3].volume, t.levels[3].display);
                result.setLevelFull(4, t.levels[4].price, t.levels[4].type, t.levels[4].orderCount, t.levels[4].volume, t.levels[4].display);
                // At night the tick's level 5 goes to level 6 and level 5 is left invalid; by day
                // it is the other way round.
                if (this.nightSession) {
                    result.setLevelFull(6, t.levels[5].price, t.levels[5].type, t.levels[5].orderCount, t.levels[5].volume, t.levels[5].display);
                    result.levels[5].valid = false;
                } else {
                    result.setLevelFull(5, t.levels[5].price, t.levels[5].type, t.levels[5].orderCount, t.levels[5].volume, t.levels[5].display);
                    result.levels[6].valid = false;
                }

                this.bars.add(result);
            } else {
                // Same slot: level 2 follows the tick, levels 3 and 4 only widen, and clN is added
                // to the running sum.
                book.setLevelFull(2, t.levels[2].price, t.levels[2].type, t.levels[2].orderCount, t.levels[2].volume, t.levels[2].display);
                if (book.getPrice(3) < t.levels[3].price) {
                    book.setLevelFull(3, t.levels[3].price, t.levels[3].type, t.levels[3].orderCount, t.levels[3].volume, t.levels[3].display);
                }

                if (book.getPrice(4) > t.levels[4].price) {
                    book.setLevelFull(4, t.levels[4].price, t.levels[4].type, t.levels[4].orderCount, t.levels[4].volume, t.levels[4].display);
                }

                if (this.nightSession) {
                    book.levels[6].price += clN.price;
                } else {
                    book.levels[5].price += clN.price;
                }
            }

        }
    }

    /**
     * For each daily, weekly or monthly bar, finds the first adjustment entry dated after the bar.
     * It stores in level 7 a copy of that entry whose price is the product of that entry and all
     * later ones, and scale keeps the entry's own price, or 1 when it is invalid. For example,
     * entries priced 0.9 and 0.8 give 0.72 to bars before the first date and 0.8 to bars between
     * the two; later bars are not touched.
     */
    public void fillCarryPrices() {
        synchronized(this) {
            if (this.periodType > 2) {
                return;
            }

            Set<Map.Entry<Integer, PriceLevel>> allQuotes = this.tickSource.getQuotes().entrySet();
            // Entries are used in the map's iteration order; the search below assumes that they,
            // like the bars, ascend by date.
            List<Map.Entry<Integer, PriceLevel>> cachedQuotes = new ArrayList<>(allQuotes);
            int offset = 0;

            for(int j = 0; j < this.bars.size(); ++j) {
                PriceBook cur = this.bars.get(j);
                // Level 0 is read as a bare yyyymmdd date, the form that daily-style bars keep.
                int dt = (int)cur.levels[0].price;

                for(int k = offset; k < cachedQuotes.size(); ++k) {
                    if (dt < cachedQuotes.get(k).getKey()) {
                        // Product of all adjustment factors dated after this bar.
                        Double factor = 1.0;

                        for(int i = k; i < cachedQuotes.size(); ++i) {
                            PriceLevel close = cachedQuotes.get(i).getValue();
                            factor = factor * close.price;
                        }

                        PriceLevel scale = new PriceLevel(cachedQuotes.get(k).getValue());
                        cur.scale = scale.valid ? scale.price : 1.0;
                        scale.price = factor;
                        cur.levels[7] = scale;
                        // The next bar's search resumes at this entry, since a later bar cannot
                        // need an earlier entry when both sequences ascend.
                        offset = k;
                        break;
                    }
                }
            }

        }
    }

    /**
     * Brings the newest bar up to date by period type: types 0 to 2 use the live quotes, and types
     * 3 to 7 replay the minute source. Any other type does nothing, and the result is true in
     * every case.
     */
    public boolean refreshByPeriod(boolean triggerEvent) {
        switch (this.periodType) {
            case 0:
                this.refreshLast(triggerEvent);
                break;
            case 1:
                this.refreshByWeek(triggerEvent);
                break;
            case 2:
                this.refreshByMonth(triggerEvent);
                break;
            case 3:
                this.addFromSource(30);
                break;
            case 4:
                this.addFromSource(5);
                break;
            case 5:
                this.addFromSource(15);
                break;
            case 6:
                this.addFromSource(60);
                break;
            case 7:
                this.addFromSource(1);
        }

        return true;
    }

    /**
     * Applies a reply. The state goes to 2 first, which ends the wait loop started by startLoader.
     * The rows are then folded into slots, parsed into bars and topped up from live data. empty is
     * cleared only when parsing succeeded.
     */
    public boolean loadAndRefresh(DataListRequest packet) {
        this.loadState = 2;
        int size = this.periodMinutes();
        packet = this.aggregateRows(packet, size);
        boolean ab = this.applyResponse(packet);
        if (ab) {
            this.refreshByPeriod(false);
            this.empty = false;
        }

        return ab;
    }

    /**
     * Acts only from state 0. It sends a request built from the series type, the symbol, the
     * period type and codesFor, then starts a thread that waits for loadAndRefresh.
     */
    public void startLoader() {
        if (0 == this.loadState) {
            this.loadState = 1;
            IntListPacket p = new IntListPacket(14);
            p.flags = this.seriesType;
            p.text = this.symbolCode;
            p.total = this.periodType;
            p.values = this.codesFor(p.total);
            // An empty code list sends nothing, but the state stays 1 and the wait thread below
            // still runs.
            if (p.values.size() > 0) {
                boolean r = RequestManager.getInstance().enqueue(p);
                // A refused request returns the state to 0 so that a later call can try again.
                if (!r) {
                    this.loadState = 0;
                }
            }

            // Without a response within three seconds, build from the live data and request again.
            Thread valveThread = new Thread() {
                @Override
                public void run() {
                    try {
                        long CurMillis = Calendar.getInstance().getTimeInMillis();
                        long TarMillis = CurMillis + 3000L;
                        // Hides stale bars from getCount while waiting.
                        PeriodSeries.this.empty = true;

                        // Polls every 500 ms; the loop ends when the state reaches 2 or the
                        // deadline passes.
                        while(2 != PeriodSeries.this.loadState) {
                            CurMillis = Calendar.getInstance().getTimeInMillis();
                            if (CurMillis > TarMillis) {
                                PeriodSeries.this.refreshByPeriod(false);
                                PeriodSeries.this.empty = false;
                                // The repeat request is a DataListRequest carrying the type,
                                // symbol and period type, without the code list of the first
                                // request.
                                DataListRequest packet = new DataListRequest(15);
                                packet.flags = PeriodSeries.this.seriesType;
                                packet.text = PeriodSeries.this.symbolCode;
                                packet.count = PeriodSeries.this.periodType;
                                RequestManager.getInstance().enqueue(packet);
                                break;
                            }

                            Thread.sleep(500L);
                        }
                    } catch (InterruptedException e) {
                        RdLog.logException("RDLog", e);
                    }

                }
            };
            valveThread.start();
        }

    }

    /**
     * Only resets the state, which lets startLoader run again; the bars are kept.
     */
    public void stopLoader() {
        this.loadState = 0;
    }

    /**
     * Changes both precisions and restamps every level with orderCount 8 in the existing bars, the
     * same rule the parsers apply on load.
     */
    public void setDigits(byte digits, byte display) {
        this.decimalDigits = digits;
        this.displayDigits = display;
        this.numberFormat.setMaximumFractionDigits(digits);
        this.numberFormat.setMinimumFractionDigits(this.decimalDigits);
        synchronized(this) {
            for(int i = 0; i < this.bars.size(); ++i) {
                PriceBook t = this.bars.get(i);

                for(int j = 0; j < t.levels.length; ++j) {
                    if (t.levels[j].orderCount == 8) {
                        t.levels[j].type = this.decimalDigits;
                    }
                }
            }

        }
    }

    /**
     * Result of findSlot; its fields stay zero and false when no session data exists.
     */
    class SlotMatch {
        /**
         * First slot end at or after the session open.
         */
        int startMinute;
        /**
         * End of the slot holding the minute; it is 1440 or more for times after midnight.
         */
        int endMinute;
        /**
         * Number of sessions in the session table.
         */
        int count;
        /**
         * Zero-based session index, stored as count on the bars.
         */
        int index;
        /**
         * The session table's flag, used with count to decide the one-day shift for kinds 1, 106
         * and 109.
         */
        boolean boundary;
    }
}
