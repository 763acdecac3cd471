package telbeVik.message;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Locale;

public abstract class MessageBase {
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
