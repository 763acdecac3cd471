/*
 * Sends portfolio downloads and uploads through HttpClients and turns every outcome into a Handler
 * message carrying a String. The codes are 1000 for loaded data, 1001 for a failed download, 1002
 * for an accepted upload and 1003 for a failed upload. The handler runs on the main looper, so
 * ResultListener methods are always called on the main thread, whichever thread delivers the HTTP
 * callback. The listener is fixed when create builds the client.
 */
package app.portfolio.cloud;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.RdLog;
import net.HttpClients;

/**
 * User Stock Service
 * 同步自選股程式
 */
public class CloudClient {
	
	/**
	 * Dereferenced without a null check in handleMessage, so a null listener throws as soon as any
	 * result arrives.
	 */
	private ResultListener listener = null;
	private HttpClients http = new HttpClients();

	Handler handler = new Handler(Looper.getMainLooper()) {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 1000: {
				
				String respData = (String) msg.obj;
	            listener.onPortfolioLoaded(respData);
	            
	            break;
			}
			
			case 1001: {
				 
				String message = (String) msg.obj;
	            listener.onDownloadFailed(message);
	            
	            break;
			}
			
			case 1002: {
				
				String message = (String) msg.obj;
            	listener.onUploaded(message);
	           
            	break;
			}
			
			case 1003: {
				
				String message = (String) msg.obj;
            	listener.onUploadFailed(message);
	           
            	break;
			}
			
			default:
				// Codes other than 1000 to 1003 fall through to the default Handler behaviour.
				super.handleMessage(msg);
			}
		}
	};
	
	private CloudClient(ResultListener listener) {
		
		this.listener = listener;
	}
	
    public static CloudClient create(ResultListener listener) {
		
		return new CloudClient(listener);
	}
	
	public void downloadPortfolio(final String serviceUrl) {
		
        RdLog.info ("RDLog", "USS Portfolio Download Url: " + serviceUrl);
        
        // Passes null where the upload passes its JSON text.
        this.http.postJsonOrGetAsync(serviceUrl, null, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
            	
            	RdLog.info ("RDLog", "USS Portfolio Download Error: " + e.getMessage());
            	
            	 Message message = new Message();
                 message.what = 1001;
                 message.obj = "取得雲端檔案失敗：自選設定";
                 handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                                
            	int code = response.code();
            	// The body is read into a string once here, and every later branch works on
            	// respData.
            	String respData = response.body().string();
            	
            	if (response.isSuccessful()) {
            		
                String messageTitle = "";
				String message = "";
                
            	RdLog.info ("RDLog", "USS Portfolio Download: " + respData);
            	
            		Message responseMessage = new Message();
                    
            		try {
            			
            			// A body counts as portfolio data only if it parses as a JSON array, and
            			// it is handed on re-serialised from the parsed array.
            			JSONArray jsonData = new JSONArray(respData);
            			
            			responseMessage.what = 1000;
            			responseMessage.obj = jsonData.toString();
            		} 
            		catch(JSONException e) {
            			
            			try {
            				
                			JSONObject jsonErrorMessage = new JSONObject(respData);
                			
                			// A non-array body is read as an error object: {"respCode":7} gives a
                			// message ending "(7)", and an object without respCode gives "(-1)".
                			int messageResult = jsonErrorMessage.optInt("respCode", -1);
            				
                			messageTitle = "取得雲端檔案失敗:自選設定";
                            message =  messageTitle + "(" + messageResult + ")";
                            
                            responseMessage.what = 1001;
                			responseMessage.obj = message;
            			} 
            			catch(JSONException jsonE) {
            				
            				// Text that is neither an array nor an object is logged and reported
            				// with the bare failure title.
            				RdLog.logException("RDLog", jsonE);
            				
            				messageTitle = "取得雲端檔案失敗：自選設定";
            				
            				responseMessage.what = 1001;
                			responseMessage.obj = messageTitle;
            			}
            			finally {
            				
            				response.close();
            			}
            		}
            		
            		handler.sendMessage(responseMessage);
            	}
            	else {
            		
            		RdLog.info ("RDLog", "USS Portfolio Download Error: " + code);
            		
            		Message responseMessage = new Message();
            		
            		responseMessage.what = 1001;
        			// Non-2xx statuses append the HTTP code, so a 503 reply gives a message ending
        			// "(503)".
        			responseMessage.obj = "取得雲端檔案失敗:自選設定(" + code + ")";
    	            handler.sendMessage(responseMessage);
            	}
            }
        });
    }
	
	public void uploadPortfolio(final String serviceUrl, final String parameters) {
		
        // Logs the full URL, including its signed query, and the complete upload body.
        RdLog.info ("RDLog", "USS Portfolio Upload Url: " + serviceUrl + ", "
        		+ "Parameters: " + parameters);
        
        this.http.postJsonOrGetAsync(serviceUrl, parameters, new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
            	
            	RdLog.info ("RDLog", "USS Portfolio Upload Error: " + e.getMessage());
            	
                 Message message = new Message();
                 message.what = 1003;
                 message.obj = "同步雲端檔案失敗：自選設定";
                 handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                                
            	int code = response.code();
            	
            	if (response.isSuccessful()) {
            		
            		JSONObject jsonObject = CloudClient.this.http.parseJson(response);
            		
            		Message message = new Message();
            		// Even with a successful status, a null result from parseJson is reported as
            		// an upload failure.
            		if ( jsonObject != null ) {
            			
            			RdLog.info ("RDLog", "USS Portfolio Upload: " + jsonObject.toString());
            			
            			// optInt returns 0 when respCode is missing or not numeric, so a JSON
            			// object without respCode counts as a successful upload.
            			int result = jsonObject.optInt("respCode");
            			
            			if ( result == 0 ) {
            				message.what = 1002;
            				message.obj = jsonObject.toString();
            			}
                		else {
                			message.what = 1003;
                			// Any other respCode is appended; for example, 4 gives a message
                			// ending "(4)".
                			message.obj = "同步雲端檔案失敗:自選設定(" + result + ")";
                		}
            		}
            		else {
            			message.what = 1003;
            			message.obj = "同步雲端檔案失敗：自選設定";
            		}
        			
        			handler.sendMessage(message);
            	}
            	else {
            		
            		RdLog.info ("RDLog", "USS Portfolio Upload Error: " + code);
            		
            		Message message = new Message();
            		
            		message.what = 1003;
        			message.obj = "同步雲端檔案失敗:自選設定(" + code + ")";
    	            handler.sendMessage(message);
            	}
            }
        });
	}
	
	public interface ResultListener {
		
		/**
		 * Receives the re-serialised JSON array of groups. onUploaded gets the server's JSON
		 * object as text, and the two failure methods get a user-facing message.
		 */
		public void onPortfolioLoaded(String respData);
		public void onDownloadFailed(String message);
		public void onUploaded(String message);
		public void onUploadFailed(String message);
	}
}
