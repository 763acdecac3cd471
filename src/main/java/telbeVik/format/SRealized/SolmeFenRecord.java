/*
 * Holds one realized-gains record: eight string fields plus a list of SolmeFenDetail lines.
 * setValue takes an Object and casts it to String for the scalar fields or to SolmeFenDetail for
 * DetailData; getValue returns an Object whose type depends on the constant, so callers must cast
 * it. Most fields come back as NamedHexColor, Stocknm as the HexColor from DefineHelper, and
 * DetailData as the live details list.
 */
package telbeVik.format.SRealized;

import java.util.ArrayList;

import numeric.NumberParser;
import telbeVik.kernel.EvlaNex.define.DefineHelper;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;
import telbeVik.ui.color.HexColor;
import telbeVik.ui.color.NamedHexColor;

public class SolmeFenRecord
{
	//==================================================
	// Stock
	private String stockCode = "";
	
	// Stocknm
	private String stockName = "";
	
	// Ttype
	private String tradeType = "";
	
	// Tdate
	private String tradeDate = "";
	
	// Cqty
	private String closeQty = "";
	
	// Profit
	private String profit = "";
	
	// pl_ratio
	private String plRatio = "";
	
	// Mtype
	private String marketType = "";
	
	// details
	private ArrayList<SolmeFenDetail> details = null;
	//==================================================
	public SolmeFenRecord()
	{
		details = new ArrayList<>();
		details.clear();
	}
	//==================================================
	public Object getValue(SSolmeFenResDataEnumType_EvlaNex type)
	{
		switch(type)
		{
		case Stock:
			return new NamedHexColor(stockCode,UserDefine_EvlaNex.Colors.HEX_BILL_WHITE_COLOR.toString());
		case Stocknm:
		{
			// The lookup also uses marketType, so reading Stocknm before Mtype is set passes an
			// empty market type. If the lookup gives a non-empty name, that HexColor is returned
			// as is; otherwise the stock code is shown in the same color.
			HexColor hex = DefineHelper.getStockColor(marketType, stockName);
			if(hex.getName() != null && false == hex.getName().isEmpty())
			{
				return hex;
			}
			else
			{
				return new NamedHexColor(stockCode, hex.getHex());	
			}
		}
		case Ttype:
			return new NamedHexColor(tradeType, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Tdate:
			// Records use DefineHelper.formatDate, while details use formatDetailDate.
			return DefineHelper.formatDate(tradeDate);
		case Cqty:
			return new NamedHexColor(NumberParser.formatNumeric(closeQty), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Profit:
			// Profit and pl_ratio both go through formatProfit.
			return DefineHelper.formatProfit(profit);
		case pl_ratio:
			return DefineHelper.formatProfit(plRatio);
		case Mtype:
			return new NamedHexColor(marketType,UserDefine_EvlaNex.Colors.HEX_BILL_WHITE_COLOR.toString());
		case DetailData:
			return details;
		default:
			break;
		}
		return null;
	}
	//==================================================
	public ArrayList<SolmeFenDetail> getDetails()
	{
		return details;
	}
	//==================================================
	public void setValue(SSolmeFenResDataEnumType_EvlaNex type, Object data)
	{
		switch(type)
		{
		case Stock:
			stockCode = (String)data;
			break;
		case Stocknm:
			stockName = (String)data;
			break;
		case Ttype:
			tradeType = (String)data;
			break;
		case Tdate:
			tradeDate = (String)data;
			break;
		case Cqty:
			closeQty = (String)data;
			break;
		case Profit:
			profit = (String)data;
			break;
		case pl_ratio:
			plRatio = (String)data;
			break;
		case Mtype:
			marketType = (String)data;
			break;
		// Every DetailData call appends another detail to the list. The data must be a
		// SolmeFenDetail, or the cast throws ClassCastException.
		case DetailData:
			if(null == details)
			{
				details = new ArrayList<>();
			}
			details.add((SolmeFenDetail)data);
			break;
		default:
			break;
		}
	}
	
	//==================================================
}
