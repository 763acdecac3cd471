/*
 * XmlReader subclass that gathers errorcode, errormsg and vs_limt element text into a
 * LoginResponse and returns a copy from getResult.
 */
package telbeVik.protocol.voipLogin;

import java.util.ArrayList;
import telbeVik.d.xmlreader.XmlReader;

class ResponseParser extends XmlReader
{

	/**
	 * Element names this parser accepts; isKnownElement checks membership in this list.
	 */
	private ArrayList<String> knownKeys = new ArrayList<String>();

	private LoginResponse result;

	public ResponseParser()
	{
		knownKeys.add("errorcode");
		knownKeys.add("errormsg");
		knownKeys.add("vs_limt");
	}

	@Override
	public Object getResult()
	{
		return result.copy();
	}

	@Override
	protected void reset()
	{
		// Creates the object that onText fills; result is null until reset runs, so getResult
		// called before that throws NullPointerException.
		result = new LoginResponse();
	}

	@Override
	protected boolean isKnownElement(String name)
	{
		return knownKeys.contains(name);
	}

	@Override
	protected void onText(String name, String text)
	{
		// Names outside the three keys are ignored, and a repeated element overwrites the earlier
		// text.
		if (name.equals("errorcode"))
		{
			result.errorCode = text;
		}
		else if (name.equals("errormsg"))
		{
			result.errorMsg = text;
		}
		else if (name.equals("vs_limt"))
		{
			result.vsLimit = text;
		}
	}
}
