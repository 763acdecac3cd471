package telbeVik.order.request;

import telbeVik.ui.color.ColoredTextBase;

/**
 * OrderBase之類別 <br>
 */
public abstract class OrderBase extends ColoredTextBase{

}
