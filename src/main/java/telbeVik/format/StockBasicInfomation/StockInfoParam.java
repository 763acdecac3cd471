/*
 * Request context whose stockCode becomes the stock tag of the stock-info request.
 */
package telbeVik.format.StockBasicInfomation;

public class StockInfoParam extends DetailRequestContext {
    public StockInfoParam() {
    }

    public String stockCode;
}
