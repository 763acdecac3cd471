/*
 * Holds how many tabs should share the screen width, four by default.
 */
package melreRen.ui.component.Shortcut;

public class ShortcutStyle {

  private int visibleTabCount = 4;

  public int getVisibleTabCount() {
    return this.visibleTabCount;
  }
}
