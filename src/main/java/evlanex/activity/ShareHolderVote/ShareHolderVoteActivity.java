/*
 * Runs the shareholder voting web page inside a WebView after a certificate-signed login.
 * initViews prepares the WebView, clears stored cookies and creates the page bridge, the login
 * client and a CertificateTask; setupListeners then hands the bridge its callback. On the first
 * service connection, the user's certificate is taken from the order service, shared with the
 * bridge and used to sign the login request. A successful login stores the returned cookie for the
 * start page, marks the user agent and loads that page. PDFs, whether from downloads or from the
 * bridge, open in PdfViewActivity, and other downloads go to DownloadManager; both carry the
 * session cookie.
 */
package evlanex.activity.ShareHolderVote;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentManager;

import torbeVex.object.AppSettings;
import app.cert.ui.CertificateTask;
import app.ixrerio.vote.TdccRequests;
import app.ixrerio.vote.VoteLoginClient;

import com.evlanex.securities.mBroker.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.log.RdLog;

import telbeVik.format.UserCert.UserCertRes_EvlaNex;

import evlanex.activity.BaseActivity;
import evlanex.activity.PdfViewActivity;

public class ShareHolderVoteActivity extends BaseActivity {
    private ProgressDialog progressDialog = null;
    private AlertDialog alertDialog = null;
    private WebView webView = null;
    private ShareHolderVoteBridge voteController = null;
    private VoteLoginClient loginClient = null;
    private CertificateTask voteManager = null;
    private UserCertRes_EvlaNex userCert = null;
    private boolean firstLoad = true;
    /**
     * Holds the cookie string from the last successful login and stays empty before that. It is
     * forwarded as the SessionID extra to PdfViewActivity and as the Cookie header of
     * DownloadManager requests.
     */
    private String sessionId = "";

    /**
     * Receives the results of loginClient.login. Both paths close the login progress dialog first,
     * so no spinner is left over however the login ends.
     */
    private final VoteLoginClient.LoginCallback loginCallback = new VoteLoginClient.LoginCallback() {
        @Override
        public void onSuccess(String cookie) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // Built with TdccRequests.buildUrl and selector 2, while loginAndLoad posts the login
            // to selector 1. The cookie is set for this URL so that the page request carries the
            // session.
            String startUrl = TdccRequests.buildUrl(ShareHolderVoteActivity.this, 2);

            sessionId = cookie;
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(ShareHolderVoteActivity.this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(startUrl, cookie);
            // sync pushes the cookie to storage before the page loads. The log line records only
            // whether a cookie exists, never its value.
            cookieSyncManager.sync();
            RdLog.info("RDLOG", "ShareHolderVote Login Cookie: "
                    + (cookieManager.getCookie(startUrl) != null ? "set" : "none"));

            // Appends a marker to the WebView's existing user agent before loading, so requests
            // from this page carry it.
            final String AppNameInUserAgent = "/ON_TDCC_APP_SEC";
            String userAgentString = webView.getSettings().getUserAgentString();
            webView.getSettings().setUserAgentString(userAgentString + AppNameInUserAgent);

            RdLog.info("RDLOG", "ShareHolderVote Html strUrl: " + startUrl);
            webView.loadUrl(startUrl);
        }

        @Override
        public void onFailure2(String message) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // On failure the WebView gets an empty URL, and the server's message appears in an
            // alert titled with the app name.
            webView.loadUrl("");
            alertDialog = new AlertDialog.Builder(ShareHolderVoteActivity.this)
                    .setTitle(getString(R.string.mbroker_app_name))
                    .setMessage(message)
                    .create();
            alertDialog.show();
        }
    };

    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            new AlertDialog.Builder(ShareHolderVoteActivity.this)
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

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A new page start replaces any loading dialog still showing, and onPageFinished
            // closes it again.
            if (progressDialog != null)
                progressDialog.dismiss();

            progressDialog = progressDialog.show(ShareHolderVoteActivity.this,
                    getString(R.string.mbroker_app_name), "載入中...", true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A load error blanks the page and shows a fixed error alert titled with the app name.
            view.loadUrl("");
            alertDialog = new AlertDialog.Builder(ShareHolderVoteActivity.this)
                    .setTitle(getString(R.string.mbroker_app_name))
                    .setMessage("更新發生錯誤")
                    .create();
            alertDialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The file name is guessed from the URL, the Content-Disposition and the MIME type. A
            // PDF is handed to PdfViewActivity with the URL, that name and the session cookie;
            // anything else is saved through startDownload.
            final String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
            if (mimetype.equals("application/pdf")) {
                Intent pdfViewIntent = new Intent(ShareHolderVoteActivity.this, PdfViewActivity.class);
                pdfViewIntent.putExtra("DownloadUrl", url);
                pdfViewIntent.putExtra("FileName", fileName);
                pdfViewIntent.putExtra("SessionID", sessionId);
                pdfViewIntent.putExtra("Enter_Point", "股東會投票");
                startActivity(pdfViewIntent);
            } else {
                startDownload(url, fileName, mimetype);
            }
        }
    };

    private final ShareHolderVoteBridge.BridgeCallback webCallback = new ShareHolderVoteBridge.BridgeCallback() {
        @Override
        public void openPdf(String url) {
            try {
                // If decoding fails, the URL is used as received.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                RdLog.logException("RDLog", e);
            }

            final int nameStart = url.lastIndexOf('/') + 1;
            final int pdfIndex = url.toLowerCase().lastIndexOf("pdf");
            final String fileName = url.substring(nameStart,
                    pdfIndex >= nameStart ? pdfIndex + 3 : url.length());

            Intent pdfViewIntent = new Intent(ShareHolderVoteActivity.this, PdfViewActivity.class);
            pdfViewIntent.putExtra("DownloadUrl", url);
            pdfViewIntent.putExtra("FileName", fileName);
            pdfViewIntent.putExtra("SessionID", sessionId);
            pdfViewIntent.putExtra("Enter_Point", "股東會投票");
            startActivity(pdfViewIntent);
        }

        @Override
        public void openBrowser(String url) {
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                RdLog.logException("RDLog", e);
            }

            // The decoded URL opens in whichever app handles ACTION_VIEW for it, outside this
            // WebView.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        }

        @Override
        public void logout() {
            // A logout from the page closes this screen.
            ShareHolderVoteActivity.this.finish();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_activity_share_holder_vote;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        // The page gets JavaScript, DOM storage and script-opened windows, while file access and
        // password saving in the WebView stay off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // remove the JavaScript interfaces that old WebView versions expose by default
        if (Build.VERSION.SDK_INT < 19) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        webView.setWebChromeClient(this.chromeClient);
        webView.setWebViewClient(this.webViewClient);
        webView.setDownloadListener(this.downloadListener);
    }

    private void startDownload(String downloadUrl, String fileName, String mimetype) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));

        request.setMimeType(mimetype);
        // The session cookie is added by hand because DownloadManager fetches the file on its own,
        // apart from the WebView's cookie store.
        request.addRequestHeader("Cookie", sessionId);
        request.setDescription("下載中...");
        request.setTitle(fileName);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is saved in this app's external Downloads folder under the guessed name, and
        // the notification stays after the download completes.
        request.setDestinationInExternalFilesDir(ShareHolderVoteActivity.this,
                Environment.DIRECTORY_DOWNLOADS, fileName);

        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
    }

    private void loginAndLoad() {
        if (this.progressDialog != null)
            this.progressDialog.dismiss();

        this.progressDialog = ProgressDialog.show(this,
                getString(R.string.mbroker_app_name), "登入中...", true);

        String userBrokerId = AppSettings.getInstance(this).getUserBrokerId();

        // The login body carries the broker user ID plus a PKCS#7 signature, made with the user's
        // certificate, over that ID wrapped in idNo tags. userCert must therefore be set before
        // this runs, which onServiceConnected does before calling here.
        String loginRequest = TdccRequests.buildRequest(this,
                userBrokerId,
                this.userCert.getPkcs7Signature("<idNo>" + userBrokerId + "</idNo>"));

        // The answer arrives in loginCallback.
        this.loginClient.login(TdccRequests.buildUrl(this, 1), loginRequest);
    }

    @Override
    protected void enableTitleBackClick() {
    }

    @Override
    protected void onResumeView() {
        if (this.webView != null)
            this.webView.onResume();

        super.onResumeView();
    }

    @Override
    protected void onPauseView() {
        if (this.webView != null) {
            this.webView.stopLoading();
            this.webView.onPause();
        }

        super.onPauseView();
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();

        // Relies on initViews having created voteManager and voteController before the service
        // connects.
        this.voteManager.attach(this.orderService, this.confirmCheck, this.voteListener);
        this.userCert = (UserCertRes_EvlaNex) this.orderService.getCert();
        this.voteController.setUserCert(this.userCert);
        // firstLoad limits login and page load to the first connection. Later reconnections only
        // refresh the certificate handed to the task and the bridge.
        if (firstLoad) {
            firstLoad = false;
            loginAndLoad();
        }
    }

    @Override
    protected void onServiceDisconnected() {
        super.onServiceDisconnected();

        // Resets the task and closes any progress dialog still showing, so none is left on screen
        // while the service is gone.
        this.voteManager.reset();

        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText("股東會投票");

        this.webView = (WebView) findViewById(R.id.webview_vote);
        setupWebView();

        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Clears all stored cookies, so the WebView starts without a session until a login sets a
        // new cookie.
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();

        this.voteController = new ShareHolderVoteBridge();
        this.voteController.attachWebView(this.webView);

        // The login callback is bound here, before any login can start.
        this.loginClient = VoteLoginClient.create(this.loginCallback);

        this.voteManager = new CertificateTask(this);
    }

    @Override
    protected void onPostInit() {
    }

    @Override
    protected void setupChildFragments(FragmentManager fragmentManager) {
    }

    @Override
    protected void setupListeners() {
        // Bridge calls reach webCallback only from this point on.
        this.voteController.setCallback(this.webCallback);
    }

    @Override
    protected boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onDestroy() {
        // clearCache(true) also deletes the WebView's disk cache files before the screen is
        // destroyed.
        if (this.webView != null)
            this.webView.clearCache(true);

        super.onDestroy();
    }

    /**
     * Passed to voteManager.attach together with voteListener; it always answers false.
     */
    private CertificateTask.PermissionChecker confirmCheck = new CertificateTask.PermissionChecker() {

        @Override
        public boolean isSettingsPromptAllowed() {
            return false;
        }
    };

    /**
     * Task results are ignored on this screen, since both methods are empty.
     */
    private CertificateTask.TaskCallback voteListener = new CertificateTask.TaskCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onCancel() {
        }
    };
}
