package torbeVex.base;

import java.util.ArrayList;

import jaltaNo.OrderServiceClient;
import jaltaNo.TradeListener;
import jaltaNo.TradeSession;

import melreRen.base.BaseQuoteFragment2;

import telbeVik.message.account.AccountBase;
import telbeVik.data.accountinfo.AccountInfoResponse;
import telbeVik.d.address.AddressBase;
import telbeVik.data.alert.AlertResponse;
import telbeVik.message.balance.BalanceBase;
import telbeVik.data.balancereport.BalanceResponse;
import telbeVik.message.bank.BankBase;
import telbeVik.message.bank.BankResultBase;
import telbeVik.d.batchorder.BatchOrderBase;
import telbeVik.data.bond.BondResponse;
import telbeVik.d.cartItem.CartItemBase;
import telbeVik.ui.list.ListBase;
import telbeVik.ui.cell.CellBase;
import telbeVik.data.cert.CertBase;
import telbeVik.cert.request.CertData;
import telbeVik.cert.reply.CertReplyBase;
import telbeVik.cert.response.CertResponseBase;
import telbeVik.data.commission.CommissionResponse;
import telbeVik.data.currency.CurrencyResponse;
import telbeVik.d.customer.CustomerBase;
import telbeVik.ui.dialog.DialogBase;
import telbeVik.d.discount.DiscountBase;
import telbeVik.data.execution.ExecutionResponse;
import telbeVik.d.export.ExportBase;
import telbeVik.data.feenotice.FeeNoticeResponse;
import telbeVik.ui.form.FormBase;
import telbeVik.ui.frame.FrameBase;
import telbeVik.ui.grid.GridBase;
import telbeVik.data.holding.HoldingResponse;
import telbeVik.ui.icon.IconBase;
import telbeVik.message.inquiry.InquiryBase;
import telbeVik.d.invoice.InvoiceBase;
import telbeVik.ui.label.LabelBase;
import telbeVik.d.legacyorder.LegacyOrderBase;
import telbeVik.message.login.LoginBase;
import telbeVik.d.lotorder.LotOrderBase;
import telbeVik.data.marginchange.MarginChange;
import telbeVik.d.marketorder.MarketOrderBase;
import telbeVik.data.marketstatus.MarketStatusResponse;
import telbeVik.ui.menu.MenuBase;
import telbeVik.d.merchant.MerchantBase;
import telbeVik.d.merchant.MerchantRecord;
import telbeVik.d.notice.NoticeBase;
import telbeVik.d.oddlotorder.OddLotOrderBase;
import telbeVik.order.request.OrderBase;
import telbeVik.order.request.OrderData;
import telbeVik.order.request.OrderQueryBase;
import telbeVik.order.reply.OrderReplyBase;
import telbeVik.order.response.OrderResponseBase;
import telbeVik.data.orderstatus.OrderStatusResponse;
import telbeVik.ui.paint.PaintBase;
import telbeVik.ui.panel.PanelBase;
import telbeVik.ui.panel.PanelInfo;
import telbeVik.d.payment.PaymentBase;
import telbeVik.d.payment.PaymentHandler;
import telbeVik.d.pendingorder.PendingOrderBase;
import telbeVik.d.product.ProductBase;
import telbeVik.query.request.QueryBase;
import telbeVik.query.request.QueryReplyBase;
import telbeVik.query.reply.QueryReplyRoot;
import telbeVik.query.reply.QueryStatusBase;
import telbeVik.query.response.QueryResponseBase;
import telbeVik.d.refund.RefundBase;
import telbeVik.login.reply.BaseReply;
import telbeVik.d.report.ReportBase;
import telbeVik.d.report.ReportRecord;
import telbeVik.data.reportorder.ReportOrderResponse;
import telbeVik.login.request.BaseRequest;
import telbeVik.login.request.RequestData;
import telbeVik.login.response.BaseResponse;
import telbeVik.ui.scroll.ScrollBase;
import telbeVik.data.settle.SettleResponse;
import telbeVik.ui.shade.ShadeBase;
import telbeVik.data.shipping.ShippingBase;
import telbeVik.message.sign.SignBase;
import telbeVik.message.sign.SignInfo;
import telbeVik.data.spread.SpreadResponse;
import telbeVik.d.stockorder.StockOrderBase;
import telbeVik.ui.tab.TabBase;
import telbeVik.d.tax.TaxBase;
import telbeVik.data.tick.TickResponse;
import telbeVik.ui.tile.TileBase;
import telbeVik.ui.toolbar.ToolbarBase;
import telbeVik.ui.tooltip.TooltipBase;
import telbeVik.message.transfer.TransferBase;
import telbeVik.d.vendor.VendorBase;
import telbeVik.message.verify.VerifyBase;
import telbeVik.message.verify.VerifyResult;
import telbeVik.d.warehouse.WarehouseBase;
import telbeVik.ui.window.WindowBase;
import telbeVik.event.base.EventBase;
import telbeVik.format.PushSOrder.PushSOrderResBase;
import telbeVik.format.SBankBalance.SBankBalanceResBase;
import telbeVik.format.SBillTable.BillTableResult;
import telbeVik.format.SDelivery.SDeliveryResponse;
import telbeVik.format.SInventory.SInventoryResponse;
import telbeVik.format.SOrder.SOrderResponse;
import telbeVik.format.SRealized.RealizedResultBase;
import telbeVik.format.STransaction.STransactionResponse;
import telbeVik.format.SUnrealized.UnrealizedDetailBase;
import telbeVik.format.SUnrealized.UnrealizedResultBase;
import telbeVik.format.StockBasicInfomation.DetailRequestContext;
import telbeVik.format.StockBasicInfomation.StockDetailResult;
import telbeVik.format.StockBasicInfomation.StockInfoResult;
import telbeVik.format.SystemMessage.SystemMessageResult;
import telbeVik.format.SystemPushMessage.PushMessageResult;
import telbeVik.format.UserLogin.LoginData;
import telbeVik.format.UserPasswordCenter.CertResult;
import telbeVik.format.UserPasswordCenter.OtpResult;
import telbeVik.format.UserPasswordCenter.SecureResult;
import telbeVik.format.UserPasswordCenter.UserResult;

/**
 * Base page for order screens. It gives an empty body for every OrderView and TradeListener
 * callback, so a subclass overrides only the events it handles and ignores the rest. Subclasses
 * must supply initData, initListeners and createPresenter.
 */
abstract class OrderBasePage extends BaseQuoteFragment2 implements OrderController.OrderView, TradeListener {



    /**
     * Holds whatever setOnMBkOrderServiceInterface last set. It stays null until that setter runs,
     * so code reading it before then must handle null.
     */
    protected jaltaNo.TradeSession orderServiceInterface;

    /**
     * Created at most once per instance, by onStart. A second onStart call keeps the existing client instead
     * of asking createPresenter for a new one.
     */
    protected OrderServiceClient presenter2 = null;


    public OrderBasePage() {}


    /**
     * An empty callback ignores the event. The same applies to every other empty override in this
     * class, until a subclass overrides it.
     */
    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onQuoteUpdate(MerchantRecord merchantRecord) {

    }

    @Override
    public void onPositionsLoaded(ArrayList<Object> objectArrayList) {

    }

    @Override
    public void onOrderAccepted(PendingOrderBase orderModels) {

    }

    @Override
    public void onMarginChanged(MarginChange limitsModel) {

    }

    @Override
    public void onTradeReport(CertBase tradeConfirm) {

    }

    @Override
    public void onLoginSucceeded() {

    }

    @Override
    public void onPasswordChecked(SecureResult loginSecurityPolicyModels) {

    }

    @Override
    public void onReconnecting() {

    }

    @Override
    public void onHeartbeat() {

    }

    @Override
    public void onSessionKeyIssued(CertResult loginKeyModel) {

    }

    @Override
    public void onCashUpdate(ListBase cashInfoModels) {

    }

    @Override
    public void onServerShutdown() {

    }

    @Override
    public void onRiskAlert(LotOrderBase riskAlert) {

    }

    @Override
    public void onCommissionInfo(CommissionResponse commissionInfoModels) {

    }

    @Override
    public void onDeliveryNotice(PanelInfo deliveryNotices) {

    }

    @Override
    public void onSessionExpired() {

    }

    @Override
    public void onSettlementInfo(AccountBase settlementModels) {

    }

    @Override
    public void onUnrealizedPnl(UnrealizedDetailBase unrealizedDetail) {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onDeliveryReport(SDeliveryResponse deliveryModels) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onSyncStarted() {

    }

    @Override
    public void onBillReceived(BillTableResult billTable) {

    }

    @Override
    public void onMarketStatus(MarketStatusResponse marketStatusModels) {

    }

    @Override
    public void onSyncFinished() {

    }

    @Override
    public void onTimeout2() {

    }

    @Override
    public void onPriceAlert(BaseResponse priceAlert) {

    }

    @Override
    public void onMatchReport(BalanceBase matchModels) {

    }

    @Override
    public void onReady2() {

    }

    @Override
    public void onRetry2() {

    }

    @Override
    public void onPause2() {

    }

    @Override
    public void onResume2() {

    }

    @Override
    public void onAccountStatus(OrderData accountStatus) {

    }

    @Override
    public void onNetworkLost() {

    }

    @Override
    public void onFundsReport(RefundBase fundsModels) {

    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onClose2() {

    }

    /**
     * Runs the superclass step first, then makes sure a service client exists, then builds a new
     * OrderController around this page. The controller is rebuilt on every call, but it always
     * wraps the same presenter2, so service state carried by the client survives repeated calls.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The null check keeps the client created on the first call and skips createPresenter
        // afterwards. A subclass that needs a fresh client must clear presenter2 first.
        if (null == presenter2) {
            presenter2 = createPresenter();
        }
        // This page is passed three times, once for each role the controller takes. It can do this
        // because the class implements both OrderView and TradeListener. The client must already
        // be set at this point, which the check above ensures.
        presenter = new OrderController(this, this, this, presenter2);
    }


    @Override
    public void onOrderBook(TooltipBase orderBookModels) {

    }

    @Override
    public void onSyncPending() {

    }

    @Override
    public void onMessageText(String message) {

    }

    @Override
    public void onHoldingReport(HoldingResponse holdingModels) {

    }

    @Override
    public void onStatementReport(MenuBase statementModels) {

    }

    @Override
    public void onHoldingsUpdate(UnrealizedResultBase holdingModels) {

    }

    @Override
    public void onExecutionReport(ExecutionResponse tradeReports) {

    }

    @Override
    public void onAuthRequired() {

    }

    @Override
    public void onTransferReport(InquiryBase transferModels) {

    }

    @Override
    public void onMarginCall(CartItemBase marginCall) {

    }

    @Override
    public void onDividendReport(PaymentBase dividendModels) {

    }

    @Override
    public void onRefreshDone() {

    }

    @Override
    public void onWarning() {

    }

    @Override
    public void onLimitChanged(CertResponseBase limitModels) {

    }

    /**
     * Called from onServiceAttached. Implementations can load data on the assumption that the
     * service has just been attached.
     */
    protected abstract void initData();

    @Override
    public void onInventoryReport(SInventoryResponse inventoryModels) {

    }

    @Override
    public void onRegistered() {

    }

    @Override
    public void onStockInfo(StockDetailResult stockInfoModels) {

    }

    @Override
    public void onKeepAlive() {

    }

    @Override
    public void onFlush() {

    }

    @Override
    public void onStockList(StockDetailResult stockModels) {

    }

    /**
     * Called from onServiceDetached, not from onServiceAttached. Implementations run when the
     * service goes away.
     */
    protected abstract void initListeners();


    @Override
    public void onUnregistered() {

    }

    @Override
    public void onCheckPassed() {

    }

    @Override
    public void onBackupActivated() {

    }

    @Override
    public void onPrimaryRestored() {

    }

    @Override
    public void onSuspended() {

    }

    /**
     * Called only when presenter2 is null at the time onStart runs, so it normally runs once per page
     * instance.
     */
    protected abstract OrderServiceClient createPresenter();

    @Override
    public void addListener(EventBase listener) {

    }

    @Override
    public void onFuturesReport(VerifyBase futuresModels) {

    }

    @Override
    public void onMaintenanceStart() {

    }

    @Override
    public void onLoginError(OtpResult result) {

    }

    @Override
    public void onSessionRenewed() {

    }

    @Override
    public void onOptionReport(LoginBase optionModels) {

    }

    @Override
    public void onForeignReport(CustomerBase foreignModels) {


    }

    /**
     * The service-attached event is the only trigger for initData in this class. A subclass that
     * overrides this without calling super skips initData.
     */
    @Override
    public void onServiceAttached() {
        initData();
    }


    @Override
    public void onReconciled() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onBankBalance(SBankBalanceResBase bankBalanceData) {

    }

    @Override
    public void onBankList(ArrayList<Object> banks) {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onCurrencyReport(CurrencyResponse currencyModels) {

    }

    @Override
    public void onBusy() {

    }

    @Override
    public void onAlive() {

    }

    @Override
    public void onCreditReport(OrderBase creditModels) {

    }

    @Override
    public void onRateReport(MarketOrderBase rateModels) {

    }

    @Override
    public void onPending() {

    }

    @Override
    public void onBalanceReport(BalanceResponse balanceModels) {

    }

    @Override
    public void onAlertReport(AlertResponse alertModels) {

    }

    @Override
    public void onUpdated() {

    }

    @Override
    public void onPositionReport(SignInfo positionModels) {

    }

    @Override
    public void onQuoteReport(MerchantBase quoteModels) {

    }

    @Override
    public void onHistoryReport(PaymentHandler historyModels) {

    }

    @Override
    public void onSessionStarted() {

    }

    @Override
    public void onVerified() {

    }

    @Override
    public void onAbort() {

    }

    @Override
    public void onSaved() {

    }

    @Override
    public void onLoaded() {

    }

    @Override
    public void onMarketOpen() {

    }

    @Override
    public void onSubscriptionReport(BankBase bankModels) {

    }

    @Override
    public void onMarketClose() {

    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onTickReport(TickResponse tickModels) {

    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onVolumeReport(TransferBase volumeModels) {

    }

    @Override
    public void onInit() {

    }

    @Override
    public void onNotify() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void onOrderStatus(OrderStatusResponse statusModels) {

    }

    @Override
    public void onFuturesQuote(VerifyResult models) {

    }

    @Override
    public void onHold() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onSnapshot() {

    }

    @Override
    public void onQueued() {

    }

    @Override
    public void onSent() {

    }

    @Override
    public void onAcked() {

    }

    @Override
    public void onFeeReport(ShippingBase feeModels) {

    }

    @Override
    public void onSubscriptionCancel(BankResultBase bankCancelResponse) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onCollateralReport(BaseReply collateralModels) {

    }

    @Override
    public void onSync2() {

    }

    @Override
    public void onReturnReport(QueryResponseBase returnModels) {

    }

    @Override
    public void onExtraReport(OrderResponseBase extraModels) {

    }

    @Override
    public void onSearch() {

    }

    @Override
    public void onLedgerReport(TileBase ledgerModels) {

    }

    @Override
    public void onConfirmReport(ReportBase confirmModels) {

    }

    @Override
    public void onAdjustReport(InvoiceBase adjustModels) {

    }

    @Override
    public void onTradeStatus(CertData tradeStatus) {

    }

    @Override
    public void onDone() {

    }

    @Override
    public void onStockQuote(StockInfoResult detailModels) {

    }

    @Override
    public void onMarketInfo(ToolbarBase infoModels) {

    }

    @Override
    public void onIndexReport(OddLotOrderBase indexModels) {

    }

    @Override
    public void onRiskReport(DiscountBase riskModels) {

    }

    @Override
    public void onCashReport(CellBase cashModels) {

    }

    @Override
    public void onPushOrder(PushSOrderResBase merchantData) {

    }

    @Override
    public void start4() {

    }

    @Override
    public void onPushInventory(SInventoryResponse stockInfoModels) {

    }

    @Override
    public void onWaitingAck() {

    }

    @Override
    public void onFeeNotice(FeeNoticeResponse feeNotices) {

    }

    @Override
    public void onMessageNotice(FormBase messageNotices) {

    }

    @Override
    public void onFlushDone() {

    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDebitReport(GridBase debitModels) {

    }

    @Override
    public void onSleep() {

    }

    @Override
    public void onWake() {

    }

    @Override
    public void onCreditUpdate(VendorBase creditModels) {

    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onHandshake(PanelBase handshakeModels) {

    }

    @Override
    public void onSwitch() {

    }

    @Override
    public void onFailover() {

    }

    @Override
    public void onRecover() {

    }

    @Override
    public void onAccountInfo(AccountInfoResponse accountModels) {

    }

    @Override
    public void onDepositReport(NoticeBase depositModels) {

    }

    @Override
    public void onWithdrawReport(FrameBase withdrawModels) {

    }

    @Override
    public void stop() {

    }

    @Override
    public void onTransferNotice(PaintBase transferNotices) {

    }

    @Override
    public void onDataReady() {

    }

    @Override
    public void onStockDetail(DetailRequestContext stockDetailModels) {

    }

    @Override
    public void onReportOrder(ReportOrderResponse orderModels) {

    }

    @Override
    public void onSystemMessage(SystemMessageResult msgModels) {

    }

    @Override
    public void onSettingsChanged() {

    }

    @Override
    public void onNotice() {

    }

    @Override
    public void onPositionList(WindowBase positionModels) {

    }

    @Override
    public void onTransactionReport(STransactionResponse tradeModels) {

    }

    @Override
    public void onFeeList(ProductBase feeModels) {

    }

    @Override
    public void onSlowTimeout() {

    }

    @Override
    public void onFastTimeout() {

    }

    @Override
    public void onYieldReport(QueryBase yieldModels) {

    }

    @Override
    public void onIssueReport(ShadeBase issueModels) {

    }

    @Override
    public void onMarkToMarket(DialogBase mtmModels) {

    }

    @Override
    public void onOrderEcho(LabelBase orderEcho) {

    }

    @Override
    public void onGoodbye() {

    }

    @Override
    public void onNotificationAck(FormBase notificationModels) {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onTerminated() {

    }

    @Override
    public void onPaused2() {

    }

    @Override
    public void onStockDetailReport(StockInfoResult stockDetailModels) {

    }

    @Override
    public void onIdleTimeout() {

    }

    @Override
    public void onFatalError(UserResult fatalError) {

    }

    @Override
    public void onBondReport(BondResponse bondModels) {

    }

    @Override
    public void onOptionChain(IconBase optionChain) {

    }

    @Override
    public void onRetryAttempt() {

    }

    @Override
    public void onBackoff() {

    }

    @Override
    public void onCheckpoint() {

    }


    @Override
    public void onEventReport(BaseRequest eventModels) {

    }

    @Override
    public void onMinuteReport(TabBase minuteModels) {

    }

    @Override
    public void onLagDetected() {

    }

    @Override
    public void onHealthy() {

    }

    @Override
    public void onFillReport(OrderQueryBase fillModels) {

    }

    @Override
    public void onFlushRequest() {

    }

    @Override
    public void onDrain() {

    }

    @Override
    public void onHeartbeatMissed() {

    }

    @Override
    public void onSpreadReport(SpreadResponse spreadModels) {

    }

    @Override
    public void onLoginReply(LoginData loginReply) {

    }

    @Override
    public void onRebuild() {

    }

    @Override
    public void onRiskLimit(OrderReplyBase riskLimit) {

    }

    @Override
    public void onRenew() {

    }

    @Override
    public void onSplitReport(ScrollBase splitModels) {

    }

    @Override
    public void onDividendNotice(BatchOrderBase dividendNotice) {

    }

    @Override
    public void onRollover() {

    }

    /**
     * Stores the session without checking it. A null argument clears the stored session, and a
     * later call replaces the earlier one.
     */
    @Override
    public void setOnMBkOrderServiceInterface(TradeSession mbkInterface) {
        this.orderServiceInterface = mbkInterface;
    }

    @Override
    public void onSettleReport(SettleResponse settleModels) {

    }

    @Override
    public void onAssignmentReport(CertReplyBase assignmentModels) {

    }

    @Override
    public void removeListener(EventBase handlerModels) {

    }

    @Override
    public void onExerciseReport(QueryReplyRoot exerciseModels) {

    }

    @Override
    public void onExpired() {

    }

    @Override
    public void onOptionAlert(AddressBase optionAlert) {

    }

    @Override
    public void onRealizedReport(RealizedResultBase realizedModels) {

    }

    @Override
    public void onExerciseConfirm(QueryStatusBase confirmModels) {

    }

    @Override
    public void onMarginReport(WarehouseBase marginModels) {

    }

    @Override
    public void onYieldNotice(QueryReplyBase yieldNotice) {

    }

    @Override
    public void onOrderList(SOrderResponse orderModels) {

    }

    @Override
    public void onDetailReport(RequestData positionDetailResponse) {

    }

    @Override
    public void onSnapshotDone() {

    }

    @Override
    public void onReset2() {

    }

    @Override
    public void onLimitNotice(ReportRecord limitNotice) {

    }

    @Override
    public void onSyncAck() {

    }

    @Override
    public void onAlarm() {

    }

    @Override
    public void onHistoryList(ExportBase merchantHistories) {

    }

    @Override
    public void onLoginDone() {

    }

    @Override
    public void onNewsList(ArrayList<Object> newsModels) {

    }

    @Override
    public void onPolicyReport(StockOrderBase policyModels) {

    }

    @Override
    public void onContractReport(SignBase contractModels) {

    }

    @Override
    public void onRefreshAll() {

    }

    @Override
    public void onStatusPoll() {

    }

    @Override
    public void onEventLog(TaxBase eventModels) {

    }

    @Override
    public void onDeclarationReport(LegacyOrderBase declareModels) {

    }

    /**
     * The service-detached event is the only trigger for initListeners in this class. A subclass
     * that overrides this without calling super skips initListeners.
     */
    @Override
    public void onServiceDetached() {
        initListeners();
    }

    @Override
    public void onPushMessage(PushMessageResult msgModels) {

    }
}
