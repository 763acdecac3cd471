/*
 * Turns each Symbol element under the first Symbols element into an InstitutionalNetAmount,
 * mapping qfiiNetAmount to foreign, brkNetAmount to privateAmount, itNetAmount to trust, plus
 * date. It then sums the three amounts into total and rewrites all four as two-decimal strings. A
 * null document gives an empty vector, and an outer exception is logged and returns the records
 * built so far.
 */
package app.stock.parser;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

import app.log.RdLog;
import app.stock.model.InstitutionalNetAmount;
import app.xml.XmlParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InstitutionalNetAmountParser {

	public static Vector<InstitutionalNetAmount> parse(InputStream stream) {
		Vector<InstitutionalNetAmount> vector = new Vector<InstitutionalNetAmount>();

		try {
			Document document = XmlParser.parse(stream);
			if (document == null) {
				return vector;
			}

			Element symbols = (Element) document.getElementsByTagName("Symbols")
					.item(0);
			NodeList symbolNodes = symbols.getElementsByTagName("Symbol");
			int count = symbolNodes.getLength();
			for (int i = 0; i < count; i++) {
				Node symbolNode = symbolNodes.item(i);
				if (symbolNode.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}

				InstitutionalNetAmount insInfo = new InstitutionalNetAmount();
				NodeList attributes = symbolNode.getChildNodes();
				for (int k = 0; k < attributes.getLength(); k++) {
					Node attribute = attributes.item(k);
					String tagName = attribute.getNodeName();
					if (tagName.compareToIgnoreCase("qfiiNetAmount") == 0) {
						insInfo.foreign = attribute.getFirstChild()
								.getNodeValue();
					} else if (tagName.compareToIgnoreCase("brkNetAmount") == 0) {
						insInfo.privateAmount = attribute.getFirstChild()
								.getNodeValue();
					} else if (tagName.compareToIgnoreCase("itNetAmount") == 0) {
						insInfo.trust = attribute.getFirstChild()
								.getNodeValue();
					} else if (tagName.compareToIgnoreCase("date") == 0) {
						insInfo.date = attribute.getFirstChild()
								.getNodeValue();
					}
				}

				// 算出三大法人合計
				try {
					// Exactly two decimals and no required integer digit, so 0.5 prints as .50.
					NumberFormat formatter = new DecimalFormat("#.#");
					formatter.setMaximumFractionDigits(2);
					formatter.setMinimumFractionDigits(2);

					// If any of the three is missing or not a number, the exception comes before
					// any assignment, so total stays unset, the raw strings remain and the record
					// is still added.
					double qfii = Double.parseDouble(insInfo.foreign);
					double it = Double.parseDouble(insInfo.trust);
					double brk = Double.parseDouble(insInfo.privateAmount);
					// The total is summed from the unrounded values, so it can differ from the
					// parts shown: three values of 1.004 give a total of 3.01, while each part
					// shows 1.00.
					BigDecimal total = BigDecimal.valueOf(qfii + it + brk).setScale(2, BigDecimal.ROUND_HALF_UP);
					insInfo.total = formatter.format(total.doubleValue());
					qfii = BigDecimal.valueOf(qfii).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					it = BigDecimal.valueOf(it).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					brk = BigDecimal.valueOf(brk).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					insInfo.foreign = formatter.format(qfii);
					insInfo.trust = formatter.format(it);
					insInfo.privateAmount = formatter.format(brk);
				} catch(Exception ex) {
					RdLog.logException("RDLog:", ex);
				}

				vector.addElement(insInfo);
			}
		} catch (Exception e) {
			RdLog.logException("RDLog:", e);
		}

		return vector;
	}
}
