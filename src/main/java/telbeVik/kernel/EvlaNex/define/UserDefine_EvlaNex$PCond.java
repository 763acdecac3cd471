package telbeVik.kernel.EvlaNex.define;

import android.text.TextUtils;

/**
 * Price conditions holding both the display text and the order code that toString() returns.
 */
public enum UserDefine_EvlaNex$PCond {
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
	private UserDefine_EvlaNex$PCond(String showValue,String sgptValue) {
		this.showValue = showValue;
		this.sgptValue = sgptValue;
	}
	// 提供字串來查找相對應的enum,查不到會return null
	public static UserDefine_EvlaNex$PCond covertType(String input) {
		if (!TextUtils.isEmpty(input)) {
			for (UserDefine_EvlaNex$PCond value : UserDefine_EvlaNex$PCond.values()) {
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
