package telbeVik.format.SUnrealized;

/**
 * 
 * @File Name		:SUnRealizedEntry.java
 * @Description		:庫存損益 record domain
 *
 */
public class SUnRealizedEntry extends UnrealizedRequestArgs {
	
	public String remark = "";
	/**
	 * Every new entry starts in category A unless changed.
	 */
	public String category = "A"; // default A
	
	/**
	 * Copies just category, queryValue and remark; other inherited fields stay at their defaults.
	 */
	public SUnRealizedEntry copy(){
		SUnRealizedEntry temp = new SUnRealizedEntry();
		temp.category = category;
		temp.queryValue = queryValue;
		temp.remark = remark;
		return temp;
	}
}
