/*
 * Plain data holder for one ETF's basics, filled field by field by a parser and read by display
 * code. Every field is public and starts as "", so a field the reply lacks reads as an empty
 * string rather than null; nothing here checks or converts the values, which stay as text.
 */
package httpRequester.FDC.item.detail;

/**
 * ETF basics from one detail reply: symbolCode and symbolName from the reply's S and title, the
 * rest from the d1 entry (v6 nav, v7On navDate, v8 premium, v18 yields, v19 type, v20 attribute,
 * v21 indexTracking, v22 trackingWay, v25 investmentAreas, v28 issuedCompany, v29 tradeUnit, v32
 * assetSize). Unset fields stay "".
 */
public class EtfInfo {
    public String symbolCode = "";
    public String symbolName = "";
    public String nav = "";
    public String navDate = "";
    public String premium = "";
    public String yields = "";
    public String type = "";
    public String attribute = "";
    public String indexTracking = "";
    public String trackingWay = "";
    public String investmentAreas = "";
    public String issuedCompany = "";
    public String tradeUnit = "";
    public String assetSize = "";
}
