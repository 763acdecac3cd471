/*
 * Base for order checks that hold a context and a quote queue and rate an order as OK, Unavailable
 * or ServiceError.
 */
package torbeVex.object;

import android.content.Context;

import jaltaNo.TradeSession;

import melreRen.base.QuoteRequestQueue;
import melreRen.fragment.quote.T_StockGridQuoteColumn;

public abstract class BaseOrderChecker
{
    public enum E_OrderCheckStatus
    {
        OK,         // 可交易
        Unavailable,    // 不可交易
        ServiceError    // 錯誤
    }

    protected QuoteRequestQueue quoteSource;
    protected Context  context;
    /**
     * Starts empty, and subclasses may set it to explain the status.
     */
    protected String statusMessage ="";

    public BaseOrderChecker(Context context, QuoteRequestQueue ds, TradeSession ts)
    {
        this.context = context;
        this.quoteSource = ds;
    }

    /**
     * Price and quantity arrive as strings together with a flag and a buy/sell mode.
     */
    public abstract E_OrderCheckStatus checkOrder(byte market, String symbol, String sPrice, String qty, int oFlag, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType orderMode);
}
