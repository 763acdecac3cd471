/*
 * Bundles a TabLayout tab with an index and two alpha levels; isSelected reads the tab's live
 * selection state on each call, so the tab must be set before it is queried.
 */
package melreRen.ui.component.Shortcut;

import com.google.android.material.tabs.TabLayout;

public class ShortcutItem {

  private int index;
  private float selectedAlpha;
  private TabLayout.Tab tab;
  private float unselectedAlpha;

  public Boolean isSelected() {
    return this.tab.isSelected();
  }

  public int getIndex() {
    return this.index;
  }

  public float getSelectedAlpha() {
    return this.selectedAlpha;
  }

  public float getUnselectedAlpha() {
    return this.unselectedAlpha;
  }
}
