package telbeVik.order.response;

import telbeVik.ui.color.ColoredTextBase;

/**
 * OrderResponseBase之類別 <br>
 */
public abstract class OrderResponseBase extends ColoredTextBase{

}
