package httpRequester.FDC.loader;

import httpRequester.FDC.parser.DividendParser2;
import httpRequester.FDC.RequestManager.ResultListener;

/**
 * Asset group of one symbol (bas001_etf), as a Group of records.
 */
public class AssetLoader extends FdcLoader {

	private AssetLoader(int successCmd, int failureCmd, ResultListener callback) {
		super(successCmd, failureCmd, callback);
	}

	public static AssetLoader request(AssetLoader previous, String url, int successCmd, int failureCmd,
			ResultListener callback) {
		return start(previous, new AssetLoader(successCmd, failureCmd, callback), url);
	}

	public static void cancel(AssetLoader loader) {
		cancelLoader(loader);
	}

	@Override
	Object parse(String body) {
		return DividendParser2.parseDividends(body);
	}
}
