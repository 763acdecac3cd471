/*
 * Parses a delivery reply with the JDK DOM parser as soon as it is constructed, filling an
 * SDeliveryResult that getResult then returns. Only direct children of the document's first node
 * are read. cseq, bhno, errorcode, errormsg and rate pass their trimmed text to setField, and each
 * NetPayments element becomes a new SDeliveryPaymentDetail added as adddata. On a configuration or
 * parse error the exception is logged and the result stays as freshly constructed.
 */
package telbeVik.format.SDelivery;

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

public class SDeliveryResponseParser {
	private String xml = null;
	private SDeliveryResult result = null;
	private SDeliveryPaymentDetail paymentDetail = null;

	public SDeliveryResponseParser(String xml) {
		result = new SDeliveryResult();
		this.xml = xml;

		parseXml();
	}

	private void parseXml() {
		// The parser reads the reply's characters directly, so non-ASCII text does not depend on
		// the platform default charset.
		InputSource source = new InputSource(new StringReader(xml));

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Refuse DTDs so that external entities in the response are never resolved
		try {
			factory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
		} catch (ParserConfigurationException e) {
			// If the implementation rejects that feature, entity references are left unexpanded
			// instead.
			factory.setExpandEntityReferences(false);
		}
		DocumentBuilder builder = null;
		Document doc = null;

		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			RdLog.logException("RDLog:", e);
			// Returning early leaves result as created in the constructor, so getResult still
			// returns a non-null object.
			return;
		}

		try {
			doc = builder.parse(source);
		} catch (SAXException e) {
			RdLog.logException("RDLog:", e);
			return;
		} catch (IOException e) {
			RdLog.logException("RDLog:", e);
			return;
		}

		// item(0) is the root element only when nothing, such as a comment, precedes it in the
		// document.
		NodeList list = doc.getChildNodes().item(0).getChildNodes();

		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);

			// Empty elements and text nodes, including whitespace between elements, have no first
			// child and are skipped.
			if (node.getFirstChild() == null) {
				continue;
			}

			if (node.getNodeName().equals("cseq")) {
				result.setField(SDeliveryMoneyResEnumType_EvlaNex.cseq, node
						.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("bhno")) {
				result.setField(SDeliveryMoneyResEnumType_EvlaNex.bhno, node
						.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("errorcode")) {
				result.setField(SDeliveryMoneyResEnumType_EvlaNex.errorcode,
						node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("errormsg")) {
				result.setField(SDeliveryMoneyResEnumType_EvlaNex.errormsg,
						node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("rate")) {
				result.setField(SDeliveryMoneyResEnumType_EvlaNex.rate, node
						.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("NetPayments")) {
				// Each NetPayments element is handled separately, so several of them add several
				// details.
				parsePaymentDetails(node.getChildNodes());
			}
		}
	}

	private void parsePaymentDetails(NodeList list) {
		// A fresh detail is made per call; the field only keeps the latest one.
		paymentDetail = new SDeliveryPaymentDetail();

		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);

			if (node.getFirstChild() == null) {
				continue;
			}

			if (node.getNodeName().equals("paydate")) {
				paymentDetail.setDetail(
						SDeliveryMoneyResDetailDataEnumType_EvlaNex.paydate,
						node.getFirstChild().getNodeValue().trim());
			} else if (node.getNodeName().equals("payamt")) {
				paymentDetail.setDetail(
						SDeliveryMoneyResDetailDataEnumType_EvlaNex.payamt,
						node.getFirstChild().getNodeValue().trim());
			}
		}

		result.setField(SDeliveryMoneyResEnumType_EvlaNex.adddata,
				paymentDetail);
	}

	public SDeliveryResponse getResult() {
		return result;
	}
}
