/*
 * Turns a scaled price into a PriceDisplay: whole-part text plus up to two reduced fractions.
 * formatValue divides a raw wire value by the ticks per unit of its code, and toDisplay then
 * rounds back to ticks and splits them. Codes without a custom format get fixed decimals instead.
 * Both steps read the private units table, so a code added there changes both at once.
 */
package com.midero.aBkManager.parser;

import com.midero.aBkManager.dataobj.PriceDisplay;

/**
 * Display of prices kept in a binary-fraction scale code (see PacketDecoder.setNumericValue):
 * codes 1 to 20 are halves to 256ths, 41 to 44 hundredths in quarters or eighths, and 45 to 52
 * 32nds split into halves, quarters or eighths. Even codes are the negative twins of odd ones.
 * Decimal codes (21 to 40) have no custom format: they show the decimals of their category
 * (PacketDecoder.toCategory), 25 two; the others show the plain value.
 */
public class PriceFormatter {

    public static boolean hasCustomFormat(short code) {
        return (code >= 1 && code <= 20) || (code >= 41 && code <= 52);
    }

    /** The raw wire value v in the scale of code, shown as whole part and fraction. */
    public static PriceDisplay formatValue(int v, short code) {
        // An even code uses its odd twin's units and flips the sign: v=13 gives 1.625 with code 5
        // and -1.625 with code 6.
        int odd = (code & 1) == 0 ? code - 1 : code;
        return toDisplay(v / (double) units(odd) * ((code & 1) == 0 ? -1 : 1), code);
    }

    /** Scale codes whose display keeps its leading sign character: the binary-fraction codes. */
    public static boolean isSignedType(short code) {
        return hasCustomFormat(code);
    }

    public static PriceDisplay toDisplay(double price, short code) {
        PriceDisplay display = new PriceDisplay();
        if (!hasCustomFormat(code)) {
            // the decimals of the code's category, as the quote views format prices of the code
            byte decimals = PacketDecoder.toCategory((byte) code);
            // A negative decimal count falls back to Double's own text, so 12.5 gives "12.5".
            display.value = decimals < 0 ? String.valueOf(price)
                    : String.format(java.util.Locale.US, "%." + decimals + "f", price);
            return display;
        }
        int odd = (code & 1) == 0 ? code - 1 : code;
        int units = units(odd);
        boolean negative = price < 0;
        // Rounding to whole ticks absorbs floating error, so 1.625 with units 8 gives 13 ticks
        // even if the product comes out as 12.9999. The sign is kept apart and added to the text.
        long ticks = Math.round(Math.abs(price) * units);
        String sign = negative ? "-" : "";
        if (odd == 41 || odd == 43) {
            // hundredths, then the quarter or eighth of a hundredth as a fraction
            int sub = units / 100;
            // Code 41 (400 units, sub 4): 1.2375 is 495 ticks, which gives 123 cents with 3 left
            // over, shown as "1.23" and 3/4.
            long cents = ticks / sub;
            display.value = sign + String.format(java.util.Locale.US, "%d.%02d", cents / 100, cents % 100);
            setFraction(display, ticks % sub, sub, false);
        } else if (odd >= 45) {
            // 32nds, then the half, quarter or eighth of a 32nd
            int sub = units / 32;
            // Code 45 (64 units, sub 2): 71 ticks give whole 1 and rest 7, so 3/32 plus 1/2 of a
            // 32nd.
            long whole = ticks / units;
            long rest = ticks % units;
            display.value = sign + whole;
            setFraction(display, rest / sub, 32, false);
            setFraction(display, rest % sub, sub, true);
        } else {
            // Code 5 (8 units): 13 ticks give "1" and 5/8.
            long whole = ticks / units;
            display.value = sign + whole;
            setFraction(display, ticks % units, units, false);
        }
        return display;
    }

    private static void setFraction(PriceDisplay display, long numerator, long denominator, boolean second) {
        // A zero part sets no fraction, so those display fields keep whatever a new PriceDisplay
        // starts with.
        if (numerator == 0) {
            return;
        }
        // Reduces the fraction, so 16/32 becomes 1/2.
        long g = gcd(numerator, denominator);
        if (second) {
            display.numerator2 = String.valueOf(numerator / g);
            display.denominator2 = String.valueOf(denominator / g);
        } else {
            display.numerator = String.valueOf(numerator / g);
            display.denominator = String.valueOf(denominator / g);
        }
    }

    private static long gcd(long a, long b) {
        // Euclid's algorithm. It is only called with a nonzero numerator, so the result is never
        // zero and the divisions above are always defined.
        return b == 0 ? a : gcd(b, a % b);
    }

    /** Ticks per whole unit of an odd scale code, as PacketDecoder.setNumericValue divides. */
    private static int units(int odd) {
        switch (odd) {
            case 1: return 2;
            case 3: return 4;
            case 5: return 8;
            case 7: return 16;
            case 9: case 17: return 32;
            case 11: case 45: return 64;
            case 13: case 47: case 51: return 128;
            case 15: case 19: case 49: return 256;
            case 41: return 400;
            case 43: return 800;
            // Any other code counts one tick per unit, so formatValue passes v through unchanged
            // for a decimal code and negates it for an even one.
            default: return 1;
        }
    }
}
