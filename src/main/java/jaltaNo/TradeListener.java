package jaltaNo;

import java.util.ArrayList;

import telbeVik.format.UserPasswordCenter.OtpResult;
import telbeVik.format.UserPasswordCenter.UserResult;

/**
 * Callbacks for order service results, in pairs: a Result, Record or Detail method when data
 * arrives and a Failed method with no arguments when the request fails.
 */
public interface TradeListener extends telbeVik.event.OrderEventHandler {
    /**
     * Called when an account query fails; no error detail is passed.
     */
    void onAccountQueryFailed();

    void onFuturesOrderRecord(telbeVik.function.futuresOrder.Record p0);

    /**
     * Receives a whole list; onListUpdated and onListAppended cover later changes to it.
     */
    void onListReceived(ArrayList<Object> p0);

    void onQuoteSubscribeResult(telbeVik.function.quoteSubscribe.Result p0);

    void onBondQuoteResult(telbeVik.function.bondQuote.Result p0);

    void onCreditLimitResult(telbeVik.function.creditLimit.Result p0);

    void onAccountSummaryFailed();

    void onPasswordCenterResult(telbeVik.format.UserPasswordCenter.PasswordCenterResult p0);

    void onAnnouncementFailed();

    void onBankTransferFailed();

    void onPasswordCenterDetail(telbeVik.format.UserPasswordCenter.PasswordCenterDetail p0);

    void onOptionQuoteResult(telbeVik.function.optionQuote.Result p0);

    void onBondQuoteFailed();

    void onProfitLossResult(telbeVik.function.profitLoss.Result p0);

    void onSignatureResult(telbeVik.function.signature.Result p0);

    void onMarketStatusRecord(telbeVik.function.marketStatus.Record p0);

    void onBrokerNoticeFailed();

    void onBankTransferResult(telbeVik.function.bankTransfer.Result p0);

    void onUnrealizedDetail(telbeVik.format.SUnrealized.UnrealizedDetail p0);

    void onCashBalanceFailed();

    void onDeliveryResult(telbeVik.format.SDelivery.DeliveryResult p0);

    void onCertApplyFailed();

    void onCommissionFailed();

    void onBillTableResult(telbeVik.format.SBillTable.BillTableResult p0);

    void onSecurityLendingResult(telbeVik.function.securityLending.Result p0);

    void onDepositQueryFailed();

    void onDividendFailed();

    void onWarrantQuoteResult(telbeVik.function.warrantQuote.Result p0);

    void onAccountSummaryResult(telbeVik.function.accountSummary.Result p0);

    void onDayTradeFailed();

    void onDeliveryNoticeFailed();

    void onEquityFailed();

    void onExchangeRateFailed();

    void onWatchListRecord(telbeVik.function.watchList.Record p0);

    void onExerciseFailed();

    void onExerciseResult(telbeVik.function.exercise.Result p0);

    void onElectronicBillFailed();

    void onForeignOrderFailed();

    void onOptionInventoryResult(telbeVik.function.optionInventory.Result p0);

    void onForeignInventoryFailed();

    /**
     * Receives a plain text message from the service.
     */
    void onMessage(String p0);

    void onStockLendingResult(telbeVik.function.stockLending.Result p0);

    void onMarginTradeResult(telbeVik.function.marginTrade.Result p0);

    void onUnrealizedResult(telbeVik.format.SUnrealized.UnrealizedResult p0);

    void onTradeReportResult(telbeVik.function.tradeReport.Result p0);

    void onForeignMarginFailed();

    void onCommissionResult(telbeVik.function.commission.Result p0);

    void onForeignInventoryResult(telbeVik.function.foreignInventory.Result p0);

    void onDepositQueryResult(telbeVik.function.depositQuery.Result p0);

    void onFuturesOrderFailed();

    void onFuturesInventoryFailed();

    void onCustodyResult(telbeVik.function.custody.Result p0);

    void onInventoryResult(telbeVik.format.SInventory.InventoryResult p0);

    void onFuturesMarginFailed();

    void onStockBasicDetail(telbeVik.format.StockBasicInfomation.StockBasicDetail p0);

    void onFuturesRealizedFailed();

    void onFuturesUnrealizedFailed();

    void onStockBasicDetailUpdated(telbeVik.format.StockBasicInfomation.StockBasicDetail p0);

    void onFuturesTransactionFailed();

    void onFuturesDepositFailed();

    void onFuturesWithdrawFailed();

    void onIndexQuoteFailed();

    void onIpoSubscriptionFailed();

    void onBrokerNoticeResult(telbeVik.function.brokerNotice.Result p0);

    void onLendingFailed();

    /**
     * Receives the result of a one-time password request.
     */
    void onOtpResult(OtpResult p0);

    void onLimitQueryFailed();

    void onAnnouncementResult(telbeVik.function.announcement.Result p0);

    void onExchangeRateResult(telbeVik.function.exchangeRate.Result p0);

    void onLoginHistoryFailed();

    void onMarginTradeFailed();

    void onMarketStatusFailed();

    void onBankBalanceResult(telbeVik.format.SBankBalance.BankBalanceResult p0);

    void onListUpdated(ArrayList<Object> p0);

    void onNewsListFailed();

    void onSubBrokerOrderResult(telbeVik.function.subBrokerOrder.Result p0);

    void onNotificationFailed();

    void onOptionOrderFailed();

    void onWatchListResult(telbeVik.function.watchList.Result p0);

    void onPositionSummaryResult(telbeVik.function.positionSummary.Result p0);

    void onOptionInventoryFailed();

    void onRiskControlResult(telbeVik.function.riskControl.Result p0);

    void onSubBrokerUnrealizedResult(telbeVik.function.subBrokerUnrealized.Result p0);

    void onOptionQuoteFailed();

    void onCashBalanceRecord(telbeVik.function.cashBalance.Record p0);

    void onFuturesOrderResult(telbeVik.function.futuresOrder.Result p0);

    void onDepositQueryDetail(telbeVik.function.depositQuery.Detail p0);

    void onOrderConditionFailed();

    void onOrderHistoryFailed();

    void onOrderStatusFailed();

    void onPasswordResetFailed();

    void onPositionSummaryFailed();

    void onPriceAlertFailed();

    void onCertApplyResult(telbeVik.function.certApply.Result p0);

    void onProfitLossFailed();

    void onQuoteSnapshotFailed();

    void onSubBrokerRealizedResult(telbeVik.function.subBrokerRealized.Result p0);

    void onQuoteSubscribeFailed();

    void onAccountQueryResult(telbeVik.function.accountQuery.Result p0);

    void onRealizedDetailFailed();

    void onOrderEntryFailed();

    void onRecordQueryFailed();

    void onTradeLimitResult(telbeVik.function.tradeLimit.Result p0);

    void onBrokerNoticeRecord(telbeVik.function.brokerNotice.Record p0);

    void onRiskControlFailed();

    void onSecurityLendingFailed();

    void onSettlementFailed();

    void onShortSellingFailed();

    void onSignatureFailed();

    void onStockLendingFailed();

    void onDividendResult(telbeVik.function.dividend.Result p0);

    void onCertApplyDetail(telbeVik.function.certApply.Detail p0);

    void onSubBrokerOrderFailed();

    void onAmendmentResult(telbeVik.function.amendment.Result p0);

    void onSubBrokerInventoryFailed();

    void onCapitalFlowResult(telbeVik.function.capitalFlow.Result p0);

    void onWithdrawalResult(telbeVik.function.withdrawal.Result p0);

    void onSubBrokerRealizedFailed();

    void onLimitQueryResult(telbeVik.function.limitQuery.Result p0);

    void onFuturesMarginResult(telbeVik.function.futuresMargin.Result p0);

    void onDayTradeResult(telbeVik.function.dayTrade.Result p0);

    void onCreditLimitRecord(telbeVik.function.creditLimit.Record p0);

    void onSubBrokerUnrealizedFailed();

    void onStockBasicResult(telbeVik.format.StockBasicInfomation.StockBasicResult p0);

    void onOptionOrderResult(telbeVik.function.optionOrder.Result p0);

    void onQuoteSnapshotResult(telbeVik.function.quoteSnapshot.Result p0);

    void onDeliveryNoticeResult(telbeVik.function.deliveryNotice.Result p0);

    void onIpoSubscriptionResult(telbeVik.function.ipoSubscription.Result p0);

    void onPushOrderResult(telbeVik.format.PushSOrder.PushOrderResult p0);

    /**
     * Sent when holdings change after the first inventory result.
     */
    void onInventoryUpdated(telbeVik.format.SInventory.InventoryResult p0);

    void onCashTransferFailed();

    void onCashTransferResult(telbeVik.function.cashTransfer.Result p0);

    void onOrderStatusRecord(telbeVik.function.orderStatus.Record p0);

    void onTradeLimitFailed();

    void onTradeReportFailed();

    void onMarketDataFailed();

    void onLendingResult(telbeVik.function.lending.Result p0);

    void onUserProfileFailed();

    void onWarrantQuoteFailed();

    void onFuturesInventoryResult(telbeVik.function.futuresInventory.Result p0);

    void onAmendmentFailed();

    void onMarketStatusResult(telbeVik.function.marketStatus.Result p0);

    void onWatchListFailed();

    void onWithdrawalFailed();

    void onBalanceSheetFailed();

    void onSettlementResult(telbeVik.function.settlement.Result p0);

    void onFuturesUnrealizedResult(telbeVik.function.futuresUnrealized.Result p0);

    void onFuturesWithdrawResult(telbeVik.function.futuresWithdraw.Result p0);

    void onFuturesDepositResult(telbeVik.function.futuresDeposit.Result p0);

    void onBuyingPowerFailed();

    void onStockBasicEntry(telbeVik.format.StockBasicInfomation.StockBasicEntry p0);

    void onMarketDataResult(telbeVik.function.marketData.Result p0);

    void onSystemMessageResult(telbeVik.format.SystemMessage.SystemMessageResult p0);

    void onCapitalFlowFailed();

    void onContractNoticeFailed();

    void onNotificationResult(telbeVik.function.notification.Result p0);

    void onTransactionResult(telbeVik.format.STransaction.TransactionResult p0);

    void onForeignOrderResult(telbeVik.function.foreignOrder.Result p0);

    void onCreditLimitFailed();

    void onCustodyFailed();

    void onBuyingPowerResult(telbeVik.function.buyingPower.Result p0);

    void onFuturesTransactionResult(telbeVik.function.futuresTransaction.Result p0);

    void onNewsListResult(telbeVik.function.newsList.Result p0);

    void onIndexQuoteResult(telbeVik.function.indexQuote.Result p0);

    void onDebitNoteFailed();

    /**
     * Sent when an order status changes after the first record.
     */
    void onOrderStatusUpdated(telbeVik.function.orderStatus.Record p0);

    void onUnrealizedFailed();

    void onDeliveryFailed();

    void onBillTableFailed();

    void onInventoryFailed();

    void onStockBasicUpdated(telbeVik.format.StockBasicInfomation.StockBasicResult p0);

    void onStockBasicFailed();

    void onUserResult(UserResult p0);

    void onRecordQueryResult(telbeVik.function.recordQuery.Result p0);

    void onLoginHistoryResult(telbeVik.function.loginHistory.Result p0);

    void onBankBalanceFailed();

    void onPushOrderFailed();

    void onSystemMessageFailed();

    void onUserProfileResult(telbeVik.function.userProfile.Result p0);

    void onOrderConditionResult(telbeVik.function.orderCondition.Result p0);

    void onTransactionFailed();

    void onUserLoginFailed();

    void onWatchListDetail(telbeVik.function.watchList.Detail p0);

    void onRealizedFailed();

    void onSOrderFailed();

    void onSystemPushMessageFailed();

    void onShortSellingResult(telbeVik.function.shortSelling.Result p0);

    void onUserLoginResult(telbeVik.format.UserLogin.UserLoginResult p0);

    void onPasswordCenterFailed();

    void onBalanceSheetResult(telbeVik.function.balanceSheet.Result p0);

    void onUserCertFailed();

    void onOrderHistoryResult(telbeVik.function.orderHistory.Result p0);

    void onRealizedDetailResult(telbeVik.function.realizedDetail.Result p0);

    void onOtpFailed();

    void onSubBrokerInventoryResult(telbeVik.function.subBrokerInventory.Result p0);

    void onDebitNoteResult(telbeVik.function.debitNote.Result p0);

    void onContractNoticeResult(telbeVik.function.contractNotice.Result p0);

    /**
     * Reports that the trading connection is up, separate from the service binding callback.
     */
    void onConnected();

    void onEquityResult(telbeVik.function.equity.Result p0);

    void onRealizedResult(telbeVik.format.SRealized.RealizedResult p0);

    void onContractNoticeDetail(telbeVik.function.contractNotice.Detail p0);

    void onForeignMarginResult(telbeVik.function.foreignMargin.Result p0);

    void onBuyingPowerDetail(telbeVik.function.buyingPower.Detail p0);

    void onSOrderResult(telbeVik.format.SOrder.SOrderResult p0);

    void onUserProfileRecord(telbeVik.function.userProfile.Record p0);

    /**
     * Reports loss of the trading connection; onReconnecting may follow.
     */
    void onDisconnected();

    void onReconnecting();

    void onFuturesMarginRecord(telbeVik.function.futuresMargin.Record p0);

    /**
     * Reports a completed logout.
     */
    void onLoggedOut();

    /**
     * Reports that the session has expired, after which the user must log in again.
     */
    void onSessionExpired();

    void onFuturesRealizedResult(telbeVik.function.futuresRealized.Result p0);

    /**
     * Reports that the server declined the request as too busy.
     */
    void onServerBusy();

    void onListAppended(ArrayList<Object> p0);

    void onPriceAlertResult(telbeVik.function.priceAlert.Result p0);

    void onCashBalanceResult(telbeVik.function.cashBalance.Result p0);

    /**
     * Reports that no heartbeat reply came in time.
     */
    void onHeartbeatTimeout();

    /**
     * Reports that the server ended this session, for example because of a login elsewhere.
     */
    void onKickedOut();

    void onElectronicBillResult(telbeVik.function.electronicBill.Result p0);

    void onPasswordResetResult(telbeVik.function.passwordReset.Result p0);

    void onSystemPushMessageResult(telbeVik.format.SystemPushMessage.SystemPushMessageResult p0);
}
