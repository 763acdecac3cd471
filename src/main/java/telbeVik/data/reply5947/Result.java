package telbeVik.data.reply5947;

/**
 * Payload of an order-service event that the trade kernel does not carry; nothing reads it.
 */
public class Result {
}
