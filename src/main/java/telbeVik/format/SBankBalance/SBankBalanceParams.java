/*
 * Carries the client IP and a request sequence as public fields, which callers set before a
 * request is built.
 */
package telbeVik.format.SBankBalance;

public abstract class SBankBalanceParams {
    public String clientIp;
    public String requestSeq;
}
