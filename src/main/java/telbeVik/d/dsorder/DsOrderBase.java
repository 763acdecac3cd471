/*
 * Fields shared by every DS order request; the builder puts them into the request envelope.
 */
package telbeVik.d.dsorder;

public abstract class DsOrderBase {
    public String clientIp;
    public String idNo;
    /**
     * Read by every payload builder: true sends ltype 0 and false sends ltype 1.
     */
    public boolean ltypeFlag;
}
