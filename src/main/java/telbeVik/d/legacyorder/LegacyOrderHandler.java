/*
 * Abstract legacy-order message. It derives its order flags from the inherited flagStruct and its
 * request kind from getMsgKind.
 */
package telbeVik.d.legacyorder;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class LegacyOrderHandler extends MessageBase {
    /**
     * Returns 1 only when ordFlag is false and cfmFlag is true; for example, ordFlag false with
     * cfmFlag false gives 0.
     */
    public final short getOrderFlags() {
        return (this.flagStruct.ordFlag || !this.flagStruct.cfmFlag) ? (short) 0 : (short) 1;
    }

    public abstract String buildOrderRequest(AccountData accountData, LegacyOrderFields legacyOrderFields);

    /**
     * Maps six message kinds to their OrderRequests constants. Any other kind returns an empty
     * string.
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
            case HandlerVerifyCodePairRequest:
                return OrderRequests.CVC;
            case HandlerChgPwdRequest:
                return OrderRequests.CPWD;
            default:
                return "";
        }
    }
}
