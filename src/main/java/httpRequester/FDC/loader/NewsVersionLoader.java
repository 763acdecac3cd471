/*
 * A FdcLoader that parses the reply with DailyNewsParser.parseDailyNews and carries a category id.
 * request ignores its Context, cancels the previous loader and starts the new one; on success the
 * listener gets the parsed result only, on failure the category id.
 */
package httpRequester.FDC.loader;

import android.content.Context;
import httpRequester.FDC.parser.DailyNewsParser;
import httpRequester.FDC.RequestManager.ResultListener;

/**
 * Daily news of one category (news2 srclistver / srclist): the reply parsed into a DailyNewsResult.
 */
public class NewsVersionLoader extends FdcLoader {
	/**
	 * Used only as the failure payload; parse does not pass it to the parser.
	 */
	private final int cateId;

	private NewsVersionLoader(int cateId, int successCmd, int failureCmd, ResultListener callback) {
		super(successCmd, failureCmd, callback);
		this.cateId = cateId;
	}

	public static NewsVersionLoader request(Context context, NewsVersionLoader previous, String url, int cateId, int successCmd, int failureCmd,
			ResultListener callback) {
		return start(previous, new NewsVersionLoader(cateId, successCmd, failureCmd, callback), url);
	}

	public static void cancel(NewsVersionLoader loader) {
		cancelLoader(loader);
	}

	@Override
	Object parse(String body) {
		return DailyNewsParser.parseDailyNews(body);
	}

	/** The category id goes with the failure id, so the listener can tell categories apart. */
	@Override
	Object failurePayload() {
		return cateId;
	}
}
