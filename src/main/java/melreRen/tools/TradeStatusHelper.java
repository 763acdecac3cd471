/*
 * Derives a trading-status highlight, a label, a background color and a star mark for a quote from
 * its market type, the bit flags in field 43 and an order state. Markets 16 and 17 are judged on
 * each call from the 16-digit binary form of field 43. Markets 1, 106 and 109 use a phase and an
 * active flag resolved once, in the constructor when both inputs are present or otherwise on first
 * use. Each public method gives a neutral result when either input is null.
 */
package melreRen.tools;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.midero.aBkManager.dataobj.OrderState;
import com.midero.aBkManager.symbol.SymbolQuote;
import renvaTra.e.TradeColors;

public class TradeStatusHelper
{
	private SymbolQuote symbol = null;
	private OrderState dataObj = null;
	
	/**
	 * Set by resolveStatus so that the phase is resolved only once per instance.
	 */
	private boolean resolved = false;
	private byte status = 0;
	private boolean active = false;

	public TradeStatusHelper(SymbolQuote symbol, OrderState dataObj)
	{
		this.symbol = symbol;
		this.dataObj = dataObj;
		resolveIfReady();
	}

	private void resolveIfReady()
	{
		if (null != symbol && null != dataObj)
		{
			resolveStatus();
		}
	}

	/**
	 * For values up to 16 bits, index i holds bit 15 - i. Negative ints give 32 digits, which
	 * shifts every index.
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

	private void resolveStatus()
	{
		resolved = true;
		if (1 == symbol.getMarketType() || 106 == symbol.getMarketType()
				|| 109 == symbol.getMarketType())
		{
			status = dataObj.phase;
			active = dataObj.active;
			// field 158 overrides the phase taken from the data object
			if (symbol.hasValue(158))
			{
				int localPhase = (int)symbol.getValue(158);
				switch (localPhase)
				{
				case 0:
					status = (byte)0;
					active = false;
					break;
				case 1:
					status = (byte)1;
					active = true;
					break;
				case 2:
					status = (byte)2;
					active = true;
					break;
				case 4:
					status = (byte)4;
					active = false;
					break;
				}
			}
		}
	}

	public boolean isHighlighted()
	{
		if (null == symbol || null == dataObj)
		{
			return false;
		}
		if (16 == symbol.getMarketType()
				|| 17 == symbol.getMarketType())
		{
			if (symbol.getSymbol().startsWith("#"))
			{
				return false;
			}
			// A field 50 that is present and zero rules out a highlight; an absent one does not.
			if (0.0 == symbol.getValue(50) && true == symbol.hasValue(50))
			{
				return false;
			}
			String binaryString = this.padBinary(16, (int)symbol.getValue(43));
			// Index 0 is bit 15 and index 1 is bit 14: a highlight needs bit 15 clear and either
			// an active order or bit 14 set, so flags 0x4000 give true even for an inactive order.
			if ((binaryString.charAt(0) == '0')
					&& (dataObj.active || (binaryString.charAt(1) == '1')))
			{
				return true;
			}
		}
		else if ((1 == symbol.getMarketType())
				|| (106 == symbol.getMarketType())
				|| (109 == symbol.getMarketType()))
		{
			if (!resolved)
			{
				resolveStatus();
			}
			return active;
		}
		return false;
	}

	@SuppressLint("DefaultLocale")
	public String getStatusText()
	{
		if (null == symbol || null == dataObj)
		{
			return null;
		}
		if (16 == symbol.getMarketType()
				|| 17 == symbol.getMarketType())
		{
			if (symbol.getSymbol().startsWith("#"))
			{
				return null;
			}
			if (0.0 == symbol.getValue(50) && true == symbol.hasValue(50))
			{
				return null;
			}
			String binaryString = Integer.toBinaryString((int)symbol.getValue(43));
			int zerosNeeded = 16 - binaryString.length();
			for (int k = 0; k < zerosNeeded; k++)
			{
				binaryString = "0" + binaryString;
			}
			// In market 17, bit 2 or bit 3 (indexes 13 and 12) wins over every other label.
			if (17 == symbol.getMarketType()
					&& ((binaryString.charAt(13) == '1') || (binaryString.charAt(12) == '1')))
			{
				return "延緩撮合";
			}
			else if ((binaryString.charAt(0) == '0')
					&& (dataObj.active || (binaryString.charAt(1) == '1')))
			{
				// Bit 9 (index 6) outranks bit 13 (index 2); with neither set, the default label
				// is used.
				if (binaryString.charAt(6) == '1')
					return "盤後延續撮合";
				else if (binaryString.charAt(2) == '1')
					return "延後開盤";
				else
					return "試撮合";
			}
			else if (binaryString.charAt(6) == '1')
			{
				return "盤後延續撮合";
			}
		}
		else if ((1 == symbol.getMarketType())
				|| (106 == symbol.getMarketType())
				|| (109 == symbol.getMarketType()))
		{
			if (!resolved)
			{
				resolveStatus();
			}
			// Phase 0 and any unlisted phase give no label.
			switch (status)
			{
			case 1:
				return "試撮合";
			case 2:
				return "禁刪改";
			case 4:
				return "暫停交易";
			}
		}
		return null;
	}

	public void applyBackground(TextView targetView)
	{
		if (null == symbol || null == dataObj)
		{
			return;
		}
		// Cleared first so a reused view loses any earlier color, since 0 is fully transparent.
		targetView.setBackgroundColor(0);

		if (16 == symbol.getMarketType()
				|| 17 == symbol.getMarketType())
		{
			if (symbol.getSymbol().startsWith("#"))
			{
				return;
			}
			if (0.0 == symbol.getValue(50) && true == symbol.hasValue(50))
			{
				return;
			}
			int statusFlags = (int)symbol.getValue(43);
			String binaryString = padBinary(16,statusFlags);
			if ((binaryString.charAt(0) == '0')
					&& (dataObj.active || (binaryString.charAt(1) == '1')))
			{
				// Same priority as the labels, with bit 9 over bit 13; with neither set the view
				// stays cleared.
				if (binaryString.charAt(6) == '1')
					targetView.setBackgroundColor(TradeColors.TEAL);
				else if (binaryString.charAt(2) == '1')
					targetView.setBackgroundColor(TradeColors.PURPLE);
			}
			else if (binaryString.charAt(6) == '1')
			{
				targetView.setBackgroundColor(TradeColors.TEAL);
			}
		}
	}

	public void prependStar(TextView targetView)
	{
		if (null == symbol || null == dataObj)
		{
			return;
		}
		if (16 == symbol.getMarketType()
				|| 17 == symbol.getMarketType())
		{
			if (symbol.getSymbol().startsWith("#"))
			{
				return;
			}
			if (0.0 == symbol.getValue(50) && true == symbol.hasValue(50))
			{
				return;
			}
			int statusFlags = (int)symbol.getValue(43);
			String binaryString = padBinary(16, statusFlags);
			if ((binaryString.charAt(0) == '0')
					&& (dataObj.active || (binaryString.charAt(1) == '1')))
			{
				if (binaryString.charAt(6) == '1')
				{
					// Each qualifying call prepends another star, so a second call on the same
					// view stacks them; a view showing only "-" is left alone.
					if ("-".contentEquals(targetView.getText()))
					{
						return;
					}
					targetView.setText("★" + targetView.getText());
				}
				else if (binaryString.charAt(2) == '1')
				{
					return;
				}
			}
			else if (binaryString.charAt(6) == '1')
			{
				if ("-".contentEquals(targetView.getText()))
				{
					return;
				}
				targetView.setText("★" + targetView.getText());
			}
		}
	}
}
