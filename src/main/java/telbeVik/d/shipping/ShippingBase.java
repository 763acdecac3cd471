/*
 * Abstract colored-text type for shipping that adds no members of its own.
 */
package telbeVik.d.shipping;

import telbeVik.ui.color.ColoredTextBase;

public abstract class ShippingBase 
extends ColoredTextBase
{
}
