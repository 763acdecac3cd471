/*
 * Queried afresh on each CheckOrderDialog.show, so the answers reflect the moment the dialog
 * opens. getAccount may return null; getOrder may not.
 */
package app.order.stock;

import telbeVik.d.dsorder.DsFullOrderRequest;
import telbeVik.format.UserLogin.AccountData;

/**
 * What the order confirmation (CheckOrderDialog) shows, read when it opens: the order as the form
 * holds it, the account it goes to, the symbol's name and whether the stock needs the disposition
 * notice.
 */
public interface CheckOrderSource {
    boolean isNoticeRequired();

    AccountData getAccount();

    DsFullOrderRequest getOrder();

    String getSymbolText();
}
