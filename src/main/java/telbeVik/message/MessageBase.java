package telbeVik.message;

import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class MessageBase {
    /**
     * The kind of request a handler sends; the order handlers name each one's request text
     * through OrderRequests.
     */
    public enum MsgKind {
        HandlerCfmCommonRequest, HandlerOrderRequest, HandlerCancelRequest, HandlerCFullRequest,
        HandlerVerifyCodePairRequest, HandlerChgPwdRequest
    }

    /**
     * The request kinds an order handler sends, one for each MsgKind.
     */
    public static final class OrderRequests {
        public static final String CFMC = "CFMC";
        public static final String ORDER = "ORDER";
        public static final String CANCEL = "CANCEL";
        public static final String CFULL = "CFULL";
        public static final String CVC = "CVC";
        public static final String CPWD = "CPWD";
    }

    /**
     * Whether the message is an order and whether it asks for a confirmation.
     */
    public static final class FlagStruct {
        public boolean ordFlag;
        public boolean cfmFlag;
    }

    /**
     * The keys of the orders the handler has numbered so far.
     */
    public static final class AnchorSet {
        public final Map<String, String> keyMap = new HashMap<>();
    }

    protected final FlagStruct flagStruct = new FlagStruct();
    protected final AnchorSet anchorSet = new AnchorSet();
    /**
     * Set by the handler that sends the message.
     */
    protected MsgKind msgKind;

    public final MsgKind getMsgKind() {
        return msgKind;
    }

    /**
     * Ten digits: one random digit, local HHmmss, three random digits; e.g. 9, 14:05:37, 42 gives
     * "9140537042".
     */
    public static String generateTransactionId() {
        String sno = "";
        long nowMillis = System.currentTimeMillis();
        SecureRandom random = new SecureRandom();
        random.setSeed(nowMillis);
        Date today = new Date();
        final int randomLimit = 1000;
        // Each field has a fixed width, so the id length never varies and getDeviceId can pad it
        // to 12.
        sno = String.format(Locale.TAIWAN, "%01d%02d%02d%02d%03d", random.nextInt(randomLimit) % 10, today.getHours(), today.getMinutes(), today.getSeconds(), random.nextInt(randomLimit) % randomLimit);
        return sno;
    }

    /**
     * Produces "name=value" with no escaping of either part.
     */
    protected final String formatPair(String name, String value) {
        return String.format("%s=%s", name, value);
    }

    /**
     * Payload is inserted verbatim, so callers must supply already-valid XML content.
     */
    protected final String wrapXmlTag(String tag, String payload) {
        return String.format("<%s>%s</%s>", tag, payload, tag);
    }

    public static void logDebug(String tag, String message) {
    }
}
