/*
 * Builds the request URLs for four info queries: each puts a fixed path and query string after a
 * base URL and the extension from UrlFragments, with the symbol placed as p1.
 */
package app.chart;

import config.UrlFragments;

public class UrlBuilder extends UrlFragments {
	static String buildCompanyBasicUrl(String symbol) {
		return String.format("%s/ipad/GetInfo.%s?f=j&u=CompanyBasic&c=120&t=s&p1=%s", buildBaseUrl(), aspxExtension(), symbol);
	}

	public static String buildStockInfoUrl(String symbol) {
		return String.format("%s/ipad/GetInfo.%s?f=j&u=FRN3Stock&d=stock&t=si&p1=%s&p2=1", buildBaseUrl(), aspxExtension(), symbol);
	}

	static String buildRelativeSymbolUrl(String symbol) {
		return String.format("%s/ipad/GetInfo.%s?f=j&t=s&c=120&u=RelativeSymbolTaiwan&d=apdb&p1=%s", buildBaseUrl(), aspxExtension(), symbol);
	}

	static String buildSimpleRatioUrl(String symbol) {
		return String.format("%s/ipad/GetInfo.%s?f=j&u=SimpleSinRatQ&p1=%s", buildBaseUrl(), aspxExtension(), symbol);
	}

	private static String buildBaseUrl() {
		// The host is assembled from UrlFragments parts and literal letters; every builder above
		// calls this, so a host change is made here once.
		return String.format("%s://%s.m%sr%set-f%sed.%s.%s.example", httpScheme(), wwwPrefix(), "a", "k", "e", comDomain(), twDomainPart());
	}
}
