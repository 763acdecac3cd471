/*
 * Starts the HTTP stub on port 80 before each test. It then asks RequestManager for tick data of a
 * symbol the stub does not know and checks that the failure id and the passed-back value reach the
 * listener.
 */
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

import stubs.http.HttpDataStub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The FDC loaders' failure path against the HTTP stand-in (the pages that show the data are tested
 * from the app's screens): the hosts resolve to loopback through the JVM's hosts file (surefire's
 * argLine), the stand-in listens on port 80 as the URLs say.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private final HttpDataStub stub = new HttpDataStub();
    /**
     * RequestManager's listener is results::put, so each reported id maps to the value delivered
     * with it.
     */
    private final Map<Integer, Object> results = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        stub.start(80);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Runs up to 500 rounds of 10 ms, about five seconds. Each round idles the main looper so
     * posted callbacks run, then returns the first of ids already reported.
     */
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
    public void unknownSymbolReportsTheFailureId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new RequestManager(results::put).requestTickData(context, "9999", 7);
        // 5143 is awaited too, so if it is reported instead, the wait ends at once and this
        // assertion fails.
        assertEquals(5144, await(5143, 5144));
        assertEquals(7, results.get(5144));
    }
}
