/*
 * Supplies one list row per record of a realized-gains result, binding stock name, trade-type
 * label, date, quantity, profit and ratio into a row layout. getCount and getItem read the record
 * list held in gains. getView builds a ViewHolder and scales its views when a row is new, reuses
 * the holder stored in the tag when a row is recycled, and then refills the views on every call.
 * Taps on the stock-name area go to the GroupClickListener given to the constructor, carrying that
 * row's record.
 */
package app.solmefen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import app.event.base.ScaleAdapter;
import app.log.RdLog;
import melreRen.tools.TextFitHelper;

import telbeVik.kernel.EvlaNex.define.DefineHelper;
import telbeVik.format.SRealized.SolmeFenRecord;
import telbeVik.format.SRealized.SolmeFenResult;
import telbeVik.format.SRealized.SSolmeFenResDataEnumType_EvlaNex;
import telbeVik.ui.color.HexColor;
import evlanex.ui.component.TextViewBinder;

class SolmeFenAdapter extends BaseAdapter {

	/**
	 * Holds the holder of the row most recently bound; getView reassigns it on every call, so it
	 * only has meaning inside one getView.
	 */
	private ViewHolder viewHolder = null;
	private Context context = null;
	/**
	 * May be null, as when the fragment clears its results; getCount then reports zero rows, so
	 * getView is not asked for any.
	 */
	private SolmeFenResult gains = null;
	private LayoutInflater inflater = null;
	private GroupClickListener groupListener;

	/**
	 * Caches a row's child views so recycled rows skip findViewById; it travels with the row as
	 * its tag.
	 */
	private class ViewHolder {
		RelativeLayout layoutGroup;
		LinearLayout layoutGroupContent;
		LinearLayout layoutStock;
		TextView stockNameText;
		TextView ttypeText;
		TextView dateText;
		TextView qtyText;
		TextView profitText;
		TextView ratioText;
	}

	public SolmeFenAdapter(Context context, SolmeFenResult gains,
			GroupClickListener groupListener) {
		this.context = context;
		this.gains = gains;
		this.groupListener = groupListener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null result means no rows rather than an error.
		if (this.gains == null) {
			return 0;
		}
		// Any failure reading the records is logged and treated as an empty list instead of
		// propagating into the ListView.
		try {
			return gains.getRecords().size();
		} catch (Exception e) {
			RdLog.logException("RDLog:", e);
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position or an unreadable list gives null after logging, instead of
		// throwing.
		try {
			return gains.getRecords().get(position);
		} catch (Exception e) {
			RdLog.logException("RDLog:", e);
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change if the record list is reordered.
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflation, lookup and scaling run only for a fresh row view; a recycled view already
		// carries its scaled holder in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent, which is why the InflateParams lint warning is
			// suppressed; the inflater therefore does not apply layout params from the XML root.
			convertView = inflater
					.inflate(
							R.layout.mbkapp_layout_fragment_order_request_stock_realized_gains_res_group,
							null);
			viewHolder.layoutGroup = (RelativeLayout) convertView
					.findViewById(R.id.Layout_groupview);
			viewHolder.layoutGroupContent = (LinearLayout) convertView
					.findViewById(R.id.layout_groupviewcontent);
			viewHolder.layoutStock = (LinearLayout) convertView
					.findViewById(R.id.layout_stocknm);
			viewHolder.stockNameText = (TextView) convertView
					.findViewById(R.id.srealizedgains_res_activity_stocknm_category_textView);

			viewHolder.ttypeText = (TextView) convertView
					.findViewById(R.id.srealizedgains_res_activity_ttype_category_textView);
			viewHolder.dateText = (TextView) convertView
					.findViewById(R.id.srealizedgains_res_activity_tdate_category_textView);
			viewHolder.qtyText = (TextView) convertView
					.findViewById(R.id.srealizedgains_res_activity_cqty_category_textView);
			viewHolder.profitText = (TextView) convertView
					.findViewById(R.id.srealizedgains_res_activity_profit_category_textView);
			viewHolder.ratioText = (TextView) convertView
					.findViewById(R.id.srealizedgains_res_activity_pl_ratio_category_textView);

			ScaleAdapter.getInstance(context).applyScale(
					viewHolder.layoutGroup);
			ScaleAdapter.getInstance(context).applyScale(
					viewHolder.layoutGroupContent);
			ScaleAdapter.getInstance(context).applyScale(
					viewHolder.layoutStock);
			ScaleAdapter.getInstance(context).scaleTextView(
					viewHolder.stockNameText);
			ScaleAdapter.getInstance(context).scaleTextView(
					viewHolder.ttypeText);
			ScaleAdapter.getInstance(context).scaleTextView(
					viewHolder.dateText);
			ScaleAdapter.getInstance(context).scaleTextView(
					viewHolder.qtyText);
			ScaleAdapter.getInstance(context).scaleTextView(
					viewHolder.profitText);
			ScaleAdapter.getInstance(context).scaleTextView(
					viewHolder.ratioText);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Read straight from gains rather than through getItem; the record is final so the click
		// listener below can capture it.
		final SolmeFenRecord record = gains
				.getRecords().get(position);

		TextViewBinder.bind(viewHolder.stockNameText,
				record.getValue(SSolmeFenResDataEnumType_EvlaNex.Stocknm));


		// The trade-type cell holds a HexColor whose name is the raw type code; the DefineHelper
		// tests, checked in this order, pick one of five localized labels, and a code matching
		// none leaves the text view as it was.
		String ttype = ((HexColor)record.getValue(SSolmeFenResDataEnumType_EvlaNex.Ttype)).getName();

		if(DefineHelper.isCurrent(ttype)){
			TextViewBinder.bind(viewHolder.ttypeText, context.getResources().getString(R.string.mbkapp_string_view_srealizedgains_res_activity_expandable_list_view_group_current_title));
		}else if(DefineHelper.isFinancing(ttype)){
			TextViewBinder.bind(viewHolder.ttypeText, context.getResources().getString(R.string.mbkapp_string_view_srealizedgains_res_activity_expandable_list_view_group_finacing_title));
		}else if(DefineHelper.isFinancingBill(ttype)){
			TextViewBinder.bind(viewHolder.ttypeText, context.getResources().getString(R.string.mbkapp_string_view_srealizedgains_res_activity_expandable_list_view_group_finacingbill_title));
		}else if(DefineHelper.isDbCr(ttype)){
			TextViewBinder.bind(viewHolder.ttypeText, context.getResources().getString(R.string.mbkapp_string_view_srealizedgains_res_activity_expandable_list_view_group_dtade_db_cr_title));
		}else if(DefineHelper.isDayTrade(ttype)){
			TextViewBinder.bind(viewHolder.ttypeText, context.getResources().getString(R.string.mbkapp_string_view_srealizedgains_res_activity_expandable_list_view_group_dtrade_title));
		}

		TextViewBinder.bind(viewHolder.dateText,
				record.getValue(SSolmeFenResDataEnumType_EvlaNex.Tdate));
		TextViewBinder.bind(viewHolder.qtyText,
				record.getValue(SSolmeFenResDataEnumType_EvlaNex.Cqty));
		TextViewBinder.bind(viewHolder.profitText,
				record.getValue(SSolmeFenResDataEnumType_EvlaNex.Profit));
		TextViewBinder
				.bind(viewHolder.ratioText,
						record.getValue(SSolmeFenResDataEnumType_EvlaNex.pl_ratio));


		// A new listener is set on every bind, so a recycled row reports its current record rather
		// than the one it was built for.
		viewHolder.layoutStock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				groupListener.onGroupClick(record);
			}
		});
		ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(context);
		// Wide stock names get a 60-unit layout whose name cell may use a quarter of the scaled
		// height, with weights applied to the content layout; otherwise a 50-unit layout gives
		// both cells half the height, weighted on the group layout. In both branches the name
		// width is scaleHorizontal(60) minus scaleHorizontal(7), the type width is
		// scaleHorizontal(60), and all four calls pass 13.0 and 8.0 as the last arguments.
		if (TextFitHelper.isWideText(viewHolder.stockNameText.getText().toString())) {
			TextFitHelper.applyLayoutWeights(scaleAdapter, viewHolder.layoutGroupContent,viewHolder.stockNameText,viewHolder.ttypeText,60, true);
			TextFitHelper.wrapAndFitBoth(scaleAdapter, viewHolder.stockNameText, scaleAdapter.scaleHorizontal(60.0) - scaleAdapter.scaleHorizontal(7.0), scaleAdapter.scaleVertical(60.0) / 4, 13.0, 8.0);
			TextFitHelper.wrapAndFitBoth(scaleAdapter, viewHolder.ttypeText, scaleAdapter.scaleHorizontal(60.0), scaleAdapter.scaleVertical(60.0) / 2, 13.0, 8.0);
		}else{
			TextFitHelper.applyLayoutWeights(scaleAdapter, viewHolder.layoutGroup,viewHolder.stockNameText,viewHolder.ttypeText,50, false);
			TextFitHelper.wrapAndFitBoth(scaleAdapter, viewHolder.stockNameText, scaleAdapter.scaleHorizontal(60.0) - scaleAdapter.scaleHorizontal(7.0), scaleAdapter.scaleVertical(50.0) / 2, 13.0, 8.0);
			TextFitHelper.wrapAndFitBoth(scaleAdapter, viewHolder.ttypeText, scaleAdapter.scaleHorizontal(60.0), scaleAdapter.scaleVertical(50.0) / 2, 13.0, 8.0);
		}
		return convertView;
	}

	/**
	 * Implemented by the fragment to open a stock overview for the tapped record.
	 */
	public interface GroupClickListener {
		void onGroupClick(SolmeFenRecord records);
	}
}
