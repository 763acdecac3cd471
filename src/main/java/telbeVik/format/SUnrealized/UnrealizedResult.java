/*
 * Holds account-level summary values together with a list of UnrealizedDetailRow rows.
 * setFieldValue writes raw strings or appends rows. getFieldValue returns each summary field as a
 * display object, and getDetailValue asks the row at an index for one of its display values. The
 * error code and message live in the inherited text and hint fields, so ErrorCode and ErrorMsg
 * read and write the values the base class holds.
 */
package telbeVik.format.SUnrealized;

import static telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.Colors.HEX_BILL_DATA_GREY_COLOR;
import static telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.Colors.HEX_WHITE_COLOR;

import java.util.ArrayList;

import numeric.NumberParser;
import telbeVik.ui.color.NamedHexColor;
import telbeVik.kernel.EvlaNex.define.DefineHelper;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.QueryResult;

public class UnrealizedResult extends UnrealizedResultBase {

	/**
	 * Declared null but set to empty strings by the constructor, so every summary field starts as
	 * "" and the row list starts empty.
	 */
	private String bhno = null;
	private String account = null;
	private String finance = null;
	private String marketValue = null;
	private String cost = null;
	private String profit = null;
	private String interest = null;
	private String ratio = null;
	private String totalMaintenance = null;
	private ArrayList<UnrealizedDetailRow> detailRows = null;

	public UnrealizedResult() {
		super();

		bhno = "";
		account = "";
		finance = "";
		marketValue = "";
		cost = "";
		profit = "";
		interest = "";
		ratio = "";
		totalMaintenance = "";
		detailRows = new ArrayList<UnrealizedDetailRow>();
		detailRows.clear();
	}

	@Override
	protected String getDefaultText() {
		return QueryResult.success.toString();
	}

	public ArrayList<UnrealizedDetailRow> getDetailRows() {
		return detailRows;
	}

	/**
	 * Bhno, Account, TotalMaintenance and the error fields are shown white and unformatted.
	 * Finance, Marketvalue and Cost are grey and number-formatted. Profit, Interest and Ratio go
	 * through createProfitValue. DetailData returns the live row list, and AddData returns null.
	 */
	public Object getFieldValue(final SUnSolmeFenResEnumType_EvlaNex field) {
		switch (field) {
			case Bhno:
				return new NamedHexColor(bhno, HEX_WHITE_COLOR.toString());
			case Account:
				return new NamedHexColor(account, HEX_WHITE_COLOR.toString());
			case Finance:
				return new NamedHexColor(NumberParser.formatNumeric(finance), HEX_BILL_DATA_GREY_COLOR.toString());
			case Marketvalue:
				return new NamedHexColor(NumberParser.formatNumeric(marketValue), HEX_BILL_DATA_GREY_COLOR.toString());
			case Profit:
				return DefineHelper.createProfitValue(profit);
			case Cost:
				return new NamedHexColor(NumberParser.formatNumeric(cost), HEX_BILL_DATA_GREY_COLOR.toString());
			case Interest:
				return DefineHelper.createProfitValue(interest);
			case Ratio:
				return DefineHelper.createProfitValue(ratio);
			case TotalMaintenance:
				return new NamedHexColor(totalMaintenance, HEX_WHITE_COLOR.toString());
			case ErrorCode:
				return new NamedHexColor(text, HEX_WHITE_COLOR.toString());
			case ErrorMsg:
				return new NamedHexColor(hint, HEX_WHITE_COLOR.toString());
			case DetailData:
				return detailRows;
			default:
				return null;
		}
	}

	public Object getDetailValue(final SUnSolmeFenResDetailDataEnumType_EvlaNex field, final int index) {
		// Returns null when index is at or past the row count, for example index 3 with three
		// rows.
		if (detailRows != null && detailRows.size() > index) {
			return detailRows.get(index).getDisplayValue(field);
		}

		return null;
	}

	/**
	 * value must not be null, since its class is read. A value of any type other than the one a
	 * key expects is silently ignored, and DetailData writes nothing.
	 */
	public void setFieldValue(final SUnSolmeFenResEnumType_EvlaNex field, final Object value) {

		switch (field) {
			case AddData: {
				if (detailRows == null) {
					detailRows = new ArrayList<UnrealizedDetailRow>();
				}
				// Compares class names exactly, so a subclass of UnrealizedDetailRow is not added.
				// Rows keep insertion order, which is the index getDetailValue uses.
				if (value.getClass().getName().equals(UnrealizedDetailRow.class.getName())) {
					detailRows.add((UnrealizedDetailRow) value);
				}
				break;
			}
			case Bhno:
				if (value.getClass().getName().equals(String.class.getName())) {
					bhno = (String) value;
				}
				break;
			case Account:
				if (value.getClass().getName().equals(String.class.getName())) {
					account = (String) value;
				}
				break;
			case Finance:
				if (value.getClass().getName().equals(String.class.getName())) {
					finance = (String) value;
				}
				break;
			case Marketvalue:
				if (value.getClass().getName().equals(String.class.getName())) {
					marketValue = (String) value;
				}
				break;
			case Profit:
				if (value.getClass().getName().equals(String.class.getName())) {
					profit = (String) value;
				}
				break;
			case Cost:
				if (value.getClass().getName().equals(String.class.getName())) {
					cost = (String) value;
				}
				break;
			case Interest:
				if (value.getClass().getName().equals(String.class.getName())) {
					interest = (String) value;
				}
				break;
			// ErrorCode writes the inherited text field, which getFieldValue(ErrorCode) reads
			// back.
			case ErrorCode:
				if (value.getClass().getName().equals(String.class.getName())) {
					this.text = (String) value;
				}
				break;
			case ErrorMsg:
				if (value.getClass().getName().equals(String.class.getName())) {
					this.hint = (String) value;
				}
				break;
			case Ratio:
				if (value.getClass().getName().equals(String.class.getName())) {
					ratio = (String) value;
				}
				break;
			case TotalMaintenance:
				if (value.getClass().getName().equals(String.class.getName())) {
					totalMaintenance = (String) value;
				}
				break;
			default:
				break;
		}
	}

}
