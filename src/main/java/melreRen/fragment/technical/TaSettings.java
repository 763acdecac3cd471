/*
 * Holds two app-wide display switches as static flags that the chart code reads. This class has no
 * setters, so they keep their defaults: price format on and adjustment factor off.
 */
package melreRen.fragment.technical;

/**
 * Display switches of the technical charts.
 */
public class TaSettings
{
	private static boolean priceFormatEnabled = true;
	private static boolean adjustFactorShown = false;

	/**
	 * Whether prices are shown in the symbol's own display format (fractions, ticks) rather than
	 * with two decimals.
	 */
	public static boolean isPriceFormatEnabled()
	{
		return priceFormatEnabled;
	}

	/**
	 * Whether the adjustment factor of the bar is shown after the averages.
	 */
	public static boolean isAdjustFactorShown()
	{
		return adjustFactorShown;
	}
}
