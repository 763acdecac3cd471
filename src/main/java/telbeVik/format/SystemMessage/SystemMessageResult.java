package telbeVik.format.SystemMessage;

/**
 * @brief 多筆系統訊息結果的抽象類別。
 */
public abstract class SystemMessageResult {
}
