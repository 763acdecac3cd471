/*
 * Drives StockOverviewActivity, the single-stock view, against the HTTP data stub. Each test logs
 * in, launches the activity with extras that name service 16 and a symbol, and waits until the
 * activity's page adapter lists the wanted page id. The adapter is read from a private field by
 * reflection. The test then selects that page and polls the visible texts of the page's fragment
 * until an expected value appears, before asserting the rest. The failure cases stop the HTTP stub
 * before relaunching, or open a symbol that has no dividend rows. The static helpers page, tabs
 * and selectPage are package-visible, so other tests of the view can reuse them.
 */
package melreRen.fragment.stockAnalysis;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import evlanex.activity.StockOverview.StockOverviewActivity;
import evlanex.activity.StockOverview.StockOverviewPagerAdapter;
import melreRen.fragment.stockoverview.DividendFragment;
import app.symbol.store.SymbolListManager;
import app.symbol.store.SymbolEntry;
import app.symbol.store.SymbolGroup;
import torbeVex.object.AppSettings;
import testsupport.AppSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static testsupport.AppSession.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.waitFor;

/**
 * The HTTP-fed pages of the single-stock view against the HTTP stand-in: company basics
 * (GetInfo CompanyBasic), financial ratios (SimpleSinRatQ), an ETF's information and dividends
 * (FDC bas004_etf, etf001_wtw), financial diagnosis and dividends (the after-market feed), and the
 * error state when the service does not answer.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StockAnalysisPagesTest {

    /**
     * A fresh session per test: started in setUp, and stopped in tearDown, which also tears down
     * the activities it launched.
     */
    private AppSession session;

    @Before
    public void setUp() throws Exception {
        session = new AppSession().start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** The texts shown by the page of type c, or an empty list while it has no view. */
    static List<String> page(FragmentActivity a, Class<? extends Fragment> c) {
        // Returns the first attached fragment of type c that has a view. The empty list keeps
        // contains() false while the page is still loading, so waitFor simply keeps polling.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (c.isInstance(f) && f.getView() != null)
                return texts(f.getView());
        return new ArrayList<>();
    }

    static StockOverviewPagerAdapter tabs(StockOverviewActivity a) throws Exception {
        // The adapter lives in the private field "presenter", so renaming that field or changing
        // its type breaks every helper that depends on tabs().
        Field f = StockOverviewActivity.class.getDeclaredField("presenter");
        f.setAccessible(true);
        return (StockOverviewPagerAdapter) f.get(a);
    }

    /** Switches the single-stock view to a page, as a tap on its tab does. */
    static void selectPage(StockOverviewActivity a, int pageId) throws Exception {
        // Goes through the adapter's selectPageType, the same path a tab tap takes, so the page's
        // fragment is created and its request is sent.
        tabs(a).selectPageType(pageId);
    }

    @Test
    public void companyBasicsAndRatiosShowTheServiceFiguresAndAFailureShowsNoData() throws Exception {
        assertNotNull(session.loginToMain("A123456789", "pass1234", "0912345678", 60000));
        // The quote server stub must have seen the login before the stock view opens; otherwise
        // the quote that names the category, and with it the tabs, never arrives.
        waitFor(() -> session.quote.getEvents().stream().anyMatch(e -> e.startsWith("login")), 10000);

        // A row of the first portfolio group (the new groups hold 16/6214), as the portfolio page
        // opens a stock; the stock's tabs come once its quote names its category.
        Intent intent = new Intent(session.app, StockOverviewActivity.class);
        intent.putExtra("啟始進入點", 1);
        // Group 0 is the first portfolio group; together with entry point 1 this opens the stock
        // as the portfolio page does. The keys must match the activity's extra names character for
        // character.
        intent.putExtra("自選群組別", 0);
        // Cast to byte so the Bundle stores a Byte; a plain int literal would be stored as an
        // Integer instead.
        intent.putExtra("當前商品ServiceID", (byte) 16);
        intent.putExtra("當前商品SymbolID", "6214");
        StockOverviewActivity a = session.launch(StockOverviewActivity.class, intent);
        // tabs() can throw, or return null and cause a NullPointerException, before the presenter
        // is set; either way this counts as not ready and polling continues.
        waitFor(() -> { try { return tabs(a).getPageIds().contains(16); } catch (Exception e) { return false; } }, 10000);
        selectPage(a, 16);
        // The ratios page gets 15 s, longer than the other pages.
        waitFor(() -> page(a, StockSsrqFragment.class).contains("23Q4"), 15000);
        List<String> ratios = page(a, StockSsrqFragment.class);
        // SimpleSinRatQ_6214: EPS (SRF008) 4.00 and ROE (YLD016) 14.00 in 2023 Q4
        assertTrue(ratios.toString(), ratios.contains("23Q4") && ratios.contains("4.00") && ratios.contains("14.00"));

        selectPage(a, 15);
        waitFor(() -> page(a, StockCBFragment.class).contains("範例資訊"), 10000);
        List<String> basics = page(a, StockCBFragment.class);
        assertTrue(basics.toString(), basics.contains("範例資訊") && basics.contains("資訊服務業")
                && basics.contains("1977/03/15") && basics.contains("1998/07/10"));
        // The HTTP stub records each request without its scheme, so this must match host, path and
        // the whole query string exactly.
        assertTrue(session.http.getRequests().toString(), session.http.getRequests().contains(
                "www.market-feed.com.tw.example/ipad/GetInfo.aspx?f=j&u=CompanyBasic&c=120&t=s&p1=6214"));

        // With the data service gone the page says there is no data.
        a.finish();
        // The HTTP stub is stopped before the second launch, so the company-basics request fails
        // instead of being answered from the stub.
        session.http.stop();
        StockOverviewActivity b = session.launch(StockOverviewActivity.class, intent);
        waitFor(() -> { try { return tabs(b).getPageIds().contains(15); } catch (Exception e) { return false; } }, 10000);
        selectPage(b, 15);
        // Only 5 s here, because the failure comes as soon as the connection is refused.
        waitFor(() -> page(b, StockCBFragment.class).contains("查無資料！"), 5000);
        List<String> failed = page(b, StockCBFragment.class);
        // The check that the industry text is absent makes sure the error page does not also show
        // data left over from the first activity.
        assertTrue(failed.toString(), failed.contains("查無資料！") && !failed.contains("資訊服務業"));
    }

    @Test
    public void financialDiagnosisAndDividendsShowTheFeedsValuesAndAnUnknownSymbolNoData() throws Exception {
        assertNotNull(session.loginToMain("A123456789", "pass1234", "0912345678", 60000));
        waitFor(() -> session.quote.getEvents().stream().anyMatch(e -> e.startsWith("login")), 10000);
        // openStock returns only once page 25 is listed, which also means the category tabs (14
        // and 25) are there to select.
        StockOverviewActivity a = openStock("6214", "範例資訊");
        selectPage(a, 14);
        // The P/E value 15.62 is the last value the page fills, so the test waits on it before
        // reading the whole list.
        waitFor(() -> page(a, FinancialFragment.class).contains("15.62"), 10000);
        // ratios.tsv of 6214: P/E, and EPS and the monthly revenue growth under their periods
        List<String> ratios = page(a, FinancialFragment.class);
        assertTrue(ratios.toString(), ratios.contains("2024/05/10") && ratios.contains("15.62")
                && ratios.contains("(2024/1Q)") && ratios.contains("1.02") && ratios.contains("(2024/4月)") && ratios.contains("-3.18"));

        selectPage(a, 25);
        waitFor(() -> page(a, DividendFragment.class).contains("2023"), 10000);
        // dividends.tsv of 6214, newest first: 2023, cash 2.2, stock 0 from earnings and 0.15 from
        // capital reserve
        List<String> dividends = page(a, DividendFragment.class);
        // Dividend figures are shown with four decimals, so 2.2 appears as "2.2000".
        assertTrue(dividends.toString(), dividends.containsAll(Arrays.asList("2023", "2.2000", "0.0000", "0.1500")));

        // 2317 has no dividends in the feed
        a.finish();
        // Service 16 symbol 2317 is opened through the browse list just as 6214 was; only its feed
        // rows differ.
        StockOverviewActivity b = openStock("2317", "範例精密");
        selectPage(b, 25);
        waitFor(() -> page(b, DividendFragment.class).contains("查無資料！"), 5000);
        // An exact list: the no-data page shows that one message and nothing else.
        assertEquals(Arrays.asList("查無資料！"), page(b, DividendFragment.class));
    }

    /** The single-stock view of 16/symbol as a tapped quote opens it, once its tabs are there. */
    private StockOverviewActivity openStock(String symbol, String name) throws Exception {
        // addFirst puts the symbol at the head of the browse group, and the save is what lets the
        // activity, started at entry point 8, read it from the store.
        SymbolListManager store = AppSettings.getInstance2(session.app).getOrderStore();
        SymbolGroup browse = store.getBrowseGroup();
        browse.addFirst(new SymbolEntry((byte) 16, symbol, name));
        store.saveBrowseGroup(browse);
        Intent intent = new Intent(session.app, StockOverviewActivity.class);
        // Entry point 8 reads the browse list, so unlike entry point 1 it needs no group extra.
        intent.putExtra("啟始進入點", 8);
        intent.putExtra("當前商品ServiceID", (byte) 16);
        intent.putExtra("當前商品SymbolID", symbol);
        StockOverviewActivity a = session.launch(StockOverviewActivity.class, intent);
        // Waits for page 25, the dividend page, because both callers select it; it appears only
        // after the category tabs exist.
        waitFor(() -> { try { return tabs(a).getPageIds().contains(25); } catch (Exception e) { return false; } }, 10000);
        return a;
    }

    @Test
    public void anEtfShowsItsEtfInformationAndDividends() throws Exception {
        assertNotNull(session.loginToMain("A123456789", "pass1234", "0912345678", 60000));
        waitFor(() -> session.quote.getEvents().stream().anyMatch(e -> e.startsWith("login")), 10000);

        // As a tapped quote opens it (StockOverviewActivity.onQuoteClick): the ETF goes first in the
        // browse list, which the single-stock view shows from entry point 8.
        SymbolListManager store = AppSettings.getInstance2(session.app).getOrderStore();
        SymbolGroup browse = store.getBrowseGroup();
        browse.addFirst(new SymbolEntry((byte) 16, "00692", "範例公司治理"));
        store.saveBrowseGroup(browse);
        Intent intent = new Intent(session.app, StockOverviewActivity.class);
        intent.putExtra("啟始進入點", 8);
        intent.putExtra("當前商品ServiceID", (byte) 16);
        intent.putExtra("當前商品SymbolID", "00692");
        StockOverviewActivity a = session.launch(StockOverviewActivity.class, intent);
        // Page ids 32 and 33 are the ETF information and ETF dividend pages; they appear only once
        // the quote identifies the symbol as an ETF.
        waitFor(() -> { try { return tabs(a).getPageIds().contains(32); } catch (Exception e) { return false; } }, 10000);
        selectPage(a, 32);
        waitFor(() -> page(a, EtfInfoFragment.class).contains("範例投信"), 10000);
        // bas004_etf_00692.TW: nav, index and issuer; etf001_wtw_00692: the one-year return of d1
        List<String> info = page(a, EtfInfoFragment.class);
        // The index name and issuer come from the bas004_etf feed, and the "0.15 %" return comes
        // from etf001_wtw, so one page depends on two requests.
        assertTrue(info.toString(), info.contains("135.20") && info.contains("淨值(03/01)") && info.contains("範例公司治理指數")
                && info.contains("範例投信") && info.contains("0.15 %"));

        selectPage(a, 33);
        waitFor(() -> page(a, EtfDividendFragment.class).contains("2.60"), 10000);
        // Each page() call walks the view tree again, so all three checks read the texts as they
        // are at that moment.
        assertTrue(page(a, EtfDividendFragment.class).toString(), page(a, EtfDividendFragment.class).contains("1.95")
                && page(a, EtfDividendFragment.class).contains("2024/01/18"));
    }
}
