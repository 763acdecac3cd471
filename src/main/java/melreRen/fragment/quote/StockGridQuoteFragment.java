/*
 * Renders a quote table with a fixed left column of symbol names and right columns whose content
 * depends on each column's key. reloadGrid takes the row list from the host, maps each
 * "type_symbolId" key to its row index and restarts a SymbolPrefetcher. Through rowListener, the
 * prefetcher registers rows with quoteController and queues their keys in pendingSubscriptions;
 * quote callbacks also queue keys. A background thread posts message 100 to the handler every half
 * second, so refreshAllRows redraws queued rows, and it also runs pollPendingUpdates to move rows
 * between types 122 and 16. Header taps cycle the sort order and rebuild the grid, and
 * onQuoteRefresh stops the thread and drops every registration.
 */
package melreRen.fragment.quote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.midero.aBkManager.ApiFacade;
import com.midero.aBkManager.MarketUtil;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.parser.PacketDecoder;
import com.midero.aBkManager.protocol.SymbolPacket;
import com.midero.aBkManager.request.LoginAuth.AuthStatus;
import com.midero.aBkManager.symbol.SymbolQuote;

import app.dialog.UnShakableProgressDialog;
import app.event.base.ScaleAdapter;
import app.symbol.store.SymbolEntry;
import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.tools.MarketCoolingHelper;
import melreRen.tools.QuoteIconUtil;
import melreRen.tools.SymbolPrefetcher;
import melreRen.tools.TextFitHelper;
import melreRen.tools.TradeStatusHelper;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.ThreeBarView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;
import renvaTra.e.TradeColors;
import numeric.NumberParser;
import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;
import app.log.RdLog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 格式化股票暫存資料內容的Grid類別
 */
public class StockGridQuoteFragment extends BaseQuoteLayoutFragment implements Runnable, com.inqbarna.tablefixheaders.a_2 {
    /**
     * Set in onAttach from the parent fragment or the activity and cleared in onDetach. It
     * supplies the rows, the column set, the sort state and the display flags that reloadGrid and
     * the binders read.
     */
    private StockGridQuoteHost host;
    /**
     * Set in onAttach in the same way as host. Click, sort and handler paths call it without a
     * null check, so those paths run only while the fragment is attached to a listener.
     */
    private QuoteActionListener actionListener;

    /**
     * The list of rows currently displayed; a grid row index is an index into this list.
     * reloadGrid replaces it on each rebuild, and rowIndexByKey maps "type_symbolId" keys back to
     * these indices.
     */
    private ArrayList<QuoteSymbol> quoteItems;
    /**
     * Exposes quoteItems to the prefetcher as keys built the same way as rowIndexByKey keys. For
     * example, a row of type 1 with id "X1" becomes "1_X1". It reports size 0 for a null list and
     * null for any index past the end.
     */
    private SymbolPrefetcher.SymbolSource dataSource = new SymbolPrefetcher.SymbolSource() {

        @Override
        public int size() {
            if (null == quoteItems)
                return 0;
            else
                return quoteItems.size();
        }

        @Override
        public String symbolAt(int i) {
            if (null == quoteItems)
                return null;

            if (i >= quoteItems.size())
                return null;

            QuoteSymbol item = quoteItems.get(i);
            if (null == item)
                return null;

            return java.lang.Byte.toString(item.type) + "_" + item.symbolId;
        }
    };
    /**
     * 逐列訂閱商品資料，訂閱成功的列會排入待刷新清單
     */
    private SymbolPrefetcher.SymbolFilter rowListener = new SymbolPrefetcher.SymbolFilter() {

        // Holds the row examined by the latest accept call; each call overwrites it.
        QuoteSymbol currentItem = null;

        // Returns true only when the row's key is not yet held by the prefetcher. In that case it
        // registers the row, seeds its quote and market status from quoteController's cache, and
        // queues a full redraw. Indices out of range, or a missing quoteController, are rejected
        // with false.
        @Override
        public boolean accept(int iRowIdx) {
            if (iRowIdx < 0 || iRowIdx >= quoteItems.size())
                return false;

            if (null == quoteController)
                return false;

            currentItem = quoteItems.get(iRowIdx);
            String key = gridTable.keyOf(currentItem);
            if (!gridTable.containsSymbol(key)) {
                quoteController.regSymbol(currentItem.type, currentItem.symbolId);
                // The counter is reset before the cached data is attached, so the tryConsume
                // checks in pollPendingUpdates begin again for this row.
                currentItem.resetCount();

                currentItem.setSymbol(quoteController.getData(currentItem.type, currentItem.symbolId));
                currentItem.setData(quoteController.getMarketStatus(currentItem.type, currentItem.symbolId));

                // hasOrderColumn becomes true in reloadGrid once any column has key 22. Such rows
                // look up a packet of category 16 keyed by "10_R1_" plus the row id, and pass it
                // to onAccountUpdate. That call links the row to another symbol and records the
                // target price that column 22 reads.
                if(hasOrderColumn){
                    String account = String.format("10_R1_%s", currentItem.symbolId);
                    SymbolPacket symbolPacket = quoteController.getSymbolCateByKeyword((byte) 16, account);
                    if(symbolPacket != null) {
                        onAccountUpdate(symbolPacket);
                    }
                }

                // Marking type 16 rows as locked lets columns 26 and 27 show values for them. It
                // also makes unsubscribeAll drop a second registration of type 17 under the same
                // id.
                if (currentItem.type == 16)
                    currentItem.locked = true;

                // A null position list means the whole row is redrawn. The same lock guards the
                // drain in refreshAllRows, so an entry is never added while that loop is
                // iterating.
                synchronized (pendingSubscriptions)
                {
                    pendingSubscriptions.put(key, null);
                }
                return true;
            }

            return false;
        }
    };

    private Context context = null;
    private Thread refreshThread = null;
    private boolean refreshRunning = false;

    /**
     * Maps a row key to the positions reported with its latest update, or to null for a full
     * redraw. onSymbolSubscribed, rowListener and pollPendingUpdates fill it; refreshAllRows
     * empties it.
     */
    private volatile HashMap<String, ArrayList<Integer>> pendingSubscriptions = new HashMap<String, ArrayList<Integer>>();
    /**
     * Rebuilt from scratch by reloadGrid. promoteRow and revertRowType move an entry to a row's
     * new key when its type changes, and onAccountUpdate adds a second key per linked row, so
     * several keys can point at one row.
     */
    private HashMap<String, Integer> rowIndexByKey = new HashMap<String, Integer>();
    /**
     * Keyed by a linked symbol id plus "target_final_price" and holding that symbol's field 0
     * price. onAccountUpdate and onSymbolSubscribed write it; column 22 reads it; onQuoteRefresh
     * clears it.
     */
    private HashMap<String, Double> targetPrices = new HashMap<String, Double>();
    /**
     * Maps a row's symbol id to the linked symbol id taken from the first entry of its account
     * packet. Column 22 uses it to find the target price.
     */
    private HashMap<String, String> symbolIdByCode = new HashMap<String, String>();
    /**
     * Extra registrations made in onAccountUpdate, stored as "serviceId_symbolId". They let
     * isSubscribed accept updates for symbols outside quoteItems, and unsubscribeAll unregisters
     * and clears them.
     */
    private ArrayList<String> subscribedKeys = new ArrayList<String>();

    private TableFixHeaders tableView = null;
    private BaseGridAdapter gridAdapter = null;
    private RightCellHolder rightCell = null;
    private LeftCellHolder leftCell = null;
    private ImageButton editButton = null;
    /**
     * Stays -1 until initListeners reads it from the host; reloadGrid ignores both -1 and 0.
     */
    private int emptyImageRes = -1;
    private LinearLayout editBar = null;

    private ScaleAdapter layoutScaler = null;

    /**
     * These defaults hold only until bindData receives a ScaleAdapter and replaces them with
     * scaled values.
     */
    private float density = 150f;

    private int titleHeight = 30;
    private int rowHeight = 40;
    private int columnWidth = 78;
    private int textSize = 30;
    /**
     * Written by bindLeftCell as the width available to the name text; it is only written in this
     * class.
     */
    private Integer lastColumnOffset = null;

    private QuoteColumnSet columnDefs = null;
    /**
     * Created lazily in reloadGrid and reused across reloads. onQuoteRefresh sets it to null, so
     * the next reload builds a fresh prefetcher.
     */
    private SymbolPrefetcher gridTable = null;

    /**
     * Captured on cell taps and in onQuoteRefresh. reloadGrid applies the pair once and then
     * zeroes it, so the same offset is not applied twice.
     */
    private int savedScrollX = 0;
    private int savedScrollY = 0;

    private boolean hasOrderColumn = false;

    private ModeQuoteFragment.E_SortType sortType = ModeQuoteFragment.E_SortType.SORTTYPE_DEFAULT;
    /**
     * -2 means no column is sorted; it must stay distinct from -1, which the table uses for the
     * left column.
     */
    int sortColumnIndex = -2;
    /**
     * A sorted copy handed to actionListener.setSortedItems. The grid itself draws quoteItems,
     * whatever host.getQuoteItems returns after the next reload.
     */
    private ArrayList<QuoteSymbol> sortedItems = null;
    /**
     * Saved when a header is tapped and applied in reloadGrid after savedScrollX/Y. If both pairs
     * are set, this one wins.
     */
    int restoreScrollX = 0;
    int restoreScrollY = 0;

    private UnShakableProgressDialog progressDialog = null;

    /**
     * Its parity picks the scroll direction for the left title. onQuoteUpdated resets it, so the
     * first tap after a new quote scrolls right.
     */
    private int titleClickCount = 0;
    private ImageView sortArrowImage = null;
    /**
     * One listener serves both the left title and the edit button, dispatching on the view id. For
     * the title, where is the sum of every entry in tableView.J(). An odd count scrolls there and
     * shows the left arrow; an even count scrolls back to 0. The count rises even when the host
     * refuses the tap.
     */
    View.OnClickListener titleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == IdResources.ll_title) {
                int where = 0;
                titleClickCount++;
                RdLog.error("RDLOG", "標題總數" + (tableView.J().length - 1));
                for (int i = 0; i < tableView.J().length; i++) {
                    where += tableView.J()[i];
                }

                if (!host.isTitleClickable())
                    return;

                // Worked case: the first tap makes the count 1, which is odd, so the view scrolls
                // to where. The second tap makes it 2 and scrolls back to x = 0. The vertical
                // position is kept both times.
                if (titleClickCount % 2 == 1) {
                    sortArrowImage.setImageResource(DrawableRes.mbkui_icon_girdquote_toleft);
                    tableView.scrollTo(where, tableView.getActualScrollY());
                } else {
                    sortArrowImage.setImageResource(DrawableRes.mbkui_icon_girdquote_toright);
                    tableView.scrollTo(0, tableView.getActualScrollY());
                }
            } else if (v.getId() == IdResources.btnEdit)
                actionListener.onEditClick();
        }
    };
    /**
     * Reads the row and column from the view's tag_row and tag_column tags and saves the scroll
     * position so the next reloadGrid can restore it. A negative column is the left column: it
     * uses the selected column definition and passes -1 as the column key.
     */
    View.OnClickListener cellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null)
                return;

            int row = Integer.parseInt(v.getTag(IdResources.tag_row).toString());
            int col = Integer.parseInt(v.getTag(IdResources.tag_column).toString());

            // 儲存捲動位置
            savedScrollX = tableView.getActualScrollX();
            savedScrollY = tableView.getActualScrollY();

            if(quoteItems == null)
                return;

            QuoteSymbol item = quoteItems.get(row);

            // Fills in a missing row name from display field 47 before the row is handed to the
            // order and navigation callbacks.
            if (null == item.symbolName || item.symbolName.isEmpty())
                item.symbolName = item.symbol.getDisplayValue(47);

            T_StockGridQuoteColumn oSingleCol = null;
            int actualColIndex = -1;
            if (col < 0) {
                oSingleCol = columnDefs.getSelectedColumn();
            } else {
                oSingleCol = columnDefs.getColumn(col);
                // getItemKey turns the visible column position into the key that the onCellClick
                // switch compares against.
                actualColIndex = columnDefs.getItemKey(col);
            }

            onCellClick(actualColIndex, oSingleCol, item);
        }
    };

    /**
     * Same lookup as cellClickListener but routed to onCellLongClick, and it does not fill in the
     * row name. It returns true so the long press is consumed.
     */
    View.OnLongClickListener cellLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v == null)
                return false;

            int row = Integer.parseInt(v.getTag(IdResources.tag_row).toString());
            int col = Integer.parseInt(v.getTag(IdResources.tag_column).toString());

            // 儲存捲動位置
            savedScrollX = tableView.getActualScrollX();
            savedScrollY = tableView.getActualScrollY();

            if(quoteItems == null)
                return false;

            QuoteSymbol item = quoteItems.get(row);

            T_StockGridQuoteColumn oSingleCol = null;
            int actualColIndex = -1;
            if (col < 0) {
                oSingleCol = columnDefs.getSelectedColumn();
            } else {
                oSingleCol = columnDefs.getColumn(col);
                actualColIndex = columnDefs.getItemKey(col);
            }

            onCellLongClick(actualColIndex, oSingleCol, item);

            return true;
        }
    };

    /**
     * Runs UI work that the refresh thread requests. Message 100 redraws queued rows; message 101
     * tells the listener the row list changed after unsubscribeRow. Other codes go to the default
     * handler.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 100:
                    refreshAllRows();
                    break;

                case 101:
                    actionListener.onQuotesChanged(quoteItems);
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Used for row types without a rule of their own. It splits at half the length only when
     * TextFitHelper reports the text as extra wide. A true result tells bindLeftCell that the name
     * now takes two lines.
     */
    private boolean wrapAtMiddle(StringBuffer symbolnameTemp) {
        boolean isOneRefresh = false;
        if (TextFitHelper.isExtraWideText(symbolnameTemp.toString())) {
            isOneRefresh = true;
            int iSpacePos = symbolnameTemp.length() / 2;
            symbolnameTemp.insert(iSpacePos, "\n");
        }

        return isOneRefresh;
    }

    /**
     * Used for type 1 names. Names of 11 or more characters split at half and return true. Shorter
     * names split before the first digit, so "AB12" becomes "AB\n12". With no digit, a name of 9
     * or more characters splits 4 from the end, otherwise 2 from the end. These shorter cases
     * still insert a newline but return false.
     */
    private boolean wrapAtDigit(StringBuffer symbolnameTemp) {
        boolean isOneRefresh = false;

        if (symbolnameTemp.length() < 2) {
            RdLog.info("RDTest", "symbolnameTemp<2");
            return isOneRefresh;
        }

        if (symbolnameTemp.length() >= 11) {
            isOneRefresh = true;
            int iSpacePos = symbolnameTemp.length() / 2;
            symbolnameTemp.insert(iSpacePos, "\n");
            return isOneRefresh;
        }

        Pattern oPattern = Pattern.compile("[0-9]");
        Matcher oMatcher = oPattern.matcher(symbolnameTemp);
        int iSpacePos = -1;
        if (oMatcher.find())
            iSpacePos = oMatcher.start();

        if (-1 == iSpacePos) {
            if (symbolnameTemp.length() - 2 >= 7) {
                iSpacePos = symbolnameTemp.length() - 4;
            } else {
                iSpacePos = symbolnameTemp.length() - 2;
            }

        }

        symbolnameTemp.insert(iSpacePos, "\n");
        return isOneRefresh;
    }

    /**
     * Names of 7 or more characters split at half; for example, "ABCDEFG" becomes "ABC\nDEFG" and
     * returns true.
     */
    private boolean wrapIfLong(StringBuffer symbolName) {
        boolean isOneRefresh = false;
        if (symbolName.length() >= 7) {
            isOneRefresh = true;
            int iSpecPos = symbolName.length() / 2;
            symbolName.insert(iSpecPos, "\n");
        }
        return isOneRefresh;
    }

    /**
     * Names of 15 or more characters split at half. Otherwise a semicolon at index 7 or later
     * splits two characters earlier: for "ABCDEFG;H" the index is 7, so the newline goes in at 5.
     * A semicolon at exactly 6 splits there. Any other case, including no semicolon (index -1),
     * leaves the name unchanged and returns false.
     */
    private boolean wrapAtSemicolon(StringBuffer symbolNameBuffer) {
        int iSpecPos = symbolNameBuffer.indexOf(";");

        if (symbolNameBuffer.length() >= 15) {
            iSpecPos = symbolNameBuffer.length() / 2;
        } else {
            if (iSpecPos >= 7) {
                iSpecPos -= 2;
            } else if (iSpecPos < 6) {
                return false;
            }
        }

        symbolNameBuffer.insert(iSpecPos, "\n");
        return true;
    }

    /**
     * For ids that begin with "#", the status text from AuthStatus is appended first, so it counts
     * toward the 7-character wrap test and the split at half length.
     */
    private boolean appendLoginInfoAndWrap(StringBuffer symbolNameBuffer, QuoteSymbol rowCtrl) {
        boolean bResult = false;
        if (rowCtrl.symbolId.startsWith("#")) {
            String status = AuthStatus.getStatusText(rowCtrl.type, rowCtrl.symbolId, rowCtrl.symbol);
            if(!TextUtils.isEmpty(status)) {
                symbolNameBuffer.append(status);
            }
        }

        if (symbolNameBuffer.length() >= 7) {
            bResult = true;
            int iSpecPos = symbolNameBuffer.length() / 2;
            symbolNameBuffer.insert(iSpecPos, "\n");
        }
        return bResult;
    }

    /**
     * Builds a throwaway QuoteSymbol so that quoteItems.contains can match through QuoteSymbol's
     * equality. The second test covers the extra symbols registered in onAccountUpdate.
     */
    private boolean isSubscribed(byte type, String code) {
        QuoteSymbol queueSymbol = new QuoteSymbol(type, code, code);
        String key = type + "_" + code;

        return quoteItems.contains(queueSymbol) || subscribedKeys.contains(key);
    }

    /**
     * Can be called repeatedly; the field is nulled so a second call does nothing.
     */
    private void dismissProgress() {

        if (null == progressDialog)
            return;

        progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Binds the header row and the right-hand data cells, and owns the sort comparator and the
     * header tap handling.
     */
    private class GridQuoteAdapter extends BaseGridAdapter {
        /**
         * The sign flips for descending order. Column key 24 compares the display strings of field
         * 100; every other key compares the numbers from sortValue. For example, values 5 and 3
         * give 1 when ascending and -1 when descending.
         */
        public Comparator<QuoteSymbol> sortComparator = new Comparator<QuoteSymbol>() {
            @Override
            public int compare(QuoteSymbol lhs, QuoteSymbol rhs) {

                int order = 1;
                if (sortType == ModeQuoteFragment.E_SortType.SORTTYPE_DESCENDING)
                    order = -1;

                if (columnDefs.getItemKey(sortColumnIndex) == 24)
                    return order * lhs.symbol.getDisplayValue(100).compareTo(rhs.symbol.getDisplayValue(100));

                RdLog.info("RDTag", lhs.symbolName + " " + rhs.symbolName);
                double og1 = sortValue(lhs);
                double og2 = sortValue(rhs);

                if(og1 > og2) {
                    return order;
                } else if(og1 < og2) {
                    return -order;
                }

                return 0;
            }

            // Picks the number a row sorts by for the current column key; a row without a quote
            // sorts as 0. Keys 0 to 2 switch to an alternate field when the row is highlighted and
            // field 83 is non-zero. For index codes, keys 3 and 4 divide fields 34 and 33 by 100,
            // except for type 122, which uses the raw value: 12345 becomes 123.45.
            private double sortValue(QuoteSymbol rowData) {

                if (null == rowData.symbol)
                    return 0;

                TradeStatusHelper manager = new TradeStatusHelper(rowData.symbol, rowData.data);
                int branchCol = columnDefs.getItemKey(sortColumnIndex);
                int type;
                switch (branchCol) {
                    case 0:
                        type = (manager.isHighlighted() && rowData.symbol.getValue(83) != 0) ? 83 : 0;
                        return rowData.symbol.getValue(type);
                    case 1:
                        type = (manager.isHighlighted() && rowData.symbol.getValue(83) != 0) ? 116 : 6;
                        return rowData.symbol.getValue(type);
                    case 2:
                        type = (manager.isHighlighted() && rowData.symbol.getValue(83) != 0) ? 117 : 7;
                        return rowData.symbol.getValue(type);
                    case 3:
                        if (ApiFacade.isIndexCode(rowData.type, rowData.symbolId))
                            return ((rowData.type == 122) ? BigDecimal.valueOf(rowData.symbol.getValue(34) / 1.0) : BigDecimal.valueOf(rowData.symbol.getValue(34) / 100.0)).doubleValue();
                        type = (manager.isHighlighted() && rowData.symbol.getValue(84) != 0) ? 84 : 2;
                        return rowData.symbol.getValue(type);
                    case 4:
                        if (ApiFacade.isIndexCode(rowData.type, rowData.symbolId))
                            return ((rowData.type == 122) ? BigDecimal.valueOf(rowData.symbol.getValue(33) / 1.0) : BigDecimal.valueOf(rowData.symbol.getValue(33) / 100.0)).doubleValue();
                        else
                            return rowData.symbol.getValue(1);
                    case 5:
                        return rowData.symbol.getValue(12);
                    case 6:
                        return rowData.symbol.getValue(14);
                    case 7:
                        return rowData.symbol.getValue(13);
                    case 8:
                        return rowData.symbol.getValue(15);
                    case 9:
                        return rowData.symbol.getValue(10);
                    case 10:
                        return rowData.symbol.getValue(11);
                    case 11:
                        return rowData.symbol.getValue(8);
                    case 12:
                        return rowData.symbol.getValue(9);
                    case 13:
                        return rowData.symbol.getValue(82);
                    case 14:
                        return rowData.symbol.getValue(3);
                    case 15:
                        return rowData.symbol.getValue(32);
                    case 16:
                        return rowData.symbol.getValue(57);
                    case 17:
                        return rowData.symbol.getValue(53);
                    case 18:
                        return rowData.symbol.getValue(85);
                    case 19:
                        return rowData.symbol.getValue(86);
                    case 20:
                        return rowData.symbol.getValue(87);
                    case 21:
                        return rowData.symbol.getValue(88);
                    case 22:
                        return rowData.symbol.getValue(89);
                    case 23:
                        return rowData.symbol.getValue(50);

                    case 26:
                        return rowData.symbol.getValue(150);

                    // For locked rows this is the parsed field 0 text minus the field 150 text.
                    // Any other row returns -Double.MAX_VALUE, so it sorts last when descending
                    // and first when ascending.
                    case 27:
                        if (rowData.locked) {
                            String price = rowData.symbol.formatField(0);
                            String orderPrice = rowData.symbol.formatField(150);
                            if (!price.equals("-") && !orderPrice.equals("-")) {
                                return NumberParser.parseDouble(price) - NumberParser.parseDouble(orderPrice);
                            }
                        }
                        return -Double.MAX_VALUE;

                    default:
                        return 0;
                }
            }
        };

        /**
         * Ignores columns whose definition is not sortable. Tapping a different column resets the
         * order to default, so the cycle begins at descending. Three taps on one column give
         * descending, ascending, then default. The default state clears the sort and rebuilds the
         * grid; the other states show a progress dialog, publish the sort state and re-sort.
         */
        View.OnClickListener headerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int colIndex = ((RightTitleHolder) view.getTag()).colIndex;
                if (false == columnDefs.getColumn(colIndex).isSortable())
                    return;

                // Saved before the grid is rebuilt so that reloadGrid can put the user back at the
                // same offset.
                restoreScrollX = tableView.getActualScrollX();
                restoreScrollY = tableView.getActualScrollY();

                if (sortColumnIndex != colIndex) {
                    sortColumnIndex = colIndex;
                    sortType = ModeQuoteFragment.E_SortType.SORTTYPE_DEFAULT;
                }

                cycleSortType(getOuter().sortType);

                if (getOuter().sortType == ModeQuoteFragment.E_SortType.SORTTYPE_DEFAULT) {
                    getOuter().resetSort();
                    getOuter().unsubscribeAll();
                    reloadGrid();
                } else {
                    getOuter().showProgress("排序進行中...");

                    ModeQuoteFragment.SortState sortState = new ModeQuoteFragment.SortState(sortColumnIndex, sortType);
                    actionListener.applySortState(sortState);
                    sortAndRefresh();
                }
            }
        };

        private GridQuoteAdapter() {
            super();
        }

        /**
         * Reuses the old view only when its holder matches this exact row and column; otherwise it
         * inflates a new header cell. The header is rebound either way, so the sort marker stays
         * current.
         */
        @Override
        protected View createRightTitle(int iRow, int iCol, View iView, ViewGroup parent) {
            boolean isNeedNewView = true;
            RightTitleHolder viewHolder = null;
            if (null != iView) {
                CellHolder tempHolder = (CellHolder) iView.getTag();
                if ((tempHolder.colIndex == iCol) && (tempHolder.rowIndex == iRow)) {
                    viewHolder = (RightTitleHolder) iView.getTag();
                    isNeedNewView = false;
                }
            }

            if (isNeedNewView) {
                viewHolder = new RightTitleHolder();
                iView = LayoutInflater.from(context).inflate(LayoutRes.mbkui_quote_table_title_right_v2, parent, false);
                viewHolder.titleLayout = (LinearLayout) iView.findViewById(IdResources.ll_title);
                viewHolder.titleLeftText = (TextView) iView.findViewById(IdResources.tv1);
                viewHolder.titleRightText = (TextView) iView.findViewById(IdResources.tv2);
                viewHolder.divider = iView.findViewById(IdResources.view_left_div);

                viewHolder.titleLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                viewHolder.divider.getLayoutParams().height = layoutScaler.scaleVertical(14.0);

                viewHolder.rowIndex = iRow;
                viewHolder.colIndex = iCol;
                iView.setTag(viewHolder);
            }

            if (null != viewHolder)
                bindRightTitle(iCol, viewHolder);

            return iView;
        }

        /**
         * The sorted column shows sortType.value beside its title, and the marker is hidden when
         * that value is empty. Other columns in range show only their title; an index out of range
         * is only logged.
         */
        private void bindRightTitle(int iCol, RightTitleHolder viewHolder) {
            LinearLayout tempLayout = viewHolder.titleLayout;
            TextView tempLeftTxtView = viewHolder.titleLeftText;
            TextView tempRightTxtView = viewHolder.titleRightText;
            tempLayout.setOnClickListener(headerClickListener);
            tempLayout.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, titleHeight));

            if (sortColumnIndex == iCol) {
                tempLeftTxtView.setText(columnDefs.getColumn(sortColumnIndex).getTitle());
                if (!sortType.value.isEmpty()) {
                    tempRightTxtView.setText(sortType.value);
                    tempRightTxtView.setVisibility(View.VISIBLE);
                } else {
                    tempRightTxtView.setVisibility(View.GONE);
                }
            } else if (iCol < columnDefs.getColumnCount() && iCol >= 0) {
                tempLeftTxtView.setText(columnDefs.getColumn(iCol).getTitle());
                tempRightTxtView.setVisibility(View.GONE);
            } else {
                RdLog.error("RDLOG", "[SGQFr][vDrawViewHolder_TitleRight]col=" + iCol);
            }
        }

        /**
         * With no view, it inflates one and creates a holder. A recycled view keeps its holder.
         * The holder is rebound in place when it matches this row and column, or when the release
         * string sorts before "3"; otherwise a fresh layout is inflated into the same holder.
         * rightCell is a shared field that points at the holder used last.
         */
        @Override
        protected View createRightCell(int iRow, int iCol, View iView, ViewGroup parent) {
            if (null == iView) {
                rightCell = new RightCellHolder();
                iView = LayoutInflater.from(context).inflate(LayoutRes.mbkui_quote_table_data_single_right_v2, parent, false);
                rightCell.cellIcon = (ImageView) iView.findViewById(IdResources.ImageView_icon);
                rightCell.cellLayout = (LinearLayout) iView.findViewById(IdResources.llupdate);
            } else {
                rightCell = (RightCellHolder) iView.getTag();
                boolean isSameCell = (rightCell.colIndex == iCol) && (rightCell.rowIndex == iRow);
                if (Build.VERSION.RELEASE.compareTo("3") < 0 || isSameCell) {
                    bindCell(iRow, iCol, iView, rightCell, false);
                    return iView;
                }

                iView = LayoutInflater.from(context).inflate(LayoutRes.mbkui_quote_table_data_single_right_v2, parent, false);
                rightCell.cellLayout = (LinearLayout) iView.findViewById(IdResources.llupdate);
                rightCell.cellIcon = (ImageView) iView.findViewById(IdResources.ImageView_icon);
            }

            // The update layer starts transparent; fadeOut later makes it flash when a refresh
            // arrives.
            rightCell.cellLayout.setAlpha(0);
            rightCell.cellText = (TextView) iView.findViewById(IdResources.tv1);
            rightCell.cellText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            rightCell.rowIndex = iRow;
            rightCell.colIndex = iCol;
            iView.setTag(rightCell);
            bindCell(iRow, iCol, iView, rightCell, false);
            return iView;
        }

        /**
         * Header cells (row -1) lose their click handlers and data cells gain them. Only rows
         * within quoteItems are drawn, so a stale index leaves the cell as it was.
         */
        @Override
        public void bindCell(int aRow, int aCol, View item, Object cellData, boolean bAnimation) {
            if (-1 == aRow) {
                item.setOnClickListener(null);
                item.setOnLongClickListener(null);
            } else {
                item.setOnClickListener(cellClickListener);
                item.setOnLongClickListener(cellLongClickListener);
            }

            if (null != quoteItems && quoteItems.size() > aRow) {
                QuoteSymbol tempData = quoteItems.get(aRow);
                bindRightCell(aCol, item, (RightCellHolder) cellData, tempData, bAnimation);
            }
        }

        /**
         * Fills one right-hand cell from the row's quote according to the column key. Most keys
         * return early when the column is not selectable, so only selectable columns, plus keys 1
         * and 2, reach the final text fitting. The box passed to the fit is the row height and
         * scaled column width, each minus 5 × density: with a row height of 90 and a density of 2,
         * the height is 80.
         */
        private void bindRightCell(int aCol, View aView, RightCellHolder aCellBuf,
                                   QuoteSymbol aTempData, boolean aIsAnimation) {
            if (null == aView || null == aCellBuf || null == columnDefs.getColumn(aCol)) {
                RdLog.error("RDLog", "null==ItemViev || null==Data_ViewHolder || null == m_oDataColDefs.oGetOneSingleCol(_iCol)");
                return;
            }

            LinearLayout tempLayout = aCellBuf.cellLayout;
            tempLayout.setAlpha(0);

            // The flash runs only for redraws from refreshRow, which pass true, and only when the
            // host enables buy/sell.
            if( host != null && host.isBuySellEnabled() && aIsAnimation )
                fadeOut(tempLayout);

            TextView tempView = aCellBuf.cellText;
            tempView.setBackgroundColor(0);
            tempView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            ((LinearLayout.LayoutParams) tempView.getLayoutParams()).setMargins(0, layoutScaler.scaleVertical(5.0), 0, layoutScaler.scaleVertical(5.0));

            int iCellHeight = (int) (rowHeight - 5 * density);
            int iCellWidth = (int) (ScaleAdapter.getInstance(context).scaleHorizontal(columnDefs.getColumn(aCol).getWidth()) - 5 * density);
            String szTemp = "-";

            aCellBuf.cellIcon.setVisibility(View.GONE);
            boolean isLinked = columnDefs.getColumn(aCol).isSelectable();
            int iFontColor = columnDefs.getColumn(aCol).getFontColor();
            int aColCode = columnDefs.getItemKey(aCol);

            // With no quote yet, the cell shows "-" in the color for flag 2. Key 1 also shows the
            // plain icon at 14 scaled units, with a left margin of a quarter of that size.
            if (aTempData.symbol == null) {
                tempView.setText(szTemp);
                tempView.setTextColor(TradeColors.colorForFlag(2));

                if (aColCode == 1) {
                    int iIconSize = layoutScaler.scaleVertical(14.0);
                    LinearLayout.LayoutParams oLParams = (LinearLayout.LayoutParams) aCellBuf.cellIcon.getLayoutParams();
                    aCellBuf.cellIcon.getLayoutParams().height = iIconSize;
                    aCellBuf.cellIcon.getLayoutParams().width = iIconSize;
                    oLParams.setMargins(iIconSize / 4, 0, 0, 0);
                    aCellBuf.cellIcon.setLayoutParams(oLParams);
                    aCellBuf.cellIcon.setBackgroundResource(DrawableRes.mbkui_icon_normal);
                    aCellBuf.cellIcon.setVisibility(View.VISIBLE);
                }
                return;
            }

            TradeStatusHelper oRowData = new TradeStatusHelper(aTempData.symbol, aTempData.data);
            MarketCoolingHelper oMarketCooling = new MarketCoolingHelper(aTempData.symbol);
            int iTemp;
            int aColor;
            switch (aColCode) {
                case 0:
                    iTemp = (oRowData.isHighlighted() && aTempData.symbol != null && aTempData.symbol.getValue(83) != 0) ? 83 : 0;
                    PriceTextView.setQuoteText(tempView, aTempData.symbol, iTemp);
                    oMarketCooling.markCooling(tempView);
                    if (!isLinked)
                        return;
                    break;
                // The icon beside the text takes width away from the text. With a 28-pixel icon,
                // the width shrinks by 28 + 7 = 35.
                case 1:
                    aCellBuf.cellIcon.setVisibility(View.VISIBLE);
                    if (oRowData.isHighlighted() && aTempData.symbol != null && aTempData.symbol.getValue(83) != 0)
                        iTemp = 116;
                    else
                        iTemp = 6;

                    PriceTextView.applyPriceIconSized(tempView, aCellBuf.cellIcon, aTempData.symbol, iTemp, getActivity(), layoutScaler.scaleVertical(14.0));
                    iCellWidth -= layoutScaler.scaleVertical(14.0) + layoutScaler.scaleVertical(14.0) / 4;
                    break;
                case 2:
                    if (oRowData.isHighlighted() && aTempData.symbol != null && aTempData.symbol.getValue(83) != 0)
                        iTemp = 117;
                    else
                        iTemp = 7;
                    PriceTextView.applyPriceIconSized(tempView, aCellBuf.cellIcon, aTempData.symbol, iTemp, getActivity(), layoutScaler.scaleVertical(14.0));
                    break;
                // Index codes show display field 100 in cyan. Other rows show field 84 prefixed
                // with "#" in yellow when highlighted and non-zero, or field 2 in the trend color
                // taken from field 40.
                case 3:
                    if (ApiFacade.isIndexCode(aTempData.type, aTempData.symbolId) && aTempData.symbol != null) {
                        tempView.setTextColor(TradeColors.CYAN);
                        tempView.setText(aTempData.symbol.getDisplayOrDefault(100, ""));
                    } else {
                        if (oRowData.isHighlighted() && aTempData.symbol != null && aTempData.symbol.getValue(84) != 0) {
                            szTemp = aTempData.symbol.formatField(84);
                            szTemp = szTemp.equals("-") ? szTemp : "#" + szTemp;
                            tempView.setTextColor(TradeColors.YELLOW);
                        } else {
                            if (aTempData.symbol != null) {
                                szTemp = aTempData.symbol.formatField(2);
                                tempView.setTextColor(PriceTextView.getTrendColor((int) aTempData.symbol.getValue(40)));
                            } else
                                tempView.setTextColor(TradeColors.LIGHT_GRAY);
                        }
                        VolumeTextFormatter.setVolumeText(tempView, szTemp);
                    }

                    if (!isLinked)
                        return;
                    break;
                // Index codes of type 122 show display field 1 as volume text, and other index
                // codes show display field 100, both in cyan. Non-index rows show field 1 in
                // yellow.
                case 4:
                    if (ApiFacade.isIndexCode(aTempData.type, aTempData.symbolId)) {
                        tempView.setTextColor(TradeColors.CYAN);
                        if (null == aTempData.symbol) {
                            tempView.setText("-");
                        } else if (aTempData.type == 122) {
                            VolumeTextFormatter.setVolumeText(tempView, aTempData.symbol.getDisplayOrDefault(1, ""));
                        } else {
                            tempView.setText(aTempData.symbol.getDisplayOrDefault(100, ""));
                        }
                    } else {
                        tempView.setTextColor(TradeColors.YELLOW);
                        if (null == aTempData.symbol)
                            tempView.setText("-");
                        else
                            VolumeTextFormatter.setVolumeText(tempView, aTempData.symbol.formatField(1));
                    }
                    if (!isLinked)
                        return;
                    break;
                case 5:
                    PriceTextView.setQuoteText(tempView, aTempData.symbol, 12);
                    oRowData.prependStar(tempView);
                    oMarketCooling.markCooling(tempView);
                    if (!isLinked)
                        return;
                    break;
                case 6:
                    PriceTextView.setQuoteText(tempView, aTempData.symbol, 14);
                    oRowData.prependStar(tempView);
                    oMarketCooling.markCooling(tempView);
                    if (!isLinked)
                        return;
                    break;
                case 7:
                    tempView.setTextColor(iFontColor);
                    if (null == aTempData.symbol)
                        tempView.setText("-");
                    else
                        VolumeTextFormatter.setVolumeText(tempView, aTempData.symbol.formatField(13));
                    if (!isLinked)
                        return;
                    break;
                case 8:
                    tempView.setTextColor(iFontColor);
                    if (null == aTempData.symbol)
                        tempView.setText("-");
                    else
                        VolumeTextFormatter.setVolumeText(tempView, aTempData.symbol.formatField(15));
                    if (!isLinked)
                        return;
                    break;
                case 9:
                    PriceTextView.setQuoteText(tempView, aTempData.symbol, 10);
                    if (!isLinked)
                        return;
                    break;
                case 10:
                    PriceTextView.setQuoteText(tempView, aTempData.symbol, 11);
                    if (!isLinked)
                        return;
                    break;
                case 11:
                    tempView.setTextColor(iFontColor);
                    if (null == aTempData.symbol)
                        tempView.setText("-");
                    else
                        tempView.setText(aTempData.symbol.formatField(8));
                    if (!isLinked)
                        return;
                    break;
                case 12:
                    PriceTextView.setQuoteText(tempView, aTempData.symbol, 9);
                    if (!isLinked)
                        return;
                    break;
                case 13:
                    PriceTextView.setQuoteText(tempView, aTempData.symbol, 82);
                    if (!isLinked)
                        return;
                    break;
                case 14:
                    PriceTextView.setQuoteText(tempView, aTempData.symbol, 3);
                    if (!isLinked)
                        return;
                    break;
                case 15:
                    tempView.setTextColor(iFontColor);
                    if (null == aTempData.symbol)
                        tempView.setText("-");
                    else
                        tempView.setText(aTempData.symbol.formatField(32));
                    if (!isLinked)
                        return;
                    break;
                // The constructor pattern is replaced at once, so the output always has six
                // decimals: 0.5 prints "0.500000". An exact zero prints "0", and a missing field
                // prints "-".
                case 16: {
                    tempView.setTextColor(iFontColor);
                    DecimalFormat format = new DecimalFormat("#####.######");
                    format.applyPattern("0.000000");
                    if (null != aTempData.symbol && aTempData.symbol.hasValue(57)) {
                        double value = aTempData.symbol.getValue(57);
                        if (0.0 == Math.abs(value))
                            tempView.setText("0");
                        else
                            tempView.setText(format.format(value));
                    } else {
                        tempView.setText("-");
                    }
                    if (!isLinked)
                        return;
                    break;
                }
                // Appends "%" to formatted field 53; the texts "0" and "-" both show as "0%".
                case 17:
                    tempView.setTextColor(iFontColor);
                    if (null != aTempData.symbol && aTempData.symbol.hasValue(53)) {
                        String rate = aTempData.symbol.formatValue(53);
                        if (!rate.equals("0") && !rate.equals("-"))
                            tempView.setText(rate + "%");
                        else
                            tempView.setText("0%");
                    } else {
                        tempView.setText("-");
                    }
                    if (!isLinked)
                        return;
                    break;
                case 18:
                    tempView.setTextColor(iFontColor);
                    if (null == aTempData.symbol)
                        tempView.setText("-");
                    else
                        tempView.setText(aTempData.symbol.formatField(85));
                    if (!isLinked)
                        return;
                    break;
                // Prints exactly two decimals, so 12.3 becomes "12.30". A missing field shows "-"
                // in the color for flag 2.
                case 19: {
                    tempView.setTextColor(iFontColor);
                    DecimalFormat format = new DecimalFormat("#####.#######");
                    format.applyPattern("0.00");
                    if (null != aTempData.symbol && aTempData.symbol.hasValue(86)) {
                        double value = aTempData.symbol.getValue(86);
                        tempView.setText(format.format(value));
                    } else {
                        tempView.setText("-");
                        tempView.setTextColor(TradeColors.colorForFlag(2));
                    }
                    if (!isLinked)
                        return;
                    break;
                }
                case 20:
                    tempView.setTextColor(iFontColor);
                    if (null == aTempData.symbol)
                        tempView.setText("-");
                    else
                        tempView.setText(aTempData.symbol.formatField(87));
                    if (!isLinked)
                        return;
                    break;
                case 21:
                    tempView.setTextColor(iFontColor);
                    if (null == aTempData.symbol)
                        tempView.setText("-");
                    else
                        tempView.setText(aTempData.symbol.formatField(88));
                    if (!isLinked)
                        return;
                    break;
                case 22: {
                    // 目標價相對參考價的價內/價外百分比
                    String code = symbolIdByCode.get(aTempData.symbolId);
                    if (null == code || null == aTempData.symbol) {
                        tempView.setText("          -");
                        tempView.setTextColor(TradeColors.LIGHT_GRAY);
                        return;
                    }

                    // The target comes from targetPrices under the linked id, and the reference
                    // comes from formatted field 86. Field 50 equal to 34 or 74 gives 100 ×
                    // (target / ref − 1); 35 or 75 gives (1 − target / ref) × 100. Any other
                    // value, or a zero target or reference, shows "-".
                    String targetKey = code + "target_final_price";
                    double status = aTempData.symbol.getValue(50);
                    Double storedTarget = targetPrices.get(targetKey);
                    double targetPrice = (storedTarget != null) ? storedTarget : 0.0;
                    String refText = aTempData.symbol.formatValue(86);
                    double refPrice = 0.0;
                    if (null != refText && !refText.equals("-"))
                        refPrice = NumberParser.parseDouble(refText);

                    if (0.0 != targetPrice && 0.0 != refPrice) {
                        double ratio = 0.0;
                        boolean hasRatio = false;
                        if (status == 34.0 || status == 74.0) {
                            ratio = 100.0 * (targetPrice / refPrice - 1.0);
                            hasRatio = true;
                        } else if (status == 35.0 || status == 75.0) {
                            ratio = (1.0 - targetPrice / refPrice) * 100.0;
                            hasRatio = true;
                        } else {
                            tempView.setText("                     -");
                            tempView.setTextColor(TradeColors.LIGHT_GRAY);
                        }

                        if (hasRatio) {
                            // Rounds to six decimals half up. With a target of 110, a reference of
                            // 100 and status 34, the ratio is 10.0, so the cell reads "價內 10.0%"
                            // in red; status 35 gives -10.0 and "價外 10.0%" in green.
                            BigDecimal decimal = new BigDecimal(ratio).setScale(6, 4);
                            if (0.0 > decimal.doubleValue()) {
                                tempView.setText("價外 " + Math.abs(decimal.doubleValue()) + "%");
                                tempView.setTextColor(TradeColors.GREEN);
                            } else if (decimal.doubleValue() != 0.0) {
                                tempView.setText("價內 " + Math.abs(decimal.doubleValue()) + "%");
                                tempView.setTextColor(TradeColors.RED);
                            } else {
                                tempView.setText("          0%");
                                tempView.setTextColor(TradeColors.LIGHT_GRAY);
                            }
                        }
                    } else {
                        tempView.setText("          -");
                        tempView.setTextColor(TradeColors.LIGHT_GRAY);
                    }
                    // This column is left-aligned, unlike the right alignment set at the top of
                    // the method; the padded "-" and "0%" texts assume that alignment.
                    tempView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    if (!isLinked)
                        return;
                    break;
                }
                case 23:
                    tempView.setTextColor(iFontColor);
                    if (null == aTempData.symbol)
                        tempView.setText("-");
                    else
                        tempView.setText(aTempData.symbol.getContractMonth());
                    if (!isLinked)
                        return;
                    break;
                case 24: {
                    tempView.setTextColor(iFontColor);
                    String custName = "";
                    if (null != aTempData.symbol)
                        custName = aTempData.symbol.getDisplayValue(100);
                    if (custName.isEmpty())
                        tempView.setText("-");
                    else
                        tempView.setText(custName);
                    if (!isLinked)
                        return;
                    break;
                }
                // Only locked rows, which are type 16, show field 150; all others show a gray "-".
                case 26:
                    if (aTempData.locked) {
                        PriceTextView.setQuoteText(tempView, aTempData.symbol, 150);
                    } else {
                        tempView.setText("-");
                        tempView.setTextColor(TradeColors.LIGHT_GRAY);
                    }
                    if (!isLinked)
                        return;
                    break;
                // For locked rows with both prices present, this shows the current price minus the
                // field 150 price: red above zero, green below, gray at zero. The number of
                // decimals comes from PacketDecoder.toCategory on field 36, with 2 used when that
                // is negative. For example, 105.5 − 100 with 2 decimals shows "5.50".
                case 27:
                    aColor = TradeColors.LIGHT_GRAY;

                    if (aTempData.locked) {
                        if (null != aTempData.symbol) {
                            String nowPrice = aTempData.symbol.formatField(0);
                            String orderPrice = aTempData.symbol.formatField(150);
                            if (!nowPrice.equals("-") && !orderPrice.equals("-")) {
                                double res = NumberParser.parseDouble(nowPrice) - NumberParser.parseDouble(orderPrice);
                                if(res > 0) {
                                    aColor = TradeColors.RED;
                                } else if(res < 0) {
                                    aColor = TradeColors.GREEN;
                                }
                                byte cat = PacketDecoder.toCategory((byte) (int) aTempData.symbol.getValue(36));
                                if (cat < 0)
                                    cat = 2;
                                szTemp = String.format(Locale.getDefault(), "%." + (int) cat + "f", Double.valueOf(res));
                            }
                        }
                    }
                    tempView.setText(szTemp);
                    tempView.setTextColor(aColor);

                    if (!isLinked)
                        return;
                    break;

                default:
                    return;
            }

            // Fits the text inside the box computed at the top, passing 16.0 and 10.0 as the
            // remaining arguments.
            TextFitHelper.shrinkTextToHeight(layoutScaler, tempView, iCellWidth, iCellHeight, 16.0, 10.0);
        }

        /**
         * Advances default, descending, ascending, then back to default. The argument does not
         * affect the result, which depends only on the current sortType.
         */
        private void cycleSortType(ModeQuoteFragment.E_SortType action) {
            if (sortType == ModeQuoteFragment.E_SortType.SORTTYPE_DEFAULT)
                sortType = ModeQuoteFragment.E_SortType.SORTTYPE_DESCENDING;
            else if (sortType == ModeQuoteFragment.E_SortType.SORTTYPE_DESCENDING)
                sortType = ModeQuoteFragment.E_SortType.SORTTYPE_ASCENDING;
            else if (sortType == ModeQuoteFragment.E_SortType.SORTTYPE_ASCENDING)
                sortType = ModeQuoteFragment.E_SortType.SORTTYPE_DEFAULT;
        }

        /**
         * Sorts a copy, so quoteItems keeps its order until the host supplies a new list. If the
         * sort throws, the copy is still published in whatever order it reached. Unregistering
         * everything before reloadGrid lets the prefetcher register rows again against the new row
         * indices.
         */
        private void sortAndRefresh() {
            sortedItems = new ArrayList<>(quoteItems);

            try {
                Collections.sort(sortedItems, sortComparator);
            } catch (Exception e) {
                RdLog.info("RDTag", "" + e.getMessage());
            }

            actionListener.setSortedItems(sortedItems);

            dismissProgress();
            unsubscribeAll();
            reloadGrid();
        }

        final StockGridQuoteFragment getOuter() {
            return StockGridQuoteFragment.this;
        }
    }

    /**
     * The overlay is fully visible while the fade runs and is hidden when it ends. A view
     * animation changes only what is drawn, so without resetting alpha to 0 the layer would stay
     * visible.
     */
    public class FadeListener implements Animation.AnimationListener {

        View target;

        public FadeListener( View _target )
        {
            target = _target;
        }

        @Override
        public void onAnimationStart(Animation animation) {

            target.setAlpha( 1 );
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            target.setAlpha( 0 );
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }


    /**
     * Closes any open dialog first, so at most one progress dialog is referenced at a time.
     */
    private void showProgress(String message) {

        dismissProgress();
        progressDialog = UnShakableProgressDialog.create(getActivity(), null, "處理程序", message, false, true);
    }

    /**
     * Stops the prefetcher first and resets it at the end, so it starts clean on the next
     * reloadGrid. Group rows (type -15) are skipped. Only keys the prefetcher holds are
     * unregistered, and locked rows also drop their type 17 registration. Extra keys split at the
     * first underscore, so "16_AB" unregisters type 16 with id "AB".
     */
    private void unsubscribeAll() {

        if (quoteItems == null || gridTable == null)
            return;

        gridTable.stop();
        for (QuoteSymbol item : quoteItems) {

            if (item.type == -15) {
                continue;
            }

            String key = java.lang.Byte.toString(item.type) + "_" + item.symbolId;
            if (gridTable.containsSymbol(key)) {
                quoteController.unRegSymbol(item.type, item.symbolId);

                if (item.locked) {
                    quoteController.unRegSymbol((byte) 17, item.symbolId);
                }
            }
        }

        for (String code : subscribedKeys)
        {
            String type = code.substring(0, code.indexOf("_"));
            String symbolId = code.substring(code.indexOf("_") + 1, code.length());

            quoteController.unRegSymbol(java.lang.Byte.parseByte(type), symbolId);
        }
        subscribedKeys.clear();

        gridTable.reset();
    }

    /**
     * Returns -2 when an argument or quoteController is null or the quote is not ready. A ready
     * quote returns field 50 when present, and -1 otherwise.
     */
    private int getTradeStatusCode(SymbolEntry item, SymbolQuote symbol) {

        if (null == item || null == quoteController || null == symbol)
            return -2;

        if (symbol.isReady() == true) {
            if (symbol.hasValue(50))
                return (int) symbol.getValue(50);
        } else {
            return -2;
        }
        return -1;
    }

    /**
     * Rebuilds everything from the host. It refreshes the row list and sort state, rebuilds the
     * key-to-row map, checks for a key-22 column, restarts the prefetcher, installs a new adapter
     * and restores any saved scroll. A null host list stops the method before the table is
     * touched.
     */
    private void reloadGrid() {

        if (quoteItems != null)
            quoteItems = null;
        if (gridAdapter != null)
            gridAdapter.g();

        ArrayList<QuoteSymbol> temp = new ArrayList<QuoteSymbol>();
        quoteItems = host.getQuoteItems();
        if (quoteItems != null) {
            for (QuoteSymbol item : quoteItems) {
                temp.add(item);
            }
        }

        sortedItems = temp;

        if (host.getSortState() != null) {
            sortColumnIndex = host.getSortState().sortColumn;
            sortType = host.getSortState().sortType;
        }
        else {

            sortColumnIndex = -2;
            sortType = ModeQuoteFragment.E_SortType.SORTTYPE_DEFAULT;
        }

        if (quoteItems == null)
            return;

        // An empty list while the host is loading swaps the table for the edit bar, showing the
        // host's empty image when one was given.
        if(host.isLoading() && quoteItems.size() == 0){

            editBar.setVisibility(View.VISIBLE);
            if(-1 != emptyImageRes && 0 != emptyImageRes)
                editButton.setImageResource(emptyImageRes);
            tableView.setVisibility(View.GONE);
        }
        else {
            editBar.setVisibility(View.GONE);
            tableView.setVisibility(View.VISIBLE);
        }

        int nowSize = quoteItems.size();

        rowIndexByKey.clear();
        for (int i = 0; i < nowSize; ++i) {
            QuoteSymbol item = quoteItems.get(i);

            String key = java.lang.Byte.toString(item.type) + "_" + item.symbolId;
            rowIndexByKey.put(key, i);
        }

        // Nothing in this class clears hasOrderColumn, so once any column has key 22 it stays
        // true.
        for (int i = 0; i < columnDefs.getColumnCount(); ++i) {
            if (columnDefs.getItemKey(i) == 22) {
                // 欄位 22 需另外查詢目標價
                hasOrderColumn = true;
                break;
            }
        }

        if (null == gridTable) {
            gridTable = new SymbolPrefetcher(0, dataSource, rowListener);
        }

        gridTable.start();

        gridAdapter = null;
        gridAdapter = new GridQuoteAdapter();
        tableView.setAdapter(gridAdapter);

        // The saved offset from a tap or refresh is applied first; a header-sort offset, if also
        // set, is applied afterwards and wins.
        if (0 != savedScrollX || 0 != savedScrollY) {
            tableView.scrollTo(savedScrollX, savedScrollY);
            savedScrollX = 0;
            savedScrollY = 0;
        }

        if (0 != restoreScrollX || 0 != restoreScrollY) {
            tableView.scrollTo(restoreScrollX, restoreScrollY);
            restoreScrollX = 0;
            restoreScrollY = 0;
        }
    }

    /**
     * Acts on the column's primary goto. For an order goto the column key picks the action: key 0
     * sells, key 5 buys and key 6 sells. When field 12 is above 9.9999999E07, key 5 sends 999 in
     * place of 12; when field 14 is below -9.99999999E08, key 6 sends 999 as a buy. The left
     * column arrives as -1 and uses the default branch.
     */
    private void onCellClick(int columnType, T_StockGridQuoteColumn oSingleCol, QuoteSymbol item) {

        if (null == oSingleCol)
            return;

        if (-2 == columnType)
            return;

        if (oSingleCol.getPrimaryGoto() == T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER) {
            TradeStatusHelper oTradeStatus = new TradeStatusHelper(item.symbol, item.data);
            int iBinary;
            switch (columnType) {

                case 0:
                    iBinary = oTradeStatus.isHighlighted() && 0.0 != item.symbol.getValue(83) ? 83 : 0;
                    actionListener.onBuySellAction(item, iBinary, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL);
                    break;

                case 5:
                    // 價格超出範圍時送 999
                    if (null != item.symbol && item.symbol.getValue(12) > 9.9999999E07)
                        actionListener.onBuySellAction(item, 999, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY);
                    else
                        actionListener.onBuySellAction(item, 12, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY);
                    break;

                case 6:
                    if (item.symbol.getValue(14) < -9.99999999E08)
                        actionListener.onBuySellAction(item, 999, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY);
                    else
                        actionListener.onBuySellAction(item, 14, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL);
                    break;

                // An unrestricted row of type 122 places a sell order under its own type, and type
                // 16 places one under type 17; both pass "1" as the split type. Restricted rows
                // and other types open the symbol info instead.
                case 26:
                case 27:
                    int iOrderFlag = oTradeStatus.isHighlighted() && 0.0 != item.symbol.getValue(83) ? 83 : 0;
                    int tradeStatus = getTradeStatusCode(new SymbolEntry(item.type, item.symbolId, item.symbolName), item.symbol);
                    if (!TradeColors.isOrderRestricted(item.type, tradeStatus)) {
                        if (item.type == 122) {
                            actionListener.placeOrder((byte) 122, item.symbolId, item.symbolName, iOrderFlag,
                                    T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL, "1");
                            return;
                        }
                        if (item.type == 16) {
                            actionListener.placeOrder((byte) 17, item.symbolId, item.symbolName, iOrderFlag,
                                    T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL, "1");
                            return;
                        }
                    }
                    actionListener.showSymbolInfo(item.symbolId, item.symbolName);
                    break;

                default:
                    iBinary = oTradeStatus.isHighlighted() && 0.0 != item.symbol.getValue(83) ? 83 : 0;
                    actionListener.onBuySellAction(item, iBinary, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_NONE);
                    break;
            }
        } else if (oSingleCol.getPrimaryGoto() == T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW_BulletinInfo) {
            actionListener.onRowClick(item, true);
        } else if (oSingleCol.getPrimaryGoto() == T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW) {
            actionListener.onRowClick(item, false);
        }
    }

    /**
     * Same structure as onCellClick but driven by the secondary goto. Keys 26 and 27 send a sell
     * action with 83 or 72 in place of placeOrder, and the default branch sells instead of sending
     * no side.
     */
    private void onCellLongClick(int columnType, T_StockGridQuoteColumn oSingleCol, QuoteSymbol item) {

        if (null == oSingleCol)
            return;

        if (-2 == columnType)
            return;

        if (oSingleCol.getSecondaryGoto() == T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER) {
            TradeStatusHelper oTradeStatus = new TradeStatusHelper(item.symbol, item.data);
            int iBinary;
            switch (columnType) {

                case 0:
                    iBinary = oTradeStatus.isHighlighted() && 0.0 != item.symbol.getValue(83) ? 83 : 0;
                    actionListener.onBuySellAction(item, iBinary, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL);
                    break;

                case 5:
                    if (item.symbol.getValue(12) > 9.9999999E07)
                        actionListener.onBuySellAction(item, 999, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY);
                    else
                        actionListener.onBuySellAction(item, 12, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY);
                    break;

                case 6:
                    if (item.symbol.getValue(14) < -9.99999999E08)
                        actionListener.onBuySellAction(item, 999, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY);
                    else
                        actionListener.onBuySellAction(item, 14, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL);
                    break;

                case 26:
                case 27:
                    int iOrderFlag = oTradeStatus.isHighlighted() && 0.0 != item.symbol.getValue(83) ? 83 : 72;
                    actionListener.onBuySellAction(item, iOrderFlag, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL);
                    break;

                default:
                    iBinary = oTradeStatus.isHighlighted() && 0.0 != item.symbol.getValue(83) ? 83 : 0;
                    actionListener.onBuySellAction(item, iBinary, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL);
                    break;
            }
        } else if (oSingleCol.getSecondaryGoto() == T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW_BulletinInfo) {
            actionListener.onRowClick(item, true);
        } else if (oSingleCol.getSecondaryGoto() == T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW) {
            actionListener.onRowClick(item, false);
        }
    }

    /**
     * Runs on the refresh thread. A flagged row that now has a quote drops its type 122
     * registration and is queued for redraw. A row still without a quote, once tryConsume returns
     * true, moves from type 122 to 16 when flagged, or back from flagged type 16 to 122.
     */
    private void pollPendingUpdates() {

        if (quoteItems == null)
            return;

        for (QuoteSymbol item : quoteItems) {
            if (item.hasQuoteSymbol()) {
                if (item.flagged) {
                    unsubscribeRow(item);
                    String key = item.type + "_" + item.symbolId;
                    synchronized (pendingSubscriptions) {
                        pendingSubscriptions.put(key, null);
                    }
                }
            } else {
                if (item.tryConsume()) {
                    if (item.type == 122 && item.flagged) {
                        RdLog.error("RDLog", "嘗試興櫃轉上市櫃");
                        promoteRow(item);
                    } else if (item.type == 16 && item.flagged) {
                        RdLog.error("RDLog", "興櫃轉上市櫃失敗.變回興櫃");
                        revertRowType(item);
                    }
                }
            }
        }
    }

    /**
     * Runs for 500 ms; FadeListener shows the view at the start and hides it again at the end.
     */
    private void fadeOut( View view )
    {
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration( 500 );
        fadeOut.setAnimationListener(new FadeListener( view ));
        view.startAnimation(fadeOut);
    }

    /**
     * Undoes promoteRow. It drops the type 16 registration and the prefetcher entry, then moves
     * the row index from the type 16 key to the type 122 key. A row not in rowIndexByKey is left
     * untouched.
     */
    private void revertRowType(QuoteSymbol item) {

        String key = gridTable.keyOf(item);
        Integer rowIdx = rowIndexByKey.get(key);
        if (rowIdx == null)
            return;

        if (gridTable.containsSymbol(key)) {
            quoteController.unRegSymbol(item.type, item.symbolId);
            gridTable.getSymbols().remove(key);
        }

        item.type = 122;
        item.flagged = false;

        rowIndexByKey.remove(key);

        key = item.type + "_" + item.symbolId;
        rowIndexByKey.put(key, rowIdx);
    }

    /**
     * Always removes the type 122 key, whatever the row's current type, then clears the flag and
     * posts message 101 so the listener sees the change.
     */
    private void unsubscribeRow(QuoteSymbol item) {

        String key = java.lang.Byte.toString((byte) 122) + "_" + item.symbolId;
        if (gridTable.containsSymbol(key)) {
            quoteController.unRegSymbol((byte) 122, item.symbolId);
            gridTable.getSymbols().remove(key);
        }

        item.flagged = false;

        Message msgNew = new Message();
        msgNew.what = 101;
        handler.sendMessage(msgNew);
    }

    /**
     * Switches the row to type 16 and flags it, so the next poll either drops the type 122
     * registration once a quote arrives or reverts the row through revertRowType. The new key is
     * registered, seeded from the cache and added to the prefetcher's symbol set.
     */
    private void promoteRow(QuoteSymbol item) {

        String key = gridTable.keyOf(item);
        Integer rowIdx = rowIndexByKey.get(key);
        if (rowIdx == null)
            return;

        item.type = 16;
        item.flagged = true;

        rowIndexByKey.remove(key);

        String newKey = gridTable.keyOf(item);
        rowIndexByKey.put(newKey, rowIdx);
        if (!gridTable.containsSymbol(newKey)) {
            quoteController.regSymbol(item.type, item.symbolId);
            item.resetCount();

            item.setSymbol(quoteController.getData(item.type, item.symbolId));
            item.setData(quoteController.getMarketStatus(item.type, item.symbolId));

            gridTable.getSymbols().add(newKey);
        }
    }

    /**
     * Rows below tableView.p() are skipped, which includes the -1 passed for unknown keys. Each
     * view returned by H(rowIdx) is rebound with animation on, then the left cell from I(rowIdx,
     * -1) is rebound.
     */
    private void refreshRow(int rowIdx) {

        if (rowIdx < tableView.p())
            return;

        List<View> allRowViews = tableView.H(rowIdx);
        if (allRowViews == null) {
            return;
        }

        for (View rowView : allRowViews) {
            if (rowView != null) {
                int colIdx = Integer.parseInt(rowView.getTag(IdResources.tag_column).toString());
                rightCell = (RightCellHolder) rowView.getTag();
                gridAdapter.bindCell(rowIdx, colIdx, rowView, rightCell, true);
            }
        }

        View leftCellView = tableView.I(rowIdx, -1);
        leftCell = (LeftCellHolder) leftCellView.getTag();
        gridAdapter.bindLeftCell(rowIdx, leftCellView, leftCell);
    }

    /**
     * Does nothing without a host. Otherwise it takes the host's columns, resets the title tap
     * parity, rebuilds the grid and only then starts the refresh thread, so the first poll sees
     * the new rows.
     */
    @Override
    protected void onQuoteUpdated() {

        if (null == host)
            return;

        if (null != host)
            columnDefs = host.getColumnDefs();

        titleClickCount = 0;

        refreshRunning = true;
        reloadGrid();

        refreshThread = new Thread(this);
        refreshThread.start();
        actionListener.onQuotingStarted();
    }

    /**
     * Saves the scroll position for the next reloadGrid and stops the refresh loop before
     * interrupting its sleep. It then drops all registrations and clears the pending, target and
     * link maps. The prefetcher is discarded so the next reload builds a new one.
     */
    @Override
    protected void onQuoteRefresh() {

        savedScrollX = tableView.getActualScrollX();
        savedScrollY = tableView.getActualScrollY();

        tableView.N();

        refreshRunning = false;
        if (null != refreshThread) {
            refreshThread.interrupt();
            refreshThread = null;
        }

        unsubscribeAll();
        pendingSubscriptions.clear();
        targetPrices.clear();
        symbolIdByCode.clear();
        gridTable = null;
    }

    /**
     * Updates for symbols that are neither rows nor extra subscriptions are dropped before
     * anything is queued.
     */
    @Override
    public  void onCodesUpdate(byte code, String symbolID, ArrayList<Integer> posFromRight)
    {
        if ( ! isSubscribed( code, symbolID))
            return;

        onSymbolSubscribed(code, symbolID, posFromRight);
    }

    /**
     * Strips "10_R1_" from the packet code to get the row's id, then handles only the first
     * symbol. It links the row to that symbol, registers the symbol once, and stores its field 0
     * price as the target. It also maps the symbol's key to the row's index, so updates for the
     * linked symbol redraw the row.
     */
    @Override
    public  void onAccountUpdate( SymbolPacket order )
    {
        if( null == order )
        {
            RdLog.error("RDLOG", "onCatalogListRecovery = null!");
            return;
        }

        if( null == order.symbols )
        {
            RdLog.error("RDLOG", "Array = null!");
            return;
        }

        // 只處理第一筆商品
        String code = order.code.replace("10_R1_", "");
        for (SymbolObj item : order.symbols) {
            symbolIdByCode.put(code, item.getSymbolId());

            String symbolCode = item.getServiceId() + "_" + item.getSymbolId();
            if (!subscribedKeys.contains(symbolCode)) {
                subscribedKeys.add(symbolCode);
                quoteController.regSymbol(item.getServiceId(), item.getSymbolId());
            }

            String targetPrice = item.getSymbolId() + "target_final_price";
            SymbolQuote currentQuote = quoteController.getData(item.getServiceId(), item.getSymbolId());
            if (null != currentQuote) {
                double currentPrice = currentQuote.getValue(0);

                if (targetPrices.get(targetPrice) == null)
                    targetPrices.remove(targetPrice);

                targetPrices.put(targetPrice, currentPrice);
            }

            String oldKey = java.lang.Byte.toString(item.getServiceId()) + "_" + code;
            String newKey = java.lang.Byte.toString(item.getServiceId()) + "_" + item.getSymbolId();

            Integer rowIdx = rowIndexByKey.get(oldKey);
            if (rowIdx != null) {
                if (rowIndexByKey.get(newKey) == null)
                    rowIndexByKey.put(newKey, rowIdx);
            }
            break;
        }
    }

    @Override
    public  void onRankingUpdate(byte code, String symbolID, ArrayList<Integer> posFromRight)
    {
        if ( ! isSubscribed( code, symbolID))
            return;

        onSymbolSubscribed(code, symbolID, posFromRight);
    }

    /**
     * Unregisters before reloading, so the prefetcher registers the new rows instead of keeping
     * stale keys.
     */
    @Override
    public void onQuoteDataReady() {

        unsubscribeAll();
        // 刷新畫面
        reloadGrid();
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_quote_stock_grid;
    }

    /**
     * The activity is kept as context for every later inflation and scale lookup. The edit button
     * shares titleClickListener, which tells the two apart by view id.
     */
    @Override
    protected void initViews(LayoutInflater _inflater, View rootView) {

        tableView = (TableFixHeaders) rootView.findViewById(IdResources.tableFixHeaders);
        tableView.G(this);
        context = getActivity();

        editButton = (ImageButton) rootView.findViewById(IdResources.btnEdit);
        editButton.setOnClickListener(titleClickListener);
        editBar = (LinearLayout) rootView.findViewById(IdResources.llEditBar);
        if (null != host && false == host.isEditBarVisible())
            editBar.setVisibility(View.GONE);

        if (null != host)
            columnDefs = host.getColumnDefs();

    }

    @Override
    protected void initToolbar(androidx.fragment.app.FragmentManager _fragmentHost, View _oCurrentView) {

    }

    @Override
    protected void initListeners(View _oCurrentView) {
        if(null != host)
            emptyImageRes = host.getEmptyImageResId();
    }

    /**
     * With a scaler present, sizes are scaled from 45 for row and title height, 70 for column
     * width and 16 for text; with no scaler, the field defaults stay.
     */
    @Override
    protected void bindData(View _oCurrentView, ScaleAdapter _oAdapter) {

        layoutScaler = _oAdapter;

        if ( null != layoutScaler )
        {
            density =
                    layoutScaler.getScaledDensity();
            titleHeight = layoutScaler.scaleVertical(45.0);
            rowHeight = layoutScaler.scaleVertical(45.0);
            columnWidth = layoutScaler.scaleHorizontal(70.0);
            textSize = layoutScaler.scaleText(16.0);
            layoutScaler.applyScale( editButton );
        }
    }

    /**
     * Queues a redraw for key code_directKey. When positions are given and the row is flagged,
     * unsubscribeRow runs first.
     */
    private void onSymbolSubscribed( byte code, String directKey, ArrayList<Integer> posFromRight ) {

        if( null == pendingSubscriptions )
            return;

        String key;
        if( posFromRight != null && posFromRight.size()>0 )
        {
            key = code + "_" + directKey;
            Integer rowIdx = rowIndexByKey.get(key);
            if (rowIdx != null) {
                int rowIndex = rowIdx;
                if (quoteItems != null && rowIndex >= 0 && rowIndex < quoteItems.size()) {
                    QuoteSymbol item = quoteItems.get(rowIdx);
                    if (item.flagged)
                        unsubscribeRow(item);
                }
            }
        }

        key = code + "_" + directKey;
        // A key with no entry takes the new positions. An existing entry with positions gets the
        // new ones appended, or becomes null when the update has no positions. An existing null
        // entry stays null, so the row is still redrawn in full.
        if (pendingSubscriptions.get(key) == null || posFromRight == null) {
            pendingSubscriptions.put(key, posFromRight);
        } else {
            ArrayList<Integer> position = pendingSubscriptions.get(key);
            if(position != null) {
                position.addAll(posFromRight);
                pendingSubscriptions.put(key, position);
            }
        }

        // 額外訂閱的商品需更新目標價
        if (subscribedKeys.contains(key))
        {
            // For extra subscriptions, the target price is refreshed from formatted field 0. A "-"
            // stores 0, which column 22 then shows as "-".
            String targetPrice = directKey + "target_final_price";
            SymbolQuote SQ = quoteController.getData(code, directKey);
            String tempStrPrice = SQ.formatValue(0);
            double currentPrice = 0;

            if (null != tempStrPrice && !tempStrPrice.equals("-")) {
                currentPrice = NumberParser.parseDouble(tempStrPrice);
            }

            if (targetPrices.get(targetPrice) != null)
                targetPrices.remove(targetPrice);

            targetPrices.put(targetPrice, currentPrice);
        }
    }

    /**
     * Runs on message 100. Each queued key is redrawn through rowIndexByKey and removed while the
     * lock is held, so updates that arrive during the drain wait for the next pass.
     */
    public void refreshAllRows() {

        if( null == quoteItems )
            return;

        // 刷新所有有異動的列
        Iterator<Map.Entry<String, ArrayList<Integer>>> iter = null;
        synchronized (pendingSubscriptions)
        {
            iter = pendingSubscriptions.entrySet().iterator();
            while(iter.hasNext())
            {
                Map.Entry<String, ArrayList<Integer>> item =
                        iter.next();
                String key = item.getKey();
                Integer rowIdx = rowIndexByKey.get( key );
                if( rowIdx != null )
                    refreshRow( rowIdx );
                else
                    refreshRow( -1 );

                iter.remove();
            }
        }
    }

    /**
     * The parent fragment is checked first and the activity second, so when both implement an
     * interface the activity wins.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        Fragment oFragment = getParentFragment();

        if (oFragment instanceof StockGridQuoteHost)
            host = (StockGridQuoteHost) oFragment;

        if( oFragment instanceof QuoteActionListener )
            actionListener = (QuoteActionListener) oFragment;

        if (activity instanceof StockGridQuoteHost)
            host = (StockGridQuoteHost) activity;

        if( activity instanceof QuoteActionListener )
            actionListener = (QuoteActionListener) activity;
    }

    @Override
    public void onDetach() {

        super.onDetach();
        host = null;
        actionListener = null;
    }

    /**
     * Clears the local sort state and tells the listener to drop its sort state and sorted list.
     */
    public void resetSort() {

        sortColumnIndex = -2;
        sortType = ModeQuoteFragment.E_SortType.SORTTYPE_DEFAULT;
        sortedItems = null;

        actionListener.applySortState(null);
        actionListener.setSortedItems(null);
    }

    /**
     * Passes the table's left value straight to the listener.
     */
    @Override
    public void q(int _iLeft)
    {

        actionListener.onColumnChanged( _iLeft );
    }

    /**
     * Each pass posts message 100, polls rows while the host is active, then sleeps 500 ms. An
     * interrupt is logged and the loop checks refreshRunning again, which onQuoteRefresh has
     * already set to false.
     */
    @Override
    public void run() {
        while (refreshRunning) {

            Message msgNew = new Message();
            msgNew.what = 100;
            handler.sendMessage(msgNew);

            try {
                if (null == host)
                    continue;

                if (host.isActive()) {
                    pollPendingUpdates();
                }

                if(false == refreshRunning)
                    break;

                Thread.sleep(500);
            } catch (InterruptedException e) {
                RdLog.logException("RDLog:", e);
            }
        }
    }

    /**
     * Extends CellHolder so that createRightTitle can read the row and column through a CellHolder
     * cast.
     */
    private class RightTitleHolder extends CellHolder {
        LinearLayout titleLayout;
        TextView titleLeftText;
        TextView titleRightText;
        View divider;
    }

    private class LeftTitleHolder extends CellHolder {
        LinearLayout titleLayout;
        TextView titleText;
    }

    /**
     * Row and column of the cell a recycled header view was built for; the create methods compare
     * them before reusing the view.
     */
    private class CellHolder {
        int rowIndex;
        int colIndex;
    }

    /**
     * Data cell holders keep their own row and column fields rather than extending CellHolder.
     */
    private class RightCellHolder {
        LinearLayout cellLayout;
        TextView cellText;
        ImageView cellIcon;
        int rowIndex;
        int colIndex;
    }

    private class LeftCellHolder {
        LinearLayout symbolLayout;
        TextView symbolText;
        ThreeBarView threeBar;
        int rowIndex;
        int colIndex;
        ImageView icon;
    }

    /**
     * Supplies the table with sizes and views. a() is the row count from quoteItems, b() the
     * column count, c(row) the height with -1 for the title, and d(col) the scaled width with -1
     * for the selected column. e() builds views according to the type returned by f().
     */
    protected abstract class BaseGridAdapter extends com.inqbarna.tablefixheaders.f.a_2 {

        @Override
        public int a() {
            if (null == quoteItems)
                return 0;
            else
                return quoteItems.size();
        }

        @Override
        public int b() {
            return columnDefs.getColumnCount();
        }

        @Override
        public int c(int row) {
            if (-1 == row) {
                return titleHeight;
            } else {
                return rowHeight;
            }
        }

        @Override
        public int d(int col) {
            if (-1 == col) {
                return ScaleAdapter.getInstance(context).scaleHorizontal(columnDefs.getSelectedColumn().getWidth());
            } else {
                return ScaleAdapter.getInstance(context).scaleHorizontal(columnDefs.getColumn(col).getWidth());
            }
        }

        /**
         * row "-1" is Title
         */
        @Override
        public View e(int row, int col, View convertView, ViewGroup parent) {
            // f() is 0 for the header row; among header cells, column -1 is the left title and the
            // rest are right titles. Type 1 is the left data cell and everything else is a right
            // data cell.
            if (f(row, col) == 0 && -1 == col) {
                return createLeftTitle(row, col, convertView, parent);
            } else if (f(row, col) == 0 && -1 < col) {
                return createRightTitle(row, col, convertView, parent);
            } else if (1 == f(row, col)) {
                return createLeftCell(row, col, convertView, parent);
            } else {
                return createRightCell(row, col, convertView, parent);
            }
        }

        /**
         * Row -1 gives type 0, column -1 on a data row gives type 1, and all other cells give type
         * 2, which matches the three view types declared below.
         */
        @Override
        public int f(int row, int col) {
            if (-1 == row) {
                return 0;
            } else {
                if (-1 == col) {
                    return 1;
                }
                return 2;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Same reuse rule as createRightTitle. Each inflation replaces the shared sortArrowImage,
         * which titleClickListener updates, and hides it when the host disables title taps.
         */
        protected View createLeftTitle(int aRow, int aCol, View view, ViewGroup aParent) {
            boolean isNeedNewView = true;
            LeftTitleHolder holderLeftTitle = null;
            if (null != view) {
                CellHolder tempHolder = (CellHolder) view.getTag();
                if ((tempHolder.colIndex == aCol) && (tempHolder.rowIndex == aRow)) {
                    holderLeftTitle = (LeftTitleHolder) view.getTag();
                    isNeedNewView = false;
                }
            }

            if (isNeedNewView) {
                holderLeftTitle = new LeftTitleHolder();
                view = LayoutInflater.from(context).inflate(LayoutRes.mbkui_quote_table_title_left, aParent, false);
                holderLeftTitle.titleLayout = (LinearLayout) view.findViewById(IdResources.ll_title);
                holderLeftTitle.titleText = (TextView) view.findViewById(IdResources.tv1);
                sortArrowImage = (ImageView) view.findViewById(IdResources.imgarrow);
                if (!host.isTitleClickable())
                    sortArrowImage.setVisibility(View.GONE);
                else
                    sortArrowImage.setVisibility(View.VISIBLE);
                holderLeftTitle.titleLayout.setOnClickListener(titleClickListener);
                holderLeftTitle.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holderLeftTitle.rowIndex = aRow;
                holderLeftTitle.colIndex = aCol;
                view.setTag(holderLeftTitle);
            }

            if (null != holderLeftTitle)
                bindLeftTitle(holderLeftTitle);

            return view;
        }

        /**
         * The left title always shows the selected column's title and uses columnWidth, which
         * bindLeftCell resets on every data row.
         */
        private void bindLeftTitle(LeftTitleHolder holderLeftTitle) {
            LinearLayout tempLayout = holderLeftTitle.titleLayout;
            TextView tempTextView = holderLeftTitle.titleText;
            tempLayout.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, titleHeight));
            tempTextView.setText(columnDefs.getSelectedColumn().getTitle());
            layoutScaler.applyScale(sortArrowImage);
        }

        protected abstract View createRightTitle(int iRow, int iCol, View iView, ViewGroup parent);

        protected abstract View createRightCell(int iRow, int iCol, View iView, ViewGroup parent);

        /**
         * Reuses the view when its holder matches this row and column, or when the release string
         * sorts before "3". A null view always gets a new holder and layout. leftCell is shared
         * with refreshRow.
         */
        protected View createLeftCell(int aRow, int aCol, View iView, ViewGroup aParent) {

            boolean isNeedNewView = true;
            if (null != iView) {
                leftCell = (LeftCellHolder) iView.getTag();
                if (Build.VERSION.RELEASE.compareTo("3") < 0 || (leftCell.rowIndex == aRow && leftCell.colIndex == aCol))
                    isNeedNewView = false;
            }

            if(null == iView){
                leftCell = new LeftCellHolder();
                isNeedNewView = true;
            }

            View view;
            if (isNeedNewView) {
                view = LayoutInflater.from(context).inflate(LayoutRes.mbkui_quote_table_data_left, aParent, false);
                leftCell.symbolLayout = (LinearLayout) view.findViewById(IdResources.linearLayout_symbol);
                leftCell.symbolText = (TextView) view.findViewById(IdResources.textview_symbol);
                leftCell.icon = (ImageView) view.findViewById(IdResources.ImageView_icon);
                leftCell.symbolText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                leftCell.threeBar = (ThreeBarView) view.findViewById(IdResources.threeBarView1);
                leftCell.rowIndex = aRow;
                leftCell.colIndex = aCol;
                view.setTag(leftCell);
            } else {
                view = iView;
            }
            bindLeftCell(aRow, view, leftCell);

            return view;
        }

        /**
         * Sets the row sizes, then the name, its color and background, the optional icon and the
         * three-part bar, and finally fits the name text. Data rows get only a click handler here.
         */
        public void bindLeftCell(int aRow, View view, LeftCellHolder holder) {
            LinearLayout symbolLinearLayout = holder.symbolLayout;
            TextView symbolTextView = holder.symbolText;
            ThreeBarView threeBarView = holder.threeBar;
            ImageView iconImageView = holder.icon;

            symbolLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
            symbolTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight - ((int) (5 * density))));
            threeBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ((int) (4 * density))));

            if (-1 == aRow) {
                view.setOnClickListener(null);
                view.setOnLongClickListener(null);
            } else {
                view.setOnClickListener(cellClickListener);
            }

            String symbolID = "";
            symbolTextView.setText("");

            if (null != quoteItems && quoteItems.size() > aRow) {
                if (aRow == quoteItems.size()) {
                    symbolTextView.setText("基金");
                    threeBarView.setDisable(true);
                    threeBarView.invalidate();

                    return;
                }
                QuoteSymbol tempRowCtrl = quoteItems.get(aRow);
                if (null == tempRowCtrl) {
                    RdLog.error("RDLOG", "[vDrawViewHolder_DataLeft][null==tempData]row=" + aRow);
                    return;
                }

                TradeStatusHelper tradeStatus = new TradeStatusHelper(tempRowCtrl.symbol, tempRowCtrl.data);

                boolean isOneRefresh = false;
                // Group rows show fixed text at 18sp and skip the name logic.
                if(tempRowCtrl.type == -15)
                {
                    // 群組是顯示文字
                    symbolTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    symbolTextView.setText("群組");
                }
                else
                {
                    String symbolName = tempRowCtrl.symbolName;
                    symbolID = tempRowCtrl.symbolId;

                    // A non-empty display field 47 replaces the stored row name.
                    if (tempRowCtrl.symbol != null) {
                        String m_bCustName = tempRowCtrl.symbol.getDisplayValue(47);
                        if (null != m_bCustName && !m_bCustName.isEmpty())
                            symbolName = m_bCustName;
                    }

                    if (null != symbolName && !symbolName.isEmpty()) {
                        StringBuffer symbolNameBuffer = new StringBuffer(symbolName);

                        // Reset to the scaled width of 70 on every bind, before the name is
                        // wrapped and fitted.
                        columnWidth = layoutScaler.scaleHorizontal(70.0);
                        // The wrap rule depends on the row type. A true result means the name
                        // became two lines, so the fit at the end of this method uses 14/6 instead
                        // of 16/9.
                        switch (tempRowCtrl.type) {
                            case 1:
                                isOneRefresh = wrapAtDigit(symbolNameBuffer);
                                break;

                            case 106:
                            case 109:
                                isOneRefresh = wrapAtSemicolon(symbolNameBuffer);
                                break;

                            case 22:
                                isOneRefresh = wrapIfLong(symbolNameBuffer);
                                break;

                            case 31:
                            case 21:
                                isOneRefresh = appendLoginInfoAndWrap(symbolNameBuffer, tempRowCtrl);
                                break;
                            default:
                                isOneRefresh = wrapAtMiddle(symbolNameBuffer);
                                break;
                        }

                        // Type 22 is amber, type 122 yellow, and all others -1, which as a color
                        // int is opaque white.
                        symbolTextView.setTextColor((tempRowCtrl.type == 22) ?
                                TradeColors.AMBER :
                                ((tempRowCtrl.type == 122) ? TradeColors.YELLOW : -1));

                        if (tempRowCtrl.symbol != null && true == tempRowCtrl.symbol.isNoTradeVisible())
                        {
                            if( host != null && true == host.isHighlightEnabled() )
                                symbolTextView.setTextColor(TradeColors.RED);
                        }

                        // Special types whose id does not start with "#" show the id plus the
                        // status text instead of the name.
                        if(true == MarketUtil.isSpecialType(tempRowCtrl.type) && !symbolID.startsWith("#")) {
                            String status = AuthStatus.getStatusText(tempRowCtrl.type, tempRowCtrl.symbolId, tempRowCtrl.symbol);
                            if (TextUtils.isEmpty(status) || TextUtils.isEmpty(symbolID))
                                symbolTextView.setText(symbolID);
                            else
                                symbolTextView.setText(String.format("%s%s", symbolID, status));
                        }else
                            symbolTextView.setText(symbolNameBuffer);

                        // Only type 16 rows take their background from the trade status; the
                        // background is cleared for every other row.
                        if (16 == tempRowCtrl.type) {
                            tradeStatus.applyBackground(symbolTextView);
                        } else {
                            symbolTextView.setBackgroundColor(0);
                        }
                    } else {
                        symbolTextView.setText("");
                        if (null != symbolID) {
                            String status = AuthStatus.getStatusText(tempRowCtrl.type, symbolID, tempRowCtrl.symbol);
                            if (TextUtils.isEmpty(status) || TextUtils.isEmpty(symbolID))
                                symbolTextView.setText(symbolID);
                            else
                                symbolTextView.setText(String.format("%s%s", tempRowCtrl.symbolId, status));
                            symbolTextView.setBackgroundColor(0);
                        }
                    }
                }

                int iIconSize = layoutScaler.scaleVertical(14.0);
                boolean showIcon = (host != null && 1 == host.getViewMode());
                if (showIcon) {
                    QuoteIconUtil.setLongShortIcon(iconImageView, iIconSize, tempRowCtrl.label);
                }

                // Index codes and group rows disable the bar. Other rows get the shares of fields
                // 37 and 38 in the sum of fields 37, 38 and 39: 2, 3 and 5 give 0.2 and 0.3. The
                // division is in float, so a zero sum yields NaN instead of throwing.
                if( ApiFacade.isIndexCode( tempRowCtrl.type, tempRowCtrl.symbolId)
                        || tempRowCtrl.type == -15)
                    threeBarView.setDisable( true );
                else {
                    threeBarView.setDisable( false );
                    if (null != tempRowCtrl.symbol) {
                        threeBarView.setRatios(
                                (float) tempRowCtrl.symbol.getValue(37) / (float) (tempRowCtrl.symbol.getValue(37) + tempRowCtrl.symbol.getValue(38)
                                        + tempRowCtrl.symbol.getValue(39)),
                                (float) tempRowCtrl.symbol.getValue(38) / (float) (tempRowCtrl.symbol.getValue(37) + tempRowCtrl.symbol.getValue(38)
                                        + tempRowCtrl.symbol.getValue(39)));
                        threeBarView.invalidate();
                    } else {
                        RdLog.error("RDLOG", "[vDrawViewHolder_DataLeft][null==tempData.m_memoryData]row=" + aRow);
                    }
                }

                // The text width is the column width less ceil(5 × density); with 140 and a
                // density of 2 this leaves 130.
                lastColumnOffset = columnWidth - (int) Math.ceil(5 * density);

                int dSize = rowHeight - ((int) (5 * density));
                TextFitHelper.shrinkTextToHeight(layoutScaler, symbolTextView, lastColumnOffset, dSize, isOneRefresh ? 14.0 : 16.0, isOneRefresh ? 6.0 : 9.0);
            }
        }

        public abstract void bindCell(int aRow, int aCol, View item, Object cellData, boolean bAnimation);

    }

    /**
     * Callbacks for navigation, ordering, sorting and list changes, implemented by the parent
     * fragment or the activity found in onAttach.
     */
    public interface QuoteActionListener {

        void onQuotesChanged(ArrayList<QuoteSymbol> symbols);

        void onColumnChanged(int left);

        void onRowClick(QuoteSymbol item, boolean showLabel);

        void setSortedItems( ArrayList<QuoteSymbol> data );

        void onQuotingStarted();

        void applySortState(ModeQuoteFragment.SortState state);

        void onBuySellAction(QuoteSymbol item, int orderFlag, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType orderType);

        void showSymbolInfo(String id, String name);

        void placeOrder(byte type, String id, String name, int price, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType orderType, String bSplitType);

        void onEditClick();
    }

    /**
     * Data and flags supplied by the parent fragment or the activity: rows, columns, sort state,
     * view mode and UI switches.
     */
    public interface StockGridQuoteHost {

        QuoteColumnSet getColumnDefs();

        boolean isActive();

        boolean isTitleClickable();

        ModeQuoteFragment.SortState getSortState();

        boolean isHighlightEnabled();

        ArrayList<QuoteSymbol> getQuoteItems();

        int getViewMode();

        int getEmptyImageResId();

        boolean isLoading();

        boolean isEditBarVisible();

        boolean isBuySellEnabled();
    }
}
