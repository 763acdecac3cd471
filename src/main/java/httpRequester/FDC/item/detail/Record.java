/*
 * Holds a name, type and content string, all empty by default.
 */
package httpRequester.FDC.item.detail;

public class Record {
    public String name = "";
    public String type = "";
    public String content = "";
}
