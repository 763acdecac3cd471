package telbeVik.order.reply;

import telbeVik.ui.color.ColoredTextBase;

/**
 * OrderReplyBase之類別 <br>
 */
public abstract class OrderReplyBase extends ColoredTextBase{

}
