/*
 * Lets the user edit the symbols of one custom group, whose id comes from the launching intent.
 * Symbols are added through the search view in the action bar, and removed one at a time or all at
 * once after a confirmation dialog. The fragment and the two listeners share the `symbols` list.
 * Back and home both call saveAndExit. It writes the list locally and uploads the portfolio only
 * when the list differs from what is stored, then finishes with result 1.
 */
package evlanex.activity.PortfolioEdit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import app.report.EventReporter;
import app.symbol.store.SymbolEntry;
import app.event.base.ScaleAdapter;
import app.dialog.UnShakableProgressDialog;
import torbeVex.object.AppSettings;
import app.order.check.InventoryChecker;
import app.portfolio.cloud.ApiUrls;
import app.portfolio.cloud.CloudClient;
import app.portfolio.cloud.PortfolioStore;
import app.dialog2.MessageDialog;
import app.log.RdLog;
import app.popup.TutorialPopupWindow;

import melreRen.fragment.SymbolDragSortFragment;

import evlanex.activity.BaseActivity;

public class PortfolioEditActivity
	extends BaseActivity
	implements SymbolDragSortFragment.SymbolHost, SymbolDragSortFragment.AlertListener {
	private TextView totalView;
	private Button deleteButton;
	private Button newButton;
	private PortfolioEditSearchView searchView;
	private SymbolDragSortFragment symbolFragment;
	private SymbolDragSortFragment.SymbolProvider symbolSource;
	private PortfolioEditSearchView.IntentHandler searchIntentHandler;
	private Menu optionsMenu = null;
	private CloudClient cloudSync = null;
	private ProgressDialog progressDialog = null;

	/**
	 * Expanding the search item through a posted message lets it run after the current callback
	 * returns; optionsMenu must already be set by then.
	 */
	private Handler expandHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			optionsMenu.findItem(R.id.menu_Search).expandActionView();
		}
	};

	private PortfolioEditSearchView.SymbolSelectListener searchListener =
		new PortfolioEditSearchView.SymbolSelectListener() {
			@Override
			public void onSymbolSelected(int serviceId, String symbolId, String symbolName) {
				// Re-reading from the provider makes the duplicate check and the add act on the
				// fragment's current list.
				symbols = symbolSource.getSymbols();
				String message = "此商品[" + symbolId + "，" + symbolName + "]已在列表中！";

				boolean isExist = false;
				for (SymbolObj symbol : symbols) {
					// A duplicate needs the same service id and a case-insensitive symbol id
					// match, so "abc" and "ABC" under one service count as the same symbol.
					if (symbol.getServiceId() == serviceId && symbol.getSymbolId().equalsIgnoreCase(symbolId)) {
						isExist = true;
						break;
					}
				}
				if (false == isExist) {
					int limit = AppSettings.getInstance2(PortfolioEditActivity.this).getOrderStore()
										   .getCustomGroup(groupId).getCapacity();
					// The limit is checked before adding; with a capacity of 50 and 50 symbols
					// present, the add is refused.
					if (limit <= symbols.size()) {
						message = "已達該群組可新增之商品數量上限！";
					} else {
						symbols.add(new SymbolObj(symbolId, symbolName, (byte) serviceId));
						// The list was changed in place, so the fragment must be told to redraw
						// it.
						symbolFragment.notifySymbolsChanged();
						message = "新增成功！";
					}
				}

				// The toast shows whichever message was set last: already listed, limit reached,
				// or success.
				Toast.makeText(PortfolioEditActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		private void deleteAll() {
			// An empty list shows no dialog at all.
			if (symbols.size() != 0) {
				MessageDialog dialog = new MessageDialog(PortfolioEditActivity.this, new MessageDialog.ActionListener() {
					@Override
					public void onYes() {
						symbols.clear();
						symbolFragment.notifySymbolsChanged();
					}

					@Override
					public void onNo() {
					}
				});
				dialog.setContent(String.format("是否刪除%s全部商品？",
												AppSettings.getInstance2(PortfolioEditActivity.this).getOrderStore().
													getCustomGroupName(groupId)));
				dialog.setYesText("全刪");
				dialog.setNoText("取消");
				dialog.setTitleText("注意");
				dialog.show();
			}
		}

		private void expandSearch() {
			optionsMenu.findItem(R.id.menu_Search).expandActionView();
		}

		@Override
		public void onClick(View v) {
			// Both buttons share this listener, so the click is dispatched by view id.
			if (deleteButton.getId() == v.getId()) {
				deleteAll();
			} else if (newButton.getId() == v.getId()) {
				expandSearch();
			}
		}
	};

	@Override
	protected boolean handleCustomMessage(Message msg) {
		return false;
	}

	@Override
	protected void applyThemeViews(ScaleAdapter scale) {
		super.applyThemeViews(scale);

		scale.applyScale(findViewById(R.id.relativeLayout_Title));
		scale.scaleTextView((TextView) findViewById(R.id.textView_Title));
		scale.scaleTextView(totalView);
		scale.scaleButton(deleteButton);
		scale.scaleButton(newButton);
	}

	@Override
	protected int getLayoutId() {
		return (R.layout.mbkapp_layout_activity_portfolio_edit);
	}

	@Override
	public void remove() {
		// Re-reads the fragment's list and refreshes the total label.
		symbols = symbolSource.getSymbols();
		totalView.setText("" + symbols.size());
	}

	private int groupId;
	private ArrayList<SymbolObj> symbols;

	@Override
	protected void initViews() {
		super.initViews();
		totalView = (TextView) findViewById(R.id.textView_Total);
		deleteButton = (Button) findViewById(R.id.button_Delete);
		newButton = (Button) findViewById(R.id.button_New);

		// Sets groupId and the initial symbols, which getSymbolList and onCreateOptionsMenu read
		// later.
		readIntentExtras();
		searchView = new PortfolioEditSearchView(this);

		symbolFragment = new SymbolDragSortFragment();

		showTutorialPopup(true, "portfolio_edit2.0", R.drawable.mbkapp_tutorial_portfolio_edit);

		cloudSync = CloudClient.create(syncListener);
		PortfolioStore.getInstance(this).setCallback(quoteListener);
	}

	/**
	 * 判断自选股是否发生过变更
	 *
	 * @return true - 发生过自选股中添加或删除；false - 自选股未变化
	 */
	private boolean isChanged() {
		// Order is ignored: the sizes must match and every new key must appear among the old keys.
		// For example, old [16_A, 16_B] and new [16_B, 16_A] give false, so a pure reorder is not
		// logged as an edit.
		ArrayList<SymbolObj> lodsr = AppSettings.getInstance2(this).getOrderStore().getCustomGroupSymbols(groupId);
		ArrayList<SymbolObj> newsr = symbolSource.getSymbols();
		String message = null;
		boolean result = true;
		if (lodsr.size() != newsr.size()) {
			message = "大小不同，有更新：舊的大小為：" + lodsr.size() + " 新的大小為：" + newsr.size();
		} else {
			ArrayList<String> exists = new ArrayList<String>();
			for (SymbolObj obj : lodsr) {
				exists.add(symbolKey(obj));
			}

			boolean found = false;
			String longKey = "";
			for (SymbolObj obj : newsr) {
				longKey = symbolKey(obj);
				if (!exists.contains(longKey)) {
					message = "找不到:" + longKey;
					found = true;
					break;
				}
				// found stays true only when the loop breaks on a missing key.
				found = false;
			}

			if (!found) {
				message = "無變更";
				result = false;
			}
		}
		RdLog.debug("RDLog", message);
		return result;
	}

	private void dismissProgress() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				// Clearing the reference lets showUploadProgress create a fresh dialog.
				progressDialog = null;
			}
		} catch (Exception e) {
			RdLog.logException("RDLog", e);
		}
	}

	private String symbolKey(SymbolObj obj) {
		// The key joins service id and symbol id; service 16 with symbol "2330" gives "16_2330".
		return String.format("%s_%s", obj.getServiceId(), obj.getSymbolId());
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle == null)
			return;
		// The group id defaults to 0 when the key is absent.
		groupId = bundle.getInt("自選群組別", 0);
		setTitleText("編輯" + AppSettings.getInstance2(this).getOrderStore().getCustomGroupName(groupId));
		symbols = AppSettings.getInstance2(this).getOrderStore().getCustomGroupSymbols(groupId);
	}

	private void saveAndExit() {
		// isChanged runs before saveSymbols writes the group through setCustomGroupSymbols, so it
		// compares against the list as it was before this save.
		boolean bChanged = isChanged();
		saveSymbols();
		if (true == bChanged) {
			logEdit();
		}
		setResult(1);
		finish();
	}

	private void uploadToCloud() {
		// The progress dialog stays up until syncListener reports onUploaded or onUploadFailed.
		showUploadProgress();
		InventoryChecker orderStore = (InventoryChecker) AppSettings.getInstance2(this).getOrderStore();
		String url = ApiUrls.buildUrl(this, false);
		String portfolio = PortfolioStore.getInstance(this).exportPortfolio(orderStore);
		cloudSync.uploadPortfolio(url, portfolio);
	}

	private void showUploadProgress() {
		// Any dialog already shown is dismissed first, so only one is ever kept in progressDialog.
		dismissProgress();
		progressDialog = UnShakableProgressDialog.create(
			this, AppSettings.getInstance2(this),
			getString(R.string.mbroker_app_name),
			getString(R.string.mbkapp_string_view_upload_cloud_message),
			false, false);
	}

	/**
	 * 保存自选股列表到本地
	 */
	private void saveSymbols() {
		symbols = symbolSource.getSymbols();
		InventoryChecker orderStore = (InventoryChecker) AppSettings.getInstance2(this).getOrderStore();
		ArrayList<SymbolEntry> current = orderStore.getCustomGroup(groupId).getItems();
		ArrayList<SymbolEntry> remote = PortfolioStore.wrapSymbols(symbols);
		// Nothing is saved or uploaded unless the wrapped list differs from the stored items. The
		// cache is cleared only when the local write returns true, but the upload runs either way.
		if (PortfolioStore.getInstance(this).hasChanges(remote, current)) {
			if (true == orderStore.setCustomGroupSymbols(groupId, symbols)) {
				// clear 自选股 cache
				orderStore.clearPortfolio();
			}
			uploadToCloud();
		}
	}

	private void logEdit() {
		EventReporter.getInstance(this).logAction("編輯", AppSettings.getInstance2(this).getOrderStore().getPortfolioJson());
	}

	private CloudClient.ResultListener syncListener = new CloudClient.ResultListener() {
		@Override
		public void onPortfolioLoaded(String response) {
		}

		@Override
		public void onDownloadFailed(String response) {
		}

		@Override
		public void onUploaded(String readableGroupName) {
			dismissProgress();
		}

		@Override
		public void onUploadFailed(String response) {
			// On failure the server response is shown to the user as a toast.
			dismissProgress();
			Toast.makeText(PortfolioEditActivity.this, response, Toast.LENGTH_SHORT).show();
		}
	};

	private PortfolioStore.SyncCallback quoteListener = new PortfolioStore.SyncCallback() {
		@Override
		public void onCompleted() {
		}

		@Override
		public void onUploadRequired() {
		}
	};

	@Override
	protected void setListeners() {
		deleteButton.setOnClickListener(clickListener);
		newButton.setOnClickListener(clickListener);
		// The returned handler is kept so onNewIntent can forward search intents to the view.
		searchIntentHandler = searchView.bindSelectionListener(null, searchListener);
		// symbolSource is first assigned here; searchListener, isChanged, saveSymbols and
		// onNewIntent all dereference it.
		symbolSource = symbolFragment.getProvider();
	}

	@Override
	protected void setupFragments(FragmentManager fragmentManager) {
		// The fragment replaces whatever is in the frame layout and is tagged with its toString
		// value.
		attachViewHelper(searchView);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(
			R.id.frameLayout,
			symbolFragment, symbolFragment.toString());
		transaction.commit();
	}

	@Override
	protected void onReleaseViews() {
	}

	@Override
	public void onBackPressed() {
		saveAndExit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mbkapp_menu_activity_portfolio_edit, menu);
		optionsMenu = menu;
		// An empty group opens the search field at once, through expandHandler.
		if (symbols.size() == 0)
			expandHandler.sendMessage(expandHandler.obtainMessage());
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The list is refreshed before a search result can lead to an add.
		symbols = symbolSource.getSymbols();

		String action = intent.getAction();
		// Only ACTION_SEARCH intents reach the search view; other actions are ignored.
		if (true == Intent.ACTION_SEARCH.equals(action)) {
			searchIntentHandler.handleSearchIntent(intent);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The home button saves and exits exactly as back does.
		if (android.R.id.home == id) {
			saveAndExit();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The search view is installed as the action view each time the menu is prepared, and is
		// given its menu item.
		MenuItem item =
			menu.findItem(R.id.menu_Search).setActionView(searchView);
		searchView.setMenuItem(item);
		return true;
	}

	/**
	 * The SymbolHost and AlertListener callbacks from here to onSymbolsRefreshed return fixed
	 * values or do nothing.
	 */
	@Override
	public boolean hasAlert(byte serviceId, String symbolId) {
		return false;
	}

	@Override
	public boolean isSymbolValid(byte serviceId, String symbolId) {
		return false;
	}

	@Override
	public boolean commitChanges() {
		return false;
	}

	@Override
	public void onAlertClicked(byte serviceId, String symbolId, String symbolName) {
	}

	public void onSymbolsRefreshed() {
	}

	/**
	 * 删除自选股中的某一项
	 *
	 * @param name 项的名称
	 * @param serviceId 项的Service Id
	 * @param symbolId 项的Symbol Id
	 * @param index 项的Index
	 */
	@Override
	public void onRemoveClicked(String name, byte serviceId, String symbolId, int index) {
		// Without a provider the dialog is never shown.
		if (symbolSource != null) {
			MessageDialog dialog = new MessageDialog(this, new MessageDialog.ActionListener() {
				@Override
				public void onYes() {
					// The index is the one captured when the dialog was created.
					symbolSource.removeItem(index);
				}

				@Override
				public void onNo() {
				}
			});
			String message = String.format("是否刪除%s(%s)？", name, symbolId);
			// The prompt normally shows "name(symbolId)". It shows only the name for services 1
			// and 109, and for services 16, 122 and 21 when the symbol id starts with "#". For
			// example, service 1 with name X gives "是否刪除X？".
			if (16 == serviceId || 122 == serviceId) {
				if (true == symbolId.startsWith("#")) {
					message = String.format("是否刪除%s？", name);
				}
			} else if (1 == serviceId || 109 == serviceId) {
				message = String.format("是否刪除%s？", name);
			} else if (21 == serviceId) {
				if (true == symbolId.startsWith("#")) {
					message = String.format("是否刪除%s？", name);
				}
			}
			dialog.setContent(message);
			dialog.setYesText("刪除");
			dialog.setNoText("取消");
			dialog.setTitleText("注意");
			dialog.show();
		}
	}

	@Override
	protected void showTutorialPopup(boolean isGuide, String key, int tutorialImageRes) {
		// An earlier popup is dismissed first, so only one tutorial popup exists at a time.
		if (tutorialPopup != null) {
			tutorialPopup.dismiss();
			tutorialPopup = null;
		}
		tutorialPopup = new TutorialPopupWindow(this, R.layout.mbkapp_layout_popup_close_buttom);
		tutorialPopup.setAnimationStyle(R.style.style_tutorial_popup_anim);
		tutorialPopup.setCountDown(20, false);
		if (isGuide) {
			// A guided popup is keyed by the given key string; otherwise it is shown against the
			// root layout.
			tutorialPopup.showOnce(key, R.id.layout_root, tutorialImageRes);
		} else {
			tutorialPopup.showForAnchor(R.id.layout_root, tutorialImageRes);
		}
	}

	@Override
	public ArrayList<SymbolObj> getSymbolList() {
		// Returning the list also updates the total label as a side effect.
		totalView.setText("" + symbols.size());
		return symbols;
	}
}
