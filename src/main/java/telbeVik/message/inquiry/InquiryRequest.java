/*
 * Fixes inquiry messages to code 237, with that code as the action text "237". Subclasses build
 * the request and parse the reply.
 */
package telbeVik.message.inquiry;

import telbeVik.message.MessageBase;

public abstract class InquiryRequest extends MessageBase {
    public short getCode() {
        return 237;
    }

    public abstract InquiryBase parseResponse(String response);

    public String getAction() {
        return Short.toString((short) 237);
    }

    public abstract String buildRequest(InquiryInfo data);

}
