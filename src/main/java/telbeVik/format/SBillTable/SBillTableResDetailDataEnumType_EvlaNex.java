package telbeVik.format.SBillTable;

/**
 * Constant names serve as the keys for BillDetailRow.setValue and getCell, so renaming one changes
 * which value a key maps to. The values stocknmWidthID and mdateOnlyMontyAndDay are derived from
 * other values for display and have no storage of their own.
 */
public enum SBillTableResDetailDataEnumType_EvlaNex {


    stock,										//股票代號
    stocknm,									//股票名稱
    stocknmWidthID,                             //股票名稱(股票代號)

    mdate,										//交易日期
    mdateOnlyMontyAndDay,                       //交易日期(僅月份與日期)

    mqty,										//成交股數
    mtype,										//成交代號 0普通, 1零股

    mamt,										//成交金額
    mprice,										//成交價格
    dseq,										//成交序號

    ttype,										//異動別代號
    ttypename,									//異動別

    pamt,										//本金
    gtamt,										//庫存交易淨收付金額
    cramt,									    //結餘金額
    dnamt_d,									//交易款項
    dbfee,										//借券費
    dlfee,										//借股費
    interest,									//利息

    intax,										//利息所得稅
    bstype,										//買賣別
    bstypename,									//買賣別

    tax,										//交易稅
    fee,									    //交易手續費
    rvint,									    //保管利息
    dbamt,									    //應收付款項

    income,									    //融資金出(賺)
    cost,										//融資金入(賠)
    netamt,										//淨收付金額
    memo,										//備註
    etype,										//自優別
}
