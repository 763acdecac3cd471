/*
 * Decides which symbols of service id 122 are filtered, and marks them by switching their service
 * id to 16. reload fetches the service-122 symbol list on a background thread, then posts onLoaded
 * through a Handler; until a nonempty list arrives, isSymbolFiltered answers false. A symbol
 * counts as filtered when it is absent from that list but has a stock table under service 16. Each
 * answer is cached per symbol id until the next reload.
 */
package app.store.filter;

import android.os.Handler;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.dataobj.market.RdDataManager;

import java.util.ArrayList;
import java.util.HashMap;

import app.symbol.store.SymbolEntry;

public class SymbolFilterManager {
    private static SymbolFilterManager instance;
    /**
     * Static, so cached answers are shared by every instance and are cleared only by reload.
     */
    private static HashMap<String, Boolean> loadedCache = new HashMap<>();
    private Callback listener = null;
    private ArrayList<SymbolObj> symbols = new ArrayList<>();
    private boolean ready = false;

    public static SymbolFilterManager getInstance() {
        if (instance == null) {
            instance = new SymbolFilterManager();
        }
        return instance;
    }

    // Marks filtered entries with service id 16 and returns whether any entry was filtered.
    public boolean applyFilter(ArrayList<SymbolEntry> symbolEntries) {
        boolean isEmpty = true;
        for (SymbolEntry symbolEntry : symbolEntries) {
            boolean shouldFiltered = isSymbolFiltered(symbolEntry.getServiceId(), symbolEntry.getSymbolId());
            if (shouldFiltered) {
                symbolEntry.setServiceId((byte) 16);
            }
            isEmpty &= !shouldFiltered;
        }
        return !isEmpty;
    }

    public synchronized boolean isSymbolFiltered(byte serviceId, String symbolId) {
        if (serviceId != 122) {
            return false;
        }
        if (!ready) {
            return false;
        }
        if (loadedCache.containsKey(symbolId)) {
            return loadedCache.get(symbolId);
        }
        boolean found = false;
        for (SymbolObj symbol : symbols) {
            if (symbolId.equals(symbol.getSymbolId())) {
                found = true;
                break;
            }
        }
        if (!found) {
            if (RdDataManager.getInstance().getStockTable((byte) 16, symbolId) != null) {
                loadedCache.put(symbolId, Boolean.TRUE);
                return true;
            }
        }
        loadedCache.put(symbolId, Boolean.FALSE);
        return false;
    }

    public void reload(Callback listener) {
        this.listener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clearing under the lock before the slow fetch makes concurrent queries return
                // false instead of using the old list.
                synchronized (SymbolFilterManager.this) {
                    loadedCache.clear();
                    symbols.clear();
                    ready = false;
                }
                ArrayList<SymbolObj> loaded = RdDataManager.getInstance().getSymbols((byte) 122);
                synchronized (SymbolFilterManager.this) {
                    loadedCache.clear();
                    symbols = loaded;
                    ready = (symbols.size() != 0);
                }
                // The posted task reads the listener field when it runs, so it calls whichever
                // listener the latest reload set.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SymbolFilterManager.this.listener.onLoaded();
                    }
                });
            }
        }).start();
    }

    /**
     * Created when the singleton is built, so it posts to the Looper of the thread that first
     * called getInstance; that thread must have a Looper.
     */
    Handler handler = new Handler();

    public interface Callback {
        void onLoaded();
    }
}
