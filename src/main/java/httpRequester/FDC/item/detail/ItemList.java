/*
 * Holds a list of KeyValue entries; it stays null until assigned.
 */
package httpRequester.FDC.item.detail;

import java.util.ArrayList;

public class ItemList {
    public ArrayList<KeyValue> entries = null;
}
