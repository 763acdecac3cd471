/*
 * Shows a company's basic-profile fields for the current symbol as label and value pairs.
 * onQuoteUpdated reads the symbol from the attached SymbolProvider, asks quoteListener to load,
 * hides the content behind noDataView and starts a 10-second timer. onCbDataLoaded cancels that
 * timer, shows the content and fills every value view, and onCbDataFailed swaps in a no-data
 * message instead. The views must be found in initViews before bindData scales them and sizes each
 * value row to its label, and the timer field is shared by the methods that start and cancel it.
 */
package melreRen.fragment.stockAnalysis;

import static app.res.IdResources.*;
import static app.res.LayoutRes.*;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.model.CbData;
import app.log.RdLog;
import app.event.base.ScaleAdapter;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.Timer;
import java.util.TimerTask;

import melreRen.base.BaseQuoteLayoutFragment;

/**
 * 公司基本資料
 */
public class StockCBFragment extends BaseQuoteLayoutFragment {
	/**
	 * Id of the last symbol taken from the provider in onQuoteUpdated; empty until then.
	 */
	private String symbolId = "";
	/**
	 * Pending 10-second timeout, or null when none is scheduled; startTimeout and cancelTimeout
	 * keep at most one alive.
	 */
	private Timer timer = null;

	// 資料內容
	private TextView noDataView = null;
	/**
	 * Wraps all label and value rows; it is never visible at the same time as noDataView.
	 */
	private RelativeLayout contentLayout = null;
	private TextView nameEnShortView;
	private TextView nameCnView;
	private TextView presidentNameView;
	private TextView gmNameView;
	private TextView spokeNameView;
	private TextView spoke1NameView;
	private TextView accCapitalView;
	private TextView accCapitalUnitView = null;
	private LinearLayout accCapitalLayout = null;
	private TextView createYmdView;
	private TextView listYmdView;
	private TextView groupNameView;
	private TextView marketView;
	private TextView telView;
	private TextView faxView;
	private TextView spokeTelView;
	private TextView corpIdView;
	private TextView corpUrlView;
	private TextView emailView;
	private TextView zipView;
	private TextView addressView;
	private TextView agentNameView;
	private TextView officeNameView;
	private TextView orpRateView;

	/**
	 * Value views pair one-to-one with the label views above, and each takes its minimum height
	 * from its label in bindData.
	 */
	private TextView nameEnShortValueView;
	private TextView nameCnValueView;
	private TextView presidentNameValueView;
	private TextView gmNameValueView;
	private TextView spokeNameValueView;
	private TextView spoke1NameValueView;
	private TextView accCapitalValueView;
	private TextView createYmdValueView;
	private TextView listYmdValueView;
	private TextView groupNameValueView;
	private TextView marketValueView;
	private TextView telValueView;
	private TextView faxValueView;
	private TextView spokeTelValueView;
	private TextView corpIdValueView;
	private TextView corpUrlValueView;
	private TextView emailValueView;
	private TextView zipValueView;
	private TextView addressValueView;
	private TextView agentNameValueView;
	private TextView officeNameValueView;
	private TextView oprNameValueView;
	/**
	 * Set in onAttach and cleared in onDetach, so onQuoteUpdated does nothing while no host is
	 * attached.
	 */
	private SymbolProvider symbolProvider;

	public interface SymbolProvider {
		SymbolObj getSymbol();
	}

	/**
	 * false shows only noDataView and true shows only contentLayout, so exactly one of the two is
	 * visible after each call.
	 */
	private void showContent(boolean reConnect) {
		if (!reConnect) {
			noDataView.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		} else {
			noDataView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cancelling first means a second onQuoteUpdated restarts the 10000 ms wait instead of leaving
	 * two timers to fire.
	 */
	private void startTimeout() {
		cancelTimeout();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's own thread, so the view change is posted to the UI
				// thread. It is skipped when getActivity() returns null.
				if(getActivity() == null)
					return;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showContent(true);
					}
				});
			}
		}, 10000);
	}

	/**
	 * Safe to call repeatedly; after cancel the field is nulled, so the next call returns at once.
	 */
	private void cancelTimeout() {
		if (timer == null)
			return;
		timer.cancel();
		timer = null;
	}

	@Override
	public void onQuoteDataReady() {
	}

	@Override
	protected void onQuoteUpdated() {
		if (symbolProvider == null)
			return;
		if (symbolProvider.getSymbol() == null)
			return;

		// The provider is queried again instead of reusing the checked value, so both checks above
		// only guard against null at that moment.
		symbolId = symbolProvider.getSymbol().getSymbolId();
		quoteListener.loadMinuteChart(symbolId);

		// Hides the rows until data or the timeout arrives; if onCbDataLoaded runs first it
		// cancels the timer and shows them.
		showContent(false);
		startTimeout();
	}

	@Override
	protected void onQuoteRefresh() {
		// Drops the pending timeout so it cannot reveal the rows after the loader has been
		// released.
		cancelTimeout();
		quoteListener.releaseMinuteLoader();
	}

	@Override
	protected int getLayoutResId() {
		return mbkui_layout_fragment_stock_analysis_cb;
	}

	/**
	 * Label views come from cb_x ids and value views from text_view_x ids; bindData and
	 * onCbDataLoaded dereference every one of them, so each id must exist in the layout.
	 */
	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		nameEnShortView = (TextView) v.findViewById(cb_x_nm_e_short);
		nameCnView = (TextView) v.findViewById(cb_x_nm_c);
		presidentNameView = (TextView) v.findViewById(cb_x_president_nm_c);
		gmNameView = (TextView) v.findViewById(cb_x_gm_nm_c);
		spokeNameView = (TextView) v.findViewById(cb_x_spoke_nm_c);
		spoke1NameView = (TextView) v.findViewById(cb_x_spoke1_nm_c);
		accCapitalView = (TextView) v.findViewById(cb_x_acc_capital);
		accCapitalUnitView = (TextView) v.findViewById(cb_x_acc_capital_unit);
		createYmdView = (TextView) v.findViewById(cb_x_create_ymd);
		listYmdView = (TextView) v.findViewById(cb_x_list_ymd);
		groupNameView = (TextView) v.findViewById(cb_x_group_nm_c);
		marketView = (TextView) v.findViewById(cb_x_market);
		telView = (TextView) v.findViewById(cb_x_tel);
		faxView = (TextView) v.findViewById(cb_x_fax);
		spokeTelView = (TextView) v.findViewById(cb_x_spoke_tel);
		corpIdView = (TextView) v.findViewById(cb_x_corp_id);
		corpUrlView = (TextView) v.findViewById(cb_x_corp_url);
		emailView = (TextView) v.findViewById(cb_x_email);
		zipView = (TextView) v.findViewById(cb_x_zip);
		addressView = (TextView) v.findViewById(cb_x_add_c_full);
		agentNameView = (TextView) v.findViewById(cb_x_agent_name);
		officeNameView = (TextView) v.findViewById(cb_x_office_name);
		orpRateView = (TextView) v.findViewById(cb_x_orp_rate);

		nameEnShortValueView = (TextView) v.findViewById(text_view_x_nm_e_short);
		nameCnValueView = (TextView) v.findViewById(text_view_x_nm_c);
		presidentNameValueView = (TextView) v.findViewById(text_view_x_president_nm_c);
		gmNameValueView = (TextView) v.findViewById(text_view_x_gm_nm_c);
		spokeNameValueView = (TextView) v.findViewById(text_view_x_spoke_nm_c);
		spoke1NameValueView = (TextView) v.findViewById(text_view_x_spoke1_nm_c);
		accCapitalValueView = (TextView) v.findViewById(text_view_x_acc_capital);
		createYmdValueView = (TextView) v.findViewById(text_view_x_create_ymd);
		listYmdValueView = (TextView) v.findViewById(text_view_x_list_ymd);
		groupNameValueView = (TextView) v.findViewById(text_view_x_group_nm_c);
		marketValueView = (TextView) v.findViewById(text_view_x_market);
		telValueView = (TextView) v.findViewById(text_view_x_tel);
		faxValueView = (TextView) v.findViewById(text_view_x_fax);
		spokeTelValueView = (TextView) v.findViewById(text_view_x_spoke_tel);
		corpIdValueView = (TextView) v.findViewById(text_view_x_corp_id);
		corpUrlValueView = (TextView) v.findViewById(text_view_x_corp_url);
		emailValueView = (TextView) v.findViewById(text_view_x_email);
		zipValueView = (TextView) v.findViewById(text_view_x_zip);
		addressValueView = (TextView) v.findViewById(text_view_x_add_c_full);
		agentNameValueView = (TextView) v.findViewById(text_view_x_agent_name);
		officeNameValueView = (TextView) v.findViewById(text_view_x_office_name);
		oprNameValueView = (TextView) v.findViewById(text_view_x_opr_name);

		noDataView = (TextView) v.findViewById(textview_recb);
		accCapitalLayout = (LinearLayout) v.findViewById(linearLayout_x_acc_capital);
		contentLayout = (RelativeLayout) v.findViewById(relativeLayout_all);
	}

	@Override
	protected void initToolbar(FragmentManager fm, View v) {
	}

	@Override
	protected void initListeners(View v) {
	}

	/**
	 * Each view is scaled before its height is read, so the minimum heights below use the scaled
	 * label heights.
	 */
	@Override
	protected void bindData(View v, ScaleAdapter s) {
		s.scaleTextView(nameEnShortView);
		s.scaleTextView(nameCnView);
		s.scaleTextView(presidentNameView);
		s.scaleTextView(gmNameView);
		s.scaleTextView(spokeNameView);
		s.scaleTextView(spoke1NameView);
		s.scaleTextView(accCapitalView);
		s.scaleTextView(accCapitalUnitView);
		s.scaleTextView(createYmdView);
		s.scaleTextView(listYmdView);
		s.scaleTextView(groupNameView);
		s.scaleTextView(marketView);
		s.scaleTextView(telView);
		s.scaleTextView(faxView);
		s.scaleTextView(spokeTelView);
		s.scaleTextView(corpIdView);
		s.scaleTextView(corpUrlView);
		s.scaleTextView(emailView);
		s.scaleTextView(zipView);
		s.scaleTextView(addressView);
		s.scaleTextView(agentNameView);
		s.scaleTextView(officeNameView);
		s.scaleTextView(orpRateView);
		s.applyScale(accCapitalLayout);
		s.scaleTextView(nameEnShortValueView);
		s.scaleTextView(nameCnValueView);
		s.scaleTextView(presidentNameValueView);
		s.scaleTextView(gmNameValueView);
		s.scaleTextView(spokeNameValueView);
		s.scaleTextView(spoke1NameValueView);
		s.scaleTextView(accCapitalValueView);
		s.scaleTextView(createYmdValueView);
		s.scaleTextView(listYmdValueView);
		s.scaleTextView(groupNameValueView);
		s.scaleTextView(marketValueView);
		s.scaleTextView(telValueView);
		s.scaleTextView(faxValueView);
		s.scaleTextView(spokeTelValueView);
		s.scaleTextView(corpIdValueView);
		s.scaleTextView(corpUrlValueView);
		s.scaleTextView(emailValueView);
		s.scaleTextView(zipValueView);
		s.scaleTextView(addressValueView);
		s.scaleTextView(agentNameValueView);
		s.scaleTextView(officeNameValueView);
		s.scaleTextView(oprNameValueView);

		nameEnShortValueView.setMinHeight(nameEnShortView.getLayoutParams().height);
		nameCnValueView.setMinHeight(nameCnView.getLayoutParams().height);
		presidentNameValueView.setMinHeight(presidentNameView.getLayoutParams().height);
		gmNameValueView.setMinHeight(gmNameView.getLayoutParams().height);
		spokeNameValueView.setMinHeight(spokeNameView.getLayoutParams().height);
		spoke1NameValueView.setMinHeight(spoke1NameView.getLayoutParams().height);
		// The capital value row matches accCapitalLayout, which holds both the capital label and
		// its unit, rather than a single label.
		accCapitalValueView.setMinHeight(accCapitalLayout.getLayoutParams().height);
		createYmdValueView.setMinHeight(createYmdView.getLayoutParams().height);
		listYmdValueView.setMinHeight(listYmdView.getLayoutParams().height);
		groupNameValueView.setMinHeight(groupNameView.getLayoutParams().height);
		marketValueView.setMinHeight(marketView.getLayoutParams().height);
		telValueView.setMinHeight(telView.getLayoutParams().height);
		faxValueView.setMinHeight(faxView.getLayoutParams().height);
		spokeTelValueView.setMinHeight(spokeTelView.getLayoutParams().height);
		corpIdValueView.setMinHeight(corpIdView.getLayoutParams().height);
		corpUrlValueView.setMinHeight(corpUrlView.getLayoutParams().height);
		emailValueView.setMinHeight(emailView.getLayoutParams().height);
		zipValueView.setMinHeight(zipView.getLayoutParams().height);
		addressValueView.setMinHeight(addressView.getLayoutParams().height);
		agentNameValueView.setMinHeight(agentNameView.getLayoutParams().height);
		officeNameValueView.setMinHeight(officeNameView.getLayoutParams().height);
		// The opr value row takes its height from orpRateView, the last label found in initViews.
		oprNameValueView.setMinHeight(orpRateView.getLayoutParams().height);
	}

	/**
	 * Runs after a successful load: the pending timeout is cancelled and the rows shown before any
	 * text is set.
	 */
	@Override
	public void onCbDataLoaded(CbData r) {
		cancelTimeout();
		showContent(true);

		nameEnShortValueView.setText(r.nameEnShort);
		nameCnValueView.setText(r.nameC);
		presidentNameValueView.setText(r.presidentName);
		gmNameValueView.setText(r.gmName);
		spokeNameValueView.setText(r.spokeName);
		spoke1NameValueView.setText(r.spoke1Name);
		accCapitalValueView.setText(r.accCapital);
		// A date without slashes is split after its fourth and sixth characters, so 12345678
		// becomes 1234/56/78; the second insert needs at least six input characters or
		// StringBuffer throws StringIndexOutOfBoundsException.
		if (r.createYmd != null) {
			StringBuffer sb = new StringBuffer(r.createYmd);
			if (!r.createYmd.contains("/")) {
				sb.insert(4, "/");
				sb.insert(7, "/");
			}
			createYmdValueView.setText(sb);
		} else
			createYmdValueView.setText(null);
		if (r.listYmd != null) {
			// Only the text before the first space is kept, so "1234/56/78 00:00" shows as
			// "1234/56/78", and text with no space is shown unchanged.
			int index = r.listYmd.indexOf(" ");
			listYmdValueView.setText(index < 0 ? r.listYmd : r.listYmd.substring(0, index));
		} else
			listYmdValueView.setText(null);
		groupNameValueView.setText(r.groupName);
		marketValueView.setText(r.market);
		telValueView.setText(r.tel);
		faxValueView.setText(r.fax);
		spokeTelValueView.setText(r.spokeTel);
		corpIdValueView.setText(r.corpId);
		corpUrlValueView.setText(r.corpUrl);
		emailValueView.setText(r.email);
		zipValueView.setText(r.zip);
		addressValueView.setText(r.addressFull);
		agentNameValueView.setText(r.agentName);
		officeNameValueView.setText(r.officeName);
		oprNameValueView.setText(r.oprName);
	}

	/**
	 * Keeps the rows hidden and replaces the no-data text instead of waiting for the timeout.
	 */
	@Override
	public void onCbDataFailed() {
		RdLog.error("RDLOG", "[StockCBFragment][onRequestStockAnalysisCBError]");
		noDataView.setText("查無資料！");
		showContent(false);
	}

	/**
	 * Clears the provider so later quote callbacks return early instead of reaching a detached
	 * host.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		symbolProvider = null;
	}

	/**
	 * The parent fragment is checked first and the context second, so when both implement
	 * SymbolProvider the context is used.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		Fragment parent = getParentFragment();
		if(parent instanceof SymbolProvider) {
			symbolProvider = (SymbolProvider) parent;
		}
		if(context instanceof SymbolProvider)
			symbolProvider = (SymbolProvider) context;
	}
}
