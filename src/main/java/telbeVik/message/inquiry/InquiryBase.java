/*
 * Empty type returned by InquiryRequest.parseResponse and extended by InquiryResult.
 */
package telbeVik.message.inquiry;

public abstract class InquiryBase {
}
