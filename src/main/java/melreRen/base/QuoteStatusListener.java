/*
 * Callbacks for a quote connection's status, opening, errors and closing.
 */
package melreRen.base;

public interface QuoteStatusListener
{
	void onStatusChanged(int statusCode, String statusMessage);
	void onConnected();
	void onErrorReceived(int errorCode, String errorMessage);
	void onClosed();
}
