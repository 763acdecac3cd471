/*
 * Empty abstract type that parseResponse casts each parsed order-push result to.
 */
package telbeVik.format.PushSOrder;

public abstract class PushSOrderResBase {

}
