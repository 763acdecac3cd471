/*
 * Empty abstract base with no members; only subclasses can be created.
 */
package telbeVik.ui.label;

public abstract class LabelBase
{
}
