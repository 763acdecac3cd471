package telbeVik.login.response;

import telbeVik.ui.color.ColoredTextBase;

/**
 * BaseResponse之類別 <br>
 */
public abstract class BaseResponse extends ColoredTextBase {

}
