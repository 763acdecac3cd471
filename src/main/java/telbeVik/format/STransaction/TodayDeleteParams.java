/*
 * Holds the stock and cancel-kind filter that TodayDeleteRequest sends, starting from an empty
 * stock and the all code. copy carries over stock, cancelKind and sourceIp.
 */
package telbeVik.format.STransaction;

public class TodayDeleteParams extends TransactionParams {
    public TodayDeleteParams() {
        stock = "";
        cancelKind = STransactionResFilterCond_EvlaNex.ETypes.all.toString();
    }
    public String stock;
    public String cancelKind;

    public TodayDeleteParams copy() {
        TodayDeleteParams copy = new TodayDeleteParams();
        copy.cancelKind = cancelKind;
        copy.sourceIp = sourceIp;
        copy.stock = stock;
        return copy;
    }
}
