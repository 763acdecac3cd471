/*
 * Applies one tint colour to the icons of a menu's top-level items and to the image inside each
 * item's expand-activities action view. A null menu or a colour of 0 leaves everything unchanged,
 * and submenus are not visited.
 */
package app.event;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.R;
import androidx.core.graphics.drawable.DrawableCompat;

public class MenuIconTinter {

    public static void tintMenuIcons(Menu menu, int tintColor) {

        if (menu == null) {
            return;
        }

        if (tintColor == 0) {
            return;
        }

        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            tintIcon(tintColor, menuItem);
            tintActionViewIcon(tintColor, menuItem);
        }
    }

    private static void tintIcon(int tintColor, MenuItem menuItem) {
        Drawable icon = menuItem.getIcon();

        // The drawable is mutated so the tint does not spread to other drawables that share its
        // state. The icon is then set back on the item so it redraws.
        if (null != icon) {
            Drawable wrapped = DrawableCompat.wrap(icon);
            icon.mutate();
            DrawableCompat.setTint(wrapped, tintColor);
            menuItem.setIcon(icon);
        }
    }

    private static void tintActionViewIcon(int tintColor, MenuItem menuItem) {
        if (menuItem.getActionView() != null) {
            // Only action views that contain the AppCompat expand-activities button with an image
            // child are tinted; all other views are left unchanged.
            View view = menuItem.getActionView().findViewById(R.id.expand_activities_button);
            if (view != null) {
                ImageView image = (ImageView) view.findViewById(R.id.image);
                if (image != null) {
                    Drawable drawable = image.getDrawable();
                    Drawable wrapped = DrawableCompat.wrap(drawable);
                    drawable.mutate();
                    DrawableCompat.setTint(wrapped, tintColor);
                    image.setImageDrawable(drawable);
                }
            }
        }
    }
}
