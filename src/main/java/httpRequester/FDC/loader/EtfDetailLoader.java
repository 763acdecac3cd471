/*
 * A FdcLoader whose parse step hands the reply body to NewsDetailParser.parseNewsDetail. request
 * cancels the previous loader it is given and starts the new one, so only the newest unfinished
 * request reports back.
 */
package httpRequester.FDC.loader;

import httpRequester.FDC.parser.NewsDetailParser;
import httpRequester.FDC.RequestManager.ResultListener;

/**
 * ETF detail of one symbol (etf001_wtw pg), as a Request2 with its dividend rows.
 */
public class EtfDetailLoader extends FdcLoader {

	private EtfDetailLoader(int successCmd, int failureCmd, ResultListener callback) {
		super(successCmd, failureCmd, callback);
	}

	public static EtfDetailLoader request(EtfDetailLoader previous, String url, int successCmd, int failureCmd,
			ResultListener callback) {
		return start(previous, new EtfDetailLoader(successCmd, failureCmd, callback), url);
	}

	public static void cancel(EtfDetailLoader loader) {
		cancelLoader(loader);
	}

	@Override
	Object parse(String body) {
		return NewsDetailParser.parseNewsDetail(body);
	}
}
