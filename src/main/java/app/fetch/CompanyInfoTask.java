/*
 * Downloads a company profile over HTTP off the UI thread, parses it with
 * StockParser.parseCompanyInfo and reports to a ChartCallback on the UI thread. Callers hold the
 * task returned by fetch and pass it back to fetch or cancelTask. The callback gets successCode
 * with the data, or failureCode with null when the request or parse fails.
 */
package app.fetch;

import android.os.AsyncTask;

import app.chart.ChartLoaderManager.ChartCallback;
import app.log.RdLog;
import app.model.CbData;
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

public class CompanyInfoTask extends AsyncTask<URI, Void, CbData> {
	private ChartCallback callback;
	private int failureCode;
	private int successCode;

	public CompanyInfoTask(int successCode, int errorCode, ChartCallback callback) {
		super();
		this.successCode = successCode;
		this.failureCode = errorCode;
		this.callback = callback;
	}

	/**
	 * Cancels, interrupting the worker, only a task that is still RUNNING. Returning the reference
	 * lets a later fetch see it as cancelled and replace it.
	 */
	public static CompanyInfoTask cancelTask(CompanyInfoTask task) {
		if (task != null && !task.isCancelled() && task.getStatus().equals(AsyncTask.Status.RUNNING))
			task.cancel(true);
		return task;
	}

	public static CompanyInfoTask fetch(CompanyInfoTask task, String url, int successCode, int errorCode,
			ChartCallback callback) {
		CompanyInfoTask result = null;
		try {
			if (task == null) {
				task = new CompanyInfoTask(successCode, errorCode, callback);
				task.execute(new URI(url));
			} else if (task.isCancelled() || task.getStatus().equals(AsyncTask.Status.FINISHED)) {
				task = new CompanyInfoTask(successCode, errorCode, callback);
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
	protected CbData doInBackground(URI... params) {
		final URI uri = params[0];
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet();
		try {

			httpGet.setURI(uri);
			httpClient.getParams().setParameter("http.connection.timeout", 1500);
			HttpResponse response = httpClient.execute(httpGet);
			// A task cancelled while the request was in flight skips reading and parsing the body.
			if (isCancelled())
				return null;
			HttpEntity entity = response.getEntity();
			String data = EntityUtils.toString(entity);
			CbData info = StockParser.parseCompanyInfo(data);
			return info;
		} catch (ClientProtocolException e) {
			RdLog.logException("RDLog:", e);
		} catch (IOException e) {
			RdLog.logException("RDLog:", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(CbData info) {
		super.onPostExecute(info);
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
