package telbeVik.kernel.EvlaNex.define;

/**
 * Colours as six-digit hex RGB strings with no leading '#'; case varies between entries.
 */
public enum UserDefine_EvlaNex$Colors {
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
	HEX_POSITIVE_MONEY_COLOR("FF0000"),//損益數字上漲-紅色
	HEX_NEGATIVE_MONEY_COLOR("00FF00"),//損益數字下跌-綠色
	HEX_ZERO_MONEY_COLOR("FFFFFF"),//損益數字不變動-白色
	HEX_BILL_WHITE_COLOR("FFFFFF"),
	HEX_BILL_RED_COLOR("FF0000"),
	HEX_BILL_GREEN_COLOR("00FF00"),
	HEX_BILL_DATA_GREY_COLOR("e6e1d7");
	
	private final String value;
	private UserDefine_EvlaNex$Colors(String value) {
		this.value = value;
	}
	@Override
	public String toString() { return value; }
}
