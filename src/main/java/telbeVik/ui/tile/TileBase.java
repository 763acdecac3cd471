/*
 * Empty abstract base with no members; only subclasses can be created.
 */
package telbeVik.ui.tile;

public abstract class TileBase
{
}
