/*
 * Shared base for order screens. Each instance builds its order service in onCreate, connects it
 * on resume and disconnects it on pause. The service hands the session back through a callback,
 * which stores it in the session field before calling onSessionReady. A static list holds each
 * instance that has passed onCreate, so exitApp can release the service and finish them all.
 * TradeListener messages 5501 to 5503 are forwarded to hooks that do nothing by default.
 */
package torbeVex.base.order;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import jaltaNo.OrderServiceClient;
import jaltaNo.TradeListener;
import jaltaNo.TradeSession;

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
        @Override
        public void onConnected(TradeSession session) {
            // The session is stored before onSessionReady runs, so the hook can already read it.
            BaseOrderActivity2.this.session = session;
            onSessionReady();
        }

        @Override
        public void onDisconnected() {
            // onSessionLost runs while session still holds the old value, so subclasses can clean
            // up with it; only afterwards is the field cleared.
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
        // The service is created and set up only once per instance; later calls go straight to
        // reconnect.
        if (orderService == null) {
            orderService = createOrderService();
            orderService.setup(this, sessionListener);
        }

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
        orderService.release(this);
        // Walking from the end keeps the remaining indices valid if an entry is removed from the
        // list during the loop; null entries are skipped.
        for (int i = activeActivities.size() - 1; i >= 0; i--) {
            BaseOrderActivity2 activity = activeActivities.get(i);
            if (activity != null) {
                activity.finish();
            }
        }
        // Ends the process with status 0 once finish has been requested for every tracked
        // activity.
        System.exit(0);
    }
    //</editor-fold>

    //<editor-fold desc="生命週期">

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Connecting here ensures orderService exists before onResume and onPause call it.
        connectService();

        // The list is static and shared by all instances; onDestroy removes the entry again.
        activeActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activeActivities.remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        orderService.disconnect(BaseOrderActivity2.this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        orderService.connect(BaseOrderActivity2.this);
    }
    //</editor-fold>

    //<editor-fold desc="服務事件">

    // TradeListener 的預設空實作，子類別依需要覆寫

    /** 5501: 開始連線委託主機 */
    @Override
    public void onMessage5501() {
        // 5501 goes to onDrain, 5502 to onBusy and 5503 to onSyncFinished; these hooks stay empty
        // unless a subclass overrides them.
        onDrain();
    }

    /** 5502: 委託主機已連線 */
    @Override
    public void onMessage5502() {
        onBusy();
    }

    /** 5503: 委託主機斷線 */
    @Override
    public void onMessage5503() {
        onSyncFinished();
    }

    public void onDrain() {
    }

    public void onBusy() {
    }

    public void onSyncFinished() {
    }

    //</editor-fold>
}
