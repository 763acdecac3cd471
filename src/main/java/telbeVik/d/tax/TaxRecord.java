package telbeVik.d.tax;

/**
 * A record for a tax.
 */
public abstract class TaxRecord
{
    public String label;

    public String text;

}
