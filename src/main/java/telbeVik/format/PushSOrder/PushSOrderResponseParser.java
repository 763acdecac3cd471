/*
 * Reads order-push XML through the XmlReader base. reset creates a fresh PushSOrderRes_EvlaNex,
 * isKnownElement accepts only the twelve names in fieldNames, onText copies each element's text
 * into the matching field, and getResult hands out a copy. response stays null until reset has
 * run, so getResult called before that throws NullPointerException.
 */
package telbeVik.format.PushSOrder;

import java.util.ArrayList;

import telbeVik.format.PushSOrder.PushSOrderRes_EvlaNex.PushSOrderRes_EvlaNex_EnumType;

public class PushSOrderResponseParser extends PushSOrderRequestBase {
    
    private PushSOrderRes_EvlaNex response;
    private ArrayList<String> fieldNames;
    
    public PushSOrderResponseParser() {
        response = null;
        // These are the element names isKnownElement accepts. None of them maps to AFQty, so afQty
        // keeps its empty default.
        fieldNames = new ArrayList<String>();
        fieldNames.add("fcode");
        fieldNames.add("errorcode");
        fieldNames.add("netseq");
        fieldNames.add("stock");
        fieldNames.add("stocknm");
        fieldNames.add("etype");
        fieldNames.add("otype");
        fieldNames.add("bs");
        
        fieldNames.add("tqty");
        fieldNames.add("price");
        fieldNames.add("pcond");
        fieldNames.add("statustext");
    }

    @Override
    public Object getResult() {
        // Returns a copy because onText changes response in place. A result handed out earlier
        // then keeps its values while later text is written.
        return response.copy();
    }

    @Override
    protected void reset() {
        response = new PushSOrderRes_EvlaNex();
    }

    @Override
    protected boolean isKnownElement(String nodeName) {
        // Linear scan with an exact, case-sensitive match, so "FCode" is not accepted.
        for(final String f : fieldNames) {
            if( f.equals(nodeName) )
                return true;
        }
        return false;
    }

    @Override
    protected void onText(String nodeName, String value) {
        // A repeated element overwrites the earlier value, since each branch simply sets its
        // field. A name outside this chain leaves response unchanged.
        if( nodeName.equals("fcode") ) {
            response.setValue(PushSOrderRes_EvlaNex_EnumType.FCode, value);
        }
        else if( nodeName.equals("errorcode") ) {
            response.setValue(PushSOrderRes_EvlaNex_EnumType.ErrCode, value);
        }
        else if( nodeName.equals("otype") ) {
            response.setValue(PushSOrderRes_EvlaNex_EnumType.OType, value);
        }
        else if( nodeName.equals("stock") ) {
            response.setValue(PushSOrderRes_EvlaNex_EnumType.StockId, value);
        }
        else if( nodeName.equals("stocknm") ) {
            response.setValue(PushSOrderRes_EvlaNex_EnumType.StockName, value);
        }
        else if( nodeName.equals("tqty") ) {
            response.setValue(PushSOrderRes_EvlaNex_EnumType.Qty, value);
        }
        else if( nodeName.equals("price") ) {
            response.setValue(PushSOrderRes_EvlaNex_EnumType.Price, value);
        }
        else if( nodeName.equals("bs") ) {
            response.setValue(PushSOrderRes_EvlaNex_EnumType.BSType, value);
        }
        else if( nodeName.equals("statustext") ) {
            response.setValue(PushSOrderRes_EvlaNex_EnumType.Status, value);
        }
        else if( nodeName.equals("etype") ) {
            response.setValue(PushSOrderRes_EvlaNex_EnumType.EType, value);
        }
        else if( nodeName.equals("pcond") ) {
            response.setValue(PushSOrderRes_EvlaNex_EnumType.PCond, value);
        }
        else if( nodeName.equals("netseq") ) {
            response.setValue(PushSOrderRes_EvlaNex_EnumType.NetNo, value);
        }

    }

}
