/*
 * Adapts a list of arbitrary objects to a spinner, showing each item's toString() in a TextView
 * for both the closed view and the drop-down rows. Callers hand over the list with setItems. Each
 * row view is inflated once, its text sized through ScaleAdapter, and then reused through a
 * ViewHolder kept in the view's tag. A null list counts as empty, and positions at or past the
 * list size leave the row text as it was.
 */
package melreRen.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.event.base.ScaleAdapter;
import app.res.IdResources;
import app.res.LayoutRes;

import java.util.ArrayList;

public class ObjectSpinnerAdapter extends BaseAdapter {
	/**
	 * The closed spinner and its drop-down rows use separate layouts, and each layout holds a
	 * TextView with a different id.
	 */
	private int viewLayoutId = LayoutRes.mbkui_component_spinner_format;
	private int dropDownLayoutId = LayoutRes.mbkui_component_spinner;

	/**
	 * Passed to ScaleAdapter.setTextViewSize only when a row is first inflated, not when a
	 * recycled row is reused.
	 */
	private double textSize = 14;

	private ArrayList<?> items = null;
	
	/**
	 * Hold whatever holder the most recent getView or getDropDownView call used; every call
	 * overwrites them.
	 */
	ViewHolder holder = null;
	ViewHolder dropDownHolder = null;
	protected Context context;
	
	public ObjectSpinnerAdapter(Context context){
		this.context=context;
	}
	
	/**
	 * Keeps the list by reference. Nothing here calls notifyDataSetChanged, so a spinner that is
	 * already showing must be refreshed by the caller.
	 */
	public void setItems(ArrayList<?> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	public View getDropDownView(int position, View view, ViewGroup parent) {
		ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(context);
		if (view == null) {
			dropDownHolder = new ViewHolder();
			view = LayoutInflater.from(
					context.getApplicationContext()).inflate(
					dropDownLayoutId, parent,
					false);

			TextView textView = (TextView) view
					.findViewById(IdResources.text_view_spinner_item);
			if (textView != null) {
				scaleAdapter.setTextViewSize(
						textSize, textView);
				dropDownHolder.label = textView;
			}
			view.setTag(dropDownHolder);
		} else {
			dropDownHolder = (ViewHolder) view
					.getTag();
		}
		// An out-of-range position keeps whatever text the recycled row last showed.
		if (items != null && position < items.size()) {
			dropDownHolder.label.setText(items
					.get(position).toString());
		}

		return view;
	}

	@Override
	public Object getItem(int position) {
		if (items != null && position < items.size()) {
			return items.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Both branches return the position itself, so the item id is always the position.
		if (items != null && position < items.size()) {
			return position;
		} else {
			return position;
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(context);
		if (view == null) {
			holder = new ViewHolder();
			// The view is inflated with a null parent, so the layout root's own layout params are
			// not applied.
			view = LayoutInflater.from(
					context.getApplicationContext()).inflate(
					viewLayoutId, null);
			TextView textView = (TextView) view
					.findViewById(IdResources.text_view_spinner);
			if (textView != null) {
				scaleAdapter.setTextViewSize(
						textSize, textView);
				holder.label = textView;
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (items != null && position < items.size()) {
			holder.label.setText(items.get(position)
					.toString());
		}

		return view;
	}

	private class ViewHolder {
		public TextView label;
	}
}
