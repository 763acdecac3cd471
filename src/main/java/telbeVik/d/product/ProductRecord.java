/*
 * Abstract label and text holder, so it is only instantiated through subclasses.
 */
package telbeVik.d.product;

public abstract class ProductRecord
{
    public String label;

    public String text; 
    
}
