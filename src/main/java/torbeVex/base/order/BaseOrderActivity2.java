package torbeVex.base.order;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import jaltaNo.OrderServiceClient;
import jaltaNo.TradeListener;
import jaltaNo.TradeSession;
import telbeVik.format.StockBasicInfomation.DetailRequestContext;
import telbeVik.format.UserPasswordCenter.OtpResult;
import telbeVik.format.UserPasswordCenter.UserResult;

/**
 * 委託相關 Activity 的共用基底，負責連接下單服務並提供 TradeListener 的空實作。
 */
abstract class BaseOrderActivity2 extends AppCompatActivity implements TradeListener {

    //<editor-fold desc="Static track">
    /** 目前存活的 Activities. */
    private static ArrayList<BaseOrderActivity2> activeActivities = new ArrayList<>();
    //</editor-fold>

    //<editor-fold desc="Service Managers">
    /** 目前的交易 Session，斷線時為 null. */
    protected TradeSession session;

    /** 下單服務 (負責 Session 的建立與釋放). */
    protected OrderServiceClient orderService = null;
    //</editor-fold>

    /**
     * Session 建立後呼叫.
     */
    protected abstract void onSessionReady();

    /**
     * 監聽服務連線狀態.
     */
    private OrderServiceClient.ServiceCallback sessionListener = new OrderServiceClient.ServiceCallback() {
        // Arrives through the ServiceCallback registered in setup, once per established session.
        @Override
        public void onConnected(TradeSession session) {
            // The session is stored before onSessionReady, so the callback and anything it calls
            // can already use the session field.
            BaseOrderActivity2.this.session = session;
            onSessionReady();
        }

        // The session becomes null here, so code that uses session outside onSessionReady must
        // check for null.
        @Override
        public void onDisconnected() {
            // onSessionLost runs while session still holds the old TradeSession, so subclasses can
            // still read it; it is cleared only afterwards.
            onSessionLost();
            BaseOrderActivity2.this.session = null;
        }
    };

    /**
     * Call BEFORE service Session 變成 null.
     */
    protected abstract void onSessionLost();

    /**
     * 連接下單服務，首次呼叫時先建立並設定服務.
     */
    protected void connectService() {
        // The service is created and set up only on the first call; later calls reuse it and its
        // sessionListener.
        if (orderService == null) {
            // This runs from onCreate before a subclass's own onCreate body, so createOrderService
            // must not rely on fields that body sets.
            orderService = createOrderService();
            orderService.setup(this, sessionListener);
        }

        // reconnect runs on every call, including the first one right after setup.
        orderService.reconnect(BaseOrderActivity2.this);
    }

    /**
     * 子類別實作，傳回所使用的下單服務.
     */
    protected abstract OrderServiceClient createOrderService();

    //<editor-fold desc="Exit">
    /**
     * 釋放服務、結束所有 Activity 並終止程式.
     */
    protected void exitApp() {
        // orderService is assigned in onCreate through connectService, so this expects onCreate to
        // have run. It is released before any Activity is finished.
        orderService.release(this);
        // Walks from newest to oldest. The back-to-front index stays valid even if an entry is
        // removed from the list during the loop.
        for (int i = activeActivities.size() - 1; i >= 0; i--) {
            BaseOrderActivity2 activity = activeActivities.get(i);
            // Entries are only ever added as this, so the null check is purely defensive.
            if (activity != null) {
                activity.finish();
            }
        }
        // Ends the process right away, so onDestroy of the Activities finished above may never
        // run.
        System.exit(0);
    }
    //</editor-fold>

    //<editor-fold desc="生命週期">

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The service is connected before this Activity is added to activeActivities. If
        // connectService throws, the Activity is never tracked.
        connectService();

        // The static list keeps a strong reference until onDestroy removes it, and it is the list
        // exitApp walks.
        activeActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal happens after super.onDestroy, so the Activity stays tracked for the whole of
        // the framework teardown.
        activeActivities.remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with connect in onResume, so the service link is held only while the Activity is
        // in the foreground. Expects orderService to be non-null from onCreate.
        orderService.disconnect(BaseOrderActivity2.this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After onCreate this runs right after the reconnect in connectService. connect and
        // reconnect are separate service calls.
        orderService.connect(BaseOrderActivity2.this);
    }
    //</editor-fold>

    //<editor-fold desc="服務事件">

    // TradeListener 的預設空實作，子類別依需要覆寫

    @Override
    public void onLoginSucceeded() {
    }

    /**
     * From here on every TradeListener callback is a no-op. A subclass only overrides the events
     * it handles, and ignored events are dropped silently.
     */
    @Override
    public void onQuoteResult(telbeVik.data.quote.QuoteResult data) {
    }

    /**
     * onQueryList, onRecordList and onDataList all deliver an untyped ArrayList of Object, so the
     * subclass must know the element types it expects.
     */
    @Override
    public void onQueryList(ArrayList<Object> data) {
    }

    @Override
    public void onMarginReply(telbeVik.data.margin.MarginReply data) {
    }

    @Override
    public void onCreditReply(telbeVik.data.credit.CreditReply data) {
    }

    @Override
    public void onOrderReply(telbeVik.data.order.OrderReply data) {
    }

    @Override
    public void onLoginDone() {
    }

    @Override
    public void onPasswordResponse(telbeVik.format.UserPasswordCenter.PasswordResponse data) {
    }

    @Override
    public void onVerified() {
    }

    @Override
    public void onAbort() {
    }

    @Override
    public void onPasswordDetail(telbeVik.format.UserPasswordCenter.PasswordDetail data) {
    }

    @Override
    public void onCancelReply(telbeVik.data.cancel.CancelReply data) {
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onAmendReply(telbeVik.data.amend.AmendReply data) {
    }

    @Override
    public void onFillReply(telbeVik.data.fill.FillReply data) {
    }

    @Override
    public void onPositionResult(telbeVik.data.position.PositionResult data) {
    }

    @Override
    public void onExit() {
    }

    @Override
    public void onLedgerReply(telbeVik.data.ledger.LedgerReply data) {
    }

    @Override
    public void onSUnrealizedDetail(telbeVik.format.SUnrealized.SUnrealizedDetail data) {
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onSDeliveryResponse(telbeVik.format.SDelivery.SDeliveryResponse data) {
    }

    @Override
    public void onNetworkLost() {
    }

    @Override
    public void onReconnecting() {
    }

    @Override
    public void onSBillTableResponse(telbeVik.format.SBillTable.SBillTableResponse data) {
    }

    @Override
    public void onSettlementReply(telbeVik.data.settlement.SettlementReply data) {
    }

    @Override
    public void onConnectionLost() {
    }

    @Override
    public void onHeartbeat() {
    }

    @Override
    public void onDividendReply(telbeVik.data.dividend.DividendReply data) {
    }

    @Override
    public void onSubscriptionReply(telbeVik.data.subscription.SubscriptionReply data) {
    }

    @Override
    public void onSessionRenewed() {
    }

    @Override
    public void onSessionExpired() {
    }

    @Override
    public void onServerShutdown() {
    }

    @Override
    public void onIdleTimeout() {
    }

    @Override
    public void onAccountResult(telbeVik.data.account.AccountResult data) {
    }

    @Override
    public void onAlarm() {
    }

    @Override
    public void onTransferReply(telbeVik.data.transfer.TransferReply data) {
    }

    @Override
    public void onSnapshotDone() {
    }

    @Override
    public void onDataReady() {
    }

    @Override
    public void onDepositReply(telbeVik.data.deposit.DepositReply data) {
    }

    @Override
    public void onFlush() {
    }

    @Override
    public void onMessageText(String data) {
    }

    @Override
    public void onWithdrawReply(telbeVik.data.withdraw.WithdrawReply data) {
    }

    @Override
    public void onFeeReply(telbeVik.data.fee.FeeReply data) {
    }

    @Override
    public void onSUnrealizedResponse(telbeVik.format.SUnrealized.SUnrealizedResponse data) {
    }

    @Override
    public void onTaxReply(telbeVik.data.tax.TaxReply data) {
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onOptionReply(telbeVik.data.option.OptionReply data) {
    }

    @Override
    public void onFuturesReply(telbeVik.data.futures.FuturesReply data) {
    }

    @Override
    public void onStockReply(telbeVik.data.stock.StockReply data) {
    }

    @Override
    public void onRefreshAll() {
    }

    @Override
    public void onHealthy() {
    }

    @Override
    public void onBondReply(telbeVik.data.bond.BondReply data) {
    }

    @Override
    public void onSInventoryResponse(telbeVik.format.SInventory.SInventoryResponse data) {
    }

    @Override
    public void onLagDetected() {
    }

    @Override
    public void onStockBasicDetail(telbeVik.format.StockBasicInfomation.StockBasicDetail data) {
    }

    @Override
    public void onPending() {
    }

    @Override
    public void onDrain() {
    }

    /**
     * Shares StockBasicDetail with onStockBasicDetail, and each needs its own override.
     */
    @Override
    public void onStockBasicDetailUpdate(telbeVik.format.StockBasicInfomation.StockBasicDetail data) {
    }

    @Override
    public void onFlushDone() {
    }

    @Override
    public void onAck() {
    }

    @Override
    public void onNotify() {
    }

    @Override
    public void onBackoff() {
    }

    @Override
    public void onSearch() {
    }

    /**
     * Shares the BroadcastEvent type with onBroadcastUpdate, so a subclass that wants both must
     * override both.
     */
    @Override
    public void onBroadcastEvent(telbeVik.event.broadcast.BroadcastEvent data) {
    }

    @Override
    public void onFundReply(telbeVik.data.fund.FundReply data) {
    }

    @Override
    public void onSnapshot() {
    }

    @Override
    public void onOtpResult(OtpResult data) {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onWarrantReply(telbeVik.data.warrant.WarrantReply data) {
    }

    @Override
    public void onExerciseReply(telbeVik.data.exercise.ExerciseReply data) {
    }

    @Override
    public void onSettingsChanged() {
    }

    @Override
    public void onSyncPending() {
    }

    @Override
    public void onCheckpoint() {
    }

    @Override
    public void onSBankBalanceResponse(telbeVik.format.SBankBalance.SBankBalanceResponse data) {
    }

    @Override
    public void onRecordList(ArrayList<Object> data) {
    }

    @Override
    public void onSyncAck() {
    }

    @Override
    public void onAssignmentReply(telbeVik.data.assignment.AssignmentReply data) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onAccountReply(telbeVik.data.account.AccountReply data) {
    }

    @Override
    public void onCollateralReply(telbeVik.data.collateral.CollateralReply data) {
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onLoanReply(telbeVik.data.loan.LoanReply data) {
    }

    @Override
    public void onLendingReply(telbeVik.data.lending.LendingReply data) {
    }

    @Override
    public void onExpired() {
    }

    @Override
    public void onBorrowResult(telbeVik.data.borrow.BorrowResult data) {
    }

    @Override
    public void onQuoteReply(telbeVik.data.quote.QuoteReply data) {
    }

    @Override
    public void onStockDetail(telbeVik.data.stock.StockDetail data) {
    }

    @Override
    public void onHold() {
    }

    @Override
    public void onRenew() {
    }

    @Override
    public void onRebuild() {
    }

    @Override
    public void onRetryAttempt() {
    }

    @Override
    public void onWaitingAck() {
    }

    @Override
    public void onRegistered() {
    }

    @Override
    public void onShortSaleReply(telbeVik.data.shortsale.ShortSaleReply data) {
    }

    @Override
    public void onConfirmed() {
    }

    @Override
    public void onFlushRequest() {
    }

    @Override
    public void onOddlotReply(telbeVik.data.oddlot.OddlotReply data) {
    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void onReservationReply(telbeVik.data.reservation.ReservationReply data) {
    }

    @Override
    public void onBusy() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onUpdated() {
    }

    @Override
    public void onRateReply(telbeVik.data.rate.RateReply data) {
    }

    @Override
    public void onFundResult(telbeVik.data.fund.FundResult data) {
    }

    @Override
    public void onMaintenanceStart() {
    }

    @Override
    public void onWake() {
    }

    @Override
    public void onAlive() {
    }

    @Override
    public void onBackupActivated() {
    }

    @Override
    public void onHeartbeatMissed() {
    }

    @Override
    public void onPrimaryRestored() {
    }

    @Override
    public void onCurrencyReply(telbeVik.data.currency.CurrencyReply data) {
    }

    @Override
    public void onShortSaleDetail(telbeVik.data.shortsale.ShortSaleDetail data) {
    }

    @Override
    public void onFailover() {
    }

    @Override
    public void onExchangeReply(telbeVik.data.exchange.ExchangeReply data) {
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onMarketReply(telbeVik.data.market.MarketReply data) {
    }

    @Override
    public void onIndexReply(telbeVik.data.index.IndexReply data) {
    }

    @Override
    public void onSleep() {
    }

    @Override
    public void onSectorReply(telbeVik.data.sector.SectorReply data) {
    }

    @Override
    public void onWatchlistReply(telbeVik.data.watchlist.WatchlistReply data) {
    }

    @Override
    public void onAlertReply(telbeVik.data.alert.AlertReply data) {
    }

    @Override
    public void onOrderResult(telbeVik.data.order.OrderResult data) {
    }

    @Override
    public void onRefreshDone() {
    }

    @Override
    public void onStockBasicResponse(telbeVik.format.StockBasicInfomation.StockBasicResponse data) {
    }

    @Override
    public void onNoticeReply(telbeVik.data.notice.NoticeReply data) {
    }

    @Override
    public void onStatementReply(telbeVik.data.statement.StatementReply data) {
    }

    @Override
    public void onReportReply(telbeVik.data.report.ReportReply data) {
    }

    @Override
    public void onHistoryReply(telbeVik.data.history.HistoryReply data) {
    }

    @Override
    public void onPushSOrderResponse(telbeVik.format.PushSOrder.PushSOrderResponse data) {
    }

    @Override
    public void onFastTimeout() {
    }

    /**
     * Takes the same SInventoryResponse type as onSInventoryResponse, so both must be overridden
     * to see every inventory message.
     */
    @Override
    public void onSInventoryUpdate(telbeVik.format.SInventory.SInventoryResponse data) {
    }

    @Override
    public void onSlowTimeout() {
    }

    @Override
    public void onInvoiceReply(telbeVik.data.invoice.InvoiceReply data) {
    }

    @Override
    public void onConfirmationResult(telbeVik.data.confirmation.ConfirmationResult data) {
    }

    @Override
    public void onDone() {
    }

    @Override
    public void onCheckPassed() {
    }

    @Override
    public void onMarketOpen() {
    }

    @Override
    public void onContractReply(telbeVik.data.contract.ContractReply data) {
    }

    @Override
    public void onMarketClose() {
    }

    @Override
    public void onQueued() {
    }

    @Override
    public void onPaymentReply(telbeVik.data.payment.PaymentReply data) {
    }

    @Override
    public void onSent() {
    }

    @Override
    public void onPositionReply(telbeVik.data.position.PositionReply data) {
    }

    @Override
    public void onSuspended() {
    }

    @Override
    public void onGoodbye() {
    }

    @Override
    public void onWarning() {
    }

    @Override
    public void onBalanceReply(telbeVik.data.balance.BalanceReply data) {
    }

    @Override
    public void onLimitReply(telbeVik.data.limit.LimitReply data) {
    }

    @Override
    public void onQuotaReply(telbeVik.data.quota.QuotaReply data) {
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onRiskReply(telbeVik.data.risk.RiskReply data) {
    }

    @Override
    public void onRestored() {
    }

    @Override
    public void onStockDetailRequest(DetailRequestContext data) {
    }

    @Override
    public void onAgreementReply(telbeVik.data.agreement.AgreementReply data) {
    }

    @Override
    public void onSystemMessageResponse(telbeVik.format.SystemMessage.SystemMessageResponse data) {
    }

    @Override
    public void onClosed() {
    }

    @Override
    public void onOpened() {
    }

    @Override
    public void onCertificateReply(telbeVik.data.certificate.CertificateReply data) {
    }

    @Override
    public void onSTransactionResponse(telbeVik.format.STransaction.STransactionResponse data) {
    }

    @Override
    public void onSignatureReply(telbeVik.data.signature.SignatureReply data) {
    }

    @Override
    public void onLocked() {
    }

    @Override
    public void onUnlocked() {
    }

    @Override
    public void onProfileReply(telbeVik.data.profile.ProfileReply data) {
    }

    @Override
    public void onPreferenceReply(telbeVik.data.preference.PreferenceReply data) {
    }

    @Override
    public void onDeviceReply(telbeVik.data.device.DeviceReply data) {
    }

    @Override
    public void onSessionReply(telbeVik.data.session.SessionReply data) {
    }

    @Override
    public void onRetry() {
    }

    /**
     * Uses the same ConfirmationResult type as onConfirmationResult, and each needs its own
     * override.
     */
    @Override
    public void onConfirmationUpdate(telbeVik.data.confirmation.ConfirmationResult data) {
    }

    @Override
    public void onKickedOut() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onInterrupted() {
    }

    /**
     * Shares StockBasicResponse with onStockBasicResponse, and each needs its own override.
     */
    @Override
    public void onStockBasicUpdate(telbeVik.format.StockBasicInfomation.StockBasicResponse data) {
    }

    @Override
    public void onCleared() {
    }

    @Override
    public void onUserResult(UserResult data) {
    }

    @Override
    public void onTokenReply(telbeVik.data.token.TokenReply data) {
    }

    @Override
    public void onCredentialReply(telbeVik.data.credential.CredentialReply data) {
    }

    @Override
    public void onRejected() {
    }

    @Override
    public void onAccepted() {
    }

    @Override
    public void onSubmitted() {
    }

    @Override
    public void onVerificationReply(telbeVik.data.verification.VerificationReply data) {
    }

    @Override
    public void onBankReply(telbeVik.data.bank.BankReply data) {
    }

    @Override
    public void onThrottled() {
    }

    @Override
    public void onDropped() {
    }

    @Override
    public void onAccountDetail(telbeVik.data.account.AccountDetail data) {
    }

    @Override
    public void onStale() {
    }

    @Override
    public void onRecovered() {
    }

    @Override
    public void onRefused() {
    }

    @Override
    public void onBranchReply(telbeVik.data.branch.BranchReply data) {
    }

    @Override
    public void onUserLoginResponse(telbeVik.format.UserLogin.UserLoginResponse data) {
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onBrokerReply(telbeVik.data.broker.BrokerReply data) {
    }

    @Override
    public void onProcessing() {
    }

    @Override
    public void onAgentReply(telbeVik.data.agent.AgentReply data) {
    }

    @Override
    public void onCustomerReply(telbeVik.data.customer.CustomerReply data) {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onAnnouncementReply(telbeVik.data.announcement.AnnouncementReply data) {
    }

    @Override
    public void onNewsReply(telbeVik.data.news.NewsReply data) {
    }

    @Override
    public void onBroadcastUpdate(telbeVik.event.broadcast.BroadcastEvent data) {
    }

    @Override
    public void onScheduleReply(telbeVik.data.schedule.ScheduleReply data) {
    }

    @Override
    public void onSkipped() {
    }

    @Override
    public void onCalendarReply(telbeVik.data.calendar.CalendarReply data) {
    }

    @Override
    public void onSRealizedResponse(telbeVik.format.SRealized.SRealizedResponse data) {
    }

    @Override
    public void onScheduleDetail(telbeVik.data.schedule.ScheduleDetail data) {
    }

    @Override
    public void onHolidayReply(telbeVik.data.holiday.HolidayReply data) {
    }

    @Override
    public void onProfileDetail(telbeVik.data.profile.ProfileDetail data) {
    }

    @Override
    public void onSOrderResponse(telbeVik.format.SOrder.SOrderResponse data) {
    }

    @Override
    public void onVerificationResult(telbeVik.data.verification.VerificationResult data) {
    }

    @Override
    public void onInvalidated() {
    }

    @Override
    public void onReloaded() {
    }

    @Override
    public void onWatchlistResult(telbeVik.data.watchlist.WatchlistResult data) {
    }

    @Override
    public void onBlocked() {
    }

    @Override
    public void onUnblocked() {
    }

    @Override
    public void onCommissionReply(telbeVik.data.commission.CommissionReply data) {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onDataList(ArrayList<Object> data) {
    }

    @Override
    public void onDiscountReply(telbeVik.data.discount.DiscountReply data) {
    }

    @Override
    public void onBorrowReply(telbeVik.data.borrow.BorrowReply data) {
    }

    @Override
    public void onDeferred() {
    }

    @Override
    public void onRebooted() {
    }

    @Override
    public void onCouponReply(telbeVik.data.coupon.CouponReply data) {
    }

    @Override
    public void onPortfolioReply(telbeVik.data.portfolio.PortfolioReply data) {
    }

    @Override
    public void onSystemPushMessageResponse(telbeVik.format.SystemPushMessage.SystemPushMessageResponse data) {
    }
    //</editor-fold>
}
