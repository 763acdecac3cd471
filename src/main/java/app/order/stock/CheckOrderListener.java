/*
 * Gets one call per closed confirmation dialog, on the thread running its click handlers.
 */
package app.order.stock;

import telbeVik.d.dsorder.DsFullOrderRequest;

/**
 * Answer of the order confirmation (CheckOrderDialog): onConfirm gets the order to send.
 */
public interface CheckOrderListener {
    void onConfirm(DsFullOrderRequest order);

    void onCancel();
}
