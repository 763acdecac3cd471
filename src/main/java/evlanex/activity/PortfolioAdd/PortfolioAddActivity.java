/*
 * Lets the user add picked symbols to one of five custom groups. On back or home, the picked
 * symbols are appended to the chosen group. If the group changed, it is saved and the whole
 * portfolio export is uploaded to the cloud while a progress dialog shows, and the upload callback
 * then closes the activity. An unchanged group closes the activity at once. The symbol fragment
 * reads its groups from getGroups and its symbols from the sector group set by readEntryPoint.
 */
package evlanex.activity.PortfolioAdd;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import torbeVex.object.AppSettings;
import app.order.check.InventoryChecker;
import app.portfolio.cloud.ApiUrls;
import app.portfolio.cloud.CloudClient;
import app.portfolio.cloud.PortfolioStore;

import app.event.base.ScaleAdapter;
import app.symbol.store.SymbolEntry;
import app.symbol.store.SymbolGroup;
import app.symbol.store.SymbolListManager;
import app.dialog.UnShakableProgressDialog;

import melreRen.fragment.quote.SymbolAddFragment;

import app.log.RdLog;

import evlanex.activity.BaseActivity;

public class PortfolioAddActivity extends BaseActivity implements SymbolAddFragment.SymbolSource {

	private SymbolAddFragment quoteFragment;

	private SymbolGroup portfolioGroup;

	private SymbolAddFragment.SelectionProvider selectedItem = null;

	private CloudClient uploader = null;
	private ProgressDialog progressDialog = null;

	/**
	 * Both upload outcomes dismiss the progress dialog and finish. A failure also shows apiName as
	 * toast text.
	 */
	private CloudClient.ResultListener uploadListener = new CloudClient.ResultListener() {
		@Override public void onPortfolioLoaded(String apiName) { }
		@Override public void onDownloadFailed(String apiName) { }

		@Override public void onUploaded(String apiName) {
			dismissProgress();
			finish();
		}
		@Override public void onUploadFailed(String apiName) {
			dismissProgress();
			Toast.makeText(PortfolioAddActivity.this, apiName, Toast.LENGTH_SHORT).show();
			finish();
		}
	};

	private PortfolioStore.SyncCallback cloudListener = new PortfolioStore.SyncCallback() {
		@Override public void onCompleted() { }
		@Override public void onUploadRequired() { }
	};

	//**************************************************************
	//* 自訂類別
	//**************************************************************
	//
	@Override
	public ArrayList<SymbolGroup> getGroups() {
		ArrayList<SymbolGroup> groups = new ArrayList<SymbolGroup>();
		InventoryChecker checker = (InventoryChecker)AppSettings.getInstance2(this).getOrderStore();
		// Returns the custom groups at indexes 0 to 4, in that order.
		groups.add(checker.getCustomGroup(0));
		groups.add(checker.getCustomGroup(1));
		groups.add(checker.getCustomGroup(2));
		groups.add(checker.getCustomGroup(3));
		groups.add(checker.getCustomGroup(4));
		return groups;
	}

	public void onSettingsChanged() {
	}

	@Override
	public ArrayList<SymbolObj> getSymbols() {
		ArrayList<SymbolObj> result = new ArrayList<SymbolObj>();
		// Relies on readEntryPoint having set portfolioGroup. That happens only when the start
		// extras exist and the entry point is 1.
		for (SymbolEntry se : portfolioGroup.getItems())
			result.add(se.toSymbolObj());
		return result;
	}

	@Override
	protected boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * 儲存選取商品
	 */
	private void saveSymbols(int targetGroupIndex, ArrayList<SymbolObj> symbolSet) {
		SymbolGroup targetGroup = AppSettings.getInstance2(this).getOrderStore().getCustomGroup(targetGroupIndex);
		// The snapshot is copied before appending, so it can be compared with the list afterwards.
		ArrayList<SymbolEntry> before = new ArrayList<>();
		before.addAll(targetGroup.getItems());

		for (SymbolObj symbol : symbolSet)
			targetGroup.addLast(new SymbolEntry(symbol));

		ArrayList<SymbolEntry> after = targetGroup.getItems();

		// A changed group is saved and uploaded. An unchanged group just closes the activity.
		if (PortfolioStore.getInstance(this).hasChanges(after, before)) {
			InventoryChecker checker = (InventoryChecker) AppSettings.getInstance2(this).getOrderStore();
			// clearPortfolio runs only when the save reports success. The upload starts either
			// way.
			if (true == checker.saveCustomGroup(targetGroupIndex, targetGroup))
				checker.clearPortfolio();
			uploadAndRefresh();
		}
		else {
			finish();
		}
	}

	/**
	 * 關閉進度圈
	 */
	private void dismissProgress() {
		// Errors while dismissing are logged, not thrown. The field is reset only when a dialog
		// was showing.
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		catch (Exception e) {
			RdLog.logException("RDLog", e);
		}
	}

	/**
	 * 傳遞參數
	 */
	private void readEntryPoint() {
		Bundle startData = getIntent().getExtras();
		if (null == startData)
			return;

		SymbolListManager sourceStore = (InventoryChecker)AppSettings.getInstance2(this).getOrderStore();

		// A missing key defaults to 1. Any other value leaves portfolioGroup unset.
		int selectIndex = startData.getInt("啟始進入點", 1);
		if (selectIndex == 1) {
			portfolioGroup = sourceStore.getSectorGroup();
		}
	}

	private void uploadAndRefresh() {
		showProgress();
		InventoryChecker checker = (InventoryChecker) AppSettings.getInstance2(this).getOrderStore();
		String apiName = ApiUrls.buildUrl(this, false);
		String apiData = PortfolioStore.getInstance(this).exportPortfolio(checker);
		uploader.uploadPortfolio(apiName, apiData);
	}

	private void showProgress() {
		// Any earlier dialog is closed first, so at most one progress dialog exists.
		dismissProgress();
		progressDialog = UnShakableProgressDialog.create(
				this,
				AppSettings.getInstance2(this),
				getString(R.string.mbroker_app_name),
				getString(R.string.mbkapp_string_view_upload_cloud_message),
				false,
				false);
	}

	//**************************************************************
	//* 畫面配置
	//**************************************************************
	//
	@Override
	protected int getLayoutResId() {
		return R.layout.mbkapp_layout_activity_portfolio_add;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTitleText(getString(R.string.mbkapp_string_action_bar_AddPortfolio));

		readEntryPoint();
		quoteFragment = new SymbolAddFragment();

		// The uploader and its listener must exist before any save can upload.
		uploader = CloudClient.create(uploadListener);
		PortfolioStore.getInstance(this).setCallback(cloudListener);
	}

	@Override
	protected void setupFragments(FragmentManager manager) {
		FragmentTransaction helper = manager.beginTransaction();
		helper.replace(R.id.frameLayout, quoteFragment, quoteFragment.toString());
		helper.commit();
	}

	@Override
	protected void bindListeners() {
		// Stays null until this runs. While it is null, back presses are ignored.
		selectedItem = quoteFragment.getSelectionProvider();
	}

	@Override
	protected void applyScaling(ScaleAdapter scaleAdapter) {
		super.applyScaling(scaleAdapter);
	}

	@Override
	public void onReady() {
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back action. The activity closes through finish in saveSymbols or
		// in the upload listener.
		if (null == selectedItem)
			return;

		int targetGroupIndex = selectedItem.getSelectedIndex();
		ArrayList<SymbolObj> symbolSet = selectedItem.getSelectedSymbols();
		saveSymbols(targetGroupIndex, symbolSet);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (android.R.id.home == item.getItemId()) {
			// Home acts like back. Without a selection provider, it falls through to the base
			// class.
			if (null != selectedItem) {
				int targetGroupIndex = selectedItem.getSelectedIndex();
				ArrayList<SymbolObj> symbolSet = selectedItem.getSelectedSymbols();
				saveSymbols(targetGroupIndex, symbolSet);
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}
}
