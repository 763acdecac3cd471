/*
 * Shows a non-cancelable dialog with two always-expanded account groups, each with one checked
 * row: group 0 is filled from the session's getAccountList() and group 1 from its getAccounts().
 * The adapter is rebuilt in onStart from the TradeSession given to setCallbacks, so setCallbacks
 * must come before show. On confirm, a changed group 0 choice selects that account, pushes an
 * inventory request and shows a progress dialog. The dialog then stays open until
 * onInventoryReceived or onStatusRefreshed applies the group 1 choice and posts message 1. The
 * internal handler maps message 1 to onConfirmed and message 2 to onDismissed, each followed by
 * dismiss.
 */
package evlanex.activity.Main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import app.event.base.ScaleAdapter;
import torbeVex.object.AppSettings;
import app.order.check.InventoryChecker;
import jaltaNo.TradeSession;
import torbeVex.object.inventory.InventoryBase;
import telbeVik.format.SInventory.InventoryRequest;
import telbeVik.format.SInventory.InventoryResponse;
import telbeVik.format.SInventory.SInventoryResponse;
import telbeVik.format.UserLogin.AccountData;

class AccountSelectDialog extends android.app.Dialog {
	/**
	 * Holds its own lists, built from uiClone() results, and one selected index per group. The
	 * dialog reads these indexes back on confirm. The adapter is also the child-click listener, so
	 * a tap moves the check mark.
	 */
	class AccountListAdapter extends BaseExpandableListAdapter
		implements ExpandableListView.OnChildClickListener
	{	
		private class ChildViewHolder
		{
			RelativeLayout rowLayout;
			TextView nameText;
			ImageView checkIcon;
		}
		
		private class GroupViewHolder
		{
			TextView titleText;
		}
		
		
		/**
		 * Positions in securitiesAccounts and futuresAccounts of the checked row. They stay at the
		 * int default 0 when a load returns early, and they are not checked against list size.
		 */
		private int selectedSecuritiesIndex;
		private int selectedFuturesIndex;
		private ArrayList<AccountData> securitiesAccounts = new ArrayList<AccountData>();
		private ArrayList<AccountData> futuresAccounts = new ArrayList<AccountData>();
		
		
	    /**
	     * Both lists load at construction, so callback must already be set; onStart creates the
	     * adapter for exactly this reason.
	     */
	    public AccountListAdapter()
	    {
	    	super();
	    	loadSecuritiesAccounts();
	    	loadFuturesAccounts();
	    }

		
	    private void loadFuturesAccounts()
	    {
	    	futuresAccounts.clear();
	    	// With isAutoLogin on, the futures group stays empty and its index is not loaded;
	    	// requestFuturesInventory skips the same case.
	    	if (true == AppSettings.getInstance2(getContext()).isAutoLogin(getContext())) {
	    		return;
	    	}
	    	
			final ArrayList<AccountData> srcAcnos = callback.getAccounts();
			for(AccountData acno : srcAcnos) {
				futuresAccounts.add(acno.uiClone());
			}
			// The check starts at the saved index, and requestFuturesInventory compares against
			// that same setting to tell whether the user changed it.
			selectedFuturesIndex = AppSettings.getInstance2(getContext()).getFuturesAccountIndex(getContext());
		}
	    
	    private void loadSecuritiesAccounts()
	    {
	    	securitiesAccounts.clear();

	    	// With isKeepAlive on, the securities group stays empty; requestSecuritiesInventory
	    	// skips the same case.
	    	if (true == AppSettings.getInstance2(getContext()).isKeepAlive(getContext())) {
	    		return;
	    	}
	    	
			final ArrayList<AccountData> srcAcnos = callback.getAccountList();
			for(AccountData acno : srcAcnos) {
				securitiesAccounts.add(acno.uiClone());
			}
			selectedSecuritiesIndex = AppSettings.getInstance2(getContext()).getSecuritiesAccountIndex(getContext());
	    }


	    public int getSelectedFuturesIndex()
	    {
	    	return selectedFuturesIndex;
	    }

	    public int getSelectedSecuritiesIndex()
	    {
	    	return selectedSecuritiesIndex;
	    }
	    

	    private void styleChildRow(ChildViewHolder holder)
	    {
	    	ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(getContext());
	    	
	    	scaleAdapter.applyScale(holder.rowLayout);
	    	scaleAdapter.scaleTextView(holder.nameText);
	    	scaleAdapter.applyScale(holder.checkIcon);
	    }
	    
	    private void styleGroupHeader(GroupViewHolder holder)
	    {
	    	ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(getContext());
	    	
	    	scaleAdapter.scaleTextView(holder.titleText);
	    }
		
		/**
		 * Group 0 reads the securities list and group 1 the futures list; any other group leaves
		 * the recycled row as it was. Example: group 1, child 2, with selectedFuturesIndex 2,
		 * shows that row with its icon in the selected state.
		 */
		private void bindChildRow(int groupPosition, int childPosition, ChildViewHolder holder)
		{
			AccountData acno = null;
			boolean isChecked = false;
			
			if (0 == groupPosition) {
				acno = securitiesAccounts.get(childPosition);
				isChecked = (childPosition == selectedSecuritiesIndex);
			}
			else if (1 == groupPosition) {
				acno = futuresAccounts.get(childPosition);
				isChecked = (childPosition == selectedFuturesIndex);
			}
			else {
				return;
			}
			
			// The row label is the company and the account number joined by a dash.
			String accName = acno.uiGetCompany() + "-" + acno.uiGetActno();
			
			holder.nameText.setText(accName);
			holder.checkIcon.setSelected(isChecked);
		}
		
		
		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			AccountData acno = null;
			if (0 == groupPosition) {
				acno = securitiesAccounts.get(childPosition);
			}
			else if (1 == groupPosition) {
				acno = futuresAccounts.get(childPosition);
			}
			else {
				return null;
			}

			return acno;
		}
	
	    /**
	     * Ids are plain positions, which is why hasStableIds reports false.
	     */
	    @Override
	    public long getChildId(int groupPosition, int childPosition)
	    {
	        return childPosition;
	    }
	
	    @Override
	    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
	    		ViewGroup parent)
	    {
	    	// A new row is inflated, wired into a ChildViewHolder stored as its tag, and scaled
	    	// once. A recycled row gets its holder back from the tag, so it is not scaled again.
	    	ChildViewHolder holder = null;
	    	
	    	if (null == convertView) {
	    		convertView = LayoutInflater.from(getContext())
	    				.inflate(R.layout.mbkapp_layout_dialog_account_select_child, parent, false);
	    		
	    		holder = new ChildViewHolder();
	    		holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_Child);
	    		holder.nameText = (TextView) convertView.findViewById(R.id.textView_Child);
	    		holder.checkIcon = (ImageView) convertView.findViewById(R.id.checkedTextView_Child);
	    		convertView.setTag(holder);
	    		styleChildRow(holder);
	    	}
	    	else {
	    		holder = (ChildViewHolder) convertView.getTag();
	    	}
	    	
	    	bindChildRow(groupPosition, childPosition, holder);
	        return convertView;
	    }
	
	    @Override
	    public int getChildrenCount(int groupPosition)
	    {
	    	int count = 0;
	    	
	    	// Any group other than 0 or 1 has no children.
	    	if (0 == groupPosition) {
	    		count = securitiesAccounts.size();
	    	}
	    	else if (1 == groupPosition) {
	    		count = futuresAccounts.size();
	    	}
	    	
	        return count;
	    }
	
	    @Override
	    public Object getGroup(int groupPosition)
	    {
	        return groupPosition;
	    }
	
	    @Override
	    public int getGroupCount()
	    {
	        // The group count is fixed at two and must match the 0/1 checks used across the
	        // adapter.
	        return 2;
	    }
	
	    @Override
	    public long getGroupId(int groupPosition)
	    {
	        return groupPosition;
	    }
	
	    @Override
	    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
	            ViewGroup parent)
	    {
	    	GroupViewHolder holder = null;
	    	
	    	if (null == convertView) {
	    		convertView = LayoutInflater.from(getContext())
	                    .inflate(R.layout.mbkapp_layout_dialog_account_select_group, parent, false);

	    		holder = new GroupViewHolder();
	    		holder.titleText = (TextView) convertView.findViewById(R.id.textView_Group);
	    		convertView.setTag(holder);
	    		styleGroupHeader(holder);
	    	}
	    	else {
	    		holder = (GroupViewHolder) convertView.getTag();
	    	}
	    	
	    	// Each group has a fixed title; the title is set on every bind because header views
	    	// are recycled.
	    	if (0 == groupPosition) {
	    		holder.titleText.setText("證券帳號");
	    	}
	    	else if (1 == groupPosition) {
	    		holder.titleText.setText("期貨帳號");
	    	}
	    	else {
	    		return convertView;
	    	}
	    	
	        return convertView;
	    }
	
	    @Override
	    public boolean hasStableIds()
	    {
	        return false;
	    }
	
	    @Override
	    public boolean isChildSelectable(int groupPosition, int childPosition)
	    {
	        return true;
	    }

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
				int childPosition, long id)
		{
			// The check moves only within the tapped group. notifyDataSetChanged redraws the rows
			// so the old check clears. Returning true marks the click as handled.
			if (0 == groupPosition) {
				selectedSecuritiesIndex = childPosition;
			}
			else if (1 == groupPosition) {
				selectedFuturesIndex = childPosition;
			}

			notifyDataSetChanged();
			return true;
		}
	}

	
	public interface DialogCallback
	{
		/**
		 * Called after message 1, for example after the inventory reply or when the progress
		 * dialog is cancelled.
		 */
		public void onConfirmed();

		/**
		 * Called after message 2, from cancel, or from confirm when no request was sent.
		 */
		public void onDismissed();
	}


	// ---------------------------------------------------------------------


	private ProgressDialog progressDialog = null;
	/**
	 * The session is both the account source for the adapter and the target of selection and
	 * inventory requests.
	 */
	private TradeSession callback;
	private DialogCallback dialogCallback;
	private ExpandableListView accountListView;
	private AccountListAdapter accountAdapter;
	private RelativeLayout confirmButton;
	private RelativeLayout cancelButton;

	
	public AccountSelectDialog(Context context) {
        super(context);

        // setup behavior
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
	

	/**
	 * Posting through this handler defers the callback and dismiss until the current click or
	 * reply handler has returned. The handler runs on the looper of the thread that built the
	 * dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		private void notifySuccess()
		{
			if (null != dialogCallback) {
				dialogCallback.onConfirmed();
			}

			dismiss();
		}
		
		private void notifyCancel()
		{
			if (null != dialogCallback) {
				dialogCallback.onDismissed();
			}

			dismiss();
		}

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				notifySuccess();
				break;
			case 2:
				notifyCancel();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};
	
	/**
	 * Re-expands any group the user collapses, so both groups stay open.
	 */
	private ExpandableListView.OnGroupCollapseListener groupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
		@Override
		public void onGroupCollapse(int groupPosition) {
			accountListView.expandGroup(groupPosition);
		}
	};
	
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The securities request runs first; the futures step runs only if that sent nothing,
			// because && short-circuits. If both return false, message 2 closes the dialog through
			// onDismissed. If the securities request was sent, the dialog waits for the inventory
			// reply.
			if (confirmButton.getId() == v.getId()) {
				if ((!requestSecuritiesInventory())
						&& (!requestFuturesInventory())) {
					messageHandler.sendEmptyMessage(2);
				}
			}
			else if (cancelButton.getId() == v.getId()) {
				messageHandler.sendEmptyMessage(2);
			}
		}
	};


	/**
	 * Every branch returns false, so callers always go on to post their closing message. Its one
	 * effect is the setLoginStatus call, made only when isAutoLogin is off and the checked index
	 * differs from the saved one.
	 */
	private boolean requestFuturesInventory()
	{
		if (true == AppSettings.getInstance2(getContext()).isAutoLogin(getContext())) {
			//doesn't ask futures inventory
			return false;
		}
		
		int previousSelectedIndex = AppSettings.getInstance2(getContext()).getFuturesAccountIndex(getContext());
		if (previousSelectedIndex == accountAdapter.getSelectedFuturesIndex()) {
			return false;
		}
		
		callback.setLoginStatus(accountAdapter.getSelectedFuturesIndex());
		return false;
	}

	
	/**
	 * Returns true only when a request was sent: isKeepAlive is off and the checked index differs
	 * from the saved one. Example: saved 0 and checked 2 lead to selectAccount(2), an inventory
	 * push, a progress dialog, and true.
	 */
	private boolean requestSecuritiesInventory()
	{
		if (true == AppSettings.getInstance2(getContext()).isKeepAlive(getContext())) {
			//doesn't ask securities inventory
			return false;
		}
		
		int previousSelectedIndex = AppSettings.getInstance2(getContext()).getSecuritiesAccountIndex(getContext());
		if (previousSelectedIndex == accountAdapter.getSelectedSecuritiesIndex()) {
			return false;
		}
		
		showProgress("正在取得證券庫存商品...");
		
		//dialog will be dismissed when the data was received from service.
		callback.selectAccount(accountAdapter.getSelectedSecuritiesIndex());
		callback.pushInventory(new InventoryRequest());
		return true;
	}
	
	
    /**
     * Does nothing when no progress dialog exists. Nulling the field lets the next showProgress
     * start from a clean state.
     */
    private void dismissProgress()
    {
    	if (null != this.progressDialog) {
    		this.progressDialog.dismiss();
    		this.progressDialog = null;
    	}
    }

	
	/**
	 * Must run before applyStyles and onStart, which both use the views found here.
	 */
	private void initViews()
    {
    	setContentView(R.layout.mbkapp_layout_dialog_account_select);
    	accountListView = (ExpandableListView) findViewById(R.id.expandableListView);
    	accountListView.setOnGroupCollapseListener(groupCollapseListener);

    	confirmButton = (RelativeLayout) findViewById(R.id.relativeLayout_Confirm);
    	confirmButton.setOnClickListener(buttonClickListener);
    	cancelButton = (RelativeLayout) findViewById(R.id.relativeLayout_Cancel);
    	cancelButton.setOnClickListener(buttonClickListener);
    }
	

    private void applyStyles()
    {
    	// apply scale
    	ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(getContext());
    	
    	// Every visible part of the layout goes through the shared ScaleAdapter: containers and
    	// icons with applyScale, labels with scaleTextView.
    	scaleAdapter.applyScale(findViewById(R.id.linearLayout_Root));
    	scaleAdapter.scaleTextView((TextView) findViewById(R.id.textView_Title));
    	scaleAdapter.applyScale(accountListView);
    	scaleAdapter.applyScale(findViewById(R.id.linearLayout_Bottom));
    	scaleAdapter.applyScale(findViewById(R.id.imageView_Confirm));
    	scaleAdapter.scaleTextView((TextView) findViewById(R.id.textView_Confirm));
    	scaleAdapter.applyScale(findViewById(R.id.imageView_Cancel));
    	scaleAdapter.scaleTextView((TextView) findViewById(R.id.textView_Cancel));
    }

    
    private void showProgress(String message)
    {
    	// Any earlier progress dialog is closed first, so only one is open at a time.
    	dismissProgress();
    	
    	// The progress dialog can be cancelled. Cancelling it posts message 1, so onConfirmed runs
    	// and this dialog closes without waiting for the inventory reply.
    	progressDialog = ProgressDialog.show(getContext(), getContext().getString(R.string.mbroker_app_name), 
    			message, false, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						messageHandler.sendEmptyMessage(1);
					}
				});
    }
    

    @Override
    public void dismiss()
    {
		// The progress dialog is closed together with this dialog so it does not stay on screen.
		dismissProgress();
		
		super.dismiss();
    }
    

    /**
     * Must be called before show, because onStart builds the adapter from callback.
     */
    public void setCallbacks(TradeSession callback,
			DialogCallback dialogCallback)
    {
    	this.callback 		= callback;
		this.dialogCallback = dialogCallback;
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	initViews();
    	applyStyles();
    }

    @Override
    protected void onStart()
    {
    	super.onStart();
    	// The adapter is rebuilt on every start, so lists and checks reload from the session and
    	// settings each time the dialog appears.
    	accountAdapter = new AccountListAdapter();
    	accountListView.setAdapter(accountAdapter);
    	accountListView.setOnChildClickListener(accountAdapter);
    	for(int i = 0; i < accountAdapter.getGroupCount(); i++) {
    		accountListView.expandGroup(i);
    	}
    }
    

	public void clearCallbacks()
	{
		// After this, setCallbacks must be called again before the dialog is shown or confirmed.
		callback       = null;
		dialogCallback = null;
	}


	public void onInventoryReceived(SInventoryResponse response)
	{
		// Replies that arrive after the dialog has closed are ignored.
		if(false == isShowing())
			return;
		
		// Assumes the order store is an InventoryChecker and the response an InventoryResponse.
		// The reply is handed to the store, then the futures choice is applied and message 1
		// confirms and closes the dialog.
		InventoryChecker checker = (InventoryChecker) AppSettings.getInstance2(getContext()).getOrderStore();
		checker.onInventoryResult((InventoryResponse) response);

		if (!requestFuturesInventory()) {
			messageHandler.sendEmptyMessage(1);
		}
	}

	
	public void onStatusRefreshed()
	{
		// An alternative completion path to onInventoryReceived: it asks the order store to query
		// stock inventory instead, then finishes the same way.
		if(false == isShowing())
			return;
		
		InventoryBase inventory = (InventoryBase) AppSettings.getInstance2(getContext()).getOrderStore();
		inventory.queryStockInventory();
		
		if (!requestFuturesInventory()) {
			messageHandler.sendEmptyMessage(1);
		}
	}
}
