/*
 * Shows an option chain for a category picked by market type and code from the intent, falling
 * back to a fixed code and name. onDataReady asks tradeController for the category packet; if none
 * is cached yet, it shows a cancellable progress dialog and the packet arrives later through
 * onAccountUpdate. handleQuoteResult keeps only packets whose code matches symbolId. A mode 0
 * packet redirects to its first symbol; any other packet is stored, starts a rank lookup and posts
 * message 6005 so the fragment reloads its rows through getRows. Rank packets matching pendingKey
 * update the selected symbol, which is forwarded to the fragment's SymbolChangeListener.
 */
package evlanex.activity.Category;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.log.RdLog;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.protocol.SymbolPacket;
import com.evlanex.securities.mBroker.R;

import app.event.base.ScaleAdapter;

import java.util.ArrayList;

import melreRen.fragment.quote.OptionChainFragment;
import melreRen.fragment.quote.QuoteSymbol;

import torbeVex.object.AppSettings;
import app.order.check.InventoryChecker;

import evlanex.activity.BaseActivity;
import evlanex.activity.StockOverview.StockOverviewActivity;

// 選擇權
public class OptionActivity extends BaseActivity implements OptionChainFragment.QuoteRowProvider, OptionChainFragment.OptionClickListener {

    private OptionChainFragment optionChainFragment;
    private SymbolPacket quoteResult;
    /**
     * Stays 0 unless the intent carries a category; it is replaced when a mode 0 packet redirects.
     */
    private byte marketType = 0;
    private String symbolId;
    private String symbolName;
    /**
     * Set in onFragmentsAdded; updateSelectedSymbol skips the callback while it is null.
     */
    private OptionChainFragment.SymbolChangeListener selectionListener = null;
    private ProgressDialog progressDialog;
    /**
     * Filled by fetchRankQuote before its lookup so a later onAccountUpdate can recognise the
     * reply.
     */
    private String pendingKey = "";	// key of the rank result being waited for
    /**
     * Once set, fetchRankQuote stops issuing rank lookups.
     */
    private SymbolObj selectedSymbol = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.mbkapp_layout_activity_category_option;
    }

    @Override
    protected void initViews() {
        super.initViews();
        optionChainFragment = new OptionChainFragment();

        // Code and name must both be present; the market type is read with getByte, which gives 0
        // if that key is missing.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("類股分類代碼") != null && getIntent().getExtras().getString("類股分類名稱") != null) {
            marketType = getIntent().getExtras().getByte("類股分類盤別");
            symbolId = getIntent().getExtras().getString("類股分類代碼");
            symbolName = getIntent().getExtras().getString("類股分類名稱");
        } else {
            symbolId = "6D_C1_WTXO";
            symbolName = "台指選擇權";
        }
        setTitleText(symbolName);
    }

    @Override
    protected void addFragments(FragmentManager fragmentManager) {
        // The listener can only be fetched after this transaction, in onFragmentsAdded.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frameLayout, optionChainFragment, optionChainFragment.toString());
        transaction.commit();
    }

    @Override
    protected void onFragmentsAdded() {
        selectionListener = optionChainFragment.getSymbolListener();
    }

    @Override
    protected void setScaleAdapter(ScaleAdapter scaleAdapter) {
        super.setScaleAdapter(scaleAdapter);
    }

    @Override
    public void onSetup() {
    }

    @Override
    protected void onDataReady() {
        SymbolPacket p = tradeController.getSymbolCateByKeyword(marketType, symbolId);
        // With nothing cached, super.onDataReady is skipped and the progress dialog stays up until
        // a matching packet reaches handleQuoteResult.
        if (p == null) {
            showProgress("回補資料中......");
            return;
        }
        handleQuoteResult(p);
        super.onDataReady();
    }

    @Override
    protected boolean handleUiMessage(Message message) {
        // 6005 is posted by handleQuoteResult once a category packet is stored.
        if (message.what != 6005)
            return false;
        optionChainFragment.onQuoteDataReady();
        return true;
    }

    @Override
    protected void clearMessages() {
        messageHandler.removeMessages(6005);
    }

    @Override
    public ArrayList<QuoteSymbol> getRows(OptionChainFragment fragment) {
        // Null before any category packet is stored; afterwards a new list is built on each call
        // from every symbol's service id, id and name.
        if (quoteResult == null)
            return null;

        ArrayList<QuoteSymbol> rows = new ArrayList<QuoteSymbol>();
        for (SymbolObj quote: quoteResult.symbols)
            rows.add(new QuoteSymbol(quote.getServiceId(), quote.getSymbolId(), quote.getSymbolName()));
        return rows;
    }

    @Override
    public void onOptionClicked(OptionChainFragment fragment, byte serviceId, String symbolId) {
        InventoryChecker inventoryChecker = (InventoryChecker) AppSettings.getInstance2(this).getOrderStore();
        // The category's symbols are stored under symbolName. quoteResult must already be set,
        // which holds once rows exist to click.
        inventoryChecker.setSymbolList(symbolName, quoteResult.symbols);

        Intent intent = new Intent(this, StockOverviewActivity.class);
        intent.putExtra("啟始進入點", 2);
        intent.putExtra("當前商品ServiceID", serviceId);
        intent.putExtra("當前商品SymbolID", symbolId);
        startActivity(intent);
    }

    /**
     * Replies whose code equals pendingKey are rank results; everything else goes to category
     * handling, which ignores codes other than symbolId.
     */
    @Override
    public void onAccountUpdate(SymbolPacket result) {
        // A null result falls through to handleQuoteResult, which dereferences result.code and
        // would throw.
        if (result != null && pendingKey.equals(result.code))
            updateSelectedSymbol(result.symbols);
        else
            handleQuoteResult(result);
    }

    private void updateSelectedSymbol(ArrayList<SymbolObj> symbols) {
        SymbolObj n = null;
        // An empty list or a missing tradeController sets n to null, which clears the selection and
        // passes null to the listener.
        if (symbols != null && symbols.size() > 0 && tradeController != null) {
            n = symbols.get(0);
            if (selectedSymbol != null) {
                // If the first symbol has the same id as the current selection, nothing changes
                // and the listener is not called again.
                if (true == selectedSymbol.getSymbolId().equals(n.getSymbolId()))
                    return;
            }
        }
        selectedSymbol = n;
        if (selectionListener != null) {
            selectionListener.onSymbolChanged(n);
        }
    }

    private void handleQuoteResult(SymbolPacket result) {
        // Packets for any other code, such as stale or unrelated replies, are dropped.
        if (!result.code.equals(symbolId))
            return;

        if (result.mode == 0) {
            RdLog.error("OptionActivity", "[OptionActivity] 此時等待的結果不應該為 0 " + symbolId + " " + symbolName);

            // Mode 0 is treated as a redirect to the first listed symbol, which needs a non-empty
            // symbol list. That symbol becomes the new category and title, and the lookup repeats
            // either by recursion or after a progress dialog.
            marketType = result.symbols.get(0).getServiceId();
            symbolId = result.symbols.get(0).getSymbolId();
            symbolName = result.symbols.get(0).getSymbolName();
            setTitleText(symbolName);

            result = tradeController.getSymbolCateByKeyword(marketType, symbolId);
            if (result != null)
                handleQuoteResult(result);
            else
                showProgress("搜尋資料中......");
            return;
        }

        quoteResult = result;

        // The rank lookup, the fragment refresh through 6005 and the dialog dismissal run only for
        // a non-redirect packet matching symbolId.
        fetchRankQuote();

        messageHandler.sendEmptyMessage(6005);

        dismissProgress();
    }

    private void showProgress(String message) {
        // Any earlier dialog is closed first so only one exists; cancelling this one finishes the
        // activity.
        dismissProgress();

        progressDialog = ProgressDialog.show(this, "", message, true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }

    private void dismissProgress() {
        if (progressDialog == null)
            return;

        progressDialog.dismiss();
        progressDialog = null;
    }

    private void fetchRankQuote() {
        // Already set? Skip
        if (selectedSymbol != null)
            return;

        if (quoteResult.symbols.size() > 0) {
            // For a first symbol id X the key becomes "6D_R1_X". It is stored in pendingKey and
            // queried with market byte 109.
            String key = pendingKey = String.format("6D_R1_%s", quoteResult.symbols.get(0).getSymbolId());
            SymbolPacket result = tradeController.getSymbolCateByKeyword((byte) 109, key);
            // A null reply leaves pendingKey set, so a later onAccountUpdate carrying that code is
            // routed to updateSelectedSymbol.
            if (result != null) {
                updateSelectedSymbol(result.symbols);
            }
        }
    }
}
