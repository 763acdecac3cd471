/*
 * Keys for SDeliveryResult.setField; adddata carries a parsed payment detail instead of text.
 */
package telbeVik.format.SDelivery;

public enum SDeliveryMoneyResEnumType_EvlaNex {
	bhno, cseq, errorcode, errormsg, rate, adddata
}
