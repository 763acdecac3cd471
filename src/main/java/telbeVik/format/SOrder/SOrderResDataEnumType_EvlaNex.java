/*
 * Names the columns of one order-status row. SOrderRecord.setValue stores the raw ones, while the
 * extra display constants are only read through getCell, which derives them from raw fields.
 */
package telbeVik.format.SOrder;

public enum SOrderResDataEnumType_EvlaNex
{
    Bhno,
    MType,
    Account,
    ChkNo,
    Status,
    StatusInChildView,
    QerRMsg,
    DSeq,
    NetSeq,
    NetNo,
    Stock,
    Stocknm,
    StocknmWithID, // 商品 - 顯示商品代碼跟商品名稱
    StocknmWithOutNewLine,
    TType,
    EType,
    ETypeName,
    BSType,
    BSTypeName,
    TQtyDisPlay,
    TQtyData,
    Price,
    PriceName,
    CQtyDisPlay,
    CQtyData,
    MQtyData,
    MQtyDisPlay,
    MPrice,
    IDate,
    ITime,
    TDate,
    TDateName,
    TTime,
    TTimeName,
    PCond,
    StatusTxt,
    wkqtyDisPlay,
    wkqtyData,
    ispre,
    otype,

    origin,

    Unit,

    cdflag, // 註記

    RifType, // FOK / IOC / ROD
    RifTypeTxt,
}
