/*
 * An immutable pair of an indicator key and the height ratio that TaFragment uses to split the
 * view between its two panes.
 */
package melreRen.fragment.technical;

/**
 * An indicator shown in the chart view: its key (TA_IDCT_...) and the height ratio of its pane.
 */
public class IdctItem
{
	private String key;
	private int ratio;

	public IdctItem(String key, int ratio)
	{
		this.key = key;
		this.ratio = ratio;
	}

	public String getKey()
	{
		return key;
	}

	public int getRatio()
	{
		return ratio;
	}
}
