/*
 * Carries a session status notice and turns its reason and status codes into a disconnect decision
 * and a bracketed text.
 */
package com.midero.aBkManager.protocol;

public class StatusPacket extends BasePacket
    {
    public short sessionCode = 0;
    public byte statusCode   = 0;
    public byte reasonCode   = 0;

    public StatusPacket (int type)
        {
        super (type);
        }
    
    public boolean isDisconnectRequired ()
        {
        // Any one of these codes forces a disconnect; every other combination returns false.
        if (82 == reasonCode)                //Reason Code 'R' : 強迫斷線
            return true;
        if (1 == statusCode)         //帳號到期
            return true;
        if (2 == statusCode)               //強制斷線
            return true;
        if (3 == statusCode)                //重複登入
            return true;
        
        return false;
        }
    
    public String getStatusText ()
        {
        // Known codes are replaced by their text and the rest stay numeric; for example,
        // reasonCode 0 with statusCode 3 gives "[0,重複登入]".
        String reasonText = String.valueOf (reasonCode);
        if (reasonCode == 82)
            reasonText = "強迫斷線";
        
        String statusText = String.valueOf (statusCode);
        if (statusCode == 1)
            statusText = "帳號到期";
        else
        if (statusCode == 2)
            statusText = "強制斷線";
        else
        if (statusCode == 3)
            statusText = "重複登入";
        
        return "[" + reasonText + "," + statusText + "]";
        }
    }
