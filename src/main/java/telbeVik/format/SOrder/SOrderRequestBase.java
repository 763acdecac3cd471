/*
 * Pins the order-status message to status code -128, function code "128" and port 5601, and leaves
 * request building and reply parsing to subclasses. SOrderRequest repeats "128" as a literal in
 * its header.
 */
package telbeVik.format.SOrder;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

/**
 * 委託狀況查詢電文
 */
public abstract class SOrderRequestBase extends MessageBase
{
    public short getStatusCode()
    {
        return -128;
    }

    public String getFunctionCode()
    {
        return "128";
    }

    public int getPort()
    {
        return 5601;
    }

    abstract public SOrderResponse createResponse(String response);

    abstract public String buildRequest(AccountData account, SOrderQueryParams payload);
}
