/*
 * Result object that StockInfoXmlParser fills by calling setField once for each recognised reply
 * tag. The key names which reply field the value came from.
 */
package telbeVik.format.StockBasicInfomation;

public class StockInfoResult2 extends StockDetailResult {

    public StockInfoResult2() {
    }

    /**
     * Every listed key falls through to the same default branch, which has no statements, so each
     * key takes one path and no field declared here is assigned.
     */
    public void setField(SInfoResEnumType_EvlaNex key, String value) {
        switch(key) {
            case StockId:
            case StockName:
            case TPrice:
            case BPrice:
            case CPrice:
            case StockdTrade:
            case Creditratio:
            case Debitratio:
            case CreditBalance:
            case DebitBalance:
            case CandebitSell:
            case Warnning:
            case TMark:
            case WMark:
            case RMark:
            case UMark:
            case FPrice:
            case DTrade:
            case Share:
            default:
        }
    }
}
