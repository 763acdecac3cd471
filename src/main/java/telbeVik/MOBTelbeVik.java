package telbeVik;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.log.RdLog;
import app.net.tcp.TradeGateway;
import telbeVik.format.SBankBalance.SBankBalanceParams;
import telbeVik.format.SBillTable.QueryCondition;
import telbeVik.format.SDelivery.SDeliveryRequestData;
import telbeVik.format.SInventory.SInventoryRequestData;
import telbeVik.format.SOrder.SOrderQueryParams;
import telbeVik.format.SRealized.RealizedQueryParams;
import telbeVik.format.STransaction.TransactionParams;
import telbeVik.format.SUnrealized.UnrealizedRequestArgs;
import telbeVik.format.SUnrealized.UnrealizedRequestParams;
import telbeVik.format.StockBasicInfomation.DetailRequestContext;
import telbeVik.format.StockBasicInfomation.RequestContext;
import telbeVik.format.SystemMessage.SystemMessageRequestData;
import telbeVik.format.UserCert.CertRequestData;
import telbeVik.format.UserCert.UserCertResult;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserLogin.RequestBase;
import telbeVik.format.UserPasswordCenter.CertRequestParam;
import telbeVik.format.UserPasswordCenter.OtpRequestParam;
import telbeVik.format.UserPasswordCenter.SecureRequestParam;
import telbeVik.format.UserPasswordCenter.UserRequestParam;
import telbeVik.d.dsorder.DsOrderBase;
import telbeVik.login.reply.LoginReply;
import telbeVik.login.reply.LoginReplyImpl;
import telbeVik.login.reply.ReplyData;
import telbeVik.message.inquiry.InquiryInfo;
import telbeVik.protocol.voipLogin.Request2;
import telbeVik.feature.ExtensionFormat;
import telbeVik.feature.GeneralFormat;
import telbeVik.feature.accountinfo.AccountInfoFormat;
import telbeVik.feature.afterhours.AfterHoursFormat;
import telbeVik.feature.agreement.AgreementFormat;
import telbeVik.feature.agreement.AgreementQueryFormat;
import telbeVik.feature.announcement.AnnouncementFormat;
import telbeVik.feature.banktransfer.BankTransferFormat;
import telbeVik.feature.batchorder.BatchOrderFormat;
import telbeVik.feature.biometric.BiometricFormat;
import telbeVik.feature.bondinventory.BondInventoryFormat;
import telbeVik.feature.bondorder.BondOrderFormat;
import telbeVik.feature.branch.BranchInfoFormat;
import telbeVik.feature.branch.BranchListFormat;
import telbeVik.feature.brokerinfo.BrokerInfoFormat;
import telbeVik.feature.certrenew.CertApplyFormat;
import telbeVik.feature.certrenew.CertRenewFormat;
import telbeVik.feature.certstore.CertStoreFormat;
import telbeVik.feature.conditionalorder.ConditionalOrderFormat;
import telbeVik.message.inquiry.InquiryRequest;
import telbeVik.feature.creditquota.CreditQuotaFormat;
import telbeVik.feature.customerservice.CustomerServiceFormat;
import telbeVik.feature.daytrade.DayTradeFormat;
import telbeVik.feature.dealhistory.DealHistoryFormat;
import telbeVik.feature.dealreport.DealReportFormat;
import telbeVik.feature.devicebinding.DeviceBindingFormat;
import telbeVik.feature.dividend.DividendDetailFormat;
import telbeVik.feature.dividend.DividendFormat;
import telbeVik.d.dsorder.DsOrderHandler;
import telbeVik.feature.estatement.EStatementFormat;
import telbeVik.feature.exchangerate.ExchangeRateFormat;
import telbeVik.feature.foreignbalance.ForeignBalanceDetailFormat;
import telbeVik.feature.foreignbalance.ForeignBalanceFormat;
import telbeVik.feature.foreigncancel.ForeignCancelFormat;
import telbeVik.feature.foreigninventory.ForeignInventoryFormat;
import telbeVik.feature.foreignorder.ForeignOrderFormat;
import telbeVik.feature.foreignorderquery.ForeignOrderQueryFormat;
import telbeVik.feature.foreignquote.ForeignQuoteFormat;
import telbeVik.feature.foreignrealized.ForeignRealizedFormat;
import telbeVik.feature.foreignunrealized.ForeignUnrealizedFormat;
import telbeVik.feature.fundinventory.FundInventoryFormat;
import telbeVik.feature.fundnav.FundNavFormat;
import telbeVik.feature.fundorder.FundOrderFormat;
import telbeVik.feature.futurescancel.FuturesCancelFormat;
import telbeVik.feature.futurescontract.FuturesContractFormat;
import telbeVik.feature.futuresdealquery.FuturesDealQueryFormat;
import telbeVik.feature.futuresdeposit.FuturesDepositFormat;
import telbeVik.feature.futuresequity.FuturesEquityFormat;
import telbeVik.feature.futuresmargin.FuturesMarginFormat;
import telbeVik.feature.futuresmodify.FuturesModifyFormat;
import telbeVik.feature.futuresorder.FuturesOrderFormat;
import telbeVik.feature.futuresorderquery.FuturesOrderQueryFormat;
import telbeVik.feature.futuresposition.FuturesPositionFormat;
import telbeVik.feature.futureswithdraw.FuturesWithdrawFormat;
import telbeVik.protocol.voipLogin.Gateway;
import telbeVik.feature.heartbeat.HeartbeatFormat;
import telbeVik.feature.kyc.KycFormat;
import telbeVik.feature.loan.LoanFormat;
import telbeVik.feature.margintrading.MarginTradingFormat;
import telbeVik.feature.notice.NoticeFormat;
import telbeVik.feature.oddlot.OddLotFormat;
import telbeVik.feature.optionsorder.OptionsOrderFormat;
import telbeVik.feature.optionsorder.OptionsOrderQueryFormat;
import telbeVik.feature.optionsposition.OptionsPositionFormat;
import telbeVik.feature.optionsstrategy.OptionsStrategyFormat;
import telbeVik.feature.ordercancel.OrderCancelFormat;
import telbeVik.feature.orderhistory.OrderHistoryFormat;
import telbeVik.feature.ordermodify.OrderModifyFormat;
import telbeVik.feature.passwordreset.PasswordResetFormat;
import telbeVik.feature.pledge.PledgeFormat;
import telbeVik.feature.pricealert.PriceAlertFormat;
import telbeVik.feature.regularsaving.RegularSavingFormat;
import telbeVik.feature.remittance.RemittanceFormat;
import telbeVik.feature.riskdisclosure.RiskDisclosureFormat;
import telbeVik.feature.securitieslending.SecuritiesLendingFormat;
import telbeVik.feature.sessioncheck.SessionCheckFormat;
import telbeVik.feature.settlement.SettlementFormat;
import telbeVik.feature.settlementdetail.SettlementDetailFormat;
import telbeVik.feature.shortselling.ShortSellingFormat;
import telbeVik.feature.signature.SignatureFormat;
import telbeVik.feature.signature.SignatureVerifier;
import telbeVik.feature.stockvoting.StockVotingFormat;
import telbeVik.feature.subscription.SubscriptionFormat;
import telbeVik.feature.subscriptionquery.SubscriptionQueryFormat;
import telbeVik.feature.taxstatement.TaxStatementFormat;
import telbeVik.feature.tradingquota.TradingQuotaFormat;
import telbeVik.feature.twofactor.TwoFactorFormat;
import telbeVik.feature.versioncheck.VersionCheckFormat;
import telbeVik.feature.warrant.WarrantFormat;
import telbeVik.feature.watchlist.WatchlistFormat;
import telbeVik.format.PushSOrder.PushSOrderRequestBase;
import telbeVik.format.PushSOrder.PushSOrderRes_EvlaNex;
import telbeVik.format.SBankBalance.SBankBalanceReqBase;
import telbeVik.format.SBillTable.BillTableQuery;
import telbeVik.format.SDelivery.SDeliveryRequest;
import telbeVik.format.SInventory.SInventoryRequest;
import telbeVik.format.SOrder.SOrderRequestBase;
import telbeVik.format.SRealized.SolmeFenRequest;
import telbeVik.format.STransaction.STransactionRequestBase;
import telbeVik.format.SUnrealized.UnrealizedByteServiceBase;
import telbeVik.format.SUnrealized.UnrealizedServiceBase;
import telbeVik.format.StockBasicInfomation.StockInfoRequest;
import telbeVik.format.StockBasicInfomation.StockDetailRequest;
import telbeVik.format.SystemMessage.SystemMessageFormatter;
import telbeVik.format.SystemPushMessage.PushMessageFormatter;
import telbeVik.format.UserCert.UserCertFormatter;
import telbeVik.format.UserCert.CertResponseParser;
import telbeVik.format.UserLogin.LoginData;
import telbeVik.format.UserLogin.LoginProtocolBase;
import telbeVik.format.UserLogin.LoginResult;
import telbeVik.format.UserPasswordCenter.CertRequestHandler;
import telbeVik.format.UserPasswordCenter.OtpRequestHandler;
import telbeVik.format.UserPasswordCenter.SecureRequestHandler;
import telbeVik.format.UserPasswordCenter.UserRequestHandler;
import telbeVik.order.reply.OrderReplyData;
import telbeVik.d.tax.TaxRecord;
import telbeVik.d.coupon.CouponItem;
import telbeVik.message.login.LoginInfo;
import telbeVik.query.reply.QueryStatusData;
import telbeVik.query.reply.QueryReplyData;
import telbeVik.ui.scroll.ScrollInfo;
import telbeVik.ui.cell.CellInfo;
import telbeVik.d.discount.DiscountRecord;
import telbeVik.d.warehouse.WarehouseRecord;
import telbeVik.cert.reply.CertReplyData;
import telbeVik.message.verify.VerifyData;
import telbeVik.ui.tooltip.TooltipInfo;
import telbeVik.ui.dialog.DialogInfo;
import telbeVik.ui.icon.IconInfo;
import telbeVik.ui.tab.TabInfo;
import telbeVik.ui.paint.PaintPair;
import telbeVik.ui.toolbar.ToolbarInfo;
import telbeVik.d.export.ExportRecord;
import telbeVik.d.vendor.VendorRecord;
import telbeVik.data.quota.QuotaQueryRequest;
import telbeVik.data.subscribable.SubscribableStockRequest;
import telbeVik.data.entrust.EntrustQueryRequest;
import telbeVik.message.transfer.TransferAccount;
import telbeVik.d.shipping.ShippingRecord;
import telbeVik.d.payment.PaymentRecord;
import telbeVik.ui.list.ListInfo;
import telbeVik.data.equity.EquityQueryRequest;
import telbeVik.d.customer.CustomerRecord;
import telbeVik.d.cartItem.CartItemRecord;
import telbeVik.message.account.AccountInfo;
import telbeVik.d.address.AddressRecord;
import telbeVik.order.request.OrderStatusData;
import telbeVik.order.request.OrderData;
import telbeVik.message.sign.SignInfo;
import telbeVik.login.request.RequestData;
import telbeVik.cert.request.CertData;
import telbeVik.login.response.ResponseData;
import telbeVik.message.cert.CertInfo;
import telbeVik.d.lotorder.LotOrderFields;
import telbeVik.message.bank.BankInfo;
import telbeVik.message.bank.BankQueryData;
import telbeVik.query.response.QueryResponseData;
import telbeVik.d.legacyorder.LegacyOrderFields;
import telbeVik.data.dailyfee.DailyFeeRequest;
import telbeVik.order.response.OrderResponseData;
import telbeVik.message.balance.BalanceInfo;
import telbeVik.data.historyentrust.HistoryEntrustRequest;
import telbeVik.data.entrusthistory.SMSRequestData;
import telbeVik.data.fundhistory.FundHistoryRequest;
import telbeVik.d.invoice.InvoiceRecord;
import telbeVik.d.refund.RefundRecord;
import telbeVik.d.oddlotorder.OddLotOrderFields;
import telbeVik.d.batchorder.BatchOrderFields;
import telbeVik.d.marketorder.MarketOrderFields;
import telbeVik.cert.response.CertResponseData;
import telbeVik.data.entrustlist.EntrustListRequest;
import telbeVik.d.stockorder.StockOrderFields;
import telbeVik.data.futurestrade.Request;
import telbeVik.ui.grid.GridInfo;
import telbeVik.ui.menu.MenuInfo;
import telbeVik.ui.form.FormDetail;
import telbeVik.ui.form.FormInfo;
import telbeVik.ui.window.WindowInfo;
import telbeVik.data.supplement.SupplementQueryData;
import telbeVik.data.futureshistory.SMSRequest;
import telbeVik.data.withdrawal.WithdrawalRequest;
import telbeVik.d.product.ProductRecord;
import telbeVik.d.pendingorder.PendingOrderFields;
import telbeVik.d.merchant.MerchantRecord;
import telbeVik.ui.panel.PanelInfo;
import telbeVik.d.report.ReportRecord;
import telbeVik.ui.frame.FrameInfo;
import telbeVik.d.notice.NoticeRecord;
import telbeVik.data.daytradeconversion.DayTradeConversionRequest;

/**
 * The trade kernel. It builds each request's XML with the formats its hooks supply, sends it
 * through TradeGateway, parses the matching reply and queues the result as an IndexedValue, whose
 * index is the event id OrderEventBinder dispatches (55xx/56xx). MBkOrderService's worker thread
 * calls the send methods and takes the queued results with getCallback.
 */
public abstract class MOBTelbeVik {

    /**
     * Outcome of a send call. Send starts the caller's reply timeout; NotReady is retried on a later
     * pass; NotSupport, Error and NoAccount give the request up.
     */
    public enum E_SendRequest {
        Send,
        NotReady,
        NotSupport,
        Error,
        /**
         * NoAccount comes from the account queries and changePassword when no account is selected,
         * and from signCert when the login or the certificate record is missing.
         */
        NoAccount
    }

    /**
     * Handles the reply XML of one sent request.
     */
    private interface ReplyHandler {
        /**
         * Called from handleReply, so it runs inside getCallback on the thread that calls
         * getCallback; a RuntimeException it throws is logged there and no event is posted for
         * that reply.
         */
        void onReply(String xml);
    }

    // Event ids of the connection state: connected, and disconnected or unreachable.
    private static final int EVENT_CONNECTED = 5502;
    /**
     * Both events are queued with a null value; 5503 comes from a failed gateway.connect and from
     * the listener when a completed connection is lost or the service resets.
     */
    private static final int EVENT_DISCONNECTED = 5503;

    // The gateway re-encodes every request as UTF-8 (wrapWithChannelSubject), so replies are read
    // as UTF-8 too.
    private static final Charset CHARSET = Charset.forName("UTF-8");

    // Replies carry the function code of their request in fcode or functioncode.
    private static final Pattern FUNCTION_CODE = Pattern.compile("<(?:fcode|functioncode)>\\s*(-?\\d+)\\s*</(?:fcode|functioncode)>");

    /**
     * Used for the ConnectionSettings lookups in connect, resolveHost and resolvePort, and handed
     * to the certificate hooks and CertResponseParser.
     */
    private final Context context;
    /**
     * One gateway per kernel for its whole life; connect and disconnect reuse it rather than
     * creating a new one, which is why the listener can be set once in the constructor.
     */
    private final TradeGateway gateway = new TradeGateway();
    /**
     * Queue of results that getCallback pops one per call; post, connect and the connection
     * listener are the only writers.
     */
    private final RingBuffer callbacks = new RingBuffer();
    // One outstanding request per reply function code; a later send with the same code replaces it.
    private final HashMap<Integer, ReplyHandler> pendingReplies = new HashMap<>();
    private final HashMap<String, Boolean> loginOptions = new HashMap<>();
    /**
     * Reused for every receivePush in getCallback; it only grows, by doubling when the head reply
     * does not fit (65536, then 131072, then 262144 bytes), and is never reset to a smaller size.
     */
    private byte[] pushBuffer = new byte[65536];

    // Set once connect has completed, cleared by disconnect or the loss of the connection.
    private volatile boolean connected = false;
    /**
     * True only while disconnect runs, so the down report that the kernel's own disconnect causes
     * is ignored by the listener and no 5503 is queued for it.
     */
    private volatile boolean closing = false;
    /**
     * The host:port (ASCII colon) of the latest connect attempt; it is set before gateway.connect
     * runs, so it names the target even when that connect fails.
     */
    private String serverLabel = "";
    /**
     * Filled by logMessage; checkVersion and queryNotices copy it into requests whose userId is
     * still null.
     */
    private String userId = "";
    /**
     * Set only by a valid login reply and cleared only by startSession; disconnect leaves it as it
     * is. While it is null the account getters return empty lists or null.
     */
    private LoginData loginData = null;
    /**
     * Created in the login reply when createCertApi gives a formatter, filled in place by signCert
     * replies, cleared by startSession. startSession leaves certApi set, but signCert checks both,
     * so certificate tasks stay refused until the next login.
     */
    private UserCertResult certificate = null;
    /** The formatter that made the certificate record; its apply request makes the record's key. */
    private UserCertFormatter certApi = null;

    /**
     * Nothing is connected here; the listener below is the only route by which gateway state
     * changes reach the result queue.
     */
    public MOBTelbeVik(Context context) {
        this.context = context;
        // TradeGateway reports state changes straight to its listener, so it is set before any
        // connect.
        gateway.setListener(new TradeGateway.ConnectionListener() {
            @Override
            public void onConnectionChanged(boolean isConnected) {
                // The socket reports up and down on its own, before the gateway's login too, so
                // only the loss of a connection that connect completed is an event; connect
                // itself reports 5502.
                if (closing || isConnected || !connected) {
                    return;
                }
                // Clearing the flag first makes later sends return NotReady and stops getCallback
                // draining the gateway, so the queued 5503 is the last event of this connection.
                connected = false;
                callbacks.push(new IndexedValue(EVENT_DISCONNECTED, null));
            }

            @Override
            public void onServiceReset() {
                RdLog.debug("RDTest", "[MOBTelbeVik] service reset");
                // Same guards as a lost connection, without the up/down flag: a reset while a
                // completed connection is live is reported as 5503, and one during connect or
                // disconnect is ignored.
                if (closing || !connected) {
                    return;
                }
                connected = false;
                callbacks.push(new IndexedValue(EVENT_DISCONNECTED, null));
            }
        });
    }

    // ===== hooks a broker setup supplies (KernelConfig)

    protected abstract String getServerUrl();
    protected abstract boolean useKeepAlive();
    protected abstract STransactionRequestBase createTransactionFormat();
    protected abstract String getBranchCode();
    /**
     * Passed to gateway.connect as its trade switch on every connect.
     */
    protected abstract boolean isTradeEnabled();
    protected abstract UnrealizedServiceBase createUnrealizedFormat();
    /**
     * Port used when no positive override is stored and the backup port is not requested.
     */
    protected abstract int getPrimaryPort();
    protected abstract boolean useSigning();
    protected abstract UnrealizedByteServiceBase createUnrealizedDetailFormat();
    protected abstract int getPushPort();
    protected abstract boolean useRetry();
    protected abstract String getCompanyName();
    /**
     * Sent to gateway.connect as the broker name together with the device id from
     * ConnectionSettings.
     */
    protected abstract String getBrokerName();
    protected abstract HeartbeatFormat createHeartbeatFormat();
    /**
     * Host used for the backup site when no override IP is stored; getServerUrl is the host
     * otherwise.
     */
    protected abstract String getServerIp();
    protected abstract RiskDisclosureFormat createRiskDisclosureFormat();
    protected abstract String getLoginToken();
    protected abstract KycFormat createKycFormat();
    /**
     * Port used when the backup port is requested and no positive override is stored.
     */
    protected abstract int getTradePort();
    protected abstract AfterHoursFormat createAfterHoursFormat();
    protected abstract int getQueryPort();
    protected abstract ConditionalOrderFormat createConditionalOrderFormat();
    protected abstract FuturesOrderFormat createFuturesOrderFormat();
    protected abstract BatchOrderFormat createBatchOrderFormat();
    /**
     * Builds the XML for all four stock-order methods; when it returns null those methods send
     * nothing and post nothing.
     */
    protected abstract DsOrderHandler getReportHandler();
    protected abstract FuturesCancelFormat createFuturesCancelFormat();
    /**
     * Parses pushed stock-order reports (functions 1, 21, 8 and 2) in handlePush; its getServiceId
     * is their event id.
     */
    protected abstract PushSOrderRequestBase getPushOrderHandler();
    protected abstract PledgeFormat createPledgeFormat();
    protected abstract FuturesModifyFormat createFuturesModifyFormat();
    protected abstract OrderCancelFormat createOrderCancelFormat();
    protected abstract RegularSavingFormat createRegularSavingFormat();
    protected abstract FuturesOrderQueryFormat createFuturesOrderQueryFormat();
    protected abstract DealReportFormat createDealReportFormat();
    protected abstract LoanFormat createLoanFormat();
    protected abstract FuturesDealQueryFormat createFuturesDealQueryFormat();
    /**
     * Called on each queryNotices; it supplies the send code (getVersion), the reply code
     * (getFunctionCode) and the event id (getCommandCode).
     */
    protected abstract SystemMessageFormatter getSystemMessageHandler();
    protected abstract FuturesPositionFormat createFuturesPositionFormat();
    /**
     * Parses pushed system messages (function 121) in handlePush; when it returns null such pushes
     * are only logged.
     */
    protected abstract PushMessageFormatter getPushMessageHandler();
    protected abstract FuturesMarginFormat createFuturesMarginFormat();
    protected abstract OrderHistoryFormat createOrderHistoryFormat();
    /**
     * Called on every checkVersion; null makes the version check NotSupport.
     */
    protected abstract Gateway createGateway();
    protected abstract FuturesEquityFormat createFuturesEquityFormat();
    protected abstract DealHistoryFormat createDealHistoryFormat();
    protected abstract DeviceBindingFormat createDeviceBindingFormat();
    protected abstract FuturesDepositFormat createFuturesDepositFormat();
    protected abstract SettlementFormat createSettlementFormat();
    /**
     * Called once per valid login reply; the formatter it returns becomes certApi and makes the
     * session's empty certificate record.
     */
    protected abstract UserCertFormatter createCertApi(Context context);
    protected abstract FuturesWithdrawFormat createFuturesWithdrawFormat();
    protected abstract SettlementDetailFormat createSettlementDetailFormat();
    protected abstract FuturesContractFormat createFuturesContractFormat();
    protected abstract TradingQuotaFormat createTradingQuotaFormat();
    protected abstract TwoFactorFormat createTwoFactorFormat();
    protected abstract OptionsOrderFormat createOptionsOrderFormat();
    protected abstract FundOrderFormat createFundOrderFormat();
    protected abstract BiometricFormat createBiometricFormat();
    protected abstract OptionsOrderQueryFormat createOptionsOrderQueryFormat();
    protected abstract FundInventoryFormat createFundInventoryFormat();
    protected abstract CertRenewFormat createCertRenewFormat();
    protected abstract OptionsPositionFormat createOptionsPositionFormat();
    protected abstract FundNavFormat createFundNavFormat();
    protected abstract CertApplyFormat createCertApplyFormat();
    protected abstract OptionsStrategyFormat createOptionsStrategyFormat();
    protected abstract BondOrderFormat createBondOrderFormat();
    protected abstract CertStoreFormat createCertStoreFormat(Context context);
    protected abstract OrderModifyFormat createOrderModifyFormat();
    protected abstract BondInventoryFormat createBondInventoryFormat();
    protected abstract LoginData createLoginInfo();
    protected abstract ForeignOrderFormat createForeignOrderFormat();
    protected abstract WarrantFormat createWarrantFormat();
    /**
     * Called on each loginUser; null makes the login NotSupport and leaves the gateway user name
     * unchanged.
     */
    protected abstract LoginProtocolBase createUserLoginApi();
    protected abstract ForeignCancelFormat createForeignCancelFormat();
    protected abstract DsOrderHandler createDsOrderHandler();
    protected abstract PasswordResetFormat createPasswordResetFormat();
    protected abstract ForeignOrderQueryFormat createForeignOrderQueryFormat();
    protected abstract SubscriptionFormat createSubscriptionFormat();
    /**
     * Format of password-centre step 1; null makes that step NotSupport.
     */
    protected abstract SecureRequestHandler createPasswordCenterApi();
    protected abstract ForeignInventoryFormat createForeignInventoryFormat();
    protected abstract SubscriptionQueryFormat createSubscriptionQueryFormat();
    /**
     * Format of the password-centre certificate step (step 2).
     */
    protected abstract CertRequestHandler createPasswordApi();
    protected abstract ForeignRealizedFormat createForeignRealizedFormat();
    protected abstract DividendFormat createDividendFormat();
    /**
     * Format of the password-centre OTP step (step 3).
     */
    protected abstract OtpRequestHandler createOtpRequestHandler();
    protected abstract ForeignUnrealizedFormat createForeignUnrealizedFormat();
    protected abstract DividendDetailFormat createDividendDetailFormat();
    /**
     * Format of the password unlock request.
     */
    protected abstract UserRequestHandler createUserRequestHandler();
    protected abstract ForeignBalanceFormat createForeignBalanceFormat();
    protected abstract TaxStatementFormat createTaxStatementFormat();
    protected abstract SignatureFormat createSignatureFormat();
    protected abstract ForeignBalanceDetailFormat createForeignBalanceDetailFormat();
    protected abstract StockVotingFormat createStockVotingFormat();
    protected abstract SignatureVerifier createSignatureVerifier(Context context);
    protected abstract ForeignQuoteFormat createForeignQuoteFormat();
    protected abstract SBankBalanceReqBase createBankBalanceService();
    /**
     * Despite its name it is the format of the password reissue request (sendPasswordReissue).
     */
    protected abstract InquiryRequest createCreditService();
    protected abstract ExchangeRateFormat createExchangeRateFormat();
    protected abstract BillTableQuery createBillTableService();
    protected abstract CustomerServiceFormat createCustomerServiceFormat();
    protected abstract RemittanceFormat createRemittanceFormat();
    protected abstract EStatementFormat createEStatementFormat();
    protected abstract BranchInfoFormat createBranchInfoFormat();
    protected abstract BankTransferFormat createBankTransferFormat();
    /**
     * Used by sendStockBasicInfo, with the same command code as both send and reply code.
     */
    protected abstract StockDetailRequest createStockInfoHandler();
    protected abstract BranchListFormat createBranchListFormat();
    protected abstract GeneralFormat createGeneralFormat();
    protected abstract AnnouncementFormat createAnnouncementFormat();
    protected abstract BrokerInfoFormat createBrokerInfoFormat();
    protected abstract MarginTradingFormat createMarginTradingFormat();
    protected abstract NoticeFormat createNoticeFormat();
    protected abstract ShortSellingFormat createShortSellingFormat();
    protected abstract PriceAlertFormat createPriceAlertFormat();
    protected abstract SecuritiesLendingFormat createSecuritiesLendingFormat();
    protected abstract SDeliveryRequest createDeliveryHandler();
    protected abstract CreditQuotaFormat createCreditQuotaFormat();
    /**
     * Used by sendStockBalanceQuery, with the same command code as both send and reply code.
     */
    protected abstract StockInfoRequest createStockBasicInfoQuery();
    protected abstract WatchlistFormat createWatchlistFormat();
    protected abstract SInventoryRequest createInventoryHandler();
    protected abstract DayTradeFormat createDayTradeFormat();
    protected abstract SOrderRequestBase createOrderHandler();
    protected abstract SolmeFenRequest getRealizedBuilder();
    protected abstract SessionCheckFormat createSessionCheckFormat();
    protected abstract AccountInfoFormat createAccountInfoFormat();
    protected abstract OddLotFormat createOddLotFormat();
    protected abstract VersionCheckFormat createVersionCheckFormat();
    protected abstract boolean isOrderAllowed();
    protected abstract ExtensionFormat createExtensionFormat();
    protected abstract String getVendorName();
    protected abstract boolean isConnected();
    protected abstract AgreementFormat createAgreementFormat();
    protected abstract String getSystemName();
    protected abstract boolean isAccountActive();
    protected abstract AgreementQueryFormat createAgreementQueryFormat();

    // ===== connection

    /**
     * Connects to the trade gateway. The TelbeVikSettings override (KEY_ConnectIP /
     * KEY_ConnectPort, written by ConnectionSettings) wins over the setup's endpoints; otherwise
     * the backup site is the fixed IP and the backup port the trade port. The setup has no
     * separate test endpoint, so useTestSite picks the same hosts. The result arrives as event
     * 5502 (connected) or 5503 (unreachable).
     */
    public E_SendRequest connect(boolean useTestSite, boolean useBackupSite, boolean useBackupPort) {
        // An override IP from the settings wins over useBackupSite; useTestSite plays no part in
        // the address and only marks the log line.
        String host = resolveHost(useBackupSite);
        int port = resolvePort(useBackupPort);
        // Two calls that resolve to the same host and port give the same label, which is how the
        // reuse check below recognises the current connection.
        String label = host + ":" + port;

        // A live connection to the same address is kept: no new socket is opened and 5502 is
        // queued again, so the caller sees the same event as after a fresh connect.
        if (connected && label.equals(serverLabel)) {
            callbacks.push(new IndexedValue(EVENT_CONNECTED, null));
            return E_SendRequest.Send;
        }
        // Tears down any earlier connection and drops its pending handlers before switching
        // address; it runs even when nothing was connected.
        disconnect();
        serverLabel = label;
        RdLog.debug("RDTest", "[MOBTelbeVik] connect " + label + (useTestSite ? " (test)" : ""));

        ConnectionSettings settings = ConnectionSettings.getInstance(context);
        // The device id comes from ConnectionSettings on each connect, so a changed id only takes
        // effect on the next connect.
        int ret = gateway.connect(host, port, getBrokerName(), settings.getDeviceId(),
                isTradeEnabled(), false, false, false, false, false, false);
        // Any non-zero return is a failure: connected stays false, so sends keep returning
        // NotReady, and the caller gets both Error and a queued 5503.
        if (0 != ret) {
            RdLog.error("RDTest", "[MOBTelbeVik] connect failed " + ret);
            callbacks.push(new IndexedValue(EVENT_DISCONNECTED, null));
            return E_SendRequest.Error;
        }
        // Set only after gateway.connect has returned 0; until then the listener's !connected
        // guard ignores the socket's own up and down reports.
        connected = true;
        // The public channel is requested before 5502 is queued, so the caller's first sends after
        // the event follow that request.
        gateway.requestPublicChannel();
        callbacks.push(new IndexedValue(EVENT_CONNECTED, null));
        return E_SendRequest.Send;
    }

    /**
     * Posts no event. Pending handlers are dropped because their replies can no longer arrive on
     * this connection; login state and the certificate record survive until startSession.
     */
    public void disconnect() {
        closing = true;
        // The closing flag is already set, so the listener's report of this drop is ignored
        // instead of being queued as 5503.
        gateway.disconnect();
        connected = false;
        closing = false;
        synchronized (pendingReplies) {
            pendingReplies.clear();
        }
    }

    /**
     * Drops the session's subjects and login, keeping the connection.
     */
    public void startSession() {
        // The connection flag is left as it is, so sends keep working after this call; only the
        // login, the certificate record and the pending handlers are dropped.
        gateway.reset();
        loginData = null;
        certificate = null;
        synchronized (pendingReplies) {
            pendingReplies.clear();
        }
    }

    /**
     * The address connect would use for these switches, as host：port with a full-width colon
     * (the RD settings page splits it there).
     */
    public String formatCertInfo(boolean useTestSite, boolean useBackupSite, boolean useBackupPort) {
        // The label that connect stores uses an ASCII colon, so this string cannot be compared
        // with getServerLabel as is.
        return resolveHost(useBackupSite) + "：" + resolvePort(useBackupPort);
    }

    public String getServerLabel() {
        return serverLabel;
    }

    public boolean isAccountsComplete() {
        // Reports the connection flag only; it stays true before any login has completed.
        return connected;
    }

    private String resolveHost(boolean useBackupSite) {
        String ip = ConnectionSettings.getInstance(context).getConnectIp();
        // A null or empty stored IP means no override, and the setup's hosts are used.
        if (null != ip && 0 != ip.length()) {
            return ip;
        }
        return useBackupSite ? getServerIp() : getServerUrl();
    }

    private int resolvePort(boolean useBackupPort) {
        int port = ConnectionSettings.getInstance(context).getConnectPort();
        // Only a positive stored port counts as an override; 0 or a negative value falls back to
        // the setup's ports.
        if (0 < port) {
            return port;
        }
        return useBackupPort ? getTradePort() : getPrimaryPort();
    }

    /**
     * Takes the next result for the service. Replies queued by the gateway are parsed first, so
     * their events follow the ones already waiting.
     */
    public IndexedValue getCallback() {
        // Draining runs only while connected, so after a loss or a disconnect this call just
        // returns events already queued, such as 5503.
        while (connected) {
            // A positive result is the length of one reply copied into pushBuffer; 0 or a negative
            // value other than -3 ends the drain for this call.
            int length = gateway.receivePush(pushBuffer, pushBuffer.length);
            if (-3 == length) {
                // The head reply is bigger than the buffer and stays queued until it fits.
                pushBuffer = new byte[pushBuffer.length * 2];
                continue;
            }
            if (0 >= length) {
                break;
            }
            // The whole gateway queue is parsed before a single event is taken, so one call can
            // post many events and return only the oldest; the rest wait for later calls.
            handleReply(new String(pushBuffer, 0, length, CHARSET));
        }
        return callbacks.pop();
    }

    private void handleReply(String xml) {
        ReplyHandler handler = null;
        // find takes the first fcode or functioncode tag anywhere in the reply, so a nested tag
        // that comes earlier wins over a later one.
        Matcher matcher = FUNCTION_CODE.matcher(xml);
        synchronized (pendingReplies) {
            if (matcher.find()) {
                // Codes are stored as absolute values on both sides, so a reply carrying -39 is
                // matched to the handler that changePassword registered under 39. A digit run
                // beyond int range makes parseInt throw NumberFormatException here, outside the
                // try below, so it leaves getCallback.
                handler = pendingReplies.remove(Math.abs(Integer.parseInt(matcher.group(1))));
            } else if (1 == pendingReplies.size()) {
                // A reply without a code can only belong to the one request outstanding.
                Integer code = pendingReplies.keySet().iterator().next();
                // The handler is removed before it runs, so a second reply with the same code
                // finds nothing and goes down the push path.
                handler = pendingReplies.remove(code);
            }
        }
        // Unmatched replies are not dropped: order and message pushes arrive this way because no
        // request registered their codes.
        if (null == handler) {
            handlePush(xml);
            return;
        }
        try {
            // Runs outside the synchronized block, so the lock is held only for the map lookup and
            // the handler may call gateway methods or post freely.
            handler.onReply(xml);
        } catch (RuntimeException ex) {
            // The request stays pending in the service, which reports it when its timeout passes.
            RdLog.logException("RDLog:", ex);
        }
    }

    /**
     * Pushes are not answers to a request: system messages (function 121) become event 5552 and
     * stock-order reports (function 1 or 21, order report 8, fill report 2) event 5600.
     */
    private void handlePush(String xml) {
        Matcher matcher = FUNCTION_CODE.matcher(xml);
        // A push with no code becomes 0, which matches no branch below and is only logged as
        // unmatched.
        int code = matcher.find() ? Math.abs(Integer.parseInt(matcher.group(1))) : 0;
        try {
            if (121 == code) {
                PushMessageFormatter api = getPushMessageHandler();
                if (null != api) {
                    // The event id is whatever the formatter's getCommandCode returns, not a
                    // constant of this class.
                    post(api.getCommandCode(), api.parseMessage(xml));
                    return;
                }
            } else if (1 == code || 21 == code || 8 == code || 2 == code) {
                PushSOrderRequestBase api = getPushOrderHandler();
                if (null != api) {
                    // Order reports are posted under the order handler's getServiceId, the same
                    // event that postOrderFailure uses as 5600 for an order that was not sent.
                    post(api.getServiceId(), api.parseResponse(xml));
                    return;
                }
            }
        } catch (RuntimeException ex) {
            // A push that fails to parse is logged and dropped with no event, unlike replies to
            // requests, whose service timeout reports them.
            RdLog.logException("RDLog:", ex);
            return;
        }
        // Reached when the code is not one of the push codes above, or when the hook for that code
        // returned null.
        RdLog.debug("RDTest", "[MOBTelbeVik] unmatched reply " + xml);
    }

    /**
     * Sends one request. sendCode is the gateway's function code, replyCode the code the reply
     * carries.
     */
    private E_SendRequest send(String xml, short sendCode, int replyCode, ReplyHandler handler) {
        // Nothing is registered when not connected, so a NotReady request can simply be sent again
        // later without leaving a stale handler behind.
        if (!connected) {
            return E_SendRequest.NotReady;
        }
        // Encoded as UTF-8, the same charset getCallback uses to decode replies.
        byte[] data = xml.getBytes(CHARSET);
        synchronized (pendingReplies) {
            // Registered before the send so it is in place whenever the reply is read; any earlier
            // handler under the same code is replaced and will never be called.
            pendingReplies.put(Math.abs(replyCode), handler);
        }
        // A return of 0 or more is success; only negative values are errors.
        int ret = gateway.sendRequest(data, data.length, sendCode);
        if (0 <= ret) {
            return E_SendRequest.Send;
        }
        synchronized (pendingReplies) {
            // The handler is removed after a failed send so a later reply with that code is not
            // routed to a request that never went out.
            pendingReplies.remove(Math.abs(replyCode));
        }
        RdLog.error("RDTest", "[MOBTelbeVik] sendRequest " + sendCode + " = " + ret);
        if (-302 == ret || -25 == ret || -11 == ret) {
            // Service lookup not answered yet, or the gateway is reconnecting.
            return E_SendRequest.NotReady;
        }
        if (-301 == ret) {
            return E_SendRequest.NotSupport;
        }
        // Any other negative code gives the request up.
        return E_SendRequest.Error;
    }

    private void post(int event, Object value) {
        // Along with connect and the connection listener, this is how results reach the queue that
        // getCallback pops.
        callbacks.push(new IndexedValue(event, value));
    }

    private static String getLocalIp() {
        try {
            // Returns the first non-loopback IPv4 address in the order the interfaces and their
            // addresses are listed; a device with only loopback or IPv6 addresses gets the
            // fallback below.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure while listing interfaces is logged and also ends in the fallback, so
            // callers always get a string.
            RdLog.logException("RDLog:", ex);
        }
        return "127.0.0.1";
    }

    private String orEmpty(String value) {
        return null == value ? "" : value;
    }

    // ===== session state

    /**
     * Sets the user id that requests without one of their own carry; the password is not kept.
     */
    public void logMessage(String userId, String password) {
        // A null id is stored as "", which requests then carry in place of a missing user id.
        this.userId = orEmpty(userId);
    }

    public void setCredentials(String name, boolean value) {
        loginOptions.put(name, value);
    }

    public boolean isReady() {
        // loginData is only ever set from a valid reply, but isValid is asked again on each call
        // rather than assumed.
        return null != loginData && loginData.isValid();
    }

    /**
     * The id number the user logged in with, or "" before a login.
     */
    public String getSessionKey() {
        return null == loginData ? "" : loginData.getIdno();
    }

    public boolean isValidInput(String idno) {
        // Before a login the session key is "", so an empty idno matches while null never does.
        return null != idno && idno.equals(getSessionKey());
    }

    public boolean validateCertificate(String account) {
        if (null == loginData || null == account) {
            return false;
        }
        // Scans every account listed for the login's id number and compares account numbers
        // exactly; no account list is cached here.
        for (AccountData item : loginData.getAccountsByIdno()) {
            if (account.equals(item.uiGetActno())) {
                return true;
            }
        }
        return false;
    }

    public UserCertResult getCertificate() {
        return certificate;
    }

    public AccountData getSelectedAccount() {
        // The selection is held by LoginData; setAccountIndex changes which account this returns.
        return null == loginData ? null : loginData.getSelectedStock();
    }

    // Stock accounts (KEY_StockAccount).
    public ArrayList<AccountData> getFutureAccounts() {
        return null == loginData ? new ArrayList<AccountData>() : loginData.getStockAccounts();
    }

    // Futures accounts (KEY_FuturesAccount).
    public ArrayList<AccountData> getLoginAccounts() {
        return null == loginData ? new ArrayList<AccountData>() : loginData.getFuturesAccounts();
    }

    // Third list (KEY_SBAccount).
    public ArrayList<AccountData> getAccountList() {
        return null == loginData ? new ArrayList<AccountData>() : loginData.getCreditAccounts();
    }

    // Fourth list (KEY_ForeignFAccount).
    public ArrayList<AccountData> getAccountList2() {
        return null == loginData ? new ArrayList<AccountData>() : loginData.getOptionAccounts();
    }

    public void setAccountIndex(int index) {
        // Before a login these setters do nothing; the index is passed to LoginData unchanged,
        // with no range check here.
        if (null != loginData) loginData.setSelectedStock(index);
    }

    public void setMarketMode(int index) {
        if (null != loginData) loginData.setSelectedFutures(index);
    }

    public void setDisplayMode(int index) {
        if (null != loginData) loginData.setSelectedCredit(index);
    }

    public void setLoginMode(int index) {
        if (null != loginData) loginData.setSelectedOption(index);
    }

    // ===== start: version check and announcements

    /**
     * Version check (function 118). The reply's LoginResponse (vs_limt) is event 5553.
     */
    public E_SendRequest checkVersion(Request2 request) {
        // A fresh format is asked for on every call; when the hook gives none the check is
        // NotSupport and nothing is sent.
        final Gateway api = createGateway();
        if (null == api) {
            return E_SendRequest.NotSupport;
        }
        // Only fields left null are filled, so values the caller set are kept; the caller's
        // request object itself is changed.
        if (null == request.ip) request.ip = getLocalIp();
        if (null == request.userId) request.userId = userId;
        // The version check uses the same code to send and to match its reply.
        return send(api.buildRequest(request), api.getCode(), api.getCode(), new ReplyHandler() {
            @Override
            public void onReply(String xml) {
                post(api.getAppId(), api.parseResponse(xml));
            }
        });
    }

    /**
     * System announcements (function 122). The reply's SystemMessageResult is event 5550.
     */
    public E_SendRequest queryNotices(SystemMessageRequestData request) {
        final SystemMessageFormatter api = getSystemMessageHandler();
        if (null == api) {
            return E_SendRequest.NotSupport;
        }
        // As in checkVersion, only null fields are filled, and the caller's object is changed in
        // place.
        if (null == request.clientIp) request.clientIp = getLocalIp();
        if (null == request.userId) request.userId = userId;
        // The reply code is parsed from the formatter's function-code string; a string that is not
        // a plain integer makes parseInt throw before any handler is registered.
        return send(api.buildRequest(request), api.getVersion(), Integer.parseInt(api.getFunctionCode()), new ReplyHandler() {
            @Override
            public void onReply(String xml) {
                post(api.getCommandCode(), api.parseResponse(xml));
            }
        });
    }

    // ===== login and password

    /**
     * Login (function 38). The reply's LoginData (LoginResult) is event 5510; a valid one becomes
     * the session's login.
     */
    public E_SendRequest loginUser(RequestBase request) {
        final LoginProtocolBase api = createUserLoginApi();
        if (null == api) {
            return E_SendRequest.NotSupport;
        }
        if (null == request.sip) request.sip = getLocalIp();
        // The gateway user name is set before sending, to "" when idno is null, and it stays set
        // even when the login reply is invalid.
        gateway.setUserName(orEmpty(request.idno));
        return send(api.buildRequest(request), api.getFcode(), api.getFcode(), new ReplyHandler() {
            @Override
            public void onReply(String xml) {
                // The formatter both parses the reply and judges it; an invalid result leaves any
                // earlier loginData and certificate record as they were.
                LoginData result = api.parseResponse(xml);
                if (result.isValid()) {
                    loginData = result;
                    // The session's certificate record, which the certificate query (5516) fills.
                    certApi = createCertApi(context);
                    if (null != certApi) certificate = certApi.createResult();
                    // Order reports of each stock account are pushed on its RT subject.
                    for (AccountData item : result.getStockAccounts()) {
                        // Only stock accounts are subscribed; the other account lists get no
                        // subscription here.
                        gateway.subscribe(0, item.uiGetCompany(), item.uiGetActno());
                    }
                }
                // Posted for valid and invalid replies alike, so the caller learns the outcome
                // either way; the value posted is result.copy(), not the object kept as loginData.
                post(5510, result.copy());
            }
        });
    }

    /**
     * Change password (function 39) for the selected account. The reply's BaseReply is event
     * 5512.
     */
    public E_SendRequest changePassword(ReplyData request) {
        // The selected account is checked first; with none selected nothing is built or sent.
        AccountData account = getSelectedAccount();
        if (null == account) {
            return E_SendRequest.NoAccount;
        }
        // No hook is involved, so unlike the other requests this one is never NotSupport.
        final LoginReply api = new LoginReplyImpl();
        if (null == request.sipAddress) request.sipAddress = getLocalIp();
        // Defaults the id number to the logged-in one, which is "" before a login.
        if (null == request.idNo) request.idNo = getSessionKey();
        return send(api.buildRequest(account, request), api.getCode(), api.getCode(), new ReplyHandler() {
            @Override
            public void onReply(String xml) {
                post(5512, api.parseReply(xml));
            }
        });
    }

    /**
     * Password reissue (function 237). The reply's InquiryBase is event 5530.
     */
    public E_SendRequest sendPasswordReissue(InquiryInfo request) {
        // Needs no login and no selected account; only the local IP is filled in.
        final InquiryRequest api = createCreditService();
        if (null == api) {
            return E_SendRequest.NotSupport;
        }
        if (null == request.sipAddress) request.sipAddress = getLocalIp();
        return send(api.buildRequest(request), api.getCode(), api.getCode(), new ReplyHandler() {
            @Override
            public void onReply(String xml) {
                post(5530, api.parseResponse(xml));
            }
        });
    }

    /**
     * Password unlock. The reply's UserResult is event 5518.
     */
    public E_SendRequest sendPasswordUnlock(UserRequestParam request) {
        final UserRequestHandler api = createUserRequestHandler();
        if (null == api) {
            return E_SendRequest.NotSupport;
        }
        // The certificate record is passed as it is, null before a login or when the setup gives
        // no certificate formatter.
        return send(api.buildRequest(certificate, request), api.getCode(), api.getCode(), new ReplyHandler() {
            @Override
            public void onReply(String xml) {
                post(5518, api.parseResponse(xml));
            }
        });
    }

    /**
     * Password centre, step 1. The reply's SecureResult is event 5520.
     */
    public E_SendRequest sendPasswordRemakeStep1(SecureRequestParam request) {
        final SecureRequestHandler api = createPasswordCenterApi();
        if (null == api) {
            return E_SendRequest.NotSupport;
        }
        // Step 1 carries only the caller's parameters, with no account or certificate.
        return send(api.buildRequest(request), api.getCode(), api.getCode(), new ReplyHandler() {
            @Override
            public void onReply(String xml) {
                post(5520, api.parseResponse(xml));
            }
        });
    }

    /**
     * Password centre, certificate step (function 239). The reply's CertResult is event 5522.
     */
    public E_SendRequest sendPasswordRemakeStep2(CertRequestParam request) {
        final CertRequestHandler api = createPasswordApi();
        if (null == api) {
            return E_SendRequest.NotSupport;
        }
        // The selected account and certificate are passed as they are, possibly null; unlike the
        // account queries, this step does not return NoAccount.
        return send(api.buildRequest(getSelectedAccount(), certificate, request), api.getCode(), api.getCode(), new ReplyHandler() {
            @Override
            public void onReply(String xml) {
                post(5522, api.parseResponse(xml));
            }
        });
    }

    /**
     * Password centre, OTP step (function 240). The reply's OtpResult is event 5524.
     */
    public E_SendRequest sendPasswordRemakeStep3(OtpRequestParam request) {
        final OtpRequestHandler api = createOtpRequestHandler();
        if (null == api) {
            return E_SendRequest.NotSupport;
        }
        // Like step 2, the selected account may be null here; no NoAccount check is made.
        return send(api.buildRequest(getSelectedAccount(), request), api.getCode(), api.getCode(), new ReplyHandler() {
            @Override
            public void onReply(String xml) {
                post(5524, api.parseResponse(xml));
            }
        });
    }

    // ===== account queries (each needs the selected account)

    public E_SendRequest sendOrderReply(SOrderQueryParams request) {
        // The format is asked for before the account, and its null check comes first, so a missing
        // format reports NotSupport even when no account is selected.
        final SOrderRequestBase api = createOrderHandler();
        AccountData account = getSelectedAccount();
        if (null == api) return E_SendRequest.NotSupport;
        if (null == account) return E_SendRequest.NoAccount;
        // The send code, the reply code and the event id come from three separate getters of the
        // format (here getStatusCode, getFunctionCode and getPort); the reply code is parsed from
        // a string.
        return send(api.buildRequest(account, request), api.getStatusCode(), Integer.parseInt(api.getFunctionCode()), new ReplyHandler() {
            @Override
            public void onReply(String xml) {
                post(api.getPort(), api.createResponse(xml));
            }
        });
    }

    public E_SendRequest queryTransactions(TransactionParams request) {
        final STransactionRequestBase api = createTransactionFormat();
        AccountData account = getSelectedAccount();
        if (null == api) return E_SendRequest.NotSupport;
        if (null == account) return E_SendRequest.NoAccount;
        // Same pattern with this format's getters: getSubType to send, getFunctionCode to match
        // the reply, getPacketType as the event id.
        return send(api.buildRequest(account, request), api.getSubType(), Integer.parseInt(api.getFunctionCode()), new ReplyHandler() {
            @Override
            public void onReply(String xml) {
                post(api.getPacketType(), api.parseResponse(xml));
            }
        });
    }

    public E_SendRequest sendInventoryQuery(SInventoryRequestData request) {
        final SInventoryRequest api = createInventoryHandler();
        AccountData account = getSelectedAccount();
        if (null == api) return E_SendRequest.NotSupport;
        if (null == account) return E_SendRequest.NoAccount;
        // getStatusCode to send, getFunctionCode to match, getServiceId as the event id, as in
        // sendDailyDeliveryAmount.
        return send(api.buildRequest(account, request), api.getStatusCode(), Integer.parseInt(api.getFunctionCode()), new ReplyHandler() {
            @Override
            public void onReply(String xml) {
                post(api.getServiceId(), api.parseResponse(xml));
            }
        });
    }

    public E_SendRequest sendStockBasicInfo(DetailRequestContext request) {
        final StockDetailRequest api = createStockInfoHandler();
        AccountData account = getSelectedAccount();
        if (null == api) return E_SendRequest.NotSupport;
        if (null == account) return E_SendRequest.NoAccount;
        // One command code serves as both send code and reply code, so this query and
        // sendStockBalanceQuery replace each other's pending handler if their formats report the
        // same code.
        return send(api.buildRequest(account, request), api.getCommandCode(), api.getCommandCode(), new ReplyHandler() {
            @Override
            public void onReply(String xml) {
                post(api.getCommandId(), api.parseResponse(xml));
            }
        });
    }

    public E_SendRequest sendSecuritiesReconcileQuery(QueryCondition request) {
        final BillTableQuery api = createBillTableService();
        AccountData account = getSelectedAccount();
        if (null == api) return E_SendRequest.NotSupport;
        if (null == account) return E_SendRequest.NoAccount;
        // The function code is already numeric here and is used both to send and to match the
        // reply.
        return send(api.buildRequest(account, request), api.getFunctionCode(), api.getFunctionCode(), new ReplyHandler() {
            @Override
            public void onReply(String xml) {
                post(api.getProtocolId(), api.parseResponse(xml));
            }
        });
    }

    public E_SendRequest queryUnrealizedPnl(UnrealizedRequestParams request) {
        final UnrealizedServiceBase api = createUnrealizedFormat();
        AccountData account = getSelectedAccount();
        if (null == api) return E_SendRequest.NotSupport;
        if (null == account) return E_SendRequest.NoAccount;
        // Both unrealized queries take their reply code from getName; if their two formats report
        // the same name, a second query replaces the first one's pending handler.
        return send(api.buildRequest(account, request), api.getType(), Integer.parseInt(api.getName()), new ReplyHandler() {
            @Override
            public void onReply(String xml) {
                post(api.getRequestId(), api.createResult(xml));
            }
        });
    }

    public E_SendRequest queryUnrealizedAdjust(UnrealizedRequestArgs request) {
        final UnrealizedByteServiceBase api = createUnrealizedDetailFormat();
        AccountData account = getSelectedAccount();
        if (null == api) return E_SendRequest.NotSupport;
        if (null == account) return E_SendRequest.NoAccount;
        // Same code sources as queryUnrealizedPnl, but with the detail format from
        // createUnrealizedDetailFormat.
        return send(api.buildRequest(account, request), api.getType(), Integer.parseInt(api.getName()), new ReplyHandler() {
            @Override
            public void onReply(String xml) {
                post(api.getRequestId(), api.createResult(xml));
            }
        });
    }

    public E_SendRequest sendRealizedPnlQuery(RealizedQueryParams request) {
        final SolmeFenRequest api = getRealizedBuilder();
        AccountData account = getSelectedAccount();
        if (null == api) return E_SendRequest.NotSupport;
        if (null == account) return E_SendRequest.NoAccount;
        // getFlag to send, getPath parsed as the reply code, getCode as the event id.
        return send(api.buildRequest(account, request), api.getFlag(), Integer.parseInt(api.getPath()), new ReplyHandler() {
            @Override
            public void onReply(String xml) {
                post(api.getCode(), api.createResult(xml));
            }
        });
    }

    public E_SendRequest sendBankBalanceQuery(SBankBalanceParams request) {
        final SBankBalanceReqBase api = createBankBalanceService();
        AccountData account = getSelectedAccount();
        if (null == api) return E_SendRequest.NotSupport;
        if (null == account) return E_SendRequest.NoAccount;
        // The reply code is parsed from getBankCode, which must therefore be a plain integer.
        return send(api.buildRequest(account, request), api.getMessageType(), Integer.parseInt(api.getBankCode()), new ReplyHandler() {
            @Override
            public void onReply(String xml) {
                post(api.getServiceId(), api.parseResponse(xml));
            }
        });
    }

    public E_SendRequest sendStockBalanceQuery(RequestContext request) {
        final StockInfoRequest api = createStockBasicInfoQuery();
        AccountData account = getSelectedAccount();
        if (null == api) return E_SendRequest.NotSupport;
        if (null == account) return E_SendRequest.NoAccount;
        // Same command code used both ways as in sendStockBasicInfo, with the balance-info format.
        return send(api.buildRequest(account, request), api.getCommandCode(), api.getCommandCode(), new ReplyHandler() {
            @Override
            public void onReply(String xml) {
                post(api.getCommandId(), api.parseResponse(xml));
            }
        });
    }

    public E_SendRequest sendDailyDeliveryAmount(SDeliveryRequestData request) {
        final SDeliveryRequest api = createDeliveryHandler();
        AccountData account = getSelectedAccount();
        if (null == api) return E_SendRequest.NotSupport;
        if (null == account) return E_SendRequest.NoAccount;
        // getStatusCode to send, getFunctionCode parsed as the reply code, getServiceId as the
        // event id.
        return send(api.buildRequest(account, request), api.getStatusCode(), Integer.parseInt(api.getFunctionCode()), new ReplyHandler() {
            @Override
            public void onReply(String xml) {
                post(api.getServiceId(), api.parseResponse(xml));
            }
        });
    }

    // ===== not carried by this kernel: the request is given up and the service reports it failed

    public E_SendRequest applyAccount(telbeVik.protocol.pstnLogin.Request2 request) {
        // Always NotSupport, whatever the request holds; nothing is checked or sent.
        return E_SendRequest.NotSupport;
    }

    /**
     * Certificate task (functions 224 apply, 225 renew, 226 query, 227 revoke, 228 register). The
     * reply fills the session's certificate record, which is event 5516.
     */
    public E_SendRequest signCert(CertRequestData request) {
        // The formatter and record are captured now, so a later login that replaces them does not
        // change which record this reply fills.
        final UserCertFormatter api = certApi;
        final UserCertResult result = certificate;
        // All three come from the same valid login, so any one missing means no usable session for
        // certificate tasks.
        if (null == api || null == result || null == loginData) {
            return E_SendRequest.NoAccount;
        }
        // The send code depends on the request, since one formatter serves every certificate task.
        short code = api.getVersion(request);
        // The reply carries the function as 224-228.
        return send(api.buildRequest(loginData, request), code, code & 0xff, new ReplyHandler() {
            @Override
            public void onReply(String xml) {
                // The parser fills the captured record in place; the parser object itself is not
                // kept.
                new CertResponseParser(context, xml, result);
                // The posted value is the same record getCertificate returns, so the caller sees
                // it filled without any copy.
                post(api.getCommandCode(), result);
            }
        });
    }

    public E_SendRequest sendPasswordRequest(OrderReplyData request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest loginTrial(TaxRecord request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendDoubleFactorRecordRequest(CouponItem request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest verifyOtp(LoginInfo request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendStockInquiry(QueryStatusData request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendStockSyncRequest(QueryReplyData request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest queryTradingSession(ScrollInfo request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendStockInventoryQuery(CellInfo request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendSubscribeRequest(DiscountRecord request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendTradeCalendarQuery(WarehouseRecord request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest identifyFingerprint(CertReplyData request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest pushService(VerifyData request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest pushCondition(VerifyData request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendRiskNoticeStatusQuery(TooltipInfo request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest signRiskNotice(DialogInfo request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendMaintenanceRateQuery(IconInfo request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendWarningStockQuery(TabInfo request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendDayTradeDetail(PaintPair request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendBalanceQuery(ToolbarInfo request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendCustomCostRequest(ExportRecord request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendCustomCostQuery(VendorRecord request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendQuotaQuery(QuotaQueryRequest request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendSubscribableStockQuery(SubscribableStockRequest request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendEntrustQuery(EntrustQueryRequest request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendEntrustReply(TransferAccount request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest queryOptionSettlement(ShippingRecord request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendFuturesEquityRequest(PaymentRecord request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendListInfoQuery(ListInfo request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendEquityQuery(EquityQueryRequest request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest queryFundTransfer(CustomerRecord request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest requestFundTransfer(CartItemRecord request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendPersonalDataQuery(AccountInfo request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendFuturesSeparationQuery(AddressRecord request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendPositionTotalQuery(OrderStatusData request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendPositionDetailQuery(OrderData request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest queryDisassembledOrders(SignInfo request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendMutualQuery(RequestData request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendSpecifiedQuery(CertData request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendEntrustReplyRequest(ResponseData request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendTradeReport(CertInfo request) {
        return E_SendRequest.NotSupport;
    }

    /**
     * Takes the same request type as sendInventoryQuery, which does send; this entry point is
     * always NotSupport.
     */
    public E_SendRequest sendInventoryRequest(SInventoryRequestData request) {
        return E_SendRequest.NotSupport;
    }

    /**
     * Same request type as sendStockBasicInfo, which sends; this one returns NotSupport.
     */
    public E_SendRequest sendStockInfoRequest(DetailRequestContext request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest queryEntrustAccountList(LotOrderFields request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendUnrealizedQuery(BankInfo request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendUnrealizedAdjustQuery(BankQueryData request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendRealizedProfitQuery(QueryResponseData request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest queryBalanceCert(LegacyOrderFields request) {
        return E_SendRequest.NotSupport;
    }

    /**
     * Same request type as sendStockBalanceQuery, which sends; this one returns NotSupport.
     */
    public E_SendRequest queryStockBalance(RequestContext request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest queryDailyFee(DailyFeeRequest request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendDuplicateCertQuery(OrderResponseData request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendDetailQuery(BalanceInfo request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest queryHistoryEntrust(HistoryEntrustRequest request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendEntrustHistoryRequest(SMSRequestData request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendFundHistoryRequest(FundHistoryRequest request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendDailyFundQuery(InvoiceRecord request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendFundTransferRequest(RefundRecord request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest convertProductCode(OddLotOrderFields request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest queryStockInfo(BatchOrderFields request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest queryEntrustTrade(MarketOrderFields request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendStockQuery(CertResponseData request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendEntrustListQuery(EntrustListRequest request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendFutureEntrustReply(StockOrderFields request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendFuturesTradeReply(Request request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendEntrustHistoryReply(GridInfo request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendHistoryDealReply(MenuInfo request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendFutureBalanceQuery(FormDetail request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendUnsettledDetailQuery(FormInfo request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendMarginQuery(WindowInfo request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendSupplementQuery(SupplementQueryData request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendFuturesHistoryQuery(SMSRequest request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendWithdrawalQuery(WithdrawalRequest request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendAccountBalanceRequest(ProductRecord request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendRealtimeProfitLoss(PendingOrderFields request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendBasicInfoRequest(MerchantRecord request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendTradeReport2(PanelInfo request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendExchangeApplication(ReportRecord request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendGuaranteeExchange(FrameInfo request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendReferenceRate(NoticeRecord request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendDayTradeConversion(DayTradeConversionRequest request) {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest queryTodayTrades() {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest sendTodayTradeCalc() {
        return E_SendRequest.NotSupport;
    }

    public E_SendRequest queryAccountPosition() {
        return E_SendRequest.NotSupport;
    }

    // ===== stock orders (function 1): results come back as pushes, event 5600

    public void sendSecurityBuyOrder(DsOrderBase order) {
        // The selected account and certificate are passed as they are, possibly null; the handler
        // builds the full order XML from them.
        DsOrderHandler api = getReportHandler();
        if (null != api) sendOrder(api, api.buildFullOrder(getSelectedAccount(), certificate, order));
    }

    /** Reduce quantity (otype C): a DsCancelOrderRequest, whose price field holds the shares to take off. */
    public void sendSecurityModifyQuantity(DsOrderBase order) {
        DsOrderHandler api = getReportHandler();
        // Same account and certificate inputs as a buy order, but through the handler's cancel
        // builder.
        if (null != api) sendOrder(api, api.buildCancelOrder(getSelectedAccount(), certificate, order));
    }

    public void sendSecurityPriceChange(DsOrderBase order) {
        DsOrderHandler api = getReportHandler();
        // Same inputs, through the handler's price builder.
        if (null != api) sendOrder(api, api.buildPriceOrder(getSelectedAccount(), certificate, order));
    }

    /** Delete what is left (otype D): a DsRemainOrderRequest. */
    public void sendSecurityCancelOrder(DsOrderBase order) {
        DsOrderHandler api = getReportHandler();
        // Same inputs, through the handler's remain builder.
        if (null != api) sendOrder(api, api.buildRemainOrder(getSelectedAccount(), certificate, order));
    }

    /**
     * No handler is registered: the order's outcome comes back as a pushed report (function 1),
     * which handlePush passes to the push order parser.
     */
    private void sendOrder(DsOrderHandler api, String xml) {
        if (!connected) {
            RdLog.error("RDTest", "[MOBTelbeVik] order not sent: not connected");
            // Not being connected gives an empty error code, so the report still reads as a
            // failure even with no gateway code to show.
            postOrderFailure("");
            return;
        }
        byte[] data = xml.getBytes(CHARSET);
        // The send code is the handler's record type, not a function code held by this class.
        int ret = gateway.sendRequest(data, data.length, api.getRecordType());
        // Success posts nothing; the order's outcome arrives later as a push. A failure gives the
        // gateway's code as text, for example -11 becomes "-11".
        if (0 > ret) {
            RdLog.error("RDTest", "[MOBTelbeVik] order not sent: " + ret);
            postOrderFailure(String.valueOf(ret));
        }
    }

    /**
     * An order that did not go out is reported as the gateway reports one it refused: an order
     * report (function 1, event 5600) whose error code is not 0000, shown as 委託失敗.
     */
    private void postOrderFailure(String errorCode) {
        // Built here with no gateway reply behind it, so the order screen handles a send failure
        // the same way as an order the gateway refused.
        PushSOrderRes_EvlaNex report = new PushSOrderRes_EvlaNex();
        // FCode "1" makes the report look like a stock-order report, the kind handlePush posts as
        // 5600.
        report.setValue(PushSOrderRes_EvlaNex.PushSOrderRes_EvlaNex_EnumType.FCode, "1");
        report.setValue(PushSOrderRes_EvlaNex.PushSOrderRes_EvlaNex_EnumType.ErrCode, errorCode);
        // Posted as 5600 directly, without going through getPushOrderHandler, so it reaches the
        // queue even when that hook returns null.
        post(5600, report);
    }
}
