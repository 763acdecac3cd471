/*
 * Mutable export label and text; both fields start as null.
 */
package telbeVik.d.export;

public class ExportRecord
{

    public String label;

	public String text;
    
}
