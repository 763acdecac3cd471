/*
 * Edits a filter made of a category, picked from a spinner, and a trimmed remark, typed into a
 * text box, for either a per-record condition or a total condition, depending on the type passed
 * in. onCreate finds the views. loadData fills the spinner with the label array for that type.
 * refreshData turns the stored category code into a label to preset the spinner and shows the
 * stored remark; it depends on typeNames, which loadData fills. onItemSelected turns the chosen
 * label back into a code. Confirm hands the edited condition to the callback and dismisses the
 * dialog.
 */
package evlanex.fragment.OrderRequest.SUnrealizedGainsRes;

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
import java.util.Map;

import order.ui.base.BaseOrderDialog;
import telbeVik.format.SUnrealized.SUnRealizedEntry;
import telbeVik.format.SUnrealized.SUnRealizedRecord;
import telbeVik.format.SUnrealized.SUnrealizedResFilterCond_EvlaNex;
import evlanex.ui.component.StringListAdapter;

class SUnrealizedFilterDialog extends BaseOrderDialog {
    /**
     * Receives the outcome: each Confirm or Cancel click triggers exactly one of these methods,
     * then the dialog is dismissed.
     */
    public interface Callback2 {

        public void onCancel();

        public void onTotalConfirmed(SUnRealizedEntry cond);

        public void onSingleConfirmed(SUnRealizedRecord cond);


    }


    private EditText symbolIdEdit = null;
    private Spinner statusSpinner = null;
    private Callback2 listener = null;
    /**
     * Hold the results of copy() on the caller's conditions; the spinner and Confirm write into
     * these objects, and the same objects go to the callback.
     */
    private SUnRealizedRecord singleCond = null;
    private SUnRealizedEntry totalCond = null;

    /**
     * Chooses which condition is edited; onClick and onItemSelected treat any value other than
     * Single as total, while refreshData acts only for Single or Total.
     */
    private SUnrealizedGainsResFragment.SRealtimeInventoryType type = null;
    /**
     * Spinner labels in adapter order, so a spinner position and an indexOf result name the same
     * entry.
     */
    private ArrayList<String> typeNames = null;

    public SUnrealizedFilterDialog(Activity context
            , Callback2 listener, SUnRealizedRecord singleEntry,SUnRealizedEntry totalEntry, SUnrealizedGainsResFragment.SRealtimeInventoryType type) {
        super(context);
        // Both entries must be non-null because copy() is called on each.
        this.singleCond = singleEntry.copy();
        this.totalCond = totalEntry.copy();
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_fragment_order_request_stock_unrealized_gains_res_dialog;
    }

    @Override
    public void bindData(Object data) {
        // Runtime class names are compared exactly, so a subclass instance or any other type
        // matches neither branch and is ignored; data must not be null.
        if (data.getClass().getName().equals(SUnRealizedRecord.class.getName()))
            this.singleCond = ((SUnRealizedRecord) data).copy();
        else if (data.getClass().getName().equals(SUnRealizedEntry.class.getName()))
            this.totalCond = ((SUnRealizedEntry) data).copy();
    }

    @Override
    protected void loadData() {
        String[] arrStrings;
        // Single gets its own label array; every other type gets the "all" array.
        if (this.type == SUnrealizedGainsResFragment.SRealtimeInventoryType.Single)
            arrStrings = getContext().getResources().getStringArray(R.array.mbkapp_string_view_sRealtimeInventory_filter_eType_single_array_strings);
        else
            arrStrings = getContext().getResources().getStringArray(R.array.mbkapp_string_view_sRealtimeInventory_filter_eType_all_array_strings);

        StringListAdapter adapter = new StringListAdapter(this.context);
        typeNames = new ArrayList<>(Arrays.asList(arrStrings));
        adapter.setItems(typeNames);
        this.statusSpinner.setAdapter(adapter);
        // Registers this dialog as the selection listener, so picking a row updates the
        // condition's category.
        this.statusSpinner.setOnItemSelectedListener(this);
        this.statusSpinner.setPrompt("請選擇狀態");
    }

    @Override
    protected void refreshData() {
        String categoryCode;
        if(this.type == SUnrealizedGainsResFragment.SRealtimeInventoryType.Single) {
            if (this.statusSpinner != null) {
                String label;
                categoryCode = this.singleCond.category;
                SUnrealizedResFilterCond_EvlaNex filterCondEvlaNex = new SUnrealizedResFilterCond_EvlaNex();
                // Maps the stored code to its label, then the label's position picks the row; if
                // the label is the third entry, idx is 2 and row 2 is selected without animation.
                Map<String, String> labelMaps = filterCondEvlaNex.buildCodeToLabelMap(SUnrealizedResFilterCond_EvlaNex.QueryType.ETypes);
                label = labelMaps.get(categoryCode);
                int idx = this.typeNames.indexOf(label);
                this.statusSpinner.setSelection(idx, false);
            }
            if (this.symbolIdEdit == null)
                return;
            // A null or blank remark clears the box; otherwise the trimmed text is shown, so "
            // abc " appears as "abc".
            if (this.singleCond.remark == null
                    || this.singleCond.remark.trim().length() == 0) {
                this.symbolIdEdit.setText("");
                return;
            }
            this.symbolIdEdit.setText(this.singleCond.remark.trim());
            return;
        } else if (this.type == SUnrealizedGainsResFragment.SRealtimeInventoryType.Total){
            if (this.statusSpinner != null) {
                String label;
                categoryCode = this.totalCond.category;
                SUnrealizedResFilterCond_EvlaNex filterCondEvlaNex = new SUnrealizedResFilterCond_EvlaNex();
                Map<String, String> labelMaps = filterCondEvlaNex.buildCodeToLabelMap(SUnrealizedResFilterCond_EvlaNex.QueryType.ETypes);
                label = labelMaps.get(categoryCode);
                int idx = this.typeNames.indexOf(label);
                this.statusSpinner.setSelection(idx, false);
            }
            if (this.symbolIdEdit == null)
                return;
            if (this.totalCond.remark == null
                    || this.totalCond.remark.trim().length() == 0) {
                this.symbolIdEdit.setText("");
                return;
            }
            this.symbolIdEdit.setText(this.totalCond.remark.trim());
            return;
        }
    }

    @Override
    public void onClick(View v) {
        // The category was already written by onItemSelected, so Confirm only needs to copy the
        // trimmed remark before calling back.
        if(v.getId() == R.id.button_Confirm) {
            if (this.type == SUnrealizedGainsResFragment.SRealtimeInventoryType.Single) {
                this.singleCond.remark = this.symbolIdEdit.getText().toString().trim();
                this.listener.onSingleConfirmed(this.singleCond);
            }
            else{
                this.totalCond.remark = this.symbolIdEdit.getText().toString().trim();
                this.listener.onTotalConfirmed(this.totalCond);
            }
        }
        else if(v.getId() == R.id.button_Cancel)
            this.listener.onCancel();
        else {
            // other views are handled by the base dialog, which stays open
            super.onClick(v);
            return;
        }

        // Reached only after Confirm or Cancel.
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.viewStyler.applyScale(findViewById(R.id.ll_Status));
        this.viewStyler.applyScale(findViewById(R.id.ll_SymbolId));

        this.viewStyler.scaleTextView((TextView) findViewById(R.id.tv_Status));
        this.viewStyler.scaleTextView((TextView) findViewById(R.id.tv_SymbolId));

        // The edit box is kept in a field because refreshData and onClick read it later.
        EditText editText = findViewById(R.id.et_SymbolId);
        this.symbolIdEdit = editText;
        this.viewStyler.scaleEditText(editText);

        // loadData uses statusSpinner without a null check, so these lookups must run before it.
        this.statusSpinner = findViewById(R.id.sp_Status);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String v = "";
        // Only the status spinner counts; the row's label is mapped through the label-to-code map,
        // the inverse of refreshData, and a label absent from the map sets the category to null.
        if (R.id.sp_Status == parent.getId()) {
            if (this.type == SUnrealizedGainsResFragment.SRealtimeInventoryType.Single) {
                v = this.typeNames.get(position);
                SUnrealizedResFilterCond_EvlaNex cond = new SUnrealizedResFilterCond_EvlaNex();
                Map<String, String> codeMaps = cond.buildLabelToCodeMap(SUnrealizedResFilterCond_EvlaNex.QueryType.ETypes);
                this.singleCond.category = codeMaps.get(v);
            }else{
                v = this.typeNames.get(position);
                SUnrealizedResFilterCond_EvlaNex cond = new SUnrealizedResFilterCond_EvlaNex();
                Map<String, String> codeMaps = cond.buildLabelToCodeMap(SUnrealizedResFilterCond_EvlaNex.QueryType.ETypes);
                this.totalCond.category = codeMaps.get(v);
            }

        }
    }

}
