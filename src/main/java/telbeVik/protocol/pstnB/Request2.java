/*
 * Concrete request carrying public userId and ip string fields.
 */
package telbeVik.protocol.pstnB;

public class Request2 {

	public String userId;
	public String ip;
}
