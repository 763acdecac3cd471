/*
 * Tracks login state for a connection and the auth data that goes with it. init configures one
 * shared instance with a Context, a storage directory and an asset name. handlePacket reacts to
 * type-26 and type-28 packets: it updates state, stores the session in SessionHolder and starts
 * RequestManager. Auth data is read from AuthData.xml in the storage directory, falling back to
 * the bundled asset, and the file is rewritten when a login packet arrives with auth data.
 * markTime and checkTimeout work as a pair: state 1 drops back to 0 once 7 seconds have passed.
 */
package com.midero.aBkManager;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import app.log.RdLog;

import app.relay.ConnectionListener;

import com.midero.aBkManager.protocol.BasePacket;
import com.midero.aBkManager.protocol.LoginPacket;
import com.midero.aBkManager.protocol.RequestCache;
import com.midero.aBkManager.protocol.StatusPacket;
import com.midero.aBkManager.request.LoginAuth.AuthXmlParser;
import com.midero.aBkManager.request.LoginAuth.LoginInfoAuthData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AuthManager {
    private ConnectionListener listener;
    private String storageDir = "";
    private String assetName = "";
    private long lastTime = 0;
    private Context context = null;
    /**
     * Shared instance, created on first use by init or getInstance and cleared by reset, with no
     * locking around either.
     */
    private static AuthManager instance = null;
    /**
     * Starts at 0 and returns to 0 on timeout. It becomes 2 after any type-26 packet or a
     * disconnect-required status. The value 1 is set only through setState.
     */
    private int state = 0;

    /**
     * Reuses an existing instance, so a second call overwrites its context, directory and asset
     * name instead of making a new object.
     */
    public static void init(Context context, String baseDir, String assetName) {
        if (instance == null) {
            instance = new AuthManager();
        }
        instance.setContext(context);
        instance.setStorageDir(baseDir);
        instance.setAssetName(assetName);
    }

    /**
     * After reset, the next getInstance or init builds a fresh object with empty fields and state
     * 0. Any reference held elsewhere still points at the old one.
     */
    public static void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    /**
     * Returns null when no context or asset name is set, or when opening the asset throws; the
     * exception is only logged. Otherwise the asset's text is parsed by AuthXmlParser.
     */
    private LoginInfoAuthData loadAuthFromAsset() {
        if (this.context == null) {
            return null;
        }
        if (TextUtils.isEmpty(this.assetName)) {
            return null;
        }
        AssetManager assets = this.context.getAssets();
        String str = null;
        try {
            InputStream open = assets.open(this.assetName);
            str = readStream(open);
            open.close();
        } catch (IOException e) {
            RdLog.logException("RDLog", e);
        }
        return str != null ? new AuthXmlParser(str).getAuthData() : null;
    }

    /**
     * Does nothing when no directory is set. Otherwise it creates the directory if needed and
     * replaces AuthData.xml with the string's bytes in the platform default charset. Errors are
     * logged, not thrown.
     */
    private void saveAuthData(String data) {
        if (this.storageDir.length() == 0) {
            return;
        }
        FileOutputStream stream = null;
        try {
            File dir = new File(this.storageDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(this.storageDir, "AuthData.xml");
            stream = new FileOutputStream(file);
            stream.write(data.getBytes());
            stream.close();
        } catch (FileNotFoundException e) {
            RdLog.logException("RDLog", e);
        } catch (IOException e) {
            RdLog.logException("RDLog", e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    RdLog.logException("RDLog", e);
                }
            }
        }
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    private void setStorageDir(String baseDir) {
        this.storageDir = baseDir;
    }

    /**
     * Only state 1 can expire. For example, with markTime at t=0, a check at t=6999 keeps 1, while
     * a check at t=7000 sets 0, because the early return needs an elapsed time below 7000.
     */
    public void checkTimeout() {
        if (System.currentTimeMillis() - this.lastTime < 7000 || this.state != 1) {
            return;
        }
        this.state = 0;
    }

    public int getState() {
        return this.state;
    }

    /**
     * Type 26 is read as a LoginPacket and type 28 as a StatusPacket. Any other type returns
     * without change.
     */
    public void handlePacket(BasePacket packet) {
        int packetType = packet.packetType;
        if (packetType == 26) {
            LoginPacket loginPacket = (LoginPacket) packet;
            // A login packet with loginState 2 skips this block and ends at the final assignment
            // of state 2, without storing a session.
            if (loginPacket.loginState != 2) {
                this.state = 2;
                // The status request with the error code and the type-29 packet are queued before
                // any auth check, so they go out even when a later branch returns early.
                StatusPacket statusPacket = new StatusPacket(27);
                statusPacket.sessionCode = loginPacket.errorCode;
                RequestCache.getInstance().addRequest(statusPacket);
                RequestCache.getInstance().addRequest(new BasePacket(29));
                // For a duplicate login, stored auth data replaces what the packet carries. If
                // none is found, the packet's auth data is cleared and no session is stored or
                // started.
                if (true == loginPacket.isDuplicateLogin()) {
                    LoginInfoAuthData loginInfoAuthDataLoadAuthData = loadAuthData();
                    if (loginInfoAuthDataLoadAuthData == null) {
                        loginPacket.setAuthData(null);
                        return;
                    } else {
                        loginPacket.setAuthData(loginInfoAuthDataLoadAuthData);
                    }
                } else if (loginPacket.getAuthData() == null) {
                    // The packet carries no auth data, so the stored copy is used. If there is
                    // none, the method stops with state 2 but no session.
                    LoginInfoAuthData storedAuthData = loadAuthData();
                    if (storedAuthData == null) {
                        return;
                    }
                    loginPacket.setAuthData(storedAuthData);
                } else {
                    // The packet already has auth data, so its customMessage is saved as
                    // AuthData.xml for later loads by loadAuthData.
                    saveAuthData(loginPacket.customMessage);
                }
                // Reached only with auth data set on the packet. The session is stored before
                // RequestManager.start, whose isLoggedIn check reads it back through
                // getCurrentSession.
                SessionHolder.getInstance().setSession(loginPacket);
                RequestManager.getInstance().start();
                ConnectionListener connectionListener = this.listener;
                if (connectionListener != null) {
                    connectionListener.onConnectionEvent(3, 23);
                    return;
                }
                return;
            }
        } else if (packetType != 28 || true != ((StatusPacket) packet).isDisconnectRequired()) {
            return;
        }
        // Reached by every type-26 packet whose loginState is 2, and by a type-28 status whose
        // isDisconnectRequired is true.
        this.state = 2;
    }

    public void setListener(ConnectionListener connectionListener) {
        this.listener = connectionListener;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Starts the window that checkTimeout measures, then reports event (3, 22) to the listener if
     * one is set.
     */
    public void markTime() {
        this.lastTime = System.currentTimeMillis();
        ConnectionListener connectionListener = this.listener;
        if (connectionListener != null) {
            connectionListener.onConnectionEvent(3, 22);
        }
    }

    /**
     * True when a session exists and it either does not require auth or carries auth data.
     */
    public boolean isLoggedIn() {
        LoginPacket currentSession = getCurrentSession();
        if (currentSession == null) {
            return false;
        }
        if (true == currentSession.authRequired) {
            return currentSession.getAuthData() != null;
        }
        return true;
    }

    public LoginPacket getCurrentSession() {
        return SessionHolder.getInstance().getSession();
    }

    /**
     * Prefers AuthData.xml in the storage directory. The asset is used when no directory is set or
     * the file does not exist.
     */
    public LoginInfoAuthData loadAuthData() {
        if (true == TextUtils.isEmpty(this.storageDir)) {
            return loadAuthFromAsset();
        }
        File file = new File(this.storageDir, "AuthData.xml");
        return true == file.exists() ? new AuthXmlParser(file).getAuthData() : loadAuthFromAsset();
    }

    /**
     * Reads the whole stream in 1024-byte chunks and closes it. On an IOException it returns
     * whatever was read so far, decoded with the platform default charset.
     */
    protected String readStream(InputStream in) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int i = in.read(buffer);
                if (i == -1) {
                    break;
                }
                baos.write(buffer, 0, i);
            }
            baos.close();
            in.close();
        } catch (IOException e) {
            RdLog.logException("RDLog:", e);
        }
        return baos.toString();
    }
}
