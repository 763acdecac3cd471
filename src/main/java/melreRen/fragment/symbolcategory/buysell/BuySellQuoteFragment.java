/*
 * Shows the symbols of one market category on a buy/sell page, nested inside a ModeQuoteFragment
 * child. When quote data is ready or updated, it reads the prefix, key and mode for its page from
 * the host and requests the main contract list. A matching onRiskUpdate filters the symbols by
 * market code and posts message 6005. The handler for that message stores the request, adds the
 * child fragment once under the key as tag, and reports the page as loaded. getQuotes turns the
 * filtered symbols into QuoteSymbol rows, and the click callbacks pass a symbol list to the
 * listener.
 */
package melreRen.fragment.symbolcategory.buysell;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentTransaction;

import app.res.IdResources;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.dataobj.market.RdDataManager;
import com.midero.aBkManager.protocol.SymbolObjRequest;

import java.util.ArrayList;

import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.QuoteSymbol;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.fragment.symbolcategory.SymbolCategoryFragment;

public class BuySellQuoteFragment extends SymbolCategoryFragment {
   /**
    * Category prefix from the host; it gains a trailing underscore when the page key contains it.
    */
   private String marketPrefix = "";
   /**
    * Key of this page, matched against incoming request names and used as the child fragment's
    * tag.
    */
   private String fragmentTag;
   private byte quoteType = 0;
   /**
    * Reused list that filterSymbols clears and refills; symbolProvider hands out this same
    * instance.
    */
   private ArrayList<SymbolObj> filteredSymbols = new ArrayList<SymbolObj>();
   /**
    * Last request shown; null until the first 6005 message is handled, and getQuotes returns null
    * until then.
    */
   private SymbolObjRequest quoteData = null;
   private SymbolSource symbolProvider = new SymbolSource() {
      @Override
      public boolean isMenu() {
         return false;
      }

      @Override
      public ArrayList<SymbolObj> getCategorySymbols() {
         return filteredSymbols;
      }
   };
   private UpdateHandler updateHandler = new UpdateHandler();

   @SuppressLint("HandlerLeak")
   private class UpdateHandler extends Handler {
      /**
       * Adds the child only when no fragment has the tag yet, so later updates keep the existing
       * child and commit an empty transaction.
       */
      private void showQuote(SymbolObjRequest rq) {
         quoteData = rq;

         resetSymbols();
         FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
         if (getChildFragmentManager().findFragmentByTag(fragmentTag) == null) {
            ModeQuoteFragment fragment = ModeQuoteFragment.newInstance();
            quoteListener2 = fragment.getCallbacks();
            transaction.replace(IdResources.frameLayout, fragment, fragmentTag);
         }
         transaction.commit();

         if (listener != null) listener.onPageLoaded(getPageIndex());
      }

      /**
       * Drops queued 6005 messages so a refresh does not show data queued before it.
       */
      private void cancelPending() {
         removeMessages(6005);
      }

      @Override
      public void handleMessage(Message msg) {
         switch (msg.what) {
         case 6005:
            showQuote((SymbolObjRequest) msg.obj);
            break;
         default:
            super.handleMessage(msg);
            break;
         }
      }
   };

   /**
    * Returns false and posts nothing for a request aimed at another key; otherwise it queues the
    * request on updateHandler.
    */
   private boolean notifyQuoteUpdate(SymbolObjRequest msg) {
      if (msg.name.equals(fragmentTag) == false) return false;

      updateHandler.obtainMessage(6005, msg).sendToTarget();
      return true;
   }

   /**
    * Requires arguments, as set by newInstance.
    */
   private int getPageIndex() {
      return getArguments().getInt("PageIndex", 0);
   }

   /**
    * Keeps the symbols whose field 118 text equals the market code, ignoring case, and skips
    * symbols with no such text. For example, prefix Foo_Bar gives code Bar, so a field value of
    * bar matches.
    */
   private void filterSymbols(ArrayList<SymbolObj> symbols) {
      filteredSymbols.clear();
      String value = extractMarketCode(marketPrefix);
      for (SymbolObj sym : symbols) {
         String cat = RdDataManager.getInstance().getFieldText(sym.m_byServiceID, sym.m_strSymbolID, 118);
         if (cat != null && cat.equalsIgnoreCase(value)) {
            filteredSymbols.add(sym);
         }
      }
   }

   // the market code is the part after the last underscore
   private String extractMarketCode(String id) {
      // This id is mapped to "0" instead of its last segment. Any other id with no underscore is
      // returned whole, because lastIndexOf gives -1 and substring starts at 0. A null id is
      // treated like an empty one.
      if (id == null)
         return "";
      if (true == id.equalsIgnoreCase("Systex_Futures_Commodity"))
         return "0";
      else return id.substring(id.lastIndexOf("_") + 1);
   }

   @Override
   protected void onQuoteDataReady() {
	   // Reads this page's key and mode from the host by page index, then requests the main
	   // contract list for that mode.
	   marketPrefix = host.getPrefix();
	   fragmentTag = host.getKeyAt(getPageIndex());
	   quoteType = host.getModeAt(getPageIndex());
	   if (marketPrefix != null && marketPrefix.isEmpty() == false) {
		   // For example, prefix AB with key AB_X becomes prefix AB_.
		   if (true == fragmentTag.contains(marketPrefix)) marketPrefix += "_";
	   }
	   quoteController.getMainContractList(quoteType);
   }

   @Override
   protected void onQuoteUpdated() {
	   // Same steps as onQuoteDataReady, but it returns at once when no host is attached.
	   if (null == host )
		   return;
	   
	   marketPrefix = host.getPrefix();
	   fragmentTag = host.getKeyAt(getPageIndex());
	   quoteType = host.getModeAt(getPageIndex());
	   if (marketPrefix != null && marketPrefix.isEmpty() == false) {
		   if (true == fragmentTag.contains(marketPrefix)) marketPrefix += "_";
	   }
	   quoteController.getMainContractList(quoteType);
   }
   @Override
   protected void onQuoteRefresh(){
	  updateHandler.cancelPending();
   }
   @Override
   public ArrayList<QuoteSymbol> getQuotes(int rowId) {
      // Returns customSymbols when set, otherwise lastSymbols once built. Otherwise it builds
      // lastSymbols from filteredSymbols and clears sortState, since the new rows have no sort
      // applied.
      if (quoteData == null) return null;
      if (lastSymbols == null || customSymbols != null) {
         if (customSymbols == null) {
        	customSymbols = null;
            sortState = null;
            ArrayList<QuoteSymbol> result = new ArrayList<QuoteSymbol>();
            for (SymbolObj symbol : filteredSymbols) {
               result.add(new QuoteSymbol(symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName()));
            }
            return (lastSymbols = result);
         } else {
            return customSymbols;
         }
      } else {
         return lastSymbols;
      }
   }

   public static BuySellQuoteFragment newInstance(int pageIndex) {
      BuySellQuoteFragment fragment = new BuySellQuoteFragment();

      Bundle args = new Bundle();
      args.putInt("PageIndex", pageIndex);

      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public void onRiskUpdate(SymbolObjRequest msg) {
      // Ignores requests for other keys; filtering happens here, and display happens later in the
      // handler.
      if (msg.name.equals(fragmentTag) == false) return;
      filterSymbols(msg.symbols);
      notifyQuoteUpdate(msg);
   }

   @Override
   public SymbolSource getSymbolSource() {
      return symbolProvider;
   }

   @Override
   public void onRiskAlert(SymbolObjRequest msg) {

   }

   @Override
   public void onBsTypeClick(int columnIndex, QuoteSymbol quote, boolean showSymbolInfoOnly, int type, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType info) {
      if (listener == null) return;
      // Types 0 and 83 go to onColumnAction, 47 goes to onGridCategoryChanged, and any other type
      // is ignored. All three paths read quoteData, so they work only after the first update has
      // been shown.
      switch (type) {
      case 0:
    	  listener.onColumnAction(getPageIndex(), quote, type, info, quoteData.symbols);
    	  break;
      case 83:
    	  listener.onColumnAction(getPageIndex(), quote, type, info, quoteData.symbols);
    	  break;
      case 47:
         listener.onGridCategoryChanged(getPageIndex(), quote, quoteData.symbols, showSymbolInfoOnly);
         break;
      default:
         break;
      }
   }

   @Override
   public void onRowClick(int rowIndex, QuoteSymbol quote, boolean showSymbolInfoOnly) {
	  // With custom rows, SymbolObj entries are rebuilt from them, so the listener receives that
	  // list instead of the request's original symbols.
	  if(customSymbols == null)
	  {
		  listener.onGridCategoryChanged(getPageIndex(), quote, quoteData.symbols, showSymbolInfoOnly);
	  }else{
		  ArrayList<SymbolObj> symbols = new ArrayList<SymbolObj>();
		  for(int i = 0 ; i < customSymbols.size();i++)
		  {
			  symbols.add(new SymbolObj(customSymbols.get(i).symbolId,customSymbols.get(i).symbolName,customSymbols.get(i).type));	  
		  }
		  listener.onGridCategoryChanged(getPageIndex(), quote, symbols, showSymbolInfoOnly);
	  }  
   }
}
