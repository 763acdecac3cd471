/*
 * Reads each Symbol element under the first Symbols element and pairs buy and sell brokers into
 * rows. A symbol whose bsType is B opens a new row with its buy fields; any other symbol fills the
 * sell side of the oldest row not yet filled. A null document gives an empty vector, and any
 * exception is logged and returns the rows built so far.
 */
package app.stock.parser;

import java.io.InputStream;
import java.util.Vector;

import app.log.RdLog;
import app.stock.model.BrokerNetAmount;
import app.xml.XmlParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BrokerNetAmountParser {

	public static Vector<BrokerNetAmount> parse(InputStream stream) {
		Vector<BrokerNetAmount> vector = new Vector<BrokerNetAmount>();
		try {
			Document document = XmlParser.parse(stream);
			if (document == null) {
				return vector;
			}

			Element symbols = (Element) document.getElementsByTagName("Symbols")
					.item(0);
			NodeList symbolNodes = symbols.getElementsByTagName("Symbol");
			int count = symbolNodes.getLength();

			int index = 0;
			// values carry over to the next symbol when a tag is missing
			String netAmount = null;
			String name = null;
			// bsType also carries over, so a symbol without the tag repeats the previous side; a
			// first symbol without it counts as a sell.
			String bsType = "";
			for (int i = 0; i < count; i++) {
				Node symbolNode = symbolNodes.item(i);
				if (symbolNode.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}

				NodeList attributes = symbolNode.getChildNodes();
				for (int k = 0; k < attributes.getLength(); k++) {
					Node attribute = attributes.item(k);
					String tagName = attribute.getNodeName();
					if (tagName.compareToIgnoreCase("netAmount") == 0) {
						netAmount = attribute.getFirstChild().getNodeValue();
					} else if (tagName.compareToIgnoreCase("name") == 0) {
						name = attribute.getFirstChild().getNodeValue();
					} else if (tagName.compareToIgnoreCase("bsType") == 0) {
						bsType = attribute.getFirstChild().getNodeValue();
					}
				}

				// Example: B, B, S, S, S gives two rows, each with its sell side filled in order;
				// the third S finds no row and is dropped.
				if (bsType.compareToIgnoreCase("B") == 0) {
					BrokerNetAmount brokerNetAmount = new BrokerNetAmount();
					brokerNetAmount.buyName = name;
					brokerNetAmount.buyNetAmount = netAmount;

					vector.addElement(brokerNetAmount);
				} else {
					// S
					// 保護
					if (index < vector.size()) {
						BrokerNetAmount brokerNetAmount = vector
								.elementAt(index);
						brokerNetAmount.sellName = name;
						brokerNetAmount.sellNetAmount = netAmount;

						index++;
					}
				}
			}
		} catch (Exception e) {
			RdLog.logException("RDLog:", e);
		}
		return vector;
	}
}
