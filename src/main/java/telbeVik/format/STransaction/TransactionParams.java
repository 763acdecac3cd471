/*
 * Base for transaction filters. sourceIp is sent in the request header as sip, and a session id is
 * also held here.
 */
package telbeVik.format.STransaction;

public abstract class TransactionParams {
    public String sourceIp;
    public String sessionId;
}
