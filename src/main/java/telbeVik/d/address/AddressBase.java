/*
 * Colored-text type whose getDefaultText override always returns null.
 */
package telbeVik.d.address;

import telbeVik.ui.color.ColoredTextBase;

public class AddressBase 
extends ColoredTextBase
{

@Override
protected String getDefaultText()
{
	return null;
	
}
}
