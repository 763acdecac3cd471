/*
 * A string key and value pair, both empty by default.
 */
package httpRequester.FDC.item.detail;

public class KeyValue {
    public String key = "";
    public String value = "";
}
