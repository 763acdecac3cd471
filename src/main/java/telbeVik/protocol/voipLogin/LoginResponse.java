/*
 * Holds the login reply's error code, message and version limit, which ResponseParser fills, and
 * compares a given version against that limit.
 */
package telbeVik.protocol.voipLogin;

import app.log.RdLog;

public class LoginResponse extends Response2
{

	String errorCode = "";
	String errorMsg = "";
	String vsLimit = "";

	public LoginResponse()
	{
	}

	/**
	 * Copies field by field; the fields are immutable strings, so sharing them keeps the copy
	 * independent.
	 */
	public Object copy()
	{
		LoginResponse copy = new LoginResponse();
		copy.errorCode = errorCode;
		copy.errorMsg = errorMsg;
		copy.vsLimit = vsLimit;
		return copy;
	}

	public String getVsLimit()
	{
		return vsLimit;
	}

	/**
	 * True when version is below vsLimit, comparing dot-separated numbers left to right: 1.2
	 * against 1.10 gives true, and 2.0 against 1.9 gives false.
	 */
	public boolean isOlderThan(String version)
	{
		String[] pieces = version.split("\\.");
		// An empty limit splits into one empty piece, which fails to parse, so the result is
		// false.
		String[] currentPieces = vsLimit.split("\\.");
		try
		{
			for (int i = 0; i < currentPieces.length; i++)
			{
				// A version with fewer parts counts as older: 1 against limit 1.0 gives true,
				// while any parts beyond the limit's are ignored.
				if (pieces.length <= i)
				{
					return true;
				}

				int n = Integer.parseInt(pieces[i]);
				int currentN = Integer.parseInt(currentPieces[i]);
				if (n < currentN)
				{
					return true;
				}
				else if (n > currentN)
				{
					return false;
				}
			}
		}
		catch (NumberFormatException e)
		{
			RdLog.logException("RDLog:", e);
		}
		// Equal versions, and parse failures after they are logged, end here as false.
		return false;
	}
}
