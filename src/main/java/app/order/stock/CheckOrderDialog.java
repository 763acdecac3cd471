/*
 * Builds a plain text summary from the source at the moment show is called and puts it in a
 * two-button AlertDialog. The order read then is the one handed to onConfirm, so the confirmed
 * order is what was shown even if the form changes while the dialog is open. A button click
 * dismisses rather than cancels, so each closing reaches the listener once.
 */
package app.order.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import telbeVik.d.dsorder.DsFullOrderRequest;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;

/**
 * Order confirmation of StockOrderFragment: each show() reads the order from the source and lists
 * account, symbol, side, quantity, price and condition; "確定" hands that order to the listener,
 * "取消" or back only tells it so.
 */
public class CheckOrderDialog {
    private final Activity activity;
    private final CheckOrderListener listener;
    private final CheckOrderSource source;

    public CheckOrderDialog(Activity activity, CheckOrderListener listener, CheckOrderSource source) {
        this.activity = activity;
        this.listener = listener;
        this.source = source;
    }

    public void show() {
        // The order is dereferenced without a check, so the source must supply one.
        final DsFullOrderRequest order = source.getOrder();
        AccountData account = source.getAccount();
        StringBuilder text = new StringBuilder();
        if (account != null) {
            // Without an account the account line is left out and the text starts at the symbol.
            text.append("帳號：").append(account.uiGetCompany()).append("-").append(account.uiGetActno()).append('\n');
        }
        text.append("商品：").append(order.stockNo).append(' ').append(source.getSymbolText()).append('\n');
        // Only a bsType equal to the Buy name is shown as buying; any other value, null included,
        // is shown as selling.
        text.append("買賣：").append(UserDefine_EvlaNex.BSTypes.Buy.toString().equals(order.bsType) ? "買進" : "賣出").append('\n');
        text.append("數量：").append(order.qty).append(" 股\n");
        text.append("價格：").append(order.price).append('\n');
        // There is no condition line without a rifType.
        if (order.rifType != null) {
            text.append("條件：").append(order.rifType.getShowTxt());
        }
        // The notice goes two line breaks below the last line.
        if (source.isNoticeRequired()) {
            text.append("\n\n本股票為處置股票，請確認已了解相關規定。");
        }
        new AlertDialog.Builder(activity).setTitle("委託確認").setMessage(text.toString())
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm(order);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                }).show();
    }
}
