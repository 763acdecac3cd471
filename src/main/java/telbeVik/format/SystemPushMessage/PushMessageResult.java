package telbeVik.format.SystemPushMessage;

/**
 * @brief Push 訊息結果的抽象類別。
 */
public abstract class PushMessageResult {
}
