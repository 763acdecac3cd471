/*
 * Extends TabLayout and keeps a list of ShortcutItem entries, which it pairs with tabs by list
 * position. Construction sets up the shared ScaleAdapter and a default ShortcutStyle, then derives
 * a per-tab width from the screen width. getSelectedShortItem finds the entry whose tab is
 * selected. setCurrentItem selects the tab whose entry index matches the given value and restyles
 * every tab's custom view to show it as selected or unselected.
 */
package melreRen.ui.component.Shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.event.base.ScaleAdapter;
import app.res.DrawableRes;
import app.res.IdResources;

public class ShortcutView extends TabLayout {

  private ArrayList<ShortcutItem> items;
  private int tabWidth;
  private ShortcutStyle shortcutStyle;
  private ScaleAdapter scaleAdapter;
  private int unselectedTextColor;
  private int unselectedBackground;

  public ShortcutView(Context context, AttributeSet attrs) {
    super(context, attrs);
    scaleAdapter = null;
    shortcutStyle = null;
    items = null;
    tabWidth = 0;
    unselectedBackground = DrawableRes.mbkui_color_shortcut_unclick_background;
    scaleAdapter = ScaleAdapter.getInstance(context);
    shortcutStyle = new ShortcutStyle();
    items = new ArrayList<>();
    // Must come after scaleAdapter and shortcutStyle are assigned, because computeTabWidth reads
    // both.
    computeTabWidth();
  }

  public ShortcutView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    scaleAdapter = null;
    shortcutStyle = null;
    items = null;
    tabWidth = 0;
    unselectedBackground = DrawableRes.mbkui_color_shortcut_unclick_background;
    scaleAdapter = ScaleAdapter.getInstance(context);
    shortcutStyle = new ShortcutStyle();
    items = new ArrayList<>();
    computeTabWidth();
  }

  /**
   * Splits the screen width evenly over the visible tab count, for example 1080 px / 4 = 270 px.
   * Integer division yields 0 for a width under four pixels, in which case a scaled width of 44 is
   * used instead.
   */
  private void computeTabWidth() {
    this.tabWidth = this.scaleAdapter.getDisplayMetrics().widthPixels / this.shortcutStyle.getVisibleTabCount();
    if (this.tabWidth <= 0) {
      this.tabWidth = this.scaleAdapter.scaleHorizontal(44.0d);
    }
  }

  /**
   * Returns the first entry in list order whose tab reports itself selected, or null when the list
   * is empty or no tab is selected.
   */
  public ShortcutItem getSelectedShortItem() {
    for (int i = 0; i < this.items.size(); i++) {
      ShortcutItem shortItem = this.items.get(i);
      if (shortItem.isSelected().booleanValue()) {
        return shortItem;
      }
    }
    return null;
  }

  public ShortcutStyle getShortcutStyle() {
    return this.shortcutStyle;
  }

  /**
   * Entry i is paired with getTabAt(i), so the tabs must be in the same order as items and there
   * must be at least as many tabs as entries. Each tab needs a custom view that contains a
   * tvtabContent TextView.
   */
  public void setCurrentItem(int item) {
    for (int i = 0; i < this.items.size(); i++) {
      ShortcutItem shortItem = this.items.get(i);
      TabLayout.Tab tab = getTabAt(i);
      TextView contentView = tab.getCustomView().findViewById(IdResources.tvtabContent);
      // Compares against the entry's stored index, not its list position, so an entry's index can
      // differ from where it sits in the list.
      if (item == shortItem.getIndex()) {
        tab.select();
        tab.getCustomView().setBackgroundResource(DrawableRes.mbkui_color_shortcut_click_background);
        tab.getCustomView().setAlpha(shortItem.getSelectedAlpha());
      } else {
        contentView.setTextColor(this.unselectedTextColor);
        tab.getCustomView().setBackgroundResource(this.unselectedBackground);
        tab.getCustomView().setAlpha(shortItem.getUnselectedAlpha());
      }
    }
  }
}
