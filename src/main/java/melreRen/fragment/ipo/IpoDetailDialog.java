/*
 * Shows one IPO record in a dialog without a title bar, as rows of title views and value views.
 * The constructor copies 16 strings by position from the caller's list into the value fields. When
 * the dialog is created, onCreate sets the layout and finds every title and value view. It then
 * connects the close button to dismiss and calls applyTextSize and then fillValues. Both helpers
 * use the views found in onCreate, so they have to run after those lookups.
 */
package melreRen.fragment.ipo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import app.res.IdResources;
import app.res.LayoutRes;

import app.event.base.ScaleAdapter;

import java.util.ArrayList;

class IpoDetailDialog extends Dialog {
	/**
	 * Kept so applyTextSize can get the ScaleAdapter for this activity.
	 */
	private Activity owner;

	/**
	 * Shared close handler; onCreate attaches it to closeButton.
	 */
	private View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			IpoDetailDialog.this.dismiss();
		}
	};

	// 標題欄
	private TextView dateTitle;
	private TextView idTitle;
	private TextView nameTitle;
	private TextView typeTitle;
	private TextView priceTitle;
	private TextView realPriceTitle;
	private TextView countTitle;
	private TextView realCountTitle;
	private TextView brokerTitle;
	private TextView applyCountTitle;
	private TextView applyStartTitle;
	private TextView applyEndTitle;
	private TextView oppRateTitle;
	private TextView cutPaymentDateTitle;
	private TextView repaymentTitle;
	private TextView remitDateTitle;

	// 資料欄
	private TextView dateView;
	private TextView idView;
	private TextView nameView;
	private TextView typeView;
	private TextView priceView;
	private TextView realPriceView;
	private TextView countView;
	private TextView realCountView;
	private TextView brokerView;
	private TextView applyCountView;
	private TextView applyStartView;
	private TextView applyEndView;
	private TextView oppRateView;
	private TextView cutPaymentDateView;
	private TextView repaymentView;
	private TextView remitDateView;

	// 資料欄數值
	private String dateValue;
	private String idValue;
	private String nameValue;
	private String typeValue;
	private String priceValue;
	private String realPriceValue;
	private String countValue;
	private String realCountValue;
	private String brokerValue;
	private String applyCountValue;
	private String applyStartValue;
	private String applyEndValue;
	private String oppRateValue;
	private String cutPaymentDateValue;
	private String repaymentValue;
	private String remitDateValue;

	private ImageButton closeButton;

	/**
	 * The list is read by position and must hold at least 16 entries, or get throws
	 * IndexOutOfBoundsException. If it is null, every value stays null, and entries after index 15
	 * are ignored.
	 */
	public IpoDetailDialog(Activity ownerActivity, ArrayList<String> xTraParams) {
		super(ownerActivity);
		owner = ownerActivity;

		// A window feature has to be requested before content is set; the constructor runs before
		// onCreate calls setContentView, so the order holds.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (xTraParams != null) {
			// Index order: 0 date, 1 id, 2 name, 3 type, 4 price, 5 real price, 6 count, 7 real
			// count, 8 broker, 9 apply count, 10 apply start, 11 apply end, 12 opp rate, 13
			// cut-payment date, 14 repayment, 15 remit date.
			dateValue = xTraParams.get(0);
			idValue = xTraParams.get(1);
			nameValue = xTraParams.get(2);
			typeValue = xTraParams.get(3);
			priceValue = xTraParams.get(4);
			realPriceValue = xTraParams.get(5);
			countValue = xTraParams.get(6);
			realCountValue = xTraParams.get(7);
			brokerValue = xTraParams.get(8);
			applyCountValue = xTraParams.get(9);
			applyStartValue = xTraParams.get(10);
			applyEndValue = xTraParams.get(11);
			oppRateValue = xTraParams.get(12);
			cutPaymentDateValue = xTraParams.get(13);
			repaymentValue = xTraParams.get(14);
			remitDateValue = xTraParams.get(15);
		}
	}

	/**
	 * Gives the listed title and value views the same base size of 14.0 through ScaleAdapter,
	 * which adjusts it for the screen. Every view it touches must already be found by onCreate, or
	 * the call gets a null view.
	 */
	private void applyTextSize() {

		ScaleAdapter adapter = ScaleAdapter.getInstance(owner);

		// 標題欄
		adapter.setTextViewSize(14.0, dateTitle);
		adapter.setTextViewSize(14.0, idTitle);
		adapter.setTextViewSize(14.0, nameTitle);
		adapter.setTextViewSize(14.0, typeTitle);
		adapter.setTextViewSize(14.0, priceTitle);
		adapter.setTextViewSize(14.0, realPriceTitle);
		adapter.setTextViewSize(14.0, countTitle);
		adapter.setTextViewSize(14.0, realCountTitle);
		adapter.setTextViewSize(14.0, brokerTitle);
		adapter.setTextViewSize(14.0, applyCountTitle);
		adapter.setTextViewSize(14.0, applyStartTitle);
		adapter.setTextViewSize(14.0, applyEndTitle);
		adapter.setTextViewSize(14.0, oppRateTitle);
		adapter.setTextViewSize(14.0, cutPaymentDateTitle);
		adapter.setTextViewSize(14.0, repaymentTitle);
		adapter.setTextViewSize(14.0, remitDateTitle);

		adapter.setTextViewSize(14.0, dateView);
		adapter.setTextViewSize(14.0, idView);
		adapter.setTextViewSize(14.0, nameView);
		adapter.setTextViewSize(14.0, typeView);
		adapter.setTextViewSize(14.0, priceView);
		adapter.setTextViewSize(14.0, realPriceView);
		adapter.setTextViewSize(14.0, countView);
		adapter.setTextViewSize(14.0, realCountView);
		adapter.setTextViewSize(14.0, brokerView);
		adapter.setTextViewSize(14.0, applyCountView);
		adapter.setTextViewSize(14.0, applyStartView);
		adapter.setTextViewSize(14.0, applyEndView);
		adapter.setTextViewSize(14.0, cutPaymentDateView);
		adapter.setTextViewSize(14.0, repaymentView);
		adapter.setTextViewSize(14.0, remitDateView);
	}

	/**
	 * Copies the constructor's values into their views one to one; a null value passes straight to
	 * setText.
	 */
	private void fillValues() {
		dateView.setText(dateValue);
		idView.setText(idValue);
		nameView.setText(nameValue);
		typeView.setText(typeValue);
		priceView.setText(priceValue);
		realPriceView.setText(realPriceValue);
		countView.setText(countValue);
		realCountView.setText(realCountValue);
		brokerView.setText(brokerValue);
		applyCountView.setText(applyCountValue);
		applyStartView.setText(applyStartValue);
		applyEndView.setText(applyEndValue);
		oppRateView.setText(oppRateValue);
		cutPaymentDateView.setText(cutPaymentDateValue);
		repaymentView.setText(repaymentValue);
		remitDateView.setText(remitDateValue);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.mbkui_layout_fragment_ipo_content);

		// 標題欄
		dateTitle = (TextView) this.findViewById(IdResources.textview_date_title);
		idTitle = (TextView) this.findViewById(IdResources.textview_id_title);
		nameTitle = (TextView) this.findViewById(IdResources.textview_name_title);
		typeTitle = (TextView) this.findViewById(IdResources.textview_type_title);
		priceTitle = (TextView) this.findViewById(IdResources.textview_price_title);
		realPriceTitle = (TextView) this.findViewById(IdResources.textview_real_price_title);
		countTitle = (TextView) this.findViewById(IdResources.textview_count_title);
		realCountTitle = (TextView) this.findViewById(IdResources.textview_real_count_title);
		brokerTitle = (TextView) this.findViewById(IdResources.textview_broker_title);
		applyCountTitle = (TextView) this.findViewById(IdResources.textview_apply_count_title);
		applyStartTitle = (TextView) this.findViewById(IdResources.textview_apply_start_title);
		applyEndTitle = (TextView) this.findViewById(IdResources.textview_apply_end_title);
		oppRateTitle = (TextView) this.findViewById(IdResources.textview_opp_rate_title);
		cutPaymentDateTitle = (TextView) this.findViewById(IdResources.textview_date_cutpayment_title);
		repaymentTitle = (TextView) this.findViewById(IdResources.textview_repayment_title);
		remitDateTitle = (TextView) this.findViewById(IdResources.textview_date_remit_title);

		// 資料欄
		dateView = (TextView) this.findViewById(IdResources.textview_date);
		idView = (TextView) this.findViewById(IdResources.textview_id);
		nameView = (TextView) this.findViewById(IdResources.textview_name);
		typeView = (TextView) this.findViewById(IdResources.textview_type);
		priceView = (TextView) this.findViewById(IdResources.textview_price);
		realPriceView = (TextView) this.findViewById(IdResources.textview_real_price);
		countView = (TextView) this.findViewById(IdResources.textview_count);
		realCountView = (TextView) this.findViewById(IdResources.textview_real_count);
		brokerView = (TextView) this.findViewById(IdResources.textview_broker);
		applyCountView = (TextView) this.findViewById(IdResources.textview_apply_count);
		applyStartView = (TextView) this.findViewById(IdResources.textview_apply_start);
		applyEndView = (TextView) this.findViewById(IdResources.textview_apply_end);
		oppRateView = (TextView) this.findViewById(IdResources.textview_opp_rate);
		cutPaymentDateView = (TextView) this.findViewById(IdResources.textview_date_cutpayment);
		repaymentView = (TextView) this.findViewById(IdResources.textview_repayment);
		remitDateView = (TextView) this.findViewById(IdResources.textview_date_remit);

		// Tapping close only dismisses the dialog; nothing is sent back to the owner activity.
		closeButton = (ImageButton) findViewById(IdResources.ImageButton_close);
		closeButton.setOnClickListener(dismissListener);

		// Sizes are set before the text is filled in, so each view gets its final size and its
		// content in this same call.
		applyTextSize();
		fillValues();
	}
}
