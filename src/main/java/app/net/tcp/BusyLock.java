/*
 * Lets one holder in at a time: acquire waits while busy, and release clears busy and wakes one
 * waiter.
 */
package app.net.tcp;

class BusyLock {
	public synchronized void acquire() throws InterruptedException { 
		while (busy) 
			wait();
		busy = true; 
	}
	
	public synchronized void release() { 
		busy = false; 
		notify(); 
	}
	
    private boolean busy = false;	
}
