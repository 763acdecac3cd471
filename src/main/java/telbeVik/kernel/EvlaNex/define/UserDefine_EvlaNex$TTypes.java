package telbeVik.kernel.EvlaNex.define;

/**
 * Trade types; toString() gives the code, which is not always numeric ("x") and not in ordinal
 * order.
 */
public enum UserDefine_EvlaNex$TTypes {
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
	dtrade_sell("x"); // 智動當沖賣出
	
	private final String value;
	private UserDefine_EvlaNex$TTypes(String value) {
		this.value = value;
	}
	@Override
	public String toString() { return value; }
}
