/*
 * Robolectric tests drive the quote engine against a local quote server stub, which is started
 * fresh for each test and stopped afterwards along with ApiFacade and any MBkService built.
 * connect points both the quote settings and ApiFacade at a given port, so each test calls it
 * before it expects any traffic. The first test polls ApiFacade for the reply to a refused login,
 * then binds MBkService, waits for its login and symbol data, registers one symbol, watches its
 * quote change and checks that the unsubscribe reaches the stub. The second test puts a loopback
 * relay between app and stub that forwards the stub's bytes in 16-byte pieces.
 */
package com.midero.aBkManager;

import android.content.Context;
import android.content.Intent;

import com.midero.aBkManager.dataobj.market.RdDataManager;
import com.midero.aBkManager.protocol.BasePacket;
import com.midero.aBkManager.protocol.LoginPacket;
import com.midero.aBkManager.symbol.SymbolQuote;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import renvaTra.BrokerBinder;
import renvaTra.MBkService;
import renvaTra.SettingsStore;
import renvaTra.push.ListenerHub;
import stubs.quote.QuoteServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The quote engine against the quote stand-in: a refused login through ApiFacade, then MBkService's
 * quote thread: login, symbol files, a symbol registered (BrokerApi.regSymbol) gets changing quotes
 * and, unregistered, is unsubscribed at the stand-in; the name manager's reply read in pieces.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteEngineTest {

    private QuoteServerStub stub;
    private ServiceController<MBkService> service;

    @Before
    public void setUp() throws Exception {
        stub = new QuoteServerStub(300);
        stub.start();
    }

    @After
    public void tearDown() {
        // Only the first test builds the service, so the second test's teardown relies on this
        // null check.
        if (service != null) {
            service.destroy();
        }
        // Shut down here as well, so a test that fails before its own shutdown leaves no
        // connection behind for the next test.
        ApiFacade.shutdown();
        stub.stop();
    }

    private void connect(String loginId, int port) {
        Context context = RuntimeEnvironment.getApplication();
        // The setting that points the quote connection at this machine.
        SettingsStore.getInstance(context).setQuoteServer("127.0.0.1", port);
        String dir = context.getFilesDir().getAbsolutePath() + "/";
        ApiFacade.initialize(context, "node", loginId, 4, 4, "1.0.18R38", false, dir, dir, "salt");
        ApiFacade.updateCounter(10, port);
    }

    /**
     * Polls every 50 ms for up to 20 s and returns silently on timeout, which is why each caller
     * asserts the same condition afterwards to fail with a message.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
    }

    @Test
    public void refusedLoginIsReportedThenARegisteredSymbolQuotesUntilUnregistered() throws Exception {
        connect("wrong", stub.getPort());
        LoginPacket refused = null;
        long deadline = System.currentTimeMillis() + 5000;
        // Packets other than LoginPacket are skipped without sleeping, and null means nothing is
        // queued; after 5 s refused stays null and the assertNotNull fails.
        while (refused == null && System.currentTimeMillis() < deadline) {
            BasePacket p = ApiFacade.getListener();
            if (p instanceof LoginPacket) {
                refused = (LoginPacket) p;
            } else if (p == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull("login reply reported", refused);
        assertEquals(2, refused.loginState);
        assertFalse(AuthManager.getInstance().isLoggedIn());
        ApiFacade.shutdown();

        // As after the trade login (LoginTask: updateBrokerInfo), MBkService starts its quote
        // thread when a listener attaches.
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).setAuthService(true);
        service = Robolectric.buildService(MBkService.class).create();
        MBkService quotes = service.get();
        ((BrokerBinder) quotes.onBind(new Intent())).attachListener(new ListenerHub() {});
        waitFor(() -> quotes.isLoggedIn() && RdDataManager.getInstance().isReady());
        assertTrue("symbol files loaded", quotes.isLoggedIn() && RdDataManager.getInstance().isReady());
        quotes.regSymbol((byte) 16, "2330");
        waitFor(() -> {
            SymbolQuote q = quotes.getData((byte) 16, "2330");
            return q != null && q.getValue(0) > 0;
        });
        SymbolQuote quote = quotes.getData((byte) 16, "2330");
        // Price is value 0 and volume value 9; the next wait ends on a change to either, so a tick
        // that moves only the volume still counts as a change.
        double price = quote.getValue(0);
        double volume = quote.getValue(9);
        assertTrue("price arrived", price > 0);
        waitFor(() -> quote.getValue(9) != volume || quote.getValue(0) != price);
        assertTrue("quote changes", quote.getValue(9) != volume || quote.getValue(0) != price);

        // The last registration released: the unsubscribe reaches the stand-in.
        quotes.unRegSymbol((byte) 16, "2330");
        waitFor(() -> stub.getEvents().contains("unsubscribe 16/2330"));
        assertTrue(stub.getEvents().toString(), stub.getEvents().contains("unsubscribe 16/2330"));
        // The single registration made above has been released, so no count is left for the
        // symbol.
        assertEquals(0, quotes.getRegCount((byte) 16, "2330"));
    }

    @Test
    public void theNameManagersReplyHandedOnInSmallPiecesStillLeadsToThePushServer() throws Exception {
        // Port 0 takes any free loopback port; closing the socket at the end of the try block
        // makes accept throw, which ends the relay thread.
        try (ServerSocket relay = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // a loopback relay that hands on what the stand-in sends 16 bytes at a time, as a slow
            // network may
            new Thread(() -> {
                try {
                    while (true) {
                        // Each accepted app connection gets its own connection to the stub;
                        // requests pass in pieces of up to 64 KiB, replies in 16-byte pieces.
                        Socket app = relay.accept(), server = new Socket(InetAddress.getLoopbackAddress(), stub.getPort());
                        // Turns off Nagle's algorithm on the app side so the small pieces are not
                        // merged back into larger segments.
                        app.setTcpNoDelay(true);
                        pass(app.getInputStream(), server.getOutputStream(), 1 << 16);
                        pass(server.getInputStream(), app.getOutputStream(), 16);
                    }
                } catch (Exception closed) {
                }
            }).start();
            connect("wrong", relay.getLocalPort());
            // Only an app that reassembles the split replies gets far enough to make the request
            // the stub logs under this prefix.
            waitFor(() -> stub.getEvents().stream().anyMatch(e -> e.startsWith("ps key=")));
            assertTrue(stub.getEvents().toString(), stub.getEvents().stream().anyMatch(e -> e.startsWith("ps key=")));
        }
    }

    /**
     * Copies in to out on a daemon thread, writing each read in slices of piece bytes, each with a
     * flush and a 20 ms pause: a 40-byte read with piece 16 goes out as 16, 16 and 8 bytes.
     */
    private static void pass(InputStream in, OutputStream out, int piece) {
        Thread t = new Thread(() -> {
            byte[] b = new byte[1 << 16];
            try {
                // Stops at end of stream, where read returns -1, or on any exception such as a
                // closed socket.
                for (int n; (n = in.read(b)) > 0; ) {
                    for (int i = 0; i < n; i += piece) {
                        out.write(b, i, Math.min(piece, n - i));
                        out.flush();
                        Thread.sleep(20);
                    }
                }
            } catch (Exception closed) {
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
