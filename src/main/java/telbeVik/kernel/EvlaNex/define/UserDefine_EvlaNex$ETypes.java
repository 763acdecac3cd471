package telbeVik.kernel.EvlaNex.define;

/**
 * Session types; the codes are not consecutive (0, 1, 3, 5), so ordinal() does not match the code.
 */
public enum UserDefine_EvlaNex$ETypes {
	full_trade("0"),
	oddlot_trade("1"),
	afterclose_trade("3"), // 盤後交易
	intraday_oddlot_trade("5"); // 盤中零股
	
	private final String value;
	private UserDefine_EvlaNex$ETypes(String value) {
		this.value = value;
	}
	@Override
	public String toString() { return value; }
}
