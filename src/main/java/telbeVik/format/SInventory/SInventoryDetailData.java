/*
 * Holds one stock's inventory row as raw strings and presents each as a colored NamedHexColor for
 * display. Values arrive through setValue keyed by SInventoryResDetailDataEnumType_EvlaNex and are
 * read back through getDetail with the same keys. The emptiness checks and hasPositiveQty build on
 * getDetail, parsing names with isZeroValue or toInt. Quantities come in prefix groups (ob, os,
 * mb, ms, y, r, curr and an unprefixed group), each with Cn, Cr, Db and Od values, plus osDt.
 * Nothing is parsed on store, so a bad number only shows up as zero when checked.
 */
package telbeVik.format.SInventory;

import telbeVik.kernel.EvlaNex.define.DefineHelper;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.Colors;
import telbeVik.ui.color.NamedHexColor;
import app.log.RdLog;

public class SInventoryDetailData {
	/**
	 * Stock code, shown in orange for Stock and used as the fallback text when the stock name
	 * lookup yields nothing.
	 */
	private String stockCode = null;
	private String stockName = null;
	/**
	 * Market type, passed to DefineHelper for both stock name lookups and also readable as mtype.
	 */
	private String marketType = null;
	private String obCnQty = null;
	private String obCrQty = null;
	private String obDbQty = null;
	private String obOdQty = null;

	private String osCnQty = null;
	private String osCrQty = null;
	private String osDbQty = null;
	private String osOdQty = null;
	private String osDtQty = null;

	private String mbCnQty = null;
	private String mbOdQty = null;
	private String mbCrQty = null;
	private String mbDbQty = null;

	private String msCnQty = null;
	private String msCrQty = null;
	private String msDbQty = null;
	private String msOdQty = null;

	/**
	 * This unprefixed group, like the r group below, is left out of the emptiness checks and
	 * hasPositiveQty.
	 */
	private String cnQty = null;
	private String crQty = null;
	private String dbQty = null;
	
	private String yCnQty = null;
	private String yCrQty = null;
	private String yDbQty = null;
	private String yOdQty = null;

	private String rCnQty = null;
	private String rCrQty = null;
	private String rDbQty = null;
	private String rOdQty = null;
	
	private String currCnQty = null;
	private String currCrQty = null;
	private String currDbQty = null;
	private String currOdQty = null;
	
	/**
	 * Share_y and Share_n values are only stored and returned in grey.
	 */
	private String shareY = null;
	private String shareN = null;

	/**
	 * Every field starts as an empty string, so getDetail on a fresh row returns empty names
	 * rather than null. isZeroValue treats each unset quantity as zero after logging the parse
	 * failure of "".
	 */
	public SInventoryDetailData() {
		stockCode = "";
		stockName = "";
		marketType = "";

		obCnQty = "";
		obCrQty = "";
		obDbQty = "";
		obOdQty = "";

		osCnQty = "";
		osCrQty = "";
		osDbQty = "";
		osOdQty = "";
		osDtQty = "";

		mbCnQty = "";
		mbOdQty = "";
		mbCrQty = "";
		mbDbQty = "";

		msCnQty = "";
		msCrQty = "";
		msDbQty = "";
		msOdQty = "";

		cnQty = "";
		crQty = "";
		dbQty = "";

		yDbQty = "";
		yCrQty = "";
		yCnQty = "";
		yOdQty = "";

		rCnQty = "";
		rCrQty = "";
		rDbQty = "";
		rOdQty = "";

		currCnQty = "";
		currCrQty = "";
		currDbQty = "";
		currOdQty = "";
		
		shareY = "";
		shareN = "";
	}
	
	/**
	 * Any parse failure yields 0: null, "", " 5", "1,000" and values beyond int range such as
	 * "3000000000" all return 0, while "12" returns 12 and "-4" returns -4.
	 */
	public int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * True only when all six cr values checked here (y, ob, os, mb, ms and curr) are zero or
	 * unparsable; && stops at the first non-zero one. For example ycrqty "0" and obcrqty "3"
	 * return false without reading the rest.
	 */
	public boolean isCrQtyEmpty() {
		return isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.ycrqty)) &&
				isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.obcrqty)) &&
				isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.oscrqty)) &&
				isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.mbcrqty)) &&
				isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.mscrqty)) &&
				isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.currcrqty));
	}

	/**
	 * Same rule over seven cn-side values; osdtqty is included here, and a non-zero osdtqty alone
	 * makes the cn side non-empty.
	 */
	public boolean isCnQtyEmpty() {
		return isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.ycnqty)) &&
							isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.obcnqty)) &&
							isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.oscnqty)) &&
							isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.mbcnqty)) &&
							isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.mscnqty)) &&
							isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.osdtqty)) &&
							isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.currcnqty));
	}

	/**
	 * Same rule over the six db values.
	 */
	public boolean isDbQtyEmpty() {
		return isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.ydbqty)) && 
				isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.obdbqty)) &&
				isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.osdbqty)) && 
				isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.mbdbqty)) &&
				isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.msdbqty)) &&
				isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.currdbqty));
	}
	
	/**
	 * Same rule over the six od values; a negative quantity such as "-2" is not zero, so it makes
	 * the group non-empty.
	 */
	public boolean isOdQtyEmpty() {
		return isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.yodqty)) && 
				isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.obodqty)) &&
				isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.osodqty)) && 
				isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.mbodqty)) &&
				isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.msodqty)) &&
				isZeroValue(getDetail(SInventoryResDetailDataEnumType_EvlaNex.currodqty));
	}
	
	/**
	 * Maps each key to its stored value paired with a display color. The derived name keys go
	 * through DefineHelper, Stock is orange, and every quantity, mtype and share key is grey. Keys
	 * without a case, TradeType and Share, fall through to return null, so callers reading those
	 * must check for null.
	 */
	public NamedHexColor getDetail(SInventoryResDetailDataEnumType_EvlaNex field) {
		switch (field) {
		case StocknmWithID:
			// StocknmWithID is computed from market type, code and name on each call and cannot be
			// set directly.
			return DefineHelper.getStockNameWithId(marketType, stockCode, stockName);
		case Stock:
			return new NamedHexColor(stockCode,
					Colors.HEX_ORANGE_COLOR.toString());
		case Stocknm:
			// The fallback keeps the color DefineHelper chose for the name, only replacing the
			// text.
			NamedHexColor result = DefineHelper.getStockName(marketType, stockName);
			// Fall back to the stock code when no name is known
			if (result.getName() == null || result.getName().isEmpty()) {
				return new NamedHexColor(stockCode, result.getHex());
			}
			else {
				return result;
			}
		case rcnqty:
			return new NamedHexColor(rCnQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case rodqty:
			return new NamedHexColor(rOdQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case rcrqty:
			return new NamedHexColor(rCrQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case rdbqty:
			return new NamedHexColor(rDbQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case mbcnqty:
			return new NamedHexColor(mbCnQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case mbodqty:
			return new NamedHexColor(mbOdQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case mscnqty:
			return new NamedHexColor(msCnQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case msodqty:
			return new NamedHexColor(msOdQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case mbcrqty:
			return new NamedHexColor(mbCrQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case mscrqty:
			return new NamedHexColor(msCrQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case mbdbqty:
			return new NamedHexColor(mbDbQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case msdbqty:
			return new NamedHexColor(msDbQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case obcnqty:
			return new NamedHexColor(obCnQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case oscnqty:
			return new NamedHexColor(osCnQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case osodqty:
			return new NamedHexColor(osOdQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case obodqty:
			return new NamedHexColor(obOdQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case ycnqty:
			return new NamedHexColor(yCnQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case ycrqty:
			return new NamedHexColor(yCrQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case ydbqty:
			return new NamedHexColor(yDbQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case yodqty:
			return new NamedHexColor(yOdQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case osdtqty:
			return new NamedHexColor(osDtQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case mtype:
			return new NamedHexColor(marketType,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Share_y:
			return new NamedHexColor(shareY,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Share_n:
			return new NamedHexColor(shareN,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case obcrqty:
			return new NamedHexColor(obCrQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case obdbqty:
			return new NamedHexColor(obDbQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case oscrqty:
			return new NamedHexColor(osCrQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case osdbqty:
			return new NamedHexColor(osDbQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case cnqty:
			return new NamedHexColor(cnQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case crqty:
			return new NamedHexColor(crQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case dbqty:
			return new NamedHexColor(dbQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case currcnqty:
			return new NamedHexColor(currCnQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case currcrqty:
			return new NamedHexColor(currCrQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case currdbqty:
			return new NamedHexColor(currDbQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case currodqty:
			return new NamedHexColor(currOdQty,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		}

		return null;
	}

	/**
	 * Checks only the y and curr values, in the order cn, db, cr, od, returning true at the first
	 * one that parses above zero. Unparsable text counts as 0 through toInt, and negatives never
	 * qualify. For example ycnqty "0" and currcnqty "5" return true at the second test.
	 */
	public boolean hasPositiveQty() {
		if (toInt(getDetail(SInventoryResDetailDataEnumType_EvlaNex.ycnqty).getName()) > 0) {
			return true;
		}

		if (toInt(getDetail(SInventoryResDetailDataEnumType_EvlaNex.currcnqty).getName()) > 0) {
			return true;
		}

		if (toInt(getDetail(SInventoryResDetailDataEnumType_EvlaNex.ydbqty).getName()) > 0) {
			return true;
		}

		if (toInt(getDetail(SInventoryResDetailDataEnumType_EvlaNex.currdbqty).getName()) > 0) {
			return true;
		}
		
		if (toInt(getDetail(SInventoryResDetailDataEnumType_EvlaNex.ycrqty).getName()) > 0) {
			return true;
		}
		
		if (toInt(getDetail(SInventoryResDetailDataEnumType_EvlaNex.currcrqty).getName()) > 0) {
			return true;
		}
		
		if (toInt(getDetail(SInventoryResDetailDataEnumType_EvlaNex.yodqty).getName()) > 0) {
			return true;
		}
		
		if (toInt(getDetail(SInventoryResDetailDataEnumType_EvlaNex.currodqty).getName()) > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Returns true when the value is zero, cannot be parsed, or is neither a NamedHexColor nor a
	 * String, so "5" gives false while "0" or "" gives true. Class names are compared exactly, so
	 * subclasses leave eval at 0. A null value throws NullPointerException inside the try, which
	 * is caught, logged and answered with true, as is any NumberFormatException from text like
	 * "abc".
	 */
	public boolean isZeroValue(Object value) {
		int eval = 0;
		try {
			if (NamedHexColor.class.getName().equals(
					value.getClass().getName())) {
				String nvalue = ((NamedHexColor) value).getName();
				eval = Integer.parseInt(nvalue);
			} else if (String.class.getName().equals(value.getClass().getName())) {
				String cvalue = (String) value;
				eval = Integer.parseInt(cvalue);
			}
		} catch (Exception ex) {
			RdLog.logException("RDLog:", ex);

			return true;
		}

		if (eval == 0) {
			return true;
		}

		return false;
	}

	/**
	 * Stores a value under its key; every case casts to String, so any other value type throws
	 * ClassCastException. StocknmWithID and TradeType have no case and are ignored, the former
	 * being derived in getDetail from mtype, Stock and Stocknm.
	 */
	public void setValue(SInventoryResDetailDataEnumType_EvlaNex field,
			Object value) {
		switch (field) {
		case Stock:
			stockCode = (String) value;
			break;
		case Stocknm:
			stockName = (String) value;
			break;
		case rcnqty:
			rCnQty = (String) value;
			break;
		case rodqty:
			rOdQty = (String) value;
			break;
		case rcrqty:
			rCrQty = (String) value;
			break;
		case rdbqty:
			rDbQty = (String) value;
			break;
		case mbcnqty:
			mbCnQty = (String) value;
			break;
		case mbodqty:
			mbOdQty = (String) value;
			break;
		case mscnqty:
			msCnQty = (String) value;
			break;
		case msodqty:
			msOdQty = (String) value;
			break;
		case mbcrqty:
			mbCrQty = (String) value;
			break;
		case mscrqty:
			msCrQty = (String) value;
			break;
		case mbdbqty:
			mbDbQty = (String) value;
			break;
		case msdbqty:
			msDbQty = (String) value;
			break;
		case obcnqty:
			obCnQty = (String) value;
			break;
		case oscnqty:
			osCnQty = (String) value;
			break;
		case osodqty:
			osOdQty = (String) value;
			break;
		case obodqty:
			obOdQty = (String) value;
			break;
		case ycnqty:
			yCnQty = (String) value;
			break;
		case ycrqty:
			yCrQty = (String) value;
			break;
		case ydbqty:
			yDbQty = (String) value;
			break;
		case yodqty:
			yOdQty = (String) value;
			break;
		case osdtqty:
			osDtQty = (String) value;
			break;
		case mtype:
			marketType = (String) value;
			break;
		case Share_y:
			shareY = (String) value;
			break;
		case Share_n:
			shareN = (String) value;
			break;
		case obcrqty:
			obCrQty = (String) value;
			break;
		case obdbqty:
			obDbQty = (String) value;
			break;
		case oscrqty:
			osCrQty = (String) value;
			break;
		case osdbqty:
			osDbQty = (String) value;
			break;
		case cnqty:
			cnQty = (String) value;
			break;
		case crqty:
			crQty = (String) value;
			break;
		case dbqty:
			dbQty = (String) value;
			break;
		case Share:
			String shareType = (String) value;
			break;
		case currcnqty:
			currCnQty = (String) value;
			break;
		case currcrqty:
			currCrQty = (String) value;
			break;
		case currdbqty:
			currDbQty = (String) value;
			break;
		case currodqty:
			currOdQty = (String) value;
			break;
		}
	}

}
