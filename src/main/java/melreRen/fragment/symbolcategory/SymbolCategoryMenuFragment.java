/*
 * Lists the symbols of a menu category and resolves the one the user taps. Once quote data is
 * ready, it reads the key and service id from the host and shows the cached packet for that key,
 * or a cancelable loading dialog until onAccountUpdate delivers it. A tap stores the item as
 * pendingSymbol. That symbol's own category packet, from the cache or a later onAccountUpdate, or
 * for the main-contract entry a list from onRiskUpdate, is then reported to the listener and
 * pendingSymbol is cleared. The adapter reads the shared symbols list, so applyCategory only swaps
 * the list and notifies it.
 */
package melreRen.fragment.symbolcategory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.event.base.ScaleAdapter;
import app.res.IdResources;
import app.res.LayoutRes;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.dataobj.market.LocalNameInfo;
import com.midero.aBkManager.dataobj.market.RdDataManager;
import com.midero.aBkManager.protocol.SymbolObjRequest;
import com.midero.aBkManager.protocol.SymbolPacket;

import java.util.ArrayList;

import melreRen.base.BaseQuoteLayoutFragment;

public class SymbolCategoryMenuFragment extends BaseQuoteLayoutFragment
{
    public interface MenuHost
    {
        /**
         * Get symbol key of category
         *
         * @return the symbol key
         */
        String getSymbolKey();

        /**
         * Get service id
         *
         * @return the service id
         */
        byte getServiceId();

        /**
         * Whether names are shown together with their local name
         *
         * @return the expanded names
         */
        boolean isExpandedNames();

        /**
         * Whether a main contract entry is added to the list
         *
         * @return the main contracts support
         */
        boolean isMainContractEnabled();
    }

    public interface MenuListener
    {
        /**
         * Called when the category of the selected symbol has been resolved
         *
         * @param isMenu   is menu mode
         * @param symbolId id of the selected symbol
         * @param name     name of the selected symbol
         * @param symbols  symbols of the category
         */
        void onSymbolResolved(boolean isMenu, String symbolId, String name, ArrayList<SymbolObj> symbols);
    }

    private SymbolMenuAdapter adapter;

    private byte quoteMode = 0;
    /**
     * Key of the category shown; packets with any other code are passed on to notifyPending.
     */
    private String categoryKey;
    /**
     * The packet's own list, not a copy; the main-contract entry is inserted into it.
     */
    private ArrayList<SymbolObj> symbols;
    private ListView listView;
    private ProgressDialog loadingDialog;

    /**
     * Item tapped and still awaiting its data. It is null when nothing is waiting, after the
     * dialog is cancelled, or once reported. A second tap replaces it, so only the newest tap is
     * answered.
     */
    private SymbolObj pendingSymbol;
    private MenuHost host;
    private MenuListener listener;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Without a quote controller the tap is ignored and nothing becomes pending.
            if (quoteController == null)
                return;

            SymbolCategoryMenuFragment.this.pendingSymbol = (SymbolObj) adapter.getItem(position);
            // The main-contract entry asks the session for its list, which is answered through
            // onRiskUpdate. Every other item needs the packet keyed by its own symbol id.
            if(SymbolCategoryMenuFragment.this.pendingSymbol.getSymbolId().equalsIgnoreCase("Main_Contract"))
            {
                quoteSession.getMainContractList(SymbolCategoryMenuFragment.this.pendingSymbol.getServiceId());
                SymbolCategoryMenuFragment.this.showLoadingDialog();
            }
            else
            {
                SymbolPacket data = quoteController.getSymbolCateByKeyword(SymbolCategoryMenuFragment.this.pendingSymbol.getServiceId(), SymbolCategoryMenuFragment.this.pendingSymbol.getSymbolId());
                // If the packet is not cached, the dialog stays up until onAccountUpdate delivers
                // it.
                if(data == null)
                {
                    showLoadingDialog();
                }
                else
                    SymbolCategoryMenuFragment.this.notifyPending(data);
            }
        }
    };

    @Override
    protected int getLayoutResId()
    {
        return LayoutRes.mbkui_layout_fragment_symbol_category_child_menu;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView)
    {
        listView = (ListView) rootView.findViewById(IdResources.listView);
        adapter = new SymbolMenuAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void initToolbar(FragmentManager fm, View rootView)
    {
        /* Nothing */
    }

    @Override
    protected void initListeners(View root)
    {
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void bindData(View root, ScaleAdapter dimens)
    {
        /* Nothing */
    }

    @Override
    public void onQuoteUpdated()
    {
        // The menu is made after its category arrived, once the quote service is ready: it reads
        // the category from the cache here, as MetroCategoryFragment does.
        onQuoteDataReady();
    }

    @Override
    protected void onQuoteDataReady()
    {
        if(host == null)
            return;

        // Read from the host on each call, so the menu follows the page's current key.
        quoteMode = host.getServiceId();
        categoryKey = host.getSymbolKey();

        SymbolPacket data = quoteController.getSymbolCateByKeyword(quoteMode, categoryKey);
        if(data == null)
            showLoadingDialog();
        else
            applyCategory(data);
    }

    @Override
    protected void onQuoteRefresh()
    {
        // Closes the dialog but keeps pendingSymbol, so a packet arriving later still resolves the
        // tap.
        dismissDialog();
    }

    @Override
    public void onAttach(Activity activity)
    {
        // The activity is checked after the parent fragment, so when both implement an interface
        // the activity wins.
        super.onAttach(activity);

        Fragment fragment = getParentFragment();
        if(fragment instanceof MenuHost)
            host = (MenuHost) fragment;

        if(fragment instanceof MenuListener)
            listener = (MenuListener) fragment;

        if(activity instanceof MenuHost)
            host = (MenuHost) activity;

        if(activity instanceof MenuListener)
            listener = (MenuListener) activity;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        host = null;
        listener = null;
    }

    @Override
    public void onAccountUpdate(SymbolPacket data)
    {
        // A packet for this menu's own key refreshes the list and is not used for the pending tap.
        if(true == applyCategory(data))
            return;

        notifyPending(data);
    }

    @Override
    public void onRiskUpdate(SymbolObjRequest data)
    {
        applyQuote(data);
    }

    /**
     * Returns true when the packet belonged to this menu and was shown.
     */
    private boolean applyCategory(SymbolPacket data)
    {
        if(!data.code.equals(categoryKey))
            return false;

        this.symbols = data.symbols;

        // For codes containing "01_E0_" with the host flag set, a main-contract entry with service
        // id 1 is put first. The name check on the first item stops a second insert when the same
        // list, already holding the entry, is applied again.
        if (true == data.code.contains("01_E0_"))
        {
            if ((true == this.symbols.isEmpty() || false == this.symbols.get(0).getSymbolName().equals("主力合約")) &&
                true == host.isMainContractEnabled())
            {
                SymbolObj mainContract = new SymbolObj();
                mainContract.setServiceId((byte) 1);
                mainContract.setSymbolId("Main_Contract");
                mainContract.setSymbolName("主力合約");

                this.symbols.add(0, mainContract);
            }
        }

        adapter.notifyDataSetChanged();

        dismissDialog();

        return true;
    }

    /**
     * Needs a listener, a pending tap and a packet whose code equals the tapped symbol id. Mode 0
     * is reported as a menu.
     */
    private boolean notifyPending(SymbolPacket data)
    {
        if(listener == null)
            return false;

        if(pendingSymbol == null)
            return false;

        if(!data.code.equals(pendingSymbol.getSymbolId()))
            return false;

        listener.onSymbolResolved(
            data.mode == 0,
            pendingSymbol.getSymbolId(),
            pendingSymbol.getSymbolName(),
            data.symbols
        );
        pendingSymbol = null;
        dismissDialog();

        return true;
    }

    /**
     * Matches by request name instead of packet code, and is always reported as not a menu.
     */
    private boolean applyQuote(SymbolObjRequest data)
    {
        if(listener == null)
            return false;

        if(pendingSymbol == null)
            return false;

        if(!data.name.equals(pendingSymbol.getSymbolId()))
            return false;

        listener.onSymbolResolved(
            false,
            pendingSymbol.getSymbolId(),
            pendingSymbol.getSymbolName(),
            data.symbols
        );
        pendingSymbol = null;
        dismissDialog();

        return true;
    }

    private void dismissDialog()
    {
        // Safe to call with no dialog open; the reference is cleared so a second call does
        // nothing.
        if(loadingDialog == null)
            return;

        loadingDialog.dismiss();
        loadingDialog = null;
    }

    private void showLoadingDialog()
    {
        // Any open dialog is closed first, so at most one is held. The dialog is indeterminate and
        // cancelable, and cancelling it drops the pending tap so a late answer is ignored.
        dismissDialog();
        loadingDialog = ProgressDialog.show(getActivity(), "", "回補資料中......", true, true, new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                pendingSymbol = null;
            }
        });
    }

    private class SymbolMenuAdapter extends BaseAdapter  {
        private class ViewHolder {
            TextView label;
        }

        private void applyTypeface(ViewHolder holder) {
            ScaleAdapter.getInstance(SymbolCategoryMenuFragment.this.getActivity()).scaleTextView(holder.label);
        }

        @Override
        public int getCount() {
            // Zero rows until the first packet is applied.
            if (symbols == null)
                return 0;

            return symbols.size();
        }

        @Override
        public Object getItem(int position) {
            if (symbols == null)
                return null;

            return symbols.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View target = convertView;
            ViewHolder holder;

            // Rows are recycled through the holder, so text scaling runs once per inflated row.
            if (target == null) {
                target = inflater.inflate(LayoutRes.mbkui_layout_fragment_symbol_category_child_menu_child, null);

                holder = new ViewHolder();
                holder.label = (TextView) target.findViewById(IdResources.textView);

                applyTypeface(holder);

                target.setTag(holder);
            } else {
                holder = (ViewHolder) target.getTag();
            }

            SymbolObj symbol = (SymbolObj) getItem(position);
            if (symbol == null)
                return target;

            LocalNameInfo entry = null;

            // Example: id "01_E0_ABC" splits into "01", "E0" and "ABC"; "E0" contains "E", so the
            // local name for "ABC" is looked up and shown as name(local). Without a match, only
            // the plain name is shown.
            if (true == host.isExpandedNames()) {
                String[] sp = symbol.getSymbolId().split("_");
                if (sp[1].contains("E"))
                    entry = RdDataManager.getInstance().getNamedEntry(sp[2]);
            }

            if (null != entry) {
                holder.label.setText(symbol.getSymbolName() + "(" + entry.localName + ")");
            } else {
                holder.label.setText(symbol.getSymbolName());
            }


            return target;
        }
    }
}
