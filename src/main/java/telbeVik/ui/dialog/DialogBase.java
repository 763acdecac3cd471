/*
 * Empty abstract type that DialogStyle.openDialog returns; it declares no members.
 */
package telbeVik.ui.dialog;

public abstract class DialogBase
{
}
