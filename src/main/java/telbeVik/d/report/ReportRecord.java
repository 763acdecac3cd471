/*
 * Mutable report label and text; both fields start as null.
 */
package telbeVik.d.report;

public class ReportRecord
{

    public String label;

    public String text;
    
}
