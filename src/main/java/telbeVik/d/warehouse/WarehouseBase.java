/*
 * Abstract colored-text type for warehouses that adds no members of its own.
 */
package telbeVik.d.warehouse;

import telbeVik.ui.color.ColoredTextBase;

public abstract class WarehouseBase 
extends ColoredTextBase
{

}
