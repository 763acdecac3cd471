/*
 * Builds the JSON login request and the page URLs for the shareholder e-vote service. buildRequest
 * joins a header of device, locale and app-version fields with a body whose payload is itself
 * serialized JSON. buildUrl picks the production or test base from the AppSettings flag and
 * appends a page path.
 */
package app.ixrerio.vote;

import android.content.Context;

import com.evlanex.securities.mBroker.R;

import java.util.Locale;

import torbeVex.object.AppSettings;

import device.DeviceIds;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.RdLog;

public class TdccRequests
{
    /**
     * Returns the serialized request; a JSONException is only logged, so the returned text may
     * lack the part that failed.
     */
    public static String buildRequest(Context context, String id, String numberExpire)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("requestHeader", buildRequestHeader(context));
            jsonObject.put("requestBody", buildRequestBody(id, numberExpire));
        }
        catch (JSONException e)
        {
            RdLog.logException("RDLog", e);
        }
        return jsonObject.toString();
    }

    /**
     * @param production return production url, otherwise return test ("-t") url.
     */
    private static String buildBaseUrl(boolean production)
    {
        // The system property shareholder.vote.baseUrl (e.g. http://127.0.0.1:<port>/evote/)
        // points the e-vote at another server, such as the local stand-in; it replaces both hosts.
        String override = System.getProperty("shareholder.vote.baseUrl", "");
        // A non-empty override is returned unchanged for both flags, so it needs a trailing slash
        // for the paths buildUrl appends.
        if (!override.isEmpty())
            return override;
        if (production)
            return String.format("%s://www.st%svo%s.%s.%s/%ste/", "https", "ock", "te", "com", "tw", "evo");
        return String.format("%s://www.st%svo%s-t.%s.%s/%ste/", "https", "ock", "te", "com", "tw", "evo");
    }

    /**
     * type 1: tdcc001, 2: shareholder/index.html, 其他回傳空字串
     */
    public static String buildUrl(Context context, int type)
    {
        // The production flag is read from AppSettings on every call.
        boolean production = AppSettings.getInstance2(context).isProduction();
        if (type == 1)
        {
            return buildBaseUrl(production)+"tdcc001";
        }
        else if (type == 2)
        {
            return buildBaseUrl(production)+"shareholder/index.html";
        }

        // Any type other than 1 or 2 yields an empty string, not a base URL.
        return "";
    }

    private static JSONObject buildRequestBody(String id, String numberExpire)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("CA_TYPE", "N");
            jsonObject.put("ID_NO", id);
            // With Android's JSONObject, putting a null value removes the key, so a null id or
            // numberExpire leaves that field out.
            jsonObject.put("SIGNATURE", numberExpire);
            jsonObject.put("TEMPLATE","2");
        }
        catch (JSONException e)
        {
            RdLog.logException("RDLog", e);
        }

        JSONObject jsonObject2 = new JSONObject();
        try
        {
            // The body fields are nested as a JSON string under data, so the receiver gets escaped
            // text such as {\"CA_TYPE\":\"N\",...} rather than an object.
            jsonObject2.put("data", jsonObject.toString());
        }
        catch (JSONException e)
        {
            RdLog.logException("RDLog", e);
        }

        return jsonObject2;
    }

    private static JSONObject buildRequestHeader(Context context)
    {
        JSONObject jsonObject = new JSONObject();
        // The current time in milliseconds as decimal text, so two requests in the same
        // millisecond share the same txSn.
        String transactionId = Long.toString(System.currentTimeMillis());
        try
        {
            jsonObject.put("deviceId", DeviceIds.getAndroidId(context));
            jsonObject.put("channel", "Android;"+DeviceIds.getOsRelease());
            jsonObject.put("hash", "");
            jsonObject.put("txSn", transactionId);
            // Language and country joined by a hyphen, such as zh-TW; a locale with no country
            // gives a trailing hyphen such as en-.
            jsonObject.put("language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
            jsonObject.put("txId", "TDC001");
            jsonObject.put("version", context.getResources().getString(R.string.mbroker_app_version_name));
            jsonObject.put("txVe", "100");
        }
        catch (JSONException e)
        {
            RdLog.logException("RDLog", e);
        }

        return jsonObject;
    }
}
