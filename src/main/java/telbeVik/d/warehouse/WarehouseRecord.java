/*
 * Mutable warehouse label and text; both fields start as null.
 */
package telbeVik.d.warehouse;

public class WarehouseRecord
{

    public String label;

    public String text;
    
}
