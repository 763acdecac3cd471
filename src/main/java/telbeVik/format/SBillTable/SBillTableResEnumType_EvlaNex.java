package telbeVik.format.SBillTable;

/**
 * These constants name the summary-level values of the response. Only add_data, errormsg and
 * errorcode describe the account or the call itself rather than an amount.
 */
public enum  SBillTableResEnumType_EvlaNex {

    Bhno,										//證券帳號
    Account,									//交易帳號
    Income,									    //融資金出(賺)
    Cost,									    //融資金入(賠)
    Netamt,									    //淨收付金額
    fee,									    //交易手續費

    tax,								    	//交易稅
    crmv_sum,									//應收款利息金額
    dbmv_sum,									//應付款利息金額
    dnant_sum,									//綜付款項小計金額
    dblimit,									//本日整體信用交易交易限制金額
    crlimit,									//可提領限制
    gtamt_sum,									//庫存交易淨收付金額小計
    cramt_sum,									//庫存餘額
    dbamt_sum,									//可用餘額
    accmrate,									//現金融通率

    settlement_t,								//本日可交割款項
    settlement_yes,							    //當日驗證應交割金額
    settlement_net,							    //當日尚需履約款項

    add_data,                                   //該帳號底下有幾筆證券帳號資訊
    errormsg,									//錯誤訊息
    errorcode,									//錯誤代號
}
