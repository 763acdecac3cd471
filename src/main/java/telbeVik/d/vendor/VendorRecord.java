/*
 * Mutable vendor label and text; both fields start as null.
 */
package telbeVik.d.vendor;

public class VendorRecord
{
    
    public String label;

    public String text;
    
}
