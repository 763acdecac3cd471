/*
 * Lets the user pick a transaction-type filter from a spinner and type a symbol, then hands the
 * edited TodayDeleteParams to a FilterListener. The dialog works on the object returned by copy(),
 * which the constructor sets and bindData sets again. A spinner selection writes cancelKind at
 * once, while the symbol text is read only when Confirm is pressed. refreshData pushes the held
 * values back into the views, and loadData fills the spinner, so both rely on onCreate having
 * looked the views up first.
 */
package app.jaldator;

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
import telbeVik.format.STransaction.STransactionResFilterCond_EvlaNex;
import telbeVik.format.STransaction.TodayDeleteParams;
import evlanex.ui.component.StringListAdapter;

class TransFilterDialog extends BaseOrderDialog {

    /**
     * Receives the outcome of the dialog; the dialog dismisses itself right after calling either
     * method.
     */
    public interface FilterListener {
        void onConfirm(TodayDeleteParams filterCond);
        void onCancel();
    }

    private FilterListener listener;
    private Spinner statusSpinner = null;
    private EditText symbolEdit = null;
    private TodayDeleteParams filterCond = null;

    public TransFilterDialog(Activity context, FilterListener listener,
                            TodayDeleteParams params){
        super(context);
        this.listener = listener;
        this.filterCond = params.copy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_fragment_order_request_stock_transaction_res_dialog;
    }
    @Override
    public void bindData(Object data) {
        // Replaces the held filter so a caller can resync the dialog with its current conditions;
        // the views change only when refreshData runs.
        filterCond = ((TodayDeleteParams) data ).copy();
    }
    @Override
    protected void loadData() {
        // eType 篩選選項
        String[] types = getContext().getResources().getStringArray(R.array.mbkapp_string_view_stranscation_filter_eType_array_strings);
        StringListAdapter adapter = new StringListAdapter(context);
        adapter.setItems(new ArrayList<String>(Arrays.asList(types)));
        statusSpinner.setAdapter( adapter );
        // Registering this dialog sends selections to onItemSelected below, which is where
        // cancelKind gets updated.
        statusSpinner.setOnItemSelectedListener( this );
        statusSpinner.setPrompt( "請選擇狀態" );
    }
    @Override
    protected void refreshData() {
        if( statusSpinner != null ) {
            // status - eType
            Map<String, Integer> map = new STransactionResFilterCond_EvlaNex().buildIndexMap(STransactionResFilterCond_EvlaNex.QueryType.ETypes);
            // buildIndexMap turns the stored cancelKind label into a spinner position, and false
            // sets that position without animation.
            statusSpinner.setSelection( map.get(filterCond.cancelKind), false );
        }
        if( symbolEdit != null ) {
            // symbolId
            symbolEdit.setText(  (filterCond.stock == null || filterCond.stock.trim().length() == 0) ? "" : filterCond.stock .trim() );
        }
    }
    @Override
    public void onClick(View v) {
        if( v.getId() == R.id.button_Confirm ){
            // OK，更新修改過的
            filterCond.stock = symbolEdit.getText().toString().trim();
            listener.onConfirm(filterCond);
        } else if( v.getId() == R.id.button_Cancel ){
            listener.onCancel();
        }else{
            // Any other click goes to the base dialog and returns early, so the dialog stays open.
            super.onClick(v);
            return;
        };
        dismiss();
    }
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        viewStyler.applyScale( findViewById(R.id.ll_Status) );
        viewStyler.applyScale( findViewById(R.id.ll_SymbolId) );
        viewStyler.scaleTextView( (TextView) (findViewById(R.id.tv_Status)) );
        viewStyler.scaleTextView( (TextView) (findViewById(R.id.tv_SymbolId)) );
        // symbolEdit is assigned inside this call, so it is already set when refreshData reads it.
        viewStyler.scaleEditText( symbolEdit = (EditText) (findViewById(R.id.et_SymbolId)) );
        statusSpinner = (Spinner) findViewById( R.id.sp_Status );
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if( R.id.sp_Status == parent.getId() ) {
            // buildLabelMap is the reverse of the index map used in refreshData: it turns the
            // chosen position back into the label stored in cancelKind.
            filterCond.cancelKind = new STransactionResFilterCond_EvlaNex().buildLabelMap(STransactionResFilterCond_EvlaNex.QueryType.ETypes).get(position);
        }
    }
}
