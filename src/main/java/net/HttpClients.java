/*
 * Queues every request on the same static client and returns at once; results and failures arrive
 * only through the OkHttp Callback.
 */
package net;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's OkHttp wrapper: asynchronous JSON POST (or GET) requests on one shared client, with
 * the callback on OkHttp's worker thread, and JSON parsing of a response body.
 */
public class HttpClients
{
    /**
     * The charset parameter makes RequestBody.create encode the JSON text as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * POSTs json as application/json to url.
     */
    public static void postJsonAsync(String url, String json, Callback callback)
    {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(json, JSON))
                .build();
        // enqueue returns at once; the callback gets onResponse or onFailure later.
        client.newCall(request).enqueue(callback);
    }

    /**
     * A GET when json is null, otherwise a JSON POST.
     */
    public void postJsonOrGetAsync(String url, String json, Callback callback)
    {
        // Only null selects GET; an empty string is still sent as a POST body.
        if (json == null)
        {
            client.newCall(new Request.Builder().url(url).get().build()).enqueue(callback);
        }
        else
        {
            postJsonAsync(url, json, callback);
        }
    }

    /**
     * The response body as a JSON object, or null when it cannot be read or is not a JSON object.
     */
    public JSONObject parseJson(Response response)
    {
        try
        {
            // string() reads the whole body and closes it, so the body cannot be read again after
            // this.
            return new JSONObject(response.body().string());
        }
        catch (IOException | JSONException e)
        {
            return null;
        }
    }
}
