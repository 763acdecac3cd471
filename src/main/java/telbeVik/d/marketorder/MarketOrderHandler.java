/*
 * Abstract market-order message: subclasses build the request string and supply its code and kind.
 * The version is fixed at 100.
 */
package telbeVik.d.marketorder;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class MarketOrderHandler extends MessageBase {
    public abstract String buildOrderRequest(AccountData accountData, MarketOrderFields marketOrderFields);

    public abstract short getCode();

    public abstract String getRequestKind();

    public final int getVersion() {
        return 100;
    }
}
