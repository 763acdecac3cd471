/*
 * Builds the code-237 inquiry request as nested XML tags and parses its reply through
 * InquiryResponse. The header carries the action code, empty bhno and cseq tags, the SIP address
 * and a fresh transaction number. The body carries the id number, fixed logintype and orign
 * values, and the InquiryData fields.
 */
package telbeVik.message.inquiry;

public class InquiryFormatter extends InquiryRequest {
    public InquiryFormatter() {
    }

    public String buildRequest(InquiryInfo data) {
        // The caller must pass an InquiryData, or the cast throws ClassCastException.
        InquiryData inquiryData = (InquiryData) data;

        String payloadFormat = getAction();
        String payload = wrapXmlTag("fcode", payloadFormat) + wrapXmlTag("bhno", "")
                + wrapXmlTag("cseq", "") + wrapXmlTag("sip", data.sipAddress)
                + wrapXmlTag("sno", generateTransactionId());

        String content = wrapXmlTag("logintype", "R");
        content += wrapXmlTag("idno", data.idNo);
        content += wrapXmlTag("orign", "8");
        content += wrapXmlTag("ctel", inquiryData.phone);
        content += wrapXmlTag("birthday", inquiryData.birthday);
        content += wrapXmlTag("verifycnt", inquiryData.verifyCount);

        payload = wrapXmlTag("request_header", payload);
        payload += wrapXmlTag("request_body", content);

        // The result has the shape
        // <root><request_header>…</request_header><request_body>…</request_body></root>.
        payload = wrapXmlTag("root", payload);

        return payload;
    }

    @Override
    public InquiryBase parseResponse(String payload) {
        InquiryResponse responseBase = new InquiryResponse();
        responseBase.parse(payload);
        // getResult returns a copy of the InquiryResult filled while parsing.
        InquiryBase response = (InquiryBase) responseBase.getResult();

        return response;
    }
}
