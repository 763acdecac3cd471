/*
 * SIP address and id number shared by all inquiry inputs.
 */
package telbeVik.message.inquiry;

public abstract class InquiryInfo {
    public String sipAddress;
    public String idNo;
}
