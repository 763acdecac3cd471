/*
 * Abstract colored-text type for products that adds no members of its own.
 */
package telbeVik.d.product;

import telbeVik.ui.color.ColoredTextBase;

public abstract class ProductBase 
extends ColoredTextBase
{	

}
