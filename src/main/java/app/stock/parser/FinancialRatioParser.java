/*
 * Fills one FinancialRatios, created with the given ratioType and tabName, from the child elements
 * of a single record in the XML. Each known tag has its text trimmed and stored in the field of
 * the same name, except date, which goes to updateTime; unknown tags are skipped. The object is
 * always returned, even when the document is null or parsing fails part way.
 */
package app.stock.parser;

import java.io.InputStream;

import app.stock.model.FinancialRatios;
import app.xml.XmlParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FinancialRatioParser {

	public static FinancialRatios parse(InputStream stream, byte ratioType, String tabName) {
		FinancialRatios ratios = new FinancialRatios(ratioType, tabName);

		try {
			Document factRatioDocument = XmlParser.parse(stream);
			if (factRatioDocument == null) {
				return ratios;
			}

			// Reaches the record by position rather than by tag name: the document's first child,
			// then that node's first child, then its children. A different nesting or an extra
			// leading node changes what is read.
			NodeList factRatioInfos = factRatioDocument.getChildNodes()
					.item(0).getChildNodes().item(0).getChildNodes();
			// Names are compared exactly, so case matters here, unlike in the other parsers; a
			// repeated tag overwrites the earlier value.
			for (int i = 0; i < factRatioInfos.getLength(); i++) {
				Node factRatioNode = factRatioInfos.item(i);

				// 本益比
				if (factRatioNode.getNodeName().equals("priceEarningRatio")) {
					// A tag with no text has no first child; the resulting exception ends the
					// loop, which keeps the fields already read and skips every later tag.
					ratios.priceEarningRatio = factRatioNode.getFirstChild()
							.getNodeValue().trim();
				}
				// 同業本益比
				else if (factRatioNode.getNodeName().equals(
						"sameTrendPriceEarningRatio")) {
					ratios.sameTrendPriceEarningRatio = factRatioNode.getFirstChild()
							.getNodeValue().trim();
				}
				// 淨值
				else if (factRatioNode.getNodeName().equals("netValue")) {
					ratios.netValue = factRatioNode.getFirstChild().getNodeValue()
							.trim();
				}
				// 股價淨值比
				else if (factRatioNode.getNodeName().equals("priceBookRatio")) {
					ratios.priceBookRatio = factRatioNode.getFirstChild()
							.getNodeValue().trim();
				}
				// 每股盈餘
				else if (factRatioNode.getNodeName().equals("eps")) {
					ratios.eps = factRatioNode.getFirstChild().getNodeValue().trim();
				}
				// 毛利率
				else if (factRatioNode.getNodeName().equals("quarterlyProfitMargin")) {
					ratios.quarterlyProfitMargin = factRatioNode.getFirstChild()
							.getNodeValue().trim();
				}
				else if (factRatioNode.getNodeName().equals(
						"quarterlyProfitability")) {
					ratios.quarterlyProfitability = factRatioNode.getFirstChild()
							.getNodeValue().trim();
				}
				else if (factRatioNode.getNodeName().equals(
						"quarterlyProfitMarginRatio")) {
					ratios.quarterlyProfitMarginRatio = factRatioNode.getFirstChild()
							.getNodeValue().trim();
				}
				// 股東權益報酬率
				else if (factRatioNode.getNodeName().equals("returnOnEquity")) {
					ratios.returnOnEquity = factRatioNode.getFirstChild()
							.getNodeValue().trim();
				}
				// 當季營收年增率
				else if (factRatioNode.getNodeName().equals(
						"quarterlyIncomeRatio")) {
					ratios.quarterlyIncomeRatio = factRatioNode.getFirstChild()
							.getNodeValue().trim();
				}
				// 營收月成長率
				else if (factRatioNode.getNodeName().equals("monthIncomeRatio")) {
					ratios.monthIncomeRatio = factRatioNode.getFirstChild()
							.getNodeValue().trim();
				}
				// 營收年增率
				else if (factRatioNode.getNodeName().equals("yearIncomeRatio")) {
					ratios.yearIncomeRatio = factRatioNode.getFirstChild()
							.getNodeValue().trim();
				}
				// 資料日期
				else if (factRatioNode.getNodeName().equals("date")) {
					ratios.updateTime = factRatioNode.getFirstChild().getNodeValue().trim();
				}
			}
		} catch (Exception e) {
			// keep whatever was parsed so far
		}
		return ratios;
	}
}
