package telbeVik.cert.request;

import telbeVik.ui.color.ColoredTextBase;

/**
 * CertBase之類別 <br>
 */
public abstract class CertBase extends ColoredTextBase{

}
