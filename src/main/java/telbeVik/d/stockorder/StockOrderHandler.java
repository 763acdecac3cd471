/*
 * Abstract stock-order message: subclasses build the request string and supply its code and kind.
 * The version is fixed at 100.
 */
package telbeVik.d.stockorder;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class StockOrderHandler extends MessageBase {
    public abstract String buildOrderRequest(AccountData accountData, StockOrderFields stockOrderFields);

    public abstract short getCode();

    public abstract String getRequestKind();

    public final int getVersion() {
        return 100;
    }
}
