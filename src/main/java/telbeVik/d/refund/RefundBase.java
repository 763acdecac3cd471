/*
 * Abstract colored-text type for refunds that adds no members of its own.
 */
package telbeVik.d.refund;

import telbeVik.ui.color.ColoredTextBase;

public abstract class RefundBase 
extends ColoredTextBase
{

}
