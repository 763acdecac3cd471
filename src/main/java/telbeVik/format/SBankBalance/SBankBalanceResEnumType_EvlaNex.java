/*
 * Keys for balance-result fields. SBankBalanceResult.setField acts only on ErrorCode and ErrorMsg.
 */
package telbeVik.format.SBankBalance;

public enum SBankBalanceResEnumType_EvlaNex {
    Bhno, Account,
    idno, ErrorCode, ErrorMsg,
    bkname, bkcseq, cname, bal, curr
}
