/*
 * Lets a page in a WebView call into the app to log out, open a link or a PDF, or get a PKCS#7
 * signature. attachWebView registers the bridge and changes the user agent. setCallback and
 * setUserCert must be called before the page uses the bridge, because those fields start null and
 * are used without checks. Each reply is made by filling in the callback expression the page
 * supplied and posting it to the WebView as a javascript: URL.
 */
package evlanex.activity.ShareHolderVote;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.log.RdLog;
import telbeVik.format.UserCert.UserCertRes_EvlaNex;

/**
 * 股東會電子投票 Web 與 APP 通訊類別
 * <p>APP 面暴露功能給 Web 端呼叫。</p>
 */
public class ShareHolderVoteBridge
{
    private BridgeCallback callback = null;
    private WebView webView = null;
    private UserCertRes_EvlaNex userCert = null;

    /// <summary>
    /// 粗略診斷出失敗的錯誤代碼訊息
    /// </summary>
    private String codeToMessage(String code)
    {
        String errorMsg;

        // Any code not listed gets the same message as "5061", so an unknown signer error is shown
        // to the page as a signing failure.
        switch (code)
        {
            case "0":
                errorMsg = "成功";
                break;
            case "5001":
                errorMsg = "一般錯誤";
                break;
            case "5005":
                errorMsg = "參數錯誤";
                break;
            case "5061":
                errorMsg = "簽章失敗";
                break;
            case "5067":
                errorMsg = "執行簽章時，尚未指定憑證";
                break;
            default:
                errorMsg = "簽章失敗";
        }

        return errorMsg;
    }

    /**
     * 傳送Java Script字串
     */
    private void evaluateJs(final String script)
    {
        // JavascriptInterface methods run on a background thread, so loading the script is posted
        // to the WebView's UI thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                RdLog.debug("RDLOG", "SCAS: Post JavaScript function: " + script);
                webView.loadUrl(String.format("javascript:%s", script));
            }
        });
    }

    /// <summary>
    /// 回應網頁端類別呼叫
    /// </summary>
    private void sendResponse(String callbackFn, String code)
    {
        String data = "";
        String msg = codeToMessage(code);

        // The callback expression is a template: each occurrence of code, msg and data is replaced
        // in turn. For example, "done(code,msg,data)" with "5005" becomes "done('5005','參數錯誤',)".
        String jsStr = callbackFn
                .replace("code", "'" + code + "'")
                .replace("msg", "'" + msg + "'")
                .replace("data", data);

        evaluateJs(jsStr);
    }

    /**
     * 將後綴名'ON_TDCC_APP_SEC'加入 APP 自有瀏覽器的使用者代理碼。
     */
    private void appendUserAgent()
    {
        String old = webView.getSettings().getUserAgentString();

        // Each call adds the suffix to the current string again, so attaching the same WebView
        // twice leaves the suffix on it twice.
        webView.getSettings().setUserAgentString(old + "/ON_TDCC_APP_SEC");
    }

    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
    //
    // Public Interface
    //
    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =

    /// <summary>
    /// 登出APP
    /// </summary>
    @JavascriptInterface
    public void Logout()
    {
        RdLog.info("RDLOG", "Execute Logout. ");
        callback.logout();
    }

    /// <summary>
    /// 開啟外部瀏覽器
    /// </summary>
    /// <param name="url">Url網址</param>
    @JavascriptInterface
    public void OpenBrowser(final String url)
    {
        // An empty URL is dropped without any reply to the page.
        if (!url.isEmpty())
        {
            RdLog.info("RDLOG", "Execute OpenBrowser. Next: " + url);
            callback.openBrowser(url);
        }
    }

    /// <summary>
    /// 開啟 PDF 內建瀏覽器
    /// </summary>
    /// <param name="url">PDF網址</param>
    @JavascriptInterface
    public void OpenPdf(final String url)
    {
        if (!url.isEmpty())
        {
            RdLog.info("RDLOG", "Execute OpenPdf. Next: " + url);
            callback.openPdf(url);
        }
    }

    /**
     * SignPkcs7
     *
     * @param data       需要簽署的字串
     * @param successAct 回應呼叫的Javascript Function
     */
    @JavascriptInterface
    public void SignPkcs7(String data, final String successAct)
    {
        RdLog.info("RDLOG", "Execute SignPkcs7. Next: " + successAct);
        String errorCode;
        String result;

        // With no callback expression there is nowhere to reply, so the call returns at once;
        // empty data is checked only after this and answers "5005".
        if (successAct == null) return;

        if (true == data.isEmpty())
        {
            sendResponse(successAct, "5005");
        }
        else
        {
            // Element 0 holds the signer's result code and element 1 holds the signature; any code
            // other than "0" is sent straight back to the page.
            String[] resultJson = userCert.getPkcs7SignatureArray(data);
            errorCode = resultJson[0];

            if (!"0".equals(errorCode))
            {
                sendResponse(successAct, errorCode);
            }
            else
            {
                result = resultJson[1];

                if (result == null || true == resultJson[0].isEmpty())
                {
                    // 內部程式簽署邏輯錯誤
                    errorCode = "5061";

                    sendResponse(successAct, errorCode);
                }
                else
                {
                    errorCode = "0";

                    String format = "{\"signature\":\"%s\",\"sn\":\"%s\",\"pid\":\"%s\"}";

                    // The data placeholder becomes an unquoted JSON object literal with the
                    // signature, the certificate serial number in upper case and the fixed pid
                    // "NAT_YSS_A".
                    String data2 = String.format(format, result, userCert.getSerialNumber().toUpperCase(), "NAT_YSS_A");

                    String js = successAct
                            .replace("code", "'" + errorCode + "'")
                            .replace("msg", "'" + codeToMessage(errorCode) + "'")
                            .replace("data", data2);

                    evaluateJs(js);
                }
            }
        }
    } // SignPkcs7

    /**
     * 設定 Delegate 對應
     *
     * @param che 網頁端呼叫的回應對象
     */
    public void setCallback(BridgeCallback che)
    {
        callback = che;
    }

    /**
     * 設定 Cert 對應
     */
    public void setUserCert(UserCertRes_EvlaNex yusa)
    {
        userCert = yusa;
    }

    @SuppressLint("AddJavascriptInterface")
    public void attachWebView(WebView wv)
    {
        webView = wv;
        // Page scripts reach the @JavascriptInterface methods as mobile.Logout(),
        // mobile.SignPkcs7(data, fn) and so on.
        webView.addJavascriptInterface(this, "mobile");

        // 加上網頁端安控需要的 UA
        appendUserAgent();
    }

    /**
     * Implemented by the host screen; the bridge only logs and then forwards each call to it.
     */
    public interface BridgeCallback
    {
        void logout();

        /// <summary>
        /// 開啟外部默認瀏覽器
        /// </summary>
        /// <param name="url">Url網址</param>
        void openBrowser(String url);

        /// <summary>
        /// 開啟App內 PDF 內建瀏覽器
        /// </summary>
        void openPdf(String url);
    }
}
