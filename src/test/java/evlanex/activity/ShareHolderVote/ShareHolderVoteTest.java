/*
 * Drives the shareholder e-vote screen under Robolectric with a paused main looper. Each test
 * starts an AppSession and a VoteServerStub built with the session's CA certificate, then points
 * the app at the stub through a system property. openVote reaches the vote screen from
 * MainActivity, and the tests then check the WebView shadow, the stub's recorded events and the
 * cookie store. The PDF path is driven by hand: the test pulls the link out of the served page and
 * calls the JavaScript bridge. It then performs the DownloadManager request itself and broadcasts
 * completion, which lets PdfViewActivity render the file.
 */
package evlanex.activity.ShareHolderVote;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.evlanex.securities.mBroker.R;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.cert.ui.CertificateSteps;
import evlanex.activity.Main.MainActivity;
import evlanex.activity.PdfViewActivity;
import stubs.pdf.ShadowPdfiumCore;
import stubs.vote.VoteServerStub;
import testsupport.AppSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.waitFor;

/**
 * Shareholder e-vote (drawer header 4097): with a valid certificate the vote page logs in
 * to the TDCC stand-in with a PKCS#7 signature and shows the meeting list with the session cookie,
 * and a meeting document (PDF) it links downloads and opens; with an expired certificate the
 * TDCC stand-in refuses the login. The test plays the system's DownloadManager; the PDF renderer's
 * native part is ShadowPdfiumCore.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowPdfiumCore.class, instrumentedPackages = "com.shockwave.pdfium")
public class ShareHolderVoteTest {

    /**
     * Started in setUp and stopped last in tearDown; its trade stub's certificate authority is the
     * one the vote stub is given.
     */
    private AppSession session;
    private VoteServerStub vote;

    @Before
    public void setUp() throws Exception {
        session = new AppSession().start();
        vote = new VoteServerStub(session.trade.getCertAuthority().getCaCertificate());
        vote.start();
        // Set only after the stub has started, because the base URL with its port is not known
        // before then.
        System.setProperty("shareholder.vote.baseUrl", vote.getBaseUrl());
    }

    @After
    public void tearDown() {
        // Cleared first so the stub's address from this test does not carry into the next test in
        // the same JVM.
        System.clearProperty("shareholder.vote.baseUrl");
        vote.stop();
        session.stop();
    }

    @Test
    public void voteLogsInWithTheCertificateAndOpensAMeetingPdf() throws Exception {
        MainActivity main = CertificateSteps.loginAndOpenMain(session);
        ShareHolderVoteActivity page = openVote(main);
        WebView web = page.findViewById(R.id.webview_vote);
        String index = vote.getBaseUrl() + "shareholder/index.html";
        // The index load is taken as the sign that the login went through; the event check then
        // shows the stub saw the ID with result 0000.
        waitFor(() -> index.equals(shadowOf(web).getLastLoadedUrl()), 10000);
        assertTrue(vote.getEvents().toString(), vote.getEvents().contains("login A123456789 0000"));
        assertEquals(index, shadowOf(web).getLastLoadedUrl());
        // The login must leave a JSESSIONID cookie for the index URL in the shared CookieManager;
        // this same cookie is sent with the page fetch below.
        String cookie = CookieManager.getInstance().getCookie(index);
        assertNotNull(cookie);
        assertTrue(cookie, cookie.startsWith("JSESSIONID="));

        // the meeting list (as the web view gets it, with the cookie) asks the app to open its PDF
        String html = get(index, cookie);
        // Group 1 is the quoted argument of the first mobile.OpenPdf call, e.g.
        // OpenPdf('x/meeting.pdf') gives x/meeting.pdf.
        Matcher link = Pattern.compile("mobile\\.OpenPdf\\('([^']+)'\\)").matcher(html);
        assertTrue(html, link.find());
        ((ShareHolderVoteBridge) shadowOf(web).getJavascriptInterface("mobile")).OpenPdf(link.group(1));
        // A false condition just runs the looper for 300 ms, so anything posted to the main thread
        // runs before the started activity is read.
        waitFor(() -> false, 300);
        Intent pdf = shadowOf(page).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), pdf.getComponent().getClassName());
        // Robolectric only records started activities, so the viewer is launched from the intent
        // by hand.
        PdfViewActivity viewer = session.launch(PdfViewActivity.class, pdf);

        // the system's DownloadManager fetches it with the request's headers, then reports
        DownloadManager dm = (DownloadManager) viewer.getSystemService(DownloadManager.class);
        ShadowDownloadManager downloads = shadowOf(dm);
        // Exactly one request is expected, queued by the viewer as it starts.
        assertEquals(1, downloads.getRequestCount());
        long id = downloadId(downloads);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        assertEquals(link.group(1), request.getUri().toString());
        // The Cookie header the viewer attached is sent on the test's own fetch, so the stub sees
        // the same session the viewer would use.
        String sent = null;
        for (Pair<String, String> h : request.getRequestHeaders())
            if (h.first.equals("Cookie"))
                sent = h.second;
        // Writes the bytes to the destination the request named, standing in for the system's
        // transfer.
        File file = new File(request.getDestination().getPath());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(getBytes(request.getUri().toString(), sent));
        }
        // Status comes before the broadcast, so whatever the viewer queries by id on
        // ACTION_DOWNLOAD_COMPLETE already reads as successful.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        viewer.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));

        PDFView view = viewer.findViewById(R.id.pdfView);
        waitFor(() -> view.getPageCount() == 2, 10000);
        assertEquals("the meeting notice's two pages", 2, view.getPageCount());
        // The stub logs the fetch with status 200, showing the bytes came through the HTTP path.
        assertTrue(vote.getEvents().contains("get meeting.pdf 200"));
    }

    @Test
    public void expiredCertificateIsRefused() throws Exception {
        // With the 3500 ms sleep below, the certificate issued at login has run out before the
        // vote page opens.
        session.trade.getCertAuthority().setValidity(3000);
        MainActivity main = CertificateSteps.loginAndOpenMain(session);
        Thread.sleep(3500);
        ShareHolderVoteActivity page = openVote(main);
        WebView web = page.findViewById(R.id.webview_vote);
        // message() turns a missing dialog or message into an empty string, so startsWith never
        // hits a null before the alert appears.
        waitFor(() -> message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("登入發生錯誤"), 10000);
        assertEquals("登入發生錯誤(1004)", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertTrue(vote.getEvents().toString(), vote.getEvents().contains("login A123456789 1004"));
        // String.valueOf turns a null last URL, meaning nothing was loaded, into "null" so
        // contains can run.
        assertFalse(String.valueOf(shadowOf(web).getLastLoadedUrl()), String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("index.html"));
    }

    @Test
    public void documentLinkWithoutPdfInItsNameOpensTheViewer() throws Exception {
        MainActivity main = CertificateSteps.loginAndOpenMain(session);
        ShareHolderVoteActivity page = openVote(main);
        WebView web = page.findViewById(R.id.webview_vote);
        // This URL has no .pdf in it, yet the bridge must still start the viewer and pass the URL
        // unchanged as DownloadUrl.
        String url = vote.getBaseUrl() + "pdf/notice?id=7";
        ((ShareHolderVoteBridge) shadowOf(web).getJavascriptInterface("mobile")).OpenPdf(url);
        // No looper run before this read, so the bridge must start the viewer within the OpenPdf
        // call itself.
        Intent pdf = shadowOf(page).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(url, pdf.getStringExtra("DownloadUrl"));
    }

    /** The drawer header's e-vote page, its vote row tapped once the certificate is checked. */
    private ShareHolderVoteActivity openVote(MainActivity main) throws InterruptedException {
        // The first click opens the drawer header's vote section, and the 1 s run lets its
        // certificate check finish before the vote row is tapped.
        main.findViewById(R.id.relativeLayout_ShareHolderVote).performClick();
        waitFor(() -> false, 1000);
        main.findViewById(R.id.relativeLayout_vote).performClick();
        waitFor(() -> false, 300);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull("the vote screen started", started);
        assertEquals(ShareHolderVoteActivity.class.getName(), started.getComponent().getClassName());
        return session.launch(ShareHolderVoteActivity.class, started);
    }

    /**
     * Returns an empty string for no dialog or no message, so callers need no null checks.
     */
    private static String message(AlertDialog d) {
        return d == null || shadowOf(d).getMessage() == null ? "" : shadowOf(d).getMessage().toString();
    }

    /**
     * Returns the first id in 0 to 99 that has a request; if no request lies in that range, the
     * test fails.
     */
    private static long downloadId(ShadowDownloadManager downloads) {
        for (long id = 0; id < 100; id++)
            if (downloads.getRequest(id) != null)
                return id;
        throw new AssertionError("no download request");
    }

    private static String get(String url, String cookie) throws Exception {
        return new String(getBytes(url, cookie), StandardCharsets.UTF_8);
    }

    /**
     * This is a plain GET outside the app. A null cookie sends no Cookie header. Any status other
     * than 200 fails the test before the body is read.
     */
    private static byte[] getBytes(String url, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (cookie != null)
            c.setRequestProperty("Cookie", cookie);
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
