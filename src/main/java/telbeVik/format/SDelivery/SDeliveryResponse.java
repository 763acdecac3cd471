/*
 * Common return type of SDeliveryRequest.parseResponse, carrying ColoredTextBase text state.
 */
package telbeVik.format.SDelivery;

import telbeVik.ui.color.ColoredTextBase;

public abstract class SDeliveryResponse extends ColoredTextBase {
}
