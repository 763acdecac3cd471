/*
 * Row pairing a buying and a selling broker; unset fields stay null.
 */
package app.stock.model;

public class BrokerNetAmount {

	public String buyName = null;
	public String buyNetAmount = null;
	public String sellName = null;
	public String sellNetAmount = null;
}
