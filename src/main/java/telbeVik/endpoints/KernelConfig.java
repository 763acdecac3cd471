/*
 * Configures the MOBTelbeVik base for one deployment by overriding its hooks with fixed values and
 * newly built service objects. Connection settings are not stored here. The URL, numeric address
 * and ports all come from the package-private ServerEndpoints helper, so endpoint changes belong
 * there. A feature counts as supported when its hook constructs an object; these are mostly stock
 * order, inventory, profit and loss, bank, delivery, message and login services, and the other
 * feature hooks return null. The behaviour flags are constants that read no state, so they cannot
 * change at runtime. The class declares no fields, and each supplying hook builds a new object on
 * every call, so two calls never share an instance.
 */
package telbeVik.endpoints;

import android.content.Context;

import telbeVik.MOBTelbeVik;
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
import telbeVik.message.inquiry.InquiryFormatter;
import telbeVik.message.inquiry.InquiryRequest;
import telbeVik.feature.creditquota.CreditQuotaFormat;
import telbeVik.feature.customerservice.CustomerServiceFormat;
import telbeVik.feature.daytrade.DayTradeFormat;
import telbeVik.feature.dealhistory.DealHistoryFormat;
import telbeVik.feature.dealreport.DealReportFormat;
import telbeVik.feature.devicebinding.DeviceBindingFormat;
import telbeVik.feature.dividend.DividendDetailFormat;
import telbeVik.feature.dividend.DividendFormat;
import telbeVik.d.dsorder.DsOrderBuilder;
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
import telbeVik.protocol.voipLogin.LoginGateway;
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
import telbeVik.feature.twofactor.DefaultTwoFactorFormat;
import telbeVik.feature.twofactor.TwoFactorFormat;
import telbeVik.feature.versioncheck.VersionCheckFormat;
import telbeVik.feature.warrant.WarrantFormat;
import telbeVik.feature.watchlist.WatchlistFormat;
import telbeVik.format.PushSOrder.PushSOrderRequestBase;
import telbeVik.format.PushSOrder.PushSOrderResponseParser;
import telbeVik.format.SBankBalance.SBankBalanceReqBase;
import telbeVik.format.SBankBalance.SBankBalanceRequest;
import telbeVik.format.SBillTable.BillTableQuery;
import telbeVik.format.SBillTable.BillTableRequest;
import telbeVik.format.SDelivery.SDeliveryMoneyRequest;
import telbeVik.format.SDelivery.SDeliveryRequest;
import telbeVik.format.SInventory.InventoryFormat;
import telbeVik.format.SInventory.SInventoryRequest;
import telbeVik.format.SOrder.SOrderRequest;
import telbeVik.format.SOrder.SOrderRequestBase;
import telbeVik.format.SRealized.SolmeFenRequest;
import telbeVik.format.SRealized.SRealizedProfitLossRequest;
import telbeVik.format.STransaction.STransactionRequestBase;
import telbeVik.format.STransaction.TodayDeleteRequest;
import telbeVik.format.SUnrealized.UnrealizedByteServiceBase;
import telbeVik.format.SUnrealized.UnrealizedServiceBase;
import telbeVik.format.SUnrealized.UnrealizedRequest;
import telbeVik.format.SUnrealized.UnrealizedRequestAlt;
import telbeVik.format.StockBasicInfomation.StockInfoRequest;
import telbeVik.format.StockBasicInfomation.StockInfoQueryRequest;
import telbeVik.format.StockBasicInfomation.StockDetailRequest;
import telbeVik.format.StockBasicInfomation.StockInfoFormat;
import telbeVik.format.SystemMessage.SystemMessageFormatter;
import telbeVik.format.SystemMessage.SystemMessageXmlFormatter;
import telbeVik.format.SystemPushMessage.PushMessageFormatter;
import telbeVik.format.SystemPushMessage.PushMessageParser;
import telbeVik.format.UserCert.UserCertDefault;
import telbeVik.format.UserCert.UserCertFormatter;
import telbeVik.format.UserLogin.LoginData;
import telbeVik.format.UserLogin.LoginProtocol;
import telbeVik.format.UserLogin.LoginProtocolBase;
import telbeVik.format.UserLogin.LoginResult;
import telbeVik.format.UserPasswordCenter.CertRequestHandler;
import telbeVik.format.UserPasswordCenter.DefaultCertRequestHandler;
import telbeVik.format.UserPasswordCenter.DefaultOtpRequestHandler;
import telbeVik.format.UserPasswordCenter.OtpRequestHandler;
import telbeVik.format.UserPasswordCenter.SecureRequestHandler;
import telbeVik.format.UserPasswordCenter.UserRequestHandler;

/**
 * Fills in the hooks of MOBTelbeVik for one broker setup. Each hook either returns a fresh
 * implementation or null, and null is returned for every feature this setup does not supply, so
 * callers of these hooks must handle null.
 */
public class KernelConfig extends MOBTelbeVik {
    /**
     * Only forwards the context to the base constructor and keeps no copy of it. The hooks that
     * need a Context, such as createCertApi, receive one as an argument instead of reading a field
     * of this class.
     */
    public KernelConfig(Context context) {
        super(context);
    }

    /**
     * Delegates to ServerEndpoints, which assembles the host name from format fragments and the
     * domain parts inherited from UrlFragments. getServerIp supplies a numeric address separately,
     * and neither value is derived from the other in this code.
     */
    @Override
    protected String getServerUrl() {
        return ServerEndpoints.buildServerUrl();
    }

    /**
     * Returns a constant false, and useSigning and useRetry do the same. None of these flags
     * consult any setting, so turning one on means changing its return value here.
     */
    @Override
    protected boolean useKeepAlive() {
        return false;
    }

    @Override
    protected STransactionRequestBase createTransactionFormat() {
        // Transactions are handled by TodayDeleteRequest rather than a class named after
        // STransactionRequestBase itself.
        return new TodayDeleteRequest();
    }

    /**
     * Returns null, not an empty string. A caller that concatenates, compares or measures the
     * branch code must check for null first, or it fails with a NullPointerException.
     */
    @Override
    protected String getBranchCode() {
        return null;
    }

    /**
     * Returns a constant true, while isOrderAllowed further down returns false. The two flags are
     * separate overrides, and changing one does not affect the other.
     */
    @Override
    protected boolean isTradeEnabled() {
        return true;
    }

    /**
     * Unrealized results use two hooks. This one returns an UnrealizedRequest as the
     * UnrealizedServiceBase, and createUnrealizedDetailFormat returns an UnrealizedRequestAlt as
     * the UnrealizedByteServiceBase.
     */
    @Override
    protected UnrealizedServiceBase createUnrealizedFormat() {
        return new UnrealizedRequest();
    }

    /**
     * All four ports come from ServerEndpoints. The primary port is 8060, while the push, trade
     * and query ports each resolve to 8061. Because each port is a separate literal there, editing
     * one of the 8061 values leaves the other two unchanged.
     */
    @Override
    protected int getPrimaryPort() {
        return ServerEndpoints.getPrimaryPort();
    }

    /**
     * Signing is off, and createSignatureFormat and createSignatureVerifier both return null. No
     * signing support of any kind is supplied by this setup.
     */
    @Override
    protected boolean useSigning() {
        return false;
    }

    /**
     * Each call creates its own UnrealizedRequestAlt, so it shares no state with the
     * UnrealizedRequest built by createUnrealizedFormat or with any earlier instance.
     */
    @Override
    protected UnrealizedByteServiceBase createUnrealizedDetailFormat() {
        return new UnrealizedRequestAlt();
    }

    /**
     * Resolves to 8061, the same number that getTradePort and getQueryPort return, but each is
     * read through its own ServerEndpoints method.
     */
    @Override
    protected int getPushPort() {
        return ServerEndpoints.getPushPort();
    }

    @Override
    protected boolean useRetry() {
        return false;
    }

    /**
     * The company, broker, vendor and system name hooks each return the same literal as separate
     * constants. Renaming therefore means editing all four methods, because none of them refers to
     * another.
     */
    @Override
    protected String getCompanyName() {
        return "ACMETRADE";
    }

    @Override
    protected String getBrokerName() {
        return "ACMETRADE";
    }

    /**
     * No heartbeat format is supplied, and useKeepAlive returns false as well.
     */
    @Override
    protected HeartbeatFormat createHeartbeatFormat() {
        return null;
    }

    /**
     * The numeric server address comes from ServerEndpoints and is kept apart from the host name
     * returned by getServerUrl.
     */
    @Override
    protected String getServerIp() {
        return ServerEndpoints.getServerIp();
    }

    @Override
    protected RiskDisclosureFormat createRiskDisclosureFormat() {
        return null;
    }

    /**
     * Returns null rather than a token, so any caller that reads a login token from this hook must
     * handle the null case.
     */
    @Override
    protected String getLoginToken() {
        return null;
    }

    @Override
    protected KycFormat createKycFormat() {
        return null;
    }

    @Override
    protected int getTradePort() {
        return ServerEndpoints.getTradePort();
    }

    @Override
    protected AfterHoursFormat createAfterHoursFormat() {
        return null;
    }

    @Override
    protected int getQueryPort() {
        return ServerEndpoints.getQueryPort();
    }

    @Override
    protected ConditionalOrderFormat createConditionalOrderFormat() {
        return null;
    }

    @Override
    protected FuturesOrderFormat createFuturesOrderFormat() {
        return null;
    }

    @Override
    protected BatchOrderFormat createBatchOrderFormat() {
        return null;
    }

    /**
     * Supplies a new DsOrderBuilder as the report handler. createDsOrderHandler declares the same
     * DsOrderHandler type but returns null, so only this hook yields an instance.
     */
    @Override
    protected DsOrderHandler getReportHandler() {
        return new DsOrderBuilder();
    }

    @Override
    protected FuturesCancelFormat createFuturesCancelFormat() {
        return null;
    }

    /**
     * The PushSOrderRequestBase role is filled by PushSOrderResponseParser, and a new parser is
     * built on each call.
     */
    @Override
    protected PushSOrderRequestBase getPushOrderHandler() {
        return new PushSOrderResponseParser();
    }

    @Override
    protected PledgeFormat createPledgeFormat() {
        return null;
    }

    @Override
    protected FuturesModifyFormat createFuturesModifyFormat() {
        return null;
    }

    @Override
    protected OrderCancelFormat createOrderCancelFormat() {
        return null;
    }

    @Override
    protected RegularSavingFormat createRegularSavingFormat() {
        return null;
    }

    @Override
    protected FuturesOrderQueryFormat createFuturesOrderQueryFormat() {
        return null;
    }

    @Override
    protected DealReportFormat createDealReportFormat() {
        return null;
    }

    @Override
    protected LoanFormat createLoanFormat() {
        return null;
    }

    @Override
    protected FuturesDealQueryFormat createFuturesDealQueryFormat() {
        return null;
    }

    /**
     * System messages are handled by SystemMessageXmlFormatter, the only SystemMessageFormatter
     * implementation this class supplies.
     */
    @Override
    protected SystemMessageFormatter getSystemMessageHandler() {
        return new SystemMessageXmlFormatter();
    }

    @Override
    protected FuturesPositionFormat createFuturesPositionFormat() {
        return null;
    }

    /**
     * Push messages get a fresh PushMessageParser per call, so parser state from one call is not
     * carried into the next.
     */
    @Override
    protected PushMessageFormatter getPushMessageHandler() {
        return new PushMessageParser();
    }

    @Override
    protected FuturesMarginFormat createFuturesMarginFormat() {
        return null;
    }

    @Override
    protected OrderHistoryFormat createOrderHistoryFormat() {
        return null;
    }

    /**
     * Returns a new LoginGateway as the Gateway on every call. A caller that needs one
     * connection-wide gateway has to keep the returned object itself.
     */
    @Override
    protected Gateway createGateway() {
        return new LoginGateway();
    }

    @Override
    protected FuturesEquityFormat createFuturesEquityFormat() {
        return null;
    }

    @Override
    protected DealHistoryFormat createDealHistoryFormat() {
        return null;
    }

    @Override
    protected DeviceBindingFormat createDeviceBindingFormat() {
        return null;
    }

    @Override
    protected FuturesDepositFormat createFuturesDepositFormat() {
        return null;
    }

    @Override
    protected SettlementFormat createSettlementFormat() {
        return null;
    }

    /**
     * Passes the caller's context straight to UserCertDefault. The other Context-taking hooks,
     * createCertStoreFormat and createSignatureVerifier, ignore their argument and return null.
     */
    @Override
    protected UserCertFormatter createCertApi(Context context) {
        return new UserCertDefault(context);
    }

    @Override
    protected FuturesWithdrawFormat createFuturesWithdrawFormat() {
        return null;
    }

    @Override
    protected SettlementDetailFormat createSettlementDetailFormat() {
        return null;
    }

    @Override
    protected FuturesContractFormat createFuturesContractFormat() {
        return null;
    }

    @Override
    protected TradingQuotaFormat createTradingQuotaFormat() {
        return null;
    }

    /**
     * Two-factor support is supplied through DefaultTwoFactorFormat, one of the few authentication
     * hooks here that returns an object.
     */
    @Override
    protected TwoFactorFormat createTwoFactorFormat() {
        return new DefaultTwoFactorFormat();
    }

    @Override
    protected OptionsOrderFormat createOptionsOrderFormat() {
        return null;
    }

    @Override
    protected FundOrderFormat createFundOrderFormat() {
        return null;
    }

    @Override
    protected BiometricFormat createBiometricFormat() {
        return null;
    }

    @Override
    protected OptionsOrderQueryFormat createOptionsOrderQueryFormat() {
        return null;
    }

    @Override
    protected FundInventoryFormat createFundInventoryFormat() {
        return null;
    }

    @Override
    protected CertRenewFormat createCertRenewFormat() {
        return null;
    }

    @Override
    protected OptionsPositionFormat createOptionsPositionFormat() {
        return null;
    }

    @Override
    protected FundNavFormat createFundNavFormat() {
        return null;
    }

    @Override
    protected CertApplyFormat createCertApplyFormat() {
        return null;
    }

    @Override
    protected OptionsStrategyFormat createOptionsStrategyFormat() {
        return null;
    }

    @Override
    protected BondOrderFormat createBondOrderFormat() {
        return null;
    }

    /**
     * The context argument is unused, because the method returns null before touching it.
     */
    @Override
    protected CertStoreFormat createCertStoreFormat(Context context) {
        return null;
    }

    @Override
    protected OrderModifyFormat createOrderModifyFormat() {
        return null;
    }

    @Override
    protected BondInventoryFormat createBondInventoryFormat() {
        return null;
    }

    /**
     * Returns a new LoginResult as the LoginData. Data filled in by one login is not visible
     * through a later call unless the caller keeps the first object.
     */
    @Override
    protected LoginData createLoginInfo() {
        return new LoginResult();
    }

    @Override
    protected ForeignOrderFormat createForeignOrderFormat() {
        return null;
    }

    @Override
    protected WarrantFormat createWarrantFormat() {
        return null;
    }

    /**
     * Login requests are built by a new LoginProtocol, exposed only through its LoginProtocolBase
     * type.
     */
    @Override
    protected LoginProtocolBase createUserLoginApi() {
        return new LoginProtocol();
    }

    @Override
    protected ForeignCancelFormat createForeignCancelFormat() {
        return null;
    }

    /**
     * Returns null even though getReportHandler builds a DsOrderBuilder of the same DsOrderHandler
     * type.
     */
    @Override
    protected DsOrderHandler createDsOrderHandler() {
        return null;
    }

    @Override
    protected PasswordResetFormat createPasswordResetFormat() {
        return null;
    }

    @Override
    protected ForeignOrderQueryFormat createForeignOrderQueryFormat() {
        return null;
    }

    @Override
    protected SubscriptionFormat createSubscriptionFormat() {
        return null;
    }

    /**
     * The password-center hook returns null. Of the password-related hooks, only createPasswordApi
     * and createOtpRequestHandler return objects.
     */
    @Override
    protected SecureRequestHandler createPasswordCenterApi() {
        return null;
    }

    @Override
    protected ForeignInventoryFormat createForeignInventoryFormat() {
        return null;
    }

    @Override
    protected SubscriptionQueryFormat createSubscriptionQueryFormat() {
        return null;
    }

    /**
     * Supplies DefaultCertRequestHandler as the CertRequestHandler, with a new instance on each
     * call.
     */
    @Override
    protected CertRequestHandler createPasswordApi() {
        return new DefaultCertRequestHandler();
    }

    @Override
    protected ForeignRealizedFormat createForeignRealizedFormat() {
        return null;
    }

    @Override
    protected DividendFormat createDividendFormat() {
        return null;
    }

    /**
     * Supplies DefaultOtpRequestHandler for one-time-password requests. It is built independently
     * of the cert handler above, and the two share no object.
     */
    @Override
    protected OtpRequestHandler createOtpRequestHandler() {
        return new DefaultOtpRequestHandler();
    }

    @Override
    protected ForeignUnrealizedFormat createForeignUnrealizedFormat() {
        return null;
    }

    @Override
    protected DividendDetailFormat createDividendDetailFormat() {
        return null;
    }

    /**
     * Returns null, so no UserRequestHandler is available from this setup.
     */
    @Override
    protected UserRequestHandler createUserRequestHandler() {
        return null;
    }

    @Override
    protected ForeignBalanceFormat createForeignBalanceFormat() {
        return null;
    }

    @Override
    protected TaxStatementFormat createTaxStatementFormat() {
        return null;
    }

    @Override
    protected SignatureFormat createSignatureFormat() {
        return null;
    }

    @Override
    protected ForeignBalanceDetailFormat createForeignBalanceDetailFormat() {
        return null;
    }

    @Override
    protected StockVotingFormat createStockVotingFormat() {
        return null;
    }

    @Override
    protected SignatureVerifier createSignatureVerifier(Context context) {
        return null;
    }

    @Override
    protected ForeignQuoteFormat createForeignQuoteFormat() {
        return null;
    }

    /**
     * Bank balance queries are built by SBankBalanceRequest through the SBankBalanceReqBase type.
     */
    @Override
    protected SBankBalanceReqBase createBankBalanceService() {
        return new SBankBalanceRequest();
    }

    /**
     * The InquiryRequest role is filled by an InquiryFormatter, and a new instance is made on
     * every call.
     */
    @Override
    protected InquiryRequest createCreditService() {
        return new InquiryFormatter();
    }

    @Override
    protected ExchangeRateFormat createExchangeRateFormat() {
        return null;
    }

    /**
     * Bill table queries use BillTableRequest, returned as the BillTableQuery interface type.
     */
    @Override
    protected BillTableQuery createBillTableService() {
        return new BillTableRequest();
    }

    @Override
    protected CustomerServiceFormat createCustomerServiceFormat() {
        return null;
    }

    @Override
    protected RemittanceFormat createRemittanceFormat() {
        return null;
    }

    @Override
    protected EStatementFormat createEStatementFormat() {
        return null;
    }

    @Override
    protected BranchInfoFormat createBranchInfoFormat() {
        return null;
    }

    @Override
    protected BankTransferFormat createBankTransferFormat() {
        return null;
    }

    /**
     * StockInfoFormat serves as the StockDetailRequest. createStockBasicInfoQuery builds a
     * separate StockInfoQueryRequest for the StockInfoRequest role, so the two stock-information
     * hooks return unrelated objects.
     */
    @Override
    protected StockDetailRequest createStockInfoHandler() {
        return new StockInfoFormat();
    }

    @Override
    protected BranchListFormat createBranchListFormat() {
        return null;
    }

    @Override
    protected GeneralFormat createGeneralFormat() {
        return null;
    }

    @Override
    protected AnnouncementFormat createAnnouncementFormat() {
        return null;
    }

    @Override
    protected BrokerInfoFormat createBrokerInfoFormat() {
        return null;
    }

    @Override
    protected MarginTradingFormat createMarginTradingFormat() {
        return null;
    }

    @Override
    protected NoticeFormat createNoticeFormat() {
        return null;
    }

    @Override
    protected ShortSellingFormat createShortSellingFormat() {
        return null;
    }

    @Override
    protected PriceAlertFormat createPriceAlertFormat() {
        return null;
    }

    @Override
    protected SecuritiesLendingFormat createSecuritiesLendingFormat() {
        return null;
    }

    /**
     * Delivery is handled by SDeliveryMoneyRequest, exposed through its SDeliveryRequest type.
     */
    @Override
    protected SDeliveryRequest createDeliveryHandler() {
        return new SDeliveryMoneyRequest();
    }

    @Override
    protected CreditQuotaFormat createCreditQuotaFormat() {
        return null;
    }

    @Override
    protected StockInfoRequest createStockBasicInfoQuery() {
        return new StockInfoQueryRequest();
    }

    @Override
    protected WatchlistFormat createWatchlistFormat() {
        return null;
    }

    /**
     * Inventory queries use InventoryFormat as the SInventoryRequest.
     */
    @Override
    protected SInventoryRequest createInventoryHandler() {
        return new InventoryFormat();
    }

    @Override
    protected DayTradeFormat createDayTradeFormat() {
        return null;
    }

    /**
     * An SOrderRequest is built here even though isOrderAllowed returns false. This class does not
     * connect the two, so any gating has to happen in the caller.
     */
    @Override
    protected SOrderRequestBase createOrderHandler() {
        return new SOrderRequest();
    }

    /**
     * Realized profit and loss uses SRealizedProfitLossRequest as the SolmeFenRequest.
     */
    @Override
    protected SolmeFenRequest getRealizedBuilder() {
        return new SRealizedProfitLossRequest();
    }

    @Override
    protected SessionCheckFormat createSessionCheckFormat() {
        return null;
    }

    @Override
    protected AccountInfoFormat createAccountInfoFormat() {
        return null;
    }

    @Override
    protected OddLotFormat createOddLotFormat() {
        return null;
    }

    @Override
    protected VersionCheckFormat createVersionCheckFormat() {
        return null;
    }

    /**
     * Returns a constant false that is independent of isTradeEnabled and of whether
     * createOrderHandler supplies a handler.
     */
    @Override
    protected boolean isOrderAllowed() {
        return false;
    }

    @Override
    protected ExtensionFormat createExtensionFormat() {
        return null;
    }

    @Override
    protected String getVendorName() {
        return "ACMETRADE";
    }

    /**
     * Reads no state and always returns false, so the value does not reflect any live connection.
     */
    @Override
    protected boolean isConnected() {
        return false;
    }

    @Override
    protected AgreementFormat createAgreementFormat() {
        return null;
    }

    @Override
    protected String getSystemName() {
        return "ACMETRADE";
    }

    /**
     * Like isConnected, this returns a constant false without consulting any account data.
     */
    @Override
    protected boolean isAccountActive() {
        return false;
    }

    @Override
    protected AgreementQueryFormat createAgreementQueryFormat() {
        return null;
    }
}
