/*
 * Builds the editable rows of each technical chart from SharedPreferences and writes edited rows
 * back to the same keys. The constructor fills parallel id/label arrays for the two chart pickers
 * and a settingMap from chart id to rows, reading every stored value once through item() and
 * averages(). The apply methods take a row list back, normalise each row's text through valueOf(),
 * store the values in row order and commit, so the row order in settingMap must match the key
 * order each apply method passes. When prefs is null, rows hold defaults and writing does nothing.
 */
package melreRen.fragment.taSetting;

import android.content.SharedPreferences;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;
import java.util.HashMap;

import melreRen.fragment.technical.TaColors;

/**
 * The editable parameters of the technical charts, read from and written to the preferences the
 * charts read (TA_IDCT_K_CHART_MA1..5 and TA_IDCT_K_CHART_SWITCH, TA_IDCT_RSI_CHART1/2, ...).
 * Each chart id maps to its rows: name is the label, key the value text being edited, value the
 * stored value, defaultValue the line colour (null: no colour box), enabled the on/off switch of
 * an average (null: no switch), minValue..maxValue the accepted range.
 */
public class TaSettingData {
    /**
     * Keys are the same chart ids found in the value arrays below, so an id picked from a chart
     * list looks up its rows here; TA_IDCT_CRITICAL_K_CHART and TA_IDCT_OI_CHART are present only
     * when the constructor adds them.
     */
    public HashMap<String, ArrayList<TaSettingItem>> settingMap = new HashMap<>();

    /**
     * Each values array runs parallel to its labels array, index for index; the critical pair
     * differs from the main pair only in its first chart id.
     */
    public String[] mainValues = null;
    public String[] mainLabels = null;
    public String[] criticalMainValues = null;
    public String[] criticalMainLabels = null;
    public String[] secondValues = null;
    public String[] secondLabels = null;

    /**
     * Indexed by row position in averages(), so an average list longer than five rows would run
     * past the end of this array.
     */
    private static final int[] LINE_COLORS = { TaColors.yellowColor, TaColors.orangeColor, TaColors.cyanColor,
            TaColors.blueColor, 0xFFFF00FF };

    private final SharedPreferences prefs;

    public TaSettingData(SymbolObj symbol, SharedPreferences prefs, boolean needCriticalK) {
        this.prefs = prefs;

        mainValues = new String[] { "TA_IDCT_K_CHART", "TA_IDCT_SAR_CHART" };
        mainLabels = new String[] { "K線圖", "SAR" };
        criticalMainValues = new String[] { "TA_IDCT_CRITICAL_K_CHART", "TA_IDCT_SAR_CHART" };
        criticalMainLabels = new String[] { "K線圖", "SAR" };

        // the indicators with parameters; OI only for futures and options (services 1 and 109)
        boolean futures = symbol != null && (symbol.getServiceId() == 1 || symbol.getServiceId() == 109);
        ArrayList<String> values = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        String[] keys = { "TA_IDCT_KD_CHART", "TA_IDCT_RSI_CHART", "TA_IDCT_MACD_CHART", "TA_IDCT_WMSR_CHART",
                "TA_IDCT_BIAS_CHART", "TA_IDCT_MTM_CHART", "TA_IDCT_PSY_CHART", "TA_IDCT_OI_CHART" };
        String[] names = { "KD", "RSI", "MACD", "WMSR", "BIAS", "MTM", "PSY", "OI" };
        // Walks keys and names together, so both arrays must stay the same length and order;
        // skipping OI drops its id and label in step, which keeps secondValues and secondLabels
        // aligned.
        for (int i = 0; i < keys.length; ++i) {
            if (keys[i].equals("TA_IDCT_OI_CHART") && !futures) {
                continue;
            }
            values.add(keys[i]);
            labels.add(names[i]);
        }
        secondValues = values.toArray(new String[0]);
        secondLabels = labels.toArray(new String[0]);

        // The last argument sets the default switches one digit per average: 11100 turns MA1 to
        // MA3 on and MA4, MA5 off.
        settingMap.put("TA_IDCT_K_CHART", averages("TA_IDCT_K_CHART", new int[] { 5, 10, 20, 30, 60 }, 11100));
        // The critical K rows default to 0, so all five of their averages start switched off.
        if (needCriticalK) {
            settingMap.put("TA_IDCT_CRITICAL_K_CHART", averages("TA_IDCT_CRITICAL_K_CHART", new int[] { 5, 10, 20, 30, 60 }, 0));
        }
        settingMap.put("TA_IDCT_SAR_CHART", list(
                item("週期", "TA_IDCT_SAR_CHART", 6, null, 1, 100),
                item("加速因子(%)", "TA_IDCT_SAR_CHART_STEP", 2, null, 1, 100),
                item("極限值(%)", "TA_IDCT_SAR_CHART_MAX", 20, null, 1, 100)));
        settingMap.put("TA_IDCT_KD_CHART", list(
                item("RSV", "TA_IDCT_KD_CHART1", 9, null, 2, 100),
                item("K", "TA_IDCT_KD_CHART2", 3, LINE_COLORS[0], 1, 100),
                item("D", "TA_IDCT_KD_CHART3", 3, LINE_COLORS[1], 1, 100)));
        settingMap.put("TA_IDCT_RSI_CHART", list(
                item("RSI1", "TA_IDCT_RSI_CHART1", 5, LINE_COLORS[0], 2, 100),
                item("RSI2", "TA_IDCT_RSI_CHART2", 10, LINE_COLORS[1], 2, 100)));
        settingMap.put("TA_IDCT_MACD_CHART", list(
                item("EMA1", "TA_IDCT_MACD_CHART1", 12, null, 1, 100),
                item("EMA2", "TA_IDCT_MACD_CHART2", 26, null, 1, 100),
                item("MACD", "TA_IDCT_MACD_CHART3", 9, LINE_COLORS[1], 1, 100)));
        settingMap.put("TA_IDCT_WMSR_CHART", list(
                item("WMS%R", "TA_IDCT_WMSR_CHART", 9, LINE_COLORS[0], 2, 100)));
        settingMap.put("TA_IDCT_BIAS_CHART", list(
                item("BIAS1", "TA_IDCT_BIAS_CHART1", 5, LINE_COLORS[0], 1, 100),
                item("BIAS2", "TA_IDCT_BIAS_CHART2", 10, LINE_COLORS[1], 1, 100)));
        settingMap.put("TA_IDCT_MTM_CHART", list(
                item("MTM", "TA_IDCT_MTM_CHART", 10, LINE_COLORS[0], 1, 100),
                item("MA", "TA_IDCT_MTM_CHART_MA", 10, LINE_COLORS[1], 1, 100)));
        settingMap.put("TA_IDCT_PSY_CHART", list(
                item("PSY1", "TA_IDCT_PSY_CHART1", 6, LINE_COLORS[0], 1, 100),
                item("PSY2", "TA_IDCT_PSY_CHART2", 13, LINE_COLORS[1], 1, 100)));
        if (futures) {
            // With 110 across three averages, MA1 and MA2 start on and MA3 off.
            settingMap.put("TA_IDCT_OI_CHART", averages("TA_IDCT_OI_CHART", new int[] { 5, 10, 20 }, 110));
        }
    }

    // The averages of a price chart: periods under prefix_MA1..n, one switch digit each under
    // prefix_SWITCH (left digit first)
    private ArrayList<TaSettingItem> averages(String prefix, int[] defaults, int defaultSwitch) {
        // The switch word is read once for the whole list; each row then takes its own digit from
        // it.
        int switches = (prefs == null) ? defaultSwitch : prefs.getInt(prefix + "_SWITCH", defaultSwitch);
        ArrayList<TaSettingItem> items = new ArrayList<>();
        for (int i = 0; i < defaults.length; ++i) {
            TaSettingItem item = item("MA" + (i + 1), prefix + "_MA" + (i + 1), defaults[i], LINE_COLORS[i], 1, 240);
            // Digit i is counted from the left over exactly defaults.length places: with 5
            // averages and 11100, i=0 gives 11100/10000 % 10 = 1 and i=3 gives 11100/10 % 10 = 0.
            // A stored 11 read with three averages gives 0, 1, 1, so leading zeros lost when
            // storing the int come back as off.
            int digit = (switches / (int) Math.pow(10, defaults.length - 1 - i)) % 10;
            item.enabled = digit != 0;
            items.add(item);
        }
        return items;
    }

    // One row: the stored value of prefKey (or its default)
    private TaSettingItem item(String name, String prefKey, int defaultValue, Integer color, int min, int max) {
        TaSettingItem item = new TaSettingItem();
        item.name = name;
        item.value = (prefs == null) ? defaultValue : prefs.getInt(prefKey, defaultValue);
        // key starts as the stored value in text form; the editor changes key and valueOf() later
        // falls back to value.
        item.key = "" + item.value;
        // defaultValue carries the line colour here, not a default number.
        item.defaultValue = color;
        item.minValue = min;
        item.maxValue = max;
        return item;
    }

    private static ArrayList<TaSettingItem> list(TaSettingItem... items) {
        ArrayList<TaSettingItem> list = new ArrayList<>();
        for (TaSettingItem item : items) {
            list.add(item);
        }
        return list;
    }

    // The edited text of a row, or its stored value when the text is not a number in range
    private static int valueOf(TaSettingItem item) {
        try {
            // trim lets " 7 " pass as 7. A null or non-numeric key throws, which the catch below
            // turns into the stored value.
            int v = Integer.parseInt(item.key.trim());
            // A null bound accepts any value on that side. Text above the bound, such as "300" on
            // an average row limited to 240, is ignored and the stored value is kept.
            if ((item.minValue == null || v >= item.minValue) && (item.maxValue == null || v <= item.maxValue)) {
                return v;
            }
        } catch (RuntimeException e) {
            // keeps the stored value
        }
        return item.value;
    }

    // Writes the rows to prefKeys in order; with switchKey, also the rows' switches as one digit each
    private void write(ArrayList<TaSettingItem> items, String[] prefKeys, String switchKey) {
        if (prefs == null || items == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        int switches = 0;
        // Stops at the shorter of the row list and the key list, so extra rows are neither stored
        // nor counted in the switch word.
        for (int i = 0; i < items.size() && i < prefKeys.length; ++i) {
            TaSettingItem item = items.get(i);
            // Writes the checked value back into the row and resets its text, so the editor shows
            // what was stored instead of rejected input.
            item.value = valueOf(item);
            item.key = "" + item.value;
            editor.putInt(prefKeys[i], item.value);
            // Shifts earlier digits left, so the first row ends up as the leftmost digit, matching
            // how averages() reads it: on, on, off gives 110. Rows with no switch count as 0, and
            // their lists pass no switchKey.
            switches = switches * 10 + ((item.enabled != null && item.enabled) ? 1 : 0);
        }
        if (switchKey != null) {
            editor.putInt(switchKey, switches);
        }
        // commit() writes synchronously, so the charts read the new values as soon as this
        // returns.
        editor.commit();
    }

    private void writeAverages(ArrayList<TaSettingItem> items, String prefix) {
        // One key per row, named prefix_MA1 onward, the same names averages() reads.
        String[] keys = new String[items.size()];
        for (int i = 0; i < keys.length; ++i) {
            keys[i] = prefix + "_MA" + (i + 1);
        }
        write(items, keys, prefix + "_SWITCH");
    }

    public void applyKSettings(ArrayList<TaSettingItem> items) {
        writeAverages(items, "TA_IDCT_K_CHART");
    }

    public void applyCriticalKSettings(ArrayList<TaSettingItem> items) {
        writeAverages(items, "TA_IDCT_CRITICAL_K_CHART");
    }

    /**
     * Stores two plain values with no switch word.
     */
    public void applyBbandSettings(ArrayList<TaSettingItem> items) {
        write(items, new String[] { "TA_IDCT_BBAND_CHART1", "TA_IDCT_BBAND_CHART2" }, null);
    }

    public void applySarSettings(ArrayList<TaSettingItem> items) {
        write(items, new String[] { "TA_IDCT_SAR_CHART", "TA_IDCT_SAR_CHART_STEP", "TA_IDCT_SAR_CHART_MAX" }, null);
    }

    /**
     * Uses the same prefix_MA and prefix_SWITCH layout as the K-line averages.
     */
    public void applyVolSettings(ArrayList<TaSettingItem> items) {
        writeAverages(items, "TA_IDCT_VOL_CHART");
    }

    public void applyKdSettings(ArrayList<TaSettingItem> items) {
        write(items, new String[] { "TA_IDCT_KD_CHART1", "TA_IDCT_KD_CHART2", "TA_IDCT_KD_CHART3" }, null);
    }

    public void applyMacdSettings(ArrayList<TaSettingItem> items) {
        write(items, new String[] { "TA_IDCT_MACD_CHART1", "TA_IDCT_MACD_CHART2", "TA_IDCT_MACD_CHART3" }, null);
    }

    public void applyRsiSettings(ArrayList<TaSettingItem> items) {
        write(items, new String[] { "TA_IDCT_RSI_CHART1", "TA_IDCT_RSI_CHART2" }, null);
    }

    public void applyBiasSettings(ArrayList<TaSettingItem> items) {
        write(items, new String[] { "TA_IDCT_BIAS_CHART1", "TA_IDCT_BIAS_CHART2" }, null);
    }

    public void applyWmsrSettings(ArrayList<TaSettingItem> items) {
        // This chart has a single row, stored under the chart id itself.
        write(items, new String[] { "TA_IDCT_WMSR_CHART" }, null);
    }

    public void applyMtmSettings(ArrayList<TaSettingItem> items) {
        write(items, new String[] { "TA_IDCT_MTM_CHART", "TA_IDCT_MTM_CHART_MA" }, null);
    }

    public void applyPsySettings(ArrayList<TaSettingItem> items) {
        write(items, new String[] { "TA_IDCT_PSY_CHART1", "TA_IDCT_PSY_CHART2" }, null);
    }

    /**
     * OI averages use the same per-row keys and switch word as the K-line averages, under the OI
     * prefix.
     */
    public void applyOiSettings(ArrayList<TaSettingItem> items) {
        writeAverages(items, "TA_IDCT_OI_CHART");
    }
}
