/*
 * Turns a transaction reply in XML into a TransactionResult. The constructor stores the text and
 * runs parse at once, so the result is complete when construction returns. parse builds a DOM,
 * walks the children of the document's first node and copies known elements into the result. Each
 * dealinfo element is handed to parseDetail, which fills one STransactionResData and appends it.
 * Both methods share the result and the current detail through fields, so calling parse again
 * appends further records to the same result.
 */
package telbeVik.format.STransaction;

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

public class TransactionXmlParser {

	/**
	 * Reply text, fixed at construction; parse reads it each time it runs.
	 */
	private String xml = null;
	private TransactionResult result = null;
	/**
	 * Record filled by the latest parseDetail call. Each call replaces it, and the record it
	 * replaces has already been added to the result.
	 */
	private STransactionResData detail = null;

	public TransactionXmlParser(final String xml) {
		this.xml = xml;
		result = new TransactionResult();
		parse();
	}

	/**
	 * Only the direct children of the first root child are read, and a child with no first child
	 * is skipped. A parse failure is logged, and then parsing stops, leaving the result with
	 * nothing set.
	 */
	public void parse() {
		// The parser reads the reply's characters directly, so non-ASCII text does not depend on
		// the platform default charset.
		InputSource source = new InputSource(new StringReader(xml));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// These two features stop the parser from loading external general and parameter
			// entities declared in the reply's DTD.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features; keep its defaults
		}

		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			RdLog.logException("RDLog:", e);
		}

		Document doc = null;
		try {
			doc = builder.parse(source);
		} catch (SAXException | IOException e) {
			RdLog.logException("RDLog:", e);
			return;
		}

		// item(0) is the document's first child node. The code expects it to be the root element,
		// as it is when no comment or processing instruction comes before the root.
		Node rootNode = doc.getChildNodes().item(0);
		NodeList list = rootNode.getChildNodes();
		// Whitespace between elements comes back as text nodes, which have no children, so the
		// check below skips them. It also skips an empty element such as an empty errormsg, which
		// leaves that field unchanged.
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);

			if (node.getFirstChild() == null) {
				continue;
			}
			// Element names are matched exactly and case-sensitively. Only the first child node's
			// text is taken, with surrounding whitespace trimmed.
			if (node.getNodeName().equals("errorcode")) {
				result.setField(STransactionResEnumType_EvlaNex.ErrCode,
						node.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("errormsg")) {
				result.setField(STransactionResEnumType_EvlaNex.ErrMsg,
						node.getFirstChild().getNodeValue().trim());
				continue;
			}
			// TransactionResult.setField keeps nothing for Account, Bhno or XmlType, so these
			// three branches read a value that is then discarded.
			if (node.getNodeName().equals("account")) {
				result.setField(STransactionResEnumType_EvlaNex.Account,
						node.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("bhno")) {
				result.setField(STransactionResEnumType_EvlaNex.Bhno, node
						.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("xmltype")) {
				result.setField(STransactionResEnumType_EvlaNex.XmlType, node
						.getFirstChild().getNodeValue().trim());
				continue;
			}
			// Each dealinfo element adds one record, in document order. A dealinfo holding only
			// whitespace still has a child text node, so it adds an empty record.
			if (node.getNodeName().equals("dealinfo")) {
				parseDetail(node.getChildNodes());
				continue;
			}
		}
	}

	/**
	 * Reads the children of one dealinfo element and copies each recognised element into a fresh
	 * record. The record is appended to the result even when no element matched; unknown names are
	 * ignored.
	 */
	public void parseDetail(final NodeList parent) {
		detail = new STransactionResData();
		for (int i = 0; i < parent.getLength(); i++) {
			Node node = parent.item(i);

			if (node.getFirstChild() == null) {
				continue;
			}
			if (node.getNodeName().equals("bs")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.BSType,
						node.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("price")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.Price,
						node.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("tqty")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.TQty, node
						.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("stock")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.Stock, node
						.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("stocknm")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.Stocknm,
						node.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("netseq")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.NetSeq,
						node.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("dseq")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.DSeq, node
						.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("idate")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.IDate,
						node.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("itime")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.ITime,
						node.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("tdate")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.TDate,
						node.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("ttime")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.TTime,
						node.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("mqty")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.MQty, node
						.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("mprice")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.MPrice,
						node.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("cqty")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.CQty, node
						.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("ttype")) {

				String strTType = node.getFirstChild().getNodeValue().trim();

				// trade types "1" and "2" are stored as "3" and "4"
				if (strTType.equals("1"))
					strTType = "3";
				// This test sees the already-mapped value, and "3" is not "2", so a "1" ends as
				// "3". Codes other than "1" and "2", such as "0", pass through unchanged.
				if (strTType.equals("2"))
					strTType = "4";

				detail.setValue(STransactionResDataEnumType_EvlaNex.TType,
						strTType);
				continue;
			}
			if (node.getNodeName().equals("etype")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.EType, node
						.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("status")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.Status,
						node.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("statustext")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.StatusTxt,
						node.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("pcond")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.PCond, node
						.getFirstChild().getNodeValue().trim());
				continue;
			}
			// This bhno sits inside dealinfo, so it goes to the record, unlike the top-level bhno
			// that parse hands to the result.
			if (node.getNodeName().equals("bhno")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.Bhno, node
						.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("ckno")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.ChkNo, node
						.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("qerrmsg")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.QerRMsg,
						node.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("mtype")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.MType, node
						.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("tseno")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.TseNo, node
						.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("mdate")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.mdate, node
						.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("mtime")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.mtime, node
						.getFirstChild().getNodeValue().trim());
				continue;
			}
			if (node.getNodeName().equals("orign")) {
				detail.setValue(STransactionResDataEnumType_EvlaNex.origin,
						node.getFirstChild().getNodeValue().trim());
				continue;
			}
		}
		// The record is added only after all children are read, so the result never holds a
		// half-filled record.
		result.addItem(detail);
	}

	/**
	 * Declared as STransactionResponse, so callers must cast to TransactionResult to reach
	 * getItems.
	 */
	public STransactionResponse getResult() {
		return result;
	}

}
