/*
 * Names the header-level fields of a transaction reply: type, branch, account and error details.
 */
package telbeVik.format.STransaction;

public enum STransactionResEnumType_EvlaNex{
    XmlType,
    Bhno,
    Account,
    ErrCode,
    ErrMsg
}
