package renvaTra.trade;

import android.content.Context;

/**
 * Trade / UI action callbacks.
 */
public interface TradeActions {

    void showLoading();
    void hideLoading();

    void startService();
    void stopService();

    void refreshAll();
    void refreshTab();
    void notifyUpdate();

    void pauseUpdates();
    void resumeUpdates();

    void closeSession();
    void clearInput();
    void clearCache();
    void clearSelection();

    void lockScreen();
    void unlockScreen();

    /**
     * alertType and noticeType are raw byte codes, passed through without checks here.
     */
    void sendAlert(byte alertType, String title);
    void sendNotice(byte noticeType, String message);
    void showMessage(String message);
    void dismissNotice(String message);
    void resetView();

    /**
     * Unlike openWebPage, this takes no Context, so the implementation has to supply its own.
     */
    void openUrl(String url);
    /**
     * Methods that take a Context need one that can start screens. The int market, subMarket and
     * flags arguments are forwarded as given.
     */
    void openWebPage(Context ctx, String url);
    void openTradeDialog(Context ctx, String symbol, String name, String codeType);
    void openMarket(Context ctx, String code, int market, int subMarket, int flags);
    void openSymbolDetail(Context ctx, String symbol);
    void openOptions(Context ctx, String symbol, int market, int subMarket, int flags);
    void openFutures(Context ctx, String symbol, int market, int subMarket, int flags);
    void openOrderEntry(Context ctx, String code, int orderType, int priceType, int flags);
    void openQuoteView(Context ctx, String symbol, int market, int codeType);
    void openNewsItem(Context ctx, String data);
    void openPriceAlert(Context ctx, String symbol, int market, int subMarket, int flags);
    void openWatchlist(Context ctx, String symbol, int market, int subMarket, int flags);
    void openBond(Context ctx, String symbol, int market, int subMarket);
    void openEtf(Context ctx, String symbol, int market, int subMarket);
    void openFund(Context ctx, String symbol, int market, int subMarket);
    void openRanking(Context ctx, String symbol, int mode, int sortType);
    void openChart(Context ctx, String symbol, int market, int subMarket, int period);
    void openNewsList(Context ctx, String symbol, int market, int type);
    void openStatement(Context ctx, String symbol, int action);
    void openAccount(Context ctx, String symbol, int market, int subMarket);
    void openSettings();
    void showMenu();
    void hideMenu();
    void sendCode(String code);
    void saveDraft(String message);
    void shareText(String text);
}
