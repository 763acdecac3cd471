package torbeVex.base;

import java.util.ArrayList;

import jaltaNo.OrderServiceClient;
import jaltaNo.TradeListener;
import jaltaNo.TradeSession;

import melreRen.base.MBkActivity;

import telbeVik.format.StockBasicInfomation.DetailRequestContext;
import telbeVik.format.UserPasswordCenter.OtpResult;
import telbeVik.format.UserPasswordCenter.UserResult;

/**
 * Base for order screens: it wires an order service client into an OrderController and receives
 * both the controller's view callbacks and trade events, giving every TradeListener event an empty
 * default so a subclass overrides only the events it uses.
 */
abstract class BaseOrderActivity2 extends MBkActivity
        implements OrderController.OrderView, TradeListener {

    protected OrderServiceClient orderManager = null;
    protected TradeSession orderService;

    /**
     * Construction order matters: createOrderManager is called before any subclass field
     * initializer or constructor body has run, so an override must not read subclass fields, which
     * are still null or zero here.
     */
    public BaseOrderActivity2() {
        super();
        // The client is created once per activity and kept for its whole life; releaseResources
        // hands it back through the same reference.
        orderManager = createOrderManager();
        // The activity is passed three times, as listener hub, trade listener and order view, and
        // the controller calls setup on the client right away, so trade events can arrive before
        // the subclass constructor has finished.
        dataHelper = new OrderController(this, this, this, orderManager);
    }

    // creates the order service client handed to the controller
    protected abstract OrderServiceClient createOrderManager();

    /**
     * Releases the client with this activity as the context, matching the controller, which
     * connects and releases with the context it was given.
     */
    @Override
    protected void releaseResources() {
        orderManager.release(this);
    }

    /**
     * Runs from the controller's onConnected after the session has been stored, so orderService is
     * already set when onOrderServiceConnected runs.
     */
    @Override
    public void onServiceAttached() {
        onOrderServiceConnected();
    }

    /**
     * Called each time the service connects, which may happen again after every resume, so an
     * override should tolerate repeated calls.
     */
    protected abstract void onOrderServiceConnected();

    /**
     * Runs from the controller's onDisconnected before the session is cleared, so orderService
     * still holds the old session while onOrderServiceDisconnected runs.
     */
    @Override
    public void onServiceDetached() {
        onOrderServiceDisconnected();
    }

    /**
     * After this returns, orderService is set to null, so an override must not keep relying on it
     * for later use.
     */
    protected abstract void onOrderServiceDisconnected();

    /**
     * Holds the current session; it is null before the first connect and after each disconnect, so
     * callers must check it before use.
     */
    @Override
    public void setOnMBkOrderServiceInterface(TradeSession oos) {
        this.orderService = oos;
    }

    /**
     * Every handler below is empty on purpose, so the activity satisfies TradeListener and the
     * subclass overrides only the events it handles.
     */
    @Override
    public void onLoginStarted() {}
    @Override
    public void onMarginItem(telbeVik.data.margin.MarginItem item) {}
    @Override
    public void onRecordList(ArrayList<Object> list) {}
    @Override
    public void onQuotaResult(telbeVik.data.quota.QuotaResult result) {}
    @Override
    public void onBrokerResult(telbeVik.data.broker.BrokerResult result) {}
    @Override
    public void onAccountResult(telbeVik.data.account.AccountResult result) {}
    @Override
    public void onLoginFinished() {}
    @Override
    public void onPasswordCenterResult(telbeVik.format.UserPasswordCenter.PasswordCenterResult result) {}
    @Override
    public void onLogoutStarted() {}
    @Override
    public void onLogoutFinished() {}
    @Override
    public void onPasswordCenterStatus(telbeVik.format.UserPasswordCenter.PasswordCenterStatus detail) {}
    @Override
    public void onNoticeResult(telbeVik.data.notice.NoticeResult result) {}
    @Override
    public void onSessionExpired() {}
    @Override
    public void onPositionResult(telbeVik.data.position.PositionResult result) {}
    @Override
    public void onSettlementResult(telbeVik.data.settlement.SettlementResult result) {}
    @Override
    public void onLedgerItem(telbeVik.data.ledger.LedgerItem item) {}
    @Override
    public void onSessionRestored() {}
    @Override
    public void onBranchResult(telbeVik.data.branch.BranchResult result) {}
    @Override
    public void onUnrealizedDetail(telbeVik.format.SUnrealized.UnrealizedDetail detail) {}
    @Override
    public void onConnectionLost() {}
    @Override
    public void onDeliveryData(telbeVik.format.SDelivery.DeliveryData data) {}
    @Override
    public void onConnectionRestored() {}
    @Override
    public void onHeartbeatTimeout() {}
    @Override
    public void onBillTableData(telbeVik.format.SBillTable.BillTableData data) {}
    @Override
    public void onRightsResult(telbeVik.data.rights.RightsResult result) {}
    @Override
    public void onOrderSent() {}
    @Override
    public void onOrderRejected() {}
    @Override
    public void onWarrantResult(telbeVik.data.warrant.WarrantResult result) {}
    @Override
    public void onAgreementResult(telbeVik.data.agreement.AgreementResult result) {}
    @Override
    public void onOrderCancelled() {}
    @Override
    public void onOrderModified() {}
    @Override
    public void onOrderListEmpty() {}
    @Override
    public void onPositionListEmpty() {}
    @Override
    public void onExecutionItem(telbeVik.data.execution.ExecutionItem item) {}
    @Override
    public void onTradeListEmpty() {}
    @Override
    public void onEntrustResult(telbeVik.data.entrust.EntrustResult result) {}
    @Override
    public void onBalanceEmpty() {}
    @Override
    public void onQueryTimeout() {}
    @Override
    public void onMortgageResult(telbeVik.data.mortgage.MortgageResult result) {}
    @Override
    public void onQueryFailed() {}
    @Override
    public void onMessageText(String text) {}
    @Override
    public void onTickerResult(telbeVik.data.ticker.TickerResult result) {}
    @Override
    public void onLimitResult(telbeVik.data.limit.LimitResult result) {}
    @Override
    public void onUnrealizedSummary(telbeVik.format.SUnrealized.UnrealizedSummary data) {}
    @Override
    public void onVoucherResult(telbeVik.data.voucher.VoucherResult result) {}
    @Override
    public void onPasswordChanged() {}
    @Override
    public void onContractResult(telbeVik.data.contract.ContractResult result) {}
    @Override
    public void onFeeResult(telbeVik.data.fee.FeeResult result) {}
    @Override
    public void onDepositResult(telbeVik.data.deposit.DepositResult result) {}
    @Override
    public void onPasswordExpired() {}
    @Override
    public void onCertificateMissing() {}
    @Override
    public void onZoneResult(telbeVik.data.zone.ZoneResult result) {}
    @Override
    public void onInventoryData(telbeVik.format.SInventory.InventoryData data) {}
    @Override
    public void onCertificateInstalled() {}
    @Override
    public void onStockBasicInfo(telbeVik.format.StockBasicInfomation.StockBasicInfo detail) {}
    @Override
    public void onCertificateExpired() {}
    @Override
    public void onSignFailed() {}
    @Override
    public void onStockBasicInfoChanged(telbeVik.format.StockBasicInfomation.StockBasicInfo detail) {}
    @Override
    public void onAccountSwitched() {}
    @Override
    public void onAccountLocked() {}
    @Override
    public void onAccountUnlocked() {}
    @Override
    public void onAgreementRequired() {}
    @Override
    public void onAgreementAccepted() {}
    @Override
    public void onBroadcastResult(telbeVik.event.broadcast.BroadcastResult result) {}
    @Override
    public void onBondResult(telbeVik.data.bond.BondResult result) {}
    @Override
    public void onAgreementDeclined() {}
    @Override
    public void onOtpResult(OtpResult result) {}
    @Override
    public void onMarketOpened() {}
    @Override
    public void onAllotmentResult(telbeVik.data.allotment.AllotmentResult result) {}
    @Override
    public void onExchangeResult(telbeVik.data.exchange.ExchangeResult result) {}
    @Override
    public void onMarketClosed() {}
    @Override
    public void onTradingHalted() {}
    @Override
    public void onTradingResumed() {}
    @Override
    public void onBankBalanceData(telbeVik.format.SBankBalance.BankBalanceData data) {}
    @Override
    public void onEntryList(ArrayList<Object> list) {}
    @Override
    public void onServerBusy() {}
    @Override
    public void onTransferResult(telbeVik.data.transfer.TransferResult result) {}
    @Override
    public void onServerReady() {}
    @Override
    public void onVersionOutdated() {}
    @Override
    public void onExecutionResult(telbeVik.data.execution.ExecutionResult result) {}
    @Override
    public void onOptionResult(telbeVik.data.option.OptionResult result) {}
    @Override
    public void onMaintenanceNotice() {}
    @Override
    public void onRateResult(telbeVik.data.rate.RateResult result) {}
    @Override
    public void onUpdateResult(telbeVik.data.update.UpdateResult result) {}
    @Override
    public void onReloginRequired() {}
    @Override
    public void onCreditItem(telbeVik.data.credit.CreditItem item) {}
    @Override
    public void onMarginResult(telbeVik.data.margin.MarginResult result) {}
    @Override
    public void onDepositDetail(telbeVik.data.deposit.DepositDetail detail) {}
    @Override
    public void onOtpRequired() {}
    @Override
    public void onOtpVerified() {}
    @Override
    public void onOtpFailed() {}
    @Override
    public void onDeviceBound() {}
    @Override
    public void onDeviceUnbound() {}
    @Override
    public void onBindingRequired() {}
    @Override
    public void onCashResult(telbeVik.data.cash.CashResult result) {}
    @Override
    public void onBankTransferDone() {}
    @Override
    public void onBankTransferFailed() {}
    @Override
    public void onUnitResult(telbeVik.data.unit.UnitResult result) {}
    @Override
    public void onDepositDone() {}
    @Override
    public void onAssetResult(telbeVik.data.asset.AssetResult result) {}
    @Override
    public void onWithdrawalDone() {}
    @Override
    public void onWithdrawalFailed() {}
    @Override
    public void onSubscriptionDone() {}
    @Override
    public void onValuationResult(telbeVik.data.valuation.ValuationResult result) {}
    @Override
    public void onBondItem(telbeVik.data.bond.BondItem item) {}
    @Override
    public void onSubscriptionFailed() {}
    @Override
    public void onRedemptionDone() {}
    @Override
    public void onRedemptionFailed() {}
    @Override
    public void onAlertAdded() {}
    @Override
    public void onAlertRemoved() {}
    @Override
    public void onAlertTriggered() {}
    @Override
    public void onDividendResult(telbeVik.data.dividend.DividendResult result) {}
    @Override
    public void onCashDetail(telbeVik.data.cash.CashDetail detail) {}
    @Override
    public void onWatchlistSaved() {}
    @Override
    public void onWithdrawalResult(telbeVik.data.withdrawal.WithdrawalResult result) {}
    @Override
    public void onWatchlistLoaded() {}
    @Override
    public void onIncomeResult(telbeVik.data.income.IncomeResult result) {}
    @Override
    public void onExportResult(telbeVik.data.export.ExportResult result) {}
    @Override
    public void onSettingsSaved() {}
    @Override
    public void onKeywordResult(telbeVik.data.keyword.KeywordResult result) {}
    @Override
    public void onHoldingResult(telbeVik.data.holding.HoldingResult result) {}
    @Override
    public void onDraftResult(telbeVik.data.draft.DraftResult result) {}
    @Override
    public void onAccountItem(telbeVik.data.account.AccountItem item) {}
    @Override
    public void onSettingsLoaded() {}
    @Override
    public void onStockBasicRecord(telbeVik.format.StockBasicInfomation.StockBasicRecord record) {}
    @Override
    public void onMarketResult(telbeVik.data.market.MarketResult result) {}
    @Override
    public void onPortfolioResult(telbeVik.data.portfolio.PortfolioResult result) {}
    @Override
    public void onDisclosureResult(telbeVik.data.disclosure.DisclosureResult result) {}
    @Override
    public void onJournalResult(telbeVik.data.journal.JournalResult result) {}
    @Override
    public void onPushOrderData(telbeVik.format.PushSOrder.PushOrderData data) {}
    @Override
    public void onProfileUpdated() {}
    @Override
    public void onInventoryDataChanged(telbeVik.format.SInventory.InventoryData data) {}
    @Override
    public void onProfileLoaded() {}
    @Override
    public void onUsageResult(telbeVik.data.usage.UsageResult result) {}
    @Override
    public void onOddlotItem(telbeVik.data.oddlot.OddlotItem item) {}
    @Override
    public void onContactUpdated() {}
    @Override
    public void onAddressUpdated() {}
    @Override
    public void onEmailVerified() {}
    @Override
    public void onChartResult(telbeVik.data.chart.ChartResult result) {}
    @Override
    public void onPhoneVerified() {}
    @Override
    public void onRiskSurveyRequired() {}
    @Override
    public void onGrantResult(telbeVik.data.grant.GrantResult result) {}
    @Override
    public void onRiskSurveyDone() {}
    @Override
    public void onLedgerResult(telbeVik.data.ledger.LedgerResult result) {}
    @Override
    public void onQuoteRefreshed() {}
    @Override
    public void onQuoteStale() {}
    @Override
    public void onBatchOrderSent() {}
    @Override
    public void onSubscriptionResult(telbeVik.data.subscription.SubscriptionResult result) {}
    @Override
    public void onInterestResult(telbeVik.data.interest.InterestResult result) {}
    @Override
    public void onJointResult(telbeVik.data.joint.JointResult result) {}
    @Override
    public void onBatchOrderFailed() {}
    @Override
    public void onIndexResult(telbeVik.data.index.IndexResult result) {}
    @Override
    public void onConditionalOrderSet() {}
    @Override
    public void onDetailRequestContext(DetailRequestContext context) {}
    @Override
    public void onVerificationResult(telbeVik.data.verification.VerificationResult result) {}
    @Override
    public void onSystemMessageData(telbeVik.format.SystemMessage.SystemMessageData data) {}
    @Override
    public void onConditionalOrderCleared() {}
    @Override
    public void onStopLossSet() {}
    @Override
    public void onMessageResult(telbeVik.data.message.MessageResult result) {}
    @Override
    public void onTransactionData(telbeVik.format.STransaction.TransactionData data) {}
    @Override
    public void onFuturesResult(telbeVik.data.futures.FuturesResult result) {}
    @Override
    public void onStopLossCleared() {}
    @Override
    public void onNoticeRead() {}
    @Override
    public void onYearlyResult(telbeVik.data.yearly.YearlyResult result) {}
    @Override
    public void onLoanResult(telbeVik.data.loan.LoanResult result) {}
    @Override
    public void onAuditResult(telbeVik.data.audit.AuditResult result) {}
    @Override
    public void onNoticeCleared() {}
    @Override
    public void onOddlotItemChanged(telbeVik.data.oddlot.OddlotItem item) {}
    @Override
    public void onMessageRead() {}
    @Override
    public void onMessagesCleared() {}
    @Override
    public void onStatementReady() {}
    @Override
    public void onStatementFailed() {}
    @Override
    public void onStockBasicRecordChanged(telbeVik.format.StockBasicInfomation.StockBasicRecord record) {}
    @Override
    public void onExportDone() {}
    @Override
    public void onUserResult(UserResult result) {}
    @Override
    public void onReportResult(telbeVik.data.report.ReportResult result) {}
    @Override
    public void onCustodyResult(telbeVik.data.custody.CustodyResult result) {}
    @Override
    public void onExportFailed() {}
    @Override
    public void onSyncStarted() {}
    @Override
    public void onSyncFinished() {}
    @Override
    public void onWatchlistResult(telbeVik.data.watchlist.WatchlistResult result) {}
    @Override
    public void onNomineeResult(telbeVik.data.nominee.NomineeResult result) {}
    @Override
    public void onCacheCleared() {}
    @Override
    public void onDataReset() {}
    @Override
    public void onExecutionDetail(telbeVik.data.execution.ExecutionDetail detail) {}
    @Override
    public void onRequestQueued() {}
    @Override
    public void onRequestCancelled() {}
    @Override
    public void onRequestRetried() {}
    @Override
    public void onSignatureResult(telbeVik.data.signature.SignatureResult result) {}
    @Override
    public void onUserLoginData(telbeVik.format.UserLogin.UserLoginData data) {}
    @Override
    public void onPushConnected() {}
    @Override
    public void onExerciseResult(telbeVik.data.exercise.ExerciseResult result) {}
    @Override
    public void onPushDisconnected() {}
    @Override
    public void onNotificationResult(telbeVik.data.notification.NotificationResult result) {}
    @Override
    public void onQueryResult(telbeVik.data.query.QueryResult result) {}
    @Override
    public void onPushRegistered() {}
    @Override
    public void onTaxResult(telbeVik.data.tax.TaxResult result) {}
    @Override
    public void onSplitResult(telbeVik.data.split.SplitResult result) {}
    @Override
    public void onBroadcastResultChanged(telbeVik.event.broadcast.BroadcastResult result) {}
    @Override
    public void onPayoutResult(telbeVik.data.payout.PayoutResult result) {}
    @Override
    public void onPushUnregistered() {}
    @Override
    public void onStatementResult(telbeVik.data.statement.StatementResult result) {}
    @Override
    public void onRealizedData(telbeVik.format.SRealized.RealizedData data) {}
    @Override
    public void onPayoutDetail(telbeVik.data.payout.PayoutDetail detail) {}
    @Override
    public void onForexResult(telbeVik.data.forex.ForexResult result) {}
    @Override
    public void onYearlyDetail(telbeVik.data.yearly.YearlyDetail detail) {}
    @Override
    public void onOrderData(telbeVik.format.SOrder.OrderData data) {}
    @Override
    public void onWatchlistItem(telbeVik.data.watchlist.WatchlistItem item) {}
    @Override
    public void onLimitReached() {}
    @Override
    public void onLimitRestored() {}
    @Override
    public void onHoldingItem(telbeVik.data.holding.HoldingItem item) {}
    @Override
    public void onFeeUpdated() {}
    @Override
    public void onRateUpdated() {}
    @Override
    public void onHistoryResult(telbeVik.data.history.HistoryResult result) {}
    @Override
    public void onCalendarUpdated() {}
    @Override
    public void onRowList(ArrayList<Object> list) {}
    @Override
    public void onPriceResult(telbeVik.data.price.PriceResult result) {}
    @Override
    public void onCreditResult(telbeVik.data.credit.CreditResult result) {}
    @Override
    public void onHolidayNotice() {}
    @Override
    public void onAccountListLoaded() {}
    @Override
    public void onElectionResult(telbeVik.data.election.ElectionResult result) {}
    @Override
    public void onInstructionResult(telbeVik.data.instruction.InstructionResult result) {}
    @Override
    public void onSystemPushMessageData(telbeVik.format.SystemPushMessage.SystemPushMessageData data) {}
}
