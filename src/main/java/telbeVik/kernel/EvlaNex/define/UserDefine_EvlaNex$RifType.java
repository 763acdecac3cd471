package telbeVik.kernel.EvlaNex.define;

import android.text.TextUtils;

/**
 * Time-in-force types: the display name plus the one-letter code that toString() returns.
 */
public enum UserDefine_EvlaNex$RifType {
	ROD("ROD","R"),
	FOK("FOK","F"),
	IOC("IOC","I");
	
	private final String showValue;
	private final String sgptValue;
	private UserDefine_EvlaNex$RifType(String showValue,String sgptValue) {
		this.showValue = showValue;
		this.sgptValue = sgptValue;
	}
	// 提供字串來查找相對應的enum,查不到會return null
	public static UserDefine_EvlaNex$RifType covertType(String input) {
		if (!TextUtils.isEmpty(input)) {
			for (UserDefine_EvlaNex$RifType value : UserDefine_EvlaNex$RifType.values()) {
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
