/*
 * Shows one web page, chosen by a page number passed as a fragment argument, in a web view with a
 * status message over it. The number is read in onAttach, and QuoteUrls builds the address from it
 * when the views are set up. Each quote update reconfigures the view and loads the page; a refresh
 * stops the load and pauses the view. While the page loads the message shows a loading text, and
 * on an error it shows a no-data text while the page stays hidden.
 */
package melreRen.fragment.quote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.event.base.ScaleAdapter;
import app.res.IdResources;
import app.res.LayoutRes;
import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.ui.component.CustomWebView;

public class WebPageFragment extends BaseQuoteLayoutFragment {

	public static WebPageFragment newInstance(int pageNo) {
		WebPageFragment fragment = new WebPageFragment();

		Bundle bundle = new Bundle();
		// The number goes into the arguments bundle so getPageNo can read it back after the
		// framework re-creates the fragment.
		bundle.putInt("PageNo", pageNo);

		fragment.setArguments(bundle);
		return fragment;
	}

	private int pageNo = 0;
	private String url = "";

	private CustomWebView webView = null;
	private TextView messageView = null;

	@Override
	protected void onQuoteUpdated() {
		setupWebView();
	}

	@Override
	protected void onQuoteRefresh() {
		if (webView != null) {
			// Stops the current load and pauses the view; setupWebView resumes it on the next
			// quote update.
			webView.stopLoading();
			webView.onPause();
		}
	}

	@Override
	protected int getLayoutResId() {
		return LayoutRes.mbkui_layout_fragment_main_quote_global_web_view;
	}

	@Override
	protected void initViews(LayoutInflater inflater, View parent) {
		// Relies on pageNo having been read from the arguments in onAttach; an unknown page number
		// gives an empty address.
		this.url = QuoteUrls.buildUrl(pageNo);
		this.webView = (CustomWebView)parent.findViewById(IdResources.wv1);
		this.messageView = (TextView)parent.findViewById(IdResources.tvMsg);
	}

	@Override
	protected void initToolbar(androidx.fragment.app.FragmentManager fm, View parent) {
	}

	@Override
	protected void initListeners(View parent) {
	}

	@Override
	public void onQuoteDataReady() {
	}

	@Override
	protected void bindData(View parent, ScaleAdapter adapter) {
	}

	private final CustomWebView.Callback2 pageListener = new CustomWebView.Callback2() {
		@Override
		public void onEvent() {
		}
	};

	public int getPageNo() {
		Bundle bundle = getArguments();
		// Defaults to 0 when no arguments were set, for example when the fragment was built with
		// the constructor instead of newInstance.
		if (null == bundle) {
			return 0;
		}

		return bundle.getInt("PageNo", 0);
	}

	@Override
	public void onDestroy() {
		if (null != webView) {
			// Clears the view's cache, including files on disk, before the fragment goes away.
			webView.clearCache(true);
		}
		super.onDestroy();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.pageNo = getPageNo();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		if (null == this.webView) {
			return;
		}

		// Resumes first because onQuoteRefresh pauses the view.
		this.webView.onResume();
		this.webView.setWebViewClient(new WebViewClient() {
			// Per-load flag: reset when a page starts and set on an error, then read when the page
			// finishes, so a failed load keeps the web view hidden behind the error message.
			private boolean loadFailed = false;

			@Override
			public void onPageFinished(WebView view, String url) {
				pageListener.onEvent();
				if (!loadFailed) {
					webView.setVisibility(View.VISIBLE);
					messageView.setVisibility(View.GONE);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadFailed = false;
				messageView.setVisibility(View.VISIBLE);
				// The web view is hidden, but keeps its space, until the page finishes, so the
				// loading text is shown in its place.
				webView.setVisibility(View.INVISIBLE);
				messageView.setText("資料回補中...");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The web view is still invisible from onPageStarted, so only the error text
				// shows.
				loadFailed = true;
				messageView.setVisibility(View.VISIBLE);
				messageView.setText("查無資料！");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		this.webView.setVerticalScrollBarEnabled(false);
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.setCallback(pageListener);
		this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// A new client is installed on every call, replacing the previous one, and the page is
		// then loaded again from the stored address.
		this.webView.loadUrl(url);
	}
}
