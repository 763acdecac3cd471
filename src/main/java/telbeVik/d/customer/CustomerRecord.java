/*
 * Mutable label and text pair; both public fields start as null.
 */
package telbeVik.d.customer;

public class CustomerRecord
{

    public String label;

    public String text;

}
