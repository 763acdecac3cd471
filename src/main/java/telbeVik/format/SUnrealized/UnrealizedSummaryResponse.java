/*
 * Collects the totals of an unrealized gains reply and its rows of UnrealizedDetailItem, and hands
 * them out as display cells. A parser fills it through setValue keyed by
 * SUnSolmeFenSumResEnumType_EvlaNex, with AddData appending one row per call. getValue wraps each
 * total in a NamedHexColor or a DefineHelper signed cell. getDetailValue reaches a single row's
 * column through that row's getCell.
 */
package telbeVik.format.SUnrealized;

import java.util.ArrayList;

import telbeVik.ui.color.NamedHexColor;
import telbeVik.kernel.EvlaNex.define.DefineHelper;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;
import numeric.NumberParser;

/**
 * Summary totals of an unrealized gains reply plus its detail rows; text and hint are
 * inherited fields.
 */
public class UnrealizedSummaryResponse extends UnrealizedDetailBase
{	
	private String companyCode = "";
	private String account = "";
	private String cost = "";
	private String finance = "";
	private String marketValue = "";
	private String profit = "";
	private String interest = "";
	private String ratio = "";
	/**
	 * Created empty in the constructor; setValue recreates it before appending if it is ever null.
	 */
	private ArrayList<UnrealizedDetailItem> details = null;

	public UnrealizedSummaryResponse()
	{
		details = new ArrayList<UnrealizedDetailItem>();
		details.clear();
	}
	
	@Override
	protected String getDefaultText()
	{
		// The default text is the success value of QueryResult.
		return UserDefine_EvlaNex.QueryResult.success.toString();
	}

	/**
	 * Returns null when n is past the last row, e.g. n = 3 with three rows. A negative n reaches
	 * ArrayList.get and throws IndexOutOfBoundsException.
	 */
	public Object getDetailValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex df, int n)
	{
		if ((details == null) || (details.size() <= n)) 
			return null;
		else
			return details.get(n).getCell(df);
	}

	public Object getValue(SUnSolmeFenSumResEnumType_EvlaNex f)
	{
		switch (f)
		{
		case Bhno:
			return new NamedHexColor(companyCode, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
		case Account:
			return new NamedHexColor(account, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
		case Finance:
			return new NamedHexColor(NumberParser.formatNumeric(finance), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Marketvalue:
			return new NamedHexColor(NumberParser.formatNumeric(marketValue), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Profit:
			return DefineHelper.signedValueCell(profit);
		case Cost:
			return new NamedHexColor(NumberParser.formatNumeric(cost), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Interest:
			return DefineHelper.signedValueCell(interest);
		case ErrorCode:
			return new NamedHexColor(text, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
		case ErrorMsg:
			return new NamedHexColor(hint, UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR.toString());
		case Ratio:
			return DefineHelper.signedValueCell(ratio);
		// Returns the list itself, the same object as getDetails, so changes made through it show
		// up in this response.
		case DetailData:
			return details;
		}
		return null;
	}

	public ArrayList<UnrealizedDetailItem> getDetails()
	{
		return details;
	}

	/**
	 * Stores a value only when its class name matches String, or UnrealizedDetailItem exactly for
	 * AddData, so a subclass of the item is ignored. Other types and unlisted keys are dropped
	 * without error. A null val throws NullPointerException from getClass.
	 */
	public void setValue(SUnSolmeFenSumResEnumType_EvlaNex f, Object val)
	{
		switch (f)
		{
		case Bhno:
			if (val.getClass().getName().equals(String.class.getName())) companyCode = (String) val;
			break;
		case Account:
			if (val.getClass().getName().equals(String.class.getName())) account = (String) val;
			break;
		case Finance:
			if (val.getClass().getName().equals(String.class.getName())) finance = (String) val;
			break;
		case Marketvalue:
			if (val.getClass().getName().equals(String.class.getName())) marketValue = (String) val;
			break;
		case Profit:
			if (val.getClass().getName().equals(String.class.getName())) profit = (String) val;
			break;
		case Cost:
			if (val.getClass().getName().equals(String.class.getName())) cost = (String) val;
			break;
		case Interest:
			if (val.getClass().getName().equals(String.class.getName())) interest = (String) val;
			break;
		case ErrorCode:
			if (val.getClass().getName().equals(String.class.getName())) text = (String) val;
			break;
		case ErrorMsg:
			if (val.getClass().getName().equals(String.class.getName())) hint = (String) val;
			break;
		case Ratio:
			if (val.getClass().getName().equals(String.class.getName())) ratio = (String) val;
			break;
		case AddData:
			if (this.details == null) this.details = (new ArrayList<UnrealizedDetailItem>());
			// Each accepted item is appended, so adding the same item twice lists it twice.
			if (val.getClass().getName().equals(UnrealizedDetailItem.class.getName()))
			{
				this.details.add((UnrealizedDetailItem) val);
			}
			break;
		}
	}
}
