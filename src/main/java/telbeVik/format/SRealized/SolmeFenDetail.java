/*
 * Holds one detail line of a realized-gains record as seven strings. setValue stores a value by
 * enum constant; getValue wraps it in a NamedHexColor for display, sending the date through
 * DefineHelper.formatDetailDate and the quantity and net amount through
 * NumberParser.formatNumeric. Fields start as empty strings, so reading before setting shows empty
 * text.
 */
package telbeVik.format.SRealized;

import numeric.NumberParser;
import telbeVik.kernel.EvlaNex.define.DefineHelper;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;
import telbeVik.ui.color.NamedHexColor;

public class SolmeFenDetail
{
	// Ttype
	private String tradeType = "";
	
	// Bstype
	private String bsType = "";
	
	// Tdate
	private String tradeDate = "";
	
	// Dseq
	private String seqNo = "";
	
	// Cqty
	private String closeQty = "";
	
	// Mprice
	private String matchPrice = "";
	
	// Netamt
	private String netAmount = "";
	
	public NamedHexColor getValue(SSolmeFenResDetailDataEnumType_EvlaNex type)
	{
		switch(type)
		{
		// Dseq uses the white color and the other directly built values use the grey one.
		case Ttype:
			return new NamedHexColor(tradeType, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Bstype:
			return new NamedHexColor(bsType, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Tdate:
			return DefineHelper.formatDetailDate(tradeDate);
		case Dseq:
			return new NamedHexColor(seqNo,UserDefine_EvlaNex.Colors.HEX_BILL_WHITE_COLOR.toString());
		case Cqty:
			return new NamedHexColor(NumberParser.formatNumeric(closeQty), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Mprice:
			return new NamedHexColor(matchPrice,UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Netamt:
			return new NamedHexColor(NumberParser.formatNumeric(netAmount), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		// All seven constants have a case, so null is returned only if a constant is added without
		// one.
		default:
			break;
		}
		return null;
	}
	public void setValue(SSolmeFenResDetailDataEnumType_EvlaNex type, String data)
	{
		switch(type)
		{
		case Ttype:
			tradeType = data;
			break;
		case Bstype:
			bsType = data;
			break;
		case Tdate:
			tradeDate = data;
			break;
		case Dseq:
			seqNo = data;
			break;
		case Cqty:
			closeQty = data;
			break;
		case Mprice:
			matchPrice = data;
			break;
		case Netamt:
			netAmount = data;
			break;
		default:
			break;
		}
	}

}
