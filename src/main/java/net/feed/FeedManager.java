/*
 * Builds each feed URL from the staging flag at request time and runs the request on a new
 * FeedRequest thread. That thread issues the GET, hands the reply stream to a ReplyParser, and
 * reports to the shared ResultCallback on the same background thread, never on the caller's.
 * Financial ratios and dividends keep their running request, so a newer request cancels the older
 * one. The market statistics requests are not tracked and can overlap.
 */
package net.feed;

import app.log.RdLog;
import app.stock.model.FinancialRatios;
import app.stock.parser.BrokerNetAmountParser;
import app.stock.parser.CapitalStockParser;
import app.stock.parser.FinancialRatioParser;
import app.stock.parser.InstitutionalNetAmountParser;
import config.UrlFragments;
import httpRequester.FDC.parser.DividendParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The feed requester of MBkService: the after-market statistics, a symbol's financial ratios and
 * its dividends. Each request is one HTTP GET of the feed on a thread of its own; the reply is
 * parsed and its result goes to the one ResultCallback under the event code BrokerBinder relays
 * for it, or the failure code (the one after it) goes with null when the request or the reply
 * fails. setStaging picks the staging or the production feed before any request.
 */
public class FeedManager extends UrlFragments
{
    /**
     * Static, so one setStaging call switches every FeedManager. It is read when each URL is
     * built, so it affects only requests started afterwards.
     */
    private static boolean staging = false;

    /**
     * Receives every result and failure, and is called from FeedRequest threads.
     */
    private ResultCallback callback;

    /**
     * The last started request of each kind, kept only so it can be cancelled; other request kinds
     * are not tracked.
     */
    private FeedRequest ratiosRequest;
    private FeedRequest dividendRequest;

    public interface ResultCallback
    {
        /**
         * code is the event code, data the result or null.
         */
        void onResult(int code, Object data);
    }

    /** Turns the reply into the request's result; null when the reply holds none. */
    private interface ReplyParser
    {
        Object parse(InputStream in) throws IOException;
    }

    public FeedManager(ResultCallback callback)
    {
        this.callback = callback;
    }

    public static void setStaging(boolean isStaging)
    {
        staging = isStaging;
    }

    private static String buildBaseUrl()
    {
        return String.format("%s://%s.market-feed.%s.%s.example/feed/", httpScheme(),
                staging ? "feedtest" : "feed", comDomain(), twDomainPart());
    }

    /** 三大法人上市買賣金額 */
    public void requestListedInstitutionalData()
    {
        // Codes come in pairs, success first and failure one higher: here 5103 goes with the
        // parsed result and 5104 with null.
        new FeedRequest(buildBaseUrl() + "InstitutionalNetAmount.xml?market=TSE", 5103, 5104,
                InstitutionalNetAmountParser::parse).start();
    }

    /** 三大法人上櫃買賣金額 */
    public void requestOtcInstitutionalData()
    {
        new FeedRequest(buildBaseUrl() + "InstitutionalNetAmount.xml?market=OTC", 5101, 5102,
                InstitutionalNetAmountParser::parse).start();
    }

    /** 上市資券餘額 */
    public void requestListedMarginData()
    {
        new FeedRequest(buildBaseUrl() + "CapitalStock.xml?market=TSE", 5107, 5108,
                CapitalStockParser::parse).start();
    }

    /** 上櫃資券餘額 */
    public void requestOtcMarginData()
    {
        new FeedRequest(buildBaseUrl() + "CapitalStock.xml?market=OTC", 5105, 5106,
                CapitalStockParser::parse).start();
    }

    /** 外資30 */
    public void requestSummary()
    {
        new FeedRequest(buildBaseUrl() + "BrokerNetAmount.xml?investor=QFII", 5109, 5110,
                BrokerNetAmountParser::parse).start();
    }

    /** 投信30 */
    public void requestPartialReports()
    {
        new FeedRequest(buildBaseUrl() + "BrokerNetAmount.xml?investor=IT", 5111, 5112,
                BrokerNetAmountParser::parse).start();
    }

    /** 自營商30 */
    public void requestReports()
    {
        new FeedRequest(buildBaseUrl() + "BrokerNetAmount.xml?investor=BRK", 5113, 5114,
                BrokerNetAmountParser::parse).start();
    }

    /**
     * The ratios carry the ids given here, so the caller can tell its reply from a late one. A
     * reply that holds no ratios (no date) is reported as the failure.
     */
    public void requestFinancialRatios(final byte serviceId, final String symbolId)
    {
        // Cancelling first means only the latest symbol's reply is delivered. The old thread still
        // finishes its GET but posts nothing.
        stopFinancialRatios();
        ratiosRequest = new FeedRequest(buildBaseUrl() + "FinancialRatio.xml?symbol=" + symbolId, 5117, 5118,
                in -> {
                    FinancialRatios ratios = FinancialRatioParser.parse(in, serviceId, symbolId);
                    // Returning null here makes run report failure code 5118 instead of an empty
                    // ratios object.
                    return ratios.updateTime == null ? null : ratios;
                });
        ratiosRequest.start();
    }

    public void stopFinancialRatios()
    {
        if (ratiosRequest != null)
            ratiosRequest.cancel();
        ratiosRequest = null;
    }

    public void requestDividend(String symbolId)
    {
        // Works like stopFinancialRatios, but for the dividend request.
        cancelRequest();
        dividendRequest = new FeedRequest(buildBaseUrl() + "Dividend.json?symbol=" + symbolId, 5137, 5138,
                in -> {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    // Reads until read returns -1 at end of stream, then decodes all bytes at once
                    // as UTF-8, so multi-byte characters split across buffers stay whole.
                    while ((n = in.read(buffer)) > 0)
                        out.write(buffer, 0, n);
                    return DividendParser.parseDividends(out.toString("UTF-8"));
                });
        dividendRequest.start();
    }

    public void cancelRequest()
    {
        if (dividendRequest != null)
            dividendRequest.cancel();
        dividendRequest = null;
    }

    /**
     * One GET of the feed. A cancelled request posts nothing.
     */
    private class FeedRequest extends Thread
    {
        private final String url;
        private final int successCode;
        private final int failureCode;
        private final ReplyParser parser;
        /**
         * Volatile because cancel is called on the caller's thread while run reads the flag on
         * this one.
         */
        private volatile boolean cancelled = false;

        FeedRequest(String url, int successCode, int failureCode, ReplyParser parser)
        {
            this.url = url;
            this.successCode = successCode;
            this.failureCode = failureCode;
            this.parser = parser;
        }

        void cancel()
        {
            // Only sets the flag; the connection is not interrupted, so the thread runs until the
            // GET ends or times out.
            cancelled = true;
        }

        @Override
        public void run()
        {
            Object result = null;
            HttpURLConnection connection = null;
            try
            {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Waits up to 1.5 s to connect and 10 s between reads; a timeout is an IOException
                // and ends as the failure code.
                connection.setConnectTimeout(1500);
                connection.setReadTimeout(10000);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    InputStream in = connection.getInputStream();
                    result = parser.parse(in);
                    in.close();
                }
                else
                    RdLog.warn("RDLog", "FeedManager: " + url + " answered " + connection.getResponseCode());
            }
            catch (IOException e)
            {
                RdLog.logException("RDLog:", e);
            }
            finally
            {
                // Runs on success, on an error status and on an exception alike.
                if (connection != null)
                    connection.disconnect();
            }
            // Checked only after the exchange, so a cancel that arrives at any point before this
            // suppresses the callback, even for a reply that was already parsed.
            if (cancelled)
                return;
            if (result == null)
                callback.onResult(failureCode, null);
            else
                callback.onResult(successCode, result);
        }
    }
}
