/*
 * Shows the detail rows of a SolmeFenRecord in a dialog with a title bar, a close button and a
 * list, and scales its views through ScaleAdapter. The constructor stores the activity and the
 * record. onCreate looks up the header views, wires the close button, scales the column captions
 * in bindViews and then attaches a SolmeFenAdapter. The inner adapter reads the details directly
 * from the dialog's data field and lists them from the last entry to the first. It binds each
 * entry's fields to a recycled row view through a ViewHolder.
 */
package app.solmefen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import melreRen.tools.TextFitHelper;

import app.event.base.ScaleAdapter;

import telbeVik.format.SRealized.SolmeFenDetail;
import telbeVik.format.SRealized.SolmeFenRecord;
import telbeVik.format.SRealized.SSolmeFenResDetailDataEnumType_EvlaNex;

import telbeVik.kernel.EvlaNex.define.DefineHelper;
import telbeVik.ui.color.NamedHexColor;

import evlanex.ui.component.TextViewBinder;

public class SolmeFenDialog extends Dialog
{
	//資料 成員
	private SolmeFenRecord data = null;
	
	//UI 成員
	private RelativeLayout titleLayout = null;
	private TextView titleView = null;
	private ImageButton closeButton = null;
	private ListView listView = null;
	
	//Adapter 成員
	private SolmeFenAdapter adapter = null;
	/**
	 * Scaler taken once in the constructor; bindViews and getView use it for the text-fitting
	 * calls.
	 */
	private ScaleAdapter helper = null;

	//建構子
	public SolmeFenDialog(Activity activity, SolmeFenRecord data)
	{
		super(activity);
		// The activity must be stored before the next line, which passes this.activity to
		// ScaleAdapter.getInstance.
		this.activity = activity;
		this.helper = ScaleAdapter.getInstance(this.activity);
		// Requested in the constructor, so it happens before onCreate calls setContentView, as
		// Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A null record leaves data null, so getCount returns 0 and the list shows its empty view.
		if(data != null)
		{
			this.data = data;
		}
	}
	
	//Dialog 狀態方法
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		//設定檢視
		setContentView(R.layout.mbkapp_layout_fragment_order_request_stock_realized_gains_res_content_dialog);
		//取得頂層佈局
		titleLayout
			= (RelativeLayout) findViewById(R.id.relativeLayout_Top);
		//取得主標題
		titleView
			= (TextView) findViewById(R.id.TextView_main_title);
		//取得關閉按鈕
		closeButton = (ImageButton) findViewById(R.id.ImageButton_close);
		//綁定點擊事件
		closeButton.setOnClickListener(closeListener);
		//取得 ListView
		listView = (ListView) findViewById(R.id.ListView);
		//設定空資料顯示字樣
		listView.setEmptyView(findViewById(R.id.textView_NoData));
		//綁定 view
		bindViews();
		//設定 adapter
		setupAdapter();
	}
	
	//Adapter 方法
	private void setupAdapter()
	{
		// Set up after bindViews; the adapter takes no record and reads the dialog's data field
		// itself each time it is asked for rows.
		adapter = new SolmeFenAdapter(activity);
		listView.setAdapter(adapter);
		SolmeFenRecord data = this.data;
	}
	
	//自訂方法
	private void bindViews()
	{
		ScaleAdapter scaleAdp = ScaleAdapter.getInstance(activity);
		//佈局
		scaleAdp.scaleLayoutParams(titleLayout);
		//縮放主標題
		scaleAdp.scaleTextView(titleView);
		//縮放關閉按鈕
		scaleAdp.applyScale(closeButton);
		//縮放 Layout
		//Item Caption 
		scaleAdp.scaleLayoutParams((LinearLayout)findViewById(R.id.linearLayouttitle));
		{
			scaleAdp.scaleLayoutParams((LinearLayout)findViewById(R.id.linearLayout_ttype));
			scaleAdp.scaleLayoutParams((LinearLayout)findViewById(R.id.linearLayout_tdate));
			scaleAdp.scaleLayoutParams((LinearLayout)findViewById(R.id.linearLayout_cqty));
			scaleAdp.scaleLayoutParams((LinearLayout)findViewById(R.id.linearLayout_mprice));
			
			TextView view;
			view = (TextView)findViewById(R.id.TextView_title_ttype);
			scaleAdp.scaleTextView(view);
			view = (TextView)findViewById(R.id.TextView_title_tdate);
			scaleAdp.scaleTextView(view);
			view = (TextView)findViewById(R.id.TextView_title_cqty);
			scaleAdp.scaleTextView(view);
			view = (TextView)findViewById(R.id.TextView_title_mprice);
			scaleAdp.scaleTextView(view);
			view = (TextView)findViewById(R.id.TextView_title_netamt);
			scaleAdp.scaleTextView(view);
			
			view = (TextView)findViewById(R.id.TextView_title_netamt);
			// Runs after scaleTextView on the same view, so the fitted size is the one that stays;
			// the width is 45 passed through scaleHorizontal.
			TextFitHelper.fitTextSize(helper, view, helper.scaleHorizontal(45), 12, 8);
			
			scaleAdp.applyScale(findViewById(R.id.verticalDiv1));
			scaleAdp.applyScale(findViewById(R.id.verticalDiv2));
        	scaleAdp.applyScale(findViewById(R.id.verticalDiv3));
        	scaleAdp.applyScale(findViewById(R.id.verticalDiv4));
		}
	}
	/**
	 * A field initializer runs before the constructor body, so this listener already exists when
	 * onCreate attaches it to the close button.
	 */
	private View.OnClickListener closeListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			//關閉對話框
			dismiss();
		}
	};
	//繼承類別
	class SolmeFenAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		
		private class ViewHolder
		{
			// Layout
			LinearLayout contentLayout = null;
			// Lanel && Value
			LinearLayout dateSeqLayout = null;
			TextView ttypeView = null;
			TextView tdateView = null;
			TextView dseqView = null;
			TextView cqtyView = null;
			TextView mpriceView = null;
			TextView netamtView = null;
			
		}
		public SolmeFenAdapter(Context context)
		{
			//填充
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount()
		{
			// A null record counts as no rows; otherwise there is one row per detail entry.
			if(data == null)
			{
				return 0;
			}
			else
			{
				return data.getDetails().size();
			}
		}
		@Override
		public Object getItem(int position) 
		{
			// Returns the position itself, not the detail; getView does its own lookup into data.
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@SuppressLint("InflateParams") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			//由最後一筆往前顯示
			int index = getCount() - position - 1;
			final SolmeFenAdapter.ViewHolder holder;
			// New rows are inflated, looked up and scaled here; recycled rows reuse the holder
			// kept in the tag, so each row view is scaled only once.
			if (convertView == null) {
				holder = new SolmeFenAdapter.ViewHolder();
				convertView = inflater.inflate(
						R.layout.mbkapp_layout_fragment_order_request_stock_realized_gains_res_content_dialog_group, null);

				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.layout_groupviewcontent);
				holder.dateSeqLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_tdate_dseq);
				
				holder.ttypeView = (TextView) convertView
					.findViewById(R.id.TextView_ttype);
				holder.tdateView = (TextView) convertView
					.findViewById(R.id.TextView_tdate);
				holder.dseqView = (TextView) convertView
					.findViewById(R.id.TextView_dseq);
				holder.cqtyView = (TextView) convertView
					.findViewById(R.id.TextView_cqty);
				holder.mpriceView = (TextView) convertView
					.findViewById(R.id.TextView_mprice);
				holder.netamtView = (TextView) convertView
					.findViewById(R.id.TextView_netamt);

				// 綁定縮放器
				ScaleAdapter scaleAdp = ScaleAdapter.getInstance(activity);
                
				scaleAdp.applyScale(holder.contentLayout);
				scaleAdp.applyScale(holder.dateSeqLayout);
				
				scaleAdp.scaleTextView(holder.ttypeView);
				scaleAdp.scaleTextView(holder.tdateView);
				scaleAdp.scaleTextView(holder.dseqView);
				scaleAdp.scaleTextView(holder.cqtyView);
				scaleAdp.scaleTextView(holder.mpriceView);
				scaleAdp.scaleTextView(holder.netamtView);
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (SolmeFenAdapter.ViewHolder) convertView.getTag();
			}
			
			// index reverses the order: with 5 details, position 0 reads entry 4 and position 4
			// reads entry 0.
			SolmeFenDetail item = data.getDetails().get(index);
			//依買賣別與交易類別取得顯示樣式
			NamedHexColor color = DefineHelper.resolveTradeType(item.getValue(SSolmeFenResDetailDataEnumType_EvlaNex.Bstype).getName(), item.getValue(SSolmeFenResDetailDataEnumType_EvlaNex.Ttype).getName());
			// The style is resolved from the Bstype and Ttype names together; when none resolves,
			// the trade-type view is not rebound for this row.
			if(color != null)
			{
				TextViewBinder.bind(holder.ttypeView, color);
			}
			
			TextViewBinder.bind(holder.tdateView, item.getValue(SSolmeFenResDetailDataEnumType_EvlaNex.Tdate));
			TextViewBinder.bind(holder.dseqView, item.getValue(SSolmeFenResDetailDataEnumType_EvlaNex.Dseq));
			TextViewBinder.bind(holder.cqtyView, item.getValue(SSolmeFenResDetailDataEnumType_EvlaNex.Cqty));
			// Each fit call comes after its bind, so it works on the text just set; quantity uses
			// a width of 33 and net amount 40, both passed through scaleHorizontal.
			TextFitHelper.fitTextSize(helper, holder.cqtyView, helper.scaleHorizontal(33), 12, 8);
			TextViewBinder.bind(holder.mpriceView, item.getValue(SSolmeFenResDetailDataEnumType_EvlaNex.Mprice));
			TextViewBinder.bind(holder.netamtView, item.getValue(SSolmeFenResDetailDataEnumType_EvlaNex.Netamt));
			TextFitHelper.fitTextSize(helper, holder.netamtView, helper.scaleHorizontal(40), 12, 8);
			return convertView;
		}
	}
	//Activity
	private Activity activity;
}
