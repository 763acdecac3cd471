package telbeVik.order.request;

import telbeVik.ui.color.ColoredTextBase;

/**
 * OrderQueryBase之類別 <br>
 */
public abstract class OrderQueryBase extends ColoredTextBase{

}
