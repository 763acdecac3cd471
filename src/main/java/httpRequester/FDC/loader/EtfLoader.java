/*
 * A FdcLoader whose parse step hands the reply body to BrokerRankParser2.parseBrokerRank. request
 * cancels the previous loader it is given before starting this one, so a superseded request stays
 * silent.
 */
package httpRequester.FDC.loader;

import httpRequester.FDC.parser.BrokerRankParser2;
import httpRequester.FDC.RequestManager.ResultListener;

/**
 * The ETF list (etf001_wtw S=ETF), as an ItemList of symbol/name pairs.
 */
public class EtfLoader extends FdcLoader {

	private EtfLoader(int successCmd, int failureCmd, ResultListener callback) {
		super(successCmd, failureCmd, callback);
	}

	public static EtfLoader request(EtfLoader previous, String url, int successCmd, int failureCmd,
			ResultListener callback) {
		return start(previous, new EtfLoader(successCmd, failureCmd, callback), url);
	}

	public static void cancel(EtfLoader loader) {
		cancelLoader(loader);
	}

	@Override
	Object parse(String body) {
		return BrokerRankParser2.parseBrokerRank(body);
	}
}
