/*
 * Posts the e-vote login request and hands the outcome to a LoginCallback on the main thread.
 * login sends the JSON body through HttpClients, and the HTTP callback turns each outcome into a
 * Message: 1000 with the session cookie, 1001 with an error text. A Handler bound to the main
 * Looper then calls onSuccess or onFailure2. Each instance holds the one callback given to create.
 */
package app.ixrerio.vote;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.RdLog;

import net.HttpClients;

public class VoteLoginClient
{
    public interface LoginCallback
    {
        void onSuccess(String strJSessionID);

        void onFailure2(String strError);
    }

    private LoginCallback listener;

    /**
     * Used only to parse the response body; the post itself goes through the static postJsonAsync.
     */
    private HttpClients client;

    private VoteLoginClient(LoginCallback listener)
    {
        this.listener = null;
        this.client = new HttpClients();

        this.listener = listener;
    }

    public static VoteLoginClient create(LoginCallback listener)
    {
        return new VoteLoginClient(listener);
    }

    public void login(String url, String requestBody)
    {
        RdLog.info("RDLog", "ShareHolderVote Login Url: " + url);
        HttpClients.postJsonAsync(url, requestBody, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                // Network errors carry only a fixed message to the callback; the exception text
                // goes to the log.
                RdLog.info("RDLog", "ShareHolderVote Login Error: " + e.getMessage());

                Message msg = new Message();
                msg.what = 1001;
                msg.obj = "登入發生錯誤";
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                int statusCode = response.code();
                if (response.isSuccessful())
                {
                    JSONObject responseBody = client.parseJson(response);
                    RdLog.info("RDLog", "ShareHolderVote Login: response received");

                    // responseHeader is read as a string and parsed again. If it is missing,
                    // optString gives an empty string, parsing fails and returnCode stays empty,
                    // so the result is the error text with empty brackets.
                    String strResponseHeader = responseBody.optString("responseHeader");
                    String strReturnCode = "";
                    String strSessionID = "";
                    try
                    {
                        JSONObject jsonHeader = new JSONObject(strResponseHeader);
                        strReturnCode= jsonHeader.optString("returnCode");
                        strSessionID = jsonHeader.optString("sessionId");
                    }
                    catch (JSONException e)
                    {
                        RdLog.logException("RDLog", e);
                    }

                    // On 0000 the Set-Cookie headers are searched for one containing the session
                    // id, and the part before its first semicolon is passed on: JSESSIONID=abc;
                    // Path=/ gives JSESSIONID=abc. With no match the bare sessionId is passed, and
                    // an empty sessionId matches the first cookie.
                    if (strReturnCode.equals("0000") == true)
                    {
                        String strJSessionID = strSessionID;
                        Iterable<String> cookieHeaders = response.headers().values("Set-Cookie");
                        for (String case_cookie : cookieHeaders)
                        {
                            if (case_cookie.contains(strSessionID) == true)
                            {
                                strJSessionID = case_cookie.split(";")[0];
                                break;
                            }
                        }
                        RdLog.info("RDLog", "ShareHolderVote Login strJSessionID obtained");

                        Message msg = new Message();
                        msg.what = 1000;
                        msg.obj = strJSessionID;
                        handler.sendMessage(msg);
                    }
                    else
                    {
                        Message msg = new Message();
                        msg.what = 1001;
                        // The service's return code goes in brackets after the error text.
                        msg.obj = "登入發生錯誤(" + strReturnCode + ")";
                        handler.sendMessage(msg);
                    }
                }
                else
                {
                    RdLog.info("RDLog", "ShareHolderVote Login Error: " + statusCode);

                    Message msg = new Message();
                    msg.what = 1001;
                    // A non-2xx reply puts the HTTP status in the brackets instead, such as (401).
                    msg.obj = "登入發生錯誤(" + statusCode + ")";
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Bound to the main Looper, so listener methods run on the main thread whatever thread the
     * HTTP callback used; unknown what values go to the base handler.
     */
    Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1000:
                    String strJSessionID = (String) msg.obj;
                    listener.onSuccess(strJSessionID);
                    break;

                case 1001:
                    String strError2 = (String)msg.obj;
                    listener.onFailure2(strError2);
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };
}
