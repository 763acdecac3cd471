/*
 * Runs certificate work through the trade kernel against the trade gateway stub on loopback. setUp
 * points ConnectionSettings at the stub, connects the KernelConfig and consumes the first
 * callback, so the callback queue lines up with each later request. send() retries a request while
 * the kernel answers NotReady, and next() polls getCallback for the reply. One test walks query,
 * apply, register and query; one gives the stub's CA a short validity and expects Expired; one
 * shows that a certificate request needs a login first.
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
import telbeVik.format.UserCert.CertRequest;
import telbeVik.format.UserCert.UserCertRes_EvlaNex;
import telbeVik.format.UserCert.UserCertRes_EvlaNex.E_CertStatus;
import telbeVik.format.UserCert.UserCertRes_EvlaNex.E_CertTask;
import telbeVik.format.UserLogin.LoginRequest;
import telbeVik.format.UserLogin.LoginResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Certificate query, apply and register (signCert, event 5516) against the trade gateway stand-in's CA. */
@RunWith(RobolectricTestRunner.class)
public class CertificateKernelTest {

    /**
     * A new gateway stub per test; tearDown stops it after the kernel disconnects.
     */
    private TradeGatewayStub stub;
    private KernelConfig kernel;

    @Before
    public void setUp() throws Exception {
        stub = new TradeGatewayStub();
        stub.start();
        ConnectionSettings settings = ConnectionSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.setConnectIp("127.0.0.1");
        settings.setConnectPort(stub.getPort());
        kernel = new KernelConfig(RuntimeEnvironment.getApplication());
        // connect only reports whether the request was sent; the connection itself is confirmed by
        // a later callback.
        assertEquals(E_SendRequest.Send, kernel.connect(false, false, false));
        // The first callback after connecting must carry index 5502. Taking it here means the next
        // callback a test reads is the reply to its own request.
        assertEquals(5502, next().index);
    }

    @After
    public void tearDown() {
        kernel.disconnect();
        stub.stop();
    }

    private IndexedValue next() throws Exception {
        // Polls up to 1000 times, 10 ms apart (about 10 s), and returns null if nothing arrives;
        // callers then fail on the null.
        for (int i = 0; i < 1000; i++) {
            IndexedValue v = kernel.getCallback();
            if (v != null)
                return v;
            Thread.sleep(10);
        }
        return null;
    }

    private static E_SendRequest send(Callable<E_SendRequest> request) throws Exception {
        E_SendRequest r = null;
        // Up to 50 tries, 100 ms apart (about 5 s). It returns the last answer even if it is still
        // NotReady, so the caller's assertion shows that value.
        for (int i = 0; i < 50; i++) {
            r = request.call();
            if (r != E_SendRequest.NotReady)
                return r;
            Thread.sleep(100);
        }
        return r;
    }

    private void login() throws Exception {
        LoginRequest request = new LoginRequest();
        request.idno = "A123456789";
        request.password = "pass1234";
        request.appVersion = "1.0.18";
        assertEquals(E_SendRequest.Send, send(() -> kernel.loginUser(request)));
        IndexedValue v = next();
        assertEquals(5510, v.index);
        // A valid login reply (5510) is needed before signCert will send anything;
        // certificateNeedsALogin shows the refusal otherwise.
        assertTrue(((LoginResult) v.value).isValid());
    }

    private UserCertRes_EvlaNex task(E_CertTask task) throws Exception {
        CertRequest request = new CertRequest();
        request.certTask = task;
        // The request number and data are left empty for every task.
        request.requestNo = "";
        request.requestData = "";
        assertEquals(E_SendRequest.Send, send(() -> kernel.signCert(request)));
        IndexedValue v = next();
        assertNotNull(v);
        assertEquals(5516, v.index);
        return (UserCertRes_EvlaNex) v.value;
    }

    @Test
    public void appliedCertificateIsStoredAndValid() throws Exception {
        login();
        UserCertRes_EvlaNex cert = task(E_CertTask.Query);
        assertEquals(E_CertTask.Query, cert.getCertTask());
        // A fresh stub has no certificate for the account, so the first query reports NoCert and
        // the certificate is invalid.
        assertEquals(E_CertStatus.NoCert, cert.getCertStatus());
        assertFalse(cert.isCertValid());

        cert = task(E_CertTask.Apply);
        assertEquals(E_CertTask.Apply, cert.getCertTask());
        assertEquals(E_CertStatus.OK, cert.getCertStatus());
        // Apply returns the issued certificate as X.509 text, but the stub's CA records it only
        // when Register follows.
        assertFalse(cert.getX509().isEmpty());

        cert = task(E_CertTask.Register);
        assertEquals(E_CertStatus.OK, cert.getCertStatus());
        // After Register, the stub's CA holds a certificate under the account's id.
        assertNotNull(stub.getCertAuthority().getCertificate("A123456789"));

        cert = task(E_CertTask.Query);
        assertEquals(E_CertStatus.OK, cert.getCertStatus());
        assertTrue(cert.isCertValid());
        assertEquals("A123456789", cert.getCn());
        assertTrue(cert.getSubject().contains("A123456789"));
        // The certificate from the query can sign, producing a non-null PKCS#7 signature over a
        // given text.
        assertNotNull(cert.getPkcs7Signature("vote login"));
        // Identity rather than equality: the kernel keeps the exact object from the last
        // certificate reply.
        assertTrue(cert == kernel.getCertificate());
    }

    @Test
    public void expiredCertificateIsReported() throws Exception {
        login();
        // A validity of 2000 with the 2500 ms sleep below lets the registered certificate run past
        // its validity before the final query.
        stub.getCertAuthority().setValidity(2000);
        task(E_CertTask.Apply);
        task(E_CertTask.Register);
        Thread.sleep(2500);
        assertEquals(E_CertStatus.Expired, task(E_CertTask.Query).getCertStatus());
    }

    @Test
    public void certificateNeedsALogin() throws Exception {
        CertRequest request = new CertRequest();
        request.certTask = E_CertTask.Query;
        // Called directly, without send(): with no login, signCert answers NoAccount at once and
        // sends no request.
        assertEquals(E_SendRequest.NoAccount, kernel.signCert(request));
    }
}
