package telbeVik.data.equity;

/**
 * Payload of an order-service request that the trade kernel does not carry; nothing reads it.
 */
public class EquityQueryRequest {
}
