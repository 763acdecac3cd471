/*
 * Shows a settings screen with its own toolbar, built directly on AppCompatActivity rather than
 * BaseActivity. onCreate runs its steps in a set order: action bar setup, the framework's
 * onCreate, the layout, initViews to inflate the custom toolbar and set its title, and applyStyle
 * to scale the toolbar and title. The window is marked secure unless AppSettings allows
 * screenshots. The home button and, where it is wired, the title view both act as Back.
 */
package evlanex.activity.Settings;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import torbeVex.object.AppSettings;

import com.evlanex.securities.mBroker.R;

import java.lang.reflect.Field;

import app.log.RdLog;
import app.event.base.ScaleAdapter;

public class RDSettingsActivity extends AppCompatActivity {
    private ActionBar actionBar = null;
    private Toolbar toolbar = null;
    private View toolbarView = null;
    private TextView toolbarTitle = null;

    private void setupActionBar() {
        actionBar = getSupportActionBar();

        if (actionBar != null) {
            // Shows the up arrow; a tap on it arrives in onOptionsItemSelected as
            // android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        enableTitleBackClick();

        // force the overflow menu to show even on devices with a hardware menu key
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Any reflection failure is logged and ignored, so the screen still opens with the
            // platform's menu behavior.
            RdLog.logException("RDLog:", ex);
        }
    }

    private void initToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (null != this.toolbar) {
            // Inflated with no parent, so it is attached by hand with addView below. The toolbar's
            // own title is hidden in favor of the toolbar_title text view inside this view.
            this.toolbarView = LayoutInflater.from(this).inflate(R.layout.mbkapp_layout_toolbar_style_base, null);
            setSupportActionBar(this.toolbar);
            this.toolbar.addView(this.toolbarView);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            this.toolbarTitle = (TextView) this.toolbarView.findViewById(R.id.toolbar_title);
        }
    }

    /**
     * Makes a tap on the platform action bar title act as Back. The title view is found in the
     * decor view by its resource name in the android package. The method returns without wiring
     * anything when the release string compares above "4.2" or when no such view exists.
     */
    public void enableTitleBackClick() {
        // the title behavior differs across different versions.
        // so there is a workaround for the difference
        if (Build.VERSION.RELEASE.compareTo("4.2") > 0)
            return;

        Window window = getWindow();
        View decorView = window.getDecorView();
        final int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        View titleView = decorView.findViewById(titleId);
        if (titleView == null)
            return;

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only the title response the back click
                if (v.getId() == titleId)
                    onBackPressed();
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.mbkapp_layout_activity_settings_rd;
    }

    protected void initViews() {
        initToolbar();
        // Takes effect only after initToolbar has found the toolbar and its title view; otherwise
        // setToolbarTitle does nothing.
        setToolbarTitle(getString(R.string.mbkapp_string_view_main_menu_RDSettings));
    }

    protected void applyStyle(ScaleAdapter adapter) {
        // The null checks let this step pass quietly on layouts that have no toolbar.
        if (null != this.toolbar) {
            adapter.applyScale(this.toolbar);
            this.toolbar.setMinimumHeight(this.toolbar.getHeight());
        }

        if (null != this.toolbarTitle)
            adapter.scaleTextView(this.toolbarTitle);
    }

    public void setToolbarTitle(String title) {
        if (null != this.toolbarTitle)
            this.toolbarTitle.setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupActionBar();
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        applyStyle(ScaleAdapter.getInstance(this));

        // When screenshots are not allowed, FLAG_SECURE blocks screenshots and shows the window
        // blank in recordings and on non-secure displays.
        if (!AppSettings.getInstance(this).isScreenShot())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        // Every menu item is reported as handled, but only the home item does anything.
        return true;
    }
}
