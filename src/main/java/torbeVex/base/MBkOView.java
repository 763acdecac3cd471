package torbeVex.base;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import jaltaNo.OrderServiceClient;
import jaltaNo.TradeListener;
import jaltaNo.TradeSession;

import melreRen.base.MBkView;

import telbeVik.format.StockBasicInfomation.DetailRequestContext;
import telbeVik.format.UserPasswordCenter.OtpResult;
import telbeVik.format.UserPasswordCenter.UserResult;

/**
 * Base view for order screens: it owns the service client and forwards service attach and detach
 * to subclasses. Every TradeListener and OrderView callback is given an empty body here, so
 * subclasses override only the events they need.
 */
abstract class MBkOView extends MBkView implements OrderController.OrderView, TradeListener
{
	/**
	 * Stays null until the constructor fills it from createOrderServiceConnection.
	 */
	protected OrderServiceClient orderServiceConnection = null;
	/**
	 * Null until setOnMBkOrderServiceInterface is called, so subclasses must check before use.
	 */
	protected TradeSession orderServiceInterface;

	public MBkOView(Context context, AttributeSet abs)
	{
		super(context, abs);

		if(0==0)
		{
			// The condition is always true, so the client is always created here.
			orderServiceConnection = createOrderServiceConnection();
		}

		// The view is passed as both the order view and the trade listener.
		// createOrderServiceConnection runs during construction, before subclass fields are
		// initialised, so overrides must not depend on them.
		subscriber = new OrderController(this, this, this, orderServiceConnection);
	}

	/**
	 * Called from the constructor; the result is handed to OrderController, so returning null
	 * gives it no client.
	 */
	protected abstract OrderServiceClient createOrderServiceConnection();

	/**
	 * Maps the controller's attach callback onto the subclass hook.
	 */
	@Override
	public void onServiceAttached()
	{
		onOrderServiceBound();
	}

	@Override
	public void onServiceDetached()
	{
		onOrderServiceUnbound();
	}

	/**
	 * Called once the order service is attached; a subclass can start requests here.
	 */
	protected abstract void onOrderServiceBound();

	/**
	 * Called once the service detaches; a subclass should stop using the service here.
	 */
	protected abstract void onOrderServiceUnbound();

	/**
	 * The callbacks from here on are empty on purpose, so an event nobody overrides is ignored.
	 */
	@Override
	public void onInitialized(){}

	@Override
	public void onQuoteDetail(telbeVik.data.quote.QuoteDetail detail){}

	@Override
	public void onPositionsLoaded(ArrayList<Object> positions){}

	@Override
	public void onTickData(telbeVik.data.tick.TickData data){}

	@Override
	public void onMarginData(telbeVik.data.margin.MarginData data){}

	@Override
	public void onCreditData(telbeVik.data.credit.CreditData data){}

	@Override
	public void onConnected(){}

	@Override
	public void onUserPasswordCenterData(telbeVik.format.UserPasswordCenter.UserPasswordCenterData data){}

	@Override
	public void onReconnecting(){}

	@Override
	public void onDisconnected(){}

	@Override
	public void onUserPasswordCenterRecord(telbeVik.format.UserPasswordCenter.UserPasswordCenterRecord record){}

	@Override
	public void onBankData(telbeVik.data.bank.BankData data){}

	@Override
	public void onConnectionLost(){}

	@Override
	public void onTransferData(telbeVik.data.transfer.TransferData data){}

	@Override
	public void onSettlementData(telbeVik.data.settlement.SettlementData data){}

	@Override
	public void onPositionDetail(telbeVik.data.position.PositionDetail detail){}

	@Override
	public void onServerShutdown(){}

	@Override
	public void onFeeData(telbeVik.data.fee.FeeData data){}

	@Override
	public void onSUnrealizedRecord(telbeVik.format.SUnrealized.SUnrealizedRecord record){}

	@Override
	public void onLoginSucceeded(){}

	@Override
	public void onSDeliveryData(telbeVik.format.SDelivery.SDeliveryData data){}

	@Override
	public void onSessionExpired(){}

	@Override
	public void onAuthRequired(){}

	@Override
	public void onSBillTableData(telbeVik.format.SBillTable.SBillTableData data){}

	@Override
	public void onDividendData(telbeVik.data.dividend.DividendData data){}

	@Override
	public void onSessionRenewed(){}

	@Override
	public void onHeartbeat(){}

	@Override
	public void onWarrantData(telbeVik.data.warrant.WarrantData data){}

	@Override
	public void onAccountData(telbeVik.data.account.AccountData data){}

	@Override
	public void onSuspended(){}

	@Override
	public void onTerminated(){}

	@Override
	public void onRecover(){}

	@Override
	public void onFailover(){}

	@Override
	public void onFuturesDetail(telbeVik.data.futures.FuturesDetail detail){}

	@Override
	public void onInit(){}

	@Override
	public void onOptionData(telbeVik.data.option.OptionData data){}

	@Override
	public void onAlive(){}

	@Override
	public void onWarning(){}

	@Override
	public void onBondData(telbeVik.data.bond.BondData data){}

	@Override
	public void onSyncPending(){}

	@Override
	public void onMessageText(String message){}

	@Override
	public void onFundData(telbeVik.data.fund.FundData data){}

	@Override
	public void onForeignData(telbeVik.data.foreign.ForeignData data){}

	@Override
	public void onSUnrealizedData(telbeVik.format.SUnrealized.SUnrealizedData data){}

	@Override
	public void onExchangeData(telbeVik.data.exchange.ExchangeData data){}

	@Override
	public void onSnapshot(){}

	@Override
	public void onRateData(telbeVik.data.rate.RateData data){}

	@Override
	public void onLimitData(telbeVik.data.limit.LimitData data){}

	@Override
	public void onOrderData(telbeVik.order.request.OrderData data){}

	@Override
	public void onQueued(){}

	@Override
	public void onSent(){}

	@Override
	public void onHistoryData(telbeVik.data.history.HistoryData data){}

	@Override
	public void onSInventoryData(telbeVik.format.SInventory.SInventoryData data){}

	@Override
	public void onAcked(){}

	@Override
	public void onStockBasicInfomationRecord(telbeVik.format.StockBasicInfomation.StockBasicInfomationRecord record){}

	@Override
	public void onCheckPassed(){}

	@Override
	public void onVerified(){}

	@Override
	public void onStockBasicInfomationRecordChanged(telbeVik.format.StockBasicInfomation.StockBasicInfomationRecord record){}

	@Override
	public void onUnregistered(){}

	@Override
	public void onWaitingAck(){}

	@Override
	public void onCancelled(){}

	@Override
	public void onAbort(){}

	@Override
	public void onDone(){}

	@Override
	public void onBroadcastData(telbeVik.event.broadcast.BroadcastData data){}

	@Override
	public void onDepositData(telbeVik.data.deposit.DepositData data){}

	@Override
	public void onPending(){}

	/**
	 * Login errors are dropped unless a subclass overrides this.
	 */
	@Override
	public void onLoginError(OtpResult errorMessage){}

	@Override
	public void onBusy(){}

	@Override
	public void onWithdrawData(telbeVik.data.withdraw.WithdrawData data){}

	@Override
	public void onLedgerData(telbeVik.data.ledger.LedgerData data){}

	@Override
	public void onSettingsChanged(){}

	@Override
	public void onFlush(){}

	@Override
	public void onKeepAlive(){}

	@Override
	public void onSBankBalanceData(telbeVik.format.SBankBalance.SBankBalanceData data){}

	@Override
	public void onBankList(ArrayList<Object> banks){}

	@Override
	public void onFlushDone(){}

	@Override
	public void onCommissionData(telbeVik.data.commission.CommissionData data){}

	@Override
	public void onCompleted(){}

	@Override
	public void onDrain(){}

	@Override
	public void onFuturesData(telbeVik.data.futures.FuturesData data){}

	@Override
	public void onLendingData(telbeVik.data.lending.LendingData data){}

	@Override
	public void onSlowTimeout(){}

	@Override
	public void onTaxData(telbeVik.data.tax.TaxData data){}

	@Override
	public void onSubscriptionData(telbeVik.data.subscription.SubscriptionData data){}

	@Override
	public void onFastTimeout(){}

	@Override
	public void onCollateralDetail(telbeVik.data.collateral.CollateralDetail detail){}

	@Override
	public void onQuoteData(telbeVik.data.quote.QuoteData data){}

	@Override
	public void onOrderRecord(telbeVik.data.order.OrderRecord record){}

	@Override
	public void onBackoff(){}

	@Override
	public void onRecovered(){}

	@Override
	public void onMarketClose(){}

	@Override
	public void onReady(){}

	@Override
	public void onMarketOpen(){}

	@Override
	public void onRefreshAll(){}

	@Override
	public void onContractData(telbeVik.data.contract.ContractData data){}

	@Override
	public void onIdle(){}

	@Override
	public void onCloseDialog(){}

	@Override
	public void onNoticeData(telbeVik.data.notice.NoticeData data){}

	@Override
	public void onNotice(){}

	@Override
	public void onAlertData(telbeVik.data.alert.AlertData data){}

	@Override
	public void onRefreshDone(){}

	@Override
	public void onLoginDone(){}

	@Override
	public void onValidated(){}

	@Override
	public void onNewsData(telbeVik.data.news.NewsData data){}

	@Override
	public void onDepositDetail(telbeVik.data.deposit.DepositDetail detail){}

	@Override
	public void onSearch(){}

	@Override
	public void onWake(){}

	@Override
	public void onNotify(){}

	@Override
	public void onLoaded(){}

	@Override
	public void onExit(){}

	@Override
	public void onIdleTimeout(){}

	@Override
	public void onPledgeData(telbeVik.data.pledge.PledgeData data){}

	@Override
	public void onContractRecord(telbeVik.data.contract.ContractRecord record){}

	@Override
	public void onFlushRequest(){}

	@Override
	public void onWatchlistData(telbeVik.data.watchlist.WatchlistData data){}

	@Override
	public void onFinish(){}

	@Override
	public void onPortfolioData(telbeVik.data.portfolio.PortfolioData data){}

	@Override
	public void onRiskData(telbeVik.data.risk.RiskData data){}

	@Override
	public void onSaved(){}

	@Override
	public void onCashData(telbeVik.data.cash.CashData data){}

	@Override
	public void onAssetData(telbeVik.data.asset.AssetData data){}

	@Override
	public void onTradeData(telbeVik.data.trade.TradeData data){}

	@Override
	public void onCreditDetail(telbeVik.data.credit.CreditDetail detail){}

	@Override
	public void onUpdated(){}

	@Override
	public void onStockBasicInfomationData(telbeVik.format.StockBasicInfomation.StockBasicInfomationData data){}

	@Override
	public void onStockData(telbeVik.data.stock.StockData data){}

	@Override
	public void onStatementData(telbeVik.data.statement.StatementData data){}

	@Override
	public void onAnnouncementData(telbeVik.data.announcement.AnnouncementData data){}

	@Override
	public void onBalanceData(telbeVik.data.balance.BalanceData data){}

	@Override
	public void onPushSOrderData(telbeVik.format.PushSOrder.PushSOrderData data){}

	@Override
	public void onUpdate(){}

	@Override
	public void onSInventoryDataChanged(telbeVik.format.SInventory.SInventoryData data){}

	@Override
	public void onSubmitted(){}

	@Override
	public void onLoanData(telbeVik.data.loan.LoanData data){}

	@Override
	public void onCertificateDetail(telbeVik.data.certificate.CertificateDetail detail){}

	@Override
	public void onClose(){}

	@Override
	public void onSessionStarted(){}

	@Override
	public void onCredentialsSaved(){}

	@Override
	public void onAgreementData(telbeVik.data.agreement.AgreementData data){}

	@Override
	public void onNotFound(){}

	@Override
	public void onEnd(){}

	@Override
	public void onBranchData(telbeVik.data.branch.BranchData data){}

	@Override
	public void onTimeout(){}

	@Override
	public void onPositionData(telbeVik.data.position.PositionData data){}

	@Override
	public void onStatusPoll(){}

	@Override
	public void onBegin(){}

	@Override
	public void onUpdateDone(){}

	@Override
	public void onSectorData(telbeVik.data.sector.SectorData data){}

	@Override
	public void onBrokerData(telbeVik.data.broker.BrokerData data){}

	@Override
	public void onCustomerData(telbeVik.data.customer.CustomerData data){}

	@Override
	public void onCredentialsExpired(){}

	@Override
	public void onIndexData(telbeVik.data.index.IndexData data){}

	@Override
	public void onKeepAliveAck(){}

	@Override
	public void onStockDetail(DetailRequestContext stock){}

	@Override
	public void onVolumeData(telbeVik.data.volume.VolumeData data){}

	@Override
	public void onSystemMessageData(telbeVik.format.SystemMessage.SystemMessageData data){}

	@Override
	public void onNetworkLost(){}

	@Override
	public void onRefresh(){}

	@Override
	public void onMarketData(telbeVik.data.market.MarketData data){}

	@Override
	public void onSTransactionData(telbeVik.format.STransaction.STransactionData data){}

	@Override
	public void onProductData(telbeVik.data.product.ProductData data){}

	@Override
	public void onLoginPending(){}

	@Override
	public void onApiKeyRequired(){}

	@Override
	public void onScheduleData(telbeVik.data.schedule.ScheduleData data){}

	@Override
	public void onRightsData(telbeVik.data.rights.RightsData data){}

	@Override
	public void onSplitData(telbeVik.data.split.SplitData data){}

	@Override
	public void onAuctionData(telbeVik.data.auction.AuctionData data){}

	@Override
	public void onFilterApplied(){}

	@Override
	public void onCertificateDetailChanged(telbeVik.data.certificate.CertificateDetail detail){}

	@Override
	public void onEmpty(){}

	@Override
	public void onSnapshotDone(){}

	@Override
	public void onUpdateRequested(){}

	@Override
	public void onBackupActivated(){}

	@Override
	public void onStockBasicInfomationDataChanged(telbeVik.format.StockBasicInfomation.StockBasicInfomationData data){}

	@Override
	public void onPrimaryRestored(){}

	/**
	 * Fatal errors are ignored by default as well; a subclass that must react has to override
	 * this.
	 */
	@Override
	public void onFatalError(UserResult errorMessage){}

	@Override
	public void onRankingData(telbeVik.data.ranking.RankingData data){}

	@Override
	public void onQuotaData(telbeVik.data.quota.QuotaData data){}

	@Override
	public void onLogout(){}

	@Override
	public void onLogoff(){}

	@Override
	public void onReportFetched(){}

	@Override
	public void onInquiryData(telbeVik.data.inquiry.InquiryData data){}

	@Override
	public void onReportData(telbeVik.data.report.ReportData data){}

	@Override
	public void onUpdateTimeout(){}

	@Override
	public void onCalculated(){}

	@Override
	public void onFuturesRecord(telbeVik.data.futures.FuturesRecord record){}

	@Override
	public void onSwitch(){}

	@Override
	public void onRestart(){}

	@Override
	public void onCheckpoint(){}

	@Override
	public void onSessionData(telbeVik.data.session.SessionData data){}

	@Override
	public void onUserLoginData(telbeVik.format.UserLogin.UserLoginData data){}

	@Override
	public void onHold(){}

	@Override
	public void onServiceData(telbeVik.data.service.ServiceData data){}

	@Override
	public void onRelease(){}

	@Override
	public void onSurveyData(telbeVik.data.survey.SurveyData data){}

	@Override
	public void onQuestionData(telbeVik.data.question.QuestionData data){}

	@Override
	public void onTotalsUpdated(){}

	/**
	 * This is the only place orderServiceInterface is set; a later call replaces the earlier
	 * session.
	 */
	@Override
	public void setOnMBkOrderServiceInterface(TradeSession orderServiceInterface)
	{
		this.orderServiceInterface = orderServiceInterface;
	}

	@Override
	public void onTermsData(telbeVik.data.terms.TermsData data){}

	@Override
	public void onAgentData(telbeVik.data.agent.AgentData data){}

	@Override
	public void onBroadcastDataChanged(telbeVik.event.broadcast.BroadcastData data){}

	@Override
	public void onTrustData(telbeVik.data.trust.TrustData data){}

	@Override
	public void onAlarm(){}

	@Override
	public void onProfileData(telbeVik.data.profile.ProfileData data){}

	@Override
	public void onSRealizedData(telbeVik.format.SRealized.SRealizedData data){}

	@Override
	public void onTrustRecord(telbeVik.data.trust.TrustRecord record){}

	@Override
	public void onFeedbackData(telbeVik.data.feedback.FeedbackData data){}

	@Override
	public void onScheduleRecord(telbeVik.data.schedule.ScheduleRecord record){}

	@Override
	public void onSOrderData(telbeVik.format.SOrder.SOrderData data){}

	@Override
	public void onInquiryDetail(telbeVik.data.inquiry.InquiryDetail detail){}

	@Override
	public void onSyncAck(){}

	@Override
	public void onReconcile(){}

	@Override
	public void onAssetDetail(telbeVik.data.asset.AssetDetail detail){}

	@Override
	public void onReconciled(){}

	@Override
	public void onEnable(){}

	@Override
	public void onHoldingData(telbeVik.data.holding.HoldingData data){}

	@Override
	public void onIpChecked(){}

	@Override
	public void onNewsList(ArrayList<Object> newsData){}

	@Override
	public void onPaymentData(telbeVik.data.payment.PaymentData data){}

	@Override
	public void onCollateralData(telbeVik.data.collateral.CollateralData data){}

	@Override
	public void onRunning(){}

	@Override
	public void onCheckDone(){}

	@Override
	public void onQueryData(telbeVik.data.query.QueryData data){}

	@Override
	public void onReserveData(telbeVik.data.reserve.ReserveData data){}

	@Override
	public void onSystemPushMessageData(telbeVik.format.SystemPushMessage.SystemPushMessageData data){}
}
