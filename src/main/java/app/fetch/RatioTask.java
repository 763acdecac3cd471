/*
 * Retrieves financial ratio data with a background HTTP GET and turns it into RatioInfo with
 * StockParser.parseRatios before notifying a ChartCallback. The static fetch and cancelTask
 * helpers manage a caller-held task: fetch replaces it only once it is cancelled or finished, and
 * cancelTask cancels it while it runs.
 */
package app.fetch;

import android.os.AsyncTask;

import app.chart.ChartLoaderManager.ChartCallback;
import app.log.RdLog;
import app.model.RatioInfo;
import app.parser.StockParser;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RatioTask extends AsyncTask<URI, Void, RatioInfo> {
	private ChartCallback callback;
	private int failureCode;
	private int successCode;

	public RatioTask(int successCode, int errorCode, ChartCallback callback) {
		super();
		this.successCode = successCode;
		this.failureCode = errorCode;
		this.callback = callback;
	}

	public static RatioTask cancelTask(RatioTask task) {
		if (task != null && !task.isCancelled() && task.getStatus().equals(AsyncTask.Status.RUNNING))
			task.cancel(true);
		return task;
	}

	public static RatioTask fetch(RatioTask task, String url, int successCode, int errorCode,
			ChartCallback callback) {
		RatioTask result = null;
		try {
			if (task == null) {
				task = new RatioTask(successCode, errorCode, callback);
				// The task is built before the URI is parsed, but execute runs only if parsing
				// succeeds.
				task.execute(new URI(url));
			} else if (task.isCancelled() || task.getStatus().equals(AsyncTask.Status.FINISHED)) {
				task = new RatioTask(successCode, errorCode, callback);
				task.execute(new URI(url));
			}
			result = task;
		} catch (URISyntaxException e) {
			RdLog.logException("RDLog:", e);
			callback.onChartData(errorCode, null);
		}
		return result;
	}

	@Override
	protected RatioInfo doInBackground(URI... params) {
		// Only the first URI passed to execute is used.
		final URI uri = params[0];
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet();
		try {

			httpGet.setURI(uri);
			httpClient.getParams().setParameter("http.connection.timeout", 1500);
			HttpResponse response = httpClient.execute(httpGet);
			if (isCancelled())
				return null;
			HttpEntity entity = response.getEntity();
			String data = EntityUtils.toString(entity);
			// parseRatios yields null when counts is "0" or the items cannot be read, so those
			// cases also end in failureCode.
			RatioInfo info = StockParser.parseRatios(data);
			return info;
		} catch (ClientProtocolException e) {
			RdLog.logException("RDLog:", e);
		} catch (IOException e) {
			RdLog.logException("RDLog:", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(RatioInfo info) {
		super.onPostExecute(info);
		// A cancelled task never reports to the callback, even if a result was produced.
		if (isCancelled())
			return;
		if (callback == null)
			return;

		// null covers network errors, an empty result and parse failures alike; the callback
		// cannot tell them apart.
		if (info == null)
			callback.onChartData(failureCode, null);
		else
			callback.onChartData(successCode, info);
	}

}
