/*
 * Builds a six-slot array of PriceLevel copies, either from three levels with the middle four
 * slots copied from one of them, or from six levels in order. In the three-level form, the first
 * slot's price is read as an HHMMSS time. adjustToSession rounds it up to a whole minute, checking
 * exact minutes against the SessionTimes minute list.
 */
package com.midero.aBkManager.dataobj;

public class PriceSnapshot {
    public PriceLevel[] levels = null;

    public PriceSnapshot(PriceLevel lock, PriceLevel lowBlock, PriceLevel highBlock, SessionTimes times) {
        this.levels = new PriceLevel[6];
        this.levels[0] = new PriceLevel(lowBlock);
        this.levels[0].price = PriceSnapshot.adjustToSession(this.levels[0].price, times);
        this.levels[1] = new PriceLevel(lock);
        this.levels[2] = new PriceLevel(lock);
        this.levels[3] = new PriceLevel(lock);
        this.levels[4] = new PriceLevel(lock);
        this.levels[5] = new PriceLevel(highBlock);
    }

    public PriceSnapshot(PriceLevel top, PriceLevel bottom, PriceLevel pad, PriceLevel first, PriceLevel second, PriceLevel third) {
        this.levels = new PriceLevel[6];
        this.levels[0] = new PriceLevel(top);
        this.levels[1] = new PriceLevel(bottom);
        this.levels[2] = new PriceLevel(pad);
        this.levels[3] = new PriceLevel(first);
        this.levels[4] = new PriceLevel(second);
        this.levels[5] = new PriceLevel(third);
    }

    // Rounds an HHMMSS time up to the next whole minute; an exact minute is only
    // advanced when it matches one of the session times.
    public static int adjustToSession(double rawValue, SessionTimes times) {
        // The small epsilon keeps a double just below a whole number from truncating down by one.
        int raw = (int)(rawValue + 0.0001);
        // minutesPart holds the last two digits (seconds) and minutesOfDay holds HHMM. Example:
        // 93015 gives 15 and 930, which rounds up to 931 and returns 93100.
        int minutesPart = raw % 100;
        int minutesOfDay = raw / 100;
        if (minutesPart != 0) {
            // Carries past minute 59: 959 becomes 960, then 1000, which returns 100000.
            if (++minutesOfDay % 100 == 60) {
                minutesOfDay = minutesOfDay - 60 + 100;
            }
            return minutesOfDay * 100;
        }
        if (times == null) {
            return minutesOfDay * 100;
        }
        // Converts HHMM to minutes since midnight so it can be compared with the session list; for
        // example, 1330 becomes 810.
        int totalMinutes = minutesOfDay / 100 * 60 + minutesOfDay % 100;
        int count = times.size;
        int i = 0;
        while (i < count) {
            if (totalMinutes == times.minutes[i]) {
                if (++minutesOfDay % 100 == 60) {
                    minutesOfDay = minutesOfDay - 60 + 100;
                }
                return minutesOfDay * 100;
            }
            ++i;
        }
        return minutesOfDay * 100;
    }
}
