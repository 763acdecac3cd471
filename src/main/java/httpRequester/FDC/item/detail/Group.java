/*
 * A titled group of Record entries; the list stays null until assigned.
 */
package httpRequester.FDC.item.detail;

import java.util.ArrayList;

public class Group {
    public ArrayList<Record> records = null;
    public String title = "";
}
