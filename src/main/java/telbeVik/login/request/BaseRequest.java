package telbeVik.login.request;

import telbeVik.ui.color.ColoredTextBase;

/**
 * BaseRequest之類別 <br>
 */
public abstract class BaseRequest extends ColoredTextBase {

}
