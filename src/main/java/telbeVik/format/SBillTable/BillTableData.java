/*
 * Holds one parsed bill-table reply for display. BillTableParser calls setField for each summary
 * element and addDetail for each record. Screens then read rows through getDetails or
 * getDetailValue, and summary cells through buildCell. The reply's error code and message go to
 * the inherited text and hint fields instead of the summary map.
 */
package telbeVik.format.SBillTable;

import java.util.ArrayList;
import java.util.EnumMap;

import telbeVik.kernel.EvlaNex.define.DefineHelper;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;
import telbeVik.ui.color.NamedHexColor;

/**
 * The parsed bill-table reply: summary values of the account plus one BillDetailRow per record.
 * errorcode is kept as the text and errormsg as the hint, as the other results do.
 */
public class BillTableData extends BillTableResult {
    /**
     * Summary values keyed by field; a repeated field keeps the last value set.
     */
    private final EnumMap<SBillTableResEnumType_EvlaNex, String> values = new EnumMap<>(SBillTableResEnumType_EvlaNex.class);
    private final ArrayList<BillDetailRow> details = new ArrayList<>();

    @Override
    protected String getDefaultText() {
        // Gives this result the success code as its default text; a parsed errorcode replaces text
        // in setField.
        return UserDefine_EvlaNex.QueryResult.success.toString();
    }

    public void setField(SBillTableResEnumType_EvlaNex type, String value) {
        switch (type) {
            case errorcode: text = value; break;
            case errormsg: hint = value; break;
            default: values.put(type, value); break;
        }
    }

    public void addDetail(BillDetailRow row) {
        details.add(row);
    }

    /**
     * The list itself is returned, so changes made by the caller show up in this result.
     */
    public ArrayList<BillDetailRow> getDetails() {
        return details;
    }

    /** The cell of one record; null for an index outside the list. */
    public Object getDetailValue(SBillTableResDetailDataEnumType_EvlaNex type, int index) {
        if (index < 0 || index >= details.size()) return null;
        return details.get(index).getCell(type);
    }

    /** A summary value: the net amount, cost and income signed and coloured, the others grey. */
    public NamedHexColor buildCell(SBillTableResEnumType_EvlaNex type) {
        // A field never set becomes "", which DefineHelper's sign test reads as zero, so a missing
        // amount gets the bill white colour; a Cost of "-1,200" is negative and gets bill green.
        String value = values.containsKey(type) ? values.get(type) : "";
        switch (type) {
            case Netamt:
            case Cost:
            case Income:
                return DefineHelper.formatSignedAmount(value);
            default:
                return new NamedHexColor(value, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
        }
    }
}
