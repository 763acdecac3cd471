package telbeVik.format.SRealized;

/**
 * Field keys for the realized-gains header.
 */
public enum SSolmeFenResEnumType_EvlaNex
{
	Bhno,		// 分公司代碼
	Account,	// 帳號
	TradeVol,	// 交易量
	Cost,		// 買入(成本)
	Income,		// 賣出(收益)
	Profit,		// 損益
	pl_ratio,	// 報酬率
	ErrorCode,	// 錯誤代碼
	Errormsg,	// 錯誤訊息
	AddData,	// 結構含RealizedGainsRecord
	Sno			// 技術支援編號
}
