/*
 * A FdcLoader whose parse step ignores the body and returns a new BrokerRankList. request takes a
 * Context it does not use, cancels the previous loader and starts this one; a non-200 status or an
 * IO error gives the failure id with a null payload.
 */
package httpRequester.FDC.loader;

import android.content.Context;
import httpRequester.FDC.item.BrokerRankList;
import httpRequester.FDC.RequestManager.ResultListener;

/**
 * Quote of one id (fic003_tw). BrokerRankList holds no data, so a reply that arrives is reported as a BrokerRankList and anything else as failure.
 */
public class IdQuoteLoader extends FdcLoader {

	private IdQuoteLoader(int successCmd, int failureCmd, ResultListener callback) {
		super(successCmd, failureCmd, callback);
	}

	public static IdQuoteLoader request(Context context, IdQuoteLoader previous, String url, int successCmd, int failureCmd,
			ResultListener callback) {
		return start(previous, new IdQuoteLoader(successCmd, failureCmd, callback), url);
	}

	public static void cancel(IdQuoteLoader loader) {
		cancelLoader(loader);
	}

	@Override
	Object parse(String body) {
		return new BrokerRankList();
	}
}
