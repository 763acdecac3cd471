/*
 * A JavaScript bridge registered as "mobile" on the fragment's WebView that answers the page's
 * certificate requests. Each page call stores the callback function name it was given. The reply
 * is sent by evaluating callback('code','message','','data') on the WebView's thread through
 * runJavascript. SelectSignerEx only checks the subject's ID and notifies the SignerListener. The
 * certificate itself arrives later through the CertCallback returned by bindSignerListener, which
 * stores it and replies with its details. SignPkcs7 needs that stored certificate and reuses the
 * CertInfo filled at that point, so bindSignerListener must run before any certificate arrives.
 */
package evlanex.activity.scas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import torbeVex.object.AppSettings;

import app.log.RdLog;

import telbeVik.format.UserCert.UserCertRes_EvlaNex;

public class ScasJsInterface {
    /**
     * Holds the certificate fields sent to the page. They are filled by sendCertInfo and reused in
     * every SignPkcs7 reply.
     */
    private class CertInfo{
        String sn;
        String notBefore;
        String notAfter;
        String commonName;
        String issuerDn;
        String subjectDn;
        String certFingerprint;
        String certBase64;

        public CertInfo(){
            sn = "";
            notBefore = "";
            notAfter = "";
            commonName = "";
            issuerDn = "";
            subjectDn = "";
            certFingerprint = "";
            certBase64 = "";
        }
    }

    public interface CertCallback {
        void onCertSelected(UserCertRes_EvlaNex cert);
    }

    public interface SignerListener {
        void onSignerVerified();
    }

    private Context context = null;
    private WebView webView = null;
    private UserCertRes_EvlaNex userCert = null;
    private SignerListener signerListener = null;
    /**
     * Name of the page function that receives the next reply. It is shared by all calls, so a
     * newer call replaces the target of an unanswered one, and it is cleared after each reply is
     * posted.
     */
    private String callbackName = "";
    private CertInfo certInfo = null;
    /**
     * Given to the fragment by bindSignerListener. It stores the certificate and replies to the
     * callback name left by the latest page call, normally SelectSignerEx.
     */
    private CertCallback certCallback = new CertCallback() {
        @Override
        public void onCertSelected(UserCertRes_EvlaNex cert) {
            userCert = cert;
            sendCertInfo(true);
        }
    };

    /**
     * Maps a result code to the user-facing text placed in each reply: success, parameter error,
     * no certificate, signing failed, no certificate chosen before signing, and otherwise general
     * error.
     */
    private String codeToMessage(String code)
    {
        switch (code){
            case "0":
                return "成功";
            case "5005":
                return "參數錯誤";
            case "5010":
                return "無憑證";
            case "5061":
                return "簽章失敗";
            case "5067":
                return "執行簽章時，尚未指定憑證";
            default:
                return "一般錯誤";
        }
    }

    private void runJavascript(final String javascriptFunction) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                RdLog.error("RDLOG", "SCAS: Post JavaScript function: " + javascriptFunction);
                webView.loadUrl(String.format("javascript:%s", javascriptFunction));
                callbackName = "";
            }
        });
    }

    /**
     * Turns a slash-and-colon date such as yyyy/MM/dd HH:mm:ss into the 14 digits yyyyMMddHHmmss.
     * Input that fails to parse is logged and returned unchanged.
     */
    private String toCompactDate(String original) {
        SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
        try {
            Date date = formatFrom.parse(original);
            SimpleDateFormat formatTo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TAIWAN);
            return formatTo.format(date);
        } catch (ParseException e) {
            RdLog.logException("RDLog:", e);
        }
        return original;
    }

    /**
     * For example, code 5005 produces callback('5005','參數錯誤',"",''), with the last two arguments
     * left empty.
     */
    private void sendError(String callbackName, String error) {
        runJavascript(String.format("%s('%s','%s',\"%s\",'%s')",
                callbackName, error, codeToMessage(error), "", ""));
    }

    /**
     * Does nothing until a certificate is stored. A false result or an empty serial number answers
     * with 5010. Otherwise the serial is upper-cased, both dates are compacted, the fingerprint is
     * left empty, and the fields are sent as a JSON object in the fourth argument.
     */
    private void sendCertInfo(boolean result) {
        if (null == userCert) {
            return;
        }
        if (!result) {
            sendError(callbackName, "5010");
            return;
        }
        certInfo.sn = userCert.getSerialNumber().toUpperCase();
        if (true == certInfo.sn.isEmpty()) {
            sendError(callbackName, "5010");
            return;
        }
        certInfo.notBefore = toCompactDate(userCert.getStartDateTime());
        certInfo.notAfter = toCompactDate(userCert.getEndDateTime());
        certInfo.commonName = userCert.getCn();
        certInfo.issuerDn = userCert.getIssuer();
        certInfo.subjectDn = userCert.getSubject();
        certInfo.certFingerprint = "";
        certInfo.certBase64 = userCert.getX509();

        String javascriptFunction = String.format("%s('%s','%s','%s','%s')",
                callbackName, "0", codeToMessage("0"), "",
                String.format("{\"sn\":\"%s\",\"ntb\":\"%s\",\"nta\":\"%s\",\"cn\":\"%s\",\"issdn\":\"%s\",\"subdn\":\"%s\",\"certfinger\":\"%s\",\"certb64\":\"%s\"}",
                        certInfo.sn,
                        certInfo.notBefore,
                        certInfo.notAfter,
                        certInfo.commonName,
                        certInfo.issuerDn,
                        certInfo.subjectDn,
                        certInfo.certFingerprint,
                        certInfo.certBase64));

        runJavascript(javascriptFunction);
    }

    /**
     * Replaces every "Android" in the user agent with the longer marker. For example, with release
     * 13, "Linux; Android 13" becomes "Linux; navigator.userAgent=Android Android13 inAPP 13".
     */
    private void overrideUserAgent() {
        String original = webView.getSettings().getUserAgentString();
        String android = Build.VERSION.RELEASE;
        String added = String.format("navigator.userAgent=Android Android%s inAPP", android);
        webView.getSettings().setUserAgentString(original.replace("Android", added));
    }

    public ScasJsInterface(Context context) {
        this.context = context;
    }

    /**
     * Each call starts a new, empty CertInfo.
     */
    public CertCallback bindSignerListener(SignerListener listener) {
        signerListener = listener;
        certInfo = new CertInfo();
        return certCallback;
    }

    /**
     * The same instance is exposed to page script as "mobile". The user-agent change applies only
     * to requests made after this call.
     */
    @SuppressLint("AddJavascriptInterface")
    public void attachWebView(WebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(this, "mobile");
        overrideUserAgent();
    }

    /**
     * Replies with code 0 and a JSON object holding the app's version name.
     */
    @JavascriptInterface
    public void GetVersion(String methodString) {
        callbackName = methodString;
        RdLog.error("RDLOG", "Execute GetVersion. Next: " + methodString);
        if (true == callbackName.isEmpty())
            return;

        String version = AppSettings.getInstance2(context).getVersionName();
        String javascriptFunction = String.format("%s('%s','%s','%s','%s')",
                callbackName, "0", codeToMessage("0"), "",
                String.format("{\"version\":\"%s\"}", version));
        runJavascript(javascriptFunction);
    }

    /**
     * Acknowledges with code 0 and empty data; nothing else is reset.
     */
    @JavascriptInterface
    public void ResetKey(String methodString){
        RdLog.error("RDLOG", "Execute ResetKey. Next: " + methodString);
        callbackName = methodString;
        if (true == callbackName.isEmpty())
            return;

        String javascriptFunction = String.format("%s('%s','%s','%s','%s')",
                callbackName, "0", codeToMessage("0"), "",
                "");
        runJavascript(javascriptFunction);
    }

    /**
     * Of its parameters, only SubjectName and methodString are read. There is no direct reply on
     * success: the page is answered later through certCallback, once the fragment supplies a
     * certificate.
     */
    @JavascriptInterface
    public void SelectSignerEx(String SubjectName, String IssuerName, String SerialNo,
                               String PurchaseNo, String MsgData, long NotBefore,
                               long NotAfter, String TaxIDNo, String methodString) {
        String UserId = AppSettings.getInstance2(context).getUserId();
        callbackName = methodString;
        RdLog.error("RDLOG", "Execute SelectSignerEx. Next: " + methodString);
        if (true == callbackName.isEmpty())
            return;

        // The 10 characters after "S_CN=%" in the subject name must match the logged-in user ID
        String ID = "";
        // The offset of 6 is the length of "S_CN=%", so the ID starts right after the marker. If
        // the marker is absent, ID stays empty and fails against any non-empty user ID.
        int pos = SubjectName.indexOf("S_CN=%");
        if (-1 != pos) {
            ID = SubjectName.substring(pos + 6, pos + 6 + 10);
        }
        // The comparison ignores case, so a10 and A10 match.
        if (!ID.equalsIgnoreCase(UserId)) {
            RdLog.error("RDLOG", "Error UserID: " + ID);
            sendError(callbackName, "5005");
            return;
        }

        signerListener.onSignerVerified();
    }

    /**
     * SSType is not read. A signature is made only from a non-empty message and a stored
     * certificate; otherwise the reply carries 5005 or 5067.
     */
    @JavascriptInterface
    public void SignPkcs7(String SignMsg, long SSType, String methodString){
        RdLog.error("RDLOG", "Execute SignPkcs7. Next: " + methodString);
        callbackName = methodString;
        if (null == callbackName)
            return;

        if (true == SignMsg.isEmpty()) {
            sendError(callbackName, "5005");
            return;
        }
        if (null == userCert) {
            sendError(callbackName, "5067");
            return;
        }
        RdLog.error("RDLOG", "uiGetSignDataPKCS7. msg: " + SignMsg);
        String PKCS7 = userCert.getPkcs7Signature(SignMsg);

        if (null != PKCS7) {
            try {
                // URL-encoding keeps Base64 characters from breaking the quoted script, since '+',
                // '/' and '=' become %2B, %2F and %3D. If encoding fails, the raw signature is
                // kept.
                PKCS7 = URLEncoder.encode(PKCS7, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                RdLog.error("RDLOG", "[SCASJavaScriptInterface][SignPkcs7]URLEncoder encode fail");
                RdLog.logException("RDLog:", e);
            }
        }
        if (null == PKCS7 || true == PKCS7.isEmpty()) {
            sendError(callbackName, "5061");
            return;
        }

        // The reply repeats the certificate fields saved by the last sendCertInfo alongside the
        // signature.
        String javascriptFunction = String.format("%s('%s','%s','%s','%s')",
                callbackName, "0", codeToMessage("0"), "",
                String.format("{\"signature\":\"%s\",\"sn\":\"%s\",\"ntb\":\"%s\",\"nta\":\"%s\",\"cn\":\"%s\",\"issdn\":\"%s\",\"subdn\":\"%s\",\"certfinger\":\"%s\",\"certb64\":\"%s\"}",
                        PKCS7,
                        certInfo.sn,
                        certInfo.notBefore,
                        certInfo.notAfter,
                        certInfo.commonName,
                        certInfo.issuerDn,
                        certInfo.subjectDn,
                        certInfo.certFingerprint,
                        certInfo.certBase64));
        runJavascript(javascriptFunction);
    }
}
