/*
 * Base for order-push replies: the service id is fixed at 5600, isOrderTypeValid accepts only the
 * order types "1", "2" and "8", and parseResponse runs the inherited XML parse and casts whatever
 * getResult returns to PushSOrderResBase.
 */
package telbeVik.format.PushSOrder;

import telbeVik.d.xmlreader.XmlReader;

public abstract class PushSOrderRequestBase extends XmlReader  {
    public final int getServiceId() {
        return 5600;
    }
    public final boolean isOrderTypeValid(String oType) {
        if( oType.equals("1") ||
            oType.equals("2") ||
            oType.equals("8") )
            return true;
        else
            return false;
    }
    
    public final PushSOrderResBase parseResponse(String xml) {
        parse(xml);
        return (PushSOrderResBase)getResult();
    }

}
