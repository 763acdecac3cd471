/*
 * Holds two nullable strings for MenuStyle.buildMenuText; abstract, so callers need a subclass.
 */
package telbeVik.ui.menu;

public abstract class MenuInfo
{
    public String primary = null;
    public String secondary = null;

    public MenuInfo() {}
}
