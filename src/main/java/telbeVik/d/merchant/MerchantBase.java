/*
 * Abstract colored-text type for merchants that adds no members of its own.
 */
package telbeVik.d.merchant;

import telbeVik.ui.color.ColoredTextBase;

public abstract class MerchantBase 
extends ColoredTextBase
{

}
