package evlanex.activity.Start;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import AppSecurity.SecurityCheck;

import torbeVex.object.AppSettings;

import app.dialog2.MessageDialog;

import app.event.ConnectionChecker;

import jaltaNo.OrderServiceClient;
import jaltaNo.TradeListener;
import jaltaNo.TradeSession;

import melreRen.tools.ImageLoader;

import renvaTra.SettingsStore;

import telbeVik.data.account.AccountDetail;
import telbeVik.data.account.AccountResult;
import telbeVik.data.agreement.AgreementResult;
import telbeVik.data.alert.AlertResult;
import telbeVik.data.allotment.AllotmentResult;
import telbeVik.data.auction.AuctionResult;
import telbeVik.data.audit.AuditResult;
import telbeVik.data.balance.BalanceResult;
import telbeVik.data.bank.BankReply;
import telbeVik.data.bank.BankResult;
import telbeVik.data.batch.BatchResult;
import telbeVik.data.blocktrade.BlockTradeResult;
import telbeVik.data.bond.BondResult;
import telbeVik.data.booking.BookingResult;
import telbeVik.data.bulletin.BulletinResult;
import telbeVik.data.capital.CapitalResult;
import telbeVik.data.certificate.CertificateReply;
import telbeVik.data.collateral.CollateralResult;
import telbeVik.data.confirm.ConfirmResult;
import telbeVik.data.contract.ContractReply;
import telbeVik.data.contract.ContractResult;
import telbeVik.data.coupon.CouponResult;
import telbeVik.data.credit.CreditReply;
import telbeVik.data.credit.CreditResult;
import telbeVik.data.customer.CustomerResult;
import telbeVik.data.daytrade.DayTradeResult;
import telbeVik.data.delegate.DelegateDetail;
import telbeVik.data.delegate.DelegateResult;
import telbeVik.data.deposit.DepositResult;
import telbeVik.data.device.DeviceResult;
import telbeVik.data.dividend.DividendResult;
import telbeVik.data.exercise.ExerciseReply;
import telbeVik.data.exercise.ExerciseResult;
import telbeVik.data.fee.FeeResult;
import telbeVik.data.forex.ForexResult;
import telbeVik.data.fund.FundResult;
import telbeVik.data.futures.FuturesResult;
import telbeVik.data.history.HistoryResult;
import telbeVik.data.holiday.HolidayResult;
import telbeVik.data.inbox.InboxResult;
import telbeVik.data.index.IndexResult;
import telbeVik.data.interest.InterestResult;
import telbeVik.data.ledger.LedgerResult;
import telbeVik.data.lending.LendingReply;
import telbeVik.data.lending.LendingResult;
import telbeVik.data.limit.LimitDetail;
import telbeVik.data.limit.LimitResult;
import telbeVik.protocol.voipLogin.LoginRequest;
import telbeVik.protocol.voipLogin.LoginResponse;
import telbeVik.data.login.LoginResult;
import telbeVik.data.margin.MarginResult;
import telbeVik.data.market.MarketResult;
import telbeVik.data.news.NewsResult;
import telbeVik.data.notification.NotificationResult;
import telbeVik.data.oddlot.OddLotResult;
import telbeVik.data.option.OptionDetail;
import telbeVik.data.option.OptionReply;
import telbeVik.data.option.OptionResult;
import telbeVik.data.pledge.PledgeResult;
import telbeVik.data.portfolio.PortfolioResult;
import telbeVik.data.position.PositionResult;
import telbeVik.data.preorder.PreorderResult;
import telbeVik.data.profile.ProfileResult;
import telbeVik.data.quota.QuotaResult;
import telbeVik.data.quote.QuoteReply;
import telbeVik.data.quote.QuoteResult;
import telbeVik.data.ranking.RankingResult;
import telbeVik.data.rebate.RebateResult;
import telbeVik.data.reminder.ReminderResult;
import telbeVik.data.repayment.RepaymentDetail;
import telbeVik.data.repayment.RepaymentResult;
import telbeVik.data.report.ReportResult;
import telbeVik.data.reward.RewardResult;
import telbeVik.data.rights.RightsResult;
import telbeVik.data.risk.RiskResult;
import telbeVik.data.schedule.ScheduleResult;
import telbeVik.data.sector.SectorResult;
import telbeVik.data.service.ServiceResult;
import telbeVik.data.settlement.SettlementResult;
import telbeVik.data.shortsale.ShortSaleResult;
import telbeVik.data.signature.SignatureResult;
import telbeVik.data.statement.StatementResult;
import telbeVik.data.subscription.SubscriptionReply;
import telbeVik.data.subscription.SubscriptionResult;
import telbeVik.data.survey.SurveyResult;
import telbeVik.data.tax.TaxResult;
import telbeVik.data.tick.TickResult;
import telbeVik.data.transfer.TransferResult;
import telbeVik.data.trustee.TrusteeResult;
import telbeVik.data.warrant.WarrantResult;
import telbeVik.data.watchlist.WatchlistResult;
import telbeVik.data.withdrawal.WithdrawalResult;
import telbeVik.format.PushSOrder.PushOrderResult;
import telbeVik.format.SBankBalance.BankBalanceResult;
import telbeVik.format.SBillTable.BillTableResult;
import telbeVik.format.SDelivery.DeliveryResult;
import telbeVik.format.SInventory.InventoryResult;
import telbeVik.format.SOrder.OrderResult;
import telbeVik.format.SRealized.RealizedResult;
import telbeVik.format.STransaction.TransactionResult;
import telbeVik.format.SUnrealized.UnrealizedDetail;
import telbeVik.format.SUnrealized.UnrealizedResult;
import telbeVik.format.StockBasicInfomation.DetailRequestContext;
import telbeVik.format.StockBasicInfomation.StockBasicDetail;
import telbeVik.format.StockBasicInfomation.StockBasicResult;
import telbeVik.format.SystemMessage.SystemMessageList;
import telbeVik.format.SystemMessage.SystemMessageRequest;
import telbeVik.format.SystemMessage.SystemMessageResult;
import telbeVik.format.SystemPushMessage.SystemPushMessageResult;
import telbeVik.format.UserLogin.UserLoginResult;
import telbeVik.format.UserPasswordCenter.UserPasswordDetail;
import telbeVik.format.UserPasswordCenter.UserPasswordReply;
import telbeVik.format.UserPasswordCenter.UserPasswordResult;
import telbeVik.format.UserPasswordCenter.UserResult;
import telbeVik.notice.broadcast.BroadcastResult;

import app.log.RdLog;

import evlanex.activity.Login.LoginActivity;
import evlanex.activity.Main.SystemInfo.InstructionsActivity;

public class StartActivity extends Activity {
    private ConnectionChecker cacheHelper = new ConnectionChecker();
    private OrderServiceClient orderService = null;
    private TradeSession orderSession = null;
    private Bundle extras = null;
    private ProgressDialog progressDialog = null;
    private boolean permissionRequested = false;
    /**
     * Keeps orderSession in step with the service binding. It is non-null only between onConnected
     * and onDisconnected, and the handler steps that use it rely on that.
     */
    private OrderServiceClient.ServiceCallback connectionListener = new OrderServiceClient.ServiceCallback() {
        @Override
        public void onConnected(TradeSession session) {
            orderSession = session;
            // Every new session is set to account type 0 and given the analytics id and app name
            // before any request goes out.
            orderSession.setAccountType(0);
            orderSession.updateCredentials(AppSettings.getInstance2(StartActivity.this).getAnalyticsId(), getString(R.string.mbroker_app_name));
        }
        @Override
        public void onDisconnected() {
            orderSession = null;
        }
    };// OrderServiceClient.ServiceCallback
    /**
     * Only a few callbacks take part in startup. onConnecting shows progress. onConnected starts
     * the version check. onLoginResult either offers an update or fetches announcements.
     * onSystemMessage shows them, then enters the app. onServerReady and onLoginAllowed are
     * shortcuts into that chain, and onConnectionFailed ends it. Every other callback is
     * deliberately ignored on this screen.
     */
    private TradeListener orderListener = new TradeListener() {
        @Override
        public void onConnectionLost() {}
        @Override
        public void onQuoteReply(QuoteReply data) {}
        @Override
        public void onBankList(ArrayList<Object> list) {}
        @Override
        public void onTick(TickResult data) {}
        @Override
        public void onMargin(MarginResult data) {}
        @Override
        public void onCredit(CreditResult data) {}
        @Override
        public void onRegistered() {}
        @Override
        public void onUserPassword(UserPasswordResult data) {}
        @Override
        public void onUnregistered() {}
        @Override
        public void onServerReady() {
            dismissProgress();
            // Work is posted to the handler instead of called directly, so session requests and
            // dialogs run on the handler's thread. The queued message can also be cancelled by
            // removePendingMessages.
            handler.sendEmptyMessage(HANDLER_WHAT_FETCH_ANNOUNCE);
        }
        @Override
        public void onUserPasswordDetail(UserPasswordDetail data) {}
        @Override
        public void onPosition(PositionResult data) {}
        @Override
        public void onMarketOpen() {}
        @Override
        public void onFee(FeeResult data) {}
        @Override
        public void onDividend(DividendResult data) {}
        @Override
        public void onLendingReply(LendingReply data) {}
        @Override
        public void onMarketClose() {}
        @Override
        public void onSettlement(SettlementResult data) {}
        @Override
        public void onUnrealizedDetail(UnrealizedDetail data) {}
        @Override
        public void onStopped() {}
        @Override
        public void onDelivery(DeliveryResult data) {}
        @Override
        public void onStarted() {}
        @Override
        public void onLagDetected() {}
        @Override
        public void onBillTable(BillTableResult data) {}
        @Override
        public void onTransfer(TransferResult data) {}
        @Override
        public void onConnectionFailed() {
            dismissProgress();
            showErrorDialog(getString(R.string.mbkapp_string_order_server_disconnect));
        }
        @Override
        public void onReconnecting() {}
        @Override
        public void onWarrant(WarrantResult data) {}
        @Override
        public void onFutures(FuturesResult data) {}
        @Override
        public void onLoginDone() {}
        @Override
        public void onLoginSucceeded() {}
        @Override
        public void onSessionRenewed() {}
        @Override
        public void onSessionExpired() {}
        @Override
        public void onOptionReply(OptionReply data) {}
        @Override
        public void onAuthRequired() {}
        @Override
        public void onBond(BondResult data) {}
        @Override
        public void onLogout() {}
        @Override
        public void onCheckPassed() {}
        @Override
        public void onFund(FundResult data) {}
        @Override
        public void onFlushDone() {}
        @Override
        public void onMessageText(String msg) {}
        @Override
        public void onForex(ForexResult data) {}
        @Override
        public void onNews(NewsResult data) {}
        @Override
        public void onUnrealized(UnrealizedResult data) {}
        @Override
        public void onAlert(AlertResult data) {}
        @Override
        public void onRefreshDone() {}
        @Override
        public void onRights(RightsResult data) {}
        @Override
        public void onAuction(AuctionResult data) {}
        @Override
        public void onAccount(AccountResult data) {}
        @Override
        public void onDataReady() {}
        @Override
        public void onFlush() {}
        @Override
        public void onLedger(LedgerResult data) {}
        @Override
        public void onInventory(InventoryResult data) {}
        @Override
        public void onLoginAllowed() {
            dismissProgress();
            // This goes straight to the device check, skipping the version check and announcement
            // steps.
            handler.sendEmptyMessage(HANDLER_WHAT_ENTER_APP);
        }
        @Override
        public void onStockBasicDetail(StockBasicDetail data) {}
        @Override
        public void onHealthy() {}
        @Override
        public void onServerShutdown() {}
        @Override
        public void onStockBasicDetailUpdate(StockBasicDetail data) {}
        @Override
        public void onMaintenanceStart() {}
        @Override
        public void onHeartbeatMissed() {}
        @Override
        public void onUpdated() {}
        @Override
        public void onAck() {}
        @Override
        public void onWarning() {}
        @Override
        public void onBroadcast(BroadcastResult data) {}
        @Override
        public void onSubscription(SubscriptionResult data) {}
        @Override
        public void onNotice() {}
        @Override
        public void onUserPasswordReply(UserPasswordReply data) {}
        @Override
        public void onSnapshot() {}
        @Override
        public void onAllotment(AllotmentResult data) {}
        @Override
        public void onCollateral(CollateralResult data) {}
        @Override
        public void onSnapshotDone() {}
        @Override
        public void onNetworkLost() {}
        @Override
        public void onSyncPending() {}
        @Override
        public void onBankBalance(BankBalanceResult data) {}
        @Override
        public void onNewsList(ArrayList<Object> list) {}
        @Override
        public void onSyncStarted() {}
        @Override
        public void onDeposit(DepositResult data) {}
        @Override
        public void onConnected() {
            dismissProgress();
            // A connection first leads to the version check (RELOGIN). Announcements are only
            // fetched once the login result reports the version is current.
            handler.sendEmptyMessage(HANDLER_WHAT_RELOGIN);
        }
        @Override
        public void onSyncFinished() {}
        @Override
        public void onOption(OptionResult data) {}
        @Override
        public void onWithdrawal(WithdrawalResult data) {}
        @Override
        public void onSyncAck() {}
        @Override
        public void onInterest(InterestResult data) {}
        @Override
        public void onTax(TaxResult data) {}
        @Override
        public void onExit() {}
        @Override
        public void onContractReply(ContractReply data) {}
        @Override
        public void onQuote(QuoteResult data) {}
        @Override
        public void onAccountDetail(AccountDetail data) {}
        @Override
        public void onStatusPoll() {}
        @Override
        public void onVerified() {}
        @Override
        public void onDone() {}
        @Override
        public void onBackoff() {}
        @Override
        public void onRebuild() {}
        @Override
        public void onEnd() {}
        @Override
        public void onLimit(LimitResult data) {}
        @Override
        public void onSettingsChanged() {}
        @Override
        public void onBegin() {}
        @Override
        public void onHistory(HistoryResult data) {}
        @Override
        public void onSearch() {}
        @Override
        public void onBalance(BalanceResult data) {}
        @Override
        public void onFastTimeout() {}
        @Override
        public void onLoaded() {}
        @Override
        public void onSent() {}
        @Override
        public void onStatement(StatementResult data) {}
        @Override
        public void onSubscriptionReply(SubscriptionReply data) {}
        @Override
        public void onQueued() {}
        @Override
        public void onAcked() {}
        @Override
        public void onWaitingAck() {}
        @Override
        public void onSlowTimeout() {}
        @Override
        public void onIdleTimeout() {}
        @Override
        public void onBackupActivated() {}
        @Override
        public void onConfirm(ConfirmResult data) {}
        @Override
        public void onLimitDetail(LimitDetail data) {}
        @Override
        public void onPrimaryRestored() {}
        @Override
        public void onNotification(NotificationResult data) {}
        @Override
        public void onFailover() {}
        @Override
        public void onAgreement(AgreementResult data) {}
        @Override
        public void onRisk(RiskResult data) {}
        @Override
        public void onRecover() {}
        @Override
        public void onTrustee(TrusteeResult data) {}
        @Override
        public void onExercise(ExerciseResult data) {}
        @Override
        public void onOddLot(OddLotResult data) {}
        @Override
        public void onCreditReply(CreditReply data) {}
        @Override
        public void onAlarm() {}
        @Override
        public void onStockBasic(StockBasicResult data) {}
        @Override
        public void onPledge(PledgeResult data) {}
        @Override
        public void onBlockTrade(BlockTradeResult data) {}
        @Override
        public void onSurvey(SurveyResult data) {}
        @Override
        public void onMarket(MarketResult data) {}
        @Override
        public void onPushOrder(PushOrderResult data) {}
        @Override
        public void onExpired() {}
        @Override
        public void onInventoryPush(InventoryResult data) {}
        @Override
        public void onAbort() {}
        @Override
        public void onLoginResult(LoginResult data) {
            dismissProgress();
            // The cast assumes the service delivers a LoginResponse here. Any other LoginResult
            // type would throw.
            LoginResponse lr = (LoginResponse) data;
            // The check compares against this build's version name resource. When it is older, the
            // flow stops at the dialog. Confirming opens Google Play, and declining leaves the
            // user on this screen with nothing further queued.
            boolean isLowVersion = lr.isOlderThan(getString(R.string.mbroker_app_version_name));
            if (isLowVersion) {
                MessageDialog dialog = new MessageDialog(StartActivity.this, new MessageDialog.ActionListener() {

                    @Override
                    public void onYes() {
                        handler.sendEmptyMessage(HANDLER_WHAT_ENTER_GOOGLE_PLAY);
                    }

                    @Override
                    public void onNo() {
                    }
                });
                dialog.setTitleText("版本檢核");
                String content = getString(R.string.mbroker_app_name) + "已有新版本"
                        + lr.getVsLimit() + "！\n點選"
                        + getString(R.string.mbkui_string_confirm) + "前往Google Play更新！";
                dialog.setContent(content);
                dialog.setYesText(getString(R.string.mbkui_string_confirm));
                dialog.show();
            } else {
                handler.sendEmptyMessage(HANDLER_WHAT_FETCH_ANNOUNCE);
            }
        }
        @Override
        public void onCertificateReply(CertificateReply data) {}
        @Override
        public void onPending() {}
        @Override
        public void onSuspended() {}
        @Override
        public void onCancelled() {}
        @Override
        public void onSignature(SignatureResult data) {}
        @Override
        public void onKeepAlive() {}
        @Override
        public void onTerminated() {}
        @Override
        public void onPortfolio(PortfolioResult data) {}
        @Override
        public void onCheckpoint() {}
        @Override
        public void onLending(LendingResult data) {}
        @Override
        public void onRestart() {}
        @Override
        public void onSleep() {}
        @Override
        public void onWake() {}
        @Override
        public void onWatchlist(WatchlistResult data) {}
        @Override
        public void onRanking(RankingResult data) {}
        @Override
        public void onSector(SectorResult data) {}
        @Override
        public void onInit() {}
        @Override
        public void onIndex(IndexResult data) {}
        @Override
        public void onHold() {}
        @Override
        public void onStockDetail(DetailRequestContext data) {}
        @Override
        public void onCapital(CapitalResult data) {}
        @Override
        public void onSystemMessage(SystemMessageResult data) {
            dismissProgress();
            // The dialog owns the next step. The app is entered only when the user closes it,
            // never automatically.
            SystemMessageDialog smd = new SystemMessageDialog(StartActivity.this, (SystemMessageList) data, new SystemMessageDialog.CloseListener() {
                @Override
                public void onClose() {
                    handler.sendEmptyMessage(HANDLER_WHAT_ENTER_APP);
                }
            });
            smd.show();
        }
        @Override
        public void onRelease() {}
        @Override
        public void onAlive() {}
        @Override
        public void onQuota(QuotaResult data) {}
        @Override
        public void onTransaction(TransactionResult data) {}
        @Override
        public void onBulletin(BulletinResult data) {}
        @Override
        public void onRenew() {}
        @Override
        public void onSwitch() {}
        @Override
        public void onRepayment(RepaymentResult data) {}
        @Override
        public void onShortSale(ShortSaleResult data) {}
        @Override
        public void onDayTrade(DayTradeResult data) {}
        @Override
        public void onPreorder(PreorderResult data) {}
        @Override
        public void onRollover() {}
        @Override
        public void onCertificateUpdate(CertificateReply data) {}
        @Override
        public void onIdle() {}
        @Override
        public void onOrderSent() {}
        @Override
        public void onOrderFailed() {}
        @Override
        public void onOrderCancelled() {}
        @Override
        public void onStockBasicQuery(StockBasicResult data) {}
        @Override
        public void onOrderModified() {}
        @Override
        public void onUserResult(UserResult data) {}
        @Override
        public void onBatch(BatchResult data) {}
        @Override
        public void onSchedule(ScheduleResult data) {}
        @Override
        public void onPasswordChanged() {}
        @Override
        public void onPasswordExpired() {}
        @Override
        public void onCertificateExpired() {}
        @Override
        public void onBank(BankResult data) {}
        @Override
        public void onProfile(ProfileResult data) {}
        @Override
        public void onCertificateInstalled() {}
        @Override
        public void onOtpRequired() {}
        @Override
        public void onOptionDetail(OptionDetail data) {}
        @Override
        public void onOtpVerified() {}
        @Override
        public void onConnecting() {
            // Reuses an existing progress dialog if one is open, only changing its text.
            showProgress(getString(R.string.mbkapp_string_order_server_start_connect));
        }
        @Override
        public void onAccountLocked() {}
        @Override
        public void onRebate(RebateResult data) {}
        @Override
        public void onUserLogin(UserLoginResult data) {}
        @Override
        public void onAccountSwitched() {}
        @Override
        public void onCoupon(CouponResult data) {}
        @Override
        public void onTradingHalted() {}
        @Override
        public void onHoliday(HolidayResult data) {}
        @Override
        public void onReminder(ReminderResult data) {}
        @Override
        public void onTradingResumed() {}
        @Override
        public void onReward(RewardResult data) {}
        @Override
        public void onBooking(BookingResult data) {}
        @Override
        public void onBroadcastReply(BroadcastResult data) {}
        @Override
        public void onDelegate(DelegateResult data) {}
        @Override
        public void onDayEnd() {}
        @Override
        public void onCustomer(CustomerResult data) {}
        @Override
        public void onRealized(RealizedResult data) {}
        @Override
        public void onDelegateDetail(DelegateDetail data) {}
        @Override
        public void onAudit(AuditResult data) {}
        @Override
        public void onRepaymentDetail(RepaymentDetail data) {}
        @Override
        public void onOrder(OrderResult data) {}
        @Override
        public void onBankReply(BankReply data) {}
        @Override
        public void onDayStart() {}
        @Override
        public void onQueryTimeout() {}
        @Override
        public void onExerciseReply(ExerciseReply data) {}
        @Override
        public void onQueryFailed() {}
        @Override
        public void onSettingsSaved() {}
        @Override
        public void onInbox(InboxResult data) {}
        @Override
        public void onCacheCleared() {}
        @Override
        public void onAnnouncementList(ArrayList<Object> list) {}
        @Override
        public void onReport(ReportResult data) {}
        @Override
        public void onContract(ContractResult data) {}
        @Override
        public void onPushEnabled() {}
        @Override
        public void onPushDisabled() {}
        @Override
        public void onService(ServiceResult data) {}
        @Override
        public void onDevice(DeviceResult data) {}
        @Override
        public void onSystemPushMessage(SystemPushMessageResult data) {}
    };// TradeListener

    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_WHAT_ATTEMPT_APP: {
                    initialize();
                }
                break;
                case HANDLER_WHAT_FORCE_CLOSE: {
                    // Finishing alone would leave the process and its service objects alive.
                    // System.exit ends the process after the error dialog is confirmed.
                    StartActivity.this.finish();
                    System.exit(0);
                }
                break;
                case HANDLER_WHAT_NO_SD_CARD: {
                    String msggg = String.format("%s 需要使用SD卡，目前偵測不到您有安裝SD卡\n點選確認將離開程式", getString(R.string.mbroker_app_name));
                    showErrorDialog(msggg);
                }
                break;
                case HANDLER_WHAT_NO_NETWORK: {
                    String msggg = String.format("%s 需要使用網路，目前偵測不到您的可用網路\n點選確認將離開程式", getString(R.string.mbroker_app_name));
                    showErrorDialog(msggg);
                }
                break;
                case HANDLER_WHAT_RELOGIN: {
                    // The login request doubles as the version check. Its reply arrives in
                    // onLoginResult.
                    showProgress("版本檢核中...");
                    LoginRequest request = new LoginRequest();
                    orderSession.pushFee(request);
                }
                break;
                case HANDLER_WHAT_FETCH_ANNOUNCE: {
                    showProgress("查詢公告中...");
                    orderSession.postSystemMessage(new SystemMessageRequest());
                }
                break;
                case HANDLER_WHAT_ENTER_APP: {
                    checkDeviceSecurity();
                }
                break;
                case HANDLER_WHAT_ENTER_GOOGLE_PLAY: {
                    openPlayStore();
                }
                break;
                default: {
                    super.handleMessage(msg);
                }
                break;
            }
        }
    };


    /**
     * On a compromised device, the next screen opens only after the user confirms the warning.
     * Declining leaves the user here. Otherwise it proceeds without asking.
     */
    protected final void checkDeviceSecurity() {
        MessageDialog dialog = new MessageDialog(this, new MessageDialog.ActionListener() {

            @Override
            public void onYes() {
                startNextActivity();
            }

            @Override
            public void onNo() {
            }
        });
        if (SecurityCheck.isCompromised()) {
            dialog.setTitleText(getString(R.string.mbroker_app_name));
            String msg = "若您的行動裝置曾安裝任何破解軟體，\n可能對本應用系統造成不確定性影響，煩請多加注意。";
            dialog.setContent(msg);
            dialog.setYesText(getString(R.string.mbkui_string_confirm));
            dialog.show();
        } else {
            startNextActivity();
        }
    }

    /**
     * The isRootCheckEnabled setting picks the instructions screen, with source marker 1, over the
     * login screen. Extras from the launching intent, or the latest onNewIntent, are forwarded to
     * whichever screen opens.
     */
    private void startNextActivity() {
        AppSettings ss = AppSettings.getInstance2(this);
        Intent it;
        if (ss.isRootCheckEnabled()) {
            it = new Intent(StartActivity.this, InstructionsActivity.class);
            it.putExtra("切換來源", 1);
        } else {
            it = new Intent(StartActivity.this, LoginActivity.class);
        }
        if (extras != null) {
            RdLog.info("StartActivity", "getExtras ");
            it.putExtras(extras);
        }
        startActivity(it);
    }

    /**
     * Setting the field to null forces showProgress to build a fresh dialog next time, rather than
     * reshowing one tied to an earlier state.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Nothing is shown once the activity is finishing, since its window can no longer host a
     * dialog. A call in that state is silently ignored.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            if (!isFinishing()) {
                // The dialog is indeterminate=false and cancelable=false, so the user cannot
                // dismiss it. Only dismissProgress or the next callback replaces it.
                progressDialog = ProgressDialog.show(StartActivity.this, getString(R.string.mbroker_app_name), message, false, false);
            }
        } else {
            progressDialog.setMessage(message);
            if (!progressDialog.isShowing()&&!isFinishing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Settings are initialized and loaded before the version string is stored and before
     * connecting. Callbacks such as onConnected read AppSettings.
     */
    private void initialize() {
        AppSettings.init2(this);
        AppSettings.getInstance2(this).loadSettings();
        SettingsStore ss = SettingsStore.getInstance(this);
        String sfc = getResources().getString(R.string.mbroker_app_version_name);
        // The stored version is the version name followed directly by the develop name, with no
        // separator. For example, "1.2" and "D" give "1.2D".
        ss.setApVersion(String.format("%s%s", sfc, getResources().getString(R.string.mbroker_app_develop_name)));

        // When a permission request is started, connect is deferred to onRequestPermissionsResult.
        // Otherwise it happens here, so exactly one of the two paths connects.
        if (!requestNotificationPermission()) {
            orderService.connect(this);
        }
    }

    /**
     * Every handler code that posts work must be listed here. A code left out could still fire
     * after onPause, when orderSession may already be null.
     */
    private void removePendingMessages() {
        handler.removeMessages(HANDLER_WHAT_ATTEMPT_APP);
        handler.removeMessages(HANDLER_WHAT_NO_SD_CARD);
        handler.removeMessages(HANDLER_WHAT_NO_NETWORK);
        handler.removeMessages(HANDLER_WHAT_ENTER_GOOGLE_PLAY);
        handler.removeMessages(HANDLER_WHAT_FORCE_CLOSE);
        handler.removeMessages(HANDLER_WHAT_ENTER_APP);
        handler.removeMessages(HANDLER_WHAT_RELOGIN);
        handler.removeMessages(HANDLER_WHAT_FETCH_ANNOUNCE);
    }

    /**
     * The service is released before the dialog appears, so the app cannot continue after any
     * error shown here. The only way forward is confirming, which force-closes; declining keeps
     * the dialog's screen with no connection.
     */
    private final void showErrorDialog(String message) {
        orderService.release(this);
        MessageDialog dialog = new MessageDialog(this, new MessageDialog.ActionListener() {

            @Override
            public void onYes() {
                handler.obtainMessage(HANDLER_WHAT_FORCE_CLOSE).sendToTarget();
            }

            @Override
            public void onNo() {
            }
        });
        dialog.setContent(message);
        dialog.setYesText(getString(R.string.mbkui_string_confirm));
        dialog.show();
    }

    private void openPlayStore() {
        // The store link is built from this app's package name, so it always points to the
        // installed app's own listing.
        String appId = getPackageName();
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appId);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(goToMarket);
    }

    /**
     * These values only need to be distinct within this handler. ENTER_APP, FORCE_CLOSE and
     * ENTER_GOOGLE_PLAY come after the checks, and FETCH_ANNOUNCE and RELOGIN belong to the server
     * flow.
     */
    private static final int HANDLER_WHAT_ATTEMPT_APP = 6021;
    private static final int HANDLER_WHAT_NO_SD_CARD = 6022;
    private static final int HANDLER_WHAT_NO_NETWORK = 6023;
    private static final int HANDLER_WHAT_ENTER_APP = 6001;
    private static final int HANDLER_WHAT_FORCE_CLOSE = 6002;
    private static final int HANDLER_WHAT_ENTER_GOOGLE_PLAY = 6004;
    private static final int HANDLER_WHAT_FETCH_ANNOUNCE = 6100;
    private static final int HANDLER_WHAT_RELOGIN = 6101;

    // Returns true when the notification permission request has been started.
    private boolean requestNotificationPermission() {
        // Below Android 13 the notification permission needs no runtime request, so false is
        // returned and the caller connects immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                permissionRequested = true;
                // The same request code 1 is checked in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
                return true;
            }
        }
        return false;
    }
    /**
     * Request code 1 matches the one used in requestNotificationPermission. The connection starts
     * whatever the user chose, so denying notifications never blocks startup; only the deferred
     * connect from initialize happens here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            orderService.connect(this);
        }
    }


    protected void setupView() {
/////////////////////////////////////////////////////////////////////////////動畫
        ImageView iv = (ImageView) findViewById(R.id.imageView);
        Animation blashAnime = AnimationUtils.loadAnimation(this, R.anim.mbkui_anim_activity_start);
        iv.setAnimation(blashAnime);
        ImageLoader.setBigImage(StartActivity.this, iv, R.drawable.mbkapp_icon_activiry_start);
        // The service is created and given both listeners before reconnect. A callback arriving
        // early still finds orderListener and connectionListener in place.
        orderService = new ralveLio.OrderServiceConnection();
        orderService.setup(orderListener, connectionListener);
        orderService.reconnect(this);
    }// setupView

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A start screen that is not the task root is closed at once, before any view or
        // connection is set up. This keeps a second launch from stacking another startup flow on a
        // running task.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mbkapp_layout_activity_start);
        // setupView must run before cacheHelper.init. initialize, reached through this handler,
        // calls orderService.connect, and orderService is only created in setupView.
        setupView();

        // cacheHelper gets this handler, so the ATTEMPT_APP, NO_SD_CARD and NO_NETWORK codes below
        // are handled here but are not sent from this class.
        cacheHelper.init(this, handler);
        extras = getIntent().getExtras();
        if (extras != null) {
            RdLog.info("LoginActivity", "getExtras ");
        }
    }// onCreate

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces the stored extras, so only the latest launch's extras reach the
        // next screen.
        extras = intent.getExtras();
        if (extras != null) {
            RdLog.info("LoginActivity", "getExtras ");
        }
    }// onNewIntent

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
        // Disconnecting lets onDisconnected null out orderSession, so the queued steps are dropped
        // next. RELOGIN and FETCH_ANNOUNCE both call orderSession and must not run after this.
        orderService.disconnect(this);
        removePendingMessages();
        // While the notification permission dialog is up, this activity is paused. The flag keeps
        // that pause from finishing the start screen. It is cleared so the next real pause
        // finishes it as usual.
        if (!permissionRequested) {
            finish();
        } else {
            permissionRequested = false;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

}
