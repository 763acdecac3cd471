/*
 * Certificate id and password strings passed to CertRequest.buildRequest.
 */
package telbeVik.message.cert;

public abstract class CertInfo {
    public String certId;
    public String certPassword;

}
