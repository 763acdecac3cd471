/*
 * Process-wide holder for the device MAC address, the text charset and a stored connection IP and
 * port, created on the first getInstance call. That first call opens the preferences file and
 * reads the Wi-Fi MAC address, replacing it with a random one when none usable is reported.
 * getDeviceId then derives a 12-character id from that address. The IP and port setters and
 * getters read and write the preferences and do nothing, or return null or -1, when prefs is not
 * set.
 */
package telbeVik;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import app.log.RdLog;
import telbeVik.message.MessageBase;

import java.security.SecureRandom;
import java.util.Date;

public class ConnectionSettings
{
    public static final String defaultTag = null;
    /**
     * Created and initialized once, on the first getInstance call.
     */
    private static ConnectionSettings instance = null;
    private SharedPreferences prefs = null;

    private String macAddress = "";
    private String charset = "big5";

    /**
     * Only the first call uses its context; later calls return the existing instance.
     */
    public static ConnectionSettings getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionSettings();
            ConnectionSettings.instance.init(context);
        }
        return ConnectionSettings.instance;
    }

    private void init(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences("TelbeVikSettings", 0);
        final WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if(wifiManager!=null){
            macAddress = wifiManager.getConnectionInfo().getMacAddress();
            RdLog.info("RDLOG","m_strMacAddress = " + macAddress);
            // A null address, or this one fixed value, is replaced by a random address, so
            // getDeviceId still gets a 17-character form.
            if (macAddress == null || macAddress.equals("02:00:00:00:00:00")) {
                macAddress = this.generateMacAddress();
            }
        }
    }

    /**
     * Formats six random values from 0 to 255 as two-digit uppercase hex pairs joined by colons,
     * so 10 and 255 become 0A and FF, giving 17 characters.
     */
    private String generateMacAddress() {
        SecureRandom random = new SecureRandom();
        random.setSeed(new Date().getTime());
        int part1 = random.nextInt(256);
        int part2 = random.nextInt(256);
        int part3 = random.nextInt(256);
        int part4 = random.nextInt(256);
        int part5 = random.nextInt(256);
        int part6 = random.nextInt(256);

        return String.format("%02X:%02X:%02X:%02X:%02X:%02X", part1, part2, part3, part4, part5, part6);
    }

    String getMacAddress3() {
        return macAddress;
    }

    String getDeviceId() {
        String deviceId = "";
        RdLog.info("RDLOG","m_strMacAddress = " + macAddress);
        // A 17-character address keeps the characters at 3i and 3i+1 and drops each colon, so
        // 0A:1B:2C:3D:4E:5F becomes 0A1B2C3D4E5F. A shorter value, such as the empty default when
        // there is no Wi-Fi service, uses the 10-digit transaction number plus 00, which is also
        // 12 characters.
        if(macAddress.length()>16)
        {
            // MAC address with the separators stripped
            StringBuffer deviceBuf = new StringBuffer("------------");

            for(int i = 0; i < 6; i++) {
                deviceBuf.setCharAt(2 * i, macAddress.charAt(3 * i));
                deviceBuf.setCharAt(2 * i + 1, macAddress.charAt(3 * i + 1));
            }

            deviceId = deviceBuf.toString();
        }
        else
        {
            // generated serial number padded with 00
            deviceId = MessageBase.generateTransactionId() + "00";
        }
        return deviceId;
    }

    String getCharset() {
        // Falls back to big5 when the field is null.
        if (charset != null)
            return charset;
        return "big5";
    }

    public void setConnectIp(String ip) {
        if (prefs == null)
            return;
        String key = "KEY_ConnectIP";
        // commit writes synchronously, so a getConnectIp call that follows sees the new value.
        prefs.edit().putString(key, ip).commit();
    }

    public void setConnectPort(int port) {
        if (prefs == null)
            return;
        String key = "KEY_ConnectPort";
        prefs.edit().putInt(key, port).commit();
    }

    /**
     * The stored connection IP, or null when none is set; it overrides the kernel's endpoints.
     */
    public String getConnectIp() {
        if (prefs == null)
            return null;
        return prefs.getString("KEY_ConnectIP", null);
    }

    /**
     * The stored connection port, or -1 when none is set.
     */
    public int getConnectPort() {
        if (prefs == null)
            return -1;
        return prefs.getInt("KEY_ConnectPort", -1);
    }
}
