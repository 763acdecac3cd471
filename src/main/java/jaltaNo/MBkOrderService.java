/*
 * Android service that queues login, query and trade requests for a kernel object, sends them from
 * a background worker thread and forwards the kernel's callback events to the bound listener. The
 * push methods store a TimedEntry in pendingRequests under a fixed request id. Every 100 ms the
 * worker dispatches unsent entries to the matching kernel call, polls one kernel callback, and
 * uses requestTypes to drop the entry that this callback completes. Connection choices, reconnect
 * bits and selected account indexes live in AppSettings, where a flag also asks the worker to arm
 * a ten-minute timer that stops it. onCreate must build the maps before any push method or worker
 * start touches them.
 */
package jaltaNo;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import app.log.RdLog;
import telbeVik.IndexedValue;
import telbeVik.MOBTelbeVik;
import telbeVik.MOBTelbeVik.E_SendRequest;
import telbeVik.protocol.pstnLogin.Request2;
import telbeVik.d.product.ProductRecord;
import telbeVik.ui.toolbar.ToolbarInfo;
import telbeVik.d.legacyorder.LegacyOrderFields;
import telbeVik.d.merchant.MerchantRecord;
import telbeVik.d.export.ExportRecord;
import telbeVik.d.vendor.VendorRecord;
import telbeVik.data.dailyfee.DailyFeeRequest;
import telbeVik.d.invoice.InvoiceRecord;
import telbeVik.data.daytradeconversion.DayTradeConversionRequest;
import telbeVik.ui.paint.PaintPair;
import telbeVik.message.balance.BalanceInfo;
import telbeVik.message.sign.SignInfo;
import telbeVik.d.coupon.CouponItem;
import telbeVik.d.dsorder.DsOrderBase;
import telbeVik.order.response.OrderResponseData;
import telbeVik.data.entrust.EntrustQueryRequest;
import telbeVik.d.lotorder.LotOrderFields;
import telbeVik.data.entrusthistory.SMSRequestData;
import telbeVik.ui.grid.GridInfo;
import telbeVik.data.entrustlist.EntrustListRequest;
import telbeVik.message.transfer.TransferAccount;
import telbeVik.login.response.ResponseData;
import telbeVik.d.marketorder.MarketOrderFields;
import telbeVik.data.equity.EquityQueryRequest;
import telbeVik.d.report.ReportRecord;
import telbeVik.cert.reply.CertReplyData;
import telbeVik.data.fundhistory.FundHistoryRequest;
import telbeVik.d.cartItem.CartItemRecord;
import telbeVik.d.customer.CustomerRecord;
import telbeVik.d.refund.RefundRecord;
import telbeVik.ui.form.FormDetail;
import telbeVik.ui.form.FormInfo;
import telbeVik.d.stockorder.StockOrderFields;
import telbeVik.d.payment.PaymentRecord;
import telbeVik.data.futureshistory.SMSRequest;
import telbeVik.data.futurestrade.Request;
import telbeVik.ui.frame.FrameInfo;
import telbeVik.ui.menu.MenuInfo;
import telbeVik.data.historyentrust.HistoryEntrustRequest;
import telbeVik.ui.list.ListInfo;
import telbeVik.ui.icon.IconInfo;
import telbeVik.ui.window.WindowInfo;
import telbeVik.login.request.RequestData;
import telbeVik.d.shipping.ShippingRecord;
import telbeVik.message.login.LoginInfo;
import telbeVik.login.reply.ReplyData;
import telbeVik.order.reply.OrderReplyData;
import telbeVik.message.account.AccountInfo;
import telbeVik.order.request.OrderData;
import telbeVik.order.request.OrderStatusData;
import telbeVik.d.oddlotorder.OddLotOrderFields;
import telbeVik.message.verify.VerifyData;
import telbeVik.data.quota.QuotaQueryRequest;
import telbeVik.query.response.QueryResponseData;
import telbeVik.d.pendingorder.PendingOrderFields;
import telbeVik.d.notice.NoticeRecord;
import telbeVik.message.inquiry.InquiryInfo;
import telbeVik.ui.dialog.DialogInfo;
import telbeVik.ui.tooltip.TooltipInfo;
import telbeVik.d.address.AddressRecord;
import telbeVik.cert.request.CertData;
import telbeVik.d.batchorder.BatchOrderFields;
import telbeVik.ui.cell.CellInfo;
import telbeVik.cert.response.CertResponseData;
import telbeVik.query.reply.QueryReplyData;
import telbeVik.query.reply.QueryStatusData;
import telbeVik.data.subscribable.SubscribableStockRequest;
import telbeVik.d.discount.DiscountRecord;
import telbeVik.data.supplement.SupplementQueryData;
import telbeVik.d.warehouse.WarehouseRecord;
import telbeVik.message.cert.CertInfo;
import telbeVik.ui.panel.PanelInfo;
import telbeVik.ui.scroll.ScrollInfo;
import telbeVik.d.tax.TaxRecord;
import telbeVik.message.bank.BankInfo;
import telbeVik.message.bank.BankQueryData;
import telbeVik.ui.tab.TabInfo;
import telbeVik.data.withdrawal.WithdrawalRequest;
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
import com.evlanex.securities.mBroker.R;

public class MBkOrderService extends Service implements TradeSession {

    /**
     * Every queued request, query and order goes through this object. Only getCert checks it for
     * null, so every other method needs it assigned first.
     */
    protected MOBTelbeVik kernel = null;
    /**
     * Receives forwarded kernel events, connect notices and failure notices through
     * sendMessage(code, value). onBind also hands it to clients.
     */
    protected OrderEventBinder listener = null;

    /**
     * Holds the current worker. startWorker replaces it and stopWorker sets it to null, so a null
     * value means no worker has been started since the last stop.
     */
    private OrderWorkerThread workerThread;
    /**
     * The armed auto-stop timer, or null when none is armed. scheduleAutoStop cancels the previous
     * timer before making a new one, so at most one stop is pending.
     */
    private Timer stopTimer = null;
    /**
     * Maps a kernel callback code to the pendingRequests key that the callback completes.
     * initRequestTypes fills it, and handleKernelEvent reads it after forwarding each event.
     */
    private HashMap<Integer, Integer> requestTypes;
    /**
     * Keyed by request id, so pushing a second request of the same type replaces the first one
     * still waiting. The push methods write it and the worker thread iterates and removes from it,
     * so a concurrent map lets both sides work without a shared lock.
     */
    private ConcurrentHashMap<Integer, TimedEntry> pendingRequests;

    /**
     * Loop that owns all traffic to the kernel. Each pass sends queued requests, takes at most one
     * kernel callback and either handles it or, when there is none, reports timed-out entries. It
     * also holds the reconnect counter and the logic that restores saved account selections.
     */
    private class OrderWorkerThread extends Thread {

        public void run() {
            // The loop ends when interrupt() is called, either from stopWorker or from
            // handleReconnect inside this thread. The flag is checked here, or sleep throws
            // InterruptedException.
            while (false == isInterrupted()) {
                // The flag is a request from elsewhere to start the idle countdown.
                // scheduleAutoStop clears it again, so one request arms exactly one timer.
                if (true == AppSettings.getInstance(MBkOrderService.this).isStartRecycleTimer()) {
                    scheduleAutoStop();
                }
                try {
                    // The 100 ms pause sets the polling rate. A queued request waits up to about
                    // 100 ms before its first send, and callbacks are taken at most one per pass.
                    sleep(100);
                    sendPendingRequests();
                    // A null result means the kernel has no event pending. Only in that case are
                    // expired entries swept, so a busy stream of callbacks delays the timeout
                    // reports.
                    IndexedValue callback = kernel.getCallback();

                    if (null == callback) {
                        resendPendingRequests();
                        continue;
                    }
                    handleKernelEvent(callback);
                } catch (InterruptedException ex) {
                    RdLog.logException("RDLog:", ex);
                    RdLog.debug("RDTest", "[MBkOrderService] OrderBKThread InterruptedException");
                    break;
                } catch (Exception ex) {
                    RdLog.logException("RDLog:", ex);
                    RdLog.error("RDTest", "[MBkOrderService] OrderBKThread Exception");
                    break;
                }
            }
            RdLog.debug("RDTest", "[MBkOrderService] OrderBKThread stopped");
        }

        /**
         * Counts reconnect attempts since the last 5502 event or the last give-up. handleReconnect
         * passes it as the payload of the connect request, where its two low bits pick the backup
         * port and site.
         */
        private int retryCount = 0;

        /**
         * Restores the stored index into kernel.getAccountList2's list and pushes it through
         * selectAccount2, which both saves it and applies it to the kernel. An empty list stores
         * -1, an unset (-1) or out-of-range index falls back to 0, and any other index is kept.
         * For example, a stored 3 with two accounts becomes 0 and is saved as 0.
         */
        private void selectFirstAccount(AppSettings preferences) {
            ArrayList<AccountData> accounts = getAccountList3();
            if (accounts.isEmpty()) {
                selectAccount2(-1);
                return;
            }

            final int FALL_BACK_INDEX = -1;
            final int DEFAULT_INDEX = 0;
            int index = preferences.getForeignFAccount();

            boolean has_selection = FALL_BACK_INDEX != index;
            if (has_selection == false) {
                selectAccount2(DEFAULT_INDEX);
                return;
            }
            if (accounts.size() <= index) {
                selectAccount2(DEFAULT_INDEX);
                return;
            }
            selectAccount2(index);
        }

        /**
         * Same clamping as selectFirstAccount, applied to kernel.getLoginAccounts with the
         * futures-account preference. Both the saved value and the kernel's market mode are set
         * through setLoginStatus.
         */
        private void selectSecondAccount(AppSettings preferences) {
            ArrayList<AccountData> accounts = getAccounts();
            if (accounts.isEmpty()) {
                setLoginStatus(-1);
                return;
            }

            final int FALL_BACK_INDEX = -1;
            final int DEFAULT_INDEX = 0;
            int index = preferences.getFuturesAccount();

            boolean has_selection = FALL_BACK_INDEX != index;
            if (has_selection == false) {
                setLoginStatus(DEFAULT_INDEX);
                return;
            }
            if (accounts.size() <= index) {
                setLoginStatus(DEFAULT_INDEX);
                return;
            }
            setLoginStatus(index);
        }

        /**
         * Same clamping, applied to kernel.getAccountList with the SB-account preference. The
         * result goes through selectAccountSecond, which also sets the kernel's display mode.
         */
        private void selectThirdAccount(AppSettings preferences) {
            ArrayList<AccountData> accounts = getAccountListP();
            if (accounts.isEmpty()) {
                selectAccountSecond(-1);
                return;
            }

            final int FALL_BACK_INDEX = -1;
            final int DEFAULT_INDEX = 0;
            int index = preferences.getSBAccount();

            boolean has_selection = FALL_BACK_INDEX != index;
            if (has_selection == false) {
                selectAccountSecond(DEFAULT_INDEX);
                return;
            }
            if (accounts.size() <= index) {
                selectAccountSecond(DEFAULT_INDEX);
                return;
            }
            selectAccountSecond(index);
        }

        /**
         * Same clamping, applied to kernel.getFutureAccounts with the stock-account preference.
         * The result goes through selectAccount, which also sets the kernel's account index.
         */
        private void selectFourthAccount(AppSettings preferences) {
            ArrayList<AccountData> accounts = getAccountList();
            if (accounts.isEmpty()) {
                selectAccount(-1);
                return;
            }

            final int FALL_BACK_INDEX = -1;
            final int DEFAULT_INDEX = 0;
            int index = preferences.getStockAccount();

            boolean has_selection = FALL_BACK_INDEX != index;
            if (has_selection == false) {
                selectAccount(DEFAULT_INDEX);
                return;
            }
            if (accounts.size() <= index) {
                selectAccount(DEFAULT_INDEX);
                return;
            }
            selectAccount(index);
        }

        /**
         * Runs the side effects of a kernel event, then forwards the event to the listener unless
         * reconnect handling holds it back, then removes the queued request that the event
         * answers. For example, code 5510 restores the account selections, is forwarded as (5510,
         * value), and requestTypes maps it to 10, so the pending login entry is dropped.
         */
        private void handleKernelEvent(IndexedValue callback) {
            boolean is_handled = true;

            // 5502 makes the current reconnect bits permanent and resets the counter. 5503 decides
            // between retrying and stopping. 5510 restores the saved account choices.
            if (5502 == callback.index) {
                toggleFlags();
            } else if (5503 == callback.index) {
                is_handled = handleReconnect();
            } else if (5510 == callback.index) {
                syncAccountSelection();
            }
            // A 5503 that only queued a retry is not forwarded. The listener sees the disconnect
            // only when the worker stops.
            if (is_handled == true) {
                listener.sendMessage(callback.index, callback.value);
            }

            // Codes with no mapping return here, so they complete nothing in the queue.
            Integer request_type = requestTypes.get(callback.index);
            if (null == request_type) {
                return;
            }
            pendingRequests.remove(request_type);
        }

        /**
         * Reports entries that were sent but got no reply before their deadline. The listener
         * receives the entry's port code with the original payload, and the entry is dropped, so
         * it is never sent again. Entries whose isCustomPort() is false are left alone.
         */
        private void resendPendingRequests() {
            for (TimedEntry request : pendingRequests.values()) {
                if (false == request.isCustomPort()) {
                    continue;
                }

                if (false == request.isExpired()) {
                    continue;
                }
                // Removing during iteration is allowed because ConcurrentHashMap iterators are
                // weakly consistent.
                listener.sendMessage(request.getPort(), request.getPayload());
                pendingRequests.remove(request.getId());
            }
        }

        /**
         * The session token is saved as the user id first. Then each of the four account lists has
         * its stored index checked and applied.
         */
        private void syncAccountSelection() {
            AppSettings preferences = AppSettings.getInstance(MBkOrderService.this);
            preferences.setUserId(getSessionToken());
            selectFourthAccount(preferences);
            selectSecondAccount(preferences);
            selectThirdAccount(preferences);
            selectFirstAccount(preferences);
        }

        /**
         * Writes the reconnect bits used by the last attempt back into the settings, so later
         * connects start from the combination that worked. Bit 0 of retryCount flips the
         * backup-port setting and bit 1 flips the backup-site setting. For example, retryCount 2
         * leaves the port unchanged and flips the site. The else branches write the current value
         * back unchanged.
         */
        private void toggleFlags() {
            if (1 == retryCount % 2) {
                boolean value = AppSettings.getInstance(MBkOrderService.this).isUseBackupConnectPort();
                AppSettings.getInstance(MBkOrderService.this).setUseBackupConnectPort(!value);
            } else {
                boolean value = AppSettings.getInstance(MBkOrderService.this).isUseBackupConnectPort();
                AppSettings.getInstance(MBkOrderService.this).setUseBackupConnectPort(value);
            }
            if (1 == retryCount / 2 % 2) {
                boolean value = AppSettings.getInstance(MBkOrderService.this).isUseBackupConnectSite();
                AppSettings.getInstance(MBkOrderService.this).setUseBackupConnectSite(!value);
            } else {
                boolean value = AppSettings.getInstance(MBkOrderService.this).isUseBackupConnectSite();
                AppSettings.getInstance(MBkOrderService.this).setUseBackupConnectSite(value);
            }
            // Resetting the counter after saving the bits keeps the next disconnect from applying
            // them twice.
            retryCount = 0;
        }

        /**
         * Returns true when the worker is stopping and the disconnect should reach the listener.
         * Returns false when a retry has been queued instead.
         */
        private boolean handleReconnect() {
            boolean is_handled = false;

            // When the idle-stop flag is set, the service stops rather than reconnects.
            // interrupt() only sets the flag, so the current pass finishes before the loop exits.
            if (true == isServiceActive()) {
                RdLog.debug("RDTest", "[MBkOrderService] onMOBServer_Disconnect() 斷線不重連 " + retryCount);
                interrupt();
                is_handled = true;
            } else {
                final int MAX_RETRY_COUNT = 3;

                // After three retries (retryCount 0→1→2→3 on successive 5503 events), the fourth
                // disconnect stops the worker and resets the counter for the next start.
                if (MAX_RETRY_COUNT <= retryCount) {
                    RdLog.debug("RDTest", "[MBkOrderService] onMOBServer_Disconnect() 重連次數過多 " + retryCount);
                    interrupt();
                    retryCount = 0;
                    is_handled = true;
                } else {
                    // setAccountType queues request 1 with the new count as its payload, so the
                    // next send pass connects using the bit combination for that count.
                    retryCount++;
                    setAccountType(retryCount);
                }
            }
            return is_handled;
        }

        /**
         * Sends every queued entry that has no deadline yet, meaning it has not been accepted by
         * the kernel. Each entry's id chooses the kernel call, and its payload is cast to the type
         * that call expects. A payload of another type throws ClassCastException, which ends the
         * worker.
         */
        private void sendPendingRequests() {
            for (TimedEntry request : pendingRequests.values()) {
                // Entries that already have a deadline are waiting for a callback or a timeout and
                // must not be sent twice.
                if (true == request.hasDeadline()) {
                    continue;
                }
                int request_type = request.getId();
                E_SendRequest ret;

                // Request 1 is the connect request. Its Integer payload is the retry count from
                // setAccountType, and it is combined with the saved settings instead of being
                // passed on.
                if (request_type == 1) {
                    int retry_count = (Integer) request.getPayload();
                    boolean use_backup_site = AppSettings.getInstance(MBkOrderService.this).isUseBackupConnectSite();
                    boolean use_backup_port = AppSettings.getInstance(MBkOrderService.this).isUseBackupConnectPort();

                    // Bit 0 of the count flips the port choice and bit 1 flips the site choice, so
                    // counts 0–3 walk through all four site/port pairs. For example, count 3 with
                    // both settings false connects with backup site true and backup port true.
                    if (1 == retry_count % 2) {
                        use_backup_port = !use_backup_port;
                    }
                    if (1 == retry_count / 2 % 2) {
                        use_backup_site = !use_backup_site;
                    }
                    ret = kernel.connect(AppSettings.getInstance(MBkOrderService.this).isUseTestConnectSite(), use_backup_site, use_backup_port);
                } else if (request_type == 10) {
                    // Ids 10–22 cover login, password, certificate and OTP steps. Each id must
                    // match the key its push method uses, or the entry is dispatched to the wrong
                    // kernel call.
                    ret = kernel.loginUser((RequestBase) request.getPayload());
                } else if (request_type == 11) {
                    ret = kernel.sendPasswordRequest((OrderReplyData) request.getPayload());
                } else if (request_type == 12) {
                    ret = kernel.changePassword((ReplyData) request.getPayload());
                } else if (request_type == 13) {
                    ret = kernel.applyAccount((Request2) request.getPayload());
                } else if (request_type == 14) {
                    ret = kernel.signCert((CertRequestData) request.getPayload());
                } else if (request_type == 15) {
                    ret = kernel.sendPasswordUnlock((UserRequestParam) request.getPayload());
                } else if (request_type == 16) {
                    ret = kernel.sendPasswordRemakeStep1((SecureRequestParam) request.getPayload());
                } else if (request_type == 17) {
                    ret = kernel.sendPasswordRemakeStep2((CertRequestParam) request.getPayload());
                } else if (request_type == 18) {
                    ret = kernel.sendPasswordRemakeStep3((OtpRequestParam) request.getPayload());
                } else if (request_type == 19) {
                    ret = kernel.loginTrial((TaxRecord) request.getPayload());
                } else if (request_type == 20) {
                    ret = kernel.sendPasswordReissue((InquiryInfo) request.getPayload());
                } else if (request_type == 21) {
                    ret = kernel.sendDoubleFactorRecordRequest((CouponItem) request.getPayload());
                } else if (request_type == 22) {
                    ret = kernel.verifyOtp((LoginInfo) request.getPayload());

                } else if (request_type == 50) {
                    // Ids 50–62 cover notices, version, inquiry, subscription, push and
                    // risk-notice requests.
                    ret = kernel.queryNotices((SystemMessageRequestData) request.getPayload());
                } else if (request_type == 51) {
                    ret = kernel.checkVersion((telbeVik.protocol.voipLogin.Request2) request.getPayload());
                } else if (request_type == 52) {
                    ret = kernel.sendStockInquiry((QueryStatusData) request.getPayload());
                } else if (request_type == 53) {
                    ret = kernel.sendStockSyncRequest((QueryReplyData) request.getPayload());
                } else if (request_type == 54) {
                    ret = kernel.queryTradingSession((ScrollInfo) request.getPayload());
                } else if (request_type == 55) {
                    ret = kernel.sendStockInventoryQuery((CellInfo) request.getPayload());
                } else if (request_type == 56) {
                    ret = kernel.sendSubscribeRequest((DiscountRecord) request.getPayload());
                } else if (request_type == 57) {
                    ret = kernel.sendTradeCalendarQuery((WarehouseRecord) request.getPayload());
                } else if (request_type == 58) {
                    ret = kernel.identifyFingerprint((CertReplyData) request.getPayload());
                } else if (request_type == 59) {
                    ret = kernel.pushService((VerifyData) request.getPayload());
                } else if (request_type == 60) {
                    ret = kernel.pushCondition((VerifyData) request.getPayload());
                } else if (request_type == 61) {
                    ret = kernel.sendRiskNoticeStatusQuery((TooltipInfo) request.getPayload());
                } else if (request_type == 62) {
                    ret = kernel.signRiskNotice((DialogInfo) request.getPayload());


                } else if (request_type == 100) {
                    // Ids 100–120 form the first query group. Their completion codes come from
                    // 5601–5643 in initRequestTypes.
                    ret = kernel.sendOrderReply((SOrderQueryParams) request.getPayload());
                } else if (request_type == 101) {
                    ret = kernel.queryTransactions((TransactionParams) request.getPayload());
                } else if (request_type == 102) {
                    ret = kernel.sendInventoryQuery((SInventoryRequestData) request.getPayload());
                } else if (request_type == 103) {
                    ret = kernel.sendStockBasicInfo((DetailRequestContext) request.getPayload());
                } else if (request_type == 104) {
                    ret = kernel.sendSecuritiesReconcileQuery((QueryCondition) request.getPayload());
                } else if (request_type == 105) {
                    // Ids 105, 206 and 305 call the kernel without a payload, so whatever was
                    // stored with them is ignored.
                    ret = kernel.queryTodayTrades();
                } else if (request_type == 106) {
                    ret = kernel.queryUnrealizedPnl((UnrealizedRequestParams) request.getPayload());
                } else if (request_type == 107) {
                    ret = kernel.queryUnrealizedAdjust((UnrealizedRequestArgs) request.getPayload());
                } else if (request_type == 108) {
                    ret = kernel.sendRealizedPnlQuery((RealizedQueryParams) request.getPayload());
                } else if (request_type == 109) {
                    ret = kernel.sendBankBalanceQuery((SBankBalanceParams) request.getPayload());
                } else if (request_type == 110) {
                    ret = kernel.sendStockBalanceQuery((RequestContext) request.getPayload());
                } else if (request_type == 111) {
                    ret = kernel.sendDailyDeliveryAmount((SDeliveryRequestData) request.getPayload());
                } else if (request_type == 112) {
                    ret = kernel.sendMaintenanceRateQuery((IconInfo) request.getPayload());
                } else if (request_type == 113) {
                    ret = kernel.sendWarningStockQuery((TabInfo) request.getPayload());
                } else if (request_type == 114) {
                    ret = kernel.sendDayTradeDetail((PaintPair) request.getPayload());
                } else if (request_type == 115) {
                    ret = kernel.sendBalanceQuery((ToolbarInfo) request.getPayload());
                } else if (request_type == 116) {
                    ret = kernel.sendCustomCostRequest((ExportRecord) request.getPayload());
                } else if (request_type == 117) {
                    ret = kernel.sendCustomCostQuery((VendorRecord) request.getPayload());
                } else if (request_type == 118) {
                    ret = kernel.sendQuotaQuery((QuotaQueryRequest) request.getPayload());
                } else if (request_type == 119) {
                    ret = kernel.sendSubscribableStockQuery((SubscribableStockRequest) request.getPayload());
                } else if (request_type == 120) {
                    ret = kernel.sendEntrustQuery((EntrustQueryRequest) request.getPayload());


                } else if (request_type == 200) {
                    // Ids 200–216 form another request group. Ids 203 and 205 have no branch and
                    // fall through to Error.
                    ret = kernel.sendEntrustReply((TransferAccount) request.getPayload());
                } else if (request_type == 201) {
                    ret = kernel.queryOptionSettlement((ShippingRecord) request.getPayload());
                } else if (request_type == 202) {
                    ret = kernel.sendFuturesEquityRequest((PaymentRecord) request.getPayload());
                } else if (request_type == 204) {
                    ret = kernel.sendListInfoQuery((ListInfo) request.getPayload());
                } else if (request_type == 206) {
                    ret = kernel.queryAccountPosition();
                } else if (request_type == 207) {
                    ret = kernel.sendEquityQuery((EquityQueryRequest) request.getPayload());
                } else if (request_type == 208) {
                    ret = kernel.queryFundTransfer((CustomerRecord) request.getPayload());
                } else if (request_type == 209) {
                    ret = kernel.requestFundTransfer((CartItemRecord) request.getPayload());
                } else if (request_type == 210) {
                    ret = kernel.sendPersonalDataQuery((AccountInfo) request.getPayload());
                } else if (request_type == 211) {
                    ret = kernel.sendFuturesSeparationQuery((AddressRecord) request.getPayload());
                } else if (request_type == 212) {
                    ret = kernel.sendPositionTotalQuery((OrderStatusData) request.getPayload());
                } else if (request_type == 213) {
                    ret = kernel.sendPositionDetailQuery((OrderData) request.getPayload());
                } else if (request_type == 214) {
                    ret = kernel.queryDisassembledOrders((SignInfo) request.getPayload());
                } else if (request_type == 215) {
                    ret = kernel.sendMutualQuery((RequestData) request.getPayload());
                } else if (request_type == 216) {
                    ret = kernel.sendSpecifiedQuery((CertData) request.getPayload());

                } else if (request_type == 300) {
                    // Ids 300–324 form another request group. They complete on codes 5901–5949.
                    ret = kernel.sendEntrustReplyRequest((ResponseData) request.getPayload());
                } else if (request_type == 301) {
                    ret = kernel.sendTradeReport((CertInfo) request.getPayload());
                } else if (request_type == 302) {
                    ret = kernel.sendInventoryRequest((SInventoryRequestData) request.getPayload());
                } else if (request_type == 303) {
                    ret = kernel.sendStockInfoRequest((DetailRequestContext) request.getPayload());
                } else if (request_type == 304) {
                    ret = kernel.queryEntrustAccountList((LotOrderFields) request.getPayload());
                } else if (request_type == 305) {
                    ret = kernel.sendTodayTradeCalc();
                } else if (request_type == 306) {
                    ret = kernel.sendUnrealizedQuery((BankInfo) request.getPayload());
                } else if (request_type == 307) {
                    ret = kernel.sendUnrealizedAdjustQuery((BankQueryData) request.getPayload());
                } else if (request_type == 308) {
                    ret = kernel.sendRealizedProfitQuery((QueryResponseData) request.getPayload());
                } else if (request_type == 309) {
                    ret = kernel.queryBalanceCert((LegacyOrderFields) request.getPayload());
                } else if (request_type == 310) {
                    ret = kernel.queryStockBalance((RequestContext) request.getPayload());
                } else if (request_type == 311) {
                    ret = kernel.queryDailyFee((DailyFeeRequest) request.getPayload());
                } else if (request_type == 312) {
                    ret = kernel.sendDuplicateCertQuery((OrderResponseData) request.getPayload());
                } else if (request_type == 313) {
                    ret = kernel.sendDetailQuery((BalanceInfo) request.getPayload());
                } else if (request_type == 315) {
                    ret = kernel.queryHistoryEntrust((HistoryEntrustRequest) request.getPayload());
                } else if (request_type == 316) {
                    ret = kernel.sendEntrustHistoryRequest((SMSRequestData) request.getPayload());
                } else if (request_type == 317) {
                    ret = kernel.sendFundHistoryRequest((FundHistoryRequest) request.getPayload());
                } else if (request_type == 318) {
                    ret = kernel.sendDailyFundQuery((InvoiceRecord) request.getPayload());
                } else if (request_type == 319) {
                    ret = kernel.sendFundTransferRequest((RefundRecord) request.getPayload());
                } else if (request_type == 320) {
                    ret = kernel.convertProductCode((OddLotOrderFields) request.getPayload());
                } else if (request_type == 321) {
                    ret = kernel.queryStockInfo((BatchOrderFields) request.getPayload());
                } else if (request_type == 322) {
                    ret = kernel.queryEntrustTrade((MarketOrderFields) request.getPayload());
                } else if (request_type == 323) {
                    ret = kernel.sendStockQuery((CertResponseData) request.getPayload());
                } else if (request_type == 324) {
                    ret = kernel.sendEntrustListQuery((EntrustListRequest) request.getPayload());

                } else if (request_type == 400) {
                    // Ids 400–419 form the last group. They complete on codes 5951–5989.
                    ret = kernel.sendFutureEntrustReply((StockOrderFields) request.getPayload());
                } else if (request_type == 401) {
                    ret = kernel.sendFuturesTradeReply((Request) request.getPayload());
                } else if (request_type == 402) {
                    ret = kernel.sendEntrustHistoryReply((GridInfo) request.getPayload());
                } else if (request_type == 403) {
                    ret = kernel.sendHistoryDealReply((MenuInfo) request.getPayload());
                } else if (request_type == 404) {
                    ret = kernel.sendFutureBalanceQuery((FormDetail) request.getPayload());
                } else if (request_type == 405) {
                    ret = kernel.sendUnsettledDetailQuery((FormInfo) request.getPayload());
                } else if (request_type == 406) {
                    ret = kernel.sendMarginQuery((WindowInfo) request.getPayload());
                } else if (request_type == 408) {
                    ret = kernel.sendSupplementQuery((SupplementQueryData) request.getPayload());
                } else if (request_type == 410) {
                    ret = kernel.sendFuturesHistoryQuery((SMSRequest) request.getPayload());
                } else if (request_type == 411) {
                    ret = kernel.sendWithdrawalQuery((WithdrawalRequest) request.getPayload());
                } else if (request_type == 412) {
                    ret = kernel.sendAccountBalanceRequest((ProductRecord) request.getPayload());
                } else if (request_type == 413) {
                    ret = kernel.sendRealtimeProfitLoss((PendingOrderFields) request.getPayload());
                } else if (request_type == 414) {
                    ret = kernel.sendBasicInfoRequest((MerchantRecord) request.getPayload());
                } else if (request_type == 415) {
                    ret = kernel.sendTradeReport2((PanelInfo) request.getPayload());
                } else if (request_type == 416) {
                    ret = kernel.sendExchangeApplication((ReportRecord) request.getPayload());
                } else if (request_type == 417) {
                    ret = kernel.sendGuaranteeExchange((FrameInfo) request.getPayload());
                } else if (request_type == 418) {
                    ret = kernel.sendReferenceRate((NoticeRecord) request.getPayload());
                } else if (request_type == 419) {
                    ret = kernel.sendDayTradeConversion((DayTradeConversionRequest) request.getPayload());
                } else {
                    // An unknown id counts as a failed send, so the entry is reported, if it uses
                    // a custom port, and then removed rather than retried forever.
                    ret = E_SendRequest.Error;
                }
                // Entries with a custom port stay queued until they get a definite outcome. On
                // Send, the deadline is armed for resendPendingRequests to check.
                if (true == request.isCustomPort()) {
                    if (E_SendRequest.Send == ret) {
                        request.resetDeadline();
                        continue;
                    }
                    // Only NotSupport, Error and NoAccount give up the request; anything else is retried later.
                    if (true == (E_SendRequest.NotReady == ret
                            || (E_SendRequest.NotSupport != ret
                            && E_SendRequest.Error != ret
                            && E_SendRequest.NoAccount != ret))) {
                        continue;
                    }
                    // A null value on the entry's port code tells the listener that the request
                    // was refused by the kernel before it was sent.
                    listener.sendMessage(request.getPort(), null);
                }
                // Reached by custom-port entries that gave up and by every entry whose
                // isCustomPort() is false, whatever the send result. Those entries get a single
                // attempt.
                pendingRequests.remove(request.getId());
            }
        }
    }

    /**
     * Synchronized on the service, so the read of the auto-stop flag is ordered with stopWorker
     * and resumeWorker.
     */
    private synchronized boolean isServiceActive() {
        return AppSettings.getInstance(this).isStartRecycleTimer();
    }

    /**
     * Keeps the service in the foreground with a notification that opens the app's launcher
     * activity. Every call reuses ID 6214, so repeated calls from onCreate, onStartCommand and
     * startWorker replace one notification rather than stacking new ones.
     */
    private void showForegroundNotification() {
        String package_name = this.getPackageName();
        PendingIntent pendingIntent = createLaunchIntent(this.getApplicationContext(), package_name);
        Notification notification;

        // Below API 16 Notification.Builder has no build(), so getNotification() is the only way
        // to finish the notification.
        if (Build.VERSION.SDK_INT < 16) {
            notification = new Notification.Builder(this.getApplicationContext())
                    .setContentTitle(this.getString(R.string.mbroker_app_name))
                    .setContentText("下單服務持續運作中…")
                    .setSmallIcon(R.drawable.mbroker_app_notification)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .getNotification();
        } else if (Build.VERSION.SDK_INT < 26) {
            notification = new Notification.Builder(this.getApplicationContext())
                    .setContentTitle(this.getString(R.string.mbroker_app_name))
                    .setContentText("下單服務持續運作中…")
                    .setSmallIcon(R.drawable.mbroker_app_notification)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .build();
        } else //26
        {
            // From API 26 a notification must name an existing channel. Creating a channel that
            // already exists with the same id is allowed, so calling this again is harmless.
            String channel_id = package_name + "_MBkService";
            // IMPORTANCE_NONE keeps the channel from making sound or showing a heads-up notice.
            // The notification still satisfies startForeground.
            NotificationChannel mChannel = new NotificationChannel(channel_id, "Background Quote Service", NotificationManager.IMPORTANCE_NONE);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // When the manager is missing the channel is not created, but the notification is
            // still built with the channel id.
            if (null != notificationManager) {
                notificationManager.createNotificationChannel(mChannel);
            }

            notification = new Notification.Builder(this.getApplicationContext())
                    .setContentTitle(this.getString(R.string.mbroker_app_name))
                    .setContentText("下單服務持續運作中…")
                    .setContentIntent(pendingIntent)
                    .setChannelId(channel_id)
                    .setSmallIcon(R.drawable.mbroker_app_notification)
                    .setWhen(System.currentTimeMillis())
                    .build();
        }

        // FLAG_NO_CLEAR stops the user from swiping the notification away while the service runs.
        notification.flags = Notification.FLAG_NO_CLEAR;
        final int NOTIFICATION_ID = 6214;

        startForeground(NOTIFICATION_ID, notification);
    }

    private void stopForegroundNotification() {
        stopForeground(true);
    }

    /**
     * Looks for this package's own launcher activity and builds an explicit new-task intent for
     * it. If none matches, the generic MAIN/LAUNCHER intent with the no-animation flag is used
     * instead.
     */
    private PendingIntent createLaunchIntent(Context context, final String package_name) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> ri = packageManager.queryIntentActivities(intent, 0);
        // Package names are compared without regard to case. The first matching activity wins.
        for (ResolveInfo ricur : ri) {
            if (ricur.activityInfo.packageName.equalsIgnoreCase(package_name)) {
                intent = new Intent(Intent.ACTION_MAIN);
                intent.setComponent(new ComponentName(package_name, ricur.activityInfo.name));
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            }
        }
        int flag;
        // FLAG_IMMUTABLE exists from API 23. Newer Android releases reject a PendingIntent that
        // states no mutability, so it is added whenever available.
        if (Build.VERSION.SDK_INT >= 23) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means every call returns the same PendingIntent,
        // updated with the latest intent.
        return PendingIntent.getActivity(context, 0, intent, flag);
    }

    /**
     * Starts a worker if none exists or the previous one has ended. An ended worker may have been
     * interrupted, hit the retry limit or thrown, and its object stays referenced until replaced.
     */
    private void ensureWorkerRunning() {
        if (null == workerThread) {
            startWorker();
        } else if (false == workerThread.isAlive()) {
            RdLog.debug("RDTest", "[MBkOrderService] checkAndStartOrderBKThread() m_orderBKThread is not Alive");
            startWorker();
        }
    }

    /**
     * Order matters. The queue is cleared first so the connect request added by setAccountType(0)
     * survives, and the thread starts only after that request is queued.
     */
    private void startWorker() {
        pendingRequests.clear();
        // Queues the first connect with retry count 0, so the saved site and port are used
        // unchanged.
        setAccountType(0);
        workerThread = new OrderWorkerThread();
        workerThread.start();
        // Clearing the flag stops the new worker from arming an auto-stop timer on its first pass.
        AppSettings.getInstance(this).setStartRecycleTimer(false);
        showForegroundNotification();
    }

    /**
     * Arms a one-shot timer that runs stopWorker on the Timer's own thread. resumeWorker cancels
     * the countdown through cancelAutoStop if activity resumes before it fires.
     */
    private void scheduleAutoStop() {

        AppSettings.getInstance(this).setStartRecycleTimer(false);
        cancelAutoStop();

        // The delay is 600000 ms.
        final int TEN_MIN = 1000 * 60 * 10;   // 60 sec * 10 min = 600 sec

        stopTimer = new Timer();
        stopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // stopWorker is synchronized, so the stop is ordered with resumeWorker. A
                // resumeWorker that wins the lock first cancels this timer, though a task already
                // running still completes.
                stopWorker();
                stopTimer = null;
            }
        }, TEN_MIN);
    }

    /**
     * Interrupts the worker, disconnects the kernel, drops undelivered listener messages and
     * leaves the foreground. The interrupt only signals, so the old thread may finish its current
     * pass after this returns.
     */
    private synchronized void stopWorker() {
        RdLog.debug("RDTest", "[MBkOrderService] stopOrderBKThread()");

        if (null != workerThread) {
            workerThread.interrupt();
            workerThread = null;
        }
        if (null != kernel) {
            kernel.disconnect();
        }
        if (null != listener) {
            listener.clearMessages();
        }
        stopForegroundNotification();
    }

    /**
     * Timer.cancel discards the scheduled task and ends the timer thread. Setting the field to
     * null lets scheduleAutoStop and this method recognise that no stop is armed.
     */
    private void cancelAutoStop() {
        if (null == stopTimer) {
            return;
        }
        stopTimer.cancel();
        stopTimer = null;
    }

    public synchronized void touch() {
    }

    @Override
    public void reset() {
        // Delegates to kernel.startSession without touching the queue or the worker.
        kernel.startSession();
    }

    /**
     * Notifies the listener with code 5501 and queues a connect request whose payload is the given
     * value. The worker reads that value as the retry count that chooses the backup site and port.
     * Any connect request still unsent is replaced.
     */
    @Override
    public void setAccountType(int type) {
        listener.sendMessage(5501, null);
        pendingRequests.put(1, new TimedEntry(1, type));
    }

    @Override
    public boolean isConnected() {
        // Reports kernel.isAccountsComplete, not the state of the worker thread or the socket.
        return kernel.isAccountsComplete();
    }

    @Override
    public String getAccountNo() {
        // Passes the three saved connection choices (test site, backup site, backup port) to the
        // kernel and returns its formatted text.
        return kernel.formatCertInfo(
                AppSettings.getInstance(this).isUseTestConnectSite(),
                AppSettings.getInstance(this).isUseBackupConnectSite(),
                AppSettings.getInstance(this).isUseBackupConnectPort());
    }

    @Override
    public boolean hasAccount(String account) {
        // Delegates to kernel.validateCertificate with the given string.
        return kernel.validateCertificate(account);
    }

    @Override
    public void pushLogin(RequestBase request) {
        // The id, the password (saved both as the normal and the fingerprint password) and the
        // login type are saved before the request is queued. They are kept even if the login later
        // fails.
        AppSettings.getInstance(this).setUserId(request.idno);
        AppSettings.getInstance(this).setUserPassword(request.password);
        AppSettings.getInstance(this).setUserFingerPrintPassword(request.password);
        AppSettings.getInstance(this).setUserLoginType(request.sequenceNo);
        // Queued as id 10 with port code 5511. Callback 5510 completes it through requestTypes and
        // also triggers restoring the account selections.
        pendingRequests.put(10, new TimedEntry(10, 5511, request));
    }

    @Override
    public void pushPasswordChange(CertRequestParam request) {
        // Each push stores an id and a port code. The matching completion code in initRequestTypes
        // is one lower, for example 5523 here and 5522 there for id 17.
        pendingRequests.put(17, new TimedEntry(17, 5523, request));
    }

    @Override
    public void setPasswordPolicy(OtpRequestParam request) {
        pendingRequests.put(18, new TimedEntry(18, 5525, request));
    }

    @Override
    public void pushOrder(SOrderQueryParams request) {
        // Id 100 with port 5602 completes on code 5601.
        pendingRequests.put(100, new TimedEntry(100, 5602, request));
    }

    @Override
    public void pushInventory(SInventoryRequestData request) {
        pendingRequests.put(102, new TimedEntry(102, 5606, request));
    }

    @Override
    public void pushBillTable(QueryCondition request) {
        pendingRequests.put(104, new TimedEntry(104, 5610, request));
    }

    @Override
    public void pushUnrealized(UnrealizedRequestParams request) {
        pendingRequests.put(106, new TimedEntry(106, 5614, request));
    }

    @Override
    public void pushUnrealizedFull(UnrealizedRequestArgs request) {
        pendingRequests.put(107, new TimedEntry(107, 5616, request));
    }

    @Override
    public void pushRealized(RealizedQueryParams request) {
        pendingRequests.put(108, new TimedEntry(108, 5618, request));
    }

    @Override
    public void pushFee(telbeVik.protocol.voipLogin.Request2 request) {
        // Id 51 is dispatched to kernel.checkVersion with the voipLogin Request2 payload.
        pendingRequests.put(51, new TimedEntry(51, 5554, request));
    }

    @Override
    public void pushCashTransfer(InquiryInfo request) {
        pendingRequests.put(20, new TimedEntry(20, 5531, request));
    }

    @Override
    public void sendTransaction(TransactionParams request) {
        pendingRequests.put(101, new TimedEntry(101, 5604, request));
    }

    @Override
    public void pushStockInfo(RequestContext request) {
        pendingRequests.put(110, new TimedEntry(110, 5622, request));
    }

    @Override
    public void setCertificate(CertRequestData data) {
        pendingRequests.put(14, new TimedEntry(14, 5517, data));
    }

    @Override
    public String getServerInfo() {
        // Builds the text shown for server information. The user-code line appears only when the
        // session token is non-empty, and the server label from the kernel is always added.
        String userId;

        userId  = "";
        userId += "\n\n【MOB】";
        if (false == TextUtils.isEmpty(getSessionToken())) {
            userId += "\n【使用者代碼】" + getSessionToken();
        }
        userId += "\n【主機】\n" + kernel.getServerLabel();
        userId += "\n";
        return userId;
    }

    @Override
    public boolean isAuthenticated() {
        return kernel.isReady();
    }

    @Override
    public void setLoginStatus(int user_type) {
        // Saves the index as the futures-account choice before applying it to the kernel. The next
        // 5510 event reads it back through selectSecondAccount.
        AppSettings.getInstance(this).setFuturesAccount(user_type);
        kernel.setMarketMode(user_type);
    }

    @Override
    public void setLoginOption(String user_name, boolean is_flag) {
        kernel.setCredentials(user_name, is_flag);
    }

    @Override
    public void selectAccount(int index_value) {
        // Saves and applies the stock-account index. -1 is stored when the list is empty.
        AppSettings.getInstance(this).setStockAccount(index_value);
        kernel.setAccountIndex(index_value);
    }

    /**
     * Saves the SB-account index and applies it through kernel.setDisplayMode.
     */
    public void selectAccountSecond(int index_value) {
        AppSettings.getInstance(this).setSBAccount(index_value);
        kernel.setDisplayMode(index_value);
    }

    /**
     * Saves the foreign-futures index and applies it through kernel.setLoginMode.
     */
    public void selectAccount2(int index_value) {
        AppSettings.getInstance(this).setForeignFAccount(index_value);
        kernel.setLoginMode(index_value);
    }

    @Override
    public ArrayList<AccountData> getAccountList() {
        // Returns kernel.getFutureAccounts, the list that selectFourthAccount checks against the
        // stock-account index.
        return kernel.getFutureAccounts();
    }

    @Override
    public ArrayList<AccountData> getAccounts() {
        return kernel.getLoginAccounts();
    }

    @Override
    public AccountData getAccountData() {
        return kernel.getSelectedAccount();
    }

    @Override
    public UserCertResult getCert() {
        // The only accessor that tolerates an unset kernel. It returns null instead of throwing.
        if (null == kernel) {
            return null;
        }
        return kernel.getCertificate();
    }

    @Override
    public void sendOrder(DsOrderBase data) {
        // Order calls bypass the queue. They go straight to the kernel on the caller's thread,
        // with no retry and no completion tracking. This one calls sendSecurityBuyOrder.
        kernel.sendSecurityBuyOrder(data);
    }

    @Override
    public void sendQueryOrder(DsOrderBase data) {
        // Calls kernel.sendSecurityModifyQuantity directly, on the caller's thread.
        kernel.sendSecurityModifyQuantity(data);
    }

    @Override
    public void sendCancelOrder(DsOrderBase data) {
        // Calls kernel.sendSecurityPriceChange directly, on the caller's thread.
        kernel.sendSecurityPriceChange(data);
    }

    @Override
    public void sendAmendment(ReplyData params) {
        // Id 12 with port 5513 is dispatched to kernel.changePassword and completes on 5512.
        pendingRequests.put(12, new TimedEntry(12, 5513, params));
    }

    @Override
    public void pushMarketData(Request2 params) {
        pendingRequests.put(13, new TimedEntry(13, 5515, params));
    }

    @Override
    public final String getSessionToken() {
        // This token is also saved as the user id on every 5510 event.
        return kernel.getSessionKey();
    }

    @Override
    public void sendBatch(DsOrderBase payload) {
        // Calls kernel.sendSecurityCancelOrder directly, on the caller's thread.
        kernel.sendSecurityCancelOrder(payload);
    }

    @Override
    public boolean isValidUser(String userId) {
        return kernel.isValidInput(userId);
    }

    public ArrayList<AccountData> getAccountListP() {
        return kernel.getAccountList();
    }

    public ArrayList<AccountData> getAccountList3() {
        return kernel.getAccountList2();
    }

    @Override
    public void updateCredentials(String userId, String password) {
        // Passes both strings to kernel.logMessage.
        kernel.logMessage(userId, password);
    }

    @Override
    public void postSystemMessage(SystemMessageRequestData request) {
        pendingRequests.put(50, new TimedEntry(50, 5551, request));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients bind to the listener object itself, so they reach the same instance that
        // receives forwarded events.
        return listener;
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public void onCreate() {
        // The maps are created before startForeground, and before any client can bind and push
        // requests.
        super.onCreate();
        RdLog.debug("RDTest", "[MBkOrderService] onCreate()");
        requestTypes = new HashMap<>();
        pendingRequests = new ConcurrentHashMap<>();
        showForegroundNotification();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system restarted the service without a start request. Returning
        // 2 (START_NOT_STICKY) tells the system not to restart it again after the next kill.
        if (null == intent) {
            final int NON_STICKY = 2;
            return NON_STICKY;
        }
        showForegroundNotification();
        // START_STICKY asks the system to recreate the service after it is killed. The recreated
        // service then takes the null-intent branch.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind, not onBind, when a client binds again.
        return true;
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled and the flag cleared before stopping, so neither an armed timer
        // nor the worker can run after the service is destroyed.
        cancelAutoStop();
        AppSettings.getInstance(this).setStartRecycleTimer(false);
        stopWorker();

        super.onDestroy();

        RdLog.debug("RDTest", "[MBkOrderService] onDestroy()");
    }

    /**
     * Synchronized with stopWorker, so an auto-stop timer that fires cannot interleave with a
     * restart. The pending stop is cancelled before the worker is checked.
     */
    public synchronized void resumeWorker() {
        cancelAutoStop();
        ensureWorkerRunning();
    }

    // Maps kernel response codes to the pending request keys they complete.
    protected void initRequestTypes() {
        requestTypes.clear();
        // The mapped id is always the code's request key, and the code is one below the port code
        // that request was queued with. For example, 5510 → 10 pairs with port 5511 from
        // pushLogin.
        requestTypes.put(5510, 10);
        requestTypes.put(5528, 19);
        requestTypes.put(5526, 11);
        requestTypes.put(5512, 12);
        requestTypes.put(5518, 15);
        requestTypes.put(5520, 16);
        requestTypes.put(5522, 17);
        requestTypes.put(5524, 18);
        requestTypes.put(5514, 13);
        requestTypes.put(5516, 14);
        requestTypes.put(5530, 20);
        requestTypes.put(5550, 50);
        requestTypes.put(5553, 51);
        requestTypes.put(5555, 52);
        requestTypes.put(5557, 53);
        requestTypes.put(5559, 54);
        requestTypes.put(5625, 55);
        requestTypes.put(5804, 56);
        requestTypes.put(5561, 57);
        requestTypes.put(5563, 58);
        requestTypes.put(5565, 59);
        requestTypes.put(5567, 60);
        // Repeated put calls with the same key and value leave the map unchanged, so only the new
        // entries in this block (5534, 5532, 5569, 5571) add anything.
        requestTypes.put(5510, 10);
        requestTypes.put(5534, 22);
        requestTypes.put(5528, 19);
        requestTypes.put(5526, 11);
        requestTypes.put(5512, 12);
        requestTypes.put(5518, 15);
        requestTypes.put(5520, 16);
        requestTypes.put(5522, 17);
        requestTypes.put(5524, 18);
        requestTypes.put(5514, 13);
        requestTypes.put(5516, 14);
        requestTypes.put(5532, 21);
        requestTypes.put(5550, 50);
        requestTypes.put(5553, 51);
        requestTypes.put(5555, 52);
        requestTypes.put(5557, 53);
        requestTypes.put(5559, 54);
        requestTypes.put(5625, 55);
        requestTypes.put(5804, 56);
        requestTypes.put(5561, 57);
        requestTypes.put(5563, 58);
        requestTypes.put(5565, 59);
        requestTypes.put(5567, 60);
        requestTypes.put(5569, 61);
        requestTypes.put(5571, 62);

        // Codes 5601–5643 complete ids 100–120. The entries are not in order, but each key appears
        // once.
        requestTypes.put(5601, 100);
        requestTypes.put(5603, 101);
        requestTypes.put(5605, 102);
        requestTypes.put(5607, 103);
        requestTypes.put(5609, 104);
        requestTypes.put(5611, 105);
        requestTypes.put(5613, 106);
        requestTypes.put(5615, 107);
        requestTypes.put(5635, 116);
        requestTypes.put(5637, 117);
        requestTypes.put(5617, 108);
        requestTypes.put(5631, 114);
        requestTypes.put(5619, 109);
        requestTypes.put(5621, 110);
        requestTypes.put(5623, 111);
        requestTypes.put(5627, 112);
        requestTypes.put(5629, 113);
        requestTypes.put(5633, 115);
        requestTypes.put(5639, 118);
        requestTypes.put(5641, 119);
        requestTypes.put(5643, 120);

        // Codes 5901–5949 complete ids 300–324.
        requestTypes.put(5929, 314);
        requestTypes.put(5901, 300);
        requestTypes.put(5931, 315);
        requestTypes.put(5903, 301);
        requestTypes.put(5933, 316);
        requestTypes.put(5905, 302);
        requestTypes.put(5907, 303);
        requestTypes.put(5909, 304);
        requestTypes.put(5911, 305);
        requestTypes.put(5913, 306);
        requestTypes.put(5915, 307);
        requestTypes.put(5917, 308);
        requestTypes.put(5919, 309);
        requestTypes.put(5921, 310);
        requestTypes.put(5923, 311);
        requestTypes.put(5925, 312);
        requestTypes.put(5927, 313);
        requestTypes.put(5935, 317);
        requestTypes.put(5937, 318);
        requestTypes.put(5939, 319);
        requestTypes.put(5941, 320);
        requestTypes.put(5943, 321);
        requestTypes.put(5945, 322);
        requestTypes.put(5947, 323);
        requestTypes.put(5949, 324);

        // Codes 5701–5727 complete ids 200–213. The even-number gaps match ids 203 and 205, which
        // have no dispatch branch.
        requestTypes.put(5701, 200);
        requestTypes.put(5703, 201);
        requestTypes.put(5705, 202);
        requestTypes.put(5709, 204);
        requestTypes.put(5713, 206);
        requestTypes.put(5715, 207);
        requestTypes.put(5717, 208);
        requestTypes.put(5719, 209);
        requestTypes.put(5721, 210);
        requestTypes.put(5723, 211);
        requestTypes.put(5725, 212);
        requestTypes.put(5727, 213);

        // Codes 5951–5989 complete ids 400–419. 5969 → 410 and 5971 → 411 are listed out of order,
        // which has no effect in a hash map.
        requestTypes.put(5951, 400);
        requestTypes.put(5953, 401);
        requestTypes.put(5955, 402);
        requestTypes.put(5957, 403);
        requestTypes.put(5959, 404);
        requestTypes.put(5961, 405);
        requestTypes.put(5963, 406);
        requestTypes.put(5967, 408);
        requestTypes.put(5971, 411);
        requestTypes.put(5969, 410);
        requestTypes.put(5973, 412);
        requestTypes.put(5975, 413);
        requestTypes.put(5977, 414);
        requestTypes.put(5981, 415);
        requestTypes.put(5983, 416);
        requestTypes.put(5985, 417);
        requestTypes.put(5989, 419);
    }
}
