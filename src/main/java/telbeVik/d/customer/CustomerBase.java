/*
 * Abstract colored-text type for customers that adds no members of its own.
 */
package telbeVik.d.customer;

import telbeVik.ui.color.ColoredTextBase;

public abstract class CustomerBase 
extends ColoredTextBase
{

}
