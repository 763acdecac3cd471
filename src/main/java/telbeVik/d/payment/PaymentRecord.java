/*
 * Abstract holder of one public text string, instantiated only through subclasses.
 */
package telbeVik.d.payment;

public abstract class PaymentRecord
{

    public String text;
    
}
