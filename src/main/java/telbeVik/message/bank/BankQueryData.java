/*
 * Query number and query date passed to BankQuery.buildRequest.
 */
package telbeVik.message.bank;

public class BankQueryData {
    public String queryNo;
    public String queryDate;
}
