/*
 * A FdcLoader whose parse step passes the reply body to NewsParser.parseArticle, and a null from
 * that parser is reported as failure. request ignores its Context, cancels the previous loader of
 * this kind and starts the new one; the failure payload stays null.
 */
package httpRequester.FDC.loader;

import android.content.Context;
import httpRequester.FDC.parser.NewsParser;
import httpRequester.FDC.RequestManager.ResultListener;

/**
 * One news story (news1 content), as the text NewsParser.parseArticle gives.
 */
public class NewsContentLoader extends FdcLoader {

	private NewsContentLoader(int successCmd, int failureCmd, ResultListener callback) {
		super(successCmd, failureCmd, callback);
	}

	public static NewsContentLoader request(Context context, NewsContentLoader previous, String url, int successCmd, int failureCmd,
			ResultListener callback) {
		return start(previous, new NewsContentLoader(successCmd, failureCmd, callback), url);
	}

	public static void cancel(NewsContentLoader loader) {
		cancelLoader(loader);
	}

	@Override
	Object parse(String body) {
		return NewsParser.parseArticle(body);
	}
}
