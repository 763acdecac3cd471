/*
 * Certificate request parameters with a cell phone number, sent as ctel.
 */
package telbeVik.format.UserPasswordCenter;

public class CertCellRequestParam extends CertRequestParam {
	public String cellPhone;
}
