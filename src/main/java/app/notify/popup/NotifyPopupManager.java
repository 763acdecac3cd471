/*
 * Singleton that shows one NotificationPopup at a time at the top of a host activity and hides it
 * after a duration. showTimed and showDefault store the listeners and call scheduleShow, which
 * replaces the Timer, schedules a HideTask and shows a fresh popup. Timer tasks run off the UI
 * thread, so they only post messages; the handler then dismisses the popup and reports onTimeout,
 * or shows the head of pendingQueue. showAtTop spaces queued items at least their delay apart,
 * measured from lastShowTime, and retries through DelayedShowTask.
 */
package app.notify.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.log.RdLog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import melreRen.ui.component.NotifyItem;

public class NotifyPopupManager {
    private static NotifyPopupManager instance = null;
    private Activity activity = null;
    private NotifyListener notifyListener = null;
    private NotificationPopup.DismissCallback dismissCallback = null;
    private NotificationPopup popup = null;

    private Timer timer = null;
    private HideTask currentTask = null;

    /**
     * Static, so it outlives host rebinding; it is cleared only when the singleton is first
     * created.
     */
    private static  ArrayList<QueuedNotify>  pendingQueue = new ArrayList<>();

    /**
     * Milliseconds from currentTimeMillis; starting at 0 lets the first queued show pass the delay
     * check at once.
     */
    private long lastShowTime = 0;
    private Toolbar toolbar = null;

    private int getToolbarHeight() {
        if (toolbar != null) {
            return toolbar.getHeight();
        }
        return 0;
    }

    /**
     * Every call rebinds activity and toolbar, so later popups use the most recent host.
     */
    public static NotifyPopupManager getInstance(Activity activity, Toolbar toolbar) {
        if (instance == null) {
            instance = new NotifyPopupManager();
            pendingQueue.clear();
        }
        instance.bindHost(activity, toolbar);
        return instance;
    }

    private void bindHost(Activity activity, Toolbar toolbar) {
        this.toolbar = toolbar;
        this.activity = activity;
    }

    /**
     * Cancelling the old Timer discards a HideTask that has not yet run, so a replaced popup does
     * not report onTimeout. A cancelled Timer takes no new tasks, hence the new one.
     */
    private void scheduleShow(NotifyItem item, int duration) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        this.currentTask = new HideTask(item);
        timer.schedule(currentTask, duration);

        dismissPopup();

        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        View tagView = activity.getWindow().getDecorView().getRootView();
        popup = new NotificationPopup(activity, item, popupListener, 0, rect.top);
        // When the activity is finishing nothing is shown, but popup is still assigned and the
        // hide still fires.
        if (!activity.isFinishing()) {
            // Type 6 sits below the toolbar: with rect.top 60 and a toolbar 140 high, the popup
            // lands at y 200.
            if(item.m_nNotifyType == 6){
                popup.showAtLocation(tagView, Gravity.TOP |Gravity.LEFT, 0, getToolbarHeight() + rect.top);
            }else{
                popup.showAtLocation(tagView, Gravity.TOP | Gravity.LEFT, 0, rect.top);
            }
        }
    }

    /**
     * Expects item to be the head of pendingQueue, as the SHOW message passes it. If fewer than
     * delay ms have passed, the head stays queued and a retry runs after the remainder: delay 3000
     * with 1000 elapsed retries after 2000.
     */
    private  void showAtTop(NotifyItem item, int duration ,int delay ) {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastShowTime;
        if(timer == null ){
           timer = new Timer();
        }

        if(timeInterval < delay ){
            RdLog.info("RDTest","[NotifyPopupManager][showAtTop]wait:"+item.m_strTitle+"/ "+item.m_strSubTitle);
            timer.schedule(new DelayedShowTask(),((long) delay) - timeInterval);
            return;
        }else  if (pendingQueue.isEmpty()){

                RdLog.error("RDLOG","[NotifyPopupManager][showAtTop]m_alDelayNotifyQ Empty");
                return;
        }else{
            pendingQueue.remove(0);
            lastShowTime = currentTime;

        }

        // The Timer is reused without cancelling, so hides scheduled for earlier queued items
        // still fire.
        timer.schedule(new HideTask(item), duration);
        dismissPopup();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        View tagView = activity.getWindow().getDecorView().getRootView();
        popup = new NotificationPopup(activity, item, popupListener, 0, rect.top);
        RdLog.info("RDTest","[NotifyPopupManager][showAtTop]show:"+item.m_strTitle+"/ "+item.m_strSubTitle);
        if (!activity.isFinishing()) {
            if(item.m_nNotifyType == 6){
                popup.showAtLocation(tagView, Gravity.TOP |Gravity.LEFT, 0, getToolbarHeight() + rect.top);
            }else{
                popup.showAtLocation(tagView, Gravity.TOP |Gravity.LEFT, 0, rect.top);
            }
        }

        // The next item goes through the delay check again, which defers it until its delay has
        // passed.
        if (!pendingQueue.isEmpty()) {
            handler.sendEmptyMessage(mbkui_MSG_SHOW_NOTIFICATION);
        }

    }

    private static final int mbkui_MSG_SHOW_NOTIFICATION = 6032;
    private static final int mbkui_MSG_HIDE_NOTIFICATION= 6030;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the manager, and all
     * popup work from timer tasks runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only peeks at the head; showAtTop removes it once shown.
                case mbkui_MSG_SHOW_NOTIFICATION:{
                    if (!pendingQueue.isEmpty()) {
                        QueuedNotify queuedNotify = pendingQueue.get(0);
                        showAtTop(queuedNotify.item,queuedNotify.duration,queuedNotify.delay);
                    }
                }
                break;
                // Dismisses whichever popup is current, not necessarily the one for msg.obj, then
                // reports the item to dismissCallback.
                case mbkui_MSG_HIDE_NOTIFICATION:{
                    dismissPopup();
                    NotifyItem item = null;
                    if (msg.obj != null) {
                        item = (NotifyItem)msg.obj;
                    }
                    dismissCallback.onTimeout(item);
                }
                break;
                default:
                super.handleMessage(msg);
            }
        }
    };


    public void dismissPopup() {
        if (popup == null) {
            return;
        }
        popup.dismiss();
        popup = null;
    }

    private class HideTask extends TimerTask {
        private NotifyItem item = null;

        public HideTask(NotifyItem item) {
            this.item = item;
        }

        @Override
        public void run() {
            // Runs on the Timer thread, so it posts the item to handler instead of touching the
            // popup.
            handler.obtainMessage(mbkui_MSG_HIDE_NOTIFICATION, item).sendToTarget();
            this.cancel();
        }
    }

    public void showTimed(NotifyItem item, int second,NotifyListener listener, NotificationPopup.DismissCallback dismissCallback) {
        this.notifyListener = listener;
        this.dismissCallback = dismissCallback;
        // Seconds become milliseconds, so 5 gives 5000. These listeners apply to every later popup
        // until replaced.
        scheduleShow(item, second * 1000);
    }

    public void showDefault(NotifyItem item, NotifyListener listener, NotificationPopup.DismissCallback dismissCallback) {
        this.notifyListener = listener;
        this.dismissCallback = dismissCallback;
        scheduleShow(item, 6000);
    }

    /**
     * Forwards clicks to notifyListener. The popup closes itself after a click, but its HideTask
     * is not cancelled, so onTimeout is also reported for a clicked item.
     */
    NotificationPopup.ItemClickListener popupListener = new NotificationPopup.ItemClickListener() {

        @Override
        public void onItemClick(NotifyItem item) {
            if (notifyListener != null) {
                notifyListener.onNotify(item);
            }
        }
    };

    // Queued notification: item, display duration and minimum wait since the last shown one
    class QueuedNotify{
        NotifyItem item;
        int  duration;
        int  delay;
    }

    /**
     * Posts SHOW when the wait ends, so the queue head is tried again.
     */
    private class DelayedShowTask extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(mbkui_MSG_SHOW_NOTIFICATION);
            this.cancel();
        }
    }

    public interface NotifyListener {

        void onNotify(NotifyItem item);
    }
}
