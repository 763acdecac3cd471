/*
 * Lets the user choose which of five custom symbol groups should hold one symbol, saves the groups
 * that changed, and uploads the whole portfolio to the cloud. The constructor wraps the symbol in
 * a SymbolEntry. onCreate wires the views, builds a StockAdapter that takes a snapshot of each
 * group's membership and fullness, and creates the cloud client. Tapping a row toggles its
 * StockItem. Confirm writes the items back into the groups, and when any group changed it shows a
 * progress dialog and uploads; the upload callbacks then close both dialogs. Cancel only notifies
 * the listener and closes.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import app.event.base.ScaleAdapter;
import app.log.RdLog;
import torbeVex.object.AppSettings;
import app.order.check.InventoryChecker;
import app.portfolio.cloud.ApiUrls;
import app.portfolio.cloud.CloudClient;
import app.portfolio.cloud.PortfolioStore;
import app.dialog.UnShakableProgressDialog;
import app.symbol.store.SymbolEntry;
import app.symbol.store.SymbolGroup;
import renvaTra.e.TradeColors;

public class AddStockDialog extends Dialog
{
	public interface Listener
	{
		void onConfirmed();
		
		void onCancelled();
	}
	
	private TextView nameView;
	private ListView listView;
	private RelativeLayout confirmButton;
	private RelativeLayout cancelButton;
	
	private StockAdapter adapter;
	
	private SymbolEntry stock;
	private Listener listener;
	
	private CloudClient cloudClient = null;
	private ProgressDialog progressDialog = null;
	
	/**
	 * The row at this index never shows a checkbox, so it cannot be toggled. The default of -1
	 * matches no row.
	 */
	private int selectedIndex = -1;
	
	/**
	 * selected is whether the symbol should end up in the group. locked records that the group was
	 * full when the adapter was built.
	 */
	private class StockItem
	{
		boolean selected;
		boolean locked;
		String label;
		public StockItem(boolean s, boolean l, String name)
		{
			selected = s;
			locked = l;
			label = name;
		}
	}
	
	private class StockAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{
		private class ItemViewHolder
		{
			TextView label;
			ImageView checkBox;
		}
		
		private ArrayList<StockItem> items;
		public StockAdapter()
		{
			InventoryChecker checker = (InventoryChecker) AppSettings.getInstance2(getContext()).getOrderStore();
			items = new ArrayList<StockItem>();
			
			// Group indexes 0 to 4 are read once here. Later changes to the groups made elsewhere
			// are not reflected while the dialog is open.
			for (int i = 0; i < 5; i++)
			{
				SymbolGroup group = checker.getCustomGroup(i);
				boolean contain = group.contains(stock);
				boolean full = group.isFull();
				String name = group.getGroupName();
				
				items.add(new StockItem(contain, full, name));	
			}
		}
		
		@Override
		public int getCount()
		{
			if (null == items)
				return 0;
			
			return items.size();
		}

		@Override
		public Object getItem(int i)
		{
			return items.get(i);
		}

		@Override
		public long getItemId(int i)
		{
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup root)
		{
			ItemViewHolder holder;
			
			if (null == convertView)
			{
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(R.layout.mbkapp_layout_dialog_add_stock_adapter, root, false);
				
				holder = new ItemViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.textView);
				holder.checkBox = (ImageView) convertView.findViewById(R.id.checkedTextView);
				
				styleItem(convertView, holder);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ItemViewHolder) convertView.getTag();
			}
			
			bindItem(position, holder);
			
			return convertView;
		}
		
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			// The tag is the holder set in getView. A row whose checkbox is hidden ignores taps.
			ItemViewHolder holder = (ItemViewHolder) view.getTag();
			if (View.GONE == holder.checkBox.getVisibility())
				return;
			
			// The view state is flipped first and then copied into the item, so the row and the
			// model stay in step.
			holder.checkBox.setSelected(!holder.checkBox.isSelected());
			StockItem item = (StockItem) getItem(position);
			item.selected = holder.checkBox.isSelected();
		}
		
		private void bindItem(int position, ItemViewHolder holder)
		{
			StockItem item = (StockItem) getItem(position);
			if(true == item.locked)
			{
				holder.label.setText(item.label + " (已達上限)");
			}
			else
			{
				holder.label.setText(item.label);
			}
			
			// The checkbox is hidden for the selectedIndex row, or for a full group that does not
			// already hold the symbol, because nothing can be added there. A full group that does
			// hold it stays visible so the symbol can be removed. For example, locked=true and
			// selected=false hides it; locked=true and selected=true shows it checked.
			if (position == selectedIndex || (true == item.locked && false == item.selected))
			{
				holder.checkBox.setVisibility(View.GONE);
			}
			else
			{
				holder.checkBox.setVisibility(View.VISIBLE);
				
				if (true == item.selected)
					holder.checkBox.setSelected(true);
				else
					holder.checkBox.setSelected(false);
			}
		}
		
		private void styleItem(View convertView, ItemViewHolder holder)
		{
			// Style
			ScaleAdapter scaler = ScaleAdapter.getInstance(getContext());
			
			View layout = convertView.findViewById(R.id.relativeLayout);
			scaler.applyScale(layout);
			scaler.scaleTextView(holder.label);
			scaler.applyScale(holder.checkBox);
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener()
	{	
		@Override
		public void onClick(View v)
		{
			// With no listener set, neither button does anything, including cancel.
			if (null == listener)
				return;
			
			if (confirmButton.getId() == v.getId())
			{
				// applySelection may dismiss at once when nothing changed. Otherwise the upload
				// callbacks close the dialog, so onConfirmed runs before the dialog closes.
				applySelection();
				listener.onConfirmed();
			}
			else if (cancelButton.getId() == v.getId())
			{
				listener.onCancelled();
				dismiss();
			}
		}
		
		private void applySelection()
		{
			// The loop below walks exactly five groups by index, so the save runs only when the
			// adapter has five rows.
			if (5 != adapter.getCount())
				return;
			
			boolean requireUpload = false;
			InventoryChecker checker = (InventoryChecker) AppSettings.getInstance2(getContext()).getOrderStore();
			
			for (int i = 0; i < 5; i++)
			{
				// 更新清單
				StockItem item = (StockItem) adapter.getItem(i);
				SymbolGroup group = checker.getCustomGroup(i);
				
				// The old contents are copied into a new list before the group is changed, which
				// gives hasChanges a before-state to compare with.
				ArrayList<SymbolEntry> previousItem = new ArrayList<SymbolEntry>();
				previousItem.addAll(group.getItems());
				
				// Only two changes are made: an unchecked item whose group holds the symbol
				// removes it, and a checked item whose group lacks it appends it at the end. Every
				// other case leaves the group as it is.
				if (true == group.contains(stock) && false == item.selected)
					group.remove(stock);
				else if (false == group.contains(stock) && true == item.selected)
					group.addLast(stock);
				
				ArrayList<SymbolEntry> currentItem = group.getItems();
				
				PortfolioStore storeManager = PortfolioStore.getInstance(getContext());
				// Only changed groups are saved. clearPortfolio runs only when the save returns
				// true, but any change still marks an upload as needed.
				if (true == storeManager.hasChanges(currentItem, previousItem))
				{
					// When saveCustomGroup succeeds, clearPortfolio stamps the portfolio's modify time with now.
					boolean clear = checker.saveCustomGroup(i, group);
					if (true == clear)
						checker.clearPortfolio();
					
					requireUpload = true;
				}
			}
			
			// 更新資料檔案
			if (true == requireUpload)
				saveSelection();
			else
				dismiss();
		}
	};
	
	private CloudClient.ResultListener stockCallback = new CloudClient.ResultListener()
	{	
		// The load and download callbacks are empty because this dialog only uploads.
		@Override
		public void onPortfolioLoaded(String content)
		{
		}
		
		@Override
		public void onUploaded(String content)
		{
			dismissProgress();
			dismiss();
		}
		
		@Override
		public void onDownloadFailed(String error)
		{
		}
		
		// A failed upload closes the progress dialog, shows the error text as a toast and still
		// closes the dialog, after the groups have already been saved locally.
		@Override
		public void onUploadFailed(String error)
		{
			dismissProgress();
			Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
			dismiss();
		}
	};
	
	public AddStockDialog(Activity context, byte serviceId, String symbolId, String symbolName, Listener callback)
	{
		super(context);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The service id is kept in the entry. setupViews colors the name cyan when it equals 122.
		stock = new SymbolEntry(serviceId, symbolId, symbolName);
		listener = callback;
	}
	
	/**
	 * Registered with the shared PortfolioStore in onCreate; both callbacks do nothing.
	 */
	private PortfolioStore.SyncCallback managerListener = new PortfolioStore.SyncCallback()
	{
		@Override
		public void onCompleted() { }
		
		@Override
		public void onUploadRequired() { }
	};
	
	/**
	 * Does nothing when no progress dialog is showing. The field is cleared only after a
	 * successful dismiss, and any exception is logged rather than thrown.
	 */
	private void dismissProgress()
	{
		try
		{
			if (null != progressDialog && progressDialog.isShowing())
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		catch (Exception e)
		{
			RdLog.logException("RDLog", e);
		}
	}
	
	private void setupViews()
	{
		nameView.setText(stock.getSymbolName());
		if (122 == stock.getServiceId())
			nameView.setTextColor(TradeColors.CYAN);
		
		adapter = new StockAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		
		confirmButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Exports the full portfolio from the checker, not only the changed groups, and posts it to
	 * the URL built by ApiUrls; the result arrives through stockCallback. This needs cloudClient,
	 * which is created in onCreate.
	 */
	private void saveSelection()
	{
		showProgress();
		
		InventoryChecker checker = (InventoryChecker) AppSettings.getInstance2(getContext()).getOrderStore();
		String url = ApiUrls.buildUrl(getContext(), false);
		String content = PortfolioStore.getInstance(getContext()).exportPortfolio(checker);
		
		cloudClient.uploadPortfolio(url, content);
	}
	
	private void bindViews()
	{
		ScaleAdapter scaler = ScaleAdapter.getInstance(getContext());
		
		scaler.applyScale(findViewById(R.id.linearLayout_Root));
		scaler.scaleTextView((TextView) findViewById(R.id.textView_Title));
		scaler.scaleTextView(nameView);
		
		scaler.applyScale(findViewById(R.id.linearLayout_Bottom));
		scaler.applyScale(findViewById(R.id.imageView_Confirm));
		scaler.scaleTextView((TextView) findViewById(R.id.textView_Confirm));
		scaler.applyScale(findViewById(R.id.imageView_Cancel));
		scaler.scaleTextView((TextView) findViewById(R.id.textView_Cancel));
	}
	
	private void showProgress()
	{
		// Any earlier progress dialog is closed first, so at most one is tracked in the field.
		dismissProgress();
		progressDialog = UnShakableProgressDialog.create(getContext(), AppSettings.getInstance2(getContext()),
				 getContext().getString(R.string.mbroker_app_name),
				 getContext().getString(R.string.mbkapp_string_view_upload_cloud_message), false, false);
	}
	
	/**
	 * bindItem reads this index each time a row is bound, so rows already shown change only when
	 * they are bound again.
	 */
	public void setSelectedIndex(int index)
	{
		selectedIndex = index;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbkapp_layout_dialog_add_stock);
        
        nameView = (TextView) findViewById(R.id.textView_Name);
        listView = (ListView) findViewById(R.id.listView);
        confirmButton = (RelativeLayout) findViewById(R.id.relativeLayout_Confirm);
        cancelButton = (RelativeLayout) findViewById(R.id.relativeLayout_Cancel);
        
        // The adapter reads stock, which the constructor has already set. Listeners are attached
        // here before the scaling pass.
        setupViews();
        bindViews();
        
        // The client and store callback are created after the views are set up. A confirm tap can
        // come only after onCreate, so cloudClient already exists by the time saveSelection runs.
        cloudClient = CloudClient.create(stockCallback);
        PortfolioStore.getInstance(getContext()).setCallback(managerListener);
    }
}
