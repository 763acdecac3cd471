/*
 * Receives the trimmed paydate and payamt texts of one NetPayments block from the response parser.
 */
package telbeVik.format.SDelivery;

public class SDeliveryPaymentDetail {
	public SDeliveryPaymentDetail() {
	}

	public void setDetail(SDeliveryMoneyResDetailDataEnumType_EvlaNex field,
			String value) {
		switch (field) {
		case paydate:
			break;
		case payamt:
			break;
		}
	}

}
