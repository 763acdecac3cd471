package telbeVik.format.SystemMessage;

/**
 * @brief 系統訊息要求的訊息格式。
 */
public class SystemMessageRequest extends SystemMessageRequestData
{
}
