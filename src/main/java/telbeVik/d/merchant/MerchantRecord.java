/*
 * Abstract label and text holder, so it is only instantiated through subclasses.
 */
package telbeVik.d.merchant;

public abstract class MerchantRecord
{
    
    public String label;

    public String text;
    
}
