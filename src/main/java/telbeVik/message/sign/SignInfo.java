/*
 * Sign data and signature strings passed to SignRequest.buildRequest.
 */
package telbeVik.message.sign;

import telbeVik.message.MessageBase;

public class SignInfo {
    public String signData;
    public String signature;
    public SignInfo() {
        MessageBase.generateTransactionId();
    }
}
