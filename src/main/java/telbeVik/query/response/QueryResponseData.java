package telbeVik.query.response;

/**
 * QueryResponseData之類別 <br>
 */
public abstract class QueryResponseData {
	/**
	 * 查詢編號
	 */
	public String queryNo;
	/**
	 * 查詢詳細
	 */
	public String queryDetail;
}
