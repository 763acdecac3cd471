/*
 * Shows a screen with a fixed layout and title on top of BaseActivity. Every other hook is left
 * empty, handleMessage reports each message as unhandled, and nothing here reads or changes data.
 */
package evlanex.activity.Settings;

import android.os.Message;

import androidx.fragment.app.FragmentManager;

import app.event.base.ScaleAdapter;

import com.evlanex.securities.mBroker.R;

import evlanex.activity.BaseActivity;

public class QASettingsActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_activity_settings_qa;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(getString(R.string.mbkapp_string_view_main_menu_QASettings));
    }

    @Override
    protected void onPostInit() {

    }

    @Override
    protected void setupChildFragments(FragmentManager fragmentManager) {

    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected boolean handleMessage(Message message) {
        return false;
    }

    @Override
    protected void bindData(ScaleAdapter adapter) {
        super.bindData(adapter);
    }

    /**
     * Overridden with an empty body, so this screen adds no title back-click handling of its own.
     */
    @Override
    public void enableTitleBackClick() {
    }
}
