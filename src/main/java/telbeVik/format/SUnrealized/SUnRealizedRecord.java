package telbeVik.format.SUnrealized;

/**
 * 
 * @File Name		:SUnRealizedRecord.java
 * @Description		:庫存損益 record domain
 *
 */
public class SUnRealizedRecord extends UnrealizedRequestParams {
	
	public String remark = "";
	/**
	 * Every new record starts in category A unless changed.
	 */
	public String category = "A"; // default A
	
	/**
	 * Only category, queryValue and remark are carried over; other inherited fields keep their
	 * defaults.
	 */
	public SUnRealizedRecord copy(){
		SUnRealizedRecord temp = new SUnRealizedRecord();
		temp.category = category;
		temp.queryValue = queryValue;
		temp.remark = remark;
		return temp;
	}
}
