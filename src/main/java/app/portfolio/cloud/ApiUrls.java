/*
 * Builds the cloud portfolio service URLs from a base address, an endpoint name and a signed
 * query. The signature is the MD5 hex of the device UUID wrapped in fixed strings around the
 * current UTC hour stamp. A URL built in one hour therefore carries a different code from one
 * built in the next.
 */
package app.portfolio.cloud;

import android.content.Context;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.log.RdLog;
import torbeVex.object.AppSettings;

public class ApiUrls {

	private static String md5(String input) {
		
		if (input == null || input.length() <= 0) {
			
            return "";
        }
		
        MessageDigest messageDigest = null;
        
        try {
        	
            messageDigest = MessageDigest.getInstance("MD5");
        } 
        catch (Exception e) {
        	
            RdLog.logException("RDLog", e);
        }
        
        if (messageDigest == null) {
        	
            return ""; // 若出錯則返回空字符串
        }
        
        char[] charArray = input.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++) {
        	
            // Keeps only the low eight bits of each char, so the digest matches the string's bytes
            // only for characters up to 0xFF.
            byteArray[i] = (byte) charArray[i];
        }
        
        byte[] md5Bytes = messageDigest.digest(byteArray);

        StringBuffer hexValue = new StringBuffer();

        for (byte md5Byte : md5Bytes) {
        	
            int val = ((int) md5Byte) & 0xff;
            
            // Pads values below 16 so every byte gives two hex digits: 0x0A yields "0a" rather
            // than "a", and a full digest gives 32 characters.
            if (val < 16) {
            	
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        
        return hexValue.toString().toLowerCase(Locale.ROOT);
    }
	
	private static String currentHourStamp() {
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHH", Locale.TAIWAN);
		// A zero-offset zone makes every device produce the same ten-digit yyyyMMddHH stamp within
		// a given hour.
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC+0"));
		
		return simpleDateFormat.format(new Date());
	}
	
	private static String buildSignedQuery(Context context) {
		
		String userID =AppSettings.getInstance2(context).getDeviceUuid();
		
		String timeCode =  currentHourStamp();
		String mixed = userID + "YOUR_MD5_PREFIX_KEY" + timeCode + "YOUR_MD5_SUFFIX_KEY";
		
		String code = md5(mixed);
		
		return String.format("uuid=%s&code=%s&product=%s", 
        		userID, 
        		code, 
        		"YOUR_PRODUCT_ID");
	}
	
	private static String baseUrl(boolean debug) {
		
		// The system property portfolio.cloud.baseUrl (e.g. http://127.0.0.1:<port>/userStock/broker/)
		// points the sync at another server, such as the local stand-in; it replaces both hosts.
		String override = System.getProperty("portfolio.cloud.baseUrl", "");
		if ( !override.isEmpty() ) {
			
			return override;
		}
		
		if ( debug ) {
			
			return String.format("%s://%s-ser%s.%s.%s/%s/%s/", 
					"https", 
					"user", "ver", 
					"stocks", "example", 
					"userStock", "broker");
		}
		else {
			
			// Release builds use plain http to a numeric host; debug builds use an https host
			// assembled from its parts.
			return String.format("%s://203.0.113.%s/%s/%s/", 
					"http", 
					"238", 
					"userStock", "broker");
		}
	}
	
	public static String buildUrl(Context context, boolean download) {
		
		boolean debug = AppSettings.getInstance2(context).isDebug();
		
		if ( download ) {
			// Both endpoints call buildSignedQuery afresh, so each URL is signed with the hour in
			// which it is built.
			return baseUrl(debug) + "getGroupListWithSymbols" + "?" + buildSignedQuery(context);
		}
		else {
			return baseUrl(debug) + "save" + "?" + buildSignedQuery(context);
		}
	}
}
