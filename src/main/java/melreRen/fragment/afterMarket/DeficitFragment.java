/*
 * Lists dated margin and deficit balances and their changes for one market, chosen by the
 * "DisplayType" argument set in newInstance. onQuoteUpdated asks quoteListener for OTC data when
 * the type is 1 and for listed data otherwise. The result arrives through onAdsLoaded (kept only
 * by type 1) or onImages (kept only by type 0); either one stores the vector in rows and refreshes
 * the list adapter. The adapter reads rows on each getView and colours each change by its sign.
 * Tapping a row reports the market's index chart to the ChartListener found at attach time.
 */
package melreRen.fragment.afterMarket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.stock.model.CapitalStockAmount;

import java.util.Vector;

import melreRen.base.BaseQuoteLayoutFragment;
import renvaTra.e.TradeColors;
import numeric.NumberParser;
import app.res.IdResources;
import app.res.LayoutRes;
import app.event.base.ScaleAdapter;
import app.log.RdLog;

public class DeficitFragment extends BaseQuoteLayoutFragment {

	// 融資餘額，融資增減，券商餘額，券商增減
	private TextView marginRemainView, marginChangeView, deficitRemainView, deficitChangeView;

	// 單位：億
	private TextView hundredMillionView1, hundredMillionView2;

	// 頁數
	private TextView pageView1, pageView2;

	// 交易資料列表
	private ListView listView = null;

	// 顯示交易資料的adapter
	private DeficitAdapter adapter = null;

	// 交易資料
	private Vector<CapitalStockAmount> rows = null;

	// 分隔線
	private View divider1 = null, divider2 = null, divider3 = null;

	// 右邊項目
	private RelativeLayout itemLayout = null;

	// "融資餘額"的layout
	private LinearLayout marginRemainLayout = null;

	// "融資增減"的layout
	private LinearLayout marginChangeLayout = null;

	// "券商餘額"的layout
	private LinearLayout deficitRemainLayout = null;

	// "券商增減"的layout
	private LinearLayout deficitChangeLayout = null;
	//區分上市上櫃type
	private int displayType=0;

	/**
	 * Reads the arguments without a null check, so instances must be created through newInstance;
	 * a missing key gives 0.
	 */
	private int getDisplayType(){
		Bundle arguments = getArguments();
		return arguments.getInt("DisplayType", 0);
	}

	public static DeficitFragment newInstance (int displayType) {
		DeficitFragment fragment = new DeficitFragment();
		Bundle args = new Bundle();
		args.putInt("DisplayType", displayType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onQuoteUpdated() {
		// Caches the type in displayType, which the row click listener reads; until this first
		// runs the field stays 0 and clicks are treated as listed.
		displayType=getDisplayType();
		// Only 1 selects the OTC request; every other value requests listed data.
		if (1 == displayType) {
			RdLog.error("dist","dist"+displayType);
			quoteListener.requestOtcMarginData();
		} else {
			RdLog.error("dist","dist"+displayType);
			quoteListener.requestListedMarginData();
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
		return LayoutRes.mbkui_layout_fragment_after_market_deficit;
	}

	@Override
	protected void initViews(LayoutInflater inflater, View root) {
		marginRemainView = (TextView) root.findViewById(IdResources.tvMarginRemain);
		marginChangeView = (TextView) root.findViewById(IdResources.tvMarginChange);
		deficitRemainView = (TextView) root.findViewById(IdResources.tvDeficitRemain);
		deficitChangeView = (TextView) root.findViewById(IdResources.tvDeficitChange);
		hundredMillionView1 = (TextView) root.findViewById(IdResources.one_hundred_million1);
		hundredMillionView2 = (TextView) root.findViewById(IdResources.one_hundred_million2);
		pageView1 = (TextView) root.findViewById(IdResources.page1);
		pageView2 = (TextView) root.findViewById(IdResources.page2);

		//分隔線
		divider1 = root.findViewById(IdResources.view_div1);
		divider2 = root.findViewById(IdResources.view_div2);
		divider3 = root.findViewById(IdResources.view_div3);

		//融資餘額的layout
		marginRemainLayout = (LinearLayout) root.findViewById(IdResources.linearLayout_MarginRemain);

		//融資增減的layout
		marginChangeLayout = (LinearLayout) root.findViewById(IdResources.linearLayout_MarginChange);

		//券商餘額的layout
		deficitRemainLayout = (LinearLayout) root.findViewById(IdResources.linearLayout_DeficitRemain);

		//券商增減的layout
		deficitChangeLayout = (LinearLayout) root.findViewById(IdResources.linearLayout_DeficitChange);

		// 顯示交易資料列表
		listView = (ListView) root.findViewById(IdResources.listQuote);

		// 顯示交易資料的adapter
		adapter = new DeficitAdapter();

		// 載入資料
		listView.setAdapter(adapter);

		// 點擊交易資料listview
		listView.setOnItemClickListener(itemClickListener);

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

		scale.scaleTextView(marginRemainView);
		scale.scaleTextView(marginChangeView);
		scale.scaleTextView(deficitRemainView);
		scale.scaleTextView(deficitChangeView);
		scale.scaleTextView(hundredMillionView1);
		scale.scaleTextView(hundredMillionView2);
		scale.scaleTextView(pageView1);
		scale.scaleTextView(pageView2);

		// Each divider height is rescaled from its current layout value, so this must run once per
		// inflated root or the height is scaled twice.
		divider1.getLayoutParams().height = scale.scaleVertical(divider1.getLayoutParams().height);
		divider2.getLayoutParams().height = scale.scaleVertical(divider2.getLayoutParams().height);
		divider3.getLayoutParams().height = scale.scaleVertical(divider3.getLayoutParams().height);

		scale.applyScale(marginRemainLayout);
		scale.applyScale(marginChangeLayout);
		scale.applyScale(deficitRemainLayout);
		scale.applyScale(deficitChangeLayout);
	}

	class DeficitAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The list stays empty until onAdsLoaded or onImages supplies rows.
			if (rows == null) {
				return 0;
			} else {
				return rows.size();
			}
		}

		@Override
		public Object getItem(int pos) {
			// Returns the position, not the row; code that needs the data reads rows directly.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int pos, View view, ViewGroup parent) {

			ViewHolder holder = null;

			// Only freshly inflated rows are scaled; a recycled row takes its already scaled
			// holder from the tag.
			if (view == null) {
				// 資券餘額項目的介面
				view = inflater.inflate(LayoutRes.mbkui_layout_fragment_after_market_deficit_child, null);
				holder = new ViewHolder();

				// 右邊項目
				itemLayout = (RelativeLayout) view.findViewById(IdResources.relativeLayout_item);

				// 日期
				holder.dateView = (TextView) view.findViewById(IdResources.tvDate);

				// 融資餘額，融資增減，券商餘額，券商增減
				holder.marginRemainView = (TextView) view.findViewById(IdResources.tvMarginRemain);
				holder.marginChangeView = (TextView) view.findViewById(IdResources.tvMarginChange);
				holder.deficitRemainView = (TextView) view.findViewById(IdResources.tvDeficitRemain);
				holder.deficitChangeView = (TextView) view.findViewById(IdResources.tvDeficitChange);

				// 儲存元件
				view.setTag(holder);

				// 把元件包給scale
				ScaleAdapter scale = ScaleAdapter.getInstance(getActivity());
				scale.scaleTextView(holder.dateView);
				scale.scaleTextView(holder.deficitChangeView);
				scale.scaleTextView(holder.deficitRemainView);
				scale.scaleTextView(holder.marginChangeView);
				scale.scaleTextView(holder.marginRemainView);
				// itemLayout is a fragment field overwritten by each newly inflated row; it is
				// used only for this call.
				scale.applyScale(itemLayout);
			} else {
				// 讀取元件
				holder = (ViewHolder) view.getTag();
			}

			// 交易資料
			CapitalStockAmount submitInfo = rows.elementAt(pos);

			// 融資餘額
			holder.marginRemainView.setText(submitInfo.marginRemain);

			// 融資增減
			int colorMC = signIndex(submitInfo.marginChange);
			// The sign flag picks the text colour: a change parsing to 3.5 gives 0, one parsing to
			// -2 gives 1, and 0 gives 2.
			holder.marginChangeView.setTextColor(TradeColors.colorForFlag(colorMC));
			holder.marginChangeView.setText(submitInfo.marginChange);

			// 券商餘額
			holder.deficitRemainView.setText(submitInfo.deficitRemain);

			// 券商增減
			int colorDC = signIndex(submitInfo.deficitChange);
			holder.deficitChangeView.setTextColor(TradeColors.colorForFlag(colorDC));
			holder.deficitChangeView.setText(submitInfo.deficitChange);

			// 日期
			holder.dateView.setText(submitInfo.date);

			return view;
		}

		/**
		 * 字串轉數字判斷 正 負 零
		 * @param s 字串
		 * @return 0 正數 1 負數 2 零或無法解析
		 */
		private int signIndex(String s) {
			// Any exception from parsing, such as from text that is not a number, returns 2, the
			// same flag as zero.
			try {
				double da = NumberParser.parseDouble(s);
				int color = 2;
				if (da > 0) {
					color = 0;
				} else if (da < 0) {
					color = 1;
				}
				return color;
			} catch (Exception e){
				return 2;
			}
		}

		class ViewHolder {

			// 日期
			TextView dateView = null;

			// 融資餘額，融資增減，券商餘額，券商增減
			TextView marginRemainView = null, marginChangeView = null, deficitRemainView = null, deficitChangeView = null;

		}

	}

	@Override
	public void onMarginPageEnd() {
		getDisplayType();
	}

	@Override
	public void onMarginRetry() {
		getDisplayType();
	}

	@Override
	public void onAdsLoaded(Vector<CapitalStockAmount> values) {
		// Only the type-1 instance keeps these rows, and rows then holds the passed vector itself
		// rather than a copy.
		if (1 != getDisplayType()) return;
		RdLog.error("dist","dist_Odef");
		rows= values;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onImages(Vector<CapitalStockAmount> values) {
		// Same as onAdsLoaded, but only the type-0 instance keeps these rows.
		if (getDisplayType() != 0) return;
		RdLog.error("dist","dist_tdef");
		rows= values;
		adapter.notifyDataSetChanged();
	}
	// 點擊交易資料listview觸發
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		// Ignores the tapped position: every row sends the same byte and chart type strings, and
		// only symbol and name depend on the market. chartListener must have been set in onAttach,
		// because it is not null-checked here.
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long rowID) {

			// 上市上櫃的代號和名稱
			String symbol = "";
			// Filled below from the cached displayType: 0 gives the weighted index, and any other
			// value gives the OTC index.
			String name = "";

			// 上市
			if (displayType == 0) {

				// 加權指數
				symbol = "#001";
				name = "加權指數";

			} else {
				//上櫃
				// 櫃檯指數
				symbol = "#026";
				name = "櫃檯指數";
			}

			// 通知分頁主介面
			chartListener.onChartClicked((byte) 0x10, symbol, name,
					"TA_IDCT_K_CHART", "TA_IDCT_INDEX_MARGIN_REMAIN_CHART");

		}

	};

	/**
	 * Implemented by AfterMarketPagerFragment, which adds its own display type and passes the call
	 * on to its ChartHost.
	 */
	public interface ChartListener {
		void onChartClicked(byte marketType, String symbol, String name, String kChartType, String lineChartType);
	}

	// 資券餘額圖表
	private ChartListener chartListener = null;

	@Override
	public void onAttach(Activity host) {
		super.onAttach(host);

		// The parent fragment is checked before the activity, so an activity implementing
		// ChartListener overrides the parent.
		Fragment fragment = getParentFragment();
		if (fragment instanceof ChartListener) {
			chartListener = (ChartListener) fragment;
		}
		if (host instanceof ChartListener) {
			chartListener = (ChartListener) host;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that a detached fragment no longer refers to its listener.
		chartListener = null;
	}
}
