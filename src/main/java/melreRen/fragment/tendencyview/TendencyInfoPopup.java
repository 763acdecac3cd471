/*
 * Shows a popup that compares one main symbol's quote against up to two reference quotes, a market
 * key and a category key, each in its own row of icon, verdict text, name, price and change
 * figures. The constructor stores the keys, inflates and scales the rows, and then registers each
 * non-null reference key with the shared quote queue and tries to bind it at once. A row is filled
 * only when both its reference quote and the main symbol's quote are ready, so rows that cannot be
 * filled yet are filled later by onDataChanged. unsubscribe undoes the registrations made at load
 * time.
 */
package melreRen.fragment.tendencyview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.event.base.ScaleAdapter;
import app.res.ids.DrawableIds;
import app.res.IdResources;
import app.res.LayoutRes;

import com.midero.aBkManager.symbol.SymbolQuote;

import melreRen.base.QuoteRequestQueue;
import melreRen.ui.component.PriceTextView;

public class TendencyInfoPopup extends PopupWindow {

	/**
	 * Quote type used for every getData lookup; onDataChanged drops notifications carrying any
	 * other type.
	 */
	private byte type;
	Activity activity;
	private String symbol = null;
	private String marketKey = null;
	private String cateKey = null;
	
	private LinearLayout container = null;
	private ImageView marketImage;
	private ImageView cateImage;
	
	private TextView marketName;
	private TextView marketText;
	private TextView marketPrice;
	private TextView marketChange;
	private TextView marketChangeP;
	private TextView cateName;
	private TextView cateText;
	private TextView catePrice;
	private TextView cateChange;
	private TextView cateChangeP;
	
	protected QuoteRequestQueue quoteService;
	
	/**
	 * The context is cast to Activity, so it must be one. The keys are assigned before buildView
	 * because buildView reads cateKey, and buildView runs before loadData because bindInfo writes
	 * into the views it looks up.
	 */
	public TendencyInfoPopup(Context context, byte type, String symbol, String market, String cate, QuoteRequestQueue quoteService) {
		super(context);
		this.quoteService = quoteService;
		activity = (Activity) context;
		
		this.type = type;
		this.symbol = symbol;
		marketKey = market;
		cateKey = cate;
		
		buildView(context);
		loadData();
	}
	
	/**
	 * Picks the market or category row's widgets and compares field 7 of the main quote (oc) with
	 * field 7 of the reference quote (mc). For example, with oc = 1.5 and mc = 0.8 the row gets
	 * the sun icon and the "surpass" text; with oc = 0.5 it gets the rain icon and the "lag
	 * behind" text.
	 */
	private void bindInfo(Boolean isMarket, String key) {
		ScaleAdapter scale = ScaleAdapter.getInstance(activity);
		ImageView image = isMarket ? marketImage : cateImage;
		TextView text = isMarket ? marketText : cateText;
		TextView name = isMarket ? marketName : cateName;
		TextView price = isMarket ? marketPrice : catePrice;
		TextView change = isMarket ? marketChange : cateChange;
		TextView changeP = isMarket ? marketChangeP : cateChangeP;
		String oStr = isMarket ? "大盤" : "分類股";
		
		SymbolQuote q = quoteService.getData(type, key);
		SymbolQuote oq = quoteService.getData(type, symbol);
		
		// Returns without touching the row while either quote is absent or not ready, so the row
		// keeps whatever it showed before.
		if(q == null || !q.isReady()) return;
		// The main symbol's quote must also be present and ready.
		if(oq == null || !oq.isReady()) return;
		
		// A quote without field 7 counts as 0.0 in the comparison.
		double mc = 0.0;
		if(q != null && q.hasValue(7)) mc = q.getValue(7);
		
		double oc = 0.0;
		if(oq != null && oq.hasValue(7)) oc = oq.getValue(7);
		
		String s;
		// A tie counts as outperforming and shows the sun icon.
		if(oc >= mc) {
			image.setImageResource(DrawableIds.mbkui_icon_fragment_stock_overview_info_sun_v2);
			s = String.format("超越%s表現 ", oStr);
		}
		else {
			image.setImageResource(DrawableIds.mbkui_icon_fragment_stock_overview_info_rain_v2);
			s = String.format("落後%s表現 ", oStr);
		}
		
		text.setText(s);
		
		// Name from field 47, price from field 0, and change figures from fields 6 and 7 with a
		// price drawable scaled to 14 vertical units.
		name.setText(q.getDisplayValue(47));
		PriceTextView.setQuoteText(price, q, 0);
		PriceTextView.applyPriceDrawable(change, q, 6, activity, scale.scaleVertical(14.0));
		PriceTextView.applyPriceDrawable(changeP, q, 7, activity, scale.scaleVertical(14.0));

		// Names of six or more characters are shrunk to size 12 so they fit the row.
		if(name.length() >= 6) scale.setTextViewSize(12.0, name);
	}
	
	/**
	 * Registers each reference key under type byte 16, then binds at once; if the quote is not
	 * ready yet, bindInfo returns and a later onDataChanged fills the row.
	 */
	private void loadData() {
		if(marketKey != null) {
			quoteService.regSymbol((byte) 16, marketKey);
			bindInfo(true, marketKey);
		}
		if(cateKey != null) {
			quoteService.regSymbol((byte) 16, cateKey);
			bindInfo(false, cateKey);
		}
	}
	
	/**
	 * The PopupWindow's own background is made fully transparent, while the inflated root keeps
	 * its background at alpha 0xE1 out of 255, so only the layout's background shows.
	 */
	private void buildView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout root = (LinearLayout) inflater.inflate(LayoutRes.mbkui_layout_fragment_stock_overview_info_view_etc_relative, null);
		setContentView(root);
		ScaleAdapter scale = ScaleAdapter.getInstance(activity);
		
		setFocusable(true);
		setOutsideTouchable(false);
		
		Drawable bg = getBackground();
		if(bg != null) bg.setAlpha(0);
		
		Drawable bg1 = root.getBackground();
		if(bg1 != null) bg1.setAlpha(0xE1);
		
		container = (LinearLayout) root.findViewById(IdResources.linearLayout_PopView);
		
		marketImage = (ImageView) root.findViewById(IdResources.Image_Sign_Market);
		cateImage = (ImageView) root.findViewById(IdResources.Image_Sign_Cate);
		marketText = (TextView) root.findViewById(IdResources.TextView_Text_Market);
		cateText = (TextView) root.findViewById(IdResources.TextView_Text_Cate);
		marketName = (TextView) root.findViewById(IdResources.TextView_Market_Name);
		marketPrice = (TextView) root.findViewById(IdResources.TextView_Market_Price);
		marketChange = (TextView) root.findViewById(IdResources.TextView_Market_Change);
		marketChangeP = (TextView) root.findViewById(IdResources.TextView_Market_ChangeP);
		cateName = (TextView) root.findViewById(IdResources.TextView_Cate_Name);
		catePrice = (TextView) root.findViewById(IdResources.TextView_Cate_Price);
		cateChange = (TextView) root.findViewById(IdResources.TextView_Cate_Change);
		cateChangeP = (TextView) root.findViewById(IdResources.TextView_Cate_ChangeP);

		scale.applyScale(container);
		scale.applyScale(marketImage);
		scale.applyScale(cateImage);
		scale.scaleTextView(marketText);
		scale.scaleTextView(cateText);
		scale.scaleTextView(marketName);
		scale.scaleTextView(marketPrice);
		scale.scaleTextView(marketChange);
		scale.scaleTextView(marketChangeP);
		scale.scaleTextView(cateName);
		scale.scaleTextView(catePrice);
		scale.scaleTextView(cateChange);
		scale.scaleTextView(cateChangeP);

		// Without a category key, the container's weight sum is set to 3.
		if(cateKey == null) {
			container.setWeightSum(3);
		}
	}
	
	/**
	 * Undoes the loadData registrations with the same type byte, 16, for each non-null key.
	 */
	public void unsubscribe() {
		if(marketKey != null) quoteService.unRegSymbol((byte) 16, marketKey);
		if(cateKey != null) quoteService.unRegSymbol((byte) 16, cateKey);
	}
	
	/**
	 * An update to the main symbol refreshes both rows, because each verdict depends on it; an
	 * update to a reference key refreshes only its own row. symbol must be non-null here, since
	 * equals is called on it.
	 */
	public void onDataChanged(byte type, String key) {
    	if(this.type != type) return;
    	
    	if(symbol.equals(key)) {
    		if(marketKey != null) bindInfo(true, marketKey);
			if(cateKey != null) bindInfo(false, cateKey);
    	}
    	else if(marketKey != null && marketKey.equals(key)) bindInfo(true, marketKey);
    	else if(cateKey != null && cateKey.equals(key)) bindInfo(false, cateKey);
    }
}
