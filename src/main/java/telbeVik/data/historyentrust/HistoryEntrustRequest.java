package telbeVik.data.historyentrust;

/**
 * Payload of an order-service request that the trade kernel does not carry; nothing reads it.
 */
public class HistoryEntrustRequest {
}
