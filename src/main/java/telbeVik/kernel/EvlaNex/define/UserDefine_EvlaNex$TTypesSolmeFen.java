package telbeVik.kernel.EvlaNex.define;

/**
 * Trade types used for realized gains; a separate code set from TTypes, where for example "1"
 * means something different.
 */
public enum UserDefine_EvlaNex$TTypesSolmeFen {
	normal_1("0"), // 一般 (現股)
	normal_2("x"), // 0X(交易類型為現股當沖委託賣出)
	financing("1"), // 信用 
	financingbill("2"), // 融卷 
	financing_financingbill_dtrade("3"), // 融資融券當沖
	dtrade("4"); // 當沖 
	
	private final String value;
	private UserDefine_EvlaNex$TTypesSolmeFen(String value) {
		this.value = value;
	}
	@Override
	public String toString() { return value; }
}
