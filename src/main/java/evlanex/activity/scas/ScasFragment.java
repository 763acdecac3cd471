/*
 * Shows a stock-exchange login site inside a WebView and links it to the app's certificate flow.
 * When the saved user ID is valid, it adds the broker code and user ID to the login address, and
 * it picks the production or test host from the app settings. The page talks to the app through
 * ScasJsInterface: a verified signer reruns the certificate query, and a certificate with OK
 * status is passed back to the page. CertificateTask is built in initViews and used by the session
 * and message callbacks, so initViews must run first. The task is attached to the model only once
 * the session is ready.
 */
package evlanex.activity.scas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentManager;

import com.evlanex.securities.mBroker.R;

import app.event.base.ScaleAdapter;

import jaltaNo.OrderServiceClient;

import ralveLio.OrderServiceConnection;

import torbeVex.base.order.HostingOrderFragment;

import torbeVex.object.AppSettings;

import app.cert.ui.CertificateTask;

import telbeVik.format.UserCert.UserCertRes_EvlaNex;

public class ScasFragment extends HostingOrderFragment {
    private WebView webView = null;
    private ScasJsInterface jsInterface = null;
    private ScasJsInterface.CertCallback certCallback = null;
    private ProgressDialog progressDialog = null;
    private AlertDialog errorDialog = null;
    private CertificateTask certTask = null;
    private boolean loading = false;
    /**
     * The login address built by loadLoginPage; the refresh item reloads it and link handling
     * compares hosts against it, even when a saved URL was loaded.
     */
    private String pageUrl = "";
    /**
     * Set by webViewClient's page start and finish callbacks; while true, the refresh item does
     * nothing.
     */
    private Boolean pageLoading = false;

    /**
     * Allows CertificateTask to show its settings prompt only while the loading flag is true.
     */
    private CertificateTask.PermissionChecker permissionChecker = new CertificateTask.PermissionChecker() {
        @Override
        public boolean isSettingsPromptAllowed() {
            return loading;
        }
    };

    private CertificateTask.TaskCallback taskCallback = new CertificateTask.TaskCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Called through the page bridge; the null check covers a callback that arrives before
     * initViews has created certTask.
     */
    private ScasJsInterface.SignerListener signerListener = new ScasJsInterface.SignerListener() {
        @Override
        public void onSignerVerified() {
            if (certTask != null) {
                certTask.refreshCertQuery(true);
            }
        }
    };

    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        // The file-URL access settings exist only on API 16 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(true);
        }
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        if (null != webView && Build.VERSION.SDK_INT < 19) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        // Both clients are field initializers, so they are set before initViews calls this method,
        // even though they are declared lower in the class.
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
    }

    /**
     * Example: ID "A12.3" matches the pattern, so pageUrl becomes the login address with
     * "?Brkid=5600&ID=A12.3". ID "ab-1" has a character outside letters, digits, '|' and '.', so
     * the bare login address is used.
     */
    private void loadLoginPage() {
        pageUrl = "";
        String ID = AppSettings.getInstance2(getContext()).getUserId();
        if (ID.isEmpty() || false == ID.matches("[a-zA-Z0-9|\\.]*")) {
            if (AppSettings.getInstance2(getContext()).isProduction()) {
                pageUrl = "https://scas.twse.com.tw/SCAS/Account/Login";
            } else {
                pageUrl = "https://scastest.twse.com.tw/SCAS/Account/Login";
            }
        } else {
            if (AppSettings.getInstance2(getContext()).isProduction()) {
                pageUrl = String.format("%s?Brkid=%s&ID=%s", "https://scas.twse.com.tw/SCAS/Account/Login", "5600", ID);
            } else {
                pageUrl = String.format("%s?Brkid=%s&ID=%s", "https://scastest.twse.com.tw/SCAS/Account/Login", "5600", ID);
            }
        }

        // A non-empty saved URL wins over pageUrl, so the view reopens the last in-site page.
        // pageUrl is still set for refresh and host checks.
        String url = AppSettings.getInstance2(getContext()).getLastUrl();
        if (true == url.isEmpty()) {
            webView.loadUrl(pageUrl);
        } else {
            webView.loadUrl(url);
        }
    }

    public static ScasFragment newInstance() {
        return new ScasFragment();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionList, int[] grantList) {
        super.onRequestPermissionsResult(requestCode, permissionList, grantList);
        // Assumes initViews has already created certTask.
        certTask.onRequestPermissionsResult(requestCode, permissionList, grantList);
    }

    @Override
    protected void onSessionReady() {
        // Passes the session's model to the task and then unsuspends it, so certificate work
        // starts only with a live session.
        certTask.attach(model, permissionChecker, taskCallback);
        certTask.setSuspended(false);
    }

    @Override
    protected void onSessionLost() {
    }

    @Override
    protected OrderServiceClient createPresenter() {
        return new OrderServiceConnection();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_fragment_scas;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {
        webView = rootView.findViewById(R.id.webview_SCAS);
        setHasOptionsMenu(true);
        configureWebView();
        // The bridge is created after configureWebView, so JavaScript is already enabled when the
        // bridge is attached.
        jsInterface = new ScasJsInterface(getContext());
        jsInterface.attachWebView(webView);
        certTask = new CertificateTask(getActivity());
        // 登入頁面
        loadLoginPage();
    }

    @Override
    protected void setupChildFragments(FragmentManager childFragmentManager, View rootView) {
    }

    @Override
    protected void setupListeners(View rootView) {
        // Stores the callback that onMessage5516 uses to hand a certificate to the page; it stays
        // null until this runs.
        certCallback = jsInterface.bindSignerListener(signerListener);
    }

    @Override
    protected void bindData(View rootView, ScaleAdapter scaleAdapter) {
    }

    @Override
    public void onMessage5516() {
        // The task is reset on every call. A certificate whose status is not OK is not passed to
        // the page.
        certTask.reset();
        UserCertRes_EvlaNex userCert = (UserCertRes_EvlaNex) model.getCert();
        if(userCert.getCertStatus().equals(UserCertRes_EvlaNex.E_CertStatus.OK)) {
            certCallback.onCertSelected(userCert);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.mbkapp_menu_fragment_scas, menu);
    }

    @Override
    public void onDestroy() {
        if (null != webView) {
            // Passing true also clears the disk cache, not only memory.
            webView.clearCache(true);
        }
        super.onDestroy();
    }

    @Override
    public void onMessage5517() {
        certTask.showTimeoutDialog();
    }

    /** The certificate application's OTP steps: the send result (239), then the check (240). */
    @Override
    public void onMessage5522(telbeVik.format.UserPasswordCenter.CertResult result) {
        certTask.onPasswordDialogResult(result);
    }

    @Override
    public void onMessage5524(telbeVik.format.UserPasswordCenter.OtpResult result) {
        certTask.onPasswordResult(result);
    }

    @Override
    public void onDetach() {
        if (certTask != null) {
            certTask.release();
        }
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh always reloads the login address, not the current page. It also saves that
        // address as the last URL, so the next launch starts from login.
        if (item.getItemId() == R.id.menu_SCAS_Refresh) {
            if (!pageUrl.isEmpty())
                if (!pageLoading) {
                    webView.loadUrl(pageUrl);
                    AppSettings.getInstance2(getContext()).setLastUrl(pageUrl);
                }
        }
        // The parent's result is always returned, even when refresh was handled here.
        return super.onOptionsItemSelected(item);
    }

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Shows the page's prompt as a native dialog titled with its message. It cannot be
            // dismissed, so the prompt ends only by confirm or cancel. Returning true tells the
            // WebView that the app handles the prompt.
            new AlertDialog.Builder(getContext())
                    .setTitle(message)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.confirm();
                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.cancel();
                                }
                            })
                    .setCancelable(false)
                    .show();
            return true;
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Page state is cleared here, which lets the refresh item work again.
            pageLoading = false;
            if (null != progressDialog)
                progressDialog.dismiss();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageLoading = true;
            // Any dialog left from an earlier start is dismissed before a new one is shown, so at
            // most one loading dialog stays referenced.
            if (null != progressDialog)
                progressDialog.dismiss();
            progressDialog = ProgressDialog.show(getContext(), getString(R.string.mbroker_app_name), "載入中...", true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            view.loadUrl("");
            // The error dialog is built once and shown again on each later error.
            if (null == errorDialog) {
                errorDialog = new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.mbroker_app_name))
                        .setMessage("更新發生錯誤")
                        .create();
            }
            errorDialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the SCAS site loads here, where the page's bridge is attached; another site opens in the browser.
            if (!Uri.parse(pageUrl).getHost().equals(Uri.parse(url).getHost())) {
                // Returning true stops the WebView, so the outside page opens only in the external
                // app.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            view.loadUrl(url);
            // Saving each in-site URL lets loadLoginPage reopen this page when the view is next
            // created.
            AppSettings.getInstance2(getContext()).setLastUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }
    };
}
