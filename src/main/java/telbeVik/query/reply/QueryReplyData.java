package telbeVik.query.reply;

/**
 * QueryReplyData之類別 <br>
 */
public class QueryReplyData {
	/**
	 * 帳戶
	 */
	public String account;
}
