/*
 * Turns an error code and optional detail text into a display message, plus success and
 * account-exists checks; both fields start as empty strings.
 */
package telbeVik.protocol.pstnLogin;

public class AccountResponse extends Response2
{

	String errorCode = "";
	String detail = "";

	public String getErrorMessage()
	{
		// Non-empty detail wins over any code; with empty detail, 5010, 6024 and 9909 map to fixed
		// text and any other code is shown after a prefix.
		if (!detail.isEmpty())
		{
			return detail;
		}
		else if (errorCode.equals("5010"))
		{
			return "DB寫入錯誤！";
		}
		else if (errorCode.equals("6024"))
		{
			return "帳號長度錯誤！";
		}
		else if (errorCode.equals("9909"))
		{
			return "帳號已存在！";
		}
		return "錯誤代碼：" + errorCode;
	}

	public boolean isAccountExists()
	{
		return errorCode.equals("9909");
	}

	public boolean isSuccess()
	{
		return errorCode.equals("0000");
	}
}
