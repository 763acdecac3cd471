/*
 * Holds the parsed reply to a transaction query. The error code and message go into the inherited
 * text and hint fields, and each detail record is appended to a list through addItem.
 */
package telbeVik.format.STransaction;

import java.util.ArrayList;

import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;

public class TransactionResult extends STransactionResponse {
	private ArrayList<STransactionResData> items = null;

	public TransactionResult() {
		super();
		items = new ArrayList<STransactionResData>();
		items.clear();
	}

	@Override
	protected String getDefaultText() {
		return UserDefine_EvlaNex.QueryResult.success.toString();
	}

	public ArrayList<STransactionResData> getItems() {
		return items;
	}

	public void addItem(final STransactionResData data) {
		if (items == null) {
			items = new ArrayList<STransactionResData>();
		}
		items.add(data);
	}

	/**
	 * Only ErrCode and ErrMsg are stored. Account, Bhno and XmlType values are accepted and then
	 * dropped.
	 */
	public void setField(STransactionResEnumType_EvlaNex type,
			final String value) {

		switch (type) {
		case ErrCode:
			text = value;
			break;
		case ErrMsg:
			hint = value;
			break;
		case Account:
			break;
		case Bhno:
			break;
		case XmlType:
			break;
		default:
			break;
		}
	}
}
