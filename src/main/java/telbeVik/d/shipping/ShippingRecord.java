/*
 * Abstract holder of one public text string, instantiated only through subclasses.
 */
package telbeVik.d.shipping;

public abstract class ShippingRecord
{

    public String text;
    
}
