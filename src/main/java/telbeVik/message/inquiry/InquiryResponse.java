/*
 * Collects the errorcode, errormsg and verifycnt element texts of an inquiry reply into an
 * InquiryResult by overriding XmlReader hooks. reset starts a fresh result, isKnownElement accepts
 * only those three names, and onText stores each text in its matching field.
 */
package telbeVik.message.inquiry;

import telbeVik.d.xmlreader.XmlReader;

import java.util.ArrayList;

public class InquiryResponse extends XmlReader {
    private InquiryResult result;
    private ArrayList<String> expectedKeys = new ArrayList<>();

    public InquiryResponse() {
        expectedKeys.add("errorcode");
        expectedKeys.add("errormsg");
        expectedKeys.add("verifycnt");
    }

    @Override
    public Object getResult() {
        // Returns a copy, so the caller's object is separate from the result that later parsing
        // refills.
        return result.copy();
    }

    @Override
    protected void reset() {
        result = new InquiryResult();
    }

    @Override
    protected boolean isKnownElement(String localName) {
        return expectedKeys.contains(localName);
    }

    @Override
    protected void onText(String localName, String text) {
        if (localName.equals("errorcode")) {
            result.errorCode = text;
        } else if (localName.equals("errormsg")) {
            result.errorMsg = text;
        } else if (localName.equals("verifycnt")) {
            result.verifyCount = text;
        }
    }
}
