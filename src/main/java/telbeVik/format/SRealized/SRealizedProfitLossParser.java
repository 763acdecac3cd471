/*
 * Turns an XML reply string into a result object in one pass over the DOM. The direct children of
 * the root element fill scalar fields of the result, such as error code, message, account, branch
 * and totals. Each profit_sum child becomes a record, which may in turn carry a detail built from
 * a profit_detail child. The data and detail fields point to whatever record or detail is
 * currently being filled, and each new element replaces them. On a builder or parse failure the
 * exception is logged and the result is left with nothing set by this class.
 */
package telbeVik.format.SRealized;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import app.log.RdLog;

/**
 * Parses a realized profit and loss response into a SolmeFenResult. All work runs in the
 * constructor, so getResult is valid as soon as the object exists.
 */
public class SRealizedProfitLossParser {
    /**
     * Raw reply text; it is read only once, by parseRoot.
     */
    private String xml = null;//wrap xml
    private SolmeFenResult result = null;
    /**
     * Record being filled by parseDataNodes; it is replaced for each profit_sum element.
     */
    private SolmeFenRecord data = null;
    /**
     * Detail being filled by parseDetailNodes; it is replaced for each profit_detail element.
     */
    private SolmeFenDetail detail = null;

    /**
     * result is created before parsing starts, so getResult returns a non-null object even when
     * parsing stops early.
     */
    public SRealizedProfitLossParser(String xml){
        result = new SolmeFenResult();
        this.xml = xml;
        parseRoot();
    }
    private void parseRoot() {
        // The parser reads the reply's characters directly, so non-ASCII text does not depend on
        // the platform default charset.
        InputSource source = new InputSource(new StringReader(xml));

        Document xmlDoc = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // The disallow-doctype-decl feature makes the parser reject any document that declares
            // a DOCTYPE. The feature name belongs to Xerces-based parsers, so a parser without it
            // throws and the catch ignores that.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // parser does not support the feature; entity expansion is still turned off below
        }
        // With expansion off, entity references are kept as EntityReference nodes instead of being
        // replaced by their text.
        factory.setExpandEntityReferences(false);

        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            RdLog.logException("RDLog:", e);
            // Returning here leaves result with no values set, so the caller gets an empty result
            // rather than an exception.
            return;
        }
        try {
            xmlDoc = builder.parse(source);
        } catch (SAXException e) {
            RdLog.logException("RDLog:", e);
            return;
        } catch (IOException e) {
            RdLog.logException("RDLog:", e);
            return;
        }

        // The children of the Document node; the first one is used as the root element.
        NodeList nodeList = xmlDoc.getChildNodes();



        // The direct children of the root element are the reply fields. Whitespace between tags
        // appears among them as text nodes.
        NodeList Nodes1 = nodeList.item(0).getChildNodes();
        for (int i=0; i<Nodes1.getLength(); i++) {
            Node nd = Nodes1.item(i);
            // Text nodes have no children, and neither do empty elements such as <errormsg/>, so
            // both are skipped here. This keeps getFirstChild non-null in the branches below.
            if(nd.getFirstChild() == null)
                continue;
            if (nd.getNodeName().equals( "errorcode")) {
                // The element's first child is its text node. trim removes the indentation and
                // newlines that surround the value.
                result.setValue(SSolmeFenResEnumType_EvlaNex.ErrorCode, nd.getFirstChild().getNodeValue().trim());
            }
            else if (nd.getNodeName().equals( "errormsg")) {
                result.setValue(SSolmeFenResEnumType_EvlaNex.Errormsg, nd.getFirstChild().getNodeValue().trim());
            }
            else if (nd.getNodeName().equals( "cseq")) {
                // The reply tag names differ from the result keys: cseq is stored under Account,
                // cqty under TradeVol and sno under Sno.
                result.setValue(SSolmeFenResEnumType_EvlaNex.Account, nd.getFirstChild().getNodeValue().trim());
            }
            else if (nd.getNodeName().equals( "bhno")) {
                result.setValue(SSolmeFenResEnumType_EvlaNex.Bhno, nd.getFirstChild().getNodeValue().trim());
            }
            else if (nd.getNodeName().equals( "pl_ratio")) {
                result.setValue(SSolmeFenResEnumType_EvlaNex.pl_ratio, nd.getFirstChild().getNodeValue().trim());
            }
            else if (nd.getNodeName().equals( "profit")) {
                result.setValue(SSolmeFenResEnumType_EvlaNex.Profit, nd.getFirstChild().getNodeValue().trim());
            }
            else if (nd.getNodeName().equals( "income")) {
                result.setValue(SSolmeFenResEnumType_EvlaNex.Income, nd.getFirstChild().getNodeValue().trim());
            }
            else if (nd.getNodeName().equals( "cost")) {
                result.setValue(SSolmeFenResEnumType_EvlaNex.Cost, nd.getFirstChild().getNodeValue().trim());
            }
            else if (nd.getNodeName().equals( "cqty")) {
                result.setValue(SSolmeFenResEnumType_EvlaNex.TradeVol, nd.getFirstChild().getNodeValue().trim());
            }
            else if (nd.getNodeName().equals("sno")){
                result.setValue(SSolmeFenResEnumType_EvlaNex.Sno, nd.getFirstChild().getNodeValue().trim());
            }
            else if(nd.getNodeName().equals("profit_sum")){
                // profit_sum is a container, so its child list is handed on rather than its text.
                // A reply with three profit_sum elements calls this three times and produces three
                // records, in document order.
                parseDataNodes(nd.getChildNodes());
            }

        }
    }

    /**
     * Builds one SolmeFenRecord from a profit_sum element, including any nested
     * profit_detail, and then attaches it to the result.
     */
    private void parseDataNodes(NodeList Nodes1) {
        // A new record for each call keeps every profit_sum separate from the ones already handed
        // to the result.
        data = new SolmeFenRecord();
        for (int j=0; j<Nodes1.getLength(); j++) {
            Node Nd = Nodes1.item(j);
            if(Nd.getFirstChild() == null)
                continue;
            if (Nd.getNodeName().equals("stock")) {
                data.setValue(SSolmeFenResDataEnumType_EvlaNex.Stock, Nd.getFirstChild().getNodeValue().trim());
            }
            else if (Nd.getNodeName().equals("stocknm")) {
                data.setValue(SSolmeFenResDataEnumType_EvlaNex.Stocknm, Nd.getFirstChild().getNodeValue().trim());
            }
            else if (Nd.getNodeName().equals("mtype")) {
                data.setValue(SSolmeFenResDataEnumType_EvlaNex.Mtype, Nd.getFirstChild().getNodeValue().trim());
            }
            else if (Nd.getNodeName().equals("ttype")) {
                data.setValue(SSolmeFenResDataEnumType_EvlaNex.Ttype, Nd.getFirstChild().getNodeValue().trim());
            }
            else if (Nd.getNodeName().equals("tdate")) {
                data.setValue(SSolmeFenResDataEnumType_EvlaNex.Tdate, Nd.getFirstChild().getNodeValue().trim());
            }
            else if (Nd.getNodeName().equals("cqty")) {
                data.setValue(SSolmeFenResDataEnumType_EvlaNex.Cqty, Nd.getFirstChild().getNodeValue().trim());
            }
            else if (Nd.getNodeName().equals("profit")) {
                data.setValue(SSolmeFenResDataEnumType_EvlaNex.Profit, Nd.getFirstChild().getNodeValue().trim());
            }
            else if (Nd.getNodeName().equals("pl_ratio")) {
                data.setValue(SSolmeFenResDataEnumType_EvlaNex.pl_ratio, Nd.getFirstChild().getNodeValue().trim());
            }
            else if(Nd.getNodeName().equals("profit_detail")){
                // The detail is stored on this record while the loop is still running, so it is
                // already in place when the record is attached.
                parseDetailNodes(Nd.getChildNodes(), data);
            }
        }
        // The record is attached even if none of its children matched, so an empty profit_sum
        // still yields an empty record.
        result.setValue(SSolmeFenResEnumType_EvlaNex.AddData, data);
    }

    /**
     * Builds one SolmeFenDetail from a profit_detail element and stores it on the given
     * record under DetailData.
     */
    private void parseDetailNodes(NodeList Nodes1, SolmeFenRecord data2) {
        // A new detail is built for each profit_detail element. Tags that are not listed below are
        // ignored.
        detail = new SolmeFenDetail();
        for (int j=0; j<Nodes1.getLength(); j++) {
            Node Nd = Nodes1.item(j);
            if(Nd.getFirstChild() == null)
                continue;
            if (Nd.getNodeName().equals("ttype")) {
                detail.setValue(SSolmeFenResDetailDataEnumType_EvlaNex.Ttype, Nd.getFirstChild().getNodeValue().trim());
            }
            else if (Nd.getNodeName().equals("bstype")) {
                detail.setValue(SSolmeFenResDetailDataEnumType_EvlaNex.Bstype, Nd.getFirstChild().getNodeValue().trim());
            }
            else if (Nd.getNodeName().equals("tdate")) {
                detail.setValue(SSolmeFenResDetailDataEnumType_EvlaNex.Tdate, Nd.getFirstChild().getNodeValue().trim());
            }
            else if (Nd.getNodeName().equals("dseq")) {
                detail.setValue(SSolmeFenResDetailDataEnumType_EvlaNex.Dseq, Nd.getFirstChild().getNodeValue().trim());
            }
            else if (Nd.getNodeName().equals("cqty")) {
                detail.setValue(SSolmeFenResDetailDataEnumType_EvlaNex.Cqty, Nd.getFirstChild().getNodeValue().trim());
            }
            else if (Nd.getNodeName().equals("mprice")) {
                detail.setValue(SSolmeFenResDetailDataEnumType_EvlaNex.Mprice, Nd.getFirstChild().getNodeValue().trim());
            }
            else if (Nd.getNodeName().equals("netamt")) {
                detail.setValue(SSolmeFenResDetailDataEnumType_EvlaNex.Netamt, Nd.getFirstChild().getNodeValue().trim());
            }
        }
        // The detail goes onto the record passed in, under the DetailData key.
        data2.setValue(SSolmeFenResDataEnumType_EvlaNex.DetailData, detail);
    }
    /**
     * Returns the same result object on every call, typed as RealizedResultBase.
     */
    public RealizedResultBase getResult(){return this.result;}
}
