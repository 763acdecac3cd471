/*
 * Turns a StockInfoDisplay into eight labelled lines of text, fetching each value through value(),
 * and shows them in an AlertDialog whose one button only closes it. The info is fixed at
 * construction, so new data needs a new dialog.
 */
package app.order.stock;

import android.app.Activity;
import android.app.AlertDialog;

import telbeVik.format.StockBasicInfomation.SCreditDebitInfoResEnumType_EvlaNex;
import telbeVik.format.StockBasicInfomation.StockInfoDisplay;

/**
 * The credit information of a stock (reply of pushStockInfo, event 5621) as StockOrderFragment's
 * info button shows it. A null info shows the title only.
 */
public class StockBasicInfoDialog {
    private final Activity activity;
    private final StockInfoDisplay info;

    public StockBasicInfoDialog(Activity activity, StockInfoDisplay info) {
        this.activity = activity;
        this.info = info;
    }

    /**
     * Dereferences info, so it is only called inside show's null check.
     */
    private String value(SCreditDebitInfoResEnumType_EvlaNex field) {
        return info.getDisplay(field).getName();
    }

    public void show() {
        StringBuilder text = new StringBuilder();
        if (info != null) {
            // The first line holds the id and name without a label. The rest follow a fixed order,
            // and each ends in a line break except the last.
            text.append(value(SCreditDebitInfoResEnumType_EvlaNex.StockId)).append(' ').append(value(SCreditDebitInfoResEnumType_EvlaNex.StockName)).append('\n')
                    .append("融資成數：").append(value(SCreditDebitInfoResEnumType_EvlaNex.Creditratio)).append('\n')
                    .append("融券成數：").append(value(SCreditDebitInfoResEnumType_EvlaNex.Debitratio)).append('\n')
                    .append("融資張數：").append(value(SCreditDebitInfoResEnumType_EvlaNex.crqty)).append('\n')
                    .append("融券張數：").append(value(SCreditDebitInfoResEnumType_EvlaNex.dbqty)).append('\n')
                    .append("可融資：").append(value(SCreditDebitInfoResEnumType_EvlaNex.crynName)).append('\n')
                    .append("可融券：").append(value(SCreditDebitInfoResEnumType_EvlaNex.dbynName)).append('\n')
                    .append("類股：").append(value(SCreditDebitInfoResEnumType_EvlaNex.itypeName));
        }
        // A null click listener just closes the dialog.
        new AlertDialog.Builder(activity).setTitle("個股資訊").setMessage(text.toString()).setPositiveButton("確定", null).show();
    }
}
