/*
 * Plain data holder for one quote: a code, a name, two float figures and a symbol key.
 */
package melreRen.fragment.tendencyview;

public class QuoteItem {
	public String code;
	public String name;
	public float change;
	public float value;
	public String symbolKey;
}
