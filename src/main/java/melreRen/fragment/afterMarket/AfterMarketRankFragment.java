/*
 * Shows a ranked list of broker net buy and sell amounts in four columns, with the mode chosen by
 * a display type of 0, 1 or 2 stored in the fragment arguments. onQuoteUpdated uses that type to
 * pick one of three quote requests. Only the matching callback among onSummaryLoaded,
 * onReportsPartial and onReportsLoaded takes its result, and the other two return early. An
 * accepted result replaces the shared quotes vector and tells RankAdapter to redraw, and
 * RankAdapter reads that vector for its count and rows. initViews has to run before any callback,
 * because the adapter is created there.
 */
package melreRen.fragment.afterMarket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;

import app.event.base.ScaleAdapter;
import app.log.RdLog;
import app.stock.model.BrokerNetAmount;

import java.util.Vector;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.tools.TextFitHelper;

public class AfterMarketRankFragment extends BaseQuoteLayoutFragment {
	private ListView listView = null;

	private RankAdapter adapter = null;
	/**
	 * Shared between the callbacks and RankAdapter; null until the first accepted callback, and
	 * the list then shows no rows.
	 */
	private Vector<BrokerNetAmount> quotes = null;
	
	private TextView headerView1;
	private TextView headerView2;
	private TextView headerView3;
	private TextView headerView4;
	
	private View divider1 = null;
	private View divider2 = null;
	private View divider3 = null;
	
	/**
	 * Defaults to 0 if the key is absent; expects arguments to have been set, as newInstance does.
	 */
	private int getDisplayType() {
		Bundle args = getArguments();
        return args.getInt("DisplayType", 0);
	}
	
	/**
	 * Stores the type in the arguments, so the fragment framework keeps it when it recreates the
	 * fragment.
	 */
	public static AfterMarketRankFragment newInstance(int DisplayType) {
		AfterMarketRankFragment f = new AfterMarketRankFragment();

	    Bundle args = new Bundle();
	    args.putInt("DisplayType", DisplayType);
	    f.setArguments(args);
		
		return f;
	}
	
	@Override
	public void onSummaryLoaded(Vector<BrokerNetAmount> reports) {
		if (0 != getDisplayType())
			return;
		
		quotes = reports;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onReportsPartial(Vector<BrokerNetAmount> reports) {
		if (1 != getDisplayType())
			return;
		
		RdLog.error("dist", "dist_rank");
		quotes = reports;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onReportsLoaded(Vector<BrokerNetAmount> reports) {
		if (2 != getDisplayType())
			return;
		
		quotes = reports;
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected int getLayoutResId() {
		return LayoutRes.mbkui_layout_fragment_after_market_rank;
	}
	
	@Override
	protected void initViews(LayoutInflater inflater, View root) {
		headerView1 = (TextView) root.findViewById(IdResources.tv1);
		headerView2 = (TextView) root.findViewById(IdResources.tv2);
		headerView3 = (TextView) root.findViewById(IdResources.tv3);
		headerView4 = (TextView) root.findViewById(IdResources.tv4);
		
		divider1 = root.findViewById(IdResources.view_div1);
		divider2 = root.findViewById(IdResources.view_div2);
		divider3 = root.findViewById(IdResources.view_div3);
		
		listView = (ListView) root.findViewById(IdResources.listQuote);
		// A transparent selector, so tapped rows show no highlight.
		listView.setSelector(DrawableRes.mbkui_color_Transparent);
		adapter = new RankAdapter();
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void initToolbar(FragmentManager fragmentManager, View root) {}

	@Override
	protected void initListeners(View root) {}

	@Override
	protected void bindData(View root, ScaleAdapter adapter) {
		adapter.scaleTextView(headerView1);
		adapter.scaleTextView(headerView2);
		adapter.scaleTextView(headerView3);
		adapter.scaleTextView(headerView4);
		
		LayoutParams divider1Params = divider1.getLayoutParams();
		divider1Params.height = adapter.scaleVertical(divider1Params.height);		
		LayoutParams divider2Params = divider2.getLayoutParams();
		divider2Params.height = adapter.scaleVertical(divider2Params.height);
		LayoutParams divider3Params = divider3.getLayoutParams();
		divider3Params.height = adapter.scaleVertical(divider3Params.height);
	}
	
	@Override
	protected void onQuoteUpdated() {
		int displayType = getDisplayType();
		
		if (0 == displayType)
			quoteListener.requestSummary();
		else if (1 == displayType)
			quoteListener.requestPartialReports();
		else
			quoteListener.requestReports();			
	}
	
	@Override
	public void onQuoteRefresh() {}
	
	@Override
	protected void onQuoteDataReady() {}
	
	/**
	 * Makes one row per BrokerNetAmount: buy name and amount in columns 1 and 2, sell name and
	 * amount in columns 3 and 4.
	 */
	class RankAdapter extends BaseAdapter {
		class ViewHolder {
			TextView col1Text = null;
			TextView col2Text = null;
			TextView col3Text = null;
			TextView col4Text = null;
			LinearLayout buyLayout = null;
			LinearLayout sellLayout = null;
			View divider = null;
		}
		
		/**
		 * Called only when a row is first inflated, so recycled rows keep the heights they already
		 * have and are not scaled again.
		 */
		private void applyHeightScale(ViewHolder vh) {
			ScaleAdapter adapter = ScaleAdapter.getInstance(getActivity());
			adapter.scaleTextView(vh.col1Text);
			adapter.scaleTextView(vh.col2Text);
			adapter.scaleTextView(vh.col3Text);
			adapter.scaleTextView(vh.col4Text);
			
			LayoutParams buyParams = vh.buyLayout.getLayoutParams();
			buyParams.height = adapter.scaleVertical(buyParams.height);
			LayoutParams sellParams = vh.sellLayout.getLayoutParams();
			sellParams.height = adapter.scaleVertical(sellParams.height);
			LayoutParams dividerParams = vh.divider.getLayoutParams();
			dividerParams.height = adapter.scaleVertical(dividerParams.height);
		}

		@Override
		public int getCount() {
			return quotes == null ? 0 : quotes.size();
		}

		@Override
		public Object getItem(int pos) {
			// Returns the position itself, not the BrokerNetAmount at that position.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View v, ViewGroup parent) {			
			ViewHolder holder = null;
			if (v == null) {
				v = inflater.inflate(LayoutRes.mbkui_layout_fragment_after_market_rank_child, null);
				holder = new ViewHolder();				
				holder.buyLayout = (LinearLayout) v.findViewById(IdResources.linearLayout_item_buy);
				holder.sellLayout = (LinearLayout) v.findViewById(IdResources.linearLayout_item_sell);
				holder.col1Text = (TextView) v.findViewById(IdResources.tv1);
				holder.col2Text = (TextView) v.findViewById(IdResources.tv2);
				holder.col3Text = (TextView) v.findViewById(IdResources.tv3);
				holder.col4Text = (TextView) v.findViewById(IdResources.tv4);
				holder.divider = v.findViewById(IdResources.view_div);
				// The holder rides on the row view, so a recycled view skips the findViewById
				// lookups.
				v.setTag(holder);
				applyHeightScale(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// getCount reads this same vector, so pos stays within its size when the list asks for
			// a row.
			BrokerNetAmount quote = quotes.elementAt(pos);

			holder.col1Text.setText(quote.buyName);
			// Only the two name columns go through wrapText; the amount columns are set as plain
			// text.
			TextFitHelper.wrapText(holder.col1Text);
			
			holder.col2Text.setText(quote.buyNetAmount);
			holder.col3Text.setText(quote.sellName);
			TextFitHelper.wrapText(holder.col3Text);
			
			holder.col4Text.setText(quote.sellNetAmount);
			
			// A new listener is made each time a row is bound; the buy and sell areas get the same
			// position.
			holder.buyLayout.setOnClickListener(new ItemClickListener(pos));
			holder.sellLayout.setOnClickListener(new ItemClickListener(pos));
			return v;
		}		
		
		class ItemClickListener implements View.OnClickListener {
			ItemClickListener(int pos) {}

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == IdResources.linearLayout_item_buy) {
					
				} else if (id == IdResources.linearLayout_item_sell) {
					
				}
			}
		}
	}

	@Override
	public void onOpen() {
		if (getDisplayType() == 1)
			return;
	}

	@Override
	public void onReset() {
		if (getDisplayType() == 1)
			return;		
	}

	@Override
	public void onTimeout() {
		if (getDisplayType() == 1)
			return;
	}
}
