/*
 * A FdcLoader that hands the reply body together with a page number to
 * BrokerRankParser.parseBrokerRank. The page comes in through request, is kept for the task's
 * life, and is also the failure payload, so both outcomes can be matched to the request that
 * caused them.
 */
package httpRequester.FDC.loader;

import android.content.Context;
import httpRequester.FDC.parser.BrokerRankParser;
import httpRequester.FDC.RequestManager.ResultListener;

/**
 * Broker buy/sell ranks of one symbol (stk004_wtw); the caller's command id is the result's page.
 */
public class TickLoader extends FdcLoader {
	/**
	 * Final and set once in the constructor, so a loader's result and its failure both carry the
	 * page of its own request.
	 */
	private final int page;

	private TickLoader(int page, int successCmd, int failureCmd, ResultListener callback) {
		super(successCmd, failureCmd, callback);
		this.page = page;
	}

	public static TickLoader request(Context context, TickLoader previous, String url, int page, int successCmd, int failureCmd,
			ResultListener callback) {
		return start(previous, new TickLoader(page, successCmd, failureCmd, callback), url);
	}

	public static void cancel(TickLoader loader) {
		cancelLoader(loader);
	}

	@Override
	Object parse(String body) {
		return BrokerRankParser.parseBrokerRank(body, page);
	}

	/** The caller's command id goes with the failure id. */
	@Override
	Object failurePayload() {
		return page;
	}
}
