/*
 * Loads a company's supply-chain relations in the background, parses them into upstream,
 * downstream and competitor lists with StockParser.parseSupplyChain, and passes them to a
 * ChartCallback. fetch reuses a pending or running task and starts a new one otherwise.
 */
package app.fetch;

import android.os.AsyncTask;

import app.chart.ChartLoaderManager.ChartCallback;
import app.log.RdLog;
import app.model.SupplyChain;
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

public class SupplyChainTask extends AsyncTask<URI, Void, SupplyChain> {
	private ChartCallback callback;

	private int failureCode;
	private int successCode;

	public SupplyChainTask(int successCode, int errorCode, ChartCallback callback) {
		super();
		this.successCode = successCode;
		this.failureCode = errorCode;
		this.callback = callback;
	}

	/**
	 * When task is null, cancelled or finished, a new task is created and executed with url;
	 * otherwise the same task is returned untouched. On a URISyntaxException, errorCode goes to
	 * the callback and null is returned.
	 */
	public static SupplyChainTask fetch(SupplyChainTask task, String url, int successCode, int errorCode,
			ChartCallback callback) {
		SupplyChainTask result = null;
		try {
			if (task == null) {
				task = new SupplyChainTask(successCode, errorCode, callback);
				task.execute(new URI(url));
			} else if (task.isCancelled() || task.getStatus().equals(AsyncTask.Status.FINISHED)) {
				task = new SupplyChainTask(successCode, errorCode, callback);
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
	protected SupplyChain doInBackground(URI... params) {
		final URI uri = params[0];
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet();
		try {

			httpGet.setURI(uri);
			httpClient.getParams().setParameter("http.connection.timeout", 1500);
			HttpResponse response = httpClient.execute(httpGet);
			// Checked after the response arrives so a cancelled task does not read or parse the
			// body.
			if (isCancelled())
				return null;
			HttpEntity entity = response.getEntity();
			String data = EntityUtils.toString(entity);
			// parseSupplyChain always returns an object, empty or partly filled when parsing
			// fails, so failureCode reaches the callback only after network errors.
			SupplyChain info = StockParser.parseSupplyChain(data);
			return info;
		} catch (ClientProtocolException e) {
			RdLog.logException("RDLog:", e);
		} catch (IOException e) {
			RdLog.logException("RDLog:", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(SupplyChain info) {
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
