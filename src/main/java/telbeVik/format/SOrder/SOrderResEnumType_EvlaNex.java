/*
 * Names reply-level fields such as xmltype and the error code and message, apart from per-row
 * columns.
 */
package telbeVik.format.SOrder;

public enum SOrderResEnumType_EvlaNex
{
    xmltype,
    Bhno,
    Account,

    ErrCode,
    Errormsg,
}
