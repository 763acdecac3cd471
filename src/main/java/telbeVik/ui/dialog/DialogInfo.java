/*
 * Holds two nullable strings for DialogStyle.buildDialogText; abstract, so callers need a
 * subclass.
 */
package telbeVik.ui.dialog;

public abstract class DialogInfo
{
    public String primary = null;
    public String secondary = null;

    public DialogInfo() {}
}
