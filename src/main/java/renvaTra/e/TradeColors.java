package renvaTra.e;

import android.content.Context;
import android.graphics.Color;

import com.midero.aBkManager.ApiFacade;
import com.midero.aBkManager.aBkDefine;

/**
 * Provides Trading-specific color resolution and symbol category checks.
 */
public class TradeColors {
    /** Green. */
    public static final int GREEN = Color.rgb(80, 239, 48);
    /** Red. */
    public static final int RED   = Color.rgb(240, 44, 44);
    /** Near-white light gray. */
    public static final int LIGHT_GRAY = Color.rgb(242, 242, 242);
    /** Dark gray. */
    public static final int DARK_GRAY  = Color.rgb(45, 45, 45);
    /** Yellow. */
    public static final int YELLOW = Color.rgb(220, 220, 0);
    /** Cyan. */
    public static final int CYAN   = Color.rgb(57, 222, 228);
    /** Off-white. */
    public static final int OFF_WHITE = Color.rgb(242, 242, 242);
    /** Teal. */
    public static final int TEAL   = Color.rgb(0, 128, 128);
    /** Purple. */
    public static final int PURPLE = Color.rgb(136, 87, 230);
    /** Amber. */
    public static final int AMBER  = Color.rgb(247, 181, 0);

    /**
     * Map a flag integer to a color.
     */
    public static int colorForFlag(int flag) {
        // Only 0 and 1 give a distinct color. Every other value, including 3 and 4, results in
        // LIGHT_GRAY.
        if (flag == 0) return RED;
        if (flag == 1) return GREEN;
        if (flag == 3 || flag == 4) return LIGHT_GRAY;
        return LIGHT_GRAY;
    }

    /**
     * Map a level integer to a color.
     */
    public static int colorForLevel(int level) {
        // Any level not listed, 0 included, falls back to YELLOW. The value -1 is the only one
        // that maps to white.
        if (level == 0) return YELLOW;
        if (level == 1) return RED;
        if (level == 2) return CYAN;
        if (level == -1) return Color.WHITE;
        return YELLOW;
    }

    /**
     * Resolve a color resource using a Context; returns opaque black
     * when no Context is given.
     */
    public static int resolveColor(Context ctx, int colorRes) {
        // A null Context gives opaque black instead of throwing. The default color of the state
        // list is used, so any pressed or disabled variants are ignored.
        return ctx != null ? ctx.getResources().getColorStateList(colorRes).getDefaultColor() : Color.BLACK;
    }

    /**
     * Check if a category is one of the special categories 89 / 90.
     *
     * @param category the category value to check
     * @param symbolType the symbol type
     * @return true if this is a special category
     */
    public static boolean isSpecialCategory(byte symbolType, int category) {
        // The category is compared as a decimal string because the aBkDefine constants are read
        // through sgetValue.
        String catStr = String.valueOf(category);
        // The two equals calls are grouped in parentheses, so the symbolType check applies to
        // both.
        return (symbolType == 16) &&
                (catStr.equals(aBkDefine.TWSE_Symbol_Category.SYMBOL_CATE_10_S0_89.sgetValue())  ||
                    catStr.equals(aBkDefine.TWSE_Symbol_Category.SYMBOL_CATE_10_S0_90.sgetValue()));
    }

    /**
     * Check if orders are closed for a symbol: index and special (89 / 90) categories cannot be
     * ordered.
     *
     * @param symbolType the symbol type
     * @param category the category value (field 50)
     * @return true if no order may be placed
     */
    public static boolean isOrderRestricted(byte symbolType, int category) {
        return isIndexType(symbolType, category) || isSpecialCategory(symbolType, category);
    }

    /**
     * Check if this is a valid symbol.
     *
     * @param symbolType the symbol type
     * @param symbolIdx the symbol index/identifier
     * @return true if valid
     */
    public static boolean isValidSymbol(byte symbolType, String symbolIdx) {
        // This simply forwards to ApiFacade.isIndexCode. It has no checks of its own, so its
        // result is whatever that call returns.
        return ApiFacade.isIndexCode(symbolType, symbolIdx);
    }

    /**
     * Check if a category represents an index symbol.
     *
     * @param symbolType the symbol type
     * @param category the category value
     * @return true if this is an index category
     */
    public static boolean isIndexType(byte symbolType, int category) {
        // A true result requires symbolType 16 together with one of eight category values. The
        // order of the values in the list does not affect the result.
        return (symbolType == 16) &&
                (category == 34 ||
                    category == 35 ||
                    category == 37 ||
                    category == 36 ||
                    category == 74 ||
                    category == 75 ||
                    category == 77 ||
                    category == 76);
    }
}
