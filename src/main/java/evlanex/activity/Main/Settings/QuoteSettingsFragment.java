/*
 * Shows one quote preference, a shake toggle, and a row that passes order-settings navigation to a
 * host callback. onAttach finds the host, a parent fragment or the context, which supplies the
 * service that createPresenter returns and the openOrderSettings callback; onDetach drops both.
 * bindViews and setupHeader use the view fields that setupViews assigns, so setupViews has to run
 * before them. onQuoteUpdated fills the checkbox from AppSettings, and each change the user makes
 * is written straight back.
 */
package evlanex.activity.Main.Settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evlanex.securities.mBroker.R;

import torbeVex.object.AppSettings;
import jaltaNo.OrderServiceClient;
import torbeVex.base.OrderBaseFragment;
import app.event.base.ScaleAdapter;

public class QuoteSettingsFragment extends OrderBaseFragment {
    /**
     * Host contract for the service object that createPresenter returns. onAttach picks it up from
     * the parent fragment or the context.
     */
    public interface OrderServiceProvider {
        OrderServiceClient getOrderService();
    }

    /**
     * Host callback that runs when the order-settings row is tapped. This fragment opens no screen
     * itself.
     */
    public interface OnOrderSettingListener {
        void openOrderSettings();
    }

    private OrderServiceProvider orderServiceProvider;
    private CheckBox shakeCheckBox;
    private RelativeLayout orderSettingLayout;
    private OnOrderSettingListener settingListener;

    /**
     * Writes the shake preference the moment the box changes, so there is no separate save step.
     * onQuoteUpdated calling setChecked also fires this, writing back the value just read.
     */
    private CompoundButton.OnCheckedChangeListener shakeCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Compares view ids so the listener acts only for the shake box it is registered on.
            if (buttonView.getId() == shakeCheckBox.getId()) {
                AppSettings.getInstance2(getActivity()).setShakeWork(isChecked);
            }
        }
    };

    private View.OnClickListener orderSettingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == orderSettingLayout.getId()) {
                // settingListener is set only when the parent fragment or the context implements
                // OnOrderSettingListener. onDetach clears it again.
                settingListener.openOrderSettings();
            }
        }
    };

    @Override
    public void onQuoteDataReady() { }

    @Override
    protected void onQuoteUpdated() {
        // Reads the stored value each time quote data updates, so the box shows what AppSettings
        // holds and keeps no state of its own.
        shakeCheckBox.setChecked(AppSettings.getInstance2(getActivity()).isShakeWork());
    }

    @Override
    protected void onQuoteRefresh() { }

    @Override
    protected void initData() { }

    @Override
    protected void initListeners() { }

    @Override
    protected OrderServiceClient createPresenter() {
        // Delegates to the host. orderServiceProvider is set in onAttach and cleared in onDetach,
        // so this works only while the fragment is attached.
        return orderServiceProvider.getOrderService();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_activity_main_settings_quote;
    }

    @Override
    protected void setupViews(LayoutInflater layoutInflater, View rootView) {
        shakeCheckBox = (CheckBox) rootView.findViewById(R.id.checkBox_Shake);
        orderSettingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_field_order_setting);
    }

    @Override
    protected void setupFragmentViews(androidx.fragment.app.FragmentManager fragmentManager, View rootView) {

    }

    @Override
    protected void bindViews(View rootView) {
        shakeCheckBox.setOnCheckedChangeListener(shakeCheckedListener);
        orderSettingLayout.setOnClickListener(orderSettingClickListener);
    }

    @Override
    protected void setupHeader(View rootView, ScaleAdapter scaleAdapter) {
        // Both helpers scale shakeCheckBox or orderSettingLayout directly, so setupViews must
        // already have assigned those fields.
        bindQuoteViews(rootView, scaleAdapter);
        bindOrderSettingViews(rootView, scaleAdapter);
    }

    private void bindQuoteViews(View rootView, ScaleAdapter scaleAdapter) {
        scaleAdapter.applyScale(rootView.findViewById(R.id.relativeLayout_Quote));
        TextView titleTextView = (TextView) rootView.findViewById(R.id.textView_Quote);
        scaleAdapter.scaleTextView(titleTextView);
        scaleAdapter.applyScale(rootView.findViewById(R.id.relativeLayout_Shake));
        titleTextView = (TextView) rootView.findViewById(R.id.textView_Shake);
        scaleAdapter.scaleTextView(titleTextView);
        scaleAdapter.applyScale(shakeCheckBox);

    }

    private void bindOrderSettingViews(View rootView, ScaleAdapter scaleAdapter) {
        TextView textViewEdit = (TextView) rootView.findViewById(R.id.textView_Edit);
        scaleAdapter.scaleTextView(textViewEdit);
        scaleAdapter.applyScale(orderSettingLayout);
        TextView textViewOrderSetting = (TextView) rootView.findViewById(R.id.textView_field_order_setting);
        scaleAdapter.scaleTextView(textViewOrderSetting);

        View imgViewExecution = rootView.findViewById(R.id.imgview_field_order_setting);
        scaleAdapter.applyScale(imgViewExecution);
        View imbtnExpanded = rootView.findViewById(R.id.imbtn_field_order_enter);
        scaleAdapter.applyScale(imbtnExpanded);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host references on detach keeps the fragment from holding on to the old
        // parent or activity.
        orderServiceProvider = null;
        settingListener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked before the context, so when both implement an interface
        // the context wins. For example, if the parent and the activity both provide
        // OrderServiceProvider, the activity's provider ends up in the field.
        Fragment parent = getParentFragment();
        if (parent instanceof OrderServiceProvider) {
            this.orderServiceProvider = (OrderServiceProvider) parent;
        }
        if (parent instanceof OnOrderSettingListener) {
            this.settingListener = (OnOrderSettingListener) parent;
        }
        if (context instanceof OrderServiceProvider) {
            this.orderServiceProvider = (OrderServiceProvider) context;
        }
        if (context instanceof OnOrderSettingListener) {
            this.settingListener = (OnOrderSettingListener) context;
        }
    }
}
