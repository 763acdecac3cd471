/*
 * Abstract colored-text type for vendors that adds no members of its own.
 */
package telbeVik.d.vendor;

import telbeVik.ui.color.ColoredTextBase;

public abstract class VendorBase 
extends ColoredTextBase
{

}
