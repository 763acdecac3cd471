/*
 * Lets the user edit an order-result filter (a SOrderQuery) with three spinners and a symbol
 * field, and hands the edited query back through Listener. The dialog works on the value returned
 * by copy() rather than on the caller's object, so nothing the user picks reaches the caller until
 * Confirm. onCreate looks up the views; loadData fills each spinner from a string array;
 * refreshData moves each spinner to the position of the stored value. onItemSelected writes a
 * picked position back into the query, and onClick passes the query to the listener on Confirm.
 * loadData uses the spinners without a null check, so it relies on onCreate having found them
 * first.
 */
package app.order.response.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;
import java.util.Arrays;

import order.ui.base.BaseOrderDialog;

import telbeVik.format.SOrder.SOrderQuery;
import telbeVik.format.SOrder.SOrderResFilterCond_EvlaNex;

import evlanex.ui.component.StringListAdapter;

class FilterDialog extends BaseOrderDialog {
    private Listener listener;
    private EditText symbolInput = null;
    private Spinner statusSpinner = null;
    private Spinner typeSpinner = null;
    private Spinner woraSpinner = null;
    private SOrderQuery filterCond = null;
    private StringListAdapter typeAdapter;
    private StringListAdapter statusAdapter;
    private StringListAdapter woraAdapter;

    public interface Listener {
        void onConfirm(SOrderQuery searchData);
        void onCancel();
    }

    public FilterDialog(Activity context, Listener listener, SOrderQuery filterCond) {
        super(context);
        // The filter is copied again in bindData, so each opening starts from the caller's current
        // values and a cancelled edit leaves them unchanged.
        this.filterCond = filterCond.copy();
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_fragment_order_request_stock_order_res_dialog;
    }

    @Override
    public void bindData(Object searchData) {
        this.filterCond = ((SOrderQuery)searchData).copy();
    }

    @Override
    protected void loadData() {
        // Each spinner lists a string array in its given order, and onItemSelected reads the
        // chosen position back through buildLabelMap. The array and that map must therefore list
        // their entries in the same order.
        String[] resStatusMap = getContext().getResources()
                .getStringArray(R.array.mbkapp_string_view_sorder_filter_stuaus_array_strings);
        statusAdapter = new StringListAdapter(context);
        statusAdapter.setItems(new ArrayList<>(Arrays.asList(resStatusMap)));
        statusSpinner.setAdapter(statusAdapter);
        statusSpinner.setOnItemSelectedListener(this);
        statusSpinner.setPrompt("請選擇狀態");

        String[] resTypeMap = getContext().getResources()
                .getStringArray(R.array.mbkapp_string_view_sorder_filter_eType_array_strings);
        typeAdapter = new StringListAdapter(context);
        typeAdapter.setItems(new ArrayList<>(Arrays.asList(resTypeMap)));
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setOnItemSelectedListener(this);
        typeSpinner.setPrompt("請選擇種類");

        String[] resWoraMap = getContext().getResources()
                .getStringArray(R.array.mbkapp_string_view_sorder_filter_wora_array_strings);
        woraAdapter = new StringListAdapter(context);
        woraAdapter.setItems(new ArrayList<>(Arrays.asList(resWoraMap)));
        woraSpinner.setAdapter(woraAdapter);
        woraSpinner.setOnItemSelectedListener(this);
        woraSpinner.setPrompt("請選擇查詢別");
    }

    @Override
    protected void refreshData() {
        if (statusSpinner != null) {
            // buildValueMap maps a stored query value to its spinner position, the reverse of the
            // buildLabelMap lookup in onItemSelected. The false argument selects the item without
            // animating.
            Integer aa = new SOrderResFilterCond_EvlaNex().buildValueMap(SOrderResFilterCond_EvlaNex.QueryType.Status).get(filterCond.status);
            statusSpinner.setSelection(aa, false);
        }
        if (typeSpinner != null) {
            Integer bb = new SOrderResFilterCond_EvlaNex().buildValueMap(SOrderResFilterCond_EvlaNex.QueryType.ETypes).get(filterCond.cKind);
            typeSpinner.setSelection(bb, false);
        }
        if (woraSpinner != null) {
            Integer cc = new SOrderResFilterCond_EvlaNex().buildValueMap(SOrderResFilterCond_EvlaNex.QueryType.Wora).get(filterCond.wora);
            woraSpinner.setSelection(cc, false);
        }
        if (symbolInput != null) {
            // A null or blank stock code shows an empty field, and any other code is shown
            // trimmed.
            symbolInput.setText(filterCond.stock == null || filterCond.stock.trim().length() == 0 ? "" : filterCond.stock.trim());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_Confirm) {
            // The symbol is read only here, on Confirm, because no listener copies the text into
            // the query while the user types.
            filterCond.stock = symbolInput.getText().toString().trim();
            // The listener gets the dialog's own copy, not a fresh one, and the fragment keeps it
            // as its filter. The next bindData copies it again, so later edits in the dialog do
            // not change the fragment's filter.
            listener.onConfirm(filterCond);
        } else if (v.getId() == R.id.button_Cancel) {
            listener.onCancel();
        } else {
            // Other clicks go to the base dialog and return early, so only Confirm and Cancel
            // close the dialog.
            super.onClick(v);
            return;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewStyler.applyScale(findViewById(R.id.ll_Status));
        viewStyler.applyScale(findViewById(R.id.ll_CKind));
        viewStyler.applyScale(findViewById(R.id.ll_Wora));
        viewStyler.applyScale(findViewById(R.id.ll_SymbolId));
        viewStyler.scaleTextView((TextView) findViewById(R.id.tv_Status));
        viewStyler.scaleTextView((TextView) findViewById(R.id.tv_CKind));
        viewStyler.scaleTextView((TextView) findViewById(R.id.tv_Wora));
        viewStyler.scaleTextView((TextView) findViewById(R.id.tv_SymbolId));
        symbolInput = (EditText) findViewById(R.id.et_SymbolId);
        viewStyler.scaleEditText(symbolInput);
        statusSpinner = (Spinner) findViewById(R.id.sp_Status);
        typeSpinner = (Spinner) findViewById(R.id.sp_CKind);
        woraSpinner = (Spinner) findViewById(R.id.sp_Wora);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (R.id.sp_Status == parent.getId()) {
            // Each spinner is told apart by its view id, and its position becomes the label of
            // that query type. A selection only changes the dialog's copy until Confirm.
            String srn = new SOrderResFilterCond_EvlaNex().buildLabelMap(SOrderResFilterCond_EvlaNex.QueryType.Status).get(position);
            filterCond.status = srn;
        } else if (R.id.sp_CKind == parent.getId()) {
            String etypes = new SOrderResFilterCond_EvlaNex().buildLabelMap(SOrderResFilterCond_EvlaNex.QueryType.ETypes).get(position);
            filterCond.cKind = etypes;
        } else if (R.id.sp_Wora == parent.getId()) {
            String wwn = new SOrderResFilterCond_EvlaNex().buildLabelMap(SOrderResFilterCond_EvlaNex.QueryType.Wora).get(position);
            filterCond.wora = wwn;
        }
    }
}
