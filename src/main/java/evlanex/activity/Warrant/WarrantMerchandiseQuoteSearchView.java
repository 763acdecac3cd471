/*
 * A symbol search view whose suggestion list comes from a cached CodePacket filtered on the
 * client. When onNewsUpdated runs with a query, it filters the current cache at once and sends a
 * remote keyword search. The reply arrives in onSymbolsLoaded, which replaces the cache and
 * filters it again. Each suggestion row reports its symbol through the single SymbolSelectListener
 * and then collapses the search. ACTION_SEARCH intents reach the base class through the handler
 * that setSymbolSelectListener returns.
 */
package evlanex.activity.Warrant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.protocol.CodePacket;
import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import melreRen.ui.searchView.symbol.SymbolSearchView;
import melreRen.ui.searchView.symbol.SymbolSuggestion;
import renvaTra.e.TradeColors;
import app.event.base.ScaleAdapter;

public class WarrantMerchandiseQuoteSearchView extends SymbolSearchView
{
	/** symbol search result */
	private ArrayList<SymbolSuggestion> suggestions;
	/** Search result，code packet cached for searching back */
	private CodePacket codePacket;
	/** 查詢事件監聽器 */
	private SymbolSelectListener symbolSelectListener;

	class ViewHolder {
		RelativeLayout rootLayout;
		TextView nameView;
		ImageButton confirmButton;
	}

	private SearchIntentHandler searchIntentHandler = new SearchIntentHandler() {

		@Override
		public boolean handleIntent(Intent intent) {
			// Any intent other than ACTION_SEARCH is refused with false, so only search intents
			// reach handleSearchIntent.
			if (Intent.ACTION_SEARCH.equals(intent.getAction()) == false)
				return false;

			return handleSearchIntent(intent);
		}
	};

	public WarrantMerchandiseQuoteSearchView(Context context) {
		super(context);
	}
	public WarrantMerchandiseQuoteSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface SymbolSelectListener
	{
		void onSymbolSelected(int serviceType, String symbolId, String symbolName);
	}

	/**
	 * 商品代號與名稱都不包含查詢字串時回傳 true
	 */
	@SuppressLint("DefaultLocale")
	private boolean doesNotMatch(String symbolId, String symbolName, String curString)
	{
		// Case-insensitive substring match on id or name. For example, the query "Ab" matches id
		// "12AB" because "ab" occurs in "12ab". An empty query matches every symbol.
		return !symbolId.toLowerCase().contains(curString.toLowerCase())
				&& !symbolName.toLowerCase().contains(curString.toLowerCase());
	}
	private ArrayList<SymbolSuggestion> buildResults(String curString)
	{
		ArrayList<SymbolSuggestion> result = new ArrayList<>();
		// Without a cached packet there is nothing to filter, so the list is empty.
		if(codePacket == null)
			return result;

		for (SymbolObj symbol : codePacket.symbols)
		{
			if (doesNotMatch(symbol.getSymbolId(), symbol.getSymbolName(), curString))
				continue;

			// Suggestions built here carry false as their first flag.
			result.add(
					new SymbolSuggestion(false, symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName()));
		}

		return result;
	}


	/**
	 * Only one listener is kept, and a later call replaces it. The same handler instance is
	 * returned every time.
	 */
	public WarrantMerchandiseQuoteSearchView.SearchIntentHandler setSymbolSelectListener(WarrantMerchandiseQuoteSearchView.SymbolSelectListener listener) {
		symbolSelectListener = listener;
		return searchIntentHandler;
	}
	/**
	 * Fixed values sent with every remote keyword search.
	 */
	private int getAuthType()
	{
		return 1;
	}
	private byte[] getSearchTarget()
	{
		return new byte[] { 16 };
	}
	/**
	 * re-match
	 */
	@Override
	protected final void onNewsUpdated() {
		/** request symbols */
		String curString = queryText;
		// A null queryText means there is no query yet, so neither a local nor a remote search
		// runs.
		if(curString == null)
			return;
		// The cached packet is filtered first so the list updates at once. The remote request's
		// results arrive later in onSymbolsLoaded.
		updateSuggestions(curString);
		// request remote search
		controller.authCateKeywordSearch(queryText, getSearchTarget(), getAuthType());
	}

	@Override
	protected void bindView(View view, Context context, Cursor cursor) {
		final ViewHolder vHolder = (ViewHolder) view.getTag();
		final SymbolSuggestion suggestion = new SymbolSuggestion(cursor);

		vHolder.nameView.setText(formatDisplayText(suggestion));
		// Service type 122 is shown in cyan and all others in light gray.
		if (122 == suggestion.serviceType) {
			vHolder.nameView.setTextColor(TradeColors.CYAN);
		}else {
			vHolder.nameView.setTextColor(TradeColors.LIGHT_GRAY);
		}

		// One listener on the row, its text and its button, so a tap on any of them picks the
		// symbol. With no listener set, the tap does nothing and the search stays open.
		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (symbolSelectListener != null) {
					symbolSelectListener.onSymbolSelected(suggestion.serviceType, suggestion.symbolId, suggestion.symbolName);
					collapseSearch();
				}
			}
		};
		vHolder.rootLayout.setOnClickListener(listener);
		vHolder.nameView.setOnClickListener(listener);
		vHolder.confirmButton.setOnClickListener(listener);

	}

	@Override
	protected View newView(Context context, Cursor cursor, ViewGroup parent, LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.mbkapp_layout_activity_warrant_merchandise_search, parent, false);
		ViewHolder vHolder = new ViewHolder();
		vHolder.rootLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_Root);
		vHolder.nameView = (TextView) view.findViewById(R.id.tvMerchandiseInfo);
		vHolder.confirmButton = (ImageButton) view.findViewById(R.id.imgMerchandiseConfirm);

		ScaleAdapter scaler = ScaleAdapter.getInstance(getContext());
		scaler.applyScale(vHolder.rootLayout);
		scaler.scaleTextView(vHolder.nameView);
		scaler.applyScale(vHolder.confirmButton);

		// The holder is stored as the tag and read back in bindView.
		view.setTag(vHolder);
		return view;
	}

	@Override
	protected void updateSuggestions(String curString) {
		// An empty query drops the cache, so the list empties instead of showing every cached
		// symbol.
		if(curString.isEmpty())
			codePacket = null;

		suggestions = buildResults(curString);
		showSuggestions(suggestions);
	}

	@Override
	protected void onSymbolsLoaded(CodePacket packet) {
		codePacket = packet;
		// Filters on the query that produced the packet, not necessarily the text now typed.
		suggestions = buildResults(packet.query);
		showSuggestions(suggestions);
	}

	@Override
	protected boolean onSuggestionSelected(Cursor cursor) {
		SymbolSuggestion suggestion = new SymbolSuggestion(cursor);

		// Suggestions without the isSymbol flag, or with no listener set, return false so
		// selection is left to other handling.
		if (false == suggestion.isSymbol)
			return false;

		if (symbolSelectListener == null)
			return false;

		symbolSelectListener.onSymbolSelected(suggestion.serviceType, suggestion.symbolId, suggestion.symbolName);
		collapseSearch();
		return true;
	}

	/**
	 * 處理查詢事件
	 */
	public interface SearchIntentHandler
	{
		/**
		 * handle intent
		 * 		return true if handle ok
		 * 		return false if intent is not belong to here.
		 * @param intent
		 */
		boolean handleIntent(Intent intent);
	}
}
