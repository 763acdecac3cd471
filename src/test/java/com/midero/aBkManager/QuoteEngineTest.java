package com.midero.aBkManager;

import android.content.Context;

import com.midero.aBkManager.dataobj.market.RdDataManager;
import com.midero.aBkManager.protocol.BasePacket;
import com.midero.aBkManager.protocol.LoginPacket;
import com.midero.aBkManager.symbol.SymbolQuote;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import renvaTra.SettingsStore;
import stubs.quote.QuoteServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The quote engine against the quote stand-in: connect, auth, login, symbol files, subscribe, quote. */
@RunWith(RobolectricTestRunner.class)
public class QuoteEngineTest {

    private QuoteServerStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new QuoteServerStub(300);
        stub.start();
    }

    @After
    public void tearDown() {
        ApiFacade.shutdown();
        stub.stop();
    }

    private void connect(String loginId) {
        Context context = RuntimeEnvironment.getApplication();
        // The setting that points the quote connection at this machine.
        SettingsStore.getInstance(context).setQuoteServer("127.0.0.1", stub.getPort());
        String dir = context.getFilesDir().getAbsolutePath() + "/";
        ApiFacade.initialize(context, "node", loginId, 4, 4, "1.0.18R38", false, dir, dir, "salt");
        ApiFacade.updateCounter(10, stub.getPort());
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
    }

    @Test
    public void refusedLoginIsReportedThenLoginLoadsSymbolsAndQuotesChange() throws Exception {
        connect("wrong");
        LoginPacket refused = null;
        long deadline = System.currentTimeMillis() + 5000;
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

        connect("demo");
        assertTrue(ApiFacade.isLoggedIn());
        waitFor(() -> RdDataManager.getInstance().isReady());
        assertTrue("symbol files loaded", RdDataManager.getInstance().isReady());
        ApiFacade.hasFlag((byte) 1, "2330");    // subscribe (frame 10004)
        waitFor(() -> {
            SymbolQuote q = ApiFacade.getSymbolStatus((byte) 1, "2330");
            return q != null && q.getValue(0) > 0;
        });
        SymbolQuote quote = ApiFacade.getSymbolStatus((byte) 1, "2330");
        double price = quote.getValue(0);
        double volume = quote.getValue(9);
        assertTrue("price arrived", price > 0);
        waitFor(() -> quote.getValue(9) != volume || quote.getValue(0) != price);
        assertTrue("quote changes", quote.getValue(9) != volume || quote.getValue(0) != price);
    }
}
