/*
 * Lets the user pick symbols to add to one watch group. On a quote update it takes the groups from
 * the host, which is the parent fragment or activity implementing SymbolSource found in onAttach,
 * and fills the spinner with each group's name and item count. Choosing a group rebuilds the row
 * list from the host's symbols, minus those already in that group, and installs a new adapter.
 * Tapping a row toggles its check unless the group is full, and SelectionProvider exposes the
 * checked rows and the chosen group.
 */
package melreRen.fragment.quote;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.event.base.ScaleAdapter;
import app.res.IdResources;
import app.res.LayoutRes;
import app.symbol.store.SymbolEntry;
import app.symbol.store.SymbolGroup;
import com.midero.aBkManager.dataobj.SymbolObj;
import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.ui.component.OptionItem;
import melreRen.ui.component.TitleSpinner;
import renvaTra.e.TradeColors;

import java.util.ArrayList;

public class SymbolAddFragment extends BaseQuoteLayoutFragment {

	/** 關注群組 */
	private ArrayList<SymbolGroup> groups;
	/** 可新增之商品 */
	private ArrayList<SymbolRow> rows;
	/** 關注群組選項標籤 */
	private TitleSpinner spinner;
	/** 關注商品清單 */
	private ListView listView;
	/** 關注商品清單適配器 */
	private SymbolAdapter adapter;
	/** 已選項目數顯示區塊 */
	private TextView selectedCountView;
	/**
	 * Set in onAttach and cleared in onDetach; onQuoteUpdated does nothing while it is null.
	 */
	private SymbolSource host;

	private SelectionProvider selectionProvider = new SelectionProvider() {
		public ArrayList<SymbolObj> getSelectedSymbols() {
			// Builds a fresh list on each call from the checked rows in list order, so it reflects
			// the group currently chosen. It needs a group to have been selected first, because
			// rows is only built by reloadSymbols.
			ArrayList<SymbolObj> symbolPool = new ArrayList<SymbolObj>();
			for (SymbolRow symbol : rows)
				if(symbol.selected)
					symbolPool.add(new SymbolObj(symbol.symbolId, symbol.symbolName, symbol.serviceId));
			return symbolPool;
		}
		public int getSelectedIndex() {
			// Returns the spinner's selected item id, not its position.
			return (int)spinner.getSelectedItemId();
		}
	};

	private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			// Rows are rebuilt before the count is updated, so the count reflects the new list,
			// which starts with nothing checked and therefore hides the label.
			reloadSymbols();
			updateSelectedCount();
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Returns true when the checked rows plus the items already in the group exactly fill its
	 * capacity. For example, capacity 20 with 17 items and 3 checked gives true, so the click
	 * handler refuses a fourth.
	 */
	private boolean canAddMore() {
		int selectedIndex = spinner.getSelectedItemPosition();
		SymbolGroup selectedGroup = groups.get(selectedIndex);
		int capacity = selectedGroup.getCapacity();
		int itemCount = selectedGroup.getItems().size();
		int counter = 0;

		for (SymbolRow row : rows) {
			if (row.selected) {
				counter++;
			}
		}

		if (counter + itemCount == capacity) {
			return true;
		}

		return false;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SymbolAdapter.ViewHolder holder = (SymbolAdapter.ViewHolder)view.getTag();

			// Only checking a new row is blocked at the limit; unchecking an already checked row
			// always goes through.
			if (!holder.checkView.isSelected() && true == canAddMore()) {
				Toast.makeText(SymbolAddFragment.this.getActivity(), "已達該群組可新增之商品數量上限！", Toast.LENGTH_SHORT).show();
				return;
			}

			// The view is toggled first and the row's flag is copied from it, so the model and the
			// checkmark stay in step.
			holder.checkView.setSelected(!holder.checkView.isSelected());
			rows.get(position).selected = holder.checkView.isSelected();
			updateSelectedCount ();
		}
	};

	/**
	 * One candidate symbol as shown in the list, with its check state; rows start unchecked.
	 */
	class SymbolRow {
		String symbolId;
		byte serviceId;
		String symbolName;
		boolean selected;
		public SymbolRow(SymbolObj symbol) {
			serviceId = symbol.getServiceId();
			symbolId = symbol.getSymbolId();
			symbolName = symbol.getSymbolName();
			selected = false;
		}
	};

	@Override
	protected int getLayoutResId() {
		return LayoutRes.mbkui_layout_fragment_symbol_add;
	}

	@Override
	protected void initViews(LayoutInflater inflater, View parent) {
		this.spinner = (TitleSpinner) parent.findViewById(IdResources.titleSpinner);
		this.selectedCountView = (TextView)parent.findViewById(IdResources.textview_SelectedCount);
		this.listView = (ListView)parent.findViewById(IdResources.listView);
	}

	@Override
	protected void initToolbar(androidx.fragment.app.FragmentManager fm, View parent) {

	}

	@Override
	protected void initListeners(View parent) {
		this.spinner.setOnItemSelectedListener(spinnerListener);
		this.listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onQuoteDataReady() {
	}

	@Override
	protected void onQuoteUpdated() {
		// Without a host there are no groups or symbols to show, so the update is skipped.
		if (null == host) {
			return;
		}

		this.groups = host.getGroups();

		ArrayList<OptionItem> list = new ArrayList<OptionItem>();
		for (SymbolGroup group : this.groups) {
			// For example, a group named Tech holding 5 items is labelled "Tech (5)".
			String label = group.getGroupName() + " (" + group.getItems().size() + ")";
			list.add(new OptionItem(group.getGroupIndex(), label));
		}

		this.spinner.setAdapterData(list);
	}

	@Override
	protected void onQuoteRefresh() {

	}

	@Override
	protected void bindData(View parent, ScaleAdapter adapter) {
		adapter.applyScale(parent.findViewById(IdResources.relativeLayout_Title));
		adapter.scaleTextView((TextView) parent.findViewById(IdResources.textView_Title));
		adapter.applyScale(this.spinner);
		adapter.scaleTextView(this.selectedCountView);
	}

	private void updateSelectedCount  () {

		int selectedCount = 0;
		for (SymbolRow symbol : rows) {
			if (true == symbol.selected) {
				selectedCount++;
			}
		}

		// Shows the number of checked rows; the label is INVISIBLE, so it keeps its space, while
		// nothing is checked.
		this.selectedCountView.setText(String.format("已選：%d", selectedCount));
		this.selectedCountView.setVisibility(0 == selectedCount ? View.INVISIBLE : View.VISIBLE);
	}

	private void reloadSymbols() {
		// Uses the spinner position as an index into groups, relying on the spinner list having
		// been built from groups in the same order in onQuoteUpdated.
		SymbolGroup selectedGroup = this.groups.get(this.spinner.getSelectedItemPosition());
		ArrayList<SymbolObj> symbols = this.host.getSymbols();
		this.rows = new ArrayList<SymbolRow>();
		for (int i = 0; i < symbols.size(); i++) {
			SymbolEntry entry = new SymbolEntry(symbols.get(i));
			// Symbols already in the group are left out so they cannot be added twice; SymbolEntry
			// wraps the symbol for the group's membership test.
			if (selectedGroup.contains(entry)) {
				continue;
			}
			this.rows.add(new SymbolRow(symbols.get(i)));
		}

		// A new adapter is made on each reload instead of notifying the old one; it reads the rows
		// field directly.
		this.adapter = new SymbolAdapter();
		this.listView.setAdapter(this.adapter);
	}

	public class SymbolAdapter extends BaseAdapter {

		private class ViewHolder {
			RelativeLayout root;
			TextView nameView;
			TextView idView;
			ImageView checkView;
		}

		@Override
		public int getCount() {
			// Follows whatever list reloadSymbols last built, since it reads the fragment's
			// current rows.
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Runs only when getView inflates a new row view, not when a view is recycled.
		 */
		private void applyTheme(ViewHolder holder) {
			ScaleAdapter adapter = ScaleAdapter.getInstance(getActivity());
			adapter.applyScale(holder.root);

			adapter.scaleTextView(holder.nameView);
			adapter.scaleTextView(holder.idView);
			adapter.applyScale(holder.checkView);
		}

		/**
		 * Sets the text, check state, gravity and colors on every bind, and every service branch
		 * below sets the id view's visibility, because recycled views still carry the previous
		 * row's settings.
		 */
		private void bindRow(ViewHolder holder, SymbolRow row) {

			holder.nameView.setText(row.symbolName);
			holder.idView.setText("(" + row.symbolId + ")");
			holder.checkView.setSelected(row.selected);

			holder.nameView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			holder.idView.setGravity(Gravity.LEFT | Gravity.TOP);

			holder.nameView.setTextColor(TradeColors.LIGHT_GRAY);
			holder.idView.setTextColor(TradeColors.LIGHT_GRAY);

			// 依服務別決定代號是否顯示及文字顏色
			if (16 == row.serviceId || 122 == row.serviceId) {
				if (row.symbolId.startsWith("#")) {
					holder.idView.setVisibility(View.GONE);
					holder.nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				} else {
					holder.idView.setVisibility(View.VISIBLE);
				}

				// Type 16 returns here and keeps the light gray set above, while type 122 goes on
				// to turn both texts cyan.
				if (122 != row.serviceId) {
					return;
				}
				holder.idView.setTextColor(TradeColors.CYAN);
				holder.nameView.setTextColor(TradeColors.CYAN);

			} else if ((1 == row.serviceId) || (109 == row.serviceId)
					|| (106 == row.serviceId)) {
				// Types 1, 109 and 106 never show the id.
				holder.idView.setVisibility(View.GONE);
				holder.nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			} else if (21 == row.serviceId) {
				// Type 21 applies the same "#" rule as types 16 and 122 but keeps the gray colors.
				if (row.symbolId.startsWith("#")) {
					holder.idView.setVisibility(View.GONE);
					holder.nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				} else {
					holder.idView.setVisibility(View.VISIBLE);
				}

			} else if (22 == row.serviceId) {
				// Type 22 always shows the id, with both texts in off-white.
				holder.idView.setVisibility(View.VISIBLE);
				holder.idView.setTextColor(TradeColors.OFF_WHITE);
				holder.nameView.setTextColor(TradeColors.OFF_WHITE);

			} else {
				holder.idView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// A row view is inflated, and its child views cached in a holder tag, only when none
			// is passed in; otherwise the cached holder is read back from the tag.
			if (null == convertView) {
				convertView = LayoutInflater.from(SymbolAddFragment.this.getActivity()).inflate(LayoutRes.mbkui_layout_fragment_symbol_add_child, parent, false);
				holder = new ViewHolder();
				holder.root = (RelativeLayout)convertView.findViewById(IdResources.relativeLayout_Root);
				holder.nameView = (TextView)convertView.findViewById(IdResources.textView_Name);
				holder.idView = (TextView)convertView.findViewById(IdResources.textView_Id);
				holder.checkView = (ImageView)convertView.findViewById(IdResources.checkedTextView);
				applyTheme(holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			SymbolRow row = (SymbolRow)getItem(position);
			bindRow(holder, row);
			return convertView;
		}

	}

	public SelectionProvider getSelectionProvider() {
		return selectionProvider;
	}

	/** 關注商品來源界面 */
	public interface SymbolSource {
		ArrayList<SymbolGroup> getGroups();
		ArrayList<SymbolObj> getSymbols();
	}

	/** 新增界面之父界面 */
	public interface SymbolAddHost {

	}

	public interface SelectionProvider {
		ArrayList<SymbolObj> getSelectedSymbols();
		int getSelectedIndex();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Fragment fragment = getParentFragment();
		// The parent fragment is checked first and the activity second, so when both implement
		// SymbolSource the activity becomes the host.
		if (fragment instanceof SymbolSource) {
			host = (SymbolSource)fragment;
		}
		if (fragment instanceof SymbolAddHost){
			SymbolAddHost addHost = (SymbolAddHost)fragment;
		}

		if (activity instanceof SymbolSource) {
			host = (SymbolSource)activity;
		}
		if (activity instanceof SymbolAddHost){
			SymbolAddHost addHost = (SymbolAddHost)activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment holds no reference to the host after detaching.
		this.host = null;
	}
}
