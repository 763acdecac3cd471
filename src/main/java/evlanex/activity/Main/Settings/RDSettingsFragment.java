/*
 * Builds a developer settings page: two connect-site pickers and a quote-mode picker stored in
 * AppSettings, a log toggle, a button that resets a show-once instruction flag, a system
 * information dialog, and a connection row whose IP and port come from the order service and are
 * edited or reset through PasswordSettingsHelper. setupViews looks up the views and hides the
 * push-logout row, bindViews attaches the listeners, and setupHeader scales each section.
 * onQuoteUpdated creates the helper, fills the pickers from stored settings, refreshes the texts
 * and check box, and splits the connection string, and the helper's success callback repeats that
 * split.
 */
package evlanex.activity.Main.Settings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import melreRen.fragment.quote.ModeQuoteFragment.E_QuoteMode;
import melreRen.ui.component.OptionItem;
import melreRen.ui.component.TitleSpinner;

import torbeVex.object.AppSettings;
import app.dialog2.AboutDialog;
import jaltaNo.OrderServiceClient;
import torbeVex.base.OrderBaseFragment;
import app.event.base.ScaleAdapter;
import evlanex.activity.Settings.PasswordSettingsHelper;

public class RDSettingsFragment extends OrderBaseFragment
{
	private TitleSpinner connectSiteSpinner;
	private TitleSpinner connectSite2Spinner;
	private TitleSpinner quoteModeSpinner;
	private TextView instructionsText;
	private Button showInstructionsButton;
    private Button systemInfoButton;
	private CheckBox debugLogCheck;
	private RelativeLayout pushLogoutLayout;
    private TextView mobPortText;
    private TextView mobIpText;
    private Button mobSettingButton;
    private Button mobResetButton;

	private CompoundButton.OnCheckedChangeListener debugLogListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton checkView, boolean isChecked)
		{
			// The id check means only the debug log box can change the log setting, even though
			// the listener could be attached to any check box.
			if (checkView.getId() == R.id.checkBox_DebugLog) {
				AppSettings.getInstance2(getActivity()).setLogCat(isChecked);
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		// settingsController is created in onQuoteUpdated, so this needs it to have run
		// first.
		private void showMobSetting(){
			settingsController.begin();
		}

        @Override
		public void onClick(View clickView)
		{
			// Four buttons share this listener and are told apart by view id; unknown ids do
			// nothing.
			switch (clickView.getId())
			{
				case R.id.button_ShowInstructionsOnce:
					// The flag is reset first and then read back, so the label shows the value
					// AppSettings now holds.
					AppSettings.getInstance2(getActivity()).resetInstructionsOnce();
					instructionsText.setText(AppSettings.getInstance2(getActivity()).getShowInstructionsOnce());
					break;
				case R.id.button_SystemInfo:
                    showSystemInfo();
                    break;

                case R.id.button_MOB_Setting:
                    showMobSetting();
                    break;
                case R.id.button_MOB_Reset:
                    resetMob();
                    break;
				default:
			}
		}

        // Needs settingsController from onQuoteUpdated, just as showMobSetting does.
        private void resetMob() {
            settingsController.resetSetting();
        }

        private void showSystemInfo() {
            // One string comes from the order service and two from quoteController; they are
            // joined in that order.
            String accountId = orderServiceInterface.getServerInfo();
            String eStatus = quoteController.getServerAddress();
            String eModel = quoteController.getServerInfo();
            // Each part starts with its own blank lines and heading, so plain joining keeps them apart.
            String info = accountId + eStatus + eModel;
            // Uses the same scaled 243 by 384 base size as the certificate dialog on the QA page.
            AboutDialog dialog = new AboutDialog(getActivity());
            dialog.setSize(ScaleAdapter.getInstance(getActivity()).scaleHorizontal(243.0)
                    , ScaleAdapter.getInstance(getActivity()).scaleVertical(384.0));
            dialog.setTitle("系統資訊");
            dialog.setMessage(info);
            dialog.show();
        }
    };

	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parentView, View itemView, int location, long id)
		{
			// One listener serves all three spinners and tells them apart by comparing the parent
			// view; the adapter row id, not the position, is what gets stored.
			if(parentView == connectSiteSpinner)
            {
                AppSettings.getInstance2(getActivity()).setServiceQuoteMode(getActivity(),(int)id);
            }
            else if (parentView == connectSite2Spinner)
            {
                AppSettings.getInstance2(getActivity()).setServiceSectionMode(getActivity(),(int)id);
            }
            else if (parentView == quoteModeSpinner)
            {
                // Id 0 maps to Grid and any other id to Metro, matching populateSpinners, which
                // selects position 0 for Grid and 1 otherwise.
                AppSettings.getInstance2(getActivity()).setQuoteMode(
                        0 == id ? E_QuoteMode.Grid : E_QuoteMode.Metro
                );
            }
		}

		@Override
		public void onNothingSelected(AdapterView<?> parentView) {}
	};

	private PasswordSettingsHelper.Callback settingsListener = new PasswordSettingsHelper.Callback() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onSuccess() {
            // Only success re-reads the IP and port; onCancel does nothing, so a cancelled edit
            // leaves the shown values as they were.
            updateMobText();
        }
    };
    /**
     * Stays null until onQuoteUpdated runs, and both connection buttons call into it.
     */
    private PasswordSettingsHelper settingsController = null;

	private void initNothing()
	{

	}

	private void loadDebugLog()
	{
		debugLogCheck.setChecked(AppSettings.getInstance2(getActivity()).isLogCatEnabled());
	}

	private void populateSpinners()
	{
		// One list backs both connect-site spinners, so both offer the same choices and their
		// stored values are looked up against the same ids.
		ArrayList<OptionItem> list = new ArrayList<OptionItem>();
		list.add(new OptionItem(24, "QA(10)"));
		list.add(new OptionItem(23, "QA(243)"));
		list.add(new OptionItem(2, "QA(193)"));
        list.add(new OptionItem(1, "QA(172)"));
		list.add(new OptionItem(10, "Hillcrest"));
		list.add(new OptionItem(105, "Hillcrest備援"));
		connectSiteSpinner.setAdapterData(list);
		int connectID = AppSettings.getInstance2(getActivity()).getQuoteModeIndex(getActivity());
		// Selects the first row whose id equals the stored value; for example, a stored 2 selects
		// position 2, while a value not in the list leaves the spinner's selection untouched.
		for (int i = 0; i < list.size(); i++)
		{
			if (connectID == list.get(i).id)
			{
				connectSiteSpinner.setSelection(i);
				break;
			}
		}

        connectSite2Spinner.setAdapterData(list);
        connectID = AppSettings.getInstance2(getActivity()).getSectionModeIndex(getActivity());
        // Same lookup for the second spinner, against the stored section-mode value instead.
        for (int i = 0; i < list.size(); i++)
        {
            if (connectID == list.get(i).id)
            {
                connectSite2Spinner.setSelection(i);
                break;
            }
        }

        ArrayList<OptionItem> items = new ArrayList<OptionItem>();
        items.add(new OptionItem(0, "條列式報價"));
        items.add(new OptionItem(1, "方塊磚報價"));
        quoteModeSpinner.setAdapterData(items);
        E_QuoteMode quoteMode = AppSettings.getInstance2(getActivity()).getQuoteMode();
        // Grid maps to position 0 and every other mode to position 1, the inverse of the
        // listener's mapping.
        if (E_QuoteMode.Grid == quoteMode)
        {
            quoteModeSpinner.setSelection(0);
        }
        else
        {
            quoteModeSpinner.setSelection(1);
        }
	}

	private void refreshInstructionsText()
	{
		instructionsText.setText(AppSettings.getInstance2(getActivity()).getShowInstructionsOnce());
	}

    // The address comes as "IP：Port" with a full-width colon
    private void updateMobText(){
        // Example: "host：8080" puts "host" in the IP view and "8080" in the port view. Text after
        // a second full-width colon is dropped, and an empty string or one without a full-width
        // colon leaves both views as they were.
        String mobString = orderServiceInterface.getAccountNo();
        if(!mobString.isEmpty() && mobString.contains("：")){
            mobIpText.setText(mobString.split("：")[0]);
            mobPortText.setText(mobString.split("：")[1]);
        }
    }

    /**
     * Scales the connection section: the header, then the port row with its value and both
     * buttons, then the IP row.
     */
    private void addMobItems(View rootView, ScaleAdapter adapter) {
        adapter.applyScale(rootView.findViewById(R.id.relativeLayout_Connection));
        adapter.scaleTextView((TextView) rootView.findViewById(R.id.textView_Connection));

        adapter.applyScale(rootView.findViewById(R.id.relativeLayout_MOB_Port));
        adapter.scaleTextView(((TextView) rootView.findViewById(R.id.textView_MOB_Port_title)));
        adapter.scaleTextView(mobPortText);
        adapter.scaleButton(mobSettingButton);
        adapter.scaleButton(mobResetButton);

        adapter.applyScale(rootView.findViewById(R.id.relativeLayout_MOB_IP));
        adapter.scaleTextView(((TextView) rootView.findViewById(R.id.textView_MOB_IP_title)));
        adapter.scaleTextView(mobIpText);

    }

	private void addOrderRow(View rootView, ScaleAdapter adapter) {
		adapter.applyScale(rootView.findViewById(R.id.relativeLayout_Order));
		adapter.scaleTextView(((TextView) rootView.findViewById(R.id.textView_Order)));
	}

	/**
	 * Scales the other-section header, the system info button and the debug log row with its check
	 * box.
	 */
	private void addOtherItems(View rootView, ScaleAdapter adapter) {
		adapter.applyScale(rootView.findViewById(R.id.relativeLayout_Other));
		adapter.scaleTextView(((TextView) rootView.findViewById(R.id.textView_Other)));

		adapter.scaleButton(systemInfoButton);

		adapter.applyScale(rootView.findViewById(R.id.relativeLayout_DebugLog));
		adapter.scaleTextView(((TextView) rootView.findViewById(R.id.textView_DebugLog)));

		adapter.applyScale(debugLogCheck);

	}

	private void addQuoteItems(View rootView, ScaleAdapter adapter) {
		adapter.applyScale(rootView.findViewById(R.id.relativeLayout_Quote));
		adapter.scaleTextView(((TextView) rootView.findViewById(R.id.textView_Quote)));

		adapter.applyScale(rootView.findViewById(R.id.relativeLayout_ConnectSite));
		adapter.scaleTextView(((TextView) rootView.findViewById(R.id.textView_ConnectSite)));
		// Spinners get their layout params scaled through scaleLayoutParams, while rows and check
		// boxes go through applyScale.
		adapter.scaleLayoutParams(connectSiteSpinner);

        adapter.applyScale(rootView.findViewById(R.id.relativeLayout_ConnectSite2));
        adapter.scaleTextView(((TextView) rootView.findViewById(R.id.textView_ConnectSite2)));
        adapter.scaleLayoutParams(connectSite2Spinner);

        adapter.applyScale(rootView.findViewById(R.id.relativeLayout_QuoteMode));
        adapter.scaleTextView(((TextView) rootView.findViewById(R.id.textView_QuoteMode)));
        adapter.scaleLayoutParams(quoteModeSpinner);
	}

	private void addStartItems(View rootView, ScaleAdapter adapter) {
		adapter.applyScale(rootView.findViewById(R.id.relativeLayout_StartActivity));
		adapter.scaleTextView(((TextView) rootView.findViewById(R.id.textView_StartActivity)));

		adapter.applyScale(rootView.findViewById(R.id.relativeLayout_ShowInstructionsOnce));
		adapter.scaleTextView(((TextView) rootView.findViewById(R.id.textView_ShowInstructionsOnce_Title)));
		adapter.scaleTextView(instructionsText);

		adapter.scaleButton(showInstructionsButton);
	}

	@Override
	public void onQuoteDataReady()
	{

	}

	@Override
	protected void onQuoteUpdated() {
        // Built before updateMobText and the click handlers that use it; each onQuoteUpdated call
        // creates a new instance.
        settingsController = new PasswordSettingsHelper(getContext() , settingsListener);
		initNothing();
		// The pickers and texts are refilled on every onQuoteUpdated call, each time re-reading
		// the stored values.
		populateSpinners();
		refreshInstructionsText();
		loadDebugLog();
        // Reads the connection string from the order service, so it needs the order client to be
        // available at this point.
        updateMobText();
	}

	@Override
	protected void onQuoteRefresh()
	{

	}

	@Override
	protected void initData()
	{

	}

	@Override
	protected void initListeners()
	{

	}

	@Override
	public OrderServiceClient createPresenter()
	{
		// Like the QA page, returns a new connection on each call.
		return new ralveLio.OrderServiceConnection();
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.mbkui_layout_fragment_main_settings_rd;
	}

	@Override
	protected void setupViews(LayoutInflater inflater, View rootView)
	{
		connectSiteSpinner = (TitleSpinner) rootView.findViewById(R.id.titleSpinner_ConnectSite);
        connectSite2Spinner = (TitleSpinner) rootView.findViewById(R.id.titleSpinner_ConnectSite2);
        quoteModeSpinner = (TitleSpinner) rootView.findViewById(R.id.titleSpinner_QuoteMode);
		instructionsText = (TextView) rootView.findViewById(R.id.textView_ShowInstructionsOnce);
		showInstructionsButton = (Button) rootView.findViewById(R.id.button_ShowInstructionsOnce);
        systemInfoButton = (Button) rootView.findViewById(R.id.button_SystemInfo);
		debugLogCheck = (CheckBox) rootView.findViewById(R.id.checkBox_DebugLog);

		pushLogoutLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_PushLogout);
		// The push-logout row is always hidden, and its view is looked up only for this.
		pushLogoutLayout.setVisibility(View.GONE);

        mobPortText = (TextView) rootView.findViewById(R.id.textView_MOB_Port_value);
        mobIpText = (TextView) rootView.findViewById(R.id.textView_MOB_IP_value);
        mobSettingButton = (Button) rootView.findViewById(R.id.button_MOB_Setting);
        mobResetButton = (Button) rootView.findViewById(R.id.button_MOB_Reset);
	}

	@Override
	protected void setupFragmentViews(FragmentManager manager, View rootView)
	{

	}

	@Override
	protected void bindViews(View rootView)
	{
		// The three spinners share one listener, the four buttons share another, and the check box
		// has its own.
		connectSiteSpinner.setOnItemSelectedListener(itemSelectedListener);
        connectSite2Spinner.setOnItemSelectedListener(itemSelectedListener);
        quoteModeSpinner.setOnItemSelectedListener(itemSelectedListener);
		showInstructionsButton.setOnClickListener(clickListener);
		systemInfoButton.setOnClickListener(clickListener);
		debugLogCheck.setOnCheckedChangeListener(debugLogListener);
        mobSettingButton.setOnClickListener(clickListener);
        mobResetButton.setOnClickListener(clickListener);
    }

	@Override
	protected void setupHeader(View rootView, ScaleAdapter scaleAdapter)
	{
		// Sections are scaled in this order: order header, quote pickers, start instructions,
		// other, then connection.
		addOrderRow(rootView, scaleAdapter);
		addQuoteItems(rootView, scaleAdapter);
		addStartItems(rootView, scaleAdapter);
		addOtherItems(rootView, scaleAdapter);
        addMobItems(rootView, scaleAdapter);
	}
}
