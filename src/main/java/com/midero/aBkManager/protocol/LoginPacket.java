/*
 * Holds a login reply: state and status codes, an optional server status text, and the
 * authorization data loaded through setAuthData. Callers use it to decide whether a service id is
 * permitted, whether the session must drop, and which message to show. authRequired turns on the
 * permission check and the rules that treat missing authorization data as a failure.
 */
package com.midero.aBkManager.protocol;

import com.midero.aBkManager.dataobj.market.RdDataManager;
import com.midero.aBkManager.request.LoginAuth.LoginInfoAuthData;

import java.util.ArrayList;

// 接收到的登入授權訊息
public class LoginPacket extends BasePacket
    {
    /**
     * Null until setAuthData is called; getAuthBytes and getStatusMessage handle the null case
     * explicitly.
     */
    private LoginInfoAuthData authData;
    
    public String statusText = null;
    public int loginState = 0;
    public short errorCode = 0;
    public byte statusCode = 0;
    public boolean authRequired = false;
    public String customMessage = "";

    public LoginPacket (int type)
        {
        super (type);
        }
    
    
    public boolean checkPermission (byte subsplyID)
        {
        // When authorization is not required, every service id passes and authData is not
        // consulted.
        if (false == authRequired)
            return true;
        
        // An alias id is mapped back to its base id through the data manager before the lookup, so
        // an alias gets its base id's permission.
        if (true == RdDataManager.getInstance ().isAliasValue (subsplyID))
            subsplyID = RdDataManager.getInstance ().reverseAlias (subsplyID);
        
        return authData.isServiceValid (subsplyID);
        }
    
    public boolean isDuplicateLogin ()
        {
        return (loginState == 3);
        }

    public boolean isForcedDisconnect ()
        {
        // Required authorization with no data loaded counts as a forced disconnect, the same as
        // loginState 2.
        if (true == authRequired && null == authData)
            return true;
        
        if (loginState == 2)
            return true;
        
        return false;
        }
    
    public LoginInfoAuthData getAuthData ()
        {
        return authData;
        }
    
    public String getStatusMessage ()
        {
        // Checks run in priority order: missing required authorization data first, then a
        // non-empty server text, then the status code table.
        if (true == authRequired && null == authData)
            return "讀取授權資訊檔案失敗";
        
        if (null != statusText && statusText.length () != 0)
            return statusText;
        
        // Codes 0 to 7 alternate between regular and demo accounts, with the expiry window
        // widening every two codes.
        if (statusCode == 0)
            return "一般客戶";

        if (statusCode == 1)
            return "DEMO客戶";

        if (statusCode == 2)
            return "一般客戶，距到期日不到一週";

        if (statusCode == 3)
            return "DEMO客戶，距到期日不到一週";

        if (statusCode == 4)
            return "一般客戶，距到期日不到兩週";

        if (statusCode == 5)
            return "DEMO客戶，距到期日不到兩週";
        
        if (statusCode == 6)
            return "一般客戶，距到期日不到四週";
        
        if (statusCode == 7)
            return "DEMO客戶，距到期日不到四週";
        
        if (statusCode == 8)
            return "未開通";
        
        if (statusCode == 9)
            return "帳號停用";

        if (statusCode == 10)
            return "帳號斷線";

        if (statusCode == 11)
            return "帳號無效";
        
        if (statusCode == 12)
            return "密碼無效";
        
        if (statusCode == 13)
            return "帳號過期";
        
        if (statusCode == 14)
            return "重覆登入";

        if (statusCode == 15)
            return "產品別錯誤";

        if (statusCode == 16)
            return "DB ERROR";
        
        if (statusCode == 17)
            return "帳號狀態異常";
        
        if (statusCode == 18)
            return "該帳號連線已達上限";
     
        // Codes outside 0 to 18, including negative byte values, fall back to the bare number; for
        // example, statusCode 25 gives "[25]".
        return "[" + statusCode + "]";
        }
    

    public ArrayList<Byte> getAuthBytes ()
        {
        // Returns an empty list rather than null when no authorization data is loaded.
        if (null == authData)
            return new ArrayList<Byte> ();
        
        return authData.getEnabledTypes ();
        }
    
    public void formatBytes (byte[] bytes, int offset, int length)
        {
        if (bytes.length <= offset + length)
            return;
        
        String format = (length == 4) ? "%d" : "%x";
        
        StringBuilder hex = new StringBuilder ();
        for (int index = 0; index < length; index++)
            {
            if (0 != index)
                hex.append (".");
        
            hex.append (String.format (format, bytes[offset + index]));
            }
        
            hex.toString ();
            }


    /// <summary>
    /// 載入行情授權設定資料
    /// </summary>
    public void setAuthData (LoginInfoAuthData data)
        {
        authData = data;
        }
    }
