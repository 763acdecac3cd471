/*
 * Base for transaction requests. It fixes the packet type, the sub type and a default function
 * code of 129, and subclasses supply request building and reply parsing.
 */
package telbeVik.format.STransaction;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class STransactionRequestBase extends MessageBase{
    public int getPacketType(){
        return 5603;
    }

    public short getSubType(){
        return -127;
    }

    public abstract String buildRequest(AccountData accountData, TransactionParams cond);

    public String getFunctionCode(){return "129";};

    public abstract STransactionResponse parseResponse(String response);
}
