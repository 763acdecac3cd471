/*
 * Checks an order request and opens the order screen if it passes. Each entry point fills a Bundle
 * with order fields and ends in openOrderActivity, which first calls validateAndNotify.
 * validateOrder writes its reason into the inherited statusMessage: an empty message means OK and
 * any other text means Unavailable, and validateAndNotify then shows that text as a short toast.
 * Only service IDs 16 and 17 can pass. On success BaseOrderActivity starts with the bundle plus
 * the symbol ID, name and service ID. The variants that return a boolean give true only when the
 * result is OK.
 */
package app.order.check;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.midero.aBkManager.symbol.SymbolQuote;

import jaltaNo.TradeSession;
import torbeVex.object.BaseOrderChecker;
import melreRen.base.QuoteRequestQueue;
import melreRen.fragment.quote.T_StockGridQuoteColumn;

import telbeVik.kernel.EvlaNex.define.DefineHelper;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;

import evlanex.activity.OrderOperate.BaseOrderActivity;

public class OrderChecker extends BaseOrderChecker {

    public OrderChecker(Context context,QuoteRequestQueue quoteSource, TradeSession m) {
        super(context, quoteSource, m);
    }

    @Override
    public E_OrderCheckStatus checkOrder(final byte sid, final String id, final String name, String custid,
                                         final int iCol, final T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType eBS){

        // The custid argument is not passed on; id fills both symbol slots, and the price text is
        // null.
        return placeOrderFull(sid, id, id, name, iCol, null, eBS);
    }


    //委託驗證
    protected E_OrderCheckStatus validateOrder(final byte sid, final String id, final String name){
        // Cleared first so that a message left by an earlier check cannot mark this order
        // Unavailable.
        statusMessage ="";
        // Any ID other than 16 or 17 is rejected with a message for its kind. For example, sid 122
        // gets the emerging-market text, sid 109 the futures and options text, and sid 5 the
        // generic text naming the symbol.
        if (sid != 16 && sid != 17 ){
            if(sid == 1 || sid == 109){
                statusMessage ="尚未開放期權下單！";
            } else if(sid == 122) {
                statusMessage ="尚未開放興櫃下單！";
            } else {
                statusMessage = "此商品["+ id +","+ name +"]不支援下單！";
            }
        } else {
            // The checks below can overwrite this message, so the last failing check sets the
            // toast text; any non-empty message still rejects the order.
            if(id.startsWith("#")){//證券
                statusMessage = "此證券商品["+ id +","+ name +"]不支援下單！";
            }

            SymbolQuote tmpHQuote=null;
            // The quote check is skipped when there is no quoteSource or no quote, and it fails
            // only when field 50 is present and exactly 0.0.
            if(null!=quoteSource) tmpHQuote= quoteSource.getData(sid, id);
            if(tmpHQuote!=null && 0.0 == tmpHQuote.getValue(50) && true== tmpHQuote.hasValue(50)){
                statusMessage = "此證券商品["+id+","+name+"]不支援下單！";
            }
            QuoteSettings settings = QuoteSettings.getInstance2(context);
            // Comes last, so when isKeepAlive(context) is true its permission message replaces any
            // earlier reason.
            if(settings.isKeepAlive(context)){//下單權限
                statusMessage = "您目前無證券下單權限！";
            }
        }

        if(statusMessage.isEmpty()) {
            return E_OrderCheckStatus.OK;
        }
        else{
            return E_OrderCheckStatus.Unavailable;
        }
    }

    /**
     * Holds the reason from the most recent validateOrder call; it is empty after a check that
     * passed.
     */
    protected String getMessage(){
        return statusMessage;
    }

    //opens corresponding order class
    protected E_OrderCheckStatus openOrderActivity(final byte sid, final String id, final String name
                                    , Bundle data){
        // Validation runs before the null check, so a rejected symbol shows a toast, while a null
        // bundle returns Unavailable without one.
        E_OrderCheckStatus res = validateAndNotify(sid, id, name);
        if(res != E_OrderCheckStatus.OK ) return E_OrderCheckStatus.Unavailable;
        if(data == null) return E_OrderCheckStatus.Unavailable;
        Intent it;
        it = new Intent(context, BaseOrderActivity.class);
        // These keys are written after the caller's fields, so they win over same-named keys
        // already in the bundle, including the ones placeOrderFull sets.
        data.putString("商品SymbolID",id);
        data.putString("商品SymbolName",name);
        data.putByte("商品ServiceID",sid);
        it.putExtras(data);
        context.startActivity(it);
        return E_OrderCheckStatus.OK;
    }


    //opens corresponding order class without extra data
    public E_OrderCheckStatus openOrder(final byte sid, final String id, final String name){
        // An empty Bundle is passed because openOrderActivity rejects a null one.
        return openOrderActivity(sid, id, name, new Bundle());
    }

    //opens corresponding order class with  price
    public E_OrderCheckStatus placeOrderByPrice(final byte sid, final String id, final String name
            , int iCol
            , String priceStr
            , T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType eBS){
        // An eBS that is neither buy nor sell, null included, leaves bs null, and a null value is
        // stored under the buy/sell key.
        String bs = null;
        if(eBS == T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY){
            bs = UserDefine_EvlaNex.BSTypes.Buy.toString();
        } else if (eBS == T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL){
            bs = UserDefine_EvlaNex.BSTypes.Sell.toString();
        }
        Bundle data=new Bundle();
        data.putString("商品買賣別", bs);
        data.putInt("取價欄位", iCol);
        data.putString("直接取價文字", priceStr);
        return openOrderActivity(sid, id, name, data);
    }

    //opens corresponding order class with  price
    public E_OrderCheckStatus placeOrderFull(final byte sid, final String id, String custid, final String name
            , int iCol
            , String priceStr
            , T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType eBS){
        // Same buy/sell mapping as placeOrderByPrice; this variant also puts custid and name into
        // the bundle.
        String bs = null;
        if(eBS == T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY){
            bs = UserDefine_EvlaNex.BSTypes.Buy.toString();
        } else if (eBS == T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL){
            bs = UserDefine_EvlaNex.BSTypes.Sell.toString();
        }
        Bundle data=new Bundle();
        data.putString("商品買賣別", bs);
        data.putInt("取價欄位", iCol);
        data.putString("直接取價文字", priceStr);
        data.putString("商品SymbolID",custid);
        data.putString("商品SymbolName",name);
        return openOrderActivity(sid, id, name, data);
    }

    public E_OrderCheckStatus placeOrder(final byte sid, final String id, final String name
            , int iCol
            , T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType eBS){
        // Same as placeOrderByPrice with no price text.
        return placeOrderByPrice(sid, id, name, iCol, null, eBS);
    }


    public boolean openOrderWithTypes(final byte serviceID, final String id, final String name, UserDefine_EvlaNex.TTypes type, UserDefine_EvlaNex.ETypes etype) {
        Bundle data=new Bundle();
        // Buy when either DefineHelper test is true for type, otherwise Sell; type and etype must
        // be non-null, because toString is called on both.
        data.putString("商品買賣別"
            , (DefineHelper.isBuyTrade(type) || DefineHelper.isBuySide(type) ) ? UserDefine_EvlaNex.BSTypes.Buy.toString()
                        : UserDefine_EvlaNex.BSTypes.Sell.toString());
        data.putString("商品交易別", type.toString());
        data.putString("商品盤別", etype.toString());
        return E_OrderCheckStatus.OK== openOrderActivity(serviceID, id, name, data);
    }


    public boolean openBoardOrder(final byte sid, final String symbolCode, final String name
            , int iCol
            , String priceStr
            , T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType eBS
            , String eMarket) {

        String bs=null;
        if(eBS == T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY){
            bs = UserDefine_EvlaNex.BSTypes.Buy.toString();
        } else if (eBS == T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL){
            bs = UserDefine_EvlaNex.BSTypes.Sell.toString();
        }

        Bundle data=new Bundle();
        // The market string is stored as given, and it may be null.
        data.putString("商品盤別", eMarket);
        data.putString("商品買賣別", bs);
        data.putInt("取價欄位", iCol);
        data.putString("直接取價文字", priceStr);
        return E_OrderCheckStatus.OK== openOrderActivity(sid, symbolCode, name, data);
    }



    public boolean openBoardOrderDefault(final byte sid,  final String symbolCode, final String name
            , int iCol
            , T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType eBS
            , String eMarket) {
        // Same as openBoardOrder with no price text.
        return openBoardOrder(sid, symbolCode, name, iCol, null, eBS, eMarket);
    }

    //委託權限驗證
    public E_OrderCheckStatus validateAndNotify(final byte sid,final String id, final String name) {
        // On failure the toast shows the reason that validateOrder just wrote.
        if(E_OrderCheckStatus.OK != validateOrder(sid, id, name)){
            Toast.makeText(context, getMessage(), Toast.LENGTH_SHORT).show();
            return E_OrderCheckStatus.Unavailable;
        }
        return E_OrderCheckStatus.OK;
    }



}
