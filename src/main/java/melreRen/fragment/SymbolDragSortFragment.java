/*
 * Shows the symbols supplied by a host in a drag-sortable list, keeps a quote subscription for
 * each listed symbol, and redraws single rows as quote updates arrive. onQuoteUpdated builds a
 * MatrixCursor from the host's list, registers each symbol and stores its quote in symbolMap under
 * a "service_code" key, and the inner SymbolAdapter binds rows from that cursor plus live quote
 * data. onQuoteRefresh unregisters what symbolMap holds, and notifySymbolsChanged runs it and then
 * onQuoteUpdated. Row removal goes through the adapter's remove override, which unsubscribes and
 * drops the map entry before notifying the listener. host and listener are set in onAttach and
 * cleared in onDetach, and row binding calls host without a null check, so rows must only be bound
 * while attached.
 */
package melreRen.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.event.base.ScaleAdapter;
import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import melreRen.base.BaseQuoteLayoutFragment;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortCursorAdapter;
import com.mobeta.android.dslv.DragSortListView;
import renvaTra.e.TradeColors;

/**
 * This fragment is used to display symbols with drag-sorting capability.
 * The host activity or parent fragment may implement the SymbolHost and AlertListener interfaces.
 */
public class SymbolDragSortFragment extends BaseQuoteLayoutFragment
{
  /**
   * Read-back and removal access to the list, handed out by getProvider and backed by the
   * adapter's current display order.
   */
  public interface SymbolProvider
  {
    ArrayList<SymbolObj> getSymbols();
    void removeItem(int pos);
  }

  /**
   * Supplies the symbol list and per-symbol checks. onAttach resolves it from the parent fragment
   * and then the activity, so the activity wins when both implement it.
   */
  public interface SymbolHost
  {
    /**
     * Called after every reload in onQuoteUpdated; the returned flag is not used here.
     */
    boolean commitChanges();
    boolean hasAlert(byte service, String code);
    /**
     * A false result hides a row's alert button whatever its service.
     */
    boolean isSymbolValid(byte service, String code);
    ArrayList<SymbolObj> getSymbolList();
  }

  /**
   * Receives row button clicks and is told after each row removal.
   */
  public interface AlertListener
  {
    void onAlertClicked(byte serviceId, String stockId, String name);
    /**
     * When a listener exists, the remove button calls this instead of removing the row itself;
     * position is a list position from getListPosition.
     */
    void onRemoveClicked(String title, byte serviceId, String code, int position);
    void remove();
  }

  /**
   * Column order every cursor read relies on: index 1 is the service as an int, 2 the symbol code,
   * 3 the name; _id is the index in the host's list.
   */
  private static final String[] COLUMNS = new String[]
  { "_id", "ServiceID", "SymbolID", "SymbolName" };

  private SymbolAdapter adapter;
  private DragSortListView dragListView = null;
  private SymbolHost host;
  private AlertListener listener;
  /**
   * Keys are the service as an int, "_", then the code, e.g. service 5 and code "2330" give
   * "5_2330"; values may be null and the whole map is replaced on each reload.
   */
  private HashMap<String, SymbolQuote> symbolMap = null;
  private DragSortController dragController =null;
  /**
   * Taken from the "List_Can_Be_Sort" argument; decides whether touches reach the drag controller
   * and whether the drag handle is shown.
   */
  private Boolean canSort = true;
  
  /**
   * Lets other components read the current symbol order of the list
   * and remove items from it.
   */
  private SymbolProvider provider = new SymbolProvider()
  {

    // pos is a list position, the same numbering the adapter's remove override receives.
    @Override
    public void removeItem(int pos)
    {
      dragListView.removeItem(pos);
    }

    // Walks adapter positions in display order; the DragSortCursorAdapter maps each list position
    // to its cursor row, so the result follows the user's drag order, not the host's original
    // order.
    @Override
    public ArrayList<SymbolObj> getSymbols()
    {
      ArrayList<SymbolObj> localObjList = new ArrayList<>();

      for (int i = 0; i < adapter.getCount(); i++)
      {
        Cursor cursor = (Cursor) adapter.getItem(i);

        // The service was stored as a widened byte; masking and casting back restores it, e.g.
        // stored -3 gives 253 & 0xFF, then (byte) 253 is -3 again.
        byte serviceId = (byte) (cursor.getInt(1) & 0xFF);
        String code = cursor.getString(2);
        String title = cursor.getString(3);
        SymbolObj localObj = new SymbolObj(code, title, serviceId);
        localObjList.add(localObj);
      }

      return localObjList;

    }
  };

  @Override
  protected int getLayoutResId()
  {
    return LayoutRes.mbkui_layout_fragment_symbol_drag_sort;
  }

  @Override
  @SuppressLint("ClickableViewAccessibility")
  protected void initViews(LayoutInflater inflater, View view)
  {
    dragListView = view.findViewById(IdResources.dragSortListView);
    // Dragging starts from the drag handle and click removal from the remove view of each row,
    // with the values set below.
    dragListView.setDragEnabled(true);
    dragListView.setFloatAlpha(0.6F);
    dragController =new DragSortController(dragListView);
    dragController.setDragHandleId(IdResources.imageView_Drag);
    dragController.setClickRemoveId(IdResources.imageView_Remove);
    dragController.setDragInitMode(0);
    dragController.setRemoveEnabled(true);
    dragController.setRemoveMode(0);
    dragController.setSortEnabled(true);
    dragController.setBackgroundColor(0);

    // The controller also draws the floating row; its touch listener is attached only in
    // initListeners.
    dragListView.setFloatViewManager(dragController);
    // No cursor yet; rows appear once onQuoteUpdated supplies one.
    adapter = new SymbolAdapter(null);
    dragListView.setAdapter(adapter);
  }

  @Override
  protected void initToolbar(FragmentManager inflater, View view) {
  }

  @Override
  protected void initListeners(View view)
  {

    // Bundle.getBoolean defaults to false, so arguments without the key disable sorting; with no
    // arguments at all canSort stays true. A null touch listener stops controller drags and click
    // removal, but the remove button keeps its own click listener.
    if(getArguments()!=null){
      canSort = getArguments().getBoolean("List_Can_Be_Sort");
      dragListView.setOnTouchListener(canSort?dragController:null);
    }else{
      dragListView.setOnTouchListener(dragController);
    }
  }

  @Override
  protected void bindData(View view, ScaleAdapter scalAdapter)
  {
  }

  /**
   * Refreshes the row of the updated symbol.
   * @param service Market type
   * @param code Symbol code
   * @param fids
   */
  @Override
  public void onCodesUpdate(byte service, String code, ArrayList<Integer> fids)
  {
   // Only the row whose service and code match is redrawn.
   this.refreshRow(service, code,fids);
  }

  @Override
  public void onQuoteDataReady()
  {

  }

  /**
   * Loads the host's symbols into the list and subscribes to their quotes.
   */
  @Override
  protected void onQuoteUpdated()
  {
   // Before a host is attached, or when its list is null, the previous cursor and map stay as they
   // are.
   if(host==null) {
     return;
   }
    ArrayList<SymbolObj> localObjList = host.getSymbolList();
    if (localObjList == null) {
      return;
    }
    //Build a local record set (cursor) for the adapter based on host data
    symbolMap = new HashMap<>();
    MatrixCursor cursor = new MatrixCursor(COLUMNS);
    for (int i = 0; i < localObjList.size(); i++) {
        SymbolObj localObj = localObjList.get(i);
        // The service byte is widened to int, so a negative byte stays negative in the cursor and
        // in the key.
        cursor.addRow(new Object[]
          { i, (int) localObj.getServiceId(), localObj.getSymbolId(),
            localObj.getSymbolName() });

        // Subscribe before reading the quote. getData may still return null here, and that null
        // is stored in the map.
        quoteController.regSymbol(localObj.getServiceId(),localObj.getSymbolId());
        SymbolQuote symbolQuote = quoteController.getData(localObj.getServiceId(),
            localObj.getSymbolId());
        // Same key format as bindRow and remove use; all three must match exactly for lookups to
        // succeed.
        String key =""+ (int)localObj.getServiceId()+"_"+localObj.getSymbolId();
        symbolMap.put(key, symbolQuote);

    }

    // changeCursor closes the previous cursor and rebinds the rows with the new one.
    adapter.changeCursor(cursor); //build a record set for quote lists
    host.commitChanges();

  }

  /**
   * Unsubscribes the quotes of all symbols in the current data set.
   */
  @Override
  protected void onQuoteRefresh()
  {

   // Nothing is loaded yet before the first onQuoteUpdated.
   if(symbolMap==null) {return;}
    // unsubscription
    Set<String> symbolSet = symbolMap.keySet();

    for(String key:symbolSet){
      // Unsubscribe the quote stored in the symbolMap
      SymbolQuote symbolQuote = symbolMap.get(key);

      // Entries stored as null are skipped; the rest are unregistered with the market type and
      // symbol taken from the quote itself. The map is not cleared here, the next onQuoteUpdated
      // replaces it.
      if (symbolQuote != null)
      {
        quoteController.unRegSymbol(symbolQuote.getMarketType(), symbolQuote.getSymbol());

      }

    }

  }
  /**
   * Returns the external symbol provider.
   */
  public SymbolProvider getProvider()
  {
    return provider;
  }

  /**
   * Reloads the rows from the host's list after the host changed it (added or cleared symbols):
   * the old quotes are unsubscribed and the new list is subscribed.
   */
  public void notifySymbolsChanged()
  {
    // Order matters: the old map must be read for unsubscription before onQuoteUpdated replaces
    // it.
    onQuoteRefresh();
    onQuoteUpdated();
  }
  
  @Override
  public void onAttach(Activity activity)
   {
    super.onAttach(activity);
    // The parent fragment is checked first, then the activity, whose match overwrites it.
    final Fragment p = getParentFragment();

    if (p instanceof SymbolHost) {
        host = (SymbolHost) p;
    }
    if(p instanceof AlertListener){
        listener = (AlertListener) p;
    }


    if (activity instanceof SymbolHost) {
          host = (SymbolHost) activity;
    }
    if(activity instanceof AlertListener){
      listener = (AlertListener) activity;
    }
  }

  @Override
  public void onRankingUpdate(byte service, String code, ArrayList<Integer> fids)
  {
    // Ranking updates use the same single-row redraw as quote updates.
    this.refreshRow(service, code, fids);
  }
  
  /**
   * Finds and refreshes the corresponding item in the dragListView for the given service and symbol.
   * @param service Market type
   * @param code Symbol code
   * @param fids
   */
  private synchronized void refreshRow(byte service, String code, ArrayList<Integer> fids)
  {
    //Find the cursor item
    int servicePos=-1;
    int codePos=-1;
    Cursor cursor;
    // Linear scan over list positions; the first match is redrawn and an unmatched symbol changes
    // nothing. code must be non-null for the comparison.
    for (int count=0; count < adapter.getCount(); count++)
    {
    
      cursor = (Cursor) adapter.getItem(count);
      servicePos=1;
      codePos=2;
      // Compared as a byte, so a service stored as a widened negative int still matches.
      byte s = (byte) cursor.getInt(servicePos);
      String c = cursor.getString(codePos);
      if(s == service && code.equals(c)) {
        //Item found, now refresh the view
        refreshItemView(count, cursor);
        return;
      }
    }
  }

  /**
   * Performs the UI update for a specific item at the given position in the cursor.
   * @param position The adapter position of the item to refresh.
   * @param cursor The data cursor for the item.
   */
  private void refreshItemView(int position, Cursor cursor)
  {
    if (dragListView != null && this.adapter != null)
    {
      int firstPosition = dragListView.getFirstVisiblePosition();
      // Converts the adapter position into a child index; rows scrolled out of view give an index
      // getChildAt answers with null, so they are skipped and redrawn when they are bound again.
      int wantedChild = position - firstPosition;

      View view = dragListView.getChildAt(wantedChild);

      if (view != null)
      {
       adapter.updateRow(view, cursor);
      }
    }
  }
  
  @Override
  public void onDetach()
  {
    super.onDetach();
    host = null;
    listener = null;
  }

  private class SymbolAdapter extends DragSortCursorAdapter
  {
    public SymbolAdapter(Cursor cursor) {

      // autoRequery is off; new data arrives only through changeCursor.
      super(SymbolDragSortFragment.this.getContext(), cursor, false);

    }
    
    /**
     * Binds the cursor row to the views of the holder.
     */
    public void bindRow(View view, RowHolder holder, Cursor cursor)
    {
      // Called for fresh binds and for single-row refreshes; every visibility and color is set on
      // each call because row views are recycled.
      int service = cursor.getInt(1);
      String stockId = cursor.getString(2); //STOCK_ID
      String stockName = cursor.getString(3);
      String sc = service + "_" + stockId;

      SymbolQuote symbolQuote = symbolMap.get(sc);

      holder.nameText.setText(stockName);
      holder.idText.setText("(" + stockId + ")");
      // Tags hold the cursor position, not the list position; the click listener converts it back.
      holder.removeButton.setTag(cursor.getPosition());
      holder.alertButton.setTag(cursor.getPosition());

      if(true==canSort)
      {
        holder.dragHandle.setVisibility(View.VISIBLE);
      }
      else
      {
        holder.dragHandle.setVisibility(View.INVISIBLE);
      }

      if (true == host.hasAlert((byte) service, stockId))
      { // For stocks with alert
        holder.alertButton.setImageResource(DrawableRes.mbkui_icon_alert_checked);
      }
      else
      { // For stocks without an alert
        holder.alertButton.setImageResource(DrawableRes.mbkui_icon_no_alert);
      }

      // The live quote's display text replaces the cursor name whenever one is available.
      SymbolQuote newQuote = quoteController.getData((byte) service, stockId);
      String name = null;
      if (newQuote != null)
      {
        name = newQuote.getDisplayText(47);
      }

      if (name != null)
      {
        holder.nameText.setText(name);
      }

      holder.nameText.setTextColor(TradeColors.LIGHT_GRAY);
      holder.idText.setTextColor(TradeColors.LIGHT_GRAY);

      // Worked case: service 122 with code "#A" hides the id and alert button and colors both
      // texts cyan; with code "A" both show.
      if (16 == service || 122 == service)
      {
        if(stockId.startsWith("#")){
          holder.idText.setVisibility(View.GONE);//hide # symbolID
          holder.alertButton.setVisibility(View.INVISIBLE);
        }else{
          holder.idText.setVisibility(View.VISIBLE);//show symbolID
          holder.alertButton.setVisibility(View.VISIBLE);
        }
        if (122 == service)
        {
          holder.nameText.setTextColor(TradeColors.CYAN);
          holder.idText.setTextColor(TradeColors.CYAN);
        }
        else
        {
          holder.nameText.setTextColor(TradeColors.LIGHT_GRAY);
          holder.idText.setTextColor(TradeColors.LIGHT_GRAY);
        }
      }
      else
      {
        // Outside 16 and 122 the alert button is always hidden; 1, 109 and 106 also hide the id,
        // 21 hides it only for codes starting with "#".
        if (1 == service || 109 == service || 106 == service)
        {
          holder.idText.setVisibility(View.GONE);//hide symbolID
          holder.alertButton.setVisibility(View.INVISIBLE);
        }
        else if (21 == service)
        {
          holder.alertButton.setVisibility(View.INVISIBLE);
          if(stockId.startsWith("#")){
            holder.idText.setVisibility(View.GONE);//hide # symbolID
          }else{
            holder.idText.setVisibility(View.VISIBLE);//show symbolID
          }
        }else{
          holder.alertButton.setVisibility(View.INVISIBLE);
          holder.idText.setVisibility(View.VISIBLE);
        }
      }

      // Applied last so it overrides any visibility chosen above.
      if (!host.isSymbolValid((byte) service, stockId))
      {
        holder.alertButton.setVisibility(View.INVISIBLE);
      }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
      // Binding is skipped for a null view or cursor.
      if (view != null && cursor != null)
      {
        bindRow(view, (RowHolder) view.getTag(), cursor);
      }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
      final View rowView = inflater.inflate(
        LayoutRes.mbkui_layout_fragment_symbol_drag_sort_cursor, parent, false);
      final RowHolder holder = new RowHolder();

      holder.layout = rowView.findViewById(IdResources.relativeLayout);
      holder.removeButton = rowView.findViewById(IdResources.imageView_Remove);
      holder.nameText = rowView.findViewById(IdResources.textView_Name);
      holder.idText = rowView.findViewById(IdResources.textView_ID);
      holder.alertButton = rowView.findViewById(IdResources.imageView_alert);
      holder.dragHandle = rowView.findViewById(IdResources.imageView_Drag);


      // Scaling runs once per inflated row, not on rebinds.
      scaleRow(holder);

      // Both buttons share one listener type; the clicked view's id selects the action.
      holder.alertButton.setOnClickListener(new RowClickListener());
      holder.removeButton.setOnClickListener(new RowClickListener());

      // The holder is read back by bindView and updateRow.
      rowView.setTag(holder);

      return rowView;
    }

    private void updateRow(View view, Cursor cursor)
    {
      // Views without a holder get only their title updated from the live quote.
      RowHolder holder=(RowHolder)view.getTag();
      if(holder!=null){
        bindRow(view,holder,cursor);
      }else{
        TextView title=view.findViewById(IdResources.textView_Name);
        int service = cursor.getInt(1);
        String stockId = cursor.getString(2); //STOCK_ID
        SymbolQuote newQuote = quoteController.getData((byte)service, stockId);
        String name = null;
        if(newQuote!=null){
          name = newQuote.getDisplayText(47);
        }
        if (name != null)
        {
          title.setText(name);
        }
      }
    }

    private void scaleRow(RowHolder holder)
    {
      final ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(getContext());

      scaleAdapter.applyScale(holder.layout);
      scaleAdapter.applyScale(holder.removeButton);

      scaleAdapter.scaleTextView(holder.nameText);
      scaleAdapter.scaleTextView(holder.idText);

      scaleAdapter.applyScale(holder.alertButton);
      scaleAdapter.applyScale(holder.dragHandle);
    }

    class RowClickListener implements View.OnClickListener
    {
      @Override
      public void onClick(View view)
      {
        // The tag is the cursor position stored by bindRow.
        int pos = (Integer) view.getTag();

        Cursor cursor = (Cursor) getItem(pos);
        // getItem treats its argument as a list position, so the cursor is moved back to the
        // stored cursor position before its columns are read.
        cursor.moveToPosition(pos);

        int viewId = view.getId();
        if (viewId == IdResources.imageView_Remove)
        {
          if (listener != null)
          {
            listener.onRemoveClicked(cursor.getString(3), (byte) (cursor.getInt(1) & 0xFF),
              cursor.getString(2), getListPosition(pos));
          }
          else
          {
            // Without a listener the row is removed at once, which goes through the remove
            // override below.
            dragListView.removeItem(getListPosition(pos));
          }
        }
        else if (viewId == IdResources.imageView_alert)
        {
          // Alert clicks do nothing when no listener is attached.
          if (listener != null)
          {
            listener.onAlertClicked((byte) cursor.getInt(1), cursor.getString(2),
              cursor.getString(3));
          }
        }
      }
    }

    @Override
    public void remove(int i)
    {
      // i is a list position; getItem maps it to the matching cursor row.
      Cursor cursor = (Cursor) adapter.getItem(i);
      String key =""+cursor.getInt(1)+"_"+cursor.getString(2);

      // The entry is unsubscribed and dropped before super.remove, since afterwards position i no
      // longer refers to this row.
      if(true==symbolMap.containsKey(key)) {
        SymbolQuote symbolQuote = symbolMap.get(key);
        if (symbolQuote != null) {
          quoteController.unRegSymbol(symbolQuote.getMarketType(), symbolQuote.getSymbol());
        }
        symbolMap.remove(key);


      }

      // super.remove drops the position from the adapter's mapping; the cursor itself keeps the
      // row.
      super.remove(i);

      if (listener == null) { return; }
      // The listener runs after the row is gone, so it sees the updated adapter.
      listener.remove();
    }
  }

  /**
   * Cached row views, filled in newView and reused on every rebind.
   */
  class RowHolder
  {
    RelativeLayout layout;
    ImageView removeButton;

    TextView nameText;
    TextView idText;

    ImageView alertButton;
    ImageView dragHandle;

  }
}
