package telbeVik.cert.reply;

/**
 * CertReplyBase之類別 <br>
 */
public abstract class CertReplyBase{

}
