/*
 * Declares an empty dividend entry type with no fields.
 */
package httpRequester.FDC.item;

public class DividendEntry 
{
}
