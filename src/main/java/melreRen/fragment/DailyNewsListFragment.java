/*
 * Lists one category of daily news headlines. onAttach finds the host that supplies source and
 * product id; onQuoteUpdated reads those plus the category from the arguments and asks for the
 * first page. onDailyPage appends older pages and, after a page that is not full, starts a Timer
 * whose LastNewsTask polls with latestVersion; onDailyPageAppended puts newer items at the front.
 * updateSeqIds keeps the paging cursor and version in step after every arrival. Rows with a symbol
 * get quotes through bindQuote and symbolCache, and onCodesUpdate rebinds visible rows when a
 * symbol's quote changes.
 */
package melreRen.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.log.RdLog;

import com.midero.aBkManager.symbol.SymbolQuote;

import httpRequester.FDC.item.FDCDailyNewsItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import app.event.base.ScaleAdapter;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.ui.component.PriceTextView;

import app.res.ColorRes;
import app.res.IdResources;
import app.res.LayoutRes;
import app.res.ids.StringIds;

/**
 * Shows one category of daily news headlines, pages older items downward and, once paging stops,
 * polls on a timer for newer items. Quotes for symbols tied to headlines are registered lazily and
 * cached per symbol.
 */
public class DailyNewsListFragment extends BaseQuoteLayoutFragment{
	
	/**
	 * Set in onAttach and cleared in onDetach; while it is null onQuoteUpdated does nothing.
	 */
	private NewsRequestParams settings;
	/**
	 * May stay null, in which case row clicks are ignored.
	 */
	private OnNewsClickListener clickListener;

	private ListView listView = null;
	private NewsListAdapter adapter = null;
	/**
	 * Newest first; null means no page has arrived since the views were last built, which is what
	 * makes onQuoteUpdated ask for page one.
	 */
	private ArrayList<FDCDailyNewsItem> newsItems = null;
	private TextView footerText = null;
	/**
	 * Milliseconds between polls for newer items; also the delay before the first poll.
	 */
	private int refreshInterval = 60000;

	/**
	 * The defaults are overwritten in onQuoteUpdated from the host and the arguments before any
	 * request is made.
	 */
	private String source = "2";
	private int productId = 1;
	private int categoryId = 0;

	private int newestSeqId = 0;
	/**
	 * Paging cursor: 0 before the first page, then the seq id of the last item held.
	 */
	private int oldestSeqId = 0;
	/**
	 * Version of the newest item held; every poll sends it.
	 */
	private int latestVersion = 0;
	/**
	 * Passed to every page request; a page counts as full when its size equals the absolute value
	 * of this, so more pages may follow.
	 */
	private int recoveryCount = -999;
	private TimerTask lastNewsTask = null;
	private ScaleAdapter scaler = null;
	/**
	 * At most one timer exists: onDailyPage creates it only while this is null, and onQuoteRefresh
	 * cancels it and sets it back to null.
	 */
	private Timer timer = null;
	/**
	 * Keyed by symbol string only, so the same symbol under two service ids shares one entry.
	 */
	private HashMap<String, SymbolQuote> symbolCache = null;

	/**
	 * Supplied by the parent fragment or the activity, and read again on every onQuoteUpdated.
	 */
	public interface NewsRequestParams {
		String getSource();

		int getProductId();
	}

	/**
	 * Gets the fragment's own list, not a copy, together with the clicked position.
	 */
	public interface OnNewsClickListener {
		void onNewsItemClick(int categoryId, ArrayList<FDCDailyNewsItem> newsItems, int position);
	}

	@SuppressLint("DefaultLocale")
	private void requestDailyNews(){
		// Pages are requested from oldestSeqId, the last item currently held, so each page
		// continues below the list; 0 starts from the top.
		RdLog.error("DailyNews", "[ryan] RequestDailyNews " + String.format("Src=%s, PID=%d, CateId=%d, SeqID=%d", source, productId, categoryId, oldestSeqId));

		// Categories outside 1 to 7, including the default 0, send no request at all.
		switch (categoryId) {
			case 1: quoteListener.requestFinancialNewsPage(getActivity(), source, productId, oldestSeqId, recoveryCount); break;
			case 2: quoteListener.requestMarketNewsPage(getActivity(), source, productId, oldestSeqId, recoveryCount); break;
			case 3: quoteListener.requestChipsNewsPage(getActivity(), source, productId, oldestSeqId, recoveryCount); break;
			case 4: quoteListener.requestStockNewsPage(getActivity(), source, productId, oldestSeqId, recoveryCount); break;
			case 5: quoteListener.requestGlobalNewsPage(getActivity(), source, productId, oldestSeqId, recoveryCount); break;
			case 6: quoteListener.requestOptionNewsPage(getActivity(),  source, productId, oldestSeqId, recoveryCount); break;
			case 7: quoteListener.requestOtherNewsPage(getActivity(),  source, productId, oldestSeqId, recoveryCount); break;
		}

	}

	/**
	 * Arguments are set by newInstance; the category is 0 when the key is missing.
	 */
	private int getDisplayType(){
		return getArguments().getInt("DisplayType", 0);
	}

	/**
	 * The category travels in the arguments, so it survives the fragment being recreated by the
	 * system.
	 */
	public static DailyNewsListFragment newInstance(int displayType){
		DailyNewsListFragment f = new DailyNewsListFragment();
		Bundle b = new Bundle();
		b.putInt("DisplayType", displayType);
		f.setArguments(b);
		return f;
	}

	/**
	 * Every cached symbol is unregistered before the map is cleared so no quote subscription is
	 * left behind without a cache entry to reach it.
	 */
	private void clearSymbolCache(){
		if (symbolCache != null) {
			// The keys are iterated first and the map cleared afterwards, so the map is not
			// modified during iteration.
			for (String strSymbol : symbolCache.keySet())
				quoteController.unRegSymbol((byte) 16, strSymbol);
			symbolCache.clear();
		}
	}

	@Override
	public void onQuoteDataReady() {
		// Dropping the cache makes the redraw below register every visible symbol again and fetch
		// fresh quote objects.
		clearSymbolCache();
		// adapter is null until initViews has run, so an early call only clears the cache.
		if( adapter != null )
	      adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onQuoteUpdated(){
		// Nothing is set up until onAttach has found a parent fragment or activity that supplies
		// the request parameters.
		if( settings == null )
			return;
		// Rebuilt here after onQuoteRefresh set it to null, so rows can bind quotes again.
		if( symbolCache == null )
			this.symbolCache = new HashMap<>();
		// This clears the map without unregistering its symbols; a symbol is only registered again
		// when a row needs it.
		this.symbolCache.clear();
		// Read on every call, so a change in the host's source or product id applies from the next
		// request.
		this.productId = settings.getProductId();
		this.categoryId = getDisplayType();
		this.source = settings.getSource();
		// The first page is requested only while no items are held, so repeated quote updates do
		// not restart paging.
		if( newsItems == null ){
			// Reset so the first page starts from the top of the list.
			oldestSeqId = 0;
			requestDailyNews();
		}
	}
	
	@Override
	protected void onQuoteRefresh(){
		// Cancelling stops polling for newer items; a new timer starts after the next page that is
		// not full.
		if( timer != null ){
      timer.cancel();
      timer = null;
		}
		// Symbols are unregistered before the cache is set to null, and bindQuote then registers
		// nothing new until onQuoteUpdated builds a fresh map.
		clearSymbolCache();
		symbolCache = null;
	}
	
	@Override
	protected int getLayoutResId() {
		return LayoutRes.mbkui_layout_fragment_daily_news_headline;
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected void initViews(LayoutInflater inflater, View layout) {
		listView = (ListView) layout.findViewById(IdResources.list_headline);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(scrollListener);

		View footerView = LayoutInflater.from(getActivity()).inflate(LayoutRes.mbkui_layout_fragment_news_list_footer_format, null);
		// The footer is added as not selectable, so tapping it produces no item click.
		listView.addFooterView(footerView, null, false);
		this.footerText = (TextView)footerView.findViewById(IdResources.tv_news_footer);
		// The footer shows the recovery message from the start and keeps it until a page that is
		// not full clears it.
		footerText.setText(getActivity().getResources().getString(StringIds.mbkui_string_fragment_news_footer_recovery_msg));
		// Items are discarded whenever views are rebuilt, so onQuoteUpdated will request the list
		// again from the top.
		if (newsItems != null) {
			newsItems = null;
		}
		// A fresh adapter for every view build; it reads newsItems from the fragment and holds no
		// data of its own.
		this.adapter = new NewsListAdapter();
		listView.setAdapter(adapter);

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initToolbar(androidx.fragment.app.FragmentManager fragmentManager, View layout) {
	}
	
	@Override
	protected void initListeners(View layout) {
	}
	
	@Override
	protected void bindData(View layout, ScaleAdapter scaler) {
		// getView and bindQuote use scaler without a null check, so rows can only be drawn after
		// this has run.
		this.scaler = scaler;
		this.scaler.setTextViewSize(	13.0, footerText );
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The activity is checked after the parent fragment, so if both implement an interface the
		// activity wins.
		Fragment parent = getParentFragment();
		if( parent instanceof NewsRequestParams )
			settings = (NewsRequestParams) parent;
		if( parent instanceof OnNewsClickListener )
			clickListener = (OnNewsClickListener) parent;
		if( activity instanceof NewsRequestParams )
			settings = (NewsRequestParams) activity;
		if( activity instanceof OnNewsClickListener )
			clickListener = (OnNewsClickListener) activity;
	}

	@Override
	public void onDetach(){
		super.onDetach();
		// Cleared so a detached fragment neither requests news nor reports clicks to a host it no
		// longer belongs to.
		settings = null;
		clickListener = null;
	}

	
	/**
	 * The list is kept newest first: index 0 gives the newest id and the version used for polling,
	 * the last index gives the paging cursor. An empty list leaves all three values as they were.
	 */
	@SuppressLint("DefaultLocale")
	public void updateSeqIds(){
		// Throws if no items have arrived yet; both callers assign the list just before calling.
		final int sizeOfNewsListAdapter = this.newsItems.size() ;
		// For a list whose seq ids run 120, 119 down to 101, oldestSeqId becomes 101 and
		// newestSeqId 120, and latestVersion takes the version of item 120.
		if ( sizeOfNewsListAdapter > 0 ){
		  this.oldestSeqId = this.newsItems.get(sizeOfNewsListAdapter - 1).nSeqId;
		  this.newestSeqId = this.newsItems.get(0).nSeqId;
		  this.latestVersion = this.newsItems.get(0).nVersion;
      RdLog.debug( "Daily", "[Ryan][DailyLastNewsRecovery]" + String.format("F=%d, N=%d, V=%d", oldestSeqId, newestSeqId, latestVersion));
		}
	}

	/**
	 * Replies for another category are ignored, since requests for several categories may still be
	 * in flight.
	 */
	@Override
	public void onDailyPageAppended(int categoryId, ArrayList<FDCDailyNewsItem> newsItems) {
		if( this.categoryId != categoryId )
			return;
		if (this.newsItems != null){
			// Newer items go to the front so the list stays newest first.
			this.newsItems.addAll(0, newsItems);
		} else {
			// The arriving list is kept by reference, so later inserts and appends change that
			// same object.
			this.newsItems = newsItems;
		}

		// Recomputed after the insert so latestVersion follows the new front item and the next
		// poll sends it.
		updateSeqIds();

		if( adapter != null )
      adapter.notifyDataSetChanged();
	}

	@Override
	public void onDailyPage(int categoryId, ArrayList<FDCDailyNewsItem> newsItems) {
		if( this.categoryId != categoryId )
			return;
		if (this.newsItems != null){
			// Older pages go to the end.
			this.newsItems.addAll(newsItems);
		} else {
			// The first page is kept by reference, as in onDailyPageAppended.
			this.newsItems = newsItems;
		}
		updateSeqIds();

		if( adapter != null )
      adapter.notifyDataSetChanged();

		// A full page shows the footer message and sets up no timer; any shorter page, including
		// an empty one, means the history is exhausted and polling starts.
		if( newsItems.size() > 0 && newsItems.size() == Math.abs(recoveryCount) ){
      // With recoveryCount at -999, a page of 999 items lands here; 998 items or an empty page go
      // to the else branch.
      footerText.setText(getActivity().getResources().getString(StringIds.mbkui_string_fragment_news_footer_recovery_msg));
		} else {
			footerText.setText("");
			// Create LastNewsTask timer
			if( timer == null ){
        timer = new Timer();
        lastNewsTask = new LastNewsTask();
        // The first poll comes one refreshInterval after this point, then one every
        // refreshInterval: 60 s apart with the default.
        timer.schedule(lastNewsTask, refreshInterval, refreshInterval);
			}
		}
	}

	@SuppressLint("DefaultLocale")
	private class LastNewsTask extends TimerTask {

		@Override
		public void run() {
      // Runs on the Timer's own thread, so each poll request is issued from there, not from the
      // main thread.
      RdLog.error( "DailyNews", "[ryan] m_LastNewsTask " + String.format("Src=%s, Cate=%d, Ver=%d, ", source, categoryId, latestVersion));
			// Same category switch as requestDailyNews, but it sends latestVersion instead of a
			// paging cursor; categories outside 1 to 7 send nothing.
			switch (categoryId) {
				case 1: quoteListener.requestFinancialNewsVersion(getActivity(), source, productId, latestVersion); break;
				case 2: quoteListener.requestMarketNewsVersion(getActivity(), source, productId, latestVersion); break;
				case 3: quoteListener.requestChipsNewsVersion(getActivity(), source, productId, latestVersion); break;
				case 4: quoteListener.requestStockNewsVersion(getActivity(), source, productId, latestVersion); break;
				case 5: quoteListener.requestGlobalNewsVersion(getActivity(), source, productId, latestVersion); break;
				case 6: quoteListener.requestOptionNewsVersion(getActivity(), source, productId, latestVersion); break;
				case 7: quoteListener.requestOtherNewsVersion(getActivity(), source, productId, latestVersion); break;
			}
		}
    }

	@Override
	@SuppressLint("DefaultLocale")
	public void onDailyPageError(int categoryId) {
		if( this.categoryId != categoryId )
			return;
		RdLog.error( "DailyNews", "[ryan] onRequestDailyNewsError" + String.format(" CategoryId=%d", this.categoryId));

		// Retries the same page after 5 seconds on a new thread. There is no retry limit, so a
		// request that keeps failing retries forever. Any exception, including an interrupt, drops
		// the retry without notice.
		Thread retryThread = new Thread(){
			@Override
			public void run() {
				try {
					sleep(5000);
					// requestDailyNews reads oldestSeqId when it runs, so a page that arrives
					// during the wait moves the retry to the new cursor.
					requestDailyNews();
				} catch (Exception e) {
				}
			}
		};
		retryThread.start();
	}

	@Override
	@SuppressLint("DefaultLocale")
	public void onDailyPageAppendError(int categoryId) {
		if( this.categoryId != categoryId )
			return;
		// A failed poll is only logged; the timer's next tick sends the next one.
		RdLog.error( "DailyNews", "[ryan] onRequestDailyLastNewsError" + String.format(" CategoryId=%d", this.categoryId));
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A click before the first page, or with no listener, is ignored.
			if( newsItems == null || clickListener == null )
				return;
			// The footer row is not selectable, so position here counts headline rows only.
			clickListener.onNewsItemClick(categoryId, newsItems, position);
		}
		
	};
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
		}
	};

	class NewsListAdapter extends BaseAdapter {
		
		/**
		 * Holder of the row getView last prepared; it is shared by the whole adapter rather than
		 * kept per row.
		 */
		public NewsViewHolder currentHolder = null;

		@Override
		public int getCount() {
			// The footer is added by the ListView and is not counted here.
			if (newsItems != null) {
				return newsItems.size(); 
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the live item object, so changes such as bindQuote's strSymbolName show
			// through here.
			if (newsItems != null) {
				return newsItems.get(position); 
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint({"SimpleDateFormat","InflateParams"})
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated and its children looked up once, only when no recycled view is
			// offered; a recycled view brings its holder as its tag.
			if (convertView == null) {
				currentHolder = new NewsViewHolder();

				// Inflated without a parent, so the row root's layout parameters from its XML are
				// not applied.
				convertView = inflater.inflate(
						LayoutRes.mbkui_layout_fragment_daily_news_headline_child,
						null);

				currentHolder.layoutBg = (LinearLayout) convertView.findViewById(IdResources.layout_bg);
				currentHolder.layoutDatetime = (LinearLayout) convertView.findViewById(IdResources.LinearLayout_datetime);
				currentHolder.layoutItem = (LinearLayout) convertView.findViewById(IdResources.LinearLayout_item);
				currentHolder.datetimeText = (TextView) convertView.findViewById(IdResources.tv_datetime);
				currentHolder.headlineText = (TextView) convertView.findViewById(IdResources.tv_headline);
				currentHolder.storyText = (TextView) convertView.findViewById(IdResources.tv_story);
				currentHolder.priceLayout =  (LinearLayout)convertView.findViewById(IdResources.layout_price);
				currentHolder.symbolNameText = (TextView)convertView.findViewById(IdResources.tv_news_list_symbolname);
				currentHolder.priceText = (TextView)convertView.findViewById(IdResources.tv_news_list_price);
				currentHolder.changeText = (TextView)convertView.findViewById(IdResources.tv_news_list_change);
				currentHolder.changePercentText = (TextView)convertView.findViewById(IdResources.tv_news_list_changeper);
				currentHolder.volumeText = (TextView)convertView.findViewById(IdResources.tv_news_list_vol);
				convertView.setTag(currentHolder);
			} else {
				currentHolder = (NewsViewHolder) convertView.getTag();
			}

			// Runs before any text is set, so the sizes and colours below start from the same base
			// on every row.
			applyItemStyle(currentHolder);

			if (position==0 || position%2==0){
			} else {
			}

			// lDatetime is in seconds, so it is multiplied by 1000 for Date. It is shown as UTC
			// HH:mm; for example 3600 becomes "01:00".
			Long ldate = newsItems.get(position).lDatetime;

	        SimpleDateFormat f = new SimpleDateFormat("HH:mm");
	        f.setTimeZone(TimeZone.getTimeZone("UTC"));
            String stime = f.format(new Date(ldate * 1000));

			currentHolder.datetimeText.setText(stime);
			currentHolder.headlineText.setText(newsItems.get(position).strHeadLine);

			// Line breaks are removed so the story fits the one or two lines chosen below.
			currentHolder.storyText.setText(newsItems.get(position).strStory.replaceAll(
			"\n", ""));

			// Rows with a symbol get a price strip and a one-line story; other rows get up to two
			// lines. A recycled view has to be set back to the right state each time.
			if(newsItems.get(position).strSymbol!=null && newsItems.get(position).strSymbol.length()>0)
			{
				currentHolder.priceLayout.setVisibility(View.VISIBLE);
				currentHolder.storyText.setSingleLine(true);
				currentHolder.storyText.setLines(1);
				bindQuote(currentHolder, position);
			}
			else
			{
				currentHolder.priceLayout.setVisibility(View.GONE);
				currentHolder.storyText.setSingleLine(false);
				currentHolder.storyText.setMaxLines(2);
			}
			return convertView;
		}
		
		/**
		 * The first call for a symbol registers it with the quote feed. Later calls reuse the
		 * cached quote, which may be null. A null cache means quotes are paused, so nothing is
		 * bound.
		 */
		public void bindQuote(NewsViewHolder holder, int position) {
			if( symbolCache ==  null )
				return;
			String displayText = null;
			SymbolQuote symbol = null;

			String strSymbol = newsItems.get(position).strSymbol;
			byte byServId = newsItems.get(position).byServId;

			// containsKey rather than a null check, so a symbol whose quote came back null is not
			// registered again.
			if (!symbolCache.containsKey(strSymbol)) {
				quoteController.regSymbol(byServId, strSymbol);
				symbol = quoteController.getData(byServId, strSymbol);
				symbolCache.put(strSymbol, symbol);
			} else {
				symbol = symbolCache.get(strSymbol);
			}
			if (symbol != null) {
				displayText = symbol.getDisplayValue(47);
				// The symbol's display name is copied onto the item so the list handed to the
				// click listener carries it too.
				newsItems.get(position).strSymbolName = displayText;
			}
			// An empty or missing display name falls back to the raw symbol string as the row's
			// label.
			if (displayText != null && displayText.length() > 0) {
				holder.priceLayout.setVisibility(View.VISIBLE);
				currentHolder.storyText.setSingleLine(true);
				currentHolder.storyText.setMaxLines(1);
				holder.symbolNameText.setText(displayText);
				holder.symbolNameText.setTextColor(getActivity().getResources().getColor(byServId==122?
						ColorRes.mbkapp_color_ocs_quote_symbol :
								ColorRes.mbkui_color_White));
				PriceTextView.setQuoteText(holder.priceText, symbol, 0);
				PriceTextView.applyPriceDrawable(holder.changeText, symbol, 6, getActivity(), scaler.scaleVertical(12.0));
				PriceTextView.applyPriceDrawable(holder.changePercentText, symbol, 7, getActivity(), scaler.scaleVertical(12.0));
				PriceTextView.setQuoteText(holder.volumeText, symbol, 1);
				holder.volumeText.setTextColor(getActivity().getResources().getColor(ColorRes.mbkapp_color_ocs_quote_symbol));
				// Volume text of 7 characters shrinks to 12 and 8 or more to 10, so long figures
				// fit the row.
				if(holder.volumeText.length()==7)
					scaler.setTextViewSize(12.0, holder.volumeText);
				else if(holder.volumeText.length()>=8)
				{
					scaler.setTextViewSize(10.0, holder.volumeText);
				}
			} else {
				holder.symbolNameText.setText(strSymbol);
			}
			// This part runs for every bound row, whether or not a display name was found.
			if(newsItems.get(position).byServId == 122){
				holder.symbolNameText.setTextColor(getActivity().getResources().getColor(ColorRes.mbkapp_color_ocs_quote_symbol));
			}else{
				holder.symbolNameText.setTextColor(getActivity().getResources().getColor(ColorRes.mbkui_color_White));
			}
			PriceTextView.setQuoteText(holder.priceText, symbol, 0);
			PriceTextView.applyPriceDrawable(holder.changeText, symbol, 6, getActivity(), scaler.scaleVertical(12.0));
			PriceTextView.applyPriceDrawable(holder.changePercentText, symbol, 7, getActivity(), scaler.scaleVertical(12.0));
			PriceTextView.setQuoteText(holder.volumeText, symbol, 1);
			holder.volumeText.setTextColor(getActivity().getResources().getColor(ColorRes.mbkapp_color_ocs_quote_symbol));
			if(holder.volumeText.length()==7)
				scaler.setTextViewSize(12.0, holder.volumeText);
			else if(holder.volumeText.length()>=8)
			{
				scaler.setTextViewSize(10.0, holder.volumeText);
				// A volume of 8 or more characters hides the price strip and goes back to the
				// two-line story.
				holder.priceLayout.setVisibility(View.GONE);
				currentHolder.storyText.setSingleLine(false);
				currentHolder.storyText.setMaxLines(2);
			}
		}

		private void applyItemStyle(NewsViewHolder holder)
		{
			// Every text is set back to 13, undoing the 12 or 10 that bindQuote may have given
			// volumeText on an earlier use of this row.
			scaler.setTextViewSize(13.0, holder.datetimeText);
			scaler.setTextViewSize(13.0, holder.headlineText);
			scaler.setTextViewSize(13.0, holder.storyText);
			scaler.setTextViewSize(13.0, holder.priceText);
			scaler.setTextViewSize(13.0, holder.changeText);
			scaler.setTextViewSize(13.0, holder.changePercentText);
			scaler.setTextViewSize(13.0, holder.volumeText);
			scaler.setTextViewSize(13.0, holder.symbolNameText);

			LinearLayout.LayoutParams storyTextLayoutParams = (LinearLayout.LayoutParams)holder.storyText.getLayoutParams();
			// The 7-unit top margin is scaled vertically, the 7-unit side padding below
			// horizontally.
			storyTextLayoutParams.setMargins(0, scaler.scaleVertical(7.0), 0, 0);

			// Pads currentHolder, not holder; the two are the same object only because getView
			// sets currentHolder first.
			currentHolder.layoutBg.setPadding(scaler.scaleHorizontal(7.0), scaler.scaleVertical(10.0),
					scaler.scaleHorizontal(7.0), scaler.scaleVertical(10.0));

			holder.datetimeText.setTextColor(getActivity().getResources().getColor(ColorRes.mbkui_color_news_tilte));
			holder.headlineText.setTextColor(getActivity().getResources().getColor(ColorRes.mbkui_color_news_tilte));
			holder.symbolNameText.setTextColor(getActivity().getResources().getColor(ColorRes.mbkui_color_White));
			holder.storyText.setTextColor(getActivity().getResources().getColor(ColorRes.mbkui_color_White));
		}
	}

	/**
	 * Stored as each row view's tag, so a recycled row's children need no further findViewById.
	 */
	class NewsViewHolder {
		LinearLayout layoutBg;
		LinearLayout layoutDatetime;
		LinearLayout layoutItem;
		TextView datetimeText;
		TextView headlineText;
		TextView storyText;

		LinearLayout priceLayout;
		TextView symbolNameText;
		TextView priceText;
		TextView changeText;
		TextView changePercentText;
		TextView volumeText;
	}
	
	@Override
	public void onCodesUpdate(byte byDataSrc, String strSymbol,
			ArrayList<Integer> indexList) {
		
		// Updates for an empty symbol are ignored.
		if( strSymbol.length() <= 0)
			return;
		
		ArrayList<Integer> relatedPosition = new ArrayList<>();
		
		// Only rows on screen are scanned; off-screen rows get current quotes when getView binds
		// them later.
		int currentFirstPosition = listView.getFirstVisiblePosition();
		// getLastVisiblePosition is inclusive, hence +1; the footer position is dropped by the
		// bound on newsItems.size().
		int currentLastPosition = listView.getLastVisiblePosition()+1;
		// With rows 10 to 14 visible and 12 items held, i runs over 10 and 11 only.
		for(int i=currentFirstPosition;i<currentLastPosition && (newsItems!=null && i<newsItems.size());i++)
		{
			if(strSymbol.equals(newsItems.get(i).strSymbol))
				relatedPosition.add(i);
		}
		
		if(relatedPosition.size() > 0)
		{
			currentFirstPosition = listView.getFirstVisiblePosition();
			for (int i = 0; i < relatedPosition.size(); i++) {
				// getChildAt counts from the first visible row, so absolute positions are shifted
				// by the first visible position.
				View v = listView.getChildAt(relatedPosition.get(i)
						- currentFirstPosition);
				if(v != null)
				{
					NewsViewHolder iHolder;
					iHolder = (NewsViewHolder) v.getTag();
					// Rebinds only the quote part of the row, leaving time, headline and story as
					// they are.
					adapter.bindQuote(iHolder, relatedPosition.get(i));
				}
			}
		}
	}

	@Override
	public void onRankingUpdate(byte byDataSrc, String strSymbol,
			ArrayList<Integer> indexList) {
		// Ranking updates are handled exactly like code updates.
		onCodesUpdate(byDataSrc, strSymbol, indexList);
	}
}
