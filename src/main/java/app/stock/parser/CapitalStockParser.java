/*
 * Turns each Symbol element under the first Symbols element into a CapitalStockAmount, in document
 * order. The code maps capTodayAmount and capYestAmount to marginRemain and marginChange, and
 * stkTodayAmount and stkYestAmount to deficitRemain and deficitChange. Only the two cap values are
 * then reformatted to two decimals. A null document gives an empty vector, and an outer exception
 * is logged and returns what was built.
 */
package app.stock.parser;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

import app.log.RdLog;
import app.stock.model.CapitalStockAmount;
import app.xml.XmlParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CapitalStockParser {

	public static Vector<CapitalStockAmount> parse(InputStream stream) {
		Vector<CapitalStockAmount> vector = new Vector<CapitalStockAmount>();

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

				CapitalStockAmount capStockAmt = new CapitalStockAmount();
				NodeList attributes = symbolNode.getChildNodes();
				for (int k = 0; k < attributes.getLength(); k++) {
					Node attribute = attributes.item(k);
					String tagName = attribute.getNodeName();
					if (tagName.compareToIgnoreCase("capTodayAmount") == 0) {
						capStockAmt.marginRemain = attribute.getFirstChild()
								.getNodeValue();
					} else if (tagName.compareToIgnoreCase("capYestAmount") == 0) {
						capStockAmt.marginChange = attribute.getFirstChild()
								.getNodeValue();
					} else if (tagName.compareToIgnoreCase("stkTodayAmount") == 0) {
						capStockAmt.deficitRemain = attribute.getFirstChild()
								.getNodeValue();
					} else if (tagName.compareToIgnoreCase("stkYestAmount") == 0) {
						capStockAmt.deficitChange = attribute.getFirstChild()
								.getNodeValue();
					} else if (tagName.compareToIgnoreCase("date") == 0) {
						capStockAmt.date = attribute.getFirstChild().getNodeValue();
					}
				}


				// 資金流出流入
				try {
					// With at least and at most two fraction digits, every value prints with
					// exactly two decimals, and the pattern requires no integer digit, so 0.456
					// comes out as .46.
					NumberFormat formatter = new DecimalFormat("#.#");
					formatter.setMaximumFractionDigits(2);
					formatter.setMinimumFractionDigits(2);

					// If either value is missing or not a number, parsing throws before any field
					// changes, so the record keeps both raw strings and is still added.
					double cap1 = Double.parseDouble(capStockAmt.marginRemain);
					double cap2 = Double.parseDouble(capStockAmt.marginChange);
					// BigDecimal.valueOf starts from the double's decimal string, so 12.345 rounds
					// half up to 12.35 before the formatter prints it.
					cap1 = BigDecimal.valueOf(cap1).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					cap2 = BigDecimal.valueOf(cap2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					capStockAmt.marginRemain = formatter.format(cap1);
					capStockAmt.marginChange = formatter.format(cap2);
				} catch(Exception ex) {
					RdLog.logException("RDLog:", ex);
				}

				vector.addElement(capStockAmt);
			}
		} catch (Exception e) {
			RdLog.logException("RDLog:", e);
		}

		return vector;
	}

}
