package httpRequester.FDC;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.chart.ChartLoaderManager;
import app.model.CbData;
import httpRequester.FDC.item.DailyNewsResult;
import stubs.http.HttpDataStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The HTTP data jobs against the HTTP stand-in: the hosts resolve to loopback through the JVM's hosts
 * file (surefire's argLine), the stand-in listens on port 80 as the URLs say.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private final HttpDataStub stub = new HttpDataStub();
    private final Map<Integer, Object> results = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        stub.start(80);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private Object await(int... ids) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int id : ids) {
                if (results.containsKey(id)) {
                    return id;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no result");
    }

    @Test
    public void stockNewsPageLoads() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new RequestManager(results::put).requestStockNewsPage(context, "", 0, 0, 0);
        assertEquals(5133, await(5133, 5134));
        DailyNewsResult news = (DailyNewsResult) results.get(5133);
        assertEquals(3, news.newsItems.size());
        assertEquals("2330", news.newsItems.get(0).strSymbol);
        assertTrue(stub.getRequests().get(0).startsWith("fdc.datafeed.example"));
    }

    @Test
    public void unknownSymbolReportsTheFailureId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new RequestManager(results::put).requestTickData(context, "9999", 7);
        assertEquals(5144, await(5143, 5144));
        assertEquals(7, results.get(5144));
    }

    @Test
    public void companyBasicsComeFromGetInfo() throws Exception {
        new ChartLoaderManager(results::put).loadMinuteChart("2330");
        assertEquals(5125, await(5125, 5126));
        assertEquals("台積電", ((CbData) results.get(5125)).nameC);
    }
}
