/*
 * Turns the XML reply of an unrealized profit-and-loss query into an UnrealizedSummaryResponse.
 * The constructor parses at once, so a new instance already holds its result and getResult only
 * returns it. parseXml walks the children of the document's first node and stores error code,
 * message, account and branch directly. It hands the "all" block to parseSummary and each
 * "unreal_detail" block to parseDetail, and both write into the shared result field. If the reply
 * cannot be parsed, the error is logged, the result is left without fields and nothing is thrown.
 */
package telbeVik.format.SUnrealized;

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
 * 
 * @File Name:UnSolmeFenSumParser.java
 * @Description : 庫存損益查詢 parser
 * 
 */
public class UnSolmeFenSumParser {

	/**
	 * Created before parsing, so getResult never returns null, even when parsing stops early.
	 */
	private UnrealizedSummaryResponse result = null; // result is all, detail is detail
	/**
	 * Replaced on each parseDetail call, so it holds only the item from the last block read.
	 */
	private UnrealizedDetailItem detail = null;
	private String xml = null;

	public UnSolmeFenSumParser(String xml) {
		result = new UnrealizedSummaryResponse();
		this.xml = xml;
		// Parsing runs during construction, so a malformed reply shows only as missing fields in
		// the result.
		parseXml();
	}

	private void parseXml() {
		Document doc = null;
		// The parser reads the reply's characters directly, so non-ASCII text does not depend on
		// the platform default charset.
		InputSource source = new InputSource(new StringReader(xml));
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;

		try {
			// reject DOCTYPE declarations so no external entity is resolved
			domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// the platform parser does not support this feature
		}

		try {
			builder = domFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			RdLog.logException("RDLog:", e);
			// Returning here leaves result with no fields set, and no exception reaches the
			// caller.
			return;
		}

		try {
			// Malformed XML, a DOCTYPE refused by the feature above and read errors all end
			// parsing the same way.
			doc = builder.parse(source);
		} catch (SAXException e) {
			RdLog.logException("RDLog:", e);
			return;
		} catch (IOException e) {
			RdLog.logException("RDLog:", e);
			return;
		}

		// Only direct children of the document's first node are scanned; nested fields are reached
		// only through the "all" and "unreal_detail" branches.
		NodeList xmlChildsList = doc.getChildNodes().item(0).getChildNodes();
		for (int i = 0; i < xmlChildsList.getLength(); i++) {
			Node node = xmlChildsList.item(i);
			// Whitespace text between elements and empty elements such as <msg/> have no child, so
			// they are skipped; an empty field leaves its key unset instead of storing "".
			if (node.getFirstChild() != null) {
				// Names are matched exactly and case-sensitively, and unlisted tags are ignored; a
				// leaf's value is its first child's text trimmed, e.g. "<bhno> 12 </bhno>" stores
				// "12".
				if (node.getNodeName().equals("errcode"))
					result.setValue(SUnSolmeFenSumResEnumType_EvlaNex.ErrorCode,
							node.getFirstChild().getNodeValue().trim());
				else if (node.getNodeName().equals("msg"))
					result.setValue(SUnSolmeFenSumResEnumType_EvlaNex.ErrorMsg, node.getFirstChild()
							.getNodeValue().trim());
				else if (node.getNodeName().equals("cseq"))
					result.setValue(SUnSolmeFenSumResEnumType_EvlaNex.Account, node.getFirstChild()
							.getNodeValue().trim());
				else if (node.getNodeName().equals("bhno"))
					result.setValue(SUnSolmeFenSumResEnumType_EvlaNex.Bhno, node.getFirstChild()
							.getNodeValue().trim());
				else if (node.getNodeName().equals("all"))
					parseSummary(node.getChildNodes());
				else if (node.getNodeName().equals("unreal_detail"))
					parseDetail(node.getChildNodes());
			}
		}

	}

	/**
	 * Collects one UnrealizedDetailItem from an "unreal_detail" element's children and passes it
	 * to result under AddData only after every child is read. parseXml calls it once per such
	 * element, so three holdings give three items in document order. A direct call adds another
	 * item to the same result.
	 */
	public void parseDetail(NodeList xmlChildsList) {
		// A fresh item per call keeps fields of one block from carrying into the next.
		detail = new UnrealizedDetailItem();
		for (int i = 0; i < xmlChildsList.getLength(); i++) {
			Node detailNode = xmlChildsList.item(i);
			// A holding whose element lacks a tag, or has it empty, simply has no value for that
			// key.
			if (detailNode.getFirstChild() != null) {
				// Unlisted tags are dropped; the uncommented ones such as mtype, fee and deposit
				// map the same way.
				if (detailNode.getNodeName().equals("price"))
					detail.setValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.TradePrice,
							detailNode.getFirstChild().getNodeValue().trim()); // 成交價
				else if (detailNode.getNodeName().equals("yqty"))
					detail.setValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.YesTodayQty,
							detailNode.getFirstChild().getNodeValue().trim()); // 昨日餘股數
				else if (detailNode.getNodeName().equals("lastprice"))
					detail.setValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.LastPrice,
							detailNode.getFirstChild().getNodeValue().trim()); // 現價
				else if (detailNode.getNodeName().equals("nval"))
					detail.setValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Marketvalue,
							detailNode.getFirstChild().getNodeValue().trim()); // 市值
				else if (detailNode.getNodeName().equals("cost"))
					detail.setValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Cost, detailNode
							.getFirstChild().getNodeValue().trim()); // 成本
				else if (detailNode.getNodeName().equals("dseq"))
					detail.setValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.OrdNo, detailNode
							.getFirstChild().getNodeValue().trim()); // 原單號
				else if (detailNode.getNodeName().equals("prolos"))
					detail.setValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Profit, detailNode
							.getFirstChild().getNodeValue().trim()); // 盈虧
				else if (detailNode.getNodeName().equals("ratio"))
					detail.setValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.pl_ratio, detailNode
							.getFirstChild().getNodeValue().trim()); // 報酬率
				else if (detailNode.getNodeName().equals("ttype"))
					detail.setValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.TradeType, detailNode
							.getFirstChild().getNodeValue().trim()); // 交易別
				else if (detailNode.getNodeName().equals("stk_no"))
					detail.setValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Stock, detailNode
							.getFirstChild().getNodeValue().trim()); // 股票代號
				else if (detailNode.getNodeName().equals("stk_name"))
					detail.setValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Stocknm, detailNode
							.getFirstChild().getNodeValue().trim()); // 股票名稱
				else if (detailNode.getNodeName().equals("tqty"))
					detail.setValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.TodayQty, detailNode
							.getFirstChild().getNodeValue().trim()); // 今日餘股數
				else if (detailNode.getNodeName().equals("aqty"))
					detail.setValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.AQty, detailNode
							.getFirstChild().getNodeValue().trim()); // 異動股數
				else if (detailNode.getNodeName().equals("mtype"))
					detail.setValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.mType, detailNode
							.getFirstChild().getNodeValue().trim());
				else if (detailNode.getNodeName().equals("tdate"))
					detail.setValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.TradeDate, detailNode
							.getFirstChild().getNodeValue().trim()); // 交易日期
				else if (detailNode.getNodeName().equals("cramt"))
					detail.setValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Cramt, detailNode
							.getFirstChild().getNodeValue().trim());
				else if (detailNode.getNodeName().equals("fee"))
					detail.setValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Fee, detailNode
							.getFirstChild().getNodeValue().trim());
				else if (detailNode.getNodeName().equals("cr_interest"))
					detail.setValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.CrInterest, detailNode
							.getFirstChild().getNodeValue().trim());
				else if (detailNode.getNodeName().equals("amt"))
					detail.setValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Amt, detailNode
							.getFirstChild().getNodeValue().trim());
				else if (detailNode.getNodeName().equals("deposit"))
					detail.setValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Deposit, detailNode
							.getFirstChild().getNodeValue().trim());
			}
		}
		// 最後再放進去
		result.setValue(SUnSolmeFenSumResEnumType_EvlaNex.AddData, detail);
	}

	/**
	 * Copies account-wide totals from the "all" element straight into result. Unlike parseDetail,
	 * it builds no separate item. Its keys come from the summary enum, so Profit, Marketvalue and
	 * Cost here are not the detail keys of the same name.
	 */
	public void parseSummary(NodeList xmlChildsList) {
		for (int i = 0; i < xmlChildsList.getLength(); i++) {
			Node aNode = xmlChildsList.item(i);
			// Skips whitespace text nodes and empty elements.
			if (aNode.getFirstChild() != null) {
				if (aNode.getNodeName().equals("al_prolos"))
					result.setValue(SUnSolmeFenSumResEnumType_EvlaNex.Profit, aNode.getFirstChild()
							.getNodeValue().trim());// 盈虧
				else if (aNode.getNodeName().equals("al_val"))
					result.setValue(SUnSolmeFenSumResEnumType_EvlaNex.Marketvalue, aNode.getFirstChild()
							.getNodeValue().trim());// 市值
				else if (aNode.getNodeName().equals("al_cdamt"))
					result.setValue(SUnSolmeFenSumResEnumType_EvlaNex.Finance, aNode.getFirstChild()
							.getNodeValue().trim());// 融資金額
				else if (aNode.getNodeName().equals("al_cost"))
					result.setValue(SUnSolmeFenSumResEnumType_EvlaNex.Cost, aNode.getFirstChild()
							.getNodeValue().trim());// 購買成本
				else if (aNode.getNodeName().equals("al_int"))
					result.setValue(SUnSolmeFenSumResEnumType_EvlaNex.Interest, aNode.getFirstChild()
							.getNodeValue().trim());// 利息
				else if (aNode.getNodeName().equals("al_ratio"))
					result.setValue(SUnSolmeFenSumResEnumType_EvlaNex.Ratio, aNode.getFirstChild()
							.getNodeValue().trim());// 報酬率
			}
		}
	}
	
	/**
	 * Returns the same instance on every call, typed as its base class and filled only as far as
	 * parsing got.
	 */
	public UnrealizedDetailBase getResult () {
		return result;
	}

}
