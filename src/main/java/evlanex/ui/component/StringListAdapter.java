/*
 * Shows each list item as its toString() text, with one layout for the closed spinner and another
 * for drop-down rows. Each new view stores its TextView in a ViewHolder tag so recycled views skip
 * the lookup. Text size is applied through ScaleAdapter only when a view is first inflated.
 */
package evlanex.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.event.base.ScaleAdapter;

import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter
{
	protected Context context;
	private int itemLayout			=	R.layout.mbkapp_spinner_format;
	private int dropDownLayout		=	R.layout.mbkapp_spinner;
	private double textSize			=	14D;
	/**
	 * Null until setItems is called, so getCount reports zero and no rows are built.
	 */
	private ArrayList<?> items		=	null;
	
	ViewHolder viewHolder			=	null;
	ViewHolder dropDownHolder		=	null;
	
	public StringListAdapter(Context context)
	{
		this.context	=	context;
	}
	
	/**
	 * 設定列表資訊
	 * @param items 查看清單列表資訊
	 */
	public void setItems(ArrayList<?> items)
	{
		// Kept by reference; later changes to the list appear on the next view request, but this
		// method does not call notifyDataSetChanged.
		this.items	=	items;
	}
	
	/**
	 * 設定清單列表之layout
	 * @param itemLayout 清單功能layout
	 */
	public void setItemLayout(int itemLayout)
	{
		this.itemLayout	=	itemLayout;
	}
	
	/**
	 * 設定查看清單之XML
	 * @param dropDownLayout 查看清單XML
	 */
	public void setDropDownLayout(int dropDownLayout)
	{
		this.dropDownLayout	=	dropDownLayout;
	}
	
	@Override
	public int getCount()
	{
		if (items != null)
		{
			return items.size();
		}
		return 0;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		ScaleAdapter _ScaleAdapter = ScaleAdapter.getInstance(context);
		
		if (convertView == null)
		{
			dropDownHolder	=	new ViewHolder();
			convertView		=	LayoutInflater.from(context.getApplicationContext()).inflate(dropDownLayout, parent, false);

			TextView textView = (TextView)convertView.findViewById(R.id.text_view_spinner_item);
			if (textView != null)
			{
				// Drop-down rows always use size 14, not the textSize field.
				_ScaleAdapter.setTextViewSize(14D, textView);
				dropDownHolder.textView	=	textView;
			}
			convertView.setTag(dropDownHolder);
		}
		else
		{
			dropDownHolder = (ViewHolder) convertView.getTag();
		}
		
		// A position at or past the end of the list keeps whatever text the recycled view already
		// had.
		if ((items != null) && (position < items.size()))
		{
			dropDownHolder.textView.setText(items.get(position).toString());
		}
		return convertView;
	}

	@Override
	public Object getItem(int position)
	{
		if ((items != null) && (position < items.size()))
		{
			return items.get(position);
		}
		return null;
	}
	
	@Override
	public long getItemId(int position)
	{
		if ((items != null) && (position < items.size()))
		{
			return position;
		}
		// Both branches return the position, so the id always equals the position.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ScaleAdapter _ScaleAdapter = ScaleAdapter.getInstance(context);
		
		if (convertView == null)
		{
			viewHolder	=	new ViewHolder();
			// Unlike the drop-down, this inflates with no parent, so the layout params on the
			// item's root are not applied against the spinner.
			convertView		=	LayoutInflater.from(context.getApplicationContext()).inflate(itemLayout, null);

			TextView textView = (TextView)convertView.findViewById(R.id.text_view_spinner);
			if (textView != null)
			{
				_ScaleAdapter.setTextViewSize(textSize, textView);
				viewHolder.textView	=	textView;
			}
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if ((items != null) && (position < items.size()))
		{
			viewHolder.textView.setText(items.get(position).toString());
		}
		return convertView;
	}

	private class ViewHolder
	{
		TextView textView;
	}
}
