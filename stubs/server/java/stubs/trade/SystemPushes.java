/*
 * STAND-IN for the trade gateway's system announcements pushed to every connected app: function
 * 121 on the subject PUBLIC, which TradeGateway.requestPublicChannel registers on channel 911 of
 * the service group (971 in MBGW mode) when it connects. The app parses msgno, msgcontent, msgtype
 * (1 emergency, else general) and url (telbeVik PushMessageParser) into event 5552; the login
 * screen shows an emergency one. A message is sent to each connection that registered PUBLIC.
 */
package stubs.trade;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static stubs.trade.TradeGatewayStub.element;

public class SystemPushes {
    /** The PUBLIC channels of TradeGateway.requestPublicChannel, absolute (service group base + 911 / 971). */
    static final int[] PUBLIC_CHANNELS = {TradeGatewayStub.SERVICE_GROUP_BASE + 911, TradeGatewayStub.SERVICE_GROUP_BASE + 971};
    static final String PUBLIC_SUBJECT = "PUBLIC";

    private final List<GatewayConnection> connections;

    SystemPushes(List<GatewayConnection> connections) {
        this.connections = connections;
    }

    /** Publishes an announcement to every connected app, as the broker's operator does. */
    public void publish(String msgno, boolean emergency, String content, String url) {
        String xml = "<root>" + element("fcode", "121") + element("msgno", msgno) + element("msgtype", emergency ? "1" : "0")
                + element("msgcontent", content) + element("url", url) + "</root>";
        TradeGatewayStub.log("system push " + msgno + (emergency ? " (emergency)" : ""));
        for (GatewayConnection c : connections)
            for (int channel : PUBLIC_CHANNELS)
                c.push(channel, PUBLIC_SUBJECT, xml.getBytes(StandardCharsets.UTF_8));
    }
}
