/*
 * Abstract tax holder whose package-private content starts empty rather than null.
 */
package telbeVik.d.tax;

public abstract class TaxBase
{
    String content = "";
    
}
