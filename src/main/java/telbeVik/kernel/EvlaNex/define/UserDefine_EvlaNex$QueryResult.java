package telbeVik.kernel.EvlaNex.define;

/**
 * Only the success code is defined; callers compare the reply code against toString().
 */
public enum UserDefine_EvlaNex$QueryResult {
	success("0000");
	
	private final String value;
	private UserDefine_EvlaNex$QueryResult(String value) {
		this.value = value;
	}
	@Override
	public String toString() { return value; }
}
