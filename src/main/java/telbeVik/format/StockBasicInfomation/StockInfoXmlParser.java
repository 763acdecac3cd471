/*
 * Parses a stock-info XML reply into a StockInfoResult2 as soon as it is constructed.
 * parseDocument builds a DOM from the string and looks for stockinfo elements among the root
 * element's children. For each one it calls parseNodes, which maps every known child tag to a
 * SInfoResEnumType_EvlaNex key with the tag's trimmed text. getResult then returns that object. If
 * parsing fails, the error is logged and the result is returned with no fields set.
 */
package telbeVik.format.StockBasicInfomation;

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

public class StockInfoXmlParser {
    private String xml = null;
    /**
     * Created before parsing starts, so getResult returns this object even when the XML cannot be
     * parsed.
     */
    private StockInfoResult2 result;

    public StockInfoXmlParser(String xmlStr) {
        this.xml = xmlStr;
        this.result = new StockInfoResult2();
        // All parsing happens here, so a caller can read getResult right after construction
        // without any other call.
        this.parseDocument();
    }

    private void parseDocument() {
        // The parser reads the reply's characters directly, so non-ASCII text does not depend on
        // the platform default charset.
        InputSource source = new InputSource(new StringReader(this.xml));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Refuse DOCTYPE declarations so external entities are never resolved.
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            RdLog.logException("RDLog:", e);
        }
        // Entity references are left unexpanded as well, in addition to the DOCTYPE refusal.
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = null;

        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            RdLog.logException("RDLog:", e);
        }

        Document document = null;

        NodeList children;
        try {
            // A malformed reply is logged and the method returns early, leaving the result
            // untouched.
            document = builder.parse(source);
        } catch (SAXException | IOException e) {
            RdLog.logException("RDLog:", e);
            return;
        }

        // Item 0 is the root element when nothing such as a comment comes before it. Only its
        // direct children are scanned, so a stockinfo element nested any deeper is never read.
        children = document.getChildNodes().item(0).getChildNodes();

        for(int i = 0; i < children.getLength(); ++i) {
            Node child = children.item(i);
            // Whitespace text nodes between tags have no children, so this check skips them, along
            // with empty elements.
            if (child.getFirstChild() != null) {
                // If there are several stockinfo elements, each one is fed in turn into the same
                // result object.
                if (child.getNodeName().equals("stockinfo")) {
                    NodeList grandChildren = child.getChildNodes();
                    this.parseNodes(grandChildren);
                }
            }
        }
    }

    public StockDetailResult getResult() {
        return this.result;
    }

    public void parseNodes(NodeList nodeList) {
        for(int i = 0; i < nodeList.getLength(); ++i) {
            Node currentNode = nodeList.item(i);
            // The same check skips whitespace text nodes and empty tags, so only elements with
            // content reach the mapping.
            if (currentNode.getFirstChild() != null) {
                String tagName = currentNode.getNodeName();
                // Only the first child's text is used, trimmed of surrounding whitespace. For
                // example, <stockname> ABC </stockname> yields "ABC".
                String tagNodeValue = currentNode.getFirstChild().getNodeValue().trim();
                // Tag names are matched case-sensitively against the exact strings below. Unknown
                // tags are skipped, and a tag that appears twice calls setField twice, in document
                // order.
                if (tagName.equals("stock")) {
                    this.result.setField(SInfoResEnumType_EvlaNex.StockId, tagNodeValue);
                } else if (tagName.equals("stockname")) {
                    this.result.setField(SInfoResEnumType_EvlaNex.StockName, tagNodeValue);
                } else if (tagName.equals("tprice")) {
                    this.result.setField(SInfoResEnumType_EvlaNex.TPrice, tagNodeValue);
                } else if (tagName.equals("bprice")) {
                    this.result.setField(SInfoResEnumType_EvlaNex.BPrice, tagNodeValue);
                } else if (tagName.equals("cprice")) {
                    this.result.setField(SInfoResEnumType_EvlaNex.CPrice, tagNodeValue);
                } else if (tagName.equals("stockdtrade")) {
                    this.result.setField(SInfoResEnumType_EvlaNex.StockdTrade, tagNodeValue);
                } else if (tagName.equals("shares")) {
                    this.result.setField(SInfoResEnumType_EvlaNex.Share, tagNodeValue);
                } else if (tagName.equals("creditratio")) {
                    this.result.setField(SInfoResEnumType_EvlaNex.Creditratio, tagNodeValue);
                } else if (tagName.equals("debitratio")) {
                    this.result.setField(SInfoResEnumType_EvlaNex.Debitratio, tagNodeValue);
                } else if (tagName.equals("creditbalance")) {
                    this.result.setField(SInfoResEnumType_EvlaNex.CreditBalance, tagNodeValue);
                } else if (tagName.equals("debitbalance")) {
                    this.result.setField(SInfoResEnumType_EvlaNex.DebitBalance, tagNodeValue);
                } else if (tagName.equals("candebitsell")) {
                    this.result.setField(SInfoResEnumType_EvlaNex.CandebitSell, tagNodeValue);
                } else if (tagName.equals("warning")) {
                    this.result.setField(SInfoResEnumType_EvlaNex.Warnning, tagNodeValue);
                } else if (tagName.equals("tmark")) {
                    this.result.setField(SInfoResEnumType_EvlaNex.TMark, tagNodeValue);
                } else if (tagName.equals("wmark")) {
                    this.result.setField(SInfoResEnumType_EvlaNex.WMark, tagNodeValue);
                } else if (tagName.equals("rmark")) {
                    this.result.setField(SInfoResEnumType_EvlaNex.RMark, tagNodeValue);
                } else if (tagName.equals("umark")) {
                    this.result.setField(SInfoResEnumType_EvlaNex.UMark, tagNodeValue);
                } else if (tagName.equals("fprice")) {
                    this.result.setField(SInfoResEnumType_EvlaNex.FPrice, tagNodeValue);
                } else if (tagName.equals("dtrade")) {
                    this.result.setField(SInfoResEnumType_EvlaNex.DTrade, tagNodeValue);
                }
            }
        }

    }
}
