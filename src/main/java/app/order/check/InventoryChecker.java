/*
 * Builds the stock holdings group from an inventory response and serves the custom groups kept in
 * the portfolio file. onInventoryResult gives each detail row a service ID from its market type
 * and the symbol filter, keeps rows with a positive quantity, and saves them as group 1.
 * checkStocks saves a list the caller has already built to that same group. getCustomGroup reloads
 * the custom store on every call and seeds a new group 0 to 4 with three default symbols before
 * saving it. clearPortfolio and savePortfolio only touch the modify-time record for portfolio.data
 * under the storage path.
 */
package app.order.check;

import java.util.ArrayList;

import torbeVex.object.AppSettings;
import torbeVex.object.inventory.InventoryBase;

import app.event.ModifyTimeCache;
import app.store.filter.SymbolFilterManager;
import app.symbol.store.GroupStore;
import app.symbol.store.SymbolEntry;
import app.symbol.store.SymbolGroup;

import telbeVik.format.SInventory.InventoryResponse;
import telbeVik.format.SInventory.SInventoryDetailData;
import telbeVik.format.SInventory.SInventoryResDetailDataEnumType_EvlaNex;
import telbeVik.format.SInventory.SInventoryResponse;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;

public class InventoryChecker extends InventoryBase {
    public InventoryChecker(AppSettings c) {
        super(c);
        // The three stores are fields of InventoryBase and are replaced here, so every instance
        // starts with fresh ones.
        customStore = new GroupStore(5, 30);
        groupStore = new GroupStore(11, -2);
        searchStore = new GroupStore(2, 10);
    }

    @Override
    public boolean onInventoryResult(SInventoryResponse res) {
        // A null response returns false and saves nothing; any non-null response is cast to
        // InventoryResponse, which throws ClassCastException if it is another subtype.
        if(res == null) return false;
        InventoryResponse inventoryRes=(InventoryResponse) res;
        ArrayList<SInventoryDetailData> inventories = inventoryRes.getDetails();

        ArrayList<SymbolEntry> symbols = new ArrayList<>();
        SymbolEntry symbolEntry;
        for(SInventoryDetailData inventory: inventories){
            // A row whose mtype name equals EMBR starts with ID 122 and every other row starts
            // with 16; if the filter then flags the (ID, stock) pair, the ID falls back to 16. So
            // a filtered EMBR row is stored as 16, and a row that starts at 16 stays 16.
            byte symbolID = inventory.getDetail(SInventoryResDetailDataEnumType_EvlaNex.mtype).getName()
                                         .equals(UserDefine_EvlaNex.MTypes.EMBR.toString())
                                ? (byte) 122
                                    : (byte) 16;
            //check if symbol is filtered
            symbolID= SymbolFilterManager.getInstance().isSymbolFiltered(
                        symbolID
                        , inventory.getDetail(SInventoryResDetailDataEnumType_EvlaNex.Stock).getName()
                    )
                        ? (byte) 16
                        :  symbolID;
            // Rows without a positive quantity are skipped, so a response of only empty rows saves
            // an empty list to group 1.
            if(inventory.hasPositiveQty()) {
                symbolEntry = new SymbolEntry(symbolID
                        , inventory.getDetail(SInventoryResDetailDataEnumType_EvlaNex.Stock).getName()
                        , inventory.getDetail(SInventoryResDetailDataEnumType_EvlaNex.Stocknm).getName());
                //set stockno -stockname
                symbols.add(symbolEntry);
            }
        }
        // Uses the same group number and name as checkStocks, so both write to one holdings group.
        return saveGroup(1,"證券庫存", symbols);
    }

    public void clearPortfolio(){
        // Only refreshes the stored time for portfolio.data; no symbol data is removed here.
        ModifyTimeCache settings = new ModifyTimeCache(appSettings.getStoragePath());
        settings.refreshModifyTime("portfolio.data");
    }

    public void savePortfolio(String accountid){
        ModifyTimeCache persistence=new ModifyTimeCache(appSettings.getStoragePath());
        // Records accountid against portfolio.data in the modify-time store.
        persistence.putModifyTime("portfolio.data",accountid);
    }

    public boolean checkStocks(ArrayList<SymbolEntry> symbols){
        // A null list returns false without saving, while an empty list is still passed to
        // saveGroup.
        if(null==symbols) return false;
        return saveGroup(1, "證券庫存", symbols );
    }

    @Override
    public SymbolGroup getCustomGroup(int pos){
        // Reloading first means each call sees the file as it is now, including saves from other
        // code.
        customStore.loadFromFile(getPortfolioPath());
        String grpname= getCustomGroupName(pos);
        SymbolGroup target= customStore.getGroup(pos);
        if(null!=target){
            // The name from getCustomGroupName overrides whatever name the stored group had.
            target.setGroupName(grpname);
            return target;
        }
        target=customStore.getOrCreateGroup(pos, grpname);
        // Only a newly created group with pos 0 to 4 gets the defaults and is written back. For
        // example, a missing pos 2 returns WTX&, #001 and 6214 and saves the file, while a missing
        // pos 7 returns an empty group and saves nothing.
        if(null==target) return null;
        else if(0<= pos && 4>=pos){
            // 新建立的第 0~4 組預設加入三檔商品
            target.addLast( new SymbolEntry( (byte) 1 , "WTX&" , "台指期近一"));
            target.addLast( new SymbolEntry( (byte) 16 , "#001" , "加權指數"));
            target.addLast( new SymbolEntry( (byte) 16 , "6214" , "精誠"));
            customStore.saveToFile(getPortfolioPath());
        }
        return target;
    }
}
