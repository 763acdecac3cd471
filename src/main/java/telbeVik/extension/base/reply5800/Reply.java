package telbeVik.extension.base.reply5800;

/**
 * Payload of an order-service event that the trade kernel does not carry; nothing reads it.
 */
public class Reply {
}
