/*
 * Mutable refund label and text; both fields start as null.
 */
package telbeVik.d.refund;

/**
 *
 * refund record
 */
public class RefundRecord
{
    public String label;

    public String text;
   
}
