/*
 * Base for bank-balance requests: it fixes service id 5619, message type -24 and bank function
 * code "232", and leaves XML building and reply parsing to subclasses.
 */
package telbeVik.format.SBankBalance;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class SBankBalanceReqBase extends MessageBase {
    
    
    public int getServiceId() {
        return 5619;
    }
    public short getMessageType() {
        return -24;
    }
    
    public String getBankCode() {
        return "232";
    }
    public abstract String buildRequest(AccountData account, SBankBalanceParams params);
    public abstract SBankBalanceResBase parseResponse(String xml);
}
