/*
 * A Spinner that shows OptionItem text through its own inner TitleAdapter, and sizes its text and
 * width from values scaled by ScaleAdapter. Data comes in through setAdapterData, as either an
 * OptionItem list or a string array, and each call reattaches the same adapter instance. When
 * overrideText is set, the closed view shows that text in place of the selected item's text.
 * setSelection also calls a separate listener when the position does not change, a case in which
 * Spinner's normal listener does not fire. The focus and touch handlers recolor the title TextView
 * and set its pressed state.
 */
package melreRen.ui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.event.base.ScaleAdapter;
import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;

import java.util.ArrayList;

/**
 * 具有标题効果的Spinner
 */
public class TitleSpinner extends android.widget.Spinner {
	/**
	 * TitleAdapter reads this list on every call, and it treats null as empty.
	 */
	private ArrayList<OptionItem> items = null;
	private TitleAdapter adapter = new TitleAdapter();
	/**
	 * Sizes in scaled pixels. init sets both, and setWidthByUnit reads them.
	 */
	private int width = 0;
	private int height = 0;

	private OnItemSelectedListener itemSelectedListener = null;

	public TitleSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public TitleSpinner(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * When non-null, the closed view shows this text in place of the selected item's text.
	 */
	private String overrideText = null;
	private Context context = null;
	private ScaleAdapter screen = null;
	/**
	 * Pixel text size for both row layouts. In the layout editor it stays 30, because init returns
	 * before any scaling happens.
	 */
	private int textSize = 30;

	private void init() {
		// / 初始化比例
		this.setBackgroundResource(DrawableRes.mbkui_spinner_bk2);

		// The background is set before this check, so the editor preview still shows it.
		// ScaleAdapter is used only at run time.
		if (this.isInEditMode()) {
			return;
		}

		screen = ScaleAdapter.getInstance(this.context);

		// The values 45 and 240 are base amounts passed to ScaleAdapter. setWidthByUnit reuses
		// this height later.
		height = screen.scaleVertical(45.0);
		width = screen.scaleHorizontal(240.0);

		textSize = screen.scaleText(13.0);

	}

	@Override
	public void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// findViewById searches this spinner's children. It finds the title TextView of the view
		// currently shown, or returns null before any view has been added.
		TextView textView = findViewById(IdResources.text_view_spinner);
		// While not pressed, gaining focus applies the focus color and losing focus applies the
		// normal selector. While pressed, the normal selector is used whatever the focus state.
		if (!isPressed()) {
			if (textView != null) {
				textView.setTextColor(focused ? context.getResources()
						.getColorStateList(DrawableRes.mbkui_color_Focus)
						: context
								.getResources()
								.getColorStateList(
										DrawableRes.mbkui_spinner_text_selector));
			}
		} else {
			if (textView != null) {
				textView.setTextColor(context
						.getResources()
						.getColorStateList(
								DrawableRes.mbkui_spinner_text_selector));
			}
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		TextView textView = findViewById(IdResources.text_view_spinner);
		if (textView != null) {
			// ACTION_DOWN forces the title into the pressed state. Any other action copies the
			// spinner's own pressed state, so the title is released once the spinner itself is no
			// longer pressed.
			textView.setPressed(event.getAction() == MotionEvent.ACTION_DOWN ? true
					: isPressed());
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * Keeps the list by reference. Setting the same adapter instance again makes the spinner query
	 * it afresh.
	 */
	public void setAdapterData(ArrayList<OptionItem> pitems) {
		items = pitems;
		this.setAdapter(adapter);
	}

	/**
	 * 通过字符串数组
	 */
	public void setAdapterData(String[] stringData) {
		// Each item's id is its index in the array, so null entries leave gaps in the ids. For
		// example, {"a", null, "c"} gives ids 0 and 2 at positions 0 and 1. A null array yields an
		// empty list.
		items = new ArrayList<OptionItem>();
		if (stringData != null) {
			for (int i = 0; i < stringData.length; i++) {
				if (stringData[i] != null) {
					items.add(new OptionItem(i, stringData[i]));
				}
			}
		}
		this.setAdapter(adapter);
	}

	public void setOnItemSelectedEvenIfUnchangedListener(
			OnItemSelectedListener listener) {
		itemSelectedListener = listener;

	}

	@Override
	public void setSelection(int position) {
		// For the current position, the extra listener is called first, with a null parent and
		// view and an id of 0, and then Spinner's own setSelection runs. Any other position goes
		// only through super.
		if (itemSelectedListener != null
				&& position == this.getSelectedItemPosition()) {
			itemSelectedListener.onItemSelected(null, null, position, 0L);
		}
		super.setSelection(position);

	}

	@SuppressLint("InflateParams")
	public class TitleAdapter extends BaseAdapter {
		private class ViewHolder {
			public TextView label;
		}

		/**
		 * Replaced on every call with the holder of the row being bound.
		 */
		ViewHolder holder = null;
		ViewHolder dropDownHolder = null;

		@Override
		public int getCount() {
			if (items != null) {
				return items.size();
			} else {
				return 0;
			}
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				dropDownHolder = new ViewHolder();
				convertView = LayoutInflater
						.from(TitleSpinner.this.getContext()
								.getApplicationContext()).inflate(
								LayoutRes.mbkui_spinner_item_layout, parent,
								false);

				TextView textView = (TextView) convertView
						.findViewById(IdResources.text_view_spinner_item);
				if (textView != null) {
					// textSize is already in pixels from ScaleAdapter, which is why
					// COMPLEX_UNIT_PX is used.
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

					// Forces drop-down rows to fill the width and wrap their height, overriding
					// the values in the layout file.
					ViewGroup.LayoutParams params = textView.getLayoutParams();
					if (params != null) {
						params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						params.width = ViewGroup.LayoutParams.MATCH_PARENT;
						textView.setLayoutParams(params);
					}
					dropDownHolder.label = textView;
				}
				convertView.setTag(dropDownHolder);
			} else {
				dropDownHolder = (ViewHolder) convertView.getTag();
			}
			if (items != null && position < items.size()) {
				dropDownHolder.label.setText(items.get(position).text);
			}

			return convertView;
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
			if (items != null && position < items.size()) {
				// The item id comes from OptionItem.id, not from the position. An out-of-range
				// position gives 0.
				return items.get(position).id;
			} else {
				return 0;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater
						.from(TitleSpinner.this.getContext()
								.getApplicationContext()).inflate(
								LayoutRes.mbkui_spinner_layout, null);
				TextView textView = (TextView) convertView
						.findViewById(IdResources.text_view_spinner);
				if (textView != null) {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
					// The override text is applied both when the view is inflated and on every
					// bind, so recycled views show it too.
					if (overrideText != null) {
						textView.setText(overrideText);
					}
					holder.label = textView;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (items != null && position < items.size()) {
				if (overrideText != null) {
					holder.label.setText(overrideText);
				} else {
					holder.label.setText(items.get(position).text);
				}
			}

			return convertView;
		}
	}

	public void setWidthByUnit(int unit) {
		// unit is a base amount passed to scaleHorizontal, and zero or negative values are
		// ignored. The height keeps the value from init, and a unit of 240 reproduces the default
		// width.
		if (unit <= 0) {
			return;
		}
		width = screen.scaleHorizontal(unit);
		ViewGroup.LayoutParams params = this.getLayoutParams();
		// A view not yet attached to a parent can have no layout params, so new ones are created
		// from the scaled width and height.
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, height);
		} else {
			params.width = width;
			params.height = height;
		}
		this.setLayoutParams(params);
	}
}
