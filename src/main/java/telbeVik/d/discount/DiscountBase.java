/*
 * Abstract colored-text type for discounts that adds no members of its own.
 */
package telbeVik.d.discount;

import telbeVik.ui.color.ColoredTextBase;

public abstract class DiscountBase 
extends ColoredTextBase
{

}
