/*
 * A FdcLoader that parses the reply with NewsParser.parseTitles, like NewsListLoader. request
 * accepts a Context and a symbol but uses neither, so the URL alone decides what is fetched; the
 * previous loader is cancelled before this one starts.
 */
package httpRequester.FDC.loader;

import android.content.Context;
import httpRequester.FDC.parser.NewsParser;
import httpRequester.FDC.RequestManager.ResultListener;

/**
 * Related news titles of one symbol (news1 twnewslist flag=R), as a list of FDCNewsItem.
 */
public class RelatedNewsLoader extends FdcLoader {

	private RelatedNewsLoader(int successCmd, int failureCmd, ResultListener callback) {
		super(successCmd, failureCmd, callback);
	}

	public static RelatedNewsLoader request(Context context, RelatedNewsLoader previous, String symbol, String url, int successCmd, int failureCmd,
			ResultListener callback) {
		return start(previous, new RelatedNewsLoader(successCmd, failureCmd, callback), url);
	}

	public static void cancel(RelatedNewsLoader loader) {
		cancelLoader(loader);
	}

	@Override
	Object parse(String body) {
		return NewsParser.parseTitles(body);
	}
}
