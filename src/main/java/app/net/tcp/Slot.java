/*
 * One ReservationTable entry: free, type -1, port 0, empty name.
 */
package app.net.tcp;

class Slot {
	public Slot() {
		inUse = false;
		type = -1;
		port = 0;
		name = "";
	}
	
	public boolean	inUse = false;
	public int	type = -1;
	public int	port = 0;
	public String 	name = "";
}
