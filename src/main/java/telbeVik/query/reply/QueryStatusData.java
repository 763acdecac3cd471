package telbeVik.query.reply;

/**
 * QueryStatusData之類別 <br>
 */
public class QueryStatusData {
	/**
	 * 帳戶
	 */
	public String account;
}
