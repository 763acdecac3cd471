/*
 * Shows the orders returned for the current SOrderQuery filter, lets the user change that filter
 * through FilterDialog, and deletes all listed orders in a background batch. requestData sends the
 * filter with pushOrder. onMessage5601 stores the OrderResult that comes back, and
 * onRefreshSuccess puts its records into a new SOrderResAdapter. A confirmed filter replaces
 * filterCond, updates four filter labels and requests the results again. For delete-all, the
 * certificate check is passed first, then a confirmation starts a worker thread that sends one
 * request per order. That thread posts messages to handler, which advances and then closes a
 * progress dialog on the handler's thread.
 */
package app.order.response.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import app.cert.ui.CertificateTask;
import order.ui.base.BaseOrderFragment;
import app.event.base.ScaleAdapter;
import app.symbol.store.SymbolEntry;
import app.log.RdLog;

import telbeVik.format.PushSOrder.PushSOrderResBase;
import telbeVik.format.SOrder.OrderResult;
import telbeVik.format.SOrder.SOrderQuery;
import telbeVik.format.SOrder.SOrderRecord;
import telbeVik.format.SOrder.SOrderResDataEnumType_EvlaNex;
import telbeVik.format.SOrder.SOrderResFilterCond_EvlaNex;
import telbeVik.format.SOrder.SOrderResponse;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;

import evlanex.ui.component.TextViewBinder;

public class OrderResultFragment extends BaseOrderFragment {
    private ExpandableListView orderList;
    /**
     * Starts as an empty result, so the list and the delete-all count work before the first
     * response arrives.
     */
    private OrderResult orderRes = new OrderResult();
    private SOrderResAdapter orderAdapter;
    /**
     * The default SOrderQuery counts as "no filter": hasActiveFilter returns false for it and
     * every filter label is hidden.
     */
    private SOrderQuery filterCond = new SOrderQuery();
    private TextView statusFilterView = null;
    private TextView stockFilterView = null;
    private TextView stockTypeFilterView = null;
    private TextView queryTypeFilterView = null;

    private TextView changeView = null;
    private TextView stockNameView = null;
    private TextView priceView = null;
    private TextView statusView = null;
    private Button deleteAllButton = null;
    /**
     * Written by the worker thread for each order it sends.
     */
    private SOrderRecord currentOrder = null;
    private CertificateTask presenter3 = null;
    private ProgressDialog progressDialog=null;
    private Thread deleteThread=null;
    // The orders of the running batch, copied when the batch starts.
    private ArrayList<SOrderRecord> deleteBatch = null;
    private boolean cancelRequested = false;

    /**
     * The maximum is the batch size, so each progress step is one sent order. For example, a batch
     * of 3 reaches 3/3 after three steps. deleteBatch must already be assigned, as it is in the
     * confirm handler, or size() fails.
     */
    private ProgressDialog createProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMax(deleteBatch.size());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.mbkapp_string_view_stockorderdeletedialog_in_progress_deletedata));
        progressDialog.setTitle(getString(R.string.mbkapp_string_dialog_in_progress));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        return progressDialog;
    }

    private Runnable deleteTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The batch is the copy made when it started, so a result that a push or response
                // replaces during the loop changes neither the orders sent nor their count.
                for (int idx = 0; idx < deleteBatch.size(); idx++) {
                    currentOrder = deleteBatch.get(idx);
                    // Each order is wrapped in its own DsRemainOrderRequest and sent on the worker
                    // thread, so the UI does not wait on sendBatch.
                    telbeVik.d.dsorder.DsRemainOrderRequest order = new telbeVik.d.dsorder.DsRemainOrderRequest();
                    order.orderData = currentOrder;
                    orderServiceInterface.sendBatch(order);

                    Message msgUpdateView = new Message();
                    msgUpdateView.what = 5566;
                    handler.sendMessage(msgUpdateView);
                }
                Message msgUpdateView = new Message();
                msgUpdateView.what = 9527;
                handler.sendMessage(msgUpdateView);
            } catch (Exception e) {
                RdLog.logException("RDLog:", e);
                // A failed send ends the batch too, so the progress dialog, which cannot be
                // cancelled, still closes.
                handler.sendEmptyMessage(9527);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 5566: one order was sent, 9527: the whole batch is done
            switch (msg.what) {
                case 5566:
                    if (progressDialog != null) {
                        progressDialog.incrementProgressBy(1);
                    }
                    break;
                case 9527:
                    // By this point the loop has ended, either normally or through the exception
                    // path, so clearing the reference lets the next batch start a new thread.
                    if (deleteThread != null) {
                        deleteThread.interrupt();
                        deleteThread = null;
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Editing and deleting are allowed only while presenter3 reports a valid certificate.
     * presenter3 is created in setupViews, so this check must not run before that.
     */
    private SOrderResAdapter.EditPermissionChecker deleteGuard = new SOrderResAdapter.EditPermissionChecker() {
        @Override
        public boolean isEditable() {
            return presenter3.checkCertValid();
        }
    };
    private SOrderResAdapter.OrderActionListener orderListener = new SOrderResAdapter.OrderActionListener() {
        private byte resolveTypeCode(SOrderRecord item) {
            // Records whose MType cell is named EMBR get code 122, and all others get 16. The same
            // rule is used for the clicked item and for every entry in the list.
            if (item.getCell(SOrderResDataEnumType_EvlaNex.MType).getName().equals(UserDefine_EvlaNex.MTypes.EMBR.toString()))
                return 122;
            return 16;
        }
        
        @Override
        public void onItemClick(SOrderRecord item) {
            ArrayList<SymbolEntry> list = new ArrayList<>();

            // The list holds an entry for every record in the current result, not just the clicked
            // one, and is passed along with the clicked stock code.
            for (SOrderRecord record : orderRes.getRecords()) {
                list.add(new SymbolEntry(resolveTypeCode(record), record.getCell(SOrderResDataEnumType_EvlaNex.Stock).getName(), record.getCell(SOrderResDataEnumType_EvlaNex.Stocknm).getName()));
            }

            openStockOverview(resolveTypeCode(item), item.getCell(SOrderResDataEnumType_EvlaNex.Stock).getName(), list);
        }

        @Override
        public void onReset() {
            createMessageDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text),
                    getString(R.string.mbkapp_string_not_support_order_check_login_id_wrong)).show();
        }

        @Override
        public void onRefresh() {
            createMessageDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_warning_text),
                    getString(R.string.mbkapp_string_view_stockorderdeletedialog_cancel_qty_error)).show();
        }
    };

    private CertificateTask.PermissionChecker cancelCheck = new CertificateTask.PermissionChecker() {
        @Override
        public boolean isSettingsPromptAllowed() {
            // The certificate task asks this to decide whether it may prompt for settings, and the
            // answer is the cancelRequested flag.
            return cancelRequested;
        }
    };

    public static OrderResultFragment newInstance(int pagerFlag) {
        OrderResultFragment fragment = new OrderResultFragment();
        Bundle args = new Bundle();
        // The flag is stored under the key "PagerFlag" in the arguments bundle, which survives the
        // fragment being recreated.
        args.putInt("PagerFlag", pagerFlag);
        fragment.setArguments(args);
        return fragment;
    }

    private CertificateTask.TaskCallback presenterListener = new CertificateTask.TaskCallback() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onCancel() {

        }
    };

    private void applyFilter(SOrderQuery filterData) {
        // filterData is only checked for null. The labels read filterCond, which both callers have
        // just set to this same object.
        if (filterData == null) {
            return;
        }

        updateStatusFilter();
        updateStockFilter();
        updateStockTypeFilter();
        updateQueryTypeFilter();

        // The container's visibility depends on the four labels, so it must be updated after them.
        updateFilterContainer();
    }

    private void updateStockTypeFilter() {
        stockTypeFilterView.setVisibility(View.VISIBLE);
        // The label is hidden when the kind is "all". Otherwise buildValueMap gives the index into
        // the same string array that the dialog's spinner shows, so the label matches the
        // spinner's text.
        if (filterCond.cKind.equals(SOrderResFilterCond_EvlaNex.ETypes.all.toString())) {
            stockTypeFilterView.setVisibility(View.GONE);
        } else {
            String[] resMap = getResources().getStringArray(R.array.mbkapp_string_view_sorder_filter_eType_array_strings);
            Integer index = new SOrderResFilterCond_EvlaNex().buildValueMap(SOrderResFilterCond_EvlaNex.QueryType.ETypes).get(filterCond.cKind);
            TextViewBinder.bind(stockTypeFilterView, resMap[index]);
            underlineText(stockTypeFilterView);
        }
    }

    private void updateQueryTypeFilter() {
        queryTypeFilterView.setVisibility(View.VISIBLE);
        // The default for this field is day_order, not "all", and that value hides the label.
        if (filterCond.wora.equals(SOrderResFilterCond_EvlaNex.Wora.day_order.toString())) {
            queryTypeFilterView.setVisibility(View.GONE);
        } else {
            String[] resMap = getResources().getStringArray(R.array.mbkapp_string_view_sorder_filter_wora_array_strings);
            Integer index = new SOrderResFilterCond_EvlaNex().buildValueMap(SOrderResFilterCond_EvlaNex.QueryType.Wora).get(filterCond.wora);
            TextViewBinder.bind(queryTypeFilterView, resMap[index]);
            underlineText(queryTypeFilterView);
        }
    }

    private void updateStatusFilter() {
        statusFilterView.setVisibility(View.VISIBLE);
        if (filterCond.status.equals(SOrderResFilterCond_EvlaNex.Status.all.toString())) {
            statusFilterView.setVisibility(View.GONE);
        } else {
            String[] resMap = getResources().getStringArray(R.array.mbkapp_string_view_sorder_filter_stuaus_array_strings);
            Integer index = new SOrderResFilterCond_EvlaNex().buildValueMap(SOrderResFilterCond_EvlaNex.QueryType.Status).get(filterCond.status);
            TextViewBinder.bind(statusFilterView, resMap[index]);
            underlineText(statusFilterView);
        }
    }

    private void updateStockFilter() {
        stockFilterView.setVisibility(View.VISIBLE);
        // Whitespace-only codes count as empty, matching how FilterDialog fills its text field.
        if (filterCond.stock == null || filterCond.stock.trim().length() == 0) {
            stockFilterView.setVisibility(View.GONE);
        } else {
            TextViewBinder.bind(stockFilterView, filterCond.stock);
            underlineText(stockFilterView);
        }
    }

    private void updateFilterContainer() {
        // filterLayout is hidden only when all four labels are GONE. One visible label is enough
        // to show it.
        filterLayout.setVisibility(statusFilterView.getVisibility() == View.GONE &&
                stockTypeFilterView.getVisibility() == View.GONE &&
                stockFilterView.getVisibility() == View.GONE &&
                queryTypeFilterView.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter3 != null) {
            // Releases the certificate task together with the view that created it in setupViews.
            presenter3.release();
        }
    }

    private FilterDialog.Listener filterListener = new FilterDialog.Listener() {
        @Override
        public void onConfirm(final SOrderQuery searchData) {
            // The fragment keeps the dialog's object. Later edits do not reach it, because
            // prepareFilter and clearFilter make the dialog copy it again.
            filterCond = searchData;
            applyFilter(searchData);
            requestIfAllowed();
        }

        @Override
        public void onCancel() {
        }
    };

    @Override
    public void onMessage5601(SOrderResponse response) {
        // The response is stored as the current result, and the results view is shown only when it
        // has at least one record.
        showResult(!(orderRes = (OrderResult) response).getRecords().isEmpty());
    }

    /** 5600: an order or fill report changes an order's state, so the results are asked for again. */
    @Override
    public void onMessage5600(PushSOrderResBase data) {
        super.onMessage5600(data);
        requestIfAllowed();
    }

    @Override
    public void onNetworkLost() {
        showResult(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        presenter3.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void initData() {
        // The certificate task is wired to the order service, to cancelCheck for settings prompts,
        // and to presenterListener.
        presenter3.attach(orderServiceInterface, cancelCheck, presenterListener);
    }

    @Override
    protected void initListeners() {
        presenter3.reset();
        // Interrupts any delete thread left from an earlier batch, so its reference does not carry
        // over.
        if (deleteThread != null) {
            deleteThread.interrupt();
            deleteThread = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_fragment_order_request_stock_order_res;
    }

    @Override
    protected void setupViews(LayoutInflater inflater, View rootView) {
        super.setupViews(inflater, rootView);

        orderList = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
        orderList.setEmptyView(rootView.findViewById(R.id.textView_NoData));
        orderList.setGroupIndicator(null);
        orderList.setSelector(R.drawable.mbkui_color_Transparent);
        // A blank footer is added to the list.
        orderList.addFooterView(new View(getActivity()), null, true);

        // The dialog copies filterCond at construction, and prepareFilter rebinds it before each
        // use.
        confirmDialog = new FilterDialog(getActivity(), filterListener, filterCond);
        statusFilterView = (TextView) rootView.findViewById(R.id.sorder_res_activity_filter_status_textview);
        app.event.base.ScaleAdapter.getInstance(getActivity()).scaleTextView(statusFilterView);
        stockFilterView = (TextView) rootView.findViewById(R.id.sorder_res_activity_filter_stock_textview);
        app.event.base.ScaleAdapter.getInstance(getActivity()).scaleTextView(stockFilterView);
        stockTypeFilterView = (TextView) rootView.findViewById(R.id.sorder_res_activity_filter_stocktype_textview);
        app.event.base.ScaleAdapter.getInstance(getActivity()).scaleTextView(stockTypeFilterView);
        queryTypeFilterView = (TextView) rootView.findViewById(R.id.sorder_res_activity_filter_querytype_textview);
        app.event.base.ScaleAdapter.getInstance(getActivity()).scaleTextView(queryTypeFilterView);

        changeView = (TextView) rootView.findViewById(R.id.sorder_res_activity_change);
        app.event.base.ScaleAdapter.getInstance(getActivity()).scaleTextView(changeView);
        app.event.base.ScaleAdapter.getInstance(getActivity()).applyScale((LinearLayout) rootView.findViewById(R.id.anwow_sorderchange_ll));
        stockNameView = (TextView) rootView.findViewById(R.id.sorder_res_activity_stocknm);
        app.event.base.ScaleAdapter.getInstance(getActivity()).scaleTextView(stockNameView);
        app.event.base.ScaleAdapter.getInstance(getActivity()).applyScale((LinearLayout) rootView.findViewById(R.id.anwow_stocknm_ll));
        priceView = (TextView) rootView.findViewById(R.id.sorder_res_activity_price);
        app.event.base.ScaleAdapter.getInstance(getActivity()).scaleTextView(priceView);
        app.event.base.ScaleAdapter.getInstance(getActivity()).applyScale((LinearLayout) rootView.findViewById(R.id.anwow_price_ll));
        statusView = (TextView) rootView.findViewById(R.id.sorder_res_activity_status);
        app.event.base.ScaleAdapter.getInstance(getActivity()).scaleTextView(statusView);

        deleteAllButton = rootView.findViewById(R.id.btnDelAll);
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The certificate check comes before the count, so an invalid certificate shows
                // nothing, even when there are no orders.
                if (!deleteGuard.isEditable()) {
                    return;
                }

                // The count comes from getExtras(), the same list the batch later copies. It is
                // not the displayed records.
                Dialog deleteAllDialog = createDeleteAllDialog(orderRes.getExtras().size());
                if (deleteAllDialog != null) {
                    deleteAllDialog.show();
                }
            }
        });

        app.event.base.ScaleAdapter.getInstance(getActivity()).scaleButton(deleteAllButton);

        app.event.base.ScaleAdapter.getInstance(getActivity()).applyScale(rootView.findViewById(R.id.anwow_sorderprice_view_sep));
        app.event.base.ScaleAdapter.getInstance(getActivity()).applyScale(rootView.findViewById(R.id.anwow_stocknm_view_sep));
        app.event.base.ScaleAdapter.getInstance(getActivity()).applyScale(rootView.findViewById(R.id.anwow_sorderchange_view_sep));

        // Created before applyFilter and before the base class calls initData, which attaches it
        // to the order service.
        presenter3 = new CertificateTask(getActivity());
        applyFilter(filterCond);
    }

    @Override
    public void onSwitch() {
        presenter3.showTimeoutDialog();
    }

    @Override
    public void onStopped() {
        presenter3.refreshCertState();
    }

    @Override
    protected boolean hasActiveFilter() {
        // Follows the same rules as the four labels: a kind or status other than "all", a query
        // type other than day_order, or a non-blank stock code. Any one of them makes the filter
        // active.
        return  !filterCond.cKind.equals(SOrderResFilterCond_EvlaNex.ETypes.all.toString())||
                !filterCond.status.equals(SOrderResFilterCond_EvlaNex.Status.all.toString())||
                !filterCond.wora.equals(SOrderResFilterCond_EvlaNex.Wora.day_order.toString())||
                filterCond.stock.trim().length() != 0;
    }

    @Override
    protected void clearFilter() {
        // A fresh SOrderQuery holds the defaults. Binding it to the dialog means the next opening
        // shows cleared spinners.
        filterCond = new SOrderQuery();
        confirmDialog.bindData(filterCond);
        statusFilterView.setVisibility(View.GONE);
        stockFilterView.setVisibility(View.GONE);
        stockTypeFilterView.setVisibility(View.GONE);
        queryTypeFilterView.setVisibility(View.GONE);
        requestIfAllowed();
    }

    @Override
    protected void clearResults() {
        // The record list is cleared in place and a new adapter is built over that empty list, so
        // the screen shows no rows.
        orderRes.getRecords().clear();
        orderAdapter = new SOrderResAdapter(getActivity(), orderList, orderRes.getRecords(), deleteGuard, orderListener, orderServiceInterface, quoteController);
        orderList.setAdapter(orderAdapter);
    }

    @Override
    protected int getPageType() {
        return R.string.mbkapp_string_view_main_menu_SOrderRes;
    }

    @Override
    protected void requestData() {
        // A missing filter falls back to the defaults, so the request always carries a query.
        if (filterCond == null) {
            filterCond = new SOrderQuery();
        }

        if (orderServiceInterface != null) {
            // Nothing is sent while the order service is not connected, and the result then comes
            // back through onMessage5601.
            orderServiceInterface.pushOrder(filterCond);
        }
    }

    @Override
    protected void onRefreshSuccess() {
        // A new adapter is built over the records that onMessage5601 just stored, because the old
        // one may still point to the previous result's list.
        orderAdapter = new SOrderResAdapter(getActivity(), orderList, orderRes.getRecords(), deleteGuard, orderListener, orderServiceInterface, quoteController);
        orderList.setAdapter(orderAdapter);
    }

    @Override
    protected void prepareFilter() {
        confirmDialog.bindData(filterCond);
    }

    @Override
    protected void onFilterChanged() {
        // Shows the result's hint in a warning dialog, but only when the result reports custom
        // text.
        if (orderRes != null && orderRes.hasCustomText()) {
            createMessageDialog(String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)), orderRes.getHint())
                    .show();
        }
    }

    public Dialog createDeleteAllDialog(int nSize) {
        if (orderRes != null) {
            // With zero orders the user gets a "nothing to delete" message instead of a
            // confirmation. The count fills the warning message, for example "4" when four orders
            // are listed.
            if (nSize == 0) {
                return createMessageDialog(getResources().getString(R.string.mbkapp_string_activity_order_request_waring_dialog_warning_text), getResources().getString(R.string.mbkapp_string_view_sorderactivity_nodata_can_delete));
            }
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_warning_text))
                    .setMessage(String.format(getString(R.string.mbkapp_string_view_sorderactivity_deleteall_warning_message), nSize))
                    .setNegativeButton(getString(R.string.mbkapp_string_dialog_confirm_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The extras are copied before createProgressDialog reads their size,
                            // and the thread starts only after the progress dialog is shown.
                            // Handler messages then always find a dialog to update.
                            deleteBatch = new ArrayList<>(orderRes.getExtras());
                            progressDialog = createProgressDialog();
                            progressDialog.show();
                            deleteThread = new Thread(deleteTask);
                            deleteThread.start();
                        }
                    })
                    .setPositiveButton(getString(R.string.mbkapp_string_dialog_cancel_text), null).create();

            // getButton and the message view exist only after the dialog is shown, so the 14.0
            // text sizes are applied in onShow.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    ScaleAdapter.getInstance(getActivity()).setButtonTextSize(14.0, positiveButton);

                    Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    ScaleAdapter.getInstance(getActivity()).setButtonTextSize(14.0, negativeButton);

                    TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                    ScaleAdapter.getInstance(getActivity()).setTextViewSize(14.0, messageText);
                }
            });

            return alertDialog;
        }
        // Reached only when orderRes is null. The caller then shows no dialog.
        return null;
    }
}
