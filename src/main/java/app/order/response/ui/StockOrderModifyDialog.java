/*
 * Shows a dialog for acting on one existing stock order: deleting it, reducing its quantity, or
 * changing its price. The constructor pulls display strings from the OrderValueFormatter and
 * computes the remaining quantity. onCreate then inflates three content views, scales each once
 * through the bind*Labels methods, and decides whether the price tab is usable; it opens on the
 * delete view. Tab clicks swap the view shown in contentLayout and set mode. Confirm and cancel
 * dismiss the dialog and call the listener that matches mode. In price mode, the step buttons move
 * the price by a band step from quote data, and the edit's text color is compared against quote
 * field 3.
 */
package app.order.response.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.midero.aBkManager.dataobj.PriceLevel;
import com.midero.aBkManager.subscription.PriceBands;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.log.RdLog;
import melreRen.tools.ButtonWithImage;
import renvaTra.e.TradeColors;
import numeric.NumberParser;

import telbeVik.format.SOrder.SOrderRecord;
import telbeVik.format.SOrder.SOrderResDataEnumType_EvlaNex;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.kernel.EvlaNex.define.DefineHelper;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.BSTypes;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.ETypes;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.MTypes;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.PCond;

import app.event.base.ScaleAdapter;
import evlanex.ui.component.NumberPicker;
import evlanex.ui.component.StringListAdapter;
import evlanex.ui.component.TextViewBinder;

/**
 * Dialog that hosts the delete, reduce and change-price panels in one content area. The int field
 * mode (1, 2 or 3) records which panel is showing, and onClick uses it to choose which listener
 * receives confirm or cancel.
 */
class StockOrderModifyDialog extends Dialog implements View.OnClickListener {

	/**
	 * Context passed to the constructor; it is used for inflation, ScaleAdapter lookups, string
	 * resources and drawables.
	 */
	private Context context = null;
	/**
	 * Called on confirm or cancel while mode is 1. It is invoked without a null check, so it must
	 * be set whenever the user can finish in delete mode.
	 */
	private DeleteListener deleteListener = null;
	/**
	 * Called on confirm or cancel while mode is 2; it receives the picker value and the result of
	 * getUnitQty.
	 */
	private QtyReduceListener reduceListener = null;
	/**
	 * Called on confirm or cancel while mode is 3; it receives the condition parsed from the
	 * spinner text and the raw price edit text.
	 */
	private PriceChangeListener priceChangeListener = null;
	/**
	 * Clicks on confirmLayout are forwarded here through performClick, so the whole confirm area
	 * and the button share one handler branch.
	 */
	private ButtonWithImage confirmButton = null;
	/**
	 * Clicks on cancelLayout are forwarded here the same way.
	 */
	private ButtonWithImage cancelButton = null;
	/**
	 * Tab button for the delete panel. Its background is a buy, sell or normal drawable depending
	 * on which panel is active.
	 */
	private Button deleteButton = null;
	/**
	 * Tab button for the reduce panel, styled the same way as deleteButton.
	 */
	private Button reduceButton = null;
	/**
	 * Tab button for the change-price panel. onCreate disables it for after-close, market-price
	 * and non-EMBR odd-lot orders.
	 */
	private Button modifyButton = null;
	/**
	 * Assigned in bindChangePriceViewLabels. Price formatting, stepping, color updates and
	 * hideKeyboard all read or write it.
	 */
	private EditText priceEdit = null;
	/**
	 * Source of every order string shown, of the SOrderRecord handed to listeners, and of quote
	 * data (quoteFragment.symbol) and band data (callback). It must be non-null, because the
	 * constructor calls formatValue on it right away.
	 */
	private OrderValueFormatter orderData = null;

	/**
	 * Text from the PriceName field; the change-price panel shows it as the effective price value.
	 */
	private String priceNameText 		 	= null;
	/**
	 * Order price string. The delete and reduce panels show it, and showChangePriceView uses it as
	 * the starting price when PCond is "0" or no quote symbol exists.
	 */
	private String priceText 		 	= null;
	/**
	 * CQtyData string; it is subtracted from the total when remainingQty is computed.
	 */
	private String cancelableQtyText	 	= null;
	/**
	 * TQtyData string, shown as the original quantity and used as the starting total for
	 * remainingQty.
	 */
	private String originalQtyText 	 	= null;
	/**
	 * MQtyData string. The delete panel shows it in the traded-quantity row, and it is also
	 * subtracted when remainingQty is computed.
	 */
	private String remainRcQtyPlaceholder 	= null;
	/**
	 * EType code. onCreate and every show* method compare it against ETypes values to choose
	 * odd-lot or board-lot wording and units.
	 */
	private String eType 			 	= null;
	private String eTypeName 		 	= null;
	/**
	 * BSType code. A Buy value selects red text and the buy button drawables; anything else
	 * selects the sell drawables.
	 */
	private String bsType			 	= null;
	private String bsTypeName		 	= null;
	/**
	 * MType code. TWSE and OTC make the stock name white, EMBR makes it cyan, and any other value
	 * leaves the color unchanged.
	 */
	private String marketType		 	= null;
	private String stockName		 	= null;
	private String riftypeText		 	= null;
	/**
	 * PCond code. In the delete panel, up_limit and down_limit replace the price with a fixed
	 * label.
	 */
	private String priceCondition		 	= null;


	/**
	 * Holds exactly one of the three panels at a time; each show* method clears it before adding
	 * its own view.
	 */
	private LinearLayout contentLayout = null;
	/**
	 * Inflated once in onCreate without a parent and attached later by showDeleteView; the same
	 * instance is reused every time that tab is chosen.
	 */
	private View deleteView = null;
	private View reduceView = null;
	private View changePriceView = null;
	private LinearLayout cancelLayout = null;
	private LinearLayout confirmLayout = null;

	/** 目前的視窗模式(1: 刪單視窗, 2: 減量視窗, 3：改價視窗) */
	private int mode = 1;
	/** 剩餘張數 */
	private int remainingQty = 0;
	/** 數量挑選器 */
	private NumberPicker qtyPicker = null;
	/** 報價的價格級距群組編號 */
	private byte symbolIndex = 0;
	/** 是否取得價格級距資料 */
	private boolean hasQuote = false;
	/** 價格小數位代碼 */
	private int priceDigitsCode = 0;

	/***************************************************************************
	 * This interface should be implemented by any class whose instances are to be
	 * notified of the incoming event (delete).
	 */
	public static interface DeleteListener 	{
		/**
		 * Called right after the dialog is dismissed through the cancel path while in delete mode.
		 */
		public void onCancel();
		/**
		 * Receives orderData.order after the dialog is dismissed.
		 */
		public void onConfirm(SOrderRecord order);
	}

	/***************************************************************************
	 * This interface should be implemented by any class whose instances are to be
	 * notified of the incoming event (reduce quantity).
	 */
	public static interface QtyReduceListener {
		/**
		 * Called after dismissal when the cancel path is taken in reduce mode.
		 */
		public void onCancel();
		/**
		 * reducedSize is the picker value printed with %d, so a picker at 3 gives "3". unit comes
		 * from getUnitQty, not from the Unit field that the panels use for display.
		 */
		public void onConfirm(SOrderRecord order, String reducedSize, int unit);
	}

	/***************************************************************************
	 * This interface should be implemented by any class whose instances are to be
	 * notified of the incoming event (change price).
	 */
	public static interface PriceChangeListener {
		/**
		 * Called after dismissal when the cancel path is taken in price mode.
		 */
		public void onCancel();
		/**
		 * price is the edit text exactly as shown. It may be a formatted number such as "25.50" or
		 * a label such as "漲停" that itemSelectedListener placed there.
		 */
		public void onConfirm(SOrderRecord order, UserDefine_EvlaNex.PCond pCond, String price);
	}

	/**
	 * Requires the constructor to have filled eType, the cached strings and orderData, because
	 * everything below reads them. The three bind*Labels calls must come before showDeleteView:
	 * bindReduceViewLabels assigns qtyPicker and bindChangePriceViewLabels assigns priceEdit, and
	 * the show methods dereference both.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 	{
		super.onCreate(savedInstanceState);
		// The dialog layout supplies the tab buttons, the confirm and cancel areas, and
		// contentLayout; the panels are inflated separately below.
		setContentView(R.layout.mbkapp_layout_fragment_order_request_stock_order_res_dialog_modify);
		contentLayout = (LinearLayout)findViewById(R.id.sorder_modify_delete_content);
		confirmButton = (ButtonWithImage)findViewById(R.id.button_Confirm);
		cancelButton  = (ButtonWithImage)findViewById(R.id.button_Cancel);
		deleteButton = (Button)findViewById(R.id.sorder_delete_modify_dialog_delete_buttons);
		reduceButton = (Button)findViewById(R.id.sorder_delete_modify_dialog_reduce_buttons);
		modifyButton = (Button)findViewById(R.id.sorder_delete_modify_dialog_modify_buttons);
		cancelLayout = (LinearLayout)findViewById(R.id.sorder_cancel_ll);
		confirmLayout = (LinearLayout)findViewById(R.id.sorder_confirm_ll);

		//依據螢幕解析度調整比例
		ScaleAdapter.getInstance(context).applyScale(this.findViewById(R.id.layout_root));
		// Each container is scaled separately, so any new container added to the layout needs its
		// own applyScale call here to match the screen scale.
		ScaleAdapter.getInstance(context).applyScale(this.findViewById(R.id.sorder_cancel_ll));
		ScaleAdapter.getInstance(context).applyScale(this.findViewById(R.id.sorder_confirm_ll));
		ScaleAdapter.getInstance(context).applyScale(this.findViewById(R.id.sorder_delete_modify_dialog_top_buttons));
		ScaleAdapter.getInstance(context).applyScale(this.findViewById(R.id.LinearLayout_check));
		ScaleAdapter.getInstance(context).applyScale(this.findViewById(R.id.sorder_modify_delete_content));
		ScaleAdapter.getInstance(context).applyScale(this.findViewById(R.id.tv_Title));
		ScaleAdapter.getInstance(context).applyScale(this.findViewById(R.id.tv_Vlin));
		ScaleAdapter.getInstance(context).applyScale(this.findViewById(R.id.tv_Hlin));
		// Buttons are scaled through scaleButton rather than applyScale, which is the same split
		// used for the panels' text views.
		ScaleAdapter.getInstance(context).scaleButton(confirmButton);
		ScaleAdapter.getInstance(context).scaleButton(cancelButton);
		ScaleAdapter.getInstance(context).scaleButton(deleteButton);
		ScaleAdapter.getInstance(context).scaleButton(reduceButton);
		ScaleAdapter.getInstance(context).scaleButton(modifyButton);

		// 綁定事件
		confirmButton.setOnClickListener(this);
		// One onClick handles every registered view and tells them apart by view id. The price
		// step buttons register in bindChangePriceViewLabels.
		cancelButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		reduceButton.setOnClickListener(this);
		modifyButton.setOnClickListener(this);
		// The surrounding layouts are clickable too, and onClick forwards them to the matching
		// button so that both paths run one branch.
		cancelLayout.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);

		// Panels are inflated with a null parent so that each can be moved into contentLayout on
		// demand; attaching one here would prevent adding it to contentLayout later.
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		deleteView = layoutInflater.inflate(R.layout.mbkapp_layout_fragment_order_request_stock_order_res_dialog_modify_delete, null);
		reduceView = layoutInflater.inflate(R.layout.mbkapp_layout_fragment_order_request_stock_order_res_dialog_modify_reduce, null);
		changePriceView = layoutInflater.inflate(R.layout.mbkapp_layout_fragment_order_request_stock_order_res_dialog_modify_changeprice, null);

		// Scaling and listener setup happen once here, while the show methods only refresh text,
		// colors and backgrounds on every tab switch.
		bindDeleteViewLabels();

		// 減量作法
		bindReduceViewLabels();

		// 改價作法
		bindChangePriceViewLabels();

		// ispre 的判斷結果未使用
		orderData.formatValue(SOrderResDataEnumType_EvlaNex.ispre).equals("Y");
		/** 是否為盤後交易 */
		Boolean isAfterClose = eType.equals(UserDefine_EvlaNex.ETypes.afterclose_trade.toString());
		/** 是否為現股零股交易 */
		Boolean isOddLot = eType.equals(UserDefine_EvlaNex.ETypes.oddlot_trade.toString()) || eType.equals(UserDefine_EvlaNex.ETypes.intraday_oddlot_trade.toString());
		/** 是否為興櫃股票 */
		Boolean isEmbr = orderData.formatValue(SOrderResDataEnumType_EvlaNex.MType).equals(UserDefine_EvlaNex.MTypes.EMBR.toString());
		/** 是否市價單 */
		Boolean isMarketValue = orderData.formatValue(SOrderResDataEnumType_EvlaNex.PCond).equals(UserDefine_EvlaNex.PCond.market_value.toString());

		// 條件：盤後交易、市價單、(零股 && 非興櫃) 時，改價按鈕 disable
		if (isAfterClose || isMarketValue || (isOddLot && !isEmbr)) {
			// Reached for after-close orders, market-price orders, and odd-lot orders outside
			// EMBR. For example, an odd-lot EMBR order skips this branch and keeps the price tab
			// enabled. Here the price tab stays visible but is disabled and drawn at alpha 100.
			showButton(deleteButton);
			showButton(reduceButton);
			disableButton(modifyButton);
		} else {
			// Every tab is shown at full opacity, so all three panels can be reached.
			showButton(deleteButton);
			showButton(reduceButton);
			showButton(modifyButton);

			deleteButton.setVisibility(View.VISIBLE);
			reduceButton.setVisibility(View.VISIBLE);
			modifyButton.setVisibility(View.VISIBLE);
		}

		//default view
		showDeleteView();
	}

	/** 建構子
	 * @param context: Context
	 * @param deleteListener: DeleteListener
	 * @param reduceListener: QtyReduceListener
	 * @param priceChangeListener: PriceChangeListener
	 * @param orderData: OrderValueFormatter
	 * @param accountData: AccountData
	 */
	public StockOrderModifyDialog(Context context, DeleteListener deleteListener,
								  QtyReduceListener reduceListener, PriceChangeListener priceChangeListener,
								  OrderValueFormatter orderData, AccountData accountData) {
		// Dialog's constructor must run before requestWindowFeature and getWindow can be used. The
		// no-title feature is requested here, before onCreate calls setContentView.
		super(context);

		// Stored before any formatValue call below, because every cached string is read through
		// it.
		this.orderData = orderData; // 資料內容
		this.context = context;

		// Set window showing style
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.deleteListener = deleteListener; // 設定 刪單listener
		this.reduceListener = reduceListener; // 設定 改量listener
		this.priceChangeListener = priceChangeListener; // 設定 改價listener
		// With a transparent window background, only the layout's own drawables are visible around
		// the content.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// 取得之前的元件及設定資料 Start (刪單、減量、改價相關變數)
		originalQtyText  = orderData.formatValue(SOrderResDataEnumType_EvlaNex.TQtyData);
		// The remaining-quantity arithmetic at the end of the constructor depends on this string
		// and the two on either side of it.
		cancelableQtyText  = orderData.formatValue(SOrderResDataEnumType_EvlaNex.CQtyData);
		remainRcQtyPlaceholder  = orderData.formatValue(SOrderResDataEnumType_EvlaNex.MQtyData);
		// onCreate calls eType.equals, so this value must be non-null.
		eType  = orderData.formatValue(SOrderResDataEnumType_EvlaNex.EType);
		String.format(
				"%s <font color=#%s>%s</font>",
				orderData.formatValue(SOrderResDataEnumType_EvlaNex.BSTypeName),
				orderData.order.getCell(SOrderResDataEnumType_EvlaNex.StocknmWithOutNewLine).getColor(),
				orderData.formatValue(SOrderResDataEnumType_EvlaNex.StocknmWithOutNewLine)
		);
		// Unlike priceText, this is shown only in the change-price panel.
		priceNameText = orderData.formatValue(SOrderResDataEnumType_EvlaNex.PriceName);
		priceText = orderData.formatValue(SOrderResDataEnumType_EvlaNex.Price);
		bsType = orderData.formatValue(SOrderResDataEnumType_EvlaNex.BSType);
		bsTypeName = orderData.formatValue(SOrderResDataEnumType_EvlaNex.BSTypeName);
		eTypeName = orderData.formatValue(SOrderResDataEnumType_EvlaNex.ETypeName);
		// RifType 不用顯示
		orderData.formatValue(SOrderResDataEnumType_EvlaNex.RifType);
		riftypeText = orderData.formatValue(SOrderResDataEnumType_EvlaNex.RifTypeTxt);
		// cdflag 不用顯示
		orderData.formatValue(SOrderResDataEnumType_EvlaNex.cdflag);
		stockName = orderData.formatValue(SOrderResDataEnumType_EvlaNex.StocknmWithOutNewLine);
		marketType = orderData.formatValue(SOrderResDataEnumType_EvlaNex.MType);
		// Read only by showDeleteView; the change-price panel reads PCond again straight from
		// orderData.
		priceCondition = orderData.formatValue(SOrderResDataEnumType_EvlaNex.PCond);
		// Remaining quantity is the total minus the traded and the cancelled quantity, in shares.
		// All three strings must parse as integers, or the constructor throws
		// NumberFormatException. Example: "5000" - "1000" - "2000" gives 2000.
		remainingQty = Integer.valueOf(originalQtyText) - Integer.valueOf(remainRcQtyPlaceholder) - Integer.valueOf(cancelableQtyText);
		// 取得之前的元件及設定資料 End
	}

	/***************************************************************************
	 * 按鈕的監聽事件
	 */
	@Override
	public void onClick(View v) {
		// The step buttons in the change-price panel carry the qty increment and decrement ids,
		// and those two cases change the price, not the quantity.
		switch(v.getId()) {
			case R.id.btn_sorder_res_modify_dialog_qty_decrement:
				decreaseQty();
				break;
			case R.id.btn_sorder_res_modify_dialog_qty_increment:
				increaseQty();
				break;
			case R.id.sorder_delete_modify_dialog_delete_buttons:
				showDeleteView();
				break;
			case R.id.sorder_delete_modify_dialog_reduce_buttons:
				showReduceView();
				break;
			case R.id.sorder_delete_modify_dialog_modify_buttons:
				showChangePriceView();
				break;
			// Forwarded, so the cancel branch below runs exactly as if the button itself were
			// tapped.
			case R.id.sorder_cancel_ll:
				cancelButton.performClick();
				break;
			case R.id.button_Cancel:
				// The dialog closes first and then the listener for the current mode is called. A
				// mode outside 1 to 3 would close the dialog with no listener call.
				dismiss(); // 關閉對話框
				switch(mode) {
					case 1:		// 刪單模式
						deleteListener.onCancel();
						break;
					case 2:		// 減量模式
						reduceListener.onCancel();
						break;
					case 3:		// 改價模式
						priceChangeListener.onCancel();
						break;
				}
				break;
			case R.id.sorder_confirm_ll:
				confirmButton.performClick();
				break;
			// Same order as cancel: dismiss, then the confirm listener chosen by mode.
			case R.id.button_Confirm:
				dismiss(); // 關閉對話框
				switch(mode) {
					case 1:		// 刪單模式
						deleteListener.onConfirm(orderData.order);
						break;
					case 2:		// 減量模式
						// The picker value is passed in picker units: shares for odd-lot orders,
						// board lots otherwise, because showReduceView set the range that way.
						reduceListener.onConfirm(orderData.order, String.format("%d", qtyPicker.getCurrent()), getUnitQty());
						break;
					case 3:		// 改價模式
						// If this check fires, the dialog is already dismissed and no listener is
						// called.
						if (changePriceView == null) return;
						Spinner pcondSpinner = ((Spinner) changePriceView.findViewById(R.id.sp_sorder_res_modify_dialog_pcond));
						// The selected item is a string from the pcond string array, and
						// covertType turns that display text back into a PCond.
						String pcondVal = pcondSpinner.getSelectedItem().toString();
						PCond pcond = UserDefine_EvlaNex.PCond.covertType(pcondVal);
						priceChangeListener.onConfirm(orderData.order, pcond, priceEdit.getText().toString());
						break;
				}
				break;
		}
	}

	/***************************************************************************
	 * 顯示「刪單資訊」
	 */
	private void showDeleteView() {
		// mode is set before the view changes, so a confirm that arrives afterwards goes to
		// deleteListener.
		mode = 1;
		// Component references
		TextView eTypeTextView = (TextView)deleteView.findViewById(R.id.sorder_etype);
		TextView bsTypeTextView = (TextView)deleteView.findViewById(R.id.sorder_bstype);
		TextView stockTextView = (TextView)deleteView.findViewById(R.id.sorder_stkname);
		TextView priceTextView = (TextView)deleteView.findViewById(R.id.sorder_price);
		TextView qtyTextViewText = (TextView)deleteView.findViewById(R.id.sorder_qtytext);
		TextView qtyTextView = (TextView)deleteView.findViewById(R.id.sorder_qty);
		TextView riftypeTextViewText = (TextView)deleteView.findViewById(R.id.sorder_riftypetxt);
		TextView riftypeTextView = (TextView)deleteView.findViewById(R.id.sorder_riftype);
		TextView tradeTextViewText = (TextView)deleteView.findViewById(R.id.sorker_tqtytext);
		TextView tradeTextView = (TextView)deleteView.findViewById(R.id.sorker_tqty);
		TextView remainTextViewText = (TextView)deleteView.findViewById(R.id.sorder_rqtytext);
		TextView remainTextView = (TextView)deleteView.findViewById(R.id.sorder_rqty);

		// Android allows a view only one parent, so the previous panel is removed before
		// deleteView is added. Re-adding the same view stays valid because it was removed first.
		contentLayout.removeAllViews();
		contentLayout.addView(deleteView);

		// Assign temporary string
		eTypeTextView.setText(eTypeName);
		// Buy names are red, sell names green, and any other BSType white; the reduce and price
		// panels repeat this rule.
		bsTypeTextView.setText(bsTypeName);
		//set bs color
		if (bsType.equals(BSTypes.Buy.toString())) {
			bsTypeTextView.setTextColor(Color.RED);
		} else if (bsType.equals(BSTypes.Sell.toString())) {
			bsTypeTextView.setTextColor(Color.GREEN);
		} else {
			bsTypeTextView.setTextColor(Color.WHITE);
		}

		//設定股票名字，並可使用scroll bar 滾動檢視。
		TextViewBinder.bind(stockTextView, stockName);

		//set stock color
		if (marketType.equals(MTypes.TWSE.toString()) || marketType.equals(MTypes.OTC.toString())) {
			stockTextView.setTextColor(Color.WHITE);
		} else if (marketType.equals(MTypes.EMBR.toString())) {
			stockTextView.setTextColor(Color.parseColor("#86F1FB"));
		}

		// Up_limit and down_limit orders show fixed limit labels instead of the price string.
		if (priceCondition.equals(PCond.up_limit.toString())) {
			priceTextView.setText("漲停價");
		} else if (priceCondition.equals(PCond.down_limit.toString())) {
			priceTextView.setText("跌停價");
		} else {
			//設定價格，並可使用scroll bar 滾動檢視。
			TextViewBinder.bind(priceTextView, priceText);
		}
		//設定投信類別，並可使用scroll bar 滾動檢視。
		TextViewBinder.bind(riftypeTextView, riftypeText);

		// The Unit field must parse as an integer, or NumberFormatException is thrown here. It
		// must also be non-zero, because the board-lot branch divides by it.
		final int unit = Integer.parseInt(orderData.formatValue(SOrderResDataEnumType_EvlaNex.Unit));

		// Odd-lot orders show raw share counts. Board-lot orders divide by unit with integer
		// division; for example, 5000 / 1000 shows 5, and 2500 / 1000 shows 2.
		if (eType.equals(ETypes.oddlot_trade.toString()) || eType.equals(ETypes.intraday_oddlot_trade.toString())) {	// 零股
			TextViewBinder.bind(qtyTextViewText, String.format(context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_originqty), context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));
			TextViewBinder.bind(tradeTextViewText, String.format(context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_tradeqty), context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));
			TextViewBinder.bind(remainTextViewText, String.format(context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_remainqty), context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));

			TextViewBinder.bind(qtyTextView, String.format("%s%s", originalQtyText, context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));
			TextViewBinder.bind(tradeTextView, String.format("%s%s", remainRcQtyPlaceholder, context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));
			// remainingQty was computed in the constructor, so this value does not change while
			// the dialog is open.
			TextViewBinder.bind(remainTextView, String.format("%d%s", remainingQty, context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));
		} else {																					// 整股
			TextViewBinder.bind(qtyTextViewText, String.format(context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_originqty), context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit)));
			TextViewBinder.bind(tradeTextViewText, String.format(context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_tradeqty), context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit)));
			TextViewBinder.bind(remainTextViewText, String.format(context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_remainqty), context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit)));

			TextViewBinder.bind(qtyTextView, String.format("%d%s", Integer.parseInt(originalQtyText) / unit, context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit)));
			TextViewBinder.bind(tradeTextView, String.format("%d%s", Integer.parseInt(remainRcQtyPlaceholder) / unit, context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit)));
			TextViewBinder.bind(remainTextView, String.format("%d%s", remainingQty / unit, context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit)));
		}

		//set reByType bkg
		if (bsType.equals(BSTypes.Buy.toString())) {
			// The active tab gets a buy or sell background matching the order side, and the other
			// two tabs are set back to normal below.
			deleteButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.evlanex_sorderresdeletemodifydialog_delete_buy_button));
		} else {
			deleteButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.evlanex_sorderresdeletemodifydialog_delete_sell_button));
		}
		//回到初始化的樣子
		modifyButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.evlanex_sorderresdeletemodifydialog_changeprice_normal_button));
		reduceButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.evlanex_sorderresdeletemodifydialog_change_normal_button));
	}

	/***************************************************************************
	 * 初始化「刪單資訊」的版面配置
	 */
	private void bindDeleteViewLabels() {
		// Runs once from onCreate. It scales the label and value views and their rows, but sets no
		// text; showDeleteView fills them in.
		TextView eTypeTextView = (TextView) deleteView.findViewById(R.id.sorder_etype);
		TextView bsTypeTextView = (TextView) deleteView.findViewById(R.id.sorder_bstype);
		TextView stockTextView = (TextView) deleteView.findViewById(R.id.sorder_stkname);
		TextView priceTextViewText = (TextView) deleteView.findViewById(R.id.sorder_pricetext);
		TextView priceTextView = (TextView) deleteView.findViewById(R.id.sorder_price);
		TextView riftypeTextViewText = (TextView)deleteView.findViewById(R.id.sorder_riftypetxt);
		TextView riftypeTextView = (TextView)deleteView.findViewById(R.id.sorder_riftype);
		TextView qtyTextViewText = (TextView)deleteView.findViewById(R.id.sorder_qtytext);
		TextView qtyTextView = (TextView)deleteView.findViewById(R.id.sorder_qty);
		TextView tradeTextViewText = (TextView)deleteView.findViewById(R.id.sorker_tqtytext);
		TextView tradeTextView = (TextView)deleteView.findViewById(R.id.sorker_tqty);
		TextView remainTextViewText = (TextView)deleteView.findViewById(R.id.sorder_rqtytext);
		TextView remainTextView = (TextView)deleteView.findViewById(R.id.sorder_rqty);

		ScaleAdapter.getInstance(context).scaleTextView(eTypeTextView);
		ScaleAdapter.getInstance(context).scaleTextView(bsTypeTextView);
		ScaleAdapter.getInstance(context).scaleTextView(stockTextView);
		ScaleAdapter.getInstance(context).scaleTextView(priceTextViewText);
		ScaleAdapter.getInstance(context).scaleTextView(priceTextView);
		ScaleAdapter.getInstance(context).scaleTextView(riftypeTextViewText);
		ScaleAdapter.getInstance(context).scaleTextView(riftypeTextView);
		ScaleAdapter.getInstance(context).scaleTextView(qtyTextViewText);
		ScaleAdapter.getInstance(context).scaleTextView(qtyTextView);
		ScaleAdapter.getInstance(context).scaleTextView(tradeTextViewText);
		ScaleAdapter.getInstance(context).scaleTextView(tradeTextView);
		ScaleAdapter.getInstance(context).scaleTextView(remainTextViewText);
		ScaleAdapter.getInstance(context).scaleTextView(remainTextView);

		// Rows are scaled as layouts in addition to the individual text views they contain.
		ScaleAdapter.getInstance(context).applyScale((LinearLayout)deleteView.findViewById(R.id.sorder_price_ll));
		ScaleAdapter.getInstance(context).applyScale((LinearLayout)deleteView.findViewById(R.id.sorder_riftype_ll));
		ScaleAdapter.getInstance(context).applyScale((LinearLayout)deleteView.findViewById(R.id.sorder_qty_ll));
		ScaleAdapter.getInstance(context).applyScale((LinearLayout)deleteView.findViewById(R.id.sorder_tradeqty_ll));
		ScaleAdapter.getInstance(context).applyScale((LinearLayout)deleteView.findViewById(R.id.sorder_remainqty_ll));
	}

	/***************************************************************************
	 * 顯示「減量資訊」
	 */
	private void showReduceView() {
		// mode 2 routes confirm to reduceListener, which reads qtyPicker.
		mode = 2;
		contentLayout.removeAllViews();
		contentLayout.addView(reduceView);

		// Component references
		TextView eTypeTextView = (TextView) reduceView.findViewById(R.id.sorder_etype);
		TextView bsTypeTextView = (TextView) reduceView.findViewById(R.id.sorder_bstype);
		TextView stockTextView = (TextView) reduceView.findViewById(R.id.sorder_stkname);
		TextView priceTextView = (TextView) reduceView.findViewById(R.id.sorder_price);
		TextView candelTextViewText = (TextView) reduceView.findViewById(R.id.sorder_candelete_text);
		TextView candelTextView = (TextView) reduceView.findViewById(R.id.sorder_candelete);
		TextView todelTextViewText = (TextView) reduceView.findViewById(R.id.sorder_want_todelete_text);
		// Parsed from the Unit field, the same as in showDeleteView, and subject to the same
		// integer and non-zero requirements.
		final int unit = Integer.parseInt(orderData.formatValue(SOrderResDataEnumType_EvlaNex.Unit));

		// Assign temporary string
		eTypeTextView.setText(eTypeName);
		bsTypeTextView.setText(bsTypeName);
		//set bs color
		if (bsType.equals(BSTypes.Buy.toString())) {
			bsTypeTextView.setTextColor(Color.RED);
		} else if (bsType.equals(BSTypes.Sell.toString())) {
			bsTypeTextView.setTextColor(Color.GREEN);
		} else {
			bsTypeTextView.setTextColor(Color.WHITE);
		}

		//設定股票名字，並可使用scroll bar 滾動檢視。
		TextViewBinder.bind(stockTextView, stockName);

		//set stock color
		if (marketType.equals(MTypes.TWSE.toString()) || marketType.equals(MTypes.OTC.toString())) {
			stockTextView.setTextColor(Color.WHITE);
		} else if (marketType.equals(MTypes.EMBR.toString())) {
			stockTextView.setTextColor(Color.parseColor("#86F1FB"));
		}

		//設定價格，並可使用scroll bar 滾動檢視。
		TextViewBinder.bind(priceTextView, priceText);

		// Set Qty text
		if (eType.equals(ETypes.oddlot_trade.toString()) || eType.equals(ETypes.intraday_oddlot_trade.toString())) {	// 零股
			// The labels are format strings filled with the unit word, so the same resource serves
			// both odd-lot and board-lot orders.
			TextViewBinder.bind(candelTextViewText, String.format(context.getString(R.string.mbkapp_string_view_stockordermodifydialog_modified_can_delete), context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));
			TextViewBinder.bind(todelTextViewText, String.format(context.getString(R.string.mbkapp_string_view_stockordermodifydialog_modified_want_to_delete), context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));

			TextViewBinder.bind(candelTextView, String.format("%d%s", remainingQty, context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));
		} else {																				// 整股
			TextViewBinder.bind(candelTextViewText, String.format(context.getString(R.string.mbkapp_string_view_stockordermodifydialog_modified_can_delete), context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit)));
			TextViewBinder.bind(todelTextViewText, String.format(context.getString(R.string.mbkapp_string_view_stockordermodifydialog_modified_want_to_delete), context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit)));

			// Board-lot orders show the cancelable count in lots; for example, a remaining 3000
			// shares with unit 1000 shows 3.
			TextViewBinder.bind(candelTextView, String.format("%d%s", remainingQty / unit, context.getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit)));
		}

		//set qtyPicker
		if( eType.equals(ETypes.oddlot_trade.toString()) || eType.equals(ETypes.intraday_oddlot_trade.toString())){ // 零股
			// The upper bound is one less than the remaining count, except when exactly one
			// remains, where it stays 1. For example, 5 remaining lots give 0 to 4, and 1
			// remaining lot gives 0 to 1. Odd-lot orders count shares, and board-lot orders count
			// lots.
			qtyPicker.setRange(0, remainingQty != 1 ? remainingQty - 1 : remainingQty);
		}else{ // 整股
			qtyPicker.setRange(0, (remainingQty / unit) != 1 ? (remainingQty / unit) - 1 : (remainingQty / unit));
		}

		//set reBytype bkg
		if (bsType.equals(BSTypes.Buy.toString())) {
			// The reduce tab is highlighted in the side's color, and the other two tabs are set
			// back to normal below.
			reduceButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.evlanex_sorderresdeletemodifydialog_change_buy_button));
		} else {
			reduceButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.evlanex_sorderresdeletemodifydialog_change_sell_button));
		}
		//回到初始樣式
		deleteButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.evlanex_sorderresdeletemodifydialog_delete_normal_button));
		modifyButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.evlanex_sorderresdeletemodifydialog_changeprice_normal_button));
	}

	/***************************************************************************
	 * 初始化「減量資訊」的版面配置
	 */
	private void bindReduceViewLabels() {
		// Runs once from onCreate. qtyPicker is assigned here, and showReduceView and the reduce
		// confirm branch both depend on it.
		TextView eTypeTextView = (TextView) reduceView.findViewById(R.id.sorder_etype);
		TextView bsTypeTextView = (TextView) reduceView.findViewById(R.id.sorder_bstype);
		TextView stockTextView = (TextView) reduceView.findViewById(R.id.sorder_stkname);
		TextView priceTextViewText = (TextView) reduceView.findViewById(R.id.sorder_pricetext);
		TextView priceTextView = (TextView) reduceView.findViewById(R.id.sorder_price);
		TextView candelTextViewText = (TextView) reduceView.findViewById(R.id.sorder_candelete_text);
		TextView candelTextView = (TextView) reduceView.findViewById(R.id.sorder_candelete);
		TextView todelTextViewText = (TextView) reduceView.findViewById(R.id.sorder_want_todelete_text);
		qtyPicker = (NumberPicker) reduceView.findViewById(R.id.order_operate_change_activity_numberpicker);

		ScaleAdapter.getInstance(context).scaleTextView(eTypeTextView);
		ScaleAdapter.getInstance(context).scaleTextView(bsTypeTextView);
		ScaleAdapter.getInstance(context).scaleTextView(stockTextView);
		ScaleAdapter.getInstance(context).scaleTextView(priceTextViewText);
		ScaleAdapter.getInstance(context).scaleTextView(priceTextView);
		ScaleAdapter.getInstance(context).scaleTextView(candelTextViewText);
		ScaleAdapter.getInstance(context).scaleTextView(candelTextView);
		ScaleAdapter.getInstance(context).scaleTextView(todelTextViewText);
		ScaleAdapter.getInstance(context).applyScale((LinearLayout) reduceView.findViewById(R.id.sorder_price_ll));
		ScaleAdapter.getInstance(context).applyScale((LinearLayout) reduceView.findViewById(R.id.sorder_candelete_ll));
		ScaleAdapter.getInstance(context).applyScale(qtyPicker);
		// The picker's text size is scaled separately, because applyScale on the picker does not
		// reach its inner text here.
		qtyPicker.setTextSize(0, ScaleAdapter.getInstance(context).scaleText(14.0));
		// Three background drawables are passed for the picker's parts; their order is the one
		// setBackgrounds expects.
		qtyPicker.setBackgrounds(
				R.drawable.mbkui_order_stock_imgbtn_bk_right_div_light,
				R.drawable.mbkui_order_stock_imgbtn_bk_left_div_light,
				R.drawable.mbkui_stock_order_frg_normal_textview_bg_light
		);
	}

	/***************************************************************************
	 * 顯示「改價資訊」
	 */
	private void showChangePriceView() {
		// mode 3 routes confirm to priceChangeListener, which reads the spinner and priceEdit.
		mode = 3;
		contentLayout.removeAllViews();
		contentLayout.addView(changePriceView);
		// 委託族群 and bsType
		TextView eTypeTextView = (TextView) changePriceView.findViewById(R.id.sorder_etype);
		TextView bsTypeTextView = (TextView) changePriceView.findViewById(R.id.sorder_bstype);
		TextView stockTextView = (TextView) changePriceView.findViewById(R.id.sorder_stkname);
		TextView priceTextView = (TextView) changePriceView.findViewById(R.id.tv_sorder_res_modify_dialog_effprice_value);
		TextView qtyQtextView = (TextView) changePriceView.findViewById(R.id.tv_sorder_res_modify_dialog_effqty_title);
		TextView qtyTextView = (TextView) changePriceView.findViewById(R.id.tv_sorder_res_modify_dialog_effqty_value);
		TextView riftypeTextView = (TextView) changePriceView.findViewById(R.id.tv_sorder_res_modify_dialog_riftype_value);
		// Declared final, matching the other references to this spinner; it is looked up again in
		// onClick and resetPriceCondition by the same id.
		final Spinner pcondSpinner = (Spinner) changePriceView.findViewById(R.id.sp_sorder_res_modify_dialog_pcond);

		// Assign temporary string
		eTypeTextView.setText(eTypeName);
		bsTypeTextView.setText(bsTypeName);
		//set bs color
		if (bsType.equals(BSTypes.Buy.toString())) {
			bsTypeTextView.setTextColor(Color.RED);
		} else if (bsType.equals(BSTypes.Sell.toString())) {
			bsTypeTextView.setTextColor(Color.GREEN);
		} else {
			bsTypeTextView.setTextColor(Color.WHITE);
		}

		//設定股票名字，並可使用scroll bar 滾動檢視。
		TextViewBinder.bind(stockTextView, stockName);

		//set stock color
		if (marketType.equals(MTypes.TWSE.toString()) || marketType.equals(MTypes.OTC.toString())) {
			stockTextView.setTextColor(Color.WHITE);
		} else if (marketType.equals(MTypes.EMBR.toString())) {
			stockTextView.setTextColor(Color.parseColor("#86F1FB"));
		}

		//設定生效價格後面的文字
		TextViewBinder.bind(priceTextView, priceNameText);

		// 設定投信或自營
		TextViewBinder.bind(riftypeTextView, riftypeText);

		//設定pcond item
		ArrayList<String> pcondList = new ArrayList<>(
				Arrays.asList(getContext().getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_stock_pcond3_array_strings))
		);

		// A new adapter is built from the same string array that itemSelectedListener indexes, so
		// spinner positions and array indexes match.
		StringListAdapter pcondAdapter = new StringListAdapter(getContext());
		pcondAdapter.setItemLayout(R.layout.mbkapp_layout_fragment_order_operate_stock_spinner);
		pcondAdapter.setDropDownLayout(R.layout.mbkapp_layout_fragment_order_operate_stock_spinner_item);
		pcondAdapter.setItems(pcondList);
		pcondSpinner.setAdapter(pcondAdapter);
		// The spinner is reset to its first entry and disabled on every visit. While it stays
		// disabled, resetPriceCondition leaves the selection alone.
		pcondSpinner.setSelection(0);
		pcondSpinner.setEnabled(false);

		// 設定單位
		int unit = getUnitQty();

		// Odd-lot orders show the effective quantity in shares; otherwise it is divided by
		// getUnitQty().
		if( eType.equals(ETypes.oddlot_trade.toString()) || eType.endsWith(ETypes.intraday_oddlot_trade.toString()) ){	// 零股
			TextViewBinder.bind(qtyQtextView, String.format(getContext().getString(R.string.mbkapp_string_view_sordermodifydialog_effqty), getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));
			TextViewBinder.bind(qtyTextView, String.format("%d%s", remainingQty, getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit_odd)));
		}else{																											// 整股
			TextViewBinder.bind(qtyQtextView, String.format(getContext().getString(R.string.mbkapp_string_view_sordermodifydialog_effqty), getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit)));
			TextViewBinder.bind(qtyTextView, String.format("%d%s", remainingQty / unit, getContext().getString(R.string.mbkapp_string_view_stockorderdeletedialog_unit)));
		}

		//set modify bkg
		if (bsType.equals(BSTypes.Buy.toString())) {
			// The price tab is highlighted in the side's color, and the delete and reduce tabs are
			// set back to normal.
			modifyButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.evlanex_sorderresdeletemodifydialog_changeprice_buy_button));
		} else {
			modifyButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.evlanex_sorderresdeletemodifydialog_changeprice_sell_button));
		}
		//回到初始樣式
		reduceButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.evlanex_sorderresdeletemodifydialog_change_normal_button));
		deleteButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.evlanex_sorderresdeletemodifydialog_delete_normal_button));

		// 依據 pcond or row 是否為市價，來決定顯示值
		boolean bEnable = ( pcondSpinner.getSelectedItem().toString()
				.equals( UserDefine_EvlaNex.PCond.normal.getShowTxt() ) );
		// Refreshes symbolIndex, hasQuote and priceDigitsCode from the current quote before the
		// price is formatted. The step buttons read hasQuote and symbolIndex, and getDecimalPlaces
		// reads priceDigitsCode.
		loadQuoteState();
		//現在真正的輸入生效價格的欄位
		priceEdit.setEnabled(bEnable);
		loadQuoteState();

		if (!bEnable) {
			//set 價格為“--”
			setPriceToDash();
			return;
		}

		// 依據原單的價格條件，取得要顯示的價格
		String priceShowText = "";
		// For codes "1" to "3", the starting price comes from quote fields instead of the order's
		// own price. Any other code falls back to field 0. Without a quote symbol, the order's own
		// price is used.
		if( orderData.formatValue(SOrderResDataEnumType_EvlaNex.PCond).equals("0") || orderData.quoteFragment.symbol == null ){
			// Falls back to the order's own price when PCond is "0" or no quote symbol exists.
			// Because this check runs first, the quote-field branches below can dereference
			// symbol.
			priceShowText = priceText;
		}else if( orderData.formatValue(SOrderResDataEnumType_EvlaNex.PCond).equals("1") ){
			priceShowText = orderData.quoteFragment.symbol.formatField(3);
		}else if( orderData.formatValue(SOrderResDataEnumType_EvlaNex.PCond).equals("2") ){
			priceShowText = orderData.quoteFragment.symbol.formatField(5);
		}else if( orderData.formatValue(SOrderResDataEnumType_EvlaNex.PCond).equals("3") ){
			priceShowText = orderData.quoteFragment.symbol.formatField(4);
		}else{
			priceShowText = orderData.quoteFragment.symbol.formatField(0);
		}

		// 顯示股票價格
		priceEdit.setText(priceShowText);

		// format price
		formatPrice();

		//改價格後的事件監聽-Start--------------------------------------------------------------------------
		// 監聽軟鍵盤事件
		priceEdit.setOnEditorActionListener( editorActionListener );
		// 監聽價格事件
		priceEdit.addTextChangedListener(priceTextWatcher);

		// 文字長度超過兩個字元時，將光標移至文字末端
		final int index = priceEdit.getText().toString().length();
		// 文字長度超過這個值時開始 setSelection
		final int CHAR_COUNT = 2;
		// The cursor moves to the end only when the text is longer than two characters. For
		// example, "25.50" (length 5) puts the cursor at 5, while a two-character dash leaves it
		// where it is.
		if( CHAR_COUNT < index ){
			priceEdit.setSelection(index);
		}

		//改價格後的事件監聽-End--------------------------------------------------------------------------
	}

	/***************************************************************************
	 * 初始化「改價資訊」的版面配置
	 */
	private void bindChangePriceViewLabels() {
		// Runs once from onCreate. It assigns priceEdit and registers the step buttons and spinner
		// listener, so these registrations happen only once.
		TextView eTypeTextView = (TextView) changePriceView.findViewById(R.id.sorder_etype);
		TextView bsTypeTextView = (TextView) changePriceView.findViewById(R.id.sorder_bstype);
		TextView stockTextView = (TextView) changePriceView.findViewById(R.id.sorder_stkname);
		TextView priceTextView = (TextView) changePriceView.findViewById(R.id.tv_sorder_res_modify_dialog_effprice_value);
		TextView qtyTextView = (TextView) changePriceView.findViewById(R.id.tv_sorder_res_modify_dialog_effqty_value);
		TextView riftypeTextView = (TextView) changePriceView.findViewById(R.id.tv_sorder_res_modify_dialog_riftype_value);
		final Spinner pcondSpinner = (Spinner) changePriceView.findViewById(R.id.sp_sorder_res_modify_dialog_pcond);
		// Every later use of priceEdit depends on this assignment, which is why onCreate calls
		// this method before any show method.
		priceEdit = (EditText) changePriceView.findViewById(R.id.stock_order_frg_price_et);
		// Up and down use the qty increment and decrement ids, which onClick sends to increaseQty
		// and decreaseQty.
		Button btnPriceUp = (Button)changePriceView.findViewById(R.id.btn_sorder_res_modify_dialog_qty_increment);
		Button btnPriceDown = (Button)changePriceView.findViewById(R.id.btn_sorder_res_modify_dialog_qty_decrement);

		ScaleAdapter.getInstance(context).scaleTextView(eTypeTextView);
		ScaleAdapter.getInstance(context).scaleTextView(bsTypeTextView);
		ScaleAdapter.getInstance(context).scaleTextView(stockTextView);
		ScaleAdapter.getInstance(context).scaleTextView(priceTextView);
		ScaleAdapter.getInstance(context).scaleTextView(qtyTextView);
		ScaleAdapter.getInstance(context).scaleTextView(riftypeTextView);
		ScaleAdapter.getInstance(context).applyScale(pcondSpinner);
		ScaleAdapter.getInstance(context).scaleEditText(priceEdit);
		ScaleAdapter.getInstance(context).scaleButton(btnPriceUp);
		ScaleAdapter.getInstance(context).scaleButton(btnPriceDown);

		ScaleAdapter.getInstance(context).applyScale( changePriceView.findViewById(R.id.ll_sorder_res_modify_dialog_price));
		ScaleAdapter.getInstance(context).scaleTextView((TextView)changePriceView.findViewById(R.id.tv_sorder_res_modify_dialog_effprice_title));
		ScaleAdapter.getInstance(context).applyScale((LinearLayout)changePriceView.findViewById(R.id.ll_sorder_res_modify_dialog_effqty));
		ScaleAdapter.getInstance(context).scaleTextView((TextView)changePriceView.findViewById(R.id.tv_sorder_res_modify_dialog_effqty_title));
		ScaleAdapter.getInstance(context).applyScale((LinearLayout)changePriceView.findViewById(R.id.ll_sorder_res_modify_dialog_riftype));
		ScaleAdapter.getInstance(context).scaleTextView((TextView)changePriceView.findViewById(R.id.tv_sorder_res_modify_dialog_riftype_title));

		ScaleAdapter.getInstance(context).scaleTextView((TextView)changePriceView.findViewById(R.id.tv_sorder_res_modify_dialog_hint));

		ScaleAdapter.getInstance(context).applyScale( changePriceView.findViewById(R.id.ll_sorder_res_modify_dialog_price_et));

		// 設定按鈕監聽
		btnPriceUp.setOnClickListener(this);
		btnPriceDown.setOnClickListener(this);
		// Spinner selections go to itemSelectedListener, which sets the price text and decides
		// whether priceEdit stays enabled.
		pcondSpinner.setOnItemSelectedListener(itemSelectedListener);
	}

	/***************************************************************************
	 * 顯示按鈕並設為不透明
	 */
	private void showButton(Button button) {
		// Alpha 255 makes the background fully opaque again after disableButton set it to 100.
		// This method does not call setEnabled(true).
		button.setVisibility(View.VISIBLE);
		button.getBackground().setAlpha(255);
	}

	/***************************************************************************
	 * 停用按鈕並設為半透明
	 */
	private void disableButton(Button button) {
		// The button stays visible but ignores clicks, and its faded background shows that it
		// cannot be used.
		button.setEnabled(false);
		button.getBackground().setAlpha(100);
	}

	// 解析價格字串，失敗時回傳 0
	private Double parseNumber(String original){
		// Any null or unparsable input is logged and gives 0, so callers never see an exception.
		// NumberFormatException is a subclass of IllegalArgumentException and is caught too; for
		// example, "abc" returns 0.
		double parsedResult = 0;
		try{
			parsedResult = NumberParser.parseDouble( original );
		}catch( NullPointerException | IllegalArgumentException e ){
			RdLog.logException("RDLog", e);
		}
		return parsedResult;
	}

	// 依據商品資料取得交易單位
	private int getUnitQty(){
		// Starts at 1000 when there is no quote symbol. Otherwise it takes quote field 41,
		// truncated to int, plus the display text of field 80. DefineHelper.resolveUnit then
		// chooses the final unit from these and the order's MType name.
		int unit = 1000;
		String productionKind = "";
		if( orderData != null ) {
			SymbolQuote symbol = orderData.quoteFragment.symbol;
			if (symbol != null) {
				unit = (int) symbol.getValue(41);
				productionKind = symbol.getDisplayValue(80);
			}
		}
		unit = DefineHelper.resolveUnit(
				orderData.order.getCell(SOrderResDataEnumType_EvlaNex.MType).getName(), unit, productionKind);
		return unit;
	}

	// 以指定小數位數四捨五入後比較兩個數值
	private int compareRounded(double left, double right, int digitCount){
		// Both values are scaled by 10 to the power digitCount and rounded to long, so differences
		// below that precision compare equal. With 2 digits, 10.004 and 10.001 both become 1000
		// and compare as 0, while 10.006 against 10.00 gives 1001 against 1000 and returns 1.
		int digitFactor = (int) Math.pow(10, digitCount);
		long leftLong = Math.round( digitFactor * left  );
		long rightLong = Math.round( digitFactor * right  );
		if( leftLong > rightLong )
			return 1;
		else if( leftLong < rightLong )
			return -1;
		else
			return 0;
	}

	/***************************************************************************
	 * 依據價格小數位代碼，取得顯示價格用的小數位數
	 * @return 小數位數
	 */
	private int getDecimalPlaces(){
		// Codes 21, 23, 25, 27 and 29 map to 0 through 4 decimals, and any other code keeps 2. For
		// example, code 23 gives "%.1f". priceDigitsCode stays 0 until loadQuoteState sets it,
		// which also gives 2.
		byte decimalPlace = 2;

		switch( priceDigitsCode )
		{
			case 21:
				decimalPlace = 0;
				break;
			case 23:
				decimalPlace = 1;
				break;
			case 25:
				decimalPlace = 2;
				break;
			case 27:
				decimalPlace = 3;
				break;
			case 29:
				decimalPlace = 4;
				break;
		}
		return decimalPlace;
	}

	/***************************************************************************
	 * 回復股價後置條件欄設為normal
	 */
	private void resetPriceCondition() {
		// Only an enabled spinner whose selection is not "限價" is moved back to its first entry.
		// The comparison works because the adapter items are strings.
		Spinner pcondSpinner = (Spinner)changePriceView.findViewById(R.id.sp_sorder_res_modify_dialog_pcond);

		if( pcondSpinner != null ){
			if( pcondSpinner.isEnabled()){
				if( ! pcondSpinner.getSelectedItem().equals("限價") ){
					pcondSpinner.setSelection(0);
				}
			}
		}
	}

	/***************************************************************************
	 * 將股票價格設為”---”
	 */
	private void setPriceToDash(){
		// The dash text is the same resource string that the step methods check for, so once the
		// price is a dash, the step buttons do nothing.
		priceEdit.setTextColor( Color.GRAY );
		priceEdit.clearFocus();
		priceEdit.setText(getContext().getResources().getString(R.string.mbkapp_string_activity_order_operate_dash));
	}

	/***************************************************************************
	 * 取得報價狀態
	 */
	private void loadQuoteState( ){
		// Returns early when there is no quote fragment or symbol. In that case symbolIndex,
		// hasQuote and priceDigitsCode keep their previous values.
		SymbolQuote symbol = null;
		if (orderData.quoteFragment == null) return;
		symbol = orderData.quoteFragment.symbol;
		if (symbol == null) return;

		// symbolIndex changes only when quote 79 exists and is valid. Its price is cut to int and
		// then to byte, so any fraction is dropped.
		PriceLevel priceLevel = symbol.getQuote(79);
		if (priceLevel != null) {
			if (true == priceLevel.valid)
				symbolIndex = (byte) (int) priceLevel.price;
		}

		// set data if condition matched
		if (!isQuoteAvailable()) {
			// hasQuote mirrors isQuoteAvailable, so it is true only when band data exists for the
			// current non-zero symbolIndex.
			hasQuote = false;
		} else {
			hasQuote = true;
		}

		// 取得股票小數位
		priceDigitsCode = (int) orderData.quoteFragment.symbol.getValue(36);
	}

	/***************************************************************************
	 * if quote is available or not
	 *
	 * @return "true" if available
	 */
	private boolean isQuoteAvailable() {
		// prevent from null pointer exception
		if (orderData.callback == null || orderData.callback.getData() == null) {
			// Without the callback or its data there is no band table, so stepping is disabled.
			return false;
		}
		// prevent from zero symbol
		if (symbolIndex == 0) {
			// An index of 0 is treated as having no band group, even if the table holds an entry
			// for it.
			return false;
		}
		// The step methods call getBand with this same index and use the result without a null
		// check, which is why they require hasQuote first.
		return orderData.callback.getData().getBand(symbolIndex) != null;
	}

	/***************************************************************************
	 * 依據小數位數格式化價格
	 */
	private void formatPrice() {
		// Rewrites priceEdit with the parsed price at the symbol's decimal count and updates its
		// color. Text that cannot be parsed becomes the dash.
		String priceStr = priceEdit.getText().toString();	// 原本價格
		double price = 0;									// convert msg in priceEdit to double type
		String reformattedStr = "";
		// 小數位
		int decimalLength = 2;

		try {
			price = NumberParser.parseDouble( priceStr );
			// A result of 0 counts as valid only when the text is literally "0", "0.0" or "0,0".
			// Any other text that NumberParser turns into 0 becomes the dash.
			if( price == 0 && !priceStr.equals("0") && !priceStr.equals("0.0")  && !priceStr.equals("0,0")){
				setPriceToDash();
				return;
			}

			// 取得股票小數位
			decimalLength = getDecimalPlaces();

			// The format string is built from the decimal count; for example, 25.5 with 2 decimals
			// becomes "25.50".
			reformattedStr = String.format("%." + decimalLength + "f", price);
			// If priceTextWatcher is registered, this setText triggers it, which recolors the
			// price once more.
			priceEdit.setText( reformattedStr );

			// 格式化之後要更新行情報價顏色
			updatePriceColor( price );

		} catch (NumberFormatException ex) {
			// A parse exception also becomes the dash and is logged.
			setPriceToDash();
			RdLog.logException("RDLog", ex);
		}
	}

	/***************************************************************************
	 * 減少價格
	 */
	private void decreaseQty(){
		// 1. get price from priceEdit
		String priceStr = priceEdit.getText().toString();
		// 2. hide keyboard
		hideKeyboard();

		// The price steps down only when a quote symbol exists and hasQuote is true; otherwise the
		// tap does nothing.
		if( (orderData != null) && (orderData.quoteFragment != null) && (orderData.quoteFragment.symbol != null) ){
			if (!hasQuote) return;
			// 3. check whether price is empty string, "--" or 跌停
			if( !priceStr.isEmpty() && !priceStr.equals(getContext().getResources().getString(R.string.mbkapp_string_activity_order_operate_dash)) ){
				if( !priceStr.equals("跌停") ){
					double nUpLimitData =  orderData.quoteFragment.symbol.getValue(4);			// 漲停價
					double nDnLimitData =  orderData.quoteFragment.symbol.getValue(5);			// 跌停價
					double nCloseData = orderData.quoteFragment.symbol.getValue(3);		// 平盤價
					double nDealData = orderData.quoteFragment.symbol.getValue(0);				// 市價(成交價)
					// Non-null here because hasQuote requires getBand for this symbolIndex to have
					// returned a value.
					PriceBands data = orderData.callback.getData().getBand(symbolIndex);

					// Labels are replaced by the matching quote value before stepping, and a value
					// of 0 stops the step. For example, with "漲停", field 4 becomes the base price.
					if( priceStr.equals("漲停") ){					// 原單口 給漲停
						if( nUpLimitData == 0 )	return;
						nDealData = nUpLimitData;
					}else if( priceStr.equals("平盤") ) {			// 原單口 給平盤
						if( nCloseData == 0 )	return;
						nDealData = nCloseData;
					} else if( priceStr.equals("市價") ){			// 原單口 給市價
						if( nDealData == 0 )	return;
					}else{	// 原單
						// Any other text is treated as a numeric price.
						nDealData = NumberParser.parseDouble(priceStr);
					}

					double lDnData = 0.0;						// 減一跳後的價格
					// The band step for the base price is subtracted from it, and -1 means no band
					// covers that price. For example, a step of 0.1 at 50.00 gives 49.90.
					lDnData = data.findInclusive(nDealData );	// 找出當下價格是屬於哪個價格級距
					if( lDnData == -1 )	return;					// 找不到階梯，就是有問題
					else				lDnData = nDealData - lDnData;	// 本來的價格減去現在的階梯差
					// A result below zero at two decimals is dropped, leaving the text unchanged.
					if( compareRounded(lDnData, 0, 2) < 0 ){	// 價格不可為負
						return;
					}
					// The result is clamped between nDnLimitData and nUpLimitData, and a limit of
					// 0 is not applied.
					if( nDnLimitData != 0 && compareRounded(lDnData, nDnLimitData, 2)<0 ){	// 跌停鎖住
						lDnData = nDnLimitData;
					}
					else if( nUpLimitData!= 0 && compareRounded(lDnData, nUpLimitData, 2)>0){
						lDnData = nUpLimitData;
					}
					// The new price uses the same decimal count as formatPrice, so stepped and
					// typed prices look the same.
					String formatString = "%." + getDecimalPlaces() + "f";
					priceEdit.setText( String.format(formatString, lDnData ) );

					// 價格改變後將價格條件設回限價
					resetPriceCondition();
				}

			}
		}
	}

	/***************************************************************************
	 * 增加價格
	 */
	private void increaseQty(){
		// 1. get stock price from priceEdit
		String priceStr = priceEdit.getText().toString();
		// 2. hide keyboard
		hideKeyboard();

		// Same guards as decreaseQty: a symbol and hasQuote are required, or the tap does nothing.
		if( ( orderData != null ) && ( orderData.quoteFragment != null ) && ( orderData.quoteFragment.symbol != null ) ){
			if (!hasQuote) return;
			// 3. check whether price is "empty or 漲停"
			if( ! priceStr.isEmpty() && ! priceStr.equals(getContext().getResources().getString(R.string.mbkapp_string_activity_order_operate_dash)) ){
				// "漲停" cannot be stepped up. Empty text and the dash were excluded by the check
				// above.
				if( ! priceStr.equals("漲停") ){
					double nUpLimitData =  orderData.quoteFragment.symbol.getValue(4);			// 漲停價
					double nDnLimitData =  orderData.quoteFragment.symbol.getValue(5);			// 跌停價
					double nCloseData = orderData.quoteFragment.symbol.getValue(3);		// 平盤價
					double nDealData = orderData.quoteFragment.symbol.getValue(0);				// 市價
					PriceBands data = orderData.callback.getData().getBand(symbolIndex);

					if( priceStr.equals("跌停") ){					// 原單口 給跌停
						if( nDnLimitData == 0 )	return;
						nDealData = nDnLimitData;
					}else if( priceStr.equals("平盤") ) {			// 原單口 給平盤
						if( nCloseData == 0 )	return;
						nDealData = nCloseData;
					} else if( priceStr.equals("市價") ){			// 原單口 給市價
						if( nDealData == 0 )	return;
					}else{	// 原單
						nDealData = NumberParser.parseDouble(priceStr);
					}

					double lUpData = 0.0;					// 加一跳後的價格
					// Looked up with findExclusive, while decreaseQty uses findInclusive. -1 again
					// means no band, and the step is added to the base price; for example, a step
					// of 0.5 at 50.00 gives 50.50.
					lUpData = data.findExclusive(nDealData);
					if( lUpData == -1 )	return;				// 找不到階梯，就是有問題
					else				lUpData = nDealData + lUpData;	// 本來的價格加上現在的階梯差
					// The upper limit is checked first, then the lower limit, and a limit of 0 is
					// skipped, so the result stays within any non-zero limits.
					if( nUpLimitData != 0 && compareRounded(lUpData, nUpLimitData, 2)>0 ){
						lUpData = nUpLimitData;
					}else if( nDnLimitData != 0 && compareRounded(lUpData, nDnLimitData, 2)<0 ){
						lUpData = nDnLimitData;
					}
					// Formatted with getDecimalPlaces, matching decreaseQty and formatPrice.
					String formatString = "%." + getDecimalPlaces() + "f";
					priceEdit.setText( String.format(formatString, lUpData) );

					// 價格改變後將價格條件設回限價
					resetPriceCondition();
				}
			}
		}
	}

	/***************************************************************************
	 * 隱藏鍵盤
	 */
	private void hideKeyboard(){
		// Returns early when the change-price panel has not been bound, so it is safe to call from
		// the step buttons at any point.
		if (priceEdit == null) return;
		priceEdit.clearFocus();	// 隱藏鍵盤
		InputMethodManager imm =(InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token of priceEdit identifies the window whose soft keyboard is hidden.
		imm.hideSoftInputFromWindow( priceEdit.getWindowToken() , 0);
	}

	// Input  Price 欄位
	TextWatcher priceTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {
			// The watcher removes itself while it works and re-adds itself at the end, so any text
			// change made while it runs does not call it again.
			priceEdit.removeTextChangedListener(priceTextWatcher);	//移除價格的事件監聽
			// Text that cannot be parsed, such as a dash or a label, gives 0 through parseNumber,
			// and updatePriceColor then compares 0 against quote field 3.
			double nPrice = parseNumber( priceEdit.getText().toString() );
			// 更新行情報價顏色
			updatePriceColor(nPrice);

			priceEdit.addTextChangedListener(priceTextWatcher); 		//重新設定價格的事件監聽
		}
	};

	// 軟鍵盤事件
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the Done action recolors the price and hides the keyboard; other actions fall
			// through.
			if( actionId == EditorInfo.IME_ACTION_DONE ){
				double nPrice = parseNumber( priceEdit.getText().toString() );
				// 更新行情報價顏色
				updatePriceColor(nPrice);

				// hide key board
				hideKeyboard();
			}
			// Returning false lets the default handling of the editor action run as well.
			return false;
		}

	};

	/**
	 * Position 0 keeps priceEdit editable and reformats its price. Any other position disables the
	 * edit: the "漲停" and "跌停" entries put their label into it in red or green, and the rest
	 * reformat the price in light gray.
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
								   int position, long id) {
			// This stays false for any position other than 0, and its final value becomes the
			// enabled state of priceEdit.
			boolean bEqual = false;
			// 選項編號為零的時候，就是一般的價格條件
			if( position == 0 ){
				bEqual = true;
			}
			// 非一般價格條件時，依選項設定價格欄位
			if( ! bEqual ) {
				// 開始訪問資源
				ArrayList<String> stringArray = new ArrayList<>( Arrays.asList(
						getContext().getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_stock_pcond3_array_strings) ) );
				// The index is valid because the adapter was built from this same string array.
				String strChange = stringArray.get( position );

				if( strChange.equals("漲停") ){
					priceEdit.setText( strChange );
					priceEdit.setTextColor(TradeColors.RED); //漲停
				}else  if( strChange.equals("跌停") ){
					priceEdit.setText( strChange );
					priceEdit.setTextColor(TradeColors.GREEN); //跌停
				}else{
					// 格式化價格
					formatPrice();
					priceEdit.setTextColor(TradeColors.LIGHT_GRAY); //原單價
				}
			}
			else{
				// 重新格式化價格
				formatPrice();
			}

			// Typing is allowed only under the first condition, so a limit label can't be edited
			// by hand.
			priceEdit.setEnabled( bEqual );
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
	};

	/**
	 * 比較剛剛有輸入的price跟目前商品報價，來改變價格顏色
	 * @param dCurrent：當前price
	 */
	private void updatePriceColor(double dCurrent){
		// This checks quoteFragment and quoteFragment.symbol, which the comparison below
		// dereferences.
		if( orderData.quoteFragment == null || orderData.quoteFragment.symbol == null )	return;
		// The null check lets this run safely from the watcher and editor listener before the
		// panel has been bound.
		if (priceEdit == null) return;

		int nColor = TradeColors.LIGHT_GRAY;	// 灰色，表示 dCurrent 與前日收盤價相同
		// A zero price is set to gray first, but the comparison below still runs and decides the
		// final color.
		if( compareRounded(dCurrent, 0, 4)==0 ){
			priceEdit.setTextColor( nColor );
		}
		// Compares at four decimals against quote field 3. With field 3 at 50.0, a price of 50.5
		// turns red, 49.9 turns green, and 50.00001 rounds to equal and stays gray.
		int nCompare = compareRounded(dCurrent,
				orderData.quoteFragment.symbol.getValue(3), 4);

		if (nCompare == 0)
			nColor = TradeColors.LIGHT_GRAY;  // 灰色，表示 dCurrent 與前日收盤價相同
		else if (nCompare > 0 )
			nColor = TradeColors.RED; // 紅色，表示 dCurrent 大於前日收盤價
		else
			nColor = TradeColors.GREEN; // 綠色，表示 dCurrent 小於前日收盤價

		// Exactly one color is applied at the end, whichever branch set nColor.
		priceEdit.setTextColor( nColor );
	}
}
