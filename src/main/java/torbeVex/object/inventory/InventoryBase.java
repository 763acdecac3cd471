/*
 * Inventory store built on SymbolListManager that keeps its settings and writes groups through
 * saveGroup, using id 1 for stock inventory and id 3 for per-symbol lists.
 */
package torbeVex.object.inventory;

import java.util.ArrayList;

import app.symbol.store.SymbolEntry;
import app.symbol.store.SymbolListManager;
import torbeVex.object.AppSettings;
import telbeVik.format.SInventory.SInventoryResponse;

public abstract class InventoryBase extends SymbolListManager
{
    protected AppSettings appSettings;

    public InventoryBase(AppSettings appSettings)
    {
        super(appSettings);
        this.appSettings = appSettings;
    }

    public boolean queryStockInventory()
    {
        // Saves group 1 under a fixed name with a null list.
        return saveGroup(1, "證券庫存", null);
    }

    public boolean putSymbolList(String symbol, ArrayList<SymbolEntry> symbolList)
    {
        // A null list is rejected with false before anything is saved; otherwise group 3 is saved
        // under the symbol.
        if(symbolList == null)
        {
            return false;
        }

        return saveGroup(3, symbol, symbolList);
    }

    public abstract boolean onInventoryResult(SInventoryResponse response);
}
