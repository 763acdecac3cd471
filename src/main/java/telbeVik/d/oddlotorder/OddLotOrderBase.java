/*
 * Empty abstract base type for odd-lot orders.
 */
package telbeVik.d.oddlotorder;

public abstract class OddLotOrderBase {
}
