/*
 * Abstract colored-text type for payments that adds no members of its own.
 */
package telbeVik.d.payment;

import telbeVik.ui.color.ColoredTextBase;

public abstract class PaymentBase 
extends ColoredTextBase
{    
}
