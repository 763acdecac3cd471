/*
 * Holds one detail row as raw strings and turns them into display objects on request.
 * setDetailValue stores a value under a SUnSolmeFenResDetailDataEnumType_EvlaNex key, and
 * getDisplayValue converts the matching field. Most fields become grey NamedHexColor values, with
 * quantities and amounts passed through NumberParser.formatNumeric. Names, trade type, profit,
 * date and unit are built by DefineHelper instead. Several keys have no field of their own and are
 * derived from other fields.
 */
package telbeVik.format.SUnrealized;

import numeric.NumberParser;
import telbeVik.ui.color.HexColor;
import telbeVik.ui.color.NamedHexColor;
import telbeVik.kernel.EvlaNex.define.DefineHelper;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;

public class UnrealizedDetailRow {

	/**
	 * Every field starts as an empty string rather than null, so an unset key reaches the
	 * formatters as empty text.
	 */
	private String stockCode = "";
	private String stockName = "";
	private String marketType = "";
	private String tradeType = "";
	private String tradePrice = "";
	private String yesTodayQty = "";
	private String todayQty = "";
	private String lastPrice = "";
	private String marketValue = "";
	private String cost = "";
	private String ordNo = "";
	private String profit = "";
	private String plRatio = "";
	private String tradeDate = "";
	private String cramt = "";
	private String fee = "";
	private String crInterest = "";
	private String amt = "";
	private String deposit = "";
	private String singleMaintenance = "";

	public UnrealizedDetailRow() {

	}

	/**
	 * The returned Object's type depends on the key: a NamedHexColor or a DefineHelper result for
	 * data keys, the row itself for Detail_Data, and null only for a key with no case here.
	 */
	public Object getDisplayValue(final SUnSolmeFenResDetailDataEnumType_EvlaNex field) {

		switch (field) {
			case Stock:
				return new NamedHexColor(stockCode, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case Stocknm: {
				HexColor color = DefineHelper.createStockName(marketType, stockName);

				// without a name, show the stock code in the same color
				if (color.getName() == null || color.getName().isEmpty()) {
					return new NamedHexColor(stockCode, color.getHex());
				}

				return color;
			}
			// Derived from market type, code and name. This key has no stored field, and
			// setDetailValue ignores it.
			case StocknmWithID:
				return DefineHelper.createStockNameWithId(marketType, stockCode, stockName);

			// TradeType goes through DefineHelper, while TradeTypeName below shows the same raw
			// string in grey.
			case TradeType:
				return DefineHelper.createTradeType(tradeType);

			case TradeTypeName:
				return new NamedHexColor(tradeType, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case TradePrice:
				return new NamedHexColor(tradePrice, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case TodayQty:
				return new NamedHexColor(NumberParser.formatNumeric(todayQty), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case YesTodayQty:
				return new NamedHexColor(NumberParser.formatNumeric(yesTodayQty), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case LastPrice: {
				// a value made of two parts shows only the second one
				String[] strs = lastPrice.split("[\\s]+");
				// The split is on runs of whitespace. "12.5 13.0" shows "13.0", and " 13.0" splits
				// into an empty string and "13.0", so it also shows "13.0". A single value, or one
				// with three parts, is shown whole.
				if (strs.length == 2) {
					return new NamedHexColor(strs[1], UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
				}

				return new NamedHexColor(lastPrice, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			}
			case Marketvalue:
				return new NamedHexColor(NumberParser.formatNumeric(marketValue), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case Cost:
				return new NamedHexColor(NumberParser.formatNumeric(cost), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case OrdNo:
				return new NamedHexColor(ordNo, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			// Profit and pl_ratio share createProfitValue, so both are styled by the same rule.
			case Profit:
				return DefineHelper.createProfitValue(profit);

			case pl_ratio:
				return DefineHelper.createProfitValue(plRatio);

			case tdate:
				return DefineHelper.createDate(tradeDate);

			case mType:
				return new NamedHexColor(marketType, UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			// Unit has no stored field; it is derived from market type and stock code.
			case unit:
				return DefineHelper.createUnit(marketType, stockCode);

			case Detail_Data:
				return this;

			case Cramt:
				return new NamedHexColor(NumberParser.formatNumeric(cramt), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case Fee:
				return new NamedHexColor(NumberParser.formatNumeric(fee), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case CrInterest:
				return new NamedHexColor(NumberParser.formatNumeric(crInterest), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case Amt:
				return new NamedHexColor(NumberParser.formatNumeric(amt), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case Deposit:
				return new NamedHexColor(NumberParser.formatNumeric(deposit), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case SingleMaintenance:
				return new NamedHexColor(NumberParser.formatNumeric(singleMaintenance), UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			default:
				return null;
		}
	}

	/**
	 * Parses the raw trade-type string, the same one TradeType displays, into an enum through
	 * DefineHelper.
	 */
	public UserDefine_EvlaNex.TTypes getTradeTypeEnum() {
		return DefineHelper.parseTradeType(tradeType);
	}

	/**
	 * Stores the value as given, without trimming or checks, and a second call for a key replaces
	 * the first. StocknmWithID, TradeTypeName, unit and Detail_Data fall to the default and are
	 * ignored.
	 */
	public void setDetailValue(final SUnSolmeFenResDetailDataEnumType_EvlaNex field, final String value) {
		switch (field) {
			case Stock:
				stockCode = value;
				break;
			case Stocknm:
				stockName = value;
				break;
			case TradeType:
				tradeType = value;
				break;
			case mType:
				marketType = value;
				break;
			case TradePrice:
				tradePrice = value;
				break;
			case TodayQty:
				todayQty = value;
				break;
			case YesTodayQty:
				yesTodayQty = value;
				break;
			case LastPrice:
				lastPrice = value;
				break;
			case Marketvalue:
				marketValue = value;
				break;
			case Cost:
				cost = value;
				break;
			case OrdNo:
				ordNo = value;
				break;
			case Profit:
				profit = value;
				break;
			case pl_ratio:
				plRatio = value;
				break;
			case tdate:
				tradeDate = value;
				break;
			case Cramt:
				cramt = value;
				break;
			case Fee:
				fee = value;
				break;
			case CrInterest:
				crInterest = value;
				break;
			case Amt:
				amt = value;
				break;
			case Deposit:
				deposit = value;
				break;
			case SingleMaintenance:
				singleMaintenance = value;
				break;
			default:
				break;
		}
	}

}
