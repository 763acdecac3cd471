/*
 * Mutable invoice label and text; both fields start as null.
 */
package telbeVik.d.invoice;

public class InvoiceRecord
{
    public String label;

    public String text;

}
