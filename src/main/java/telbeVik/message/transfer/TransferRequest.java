/*
 * Abstract transfer message whose subclasses give a version, code and action. They build request
 * text from the account data and a TransferAccount, and parse the reply into a TransferBase.
 */
package telbeVik.message.transfer;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class TransferRequest extends MessageBase {
    public abstract int getVersion();
    public abstract byte getCode();
    public abstract String getAction();
    public abstract String buildRequest(AccountData account, TransferAccount transferAccount);
    public abstract TransferBase parseResponse(String response);
}
