/*
 * Abstract colored-text type for invoices that adds no members of its own.
 */
package telbeVik.d.invoice;

import telbeVik.ui.color.ColoredTextBase;

public abstract class InvoiceBase 
extends ColoredTextBase
{

}
