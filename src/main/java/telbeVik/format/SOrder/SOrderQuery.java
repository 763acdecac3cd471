/*
 * Holds the filters for an order-status query; SOrderRequest.buildRequest writes them as body
 * tags. The defaults ask for every status, every product kind and day orders.
 */
package telbeVik.format.SOrder;

public class SOrderQuery extends SOrderQueryParams
{
    public String stock = "";
    public String status = SOrderResFilterCond_EvlaNex.Status.all.toString(); //成交回報狀態
    public String cKind = SOrderResFilterCond_EvlaNex.ETypes.all.toString(); //成交回報產品別
    public String wora = SOrderResFilterCond_EvlaNex.Wora.day_order.toString();

    /**
     * Copies every field except sourceName, which stays null in the copy.
     */
    public SOrderQuery copy()
    {
        SOrderQuery result = new SOrderQuery();

        result.cKind = this.cKind;
        result.sourceIp = this.sourceIp;
        result.status = this.status;
        result.stock = this.stock;
        result.wora = this.wora;
        return result;
    }
}
