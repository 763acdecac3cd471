/*
 * Abstract request base with public userId and ip string fields.
 */
package telbeVik.protocol.phone;

public abstract class Request2 {

    public String userId;
    public String ip;
}
