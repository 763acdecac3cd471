/*
 * Defines the code strings the order-status query sends for product kind, order scope and status,
 * and converts between those codes and integer positions. ETypes, Wora and Status each return
 * their code from toString; SOrderQuery uses these as defaults, and SOrderRequest writes them into
 * the ckind, wora and status tags. buildValueMap and buildLabelMap, selected by QueryType, fill
 * one reused HashMap and one reused SparseArray with code-to-position and position-to-code pairs.
 * Each call therefore replaces what the previous call of the same method put there.
 */
package telbeVik.format.SOrder;

import android.util.SparseArray;

import java.util.HashMap;

public class SOrderResFilterCond_EvlaNex
{
    /**
     * The first five constants are the codes sent in ckind, and the *_int constants give each
     * code's integer position, since codes such as "*", "P" and "D" cannot be parsed. full_trade
     * and all_int share the text "0", so compare constants rather than toString results.
     */
    public enum ETypes
    {
        all("*"),
        full_trade("0"), //全部成交
        afterclose_trade("P"),
        oddlot_trade("2"),
        oddlot_intraday("D"),
        all_int("0"),
        full_trade_int("1"), //全部成交
        oddlot_trade_int("4"),
        afterclose_trade_int("2"),
        oddlot_intraday_int("3");      // 盤中零股

        private final String value;

        private ETypes(String value)
        {
            this.value = value;
        }

        public String toString()
        {
            return value;
        }
    }

    /**
     * Codes sent in the wora tag; each code also parses as its own integer position.
     */
    public enum Wora
    {
        can_delete("0"),
        day_order("1");      // 是否當日委託

        private final String value;

        private Wora(String value)
        {
            this.value = value;
        }

        public String toString()
        {
            return value;
        }
    }

    /**
     * Codes sent in the status tag; all ("0") is SOrderQuery's default, and the codes parse to
     * their own positions, 0 through 5.
     */
    public enum Status
    {
        all("0"),
        wait_trade("1"), //待成交
        trade("2"),     //成交
        cancel("3"),    //刪單
        fail("4"),      //失敗
        preorder("5");       // 預約

        private final String value;

        private Status(String value)
        {
            this.value = value;
        }

        public String toString()
        {
            return value;
        }
    }

    /**
     * Each map is created on first use, then cleared and refilled by every build call. A map a
     * caller kept from an earlier call changes when the method runs again, even for another
     * QueryType.
     */
    private HashMap<String, Integer> valueByLabel = null;
    private SparseArray<String> labelByValue = null;

    // 建立 Label 對應 Value Map
    public HashMap<String, Integer> buildValueMap(QueryType type)
    {
        if (valueByLabel == null)
        {
            valueByLabel = new HashMap<String, Integer>();
        }

        valueByLabel.clear();

        switch (type)
        {
            case ETypes:
                valueByLabel.put(ETypes.all.toString(), Integer.parseInt(ETypes.all_int.toString()));
                valueByLabel.put(ETypes.full_trade.toString(), Integer.parseInt(ETypes.full_trade_int.toString()));
                valueByLabel.put(ETypes.afterclose_trade.toString(), Integer.parseInt(ETypes.afterclose_trade_int.toString()));
                valueByLabel.put(ETypes.oddlot_intraday.toString(), Integer.parseInt(ETypes.oddlot_intraday_int.toString()));
                valueByLabel.put(ETypes.oddlot_trade.toString(), Integer.parseInt(ETypes.oddlot_trade_int.toString()));
                break;
            case Wora:
                valueByLabel.put(Wora.can_delete.toString(), Integer.parseInt(Wora.can_delete.toString()));
                valueByLabel.put(Wora.day_order.toString(), Integer.parseInt(Wora.day_order.toString()));
                break;
            case Status:
                valueByLabel.put(Status.all.toString(), Integer.parseInt(Status.all.toString()));
                valueByLabel.put(Status.wait_trade.toString(), Integer.parseInt(Status.wait_trade.toString()));
                valueByLabel.put(Status.trade.toString(), Integer.parseInt(Status.trade.toString()));
                valueByLabel.put(Status.cancel.toString(), Integer.parseInt(Status.cancel.toString()));
                valueByLabel.put(Status.fail.toString(), Integer.parseInt(Status.fail.toString()));
                valueByLabel.put(Status.preorder.toString(), Integer.parseInt(Status.preorder.toString()));
                break;
        }

        return valueByLabel;
    }

    /**
     * Inverse of buildValueMap, so buildLabelMap(QueryType.ETypes).get(3) returns "D". The appends
     * run in ascending key order, which is the case SparseArray.append adds at the end without
     * searching.
     */
    public SparseArray<String> buildLabelMap(QueryType type)
    {
        if (labelByValue == null)
        {
            labelByValue = new SparseArray<String>();
        }

        labelByValue.clear();

        switch (type)
        {
            case ETypes:
                labelByValue.append(Integer.parseInt(ETypes.all_int.toString()), ETypes.all.toString());
                labelByValue.append(Integer.parseInt(ETypes.full_trade_int.toString()), ETypes.full_trade.toString());
                labelByValue.append(Integer.parseInt(ETypes.afterclose_trade_int.toString()), ETypes.afterclose_trade.toString());
                labelByValue.append(Integer.parseInt(ETypes.oddlot_intraday_int.toString()), ETypes.oddlot_intraday.toString());
                labelByValue.append(Integer.parseInt(ETypes.oddlot_trade_int.toString()), ETypes.oddlot_trade.toString());
                break;
            case Wora:
                labelByValue.append(Integer.parseInt(Wora.can_delete.toString()), Wora.can_delete.toString());
                labelByValue.append(Integer.parseInt(Wora.day_order.toString()), Wora.day_order.toString());
                break;
            case Status:
                labelByValue.append(Integer.parseInt(Status.all.toString()), Status.all.toString());
                labelByValue.append(Integer.parseInt(Status.wait_trade.toString()), Status.wait_trade.toString());
                labelByValue.append(Integer.parseInt(Status.trade.toString()), Status.trade.toString());
                labelByValue.append(Integer.parseInt(Status.cancel.toString()), Status.cancel.toString());
                labelByValue.append(Integer.parseInt(Status.fail.toString()), Status.fail.toString());
                labelByValue.append(Integer.parseInt(Status.preorder.toString()), Status.preorder.toString());
                break;
        }

        return labelByValue;
    }

    /**
     * Selects which enum's pairs the build methods load; a null type throws NullPointerException
     * at their switch.
     */
    public enum QueryType
    {
        ETypes, Wora, Status
    }
}
