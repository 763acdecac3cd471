/*
 * Holds one grid column's display settings: title, width, position, where taps lead, and whether
 * it can be sorted or selected. By default a column is unsortable, unselectable, sits at index -1
 * and leads nowhere when tapped.
 */
package melreRen.fragment.quote;

public class T_StockGridQuoteColumn {
   /**
    * Buy or sell side a column acts on, or none.
    */
   public enum E_StockGridQuoteColumnBSType { 
      GRID_QUOTE_COL_BSTYPE_BUY, GRID_QUOTE_COL_BSTYPE_SELL,
      GRID_QUOTE_COL_BSTYPE_NONE
   }   
   /**
    * Destinations for primary and secondary taps; NOWHERE is the default for both.
    */
   public enum E_StockGridQuoteColumnGoto {
	  GRID_QUOTE_COL_GOTO_ORDER, GRID_QUOTE_COL_GOTO_OVERVIEW,
	  GRID_QUOTE_COL_GOTO_OVERVIEW_BulletinInfo, GRID_QUOTE_COL_GOTO_NOWHERE      
   }
   
   protected String title = "欄位";   
   protected int width = 70;
   /**
    * Stays -1 until an index is assigned.
    */
   protected int index = -1;
   protected E_StockGridQuoteColumnGoto primaryGoto = E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_NOWHERE;
   protected E_StockGridQuoteColumnGoto secondaryGoto = E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_NOWHERE;
   protected boolean sortable = false;
   protected boolean selectable = false;
   /**
    * Text colour of the column's cells; white until set.
    */
   protected int fontColor = android.graphics.Color.WHITE;
   
   
   public T_StockGridQuoteColumn() {}
   
   /**
    * Assigns each value through its setter in turn; fontColor keeps its default.
    */
   public T_StockGridQuoteColumn(String Title, int width, int index, 
         E_StockGridQuoteColumnGoto primaryGoto, E_StockGridQuoteColumnGoto secondaryGoto,
         boolean sortable, boolean selectable) {	      	   
      setTitle(Title);
      setWidth(width);
      setIndex(index);
      
      setPrimaryGoto(primaryGoto);
      setSecondaryGoto(secondaryGoto);
      
      setSortable(sortable);
      setSelectable(selectable);
   }
   public boolean isSortable() { return sortable;} 
   public boolean isSelectable() { return selectable;} 
   
   public E_StockGridQuoteColumnGoto getPrimaryGoto() { return primaryGoto; }
   public E_StockGridQuoteColumnGoto getSecondaryGoto() { return secondaryGoto; }
   public int getIndex() { return index; }
   public int getWidth() { return width;}
   public String getTitle() { return title; }
   public int getFontColor() { return fontColor; }
   
   public void setPrimaryGoto(E_StockGridQuoteColumnGoto action) { primaryGoto = action; }
   public void setSecondaryGoto(E_StockGridQuoteColumnGoto action) { secondaryGoto = action; }   
   public void setIndex(int index) { this.index = index;   }
   public void setTitle(String title) { this.title = title; }
   public void setWidth(int width) { this.width = width; }   
   public void setSortable(boolean sortable) { this.sortable = sortable; }
   public void setSelectable(boolean selectable) { this.selectable = selectable; }

}
