/*
 * Element names inside NetPayments that the parser forwards to SDeliveryPaymentDetail.setDetail.
 */
package telbeVik.format.SDelivery;

public enum SDeliveryMoneyResDetailDataEnumType_EvlaNex {
	paydate, payamt
}
