package telbeVik.kernel.EvlaNex.define;

/**
 * Buy/sell side of an order; toString() yields the one-letter code, not the constant name.
 */
public enum UserDefine_EvlaNex$BSTypes {
	Buy("B"),
	Sell("S");
	
	private final String value;
	private UserDefine_EvlaNex$BSTypes(String value) {
		this.value = value;
	}
	@Override
	public String toString() { return value; }
}
