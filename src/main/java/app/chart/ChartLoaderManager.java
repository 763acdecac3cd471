/*
 * Starts four background fetches for a stock symbol and keeps the task each one returns. Every
 * load method builds its URL with UrlBuilder and passes the task class's static fetch the previous
 * task, a pair of request codes and the shared callback. It then stores the returned task, so a
 * later load or release works on that task.
 */
package app.chart;

import app.fetch.CompanyInfoTask;
import app.fetch.ForeignInvestorTask;
import app.fetch.RatioTask;
import app.fetch.SupplyChainTask;

public class ChartLoaderManager {

	public ChartLoaderManager(ChartCallback callback) {
		this.callback = callback;
	}

	public interface ChartCallback{
		void onChartData(int requestCode, Object result);
	}

	private ChartCallback callback;
	private CompanyInfoTask minuteLoader;
	private ForeignInvestorTask dailyLoader;
	private RatioTask weeklyLoader;
	private SupplyChainTask intradayLoader;

	public void releaseMinuteLoader() {
		CompanyInfoTask.cancelTask(minuteLoader);
	}

	public void releaseDailyLoader() {
		ForeignInvestorTask.cancelTask(dailyLoader);
	}

	public void releaseWeeklyLoader() {
		RatioTask.cancelTask(weeklyLoader);
	}

	public void loadMinuteChart(String symbol) {
		// Each of the four loads uses its own pair of codes, from 5125 to 5132, so no two loads
		// share a code.
		minuteLoader = CompanyInfoTask.fetch(
				minuteLoader, UrlBuilder.buildCompanyBasicUrl(symbol),
				5125, 5126,
				callback);
	}

	public void loadDailyChart(String symbol) {
		dailyLoader = ForeignInvestorTask.fetch(
				dailyLoader, UrlBuilder.buildStockInfoUrl(symbol),
				5131, 5132,
				callback);
	}

	public void loadIntradayChart(String symbol) {
		intradayLoader = SupplyChainTask.fetch(
				intradayLoader, UrlBuilder.buildRelativeSymbolUrl(symbol),
				5129, 5130,
				callback);
	}

	public void loadWeeklyChart(String symbol) {
		weeklyLoader = RatioTask.fetch(weeklyLoader,
				UrlBuilder.buildSimpleRatioUrl(symbol),
				5127, 5128,
				callback);
	}


}
