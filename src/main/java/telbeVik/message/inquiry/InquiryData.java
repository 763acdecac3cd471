/*
 * Inquiry input adding phone, birthday and verify count, read by InquiryFormatter.
 */
package telbeVik.message.inquiry;

public class InquiryData extends InquiryInfo {
    public String phone;
    public String birthday;
    public String verifyCount;

    public InquiryData() {
    }
}
