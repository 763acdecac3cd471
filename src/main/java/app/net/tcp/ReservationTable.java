/*
 * Keeps a table of ten slots under the object lock. reserve fills the first free slot. isReserved
 * looks for a match. releaseAll frees every slot. A slot with an empty name matches any name for
 * its type and port.
 */
package app.net.tcp;

class ReservationTable {
    private static final int	MAX_RESERVED = 10;
    
    public ReservationTable() {
    	slots = new Slot[MAX_RESERVED];
    	for (int n = 0; n < MAX_RESERVED; n++)
    		slots[n] = new Slot();
    }
    
    public synchronized int reserve(int type, int port, String name) {
    	int sid = -1;
    	
    	// scan the used slots for a duplicate and stop at the first free one
    	for (int n = 0; n < MAX_RESERVED; n++) {
    		// Slots fill from the front and are only freed all at once, so the first free slot
    		// ends the used run and no later slot needs checking.
    		if (!slots[n].inUse) {
    			sid = n;
    			break;
    		}
    		// A duplicate returns -23, and a table with all ten slots used returns -24.
    		if (slots[n].type == type &&
    				slots[n].port == port &&
    				(0 == slots[n].name.length() || slots[n].name.equals(name)))
    			return -23;
    	}
    	
    	if (-1 != sid) {
    		slots[sid].type = type;
    		slots[sid].port = port;
    		slots[sid].name = name;
    		slots[sid].inUse = true;
    		return 0;
    	}
    	else
    		return -24;
    }
    
    public synchronized boolean isReserved(int type, int port, String name) {
    	for (int n = 0; n < MAX_RESERVED; n++) {
    		if (slots[n].inUse &&
    				slots[n].type == type &&
    				slots[n].port == port &&
    				(0 == slots[n].name.length() || slots[n].name.equals(name)))
    			return true;
    	}
    	
    	return false;
    }
    
    public synchronized void releaseAll() {
    	for (int n = 0; n < MAX_RESERVED; n++) {
    		slots[n].inUse = false;
    	}
    }
    
    private Slot[] slots = null;
}
