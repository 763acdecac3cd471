package telbeVik.login.response;

/**
 * ResponseData之類別 <br>
 */
public class ResponseData {
	/**
	 * 身分證號
	 */
	public String idNo;
	/**
	 * Address of the client, carried with the ID number.
	 */
	public String sipAddress;
}
