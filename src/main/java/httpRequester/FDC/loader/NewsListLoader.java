/*
 * A FdcLoader that parses the reply with NewsParser.parseTitles, the same parser RelatedNewsLoader
 * uses. request ignores its Context and cancels the earlier loader it is given, so only the newest
 * title request reports back.
 */
package httpRequester.FDC.loader;

import android.content.Context;
import httpRequester.FDC.parser.NewsParser;
import httpRequester.FDC.RequestManager.ResultListener;

/**
 * News titles of one symbol (news1 twnewslist), as a list of FDCNewsItem.
 */
public class NewsListLoader extends FdcLoader {

	private NewsListLoader(int successCmd, int failureCmd, ResultListener callback) {
		super(successCmd, failureCmd, callback);
	}

	public static NewsListLoader request(Context context, NewsListLoader previous, String url, int successCmd, int failureCmd,
			ResultListener callback) {
		return start(previous, new NewsListLoader(successCmd, failureCmd, callback), url);
	}

	public static void cancel(NewsListLoader loader) {
		cancelLoader(loader);
	}

	@Override
	Object parse(String body) {
		return NewsParser.parseTitles(body);
	}
}
