/*
 * Shows an intraday tendency chart for one symbol inside a host screen, and rebuilds a
 * TickTendencyView whenever the subscription is set up again. onAttach takes the host and listener
 * from the parent fragment or from the context. The host supplies the market type, symbol code and
 * display options, and chartCallbacks passes these on to the view. onQuoteUpdated and reloadSymbol
 * register the symbol with quoteController, read its quote and session data, and post refreshTask,
 * which builds the view once layout and data allow it. Quote callbacks for the current symbol go
 * to the view, and view events reach the listener through chartEvents.
 */
package melreRen.fragment.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.event.base.ScaleAdapter;
import app.log.RdLog;
import app.res.IdResources;
import app.res.LayoutRes;

import com.midero.aBkManager.dataobj.SessionTimes;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.fragment.NewsTextViews;

public class QuoteTendencyFragment extends BaseQuoteLayoutFragment {
	/**
	 * Together with symbolCode this identifies the current subscription, and every incoming quote
	 * callback is matched against both before it is acted on.
	 */
	protected byte quoteType;
private SymbolQuote symbolInfo;
	protected SessionTimes tendencyData;
	/**
	 * Created empty in the constructor and handed to the chart as its section info, while
	 * tendencyData comes from quoteController and only gates the rebuild in refreshTask.
	 */
	private SessionTimes defaultTendencyData;
	protected String symbolCode;
	/**
	 * Display value 102 of the quote, captured when subscribing, which rebindChild compares with
	 * the latest value to decide between a reload and a plain trade update.
	 */
	private String boundVersion;

	// The computed colors are not kept.
	static {
		Color.rgb(0, 130, 255);
		Color.rgb(0, 60, 100);
		Color.rgb(0, 30, 50);
		Color.rgb(0, 130, 255);
		Color.rgb(0, 60, 100);
		Color.rgb(0, 30, 50);
		Color.rgb(65, 193, 202);
		Color.rgb(46, 114, 119);
		Color.rgb(25, 25, 25);
		Color.rgb(0, 130, 255);
		Color.rgb(0, 60, 100);
		Color.rgb(0, 30, 50);
	}

	/**
	 * Created with no Looper argument, so it runs refreshTask on the looper of the thread that
	 * constructed the fragment.
	 */
	protected Handler handler = new Handler();
	protected LinearLayout tendencyParent;
	protected TickTendencyView tendencyView;
	protected View rootView;
	protected TendencyHost host;
	private TendencyListener listener;

	public interface TendencyListener {
		void onLockChanged(boolean locked);

		void onPageChanged(int visibility);

		void onReload();

		void onTextChanged(String sessionText);

		void onVisibilityChanged(boolean first);

		void onTap();

		void onRefresh();
	}

	protected Runnable refreshTask = new Runnable() {
		int delayMillis = 5;

		@Override
		public void run() {
			// Reschedules itself every 5 ms until layout has given the root view a width and
			// height of at least 1 pixel and the session data has entries. For example, a root
			// view still measured 0x0 or an empty SessionTimes just posts again instead of
			// building a chart with no size or no session times.
			if (rootView == null || rootView.getWidth() < 1 || rootView.getHeight() < 1 || tendencyData == null || tendencyData.size == 0) {
				handler.postDelayed(this, delayMillis);
				return;
			}
			// If refreshTask was posted twice, for example by onQuoteUpdated and then
			// reloadSymbol, this drops the pending copy so the view is rebuilt once.
			handler.removeCallbacks(this);
			recreateTendencyView();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 6005:
					if (listener != null) {
                        listener.onReload();
                    }
					break;
				case 7000:
					if (listener != null) {
                        listener.onRefresh();
                    }
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	};

	/**
	 * Font sizes read through chartCallbacks: largeSize becomes the axis text size, smallSize the
	 * lower limit, and smallSize plus 6 the scale.
	 */
	public static class TendencyConfig {
		public Double smallSize;
		public Double largeSize;
        public TendencyConfig() { smallSize=8.0; largeSize=12.0; }
	};

	public interface TendencyHost {
		boolean isAxisVisible();

		boolean isLabelVisible();

		boolean isPriceLineVisible();

		boolean isTouchEnabled();

		boolean isZoomEnabled();

		boolean isScrollEnabled();

		boolean isGridVisible();

		boolean isCrosshairEnabled();

		boolean isAutoScale();

		boolean isFullScreen();

		boolean isLandscapeAllowed();

		boolean isRealtime();

		melreRen.fragment.NewsTextViews getChart(boolean sessionMode);

		IntradayChartRenderer.PulseStyle getPagerAdapter();

		byte getQuoteType();

		int getChartMode();

		int getPeriodType();

		String getSymbolCode();

		boolean isMarketOpen();

		int getBackgroundColor();

		TendencyConfig getStyleConfig();
	};

	/**
	 * Answers the chart's queries from the host, mapped by position rather than by name; for
	 * example isAutoScale reports host.isScrollEnabled. Most answers fall back to a fixed default
	 * when no host is attached. getSymbolCode, isReady and getTickCount call the host directly, so
	 * the view may only ask for them while a host is attached.
	 */
	protected TickTendencyView.TickViewSource chartCallbacks = new TickTendencyView.TickViewSource() {

		@Override
		public String getSymbolCode() {
			return host.getSymbolCode();
		}

		@Override
		public boolean isSectionSupported() {
			return host != null ? host.isAutoScale() : false;
		}

		@Override
		public boolean isAlertShown() {
			return host != null ? host.isGridVisible() : true;
		}

		@Override
		public boolean isBidVisible() {
			return host != null ? host.isZoomEnabled() : false;
		}

		@Override
		public boolean isAutoScale() {
			return host != null ? host.isScrollEnabled() : false;
		}

		@Override
		public boolean isPriceVisible() {
			return host != null ? host.isLandscapeAllowed() : true;
		}

		@Override
		public boolean isTickVisible() {
			return host != null ? host.isTouchEnabled() : true;
		}

		@Override
		public boolean isExpanded() {
			return host != null ? host.isFullScreen() : false;
		}

		@Override
		public boolean isCompact() {
			return host != null ? host.isLabelVisible() : false;
		}

		@Override
		public boolean isReady() {
			return host.isMarketOpen();
		}

		@Override
		public boolean isFuture() {
			return false;
		}

		@Override
		public boolean isFloatingEnabled() {
			return host != null ? host.isAxisVisible() : true;
		}

		@Override
		public boolean hasDepth() {
			return host != null ? host.isCrosshairEnabled() : false;
		}

		@Override
		public byte getMarketType() {
			return quoteType;
		}

		@Override
		public SessionTimes getSectionInfo() {
			return defaultTendencyData;
		}

		@Override
		public int getSectionMode() {
			return host != null ? host.getChartMode() : 2;
		}

		@Override
		public int getTickCount() {
			return host.getPeriodType();
		}

		@Override
		public IntradayChartRenderer.PulseStyle getChartStyle() {
			return host != null ? host.getPagerAdapter() : new IntradayChartRenderer.PulseStyle();
		}

		@Override
		public NewsTextViews getTickSlot(boolean sessionMode) {
			return host != null ? host.getChart(sessionMode) : null;
		}

		@Override
		public double getAxisTextSize() {
			// Without a host this is 12; with the default TendencyConfig largeSize is also 12.
			return host == null ? 12 : host.getStyleConfig().largeSize;
		}

		@Override
		public boolean isSectionVisible() {
			return host != null ? host.isRealtime() : false;
		}

		@Override
		public boolean isTradable() {
			return host != null ? host.isPriceLineVisible() : false;
		}

		@Override
		public double getLowerLimit() {
			return host == null ? 9 : host.getStyleConfig().smallSize;
		}

		@Override
		public double getScale() {
			// With the default smallSize of 8 this gives 8 + 6 = 14; without a host the fixed
			// value is 22.
			return host == null ? 22 : host.getStyleConfig().smallSize + 6;
		}
	};

	/**
	 * Relays each view event to the matching listener method and drops it while no listener is
	 * attached, for example before onAttach or after onDetach.
	 */
	protected TickTendencyView.TickViewListener chartEvents = new TickTendencyView.TickViewListener() {
		@Override
		public void onTickModeChanged(boolean locked) {
			if (listener != null) {
                listener.onLockChanged(locked);
            }
		}

		@Override
		public void showSectionText(String sessionText) {
			if (listener != null) {
                listener.onTextChanged(sessionText);
            }
		}

		@Override
		public void onSectionModeChanged(boolean visible) {
			if (listener != null) {
                listener.onVisibilityChanged(visible);
            }
		}

		@Override
		public void setSectionButtonVisibility(int visibility) {
			if (listener != null) {
                listener.onPageChanged(visibility);
            }
		}

		@Override
		public void onTickRefresh() {
			if (listener != null) {
                listener.onRefresh();
            }
		}

		@Override
		public void onQuoteHidden() {
			if (listener != null) {
                listener.onTap();
            }
		}

		@Override
		public void onQuoteRefresh() {
			if (listener != null) {
                listener.onReload();
            }
		}
	};

	/**
	 * symbolCode and boundVersion start as empty strings, so the equals and TextUtils.equals
	 * comparisons have a value to work on before the first subscription.
	 */
	public QuoteTendencyFragment() {
		symbolCode = "";
		listener = null;
		defaultTendencyData = new SessionTimes();
        boundVersion = "";
        tendencyParent = null;
        tendencyView = null;
        rootView = null;
        host = null;
	}

	/**
	 * Acts only on updates for the current market type and symbol. Missing quote data or a changed
	 * display value 102 posts message 6005, which reaches listener.onReload. Otherwise the update
	 * is forwarded to the view as a trade event.
	 */
	private void rebindChild(byte marketType, String symbolCode) {
        if ((quoteType == marketType) && (this.symbolCode.equals(symbolCode))) {
            // This compares string contents, so only a changed value or missing symbol data
            // triggers a reload message.
            if (symbolInfo == null || !TextUtils.equals(symbolInfo.getDisplayValue(102), boundVersion)) {
                Message msg = new Message();
                msg.what = 6005;
                messageHandler.sendMessage(msg);
                RdLog.error("RDLog", "MSG_RebindChildFragment");
            } else {
                if (tendencyView != null) {
                    tendencyView.onTradeEvent(marketType, symbolCode);
                }
            }
        }
    }
	/**
	 * Data becoming ready goes through reloadSymbol, which drops the previous subscription before
	 * subscribing again.
	 */
	@Override
	protected void onQuoteDataReady() {
		RdLog.info("RDLog", "AA onF1NetServerIsConnect");
		reloadSymbol();
	}

	/**
	 * Unlike reloadSymbol, this subscribes the host's current symbol without unregistering
	 * whatever symbol the fields held before.
	 */
	@Override
	protected void onQuoteUpdated() {
		if (host == null) {
            return;
        }

		quoteType = host.getQuoteType();
        symbolCode = host.getSymbolCode();

        // A null or empty code stops before registering, but quoteType and symbolCode already hold
        // the host's new values.
        if (!((symbolCode != null) && (symbolCode.length() > 0))) {
            return;
        }

        quoteController.regSymbol(quoteType, symbolCode);
		symbolInfo = quoteController.getData(quoteType, symbolCode);
		tendencyData = quoteController.getSectionTime(quoteType, symbolCode);

        if (symbolInfo != null) {
            boundVersion = symbolInfo.getDisplayValue(102);
        }

		// Quote types 16 and 122 additionally trigger requestIdQuote for the symbol.
		if ((16 == quoteType)
                || (122 == quoteType)) {
            quoteListener.requestIdQuote(getActivity(), symbolCode);
        }

        handler.post(refreshTask);
    }

	/**
	 * Stops the view's refresh thread, drops the subscription and clears pending messages and
	 * refreshTask, so no rebuild or listener call fires afterwards for this symbol.
	 */
	@Override
	protected void onQuoteRefresh() {
		if (tendencyView != null) {
			tendencyView.stopRefreshThread();
		}
		quoteController.unRegSymbol(quoteType, symbolCode);
		messageHandler.removeMessages(6005);
		messageHandler.removeMessages(7000);
		handler.removeCallbacks(refreshTask);
	}

	/**
	 * Depth updates for another symbol or market type are ignored.
	 */
	@Override
	public void onDepthUpdate(byte marketType, String symbolCode) {
        if ((quoteType == marketType) && (this.symbolCode.equals(symbolCode))) {
            if (tendencyView != null) {
                tendencyView.onDepthUpdate(marketType, symbolCode);
            }
        }
    }

	@Override
	protected int getLayoutResId() {
		return LayoutRes.mbkui_layout_fragment_quote_tendency_view;
	}

	/**
	 * Calls the host without a null check, so a host must be attached before the views are
	 * created. A background color of 0 keeps the layout's own background.
	 */
	@Override
	protected void initViews(LayoutInflater inflater, View view) {
		rootView = view;
		tendencyParent = (LinearLayout) view.findViewById(IdResources.tendencyParent);

        if (host.getBackgroundColor() != 0) {
            tendencyParent.setBackgroundColor(host.getBackgroundColor());
        }
	}

	@Override
	protected void initToolbar(FragmentManager fragmentManager, View view) {

	}

	@Override
	protected void initListeners(View view) {

	}
	@Override
	protected void bindData(View view, ScaleAdapter scaleAdapter) {

	}

	protected void reloadSymbol() {
        if (host == null) {
            return;
        }

		// The old values are kept because the fields are overwritten next, and the previous
		// subscription must still be unregistered under its old key.
		byte oldQuoteType = quoteType;
		String oldSymbolCode = symbolCode;
		quoteType = host.getQuoteType();
        symbolCode = host.getSymbolCode();

        if (!((symbolCode != null) && (symbolCode.length() > 0))) {
            return;
        }

        // The old subscription and pending work are torn down before subscribing again. The
        // previous symbol is unsubscribed and then the current one is subscribed.
        if (tendencyView != null) {
			tendencyView.stopRefreshThread();
		}
		quoteController.unRegSymbol(oldQuoteType, oldSymbolCode);
		messageHandler.removeMessages(6005);
		messageHandler.removeMessages(7000);
		handler.removeCallbacks(refreshTask);
		quoteController.regSymbol(quoteType, symbolCode);
		symbolInfo = quoteController.getData(quoteType, symbolCode);
		tendencyData = quoteController.getSectionTime(quoteType, symbolCode);
        if (symbolInfo != null) {
            boundVersion = symbolInfo.getDisplayValue(102);
        }
		handler.post(refreshTask);
	}

	/**
	 * Called from refreshTask once the root view has a size and session data exists. The old
	 * view's refresh thread is stopped before the view is dropped, and the parent is cleared so
	 * only one chart is ever shown. attachSource is called before addView and bindData, so the
	 * view has its callbacks when it is bound.
	 */
	protected void recreateTendencyView() {
        if (((quoteType == 1)
                || (quoteType == 109)) && (tendencyData.size >= 2)) {
            host.getChartMode();
        }

        if (tendencyView != null) {
			tendencyView.stopRefreshThread();
			tendencyView = null;
		}

		tendencyParent.removeAllViews();

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tendencyView = new TickTendencyView(getActivity(),
                quoteController);
        tendencyView.attachSource(chartCallbacks, chartEvents);
		tendencyParent.addView(tendencyView, lp);
		tendencyView.bindData();
	}

	/**
	 * The context is checked after the parent fragment, so an activity that implements the
	 * interfaces replaces the parent as host or listener.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof TendencyHost) {
            host = (TendencyHost) parentFragment;
        }
        if (parentFragment instanceof TendencyListener) {
            listener = (TendencyListener) parentFragment;
        }
        if (context instanceof TendencyHost) {
            host = (TendencyHost) context;
        }
        if (context instanceof TendencyListener) {
            listener = (TendencyListener) context;
        }
    }

	@Override
	public void onVolumeUpdate(byte marketType, String symbolCode) {
        if ((quoteType == marketType) && (this.symbolCode.equals(symbolCode))) {
            if (tendencyView != null) {
                tendencyView.onVolumeUpdate(marketType, symbolCode);
            }
        }
    }

	@Override
	public void onCodesUpdate(byte marketType, String symbolCode, ArrayList<Integer> fields) {
		rebindChild(marketType, symbolCode);
	}

	/**
	 * Unlike onCodesUpdate, this also passes the update on to the base class after the rebind
	 * check.
	 */
	@Override
	public void onRankingUpdate(byte marketType, String symbolCode, ArrayList<Integer> fields) {
		rebindChild(marketType, symbolCode);
        super.onRankingUpdate(marketType, symbolCode, fields);
    }

	/**
	 * After this, chartCallbacks answer with their defaults and chartEvents drop events until the
	 * fragment is attached again.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		host = null;
		listener = null;
	}
}
