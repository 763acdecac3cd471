package telbeVik.cert.response;

import telbeVik.ui.color.ColoredTextBase;

/**
 * CertResponseBase之類別 <br>
 */
public abstract class CertResponseBase extends ColoredTextBase{

}
