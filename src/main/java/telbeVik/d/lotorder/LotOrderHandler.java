/*
 * Abstract lot-order message. Subclasses supply the request body, while the flags and request kind
 * come from inherited message state.
 */
package telbeVik.d.lotorder;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class LotOrderHandler extends MessageBase {
    public abstract String buildOrderRequest(AccountData accountData, LotOrderFields lotOrderFields);

    /**
     * Returns 1 only when ordFlag is false and cfmFlag is true; otherwise it returns 0.
     */
    public final short getOrderFlags() {
        return (this.flagStruct.ordFlag || !this.flagStruct.cfmFlag) ? (short) 0 : (short) 1;
    }

    /**
     * Handles four message kinds. Kinds that the legacy handler also maps, such as the verify-code
     * and password requests, return an empty string here.
     */
    public final String getRequestKind() {
        switch (getMsgKind()) {
            case HandlerCfmCommonRequest:
                return OrderRequests.CFMC;
            case HandlerOrderRequest:
                return OrderRequests.ORDER;
            case HandlerCancelRequest:
                return OrderRequests.CANCEL;
            case HandlerCFullRequest:
                return OrderRequests.CFULL;
            default:
                return "";
        }
    }
}
