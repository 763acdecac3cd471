package telbeVik.format.SOrder;

import telbeVik.ui.color.ColoredTextBase;

/**
 * 委託狀況查詢回應訊息
 */
public abstract class SOrderResponse extends ColoredTextBase
{
}
