/*
 * Turns an XML reply string into one BillTableData by walking the root element's direct children
 * once, inside the constructor. Children that contain elements become detail rows through
 * parseDetail, and the rest set summary fields. Both paths match tag names to enum constants in
 * the same way. Callers read the filled object through getResult after construction.
 */
package telbeVik.format.SBillTable;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.log.RdLog;

/**
 * Parses the bill-table reply (function 86): the root's text children are summary values named
 * as SBillTableResEnumType_EvlaNex (case ignored); every child that holds elements is one record
 * whose children are named as SBillTableResDetailDataEnumType_EvlaNex.
 */
public class BillTableParser {
    /**
     * Filled only by the constructor; getResult hands out this same instance on every call.
     */
    private final BillTableData result = new BillTableData();

    public BillTableParser(final String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Both settings share one try, so if the parser rejects the first, the second is
                // never attempted.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // the parser does not support these features; keep its defaults
            }
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
            NodeList list = doc.getDocumentElement().getChildNodes();
            for (int i = 0; i < list.getLength(); i++) {
                Node node = list.item(i);
                // Skips whitespace text, comments and any other non-element nodes that sit between
                // the records.
                if (node.getNodeType() != Node.ELEMENT_NODE) continue;
                if (hasElements(node)) {
                    result.addDetail(parseDetail(node.getChildNodes()));
                    continue;
                }
                // The first constant whose name matches the tag, ignoring case, wins. A tag with
                // no matching constant is dropped without a log entry.
                for (SBillTableResEnumType_EvlaNex t : SBillTableResEnumType_EvlaNex.values()) {
                    if (t.name().equalsIgnoreCase(node.getNodeName())) {
                        result.setField(t, node.getTextContent().trim());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a null xml, is only logged. The constructor still returns
            // normally, and result keeps whatever was added before the failure.
            RdLog.logException("RDLog:", e);
        }
    }

    /**
     * Returns true at the first element child, so <a>5</a> gives false and <r><x>1</x></r> gives
     * true.
     */
    private static boolean hasElements(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) return true;
        return false;
    }

    private BillDetailRow parseDetail(NodeList children) {
        BillDetailRow row = new BillDetailRow();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) continue;
            for (SBillTableResDetailDataEnumType_EvlaNex t : SBillTableResDetailDataEnumType_EvlaNex.values()) {
                if (t.name().equalsIgnoreCase(node.getNodeName())) {
                    // getTextContent joins all descendant text, so a field nested one level deeper
                    // would be flattened into a single value.
                    row.setValue(t, node.getTextContent().trim());
                    break;
                }
            }
        }
        return row;
    }

    public BillTableResult getResult() {
        return result;
    }
}
