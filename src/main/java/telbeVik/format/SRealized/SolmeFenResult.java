/*
 * Holds the summary of a realized-gains query, its error code and message, and a list of
 * SolmeFenRecord rows. Values arrive through setValue as Objects; only String values are stored
 * for the scalar fields and only SolmeFenRecord objects for AddData, while other types leave the
 * field unchanged. getValue formats each field for display: profit and ratio through
 * DefineHelper.formatProfit, cost and income through NumberParser.formatNumeric in grey, the rest
 * in white.
 */
package telbeVik.format.SRealized;

import java.util.ArrayList;

import numeric.NumberParser;
import telbeVik.kernel.EvlaNex.define.DefineHelper;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;
import telbeVik.ui.color.NamedHexColor;

public class SolmeFenResult extends RealizedResultBase
{
	//==================================================
	// bhno
	private String bhNo = "";
	
	// account
	private String account = "";
	
	// TradeVol
	private String tradeVol = "";
	
	// income
	private String income = "";
	
	// cost
	private String cost = "";
	
	// profit
	private String profit = "";
	
	// pl_ratio
	private String plRatio = "";
	
	// sno
	private String sno = "";
	
	// records
	private ArrayList<SolmeFenRecord> records = null;
	//==================================================
	public SolmeFenResult()
	{
		records = new ArrayList<>();
		records.clear();
	}
	//==================================================
	@Override
	protected String getDefaultText()
	{
		// Overrides the inherited default text with the success value of QueryResult.
		return UserDefine_EvlaNex.QueryResult.success.toString();
	}
	//===================================================
	public NamedHexColor getValue(SSolmeFenResEnumType_EvlaNex type)
	{
		switch(type)
		{
		case Bhno:
			return new NamedHexColor(bhNo, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
		case Account:
			return new NamedHexColor(account, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
		case TradeVol:
			return new NamedHexColor(tradeVol, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
		case pl_ratio:
			return DefineHelper.formatProfit(plRatio);
		case Profit:
			return DefineHelper.formatProfit(profit);
		case Cost:
			return new NamedHexColor(NumberParser.formatNumeric(cost), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Income:
			return new NamedHexColor(NumberParser.formatNumeric(income), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case ErrorCode:
			// text and hint are not set in this class.
			return new NamedHexColor(text,UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
		case Errormsg:
			return new NamedHexColor(hint,UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
		case Sno:
			return new NamedHexColor(sno,UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
		// Every constant except AddData has a case here; AddData falls to default and returns
		// null, so records are read through getRecords.
		default:break;
		}	
		return null;
	}
	//==================================================
	public ArrayList<SolmeFenRecord> getRecords()
	{
		// Returns the live list, so changes a caller makes affect this result.
		return records;
	}
	//==================================================
	public void setValue(SSolmeFenResEnumType_EvlaNex type, Object data)
	{
		switch(type)
		{
		case Bhno:
			// The class name must equal String's, so a non-String such as an Integer is ignored
			// and the field keeps its old value, for example ""; null data throws
			// NullPointerException at getClass.
			if(data.getClass().getName().equals(String.class.getName()) == true)
			{
				bhNo = (String)data;
			}
			break;
		case Account:
			if(data.getClass().getName().equals(String.class.getName()) == true)
			{
				account = (String)data;
			}
			break;
		case TradeVol:
			if(data.getClass().getName().equals(String.class.getName()) == true)
			{
				tradeVol = (String)data;
			}
			break;
		case pl_ratio:
			if(data.getClass().getName().equals(String.class.getName()) == true)
			{
				plRatio = (String)data;
			}
			break;
		case Profit:
			if(data.getClass().getName().equals(String.class.getName()) == true)
			{
				profit = (String)data;
			}
			break;
		case Cost:
			if(data.getClass().getName().equals(String.class.getName()) == true)
			{
				cost = (String)data;
			}
			break;
		case Income:
			if(data.getClass().getName().equals(String.class.getName()) == true)
			{
				income = (String)data;
			}
			break;
		// Error code and message go into the inherited text and hint fields, which getValue reads
		// back for ErrorCode and Errormsg.
		case ErrorCode:
			if(data.getClass().getName().equals(String.class.getName()) == true)
			{
				text = (String)data;
			}
			break;
		case Errormsg:
			if(data.getClass().getName().equals(String.class.getName()) == true)
			{
				hint = (String)data;
			}
			break;
		case Sno:
			if(data.getClass().getName().equals(String.class.getName()) == true)
			{
				sno = (String)data;
			}
			break;
		case AddData:
			if(null == records)
			{
				records = new ArrayList<>();
			}
			// Only SolmeFenRecord instances are added, and any other object is silently
			// dropped. The class is matched by name, so subclasses are rejected too.
			if(data.getClass().getName().equals(SolmeFenRecord.class.getName()) == true)
			{
				records.add((SolmeFenRecord)data);
			}
			break;
		default:
			break;
		}
	}
	
	//==================================================
}
