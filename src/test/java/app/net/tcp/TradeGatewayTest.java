package app.net.tcp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import stubs.trade.TradeGatewayStub;
import telbeVik.format.SystemMessage.SystemMessageList;
import telbeVik.format.SystemMessage.SystemMessageRequest;
import telbeVik.format.SystemMessage.SystemMessageXmlFormatter;
import telbeVik.protocol.voipLogin.LoginGateway;
import telbeVik.protocol.voipLogin.LoginRequest;
import telbeVik.protocol.voipLogin.LoginResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The gateway's socket layer against the trade stand-in: auth, service lookup, fragmented XML. */
@RunWith(RobolectricTestRunner.class)
public class TradeGatewayTest {

    private TradeGatewayStub stub;
    private TradeGateway gateway;

    @Before
    public void setUp() throws Exception {
        stub = new TradeGatewayStub();
        stub.start();
        gateway = new TradeGateway();
        gateway.setListener(new TradeGateway.ConnectionListener() {
            public void onConnectionChanged(boolean connected) {
            }

            public void onServiceReset() {
            }
        });
    }

    @After
    public void tearDown() {
        gateway.disconnect();
        stub.stop();
    }

    private int connect() {
        return gateway.connect("127.0.0.1", stub.getPort(), "pw", "0A1B2C3D4E5F",
                false, false, false, false, false, false, false);
    }

    private String exchange(String xml, int funcCode) throws Exception {
        byte[] data = xml.getBytes(StandardCharsets.UTF_8);
        assertEquals(0, gateway.sendRequest(data, data.length, (short) funcCode));
        byte[] buffer = new byte[65536];
        for (int i = 0; i < 500; i++) {
            int n = gateway.receivePush(buffer, buffer.length);
            if (n > 0) {
                return new String(buffer, 0, n, StandardCharsets.UTF_8);
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void versionCheckComparesWithTheGatewaysVersion() throws Exception {
        stub.setCurrentVersion("2.0.0");
        assertEquals(0, connect());
        LoginRequest request = new LoginRequest();
        request.ip = "127.0.0.1";
        request.userId = "";
        LoginGateway login = new LoginGateway();
        String reply = exchange(login.buildRequest(request), 118);
        assertNotNull(reply);
        LoginResponse response = (LoginResponse) login.parseResponse(reply);
        assertEquals("2.0.0", response.getVsLimit());
        assertTrue(response.isOlderThan("1.0.18"));
        assertFalse(response.isOlderThan("2.0.0"));
    }

    @Test
    public void announcementsComeFromTheStandInsData() throws Exception {
        assertEquals(0, connect());
        SystemMessageRequest request = new SystemMessageRequest();
        request.clientIp = "127.0.0.1";
        request.userId = "";
        SystemMessageXmlFormatter formatter = new SystemMessageXmlFormatter();
        String reply = exchange(formatter.buildRequest(request), 122);
        SystemMessageList list = (SystemMessageList) formatter.parseResponse(reply);
        assertEquals(1, list.getEmergencyMessages().size());
        assertEquals(1, list.getGeneralMessages().size());
    }

    @Test
    public void noGatewayFailsTheConnect() {
        stub.stop();
        assertEquals(-304, connect());
    }
}
