package app.cert.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evlanex.securities.mBroker.R;

import org.bouncycastle.cert.X509CertificateHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import evlanex.activity.Main.MainActivity;
import evlanex.activity.Main.Settings.SystemSettingsFragment;
import testsupport.AppSession;

import static testsupport.AppSession.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.AppSession.content;
import static testsupport.AppSession.waitFor;

/**
 * Certificates from the system settings' certificate button: an expired certificate
 * offers a new application (with the OTP steps), one that expires within 30 days offers renewal,
 * and each ends with a certificate the trade stand-in's CA registered and the page shows.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CertificateTaskTest {

    /**
     * Milliseconds in a day, used for the CA validities.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private static final String ID = CertificateSteps.ID;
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
    public void expiredOneIsAppliedForAgainAndExpiringOneRenewed() throws Exception {
        // the login applies for a certificate that lasts three seconds
        session.trade.getCertAuthority().setValidity(3000);
        MainActivity main = CertificateSteps.loginAndOpenMain(session);
        X509CertificateHolder first = session.trade.getCertAuthority().getCertificate(ID);
        // Sleeping the whole 3 s validity means the first certificate has expired even if the
        // login itself took no time.
        Thread.sleep(3000);

        tapMenu(main, 2305);
        // page() finds the fragment in the main container, and child() finds the
        // SystemSettingsFragment among that fragment's children.
        View system = child(page(main), SystemSettingsFragment.class).getView();
        // Set before the tap so the certificate issued by this new application lasts 20 days. That
        // sets up the renewal case below.
        session.trade.getCertAuthority().setValidity(20 * DAY);
        system.findViewById(R.id.button_CertTask).performClick();
        waitFor(() -> content(ShadowDialog.getLatestDialog()).contains("到期，是否重新申請憑證"), 10000);
        String expired = content(ShadowDialog.getLatestDialog());
        assertTrue(expired, expired.contains("您的憑證已於") && expired.contains("到期，是否重新申請憑證"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_Yes).performClick();
        answerOtpUntilDone();
        X509CertificateHolder second = session.trade.getCertAuthority().getCertificate(ID);
        // A different serial shows that the CA issued a new certificate rather than returning the
        // old one.
        assertNotEquals(first.getSerialNumber(), second.getSerialNumber());

        // 20 days left: renewal is offered, and the renewed certificate lasts a year
        session.trade.getCertAuthority().setValidity(365 * DAY);
        system.findViewById(R.id.button_CertTask).performClick();
        waitFor(() -> content(ShadowDialog.getLatestDialog()).contains("展期"), 10000);
        Dialog renew = ShadowDialog.getLatestDialog();
        assertTrue(content(renew), content(renew).contains("即將於") && content(renew).contains("是否立即展期憑證"));
        assertEquals("展期", ((TextView) renew.findViewById(R.id.button_Yes)).getText().toString());
        renew.findViewById(R.id.button_Yes).performClick();
        answerOtpUntilDone();
        X509CertificateHolder third = session.trade.getCertAuthority().getCertificate(ID);
        assertNotEquals(second.getSerialNumber(), third.getSerialNumber());
        // A margin of 300 days out of the 365-day validity still tells renewal apart from the
        // 20-day certificate it replaced.
        assertTrue(third.getNotAfter().getTime() - System.currentTimeMillis() > 300 * DAY);
        // The page shows the serial in hex. Both sides are uppercased so letter case does not
        // matter.
        assertEquals(third.getSerialNumber().toString(16).toUpperCase(),
                ((TextView) system.findViewById(R.id.textView_CertSerialNumber)).getText().toString().toUpperCase());
    }

    /** Answers the OTP dialog as a user does, until the certificate task reports success. */
    private void answerOtpUntilDone() throws InterruptedException {
        // On each poll, the current certificate step is answered unless the success dialog is
        // already showing. Polling stops at success or after 30 s.
        waitFor(() -> {
            if (!content(ShadowDialog.getLatestDialog()).contains("憑證作業成功"))
                AppSession.answerCertificateSteps(session.trade, CertificateSteps.PHONE);
            return content(ShadowDialog.getLatestDialog()).contains("憑證作業成功");
        }, 30000);
        assertTrue("certificate task done; last dialog: " + content(ShadowDialog.getLatestDialog()),
                content(ShadowDialog.getLatestDialog()).contains("憑證作業成功"));
        // Closes the success dialog so the next step starts with no certificate dialog open.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_Yes).performClick();
        waitFor(() -> false, 300);
    }

    private static Fragment page(MainActivity main) throws InterruptedException {
        // Gives the fragment transaction started by tapMenu time to run before the container is
        // read.
        waitFor(() -> false, 300);
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private static Fragment child(Fragment parent, Class<?> type) {
        // Takes the first child of the given type. An AssertionError names the type when there is
        // none.
        return parent.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst()
                .orElseThrow(() -> new AssertionError("no " + type.getSimpleName()));
    }
}
