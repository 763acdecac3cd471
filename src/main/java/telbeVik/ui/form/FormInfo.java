/*
 * Holds two nullable strings for FormStyle.buildFormText; abstract, so callers need a subclass.
 */
package telbeVik.ui.form;

public abstract class FormInfo
{
    public String primary = null;
    public String secondary = null;

    public FormInfo() {}
}
