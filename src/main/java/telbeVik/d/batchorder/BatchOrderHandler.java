/*
 * Abstract batch-order message: subclasses turn account data and batch fields into a request
 * string and supply its code and kind. The version is fixed at 100.
 */
package telbeVik.d.batchorder;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class BatchOrderHandler extends MessageBase {
    public abstract String buildOrderRequest(AccountData accountData, BatchOrderFields batchOrderFields);

    public abstract short getCode();

    public abstract String getRequestKind();

    public final int getVersion() {
        return 100;
    }
}
