/*
 * Lists dated net amounts in foreign, trust, private and total columns for one market, chosen by
 * the "DisplayType" argument set in newInstance. onQuoteUpdated asks quoteListener for OTC
 * institutional data when the type is 1 and for listed data otherwise. Results come back through
 * onFeedsLoaded (kept only by type 1) or onFeedUpdated (kept only by type 0); either one stores
 * the vector in rows and refreshes the adapter. Each row colours every amount by the sign of its
 * own value.
 */
package melreRen.fragment.afterMarket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.stock.model.InstitutionalNetAmount;

import java.util.Vector;

import melreRen.base.BaseQuoteLayoutFragment;
import renvaTra.e.TradeColors;
import numeric.NumberParser;
import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;
import app.event.base.ScaleAdapter;
import app.log.RdLog;

public class TradeDataFragment extends BaseQuoteLayoutFragment  {

	// 外資，投信，自營商，合計
	private TextView foreignView, trustView, privateView, totalView;

	// 合計的單位（張、元）
	private TextView totalUnitView;

	// 合計
	private LinearLayout totalLayout;

	// 右邊項目
	private RelativeLayout itemLayout;

	// 交易資料列表
	private ListView listView = null;

	// 顯示交易資料的adapter
	private TradeDataAdapter adapter = null;

	// 交易資料
	private Vector<InstitutionalNetAmount> rows = null;

	// 分隔線
	private View divider1 = null, divider2 = null, divider3 = null;

	// 上市 / 上櫃
	private int getDisplayType(){
		// Reads the arguments without a null check, so instances must come from newInstance; a
		// missing key gives 0.
		Bundle arguments = getArguments();
		return arguments.getInt("DisplayType", 0);
	}

	public static TradeDataFragment newInstance(int displayType) {
		TradeDataFragment fragment = new TradeDataFragment();
		Bundle args = new Bundle();
		args.putInt("DisplayType", displayType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onQuoteUpdated() {
		// Re-reads the argument on every update; only 1 selects OTC, and every other value selects
		// listed data.
		if (1 == getDisplayType()) {
			quoteListener.requestOtcInstitutionalData();
		} else {
			quoteListener.requestListedInstitutionalData();
		}
	}

	@Override
	protected void onQuoteRefresh() {
		// no action
	}

	@Override
	public void onQuoteDataReady() {
		//no action
	}

	@Override
	protected int getLayoutResId() {
		return LayoutRes.mbkui_layout_fragment_after_market_data;
	}

	@Override
	protected void initViews(LayoutInflater inflater, View root) {
		foreignView = (TextView) root.findViewById(IdResources.tvForeign);
		trustView = (TextView) root.findViewById(IdResources.tvTrust);
		privateView = (TextView) root.findViewById(IdResources.tvPrivate);
		totalView = (TextView) root.findViewById(IdResources.tvTotal);
		totalUnitView = (TextView) root.findViewById(IdResources.tvTotal_unit);
		totalLayout = (LinearLayout) root.findViewById(IdResources.linearLayout_Total);
		divider1 = root.findViewById(IdResources.view_div1);
		divider2 = root.findViewById(IdResources.view_div2);
		divider3 = root.findViewById(IdResources.view_div3);

		// 顯示交易資料列表
		listView = (ListView) root.findViewById(IdResources.listQuote);

		// 把listview的選取背景設定透明
		listView.setSelector(DrawableRes.mbkui_color_Transparent);

		// 顯示交易資料的adapter
		adapter = new TradeDataAdapter();

		// 載入資料
		listView.setAdapter(adapter);

	}

	@Override
	protected void initToolbar(FragmentManager fm, View root) {
		// no action
	}

	@Override
	protected void initListeners(View root) {
		// no action
	}

	@Override
	protected void bindData(View root, ScaleAdapter scale) {
		scale.scaleTextView(foreignView);
		scale.scaleTextView(trustView);
		scale.scaleTextView(privateView);
		scale.scaleTextView(totalView);
		scale.scaleTextView(totalUnitView);
		scale.applyScale(totalLayout);

		// Heights are rescaled from their current layout values, so this must run once per
		// inflated root or they are scaled twice.
		divider1.getLayoutParams().height = scale.scaleVertical(divider1.getLayoutParams().height);
		divider2.getLayoutParams().height = scale.scaleVertical(divider2.getLayoutParams().height);
		divider3.getLayoutParams().height = scale.scaleVertical(divider3.getLayoutParams().height);
	}

	class TradeDataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Empty until onFeedsLoaded or onFeedUpdated supplies rows.
			if (rows == null) {
				return 0;
			} else {
				return rows.size();
			}
		}

		@Override
		public Object getItem(int pos) {
			// Returns the position rather than the row.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {

			ViewHolder holder = null;

			// Only newly inflated rows are scaled; a recycled row takes its already scaled holder
			// from the tag.
			if (view == null) {
				// 交易資料項目的介面
				view = inflater.inflate(LayoutRes.mbkui_layout_fragment_after_market_data_child, null);
				holder = new ViewHolder();
				// Kept in a fragment field that each new row overwrites; it is used only for the
				// applyScale call below.
				itemLayout = (RelativeLayout) view.findViewById(IdResources.relativeLayout_item);
				holder.dateView = (TextView) view.findViewById(IdResources.tvDate);
				holder.foreignView = (TextView) view.findViewById(IdResources.tvForeign);
				holder.trustView = (TextView) view.findViewById(IdResources.tvTrust);
				holder.privateView = (TextView) view.findViewById(IdResources.tvPrivate);
				holder.totalView = (TextView) view.findViewById(IdResources.tvTotal);

				// 儲存元件
				view.setTag(holder);

				// 把元件包給scale
				ScaleAdapter scale = ScaleAdapter.getInstance(getActivity());
				scale.scaleTextView(holder.dateView);
				scale.scaleTextView(holder.foreignView);
				scale.scaleTextView(holder.privateView);
				scale.scaleTextView(holder.totalView);
				scale.scaleTextView(holder.trustView);
				scale.applyScale(itemLayout);
			} else {
				// 讀取元件
				holder = (ViewHolder) view.getTag();
			}

			// 交易資料
			InstitutionalNetAmount tradeData = rows.elementAt(pos);

			// 外資
			int colorf = signIndex(tradeData.foreign);
			holder.foreignView.setTextColor(TradeColors.colorForFlag(colorf));
			holder.foreignView.setText(tradeData.foreign);

			// 投信
			int colort = signIndex(tradeData.trust);
			holder.trustView.setTextColor(TradeColors.colorForFlag(colort));
			holder.trustView.setText(tradeData.trust);

			// 自營商
			int colorp = signIndex(tradeData.privateAmount);
			holder.privateView.setTextColor(TradeColors.colorForFlag(colorp));
			holder.privateView.setText(tradeData.privateAmount);

			// 合計
			int colort2 = signIndex(tradeData.total);
			// The total is coloured by the sign of its own text, not recomputed from the three
			// amounts.
			holder.totalView.setTextColor(TradeColors.colorForFlag(colort2));
			holder.totalView.setText(tradeData.total);

			// 日期
			holder.dateView.setText(tradeData.date);

			return view;
		}

		/**
		 * 字串轉數字判斷 正 負 零
		 * @param s 字串
		 * @return 0 正數 1 負數 2 零或無法解析
		 */
		private int signIndex(String s) {
			// Starts at 2, so both zero and any exception from parsing leave 2; for example, 120
			// gives 0 and -5 gives 1.
			int color = 2;
			try {
				double da = NumberParser.parseDouble(s);
				if (da > 0) {
					color = 0;
				} else if (da < 0) {
					color = 1;
				}
			} catch (Exception e){

			}
			return color;
		}

		class ViewHolder {

			// 日期
			TextView dateView = null;

			// 外資，投信，自營商，合計
			TextView foreignView = null, trustView = null, privateView = null, totalView = null;

		}

	}

	@Override
	public void onPageEnd() {
		getDisplayType();
	}

	@Override
	public void onRetry() {
		getDisplayType();
	}

	@Override
	public void onFeedsLoaded(Vector<InstitutionalNetAmount> values) {
		// Only the type-1 instance keeps these rows, and rows then holds the passed vector itself.
		if (1 != getDisplayType()) return;
		rows = values;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFeedUpdated(Vector<InstitutionalNetAmount> values) {
		// Only the type-0 instance keeps these rows.
		if (getDisplayType() != 0) return;
		RdLog.error("RDTest","dist_data");
		rows = values;
		adapter.notifyDataSetChanged();
	}

}
