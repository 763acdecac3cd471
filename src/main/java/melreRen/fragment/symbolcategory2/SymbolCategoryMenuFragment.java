/*
 * Shows a list of symbols by name and reports the tapped one to its host. The list comes from the
 * parent fragment or activity found in onAttach. onQuoteDataReady asks the SymbolsProvider for it
 * directly; if that returns null, the list can arrive later through the callback from
 * getSymbolsCallback, which also closes the progress dialog. The symbols field is the one store
 * that the adapter, the click listener and both load paths read or write, and once it is non-null
 * onQuoteDataReady asks no more.
 */
package melreRen.fragment.symbolcategory2;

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

import java.util.ArrayList;

import melreRen.base.BaseQuoteLayoutFragment;

public class SymbolCategoryMenuFragment extends BaseQuoteLayoutFragment {

    // data provider
    private ArrayList<SymbolObj> symbols;
    /**
     * Set in onAttach and cleared in onDetach, so it is null while detached and whenever neither
     * host implements the interface.
     */
    private SymbolsProvider provider;

    private SymbolClickListener clickListener;

    // views
    private ListView listView;

    // adapters
    private SymbolListAdapter adapter;

    // popup dialog
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_symbol_category_child_menu;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View parentView) {
        listView = parentView.findViewById(IdResources.listView);
        adapter = new SymbolListAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void initToolbar(FragmentManager fragmentManager, View parentView) {

    }

    @Override
    protected void initListeners(View parentView) {
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void bindData(View parentView, ScaleAdapter scaleAdapter) {

    }

    // fragment lifecycles
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // The activity is checked after the parent fragment, so when both implement an interface
        // the activity's implementation is the one kept.
        Fragment fragment = getParentFragment();
        if (fragment instanceof SymbolsProvider) {
            provider = (SymbolsProvider) fragment;
        }
        if (fragment instanceof SymbolClickListener) {
            clickListener = (SymbolClickListener) fragment;
        }
        if (activity instanceof SymbolsProvider) {
            provider = (SymbolsProvider) activity;
        }
        if (activity instanceof SymbolClickListener) {
            clickListener = (SymbolClickListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        provider = null;
        clickListener = null;
    }

    @Override
    protected void onQuoteDataReady() {
        // Loading happens only while symbols is null. Once a list arrives by either path, later
        // quote-ready events leave it alone; a cancelled dialog sets it back to null so the next
        // event asks again.
        if (symbols == null) {
            showProgress();
            if (provider != null) {
                // A null return leaves the dialog shown until onSymbolsReceived delivers a list or
                // the user cancels. With no provider at all the dialog also stays until cancelled.
                ArrayList<SymbolObj> list = provider.provideSymbols(this);
                if (list != null) {
                    symbols = list;
                    adapter.notifyDataSetChanged();
                    dismissProgress();
                }
            }
        }
    }

    @Override
    protected void onQuoteRefresh() {

    }

    @Override
    protected void onQuoteUpdated() {

    }

    /**
     * Reads the outer symbols field on every call, so calling notifyDataSetChanged after replacing
     * that field is enough to redraw. A null list counts as empty.
     */
    private class SymbolListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (symbols == null) {
                return 0;
            } else {
                return symbols.size();
            }
        }

        @Override
        public Object getItem(int i) {
            if (symbols == null) {
                return null;
            } else {
                return symbols.get(i);
            }
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id, so ids do not follow a symbol when the list
            // changes.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ItemViewHolder holder;

            // View lookup and text scaling run only when a row is first inflated. A recycled row
            // keeps its holder in the tag and its already scaled text.
            if (view == null) {
                view = inflater.inflate(LayoutRes.mbkui_layout_fragment_symbol_category_child_menu_child, null);
                holder = new ItemViewHolder();
                holder.nameText = (TextView)view.findViewById(IdResources.textView);
                applyScale(holder);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder)view.getTag();
            }

            // A null item, which happens only while symbols is null, returns the row without
            // touching its text.
            SymbolObj symbol = (SymbolObj)getItem(i);
            if (symbol == null) {
                return view;
            }

            holder.nameText.setText(symbol.getSymbolName());

            return view;
        }

        private class ItemViewHolder {
            TextView nameText;
        }

        private void applyScale(ItemViewHolder holder) {
            ScaleAdapter.getInstance(getActivity()).scaleTextView(holder.nameText);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (clickListener != null) {
                // Passes the tapped symbol together with the whole current list object, not a
                // copy.
                clickListener.onSymbolSelected(SymbolCategoryMenuFragment.this,
                        (SymbolObj)adapter.getItem(position),
                        symbols);
            }
        }
    };

    private void showProgress() {
        // Closing any earlier dialog first keeps at most one open, so dismissProgress always
        // closes the one on screen.
        dismissProgress();
        // The dialog is indeterminate and cancelable; cancelling runs the listener below.
        progressDialog = ProgressDialog.show(getActivity(), "", "回補資料中......", true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Clearing symbols makes the next onQuoteDataReady show the dialog and ask the
                // provider again. The adapter is not notified here, so rows already shown stay
                // until the next redraw.
                symbols = null;
            }
        });
    }

    private void dismissProgress() {
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
        progressDialog = null;
    }

    // callback
    public interface SymbolsProvider {
        /**
         * A null return is handled as not ready yet, as described in onQuoteDataReady.
         */
        ArrayList<SymbolObj> provideSymbols(SymbolCategoryMenuFragment source);
    }

    public interface SymbolClickListener {
        void onSymbolSelected(SymbolCategoryMenuFragment source, SymbolObj symbol, ArrayList<SymbolObj> symbols);
    }

    public interface SymbolsCallback {
        void onSymbolsReceived(ArrayList<SymbolObj> symbolList);
    }

    /**
     * A null list is stored as an empty one, so symbols becomes non-null and onQuoteDataReady does
     * not request it again.
     */
    private SymbolsCallback symbolsCallback = new SymbolsCallback() {
        @Override
        public void onSymbolsReceived(ArrayList<SymbolObj> symbolList) {
            if (symbolList == null) {
                symbols = new ArrayList<>();
            } else {
                symbols = symbolList;
            }
            adapter.notifyDataSetChanged();
            dismissProgress();
        }
    };

    /**
     * Returns the same callback instance on every call. Delivering through it while no dialog is
     * open still replaces the list and redraws.
     */
    public SymbolsCallback getSymbolsCallback() {
        return symbolsCallback;
    }
}
