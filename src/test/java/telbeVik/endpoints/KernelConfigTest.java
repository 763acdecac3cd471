/*
 * Checks the trade kernel's login against the trade gateway stub's accounts. setUp starts the stub
 * on loopback and points ConnectionSettings at its port, but leaves connecting to the test.
 * Requests go through send(), which retries while the kernel answers NotReady. Replies are taken
 * from getCallback by next(), so each reply must be read in the order the requests were sent.
 */
package telbeVik.endpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.trade.TradeGatewayStub;
import telbeVik.ConnectionSettings;
import telbeVik.IndexedValue;
import telbeVik.MOBTelbeVik.E_SendRequest;
import telbeVik.format.UserLogin.LoginRequest;
import telbeVik.format.UserLogin.LoginResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The trade kernel's login against the trade gateway stand-in's accounts (the start's own path is StartFlowTest's). */
@RunWith(RobolectricTestRunner.class)
public class KernelConfigTest {

    private TradeGatewayStub stub;
    private KernelConfig kernel;

    @Before
    public void setUp() throws Exception {
        stub = new TradeGatewayStub();
        stub.start();
        ConnectionSettings settings = ConnectionSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.setConnectIp("127.0.0.1");
        settings.setConnectPort(stub.getPort());
        // Only the kernel object is created here; the test itself calls connect.
        kernel = new KernelConfig(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        kernel.disconnect();
        stub.stop();
    }

    private IndexedValue next() throws Exception {
        // Polls up to 500 times, 10 ms apart (about 5 s); null means no callback arrived in that
        // time.
        for (int i = 0; i < 500; i++) {
            IndexedValue v = kernel.getCallback();
            if (v != null) {
                return v;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** Sends once the gateway's service lookup is done. */
    private static E_SendRequest send(Callable<E_SendRequest> request) throws Exception {
        E_SendRequest r = null;
        // Up to 50 tries, 100 ms apart; it returns the last answer even if it is still NotReady.
        for (int i = 0; i < 50; i++) {
            r = request.call();
            if (r != E_SendRequest.NotReady) {
                return r;
            }
            Thread.sleep(100);
        }
        return r;
    }

    private LoginResult login(String id, String password) throws Exception {
        LoginRequest request = new LoginRequest();
        request.idno = id;
        request.password = password;
        // Every login carries the same app version.
        request.appVersion = "1.0.18";
        assertEquals(E_SendRequest.Send, send(() -> kernel.loginUser(request)));
        IndexedValue v = next();
        // The login reply arrives as callback 5510, whose value is the LoginResult.
        assertEquals(5510, v.index);
        return (LoginResult) v.value;
    }

    @Test
    public void loginIsCheckedAgainstTheAccount() throws Exception {
        assertEquals(E_SendRequest.Send, kernel.connect(false, false, false));
        // The connection callback (5502) must be read before logging in, or login's next() would
        // return it instead of the login reply.
        assertEquals(5502, next().index);
        // A wrong password yields an invalid result with an error message; the correct password
        // then succeeds on the same connection, so a refusal does not drop it.
        LoginResult refused = login("A123456789", "wrong");
        assertFalse(refused.isValid());
        assertNotNull(refused.getErrorMessage());
        assertTrue(login("A123456789", "pass1234").isValid());
    }
}
