package torbeVex.base.order;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import telbeVik.format.StockBasicInfomation.DetailRequestContext;
import telbeVik.format.UserPasswordCenter.OtpResult;
import telbeVik.format.UserPasswordCenter.UserResult;

/**
 * Base for order screens that hold a trade session. Subclasses supply the client through
 * createPresenter and react to the session through onSessionReady and onSessionLost. Every
 * TradeListener callback is given an empty body here, so a subclass overrides only the events it
 * handles and the rest are ignored.
 */
public abstract class BaseOrderFragment2 extends Fragment implements jaltaNo.TradeListener {

    /**
     * Set when the client reports a connection and cleared when it reports a disconnect. It is
     * null before the first onConnected, and again after each onDisconnected, so code outside
     * onSessionReady must check for null before use.
     */
    protected jaltaNo.TradeSession model;

    /**
     * Kept in a field so the same callback instance is passed to setup once and serves every later
     * connect and disconnect.
     */
    private jaltaNo.OrderServiceClient.ServiceCallback sessionListener = new jaltaNo.OrderServiceClient.ServiceCallback() {
        @Override
        public void onConnected(jaltaNo.TradeSession session) {
            // Assigned before onSessionReady so the subclass hook can already read model.
            model = session;
            onSessionReady();
        }

        @Override
        public void onDisconnected() {
            // Runs before model is cleared so onSessionLost can still reach the ending session;
            // swapping these two lines would hand the hook a null model.
            onSessionLost();
            model = null;
        }
    };

    // presenter logic implementations //

    private jaltaNo.OrderServiceClient presenter = null;

    /**
     * Builds the client once per fragment instance; if this method runs again, the null check
     * keeps the existing client and its registration.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (presenter == null) {
            presenter = createPresenter();
            // Registers this fragment as the TradeListener together with the session callback, so
            // both event streams reach the same object.
            presenter.setup(this, sessionListener);
        }
    }

    /**
     * Dereferences presenter with no null check, so it relies on onStart having run first for this
     * instance.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Connect and disconnect are paired with onResume and onPause and both use the same getActivity() value, so
        // the client is handed the same context on both sides of the pair.
        presenter.disconnect(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each call to onResume issues a new connect, so the client may be connected and disconnected
        // many times over the fragment's life while setup happens only once.
        presenter.connect(getActivity());
    }

    /**
     * Called at most once per instance, from onStart, and must not return null since setup is called on
     * the result straight away.
     */
    protected abstract jaltaNo.OrderServiceClient createPresenter();

    /**
     * Called from the client's onConnected callback after model is set.
     */
    protected abstract void onSessionReady();

    /**
     * Called from the client's onDisconnected callback while model still holds the old session;
     * model is null once this returns.
     */
    protected abstract void onSessionLost();

    // --- TradeListener implementations --- //

    @Override
    public void onRetryAttempt() {

    }

    /**
     * Like every listener method below, this is empty by default and only has an effect when a
     * subclass overrides it.
     */
    @Override
    public void onQuoteRequest(telbeVik.data.quote.Request request) {

    }

    @Override
    public void onPositionsLoaded(ArrayList<Object> positions) {

    }

    @Override
    public void onAccount(telbeVik.data.account.Response response) {

    }

    @Override
    public void onBalance(telbeVik.data.balance.Response response) {

    }

    @Override
    public void onPositionResponse(telbeVik.data.position.Response response) {

    }

    @Override
    public void onRecover() {

    }

    @Override
    public void onSecureResult(telbeVik.format.UserPasswordCenter.SecureResult result) {

    }

    @Override
    public void onBackupActivated() {

    }

    @Override
    public void onPrimaryRestored() {

    }

    @Override
    public void onCertResult(telbeVik.format.UserPasswordCenter.CertResult result) {

    }

    @Override
    public void onMargin(telbeVik.data.margin.Response response) {

    }

    @Override
    public void onHeartbeatMissed() {

    }

    @Override
    public void onLedger(telbeVik.data.ledger.Response response) {

    }

    @Override
    public void onSettlement(telbeVik.data.settlement.Response response) {

    }

    @Override
    public void onHoldingRequest(telbeVik.data.holding.Request request) {

    }

    @Override
    public void onSessionExpired() {

    }

    @Override
    public void onDividend(telbeVik.data.dividend.Response response) {

    }

    @Override
    public void onUnrealizedDetail(telbeVik.format.SUnrealized.UnrealizedDetailBase detail) {

    }

    @Override
    public void onMarketOpen() {

    }

    @Override
    public void onDeliveryResponse(telbeVik.format.SDelivery.SDeliveryResponse response) {

    }

    @Override
    public void onMarketClose() {

    }

    @Override
    public void onTradingHalted() {

    }

    @Override
    public void onBillTableResult(telbeVik.format.SBillTable.BillTableResult result) {

    }

    @Override
    public void onTransfer(telbeVik.data.transfer.Response response) {

    }

    @Override
    public void onSystemMaintenance() {

    }

    @Override
    public void onNetworkLost() {

    }

    @Override
    public void onDeposit(telbeVik.data.deposit.Response response) {

    }

    @Override
    public void onWithdrawal(telbeVik.data.withdrawal.Response response) {

    }

    @Override
    public void onServerShutdown() {

    }

    @Override
    public void onBackoff() {

    }

    @Override
    public void onSlowTimeout() {

    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onOrderRequest(telbeVik.data.order.Request request) {

    }

    @Override
    public void onAccountSuspended() {

    }

    @Override
    public void onTrade(telbeVik.data.trade.Response response) {

    }

    @Override
    public void onRateLimited() {

    }

    @Override
    public void onBackoffRetry() {

    }

    @Override
    public void onFill(telbeVik.data.fill.Response response) {

    }

    @Override
    public void onPrioritySwitch() {

    }

    @Override
    public void onMessageText(String text) {

    }

    @Override
    public void onCancel(telbeVik.data.cancel.Response response) {

    }

    @Override
    public void onAmend(telbeVik.data.amend.Response response) {

    }

    @Override
    public void onUnrealizedResult(telbeVik.format.SUnrealized.UnrealizedResultBase result) {

    }

    @Override
    public void onNotice(telbeVik.data.notice.Response response) {

    }

    @Override
    public void onReconciled() {

    }

    @Override
    public void onBulletin(telbeVik.data.bulletin.Response response) {

    }

    @Override
    public void onFee(telbeVik.data.fee.Response response) {

    }

    @Override
    public void onEquityResponse(telbeVik.data.equity.Response response) {

    }

    @Override
    public void onVerified() {

    }

    @Override
    public void onFailover() {

    }

    @Override
    public void onWarrant(telbeVik.data.warrant.Response response) {

    }

    @Override
    public void onInventoryResponse(telbeVik.format.SInventory.SInventoryResponse response) {

    }

    @Override
    public void onSyncPending() {

    }

    @Override
    public void onStockDetail(telbeVik.format.StockBasicInfomation.StockDetailResult result) {

    }

    @Override
    public void onAlive() {

    }

    @Override
    public void onSnapshot() {

    }

    @Override
    public void onStockDetailUpdate(telbeVik.format.StockBasicInfomation.StockDetailResult result) {

    }

    @Override
    public void onTerminated() {

    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onInit() {

    }

    @Override
    public void onUpdated() {

    }

    @Override
    public void onWarning() {

    }

    @Override
    public void onEvent(telbeVik.event.base.EventBase event) {

    }

    @Override
    public void onFutureResponse(telbeVik.data.future.Response response) {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void onOtpResult(OtpResult result) {

    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onOption(telbeVik.data.option.Response response) {

    }

    @Override
    public void onBond(telbeVik.data.bond.Response response) {

    }

    @Override
    public void onLagDetected() {

    }

    @Override
    public void onIdleTimeout() {

    }

    @Override
    public void onBeginPolling() {

    }

    @Override
    public void onBankBalance(telbeVik.format.SBankBalance.SBankBalanceResBase bankBalance) {

    }

    @Override
    public void onNewsList(ArrayList<Object> newsList) {

    }

    @Override
    public void onFlushRequest() {

    }

    @Override
    public void onFund(telbeVik.data.fund.Response response) {

    }

    @Override
    public void onKeepAlive() {

    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onOrderResponse(telbeVik.data.order.Response response) {

    }

    @Override
    public void onForex(telbeVik.data.forex.Response response) {

    }

    @Override
    public void onWaitingAck() {

    }

    @Override
    public void onRate(telbeVik.data.rate.Response response) {

    }

    @Override
    public void onLimit(telbeVik.data.limit.Response response) {

    }

    @Override
    public void onSyncStarted() {

    }

    @Override
    public void onCreditRequest(telbeVik.data.credit.Request request) {

    }

    @Override
    public void onQuoteResponse(telbeVik.data.quote.Response response) {

    }

    @Override
    public void onEquityDetail(telbeVik.data.equity.Detail detail) {

    }

    @Override
    public void onSyncFinished() {

    }

    @Override
    public void onAuthRequired() {

    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onLinkUp() {

    }

    @Override
    public void onLinkDown() {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onLoanResponse(telbeVik.data.loan.Response response) {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onCollateral(telbeVik.data.collateral.Response response) {

    }

    @Override
    public void onDone() {

    }

    @Override
    public void onSubscription(telbeVik.data.subscription.Response response) {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onReconnecting() {

    }

    @Override
    public void onAllotment(telbeVik.data.allotment.Response response) {

    }

    @Override
    public void onFutureRequest(telbeVik.data.future.Request request) {

    }

    @Override
    public void onAbort() {

    }

    @Override
    public void onLoaded() {

    }

    @Override
    public void onSaved() {

    }

    @Override
    public void onSuspended() {

    }

    @Override
    public void onPending() {

    }

    @Override
    public void onCheckPassed() {

    }

    @Override
    public void onLending(telbeVik.data.lending.Response response) {

    }

    @Override
    public void onLoanDetail(telbeVik.data.loan.Detail detail) {

    }

    @Override
    public void onRefreshDone() {

    }

    @Override
    public void onBorrowing(telbeVik.data.borrowing.Response response) {

    }

    @Override
    public void onDataReady() {

    }

    @Override
    public void onPledge(telbeVik.data.pledge.Response response) {

    }

    @Override
    public void onExercise(telbeVik.data.exercise.Response response) {

    }

    @Override
    public void onSwitch() {

    }

    @Override
    public void onAssignment(telbeVik.data.assignment.Response response) {

    }

    @Override
    public void onPortfolioResponse(telbeVik.data.portfolio.Response response) {

    }

    @Override
    public void onWatchlist(telbeVik.data.watchlist.Response response) {

    }

    @Override
    public void onPositionRequest(telbeVik.data.position.Request request) {

    }

    @Override
    public void onFlushDone() {

    }

    @Override
    public void onStockInfo(telbeVik.format.StockBasicInfomation.StockInfoResult result) {

    }

    @Override
    public void onAlert(telbeVik.data.alert.Response response) {

    }

    @Override
    public void onNews(telbeVik.data.news.Response response) {

    }

    @Override
    public void onCalendar(telbeVik.data.calendar.Response response) {

    }

    @Override
    public void onIndex(telbeVik.data.index.Response response) {

    }

    @Override
    public void onPushSOrder(telbeVik.format.PushSOrder.PushSOrderResBase pushSOrder) {

    }

    @Override
    public void onUnregistered() {

    }

    @Override
    public void onInventoryPush(telbeVik.format.SInventory.SInventoryResponse response) {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onSector(telbeVik.data.sector.Response response) {

    }

    @Override
    public void onTickerRequest(telbeVik.data.ticker.Request request) {

    }

    @Override
    public void onNoticeCleared() {

    }

    @Override
    public void onSearch() {

    }

    @Override
    public void onFastTimeout() {

    }

    @Override
    public void onChart(telbeVik.data.chart.Response response) {

    }

    @Override
    public void onRegistered() {

    }

    @Override
    public void onDeviceBound() {

    }

    @Override
    public void onTick(telbeVik.data.tick.Response response) {

    }

    @Override
    public void onDeviceUnbound() {

    }

    @Override
    public void onHoldingResponse(telbeVik.data.holding.Response response) {

    }

    @Override
    public void onRebuild() {

    }

    @Override
    public void onExpired() {

    }

    @Override
    public void onRenew() {

    }

    @Override
    public void onDepth(telbeVik.data.depth.Response response) {

    }

    @Override
    public void onSession(telbeVik.data.session.Response response) {

    }

    @Override
    public void onDevice(telbeVik.data.device.Response response) {

    }

    @Override
    public void onRecovery() {

    }

    @Override
    public void onProfile(telbeVik.data.profile.Response response) {

    }

    @Override
    public void onPush() {

    }

    @Override
    public void onDetailRequest(DetailRequestContext context) {

    }

    @Override
    public void onVault(telbeVik.data.vault.Response response) {

    }

    @Override
    public void onSystemMessage(telbeVik.format.SystemMessage.SystemMessageResult systemMessage) {

    }

    @Override
    public void onAlarm() {

    }

    @Override
    public void onPasswordExpired() {

    }

    @Override
    public void onStatement(telbeVik.data.statement.Response response) {

    }

    @Override
    public void onTransaction(telbeVik.format.STransaction.STransactionResponse response) {

    }

    @Override
    public void onTax(telbeVik.data.tax.Response response) {

    }

    @Override
    public void onPushCleared() {

    }

    @Override
    public void onLoginDone() {

    }

    @Override
    public void onHistoryResponse(telbeVik.data.history.Response response) {

    }

    @Override
    public void onReport(telbeVik.data.report.Response response) {

    }

    @Override
    public void onLot(telbeVik.data.lot.Response response) {

    }

    @Override
    public void onJournal(telbeVik.data.journal.Response response) {

    }

    @Override
    public void onCheckpoint() {

    }

    @Override
    public void onTickerUpdate(telbeVik.data.ticker.Request request) {

    }

    @Override
    public void onInventoryUserNotify() {

    }

    @Override
    public void onQuoteStreamStarted() {

    }

    @Override
    public void onQuoteStreamStopped() {

    }

    @Override
    public void onOrderWindowOpened() {

    }

    @Override
    public void onStockInfoUpdate(telbeVik.format.StockBasicInfomation.StockInfoResult result) {

    }

    @Override
    public void onOrderWindowClosed() {

    }

    @Override
    public void onUserResult(UserResult result) {

    }

    @Override
    public void onRoster(telbeVik.data.roster.Response response) {

    }

    @Override
    public void onRanking(telbeVik.data.ranking.Response response) {

    }

    @Override
    public void onLogoutDone() {

    }

    @Override
    public void onRelogin() {

    }

    @Override
    public void onCertificateMissing() {

    }

    @Override
    public void onBasketResponse(telbeVik.data.basket.Response response) {

    }

    @Override
    public void onSchedule(telbeVik.data.schedule.Response response) {

    }

    @Override
    public void onCertificateExpired() {

    }

    @Override
    public void onCertificateInstalled() {

    }

    @Override
    public void onOrderDetail(telbeVik.data.order.Detail detail) {

    }

    @Override
    public void onPasswordChanged() {

    }

    @Override
    public void onPasswordReset() {

    }

    @Override
    public void onAccountLocked() {

    }

    @Override
    public void onCondition(telbeVik.data.condition.Response response) {

    }

    @Override
    public void onUserLogin(telbeVik.format.UserLogin.LoginData loginData) {

    }

    @Override
    public void onAccountUnlocked() {

    }

    @Override
    public void onTrigger(telbeVik.data.trigger.Response response) {

    }

    @Override
    public void onAgreementRequired() {

    }

    @Override
    public void onStrategy(telbeVik.data.strategy.Response response) {

    }

    @Override
    public void onOddLot(telbeVik.data.oddlot.Response response) {

    }

    @Override
    public void onAgreementSigned() {

    }

    @Override
    public void onBlock(telbeVik.data.block.Response response) {

    }

    @Override
    public void onAuction(telbeVik.data.auction.Response response) {

    }

    @Override
    public void onEventRemoved(telbeVik.event.base.EventBase event) {

    }

    @Override
    public void onIpoResponse(telbeVik.data.ipo.Response response) {

    }

    @Override
    public void onServerSwitched() {

    }

    @Override
    public void onAnnouncement(telbeVik.data.announcement.Response response) {

    }

    @Override
    public void onRealized(telbeVik.format.SRealized.RealizedResultBase result) {

    }

    @Override
    public void onIpoDetail(telbeVik.data.ipo.Detail detail) {

    }

    @Override
    public void onQuota(telbeVik.data.quota.Response response) {

    }

    @Override
    public void onHistoryDetail(telbeVik.data.history.Detail detail) {

    }

    @Override
    public void onSOrderResponse(telbeVik.format.SOrder.SOrderResponse response) {

    }

    @Override
    public void onBasketRequest(telbeVik.data.basket.Request request) {

    }

    @Override
    public void onClockSynced() {

    }

    @Override
    public void onDayChanged() {

    }

    @Override
    public void onPortfolioRequest(telbeVik.data.portfolio.Request request) {

    }

    @Override
    public void onSettingsChanged() {

    }

    @Override
    public void onPermissionDenied() {

    }

    @Override
    public void onAgreement(telbeVik.data.agreement.Response response) {

    }

    @Override
    public void onVersionOutdated() {

    }

    @Override
    public void onBankList(ArrayList<Object> bankList) {

    }

    @Override
    public void onConsent(telbeVik.data.consent.Response response) {

    }

    @Override
    public void onCreditResponse(telbeVik.data.credit.Response response) {

    }

    @Override
    public void onResendRequested() {

    }

    @Override
    public void onQueueCleared() {

    }

    @Override
    public void onSurvey(telbeVik.data.survey.Response response) {

    }

    @Override
    public void onFeedback(telbeVik.data.feedback.Response response) {

    }

    @Override
    public void onSystemPushMessage(telbeVik.format.SystemPushMessage.PushMessageResult pushMessage) {

    }
}
