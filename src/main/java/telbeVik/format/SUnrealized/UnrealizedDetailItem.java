/*
 * Holds one holding row of an unrealized gains reply as strings and turns each column into a
 * display cell. A filler stores raw text per column through setValue, keyed by
 * SUnSolmeFenSumResDetailDataEnumType_EvlaNex, and a table later reads the same keys back through
 * getCell. Most columns become a NamedHexColor in the grey bill colour, and quantities and amounts
 * pass through NumberParser.formatNumeric first. Profit, ratio, trade type, trade date and stock
 * name are styled by DefineHelper instead, and a few keys are read-only views built from several
 * fields.
 */
package telbeVik.format.SUnrealized;

import telbeVik.ui.color.HexColor;
import telbeVik.ui.color.NamedHexColor;
import telbeVik.kernel.EvlaNex.define.DefineHelper;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;
import numeric.NumberParser;

public class UnrealizedDetailItem
{
	/**
	 * Every field starts as an empty string, so getCell has text to pass on for a column that
	 * setValue never filled.
	 */
	private String stockCode = "";
	private String stockName = "";
	private String marketType = "";
	private String tradeDate = "";
	private String tradeType = "";	
	private String tradePrice = "";
	private String yesterdayQty = "";
	private String todayQty = "";
	private String availableQty = "";
	private String lastPrice = "";
	private String marketValue = "";
	private String cost = "";
	private String orderNo = "";
	private String profit = "";
	private String profitRatio = "";
	private String creditAmount = "";
	private String fee = "";
	private String creditInterest = ""; // 融资利息
	private String amount = "";
	private String deposit = "";	

	/**
	 * Returns the cell for one column, or null for a key with no case here. Detail_Data returns
	 * the row itself rather than a cell, and StocknmWithID combines market type, code and name, so
	 * neither has a setter.
	 */
	public Object getCell(SUnSolmeFenSumResDetailDataEnumType_EvlaNex df)
	{
		switch (df)
		{
		case TradePrice:
			return new NamedHexColor(tradePrice, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case YesTodayQty:
			return new NamedHexColor(NumberParser.formatNumeric(yesterdayQty),
					UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case LastPrice:
		{
			// the value may come as two whitespace-separated parts; the second one is the price
			String tmp[] = lastPrice.split("[\\s]+");
			// Exactly two parts keeps the second, e.g. "X 12.5" gives "12.5". A leading blank also
			// yields two parts, because split keeps the empty first element. One part, or three or
			// more, falls back to the whole string.
			if (tmp.length == 2)
			{
				return new NamedHexColor(tmp[1], UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			} else
			{
				return new NamedHexColor(lastPrice, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			}
		}
		case Marketvalue:
			return new NamedHexColor(NumberParser.formatNumeric(marketValue),
					UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Cost:
			return new NamedHexColor(NumberParser.formatNumeric(cost), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case OrdNo:
			return new NamedHexColor(orderNo, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Profit:
			return DefineHelper.signedValueCell(profit);
		case pl_ratio:
			return DefineHelper.signedValueCell(profitRatio);
		case Stock:
			return new NamedHexColor(stockCode, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Stocknm:
		{
			// When the name comes back empty, the stock code takes its place, but the colour
			// DefineHelper picked for the market type is kept.
			HexColor hexColor = DefineHelper.stockNameCell(marketType, stockName);

			// fall back to the stock code when no name is known
			if ((hexColor.getName() == null) || (hexColor.getName().isEmpty()))
				return new NamedHexColor(stockCode, hexColor.getHex());

			return hexColor;
		}
		case StocknmWithID:
			return DefineHelper.stockNameWithIdCell(marketType, stockCode, stockName);
		case TradeType:
			return DefineHelper.tradeTypeCell(tradeType);
		// TradeType is styled by DefineHelper, while TradeTypeName shows the same raw text in
		// plain grey.
		case TradeTypeName:
			return new NamedHexColor(tradeType, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case TodayQty:
			return new NamedHexColor(NumberParser.formatNumeric(todayQty), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case AQty:
			return new NamedHexColor(NumberParser.formatNumeric(availableQty), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case TradeDate:
			return DefineHelper.tradeDateCell(tradeDate);
		case mType:
			return new NamedHexColor(marketType, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Detail_Data:
			return this;
		case Cramt:
			return new NamedHexColor(creditAmount, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Fee:
			return new NamedHexColor(fee, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case CrInterest:
			return new NamedHexColor(creditInterest, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Amt:
			return new NamedHexColor(amount, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Deposit:
			return new NamedHexColor(deposit, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		default:
			return null;
		}
	}
	
	/**
	 * Converts the stored trade type text to a TTypes constant through DefineHelper, so it
	 * reflects the last TradeType value set.
	 */
	public UserDefine_EvlaNex.TTypes getTradeTypeCode()
	{
		return DefineHelper.toTradeType(tradeType);
	}

	/**
	 * Stores raw text for one column without checking or formatting it, and a later call for the
	 * same key overwrites the earlier value. Keys with no case here, such as StocknmWithID,
	 * TradeTypeName and Detail_Data, are ignored.
	 */
	public void setValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex df, String str)
	{
		switch (df)
		{
		case TradePrice:
			tradePrice = str;
			break;
		case YesTodayQty:
			yesterdayQty = str;
			break;
		case LastPrice:
			lastPrice = str;
			break;
		case Marketvalue:
			marketValue = str;
			break;
		case Cost:
			cost = str;
			break;
		case OrdNo:
			orderNo = str;
			break;
		case Profit:
			profit = str;
			break;
		case pl_ratio:
			profitRatio = str;
			break;
		case Stock:
			stockCode = str;
			break;
		case Stocknm:
			stockName = str;
			break;
		case TradeType:
			tradeType = str;
			break;
		case TodayQty:
			todayQty = str;
			break;
		case AQty:
			availableQty = str;
			break;
		case TradeDate:
			tradeDate = str;
			break;
		case mType:
			marketType = str;
			break;
		case Cramt:
			creditAmount = str;
			break;
		case Fee:
			fee = str;
			break;
		case CrInterest:
			creditInterest = str;
			break;
		case Amt:
			amount = str;
			break;
		case Deposit:
			deposit = str;
			break;
		}

	}
}
