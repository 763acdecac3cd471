package httpRequester.FDC.item.detail;

import java.util.ArrayList;

public class Request2 {
    public ArrayList<DividendRow> inputs = null;
    public ArrayList<DividendRow> outputs = null;
    public String name = "";
    public String value = "";
}
