/*
 * Holds two nullable strings for FormLayout.buildLayoutText; abstract, so callers need a subclass.
 */
package telbeVik.ui.form;

public abstract class FormDetail
{
    public String primary = null;
    public String secondary = null;

    public FormDetail() {}
}
