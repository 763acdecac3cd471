/*
 * Names the keys used to set and read the fields of a transaction row. Two of them, StocknmWithID
 * and StocknmWithOutNewLine, are used only for reading.
 */
package telbeVik.format.STransaction;

public enum STransactionResDataEnumType_EvlaNex {
    Bhno,
    MType,
    Account,
    ChkNo,
    Status,
    QerRMsg,
    DSeq,
    NetSeq,
    NetNo,
    Stock,
    Stocknm,
    StocknmWithID,
    StocknmWithOutNewLine,
    TType,
    EType,
    BSType,
    TQty,
    Price,
    CQty,
    MQty,
    MPrice,
    TseNo,
    IDate,
    ITime,
    TDate,
    TTime,
    PCond,
    StatusTxt,
    mtime,
    mdate,
    origin
}
