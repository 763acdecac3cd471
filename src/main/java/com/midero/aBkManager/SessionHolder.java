/*
 * Process-wide holder for the current LoginPacket, created on first use with no locking.
 * AuthManager stores the session here after a login reply with auth data and reads it back in
 * isLoggedIn.
 */
package com.midero.aBkManager;

import com.midero.aBkManager.protocol.LoginPacket;

public class SessionHolder {
    private static SessionHolder session = null;
    private LoginPacket loginPacket = null;

    public static SessionHolder getInstance() {
        if (session == null) {
            session = new SessionHolder();
        }
        return session;
    }

    public LoginPacket getSession() {
        return this.loginPacket;
    }

    public void setSession(LoginPacket loginPacket) {
        this.loginPacket = loginPacket;
    }
}
