/*
 * Empty abstract base with no members; only subclasses can be created.
 */
package telbeVik.ui.cell;

public abstract class CellBase
{
}
