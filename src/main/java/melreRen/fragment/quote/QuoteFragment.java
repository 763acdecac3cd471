/*
 * Shows a list of quotes as a scrollable grid of price tiles, optionally followed by edit and add
 * tiles. The parent fragment or activity supplies layout and behaviour through QuoteConfig and
 * receives clicks and list changes through QuoteCallback. reloadData copies the configured quotes
 * into quotes and builds items, whose first entries match quotes by position, with rowIndexByKey
 * mapping each "type_symbolId" key to that position. A SymbolPrefetcher built from gridDataSource
 * and gridSelectionListener registers symbols with quoteController as rows are drawn. refreshTask
 * polls every 500 ms to switch rows between type 122 and type 16 subscriptions; per-symbol updates
 * redraw only the affected visible tile.
 */
package melreRen.fragment.quote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.dialog.PredictDateDialog;
import app.event.BaseAppInfo;
import app.event.base.ScaleAdapter;
import app.log.RdLog;
import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;
import com.midero.aBkManager.MarketUtil;
import com.midero.aBkManager.request.LoginAuth.AuthStatus;
import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.tools.MarketCoolingHelper;
import melreRen.tools.SymbolPrefetcher;
import melreRen.tools.TextFitHelper;
import melreRen.tools.TradeStatusHelper;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.VerticalScrollGridView;
import renvaTra.e.TradeColors;

public class QuoteFragment extends BaseQuoteLayoutFragment {
	/**
	 * Forwards clicks to the callback only when the clicked view is the edit button; any other
	 * view id is ignored.
	 */
	View.OnClickListener editClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if ( view.getId() == IdResources.btnEdit ) {
				callback.onEditClick( QuoteFragment.this );
			}
		}
	};
    /**
     * Exposes quotes to the prefetcher: an empty or missing list reports size 0, and an index past
     * the end or a null entry yields a null key.
     */
    private SymbolPrefetcher.SymbolSource gridDataSource = new SymbolPrefetcher.SymbolSource() {
        @Override
        public int size() {
            if (quotes == null) {
                return 0;
            }
            return quotes.size();
        }

        @Override
        public String symbolAt(int index) {
            if (quotes == null)
                return null;
            if (index >= quotes.size())
                return null;

            QuoteSymbol item = quotes.get(index);
            if (item == null)
                return null;

            // The int cast makes the byte type print as a number, so a type 16 row gives a key
            // starting "16_", the same form used for rowIndexByKey.
            String symbol = ((int) item.type) + "_" + item.symbolId;
            return symbol;
        }
    };
    /**
     * Decides whether a row needs a subscription: out-of-range indexes and a missing
     * quoteController reject it.
     */
    private SymbolPrefetcher.SymbolFilter gridSelectionListener = new SymbolPrefetcher.SymbolFilter() {
        @Override
        public boolean accept(int index) {
            if (index < 0 || index >= quotes.size()) {
                return false;
            }
            if (null == quoteController) {
                return false;
            }

            QuoteSymbol item = quotes.get(index);

			// A row already in the prefetcher's symbol set is left alone, so a symbol is
			// registered at most once through this path.
			String symbol = selectionHelper.keyOf( item );
			if ( false == selectionHelper.containsSymbol( symbol ) )
			{
				// Registers the symbol and then immediately copies the current snapshot and market
				// status into the row, so it has data before the first update arrives.
				quoteController.regSymbol( item.type, item.symbolId );

				item.setSymbol( quoteController.getData( item.type, item.symbolId ) );
				item.setData(quoteController.getMarketStatus( item.type, item.symbolId ) );

				return true;
			}
            return false;
        }
    };
	/**
	 * Set in onAttach and cleared in onDetach; most methods return early or skip work when it is
	 * null.
	 */
	private QuoteConfig config = null;
	private QuoteCallback callback= null;

	/**
	 * The parent fragment is checked first and the activity second, so when both implement an
	 * interface the activity's implementation wins.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach( activity );

		Fragment frag = getParentFragment();
		if ( frag instanceof QuoteConfig )
			config = (QuoteConfig) frag;
		if ( frag instanceof QuoteCallback )
			callback = (QuoteCallback) frag;

		if ( activity instanceof QuoteConfig )
			config = (QuoteConfig) activity;
		if ( activity instanceof QuoteCallback )
			callback = (QuoteCallback) activity;
	}
	
	/**
	 * selectionHelper is dropped together with config and callback, so reloadData builds a fresh
	 * prefetcher after a later attach.
	 */
	@Override
	public void onDetach()
	{
		super.onDetach();
		config = null ;
		callback = null ;
		selectionHelper = null ;
	}

	private Context context = null;

	/**
	 * Holds the quote list that reloadData copies from config; it is null before the first load
	 * and after onQuoteRefresh.
	 */
	private ArrayList<QuoteSymbol> quotes;

	/**
	 * A grid cell: type 1 holds a quote, 0 is an empty spacer, 2 is the edit tile and 3 is the add
	 * tile; only type 1 cells carry a quote.
	 */
	private class QuoteItem {
		QuoteSymbol quote = null;
		int type = 1;
	}

	/**
	 * Maps "type_symbolId" to the row position in quotes, which is also that row's position in
	 * items because quote cells are added first.
	 */
	private HashMap<String, Integer> rowIndexByKey = new HashMap<String, Integer>();

	/**
	 * Stays WRAP_CONTENT until reloadData sets it to 118 scaled units; with a scaled density of
	 * 2.0 that is 236 pixels per tile.
	 */
	private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	private ArrayList<QuoteItem> items = new ArrayList<QuoteItem>();
	/**
	 * -1 means no image was configured; reloadData also treats 0 as no image.
	 */
	private int emptyIconRes = -1;
	private ImageButton editButton = null;
	private LinearLayout editBar = null;
	/**
	 * Created lazily by reloadData and nulled by onQuoteRefresh and onDetach; it owns the set of
	 * keys currently registered.
	 */
	private SymbolPrefetcher selectionHelper = null;
	private Handler handler = new Handler();
	private boolean showForecast = true;

	@Override
	protected int getLayoutResId() {
		return LayoutRes.mbkui_layout_fragment_quote_metroquote;
	}

	/**
	 * Runs before config values are read in initListeners, so only the edit-bar visibility is
	 * applied here.
	 */
	@Override
	protected void initViews(LayoutInflater inflater, View rootView) {
		context = getActivity();

		editButton = (ImageButton) rootView.findViewById(IdResources.btnEdit);
		editButton.setOnClickListener(editClickListener);

		editBar = (LinearLayout) rootView.findViewById(IdResources.llEditBar);

		// set view for gridview
		gridView = (VerticalScrollGridView) rootView.findViewById(IdResources.gridView);
		if (config != null && !config.isEditBarVisible()) {
			editBar.setVisibility(LinearLayout.GONE);
		}

		// Clears stale cells before setupGridView attaches a new adapter, so the new adapter
		// starts empty.
		if (items != null) {
			items.clear();
		}
		setupGridView();
	}

	@Override
	protected void initToolbar(androidx.fragment.app.FragmentManager fragmentManager, View rootView) {
	}

	/**
	 * emptyIconRes and showForecast keep their defaults when no config is attached.
	 */
	@Override
	protected void initListeners(View rootView) {
		if (config != null) {
			emptyIconRes = config.getEmptyImageResId();
			showForecast = config.isForecastEnabled();
		}
	}

	private VerticalScrollGridView gridView = null;

	/**
	 * The scaler stored here is dereferenced by reloadData and getView, so this must run before
	 * either.
	 */
	@Override
	protected void bindData(View rootView, ScaleAdapter scaleAdapter) {
		this.scaler = scaleAdapter;
		this.scaler.applyScale(editButton);
	}

	/**
	 * Unregisters every tracked symbol and resets the prefetcher before the adapter redraws.
	 */
	@Override
	public void onQuoteDataReady() {
		clearSubscriptions();
		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds the grid first, because refreshTask walks quotes, which reloadData fills.
	 */
	@Override
	protected void onQuoteUpdated() {
		reloadData();
		handler.post(refreshTask);

		this.callback.onQuotingStarted();
	}
	
	/**
	 * clearSubscriptions must run while quotes and selectionHelper still exist, since it reads
	 * both before they are nulled below.
	 */
	@Override
	protected void onQuoteRefresh()
	{
		// clear all quote symbol subscriptions.
		clearSubscriptions();

		items.clear();
		rowIndexByKey.clear();

		// Dropping the prefetcher means the next reloadData starts with an empty registered-symbol
		// set.
		selectionHelper = null;
		quotes = null;

		handler.removeCallbacks(refreshTask);
	}

	private ScaleAdapter scaler = null;
	private PredictDateDialog forecastDialog = null;
	/**
	 * Runs only while config reports active; it re-posts itself every 500 ms until
	 * updateVisibleRows reports every row settled, and stops without re-posting when inactive.
	 */
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			if (config.isActive()) {
				if (!updateVisibleRows()) {
					handler.postDelayed(this, 500L);
				} else {
					handler.removeCallbacks(this);
				}
			}
		}
	};

	/**
	 * Returns true only when every quote is settled. A quote that has a snapshot is settled; if it
	 * is flagged, it drops its type 122 subscription and its tile is redrawn. Otherwise tryConsume
	 * decides whether to swap a type 122 row to type 16 or a flagged type 16 row back to 122; rows
	 * it rejects keep the poll going.
	 */
	private boolean updateVisibleRows() {
		boolean bReadyAll = true;

		for (QuoteSymbol s : quotes) {
			// hasQuoteSymbol marks a row whose data has arrived, so no swap is attempted for it.
			if (s.hasQuoteSymbol()) {
				if (s.flagged) {
					markUnsubscribed(s);
					String key = selectionHelper.keyOf(s);
					Integer idx = rowIndexByKey.get(key);
					refreshItemView(idx.intValue());
				}
				continue;
			}

			// Only type 122 rows and flagged type 16 rows change here; other types that pass
			// tryConsume are simply treated as settled.
			if (s.tryConsume()) {
				if (s.type == 122)
				{
					markAdded(s);
				} else if (s.type == 16 && s.flagged)
				{
					markRemoved(s);
				}
				continue;
			}

			bReadyAll = false;
		}
		return bReadyAll;
	}

	/**
	 * Rebuilds quotes, items and rowIndexByKey from config and then redraws. Example: with the
	 * edit bar shown and 5 quotes, items gets 5 quote cells, 1 spacer, then edit and add, for 8
	 * cells.
	 */
	private void reloadData() {
		if (config == null) {
			return;
		}

		if (gridAdapter == null) {
			setupGridView();
		}

		if (quotes != null) {
			quotes = null;
		}

		{
			// Tile height is scaled with the scaler's density, so scaler must already be set by
			// bindData.
			int rowHeight = (int) (118 * scaler.getScaledDensity());
			itemHeight = rowHeight;

			if (items != null) {
				items.clear();
			}
			rowIndexByKey.clear();

			// A new list is filled from config.getQuotes(), but the QuoteSymbol objects themselves
			// are shared, so type and flag changes made later are seen by config's objects too.
			ArrayList<QuoteSymbol> q = new ArrayList<QuoteSymbol>();
			q.clear();
			for (QuoteSymbol s : config.getQuotes()) {
				q.add(s);
			}
			quotes = q;
		}
		int intSize = quotes.size();

		if (quotes != null) {
			// Only a loading config with zero quotes shows the empty-state bar and hides the grid;
			// any other case shows the grid.
			if (config.isLoading() == true && intSize == 0) {
				editBar.setVisibility(LinearLayout.VISIBLE);
				if (-1 != emptyIconRes && 0 != emptyIconRes) {
					editButton.setImageResource(emptyIconRes);
				}
				gridView.setVisibility(LinearLayout.GONE);
			} else {
				editBar.setVisibility(LinearLayout.GONE);
				gridView.setVisibility(LinearLayout.VISIBLE);
			}

			// Kept across reloads so symbols already registered are not registered again.
			if (selectionHelper == null) {
				selectionHelper = new SymbolPrefetcher(1, gridDataSource, gridSelectionListener);
			}

			for (int pos = 0; pos < intSize; pos++) {
				QuoteSymbol symbol = quotes.get(pos);
				// Type -15 rows get cells but no key, so per-symbol updates never reach them and
				// clearSubscriptions skips them.
				if (symbol.type != -15) {
					String key = (int) symbol.type + "_" + symbol.symbolId;
					rowIndexByKey.put(key, pos);
				}
				QuoteItem item = new QuoteItem();
				item.quote = symbol;
				item.type = 1;
				items.add(item);
			}
		}
		// An odd quote count gets one spacer before the edit and add tiles; zero quotes gets no
		// spacer.
		if (config.isEditBarVisible()) {
			if (intSize % 2 != 0) {
				if (intSize != 0) {
					QuoteItem itemEmpty = new QuoteItem();
					itemEmpty.quote = null;
					itemEmpty.type = 0;
					items.add(itemEmpty);
				}
			}
			QuoteItem itemEdit = new QuoteItem();
			itemEdit.quote = null;
			itemEdit.type = 2;
			items.add(itemEdit);

			QuoteItem itemAdd = new QuoteItem();
			itemAdd.quote = null;
			itemAdd.type = 3;
			items.add(itemAdd);
		}

		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
	}

	private QuoteGridAdapter gridAdapter = null;

	/**
	 * Applies columns, spacing and padding from config and attaches a new adapter; without config
	 * the grid is left untouched.
	 */
	private void setupGridView() {
		if (config == null) {
			return;
		}

		Rect barFrame = new Rect();

		// Set this gridview property
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		gridView.setNumColumns(config.getColumnCount());
		gridView.setHorizontalSpacing(config.getHorizontalSpacing());
		gridView.setVerticalSpacing(config.getVerticalSpacing());
		if (config.getPadding() != null) {
			Rect r = config.getPadding();
			gridView.setPadding(r.left, r.top, r.right, r.bottom);
		}

		gridAdapter = null;
		gridAdapter = new QuoteGridAdapter();
		gridView.setAdapter(gridAdapter);
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Supplied by the host to control layout, empty-state, forecast, highlight and buy-sell
	 * behaviour and to provide the quote list.
	 */
	public interface QuoteConfig {
		public boolean isActive();

		public int getEmptyImageResId();

		public boolean isForecastEnabled();

		public boolean isHighlightEnabled();

		public boolean isLoading();

		public boolean isEditBarVisible();

		public boolean isSpecialQuote(byte type);

		public boolean isBuySellEnabled();

		public int getHorizontalSpacing();

		public int getVerticalSpacing();

		public Rect getPadding();

		public int getColumnCount();

		public ArrayList<QuoteSymbol> getQuotes();
	}

	/**
	 * Receives tile clicks, edit and add actions, quote list changes and the start of quoting.
	 */
	public interface QuoteCallback {
		public void onBsTypeClick(QuoteFragment activity, byte type, String symbol, String symbolName,
				boolean isIndexName, int column,
				T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType);

		public void onEditClick(QuoteFragment activity);

		public void onRefresh(QuoteFragment activity);

		public void onQuotesChanged(QuoteFragment activity, ArrayList<QuoteSymbol> quotes);
		
		public void onQuotingStarted();
	}

	// Message 100 reports a changed quote list to the callback.
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Sends the current quotes list itself, so the receiver sees the rows' updated
				// type and flag values.
				callback.onQuotesChanged(QuoteFragment.this, quotes);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * Both update sources share one handler, so a ranking update and a code update for the same
	 * key redraw the tile the same way.
	 */
	@Override
	public void onCodesUpdate(byte stockType, String stockCode, ArrayList<Integer> intQuoteColumn) {
		onQuoteChanged(stockType, stockCode, intQuoteColumn);
	}

	@Override
	public void onRankingUpdate(byte stockType, String stockCode, ArrayList<Integer> intQuoteColumn) {
		onQuoteChanged(stockType, stockCode, intQuoteColumn);
	}

	/**
	 * Captures the cell position, the column code to report and the holder, so one listener serves
	 * the name, price and change areas of a tile.
	 */
	class GridItemClickListener implements View.OnClickListener {
		private int position = -1;
		private int column = -1;

		private ViewHolder holder = null;

		GridItemClickListener(int position, int column, ViewHolder holder) {
			this.position = position;
			this.column = column;
			this.holder = holder;
		}

		@Override
		public void onClick(View view) {
			if (callback == null) {
				return;
			}
			if (position < 0 || position >= items.size()) {
				return;
			}
			// The change area opens the forecast dialog only when it shows a value, that is, not
			// "-", and forecasts are enabled.
			if (view.getId() == this.holder.colLayout.getId()) {
				if (!(this.holder.colText.getText().equals("-")) && true == showForecast) {
					forecastDialog = null;
					forecastDialog = new PredictDateDialog( getContext(), BaseAppInfo.getInstance( getContext() ) );
					forecastDialog.show();
				}
			} else {
				// A position can point at a non-quote cell; those cells have no quote and fall
				// through to the edit and add handling.
				QuoteItem item = items.get(position);
				if (item.quote != null) {
					callback.onBsTypeClick(QuoteFragment.this, item.quote.type, item.quote.symbolId,
							item.quote.symbolName, false, column,
							T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_NONE);
				} else {
					// Type 3, the add tile, triggers onRefresh; type 2 triggers onEditClick;
					// spacer cells do nothing.
					if (item.type == 3) {
						callback.onRefresh(QuoteFragment.this);
					} else if (item.type == 2) {
						callback.onEditClick(QuoteFragment.this);
					}
				}
			}
		}
	}

	/**
	 * Caches the views of one inflated tile in its tag so reused views skip findViewById.
	 */
	class ViewHolder {
		int position;
		LinearLayout rowLayout;
		RelativeLayout bgContent;
		LinearLayout bgColor;
		LinearLayout nameBgMask;
		LinearLayout priceBg = null;
		RelativeLayout funItem = null;
		RelativeLayout nameBg = null;
		LinearLayout colLayout = null;
		TextView nameText = null;
		TextView priceText = null;
		TextView colText = null;
		TextView colNameText = null;
		TextView funNameText = null;
		ImageView changeIcon;
	}

	/**
	 * Serves items to the grid; quote cells are bound with bindQuoteItem and all other cells with
	 * bindFunctionItem.
	 */
	class QuoteGridAdapter extends BaseAdapter {
		/**
		 * The column argument receives the price-comparison code from bindQuoteItem, so codes 3
		 * and 4, the filled red or green tiles, get white icons.
		 */
		private void applyChangePercent(ViewHolder holder, int column, String colDate, QuoteSymbol s) {
			TextView colText = holder.colText;
			LinearLayout colLayout = holder.colLayout;
			try {
				holder.changeIcon.setVisibility(View.VISIBLE);
				colText.setVisibility(View.VISIBLE);
				if (colDate == null) {
					colText.setText("-");
					holder.changeIcon.setVisibility(View.INVISIBLE);
					colLayout.setBackgroundResource(DrawableRes.mbkui_color_Transparent);
					return;
				}

				// Field 144 is rounded half up to a whole number, so 2.5 shows "3%" with an up
				// background.
				double value = s.symbol.getValue(144);
				BigDecimal b = new BigDecimal(value).setScale(0, RoundingMode.HALF_UP);

				if (value > 0) {
					colText.setText(b.toString() + "%");
					colLayout.setBackgroundResource(DrawableRes.mbkui_icon_windquote_up);

					if (column == 3 || column == 4) {
						holder.changeIcon.setBackgroundResource(DrawableRes.mbkui_icon_bull_white);
					} else {
						holder.changeIcon.setBackgroundResource(DrawableRes.mbkui_icon_bull);
					}

				} else if (value < 0) {
					// Drops the leading minus sign, so -2.6 rounds to -3 and shows as "3%" with a
					// down background.
					colText.setText(b.toString().substring(1, b.toString().length()) + "%");
					colLayout.setBackgroundResource(DrawableRes.mbkui_icon_windquote_down);

					if (column == 3 || column == 4) {
						holder.changeIcon.setBackgroundResource(DrawableRes.mbkui_icon_bear_white);
					} else {
						holder.changeIcon.setBackgroundResource(DrawableRes.mbkui_icon_bear);
					}

				} else {
					holder.changeIcon.setVisibility(View.INVISIBLE);
					colText.setText("-");
					colLayout.setBackgroundResource(DrawableRes.mbkui_color_Transparent);
					return;
				}

			} catch (Exception ex) {
				// Any failure while reading or formatting the value hides the icon and clears the
				// background, leaving the text as it was.
				holder.changeIcon.setVisibility(View.INVISIBLE);
				colLayout.setBackgroundResource(DrawableRes.mbkui_color_Transparent);
			}
		}
		
		/**
		 * Fills one quote tile: name, price, background colours, forecast column, click listeners
		 * and name colour, in that order. When updateAnimation is true and buy-sell is enabled,
		 * the overlay flashes.
		 */
		public void bindQuoteItem( int position , View view , ViewHolder holder , QuoteSymbol quote , Boolean updateAnimation )
		{
			holder.bgContent.setVisibility(View.VISIBLE);
			holder.bgColor.setVisibility(View.VISIBLE);
			holder.funItem.setVisibility(View.GONE);
			
			LinearLayout layout = holder.rowLayout;
			// The overlay row is kept transparent; it becomes visible only during the fade started
			// below.
			layout.setAlpha(0f);
			
			if ( config.isBuySellEnabled() && updateAnimation )
				fadeOut( layout );
			
			// Without a snapshot the tile is blanked and its click listeners removed, so stale
			// listeners from a reused view cannot fire.
			if ( quote.symbol == null ) {
				holder.nameText.setText("");
				holder.priceText.setText("");
				holder.nameBg.setOnClickListener(null);
				holder.priceBg.setOnClickListener(null);
				holder.colLayout.setOnClickListener(null);
				return ;
			}
			
			Boolean validSymbol = TradeColors.isValidSymbol( quote.type , quote.symbolId );
			String symbolName = quote.symbolName;
			String symbolNameFromQuoteSymbol = quote.symbol.getDisplayValue(47);
			
			// The snapshot name, field 47, replaces the configured name unless config marks the
			// type as special or the snapshot name is empty.
			if ( null != config && false == config.isSpecialQuote(quote.type) && null != symbolNameFromQuoteSymbol ) {
				if (false == symbolNameFromQuoteSymbol.isEmpty()) {
					symbolName = symbolNameFromQuoteSymbol;
				}
			}
			// With no name, the symbol id plus any auth status text is shown; a null symbol id
			// leaves the name blank.
			if ( null == symbolName || symbolName.isEmpty() ) {
				holder.nameText.setText("");
				if (quote.symbolId != null) {
					String statusText = AuthStatus.getStatusText(quote.type,
							quote.symbolId, quote.symbol);
					if (statusText != null && statusText.length() != 0) {
						if (quote.symbolId != null && quote.symbolId.length() != 0) {
							symbolName = String.format("%s%s", quote.symbolId, statusText);
						} else {
							symbolName = quote.symbolId;
						}
					} else {
						symbolName = quote.symbolId;
					}

					holder.nameText.setText(symbolName);
				}
			} else {
				holder.nameText.setTextColor(Color.WHITE);
				// Type 122 rows, and type 16 rows that fail validation, skip this branch and show
				// either the name alone or the name followed by the symbol id.
				if ((validSymbol || quote.type != (byte) 16) && quote.type != (byte) 122) {
					if (true == MarketUtil.isSpecialType( quote.type ) ) {
						String statusText = AuthStatus.getStatusText(quote.type, quote.symbolId, quote.symbol);

						// For special types the id replaces the name unless it starts with "#",
						// and status text is appended either way.
						if (!quote.symbolId.startsWith("#")) {
							symbolName = quote.symbolId;
						}
						if (!TextUtils.isEmpty(statusText)) {
							symbolName = String.format("%s%s", symbolName, statusText);
						}
					}

					holder.nameText.setText(symbolName);
				}
				else if (true == TextFitHelper.isWideText(symbolName)) {
					holder.nameText.setText(symbolName);
				} else {
					String viewText = symbolName + " " + quote.symbolId;
					holder.nameText.setText(viewText);
				}
			}

			// TradeStatusHelper decides the name background and whether the highlighted price
			// field 83 is used instead of field 0.
			TradeStatusHelper statusHelper = new TradeStatusHelper(quote.symbol, quote.data);
			statusHelper.applyBackground(holder.nameText);

			// This check reads field 84 while the colour and listeners below read field 83, so the
			// three choices can differ.
			if (statusHelper.isHighlighted() && 0.0 != quote.symbol.getValue(84)) {
				PriceTextView.setQuoteText(holder.priceText, quote.symbol, 83);
			} else {
				PriceTextView.setQuoteText(holder.priceText, quote.symbol, 0);
				new MarketCoolingHelper(quote.symbol).markCooling(holder.priceText);
			}

			int color;
			// comparePriceTo returns a code: 3 and 4 give filled red and green tiles, 0 and 1 red
			// and green outlines, and anything else neutral.
			if (statusHelper.isHighlighted() && 0.0 != quote.symbol.getValue(83)) {
				color = quote.symbol.comparePriceTo(83);
			} else {
				color = quote.symbol.comparePriceTo(0);
			}
			
			if ( 3 == color ) {
				holder.priceText.setTextColor(TradeColors.LIGHT_GRAY);
				holder.bgColor.setBackgroundResource(DrawableRes.mbkui_color_qoute_metro_red);
			} else if (4 == color) {
				holder.priceText.setTextColor(TradeColors.LIGHT_GRAY);
				holder.bgColor.setBackgroundResource(DrawableRes.mbkui_color_qoute_metro_green);
			} else if ( 0 == color ) {
				holder.bgColor.setBackgroundResource(DrawableRes.mbkui_color_qoute_metro_bg);
				holder.bgContent.setBackgroundResource(DrawableRes.mbkui_symbol_gridview_item_line_red);
			} else if (1 == color) {
				holder.bgColor.setBackgroundResource(DrawableRes.mbkui_color_qoute_metro_bg);
				holder.bgContent.setBackgroundResource(DrawableRes.mbkui_symbol_gridview_item_line_green);
			} else {
				holder.bgContent.setBackgroundResource(DrawableRes.mbkui_symbol_gridview_item_line);
				holder.bgColor.setBackgroundResource(DrawableRes.mbkui_color_qoute_metro_bg);
			}
			
			// Filled tiles lose their coloured outline and are drawn at 0.7 alpha; all other tiles
			// use full alpha.
			if ( 3 != color && 4 != color ) {
				holder.bgColor.setAlpha(1.0f);
			} else {
				holder.bgContent.setBackgroundResource(DrawableRes.mbkui_symbol_gridview_item_line);
				holder.bgColor.setAlpha(0.7f);
			}
			
			holder.nameBgMask.setBackgroundResource(DrawableRes.mbkui_color_qoute_metro_black);
			holder.nameBgMask.setAlpha(1.0f);
			
			// Hidden forecasts leave the column as the reused view last showed it.
			if (true == showForecast) {
				String colPredict = ((quote.symbol.getDisplayValue(145)));
				if (colPredict != null) {
					holder.colNameText.setText(formatDate(colPredict) + " 預測");
				}
				applyChangePercent(holder, color, colPredict, quote);
			}

			holder.priceBg.setBackgroundResource(DrawableRes.mbkui_color_Transparent);

			// The name area reports column 47; the price and change areas report 83 or 0, matching
			// the price field chosen above.
			holder.nameBg.setOnClickListener(new GridItemClickListener(position, 47, holder));
			if (statusHelper.isHighlighted() && 0.0 != quote.symbol.getValue(83)) {
				holder.priceBg.setOnClickListener(new GridItemClickListener(position, 83, holder));
				holder.colLayout.setOnClickListener(new GridItemClickListener(position, 83, holder));
			} else {
				holder.priceBg.setOnClickListener(new GridItemClickListener(position, 0, holder));
				holder.colLayout.setOnClickListener(new GridItemClickListener(position, 0, holder));

			}

			// Type 22 names are off-white, no-trade names turn red when highlighting is enabled,
			// type 122 names are cyan, and others are white.
			if (quote.type == (byte) 22) {
				holder.nameText.setTextColor(TradeColors.OFF_WHITE);
			} else {
				if (true == quote.symbol.isNoTradeVisible()) {
					if (null != config && true == config.isHighlightEnabled()) {
						holder.nameText.setTextColor(TradeColors.RED);
					}
				} else {
					if (quote.type == (byte) 122) {
						holder.nameText.setTextColor(TradeColors.CYAN);
					} else {
						holder.nameText.setTextColor(Color.WHITE);

					}
				}
			}

			// Repeats the no-trade check after the type branch, so red wins even for type 22
			// names.
			if (quote.symbol.isNoTradeVisible() == true) {
				if (null != config && true ==  config.isHighlightEnabled() ) {
					holder.nameText.setTextColor(TradeColors.RED);
				}
			}
		}

		/**
		 * Hides the quote visuals; types 2 and 3 show the edit or add icon, and spacer cells show
		 * nothing.
		 */
		public void bindFunctionItem( View view , ViewHolder holder , QuoteItem item ) {
			holder.bgContent.setVisibility(View.INVISIBLE);
			holder.bgColor.setVisibility(View.INVISIBLE);
			if (item.type == 2) {
				holder.funItem.setVisibility(View.VISIBLE);
				holder.funNameText.setBackgroundResource(DrawableRes.mbkui_icon_portfolio_edit);
			} else if (item.type == 3) {
				holder.funItem.setVisibility(View.VISIBLE);
				holder.funNameText.setBackgroundResource(DrawableRes.mbkui_icon_portfolio_add);
			} else {
				holder.funItem.setVisibility(View.GONE);
				holder.bgColor.setVisibility(View.GONE);
				holder.bgContent.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public int getCount() {
			if ( items != null ) {
				return items.size();
			} else {
				return (0);
			}
		}

		@Override
		public Object getItem(int position) {
			if (items != null) {
				return items.get(position);
			} else {
				return (null);
			}
		}

		@Override
		public long getItemId(int position) {
			return (position);
		}

		/**
		 * Each call asks the prefetcher to handle rows around the drawn position before binding.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The prefetcher is absent until reloadData creates it, so early layout passes skip
			// prefetching.
			if (selectionHelper != null) {
				selectionHelper.prefetchAround(position);
			}
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				final View view = layoutInflater
						.inflate(LayoutRes.mbkui_layout_fragment_quote_wind_metro_chlid, parent, false);

				holder.rowLayout = (LinearLayout) view.findViewById(IdResources.layout_update);
				holder.rowLayout.setAlpha( 0f );

				holder.funItem = (RelativeLayout) view.findViewById(IdResources.layout_funitem);
				holder.nameBg = (RelativeLayout) view.findViewById(IdResources.RelativeLayout_name_bg);
				holder.bgContent = (RelativeLayout) view.findViewById(IdResources.layout_bg_content);
				holder.bgColor = (LinearLayout) view.findViewById(IdResources.layout_bg_color);
				holder.nameBgMask = (LinearLayout) view.findViewById(IdResources.layout_name_bg_mask);

				holder.priceBg = (LinearLayout) view.findViewById(IdResources.LinearLayout_price_bg);
				holder.colLayout = (LinearLayout) view.findViewById(IdResources.LinearLayout_col);
				holder.nameText = (TextView) view.findViewById(IdResources.tv_name);
				holder.priceText = (TextView) view.findViewById(IdResources.tv_price);
				holder.funNameText = (TextView) view.findViewById(IdResources.tv_fun_name);
				holder.colText = (TextView) view.findViewById(IdResources.tv_col);
				holder.colNameText = (TextView) view.findViewById(IdResources.tv_colname);

				TextView rankText = (TextView) view.findViewById(IdResources.tv_rank);
				holder.changeIcon = (ImageView)view.findViewById( IdResources.ivChangeIcon );

				scaler.applyScale(holder.nameText);
				scaler.applyScale(holder.nameBgMask);
				scaler.applyScale(holder.changeIcon);
				scaler.applyScale(holder.priceText);
				scaler.applyScale(holder.colLayout);

				// Name text and mask get a fixed 38 scaled-unit height; with a scaled density of
				// 2.0 that is 76 pixels.
				holder.nameText.getLayoutParams().height = (int) (38 * scaler.getScaledDensity());
				holder.nameBgMask.getLayoutParams().height = (int) (38 * scaler.getScaledDensity());

				// The tile height comes from itemHeight at inflation time, so views inflated
				// before reloadData keep WRAP_CONTENT until they are recreated.
				FrameLayout fl = (FrameLayout) view.findViewById(IdResources.layout_framelayout);
				fl.setLayoutParams(
						new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));

				view.setTag(holder);
				convertView = view;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A position past items returns the view unbound, which can happen if items shrank
			// before the grid re-queried.
			if (items.size() <= position) {
				return convertView;
			}
		
			QuoteItem item = items.get(position);
			if (item.type == 1 && item.quote != null) {
				bindQuoteItem( position , convertView , holder , item.quote , false );
			} else {
				bindFunctionItem( convertView , holder , item );
			}
			holder.position = position;
			return convertView;
		}
	}

	/**
	 * Turns an eight-digit year-month-day string into month/day; on a parse failure it logs the
	 * exception and returns the input unchanged.
	 */
	private String formatDate(String dateString) {
		DateFormat from = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat to = new SimpleDateFormat("MM/dd");
		Date orginalDate = null;
		try {
			orginalDate = from.parse(dateString);
			return to.format(orginalDate);
		} catch (ParseException e) {
			RdLog.logException("RDLog:", e);
		}
		return dateString;
	}

	/**
	 * Unregisters every tracked symbol in quotes and resets the prefetcher; a null quotes list
	 * does nothing.
	 */
	private void clearSubscriptions() {
		if ( quotes == null ) {
			return;
		}
		for (QuoteSymbol s : quotes) {
			if (s == null) {
				continue;
			}
			if (s.type == -15) {
				continue;
			}
			// Byte.toString gives the same numeric text as the int cast used elsewhere, so the
			// keys match rowIndexByKey.
			String key = Byte.toString(s.type) + "_" + s.symbolId;
			if (selectionHelper.containsSymbol(key)) {
				quoteController.unRegSymbol(s.type, s.symbolId);
			}
		}
		// Reset runs even when nothing was unregistered, so the prefetcher always starts over
		// after this call.
		selectionHelper.reset();
	}

	// Columns 0, 6 and 7 require the row to be redrawn.
	private boolean hasSpecialStatus(ArrayList<Integer> status) {
		for (int i = 0; i < status.size(); i++) {
			if (status.get(i).intValue() == 0 || status.get(i).intValue() == 7 || status.get(i).intValue() == 6) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Synchronized so concurrent update notices do not interleave their changes to row flags and
	 * the key map.
	 */
	private synchronized void onQuoteChanged(byte stockType, String stockCode, ArrayList<Integer> costType) {
		// A non-empty change list for a flagged row first drops that row's type 122 subscription.
		String key = (int) stockType + "_" + stockCode;
		if (costType.size() > 0) {
			Integer idx = rowIndexByKey.get(key);

			if (idx != null) {
				QuoteSymbol s = quotes.get(idx.intValue());
				if (s.flagged) {
					markUnsubscribed(s);
				}
			}
		}
		// Unknown keys and type -15 rows stop here; known rows are redrawn only when the change
		// list holds column 0, 6 or 7.
		if (rowIndexByKey == null || rowIndexByKey.get(key) == null) {
			return;
		}
		int Index = rowIndexByKey.get(key).intValue();
		if (hasSpecialStatus(costType)) {
			refreshItemView(Index);
		}
	}

	/**
	 * Rebinds one tile in place with the flash animation when it is on screen.
	 */
	private void refreshItemView(int nIndex) {
		if (gridAdapter == null || gridView == null) {
			return;
		}
		QuoteItem item = items.get(nIndex);
		int idx = gridView.getFirstVisiblePosition();
		// Grid children cover only visible cells, so position 7 with first visible 4 maps to child
		// 3; off-screen positions return null and are skipped.
		View view = gridView.getChildAt(nIndex - idx);
		if (view != null) {
			ViewHolder holder = (ViewHolder) view.getTag();
			gridAdapter.bindQuoteItem( nIndex , view , holder , item.quote , true );
		}
	}

	/**
	 * Animates from opaque to transparent over 500 ms; FadeAnimationListener manages the view's
	 * own alpha around it.
	 */
	private void fadeOut(View view) {
		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(500);
		fadeOut.setAnimationListener(new FadeAnimationListener(view));
		view.startAnimation(fadeOut);
	}

	/**
	 * bindQuoteItem leaves the row at alpha 0, so raising it to 1 on start makes the fade visible,
	 * and the end returns it to 0.
	 */
	public class FadeAnimationListener implements Animation.AnimationListener {
		View view;

		public FadeAnimationListener(View targetView) {
			view = targetView;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			view.setAlpha(0f);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			view.setAlpha(1f);
		}
	}

	/**
	 * Swaps a flagged type 16 row back to type 122: it drops the type 16 subscription if
	 * registered, clears the flag and moves the map entry to the new key at the same position.
	 */
	private void markRemoved(QuoteSymbol s) {
		String symbol = selectionHelper.keyOf(s);
		Integer j = rowIndexByKey.get(symbol);
		if (j != null) {
			if (selectionHelper.containsSymbol(symbol)) {
				quoteController.unRegSymbol(s.type, s.symbolId);
				selectionHelper.getSymbols().remove(symbol);
			}

			// The type must change before the new key is built below, which concatenates the byte
			// as the number 122.
			s.type = 122;
			s.flagged = false;

			// Map index key to new type key
			rowIndexByKey.remove(symbol);
			String startSymbol = s.type + "_" + s.symbolId;
			rowIndexByKey.put(startSymbol, j);
		}
	}

	/**
	 * Drops the row's type 122 subscription, clears its flag and posts message 100 so the callback
	 * receives the changed list.
	 */
	private void markUnsubscribed(QuoteSymbol s) {
		String symbol = ((byte) 122) + "_" + s.symbolId;
		if (selectionHelper.containsSymbol(symbol)) {
			quoteController.unRegSymbol((byte) 122, s.symbolId);
			selectionHelper.getSymbols().remove(symbol);
		}

		s.flagged = false;

		// Posting through messageHandler delivers onQuotesChanged on the handler's thread rather
		// than inside the caller.
		Message msg = new Message();
		msg.what = 100;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Swaps a type 122 row to type 16 and flags it, re-keys the map at the same position, and
	 * registers and loads the new symbol.
	 */
	private void markAdded(QuoteSymbol s) {
		String symbol = selectionHelper.keyOf(s);
		Integer j = rowIndexByKey.get(symbol);
		if (j != null) {
			s.type = 16;
			s.flagged = true;

			// Map index key to new type key
			rowIndexByKey.remove(symbol);
			String newSymbol = selectionHelper.keyOf(s);
			rowIndexByKey.put(newSymbol, j);

			// Registration, the counter reset and the data copy happen only for a key not yet in
			// the prefetcher's set, which is then updated so later checks see it.
			if (false == selectionHelper.containsSymbol(newSymbol)) {
				quoteController.regSymbol(s.type, s.symbolId);
				s.resetCount();
				s.setSymbol(quoteController.getData(s.type, s.symbolId));
				s.setData(quoteController.getMarketStatus(s.type, s.symbolId));

				selectionHelper.getSymbols().add(newSymbol);
			}
		}
	}
}
