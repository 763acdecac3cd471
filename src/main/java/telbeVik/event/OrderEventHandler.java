package telbeVik.event;

import telbeVik.event.base.EventBase;

/**
 * OrderEventHandler 之interface <br>
 */
public  interface OrderEventHandler {
	
	/**
	 * Starts event dispatch; stop is its counterpart.
	 */
	abstract void start4();
	
	/**
	 * @param eventBase eventBase
	 */
	abstract void addListener(EventBase eventBase);
	
	/**
	 * @param eventBase eventBase
	 */
	abstract void removeListener(EventBase eventBase);
	
	/**
	 * Ends dispatch started by start4.
	 */
	abstract void stop();
	
}
