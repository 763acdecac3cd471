/*
 * Fetches foreign and institutional investor figures with a background HTTP GET, converts the body
 * with StockParser.parseForeignInvestors, and delivers the result through
 * ChartCallback.onChartData on the UI thread. fetch starts a fresh task only when the one passed
 * in is null, cancelled or finished, and cancelTask stops one that is running.
 */
package app.fetch;

import android.os.AsyncTask;

import app.chart.ChartLoaderManager.ChartCallback;
import app.log.RdLog;
import app.model.ForeignInvestorInfo;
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

public class ForeignInvestorTask extends AsyncTask<URI, Void, ForeignInvestorInfo> {
	private ChartCallback callback;

	private int failureCode;
	private int successCode;

	public ForeignInvestorTask(int successCode, int errorCode, ChartCallback callback) {
		super();
		this.successCode = successCode;
		this.failureCode = errorCode;
		this.callback = callback;
	}

	public static ForeignInvestorTask cancelTask(ForeignInvestorTask task) {
		if (task != null && !task.isCancelled() && task.getStatus().equals(AsyncTask.Status.RUNNING))
			task.cancel(true);
		return task;
	}

	/**
	 * Returns the task the caller should keep: a new one, the passed one still in progress, or
	 * null when url cannot be parsed as a URI, in which case errorCode is reported at once.
	 */
	public static ForeignInvestorTask fetch(ForeignInvestorTask task, String url, int successCode, int errorCode,
			ChartCallback callback) {
		ForeignInvestorTask result = null;
		try {
			if (task == null) {
				task = new ForeignInvestorTask(successCode, errorCode, callback);
				task.execute(new URI(url));
			} else if (task.isCancelled() || task.getStatus().equals(AsyncTask.Status.FINISHED)) {
				task = new ForeignInvestorTask(successCode, errorCode, callback);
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
	protected ForeignInvestorInfo doInBackground(URI... params) {
		final URI uri = params[0];
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet();
		try {

			httpGet.setURI(uri);
			// This parameter bounds only connection setup, at 1500 milliseconds.
			httpClient.getParams().setParameter("http.connection.timeout", 1500);
			HttpResponse response = httpClient.execute(httpGet);
			if (isCancelled())
				return null;
			HttpEntity entity = response.getEntity();
			String data = EntityUtils.toString(entity);
			ForeignInvestorInfo info = StockParser.parseForeignInvestors(data);
			return info;
		} catch (ClientProtocolException e) {
			RdLog.logException("RDLog:", e);
		} catch (IOException e) {
			RdLog.logException("RDLog:", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(ForeignInvestorInfo info) {
		super.onPostExecute(info);
		// Results of a cancelled task are dropped without calling the callback.
		if (isCancelled())
			return;
		if (callback == null)
			return;

		if (info == null)
			callback.onChartData(failureCode, null);
		else
			callback.onChartData(successCode, info);
	}

}
