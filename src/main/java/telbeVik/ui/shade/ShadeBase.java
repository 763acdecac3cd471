/*
 * Empty abstract base with no members; only subclasses can be created.
 */
package telbeVik.ui.shade;

public abstract class ShadeBase
{
}
