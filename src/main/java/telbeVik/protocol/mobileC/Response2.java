/*
 * Empty abstract response type returned by this package's Gateway.parseResponse.
 */
package telbeVik.protocol.mobileC;

public abstract class Response2
{
   
}
