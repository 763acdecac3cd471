/*
 * Runs one refresh of the local watch lists against a reloaded symbol list. start shows a
 * non-cancellable progress dialog and asks SymbolFilterManager to reload. When the reload calls
 * back, onRemoteListLoaded filters the stock inventory. finishSync then filters the five custom
 * groups, saves the ones the filter reported on, uploads the exported portfolio if any were,
 * closes the dialog and calls FinishListener. The constructor must run first, because it registers
 * the store callback and caches the order store and filter manager that every later step uses.
 */
package app.portfolio;

import android.content.Context;

import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import torbeVex.object.AppSettings;
import app.order.check.InventoryChecker;
import app.dialog.UnShakableProgressDialog;
import app.portfolio.cloud.CloudClient;
import app.portfolio.cloud.PortfolioStore;
import app.portfolio.cloud.ApiUrls;
import app.store.filter.SymbolFilterManager;
import app.symbol.store.SymbolEntry;
import app.symbol.store.SymbolGroup;

public class PortfolioSync {

	private Context context = null;
	private SymbolFilterManager stockUtil = null;
	private InventoryChecker portfolio = null;
	private UnShakableProgressDialog progressDialog = null;
	private CloudClient uploader = null;
	private FinishListener listener = null;
	
	/**
	 * Chains the asynchronous reload to onRemoteListLoaded, so no filtering happens before the
	 * symbol list has loaded.
	 */
	private final SymbolFilterManager.Callback refreshCallback = new SymbolFilterManager.Callback() {

		@Override
		public void onLoaded() {
			onRemoteListLoaded();
		}
	};
	
	private CloudClient.ResultListener statusListener = new CloudClient.ResultListener() {
		
		@Override
		public void onUploadFailed(String message) {
		}
		
		@Override
		public void onUploaded(String message) {
		}
		
		@Override
		public void onDownloadFailed(String message) {
		}
		
		@Override
		public void onPortfolioLoaded(String data) {
		}
	};
	
	private PortfolioStore.SyncCallback syncCallback = new PortfolioStore.SyncCallback() {
		
		@Override
		public void onCompleted() {
		}
		
		@Override
		public void onUploadRequired() {
		}
	};
	
	public PortfolioSync(Context context, FinishListener listener) {
		
		this.context = context;
		this.listener = listener;
		this.uploader = CloudClient.create(this.statusListener);
		
		// PortfolioStore keeps a single callback, so this replaces any callback registered
		// earlier.
		PortfolioStore.getInstance(context).setCallback(syncCallback);
	    
	    // The order store must be an InventoryChecker; any other type makes this cast throw
	    // ClassCastException.
	    this.portfolio  = (InventoryChecker) AppSettings.getInstance2(context).getOrderStore();
	    
	    this.stockUtil = SymbolFilterManager.getInstance();
	}
	
	public void start() {
		
		showTransferDialog();
		
		this.stockUtil.reload(refreshCallback);
	}
	
	private void dismissDialog() {
		
		if ( this.progressDialog != null ) {
			
			this.progressDialog.dismiss();
			// Cleared so that a second dismissDialog does nothing and showTransferDialog can open
			// a fresh dialog.
			this.progressDialog = null;
		}
	}
	
	private void uploadPortfolio() {
		
		String serviceUrl = ApiUrls.buildUrl(this.context, false);
		String portfolio = PortfolioStore.getInstance(this.context).exportPortfolio(this.portfolio);
		
	    this.uploader.uploadPortfolio(serviceUrl, portfolio);
	}
	
	private void showTransferDialog() {
		
		this.dismissDialog();
		
		this.progressDialog = UnShakableProgressDialog.create(this.context, null, 
        		context.getString(R.string.mbroker_app_name), 
        		context.getString(R.string.mbkapp_string_dialog_emer_trans_message), false, false);
	}
	
	private void finishSync() {
		
		boolean uploading = false;
		
		for ( int groupIndex = 0 ; groupIndex < 5 ; groupIndex++ ) {

        	SymbolGroup group = this.portfolio.getCustomGroup(groupIndex);
        	ArrayList<SymbolEntry> symbols = group.getItems();
        	
        	// 過濾
        	if (this.stockUtil.applyFilter(symbols)) {
        		
        		// 儲存群組
            	if (this.portfolio.saveCustomGroup(groupIndex, group)) {
            		// 執行自選股異動
        			this.portfolio.clearPortfolio();
            	}
            	
            	// Set even when saveCustomGroup returned false, so one group the filter reported
            	// on causes all five groups to be uploaded.
            	uploading = true;
        	}
        }
		
		if ( uploading ) {
			// 上傳至雲端
			this.uploadPortfolio();
		}
		
		this.dismissDialog();
		
		// Runs right after the upload request is sent, so the listener is told before the upload
		// answers.
		this.listener.onFinished();
	}
	
	private void onRemoteListLoaded() {
		
		// 過濾並重新設定自選股
		ArrayList<SymbolEntry> symbols = portfolio.getStockInventory().getItems();
		
		// 過濾
		if (this.stockUtil.applyFilter(symbols)) {
			
        	portfolio.checkStocks(symbols);
        }
		
		this.finishSync();
	}
	
	public interface FinishListener {
		
		public void onFinished();
	}
}
