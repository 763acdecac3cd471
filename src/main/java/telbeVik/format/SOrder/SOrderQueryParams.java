/*
 * Carries the source IP that SOrderRequest writes into the sip header tag.
 */
package telbeVik.format.SOrder;

public abstract class SOrderQueryParams
{
    public String sourceIp;
    public String sourceName;
}
