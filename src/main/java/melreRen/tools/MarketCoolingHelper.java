/*
 * Decides from a quote's market type and two bit fields whether the quote is in a cooling state,
 * then turns that into a time-range label or a marked TextView. describeCooling and markCooling
 * both rerun isMarketCooling on each call, so no result is cached.
 */
package melreRen.tools;

import android.widget.TextView;

import com.midero.aBkManager.symbol.SymbolQuote;

public class MarketCoolingHelper
{
	private SymbolQuote symbol = null;

	public MarketCoolingHelper(SymbolQuote symbol)
	{
		this.symbol = symbol;
	}

	/**
	 * Left-pads the binary form with zeros up to width digits but never truncates: 5 at width 16
	 * becomes thirteen zeros followed by 101.
	 */
	private String padBinary(int width, int value)
	{
		String binaryString = Integer.toBinaryString(value);
		int zerosNeeded = width - binaryString.length();
		for (int k = 0; k < zerosNeeded; k++)
		{
			binaryString = "0" + binaryString;
		}
		return binaryString;
	}

	public boolean isMarketCooling()
	{
		if (null == symbol)
		{
			return false;
		}
		if (22 != symbol.getMarketType())
		{
			return false;
		}
		// At width 16, index 15 is the lowest bit, so field 107 must be odd to pass.
		String binaryString107 = padBinary(16, (int)symbol.getValue(107));
		if (binaryString107.charAt(15) != '1')
		{
			return false;
		}
		// At width 32, index 15 is bit 16, so field 43 passes only when 65536 is set in it.
		String binaryString43 = padBinary(32, (int)symbol.getValue(43));
		if (binaryString43.charAt(15) != '1')
		{
			return false;
		}
		return true;
	}

	public String describeCooling()
	{
		if (true == isMarketCooling())
		{
			String openTime = symbol.formatField(111);
			String closeTime = symbol.formatField(112);
			// A "-" stands for no value, and both times are needed to build the range.
			if (!openTime.equals("-") && !closeTime.equals("-"))
			{
				return String.format("%s~%s %s", openTime, closeTime, "市調冷靜");
			}
		}
		return null;
	}

	public void markCooling(TextView targetView)
	{
		if (true == isMarketCooling() && !"-".contentEquals(targetView.getText()))
		{
			// Each qualifying call prepends another mark; a view showing only "-" is left alone.
			targetView.setText("◆" + targetView.getText());
		}
	}
}
