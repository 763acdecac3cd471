/*
 * Opens the system info page from the drawer. It reads the disclaimer from its DutyFragment child
 * and the developer and data-source lines from its VersionFragment child. It then taps the version
 * row eleven times and checks that drawer item 2307 now opens RDSettingsFragment. The page and
 * child helpers look fragments up anew after each drawer tap, because the tap replaces the
 * fragment in the main frame.
 */
package melreRen.fragment.SystemInfo;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evlanex.securities.mBroker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import app.res.IdResources;
import evlanex.activity.Main.MainActivity;
import evlanex.activity.Main.Settings.RDSettingsFragment;
import testsupport.AppSession;

import static testsupport.AppSession.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.AppSession.waitFor;

/**
 * System info (drawer 2312): the disclaimer and version texts from the app's assets, and
 * the developer-mode unlock that brings the RD settings into the drawer.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SystemInfoFragmentTest {

    private AppSession session;

    @Before
    public void setUp() throws Exception {
        session = new AppSession().start();
    }

    @After
    public void tearDown() {
        // the app's settings object outlives the test (a static of the app): RD off again
        torbeVex.object.AppSettings.getInstance2(session.app).setDebugFlagRd(false);
        session.stop();
    }

    @Test
    public void showsTheAssetsAndUnlocksDeveloperMode() throws Exception {
        MainActivity main = session.loginAndOpenMain();
        tapMenu(main, 2312);
        SystemInfoFragment info = (SystemInfoFragment) page(main);
        // The child fragments are already attached once the page is found, so their views are read
        // without a further wait.
        View duty = child(info, DutyFragment.class).getView();
        String about = ((TextView) duty.findViewById(IdResources.textView_about_content)).getText().toString();
        // startsWith ties the check to the asset's opening and contains to a phrase from its body,
        // so a truncated or different asset fails.
        assertTrue(about, about.startsWith("免責聲明") && about.contains("投資人應自行判斷並承擔投資風險"));

        Fragment version = child(info, VersionFragment.class);
        View v = version.getView();
        assertEquals("開發廠商：行動證券開發團隊", ((TextView) v.findViewById(IdResources.textView_version_develop)).getText().toString());
        assertEquals("資料來源：臺灣證券交易所、櫃買中心", ((TextView) v.findViewById(IdResources.textView_version_source)).getText().toString());

        // eleven taps on the version row turn the developer (RD) settings on
        for (int i = 0; i < 11; i++)
            v.findViewById(IdResources.LinearLayout_ver_info).performClick();
        // A fixed pause lets the work the taps posted run before the drawer is used again.
        waitFor(() -> false, 300);
        tapMenu(main, 2307);
        // page is called twice; each call pauses and looks up the current fragment again, so the
        // message and the check see the same settled state.
        assertTrue(String.valueOf(page(main)), page(main) instanceof RDSettingsFragment);
    }

    /**
     * Returns whatever fragment occupies R.id.frameLayout after a 300 ms pause, giving the
     * asynchronously committed fragment swap time to land; it may return null if nothing is there
     * yet.
     */
    private static Fragment page(MainActivity main) throws InterruptedException {
        waitFor(() -> false, 300);
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /**
     * The first child of parent that is an instance of type; if none matches, the AssertionError
     * lists the children present, so a missing tab fails with context instead of a null
     * dereference.
     */
    private static Fragment child(Fragment parent, Class<?> type) {
        return parent.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst()
                .orElseThrow(() -> new AssertionError("no " + type.getSimpleName() + " in " + parent.getChildFragmentManager().getFragments()));
    }
}
