/*
 * Collects the outcome of an order query: a list of every parsed record, a second list holding the
 * records flagged as extras, and an error code and message stored in the inherited text and hint
 * fields. OrderXmlParser fills it through addRecord, addExtra and setField.
 */
package telbeVik.format.SOrder;

import java.util.ArrayList;

import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;

public class OrderResult extends SOrderResponse
{
	//==================================================
	private ArrayList<SOrderRecord> records = null;
	private ArrayList<SOrderRecord> extras = null;
	//==================================================
	public OrderResult()
	{
		records = new ArrayList<>();
		extras = new ArrayList<>();
		records.clear();
		extras.clear();
	}
	//==================================================
	@Override
	protected String getDefaultText()
	{
		return UserDefine_EvlaNex.QueryResult.success.toString();
	}
	//==================================================
	public ArrayList<SOrderRecord> getRecords()
	{
		// Returns the live list, not a copy, so changes a caller makes to it show up in this
		// result.
		return records;
	}
	//==================================================
	public ArrayList<SOrderRecord> getExtras()
	{
		return extras;
	}
	//==================================================
	public void addRecord(SOrderRecord obj)
	{
		if(records == null)
		{
			records = new ArrayList<>();
		}
		records.add(obj);
	}
	//==================================================
	public void addExtra(SOrderRecord obj)
	{
		if(extras == null)
		{
			extras = new ArrayList<>();
		}
		extras.add(obj);
	}
	//==================================================
	public void setField(SOrderResEnumType_EvlaNex type, String data)
	{
		// Only ErrCode and Errormsg are stored; every other type, such as Account, Bhno or
		// xmltype, falls to default and is dropped.
		switch(type)
		{
		case ErrCode:
			this.text = data;
			break;
		case Errormsg:
			this.hint = data;
			break;
		default:
			break;
		}
	}
	
	//==================================================
}
