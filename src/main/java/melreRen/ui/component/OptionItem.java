/*
 * Pairs an integer id with display text. TitleSpinner uses the id as the item id.
 */
package melreRen.ui.component;

public class OptionItem {
	public int id;
	public String text;
	public OptionItem(int id,String text){
		this.id=id;
		this.text=text;
	}
}
