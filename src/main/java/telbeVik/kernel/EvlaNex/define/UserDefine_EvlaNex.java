/*
 * Holds the code tables that the account and order code compares against. Each enum wraps the
 * string the gateway uses and returns it from toString(), so callers match reply text with
 * toString() and never with name() or ordinal(). PCond and RifType also carry a display text, and
 * their covertType resolves either form. DefineHelper reads these tables to pick colours, labels
 * and trade tests.
 */
package telbeVik.kernel.EvlaNex.define;

import android.text.TextUtils;

public class UserDefine_EvlaNex {

	/**
	 * Colours as six-digit hex RGB strings with no leading '#'; case varies between entries.
	 */
	public static enum Colors {
		/**
		 * Each value is a hex string without '#', in the form DefineHelper hands to NamedHexColor.
		 */
		HEX_RED_COLOR("E64C55"),
		HEX_GREEN_COLOR("58C876"),
		HEX_GREY_COLOR("B3B3B3"),
		HEX_WHITE_COLOR("CCEAEE"),
		HEX_YELLOW_COLOR("FFD047"),
		HEX_ORANGE_COLOR("FF9201"),
		HEX_CYAN_COLOR("86F1FB"),
		/**
		 * Several constants share one value (e.g. cyan and EMBR name colour, the FFFFFF group), so a
		 * hex string cannot be mapped back to a single constant.
		 */
		HEX_PINK_COLOR("DE7896"),	
		HEX_BRIGHT_YELLOW_COLOR("fae66e"),
		HEX_EMBR_StockName_COLOR("86F1FB"),// Cyan_Color
		HEX_TWSE_StockName_COLOR("FFFFFF"),// 上市 = White_Color
		HEX_OTC_StockName_COLOR("FFFFFF"),// 櫃買 = White_Color
		/**
		 * signedValueCell picks one of these three by the sign of a profit value.
		 */
		HEX_POSITIVE_MONEY_COLOR("FF0000"),//損益數字上漲-紅色
		HEX_NEGATIVE_MONEY_COLOR("00FF00"),//損益數字下跌-綠色
		HEX_ZERO_MONEY_COLOR("FFFFFF"),//損益數字不變動-白色
		/**
		 * formatSignedAmount picks among these three in the same way for bill-table amounts.
		 */
		HEX_BILL_WHITE_COLOR("FFFFFF"),
		HEX_BILL_RED_COLOR("FF0000"),
		HEX_BILL_GREEN_COLOR("00FF00"),
		/**
		 * DefineHelper's GREY: the colour of every plain cell and of the bill summary values that
		 * are not amounts.
		 */
		HEX_BILL_DATA_GREY_COLOR("e6e1d7");
		
		private final String value;
		private Colors(String value) {
			this.value = value;
		}
		@Override
		public String toString() { return value; }
	}

	/**
	 * Market codes; EMBR maps to "S", not "E", so the code cannot be derived from the name.
	 */
	public static enum MTypes {
		TWSE("T"),// 上市
		OTC("O"),// 上櫃
		/**
		 * The code "S" is also what isCommKind and resolveUnit test for emerging stocks.
		 */
		EMBR("S"),// 興櫃
		HONGKONG("H");// 港股
		
		private final String value;
		private MTypes(String value) {
			this.value = value;
		}
		@Override
		public String toString() { return value; }
	}

	/**
	 * Buy/sell side of an order; toString() yields the one-letter code, not the constant name.
	 */
	public static enum BSTypes {
		Buy("B"),
		Sell("S");
		
		private final String value;
		private BSTypes(String value) {
			this.value = value;
		}
		@Override
		public String toString() { return value; }
	}

	/**
	 * Session types; the codes are not consecutive (0, 1, 3, 5), so ordinal() does not match the code.
	 */
	public static enum ETypes {
		full_trade("0"),
		oddlot_trade("1"),
		afterclose_trade("3"), // 盤後交易
		intraday_oddlot_trade("5"); // 盤中零股
		
		private final String value;
		private ETypes(String value) {
			this.value = value;
		}
		@Override
		public String toString() { return value; }
	}

	/**
	 * Trade types; toString() gives the code, which is not always numeric ("x") and not in ordinal
	 * order.
	 */
	public static enum TTypes {
		normal("0"), // 一般
		self_financing("3"), // 現股融資
		nonself_financing("1"), // 非現股融資
		self_financingbill("4"), // 現股融券
		nonself_financingbill("2"), // 非現股融券
		brorrow_financingbill("5"), // 借券賣出
		business_brorrow_financingbill("6"), // 自營商借券賣出
		dtrade_financing("7"), // 現股當沖賣出
		dtrade_financingbill("8"), // 現股當沖買進
		auto_dtrade("9"), // 智動當沖賣出
		dtrade_buy("10"), // 智動當沖買進
		/**
		 * Its code "x" also appears in TTypesSolmeFen as normal_2, so which table applies must
		 * come from the caller.
		 */
		dtrade_sell("x"); // 智動當沖賣出
		
		private final String value;
		private TTypes(String value) {
			this.value = value;
		}
		@Override
		public String toString() { return value; }
	}

	/**
	 * Price conditions holding both the display text and the order code that toString() returns.
	 */
	public static enum PCond {
		normal("限價","0"),
		no_up_down("平盤","1"),
		/**
		 * Declaration order differs from code order (3 before 2), so ordinal() is not the code.
		 */
		up_limit("漲停","3"),
		down_limit("跌停","2"),
		market_value("市價","4");
		
		private final String showValue;
		private final String sgptValue;
		private PCond(String showValue,String sgptValue) {
			this.showValue = showValue;
			this.sgptValue = sgptValue;
		}
		// 提供字串來查找相對應的enum,查不到會return null
		public static PCond covertType(String input) {
			// Null or empty input returns null without searching; "3" and "漲停" both give up_limit,
			// while "9" gives null.
			if (!TextUtils.isEmpty(input)) {
				// Display texts and codes of different entries never coincide, so the first match
				// in declaration order is the only match.
				for (PCond value : PCond.values()) {
					// The display text is checked before the code, so either form of the same entry
					// resolves to it.
					if (value.getShowTxt().equals(input)) {
						return value;
					}else if (value.toString().equals(input)) {
						return value;
					}
				}
			}
			return null;
		}
		
		public String getShowTxt() {
			return showValue;
		}
		@Override
		public String toString() {
			return sgptValue;
		}
	}

	/**
	 * Only the success code is defined; callers compare the reply code against toString().
	 */
	public static enum QueryResult {
		/**
		 * isValidCode tests a reply code against "0000", and BillTableData uses it as its default
		 * text.
		 */
		success("0000");
		
		private final String value;
		private QueryResult(String value) {
			this.value = value;
		}
		@Override
		public String toString() { return value; }
	}

	/**
	 * Time-in-force types: the display name plus the one-letter code that toString() returns.
	 */
	public static enum RifType {
		ROD("ROD","R"),
		FOK("FOK","F"),
		IOC("IOC","I");
		
		private final String showValue;
		private final String sgptValue;
		private RifType(String showValue,String sgptValue) {
			this.showValue = showValue;
			this.sgptValue = sgptValue;
		}
		// 提供字串來查找相對應的enum,查不到會return null
		public static RifType covertType(String input) {
			// Same lookup as PCond.covertType: "R" and "ROD" both give ROD, and null, empty or
			// unknown input gives null.
			if (!TextUtils.isEmpty(input)) {
				for (RifType value : RifType.values()) {
					if (value.getShowTxt().equals(input)) {
						return value;
					}else if (value.toString().equals(input)) {
						return value;
					}
				}
			}
			return null;
		}
		
		public String getShowTxt() {
			return showValue;
		}
		@Override
		public String toString() {
			return sgptValue;
		}
	}

	/**
	 * Trade types used for realized gains; a separate code set from TTypes, where for example "1"
	 * means something different.
	 */
	public static enum TTypesSolmeFen {
		/**
		 * normal_1 and normal_2 both count as cash, and isCurrent accepts either.
		 */
		normal_1("0"), // 一般 (現股)
		normal_2("x"), // 0X(交易類型為現股當沖委託賣出)
		financing("1"), // 信用 
		financingbill("2"), // 融卷 
		financing_financingbill_dtrade("3"), // 融資融券當沖
		dtrade("4"); // 當沖 
		
		private final String value;
		private TTypesSolmeFen(String value) {
			this.value = value;
		}
		@Override
		public String toString() { return value; }
	}
}
