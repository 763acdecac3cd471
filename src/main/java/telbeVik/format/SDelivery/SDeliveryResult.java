/*
 * Concrete delivery reply filled by SDeliveryResponseParser through setField. errorcode and
 * errormsg go into the inherited text and hint, and each payment detail is appended to a list.
 */
package telbeVik.format.SDelivery;

import java.util.ArrayList;

import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.QueryResult;

public class SDeliveryResult extends SDeliveryResponse {
	private ArrayList<SDeliveryPaymentDetail> details = null;

	public SDeliveryResult() {
		details = new ArrayList<SDeliveryPaymentDetail>();
	}

	/**
	 * Supplies the string of QueryResult.success as the default text.
	 */
	@Override
	protected String getDefaultText() {
		return QueryResult.success.toString();
	}

	public void setField(SDeliveryMoneyResEnumType_EvlaNex field, Object value) {
		switch (field) {
		case cseq:
			String cseq = (String) value;
			break;
		case bhno:
			String bhno = (String) value;
			// bhno 는 사용하지 않는다..
			break;
		case errorcode:
			text = (String) value;
			break;
		case errormsg:
			hint = (String) value;
			break;
		case rate:
			String rate = (String) value;
			// rate 도 사용하지 않는다..
			break;
		case adddata:
			// 데이터 추가
			if (value.getClass().getName()
					.equals(SDeliveryPaymentDetail.class.getName())) {
				if (details == null) {
					details = new ArrayList<SDeliveryPaymentDetail>();
				}
				details.add((SDeliveryPaymentDetail) value);
			}
			break;
		}
	}

}
