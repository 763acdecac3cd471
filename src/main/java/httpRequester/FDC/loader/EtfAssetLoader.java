/*
 * A FdcLoader whose parse step hands the reply body to DetailParser.parseDetail. request cancels
 * the previous loader of this kind before starting the new one, so a superseded request does not
 * report to the listener.
 */
package httpRequester.FDC.loader;

import httpRequester.FDC.parser.DetailParser;
import httpRequester.FDC.RequestManager.ResultListener;

/**
 * ETF basics of one symbol (bas004_etf), as an EtfInfo.
 */
public class EtfAssetLoader extends FdcLoader {

	private EtfAssetLoader(int successCmd, int failureCmd, ResultListener callback) {
		super(successCmd, failureCmd, callback);
	}

	public static EtfAssetLoader request(EtfAssetLoader previous, String url, int successCmd, int failureCmd,
			ResultListener callback) {
		return start(previous, new EtfAssetLoader(successCmd, failureCmd, callback), url);
	}

	public static void cancel(EtfAssetLoader loader) {
		cancelLoader(loader);
	}

	@Override
	Object parse(String body) {
		return DetailParser.parseDetail(body);
	}
}
