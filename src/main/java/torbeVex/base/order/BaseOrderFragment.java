package torbeVex.base.order;

import java.util.ArrayList;

import telbeVik.format.StockBasicInfomation.DetailRequestContext;
import telbeVik.format.UserPasswordCenter.OtpResult;
import telbeVik.format.UserPasswordCenter.UserResult;

/**
 * Base for fragments that trade through an order service. It holds the service session only while
 * the service is connected. Subclasses implement the three abstract hooks. Every listener callback
 * is a no-op here, so a subclass overrides only the events it cares about.
 */
public abstract class BaseOrderFragment extends androidx.fragment.app.DialogFragment implements jaltaNo.TradeListener {

    /**
     * Non-null only between onConnected and onDisconnected. Code that runs outside
     * onOrderSessionReady must null-check it before use.
     */
    protected jaltaNo.TradeSession orderSession;
    /**
     * Kept in a field so the same callback instance is the one handed to setup in onStart for the life
     * of the fragment.
     */
    private jaltaNo.OrderServiceClient.ServiceCallback serviceListener = new jaltaNo.OrderServiceClient.ServiceCallback() {

        @Override
        public void onConnected(jaltaNo.TradeSession hSession) {
            // Assigned before the hook runs so onOrderSessionReady can already use orderSession.
            orderSession = hSession;
            onOrderSessionReady();
        }

        @Override
        public void onDisconnected() {
            // The hook runs before the field is cleared, so a subclass can still reach the old
            // session to tidy up. Swapping these two lines would hand the hook a null session.
            onOrderSessionLost();
            orderSession = null;
        }
    };
    /**
     * Null until onStart runs. onPause and onResume dereference it without a check, so onStart must have run on this
     * instance before either of them, or they throw NullPointerException.
     */
    private jaltaNo.OrderServiceClient orderService = null;

    /**
     * Called from onConnected right after orderSession is set, so the session is non-null for the
     * whole call.
     */
    protected abstract void onOrderSessionReady();

    /**
     * Called from onDisconnected while orderSession still holds the session that is going away.
     * The field becomes null as soon as this returns.
     */
    protected abstract void onOrderSessionLost();

    /**
     * Called at most once per fragment instance because of the null guard in onStart. The client it
     * returns is kept and reused for every later connect and disconnect.
     */
    protected abstract jaltaNo.OrderServiceClient createOrderService();

    @Override
    public void onPause() {
        super.onPause();
        // Runs after the superclass step. It relies on orderService having been set in onStart, because
        // there is no null check here.
        orderService.connect(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the connect in onPause and passes the same kind of argument, getActivity(). It also assumes
        // orderService is non-null.
        orderService.disconnect(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The service client is created and bound only once per fragment instance.
        if (orderService == null) {
            orderService = createOrderService();
            // Registers this fragment as the trade listener and serviceListener for connection
            // changes. Because of the guard above, this never runs twice on the same instance, so
            // the callbacks are not registered again.
            orderService.setup(this, serviceListener);
        }
    }

    // Default no-op implementations of the listener callbacks.

    @Override
    public void onSwitch() {

    }

    @Override
    public void onAccountNotice(telbeVik.data.account.AccountNotice notice) {

    }

    @Override
    public void onPositionsLoaded(ArrayList<Object> list) {

    }

    @Override
    public void onQuoteReply(telbeVik.data.quote.QuoteReply reply) {

    }

    @Override
    public void onBondReply(telbeVik.data.bond.BondReply reply) {

    }

    @Override
    public void onMarginReply(telbeVik.data.margin.MarginReply reply) {

    }

    @Override
    public void onSyncPending() {

    }

    @Override
    public void onPasswordCenterResult(telbeVik.format.UserPasswordCenter.PasswordCenterResult result) {

    }

    @Override
    public void onBackupActivated() {

    }

    @Override
    public void onRefreshAll() {

    }

    @Override
    public void onPasswordCenterDetail(telbeVik.format.UserPasswordCenter.PasswordCenterDetail detail) {

    }

    @Override
    public void onPositionReply(telbeVik.data.position.PositionReply reply) {

    }

    @Override
    public void onSuspended() {

    }

    @Override
    public void onDepositReply(telbeVik.data.deposit.DepositReply reply) {

    }

    @Override
    public void onWithdrawalReply(telbeVik.data.withdrawal.WithdrawalReply reply) {

    }

    @Override
    public void onTransferNotice(telbeVik.data.transfer.TransferNotice notice) {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void onFeeReply(telbeVik.data.fee.FeeReply reply) {

    }

    @Override
    public void onUnrealizedPnl(telbeVik.format.SUnrealized.UnrealizedDetailBase detail) {

    }

    @Override
    public void onLoginDone() {

    }

    @Override
    public void onDeliveryReport(telbeVik.format.SDelivery.SDeliveryResponse response) {

    }

    @Override
    public void onBusy() {

    }

    @Override
    public void onWaitingAck() {

    }

    @Override
    public void onBillReceived(telbeVik.format.SBillTable.BillTableResult result) {

    }

    @Override
    public void onTaxReply(telbeVik.data.tax.TaxReply reply) {

    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onAbort() {

    }

    @Override
    public void onDividendReply(telbeVik.data.dividend.DividendReply reply) {

    }

    @Override
    public void onSplitReply(telbeVik.data.split.SplitReply reply) {

    }

    @Override
    public void onReconciled() {

    }

    @Override
    public void onAuthRequired() {

    }

    @Override
    public void onServerShutdown() {

    }

    @Override
    public void onRegistered() {

    }

    @Override
    public void onOptionNotice(telbeVik.data.option.OptionNotice notice) {

    }

    @Override
    public void onUnregistered() {

    }

    @Override
    public void onFutureReply(telbeVik.data.future.FutureReply reply) {

    }

    @Override
    public void onSearch() {

    }

    @Override
    public void onSyncAck() {

    }

    @Override
    public void onWarrantReply(telbeVik.data.warrant.WarrantReply reply) {

    }

    @Override
    public void onMarketClose() {

    }

    @Override
    public void onMessageText(String message) {

    }

    @Override
    public void onFundReply(telbeVik.data.fund.FundReply reply) {

    }

    @Override
    public void onLedgerReply(telbeVik.data.ledger.LedgerReply reply) {

    }

    @Override
    public void onHoldingsUpdate(telbeVik.format.SUnrealized.UnrealizedResultBase result) {

    }

    @Override
    public void onStatementReply(telbeVik.data.statement.StatementReply reply) {

    }

    @Override
    public void onDrain() {

    }

    @Override
    public void onSettlementReply(telbeVik.data.settlement.SettlementReply reply) {

    }

    @Override
    public void onCollateralReply(telbeVik.data.collateral.CollateralReply reply) {

    }

    @Override
    public void onStockReply(telbeVik.data.stock.StockReply reply) {

    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onExerciseReply(telbeVik.data.exercise.ExerciseReply reply) {

    }

    @Override
    public void onPushInventory(telbeVik.format.SInventory.SInventoryResponse response) {

    }

    @Override
    public void onVerified() {

    }

    @Override
    public void onStockList(telbeVik.format.StockBasicInfomation.StockDetailResult result) {

    }

    @Override
    public void onRebuild() {

    }

    @Override
    public void onNetworkLost() {

    }

    @Override
    public void onStockInfo(telbeVik.format.StockBasicInfomation.StockDetailResult result) {

    }

    @Override
    public void onDone() {

    }

    @Override
    public void onAck() {

    }

    @Override
    public void onExpired() {

    }

    @Override
    public void onRefreshDone() {

    }

    @Override
    public void onCheckPassed() {

    }

    @Override
    public void onBroadcastMessage(telbeVik.event.broadcast.BroadcastMessage message) {

    }

    @Override
    public void onAssignmentReply(telbeVik.data.assignment.AssignmentReply reply) {

    }

    @Override
    public void onStartTrading() {

    }

    /**
     * Ignored by default. A subclass that has to show login failures must override this.
     */
    @Override
    public void onLoginError(OtpResult result) {

    }

    @Override
    public void onDiagnostics() {

    }

    @Override
    public void onCreditReply(telbeVik.data.credit.CreditReply reply) {

    }

    @Override
    public void onDebitReply(telbeVik.data.debit.DebitReply reply) {

    }

    @Override
    public void onHeartbeat() {

    }

    @Override
    public void onPending() {

    }

    @Override
    public void onReconnecting() {

    }

    @Override
    public void onBankBalance(telbeVik.format.SBankBalance.SBankBalanceResBase balance) {

    }

    @Override
    public void onNewsList(ArrayList<Object> list) {

    }

    @Override
    public void onChecking() {

    }

    @Override
    public void onLoanReply(telbeVik.data.loan.LoanReply reply) {

    }

    @Override
    public void onAlarm() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onOptionReply(telbeVik.data.option.OptionReply reply) {

    }

    @Override
    public void onQuotaReply(telbeVik.data.quota.QuotaReply reply) {

    }

    @Override
    public void onWarning() {

    }

    @Override
    public void onLimitReply(telbeVik.data.limit.LimitReply reply) {

    }

    @Override
    public void onRiskReply(telbeVik.data.risk.RiskReply reply) {

    }

    @Override
    public void onRenew() {

    }

    @Override
    public void onAlertNotice(telbeVik.data.alert.AlertNotice notice) {

    }

    @Override
    public void onAccountReply(telbeVik.data.account.AccountReply reply) {

    }

    @Override
    public void onStockItem(telbeVik.data.stock.StockItem item) {

    }

    @Override
    public void onCheckpoint() {

    }

    @Override
    public void onSessionStarted() {

    }

    @Override
    public void onHoldReport() {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onFailover() {

    }

    @Override
    public void onTerminated() {

    }

    @Override
    public void onTradeReply(telbeVik.data.trade.TradeReply reply) {

    }

    @Override
    public void onSentReport() {

    }

    @Override
    public void onRollover() {

    }

    @Override
    public void onFillReply(telbeVik.data.fill.FillReply reply) {

    }

    @Override
    public void onFlush() {

    }

    @Override
    public void onCancelReply(telbeVik.data.cancel.CancelReply reply) {

    }

    @Override
    public void onMarketOpen() {

    }

    @Override
    public void onSnapshotDone() {

    }

    @Override
    public void onHeartbeatMissed() {

    }

    @Override
    public void onAmendReply(telbeVik.data.amend.AmendReply reply) {

    }

    @Override
    public void onAssignmentNotice(telbeVik.data.assignment.AssignmentNotice notice) {

    }

    @Override
    public void onFlushDone() {

    }

    @Override
    public void onWake() {

    }

    @Override
    public void onSyncFinished() {

    }

    @Override
    public void onSlowTimeout() {

    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onSent() {

    }

    @Override
    public void onConfirmReply(telbeVik.data.confirm.ConfirmReply reply) {

    }

    @Override
    public void onTradeItem(telbeVik.data.trade.TradeItem item) {

    }

    @Override
    public void onLoaded() {

    }

    @Override
    public void onHistoryReply(telbeVik.data.history.HistoryReply reply) {

    }

    @Override
    public void onNotice() {

    }

    @Override
    public void onNewsReply(telbeVik.data.news.NewsReply reply) {

    }

    @Override
    public void onNoticeReply(telbeVik.data.notice.NoticeReply reply) {

    }

    @Override
    public void onSaved() {

    }

    @Override
    public void onHoldingReply(telbeVik.data.holding.HoldingReply reply) {

    }

    @Override
    public void onBalanceReply(telbeVik.data.balance.BalanceReply reply) {

    }

    @Override
    public void onCashReply(telbeVik.data.cash.CashReply reply) {

    }

    @Override
    public void onMarginNotice(telbeVik.data.margin.MarginNotice notice) {

    }

    @Override
    public void onSync() {

    }

    @Override
    public void onStockDetailReport(telbeVik.format.StockBasicInfomation.StockInfoResult result) {

    }

    @Override
    public void onCurrencyReply(telbeVik.data.currency.CurrencyReply reply) {

    }

    @Override
    public void onRateReply(telbeVik.data.rate.RateReply reply) {

    }

    @Override
    public void onCommissionReply(telbeVik.data.commission.CommissionReply reply) {

    }

    @Override
    public void onSubscriptionReply(telbeVik.data.subscription.SubscriptionReply reply) {

    }

    @Override
    public void onPushOrder(telbeVik.format.PushSOrder.PushSOrderResBase order) {

    }

    @Override
    public void onElapsed() {

    }

    @Override
    public void onInventoryReport(telbeVik.format.SInventory.SInventoryResponse response) {

    }

    @Override
    public void onSnapshot() {

    }

    @Override
    public void onRedemptionReply(telbeVik.data.redemption.RedemptionReply reply) {

    }

    @Override
    public void onMarketNotice(telbeVik.data.market.MarketNotice notice) {

    }

    @Override
    public void onRetryAttempt() {

    }

    @Override
    public void onDataReady() {

    }

    @Override
    public void onQueued() {

    }

    @Override
    public void onExchangeReply(telbeVik.data.exchange.ExchangeReply reply) {

    }

    @Override
    public void onToolRegister() {

    }

    @Override
    public void onSlowOperation() {

    }

    @Override
    public void onSessionReply(telbeVik.data.session.SessionReply reply) {

    }

    @Override
    public void onSnapshotFull() {

    }

    @Override
    public void onTransferReply(telbeVik.data.transfer.TransferReply reply) {

    }

    @Override
    public void onReleaseReport() {

    }

    @Override
    public void onSleep() {

    }

    @Override
    public void onNotify() {

    }

    @Override
    public void onAuthReply(telbeVik.data.auth.AuthReply reply) {

    }

    @Override
    public void onLogoutReply(telbeVik.data.logout.LogoutReply reply) {

    }

    @Override
    public void onPasswordReply(telbeVik.data.password.PasswordReply reply) {

    }

    @Override
    public void onInit() {

    }

    @Override
    public void onCertificateReply(telbeVik.data.certificate.CertificateReply reply) {

    }

    @Override
    public void onDebitReview() {

    }

    @Override
    public void onStockDetail(DetailRequestContext context) {

    }

    @Override
    public void onSignatureReply(telbeVik.data.signature.SignatureReply reply) {

    }

    @Override
    public void onSystemMessage(telbeVik.format.SystemMessage.SystemMessageResult result) {

    }

    @Override
    public void onSessionExpired() {

    }

    @Override
    public void onLagDetected() {

    }

    @Override
    public void onAgreementReply(telbeVik.data.agreement.AgreementReply reply) {

    }

    @Override
    public void onTransactionReport(telbeVik.format.STransaction.STransactionResponse response) {

    }

    @Override
    public void onProfileReply(telbeVik.data.profile.ProfileReply reply) {

    }

    @Override
    public void onBackoff() {

    }

    @Override
    public void onWaitingTimeout() {

    }

    @Override
    public void onPortfolioReply(telbeVik.data.portfolio.PortfolioReply reply) {

    }

    @Override
    public void onWatchlistReply(telbeVik.data.watchlist.WatchlistReply reply) {

    }

    @Override
    public void onBankReply(telbeVik.data.bank.BankReply reply) {

    }

    @Override
    public void onBranchReply(telbeVik.data.branch.BranchReply reply) {

    }

    @Override
    public void onSnapshotStart() {

    }

    @Override
    public void onMarketNoticeUpdate(telbeVik.data.market.MarketNotice notice) {

    }

    @Override
    public void onSnapshotEnd() {

    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onSignRequest() {

    }

    @Override
    public void onCreditAdjust() {

    }

    @Override
    public void onStockQuote(telbeVik.format.StockBasicInfomation.StockInfoResult result) {

    }

    @Override
    public void onWarningTimeout() {

    }

    /**
     * Ignored by default like every other callback here. Fatal results go unreported unless a
     * subclass overrides this.
     */
    @Override
    public void onFatalError(UserResult result) {

    }

    @Override
    public void onBrokerReply(telbeVik.data.broker.BrokerReply reply) {

    }

    @Override
    public void onProductReply(telbeVik.data.product.ProductReply reply) {

    }

    @Override
    public void onReviewRequired() {

    }

    @Override
    public void onCheckFailed() {

    }

    @Override
    public void onNoticeRequired() {

    }

    @Override
    public void onContractReply(telbeVik.data.contract.ContractReply reply) {

    }

    @Override
    public void onOfferingReply(telbeVik.data.offering.OfferingReply reply) {

    }

    /**
     * Separate from onDisconnected in serviceListener. This no-op does not clear orderSession;
     * only onDisconnected does.
     */
    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onRefreshRequired() {

    }

    @Override
    public void onOptionItem(telbeVik.data.option.OptionItem item) {

    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onAbortRequest() {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLendingReply(telbeVik.data.lending.LendingReply reply) {

    }

    @Override
    public void onLoginReply(telbeVik.format.UserLogin.LoginData data) {

    }

    @Override
    public void onIdleTimeout() {

    }

    @Override
    public void onPledgeReply(telbeVik.data.pledge.PledgeReply reply) {

    }

    @Override
    public void onValidateRequest() {

    }

    @Override
    public void onRepurchaseReply(telbeVik.data.repurchase.RepurchaseReply reply) {

    }

    @Override
    public void onAuctionReply(telbeVik.data.auction.AuctionReply reply) {

    }

    @Override
    public void onPolicyFeedback() {

    }

    @Override
    public void onOddLotReply(telbeVik.data.oddlot.OddLotReply reply) {

    }

    @Override
    public void onIncomeReply(telbeVik.data.income.IncomeReply reply) {

    }

    @Override
    public void onBroadcastMessageUpdate(telbeVik.event.broadcast.BroadcastMessage message) {

    }

    @Override
    public void onSpreadReply(telbeVik.data.spread.SpreadReply reply) {

    }

    @Override
    public void onReconnect() {

    }

    @Override
    public void onTickerReply(telbeVik.data.ticker.TickerReply reply) {

    }

    @Override
    public void onRealizedReport(telbeVik.format.SRealized.RealizedResultBase result) {

    }

    @Override
    public void onSpreadItem(telbeVik.data.spread.SpreadItem item) {

    }

    @Override
    public void onScheduleReply(telbeVik.data.schedule.ScheduleReply reply) {

    }

    @Override
    public void onPortfolioItem(telbeVik.data.portfolio.PortfolioItem item) {

    }

    @Override
    public void onOrderList(telbeVik.format.SOrder.SOrderResponse response) {

    }

    @Override
    public void onContractNotice(telbeVik.data.contract.ContractNotice notice) {

    }

    @Override
    public void onExerciseFeedback() {

    }

    @Override
    public void onMerchantList() {

    }

    @Override
    public void onBalanceNotice(telbeVik.data.balance.BalanceNotice notice) {

    }

    @Override
    public void onApplicationStart() {

    }

    @Override
    public void onQuoteUnregister() {

    }

    @Override
    public void onCalendarReply(telbeVik.data.calendar.CalendarReply reply) {

    }

    @Override
    public void onHold() {

    }

    @Override
    public void onBankList(ArrayList<Object> list) {

    }

    @Override
    public void onReportReply(telbeVik.data.report.ReportReply reply) {

    }

    @Override
    public void onAlertReply(telbeVik.data.alert.AlertReply reply) {

    }

    @Override
    public void onRecover() {

    }

    @Override
    public void onAlive() {

    }

    @Override
    public void onInquiryReply(telbeVik.data.inquiry.InquiryReply reply) {

    }

    @Override
    public void onStatusReply(telbeVik.data.status.StatusReply reply) {

    }

    @Override
    public void onPushMessage(telbeVik.format.SystemPushMessage.PushMessageResult result) {

    }

}
