/*
 * Shows the visible quote columns as a drag-sortable list and hands the user's chosen order back
 * to the hosting screen. onQuoteUpdated builds one cursor row per visible column, holding its
 * title and column number, and swaps that cursor into the adapter. The user reorders rows by
 * dragging the handle image. orderSource then walks the adapter in displayed order and turns each
 * row into a ColumnItem. The adapter is created in initViews, so onQuoteUpdated and the provider
 * both depend on initViews having run first.
 */
package evlanex.activity.Main.Settings.FieldOrderSetting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import app.order.check.QuoteColumnManager;
import app.store.column.ColumnItem;
import app.event.base.ScaleAdapter;
import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.fragment.quote.QuoteColumnSet;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortCursorAdapter;
import com.mobeta.android.dslv.DragSortListView;

public class FieldOrderFragment extends BaseQuoteLayoutFragment {
	private FieldOrderAdapter adapter;
	private DragSortListView dragListView;

	@Override
	protected int getLayoutResId() {
		return R.layout.mbkui_layout_fragment_symbol_drag_sort;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void initViews(LayoutInflater inflater, View fragmentLayout) {
		//
		// DragSortListView
		//
		dragListView = fragmentLayout.findViewById(R.id.dragSortListView);
		dragListView.setDragEnabled(true);
		dragListView.setFloatAlpha(0.6f);

		// The one controller serves as both the float-view manager and the touch listener. Drags
		// start only from the row's imageView_Drag handle, and removal is disabled, so rows can be
		// reordered but never removed.
		DragSortController controller = new DragSortController(dragListView);
		controller.setDragHandleId(R.id.imageView_Drag);
		controller.setDragInitMode(0);
		controller.setRemoveEnabled(false);
		controller.setSortEnabled(true);
		controller.setRemoveMode(0);
		dragListView.setFloatViewManager(controller);
		dragListView.setOnTouchListener(controller);

		// The adapter starts with no cursor, so the list stays empty until onQuoteUpdated supplies
		// rows.
		adapter = new FieldOrderAdapter(null);
		dragListView.setAdapter(adapter);

	}

	@Override
	protected void initToolbar(FragmentManager fragmentManager, View fragmentLayout) {

	}

	@Override
	protected void initListeners(View fragmentLayout) {
	}

	@Override
	protected void bindData(View fragmentLayout, ScaleAdapter scaleAdapter) {
	}

	@Override
	public void onQuoteDataReady() {}

	@Override
	protected void onQuoteUpdated() {
		//
		// 更新 cursor
		//
		MatrixCursor cursor = new MatrixCursor(CURSOR_COLUMNS);

		QuoteColumnManager quoteColumnManager = QuoteColumnManager.getInstance(this.getActivity());
		QuoteColumnSet quoteColumnSet = quoteColumnManager.getVisibleColumns();
		for (int i = 0; i < quoteColumnSet.getItemCount(); i++) {
			ColumnItem columnItem = quoteColumnSet.getItems().get(i);
			int colNo = columnItem.getColNo();

			T_StockGridQuoteColumn item = quoteColumnSet.getColumn(i);
			// A missing column definition still yields a row: it shows an empty title but keeps
			// its column number, so the saved order does not lose it.
			String title = item == null ? "" : item.getTitle();

			cursor.addRow(new Object[] { i, title, colNo, "", -2 });
		}

		// Swapping in a new cursor replaces the rows, so a quote update resets the list to the
		// manager's current visible order.
		adapter.changeCursor(cursor);
	}

	@Override
	protected void onQuoteRefresh() {}

	/**
	 * Index 0 is the _id column that a CursorAdapter requires. setRowText reads index 1 and
	 * orderSource reads index 2.
	 */
	private static final String[] CURSOR_COLUMNS = new String[] {
			"_id",
			"FieldTitle0",
			"FieldId0",
			"FieldTitle1",
			"FieldId1"
	};

	/**
	 * DragSortCursorAdapter keeps its own mapping from list position to cursor row. A drop
	 * therefore reorders what is displayed without rewriting the cursor itself.
	 */
	private class FieldOrderAdapter extends DragSortCursorAdapter {

		public FieldOrderAdapter(Cursor cursor) {
			// Passing false turns off automatic requery, so the rows change only through
			// changeCursor.
			super(FieldOrderFragment.this.getActivity(), cursor, false);
		}

		@Override
		public void remove(int which) {
		}

		@Override
		public void drop(int from, int to) {
			// The base drop updates the position mapping, and orderSource later reads that mapping
			// through getItem.
			super.drop(from, to);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			final View view = inflater.inflate(R.layout.mbkui_layout_fragment_field_drag_sort_cursor, parent, false);
			// Each new row view gets a holder that is stored in its tag once, so bindView can
			// reuse the found views without searching again.
			FieldOrderViewHolder holder = new FieldOrderViewHolder();
			holder.rowLayout = view.findViewById(R.id.relativeLayout);
			holder.nameView = view.findViewById(R.id.textView_Name);
			holder.dragView = view.findViewById(R.id.imageView_Drag);

			registerViews(holder);

			view.setTag(holder);
			return view;
		}

		private void registerViews(FieldOrderViewHolder holder) {
			ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(FieldOrderFragment.this.getActivity());

			scaleAdapter.applyScale(holder.rowLayout);
			scaleAdapter.scaleTextView(holder.nameView);
			scaleAdapter.applyScale(holder.dragView);
		}

		public void setRowText(View view, FieldOrderViewHolder holder, Cursor cursor) {
			final String mStockNum = cursor.getString(1);

			holder.nameView.setText(mStockNum);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Without a view or a cursor there is nothing to bind, so the row is left as it is.
			if (view != null && cursor != null) {
				FieldOrderViewHolder holder = (FieldOrderViewHolder)view.getTag();
				setRowText(view, holder, cursor);
			}
		}
	}

	class FieldOrderViewHolder {
		RelativeLayout rowLayout;
		TextView nameView;
		ImageView dragView;
	}

	public interface FieldOrderHost {}

	/**
	 * getItem(i) returns the cursor moved to the row shown at position i, so the result follows
	 * the dragged order. For example, if rows for columns 5 and 7 are swapped, the list pairs
	 * position 0 with 7 and position 1 with 5.
	 */
	private FieldOrderProvider orderSource = new FieldOrderProvider() {
		@Override
		public ArrayList<ColumnItem> getColumnItems() {
			ArrayList<ColumnItem> columns = new ArrayList<>();

			for (int i = 0; i < adapter.getCount(); i++) {
				Cursor cursor = (Cursor) adapter.getItem(i);
				int fieldNo = cursor.getInt(2);// FieldId0

				ColumnItem columnItem = new ColumnItem(i, fieldNo);
				columns.add(columnItem);
			}
			return columns;
		}
	};

	public interface FieldOrderProvider {

		ArrayList<ColumnItem> getColumnItems();
	}

	public interface FieldOrderCallback {}

	/**
	 * Both arguments are ignored, and every call returns the same provider instance.
	 */
	public FieldOrderProvider getFieldOrderProvider(FieldOrderHost symbolHost, FieldOrderCallback fieldOrderCallback) {
		return this.orderSource;
	}
}
