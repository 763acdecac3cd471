/*
 * Mutable code and tag pair that PendingMap keeps per key; defaults are -1 and empty.
 */
package app.net.tcp;

class CallbackEntry {
    public CallbackEntry() {
    }    
    
    public CallbackEntry(int nCode, String szTag) {
		code = nCode;
		tag = szTag;
	}
    
	public  int     code = -1;
    public  String  tag = "";    
}
