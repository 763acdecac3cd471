/*
 * A FdcLoader whose only work of its own is the parse step, which hands the reply body to
 * DividendParser2.parseDividends. Callers start it through request and stop it through cancel; the
 * base class runs the GET, and a null parse result reaches the listener with the failure id.
 */
package httpRequester.FDC.loader;

import httpRequester.FDC.parser.DividendParser2;
import httpRequester.FDC.RequestManager.ResultListener;

/**
 * The ETFs of one region (bas001_etf), as a Group of records titled with the region.
 */
public class AssetLoader extends FdcLoader {

	/**
	 * Private, so instances only come from request, which also starts them.
	 */
	private AssetLoader(int successCmd, int failureCmd, ResultListener callback) {
		super(successCmd, failureCmd, callback);
	}

	public static AssetLoader request(AssetLoader previous, String url, int successCmd, int failureCmd,
			ResultListener callback) {
		// Each page of the ETF region screen asks for its own region and the replies are told apart
		// by their title, so an earlier request, made for another page, is left to finish.
		return start(null, new AssetLoader(successCmd, failureCmd, callback), url);
	}

	public static void cancel(AssetLoader loader) {
		cancelLoader(loader);
	}

	@Override
	Object parse(String body) {
		return DividendParser2.parseDividends(body);
	}
}
