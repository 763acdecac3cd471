/*
 * Base of the loaders: a subclass's static request builds an instance with two command ids and a
 * listener, and start cancels the superseded loader before executing the new one with the URL.
 * doInBackground fetches the body and returns null on a non-200 status, an IOException or
 * cancellation, otherwise whatever parse returns. onPostExecute turns null into the failure id
 * with failurePayload and anything else into the success id.
 */
package httpRequester.FDC.loader;

import android.os.AsyncTask;

import app.log.RdLog;
import httpRequester.FDC.RequestManager.ResultListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shared body of the FDC loaders: one HTTP GET off the main thread, the reply body parsed by the
 * loader, and the result handed to the ResultListener on the main thread with the success id, or
 * the failure id with the loader's failure payload when the request or the parse fails.
 */
abstract class FdcLoader extends AsyncTask<String, Void, Object> {
	private final int successCmd;
	private final int failureCmd;
	private final ResultListener callback;

	FdcLoader(int successCmd, int failureCmd, ResultListener callback) {
		this.successCmd = successCmd;
		this.failureCmd = failureCmd;
		this.callback = callback;
	}

	/** Turns the reply body into the loader's result; null means failure. */
	abstract Object parse(String body);

	/** What goes with the failure id; null unless the listener expects a value. */
	Object failurePayload() {
		return null;
	}

	/** Cancels the earlier request of the same kind and starts this one. */
	static <T extends FdcLoader> T start(FdcLoader previous, T loader, String url) {
		cancelLoader(previous);
		loader.execute(url);
		return loader;
	}

	static void cancelLoader(FdcLoader loader) {
		// not interrupted: an interrupt in the host lookup fails it, and the JVM keeps that failure for 10 s
		if (loader != null && !loader.isCancelled() && loader.getStatus() != AsyncTask.Status.FINISHED)
			loader.cancel(false);
	}

	@Override
	protected Object doInBackground(String... params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(params[0]).openConnection();
			// Connecting gives up after 1.5 s and reading after 10 s; either timeout surfaces as
			// an IOException and so as a failure.
			connection.setConnectTimeout(1500);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			in.close();
			// A loader cancelled during the download skips parsing, and its result is not
			// delivered, because onPostExecute also returns early for a cancelled task.
			if (isCancelled())
				return null;
			// The body is decoded as UTF-8 whatever charset the server declares.
			return parse(out.toString("UTF-8"));
		} catch (IOException e) {
			// The exception is only logged; falling through returns null, which becomes the
			// failure callback.
			RdLog.logException("RDLog:", e);
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		// With a null listener the loader still fetches and parses but reports nothing.
		if (isCancelled() || callback == null)
			return;
		if (result == null)
			callback.onResult(failureCmd, failurePayload());
		else
			callback.onResult(successCmd, result);
	}
}
