/*
 * Empty class with no fields or methods, so its instances carry no state.
 */
package telbeVik.d.ledger;

public class LedgerEntry
{
}
