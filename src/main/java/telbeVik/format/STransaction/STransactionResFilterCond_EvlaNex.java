/*
 * Maps between the codes sent for an entry-type filter and integer positions, in both directions.
 * Each code constant in ETypes has a partner whose name ends in _int, and that partner's text is
 * parsed to give the integer. For example, all maps to 0 and afterclose_trade maps to 2. Both maps
 * are reused and cleared on every call, so a map returned earlier changes when its builder runs
 * again.
 */
package telbeVik.format.STransaction;

import android.util.SparseArray;

import java.util.HashMap;

public class STransactionResFilterCond_EvlaNex {
    public enum ETypes {
        /**
         * toString returns the code string rather than the constant name, so callers send and
         * compare the code.
         */
        all("*"), full_trade("0"), oddlot_trade("2"), afterclose_trade("P"), oddlot_intraday("D"),
        /**
         * The _int values are positions, not codes. oddlot_trade has code "2" but position 4,
         * while all_int shares the text "0" with full_trade's code.
         */
        all_int("0"), full_trade_int("1"), oddlot_trade_int("4"), afterclose_trade_int("2"), oddlot_intraday_int("3");

        private final String value;

        ETypes(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum QueryType {
        ETypes
    }

    private HashMap<String, Integer> labelIndexMap = null;
    private SparseArray<String> indexLabelMap = null;

    /**
     * Returns the same HashMap instance on every call, filled with the current entries.
     */
    public HashMap<String, Integer> buildIndexMap(QueryType type) {
        if (labelIndexMap == null) {
            labelIndexMap = new HashMap<String, Integer>();
        }
        labelIndexMap.clear();

        switch (type) {
            case ETypes: {
                // Keys are codes and values are positions. For example, "P" maps to 2 and "2" maps
                // to 4.
                labelIndexMap.put(ETypes.all.toString(), Integer.parseInt(ETypes.all_int.toString()));
                labelIndexMap.put(ETypes.full_trade.toString(), Integer.parseInt(ETypes.full_trade_int.toString()));
                labelIndexMap.put(ETypes.afterclose_trade.toString(), Integer.parseInt(ETypes.afterclose_trade_int.toString()));
                labelIndexMap.put(ETypes.oddlot_trade.toString(), Integer.parseInt(ETypes.oddlot_trade_int.toString()));
                labelIndexMap.put(ETypes.oddlot_intraday.toString(), Integer.parseInt(ETypes.oddlot_intraday_int.toString()));
            break;
            }
            // QueryType has only ETypes, so this branch would leave the map empty.
            default:
            break;
        }
        return labelIndexMap;
    }

    /**
     * Returns the same SparseArray instance on every call, cleared and refilled each time.
     */
    public SparseArray<String> buildLabelMap(QueryType type) {
        if (indexLabelMap == null) {
            indexLabelMap = new SparseArray<>();
        }
        indexLabelMap.clear();

        switch (type) {
            case ETypes: {
                indexLabelMap.append(Integer.parseInt(ETypes.all_int.toString()), ETypes.all.toString());
                indexLabelMap.append(Integer.parseInt(ETypes.full_trade_int.toString()), ETypes.full_trade.toString());
                indexLabelMap.append(Integer.parseInt(ETypes.afterclose_trade_int.toString()), ETypes.afterclose_trade.toString());
                indexLabelMap.append(Integer.parseInt(ETypes.oddlot_trade_int.toString()), ETypes.oddlot_trade.toString());
                // Key 3 comes after key 4. SparseArray.append falls back to put when a key is not
                // larger than every key already stored, so the array still ends up sorted.
                indexLabelMap.append(Integer.parseInt(ETypes.oddlot_intraday_int.toString()), ETypes.oddlot_intraday.toString());
                break;
            }
            default:
                break;
        }
        return indexLabelMap;
    }

}
