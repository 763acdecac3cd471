/*
 * Mutable discount label and text; both fields start as null.
 */
package telbeVik.d.discount;

public class DiscountRecord
{

    public String label;

    public String text;

}
