package telbeVik.kernel.EvlaNex.define;

/**
 * Market codes; EMBR maps to "S", not "E", so the code cannot be derived from the name.
 */
public enum UserDefine_EvlaNex$MTypes {
	TWSE("T"),// 上市
	OTC("O"),// 上櫃
	EMBR("S"),// 興櫃
	HONGKONG("H");// 港股
	
	private final String value;
	private UserDefine_EvlaNex$MTypes(String value) {
		this.value = value;
	}
	@Override
	public String toString() { return value; }
}
