/*
 * Concrete params type that buildRequest casts its argument to; it adds no members.
 */
package telbeVik.format.SBankBalance;

public class SBankBalanceParamsImpl extends SBankBalanceParams {

}
