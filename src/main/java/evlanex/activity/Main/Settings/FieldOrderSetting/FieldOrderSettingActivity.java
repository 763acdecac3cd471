/*
 * Hosts the field order fragment on a settings screen and saves the column order when the user
 * leaves. findViews creates the fragment, addFragments places it in the frame, and initListeners
 * takes the fragment's order provider. Pressing back or the home button saves the provider's
 * current column items through the cert manager before leaving. The revert button restores the
 * column set's source order, saves it, and refreshes the fragment.
 */
package evlanex.activity.Main.Settings.FieldOrderSetting;

import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import torbeVex.object.AppSettings;
import app.order.check.QuoteColumnManager;
import app.store.column.ColumnItem;
import app.event.base.ScaleAdapter;
import melreRen.fragment.quote.QuoteColumnSet;

import evlanex.activity.BaseActivity;

/**
 * 設定
 */
public class FieldOrderSettingActivity extends BaseActivity {
	private FieldOrderFragment.FieldOrderProvider listProvider;

	private FieldOrderFragment fieldFragment;

	//還原
	private Button revertButton;

	private void setEditTitle() {
		setTitleText(this.getString(R.string.mbkapp_string_activity_field_order_edit));
	}

	//實作方法
	@Override
	protected int getLayoutId() {
		return R.layout.mbkapp_layout_activity_field_order_setting;
	}

	@Override
	protected void findViews() {
		super.findViews();

		revertButton = findViewById(R.id.button_Revert);
		setEditTitle();
		// addFragments and initListeners both use this same instance, so it has to exist before
		// either of them runs.
		fieldFragment = new FieldOrderFragment();
	}

	@Override
	protected void addFragments(FragmentManager fragmentManager) {
		FragmentTransaction fragmentTransactionHelper = fragmentManager.beginTransaction();
		fragmentTransactionHelper.replace(R.id.frameLayout, fieldFragment, fieldFragment.toString());
		fragmentTransactionHelper.commit();
	}

	@Override
	protected void initListeners() {
		revertButton.setOnClickListener(revertClickListener);
		// The provider reads the list rows only when it is called, so the order saved on exit
		// reflects any drags made after this point.
		listProvider = fieldFragment.getFieldOrderProvider(null, null);
	}

	@Override
	protected void scaleViews(ScaleAdapter scaleAdapter) {
		super.scaleViews(scaleAdapter);
		//標題
		scaleAdapter.applyScale(findViewById(R.id.relativeLayout_Title));
		//還原
		scaleAdapter.scaleButton(revertButton);
	}

	@Override
	public void onConnectionLost() {}
	@Override
	protected boolean handleUiMessage(Message message) {
		return false;
	}
	@Override
	protected void releaseResources() {}

	@Override
	public void onBackPressed() {
		AppSettings appSettings = AppSettings.getInstance2(this);
		// The current dragged order is saved first, and only then does the default back handling
		// close the screen.
		appSettings.getCertManager().saveOrder(listProvider.getColumnItems());

		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home://返回
				AppSettings appSettings = AppSettings.getInstance2(this);
				// The home button saves the order in the same way as back, but it closes the
				// screen with finish() and does not go through onBackPressed.
				appSettings.getCertManager().saveOrder(listProvider.getColumnItems());

				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private View.OnClickListener revertClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final int id = v.getId();

			if (revertButton.getId() == id) {//還原
				saveFieldOrder();
			}
		}
	};

	private void saveFieldOrder() {
		QuoteColumnSet quoteColumnSet = QuoteColumnManager.getInstance(this).getVisibleColumns();
		// The visible set's items are replaced with its source items, which returns the order to
		// the source list before it is saved.
		ArrayList<ColumnItem> columnItems = quoteColumnSet.getSourceItems();
		quoteColumnSet.setItems(columnItems);

		AppSettings appSettings = AppSettings.getInstance2(this);
		appSettings.getCertManager().saveOrder(columnItems);

		// The fragment is refreshed so the list shows the restored order instead of the old
		// dragged rows.
		fieldFragment.refreshAll();
	}
}
