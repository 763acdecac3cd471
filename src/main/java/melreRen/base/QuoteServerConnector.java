/*
 * Drives one connection to the quote server through login and symbol-file loading, showing a
 * progress dialog and reporting the outcome to a QuoteStatusListener. connect() records the
 * listener, resumes and attaches the QuoteViewHost and arms a 10 s timeout. The host then calls
 * back through onConnectionEvent, onProgress, onBalanceUpdate and onLoginResult, and each of these
 * advances processCode, rearms or cancels the timeout on one shared Handler and updates the
 * dialog. Once a timeout or a login failure message sets timedOut, later callbacks are ignored
 * until connect() or reset() clears it. Errors go through finishWithError, which dismisses the
 * dialog, notifies the listener and releases the BrokerApi delivered by onServiceAttached.
 */
package melreRen.base;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.event.BaseAppInfo;
import app.dialog.UnShakableProgressDialog;

import app.log.RdLog;


import app.res.ids.StringIds;

import com.midero.aBkManager.protocol.IndexedSymbolPacket;
import com.midero.aBkManager.protocol.KeyedPacketList;
import com.midero.aBkManager.protocol.LoginPacket;
import com.midero.aBkManager.protocol.RawDataPacket;
import com.midero.aBkManager.protocol.SequencedPacket;
import com.midero.aBkManager.protocol.SortedMapPacket;
import com.midero.aBkManager.protocol.StatusPacket;
import com.midero.aBkManager.protocol.SymbolListRequest;
import com.midero.aBkManager.protocol.SymbolObjRequest;
import com.midero.aBkManager.protocol.SymbolPacket;
import com.midero.aBkManager.protocol.TimePacket;
import com.midero.aBkManager.subscription.BandMap;

import httpRequester.FDC.item.BrokerOverBSRankResult;
import httpRequester.FDC.item.FDCDailyNewsItem;

import melreRen.tools.errors.ErrorMessages;

import renvaTra.push.ListenerHub;
import renvaTra.trade.BrokerApi;
import renvaTra.trade.TradeActions;

import java.util.ArrayList;

/**
 * AM伺服器連接器.<br>
 */
public class QuoteServerConnector implements QuoteViewHost.QuoteCallback, ListenerHub {

    /**
     * Target of the connected, closed, status and error notices; replaced on each connect() call.
     */
    private QuoteStatusListener quoteListener = null;
    /**
     * Created lazily by getInstance(), so one connector is shared by all callers.
     */
    private static QuoteServerConnector instance = null;
    /**
     * Handed over in onServiceAttached; finishWithError and reset release it, and
     * infoCheckRunnable polls its login state.
     */
    private BrokerApi quoteService = null;
    /**
     * Receives this object both as its callback and as its listener hub, so its connection events
     * arrive in the overrides below; resume and pause bracket each connection.
     */
    private QuoteViewHost serverConnector = new QuoteViewHost(this, this);
    /**
     * Static, so the app info from the latest init() call is used by every dialog this class
     * creates.
     */
    private static BaseAppInfo appInfo;
    private boolean connecting;
    private Context context = null;
    private UnShakableProgressDialog progressDialog = null;
    private int retryCount = 10;  // 连接报价主机的重试次数 (每秒重试一次)
    /**
     * Values: -1 idle, 0 connecting, 1 logging in, 2 loading symbol files; timeoutRunnable picks
     * its message from this value.
     */
    private int processCode = -1;  // 当前正在处理的回报代码 (用于特定流程出现 Timeout 的处理)
    /**
     * While true, onBalanceUpdate, onLoginResult and onProgress return at once, so a late callback
     * cannot reopen the dialog.
     */
    private boolean timedOut = false;
    /**
     * Both runnables are posted here, so removeCallbacksAndMessages(null) cancels the stage
     * deadline and the login check together.
     */
    private Handler handler = new Handler();

    /** 1S后尝试是否行情服务器登入成功.*/
    public Runnable infoCheckRunnable = new Runnable() {
        @Override
        public void run() {
            RdLog.info("RDLog", "AMInfoCheck Thread is running");
            // Starting from 10, each run that finds no service reposts itself and then decrements;
            // runs 1 to 10 repost and leave retryCount at 0, so the eleventh run, about ten
            // seconds in, resets and reports onClosed.
            if (0 >= retryCount) {
                reset();
                quoteListener.onClosed();
                RdLog.warn("RDLog", "AMInfoCheck Thread is Timeout");
            } else {
                if (null != quoteService) {
                    boolean isLogin = quoteService.isLoggedIn();
                    if (true == isLogin) {
                        dismissProgress();
                        connecting = false;  // 重置连接
                        // Clearing every pending callback also drops timeoutRunnable, so the stage
                        // deadline cannot fire after a confirmed login.
                        handler.removeCallbacksAndMessages(null);
                        quoteListener.onConnected();
                        serverConnector.attachContext(context);
                    } else {
                        // A service that exists but is not yet logged in stops the polling instead
                        // of retrying; only a missing service reposts.
                        handler.removeCallbacks(infoCheckRunnable);  // 停止Timer
                    }
                } else {
                    handler.postDelayed(this, 1000);  // 1000 milliseconds
                }
            }
            // Decremented on every run, including the run that gives up and the run that succeeds.
            retryCount --;
        }
    };

    /** 流程逾時處理，依 processCode 回報錯誤訊息。 */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            String strMsg = "";
            RdLog.info("RDLog", "m_RunnableTimeout Thread is running And process code is " + processCode);

            // Each stage has its own deadline: 10 s for connect, 15 s for login, 60 s for symbol
            // files; they are set in connect() and onConnectionEvent().
            if (0 == processCode) {  // 连线主机处理逻辑
                strMsg = "連線主機異常，請檢查網路連線狀態";
            } else if (1 == processCode) {  //  登入处理逻辑
                strMsg = "取得登入資訊逾時";
            } else if (2 == processCode) {  // 商品档处理逻辑
                strMsg = "取得商品資訊逾時";
            } else {
                // Any other stage code is logged and gets a generic message.
                String strCode = "error process code :" + processCode;
                RdLog.error("RDLog", strCode);
                strMsg = "取得授權資訊異常";
            }

            // Marks the flow as finished so that callbacks arriving after the deadline are
            // ignored.
            timedOut = true;
            dismissProgress();
            connecting = false;  // 重置连接
            finishWithError(-1, strMsg);
            // Cleared after finishWithError, so any deadline or check rearmed in the meantime is
            // dropped too.
            handler.removeCallbacksAndMessages(null);
            processCode = -1;  // 回复处理状态
        }
    };

    /** 取得此類別實體。    */
    public static QuoteServerConnector getInstance() {
        // Later calls return the same object, which keeps processCode, timedOut and the dialog
        // across connections.
        if (null == instance) {
            instance = new QuoteServerConnector();
        }
        return instance;
    }

    /**
     * 發生錯誤時呼叫.<br>
     *
     * @param statusCode 錯誤碼
     * @param msg        錯誤訊息
     */
    private void finishWithError(int statusCode, String msg) {
        // Shared by the timeout and both login callbacks; statusCode is -1 except when the login
        // packet supplies its own.
        dismissProgress();
        if (null != quoteListener) {
            quoteListener.onErrorReceived(statusCode, msg);
        }
        if (null != quoteService) {
            quoteService.release();
        }
    }

    /**
     * 顯示進度.<br>
     *
     * @param nCurrentLoadedSize 目前 load 的檔案數
     * @param nEstimatedSize     需要 load 的檔案總數
     */
    private void showProgress(int nCurrentLoadedSize, int nEstimatedSize) {
        if (null == context) {
            return;
        }
        String strMessage;
        // Clamps an overshoot; for example, 25 received of 20 estimated is shown as (20/20).
        if (nCurrentLoadedSize > nEstimatedSize) {
            RdLog.warn("RDLog", "收到的數量："+ nCurrentLoadedSize +"比預計的 "+ nEstimatedSize +" 大");
            nCurrentLoadedSize = nEstimatedSize;
        }
        // An estimate of 0, as sent by onBalanceUpdate, shows the label with no count.
        if (nEstimatedSize == 0) {
            strMessage = String.format("%s...", context.getString(StringIds.mbkapp_string_quote_server_getting_symbol_files));
        } else {
            strMessage = String.format("%s(%s/%s)...", context.getString(StringIds.mbkapp_string_quote_server_getting_symbol_files),
                    nCurrentLoadedSize, nEstimatedSize);
        }
        showProgressMessage(strMessage);
    }

    private void showProgressMessage(String strMessage) {
        // An empty message closes the dialog instead of showing a blank one.
        if (TextUtils.isEmpty(strMessage)) {
            dismissProgress();
            return;
        }

        // After dismissProgress the field is null, so a new dialog titled with the app name is
        // created; an open dialog only gets new text.
        if (null == progressDialog) {
            progressDialog = UnShakableProgressDialog.create(context, appInfo,
                    context.getString(StringIds.mbroker_app_name),
                    strMessage, false, false);
        } else {
            progressDialog.setMessage(strMessage);
        }
    }

    /**
     * @param context Context
     * @param baseAppInfo BaseAppInfo
     * @param progressDialog UnShakableProgressDialog
     */
    public void init(Context context, BaseAppInfo baseAppInfo, UnShakableProgressDialog progressDialog) {
        // Call before connect(), because the dialog and the resource strings need the context; a
        // dialog passed here is updated in place by later messages.
        this.context = context;
        appInfo = baseAppInfo;
        this.progressDialog = progressDialog;
    }

    private boolean prepareConnection() {
        // connect() ignores the returned value.
        serverConnector.resume(context);
        return true;
    }

    /** 取消進度通知。*/
    public void dismissProgress() {
        if (null == progressDialog) {
            return;

        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so the next message builds a fresh
        // dialog.
        progressDialog = null;
    }

    /**
     * 連接 AM 伺服器，將資訊設定至 ProgressDialog 中.<br>
     *
     * @param quoteListener 狀態通知對象
     */
    public void connect(QuoteStatusListener quoteListener) {
        // Each call resets the stage to connecting and clears timedOut, so a connector that timed
        // out can be used again.
        this.quoteListener = quoteListener;
        processCode = 0;  // 连线主机处理逻辑
        timedOut = false;
        String strMsg = "報價主機連線中...";
        if (null != context) {
            strMsg = context.getString(StringIds.mbkapp_string_quote_server_connecting);
        }
        showProgressMessage(strMsg);
        // The 10 s deadline covers the wait until onConnectionEvent reports refCode 22 and moves
        // to the login stage.
        prepareConnection();
        serverConnector.attachContext(context);
        handler.postDelayed(timeoutRunnable, 10000);
    }

    public void disconnect() {
        // Pauses the host without releasing the broker API; reset() does both.
        serverConnector.pause();
    }

    public void reset() {
        // Cancels every pending timer and check and releases the service before pausing;
        // retryCount and processCode keep their values.
        dismissProgress();
        handler.removeCallbacksAndMessages(null);
        timedOut = false;
        if (null != quoteService) {
            quoteService.release();
        }
        disconnect();
    }


    // ************************************* [以下功能属于 override 类型] *************************************


    @Override
    public void onServiceAttached(BrokerApi brokerApi, TradeActions tradeActions) {
        // tradeActions is not kept, because only the broker API is needed for login checks and
        // release.
        this.quoteService = brokerApi;
    }

    @Override
    public void onBalanceUpdate(LoginPacket brokerInfo) {
        RdLog.info("RDLog", "登入成功");

        // A packet arriving after a timeout must not reopen the dialog.
        if (true == timedOut) {
            return;
        }

        // A forced disconnect ends the flow with the packet's own code and message; otherwise the
        // dialog switches to the symbol-file text without a count.
        if (true == brokerInfo.isForcedDisconnect()) {  // 登入回复有错误讯息
            dismissProgress();
            handler.removeCallbacksAndMessages(null);  // 停止Timer
            processCode = -1;  //回复处理状态
            finishWithError(brokerInfo.statusCode, brokerInfo.getStatusMessage());
        } else {
            showProgress(0, 0);  // 更新 progress dialog 上的讯息
        }
        RdLog.info("RDLog", "收到登入包 and Have Error: " + brokerInfo.isForcedDisconnect());
    }

    @Override
    public void onLoginResult(boolean bOK, String strMessage) {
        RdLog.info("RDLog", "初始資料完畢");

        if (true == timedOut) {
            return;
        }

        dismissProgress();  // dismiss  dialog
        handler.removeCallbacksAndMessages(null);  // 停止Timer
        processCode = -1;  // 回复处理状态
        // A non-empty message means failure whatever bOK says, and timedOut is set so any later
        // callback is ignored.
        if (false == TextUtils.isEmpty(strMessage)) {
            timedOut = true;
            finishWithError(-1, strMessage);
        } else{
            // With no listener nothing is reported and the host is not paused.
            if (null != quoteListener) {
                if (true == bOK) {
                    quoteListener.onConnected();
                } else {
                    finishWithError(-1, null != context ? context.getString(StringIds.mbkapp_string_quote_AM_data_inital_error) : null);  // result msg
                }
                // The host is paused after either outcome; the broker API is released only on the
                // failure path through finishWithError.
                disconnect();  // 和 AM 断线
            }
        }
    }

    @Override
    public void onConnectionEvent(int statusCode, int refCode) {
        // Any event with a non-empty message is forwarded as a status change before the stage
        // handling below.
        String msg = ErrorMessages.getErrorMessage(context, refCode);
        if (false == TextUtils.isEmpty(msg)) {
            if (null != quoteListener) {
                quoteListener.onStatusChanged(statusCode, msg);
            }
        }

        // refCode 22 starts the login stage; a repeated 22 during login returns early, so the 15 s
        // deadline is not pushed back.
        if (22 == refCode) {
            if (1 == processCode) {
                return;
            }

            processCode = 1;  // 登入处理逻辑
            String strMsg = "報價主機登入中...";
            if (null != context) {
                strMsg = context.getString(StringIds.mbkapp_string_quote_server_send_login_to_qdb);
            }
            showProgressMessage(strMsg);
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, 15000);
        } else if (23 == refCode) {
            processCode = 2;  // 合约档处理逻辑
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, 60000);
        }
    }

    /**
     * Quote data is not used by this connector.
     */
    @Override
    public void onQuote(SortedMapPacket quoteMap) {
    }

    /**
     * 下載中顯示進度.
     *
     * @param currentLoadedSize 目前 load 的檔案數
     * @param estimatedSize     需要 load 的檔案總數
     */
    @Override
    public void onProgress(int currentLoadedSize, int estimatedSize) {
        if (true == timedOut) {
            return;
        }

        showProgress(currentLoadedSize, estimatedSize);

        // With a total of 23, each progress call restarts the 60 s deadline, so loading times out
        // only after 60 s without a new step.
        if (23 == estimatedSize) {  // 载入合约档
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, 60000);
        }
    }

    /**
     * This and every override below have empty bodies, so order, account and market events are
     * dropped here.
     */
    @Override
    public void onOrderReport(KeyedPacketList rewardPacketList) {
    }

    @Override
    public void onAccountUpdate(SymbolPacket account) {
    }

    @Override
    public void onPriceChange(byte market, String code, int msgType) {
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
    }

    @Override
    public void onVolumeUpdate(byte market, String code) {
    }

    @Override
    public void onStatusChange(byte market, String code, int group, byte status) {
    }

    @Override
    public void onAlertTriggered(StatusPacket status) {
    }

    @Override
    public void onDepthUpdate(byte market, String code) {
    }

    @Override
    public void onQuoteCleared() {
    }

    @Override
    public void onFundUpdate(SymbolListRequest fundListRequest) {
    }

    @Override
    public void onRiskUpdate(SymbolObjRequest riskRequest) {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onDetailPage(int statusCode, BrokerOverBSRankResult brokerOverBSRankResult) {
    }

    @Override
    public void onMarginUpdate(byte market, BandMap bandMap) {
    }

    @Override
    public void onCodesUpdate(byte marketType, String codeId, ArrayList<Integer> groupIndexList) {
    }

    /**
     * Pause and release notices change no state, so the dialog and the timers stay as they are.
     */
    @Override
    public void onPaused() {
    }

    @Override
    public void onDailyPage(int pageCount, ArrayList<FDCDailyNewsItem> dailyNewsList) {
    }

    @Override
    public void onHeartbeat(byte market, String code) {
    }

    @Override
    public void onRankingUpdate(byte marketType, String codeId, ArrayList<Integer> indexList) {
    }

    @Override
    public void onWatchlistUpdate(TimePacket account) {
    }

    @Override
    public void onTradeFilled(byte market, String code) {
    }

    @Override
    public void onNoticeUpdate(RawDataPacket account) {
    }

    @Override
    public void onDataUpdated() {
    }

    @Override
    public void onReleased() {
    }

    @Override
    public void onPositionUpdate(SequencedPacket sequencedPacket) {
    }

    @Override
    public void onRiskAlert(SymbolObjRequest riskRequest) {
    }

    @Override
    public void onOrderAck(IndexedSymbolPacket indexedSymbolPacket) {
    }

}
