/*
 * Checks at startup whether the device is ready and reports the result as a Handler message. init
 * stores the context and handler, then starts a background thread. If no WiFi MAC address is
 * reported, the thread briefly switches WiFi on and then off again. It then tests external storage
 * and network connectivity, and sends at most one message: 6021 when both checks pass, 6022 when
 * storage is not mounted, 6023 when no network is available.
 */
package app.event;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;

import app.log.RdLog;

public class ConnectionChecker
{
    private Context context = null;
    /**
     * Static, so every instance uses the handler passed to the latest init call.
     */
    private static Handler handler = null;

    public void init(Context a_ctx, Handler a_handler)
    {
        context = a_ctx;
        handler = a_handler;
        enableWifiIfNeeded();
    }

    /**
     * Runs on its own thread so the WiFi wait of up to five seconds does not block the caller. The
     * result is posted through the handler and delivered on that handler's looper.
     */
    private void enableWifiIfNeeded()
    {
        Thread arg = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                WifiManager m = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = m.getConnectionInfo();
                if ( info.getMacAddress() == null )
                {
                    long st = System.currentTimeMillis();
                    // WIFI IS CLOSED, try to enable it.
                    m.setWifiEnabled(true);
                    // Polls every 100 ms until WiFi reports enabled or more than 5000 ms have
                    // passed; an interrupted sleep is logged and polling continues. WiFi is
                    // switched off afterwards whether or not it came up.
                    while ( m.getWifiState() != WifiManager.WIFI_STATE_ENABLED )
                    {
                        try
                        {
                            Thread.sleep(100);
                        }
                        catch ( InterruptedException e )
                        {
                            RdLog.logException("RDLog:", e);
                        }
                        // WE try 5 seconds
                        if ( System.currentTimeMillis() - st > 5000 )
                        {
                            break;
                        }
                    }
                    m.setWifiEnabled(false);
                }
                sendReadyMessage();
            }
        });
        arg.start();
    }

    private void sendReadyMessage()
    {
        if ( isEnvironmentReady() == false )
            return;
        // app ready
        handler.sendEmptyMessage(6021);
    }

    private boolean isStorageMounted()
    {
        if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
            return true;
        // app not ready: no external storage
        handler.sendEmptyMessage(6022);
        return false;
    }

    private boolean isNetworkAvailable()
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = manager.getActiveNetworkInfo();
        if ( nInfo != null && nInfo.isAvailable() )
            return true;
        // app not ready: no network
        handler.sendEmptyMessage(6023);
        return false;
    }

    /**
     * Storage is checked before network and the first failure returns at once, so a missing
     * network is not reported when storage is also missing.
     */
    private boolean isEnvironmentReady()
    {
        if ( isStorageMounted() == false )
            return false;
        if ( isNetworkAvailable() == false )
            return false;
        return true;
    }

}
