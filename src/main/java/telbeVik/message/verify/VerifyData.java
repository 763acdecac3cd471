/*
 * Id number and mobile strings used by the verify messages.
 */
package telbeVik.message.verify;

public class VerifyData {
    public String idNumber;
    public String mobile;
}
