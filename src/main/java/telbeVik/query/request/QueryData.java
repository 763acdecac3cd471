package telbeVik.query.request;

/**
 * QueryData之類別 <br>
 */
public class QueryData {
	/**
	 * 查詢編號
	 */
	public String queryNo;
	/**
	 * 查詢詳細
	 */
	public String queryDetail;
}
