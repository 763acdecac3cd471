/*
 * Shows a table of daily buy, sell and net figures for the symbol supplied by a LegalPersonSource,
 * with a summary row for the first twenty rows. When quotes are updated, the fragment picks three
 * request ids from the "DisplayType" argument and registers the symbol. loadData then walks a
 * chain (details, then buy, sell and optional net quotes) and asks for one missing piece per pass.
 * Position packets that match the symbol and one of the ids restart loadData. Once every list is
 * ready, buildRows merges them by key into rows and installs the adapter, and a ten-second timer
 * shows a no-data message if rows never arrive.
 */
package melreRen.fragment.stockAnalysis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midero.aBkManager.dataobj.PriceLevel;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.protocol.SequencedPacket;
import com.midero.aBkManager.symbol.BestQuoteCache;
import com.midero.aBkManager.symbol.QuoteEntry;

import app.event.base.ScaleAdapter;
import app.log.RdLog;
import app.model.ForeignInvestorInfo;
import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.ui.component.WrapContentListView;

public class StockLegalPersonStateFragment extends BaseQuoteLayoutFragment
{
	/**
	 * Supplies the symbol whose quotes are shown and the list mode for a given function index;
	 * found in onAttach and dropped in onDetach.
	 */
	public interface LegalPersonSource
	{
		public SymbolObj getSymbol();
		public int getMode(int index);
	}

	/**
	 * Selects which DailyRow column sumFirstRows adds up.
	 */
	private enum SumType
	{
		Buy,
		Sell,
		Net
	}

	/**
	 * One matched day: the key shared by the buy and sell entries, their prices as values, and the
	 * net price only when the net column is used.
	 */
	private class DailyRow
	{
		public DailyRow(int Date, double BuyValue, double SellValue)
		{
			date = Date;
			buyValue = BuyValue;
			sellValue = SellValue;
		}

		/**
		 * Used only when a net list exists; the three-argument constructor leaves netValue at 0.
		 */
		public DailyRow(int Date, double BuyValue, double SellValue, double NetValue)
		{
			date = Date;
			buyValue = BuyValue;
			sellValue = SellValue;
			netValue = NetValue;
		}

		public int date;
		public double buyValue;
		public double sellValue;
		public double netValue;
	};

	/**
	 * Row 0 is the summary row and row n shows rows.get(n - 1), so the adapter always reads the
	 * fragment's current rows and totals.
	 */
	class LegalPersonAdapter extends BaseAdapter
	{
		/**
		 * Positive values are red, negative green and zero white with a dash in place of the
		 * number.
		 */
		private void setSignedText(int value, TextView textView)
		{
			textView.setTextColor(value > 0 ? Color.RED : (value < 0 ? Color.GREEN : Color.WHITE));
			textView.setText(value == 0 ? "-" : "" + value);
		}

		@SuppressLint("DefaultLocale")
		private String formatCount(int value)
		{
			return value == 0 ? "-" : String.format("%d", value);
		}

		@SuppressLint("DefaultLocale")
		private String formatDate(int date)
		{
			// Splits a packed int into three two-digit fields: 1234567 gives 123 % 100, 12345 %
			// 100 and 67, printed as "23-45-67"; zero prints an empty string.
			return date == 0 ? "" : String.format("%d-%02d-%02d", date / 10000 % 100, date / 100 % 100, date % 100);
		}

		/**
		 * Values are cast to int before display, so fractions are dropped; a negative index leaves
		 * the holder unchanged.
		 */
		private void bindRow(int index, RowHolder holder)
		{
			int value;

			if (index >= 1)
			{
				DailyRow dailyRow = rows.get(index - 1);

				holder.dateView.setText(formatDate(dailyRow.date));
				holder.buyView.setText(formatCount((int)dailyRow.buyValue));
				holder.sellView.setText(formatCount((int)dailyRow.sellValue));
				// Display types 3 and 4 show the stored net value; other types show buy minus
				// sell, for example 120.0 and 80.0 give 40.
				value = (int)(hasNetColumn() ? dailyRow.netValue : dailyRow.buyValue - dailyRow.sellValue);
			}
			else if (index == 0)
			{
				// Summary row label built around the fixed count of 20, which matches the count
				// passed to sumFirstRows in buildRows.
				holder.dateView.setText("近" + 20 + "日");
				holder.buyView.setText(buyTotal == 0 ? "-" : "" + buyTotal);
				holder.sellView.setText(sellTotal == 0 ? "-" : "" + sellTotal);
				value = hasNetColumn() ? netTotal : buyTotal - sellTotal;
			}
			else
			{
				return;
			}

			setSignedText(value, holder.netView);
		}

		/**
		 * Scales the fonts, padding and column widths of one newly inflated row so that all four
		 * columns are 67 units wide.
		 */
		private void applyItemLayout(RowHolder holder)
		{
			double textSize = 14.0;
			ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(getActivity());

			scaleAdapter.setTextViewSize(textSize, holder.dateView);
			scaleAdapter.setTextViewSize(textSize, holder.buyView);
			scaleAdapter.setTextViewSize(textSize, holder.sellView);
			scaleAdapter.setTextViewSize(textSize, holder.netView);
			// itemLayout is the fragment field assigned in getView just before this call, so the
			// height goes to the row being built.
			itemLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, scaleAdapter.scaleVertical(28.0)));
			holder.dateView.setPadding(scaleAdapter.scaleHorizontal(3.0), 0, 0, 0);
			holder.buyView.setPadding(0, 0, scaleAdapter.scaleHorizontal(3.0), 0);
			holder.sellView.setPadding(0, 0, scaleAdapter.scaleHorizontal(3.0), 0);
			holder.netView.setPadding(0, 0, scaleAdapter.scaleHorizontal(3.0), 0);
			holder.dateView.getLayoutParams().width = scaleAdapter.scaleHorizontal(67.0);
			holder.buyView.getLayoutParams().width = scaleAdapter.scaleHorizontal(67.0);
			holder.sellView.getLayoutParams().width = scaleAdapter.scaleHorizontal(67.0);
			holder.netView.getLayoutParams().width = scaleAdapter.scaleHorizontal(67.0);
		}

		@Override
		public int getCount()
		{
			int itemCount = 0;

			if (rows != null)
			{
				int maxCount = 100;

				// Caps the data at 100 rows and adds one for the summary row; with 150 rows this
				// gives 101.
				itemCount = Math.min(rows.size(), maxCount) + 1;
				int displayCount = getShowItemCount();

				// A positive ShowItemCount caps it again, so 101 with a show count of 10 becomes
				// 10; a count of 0 leaves it uncapped.
				if (displayCount > 0)
					if (itemCount > displayCount)
						itemCount = displayCount;
			}

			return itemCount;
		}

		@Override
		public Object getItem(int position)
		{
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
			RowHolder holder;

			if (convertView == null)
			{
				// Holders are created only for new views; recycled views reuse the holder stored
				// in their tag, so sizing runs once per view.
				convertView = inflater.inflate(LayoutRes.mbkui_layout_fragment_stock_analysis_legal_person_state_child, null);
				holder = new RowHolder();
				itemLayout = convertView.findViewById(IdResources.linearLayout_item);
				holder.dateView = convertView.findViewById(IdResources.textView_Date);
				holder.buyView = convertView.findViewById(IdResources.textView_Buy);
				holder.sellView = convertView.findViewById(IdResources.textView_Sell);
				holder.netView = convertView.findViewById(IdResources.textView_Net);
				applyItemLayout(holder);
				convertView.setTag(holder);
			}
			else
			{
				holder = (RowHolder)convertView.getTag();
			}

			bindRow(position, holder);
			return convertView;
		}

		private class RowHolder
		{
			TextView dateView;
			TextView buyView;
			TextView sellView;
			TextView netView;
		}
	}

	/**
	 * Scaler kept from bindData; buildRows uses it to work out the list row height.
	 */
	private ScaleAdapter sizer = null;
	private TextView dateView = null;
	private TextView buyView = null;
	private TextView sellView = null;
	private TextView buySellView = null;
	private TextView emptyView = null;
	private LinearLayout topLayout = null;
	private WrapContentListView listView = null;
	private View divider1 = null;
	private View divider2 = null;
	private View divider3 = null;
	/**
	 * Row container of the most recently inflated list item, written by getView.
	 */
	private LinearLayout itemLayout;

	/**
	 * Service and symbol currently registered; they start at 16 and "" and are replaced from the
	 * listener's symbol.
	 */
	private byte serviceId = 16;
	private String symbolId = "";
	private BestQuoteCache symbolManager = null;

	/**
	 * Pending ten-second no-data timer, or null; startTimeout and cancelTimeout keep only one
	 * alive.
	 */
	private Timer timeoutTimer = null;
	private StockLegalPersonStateFragment.LegalPersonSource listener = null;

	/**
	 * Quote request ids chosen by display type; onPositionUpdate uses them to filter packets and
	 * loadData to check readiness.
	 */
	private int buyRequestId;
	private int sellRequestId;
	private int netRequestId;

	/**
	 * Sums over the first twenty rows, shown in the summary row.
	 */
	private int buyTotal;
	private int sellTotal;
	private int netTotal;

	/**
	 * Reads the same argument key that newInstance writes, returning 0 when the fragment has no
	 * arguments.
	 */
	private int getFunctionIndex()
	{
		Bundle args = getArguments();

		if (args == null)
			return 0;

		return args.getInt("INPUT_ARG_INT_FunctionIndex", 0);
	}

	private int getShowItemCount()
	{
		Bundle args = getArguments();

		if (args == null)
			return 0;

		return args.getInt("INPUT_ARG_INT_ShowItemCount", 0);
	}

	/**
	 * Types 3 and 4 fetch a third, net quote list; every other type derives net as buy minus sell.
	 */
	private boolean hasNetColumn()
	{
		return 3 == getDisplayType() || 4 == getDisplayType();
	}

	private int getDisplayType()
	{
		Bundle args = getArguments();

		if (args == null)
			return 0;

		return args.getInt("DisplayType", 0);
	}

	/**
	 * Stays null until buildRows succeeds; showStatus uses null to keep the table hidden.
	 */
	private ArrayList<DailyRow> rows;

	/**
	 * Unregisters the previous symbol first, so the controller holds at most this fragment's
	 * latest symbol.
	 */
	private void subscribeData()
	{
		if (symbolId != null)
			quoteController.unRegSymbol(serviceId, symbolId);

		if (listener == null)
			return;
		// Same display-type mapping as onQuoteUpdated except netRequestId, which only
		// onQuoteUpdated sets; any type above 2 other than 3 falls into the last branch.
		int displayType = getDisplayType();
		if (displayType == 0)
		{
			buyRequestId = 1769;
			sellRequestId = 1770;
		}
		else if (1 == displayType)
		{
			buyRequestId = 1784;
			sellRequestId = 1785;
		}
		else if (2 == displayType)
		{
			buyRequestId = 1780;
			sellRequestId = 1781;
		}
		else if (3 == displayType)
		{
			buyRequestId = 1728;
			sellRequestId = 1729;
		}
		else
		{
			buyRequestId = 1733;
			sellRequestId = 1734;
		}
		if (listener.getSymbol() == null)
			return;
		serviceId = listener.getSymbol().getServiceId();
		symbolId = listener.getSymbol().getSymbolId();
		quoteController.regSymbol(serviceId, symbolId);
	}

	/**
	 * Lists are read from the end backwards, so rows.get(0) holds the pair from the ends of the
	 * buy and sell lists.
	 */
	private void buildRows()
	{
		ArrayList<QuoteEntry> buyQuotes = symbolManager.getQuotes(buyRequestId);
		ArrayList<QuoteEntry> sellQuotes = symbolManager.getQuotes(sellRequestId);

		if (buyQuotes == null || sellQuotes == null)
			return;

		int buyIndex = buyQuotes.size() - 1;
		int sellIndex = sellQuotes.size() - 1;
		// Without a net list netIndex stays 0, so the loop condition netIndex >= 0 never stops the
		// loop and only the buy and sell indexes end it.
		int netIndex = 0;
		ArrayList<QuoteEntry> netQuotes = null;

		if (hasNetColumn())
		{
			netQuotes = symbolManager.getQuotes(netRequestId);
			netIndex = netQuotes.size() - 1;

			if (buyQuotes == null || sellQuotes == null || netQuotes == null)
			{
				RdLog.error("RDLOG", "LIST NULL");
				return;
			}
		}
		else if (buyQuotes == null || sellQuotes == null)
		{
			RdLog.error("RDLOG", "LIST NULL");
			return;
		}

		rows = new ArrayList<>();

		while (buyIndex >= 0 && sellIndex >= 0 && netIndex >= 0)
		{
			QuoteEntry buyQuote = buyQuotes.get(buyIndex);
			QuoteEntry sellQuote = sellQuotes.get(sellIndex);

			// A merge on keys: the side with the larger key steps back alone until both keys
			// match, and an entry with no partner gets no row.
			if (buyQuote.key < sellQuote.key)
			{
				sellIndex--;
			}
			else if (buyQuote.key > sellQuote.key)
			{
				buyIndex--;
			}
			else
			{
				// If the net key is smaller than the matched day, no row is added and buy and sell
				// both step back, while the net entry waits for an earlier day.
				if (hasNetColumn())
				{
					QuoteEntry netQuote = netQuotes.get(netIndex);
					// A net entry dated later than the matched day is skipped and the day is checked
					// again. A row is kept only where the net list has the same date.
					if (netQuote.key > buyQuote.key)
					{
						netIndex--;
						continue;
					}
					if (netQuote.key == buyQuote.key)
					{
						rows.add(new DailyRow(buyQuote.key, buyQuote.quote.price, sellQuote.quote.price, netQuote.quote.price));
						netIndex--;
					}
				}
				else
				{
					rows.add(new DailyRow(buyQuote.key, buyQuote.quote.price, sellQuote.quote.price));
				}

				buyIndex--;
				sellIndex--;
			}
		}

		// Totals cover at most twenty rows; fewer rows are summed if the merge produced fewer.
		buyTotal = sumFirstRows(20, SumType.Buy);
		sellTotal = sumFirstRows(20, SumType.Sell);

		if (hasNetColumn())
			netTotal = sumFirstRows(20, SumType.Net);

		LegalPersonAdapter adapter = new LegalPersonAdapter();

		// With a source attached, the list height is sized from the adapter using rows scaled to
		// 28 plus one pixel.
		if (listener != null)
			listView.adjustHeight(adapter, sizer.scaleVertical(28.0) + 1);

		listView.setAdapter(adapter);
		listView.setSelector(DrawableRes.mbkui_color_Transparent);
		listView.setSelection(0);
		// rows is non-null here, so this call shows the table and hides the status text rather
		// than showing the message.
		showStatus("資料回補中...");
	}

	/**
	 * Each value is cast to int before adding, so 1.7 and 2.6 sum to 3, and count is limited to
	 * rows.size(), so 5 rows with count 20 sums 5.
	 */
	private int sumFirstRows(int count, SumType sumType)
	{
		int total = 0;
		int limit = rows.size();

		if (limit < count)
			count = limit;

		for (int i = 0; i < count; i++)
		{
			DailyRow row = rows.get(i);
			double value;

			switch (sumType)
			{
			case Net:
				value = row.netValue;
				break;
			case Buy:
				value = row.buyValue;
				break;
			case Sell:
				value = row.sellValue;
				break;
			default:
				continue;
			}

			total += (int)value;
		}

		return total;
	}

	/**
	 * The message is used only while rows is null; once rows exist the same call shows the header
	 * and list instead.
	 */
	private void showStatus(String message)
	{
		if (rows == null)
		{
			emptyView.setText(message);
			emptyView.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		}
		else
		{
			emptyView.setVisibility(View.GONE);
			topLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each pass cancels the pending timeout, then either builds rows or asks for the first missing
	 * piece and restarts the ten-second timeout.
	 */
	private void loadData()
	{
		cancelTimeout();
		// Looked up again on every pass, since onQuoteRefresh clears it.
		symbolManager = quoteSession.getSymbolCateByKeywordWithLimit(serviceId, symbolId, 0);

		if (symbolManager == null)
		{
			showStatus("資料回補中...");
			return;
		}

		// Order matters: details come first, then buy, sell and net quotes, and each arrival calls
		// loadData again through onForeignInvestorLoaded or onPositionUpdate.
		if (!symbolManager.hasDetails())
		{
			quoteListener.loadDailyChart(symbolId);
		}
		else if (!symbolManager.isReady(buyRequestId))
		{
			symbolManager.requestQuotes(buyRequestId);
		}
		else if (!symbolManager.isReady(sellRequestId))
		{
			symbolManager.requestQuotes(sellRequestId);
		}
		else if (!hasNetColumn() || symbolManager.isReady(netRequestId))
		{
			buildRows();
			return;
		}
		else
		{
			symbolManager.requestQuotes(netRequestId);
		}

		startTimeout();
		showStatus("資料回補中...");
	}

	/**
	 * Stores the function index, row cap and display type as arguments, the only place these keys
	 * are written.
	 */
	public static StockLegalPersonStateFragment newInstance(int functionIndex, int itemCount, int displayType)
	{
		StockLegalPersonStateFragment fragment = new StockLegalPersonStateFragment();
		Bundle args = new Bundle();

		args.putInt("INPUT_ARG_INT_FunctionIndex", functionIndex);
		args.putInt("INPUT_ARG_INT_ShowItemCount", itemCount);
		args.putInt("DisplayType", displayType);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The task fires once after 10000 ms on the timer thread, so it moves the status update onto
	 * the UI thread and skips it if the fragment has no activity.
	 */
	private void startTimeout()
	{
		cancelTimeout();
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				if (getActivity() == null)
					return;

				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						showStatus("查無資料！");
					}
				});
			}
		}, 10000L);
	}

	/**
	 * Safe to call repeatedly; it cancels the timer and clears the field so a later startTimeout
	 * creates a new one.
	 */
	private void cancelTimeout()
	{
		if (timeoutTimer == null)
			return;

		timeoutTimer.cancel();
		timeoutTimer = null;
	}

	@Override
	public void onQuoteDataReady()
	{
		// Registers the symbol and resets the request ids without loading, leaving loading to
		// onQuoteUpdated.
		subscribeData();
	}

	@Override
	protected void onQuoteUpdated()
	{
		// Without a source there is no symbol, so nothing is registered and no timeout starts.
		if (listener == null)
		{
			return;
		}
		else
		{
			int displayType = getDisplayType();
			if (displayType == 0)
			{
				buyRequestId = 1769;
				sellRequestId = 1770;
			}
			else if (1 == displayType)
			{
				buyRequestId = 1784;
				sellRequestId = 1785;
			}
			else if (2 == displayType)
			{
				buyRequestId = 1780;
				sellRequestId = 1781;
			}
			else if (3 == displayType)
			{
				buyRequestId = 1728;
				sellRequestId = 1729;
				netRequestId = 1730;

			}
			else
			{
				buyRequestId = 1733;
				sellRequestId = 1734;
				netRequestId = 1735;
			}

			// A missing symbol only starts the timeout, so the no-data message appears after ten
			// seconds unless rows already exist.
			if(listener.getSymbol() != null)
			{
				serviceId = listener.getSymbol().getServiceId();
				symbolId = listener.getSymbol().getSymbolId();
				quoteController.regSymbol(serviceId, symbolId);
				loadData();
			}
			else
			{
				startTimeout();
			}

		}
	}

	@Override
	protected void onQuoteRefresh()
	{
		// Unregisters and drops the cached quotes so the next loadData fetches a new cache.
		quoteController.unRegSymbol(serviceId, symbolId);
		quoteListener.releaseDailyLoader();
		symbolManager = null;
	}

	@Override
	protected int getLayoutResId()
	{
		return LayoutRes.mbkui_layout_fragment_stock_analysis_legal_person_state;
	}

	@Override
	protected void initViews(LayoutInflater inflater, View rootView)
	{
		dateView = rootView.findViewById(IdResources.TV_DATE);
		buyView = rootView.findViewById(IdResources.TV_BUY);
		sellView = rootView.findViewById(IdResources.TV_SELL);
		buySellView = rootView.findViewById(IdResources.TV_BUY_SELL);
		divider1 = rootView.findViewById(IdResources.verticalDiv1);
		divider2 = rootView.findViewById(IdResources.verticalDiv2);
		divider3 = rootView.findViewById(IdResources.verticalDiv3);
		topLayout = rootView.findViewById(IdResources.linearLayout_Top);
		emptyView = rootView.findViewById(IdResources.textview_legalperson);
		listView = rootView.findViewById(IdResources.Legal_Person_List);

		// Needs the source set in onAttach, which runs before the views are built.
		if (listener != null)
			listView.setMode(listener.getMode(getFunctionIndex()));
	}

	@Override
	protected void initToolbar(androidx.fragment.app.FragmentManager fm, View rootView)
	{
	}

	@Override
	protected void initListeners(View rootView)
	{
	}

	@Override
	protected void bindData(View rootView, ScaleAdapter scale)
	{
		// Kept for buildRows, which runs later when the data arrives.
		sizer = scale;
		scale.scaleTextView(dateView);
		scale.scaleTextView(buyView);
		scale.scaleTextView(sellView);
		scale.scaleTextView(buySellView);
		// Divider heights come from the layout and are rescaled in place.
		divider1.getLayoutParams().height = scale.scaleVertical(divider1.getLayoutParams().height);
		divider2.getLayoutParams().height = scale.scaleVertical(divider2.getLayoutParams().height);
		divider3.getLayoutParams().height = scale.scaleVertical(divider3.getLayoutParams().height);
	}

	@Override
	public void onLoadFailed()
	{
		// Shows the message only while no rows have been built.
		showStatus("查無資料！");
	}

	@Override
	public void onForeignInvestorLoaded(ForeignInvestorInfo info)
	{
		// Builds seven price levels from the date and the foreign, trust and dealer buy and sell
		// figures, all marked valid with type 0. Only the date is checked for null before parsing.
		if (info.date == null)
			return;

		PriceLevel[] levels = new PriceLevel[7];

		levels[0] = new PriceLevel();
		levels[0].valid = true;
		levels[0].price = Double.valueOf(info.date);
		levels[0].type = 0;
		levels[1] = new PriceLevel();
		levels[1].valid = true;
		levels[1].price = Double.valueOf(info.foreignBuy);
		levels[1].type = 0;
		levels[2] = new PriceLevel();
		levels[2].valid = true;
		levels[2].price = Double.valueOf(info.foreignSell);
		levels[2].type = 0;
		levels[3] = new PriceLevel();
		levels[3].valid = true;
		levels[3].price = Double.valueOf(info.trustBuy);
		levels[3].type = 0;
		levels[4] = new PriceLevel();
		levels[4].valid = true;
		levels[4].price = Double.valueOf(info.trustSell);
		levels[4].type = 0;
		levels[5] = new PriceLevel();
		levels[5].valid = true;
		levels[5].price = Double.valueOf(info.dealerBuy);
		levels[5].type = 0;
		levels[6] = new PriceLevel();
		levels[6].valid = true;
		levels[6].price = Double.valueOf(info.dealerSell);
		levels[6].type = 0;
		// Stores the levels on the cache, then runs loadData again to continue the request chain.
		symbolManager.setDetails(levels);
		loadData();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		listener = null;
	}

	@Override
	public void onPositionUpdate(SequencedPacket packet)
	{
		// flags is compared with the service id and text with the symbol id; packets for other
		// symbols are ignored.
		if (packet.flags != serviceId || !packet.text.equals(symbolId))
		{
			return;
		}
		else
		{
			// The net id is accepted only when the net column is in use; otherwise a packet for it
			// is ignored.
			if (hasNetColumn())
			{
				if (packet.dataServiceId != buyRequestId && packet.dataServiceId != sellRequestId && packet.dataServiceId != netRequestId)
					return;
			}
			else
			{
				if (packet.dataServiceId != buyRequestId && packet.dataServiceId != sellRequestId)
					return;
			}
			// Any accepted packet restarts the chain, which requests the next missing list or
			// builds rows.
			loadData();
		}
	}

	@Override
	public void onAttach(Context context)
	{
		// The fragment returned by getParentFragment() is tested first as the source. If the context also
		// implements it, the context replaces it.
		super.onAttach(context);
		Fragment contextCheck = getParentFragment();
		if (contextCheck instanceof StockLegalPersonStateFragment.LegalPersonSource)
			listener = (StockLegalPersonStateFragment.LegalPersonSource)contextCheck;

		if (context instanceof StockLegalPersonStateFragment.LegalPersonSource)
			listener = (StockLegalPersonStateFragment.LegalPersonSource)context;
	}

}
