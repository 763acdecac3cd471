/*
 * Abstract colored-text type for cart items that adds no members of its own.
 */
package telbeVik.d.cartItem;

import telbeVik.ui.color.ColoredTextBase;

public abstract class CartItemBase 
extends ColoredTextBase
{

}
