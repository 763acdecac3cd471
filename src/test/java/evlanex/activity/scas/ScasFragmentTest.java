package evlanex.activity.scas;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.evlanex.securities.mBroker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import evlanex.activity.Main.MainActivity;
import testsupport.AppSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.waitFor;

/**
 * Settlement portal (drawer header 4096): the SCAS login page of the broker (5600) and
 * the logged-in ID opens in the page's web view (the test site outside production builds); a
 * page the user moved on to is the one shown when the portal is opened again; a link to another
 * site opens in the browser.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScasFragmentTest {

    private AppSession session;

    @Before
    public void setUp() throws Exception {
        session = new AppSession().start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void portalOpensTheLoginPageOfTheBrokerAndUser() throws Exception {
        MainActivity main = session.loginAndOpenMain();
        main.findViewById(R.id.relativeLayout_SCAS).performClick();
        Fragment page = page(main);
        assertTrue(String.valueOf(page), page instanceof ScasFragment);
        WebView web = page.getView().findViewById(R.id.webview_SCAS);
        assertEquals("https://scastest.twse.com.tw/SCAS/Account/Login?Brkid=5600&ID=A123456789", shadowOf(web).getLastLoadedUrl());

        // a link followed in the portal; leaving and coming back shows that page again
        String next = "https://scastest.twse.com.tw/SCAS/Account/Balance";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        // a link to another site opens in the browser, not in the portal's web view
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.twse.com.tw/");
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        assertEquals("https://www.twse.com.tw/", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.relativeLayout_Portfolio).performClick();
        waitFor(() -> false, 300);
        main.findViewById(R.id.relativeLayout_SCAS).performClick();
        page = page(main);
        web = page.getView().findViewById(R.id.webview_SCAS);
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void signingBeforeACertificateIsChosenAnswersNoCertificate() throws Exception {
        MainActivity main = session.loginAndOpenMain();
        main.findViewById(R.id.relativeLayout_SCAS).performClick();
        WebView web = page(main).getView().findViewById(R.id.webview_SCAS);
        ((ScasJsInterface) shadowOf(web).getJavascriptInterface("mobile")).SignPkcs7("data", 0, "onSigned");
        waitFor(() -> false, 300);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:onSigned('5067',"));
    }

    private static Fragment page(MainActivity main) throws InterruptedException {
        waitFor(() -> false, 500);
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }
}
